package history

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import entity.DownloadRecord
import javax.inject.Provider

/**
 * The visited pages, in SQLite: one row per URL with the time of the last visit.
 */
class HistoryRepository(context: Context) : SQLiteOpenHelper(context, "history.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE history (url TEXT PRIMARY KEY, title TEXT NOT NULL, time INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS history")
        onCreate(db)
    }

    /**
     * Records a visit now; a page without a title is listed under its URL.
     */
    fun visitHistoryEntry(url: String, title: String?) {
        val values = ContentValues().apply {
            put("url", url)
            put("title", if (title.isNullOrBlank()) url else title)
            put("time", System.currentTimeMillis())
        }
        writableDatabase.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * The latest hundred visits, newest first.
     */
    fun lastHundredVisited(): List<DownloadRecord> =
        readableDatabase.query("history", arrayOf("url", "title"), null, null, null, null, "time DESC", "100").use { c ->
            List(c.count) {
                c.moveToNext()
                DownloadRecord().apply { url = c.getString(0); title = c.getString(1) }
            }
        }

    fun deleteHistoryEntry(url: String) {
        writableDatabase.delete("history", "url = ?", arrayOf(url))
    }

    fun deleteHistory() {
        writableDatabase.delete("history", null, null)
    }
}

object HistoryRepositoryFactory {
    @JvmStatic fun create(context: Provider<Context>) = Provider { HistoryRepository(context.get()) }
}
