/*
 * Checks that the download dialog's preview plays the offered URL in the app's player and that
 * leaving the preview releases that player. Permissions are granted up front, so the dialog opens
 * without asking. ShadowMediaPlayer learns the video's data source in advance, so nothing is
 * fetched. Every MediaPlayer created is kept in players, and the last one is the preview's.
 */
package page

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.exitdialog.DownloadTaskDialog
import app.navigation.HomePageHolder
import app.util.PermissionHelper
import com.lanmetec.downloader.parser.JsInterface
import com.lanmetec.video.SpVideoPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import video.downloader.dvd.DVDActivity
import java.util.concurrent.TimeUnit

/** From the start: the download dialog's preview button plays the offered video in the app's player. */
@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopKoin() = GlobalContext.stopKoin()

    /**
     * Polls for up to 20 s of real time in 100 ms looper steps with 20 ms sleeps; a timeout fails
     * without a message.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun previewButtonPlaysTheVideoUrlAndBackStopsIt() {
        ShadowStatFs.registerStats(app.filesDir, 1 shl 16, 1 shl 15, 1 shl 15)
        // Granted before start, so no permission request stands between the parser answer and the
        // dialog.
        shadowOf(app).grantPermissions(*PermissionHelper.permissions)
        val players = ArrayList<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { mp, _ -> players += mp }
        // Nothing listens here; the shadow player only needs this URL to match the registered
        // media info.
        val video = "http://127.0.0.1:8/clip.mp4"
        val source = DataSource.toDataSource(app, Uri.parse(video))
        // A 5000 ms duration and no preparation delay, so prepare finishes at once.
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(5000, 0))
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(DVDActivity::class.java, launch).setup()
        val activity = controller.get()
        waitFor { HomePageHolder.homeFragment.isAdded }

        // A TikTok page with one video opens the download dialog straight away.
        val page = "https://www.tiktok.com/@someone/video/1"
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(page)))
        val web = activity.getCurrentWebView()!!
        // Reported by hand, as Robolectric's WebView loads no page.
        shadowOf(web).webViewClient.onPageFinished(web, page)
        (shadowOf(web).getJavascriptInterface("AndroidWebView") as JsInterface)
            .onSucceed("""{"urls":[["$video","720p","mp4"]],"title":"Beach","image":""}""")
        waitFor { DownloadTaskDialog.downloadTaskView.isAttachedToWindow }

        DownloadTaskDialog.downloadTaskView.findViewById<View>(com.lanmetec.downloader.R.id.n).performClick()
        waitFor { players.lastOrNull()?.isPlaying == true }
        // Opening the preview closes the download dialog.
        assertFalse(DownloadTaskDialog.downloadTaskView.isAttachedToWindow)
        assertEquals(source, shadowOf(players.last()).dataSource)
        val preview = ShadowDialog.getLatestDialog()
        // The dialog's content root holds the player as its first child.
        val player = preview.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as SpVideoPlayer
        // The title comes from the parser answer's title field.
        assertEquals("Beach", player.findViewById<TextView>(com.lanmetec.video.R.id.title).text.toString())

        player.backButton.performClick()
        // Runs the work posted by the back click before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(preview.isShowing)
        // END is the shadow's state after release, so back frees the player rather than only
        // pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.last()).state)
    }
}
