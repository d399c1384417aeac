package parser

import com.lanmetec.downloader.parser.ParserStatusView
import entity.BookMarkEntity
import entity.DownloadRecord
import io.reactivex.Completable

/**
 * What the browser screen does for the parser, the home page and the download screens: open and
 * search pages, bookmarks, history, and the parser strip it hosts.
 */
interface ParserListener {
    fun startUrl(url: String)
    fun execUrl(url: String)
    fun addBookMark(title: String, url: String)
    fun editBookMark(bookMarkEntity: BookMarkEntity)
    fun getAllBookMark(): List<BookMarkEntity>
    fun getAllHistory(): List<DownloadRecord>
    fun clearAllHistory(onDone: () -> Unit)
    fun isBookMark(url: String): Boolean
    fun reparse(inUrl: String, onResult: (String, Boolean) -> Unit)
    fun isIncognito(): Boolean
    fun closeActivity()
    fun showSearch()
    fun showSoftInput(show: Boolean)
    fun updateHistory(title: String?, url: String)
    fun updateCookiePreference(): Completable
    fun getParserView(): ParserStatusView
    fun getLayout(): Int
    fun initBrowser()
}
