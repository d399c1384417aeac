package acr.browser.lightning.browser.activity

import acr.browser.lightning.IncognitoActivity
import acr.browser.lightning.R
import acr.browser.lightning.browser.BrowserPresenter
import acr.browser.lightning.browser.fragment.BookmarksFragment
import acr.browser.lightning.browser.fragment.TabsFragment
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.di.Injector
import bookmark.Bookmark
import history.HistoryUtils
import homepage.UrlHelper
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import logging.LogLevel
import web.BrowserView

/**
 * The browser: tabs of web views under a toolbar with the search box, the visited pages and the
 * bookmarks, and the tabs saved for the next start. Its views: the toolbar FrameLayout R.id.s0
 * over the top of the web content FrameLayout R.id.s, and an optional DrawerLayout R.id.J with
 * the tabs drawer R.id.left_drawer and the bookmarks drawer R.id.right_drawer.
 */
abstract class WebActivity : BaseBrowserActivity() {
    private var browserPresenter: BrowserPresenter? = null
    private var startPage = ""
    private var browserInit: () -> Unit = NoOpAction
    private var toolbar: ViewGroup? = null
    private lateinit var content: ViewGroup
    private lateinit var searchBox: EditText
    private lateinit var progressBar: ProgressBar

    /**
     * An incognito browser keeps no history, cookies or saved tabs.
     */
    abstract fun isIncognito(): Boolean

    abstract fun closeActivity()

    /**
     * Applies the cookie setting; it runs on every resume.
     */
    abstract fun updateCookiePreference(): Completable

    /**
     * The content view; 0 makes the toolbar and the content frame in code.
     */
    open fun getLayout(): Int = 0

    open fun getParserView(): View? = null

    open fun startUrl(url: String) {
        setInitPage(url)
        getPresenter()?.loadUrl(url)
    }

    override fun getPresenter() = browserPresenter

    override fun getCurrentWebView(): WebView? = tabManager.currentTab?.webView

    override fun getInitPage() = startPage

    override fun setInitPage(page: String) {
        startPage = page
    }

    override fun getInitBrowser() = browserInit

    override fun setInitBrowser(action: () -> Unit) {
        browserInit = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Injector.injector(this).inject(this)
        super.onCreate(savedInstanceState)
        if (getLayout() != 0) setContentView(getLayout()) else setContentView(defaultLayout())
        content = findViewById(R.id.s)
        toolbar = findViewById(R.id.s0)
        searchBox = EditText(this).apply {
            setHint(R.string.search_hint)
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_GO
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            setOnEditorActionListener { _, _, _ -> searchTheWeb(text.toString()); true }
        }
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply { visibility = View.GONE }
        // A layout may give the search box a place of its own in the toolbar.
        (findViewById<ViewGroup>(R.id.search_box) ?: toolbar)?.addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(searchBox)
            addView(progressBar)
        })
        browserPresenter = BrowserPresenter(this)
        if (savedInstanceState == null && drawer() != null) {
            logger.logLazy(LogLevel.INFO, BookmarksFragmentLog)
            supportFragmentManager.beginTransaction()
                .add(R.id.left_drawer, TabsFragment(), TAG_TABS)
                .add(R.id.right_drawer, BookmarksFragment(), TAG_BOOKMARKS)
                .commit()
        }
        // The screen has no action bar: its menu button shows the options menu as a popup.
        findViewById<View>(R.id.menu_button)?.setOnClickListener { button ->
            PopupMenu(this, button).apply {
                onCreateOptionsMenu(menu)
                setOnMenuItemClickListener { onOptionsItemSelected(it) }
            }.show()
        }
        browserInit = {
            logger.logLazy(LogLevel.INFO, InitBrowserLog(this))
            browserPresenter?.initializeTabs(intent)
            browserInit = NoOpAction
        }
    }

    override fun onResume() {
        super.onResume()
        updateCookiePreference().subscribeOn(diskScheduler).subscribe()
        onVisibleChange(true)
    }

    override fun onPause() {
        super.onPause()
        onVisibleChange(false)
    }

    override fun onDestroy() {
        tabManager.shutdown()
        super.onDestroy()
    }

    /**
     * The tabs are set up the first time the browser shows.
     */
    open fun onVisibleChange(visible: Boolean) {
        if (visible) browserInit()
    }

    /**
     * Shows the tab in the content frame, below the toolbar.
     */
    fun showTab(tab: BrowserView) {
        tabManager.currentTab = tab
        content.removeAllViews()
        content.addView(tab.webView, MATCH_PARENT, MATCH_PARENT)
        toolbar?.let { bar -> bar.post { setWebViewTranslation(bar.height + bar.translationY) } }
        updateUrl(tab.webView.url, false)
    }

    open fun updateUrl(url: String?, isLoading: Boolean) {
        if (!searchBox.hasFocus()) searchBox.setText(url)
        (supportFragmentManager.findFragmentByTag(TAG_TABS) as? TabsFragment)?.refresh()
    }

    /**
     * Closes the tab and shows the current one; closing the last tab leaves an empty one.
     */
    fun closeTab(tab: BrowserView) {
        tabManager.deleteTab(tab)
        tabManager.currentTab?.let { showTab(it) } ?: browserPresenter?.newTab(null)
    }

    open fun updateProgress(progress: Int) {
        progressBar.progress = progress
        progressBar.visibility = if (progress < 100) View.VISIBLE else View.GONE
    }

    open fun updateHistory(title: String?, url: String) = addItemToHistory(title, url)

    /**
     * Records the visit, except in incognito; the browser's own file and about pages are left out.
     */
    fun addItemToHistory(title: String?, url: String) {
        if (isIncognito() || isOwnPage(url)) return
        Completable.fromAction { historyRepository.visitHistoryEntry(url, title) }
            .subscribeOn(databaseScheduler)
            .subscribeBy(onError = { logger.error("visit of $url not stored: $it") })
    }

    private fun isOwnPage(url: String) = url.isBlank() || url.startsWith("file:") || url.startsWith("about:")

    /**
     * Opens what was typed; an empty box does nothing.
     */
    fun searchTheWeb(query: String) {
        if (query.isBlank()) return
        logger.logLazy(LogLevel.INFO, SearchTheWebLog(query))
        searchBox.clearFocus()
        hideSoftInput()
        startUrl(query.trim())
    }

    /**
     * Asks for words or an address and opens it.
     */
    fun showSearchDialog() {
        val input = EditText(this).apply { setHint(R.string.search_hint); isSingleLine = true }
        AlertDialog.Builder(this)
            .setView(input)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> searchTheWeb(input.text.toString()) }
            .show()
    }

    fun showSoftInput() {
        logger.logLazy(LogLevel.DEBUG, ShowSoftInputLog)
        searchBox.requestFocus()
        inputService.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput() {
        inputService.hideSoftInputFromWindow(searchBox.windowToken, 0)
    }

    /**
     * A VIEW intent's URL opens in the shown tab.
     */
    fun handleNewIntent(intent: Intent) {
        if (intent.dataString != null) {
            setIntent(intent)
            InitStartUrlAction(this).invoke()
        }
    }

    fun saveOpenTabs() {
        if (!isIncognito()) sessionStore.saveTabs(tabManager.tabs.mapNotNull { it.webView.url })
    }

    /**
     * Wipes the history, cookies, cache and saved tabs, then closes the browser.
     */
    override fun panicClean() {
        HistoryUtils.clear(this, historyRepository, databaseScheduler)
        CookieManager.getInstance().removeAllCookies(null)
        WebStorage.getInstance().deleteAllData()
        tabManager.tabs.forEach { it.webView.clearCache(true) }
        sessionStore.clear()
        closeDrawers(CloseBrowserAction(this))
    }

    /**
     * Closes every tab and the activity.
     */
    fun closeBrowser() {
        content.removeAllViews()
        tabManager.shutdown()
        finish()
    }

    /**
     * Runs the action once the open drawer has closed, or at once when none is open.
     */
    fun closeDrawers(runnable: (() -> Unit)?) {
        val drawer = openDrawer()
        if (drawer != null) {
            drawer.addDrawerListener(CloseDrawersListener(runnable, this))
            drawer.closeDrawers()
        } else {
            runnable?.invoke()
        }
    }

    private fun drawer(): DrawerLayout? = findViewById(R.id.J)

    private fun openDrawer(): DrawerLayout? {
        val drawer = drawer()
        return drawer?.takeIf { it.isDrawerOpen(GravityCompat.START) || it.isDrawerOpen(GravityCompat.END) }
    }

    /**
     * Back closes an open drawer, then goes back in the web view, then to the home page, and
     * from the home page asks before leaving.
     */
    override fun onBackPressedSupport() {
        val web = getCurrentWebView()
        when {
            openDrawer() != null -> {
                logger.logLazy(LogLevel.DEBUG, BackPressLog1)
                closeDrawers(null)
            }
            web?.url == null || web.url == UrlHelper.getHomepage() -> app.exitdialog.ExitDialog.show(this) { super.onBackPressedSupport() }
            web.canGoBack() -> {
                logger.logLazy(LogLevel.DEBUG, BackPressLog2)
                web.goBack()
            }
            else -> {
                logger.logLazy(LogLevel.DEBUG, BackPressLog3)
                InitHomepageAction(this).invoke()
            }
        }
    }

    /**
     * Bookmarks the shown web page, or removes its bookmark.
     */
    fun bookmarkButtonClicked() {
        val web = getCurrentWebView() ?: return
        val url = web.url?.takeUnless { isOwnPage(it) } ?: return
        val bookmark = Bookmark(url, web.title.takeUnless { it.isNullOrBlank() } ?: url)
        if (bookmarkRepository.isBookmark(url)) {
            bookmarkRepository.deleteBookmark(url)
            handleBookmarkDeleted(bookmark)
        } else {
            bookmarkRepository.addBookmark(bookmark)
            handleBookmarksChange()
        }
    }

    fun showBookMarkEdit(url: String) {
        browserDialogs.showEditBookmarkDialog(this, url) { handleBookmarksChange() }
    }

    open fun handleBookmarkDeleted(bookmark: Bookmark) {
        logger.info("bookmark ${bookmark.url} deleted")
        (supportFragmentManager.findFragmentByTag(TAG_BOOKMARKS) as? BookmarksFragment)?.refresh()
    }

    open fun handleBookmarksChange() {
        logger.info("bookmarks changed")
        (supportFragmentManager.findFragmentByTag(TAG_BOOKMARKS) as? BookmarksFragment)?.refresh()
    }

    /**
     * The options menu (R.menu.b): a new tab, a new incognito window, the tabs drawer and the
     * bookmarks drawer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_new_tab -> browserPresenter?.newTab(null)
            R.id.action_incognito -> {
                startActivity(IncognitoActivity.createIntent(this))
                overridePendingTransition(R.anim.f, R.anim.b)
            }
            R.id.action_tabs -> drawer()?.openDrawer(GravityCompat.START)
            R.id.action_bookmarks -> drawer()?.openDrawer(GravityCompat.END)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    fun isFullScreen() = userPreferences.fullScreenEnabled

    override fun setWebViewTranslation(translation: Float) {
        getCurrentWebView()?.translationY = translation
    }

    /**
     * In full-screen mode, slides the toolbar up and the web view with it.
     */
    open fun hideActionBar() {
        val bar = toolbar ?: return
        if (isFullScreen() && bar.translationY > -0.01f) {
            logger.logLazy(LogLevel.DEBUG, HideActionBarLog)
            content.startAnimation(ToolbarHideAnimation(bar.height, this).apply {
                duration = 250
                interpolator = DecelerateInterpolator()
            })
        }
    }

    /**
     * In full-screen mode, slides a hidden toolbar back down.
     */
    fun showActionBar() {
        val bar = toolbar ?: return
        if (isFullScreen() && bar.translationY < -0.01f) {
            logger.logLazy(LogLevel.DEBUG, ShowActionBarLog)
            content.startAnimation(ToolbarShowAnimation(bar.height, this).apply {
                duration = 250
                interpolator = DecelerateInterpolator()
            })
        }
    }

    private companion object {
        const val TAG_TABS = "TABS"
        const val TAG_BOOKMARKS = "BOOKMARKS"
    }

    private fun defaultLayout() = FrameLayout(this).apply {
        addView(FrameLayout(context).apply { id = R.id.s }, MATCH_PARENT, MATCH_PARENT)
        addView(FrameLayout(context).apply { id = R.id.s0; setBackgroundColor(Color.WHITE) }, MATCH_PARENT, WRAP_CONTENT)
    }
}
