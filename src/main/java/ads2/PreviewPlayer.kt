package ads2

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.lanmetec.video.SpVideoPlayer

/**
 * The download dialog's preview on the app's player: withParams takes the video's URL and title,
 * as the dialog passes them, createView builds the player for them, and play shows it full screen
 * and starts the video. Closing the preview (its back button or the back key) stops the video.
 */
class PreviewPlayer : AdPlayer {
    private var url = ""
    private var title = ""
    private var player: SpVideoPlayer? = null

    override fun withParams(key: String, value: String): AdPlayer {
        url = key
        title = value
        return this
    }

    override fun createView(activity: Activity): View {
        val view = SpVideoPlayer(activity)
        view.setUp(url, title, false, null, null)
        // The preview is already full screen, and VR would open the full-screen copy behind it.
        view.fullscreenButton.visibility = View.GONE
        view.findViewById<View>(com.lanmetec.video.R.id.btn_vr).visibility = View.GONE
        player = view
        return view
    }

    override fun play() {
        val view = player ?: return
        player = null
        val dialog = Dialog(view.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(view)
        view.backButton.setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener { view.release() }
        dialog.show()
        view.startPlayLogic()
    }
}
