/*
 * Opens a storage chooser in directory mode, where the user can pick or add a folder, and passes
 * the chosen path to a callback; it also keeps one shared MemoryUtil for callers.
 */
package app.exitdialog

import android.app.Activity
import com.codekidlabs.storagechooser.StorageChooser
import com.codekidlabs.storagechooser.utils.MemoryUtil

object VideoDirPicker {
    private var memoryUtil = MemoryUtil()

    fun getMemoryUtil() = memoryUtil

    fun pickVideoDir(activity: Activity, onPick: (path: String) -> Unit) {
        // The chooser is shown through a fragment manager, so it is posted to the UI thread
        // whichever thread calls this.
        activity.runOnUiThread {
            openPicker(activity, onPick)
        }
    }

    private fun openPicker(activity: Activity, onPick: (String) -> Unit) {
        activity.getExternalFilesDir("video")
        StorageChooser.Builder()
            .withActivity(activity)
            .withFragmentManager(activity.getFragmentManager())
            .withMemoryBar(true)
            .allowCustomPath(true)
            .allowAddFolder(true)
            .setType("dir")
            .build()
            .apply {
                show()
                setOnSelectListener { path ->
                    onPick(path)
                }
            }
    }
}
