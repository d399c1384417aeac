/*
 * Guide page: after the base setup it shows the bottom close button, and its block list is the
 * guide items from NaviMgr with a NoneItem appended last.
 */
package video.downloader.dvd

import app.navigation.NaviMgr
import com.lanmetec.downloader.ui.binder.NoneViewBinder.NoneItem

class GuideFragment : PopDVDFragment() {
    override val pageDes: String get() {
        return "PLACE_GUIDE"
    }

    override fun initOnActivityCreate() {
        super.initOnActivityCreate()
        showBottomCloseButton()
    }

    override fun loadAllBlock(): ArrayList<Any> {
        val items = NaviMgr.buildGuideItems()
        items.add(NoneItem())

        return items
    }
}
