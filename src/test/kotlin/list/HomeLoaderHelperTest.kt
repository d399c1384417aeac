/*
 * Checks HomeLoaderHelper.buildDirectoryList against files in a temporary folder whose
 * modification times set their order. With a limit of 2 the rows are expected to be a title, the
 * two newest files newest first, a More DirectoryEntity holding the rest and a bottom item. The
 * subfolder, though it was modified last, is not listed. The mapper turns each File into its row
 * value, here its name, and an empty folder gives no rows at all.
 */
package list

import app.config.AppPreferences
import app.exitdialog.HomeLoaderHelper
import com.lanmetec.downloader.ui.binder.BottomViewBinder
import com.lanmetec.downloader.ui.binder.TitleViewBinder
import entity.DirectoryEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.After
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeLoaderHelperTest {
    /** DVDApp starts Koin for each test's application. */
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    @get:Rule
    val dir = TemporaryFolder()

    /**
     * Creates name in the folder and sets its modification time in milliseconds, which decides the
     * file's place among the rows.
     */
    private fun file(name: String, modified: Long) = dir.newFile(name).apply { setLastModified(modified) }

    @Test
    fun folderRowsShowTheNewestFilesThenAFolderHoldingTheRest() {
        AppPreferences.init(RuntimeEnvironment.getApplication())
        val old = file("old.mp3", 1_000_000L)
        val mid = file("mid.mp3", 2_000_000L)
        val new = file("new.mp3", 3_000_000L)
        dir.newFolder("sub")

        val rows = HomeLoaderHelper.buildDirectoryList(dir.root.path, 2, "Music", { f: File -> f.name })

        assertEquals("Music", (rows[0] as TitleViewBinder.TitleItem).title)
        // With a limit of 2, new (3,000,000) and mid (2,000,000) are shown, and old (1,000,000) is
        // moved into the More entry.
        assertEquals(listOf(new.name, mid.name), rows.subList(1, 3))
        val rest = rows[3] as DirectoryEntity
        assertEquals("More", rest.title)
        assertEquals(listOf<Any>(old.name), rest.files)
        assertTrue(rows[4] is BottomViewBinder.BottomItem)
        assertEquals(5, rows.size)
    }

    @Test
    fun anEmptyFolderGivesNoRows() {
        AppPreferences.init(RuntimeEnvironment.getApplication())
        assertTrue(HomeLoaderHelper.buildDirectoryList(dir.root.path, 4, "Music", { f: File -> f }).isEmpty())
    }
}
