/*
 * Keeps bookmarks in a SQLite table keyed by URL and reads and writes them through
 * SQLiteOpenHelper's lazily opened database. BookmarkRepositoryFactory builds a new repository
 * from the Context provider on each get().
 */
package bookmark

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import javax.inject.Provider

/**
 * The bookmarks, in SQLite: one row per URL.
 */
class BookmarkRepository(context: Context) : SQLiteOpenHelper(context, "bookmarks.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE bookmark (url TEXT PRIMARY KEY, title TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table, losing every saved bookmark, and then creates it
        // again.
        db.execSQL("DROP TABLE IF EXISTS bookmark")
        onCreate(db)
    }

    /**
     * The list is sized from the cursor count and the cursor moves once per element. With no ORDER
     * BY, rows come in whatever order SQLite returns, and an empty table gives an empty list.
     */
    fun getAllBookmarks(): MutableList<Bookmark> =
        readableDatabase.query("bookmark", arrayOf("url", "title"), null, null, null, null, null).use { c ->
            MutableList(c.count) { c.moveToNext(); Bookmark(c.getString(0), c.getString(1)) }
        }

    fun isBookmark(url: String) = DatabaseUtils.queryNumEntries(readableDatabase, "bookmark", "url = ?", arrayOf(url)) > 0

    /**
     * A bookmark for a URL already saved replaces it.
     */
    fun addBookmark(bookmark: Bookmark) {
        writableDatabase.insertWithOnConflict("bookmark", null, values(bookmark), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun editBookmark(oldUrl: String, bookmark: Bookmark) {
        // The row is matched by oldUrl, so a changed URL moves that row. Nothing changes when
        // oldUrl is absent, and the primary key rejects a new URL that another row already holds.
        writableDatabase.update("bookmark", values(bookmark), "url = ?", arrayOf(oldUrl))
    }

    /**
     * Returns true only if a row with that URL existed.
     */
    fun deleteBookmark(url: String) = writableDatabase.delete("bookmark", "url = ?", arrayOf(url)) > 0

    /**
     * Returns the number of rows deleted.
     */
    fun deleteAllBookmarks() = writableDatabase.delete("bookmark", null, null)

    private fun values(bookmark: Bookmark) = ContentValues().apply {
        put("url", bookmark.url)
        put("title", bookmark.title)
    }
}

object BookmarkRepositoryFactory {
    @JvmStatic fun create(context: Provider<Context>) = Provider { BookmarkRepository(context.get()) }
}
