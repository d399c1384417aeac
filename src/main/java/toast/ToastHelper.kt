package toast

import android.content.Context
import android.widget.Toast

/**
 * Shows short toasts in the given context.
 */
class ToastHelper private constructor(private val context: Context) {

    fun show(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    companion object {
        fun make(context: Context) = ToastHelper(context)
    }
}
