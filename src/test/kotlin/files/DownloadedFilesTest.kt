/*
 * Drives the app with Robolectric from its launch activity to the download manager, then checks
 * what a finished download's row does. A tap on the row opens the player on that file, and the
 * player's playlist switches to another file. The row's menu renames a file and shows its path.
 * Each test seeds files and done records with downloaded, opens the manager with openDownloads,
 * and finds a row by filename with rows and rowOf. After each click, settle lets queued work run.
 * Every activity built through openDownloads or next goes into started, so the teardown can close
 * them before Koin is stopped.
 */
package files

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import com.lanmetec.downloader.room.FileEntity
import app.delegate.entityPath
import dao.DownloadDao
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.util.DisplayUtils
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import com.lanmetec.downloader.fragments.PlayListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.DownloadMgrActivity
import video.downloader.dvd.R
import video.downloader.dvd.VideoPlayActivity
import java.io.File

/** Downloaded files from the download manager screen, reached from the app's start. */
@RunWith(RobolectricTestRunner::class)
class DownloadedFilesTest {
    /**
     * Holds the controllers of every activity this test built, in creation order. The teardown
     * walks them backwards, so the screen opened last is destroyed first.
     */
    private val started = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun stopKoin() {
        // Activities already destroyed are skipped. The rest go through pause, stop and destroy in
        // that order.
        started.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Koin's global context is stopped after the activities, so the app's start in the next
        // test does not find one still running.
        GlobalContext.stopKoin()
    }

    /**
     * A getter, so each use reads the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every MediaPlayer created during the test, in creation order, filled by the listener set in
     * setUp; players.last() is the newest.
     */
    private val players = ArrayList<MediaPlayer>()

    /**
     * Twenty rounds of a 50 ms sleep followed by draining the main looper, about one second in
     * all. The sleep gives background threads time to post their results, and idle then runs what
     * they posted.
     */
    private fun settle() = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun setUp() {
        // Registered before any activity starts, so no player the app creates is missed.
        ShadowMediaPlayer.setCreateListener { mp, _ -> players += mp }
        // The app's manifest declares OkDownloadProvider, which hands OkDownload this context.
        com.liulishuo.okdownload.OkDownloadProvider.context = app
    }

    /** A finished download: its file in the download folder and its done record, as the engine leaves them. */
    private fun downloaded(name: String): FileEntity {
        // The folder comes from the app's own preferences, so the file lands where the download
        // manager reads. mkdirs creates it on a fresh test file system.
        val dir = File(AppPreferences.cfgApp.mDownloadDir).apply { mkdirs() }
        // 64 zero bytes: nothing decodes the content, only the file's presence and path are used.
        File(dir, name).writeBytes(ByteArray(64))
        val entity = FileEntity(name, "http://127.0.0.1/$name", "", "https://videos.example/page", dir.path, name)
        entity.done = true
        // The insert runs on another thread, and join blocks until uid holds the id the insert
        // returned.
        kotlin.concurrent.thread { entity.uid = DownloadDao.getInstance(app).insert(entity) }.join()
        // Registers the file's data source with a 5000 ms duration and no preparation delay, so a
        // player given this file can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(toSource(entity), ShadowMediaPlayer.MediaInfo(5000, 0))
        return entity
    }

    /**
     * Builds the data source from a file Uri of the entity's path. The media info registration and
     * the dataSource assertions both compare by this key, so it must equal what the app's player
     * is given.
     */
    private fun toSource(entity: FileEntity) = DataSource.toDataSource(app, Uri.fromFile(File(entity.entityPath())))

    /** Launcher → the browser screen's download button → the download manager. */
    private fun openDownloads(): Activity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val browser = Robolectric.buildActivity(DVDActivity::class.java, launch).setup().also { started += it }.get()
        settle()
        // Robolectric only records the start this click requests and does not run it, which is why
        // next builds the target activity by hand.
        browser.findViewById<View>(R.id.e).performClick()
        settle()
        // Now and then an interstitial comes first; the user closes it and the screen opens.
        if (shadowOf(browser).peekNextStartedActivity() == null) {
            val content = browser.findViewById<ViewGroup>(android.R.id.content)
            // The view added last to the content frame sits on top, so that is the one tapped.
            content.getChildAt(content.childCount - 1).performClick()
            settle()
        }
        return next(browser, DownloadMgrActivity::class.java)
    }

    /**
     * Takes the next recorded start, checks that it targets cls, and sets up that activity from
     * the same intent so it receives the intent's extras. Taking the start consumes it, so a
     * second call reads the following one.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().also { started += it }.get().also { settle() }
    }

    /**
     * Robolectric does not lay views out by itself. The list is therefore measured and laid out at
     * 1080 by 8000, so the few rows these tests create get bound view holders;
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    private fun rows(activity: Activity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(com.lanmetec.downloader.R.id.N)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return list
    }

    private fun rowOf(list: RecyclerView, entity: FileEntity): View {
        val data = (list.adapter as me.drakeet.multitype.MultiTypeAdapter).items
        // Matches by filename, not by identity, because the adapter holds entities the app loaded
        // itself, not the instances downloaded returned. Items of other types are passed over.
        val pos = data.indexOfFirst { it is FileEntity && it.filename == entity.filename }
        // The message includes the adapter's items, so a failure shows what the list held instead.
        assertTrue("no row for ${entity.filename} in $data", pos >= 0)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    @Test
    fun aFileRowsCoverPlaysItAndThePlaylistSwitchesVideos() {
        val first = downloaded("first.mp4")
        val second = downloaded("second.mp4")
        val manager = openDownloads()
        rowOf(rows(manager), first).performClick() // the cover is not clickable itself: a tap on it is the row's
        settle()
        val player = next(manager, VideoPlayActivity::class.java)
        // One deadline for the whole test: 5 s to start the first file, and the switch below is
        // allowed 10 s beyond it.
        val deadline = System.currentTimeMillis() + 5000
        // Polls in rounds of about one second until the newest player reports playing or the
        // deadline passes. The asserts below then report the actual state.
        while (players.lastOrNull()?.isPlaying != true && System.currentTimeMillis() < deadline) settle()
        assertEquals(toSource(first), shadowOf(players.last()).dataSource)
        assertTrue(players.last().isPlaying)

        // The playlist beside the player: tapping the other download plays it.
        fun all(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
            fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // all walks child fragment managers recursively, because the PlayListFragment can sit
        // inside another fragment. Of the pages found, the first whose adapter holds the second
        // download is taken.
        val page = all(player.supportFragmentManager).filterIsInstance<PlayListFragment>()
            .first { p -> p.mAdapter.items.any { it is FileEntity && it.filename == second.filename } }
        rowOf(page.mList, second).performClick()
        // players.last() is read afresh each round. This covers a switch that creates a new player
        // as well as one that reuses the old player.
        while (players.last().isPlaying != true || shadowOf(players.last()).dataSource != toSource(second)) {
            // Fails once 15 s have passed since the start of the first wait.
            assertTrue(System.currentTimeMillis() < deadline + 10000)
            settle()
        }
    }

    /** The row's menu (R.id.l), then the sheet entry with that label. */
    private fun menu(manager: Activity, entity: FileEntity, label: Int): AlertDialog {
        rowOf(rows(manager), entity).findViewById<View>(R.id.l).performClick()
        settle()
        // getLatestDialog returns the most recently shown dialog, so this is the sheet the tap
        // opened.
        val sheet = ShadowDialog.getLatestDialog() as AlertDialog
        val labels = (0 until sheet.listView.adapter.count).map { sheet.listView.adapter.getItem(it).toString() }
        // The label id is resolved to the text the sheet shows, so the entry is matched by its
        // text, not by its position.
        sheet.listView.performItemClick(null, labels.indexOf(DisplayUtils.getResString(label)), 0)
        settle()
        // The item click is expected to open a further dialog, which callers then confirm or read.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Reads every record on another thread and joins it, as downloaded does for inserts, so the
     * list is complete when it is returned.
     */
    private fun records() = ArrayList<FileEntity>().also { kotlin.concurrent.thread { it += DownloadDao.getInstance(app).getAll() }.join() }

    private fun confirm(dialog: AlertDialog, text: String? = null) {
        // Searches the dialog's view tree depth first and returns the first EditText it meets.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        // With text null, no field is touched and the dialog is confirmed as it stands.
        text?.let { edit(dialog.window!!.decorView)!!.setText(it) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    @Test
    fun renameRefusesAnEmptyOrUnchangedNameAndRenamesFileAndRecord() {
        val clip = downloaded("clip.mp4")
        val manager = openDownloads()
        val dir = File(AppPreferences.cfgApp.mDownloadDir)
        // The empty name and the file's current name are each tried in turn. Both must leave the
        // file on disk and the record's filename unchanged.
        for (name in listOf("", "clip.mp4")) {
            confirm(menu(manager, clip, com.lanmetec.downloader.R.string.D), name)
            assertTrue(File(dir, "clip.mp4").exists())
            assertEquals("clip.mp4", records().single { it.uid == clip.uid }.filename)
        }
        // A new name must move both the file and the record. The record is looked up by uid
        // because its filename changes.
        confirm(menu(manager, clip, com.lanmetec.downloader.R.string.D), "holiday.mp4")
        assertFalse(File(dir, "clip.mp4").exists())
        assertTrue(File(dir, "holiday.mp4").exists())
        assertEquals("holiday.mp4", records().single { it.uid == clip.uid }.filename)
    }

    @Test
    fun showPathTellsWhereTheFileIs() {
        val clip = downloaded("path.mp4")
        val dialog = menu(openDownloads(), clip, com.lanmetec.downloader.R.string.y)
        // The dialog's message must hold exactly the entity's full path.
        assertEquals(clip.entityPath(), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }
}
