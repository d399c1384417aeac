/*
 * Tests the download engine the way the download dialog drives it, against a local JDK HttpServer
 * that serves a 64 KiB body with Range support and a path that answers 404. Each test adds an
 * entity with FileDownloadTaskMgr.add and turns it into a task. It then clears the task's
 * breakpoint, starts it, and steps the main looper with waitFor until the task record reaches the
 * state under test. Server threads and the test thread share chunkDelayMs and the list of Range
 * headers seen. Every added entity goes into added, so tearDown can cancel and delete it before
 * the server stops.
 */
package download

import org.koin.core.context.GlobalContext
import android.os.Looper
import app.config.AppPreferences
import app.delegate.delete
import app.delegate.removeBreakPoint
import app.delegate.startTask
import app.delegate.taskRecord
import app.delegate.toTask
import app.exitdialog.DownloadTaskDialog
import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import com.liulishuo.okdownload.OkDownloadProvider
import com.liulishuo.okdownload.StatusUtil
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import dao.DownloadDao
import downloader.task.FileDownloadTaskMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The download engine as the download dialog drives it (FileDownloadTaskMgr.add, then
 * toTask/removeBreakPoint/startTask), against an HTTP server on 127.0.0.1: pause/resume, delete and
 * the error branches. A whole download from the dialog is PageDownloadTest's and DownloadRowsTest's.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadEngineTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * 65536 bytes in a varying pattern, so a file put together from two runs can be compared byte
     * for byte.
     */
    private val body = ByteArray(64 * 1024) { (it * 31 % 251).toByte() }
    /**
     * Synchronized because server threads add to it while the test thread reads it.
     */
    private val ranges = Collections.synchronizedList(ArrayList<String>())
    private val added = ArrayList<FileEntity>()
    /**
     * Volatile so server threads see the test's changes while a response is being written.
     */
    @Volatile private var chunkDelayMs = 0L
    private lateinit var server: HttpServer
    private lateinit var base: String
    private lateinit var dir: File

    @Before
    fun setUp() {
        // Preferences are set up first, before any download code reads them.
        AppPreferences.init(app)
        // The app's manifest declares OkDownloadProvider, which hands OkDownload this context.
        OkDownloadProvider.context = app
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/video.mp4") { serve(it) }
        server.createContext("/missing.mp4") { it.sendResponseHeaders(404, -1); it.close() }
        // A cached pool lets a new request be served while an earlier response is still being
        // written.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        dir = File(app.filesDir, "vdVideo")
        // Robolectric's disks report no free space; OkDownload checks it before writing.
        ShadowStatFs.registerStats(app.filesDir, 1 shl 16, 1 shl 15, 1 shl 15)
    }

    @After
    fun tearDown() {
        // left counts the delete callbacks still due, and waitFor blocks until every entity's
        // delete has reported.
        var left = added.size
        added.forEach { it.toTask().cancel(); it.delete { left-- } }
        waitFor { left == 0 }
        server.stop(0)
    }

    /** video/mp4 with Range support; chunkDelayMs slows it down. */
    private fun serve(ex: HttpExchange) {
        var start = 0
        var end = body.size - 1
        ex.responseHeaders.add("Content-Type", "video/mp4")
        ex.responseHeaders.add("Accept-Ranges", "bytes")
        val range = ex.requestHeaders.getFirst("Range")
        if (range != null) {
            ranges.add(range)
            // For example, "bytes=32768-" gives start 32768 and, with no end given, end 65535. The
            // reply is then 206 with Content-Range bytes 32768-65535/65536 and a 32768-byte body.
            // Without a Range header the whole body goes out with 200.
            val (from, to) = range.removePrefix("bytes=").split("-")
            start = from.toInt()
            if (to.isNotEmpty()) end = to.toInt()
            ex.responseHeaders.add("Content-Range", "bytes $start-$end/${body.size}")
            ex.sendResponseHeaders(206, (end - start + 1).toLong())
        } else {
            ex.sendResponseHeaders(200, body.size.toLong())
        }
        try {
            ex.responseBody.use { out ->
                var at = start
                while (at <= end) {
                    // Writes 4096-byte chunks, 16 for the whole body, and flushes each so the
                    // client sees progress. With a 100 ms delay a full body takes about 1.6 s.
                    val n = minOf(4096, end - at + 1)
                    out.write(body, at, n)
                    out.flush()
                    at += n
                    if (chunkDelayMs > 0) Thread.sleep(chunkDelayMs)
                }
            }
        } catch (e: IOException) {
            // the client stopped reading (a pause)
        }
        ex.close()
    }

    /**
     * Runs the main looper until [done], moving Robolectric's clock along: OkDownload times its
     * progress callbacks and file syncs by SystemClock.
     */
    private fun waitFor(done: () -> Boolean) {
        // The 90 s limit is real time. Each round advances the looper clock by 100 ms and sleeps
        // 20 ms so download threads can run.
        val end = System.currentTimeMillis() + 90_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private fun add(url: String, filename: String, title: String = filename): FileEntity {
        val entity = FileEntity(title, url, "", "https://videos.example/page", dir.path, filename)
        var result: Boolean? = null
        // The callback's first argument says whether the add succeeded, and waitFor runs the
        // looper until it arrives.
        FileDownloadTaskMgr.add(entity) { ok, _ -> result = ok }
        waitFor { result != null }
        assertTrue(result!!)
        added.add(entity)
        return entity
    }

    private fun stored(entity: FileEntity) =
        runBlocking(Dispatchers.IO) { DownloadDao.getInstance(app).getAll() }.single { it.uid == entity.uid }

    @Test
    fun pausedDownloadResumesFromItsBreakpoint() {
        // The delay keeps the download running long enough to pause it partway.
        chunkDelayMs = 100
        val entity = add("$base/video.mp4", "paused.mp4", "Paused clip")
        // Clearing the breakpoint first makes the run start from byte 0.
        val task = entity.toTask().apply { removeBreakPoint() }
        task.startTask("dlg_new_task", forceStart = true)
        val record = task.taskRecord()
        // Waits until the first block's progress is above zero, which shows that bytes have
        // arrived.
        waitFor { (record.blockPercentInTime[0] ?: 0) > 0 }
        assertEquals(StatusUtil.Status.RUNNING, record.refresh().status)
        assertEquals(R.drawable.q, record.getStatusDrawable())

        // The row's pause button marks the record paused and stops the task.
        record.setPaused(true)
        task.cancel()
        waitFor { record.displayText == "Paused" }
        assertEquals(StatusUtil.Status.IDLE, record.refresh().status)
        assertEquals(R.drawable.t, record.getStatusDrawable())
        // Some but not all bytes were written, and the total shown is the 65536-byte body as 64.0
        // KiB.
        assertTrue(record.downloadedBytes in 1 until body.size)
        assertTrue(record.progressText, record.progressText.endsWith("/64.0 KiB"))
        // The paused flag must also reach the database row.
        waitFor { stored(entity).pause }

        chunkDelayMs = 0
        record.setPaused(false)
        // Restarted without the delay and under the list's tag, the task continues from the stored
        // breakpoint.
        task.startTask("downloading_list")
        // The finished file takes its name from the entity's title plus .vd.mp4, not from the
        // filename given to add.
        val finalFile = File(dir, "Paused clip.vd.mp4")
        waitFor { FileDownloadTaskMgr.downloadedFiles.any { it.filename == finalFile.name } }
        assertArrayEquals(body, finalFile.readBytes())
        // The second run asked only for the bytes it lacked.
        assertTrue(ranges.toString(), ranges.any { it.matches(Regex("bytes=[1-9][0-9]*-.*")) })
    }

    @Test
    fun deletingARunningDownloadRemovesFileRecordAndBreakpoint() {
        chunkDelayMs = 100
        val entity = add("$base/video.mp4", "deleted.mp4")
        val task = entity.toTask().apply { removeBreakPoint() }
        task.startTask("dlg_new_task", forceStart = true)
        val record = task.taskRecord()
        waitFor { (record.blockPercentInTime[0] ?: 0) > 0 }

        // The row's delete button: pause, stop, then delete.
        record.setPaused(true)
        task.cancel()
        var deleted = false
        entity.delete { deleted = true }
        // Waits for delete's callback and for the file to be gone; the task then has no current
        // info.
        waitFor { deleted && !File(dir, "deleted.mp4").exists() }
        assertFalse(FileDownloadTaskMgr.downloadingFiles.any { it.filename == "deleted.mp4" })
        assertTrue(runBlocking(Dispatchers.IO) { DownloadDao.getInstance(app).getAll() }.none { it.uid == entity.uid })
        assertEquals(null, StatusUtil.getCurrentInfo(task))
    }

    @Test
    fun httpErrorMarksTheDownloadFailedAndPaused() {
        // The 404 carries no body; the test expects one attempt, with the record finished and
        // paused.
        val entity = add("$base/missing.mp4", "missing.mp4")
        val task = entity.toTask().apply { removeBreakPoint() }
        task.startTask("dlg_new_task", forceStart = true)
        val record = task.taskRecord()
        waitFor { record.finished }
        assertTrue(record.isPaused())
        assertEquals(1, record.retryCount)
        assertEquals(R.drawable.s, record.getStatusDrawable())
        waitFor { stored(entity).pause }
    }

    @Test
    fun otherErrorsRetryAfterThreeSecondsUpToTheLimit() {
        // Binds a free port and closes it at once, so connecting to it is refused.
        val closedPort = ServerSocket(0).run { localPort.also { close() } }
        val entity = add("http://127.0.0.1:$closedPort/video.mp4", "refused.mp4")
        val task = entity.toTask().apply { removeBreakPoint() }
        task.startTask("dlg_new_task", forceStart = true)
        val record = task.taskRecord()
        // A refused connection counts as a retry and leaves the record unpaused.
        waitFor { record.retryCount == 1 }
        assertEquals("Retrying, error 0, retries:1", record.displayText)
        assertFalse(record.isPaused())

        // Failures that deliver no bytes add up; at the limit the next one ends the download.
        record.retryCount = record.maxRetry
        // With the count set to maxRetry, the next failure is the last one; the record then
        // finishes with the count unchanged.
        waitFor { record.finished }
        assertEquals("Retry limit reached : 8", record.displayText)
        assertEquals(record.maxRetry, record.retryCount)
    }
}
