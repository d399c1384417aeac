/*
 * Holds the browser activity's shared services as public fields, which
 * BaseBrowserActivityInjector's static setters fill in once WebActivity's onCreate calls the
 * injector, before anything reads them. The getters either return those fields or, for the
 * database scheduler, favicon loader and proxy helper, go to the injector on every call. The
 * abstract members are the hooks WebActivity implements: the shown web view, the presenter, the
 * start page and the tab setup run at first show.
 */
package acr.browser.lightning.browser.activity;

import acr.browser.lightning.browser.BrowserPresenter;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import app.di.Injector;
import bookmark.Bookmark;
import bookmark.BookmarkRepository;
import bookmarkpage.BookmarkPageSource;
import dialog.BrowserDialogs;
import entity.DownloadRecord;
import favicon.FaviconLoader;
import history.HistoryRepository;
import historypage.HistoryPageSource;
import homepage.HomePageSource;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import logging.AppLogger;
import proxy.ProxyHelper;
import search.SearchEngineProvider;
import session.SessionStore;
import suggestion.SuggestionsFetcher;
import tabs.TabManager;
import tabs.TabStyle;
import threading.TaskScheduler;
import web.DownloadPageLoader;
import web.HistoryPageLoader;
import web.PageLoaderSelector;

/**
 * The browser activity's members, which the component's injectors set, and what its helpers and
 * subclasses read of it. WebActivity is the browser itself.
 */
public abstract class BaseBrowserActivity extends ThemableBrowserActivity {
  /**
   * Each field stays null until the injector runs; they are public so the static setters in
   * BaseBrowserActivityInjector can assign them.
   */
  public BookmarkRepository bookmarkRepository;
  public BrowserDialogs browserDialogs;
  public SessionStore sessionStore;
  public HistoryRepository historyRepository;
  public TabStyle tabStyle;
  public SuggestionsFetcher suggestionsFetcher;
  public InputMethodManager inputService;
  public ConnectivityManager connectivityService;
  public NotificationManager notificationService;
  public TaskScheduler diskScheduler;
  public TaskScheduler mainScheduler;
  public TabManager tabManager;
  public HomePageSource homePageSource;
  public BookmarkPageSource bookmarkPageSource;
  public HistoryPageSource historyPageSource;
  public HistoryPageLoader historyPageLoader;
  public DownloadPageLoader downloadPageLoader;
  public PageLoaderSelector pageLoaderSelector;
  public WindowManager displayService;
  public SearchEngineProvider searchEngineProvider;
  public AppLogger logger;

  public HistoryRepository getHistoryModel() {
    return historyRepository;
  }

  /**
   * Looks the scheduler up through the injector on each call instead of keeping it in a field;
   * whether the same instance comes back is up to the provider.
   */
  public TaskScheduler getDatabaseScheduler() {
    return Injector.injector(this).databaseSchedulerProvider.get();
  }

  public FaviconLoader getFaviconModel() {
    return Injector.injector(this).faviconLoaderProvider.get();
  }

  /**
   * Each call goes back to the injector's createProxyHelper.
   */
  public ProxyHelper getProxyUtils() {
    return Injector.injector(this).createProxyHelper();
  }

  public List<Bookmark> getAllBookMarkList() {
    return bookmarkRepository.getAllBookmarks();
  }

  /**
   * Returns history records from the history repository's lastHundredVisited, not bookmarks or
   * downloads.
   */
  public List<DownloadRecord> getAllHistoryList() {
    return historyRepository.lastHundredVisited();
  }

  /**
   * WebActivity returns null here when the tab manager has no current tab.
   */
  public abstract WebView getCurrentWebView();

  public abstract BrowserPresenter getPresenter();

  /** The page the browser was last asked to start with. */
  public abstract String getInitPage();

  public abstract void setInitPage(String page);

  /** Sets up the tabs; it runs once, when the activity first shows. */
  public abstract Function0<Unit> getInitBrowser();

  /**
   * The action runs on every later resume until it is replaced; WebActivity's own action sets a
   * no-op after its single run.
   */
  public abstract void setInitBrowser(Function0<Unit> action);

  /**
   * In WebActivity this wipes history, cookies, web storage, tab caches and saved tabs, then
   * closes once any open drawer shuts.
   */
  public abstract void panicClean();

  /**
   * WebActivity moves the current web view down by this many pixels, the toolbar's height plus its
   * translation, so the page starts below the toolbar.
   */
  public abstract void setWebViewTranslation(float translation);
}
