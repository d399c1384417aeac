/*
 * Drawer fragment that lists the stored bookmarks as rows of favicon and title, and opens the
 * tapped one in the browser's current tab before closing the drawers. Its fields are filled in
 * onAttach through the injector. refresh reads the bookmarks on the disk scheduler and show builds
 * the rows on the main scheduler. The row container exists only between onCreateView and
 * onDestroyView, so a read that finishes outside that span, or with a host that is not a
 * WebActivity, draws nothing. WebActivity calls refresh after a bookmark is added, edited or
 * deleted.
 */
package acr.browser.lightning.browser.fragment

import acr.browser.lightning.browser.activity.BookmarksInitLog
import acr.browser.lightning.browser.activity.WebActivity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.di.Injector
import bookmark.Bookmark
import bookmark.BookmarkRepository
import dialog.BrowserDialogs
import favicon.FaviconLoader
import io.reactivex.Single
import logging.LogLevel
import preference.UserSettings
import session.SessionStore
import threading.TaskScheduler

/**
 * The bookmarks drawer: the stored bookmarks with their favicons. A tap opens one in the shown tab.
 */
class BookmarksFragment : Fragment() {
    lateinit var bookmarkRepository: BookmarkRepository
    lateinit var browserDialogs: BrowserDialogs
    lateinit var userSettings: UserSettings
    lateinit var sessionStore: SessionStore
    lateinit var diskScheduler: TaskScheduler
    lateinit var networkScheduler: TaskScheduler
    lateinit var mainScheduler: TaskScheduler
    lateinit var faviconLoader: FaviconLoader
    /**
     * Set in onCreateView and cleared in onDestroyView, so a late result finds no view to fill.
     */
    private var rows: LinearLayout? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs after super.onAttach and before onCreateView, so the lateinit fields are set by the
        // time refresh reads them.
        Injector.injector(context).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScrollView(inflater.context).apply {
            setBackgroundColor(Color.WHITE)
            addView(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; rows = this })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? WebActivity)?.logger?.logLazy(LogLevel.INFO, BookmarksInitLog)
        refresh()
    }

    override fun onDestroyView() {
        rows = null
        super.onDestroyView()
    }

    /**
     * Reads the bookmarks on the disk scheduler and lists them.
     */
    fun refresh() {
        // The read runs off the main thread; a failure is only logged through the activity's
        // logger and the list stays as it was.
        Single.fromCallable { bookmarkRepository.getAllBookmarks() }
            .subscribeOn(diskScheduler)
            .observeOn(mainScheduler)
            .subscribe({ show(it) }, { (activity as? WebActivity)?.logger?.error("bookmarks not read: $it") })
    }

    private fun show(bookmarks: List<Bookmark>) {
        // Returns when the view is gone, as when a read finishes after onDestroyView.
        val list = rows ?: return
        val browser = activity as? WebActivity ?: return
        // Rows are rebuilt from scratch on each call, so repeated refreshes don't duplicate
        // entries.
        list.removeAllViews()
        // 12 dp in pixels: at a density of 2.0 this is 24 px, which makes each icon 48 px square.
        val pad = (12 * resources.displayMetrics.density).toInt()
        bookmarks.forEach { bookmark ->
            val icon = ImageView(browser)
            // Each row starts its own favicon load; a failed load is ignored and leaves the icon
            // blank.
            faviconLoader.faviconForUrl(bookmark.url, bookmark.title)
                .observeOn(mainScheduler)
                .subscribe({ icon.setImageBitmap(it) }, {})
            list.addView(LinearLayout(browser).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(pad, pad, pad, pad)
                addView(icon, 2 * pad, 2 * pad)
                addView(TextView(browser).apply {
                    text = bookmark.title
                    isSingleLine = true
                    setPadding(pad, 0, 0, 0)
                })
                // startUrl records the URL as the start page and loads it into the current tab,
                // creating one if there is none; the drawer then closes.
                setOnClickListener {
                    browser.startUrl(bookmark.url)
                    browser.closeDrawers(null)
                }
            })
        }
    }
}

/**
 * Static setters the injector calls to fill this fragment's lateinit fields, one per field.
 */
object BookmarksFragmentInjector {
    @JvmStatic fun injectBookmarkRepository(f: BookmarksFragment, value: BookmarkRepository) { f.bookmarkRepository = value }
    @JvmStatic fun injectBrowserDialogs(f: BookmarksFragment, value: BrowserDialogs) { f.browserDialogs = value }
    @JvmStatic fun injectUserSettings(f: BookmarksFragment, value: UserSettings) { f.userSettings = value }
    @JvmStatic fun injectSessionStore(f: BookmarksFragment, value: SessionStore) { f.sessionStore = value }
    @JvmStatic fun injectDiskScheduler(f: BookmarksFragment, value: TaskScheduler) { f.diskScheduler = value }
    @JvmStatic fun injectNetworkScheduler(f: BookmarksFragment, value: TaskScheduler) { f.networkScheduler = value }
    @JvmStatic fun injectMainScheduler(f: BookmarksFragment, value: TaskScheduler) { f.mainScheduler = value }
    @JvmStatic fun injectFaviconLoader(f: BookmarksFragment, value: FaviconLoader) { f.faviconLoader = value }
}
