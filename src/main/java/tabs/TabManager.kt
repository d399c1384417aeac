/*
 * Keeps the open tabs in opening order along with the shown one; newTab appends without making the
 * tab current, so callers set currentTab themselves.
 */
package tabs

import acr.browser.lightning.browser.activity.WebActivity
import android.content.Context
import logging.AppLogger
import suggestion.SuggestionsFetcher
import threading.TaskScheduler
import web.BookmarkPageLoader
import web.BrowserView
import web.DownloadPageLoader
import web.HistoryPageLoader
import web.PageLoaderSelector

/**
 * The open tabs, in order, and the one that is shown.
 */
class TabManager(
    context: Context,
    suggestionsFetcher: SuggestionsFetcher,
    diskScheduler: TaskScheduler,
    databaseScheduler: TaskScheduler,
    mainScheduler: TaskScheduler,
    pageLoaderSelector: PageLoaderSelector,
    bookmarkPageLoader: BookmarkPageLoader,
    historyPageLoader: HistoryPageLoader,
    downloadPageLoader: DownloadPageLoader,
    private val logger: AppLogger
) {
    val tabs = ArrayList<BrowserView>()
    /**
     * Null when no tab is shown, after shutdown, or after the last tab is deleted.
     */
    var currentTab: BrowserView? = null

    fun newTab(activity: WebActivity): BrowserView {
        val tab = BrowserView(activity)
        tabs.add(tab)
        logger.debug("tab ${tabs.size} opened")
        return tab
    }

    /**
     * Closes the tab; when it was shown, the last tab left becomes the current one.
     */
    fun deleteTab(tab: BrowserView) {
        tabs.remove(tab)
        tab.webView.destroy()
        // Example: with tabs A, B, C and B current, deleting B leaves C current; deleting the only
        // tab leaves null.
        if (currentTab == tab) currentTab = tabs.lastOrNull()
    }

    fun shutdown() {
        // Each web view is destroyed before the list is emptied, so none is left alive after it
        // loses its reference here.
        tabs.forEach { it.webView.destroy() }
        tabs.clear()
        currentTab = null
    }
}
