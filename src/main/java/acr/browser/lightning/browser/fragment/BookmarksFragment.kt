package acr.browser.lightning.browser.fragment

import androidx.fragment.app.Fragment
import bookmark.BookmarkRepository
import dialog.BrowserDialogs
import favicon.FaviconLoader
import preference.UserSettings
import session.SessionStore
import threading.TaskScheduler

/**
 * The bookmarks drawer.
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
}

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
