/*
 * Tests the video player the way VideoFragment mounts it: VideoHolder binds into a fragment's
 * container and plays a local file, and the tests then press its pause, VR and mute controls.
 * setUp writes a small file into the download folder and registers it with ShadowMediaPlayer,
 * whose create listener records every player made. startPlayer needs setUp to have run first,
 * because it uses uri and players.
 */
package player

import org.junit.After
import org.koin.core.context.GlobalContext
import android.media.MediaPlayer
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.config.AppPreferences
import app.videoholder.VideoHolder
import com.lanmetec.video.R
import com.lanmetec.video.SpVideoPlayer
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The player as VideoFragment joins it: VideoHolder.bind into a screen, then playCurrent. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    /**
     * Read once per test instance, and JUnit makes a new instance for each test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val players = mutableListOf<MediaPlayer>()
    private lateinit var uri: Uri

    @Before
    fun setUp() {
        // Preferences are set up here because these tests start no app activity.
        AppPreferences.init(app)
        // Each test starts with VR off, so the player begins with the normal renderer.
        AppPreferences.cfgApp.setVrEnabled(false)
        val file = File(AppPreferences.cfgApp.getDownloadDir(), "clip.mp4")
        file.parentFile!!.mkdirs()
        // The bytes don't matter, because playback comes from the registered media info, not the
        // file.
        file.writeBytes(ByteArray(64))
        uri = Uri.fromFile(file)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(5000, 0))
        ShadowMediaPlayer.setCreateListener { mp, _ -> players += mp }
    }

    /** Plays the downloaded file, as VideoFragment.playUrl and onActivityCreated do. */
    private fun startPlayer(): SpVideoPlayer {
        val activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val fragment = SupportFragment()
        // commitNow adds the fragment before bind uses it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "player").commitNow()
        val holder = VideoHolder.getInstance()
        holder.videoInfo.setUrl(uri.toString())
        holder.videoInfo.setTitle("clip.mp4")
        holder.bind(fragment, container)
        holder.playCurrent()
        // Waits at most 5 s for playback without failing; the tests assert on players afterwards.
        val deadline = System.currentTimeMillis() + 5000
        while (players.lastOrNull()?.isPlaying != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The !! fails the test if bind added no player view to the container.
        return container.findViewById<SpVideoPlayer>(R.id.video_player)!!
    }

    @Test
    fun playsADownloadedFile() {
        val player = startPlayer()
        val mp = players.last()
        assertTrue(mp.isPlaying)
        assertEquals(DataSource.toDataSource(app, uri), shadowOf(mp).dataSource)
        assertEquals("clip.mp4", player.findViewById<TextView>(R.id.title).text.toString())

        player.findViewById<View>(com.shuyu.gsyvideoplayer.R.id.t).performClick()
        // The click stops playback of the same MediaPlayer.
        assertFalse(mp.isPlaying)
    }

    @Test
    fun vrToggleSwitchesTheRendererAndPersists() {
        val player = startPlayer()
        // The render type starts at 1 while VR is off.
        assertEquals(1, GSYVideoType.getRenderType())

        // Outside full screen, VR opens the full-screen player, which draws through the VR renderer.
        player.findViewById<View>(R.id.btn_vr).performClick()
        // The toggle is stored under vr_enable.
        assertTrue(AppPreferences.preferences.getBoolean("vr_enable", false))
        assertEquals(2, GSYVideoType.getRenderType())
        // currentPlayer is the full-screen player, a different instance from the inline one.
        val full = player.currentPlayer
        assertNotSame(player, full)
        val surface = full.findViewById<ViewGroup>(R.id.surface_container)
        assertTrue(surface.getChildAt(0) is GLSurfaceView)

        // Turning VR off from the full-screen player restores the preference, the render type and
        // a non-GL surface.
        full.findViewById<View>(R.id.btn_vr).performClick()
        assertFalse(AppPreferences.preferences.getBoolean("vr_enable", true))
        assertEquals(1, GSYVideoType.getRenderType())
        assertFalse(surface.getChildAt(0) is GLSurfaceView)
        // Playback goes on through both switches.
        assertTrue(players.last().isPlaying)
    }

    @Test
    fun muteButtonMutesAndRestoresTheVolume() {
        val player = startPlayer()
        val silence = AppPreferences.autoSilenceMgr
        // A volume of 7 and an unmuted state give mute a known value to restore.
        silence.mVolumeMgr.setVolume(7)
        VideoHolder.getInstance().setMuted(false)

        val mute = player.findViewById<View>(R.id.btn_mute)
        mute.performClick()
        assertEquals(0, silence.getVolume())
        mute.performClick()
        assertEquals(7, silence.getVolume())
    }
}
