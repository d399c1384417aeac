/*
 * Home screen fragment with no banner and no back button, built as a flat list. The list holds a
 * titled bookmark section, fixed menu entities, the newest download record under a history header,
 * a native ad entity and spacers. Clicking the history header or any DownloadRecord opens
 * HistoryActivity, the guide entity opens GuideActivity, and the feedback entity shows a dialog.
 * Each time the page becomes visible it reloads the parser, calls changeWrap and renders an ad
 * into the first child of the bw container.
 */
package video.downloader.dvd

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ads.AdConfig
import app.delegate.DownloaderDelegate
import app.exitdialog.HomeLoaderHelper
import app.navigation.NaviMgr
import app.util.DisplayUtils
import com.lanmetec.downloader.ui.binder.BottomViewBinder.BottomItem
import com.lanmetec.downloader.ui.binder.NoneViewBinder.NoneItem
import com.lanmetec.downloader.ui.binder.TitleViewBinder.TitleItem
import ads3.AdListManager
import entity.AlertButtonEntity
import entity.BookMarkEntity
import entity.DownloadRecord
import entity.NativeLargeEntity

class HomePageFragment : BaseDVDFragment() {
    /**
     * A single instance is kept so that onGridItemClick can match it with ==; it is placed
     * directly above the newest history record.
     */
    val mHistoryEntity: AlertButtonEntity = AlertButtonEntity(
        R.drawable.ic_history,
        "history",
        true
    )
    override fun initOnActivityCreate() {
        super.initOnActivityCreate()
        // The reload callback re-shows the banner and rebuilds the list only while this page is
        // visible.
        addReloadCallback {
            if (isSupportVisible) {
                this.showBanner()
                this.loadAll()
            }
        }
        registerSpanSize(DownloadRecord::class.java, 5)
        view?.setPadding(0,0,0,0)
        requireView().run {
            findViewById<LinearLayout>(R.id.bw)?.run {
                // The root view's padding is zeroed first, and then the bw container, if present,
                // gets its bottom padding from AdConfig.
                setPadding(0,0,0,AdConfig.getAdmobRectPadding())
            }
        }
    }

    override fun loadAllBlock(): ArrayList<Any> {
        val items = ArrayList<Any>()
        val bookmarks: List<BookMarkEntity>? = DownloaderDelegate.getAllBookMarks()
        // A null or empty bookmark list adds no title, no bookmarks and no BottomItem.
        if (bookmarks != null) {
            if (bookmarks.isNotEmpty()) {
                items.add(TitleItem(""))
                bookmarks.forEach {
                    items.add(it)
                }
                items.add(BottomItem())
            }
        }

        val noneItemH: NoneItem = NoneItem().also {
            // The spacer height comes from DisplayUtils.getDimenJ, truncated to an Int.
            it.height = DisplayUtils.getDimenJ().toInt()
        }
        items.add(noneItemH)
        items.add(mPinSwitchEntity)
        items.add(mShareEntity)
        items.add(mFeedBackEntity)
        items.add(mNullEntity)
        items.add(mNullEntity)
        items.add(mGuideEntity)


        val historyList: List<DownloadRecord?>? = DownloaderDelegate.getAllHistory()
        if (historyList != null) {
            if (historyList.isNotEmpty()) {
                // Only the first record is shown; if it is null, neither it nor the history header
                // is added.
                val history = historyList[0]
                if (history != null) {
                    // The highlight colour is set on the record itself before the record is added.
                    history.bgRes = com.lanmetec.downloader.R.color.history_highlight
                    items.add(mHistoryEntity)
                    items.add(history)
                }
            }
        }

        items.add(NativeLargeEntity("home"))
        items.add(NoneItem().withHeightRatio(38))

        return items
    }

    override val pageDes: String get() {
        return "PLACE_HOME"
    }

    override fun onGridItemClick(
        item: Any,
        view: View,
        spanSize: Int,
        isClick: Boolean
    ): Boolean {
        // Any DownloadRecord opens history, not only the highlighted one; each matched branch
        // returns true, and every other item returns false.
        if (item == mHistoryEntity || item is DownloadRecord) {
            NaviMgr.navigateTo(activity, HistoryActivity::class.java)
            return true
        } else if (item == mGuideEntity) {
            NaviMgr.navigateTo(activity, GuideActivity::class.java)
            return true
        } else if (item == mFeedBackEntity){
            HomeLoaderHelper.showFeedbackDialog(activity)
            return true
        }
        return false
    }

    override fun hasBanner(): Boolean {
        return false
    }
    override fun hasBack(): Boolean {
        return false
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // This runs after the base onSupportVisible, so the parser is reloaded on every visit.
        DownloaderDelegate.reloadParser()
        changeWrap(true, true)
        requireView().run {
            val linear = findViewById<LinearLayout>(R.id.bw)
            if (linear != null) {
                // The banner layout is inflated only into an empty container, so repeat visits
                // reuse the same child, and AdListManager.render receives child 0 each time.
                if (linear.childCount == 0) {
                    linear.addView(LayoutInflater.from(this@HomePageFragment.context).inflate(com.lanmetec.downloader.R.layout.layout_banner, null))
                }
                val it = linear.getChildAt(0)
                AdListManager.render(it)
            }
        }
    }
}
