package acr.browser.lightning.settings.fragment

import acr.browser.lightning.R
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.di.Injector
import app.settings.SettingsFragment
import bookmark.BookmarkRepository
import history.HistoryRepository
import history.HistoryUtils
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import logging.AppLogger
import preference.UserSettings
import suggestion.SuggestionsFetcher
import threading.TaskScheduler

// The pages of the settings screen; each row reads and writes the user's settings.

class GeneralSettingsFragment : SettingsFragment() {
    lateinit var suggestionsFetcher: SuggestionsFetcher
    lateinit var userSettings: UserSettings

    override fun getPreferenceResId() = R.xml.preference_general

    /**
     * The search engine row shows the chosen engine and asks for another.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Injector.injector(activity).inject(this)
        super.onCreate(savedInstanceState)
        val engines = resources.getStringArray(R.array.search_engines)
        clickableDynamicPreference("search_engine", summary = engines.getOrElse(userSettings.searchChoice) { engines[0] }) { summary ->
            AlertDialog.Builder(activity)
                .setTitle(R.string.search_engine)
                .setSingleChoiceItems(engines, userSettings.searchChoice) { dialog, which ->
                    userSettings.searchChoice = which
                    summary.updateSummary(engines[which])
                    dialog.dismiss()
                }
                .show()
        }
    }
}

class DisplaySettingsFragment : SettingsFragment() {
    lateinit var userSettings: UserSettings

    override fun getPreferenceResId() = R.xml.preference_display

    override fun onCreate(savedInstanceState: Bundle?) {
        Injector.injector(activity).inject(this)
        super.onCreate(savedInstanceState)
        checkBoxPreference("fullscreen", userSettings.fullScreenEnabled) { userSettings.fullScreenEnabled = it }
    }
}

class PrivacySettingsFragment : SettingsFragment() {
    lateinit var historyRepository: HistoryRepository
    lateinit var userSettings: UserSettings
    lateinit var diskScheduler: TaskScheduler
    lateinit var mainScheduler: TaskScheduler

    override fun getPreferenceResId() = R.xml.preference_privacy

    override fun onCreate(savedInstanceState: Bundle?) {
        Injector.injector(activity).inject(this)
        super.onCreate(savedInstanceState)
        checkBoxPreference("cookies", userSettings.cookiesEnabled) { userSettings.cookiesEnabled = it }
        clickablePreference("clear_history") {
            confirm(R.string.clear_history) {
                HistoryUtils.clear(activity, historyRepository, diskScheduler)
                Toast.makeText(activity, R.string.history_cleared, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

class BookmarkSettingsFragment : SettingsFragment() {
    lateinit var bookmarkRepository: BookmarkRepository
    lateinit var appContext: Context
    lateinit var diskScheduler: TaskScheduler
    lateinit var mainScheduler: TaskScheduler
    lateinit var logger: AppLogger

    override fun getPreferenceResId() = R.xml.preference_bookmarks

    override fun onCreate(savedInstanceState: Bundle?) {
        Injector.injector(activity).inject(this)
        super.onCreate(savedInstanceState)
        clickablePreference("delete_bookmarks") {
            confirm(R.string.delete_bookmarks) {
                Completable.fromAction { bookmarkRepository.deleteAllBookmarks() }
                    .subscribeOn(diskScheduler)
                    .observeOn(mainScheduler)
                    .subscribeBy(
                        onComplete = { Toast.makeText(appContext, R.string.bookmarks_deleted, Toast.LENGTH_SHORT).show() },
                        onError = { logger.error("bookmarks not deleted: $it") })
            }
        }
    }
}

/**
 * Asks before an action that can't be undone.
 */
private fun SettingsFragment.confirm(title: Int, action: () -> Unit) {
    AlertDialog.Builder(activity)
        .setTitle(title)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) { _, _ -> action() }
        .show()
}
