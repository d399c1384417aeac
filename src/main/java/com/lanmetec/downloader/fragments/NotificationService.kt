package com.lanmetec.downloader.fragments

import android.app.Activity
import android.widget.Toast
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Toasts whose end can be waited for.
 */
object NotificationService {
    private const val SHORT_TOAST_MS = 2000L

    /** Shows text; the result completes on the main thread once the toast has been read. */
    fun showToast(activity: Activity?, text: String?): Completable? {
        activity ?: return null
        Toast.makeText(activity, text.orEmpty(), Toast.LENGTH_SHORT).show()
        return Completable.timer(SHORT_TOAST_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
    }
}
