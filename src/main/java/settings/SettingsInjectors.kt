/*
 * Writes each dependency into a settings fragment's field, one static method per field, so a
 * fragment can receive them after it is constructed. Nothing here enforces an order, and a later
 * call overwrites the earlier value.
 */
package settings

import acr.browser.lightning.settings.fragment.BookmarkSettingsFragment
import acr.browser.lightning.settings.fragment.DisplaySettingsFragment
import acr.browser.lightning.settings.fragment.GeneralSettingsFragment
import acr.browser.lightning.settings.fragment.PrivacySettingsFragment
import android.content.Context
import bookmark.BookmarkRepository
import history.HistoryRepository
import logging.AppLogger
import preference.UserSettings
import suggestion.SuggestionsFetcher
import threading.TaskScheduler

object GeneralSettingsInjector {
    @JvmStatic fun injectSuggestionsFetcher(f: GeneralSettingsFragment, value: SuggestionsFetcher) { f.suggestionsFetcher = value }
    @JvmStatic fun injectUserSettings(f: GeneralSettingsFragment, value: UserSettings) { f.userSettings = value }
}

object DisplaySettingsInjector {
    @JvmStatic fun injectUserSettings(f: DisplaySettingsFragment, value: UserSettings) { f.userSettings = value }
}

object PrivacySettingsInjector {
    @JvmStatic fun injectHistoryRepository(f: PrivacySettingsFragment, value: HistoryRepository) { f.historyRepository = value }
    @JvmStatic fun injectUserSettings(f: PrivacySettingsFragment, value: UserSettings) { f.userSettings = value }
    /**
     * The disk and main schedulers share one type, so only the caller's choice of method keeps
     * them apart.
     */
    @JvmStatic fun injectDiskScheduler(f: PrivacySettingsFragment, value: TaskScheduler) { f.diskScheduler = value }
    @JvmStatic fun injectMainScheduler(f: PrivacySettingsFragment, value: TaskScheduler) { f.mainScheduler = value }
}

/**
 * Besides its repository, the bookmark screen receives the context, both schedulers and the logger
 * through these setters.
 */
object BookmarkSettingsInjector {
    @JvmStatic fun injectBookmarkRepository(f: BookmarkSettingsFragment, value: BookmarkRepository) { f.bookmarkRepository = value }
    @JvmStatic fun injectContext(f: BookmarkSettingsFragment, value: Context) { f.appContext = value }
    @JvmStatic fun injectDiskScheduler(f: BookmarkSettingsFragment, value: TaskScheduler) { f.diskScheduler = value }
    @JvmStatic fun injectMainScheduler(f: BookmarkSettingsFragment, value: TaskScheduler) { f.mainScheduler = value }
    @JvmStatic fun injectLogger(f: BookmarkSettingsFragment, value: AppLogger) { f.logger = value }
}
