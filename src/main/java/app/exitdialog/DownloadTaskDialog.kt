/*
 * Shows a dialog that confirms a new download for a FileEntity. In it the user edits the title,
 * switches between the normal and hidden directory, picks a thread count, previews the file or
 * cancels. show moves to the UI thread and calls showDialog. showDialog detaches the single lazily
 * inflated view from any earlier parent and builds the dialog inside the PermissionHelper
 * callback. The hidden flag and both directories live in AppPreferences.cfgApp and are read again
 * when the add button saves the entity. On add, FileDownloadTaskMgr stores the entity; on success
 * it becomes a task that is started.
 */
package app.exitdialog

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity

import ads.AdManager

import app.ads.AdConfig

import app.config.AppPreferences

import app.util.DisplayUtils.getColorWithAlpha
import app.util.DisplayUtils.getDimension2
import app.util.DisplayUtils.getDrawable
import app.util.DisplayUtils.getDrawableB
import app.util.DisplayUtils.getDrawableD
import app.util.DisplayUtils.getResString
import app.util.JsonUtils
import app.util.AppLog
import app.util.PermissionHelper
import app.util.UpdateDialogs

import ads2.AdPlayer
import ads2.ServiceProviders

import app.delegate.DownloaderDelegate
import app.delegate.removeBreakPoint
import app.delegate.startTask
import app.delegate.toTask

import ui.result.ParserController

import downloader.task.FileDownloadTaskMgr

import org.koin.java.KoinJavaComponent

object DownloadTaskDialog {

    /**
     * Thread count selected in the dialog. It is shared object state, reset to 0 each time an
     * entity is bound and updated by the thread buttons.
     */
    var threadCount = 0
    /**
     * Inflated once, on first access, and reused by every dialog this object shows.
     */
    private val taskViewLazy = lazy { LayoutInflater.from(AppPreferences.appContext).inflate(com.lanmetec.downloader.R.layout.c, null) }
    val downloadTaskView: View get() = taskViewLazy.value
    private val previewPlayerLazy = KoinJavaComponent.inject<AdPlayer>(AdPlayer::class.java)
    val previewPlayer: AdPlayer get() = previewPlayerLazy.value
    private val entityHolder = ServiceProviders.getManagerLazy()

    fun showDialog(activity: FragmentActivity, entity: FileEntity?) {
        // The shared view may still sit inside the previous dialog. Android lets a view have only
        // one parent, so it is detached before the new dialog takes it.
        downloadTaskView.parent?.let {
            if (it is ViewGroup) {
                it.removeView(downloadTaskView)
            }
        }

        // Local so it can use activity and entity. It runs only when the permission callback below
        // fires.
        fun setup() {
            val dialogView = downloadTaskView
            val tvDir = dialogView.findViewById<TextView>(R.id.B)
            val fileNameET = dialogView.findViewById<EditText>(R.id.C)
            getDimension2(R.dimen.c)
            val containThreadCount = dialogView.findViewById<ViewGroup>(R.id.w)

            //广告栏
            val nativeAdLayout = dialogView.findViewById<ViewGroup>(R.id.D)

            val tvCreateDir = dialogView.findViewById<TextView>(R.id.r)
            val btnPreview = dialogView.findViewById<ImageView>(R.id.n)
            val ivHiddenSwitch = dialogView.findViewById<ImageView>(R.id.K)
            val ivHiddenNotice = dialogView.findViewById<ImageView>(R.id.T)
            val tvHiddenNotice = dialogView.findViewById<TextView>(R.id.W)
            val ivHiddenImg = dialogView.findViewById<ImageView>(R.id.L)

            ivHiddenImg.setImageDrawable(getDrawableD(R.drawable.y))

            // Renders the stored hidden state without flipping it. Only clicks on the switch pass
            // toggle = true.
            updateHiddenState(ivHiddenImg, ivHiddenSwitch, tvHiddenNotice, tvDir, activity)
            ivHiddenSwitch.setOnClickListener {
                onHiddenToggle(ivHiddenImg, ivHiddenSwitch, tvHiddenNotice, tvDir, activity, it)
            }

            btnPreview.setImageDrawable(getDrawable(R.drawable.t, R.color.g))
            val btnCancel = dialogView.findViewById<ImageView>(R.id.b)
            btnCancel.setImageDrawable(getDrawable(R.drawable.i, R.color.d))


            //广告
            if (AdConfig.isWebViewAdEnabled()) {
                AdManager.showNativeAd("dialog", nativeAdLayout)
            }

            val downloadStart = getResString(R.string.e)

            tvCreateDir.text = downloadStart

            val dlgUpdateDlgs = UpdateDialogs()
            val dialog = dlgUpdateDlgs.createViewDialog(activity, dialogView)
            // createViewDialog may return null. In that case no listeners are attached and nothing
            // is shown, but the entity fields below are still filled.
            dialog?.let { dialog ->
                btnPreview.setOnClickListener { onPreviewClicked(entity, dialog, activity, it) }
                tvCreateDir.apply {
                    isEnabled = true
                    setOnClickListener {
                        onAddClicked(this, entity, fileNameET, activity, dialog, downloadStart, it)
                    }
                }

                btnCancel.setOnClickListener { onCancelClicked(dialog, it) }
                dialog.setOnDismissListener { }

                dialog.show()
            }

            // With a null entity the title stays empty and the thread buttons get no labels or
            // listeners.
            entity?.let {
                fileNameET.setText(it.title)
                // Starting at 0 makes button 0 the selected one, so bindThreadButtons disables it.
                threadCount = 0
                bindThreadButtons(containThreadCount, threadCount)
            }
        }

        // setup runs only through this callback, so no dialog appears until PermissionHelper
        // invokes it.
        PermissionHelper.requestPermissions(activity) {
            setup()
        }
    }

    /**
     * When toggle is true the stored flag is flipped first, so the redraw below shows the new
     * state. Hidden mode shows the fixed hidden directory and ignores taps on it. Normal mode lets
     * the user pick a new normal directory.
     */
    private fun updateHiddenState(ivHiddenImg: ImageView, ivHiddenSwitch: ImageView, tvHiddenNotice: TextView, tvDir: TextView, activity: FragmentActivity, toggle: Boolean = false) {
        if (toggle) {
            AppPreferences.cfgApp.isHidden = !AppPreferences.cfgApp.isHidden
        }
        ivHiddenImg.visibility = if (AppPreferences.cfgApp.isHidden) View.INVISIBLE else View.VISIBLE

        if (AppPreferences.cfgApp.isHidden) {
            ivHiddenSwitch.setImageDrawable(getDrawableB(R.drawable.B))
            tvHiddenNotice.visibility = View.VISIBLE
            val showTooltip = "<b>" + getResString(R.string.r) + "</b>: /.vdVideo <br>" + getResString(R.string.s)
            tvHiddenNotice.text =  Html.fromHtml(showTooltip)

            tvDir.apply {
                setTextColor(getColorWithAlpha(R.color.b))
                text = AppPreferences.cfgApp.hiddenDirectory
                setOnClickListener{ Unit }
            }
        } else {
            ivHiddenSwitch.setImageDrawable(getDrawableD(R.drawable.B))
            tvHiddenNotice.visibility = View.GONE

            tvDir.apply {
                setTextColor(getColorWithAlpha(R.color.d))
                text = AppPreferences.cfgApp.normalDirectory
                setOnClickListener {
                    VideoDirPicker.pickVideoDir(activity) { path ->
                        AppPreferences.cfgApp.normalDirectory = path
                        // post queues the label update onto the view's UI thread, so the picker
                        // callback may arrive on any thread.
                        tvDir.post { tvDir.text =  AppPreferences.cfgApp.normalDirectory }
                    }
                }
            }
        }
    }


    private fun onHiddenToggle(ivHiddenImg: ImageView, ivHiddenSwitch: ImageView, tvHiddenNotice: TextView, tvDir: TextView, activity: FragmentActivity, view: View?) {
        updateHiddenState(ivHiddenImg, ivHiddenSwitch, tvHiddenNotice, tvDir, activity, true)
    }

    private fun onCancelClicked(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }


    private fun onAddClicked(btnAdd: TextView, entity: FileEntity?, fileNameET: EditText, activity: FragmentActivity, dialog: AlertDialog, downloadStart: String, view: View) {
        // Disabled at once so a second tap cannot add the same entity twice while the add is
        // running.
        btnAdd.isEnabled = false
        btnAdd.text = "Wait"

        entity?.let {

            it.title = fileNameET.text.toString()
            // The directory is taken from the hidden flag at the moment of the tap, not from what
            // the dialog showed when it opened.
            it.directory = if (AppPreferences.cfgApp.isHidden) {
                AppPreferences.cfgApp.hiddenDirectory
            } else AppPreferences.cfgApp.normalDirectory

            it.var1 = JsonUtils.getJsonString(it.json, "ext")
            it.time = System.currentTimeMillis()

            // The callback decides the outcome by msg alone. A non-empty msg shows a failure
            // dialog and leaves this dialog open so the user can retry. An empty msg turns the
            // entity into a task, clears its breakpoint, calls the on-done provider, starts the
            // task and dismisses the dialog.
            FileDownloadTaskMgr.add(it){ success, msg ->
                btnAdd.text = "Add Done"

                ParserController.reportDownloadAdd(it.website, it.directory)

                if (msg.isNotEmpty()) {
                    AppLog.logInfo{ "refreshAll msg $msg" }
                    val fail = UpdateDialogs().createMessageDialog(activity,"Fail",msg)
                    fail?.show()
                } else {
                    AppLog.logInfo{ "refreshAll ready" }
                    btnAdd.text = "Check"

                    it.toTask()?.let {task ->
                        btnAdd.text = "Prepare"
                        task.removeBreakPoint()
                        btnAdd.text = downloadStart + "Starting"
                        DownloaderDelegate.getOnDoneProvider().invoke()
                        btnAdd.text = downloadStart + "Created"
                        task.startTask("dlg_new_task", true, true, true)
                        btnAdd.text = downloadStart + "Done"
                    }

                    dialog.dismiss()

                }
                // Re-enabled on both branches, so after a failure the add button can be tapped
                // again.
                btnAdd.isEnabled = true
            }
        }
    }

    /**
     * Entry point that can be called from any thread. runOnUiThread makes sure the view work in
     * showDialog runs on the UI thread.
     */
    fun show(activity: FragmentActivity, entity: FileEntity?) {
        activity.runOnUiThread {
            showDialog(activity, entity)
        }
    }

    /**
     * The dialog is dismissed even when entity is null and there is nothing to play.
     */
    private fun onPreviewClicked(entity: FileEntity?, dialog: AlertDialog, activity: FragmentActivity, view: View) {
        entity?.let {
            previewPlayer.withParams(it.url, it.title).createView(activity)
            previewPlayer.play()
        }
        dialog.dismiss()
    }


    private fun onThreadButtonClicked(containThreadCount: ViewGroup, view: View) {
        val txt = (view as TextView).text.toString()
        // A one-character label is parsed as the count; anything longer maps to 0. For example,
        // tapping "3" sets threadCount to 3, while button 0 carries a string resource instead of
        // "0" and so falls to 0 when that text is longer than one character.
        threadCount = if (txt.length < 2) txt.toInt() else 0
        bindThreadButtons(containThreadCount, threadCount)
    }


    /**
     * Expects every child of the container to be a TextView, because the cast below fails
     * otherwise. Each call relabels all buttons and replaces their listeners.
     */
    private fun bindThreadButtons(containThreadCount: ViewGroup, selected: Int) {
        val count = containThreadCount.childCount
        for (i in 0 until count) {
            val child = containThreadCount.getChildAt(i) as TextView
            // Button i is shown only while i is at most maxThreadCount, so a button's index equals
            // its thread count.
            child.visibility = if (i <= DownloaderDelegate.maxThreadCount) View.VISIBLE else View.GONE
            // For example, i = 4 gives "4", while i = 0 gives the text of the string resource.
            val tv = i.toString().replace("0", getResString(R.string.d))
            child.text = tv
            child.isEnabled = i != selected      // 选中的按钮禁点
            child.setOnClickListener{ onThreadButtonClicked(containThreadCount, it) }
        }
    }

}
