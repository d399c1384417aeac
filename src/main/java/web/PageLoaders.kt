package web

import bookmarkpage.BookmarkPageSource
import downloadpage.DownloadPageSource
import historypage.HistoryPageSource
import homepage.HomePageSource
import preference.UserSettings
import threading.TaskScheduler

// Loaders of the browser's own pages, each from its source.

class HomePageLoader(source: HomePageSource, databaseScheduler: TaskScheduler, mainScheduler: TaskScheduler)

class BookmarkPageLoader(source: BookmarkPageSource, databaseScheduler: TaskScheduler, mainScheduler: TaskScheduler)

class HistoryPageLoader(source: HistoryPageSource, databaseScheduler: TaskScheduler, mainScheduler: TaskScheduler)

class DownloadPageLoader(source: DownloadPageSource, databaseScheduler: TaskScheduler, mainScheduler: TaskScheduler)

/**
 * Picks the page a new tab starts with, by the user's settings.
 */
class PageLoaderSelector(userSettings: UserSettings, homePageLoader: HomePageLoader, bookmarkPageLoader: BookmarkPageLoader)
