/*
 * Shows an exit confirmation dialog built from one shared, lazily inflated view that also hosts a
 * native ad. show moves to the UI thread. showExitDialog then detaches the view from any earlier
 * dialog, fills the ad frame and icon, and wires the buttons to the new dialog. Only the OK button
 * runs the caller's callback, after dismissing.
 */
package app.exitdialog

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import ads.AdManager
import ads2.ServiceProviders
import app.config.AppPreferences
import app.util.DisplayUtils
import app.util.UpdateDialogs
import com.lanmetec.downloader.R

object ExitDialog {
    private val helper = ServiceProviders.getManagerLazy()
    /**
     * Inflated once with the application context and reused for every show, so state set on it
     * carries over between dialogs.
     */
    val exitView: View by lazy {
        LayoutInflater.from(AppPreferences.appContext).inflate(R.layout.b, null)
    }

    private fun showExitDialog(activity: Activity, onOk: () -> Unit) {
        // The view is cached and reused, so detach it from any previous parent first
        (exitView.parent as? ViewGroup)?.removeView(exitView)
        val btnOk = exitView.findViewById<View>(R.id.g)
        val btnLater = exitView.findViewById<View>(R.id.f)
        val adFrame = exitView.findViewById<ViewGroup>(R.id.v)

        AdManager.showNativeAd("exit dlg", adFrame)
        val ivAppIcon = exitView.findViewById<ImageView>(R.id.b)
        ivAppIcon.setImageDrawable(DisplayUtils.getDrawable(R.drawable.i, R.color.b))
        val dialog = UpdateDialogs().createViewDialog(activity, exitView, true)
        // Listeners are rebound on every show because each one captures the current dialog. If no
        // dialog is created, nothing is shown.
        dialog?.let { dlg ->
            btnOk.setOnClickListener { v -> onOkClicked(dlg, onOk, v) }
            ivAppIcon.setOnClickListener { v -> onImageClicked(dlg, v) }
            btnLater.setOnClickListener { v -> onLaterClicked(dlg, v) }
            dlg.setOnDismissListener { onDismissed(it) }
            dlg.show()
        }
    }

    private fun onOkClicked(dialog: AlertDialog, onOk: () -> Unit, v: View) {
        dialog.dismiss()
        onOk()
    }

    private fun onImageClicked(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    private fun onLaterClicked(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    private fun onDismissed(dialog: DialogInterface) {
    }

    fun show(activity: Activity, onOk: () -> Unit) {
        // Runs at once if already on the UI thread, otherwise posts to it.
        activity.runOnUiThread {
            showExitDialog(activity, onOk)
        }
    }
}
