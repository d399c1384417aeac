/*
 * Hosts the browser screen and ties it to the downloader, parser and ad layers. Each lifecycle
 * callback is forwarded to the ad controller, and most are also forwarded to DownloaderDelegate.
 * Browser hooks such as startUrl, reparse and bookmark changes go through the presenter, the
 * current WebView and delayed UI posts. getAllBookMark merges stored bookmarks, sorted by URL,
 * with entries read from the app config JSON. It also refills mAllBookmark, so isBookMark only
 * gives a current answer after getAllBookMark has run.
 */
package acr.browser.lightning

import acr.browser.lightning.browser.activity.BrowserActivity
import ads2.AdController
import ads2.ServiceProviders
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.webkit.CookieManager
import android.widget.ImageView
import bookmark.Bookmark
import com.safedk.android.utils.Logger
import com.lanmetec.downloader.parser.ParserStatusView
import app.config.AppPreferences
import app.delegate.DownloaderDelegate
import app.delegate.currentUrl
import entity.BookMarkEntity
import history.HistoryUtils
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import org.json.JSONObject
import parser.ParserListener
import ui.result.ParserController
import app.util.DisplayUtils
import app.util.PrefixedLogger
import app.util.UiDelayRunner

open class MainActivity: BrowserActivity(), ParserListener {
  /**
   * Resolved lazily from ServiceProviders on first access, which happens in onCreate.
   */
  val ad: AdController by ServiceProviders.getManagerLazy()
  val mL = PrefixedLogger("MainActivity|BrowserActivity")
  /**
   * Records the page as the initial one before loading it. The load is skipped when the presenter
   * is null, but the parser view is still shown.
   */
  override fun startUrl(url: String) {
    setInitPage(url)
    getPresenter()?.loadUrl(url)
    DownloaderDelegate.showParserView()
  }
  override fun getAllHistory() = getAllHistoryList()

  override fun getAllBookMark(): List<BookMarkEntity> {
      // The set is cleared before the rebuild so that removed bookmarks drop out. Only stored
      // bookmarks are added back to it, not the ones from the config JSON.
      mAllBookmark.clear()
      val list = mutableListOf<BookMarkEntity>()
      getAllBookMarkList().run {
        // Stored bookmarks are ordered by URL; lists of zero or one entry are left as they are.
        if (this.size > 1) {
          sortWith(Comparator { a, b ->
            compareValues(a.url, b.url)
          })
        }
        forEach {
          val entity = BookMarkEntity()
          entity.title = it.title
          entity.url = it.url
          mAllBookmark += entity.url
          // The favicon is fetched only when the lambda is invoked, and the bitmap is delivered on
          // the main scheduler.
          entity.iconLoader = { loaded ->
            faviconModel.faviconForUrl(entity.url, entity.cover).run {
              observeOn(mainScheduler)
            }.subscribeBy(onSuccess = { bitmap ->
              loaded(bitmap)
            })
          }
          list += entity
        }
      }
      try {
        // Config bookmarks are appended after the stored ones, in array order and unsorted. Any
        // exception while reading them, such as a missing key or a non-object entry, is caught,
        // and the list built so far is returned.
        AppPreferences.cfgApp.toJson().getJSONArray("bookmarks")?.run {
          for (i in 0 until length()) {
            val info = get(i) as JSONObject
            val bookMark = BookMarkEntity()
            bookMark.url = info.optString("url") ?: ""
            bookMark.title = info.optString("title") ?: ""
            bookMark.cover = info.optString("cover") ?: ""
            bookMark.iconLoader = { loaded ->
              faviconModel.faviconForUrl(bookMark.url, bookMark.cover).run {
                observeOn(mainScheduler)
              }.subscribeBy(onSuccess = { bitmap ->
                loaded(bitmap)
              })
            }
            list += bookMark
          }
        }
      } catch (e: Exception) {
      }
      return list
  }
  override fun closeActivity() {
    closeDrawers {}
  }

  override fun getParserView(): ParserStatusView = findViewById(R.id.y)

  override fun updateUrl(url: String?, isLoading: Boolean) {
    super.updateUrl(url, isLoading)
    if (isLoading) {
      // Counts every URL update that arrives while a page is loading; this class never resets it.
      ++loadingUpdateCount
    }
  }

  override fun updateProgress(progress: Int) {
    super.updateProgress(progress)
  }

  var loadingUpdateCount = 0

  override fun updateHistory(title: String?, url: String) {
    this.addItemToHistory(title, url)
  }

  override fun handleBookmarkDeleted(bookmark: Bookmark) {
    super.handleBookmarkDeleted(bookmark)
    // Runs 200 ms after the base class has handled the deletion, then rebuilds the home fragment
    // and rebinds the current WebView.
    window.decorView.postDelayed( {
      DownloaderDelegate.loadHomeFragment()
      DownloaderDelegate.bindWebView(getCurrentWebView())
    }, 200)
  }
  override fun handleBookmarksChange() {
    super.handleBookmarksChange()
    window.decorView.postDelayed( {
      DownloaderDelegate.loadHomeFragment()
      DownloaderDelegate.bindWebView(getCurrentWebView())
    }, 200)
  }
  override fun addBookMark(title: String, url: String) {
    bookmarkButtonClicked()
    window.decorView.run {
      // The home fragment reloads at 200 ms and the WebView is bound at 500 ms, so binding always
      // follows the reload.
      postDelayed({
        DownloaderDelegate.loadHomeFragment()
      }, 200)
      postDelayed({
        DownloaderDelegate.bindWebView(getCurrentWebView())
      }, 500)
    }
  }
  override fun editBookMark(bookMarkEntity: BookMarkEntity) {
    showBookMarkEdit(bookMarkEntity.url)
  }
  override fun clearAllHistory(onDone: () -> Unit) {
    // Hands the history clear and the onDone callback to UiDelayRunner with a 1000 ms delay.
    UiDelayRunner.postThenUiDelayed(1000, {
      HistoryUtils.clear(
              this@MainActivity,
              getHistoryModel(),
              getDatabaseScheduler())
    }, onDone)
  }
  /**
   * Deferred: the cookie setting is applied only when the Completable is subscribed, using
   * cookiesEnabled as it is at that moment.
   */
  override fun updateCookiePreference() = Completable.fromAction {
    CookieManager.getInstance().setAcceptCookie(userPreferences.cookiesEnabled)
  }

  override fun initBrowser() {
    getInitBrowser().invoke()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    ad.onActivityCreate(this)
    // The provider reads the current WebView on every call instead of capturing one instance.
    ParserController.webViewProvider = { getCurrentWebView() }
    DownloaderDelegate.initApp(this, findViewById<ParserStatusView>(R.id.y)) {
    }

    findViewById<ImageView>(R.id.x)?.setImageDrawable(DisplayUtils.getDrawable(R.drawable.c, R.color.g))
    // A tap on this image is forwarded to DownloaderDelegate.onParserIconClick.
    findViewById<ImageView>(R.id.x)?.setOnClickListener {
      DownloaderDelegate.onParserIconClick()
    }
  }

  override fun showSearch() {
    showSearchDialog()
  }

  /**
   * Left empty, so requests to show or hide the soft keyboard have no effect here.
   */
  override fun showSoftInput(show: Boolean) {
  }

  /**
   * Limits how often reparse waits for a WebView. Starting at 5, a missing WebView causes at most
   * five initBrowser calls, 1000 ms apart. If the WebView is still null once the count reaches 0,
   * nothing loads and onResult is not called. The count is not restored after a successful parse.
   */
  var mMaxReparseTryCount = 5
  override fun reparse(inUrl: String, onResult: (String, Boolean) -> Unit) {
    if (getCurrentWebView() == null && mMaxReparseTryCount > 0) {
      initBrowser()
      UiDelayRunner.postUiDelayed(1000) {
        mL.logInfo {
          "reparseWeb retry : currentWeb view is null"
        }
        reparse(inUrl, onResult)
      }
      --mMaxReparseTryCount
      return
    }
    getCurrentWebView()?.run {
      mL.logInfo {
        "reparseWeb retry : start"
      }
      // The callback is stored before loading so that the parse result of this load reaches the
      // caller.
      ParserController.parseResultCallback = onResult
      // A matching URL is just reloaded. Any other URL is stopped, loaded, and then reloaded once
      // more after 1000 ms.
      if (currentUrl() == inUrl) {
        mL.logInfo {
          "reparseWeb retry : reload $inUrl"
        }
        this.reload()
      } else {
        mL.logInfo {
          "reparseWeb retry : start $inUrl"
        }
        stopLoading()
        loadUrl(inUrl)
        postDelayed({
          this.reload()
        }, 1000)
      }
    }
  }
  var mAllBookmark = HashSet<String>()
  override fun isBookMark(url: String): Boolean {
    mL.logInfo {
      "$url $mAllBookmark"
    }
    // Exact string match against URLs cached by the last getAllBookMark call.
    return url in mAllBookmark
  }
  override fun execUrl(url: String) {
    startUrl(url)
  }

  override fun isIncognito(): Boolean {
    return false
  }

  override fun onResume() {
    super.onResume()
    ad.onActivityResume(this)
    DownloaderDelegate.onAppStart()
  }

  override fun onPause() {
    super.onPause()
    // Open tabs are saved on every pause, before downloads are paused.
    saveOpenTabs()
    DownloaderDelegate.pauseDownloads()
    ad.onActivityPause(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    ad.onActivityDestroy(this)
    DownloaderDelegate.onAppDestroy(this)
  }

  override fun onNewIntent(intent: Intent) {
    // Panic trigger intents clean up instead of being handled as a new intent
    if (intent.action == "info.guardianproject.panic.action.TRIGGER") {
      panicClean()
    } else {
      // The intent is handled before super.onNewIntent is called.
      handleNewIntent(intent)
      super.onNewIntent(intent)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    super.onActivityResult(requestCode, resultCode, intent)
    DownloaderDelegate.onActivityResult(
            this, requestCode, resultCode, intent)
  }
  /**
   * Works on any Activity passed in, not only this one.
   */
  fun setBottomUIVisible(act: Activity, visible: Boolean) {
    act.window.decorView.run {
      // Immersive fullscreen flags; the hidden variant also hides the navigation bar
      systemUiVisibility = if (visible) {
        4100
      } else {
        7174
      }
    }
  }

  override fun onBackPressedSupport() {
    super.onBackPressedSupport()
    ad.onActivityBackpress(this)
  }

  override fun onVisibleChange(visible: Boolean) {
    super.onVisibleChange(visible)
    mL.logInfo {
      "onVisibleChange visible=$visible"
    }
    // Each time the screen becomes visible, browser initialisation runs again.
    if (visible) {
      getInitBrowser().invoke()
    }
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

  override fun onRestart() {
    super.onRestart()
    ad.onActivityRestart(this)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.b, menu)
    return super.onCreateOptionsMenu(menu)
  }
  override fun dispatchKeyEvent(event: KeyEvent): Boolean {
    // Only key-down events are checked. Ctrl+Shift+P opens the incognito screen and consumes the
    // event; all other events go to super.
    if (event.action == KeyEvent.ACTION_DOWN) {
      if (event.isCtrlPressed && event.keyCode == KeyEvent.KEYCODE_P && event.isShiftPressed) {
        startActivityChecked(this, IncognitoActivity.createIntent(this))
        overridePendingTransition(R.anim.f, R.anim.b)
        return true
      }
    }
    return super.dispatchKeyEvent(event)
  }

  companion object {
    @JvmStatic
    fun startActivityChecked(context: Context, intent: Intent?) {
      Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
      if (intent == null) {
        return
      }
      context.startActivity(intent)
    }
  }
}
