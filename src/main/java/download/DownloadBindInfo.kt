/*
 * Tracks the display state of one okdownload DownloadTask: status, breakpoint info, progress text,
 * paused flag and per-block percentages. refresh() reads status and breakpoint info from
 * StatusUtil and derives downloadedBytes and progressText from them. getStatusDrawable() calls
 * refresh() before choosing an icon. updateProgressBar() copies per-block percentages into a
 * MulitProgressBar, and creates breakpoint info once if none is held. The refreshing flag is
 * shared state: while it is set, refresh() returns at once and updateProgressBar() does nothing.
 * setPaused() changes the entity in memory and then saves it on a coroutine.
 */
package download

import app.delegate.removeBreakPoint
import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.downloader.ui.MulitProgressBar
import downloader.task.DownloadEventListener
import downloader.task.FileDownloadTaskMgr
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.StatusUtil.Status as DownloadStatus
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadBindInfo(val task: DownloadTask) {
    var finished = false
    var entity: FileEntity? = null
    var retryCount: Int = 0
    var downloadedBytes: Long = 0
    @JvmField
    var breakPointInfo: BreakpointInfo? = null
    /**
     * Set to true on the first updateProgressBar call whichever branch runs, so creating
     * breakpoint info is attempted at most once per instance.
     */
    var breakInfoTried = false;
    var refreshing = false
    /**
     * Keyed by block index; updateProgressBar uses the larger of this value and the block's
     * current offset, so a stored value acts as a floor for the shown percentage.
     */
    var blockPercentInTime = HashMap<Int, Long>()

    /**
     * isRetryLimitReached turns true once retryCount reaches 8.
     */
    val maxRetry = 8

    /**
     * Only queries StatusUtil and leaves the field unchanged; refresh() is what stores the result.
     */
    fun getBreakPointInfo(): BreakpointInfo? {
        return StatusUtil.getCurrentInfo(task)
    }

    var progressText = "-/-"
    var totalLength = -1L
    var status: DownloadStatus = DownloadStatus.UNKNOWN
    var displayText = ""
    /**
     * Calls refresh() first so that status is current. finished outranks every status, and any
     * status not listed below, such as COMPLETED, falls through to the last drawable.
     */
    fun getStatusDrawable(): Int {
        refresh()

        return if (finished) {
            R.drawable.s
        } else if (status == DownloadStatus.IDLE) {
            R.drawable.t
        } else if (status == DownloadStatus.PENDING) {
            R.drawable.r
        } else if (status == DownloadStatus.RUNNING) {
            R.drawable.q
        } else if (status == DownloadStatus.UNKNOWN) {
            R.drawable.i
        } else {
            R.drawable.n
        }
    }

    fun updateProgressBar(bar: MulitProgressBar?) {
        if (this.refreshing) {
            return
        }
        // extraInfo only feeds the debug log below and does not change behaviour.
        var extraInfo = "breakInfo exist "
        // Creation runs only while no info exists and none has been tried, so it is tried once; a
        // null result or an exception cancels the task.
        if (breakPointInfo == null && !breakInfoTried) {
            extraInfo = "breakInfo no exist android create new"
            breakInfoTried = true
            try {
                task.removeBreakPoint()
                val created = OkDownload.with().breakpointStore().createAndInsert(task)
                breakPointInfo = created
                if (created == null) {
                    extraInfo = "breakInfo no exist , exec cancel"
                    task.cancel()
                } else {
                    extraInfo = "breakInfo no exist but create succeed ${created.getFilename()} ${created.getTotalLength()}"
                }
            } catch (e: Exception) {
                extraInfo = "breakInfo create fail , exec cancel"
                task.cancel()
            }
        } else {
            breakInfoTried = true
        }
        DownloadEventListener.logger.debug {
            "updateWhenCompelete|DownloadBindInfo $extraInfo"
        }

        // When no info is held, the bar is not touched at all. A null block is skipped, so its
        // earlier entry in the bar stays as it was.
        breakPointInfo?.apply {
            for (blockIndex in 0 until getBlockCount()) {
                val block = getBlock(blockIndex) ?: continue
                val percent = if (block.getContentLength() > 0) {
                    val current = block.getCurrentOffset()
                    val inTime = blockPercentInTime.get(blockIndex) ?: 0
                    // Example: current offset 300, stored offset 500 and content length 1000 give
                    // max 500 × 100 / 1000 = 50 percent.
                    val percent = kotlin.math.max(current, inTime) * 100 / block.getContentLength()
                    percent.toInt()
                } else 0
                bar?.mBlockPercent?.put(blockIndex, percent)
            }
            // The block count is set after the percentages are filled, so invalidate() redraws
            // with every entry present.
            bar?.apply {
                this.mBlockCount = getBlockCount()
                invalidate()
            }
        }
    }

    fun isPaused(): Boolean {
        // Returns false when no entity is attached.
        return entity?.pause ?: false
    }

    fun refresh(): DownloadBindInfo {
        if (refreshing) {
            DownloadEventListener.logger.debug {
                "refreshing , so return"
            }
            return this
        }
        try {
            refreshing = true
            DownloadEventListener.logger.debug {
                "refreshing getStatus"
            }
            this.status = StatusUtil.getStatus(task)
            DownloadEventListener.logger.debug {
                "refreshing getStatus end"
            }
            DownloadEventListener.logger.debug {
                "refreshing getBreakPointInfo"
            }
            this.breakPointInfo = getBreakPointInfo()
            DownloadEventListener.logger.debug {
                "refreshing getBreakPointInfoEnd"
            }
            // When the info is null, downloadedBytes and progressText keep their earlier values.
            // Sizes are formatted with 1024-based units because si is false.
            this.breakPointInfo?.apply {
                this@DownloadBindInfo.downloadedBytes = getTotalOffset()
                if (this.getTotalLength() > 0) {
                    progressText = "${Util.humanReadableBytes(this.getTotalOffset(), false)}/${Util.humanReadableBytes(this.getTotalLength(), false)}"
                } else {
                    progressText = "-/-"
                }

            }
            // The flag is cleared on both the success path and the failure path, so one exception
            // does not block later refreshes.
            refreshing = false
        } catch (e: Exception) {
            DownloadEventListener.logger.error {
                "refreshing fail " + e.message
            }
            refreshing = false
        }
        DownloadEventListener.logger.debug {
            "refreshing done"
        }
        return this
    }

    fun isRetryLimitReached(): Boolean {
        return retryCount >= maxRetry
    }

    /**
     * The in-memory flag changes at once, but saving runs on GlobalScope, so this returns before
     * the update finishes. A null entity makes both steps do nothing.
     */
    fun setPaused(boolean: Boolean) {
        entity?.pause = boolean
        GlobalScope.launch {
            this@DownloadBindInfo.entity?.apply { FileDownloadTaskMgr.updateFile(this) }
        }
    }
}
