/*
 * Declares the members-injection entry points of the browser's component. Each inject overload
 * fills the injected fields of one concrete type, so a caller passes itself as that type. The two
 * accessors at the end let code that is not injected read the component's EventDispatcher and
 * DataManager directly.
 */
package app.di;

import acr.browser.lightning.browser.activity.BaseBrowserActivity;
import acr.browser.lightning.browser.activity.BrowserActivity;
import acr.browser.lightning.browser.activity.ThemableBrowserActivity;
import acr.browser.lightning.browser.activity.WebActivity;
import acr.browser.lightning.browser.fragment.BookmarksFragment;
import acr.browser.lightning.browser.fragment.TabsFragment;
import acr.browser.lightning.reading.activity.ReadingActivity;
import acr.browser.lightning.settings.activity.SettingsActivity;
import acr.browser.lightning.settings.fragment.BookmarkSettingsFragment;
import acr.browser.lightning.settings.fragment.DisplaySettingsFragment;
import acr.browser.lightning.settings.fragment.GeneralSettingsFragment;
import acr.browser.lightning.settings.fragment.PrivacySettingsFragment;
import application.BrowserApplication;
import core.DataManager;
import core.EventDispatcher;
import download.DownloadHandler;
import download.DownloadReceiver;
import search.SearchEngineProvider;
import settingsui.ThemedSettingsActivity;
import suggestion.SuggestionsAdapter;
import web.BrowserView;
import web.ChromeClient;
import web.WebClient;

/**
 * What the browser's component does for the app: fills the members of each injected type, and
 * hands out the two objects it shares.
 */
public interface BrowserInjector {
  void inject(ReadingActivity activity);

  void inject(BrowserView view);

  void inject(BookmarksFragment fragment);

  void inject(GeneralSettingsFragment fragment);

  void inject(WebClient client);

  /**
   * Java picks an overload by the argument's static type. A BrowserActivity reference goes to the
   * BrowserActivity overload, while the same object held as a BaseBrowserActivity gets only this
   * one.
   */
  void inject(BaseBrowserActivity activity);

  void inject(ThemableBrowserActivity activity);

  void inject(DisplaySettingsFragment fragment);

  void inject(DownloadHandler handler);

  void inject(PrivacySettingsFragment fragment);

  void inject(SuggestionsAdapter adapter);

  void inject(ThemedSettingsActivity activity);

  void inject(WebActivity activity);

  void inject(SettingsActivity activity);

  void inject(ChromeClient client);

  void inject(BrowserActivity activity);

  void inject(TabsFragment fragment);

  void inject(DownloadReceiver receiver);

  void inject(BrowserApplication application);

  void inject(BookmarkSettingsFragment fragment);

  void inject(SearchEngineProvider provider);

  /**
   * These are provision methods: they return objects from the component instead of filling fields.
   */
  EventDispatcher eventDispatcher();

  DataManager dataManager();
}
