/*
 * History page with a banner and a bottom close button, listing recent entries from
 * HomeLoaderHelper. A native ad entity and a half-width NoneItem follow the entries. Clicking a
 * HistoryItemEntity finishes the host activity, and clearList runs before the base
 * onSupportVisible each time the page becomes visible.
 */
package video.downloader.dvd

import android.view.View
import com.lanmetec.downloader.ui.binder.NoneViewBinder.NoneItem
import entity.NativeLargeEntity
import entity.HistoryItemEntity
import app.exitdialog.HomeLoaderHelper

class HistoryFragment : PopDVDFragment() {

    override fun hasBanner(): Boolean {
        return true
    }

    override val pageDes: String get() {
        return "PLACE_HISTORY"
    }

    override fun onGridItemClick(
        item: Any,
        view: View,
        spanSize: Int,
        isClick: Boolean
    ): Boolean {
        if (item is HistoryItemEntity) {
            activity?.finish()
        }
        // Always returns false, including when the activity was just finished.
        return false
    }

    override fun initOnActivityCreate() {
        super.initOnActivityCreate()
        showBottomCloseButton()
    }

    override fun loadAllBlock(): ArrayList<Any> {
        val items = ArrayList<Any>()
        val recentList = HomeLoaderHelper.buildRecentList()
        recentList.forEach {
            items.add(it)
        }
        // The ad entry is added only when there is at least one recent item, so an empty history
        // yields just the NoneItem.
        if (items.isNotEmpty()) {
            items.add(NativeLargeEntity("history_fragment"))
        }
        items.add(NoneItem().useHalfWidth())
        return items
    }

    override fun onSupportVisible() {
        clearList()
        super.onSupportVisible()
    }
}
