/*
 * Binds the list's row binders into a MultiTypeAdapter on a plain RecyclerView and checks what
 * each row shows and what it reports. setUp registers one binder per item class, all sharing a
 * listener that records each clicked item with whether the click was long. bind replaces the
 * items, notifies the adapter and lays the list out at a fixed size, so every item gets a holder,
 * returned in item order. The list is built lazily on first use, after setUp has registered the
 * binders.
 */
package list

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import com.lanmetec.downloader.R
import com.lanmetec.downloader.ui.binder.AlertButtonViewBinder
import com.lanmetec.downloader.ui.binder.BookMarkViewBinder
import com.lanmetec.downloader.ui.binder.SwitchViewBinder
import com.lanmetec.downloader.ui.binder.TitleViewBinder
import com.lanmetec.project.vd.HistoryViewBinder
import entity.AlertButtonEntity
import entity.BookMarkEntity
import entity.DownloadRecord
import entity.SwitchItem
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListBindersTest {
    /** DVDApp starts Koin for each test's application. */
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    /**
     * Every reported click in order: the item paired with true for a long click and false for a
     * plain one.
     */
    private val clicks = ArrayList<Pair<Any, Boolean>>()
    private val adapter = MultiTypeAdapter()
    /**
     * Built on first access, so the adapter already has its binders when the list first lays out.
     */
    private val list by lazy {
        RecyclerView(RuntimeEnvironment.getApplication()).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
    }

    @Before
    fun setUp() {
        AppPreferences.init(RuntimeEnvironment.getApplication())
        val listener: (Any, Any, View, Int, Boolean) -> Unit = { _, item, _, _, long -> clicks.add(item to long) }
        adapter.register(BookMarkEntity::class.java, BookMarkViewBinder(listener))
        adapter.register(DownloadRecord::class.java, HistoryViewBinder(listener))
        adapter.register(SwitchItem::class.java, SwitchViewBinder(listener))
        adapter.register(TitleViewBinder.TitleItem::class.java, TitleViewBinder(listener))
        adapter.register(AlertButtonEntity::class.java, AlertButtonViewBinder(listener))
    }

    private fun bind(vararg items: Any): List<RecyclerView.ViewHolder> {
        // The whole list is replaced and notifyDataSetChanged lets the RecyclerView rebind its
        // existing holders, which the late-icon test relies on.
        adapter.items = items.toList()
        adapter.notifyDataSetChanged()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The !! fails if an item has no holder, as happens to any row that falls below 1920
        // pixels.
        return items.indices.map { list.findViewHolderForAdapterPosition(it)!! }
    }

    private fun RecyclerView.ViewHolder.text(id: Int) = itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun rowsShowTheirItemsAndReportClicksWithTheirPosition() {
        val bookmark = BookMarkEntity().apply { title = "Example"; url = "https://example.com/" }
        val visit = DownloadRecord().apply { title = "A page"; url = "https://example.org/a" }
        val holders = bind(TitleViewBinder.TitleItem("History"), bookmark, visit)

        assertEquals("History", holders[0].text(R.id.title))
        assertEquals("Example", holders[1].text(R.id.V))
        assertEquals("A page", holders[2].text(R.id.title))
        assertEquals("https://example.org/a", holders[2].text(R.id.des))

        holders[2].itemView.performClick()
        holders[1].itemView.performLongClick()
        // Clicks are recorded in the order made: the history row's plain click first, then the
        // bookmark's long click.
        assertEquals(listOf<Pair<Any, Boolean>>(visit to false, bookmark to true), clicks)
    }

    @Test
    fun aBookmarkIconThatArrivesAfterItsRowWasReusedLeavesTheRowAlone() {
        // Keeps the callback that the bookmark's iconLoader received, so the icon can be delivered
        // after the row has been rebound.
        var deliver: ((Bitmap) -> Unit)? = null
        val late = BookMarkEntity().apply { title = "Late"; url = "https://late.example/"; iconLoader = { deliver = it } }
        val holder = bind(late)[0]
        val next = BookMarkEntity().apply { title = "Next"; url = "https://next.example/" }
        // Binding next reuses the same holder, so the late icon arrives for a row that now shows a
        // different bookmark.
        assertSame(holder, bind(next)[0])
        val cover = holder.itemView.findViewById<ImageView>(R.id.z)
        val shown = ColorDrawable(Color.RED)
        // A known drawable is set on the row so the test can tell whether the late bitmap replaced
        // it.
        cover.setImageDrawable(shown)
        deliver!!(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        // Idling the main looper runs anything the delivery posted before the drawable is
        // compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(shown, cover.drawable)
    }

    @Test
    fun switchRowFollowsItsStateAndButtonsLoseTheirHintOnceClicked() {
        val pin = SwitchItem("pin_locker", false, R.drawable.l, R.drawable.g)
        val feedback = AlertButtonEntity(R.drawable.w, "cfg_feed", true).apply { setHighlighted(true) }
        // The title follows checked at each bind: off at first, then on after checked is set to
        // true and the row is bound again.
        assertEquals("App lock: off", bind(pin)[0].text(R.id.title))
        pin.checked = true
        assertEquals("App lock: on", bind(pin)[0].text(R.id.title))

        // Rebinds feedback on every call, so each check reflects the entity's state at that
        // moment.
        val hint = { bind(feedback)[0].itemView.findViewById<View>(R.id.I).visibility }
        assertEquals(View.VISIBLE, hint())
        feedback.setClicked(true)
        // After setClicked(true), the highlighted button's view is expected to be gone.
        assertEquals(View.GONE, hint())
    }
}
