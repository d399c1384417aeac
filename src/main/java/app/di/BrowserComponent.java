/*
 * Wires up the browser's object graph. It implements BrowserInjector by building providers once
 * and then handing out objects or setting them on objects passed in. Builder.build checks that an
 * AppModule was supplied, and the constructor then runs initialize, which fills every provider
 * field. Dependencies wrapped in DoubleCheck are created on their first get() and reused for the
 * life of this component. Every create method builds a fresh object graph on each call. The
 * inject(X) overrides forward to injectX methods, which push dependencies into activities,
 * fragments, views, clients and handlers.
 */
package app.di;

import acr.browser.lightning.browser.activity.BaseBrowserActivity;
import acr.browser.lightning.browser.activity.BaseBrowserActivityInjector;
import acr.browser.lightning.browser.activity.BrowserActivity;
import acr.browser.lightning.browser.activity.BrowserActivityInjector;
import acr.browser.lightning.browser.activity.ThemableBrowserActivity;
import acr.browser.lightning.browser.activity.ThemableBrowserActivityInjector;
import acr.browser.lightning.browser.activity.WebActivity;
import acr.browser.lightning.browser.activity.WebActivityInjector;
import acr.browser.lightning.browser.fragment.BookmarksFragment;
import acr.browser.lightning.browser.fragment.BookmarksFragmentInjector;
import acr.browser.lightning.browser.fragment.TabsFragment;
import acr.browser.lightning.browser.fragment.TabsFragmentInjector;
import acr.browser.lightning.reading.activity.ReadingActivity;
import acr.browser.lightning.reading.activity.ReadingActivityInjector;
import acr.browser.lightning.settings.activity.SettingsActivity;
import acr.browser.lightning.settings.fragment.BookmarkSettingsFragment;
import acr.browser.lightning.settings.fragment.DisplaySettingsFragment;
import acr.browser.lightning.settings.fragment.GeneralSettingsFragment;
import acr.browser.lightning.settings.fragment.PrivacySettingsFragment;

import application.BrowserApplication;
import application.BrowserApplicationInjector;

import bookmark.BookmarkRepository;
import bookmark.BookmarkRepositoryFactory;

import bookmarkpage.BookmarkPageSource;

import core.DataManager;
import core.DataManagerFactory;
import core.EventDispatcher;
import core.EventDispatcherFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import dialog.BrowserDialogs;

import download.DownloadHandler;
import download.DownloadHandlerFactory;
import download.DownloadHandlerInjector;
import download.DownloadReceiver;
import download.DownloadReceiverInjector;

import downloadpage.DownloadPageSource;

import downloadstore.DownloadsRepository;
import downloadstore.DownloadsRepositoryFactory;

import favicon.FaviconLoader;
import favicon.FaviconLoaderFactory;

import format.UrlFormatter;
import format.UrlFormatterFactory;

import history.HistoryRepository;
import history.HistoryRepositoryFactory;

import historypage.HistoryPageSource;

import homepage.HomePageSource;

import http.RequestFactory;

import icons.IconStore;
import icons.IconStoreFactory;

import javax.inject.Provider;

import logging.AppLogger;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;

import preference.PreferenceStore;
import preference.PreferenceStoreFactory;
import preference.UserSettings;
import preference.UserSettingsFactory;

import prompt.PromptHelper;
import prompt.PromptHelperFactory;

import proxy.ProxyHelper;

import search.SearchEngineProvider;
import search.SearchEngineProviderFactory;
import search.SearchEngineProviderInjector;

import session.SessionStore;
import session.SessionStoreFactory;

import settings.BookmarkSettingsInjector;
import settings.DisplaySettingsInjector;
import settings.GeneralSettingsInjector;
import settings.PrivacySettingsInjector;

import settingsui.SettingsActivityInjector;
import settingsui.ThemedSettingsActivity;
import settingsui.ThemedSettingsActivityInjector;

import storage.PreferencesBackendFactory;

import suggestion.SuggestionsAdapter;
import suggestion.SuggestionsAdapterInjector;
import suggestion.SuggestionsFetcher;

import tabs.TabManager;
import tabs.TabStyle;

import threading.TaskScheduler;

import web.BookmarkPageLoader;
import web.BrowserView;
import web.BrowserViewInjector;
import web.ChromeClient;
import web.ChromeClientInjector;
import web.DownloadPageLoader;
import web.HistoryPageLoader;
import web.HomePageLoader;
import web.PageLoaderSelector;
import web.WebClient;
import web.WebClientInjector;

/**
 * The Provider fields assigned through DoubleCheck.provider in initialize hold the shared,
 * once-per-component instances. The plain factory fields are intermediate inputs used only while
 * initialize builds those providers. All fields are null until initialize has run.
 */
public final class BrowserComponent implements BrowserInjector {
  public Provider<PromptHelper> promptHelperProvider;
  public Provider<DataManager> dataManagerProvider;
  public Provider<EventDispatcher> eventDispatcherProvider;
  /**
   * Every static provideX(appModule) call in the create and inject methods reads this field, so
   * those methods depend on it having been assigned in initialize.
   */
  public AppModule appModule;
  /**
   * These three factories only feed the UserSettings provider: the name factory and the backend,
   * which wraps the file factory, are passed to UserSettingsFactory.create.
   */
  public PreferencesNameFactory preferencesNameFactory;
  public PreferencesFileFactory preferencesFileFactory;
  public PreferencesBackendFactory preferencesBackendFactory;
  public Provider<UserSettings> userSettingsProvider;
  public ContextFactory contextFactory;
  public Provider<BookmarkRepository> bookmarkRepositoryProvider;
  public Provider<DownloadsRepository> downloadsRepositoryProvider;
  public Provider<HistoryRepository> historyRepositoryProvider;
  /**
   * This factory is used only as an input to the download handler provider; injectDownloadHandler
   * calls ManagerServiceFactory.provideManagerService(appModule) directly instead.
   */
  public ManagerServiceFactory managerServiceFactory;
  /**
   * The disk, network, main and database schedulers each come from their own factory and their own
   * DoubleCheck, so each is a separate instance, reused only under its own name.
   */
  public Provider<TaskScheduler> diskSchedulerProvider;
  public Provider<TaskScheduler> networkSchedulerProvider;
  public Provider<TaskScheduler> mainSchedulerProvider;
  public Provider<AppLogger> loggerProvider;
  public Provider<DownloadHandler> downloadHandlerProvider;
  public Provider<SessionStore> sessionStoreProvider;
  public Provider<OkHttpClient> okHttpClientProvider;
  /**
   * Read only by the RequestFactory factory in initialize; nothing else in this component calls
   * get() on it.
   */
  public Provider<CacheControl> cacheControlProvider;
  public Provider<RequestFactory> requestFactoryProvider;
  public Provider<TaskScheduler> databaseSchedulerProvider;
  /**
   * Only input to preferenceStoreProvider.
   */
  public PreferenceStoreSourceFactory preferenceStoreSourceFactory;
  public Provider<PreferenceStore> preferenceStoreProvider;
  public Provider<SearchEngineProvider> searchEngineProviderProvider;
  public Provider<IconStore> iconStoreProvider;
  public Provider<FaviconLoader> faviconLoaderProvider;
  public Provider<UrlFormatter> urlFormatterProvider;

  /**
   * Returns an empty Builder; appModule must be set on it before build, or build throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new source on every call. The user settings and downloads repository come from shared
   * providers, while context and resolver are read from appModule on each call.
   */
  public final DownloadPageSource createDownloadPageSource() {
    return new DownloadPageSource(ContextFactory.provideContext(appModule), userSettingsProvider.get(), downloadsRepositoryProvider.get(), ResolverFactory.provideResolver(appModule));
  }

  /**
   * Same pattern as the history, home and bookmark loaders: a freshly built source paired with the
   * shared database and main schedulers.
   */
  public final DownloadPageLoader createDownloadPageLoader() {
    return new DownloadPageLoader(createDownloadPageSource(), databaseSchedulerProvider.get(), mainSchedulerProvider.get());
  }

  /**
   * Takes the resolver before the context, the reverse of the download page source's argument
   * order.
   */
  public final HistoryPageSource createHistoryPageSource() {
    return new HistoryPageSource(ResolverFactory.provideResolver(appModule), ContextFactory.provideContext(appModule), historyRepositoryProvider.get());
  }

  public final HistoryPageLoader createHistoryPageLoader() {
    return new HistoryPageLoader(createHistoryPageSource(), databaseSchedulerProvider.get(), mainSchedulerProvider.get());
  }

  /**
   * Each home page source gets its own SuggestionsFetcher from createSuggestionsFetcher, so every
   * home page loader or selector built here also brings a new fetcher.
   */
  public final HomePageSource createHomePageSource() {
    return new HomePageSource(ContextFactory.provideContext(appModule), createSuggestionsFetcher(), PackageServiceFactory.providePackageService(appModule));
  }

  /**
   * Builds a new home page loader and a new bookmark page loader, each with a new source. One call
   * therefore creates one HomePageSource, one SuggestionsFetcher and one BookmarkPageSource.
   */
  public final PageLoaderSelector createPageLoaderSelector() {
    return new PageLoaderSelector(userSettingsProvider.get(), createHomePageLoader(), createBookmarkPageLoader());
  }

  /**
   * Five of its arguments are shared DoubleCheck instances, but the BrowserDialogs object itself
   * is new on each call. The browser activities, BookmarksFragment and BrowserView therefore each
   * get their own instance.
   */
  public final BrowserDialogs createBrowserDialogs() {
    return new BrowserDialogs(bookmarkRepositoryProvider.get(), downloadsRepositoryProvider.get(), historyRepositoryProvider.get(), userSettingsProvider.get(), downloadHandlerProvider.get(), ConnectivityServiceFactory.provideConnectivityService(appModule), diskSchedulerProvider.get(), mainSchedulerProvider.get());
  }

  /**
   * Used only by injectBrowserView, so each injected view gets its own ProxyHelper.
   */
  public final ProxyHelper createProxyHelper() {
    return new ProxyHelper(ResourcesFactory.provideResources(appModule), ContextFactory.provideContext(appModule));
  }

  /**
   * A new TabStyle on each call, built from the shared user settings and the module context.
   */
  public final TabStyle createTabStyle() {
    return new TabStyle(userSettingsProvider.get(), ContextFactory.provideContext(appModule));
  }

  /**
   * A new fetcher on each call. It shares the single OkHttpClient, RequestFactory, logger and
   * UserSettings held by this component.
   */
  public final SuggestionsFetcher createSuggestionsFetcher() {
    return new SuggestionsFetcher(userSettingsProvider.get(), okHttpClientProvider.get(), requestFactoryProvider.get(), ContextFactory.provideContext(appModule), loggerProvider.get());
  }

  public final HomePageLoader createHomePageLoader() {
    return new HomePageLoader(createHomePageSource(), databaseSchedulerProvider.get(), mainSchedulerProvider.get());
  }

  /**
   * Every create method builds new objects on each call; only the DoubleCheck-wrapped dependencies
   * are shared. This TabManager gets its own PageLoaderSelector, and that selector holds its own
   * HomePageLoader and BookmarkPageLoader. These are separate from the loader passed alongside it.
   */
  public final TabManager createTabManager() {
    // Tracing one call: one SuggestionsFetcher comes directly and one through the selector's home
    // page source, making two. One BookmarkPageSource comes through the selector's bookmark loader
    // and one through the separate bookmark loader, also making two.
    return new TabManager(ContextFactory.provideContext(appModule), createSuggestionsFetcher(), diskSchedulerProvider.get(), databaseSchedulerProvider.get(), mainSchedulerProvider.get(), createPageLoaderSelector(), createBookmarkPageLoader(), createHistoryPageLoader(), createDownloadPageLoader(), loggerProvider.get());
  }

  // Set up the factories and scoped providers in dependency order.
  public final void initialize(Builder builder) {
    // These first factories need only the module, so they can come before anything that depends on
    // them.
    preferencesNameFactory = PreferencesNameFactory.create(builder.appModule);
    preferencesFileFactory = PreferencesFileFactory.create(builder.appModule);
    // Must follow the file factory. Moving it above would pass the still-null
    // preferencesFileFactory field into create.
    preferencesBackendFactory = PreferencesBackendFactory.create(preferencesFileFactory);
    // Needs both the name factory and the backend from the lines above; DoubleCheck makes every
    // later get() return the same UserSettings.
    userSettingsProvider = DoubleCheck.provider(UserSettingsFactory.create(preferencesNameFactory, preferencesBackendFactory));
    contextFactory = ContextFactory.create(builder.appModule);
    // The bookmark, downloads and history repositories all take contextFactory, so it must be
    // assigned on the line before.
    bookmarkRepositoryProvider = DoubleCheck.provider(BookmarkRepositoryFactory.create(contextFactory));
    downloadsRepositoryProvider = DoubleCheck.provider(DownloadsRepositoryFactory.create(contextFactory));
    historyRepositoryProvider = DoubleCheck.provider(HistoryRepositoryFactory.create(contextFactory));
    managerServiceFactory = ManagerServiceFactory.create(builder.appModule);
    // The four schedulers and the logger are set before the download handler provider, which takes
    // all of them except the database scheduler.
    diskSchedulerProvider = DoubleCheck.provider(DiskSchedulerFactory.create(builder.appModule));
    networkSchedulerProvider = DoubleCheck.provider(NetworkSchedulerFactory.create(builder.appModule));
    mainSchedulerProvider = DoubleCheck.provider(MainSchedulerFactory.create(builder.appModule));
    loggerProvider = DoubleCheck.provider(LoggerFactory.create(builder.appModule));
    // Java passes the current field values, so moving this line above any of its six inputs would
    // hand the factory a null provider. The handler it produces is the single instance returned by
    // downloadHandlerProvider.get().
    downloadHandlerProvider = DoubleCheck.provider(DownloadHandlerFactory.create(downloadsRepositoryProvider, managerServiceFactory, diskSchedulerProvider, networkSchedulerProvider, mainSchedulerProvider, loggerProvider));
    // The create and inject methods read this field rather than builder.appModule. They may only
    // be called after initialize returns, which the constructor guarantees before build hands the
    // component out.
    appModule = builder.appModule;
    // Needs contextFactory and loggerProvider, both assigned above.
    sessionStoreProvider = DoubleCheck.provider(SessionStoreFactory.create(contextFactory, loggerProvider));
    okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(builder.appModule));
    cacheControlProvider = DoubleCheck.provider(CacheControlFactory.create(builder.appModule));
    // Depends on cacheControlProvider from the line before, so the two must keep this order.
    requestFactoryProvider = DoubleCheck.provider(RequestFactoryFactory.create(builder.appModule, cacheControlProvider));
    databaseSchedulerProvider = DoubleCheck.provider(DatabaseSchedulerFactory.create(builder.appModule));
    preferenceStoreSourceFactory = PreferenceStoreSourceFactory.create(builder.appModule);
    // The preference store source factory on the line above is its only input.
    preferenceStoreProvider = DoubleCheck.provider(PreferenceStoreFactory.create(preferenceStoreSourceFactory));
    searchEngineProviderProvider = DoubleCheck.provider(SearchEngineProviderFactory.create(userSettingsProvider, preferenceStoreProvider));
    iconStoreProvider = DoubleCheck.provider(IconStoreFactory.create(contextFactory));
    // Combines the icon store from the line above with the disk scheduler and logger.
    faviconLoaderProvider = DoubleCheck.provider(FaviconLoaderFactory.create(iconStoreProvider, diskSchedulerProvider, loggerProvider));
    urlFormatterProvider = DoubleCheck.provider(UrlFormatterFactory.create());
    promptHelperProvider = DoubleCheck.provider(PromptHelperFactory.create());
    // Uses the database scheduler, not the disk scheduler, with the context and logger.
    dataManagerProvider = DoubleCheck.provider(DataManagerFactory.create(contextFactory, databaseSchedulerProvider, loggerProvider));
    // Has no inputs, so its position is free; DoubleCheck still makes eventDispatcher() return one
    // shared instance.
    eventDispatcherProvider = DoubleCheck.provider(EventDispatcherFactory.create());
  }

  /**
   * Sets 22 dependencies on the activity. Tracing the create calls, one injection builds four
   * BookmarkPageSources, two via createTabManager, one directly and one via the selector. It also
   * builds five SuggestionsFetchers: one directly, two inside the TabManager and one each in the
   * direct home page source and the selector.
   */
  public final BaseBrowserActivity injectBaseBrowserActivity(BaseBrowserActivity activity) {
    // User settings are set through ThemableBrowserActivityInjector, as
    // injectThemableBrowserActivity does, and they are the same shared instance.
    ThemableBrowserActivityInjector.injectUserSettings(activity, userSettingsProvider.get());
    BaseBrowserActivityInjector.injectBookmarkRepository(activity, bookmarkRepositoryProvider.get());
    BaseBrowserActivityInjector.injectBrowserDialogs(activity, createBrowserDialogs());
    BaseBrowserActivityInjector.injectSessionStore(activity, sessionStoreProvider.get());
    BaseBrowserActivityInjector.injectHistoryRepository(activity, historyRepositoryProvider.get());
    BaseBrowserActivityInjector.injectTabStyle(activity, createTabStyle());
    BaseBrowserActivityInjector.injectSuggestionsFetcher(activity, createSuggestionsFetcher());
    BaseBrowserActivityInjector.injectInputService(activity, InputServiceFactory.provideInputService(appModule));
    BaseBrowserActivityInjector.injectConnectivityService(activity, ConnectivityServiceFactory.provideConnectivityService(appModule));
    BaseBrowserActivityInjector.injectNotificationService(activity, NotificationServiceFactory.provideNotificationService(appModule));
    BaseBrowserActivityInjector.injectDiskScheduler(activity, diskSchedulerProvider.get());
    BaseBrowserActivityInjector.injectMainScheduler(activity, mainSchedulerProvider.get());
    // This TabManager's page loader selector is a different object from the selector set on the
    // activity a few lines below.
    BaseBrowserActivityInjector.injectTabManager(activity, createTabManager());
    BaseBrowserActivityInjector.injectHomePageSource(activity, createHomePageSource());
    BaseBrowserActivityInjector.injectBookmarkPageSource(activity, createBookmarkPageSource());
    BaseBrowserActivityInjector.injectHistoryPageSource(activity, createHistoryPageSource());
    BaseBrowserActivityInjector.injectHistoryPageLoader(activity, createHistoryPageLoader());
    BaseBrowserActivityInjector.injectDownloadPageLoader(activity, createDownloadPageLoader());
    BaseBrowserActivityInjector.injectPageLoaderSelector(activity, createPageLoaderSelector());
    BaseBrowserActivityInjector.injectDisplayService(activity, DisplayServiceFactory.provideDisplayService(appModule));
    BaseBrowserActivityInjector.injectSearchEngineProvider(activity, searchEngineProviderProvider.get());
    BaseBrowserActivityInjector.injectLogger(activity, loggerProvider.get());
    return activity;
  }

  /**
   * Every value here is shared or read from appModule, so no per-call objects are created.
   */
  public final BookmarkSettingsFragment injectBookmarkSettingsFragment(BookmarkSettingsFragment fragment) {
    BookmarkSettingsInjector.injectBookmarkRepository(fragment, bookmarkRepositoryProvider.get());
    BookmarkSettingsInjector.injectContext(fragment, ContextFactory.provideContext(appModule));
    BookmarkSettingsInjector.injectDiskScheduler(fragment, diskSchedulerProvider.get());
    BookmarkSettingsInjector.injectMainScheduler(fragment, mainSchedulerProvider.get());
    BookmarkSettingsInjector.injectLogger(fragment, loggerProvider.get());
    return fragment;
  }

  /**
   * Gets a fresh BrowserDialogs, while the repository, session store, schedulers and favicon
   * loader are the same instances the activities receive.
   */
  public final BookmarksFragment injectBookmarksFragment(BookmarksFragment fragment) {
    BookmarksFragmentInjector.injectBookmarkRepository(fragment, bookmarkRepositoryProvider.get());
    BookmarksFragmentInjector.injectBrowserDialogs(fragment, createBrowserDialogs());
    BookmarksFragmentInjector.injectUserSettings(fragment, userSettingsProvider.get());
    BookmarksFragmentInjector.injectSessionStore(fragment, sessionStoreProvider.get());
    BookmarksFragmentInjector.injectDiskScheduler(fragment, diskSchedulerProvider.get());
    BookmarksFragmentInjector.injectNetworkScheduler(fragment, networkSchedulerProvider.get());
    BookmarksFragmentInjector.injectMainScheduler(fragment, mainSchedulerProvider.get());
    BookmarksFragmentInjector.injectFaviconLoader(fragment, faviconLoaderProvider.get());
    return fragment;
  }

  /**
   * Sets the same 22 dependencies, in the same order, as injectBaseBrowserActivity and
   * injectWebActivity, but through BrowserActivityInjector. A new dependency for these activities
   * has to be added to all three lists.
   */
  public final BrowserActivity injectBrowserActivity(BrowserActivity activity) {
    ThemableBrowserActivityInjector.injectUserSettings(activity, userSettingsProvider.get());
    BrowserActivityInjector.injectBookmarkRepository(activity, bookmarkRepositoryProvider.get());
    BrowserActivityInjector.injectBrowserDialogs(activity, createBrowserDialogs());
    BrowserActivityInjector.injectSessionStore(activity, sessionStoreProvider.get());
    BrowserActivityInjector.injectHistoryRepository(activity, historyRepositoryProvider.get());
    BrowserActivityInjector.injectTabStyle(activity, createTabStyle());
    BrowserActivityInjector.injectSuggestionsFetcher(activity, createSuggestionsFetcher());
    BrowserActivityInjector.injectInputService(activity, InputServiceFactory.provideInputService(appModule));
    BrowserActivityInjector.injectConnectivityService(activity, ConnectivityServiceFactory.provideConnectivityService(appModule));
    BrowserActivityInjector.injectNotificationService(activity, NotificationServiceFactory.provideNotificationService(appModule));
    BrowserActivityInjector.injectDiskScheduler(activity, diskSchedulerProvider.get());
    BrowserActivityInjector.injectMainScheduler(activity, mainSchedulerProvider.get());
    BrowserActivityInjector.injectTabManager(activity, createTabManager());
    BrowserActivityInjector.injectHomePageSource(activity, createHomePageSource());
    BrowserActivityInjector.injectBookmarkPageSource(activity, createBookmarkPageSource());
    BrowserActivityInjector.injectHistoryPageSource(activity, createHistoryPageSource());
    BrowserActivityInjector.injectHistoryPageLoader(activity, createHistoryPageLoader());
    BrowserActivityInjector.injectDownloadPageLoader(activity, createDownloadPageLoader());
    BrowserActivityInjector.injectPageLoaderSelector(activity, createPageLoaderSelector());
    BrowserActivityInjector.injectDisplayService(activity, DisplayServiceFactory.provideDisplayService(appModule));
    BrowserActivityInjector.injectSearchEngineProvider(activity, searchEngineProviderProvider.get());
    BrowserActivityInjector.injectLogger(activity, loggerProvider.get());
    return activity;
  }

  /**
   * The preference store, bookmark repository, disk scheduler and logger set here are the same
   * instances later handed to activities, since all come from DoubleCheck providers.
   */
  public final BrowserApplication injectBrowserApplication(BrowserApplication application) {
    BrowserApplicationInjector.injectPreferenceStore(application, preferenceStoreProvider.get());
    BrowserApplicationInjector.injectBookmarkRepository(application, bookmarkRepositoryProvider.get());
    BrowserApplicationInjector.injectDiskScheduler(application, diskSchedulerProvider.get());
    BrowserApplicationInjector.injectLogger(application, loggerProvider.get());
    BrowserApplicationInjector.injectBuildInfo(application, BuildInfoFactory.provideBuildInfo(appModule));
    return application;
  }

  /**
   * Needs only the shared user settings.
   */
  public final DisplaySettingsFragment injectDisplaySettingsFragment(DisplaySettingsFragment fragment) {
    DisplaySettingsInjector.injectUserSettings(fragment, userSettingsProvider.get());
    return fragment;
  }

  /**
   * Fills a handler supplied by the caller. It is a different object from the one
   * downloadHandlerProvider builds, and its manager service comes straight from appModule.
   */
  public final DownloadHandler injectDownloadHandler(DownloadHandler handler) {
    DownloadHandlerInjector.injectDownloadsRepository(handler, downloadsRepositoryProvider.get());
    DownloadHandlerInjector.injectManagerService(handler, ManagerServiceFactory.provideManagerService(appModule));
    DownloadHandlerInjector.injectDiskScheduler(handler, diskSchedulerProvider.get());
    DownloadHandlerInjector.injectNetworkScheduler(handler, networkSchedulerProvider.get());
    DownloadHandlerInjector.injectMainScheduler(handler, mainSchedulerProvider.get());
    DownloadHandlerInjector.injectLogger(handler, loggerProvider.get());
    return handler;
  }

  /**
   * The fragment gets its own new SuggestionsFetcher along with the shared user settings.
   */
  public final GeneralSettingsFragment injectGeneralSettingsFragment(GeneralSettingsFragment fragment) {
    GeneralSettingsInjector.injectSuggestionsFetcher(fragment, createSuggestionsFetcher());
    GeneralSettingsInjector.injectUserSettings(fragment, userSettingsProvider.get());
    return fragment;
  }

  /**
   * All four values are shared; the prompt helper here is the single instance from
   * promptHelperProvider.
   */
  public final ChromeClient injectChromeClient(ChromeClient client) {
    ChromeClientInjector.injectSessionStore(client, sessionStoreProvider.get());
    ChromeClientInjector.injectUserSettings(client, userSettingsProvider.get());
    ChromeClientInjector.injectPromptHelper(client, promptHelperProvider.get());
    ChromeClientInjector.injectDatabaseScheduler(client, databaseSchedulerProvider.get());
    return client;
  }

  /**
   * The receiver gets the shared handler built by DownloadHandlerFactory, not any handler that was
   * filled through injectDownloadHandler.
   */
  public final DownloadReceiver injectDownloadReceiver(DownloadReceiver receiver) {
    DownloadReceiverInjector.injectUserSettings(receiver, userSettingsProvider.get());
    DownloadReceiverInjector.injectDownloadHandler(receiver, downloadHandlerProvider.get());
    DownloadReceiverInjector.injectDownloadsRepository(receiver, downloadsRepositoryProvider.get());
    DownloadReceiverInjector.injectLogger(receiver, loggerProvider.get());
    return receiver;
  }

  /**
   * Each view gets a new BrowserDialogs and a new ProxyHelper, while settings, search engine
   * provider and schedulers are shared.
   */
  public final BrowserView injectBrowserView(BrowserView view) {
    BrowserViewInjector.injectUserSettings(view, userSettingsProvider.get());
    BrowserViewInjector.injectBrowserDialogs(view, createBrowserDialogs());
    BrowserViewInjector.injectSearchEngineProvider(view, searchEngineProviderProvider.get());
    BrowserViewInjector.injectDiskScheduler(view, diskSchedulerProvider.get());
    BrowserViewInjector.injectMainScheduler(view, mainSchedulerProvider.get());
    BrowserViewInjector.injectProxyHelper(view, createProxyHelper());
    return view;
  }

  /**
   * All five values are shared instances, so injecting many clients creates nothing new.
   */
  public final WebClient injectWebClient(WebClient client) {
    WebClientInjector.injectSearchEngineProvider(client, searchEngineProviderProvider.get());
    WebClientInjector.injectUserSettings(client, userSettingsProvider.get());
    WebClientInjector.injectUrlFormatter(client, urlFormatterProvider.get());
    WebClientInjector.injectFaviconLoader(client, faviconLoaderProvider.get());
    WebClientInjector.injectLogger(client, loggerProvider.get());
    return client;
  }

  /**
   * Uses the shared history repository with disk and main schedulers.
   */
  public final PrivacySettingsFragment injectPrivacySettingsFragment(PrivacySettingsFragment fragment) {
    PrivacySettingsInjector.injectHistoryRepository(fragment, historyRepositoryProvider.get());
    PrivacySettingsInjector.injectUserSettings(fragment, userSettingsProvider.get());
    PrivacySettingsInjector.injectDiskScheduler(fragment, diskSchedulerProvider.get());
    PrivacySettingsInjector.injectMainScheduler(fragment, mainSchedulerProvider.get());
    return fragment;
  }

  /**
   * The first call creates the dispatcher and later calls return that same object.
   */
  @Override
  public EventDispatcher eventDispatcher() {
    return eventDispatcherProvider.get();
  }

  /**
   * Fills a SearchEngineProvider supplied by the caller with the same two dependencies that
   * searchEngineProviderProvider's factory receives. That shared instance is separate from the one
   * filled here.
   */
  public final SearchEngineProvider injectSearchEngineProvider(SearchEngineProvider provider) {
    SearchEngineProviderInjector.injectUserSettings(provider, userSettingsProvider.get());
    SearchEngineProviderInjector.injectPreferenceStore(provider, preferenceStoreProvider.get());
    return provider;
  }

  /**
   * Each inject override forwards to the matching injectX method and drops its return value, which
   * is the same object that was passed in.
   */
  @Override
  public void inject(ReadingActivity activity) {
    injectReadingActivity(activity);
  }

  /**
   * Gets the network and main schedulers, not the disk scheduler.
   */
  public final ReadingActivity injectReadingActivity(ReadingActivity activity) {
    ReadingActivityInjector.injectUserSettings(activity, userSettingsProvider.get());
    ReadingActivityInjector.injectNetworkScheduler(activity, networkSchedulerProvider.get());
    ReadingActivityInjector.injectMainScheduler(activity, mainSchedulerProvider.get());
    return activity;
  }

  @Override
  public void inject(BrowserView view) {
    injectBrowserView(view);
  }

  /**
   * User settings go in through ThemedSettingsActivityInjector, as for ThemedSettingsActivity, and
   * build info is read from appModule.
   */
  public final SettingsActivity injectSettingsActivity(SettingsActivity activity) {
    ThemedSettingsActivityInjector.injectUserSettings(activity, userSettingsProvider.get());
    SettingsActivityInjector.injectBuildInfo(activity, BuildInfoFactory.provideBuildInfo(appModule));
    return activity;
  }

  @Override
  public void inject(BookmarksFragment fragment) {
    injectBookmarksFragment(fragment);
  }

  /**
   * Of its eight values, only the SuggestionsFetcher is new per call; the rest are shared or read
   * from appModule.
   */
  public final SuggestionsAdapter injectSuggestionsAdapter(SuggestionsAdapter adapter) {
    SuggestionsAdapterInjector.injectBookmarkRepository(adapter, bookmarkRepositoryProvider.get());
    SuggestionsAdapterInjector.injectUserSettings(adapter, userSettingsProvider.get());
    SuggestionsAdapterInjector.injectHistoryRepository(adapter, historyRepositoryProvider.get());
    SuggestionsAdapterInjector.injectContext(adapter, ContextFactory.provideContext(appModule));
    SuggestionsAdapterInjector.injectDiskScheduler(adapter, diskSchedulerProvider.get());
    SuggestionsAdapterInjector.injectNetworkScheduler(adapter, networkSchedulerProvider.get());
    SuggestionsAdapterInjector.injectMainScheduler(adapter, mainSchedulerProvider.get());
    SuggestionsAdapterInjector.injectSuggestionsFetcher(adapter, createSuggestionsFetcher());
    return adapter;
  }

  @Override
  public void inject(GeneralSettingsFragment fragment) {
    injectGeneralSettingsFragment(fragment);
  }

  /**
   * Needs only the shared user settings.
   */
  public final TabsFragment injectTabsFragment(TabsFragment fragment) {
    TabsFragmentInjector.injectUserSettings(fragment, userSettingsProvider.get());
    return fragment;
  }

  @Override
  public void inject(WebClient client) {
    injectWebClient(client);
  }

  /**
   * The same single step is the first line of the three larger browser activity injections.
   */
  public final ThemableBrowserActivity injectThemableBrowserActivity(ThemableBrowserActivity activity) {
    ThemableBrowserActivityInjector.injectUserSettings(activity, userSettingsProvider.get());
    return activity;
  }

  @Override
  public void inject(BaseBrowserActivity activity) {
    injectBaseBrowserActivity(activity);
  }

  /**
   * Same user settings step that injectSettingsActivity starts with.
   */
  public final ThemedSettingsActivity injectThemedSettingsActivity(ThemedSettingsActivity activity) {
    ThemedSettingsActivityInjector.injectUserSettings(activity, userSettingsProvider.get());
    return activity;
  }

  @Override
  public void inject(ThemableBrowserActivity activity) {
    injectThemableBrowserActivity(activity);
  }

  /**
   * Mirrors injectBaseBrowserActivity through WebActivityInjector, so one call builds the same
   * four BookmarkPageSources and five SuggestionsFetchers.
   */
  public final WebActivity injectWebActivity(WebActivity activity) {
    ThemableBrowserActivityInjector.injectUserSettings(activity, userSettingsProvider.get());
    WebActivityInjector.injectBookmarkRepository(activity, bookmarkRepositoryProvider.get());
    WebActivityInjector.injectBrowserDialogs(activity, createBrowserDialogs());
    WebActivityInjector.injectSessionStore(activity, sessionStoreProvider.get());
    WebActivityInjector.injectHistoryRepository(activity, historyRepositoryProvider.get());
    WebActivityInjector.injectTabStyle(activity, createTabStyle());
    WebActivityInjector.injectSuggestionsFetcher(activity, createSuggestionsFetcher());
    WebActivityInjector.injectInputService(activity, InputServiceFactory.provideInputService(appModule));
    WebActivityInjector.injectConnectivityService(activity, ConnectivityServiceFactory.provideConnectivityService(appModule));
    WebActivityInjector.injectNotificationService(activity, NotificationServiceFactory.provideNotificationService(appModule));
    WebActivityInjector.injectDiskScheduler(activity, diskSchedulerProvider.get());
    WebActivityInjector.injectMainScheduler(activity, mainSchedulerProvider.get());
    WebActivityInjector.injectTabManager(activity, createTabManager());
    WebActivityInjector.injectHomePageSource(activity, createHomePageSource());
    WebActivityInjector.injectBookmarkPageSource(activity, createBookmarkPageSource());
    WebActivityInjector.injectHistoryPageSource(activity, createHistoryPageSource());
    WebActivityInjector.injectHistoryPageLoader(activity, createHistoryPageLoader());
    WebActivityInjector.injectDownloadPageLoader(activity, createDownloadPageLoader());
    WebActivityInjector.injectPageLoaderSelector(activity, createPageLoaderSelector());
    WebActivityInjector.injectDisplayService(activity, DisplayServiceFactory.provideDisplayService(appModule));
    WebActivityInjector.injectSearchEngineProvider(activity, searchEngineProviderProvider.get());
    WebActivityInjector.injectLogger(activity, loggerProvider.get());
    return activity;
  }

  @Override
  public void inject(DisplaySettingsFragment fragment) {
    injectDisplaySettingsFragment(fragment);
  }

  @Override
  public void inject(DownloadHandler handler) {
    injectDownloadHandler(handler);
  }

  @Override
  public void inject(PrivacySettingsFragment fragment) {
    injectPrivacySettingsFragment(fragment);
  }

  @Override
  public void inject(SuggestionsAdapter adapter) {
    injectSuggestionsAdapter(adapter);
  }

  @Override
  public void inject(ThemedSettingsActivity activity) {
    injectThemedSettingsActivity(activity);
  }

  /**
   * Returns the shared DataManager, created on the first call.
   */
  @Override
  public DataManager dataManager() {
    return dataManagerProvider.get();
  }

  @Override
  public void inject(WebActivity activity) {
    injectWebActivity(activity);
  }

  @Override
  public void inject(SettingsActivity activity) {
    injectSettingsActivity(activity);
  }

  @Override
  public void inject(ChromeClient client) {
    injectChromeClient(client);
  }

  @Override
  public void inject(BrowserActivity activity) {
    injectBrowserActivity(activity);
  }

  @Override
  public void inject(TabsFragment fragment) {
    injectTabsFragment(fragment);
  }

  @Override
  public void inject(DownloadReceiver receiver) {
    injectDownloadReceiver(receiver);
  }

  @Override
  public void inject(BrowserApplication application) {
    injectBrowserApplication(application);
  }

  @Override
  public void inject(BookmarkSettingsFragment fragment) {
    injectBookmarkSettingsFragment(fragment);
  }

  @Override
  public void inject(SearchEngineProvider provider) {
    injectSearchEngineProvider(provider);
  }

  /**
   * Unlike the other page sources, it takes both the disk and database schedulers and reads an
   * asset source from appModule.
   */
  public final BookmarkPageSource createBookmarkPageSource() {
    return new BookmarkPageSource(ContextFactory.provideContext(appModule), bookmarkRepositoryProvider.get(), sessionStoreProvider.get(), diskSchedulerProvider.get(), databaseSchedulerProvider.get(), AssetSourceFactory.provideAssetSource(appModule));
  }

  public final BookmarkPageLoader createBookmarkPageLoader() {
    // Each loader gets its own new BookmarkPageSource, which is why the selector and the
    // TabManager never share one.
    return new BookmarkPageLoader(createBookmarkPageSource(), databaseSchedulerProvider.get(), mainSchedulerProvider.get());
  }

  /**
   * All fields are set before the constructor returns, so build never exposes a half-filled
   * component.
   */
  public BrowserComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Collects the AppModule needed by BrowserComponent before it is built.
   */
  public static final class Builder {
    public AppModule appModule;

    public Builder appModule(AppModule appModule) {
      // Preconditions.checkNotNull throws NullPointerException for a null module; calling this
      // again replaces the earlier module.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public BrowserInjector build() {
      // The setter rejects null, but the field starts as null, so this check catches a build call
      // made before appModule was ever set.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // Each build creates a new component with its own DoubleCheck instances. Two builds
      // therefore never share settings, repositories or schedulers, even with the same module.
      return new BrowserComponent(this);
    }

    public Builder() {
    }
  }
}
