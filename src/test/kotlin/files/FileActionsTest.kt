/*
 * Drives the download manager from the app's launch and checks row menus. Download rows are
 * checked for share, delete, convert to audio, hide and restore. Music rows are checked for show
 * path, share, delete and play. MediaStoreStandIn, registered under the media store's authority,
 * keeps a set of scanned paths, so a test can see a deleted file's entry go away. Each action goes
 * through menu, which taps a row's menu button and then a labelled sheet entry, and through
 * confirm where a dialog asks first. waitFor repeats settle until background work shows its
 * result, and shares are checked by reading the file back through the FileProvider Uri.
 */
package files

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import app.delegate.entityPath
import app.util.DisplayUtils
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.project.vd.MusicViewBinder
import dao.DownloadDao
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.DownloadMgrActivity
import video.downloader.dvd.R
import video.downloader.dvd.VideoPlayActivity
import java.io.File
import com.lanmetec.downloader.R as DR

/** A file row's menu and the music rows in the download manager, reached from the app's start. */
@RunWith(RobolectricTestRunner::class)
class FileActionsTest {
    /** The device's media store as far as a scan goes: a scanned path has an entry while its file exists. */
    class MediaStoreStandIn : ContentProvider() {
        /**
         * A scan arrives as a call with the file path as arg. An existing file adds its path to
         * entries and is returned as a file Uri under EXTRA_STREAM. A missing file removes its
         * path and returns null there.
         */
        override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().also {
            val file = File(arg!!)
            if (file.exists()) entries += file.path else entries -= file.path
            it.putParcelable(Intent.EXTRA_STREAM, if (file.exists()) Uri.fromFile(file) else null)
        }
        override fun onCreate() = true
        /**
         * Only call does any work. query returns no cursor, and insert, delete and update change
         * nothing.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        /**
         * Kept in the companion so the test can read it without a provider instance. The
         * concurrent set allows call to run on a thread other than the test's.
         */
        companion object { val entries: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet() }
    }

    private val started = ArrayList<org.robolectric.android.controller.ActivityController<*>>()
    private val app get() = RuntimeEnvironment.getApplication()
    private val players = ArrayList<MediaPlayer>()
    /**
     * A getter, so AppPreferences.cfgApp is read afresh at each use.
     */
    private val cfg get() = AppPreferences.cfgApp

    @After
    fun stopKoin() {
        // Activities still alive are paused, stopped and destroyed in reverse creation order
        // before Koin is stopped.
        started.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GlobalContext.stopKoin()
    }

    @Before
    fun setUp() {
        // Set before any activity starts, so every player the app creates is collected.
        ShadowMediaPlayer.setCreateListener { mp, _ -> players += mp }
        com.liulishuo.okdownload.OkDownloadProvider.context = app
        // Registers MediaStoreStandIn under MediaStore.AUTHORITY, so media store calls the app
        // makes reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        // On a device the public folders lie under the external storage root (FileProvider's external-path); Robolectric keeps them apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
    }

    /**
     * Each round sleeps 50 ms so background threads can post results, then runs them on the main
     * looper; twenty rounds make about one second.
     */
    private fun settle() = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Repeats settle, about one second a round, until done holds. It fails after 15 s with a
     * message naming what was awaited.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            settle()
        }
    }

    /** A finished download: its file, its done record and its media store entry, as the engine leaves them. */
    private fun downloaded(name: String): FileEntity {
        val dir = File(cfg.mDownloadDir).apply { mkdirs() }
        // Each file's content is its own name, so a byte comparison tells the files apart.
        File(dir, name).writeText(name)
        val entity = FileEntity(name, "http://127.0.0.1/$name", "", "https://videos.example/page", dir.path, name)
        entity.done = true
        kotlin.concurrent.thread { entity.uid = DownloadDao.getInstance(app).insert(entity) }.join()
        // Recorded under the canonical path, the same form the delete check later looks for.
        MediaStoreStandIn.entries += File(entity.entityPath()).canonicalPath
        return entity
    }

    /** Launcher → the browser screen's download button → the download manager. */
    private fun openDownloads(): Activity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val browser = Robolectric.buildActivity(DVDActivity::class.java, launch).setup().also { started += it }.get()
        settle()
        browser.findViewById<View>(R.id.e).performClick()
        settle()
        // next fails unless the click recorded the start of DownloadMgrActivity.
        return next(browser, DownloadMgrActivity::class.java)
    }

    /**
     * Takes and consumes the next recorded start, checks its class, sets up that activity from the
     * same intent, and keeps its controller for teardown.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().also { started += it }.get().also { settle() }
    }

    /**
     * Measured and laid out at 1080 by 8000, so the rows these tests create have view holders.
     */
    private fun list(activity: Activity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(DR.id.N)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return list
    }

    /**
     * Looked up again on each call, so the list reflects rows added or removed since the last
     * read.
     */
    private fun items(activity: Activity) = (list(activity).adapter as MultiTypeAdapter).items

    /**
     * find is tested against the adapter's items, so rows are matched by their data, not their
     * views.
     */
    private fun row(activity: Activity, find: (Any?) -> Boolean): View {
        val pos = items(activity).indexOfFirst(find)
        assertTrue("no such row in ${items(activity)}", pos >= 0)
        return list(activity).findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Download rows are matched by the record's filename, and music rows by the name of the File
     * they wrap.
     */
    private fun fileRow(activity: Activity, name: String) = row(activity) { it is FileEntity && it.filename == name }
    private fun musicRow(activity: Activity, name: String) = row(activity) { it is MusicViewBinder.FileItem && it.file.name == name }

    /** Taps the row's menu button, then the sheet entry with that label; returns the dialog shown last. */
    private fun menu(row: View, button: Int, label: String): AlertDialog {
        row.findViewById<View>(button).performClick()
        settle()
        val sheet = ShadowDialog.getLatestDialog() as AlertDialog
        val labels = (0 until sheet.listView.adapter.count).map { sheet.listView.adapter.getItem(it).toString() }
        // A label missing from the sheet fails here, with the labels the sheet had, instead of
        // clicking index -1.
        assertTrue("$label not in $labels", label in labels)
        sheet.listView.performItemClick(null, labels.indexOf(label), 0)
        settle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Presses the positive button and lets the resulting work settle.
     */
    private fun confirm(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /** The share sheet the action started: a chooser around ACTION_SEND of the file through the FileProvider. */
    private fun assertShared(from: Activity, file: File) {
        // Consumes the next recorded start, so a later share in the same test reads its own
        // chooser.
        val chooser = shadowOf(from).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("video.downloader.dvd.fileprovider", uri.authority)
        // Without this flag, the app receiving the Uri could not read it.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Opening the Uri through the app's content resolver and comparing bytes shows that the
        // provider maps it back to this very file. This relies on the external storage root set in
        // setUp.
        assertArrayEquals(file.readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
    }

    private fun records() = ArrayList<FileEntity>().also { kotlin.concurrent.thread { it += DownloadDao.getInstance(app).getAll() }.join() }

    @Test
    fun fileMenuSharesDeletesConvertsHidesAndRestores() {
        val shared = downloaded("shared.mp4")
        val gone = downloaded("gone.mp4")
        val clip = downloaded("clip.mp4")
        val manager = openDownloads()

        menu(fileRow(manager, "shared.mp4"), R.id.l, DisplayUtils.getResString(DR.string.z))
        assertShared(manager, File(shared.entityPath()))

        // Delete asks first; then the file, its record, its media store entry and its row are gone.
        val gonePath = File(gone.entityPath()).canonicalPath
        // The deletion may finish after settle returns, hence the wait below.
        confirm(menu(fileRow(manager, "gone.mp4"), R.id.l, DisplayUtils.getResString(DR.string.x)))
        // Both the file and its media store entry must go. The entry is checked by the canonical
        // path that downloaded recorded.
        waitFor("the deletion") { !File(gonePath).exists() && gonePath !in MediaStoreStandIn.entries }
        assertTrue(records().none { it.uid == gone.uid })
        // The row must also be gone from the adapter's items, not only from the database.
        assertFalse(items(manager).any { it is FileEntity && it.filename == "gone.mp4" })

        // Video to audio: only the first audio track's samples go into the music folder, then the music rows show it.
        val audio = "audio samples".toByteArray()
        // Tracks are registered for the clip's path in order: a video track, then two audio
        // tracks. The expected output is the first audio track's bytes alone, so copying the video
        // track or the 22050 Hz track would fail the check.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.entityPath()), MediaFormat.createVideoFormat("video/avc", 320, 240), "video frames".toByteArray())
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.entityPath()), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), audio)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.entityPath()), MediaFormat.createAudioFormat("audio/mp4a-latm", 22050, 1), "commentary".toByteArray())
        menu(fileRow(manager, "clip.mp4"), R.id.l, DisplayUtils.getResString(DR.string.w))
        // The output is expected in the music folder, named after the clip with an .acc extension.
        val music = File(cfg.getMusicDir(), "clip.acc")
        // The wait is on the adapter's items, not on the file, so it also covers the music rows
        // reloading.
        waitFor("the music row") { items(manager).any { it is MusicViewBinder.FileItem && it.file == music } }
        assertArrayEquals(audio, music.readBytes())

        // Hide moves the file into the private folder, where its row offers the way back.
        val hide = "${DisplayUtils.getResString(DR.string.B)} ${DisplayUtils.getResString(DR.string.r)}"
        menu(fileRow(manager, "clip.mp4"), R.id.l, hide)
        // Expected after hiding: the same filename inside privateDownloadDir.
        val hidden = File(cfg.privateDownloadDir(), "clip.mp4")
        // The row is identified by its entity's path, which now points into the private folder.
        waitFor("the hidden row") { items(manager).any { it is FileEntity && it.entityPath() == hidden.path } }
        assertFalse(File(clip.entityPath()).exists())
        // The restore label adds a fixed suffix after the two strings. fileRow finds the row by
        // name, which is now the hidden copy's row.
        menu(fileRow(manager, "clip.mp4"), R.id.l, "${DisplayUtils.getResString(DR.string.C)} ${DisplayUtils.getResString(DR.string.r)} To vdVideo")
        // The file counts as restored once a row's path is again the original location.
        waitFor("the restored row") { items(manager).any { it is FileEntity && it.entityPath() == clip.entityPath() } }
        assertTrue(File(clip.entityPath()).exists())
        assertFalse(hidden.exists())
    }

    @Test
    fun musicRowsShowPathShareDeleteAndPlay() {
        // The music folder is created before the three files are written to it.
        val dir = File(cfg.getMusicDir()).apply { mkdirs() }
        val song = File(dir, "song.mp3").apply { writeText("song") }
        File(dir, "tune.mp3").writeText("tune")
        val memo = File(dir, "memo.m4a").apply { writeText("memo") }
        // Media info is registered for song.mp3 alone, the file played at the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(song)), ShadowMediaPlayer.MediaInfo(5000, 0))
        val manager = openDownloads()

        // Music rows have their own menu button id, passed here in place of the download rows' id.
        val path = menu(musicRow(manager, "song.mp3"), DR.id.btn_menu, DisplayUtils.getResString(DR.string.y))
        // The path dialog must show the file's absolute path.
        assertEquals(song.absolutePath, path.findViewById<TextView>(android.R.id.message)!!.text.toString())
        path.dismiss()

        menu(musicRow(manager, "song.mp3"), DR.id.btn_menu, DisplayUtils.getResString(DR.string.z))
        assertShared(manager, song)

        // The file and its row are checked right after confirm, without waitFor.
        confirm(menu(musicRow(manager, "tune.mp3"), DR.id.btn_menu, DisplayUtils.getResString(DR.string.x)))
        assertFalse(File(dir, "tune.mp3").exists())
        assertFalse(items(manager).any { it is MusicViewBinder.FileItem && it.file.name == "tune.mp3" })

        // A file the player doesn't take opens in another app, through the FileProvider.
        musicRow(manager, "memo.m4a").performClick()
        settle()
        // Consumes the start the tap recorded. It must be a VIEW of memo.m4a through the
        // FileProvider, with read permission granted.
        val view = shadowOf(manager).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("video.downloader.dvd.fileprovider", view.data!!.authority)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(memo.readBytes(), app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes() })

        // A tap on the row plays the song in the app's player.
        musicRow(manager, "song.mp3").performClick()
        settle()
        // next fails unless the tap recorded VideoPlayActivity's start; the activity built here is
        // what creates the player.
        next(manager, VideoPlayActivity::class.java)
        waitFor("the song playing") { players.lastOrNull()?.isPlaying == true }
        // The newest player must be playing song.mp3's data source.
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(song)), shadowOf(players.last()).dataSource)
    }
}
