package bookmarkpage

import android.content.Context
import android.content.res.AssetManager
import bookmark.BookmarkRepository
import session.SessionStore
import threading.TaskScheduler

/**
 * Source of the bookmark page that a tab can open.
 */
class BookmarkPageSource(
    context: Context,
    bookmarkRepository: BookmarkRepository,
    sessionStore: SessionStore,
    diskScheduler: TaskScheduler,
    databaseScheduler: TaskScheduler,
    assets: AssetManager
)
