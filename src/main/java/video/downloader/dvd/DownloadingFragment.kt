/*
 * Shows the in-progress downloads screen as a flat list. The list holds a header with the
 * downloaded-file count, every active download, a view-all row that opens DownloadMgrActivity,
 * downloaded entries built with a limit of 12, and a spacer. Each time the page becomes visible
 * the list is cleared, and a DownloadTaskCache listener reloads it when invoked. Leaving the page
 * refreshes the download count through the parser view provider. The back arrow depends on the
 * same AdConfig flag that DownloadingActivity checks for the bottom close button.
 */
package video.downloader.dvd

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanmetec.downloader.fragments.video.VideoFragment
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.downloader.ui.binder.CustomViewBinder
import com.lanmetec.downloader.ui.binder.NoneViewBinder

import app.ads.AdConfig
import app.delegate.DownloaderDelegate
import app.exitdialog.HomeLoaderHelper
import app.util.AppLog
import app.util.DisplayUtils
import util.StringUtils
import util.TagLogger

import downloader.task.DownloadTaskCache
import downloader.task.FileDownloadTaskMgr

import com.bumptech.glide.Glide

import com.liulishuo.okdownload.DownloadTask

import model.ViewAllModel
import app.navigation.NaviMgr
import com.lanmetec.downloader.ui.binder.ViewAllViewBinder

import me.yokeyword.fragmentation.SupportFragment

class DownloadingFragment : PopDVDFragment() {
    override val pageDes: String get() {
        return "PLACE_VIDEO_DOWNLOADING"
    }

    override fun getTitle(): String {
        return DisplayUtils.getResString(com.lanmetec.downloader.R.string.g)
    }

    /**
     * The back arrow is shown only when AdConfig reports the bottom close button as disabled.
     */
    override fun hasBack(): Boolean {
        return !AdConfig.isBottomCloseButtonEnabled()
    }

    val mCustomInfo: CustomViewBinder.RenderItem by lazy { createCustomInfo() }

    fun createCustomInfo(): CustomViewBinder.RenderItem {
        val renderItem = CustomViewBinder.RenderItem()
        renderItem.setLayout(R.layout.d) { view: View ->


            val downloadCount = FileDownloadTaskMgr.downloadedFiles.size
            val textView: TextView = view.findViewById(R.id.B)
            textView.setText(
                Html.fromHtml(
                    DisplayUtils.getResString(com.lanmetec.downloader.R.string.X).replace(
                        "1",
                        "<b> " + StringUtils.colorize(downloadCount.toString(), "#ff9900") + " </b>"
                    )
                )
            )
            // This HTML replaces the text set just above. With downloads, the count line and the
            // R.string.p text are joined by a line break; with 0 downloads only the R.string.p
            // text is shown.
            val dynamicStr =
                if (downloadCount > 0) {
                    DisplayUtils.getResString(com.lanmetec.downloader.R.string.X).replace(
                        "1",
                        "<b> " + StringUtils.colorize(downloadCount.toString(), "#ff9900") + " </b>"
                    ) + "<br>" + DisplayUtils.getResString(com.lanmetec.downloader.R.string.p)
                }
                else DisplayUtils.getResString(com.lanmetec.downloader.R.string.p)
            textView.text = Html.fromHtml(dynamicStr)

            AppLog.logInfo { "initRender 5" }
            val thunderView: ImageView = view.findViewById(R.id.w)

            Glide.with(view).load(R.drawable.h).into(thunderView)

            val listener: View.OnClickListener = View.OnClickListener {
                    view ->
                mFL.logEvent("view_feed_back")
                DownloaderDelegate.autoShowRate(getActivity())

            }
            view.findViewById<ImageView>(R.id.w).setOnClickListener(listener)
            view.findViewById<TextView>(R.id.B).setOnClickListener(listener)
        }

        return renderItem
    }

    override fun initOnActivityCreate() {
        super.initOnActivityCreate()
        // The bottom close button is shown here whatever AdConfig says; both item binders below
        // are registered only when an item click listener exists.
        showBottomCloseButton()
        this.viewBinderItemClickListener?.let {
            this@DownloadingFragment.mAdapter.register(
                CustomViewBinder.RenderItem::class.java,
                CustomViewBinder(it)
            )
            mAdapter.register(ViewAllModel::class.java, ViewAllViewBinder(it))
        }
    }

    /** The view-all row opens the download manager, which lists every downloaded file. */
    override fun onGridItemClick(item: Any, v: View, pos: Int, long: Boolean): Boolean {
        // Any other item returns false without navigating.
        if (item !is ViewAllModel) return false
        NaviMgr.navigateTo(activity, DownloadMgrActivity::class.java)
        return true
    }

    override fun loadAllBlock(): ArrayList<Any> {
        val items = ArrayList<Any>()
        // The header row is always first, unlike in DownloadManagerFragment, where it appears only
        // when downloaded files exist.
        items.add(mCustomInfo)
        val fileSet = HashSet<String>()

        val downloadingList = HomeLoaderHelper.buildAllDownloads()

        // Each active download is added in order; DownloadTask filenames are also collected so
        // that buildDownloadedList receives them as downloadingFilePathSet.
        downloadingList.forEach {
            if (it is DownloadTask){
                fileSet.add(it.filename ?: "")
            }
            items.add(it)
        }
        val viewAllModel = ViewAllModel("downloading")


        // The view-all row always sits between the active downloads and the downloaded list, even
        // when there are no active downloads.
        items.add(viewAllModel)

        val downloadedList = HomeLoaderHelper.buildDownloadedList(12, downloadingFilePathSet = fileSet)

        items.addAll(downloadedList)
        mFL.logInfo { "loadDownloadedList ${downloadedList.size}" }

        items.add(NoneViewBinder.NoneItem().withHeightRatio(50))

        return items
    }

    override fun viewPlayer(file: FileEntity, fragment: SupportFragment, toneThum: Boolean) {
        super.viewPlayer(file, fragment, toneThum)
        // Closing the player rebuilds the list before showing the banner again.
        VideoFragment.setOnCloseListener { ->
            loadAll()
            this.showBanner()
        }
    }

    override fun hasBanner(): Boolean {
        return true
    }

    override fun onSupportVisible() {
        // The list is cleared before the base visibility handling. The listener registered below
        // reloads it whenever DownloadTaskCache invokes the callback, whether or not the page is
        // still visible.
        this.clearList()
        super.onSupportVisible()
        DownloadTaskCache.registerListeners(
            mAdapter
        ) {
            loadAll()
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Because both calls are safe calls, nothing happens when no parser view provider is set
        // or when it returns null.
        DownloaderDelegate.parserViewProvider?.invoke()?.updateDownloadCount()
    }



}
