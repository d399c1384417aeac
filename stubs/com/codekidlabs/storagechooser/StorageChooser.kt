// Stand-in for StorageChooser (com.codekidlabs.storagechooser), a folder picker that no registry
// serves: a dialog that browses the folders of the device storage, can add one, and hands the
// chosen folder's path to the select listener.
package com.codekidlabs.storagechooser

import android.app.Activity
import android.app.AlertDialog
import android.app.FragmentManager
import android.os.Environment
import android.widget.EditText
import com.codekidlabs.storagechooser.utils.MemoryUtil
import java.io.File

class StorageChooser private constructor(private val config: Builder) {

    fun interface OnSelectListener {
        fun onSelect(path: String)
    }

    private var onSelectListener: OnSelectListener? = null

    fun setOnSelectListener(listener: OnSelectListener) {
        onSelectListener = listener
    }

    fun show() {
        browse(Environment.getExternalStorageDirectory())
    }

    private fun browse(dir: File) {
        val activity = config.activity ?: return
        val root = Environment.getExternalStorageDirectory()
        val folders = if (config.customPath) {
            dir.listFiles { f -> f.isDirectory && !f.name.startsWith(".") }?.sortedBy { it.name.lowercase() }.orEmpty()
        } else emptyList()
        val atRoot = dir.absolutePath == root.absolutePath
        val names = (if (atRoot) emptyList() else listOf("..")) + folders.map { it.name }
        val title = if (config.memoryBar) "${dir.absolutePath} (${MemoryUtil().formatSize(dir.usableSpace)} free)" else dir.absolutePath
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(names.toTypedArray()) { _, which ->
                browse(if (!atRoot && which == 0) dir.parentFile ?: root else folders[which - if (atRoot) 0 else 1])
            }
            .setPositiveButton(android.R.string.ok) { _, _ -> onSelectListener?.onSelect(dir.absolutePath) }
            .setNegativeButton(android.R.string.cancel, null)
            .apply { if (config.addFolder) setNeutralButton("New folder") { _, _ -> addFolder(activity, dir) } }
            .show()
    }

    private fun addFolder(activity: Activity, parent: File) {
        val name = EditText(activity)
        AlertDialog.Builder(activity)
            .setTitle("New folder")
            .setView(name)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val folder = File(parent, name.text.toString().trim())
                browse(if (folder.name.isNotEmpty() && (folder.isDirectory || folder.mkdirs())) folder else parent)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> browse(parent) }
            .show()
    }

    class Builder {
        internal var activity: Activity? = null
        internal var fragmentManager: FragmentManager? = null
        internal var memoryBar = false
        internal var customPath = false
        internal var addFolder = false
        internal var type = DIRECTORY_CHOOSER

        fun withActivity(activity: Activity) = apply { this.activity = activity }

        /**
         * The fragment manager is stored but never read, so plain AlertDialogs are shown here; the
         * library shows its chooser as a dialog fragment through this manager.
         */
        fun withFragmentManager(fragmentManager: FragmentManager?) = apply { this.fragmentManager = fragmentManager }

        fun withMemoryBar(memoryBar: Boolean) = apply { this.memoryBar = memoryBar }

        /** Lets the user go into the folders below the storage root. */
        fun allowCustomPath(allow: Boolean) = apply { customPath = allow }

        fun allowAddFolder(allow: Boolean) = apply { addFolder = allow }

        /**
         * The type is stored but never read, so this stub always hands back a folder; the library
         * also has a file picker type, which hands back a chosen file.
         */
        fun setType(type: String) = apply { this.type = type }

        fun build() = StorageChooser(this)
    }

    companion object {
        const val DIRECTORY_CHOOSER = "dir"
    }
}
