/*
 * Collects labelled menu actions and shows them as a single-choice dialog. Each add method stores
 * its callback under a label built from string resources. The map's insertion order becomes the
 * menu order, and a selection maps back to its label to run the stored callback.
 */
package app.exitdialog

import android.app.Activity
import app.util.DisplayUtils
import app.util.UpdateDialogs
import com.lanmetec.downloader.R

class ActionSheet {
    /**
     * Keyed by the displayed label text. If two adds produce the same text, the later action
     * replaces the earlier one, but the entry keeps its first position.
     */
    val events = LinkedHashMap<String, () -> Unit>()
    fun addConvertToAudio(action: () -> Unit) {
        events[DisplayUtils.getResString(R.string.w)] = action
    }

    fun addDelete(action: () -> Unit) {
        events[DisplayUtils.getResString(R.string.x)] = action
    }

    fun addFilePath(action: () -> Unit) {
        events[DisplayUtils.getResString(R.string.y)] = action
    }

    fun addMoveToVdVideo(action: () -> Unit) {
        events["${DisplayUtils.getResString(R.string.C)} ${DisplayUtils.getResString(R.string.r)} To vdVideo"] = action
    }

    fun addRemove(action: () -> Unit) {
        events["${DisplayUtils.getResString(R.string.B)} ${DisplayUtils.getResString(R.string.r)}"] = action
    }

    fun addRename(action: () -> Unit) {
        events[DisplayUtils.getResString(R.string.D)] = action
    }

    fun addShare(action: () -> Unit) {
        events[DisplayUtils.getResString(R.string.z)] = action
    }

    fun addOpenWebsite(action: () -> Unit) {
        events[DisplayUtils.getResString(R.string.A)] = action
    }

    fun showMenu(activity: Activity?) {
        val items: Array<CharSequence> = events.keys.toTypedArray()
        val dialog = UpdateDialogs().makeCancelable().createSingleChoiceDialog(activity, { index ->
            val action = events[items[index]]
            action?.invoke()

        }, items)
        dialog?.show()
    }
}
