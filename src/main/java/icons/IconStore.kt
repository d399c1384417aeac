/*
 * Keeps favicons as PNG files named by host in the app's cache directory, which the system may
 * clear.
 */
package icons

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import javax.inject.Provider

/**
 * Favicons on disk, one PNG per host.
 */
class IconStore(context: Context) {
    private val dir = File(context.cacheDir, "favicons")

    /**
     * null when no file exists or it cannot be decoded.
     */
    fun get(host: String): Bitmap? = File(dir, "$host.png").takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.path) }

    fun put(host: String, icon: Bitmap) {
        // Creates the folder on first write; an existing file for the host is overwritten.
        dir.mkdirs()
        File(dir, "$host.png").outputStream().use { icon.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

object IconStoreFactory {
    @JvmStatic fun create(context: Provider<Context>) = Provider { IconStore(context.get()) }
}
