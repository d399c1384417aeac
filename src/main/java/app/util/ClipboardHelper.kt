/*
 * Writes plain text to the system clipboard through one ClipboardManager that is fetched once and
 * then reused. clear and copyText both go through setText and then setClip, and setClip does
 * nothing for null data.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.config.AppPreferences

object ClipboardHelper {

    val context: Context by lazy {
        AppPreferences.appContext
    }

    /**
     * The manager is fetched from AppPreferences.appContext on its first read and cached. The cast
     * is to a non-null type, so a missing service throws instead of staying null.
     */
    var clipboardManager: ClipboardManager? = null
        get() {
            if (null == field) {
                field = (AppPreferences.appContext.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
            }
            return field
        }
        private set

    fun clear() {
        setText("")
    }

    fun copyText(text: String) {
        setText(text)
    }

    fun setText(text: String) {
        setClip(ClipData.newPlainText(null, text))
    }


    fun setClip(data: ClipData?) {//以ClipData形式向粘贴板里设置内容
        if (data != null && clipboardManager != null) {
            clipboardManager!!.setPrimaryClip(data)
        }
    }

}
