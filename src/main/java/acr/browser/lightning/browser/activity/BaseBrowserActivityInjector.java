/*
 * Static setters that each assign one injected service to the matching public field of a
 * BaseBrowserActivity. They do no checks, so a null value is stored as given and a second call
 * replaces the first. They must run before the activity reads the fields, which WebActivity
 * arranges by injecting at the very start of onCreate, before super.onCreate.
 */
package acr.browser.lightning.browser.activity;

import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import bookmark.BookmarkRepository;
import bookmarkpage.BookmarkPageSource;
import dialog.BrowserDialogs;
import history.HistoryRepository;
import historypage.HistoryPageSource;
import homepage.HomePageSource;
import logging.AppLogger;
import search.SearchEngineProvider;
import session.SessionStore;
import suggestion.SuggestionsFetcher;
import tabs.TabManager;
import tabs.TabStyle;
import threading.TaskScheduler;
import web.DownloadPageLoader;
import web.HistoryPageLoader;
import web.PageLoaderSelector;

/** Sets the members of a browser activity; WebActivityInjector and BrowserActivityInjector are the same. */
public class BaseBrowserActivityInjector {
  public static void injectBookmarkRepository(BaseBrowserActivity a, BookmarkRepository v) { a.bookmarkRepository = v; }
  public static void injectBrowserDialogs(BaseBrowserActivity a, BrowserDialogs v) { a.browserDialogs = v; }
  /**
   * WebActivity saves the open tabs' URLs here and the presenter restores them at start; both are
   * skipped in incognito.
   */
  public static void injectSessionStore(BaseBrowserActivity a, SessionStore v) { a.sessionStore = v; }
  /**
   * The same instance is what getHistoryModel returns and what getAllHistoryList reads from.
   */
  public static void injectHistoryRepository(BaseBrowserActivity a, HistoryRepository v) { a.historyRepository = v; }
  public static void injectTabStyle(BaseBrowserActivity a, TabStyle v) { a.tabStyle = v; }
  public static void injectSuggestionsFetcher(BaseBrowserActivity a, SuggestionsFetcher v) { a.suggestionsFetcher = v; }
  /**
   * WebActivity uses this to show and hide the keyboard for its search box.
   */
  public static void injectInputService(BaseBrowserActivity a, InputMethodManager v) { a.inputService = v; }
  public static void injectConnectivityService(BaseBrowserActivity a, ConnectivityManager v) { a.connectivityService = v; }
  public static void injectNotificationService(BaseBrowserActivity a, NotificationManager v) { a.notificationService = v; }
  /**
   * WebActivity subscribes the cookie setting update on this scheduler at each resume.
   */
  public static void injectDiskScheduler(BaseBrowserActivity a, TaskScheduler v) { a.diskScheduler = v; }
  public static void injectMainScheduler(BaseBrowserActivity a, TaskScheduler v) { a.mainScheduler = v; }
  /**
   * Read when showing, closing and listing tabs, and shut down in onDestroy.
   */
  public static void injectTabManager(BaseBrowserActivity a, TabManager v) { a.tabManager = v; }
  public static void injectHomePageSource(BaseBrowserActivity a, HomePageSource v) { a.homePageSource = v; }
  public static void injectBookmarkPageSource(BaseBrowserActivity a, BookmarkPageSource v) { a.bookmarkPageSource = v; }
  public static void injectHistoryPageSource(BaseBrowserActivity a, HistoryPageSource v) { a.historyPageSource = v; }
  public static void injectHistoryPageLoader(BaseBrowserActivity a, HistoryPageLoader v) { a.historyPageLoader = v; }
  public static void injectDownloadPageLoader(BaseBrowserActivity a, DownloadPageLoader v) { a.downloadPageLoader = v; }
  public static void injectPageLoaderSelector(BaseBrowserActivity a, PageLoaderSelector v) { a.pageLoaderSelector = v; }
  public static void injectDisplayService(BaseBrowserActivity a, WindowManager v) { a.displayService = v; }
  public static void injectSearchEngineProvider(BaseBrowserActivity a, SearchEngineProvider v) { a.searchEngineProvider = v; }
  /**
   * WebActivity logs through this, and the drawer fragments reach it through their host activity.
   */
  public static void injectLogger(BaseBrowserActivity a, AppLogger v) { a.logger = v; }
}
