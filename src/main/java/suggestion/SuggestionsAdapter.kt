/*
 * Holds the dependencies of the suggestions list as late-initialised fields, filled one by one by
 * the injector's static setters before use.
 */
package suggestion

import android.content.Context
import bookmark.BookmarkRepository
import history.HistoryRepository
import preference.UserSettings
import threading.TaskScheduler

/**
 * The suggestions listed under the search box.
 */
class SuggestionsAdapter {
    /**
     * Each field throws UninitializedPropertyAccessException if it is read before its setter has
     * run.
     */
    lateinit var bookmarkRepository: BookmarkRepository
    lateinit var userSettings: UserSettings
    lateinit var historyRepository: HistoryRepository
    lateinit var context: Context
    /**
     * The three schedulers share one type; which field gets which depends only on the setter the
     * caller picks.
     */
    lateinit var diskScheduler: TaskScheduler
    lateinit var networkScheduler: TaskScheduler
    lateinit var mainScheduler: TaskScheduler
    lateinit var suggestionsFetcher: SuggestionsFetcher
}

/**
 * Each setter assigns one field and can be called again to replace it.
 */
object SuggestionsAdapterInjector {
    @JvmStatic fun injectBookmarkRepository(a: SuggestionsAdapter, value: BookmarkRepository) { a.bookmarkRepository = value }
    @JvmStatic fun injectUserSettings(a: SuggestionsAdapter, value: UserSettings) { a.userSettings = value }
    @JvmStatic fun injectHistoryRepository(a: SuggestionsAdapter, value: HistoryRepository) { a.historyRepository = value }
    @JvmStatic fun injectContext(a: SuggestionsAdapter, value: Context) { a.context = value }
    @JvmStatic fun injectDiskScheduler(a: SuggestionsAdapter, value: TaskScheduler) { a.diskScheduler = value }
    @JvmStatic fun injectNetworkScheduler(a: SuggestionsAdapter, value: TaskScheduler) { a.networkScheduler = value }
    @JvmStatic fun injectMainScheduler(a: SuggestionsAdapter, value: TaskScheduler) { a.mainScheduler = value }
    @JvmStatic fun injectSuggestionsFetcher(a: SuggestionsAdapter, value: SuggestionsFetcher) { a.suggestionsFetcher = value }
}
