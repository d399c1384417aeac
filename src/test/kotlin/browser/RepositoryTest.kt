/*
 * Checks the history and bookmark stores directly on the application context, without starting an
 * activity. History must list visits newest first, show the URL when a title is missing, and
 * support both single and full deletes. Bookmarks must support add, lookup, an edit that can
 * change the URL, and delete.
 */
package browser

import org.junit.After
import org.koin.core.context.GlobalContext
import bookmark.Bookmark
import bookmark.BookmarkRepository
import history.HistoryRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun historyListsVisitsNewestFirstAndDeletes() {
        val history = HistoryRepository(context)
        history.visitHistoryEntry("https://a.example/", "A")
        // The pause gives the second visit a later time, so the newest-first order is fixed.
        Thread.sleep(5)
        // A null title is listed as the URL.
        history.visitHistoryEntry("https://b.example/", null)
        assertEquals(
            listOf("https://b.example/" to "https://b.example/", "https://a.example/" to "A"),
            history.lastHundredVisited().map { it.url to it.title }
        )
        history.deleteHistoryEntry("https://b.example/")
        assertEquals(listOf("https://a.example/"), history.lastHundredVisited().map { it.url })
        history.deleteHistory()
        assertTrue(history.lastHundredVisited().isEmpty())
        history.close()
    }

    @Test
    fun bookmarksAreAddedListedEditedAndDeleted() {
        val bookmarks = BookmarkRepository(context)
        bookmarks.addBookmark(Bookmark("https://a.example/", "A"))
        bookmarks.addBookmark(Bookmark("https://b.example/", "B"))
        assertTrue(bookmarks.isBookmark("https://a.example/"))
        // The edit replaces the bookmark at the old URL with one under a new URL and title, so
        // a.example no longer appears.
        bookmarks.editBookmark("https://a.example/", Bookmark("https://c.example/", "C"))
        // Compared as sets because the test does not fix the order in which getAllBookmarks
        // returns them.
        assertEquals(setOf(Bookmark("https://b.example/", "B"), Bookmark("https://c.example/", "C")), bookmarks.getAllBookmarks().toSet())
        assertTrue(bookmarks.deleteBookmark("https://b.example/"))
        assertFalse(bookmarks.isBookmark("https://b.example/"))
        assertEquals(listOf(Bookmark("https://c.example/", "C")), bookmarks.getAllBookmarks())
        bookmarks.close()
    }
}
