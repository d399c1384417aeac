/*
 * A browser activity built on WebActivity that forwards its lifecycle callbacks to the ad
 * controller, DownloaderDelegate and the auto-silence manager, and serves as the ParserListener.
 * onCreate sets the layout scale and column count, then initBottomBar calls setupJSParser. That
 * registers the web view provider and initializes DownloaderDelegate, and when it reports ready,
 * navigation is bound, the home fragment is loaded and home page visibility is worked out.
 * getAllBookMark rebuilds the url set that isBookMark reads. Url updates and bookmark changes
 * rebind the current web view to DownloaderDelegate and refresh the home page, while reparse
 * reloads a url in the current web view and retries while no web view exists.
 */
package video.downloader.dvd

import acr.browser.lightning.IncognitoActivity
import acr.browser.lightning.browser.activity.WebActivity
import acr.browser.lightning.reading.activity.ReadingActivity
import acr.browser.lightning.settings.activity.SettingsActivity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.animation.Animation
import android.view.animation.Transformation
import android.webkit.CookieManager
import android.widget.FrameLayout
import android.widget.ImageView
import ads2.AdController
import ads2.ServiceProviders
import ads3.ApiMgr
import bookmark.Bookmark
import com.lanmetec.downloader.parser.ParserStatusView
import com.lanmetec.downloader.ui.binder.FileViewBinder
import app.config.AppPreferences
import app.delegate.DownloaderDelegate
import app.delegate.currentUrl
import entity.BookMarkEntity
import entity.DownloadRecord
import history.HistoryUtils
import homepage.UrlHelper
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import motion.DecelerateCurveInterpolator
import app.navigation.HomePageHolder
import app.navigation.NaviMgr
import org.json.JSONObject
import ui.result.ParserController
import parser.ParserListener
import startup.StartupConfig
import app.util.AppLog
import app.util.LayoutConfig
import util.TagLogger
import app.util.UiDelayRunner

class DVDActivity : WebActivity(), ParserListener {

    /**
     * Resolved through ServiceProviders on first access, not at construction.
     */
    val ad: AdController by ServiceProviders.getManagerLazy()

    override fun getAllBookMark(): List<BookMarkEntity> {
        // Passes a no-op callback, but still rebuilds mAllBookmark as a side effect.
        return getAllBookMark({})
    }

    override fun getAllHistory(): List<DownloadRecord> = getAllHistoryList()

    val mL = TagLogger("HomeActivity|BrowserActivity")

    /**
     * Retries left for reparse while there is no web view; starting from 5, at most five delayed
     * retries are scheduled before reparse only logs failure.
     */
    var mMaxReparseTryCount = 5
    override fun addBookMark(title: String, url: String) {
        bookmarkButtonClicked()
        // After 500 ms the bookmarks are reread, which rebuilds mAllBookmark. Inside the callback,
        // before the config bookmarks are appended, the home page is refreshed and the web view
        // rebound.
        window.decorView.postDelayed({
            getAllBookMark {
                HomePageHolder.refreshIfShown()
                DownloaderDelegate.bindWebView(getCurrentWebView())
            }
        }, 500)
    }

    override fun isStatusBarDarkFont(): Boolean {
        return false
    }

    override fun clearAllHistory(onDone: () -> Unit) {
        // HistoryUtils.clear is the work and onDone the follow-up given to
        // UiDelayRunner.postThenUiDelayed with a 1000 ms delay.
        UiDelayRunner.postThenUiDelayed(1000, {
            HistoryUtils.clear(this, getHistoryModel(), getDatabaseScheduler())
        }, onDone)
    }


    override fun isIncognito() = false

    override fun closeActivity() {
        // Only the drawers close; the activity itself stays open.
        closeDrawers {}
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when {
            // Only ACTION_DOWN is checked, so the shortcut fires once per press and returns true
            // to consume it; key-up and every other key go to super.
            event.action == KeyEvent.ACTION_DOWN -> when {
                // Ctrl+Shift+P opens an incognito window
                event.isCtrlPressed && event.keyCode == KeyEvent.KEYCODE_P && event.isShiftPressed -> {
                    startActivity(IncognitoActivity.createIntent(this@DVDActivity))
                    overridePendingTransition(acr.browser.lightning.R.anim.f, acr.browser.lightning.R.anim.b)
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun initBottomBar() {
        val startTime = System.currentTimeMillis()
        setupJSParser {
            // Elapsed time is measured from the initBottomBar call to the ready callback.
            mL.log { "initBottomBar ready in ${System.currentTimeMillis() - startTime}ms" }
            NaviMgr.bindViews(this)
            loadRootFragment(R.id.p, HomePageHolder.homeFragment)
            updateHomePageVisible()
        }
        // Set at once, without waiting for setupJSParser to report ready.
        parserView().viewBrowser = { NaviMgr.isViewBrowser() }
    }


    override fun editBookMark(bookMarkEntity: BookMarkEntity) {
        showBookMarkEdit(bookMarkEntity.url)
    }


    override fun execUrl(url: String) {
        startUrl(url)
    }

    override fun initBrowser() {
    }

    override fun getLayout(): Int = R.layout.b

    override fun getParserView(): ParserStatusView {
        // Every call, including each parserView() call, looks up R.id.j and runs initViews on it
        // again.
        val parserView = findViewById<DVDParserView>(R.id.j)
        parserView.initViews(this)
        return parserView
    }


    override fun isBookMark(url: String): Boolean {
        mL.log { "isBookMark $url in ${mAllBookmark.size} bookmarks" }

        // Exact url match against the set from the last getAllBookMark run; urls from the config
        // bookmarks are never added to it, so they report false.
        return mAllBookmark.contains(url)
    }

    var mAllBookmark = HashSet<String>()

    /**
     * Returns stored bookmarks sorted by url, followed by config bookmarks in array order. onDone
     * runs once the url set is rebuilt but before the config entries are read.
     */
    fun getAllBookMark(onDone: () -> Unit): List<BookMarkEntity> {
        mAllBookmark.clear()
        val books = arrayListOf<BookMarkEntity>()
        getAllBookMarkList().let { bookmarksList ->
            bookmarksList.sortBy { it.url }
            bookmarksList.forEach { bookmark ->
                books.add(BookMarkEntity().apply {
                    title = bookmark.title
                    url = bookmark.url
                    mAllBookmark.add(url)
                    // The favicon is fetched only when iconLoader is invoked, and the bitmap is
                    // delivered on mainScheduler.
                    iconLoader = { loaded ->
                        faviconModel.faviconForUrl(url, title)
                            .observeOn(mainScheduler)
                            .subscribeBy { bitmap -> loaded(bitmap) }
                    }
                })
            }
        }

        onDone()

        // Any exception, such as a missing "bookmarks" key or an element that is not a JSONObject,
        // ends the loop silently. If element 2 fails the cast, elements 0 and 1 stay in the
        // result.
        try {
            AppPreferences.cfgApp.toJson().getJSONArray("bookmarks").let { array ->
                if (array != null) {
                    for (i in 0 until array.length()) {
                        val item = array.get(i) as JSONObject
                        books.add(BookMarkEntity().apply {
                            url = item.optString("url") ?: ""
                            title = item.optString("title") ?: ""
                            cover = item.optString("cover") ?: ""
                            iconLoader = { loaded ->
                                faviconModel.faviconForUrl(url, title)
                                    .observeOn(mainScheduler)
                                    .subscribeBy { bitmap -> loaded(bitmap) }
                            }
                        })
                    }
                }
            }
        } catch (e: Exception) {
        }
        return books
    }

    override fun handleBookmarkDeleted(bookmark: Bookmark) {
        super.handleBookmarkDeleted(bookmark)
        // The home page refresh and the rebind run 200 ms after super has handled the deletion.
        window.decorView.postDelayed({
            HomePageHolder.refreshIfShown()
            DownloaderDelegate.bindWebView(getCurrentWebView())
        }, 200)
    }

    override fun handleBookmarksChange() {
        super.handleBookmarksChange()
        window.decorView.postDelayed({
            HomePageHolder.refreshIfShown()
            DownloaderDelegate.bindWebView(getCurrentWebView())
        }, 200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        DownloaderDelegate.onActivityResult(this, requestCode, resultCode, intent)
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        ad.onActivityBackpress(this)
    }

    override fun onCreate(bundle: Bundle?) {
        // These three settings run before super.onCreate; the ad controller and the views are
        // touched only after it.
        FileViewBinder.scale = 0.72f
        LayoutConfig.setColumnCount(3)
        // The update prompt loads its images through image.ImageLoader into the given view.
        StartupConfig.setup { app.util.UpdateDialogs().showUpdatePrompt(this) { view, url -> image.ImageLoader.with(view).load(url).into(view) } }
        super.onCreate(bundle)
        ad.onActivityCreate(this)
        val parsingFab = findViewById<ImageView>(R.id.g)
        val parserView = parserView()
        parserView.setupFavButton(parsingFab)
        // The provider returns the home fragment at call time, not a copy captured now.
        DownloaderDelegate.setHomeFragmentProvider { HomePageHolder.homeFragment }
        initBottomBar()
    }

    var loadingUpdateCount = 0
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(acr.browser.lightning.R.menu.b, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Reading mode of the shown web page, and the settings; the other items are the browser's.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only urls starting with "http", which also covers "https", open reading mode;
            // otherwise nothing happens, but true is still returned.
            R.id.action_reading_mode -> getCurrentWebView()?.url?.takeIf { it.startsWith("http") }?.let { ReadingActivity.launch(this, it) }
            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // super runs first, then the ad controller, then DownloaderDelegate.
        ad.onActivityDestroy(this)
        DownloaderDelegate.onAppDestroy(this)
    }

    override fun onNewIntent(intent: Intent) {
        // Panic trigger wipes the browsing data instead of handling the intent
        if (intent.action == "info.guardianproject.panic.action.TRIGGER") {
            panicClean()
        } else {
            handleNewIntent(intent)
            super.onNewIntent(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Open tabs are saved and downloads paused each time the activity leaves the foreground.
        saveOpenTabs()
        DownloaderDelegate.pauseDownloads()
        ad.onActivityPause(this)
        AppPreferences.autoSilenceMgr.pause()
    }

    override fun onRestart() {
        super.onRestart()
        ad.onActivityRestart(this)
    }

    override fun onResume() {
        super.onResume()
        ad.onActivityResume(this)
        DownloaderDelegate.onAppStart()

        // Called on every resume with the R.id.q container.
        ApiMgr.sendJsFinger(findViewById<FrameLayout>(R.id.q))
        AppPreferences.autoSilenceMgr.resume()
        // Each resume replaces the auto-silence callback with a no-op.
        AppPreferences.autoSilenceMgr.setCallback {}
    }

    override fun onStart() {
        super.onStart()
        ad.onActivityStart(this)
    }

    override fun onStop() {
        super.onStop()
        ad.onActivityStop(this)
        DownloaderDelegate.onAppStop(this)
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        mL.log { "onVisibleChange $visible" }
    }

    fun parserView(): DVDParserView {
        return getParserView() as DVDParserView
    }

    /**
     * With a web view, onResult replaces ParserController.parseResultCallback. A matching url is
     * reloaded; a different one is loaded and then reloaded. Example: with the count at 5 and no
     * web view on six calls in a row, five retries run 1000 ms apart and the sixth only logs
     * failure, so onResult is never stored.
     */
    override fun reparse(inUrl: String, onResult: (String, Boolean) -> Unit) {

        mL.log { "reparse start" }

        val web = getCurrentWebView()
        var logDecision = " none"
        if (null == web) {
            if (mMaxReparseTryCount > 0) {
                logDecision = "web == null , re init"
                // initBrowser is empty in this class, so a retry succeeds only if a web view has
                // appeared some other way by then.
                initBrowser()
                UiDelayRunner.postUiDelayed(1000) {
                    mL.log { "reparse retry" }
                    reparse(inUrl, onResult)
                }
                mMaxReparseTryCount--
            } else {
                logDecision = "web == null , try fail for $mMaxReparseTryCount"
            }
        } else {
            ParserController.parseResultCallback = onResult

            val url = web.currentUrl()
            if (url == inUrl) {
                web.reload()
                logDecision = "reload right now $inUrl"
            } else {
                web.stopLoading()
                web.loadUrl(inUrl)
                // The reload fires 1000 ms later whether or not loadUrl has finished.
                web.postDelayed({
                    web.reload()
                }, 1000)
                logDecision = "load url then reload : $inUrl"
            }
        }
        mL.log { "reparse : $logDecision" }
    }

    /**
     * The web view provider is registered before initApp, and onReady runs only once initApp
     * reports ready.
     */
    fun setupJSParser(onReady: () -> Unit) {
        // The lambda reads the current web view each time it is invoked, so it follows tab
        // changes.
        ParserController.webViewProvider = {
            getCurrentWebView()
        }
        DownloaderDelegate.initApp(this, getParserView()) {
            mL.log { "setupJSParser ready" }
            onReady()
        }
        // When invoked, the done provider navigates to DownloadingActivity.
        DownloaderDelegate.setOnDoneProvider {
            NaviMgr.navigateTo(
                this@DVDActivity,
                DownloadingActivity::class.java
            )
        }
    }

    override fun showSearch() {
        showSearchDialog()
    }

    override fun showSoftInput(show: Boolean) {
        if (show) {
            showSoftInput()
        } else {
            hideSoftInput()
        }
    }

    override fun startUrl(url: String) {
        setInitPage(url)
        // If there is no presenter, the url is only stored as the init page, but the parser view
        // is still shown.
        getPresenter()?.loadUrl(url)
        DownloaderDelegate.showParserView()
    }

    override fun updateCookiePreference(): Completable = Completable.fromAction {
        // fromAction defers the cookie setting until the Completable is subscribed.
        CookieManager.getInstance().setAcceptCookie(userPreferences.cookiesEnabled)
    }

    override fun updateHistory(title: String?, url: String) {
        addItemToHistory(title, url)
    }

    fun updateHomePageVisible() {
        var url: String? = null
        val web = getCurrentWebView()
        if (null != web) {
            url = web.currentUrl()
        }
        mL.log { "updateHomePageVisible url = $url" }

        // Shown for a null url, a blank one such as "   ", or one equal to the homepage url.
        val toShow = (url == null || url.isBlank()
                || url == UrlHelper.getHomepage())
        if (toShow) {
            mL.log { "show home page, url = $url" }
        }
        HomePageHolder.setVisible(this, toShow)
        // Nav buttons are updated after the visibility change, using the current web view.
        parserView().updateNavButtons(getCurrentWebView())
    }

    override fun updateProgress(progress: Int) {
        super.updateProgress(progress)
    }

    /**
     * loadingUpdateCount counts each url update received while loading. The home page visibility is
     * recomputed on every update.
     */
    override fun updateUrl(url: String?, isLoading: Boolean) {
        super.updateUrl(url, isLoading)
        if (isLoading) {
            loadingUpdateCount++
        } else DownloaderDelegate.bindWebView(getCurrentWebView())
        updateHomePageVisible()
    }







    override fun hideActionBar() {
        // Runs only in fullscreen and only when both frames exist.
        if (isFullScreen() && null != findViewById<FrameLayout>(R.id.s0)
            && null != findViewById<FrameLayout>(R.id.s)
        ) {
            val height: Int = findViewById<FrameLayout>(R.id.s0).height
            // A translationY above -0.01 means the toolbar is still in place, so a toolbar already
            // moved up is not animated again. With height 120 and an interpolated time of 0.5,
            // move is 60, the toolbar sits at -60 and the web view translation is 60; at the end
            // they are -120 and 0.
            if (findViewById<FrameLayout>(R.id.s0).translationY > -0.01f) {
                AppLog.logInfo { "hideActionBar Start" }
                val hideAnimation: Animation = object : Animation() {
                    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                        val move: Float = interpolatedTime * height
                        findViewById<FrameLayout>(R.id.s0).translationY = -move
                        setWebViewTranslation(height - move)
                    }
                }
                hideAnimation.duration = 250
                hideAnimation.interpolator = DecelerateCurveInterpolator()
                // The animation runs on R.id.s but moves the toolbar R.id.s0 and the web view through
                // applyTransformation over 250 ms.
                findViewById<FrameLayout>(R.id.s).startAnimation(hideAnimation)
            }
        }

    }


}
