/*
 * Feeds file paths and MIME types to the system media scanner. scanFiles queues them and connects.
 * The connection callback submits each queued pair and empties the queue. Completion callbacks are
 * counted until they match the submitted total, which disconnects and resets both counters.
 */
package app.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri

/**
 *  手动刷新系统媒体库
 */
class MediaScanner(context: Context) : MediaScannerConnection.MediaScannerConnectionClient {
    var log = TagLogger("MediaScanner")
    private var scannedCount = 0
    private var scanningCount = 0
    private val connection: MediaScannerConnection
    private val pendingFiles: MutableList<String> = ArrayList()

    private val pendingMimeTypes: MutableList<String?> = ArrayList()

    var onComplete: () -> Unit = {}

    init {
        connection = MediaScannerConnection(context.applicationContext, this)
    }

    fun scanFile(file: String, mimeType: String?) {
        scanFiles(listOf(file), listOf(mimeType))
    }

    fun scanFiles(files: List<String>, mimeTypes: List<String?>) {
        // Paths and MIME types pair by index, so lists of unequal length are rejected before
        // anything is queued.
        if (files.size != mimeTypes.size) {
            throw IllegalArgumentException("size must equal")
        }

        pendingFiles.addAll(files)
        pendingMimeTypes.addAll(mimeTypes)

        connection.connect()
    }

    override fun onMediaScannerConnected() {
        // The total is added to rather than reset, so a batch submitted before earlier scans
        // finish shares the same disconnect point.
        scanningCount += pendingFiles.size
        for ((i, file) in pendingFiles.withIndex()) {
            connection.scanFile(file, pendingMimeTypes[i])
            log.logInfo { "onScanCompleted $file" }
        }
        // clean up
        pendingFiles.clear()
        pendingMimeTypes.clear()
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        scannedCount++

        if (scannedCount == scanningCount) {
            connection.disconnect()
            scannedCount = 0
            scanningCount = 0
        }
        // Called for every completed file, not only when the whole batch finishes.
        onComplete()
        log.logInfo { "onScanCompleted $path" }
    }
}
