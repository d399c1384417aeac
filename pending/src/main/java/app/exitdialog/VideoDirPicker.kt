package app.exitdialog

import android.app.Activity

object VideoDirPicker {
    private var dirPicker = p2.c_2()

    fun getPicker() = dirPicker

    fun pickVideoDir(activity: Activity, onPick: (path: String) -> Unit) {
        // Callable from any thread; the picker is opened on the UI thread.
        activity.runOnUiThread {
            openPicker(activity, onPick)
        }
    }

    private fun openPicker(activity: Activity, onPick: (String) -> Unit) {
        // Called so the "video" app directory gets created; the returned path is unused.
        activity.getExternalFilesDir("video")
        i2.b_2.d_2()
            .e(activity)
            .f(activity.getFragmentManager())
            .g(true)
            .a(true)
            .b(true)
            .d("dir")
            .c()
            .apply {
                k()
                i { path ->
                    onPick(path)
                }
            }
    }
}
