/*
 * Runs the launched browser screen against a local HTTP server to check downloads end to end:
 * parse results through the page's script bridge, the download dialog, the downloading screen's
 * rows and the notification. openPage must run first, since it sets up disk space, permissions and
 * OkDownload's provider, starts DVDActivity, opens page and captures bridge. download then feeds a
 * parse result, picks the offered video and starts it named Sunset. arrived waits for the download
 * manager to list the finished file and compares its bytes with body. Every wait polls real time
 * and the main looper together, because the server and the downloader run on other threads.
 */
package page

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import app.delegate.entityPath
import app.navigation.HomePageHolder
import app.util.PermissionHelper
import app.exitdialog.DownloadTaskDialog
import base.ServiceBase
import com.lanmetec.downloader.R
import com.lanmetec.downloader.parser.JsInterface
import com.lanmetec.downloader.service.DownloadService
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownloadProvider
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import dao.DownloadDao
import downloader.task.FileDownloadTaskMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import ui.result.ReparseConfig
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.DVDParserView
import video.downloader.dvd.DownloadingActivity
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** From the start: a picked video's download, its row on the downloading screen, and the parser's other outcomes. */
@RunWith(RobolectricTestRunner::class)
class DownloadRowsTest {
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * 64 KiB of varying bytes, so a piece written at the wrong offset fails the byte comparison in
     * arrived.
     */
    private val body = ByteArray(64 * 1024) { (it * 13 % 251).toByte() }
    /**
     * Milliseconds slept after each 4 KiB piece, read from the server's threads; tests raise it so
     * a download keeps running long enough to act on it.
     */
    @Volatile private var delayMs = 0L
    /**
     * Content-Length sent to HEAD requests; it defaults to the body's 65536 bytes.
     */
    @Volatile private var headLength = body.size
    /**
     * Port 0 lets the system choose a free loopback port, which base reads back; /norange/ and
     * /gone/ take paths under them because the server picks the longest matching context.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { serve(it, ranges = true) }
        createContext("/norange/") { serve(it, ranges = false) }
        createContext("/gone/") { it.sendResponseHeaders(404, -1); it.close() }
        // A cached pool serves each request on its own thread, so a slowed response does not hold
        // up the next request.
        executor = Executors.newCachedThreadPool()
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val page = "https://videos.example/watch"
    private val started = ArrayList<ActivityController<*>>()
    private lateinit var browser: DVDActivity
    private lateinit var bridge: JsInterface

    @After
    fun stopKoin() {
        // Activities are destroyed newest first, then the server stops without waiting for open
        // exchanges, then Koin.
        started.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        server.stop(0)
        GlobalContext.stopKoin()
    }

    /** video/mp4, served in 4 KiB pieces [delayMs] apart; Range honoured only when [ranges]. */
    private fun serve(ex: HttpExchange, ranges: Boolean) {
        // A Range header such as bytes=4096-8191 splits into start and end; when ranges is false
        // the header is ignored, range is null and the whole body is sent.
        val range = ex.requestHeaders.getFirst("Range")?.takeIf { ranges }?.removePrefix("bytes=")?.split("-")
        val start = range?.get(0)?.toInt() ?: 0
        // An open-ended range such as bytes=4096- leaves end empty, so end becomes the last index,
        // 65535.
        val end = range?.get(1)?.takeIf { it.isNotEmpty() }?.toInt() ?: (body.size - 1)
        ex.responseHeaders.add("Content-Type", "video/mp4")
        if (ranges) ex.responseHeaders.add("Accept-Ranges", "bytes")
        // Added only for a honoured range, for example bytes 4096-65535/65536.
        if (range != null) ex.responseHeaders.add("Content-Range", "bytes $start-$end/${body.size}")
        // HEAD tells the length, as servers do: OkDownload asks it when Range is ignored.
        if (ex.requestMethod == "HEAD") {
            ex.responseHeaders.add("Content-Length", "$headLength")
            ex.sendResponseHeaders(200, -1)
        } else try {
            // 206 with the range's length when a range was honoured, otherwise 200 with all 65536
            // bytes.
            ex.sendResponseHeaders(if (range != null) 206 else 200, (end - start + 1).toLong())
            ex.responseBody.use { out ->
                for (at in start..end step 4096) {
                    out.write(body, at, minOf(4096, end - at + 1))
                    out.flush()
                    Thread.sleep(delayMs)
                }
            }
        } catch (e: IOException) {
            // the client stopped reading
        }
        ex.close()
    }

    /**
     * Polls done for up to 60 real seconds, advancing the main looper's clock 100 ms per round so
     * delayed tasks run; on timeout the message includes state().
     */
    private fun waitFor(state: () -> Any? = { "" }, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            assertTrue("timed out " + state(), System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * The parser view's result container; its child count grows as results are shown.
     */
    private val results get() = browser.findViewById<DVDParserView>(video.downloader.dvd.R.id.j).mContainResult!!

    /** The launcher's browser screen on [page], finished loading: its script answers through [bridge]. */
    private fun openPage() {
        // Gives the shadow file system free blocks for the files folder and the hidden folder, so
        // free-space checks find room.
        ShadowStatFs.registerStats(app.filesDir, 1 shl 16, 1 shl 15, 1 shl 15)
        ShadowStatFs.registerStats(AppPreferences.cfgApp.hiddenDirectory, 1 shl 16, 1 shl 15, 1 shl 15)
        shadowOf(app).grantPermissions(*PermissionHelper.permissions)
        // Registers OkDownload's provider under the package-qualified authority before the
        // activity starts.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java, "${app.packageName}.com.liulishuo.okdownload")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(DVDActivity::class.java, launch).setup().also { started += it }
        browser = controller.get()
        waitFor { HomePageHolder.homeFragment.isAdded }
        // Set after the home fragment is added, so finished downloads land in files/videos under
        // the app's files folder.
        AppPreferences.cfgApp.normalDirectory = File(app.filesDir, "videos").path
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(page)))
        val web = browser.getCurrentWebView()!!
        // onPageFinished is called by hand, and the interface registered as AndroidWebView is then
        // taken as bridge.
        shadowOf(web).webViewClient.onPageFinished(web, page)
        bridge = shadowOf(web).getJavascriptInterface("AndroidWebView") as JsInterface
    }

    /** The page offers one video at [url]; the user names it "Sunset" and starts it, [private] toggled or [threads] chosen first. */
    private fun download(url: String, private: Boolean = false, threads: Int = 0) {
        // One 720p mp4 url is offered; its result is expected to appear as the container's second
        // child, which is clicked.
        bridge.onSucceed("""{"urls":[["$url","720p","mp4"]],"title":"Beach","image":""}""")
        waitFor { results.childCount == 2 }
        results.getChildAt(1).performClick()
        val dialog = DownloadTaskDialog.downloadTaskView
        waitFor { dialog.isAttachedToWindow }
        if (private) dialog.findViewById<View>(R.id.K).performClick()
        if (threads > 0) dialog.findViewById<ViewGroup>(R.id.w).getChildAt(threads).performClick()
        dialog.findViewById<EditText>(R.id.C).setText("Sunset")
        // The name is typed last, after any toggle or thread choice, and the final click starts
        // the download.
        dialog.findViewById<TextView>(R.id.r).performClick()
    }

    /**
     * The finished file is expected in the normal folder, with the typed name followed by the name
     * parts and extension shown here.
     */
    private val finished get() = File(AppPreferences.cfgApp.normalDirectory, "Sunset.vd.720p.mp4")

    private fun arrived(file: File = finished) {
        // Waits until a downloaded entry's entityPath equals file's path, then compares every byte
        // with body.
        waitFor({ FileDownloadTaskMgr.downloadedFiles }) { FileDownloadTaskMgr.downloadedFiles.any { it.entityPath() == file.path } }
        assertArrayEquals(body, file.readBytes())
    }

    /** The downloading screen that the dialog's start opened. */
    private fun downloadingScreen(): Activity {
        // The dialog's start is expected to launch DownloadingActivity; its intent is consumed and
        // built into a real activity so its rows can be read.
        waitFor { shadowOf(browser).peekNextStartedActivity() != null }
        val intent = shadowOf(browser).nextStartedActivity
        assertEquals(DownloadingActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(DownloadingActivity::class.java, intent).setup().also { started += it }.get()
    }

    /** The screen's list, laid out so its rows are bound; the task's row, if listed. */
    private fun taskRow(screen: Activity): View? {
        val list = screen.findViewById<RecyclerView>(R.id.N)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Picks the first DownloadTask item whose url belongs to this test's server.
        val pos = (list.adapter as MultiTypeAdapter).items.indexOfFirst { it is DownloadTask && it.url.startsWith(base) }
        // null when the task is not listed or its row has no bound holder.
        return if (pos < 0) null else list.findViewHolderForAdapterPosition(pos)?.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** This test's download records (the database outlives a test, as the app's singletons do). */
    private fun records() = runBlocking(Dispatchers.IO) { DownloadDao.getInstance(app).getAll() }.filter { it.url.startsWith(base) }

    @Test
    fun thePrivateToggleSavesTheVideoInThePrivateFolder() {
        openPage()
        download("$base/v.mp4", private = true)
        assertEquals(AppPreferences.cfgApp.hiddenDirectory, DownloadTaskDialog.downloadTaskView.findViewById<TextView>(R.id.B).text.toString())
        // The file is expected under the same name in the hidden folder, and nothing in the normal
        // folder.
        arrived(File(AppPreferences.cfgApp.hiddenDirectory, finished.name))
        assertFalse(finished.exists())
    }

    @Test
    fun whileItRunsTheRowShowsProgressAndTheNotificationShowsPauseThenResumeFinishesIt() {
        // At one second per 4 KiB piece the 64 KiB body takes about 16 seconds, long enough to
        // read progress and pause.
        delayMs = 1000
        openPage()
        download("$base/v.mp4")
        // The system starts the service that the start asked for: it shows the running download.
        waitFor { shadowOf(app).peekNextStartedService() != null }
        // The service is built from the intent the start queued and given start id 1, so the
        // notification it posts can be read.
        val service = Robolectric.buildService(DownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(ServiceBase.NOTIFICATION_ID)
        assertEquals("1 running", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val screen = downloadingScreen()
        // Waits until the progress text shows an amount starting with a nonzero digit, out of 64.0
        // KiB.
        waitFor({ taskRow(screen)?.text(R.id.progress) }) { taskRow(screen)?.text(R.id.progress)?.matches(Regex("[1-9].*/64.0 KiB")) == true }
        assertEquals("Sunset", taskRow(screen)!!.text(R.id.title))
        taskRow(screen)!!.findViewById<View>(R.id.btn_pause).performClick()
        waitFor({ taskRow(screen)?.text(R.id.status) }) { taskRow(screen)?.text(R.id.status) == "Paused" }

        delayMs = 0
        val pause = taskRow(screen)!!.findViewById<View>(R.id.btn_pause)
        // With delayMs back at 0, the same view is clicked once it is enabled again, and the rest
        // of the file arrives at once.
        waitFor { pause.isEnabled }
        pause.performClick()
        arrived()
        service.destroy()
    }

    @Test
    fun deleteFromTheRowRemovesFileRecordAndRow() {
        delayMs = 1000
        openPage()
        download("$base/v.mp4")
        val screen = downloadingScreen()
        // This server's in-progress entry gives the partial file's path; single fails unless
        // exactly one such entry exists.
        val part = File(FileDownloadTaskMgr.downloadingFiles.single { it.url.startsWith(base) }.entityPath())
        waitFor { part.length() > 0 && taskRow(screen) != null }
        taskRow(screen)!!.findViewById<View>(R.id.btn_delete).performClick()
        // The wait ends only when the row, the partial file and this server's records are all
        // gone.
        waitFor({ "${part.exists()} ${records()}" }) { taskRow(screen) == null && !part.exists() && records().isEmpty() }
        assertTrue(FileDownloadTaskMgr.downloadingFiles.none { it.url.startsWith(base) })
    }

    @Test
    fun a404FailsTheRowThenTheReparsedPagesFreshUrlFinishesIt() {
        openPage()
        download("$base/gone/v.mp4")
        val screen = downloadingScreen()
        // Three seconds after the error, the row shows it and the page is parsed again.
        waitFor({ taskRow(screen)?.text(R.id.status) }) { taskRow(screen)?.text(R.id.status) == "Error:404, retries:1" }
        // This parse answers the re-parse, so the download finishes from fresh.mp4 and its
        // record's url is replaced.
        bridge.onSucceed("""{"urls":[["$base/fresh.mp4","720p","mp4"]],"title":"Beach","image":""}""")
        arrived()
        assertEquals("$base/fresh.mp4", records().single().url)
        // Only that parse answered the re-parse: a later one leaves the download alone.
        bridge.onSucceed("""{"urls":[["$base/other.mp4","720p","mp4"]],"title":"Beach","image":""}""")
        // Four children mean the later parse was shown as an ordinary result in the container.
        waitFor { results.childCount == 4 }
        assertEquals("$base/fresh.mp4", FileDownloadTaskMgr.downloadedFiles.single { it.url.startsWith(base) }.url)
    }

    @Test
    fun withTheReparseLabelOnTheRowReparsesAgainAfterAFailedReparse() {
        openPage()
        // reparse_label is put into the app's JSON config after the page opens and before the
        // download starts.
        AppPreferences.cfgApp.getAppJson().put("reparse_label", true)
        download("$base/gone/v.mp4")
        val screen = downloadingScreen()
        waitFor({ taskRow(screen)?.text(R.id.status) }) { taskRow(screen)?.text(R.id.status) == "Error:404, retries:1" }
        // The page answers the automatic re-parse with an error: that re-parse is over.
        bridge.onError("no video")
        shadowOf(Looper.getMainLooper()).idle()
        // After idling, no re-parse is in progress, and the row's re-parse label is expected to be
        // visible.
        assertFalse(ReparseConfig.isReparsing())
        val label = taskRow(screen)!!.findViewById<TextView>(R.id.txt_reparse)
        assertEquals(View.VISIBLE, label.visibility)
        label.performClick()
        // Clicking the label starts another re-parse, which this success answers.
        bridge.onSucceed("""{"urls":[["$base/fresh.mp4","720p","mp4"]],"title":"Beach","image":""}""")
        arrived()
    }

    @Test
    fun aServerWithoutRangeSupportStillDeliversTheWholeFile() {
        openPage()
        // Three threads chosen, but the server sends the whole file whatever range is asked: one connection fetches it.
        download("$base/norange/v.mp4", threads = 3)
        arrived()
    }

    @Test
    fun aFailedParseIsMarkedAnEmptyOneOffersNothingAndSniffedMediaIsOffered() {
        openPage()
        val status = browser.findViewById<DVDParserView>(video.downloader.dvd.R.id.j).mParserStatus!!
        bridge.onError("no video")
        // A failed parse gives the status view the background built from drawable b; an empty
        // success later replaces it and shows no result.
        waitFor { status.background?.let { shadowOf(it).createdFromResId } == R.drawable.b }

        bridge.onSucceed("""{"urls":[],"title":"Beach","image":""}""")
        waitFor { status.background?.let { shadowOf(it).createdFromResId } != R.drawable.b }
        assertEquals(0, results.childCount)

        // The page then plays a stream: the web client hands the request to the sniffer, which checks it with HEAD.
        headLength = 3 shl 20
        val web = browser.getCurrentWebView()!!
        shadowOf(web).webViewClient.onLoadResource(web, "$base/stream.mp4")
        waitFor { results.childCount == 2 }
        // The offered result's text is expected to contain MP4, and that text serves as the
        // assertion message.
        assertTrue((results.getChildAt(1) as TextView).text.toString(), (results.getChildAt(1) as TextView).text.contains("MP4"))
    }
}
