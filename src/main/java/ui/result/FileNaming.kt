package ui.result

import android.net.Uri
import app.crypto.Cipher

/** Names for the files of found videos. */
object FileNaming {
    /** The name of the url's last path segment without its extension, or a name made from the url. */
    fun baseName(url: String): String {
        val segment = Uri.parse(url).lastPathSegment ?: ""
        val base = segment.substringBeforeLast('.')
        return base.ifBlank { Cipher.md5(url) }
    }
}
