package acr.browser.lightning.settings.fragment

import android.content.Context
import android.preference.PreferenceFragment
import bookmark.BookmarkRepository
import history.HistoryRepository
import logging.AppLogger
import preference.UserSettings
import suggestion.SuggestionsFetcher
import threading.TaskScheduler

// The pages of the settings screen.

class GeneralSettingsFragment : PreferenceFragment() {
    lateinit var suggestionsFetcher: SuggestionsFetcher
    lateinit var userSettings: UserSettings
}

class DisplaySettingsFragment : PreferenceFragment() {
    lateinit var userSettings: UserSettings
}

class PrivacySettingsFragment : PreferenceFragment() {
    lateinit var historyRepository: HistoryRepository
    lateinit var userSettings: UserSettings
    lateinit var diskScheduler: TaskScheduler
    lateinit var mainScheduler: TaskScheduler
}

class BookmarkSettingsFragment : PreferenceFragment() {
    lateinit var bookmarkRepository: BookmarkRepository
    lateinit var appContext: Context
    lateinit var diskScheduler: TaskScheduler
    lateinit var mainScheduler: TaskScheduler
    lateinit var logger: AppLogger
}
