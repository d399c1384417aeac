/*
 * Holds the repositories and settings the browser's dialogs work on, though only the bookmark
 * repository is kept as a field. The bookmark editor finds the bookmark through it, builds a
 * two-field dialog and writes the edit back through it.
 */
package dialog

import acr.browser.lightning.R
import android.app.Activity
import android.net.ConnectivityManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import bookmark.Bookmark
import bookmark.BookmarkRepository
import download.DownloadHandler
import downloadstore.DownloadsRepository
import history.HistoryRepository
import preference.UserSettings
import threading.TaskScheduler

/**
 * The browser's dialogs over its stored data.
 */
class BrowserDialogs(
    private val bookmarkRepository: BookmarkRepository,
    downloadsRepository: DownloadsRepository,
    historyRepository: HistoryRepository,
    userSettings: UserSettings,
    downloadHandler: DownloadHandler,
    connectivityManager: ConnectivityManager,
    diskScheduler: TaskScheduler,
    mainScheduler: TaskScheduler
) {
    /**
     * Edits the title and URL of the bookmark of url; an empty title or URL is refused and
     * nothing is saved. onSaved runs after a save.
     */
    fun showEditBookmarkDialog(activity: Activity, url: String, onSaved: () -> Unit) {
        // The first bookmark whose URL equals url exactly is edited; when there is none, no dialog
        // opens at all.
        val bookmark = bookmarkRepository.getAllBookmarks().firstOrNull { it.url == url } ?: return
        val title = EditText(activity).apply { setText(bookmark.title); setHint(R.string.title) }
        val address = EditText(activity).apply { setText(bookmark.url); setHint(R.string.url) }
        AlertDialog.Builder(activity)
            .setTitle(R.string.edit_bookmark)
            .setView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(title); addView(address) })
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val newTitle = title.text.toString().trim()
                // Both fields are trimmed, so a field holding only spaces counts as empty and is
                // refused.
                val newUrl = address.text.toString().trim()
                if (newTitle.isEmpty() || newUrl.isEmpty()) {
                    Toast.makeText(activity, R.string.empty_bookmark, Toast.LENGTH_SHORT).show()
                } else {
                    // The old url names the bookmark to replace, so the address itself can be
                    // changed.
                    bookmarkRepository.editBookmark(url, Bookmark(newUrl, newTitle))
                    // Runs only after a valid save, never on cancel or on a refused edit.
                    onSaved()
                }
            }
            .show()
    }
}
