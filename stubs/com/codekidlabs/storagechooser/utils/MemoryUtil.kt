// Stand-in for StorageChooser's MemoryUtil (com.codekidlabs.storagechooser.utils), which no
// registry serves: byte counts for people to read.
package com.codekidlabs.storagechooser.utils

import java.util.Locale

class MemoryUtil {
    /** 1536 gives "1.5 KB"; sizes under 1 KB stay in bytes. */
    fun formatSize(size: Long): String {
        if (size < 1024) return "$size B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
