/*
 * Looks favicons up in IconStore by host and stores new ones there, both on the disk scheduler; a
 * miss yields a drawn letter icon, which is never stored.
 */
package favicon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import icons.IconStore
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Provider
import logging.AppLogger
import threading.TaskScheduler

/**
 * Favicons by host: the one a page showed, or else a letter icon made from the title.
 */
class FaviconLoader(private val iconStore: IconStore, private val diskScheduler: TaskScheduler, private val logger: AppLogger) {

    /**
     * Runs on subscription; a missing icon never errors, it falls back to the letter icon.
     */
    fun faviconForUrl(url: String, title: String): Single<Bitmap> =
        Single.fromCallable { iconStore.get(host(url)) ?: letterIcon(title) }.subscribeOn(diskScheduler)

    /**
     * Write errors are logged and swallowed, so the Completable completes even when storing fails.
     */
    fun cacheFavicon(url: String, icon: Bitmap): Completable =
        Completable.fromAction { iconStore.put(host(url), icon) }
            .doOnError { logger.error("favicon of $url not stored: $it") }
            .onErrorComplete()
            .subscribeOn(diskScheduler)

    /**
     * A URL without a host is keyed by its hash code, so the same string always maps to the same
     * file.
     */
    private fun host(url: String) = Uri.parse(url).host ?: url.hashCode().toString()

    private fun letterIcon(title: String): Bitmap {
        val icon = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 36f; textAlign = Paint.Align.CENTER }
        Canvas(icon).apply {
            drawColor(Color.GRAY)
            // A blank title draws nothing on the grey square; x 32 is the centre because textAlign
            // is CENTER, and y 45 is the baseline.
            drawText(title.trim().take(1).uppercase(), 32f, 45f, paint)
        }
        return icon
    }
}

object FaviconLoaderFactory {
    @JvmStatic fun create(iconStore: Provider<IconStore>, diskScheduler: Provider<TaskScheduler>, logger: Provider<AppLogger>) =
        Provider { FaviconLoader(iconStore.get(), diskScheduler.get(), logger.get()) }
}
