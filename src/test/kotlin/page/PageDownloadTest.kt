/*
 * Drives the app end to end against a local HTTP server. The launcher activity starts, a VIEW
 * intent opens a page, and a hand-fed parser answer offers two videos. Pressing the 720p button,
 * granting the permissions and confirming the dialog then starts a download. The server serves one
 * fixed byte array and honours Range and HEAD requests, so however the downloader splits its
 * requests, the saved file must equal that array. waitFor lets the main looper and the background
 * threads both move between checks.
 */
package page

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import app.config.AppPreferences
import app.navigation.HomePageHolder
import app.util.PermissionHelper
import com.lanmetec.downloader.R
import com.lanmetec.downloader.parser.JsInterface
import com.liulishuo.okdownload.OkDownloadProvider
import com.sun.net.httpserver.HttpServer
import dao.DownloadDao
import downloader.task.FileDownloadTaskMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import ui.result.ParserController
import app.exitdialog.DownloadTaskDialog
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.DVDParserView
import video.downloader.dvd.DownloadingActivity
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** From the start: a page's parser result offers its videos; the picked one downloads to the chosen name. */
@RunWith(RobolectricTestRunner::class)
class PageDownloadTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A fixed 48 KiB (49152 bytes) pattern; a piece written at the wrong offset changes the file,
     * so the final byte comparison catches it.
     */
    private val body = ByteArray(48 * 1024) { (it * 7 % 253).toByte() }
    /**
     * Port 0 lets the system pick a free port, read back in base; each test instance gets its own
     * server, stopped in stopKoin.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            ex.responseHeaders.add("Content-Type", "video/mp4")
            ex.responseHeaders.add("Accept-Ranges", "bytes")
            // A header "bytes=100-" splits into ["100", ""]: start is 100 and end falls back to
            // 49151, giving Content-Range "bytes 100-49151/49152", status 206 and 49052 bytes;
            // without Range the whole body goes out with 200.
            val from = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")
            val start = from?.get(0)?.toInt() ?: 0
            val end = from?.get(1)?.takeIf { it.isNotEmpty() }?.toInt() ?: (body.size - 1)
            if (from != null) ex.responseHeaders.add("Content-Range", "bytes $start-$end/${body.size}")
            val head = ex.requestMethod == "HEAD"
            // A length of -1 tells HttpServer there is no body, as HEAD needs; otherwise the exact
            // range length is declared.
            ex.sendResponseHeaders(if (from != null) 206 else 200, if (head) -1 else (end - start + 1).toLong())
            if (!head) ex.responseBody.write(body, start, end - start + 1)
            ex.close()
        }
        // A cached pool serves parallel connections together instead of one after another.
        executor = Executors.newCachedThreadPool()
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stopKoin() {
        server.stop(0)
        // Clears Koin's global context, so the next test's application starts with none.
        GlobalContext.stopKoin()
    }

    /**
     * Polls done for up to 20 seconds of real time, each round advancing the main looper by 100 ms
     * of virtual time and sleeping 20 ms so worker threads can run; on timeout the state text goes
     * into the failure message.
     */
    private fun waitFor(state: () -> String = { "" }, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out " + state(), System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test
    fun pageWithTwoVideosOffersBothAndThePickedOneArrivesUnderTheChosenName() {
        // Registers 65536 blocks, 32768 of them free and available, for filesDir, so free-space
        // queries there get these numbers.
        ShadowStatFs.registerStats(app.filesDir, 1 shl 16, 1 shl 15, 1 shl 15)
        // The system creates the manifest's OkDownload provider, which hands OkDownload the context.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java, "${'$'}{app.packageName}.com.liulishuo.okdownload")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(DVDActivity::class.java, launch).setup()
        val activity = controller.get()
        waitFor { HomePageHolder.homeFragment.isAdded }
        val dir = File(app.filesDir, "videos")
        // Downloads go under filesDir/videos, and the result is read from this same folder.
        AppPreferences.cfgApp.normalDirectory = dir.path

        val page = "https://videos.example/watch"
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(page)))
        val web = activity.getCurrentWebView()!!
        // Robolectric's WebView loads nothing, so the page finish is reported by hand.
        shadowOf(web).webViewClient.onPageFinished(web, page)
        // The finished page got the parser's bridge; the page's script answers through it.
        val bridge = shadowOf(web).getJavascriptInterface("AndroidWebView") as JsInterface
        // Each urls entry is [url, quality, format], and both point at the local server.
        bridge.onSucceed("""{"urls":[["$base/a.mp4","720p","mp4"],["$base/b.mp4","360p","mp4"]],"title":"Beach","image":""}""")
        val results = (activity.findViewById<DVDParserView>(video.downloader.dvd.R.id.j)).mContainResult!!
        // The strip: its close icon, then one button per video.
        waitFor { results.childCount == 3 }
        assertEquals(page, ParserController.getCurrentUrl())

        (1..2).map { results.getChildAt(it) as TextView }.single { it.text.startsWith("720P") }.performClick()
        // The dialog asks for the storage permissions first, and the user grants what it asks.
        waitFor { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // Compared as sets, so order and duplicates don't matter.
        assertEquals(PermissionHelper.permissions.toSet(), request.requestedPermissions.toSet())
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // An all-zero result array means every permission is granted, since PERMISSION_GRANTED is
        // 0.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        waitFor { DownloadTaskDialog.downloadTaskView.isAttachedToWindow }
        DownloadTaskDialog.downloadTaskView.findViewById<EditText>(R.id.C).setText("Sunset")
        DownloadTaskDialog.downloadTaskView.findViewById<TextView>(R.id.r).performClick()

        // The name joins the typed "Sunset", the picked quality "720p" and the format "mp4".
        val done = File(dir, "Sunset.vd.720p.mp4")
        // The state text lists the folder, both task lists and the confirm view's text, to show
        // where a timed-out download stopped.
        waitFor({ "${dir.list()?.toList()} ${FileDownloadTaskMgr.downloadingFiles} ${FileDownloadTaskMgr.downloadedFiles} ${(DownloadTaskDialog.downloadTaskView.findViewById<TextView>(R.id.r)).text}" }) {
            FileDownloadTaskMgr.downloadedFiles.any { it.filename == done.name } }
        // Equal bytes prove the pieces were fetched and joined in order.
        assertArrayEquals(body, done.readBytes())
        // The DAO call runs on the IO dispatcher; single() also checks that exactly one record was
        // stored.
        val record = runBlocking(Dispatchers.IO) { DownloadDao.getInstance(app).getAll() }.single()
        assertTrue(record.done)
        assertEquals("$base/a.mp4", record.url)
        assertEquals(page, record.website)
        // The on-done provider opened the downloading screen.
        assertEquals(DownloadingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
