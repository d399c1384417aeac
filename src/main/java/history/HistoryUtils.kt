package history

import android.content.Context
import android.webkit.WebViewDatabase
import io.reactivex.Completable
import threading.TaskScheduler

object HistoryUtils {
    /**
     * Deletes the stored history on the given scheduler, and the form data the web views kept.
     */
    fun clear(context: Context, historyRepository: HistoryRepository, scheduler: TaskScheduler) {
        Completable.fromAction { historyRepository.deleteHistory() }.subscribeOn(scheduler).subscribe()
        WebViewDatabase.getInstance(context).clearFormData()
    }
}
