/*
 * Checks that videos listed in the media store appear in the download manager grouped by folder,
 * and that one of them plays. FakeMediaStore answers the app's media store queries from an
 * in-memory SQLite table, filled through the content resolver before the app starts. The single
 * test inserts four videos in one folder and opens the download manager from the launcher. It
 * checks the folder row's title and that a file row is absent until the folder is tapped, then
 * plays the third video and checks the player's data source.
 */
package files

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.room.FileEntity
import entity.DirectoryEntity
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

/** The device's media store as the app queries it: the rows a test inserts, answered with SQL. */
class FakeMediaStore : ContentProvider() {
    /**
     * Created in memory on first use. The table has only the three columns the test inserts, so a
     * query naming any other column fails in SQLite.
     */
    private val db by lazy { SQLiteDatabase.create(null).apply { execSQL("CREATE TABLE files (_data TEXT, duration INTEGER, date_added INTEGER)") } }
    override fun onCreate() = true
    /**
     * Passes projection, selection, arguments and sort order straight to SQLite and ignores the
     * Uri, so every media store Uri reads the same table.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        db.query("files", projection, selection, args, null, null, sort)
    /**
     * Returns the given Uri with the new row id appended.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("files", null, values))
    override fun getType(uri: Uri): String? = null
    /**
     * Deletes and updates change nothing and report zero rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The device's videos, grouped by folder below the download manager's lists, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class LocalVideosTest {
    private val started = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun stopKoin() {
        // Still-alive activities are closed newest first, then Koin is stopped for the next test's
        // fresh start.
        started.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GlobalContext.stopKoin()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun settle() = repeat(20) {
        Thread.sleep(50)
        // idleFor advances the looper's clock by 50 ms each round, one second in all, so runnables
        // posted with a delay become due. idle alone runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)) // the list's delayed loads run on the clock
    }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Consumes the recorded start, checks its class, and sets up the activity from that
        // intent.
        return Robolectric.buildActivity(cls, intent).setup().also { started += it }.get().also { settle() }
    }

    /**
     * Lays the list out at 1080 by 8000 before asking for a view holder, since rows that are not
     * laid out have none.
     */
    private fun rowOf(activity: Activity, item: (Any?) -> Boolean): View {
        val list = activity.findViewById<RecyclerView>(com.lanmetec.downloader.R.id.N)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        val pos = (list.adapter as MultiTypeAdapter).items.indexOfFirst(item)
        assertTrue("no such row in ${(list.adapter as MultiTypeAdapter).items}", pos >= 0)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    @Test
    fun aFolderOfTheDevicesVideosOpensAndPlaysOneOfThem() {
        // The player list is local; the listener is set before the app starts, so no player is
        // missed.
        val players = ArrayList<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { mp, _ -> players += mp }
        com.liulishuo.okdownload.OkDownloadProvider.context = app
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        // Four videos in one camera folder, as the media scanner lists them.
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Trip").apply { mkdirs() }
        // trip1 to trip4 get DATE_ADDED 1 to 4 and a 5000 ms duration. Each file exists on disk
        // before its row is inserted.
        val videos = (1..4).map { i ->
            File(folder, "trip$i.mp4").apply { writeBytes(ByteArray(64)) }.also {
                app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                    put(MediaStore.MediaColumns.DATA, it.path); put(MediaStore.Video.Media.DURATION, 5000L); put(MediaStore.MediaColumns.DATE_ADDED, i)
                })
            }
        }
        // Media info is registered only for videos[2], which is trip3.mp4, the file the test
        // plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(videos[2])), ShadowMediaPlayer.MediaInfo(5000, 0))

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val browser = Robolectric.buildActivity(DVDActivity::class.java, launch).setup().also { started += it }.get()
        settle()
        browser.findViewById<View>(R.id.e).performClick()
        settle()
        if (shadowOf(browser).peekNextStartedActivity() == null) { // an interstitial came first: the user closes it
            val content = browser.findViewById<ViewGroup>(android.R.id.content)
            content.getChildAt(content.childCount - 1).performClick()
            settle()
        }
        val manager = next(browser, DownloadMgrActivity::class.java)
        // A further settle gives the list's delayed loads time to run after the screen is set up.
        settle()

        // The folder row, collapsed (more than three videos), then opened.
        val trip = { it: Any? -> it is DirectoryEntity && it.path == folder.path }
        val row = rowOf(manager, trip)
        // The title is the folder name followed by its video count, 4 here.
        assertEquals("Trip (4)", row.findViewById<android.widget.TextView>(com.lanmetec.downloader.R.id.title).text.toString())
        val trip3 = { it: Any? -> it is FileEntity && it.filename == "trip3.mp4" }
        // Checked on the adapter's items before the tap: trip3.mp4 must not have a row yet.
        assertTrue((manager.findViewById<RecyclerView>(com.lanmetec.downloader.R.id.N).adapter as MultiTypeAdapter).items.none(trip3))
        // The folder's files are expected among the items only after this tap and the settle that
        // follows.
        row.performClick()
        settle()
        rowOf(manager, trip3).performClick()
        settle()
        next(manager, VideoPlayActivity::class.java)
        // Allows 5 s for the player to start, polling in rounds of about one second.
        val deadline = System.currentTimeMillis() + 5000
        while (players.lastOrNull()?.isPlaying != true && System.currentTimeMillis() < deadline) settle()
        // videos[2] is trip3.mp4, the file whose row was tapped.
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(videos[2])), shadowOf(players.last()).dataSource)
        assertTrue(players.last().isPlaying)
    }
}
