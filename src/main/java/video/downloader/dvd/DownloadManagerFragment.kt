/*
 * Builds the download manager screen as one flat list of mixed items for the PopDVDFragment
 * adapter. The list holds an optional header showing how many files have been downloaded, then
 * active downloads, downloaded, edited, music-directory and pending entries, a spacer and local
 * video items. The header is created lazily, and its binder is registered in initOnActivityCreate
 * only when an item click listener exists. On becoming visible the fragment subscribes to
 * DownloadTaskCache, so task changes reload or clear the list. Closing a player opened from here
 * shows the banner again.
 */
package video.downloader.dvd

import android.app.Dialog
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.navigation.NaviMgr

import app.config.AppPreferences
import app.delegate.DownloaderDelegate
import app.exitdialog.HomeLoaderHelper
import app.util.AppLog
import app.util.DisplayUtils
import util.StringUtils
import util.TagLogger
import app.util.UpdateDialogs

import com.lanmetec.downloader.fragments.video.VideoFragment
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.downloader.ui.binder.BottomViewBinder
import com.lanmetec.downloader.ui.binder.CustomViewBinder
import com.lanmetec.downloader.ui.binder.NoneViewBinder
import com.lanmetec.downloader.ui.binder.TitleViewBinder

import com.lanmetec.project.vd.MusicViewBinder

import downloader.task.DownloadTaskCache
import downloader.task.FileDownloadTaskMgr

import com.bumptech.glide.Glide

import java.io.File

import com.liulishuo.okdownload.DownloadTask
import model.DownloadRecord

import me.yokeyword.fragmentation.SupportFragment

open class DownloadManagerFragment : PopDVDFragment() {

    override val pageDes: String get() {
        return "PLACE_DOWNLOAD_MANAGER"
    }

    /**
     * Built on first access and then reused, so every loadAllBlock rebuild adds the same
     * RenderItem instance.
     */
    val mCustomInfo: CustomViewBinder.RenderItem by lazy { createCustomInfo() }

    fun createCustomInfo(): CustomViewBinder.RenderItem {
        val renderItem = CustomViewBinder.RenderItem()
        renderItem.setLayout(R.layout.d) {
                // The download count is read inside this callback, not when the item is created,
                // so it reflects FileDownloadTaskMgr.downloadedFiles at the time the callback
                // runs.
                view: View ->
            val downloadCount = FileDownloadTaskMgr.downloadedFiles.size
            val textView: TextView = view.findViewById(R.id.B)
            // Every occurrence of the character 1 in the resource text is replaced by the bold,
            // colorized count, and the result is parsed as HTML; with 3 downloaded files each 1
            // becomes "<b> " + the colorized "3" + " </b>".
            textView.setText(
                Html.fromHtml(
                    DisplayUtils.getResString(com.lanmetec.downloader.R.string.X).replace(
                        "1",
                        "<b> " + StringUtils.colorize(downloadCount.toString(), "#ff9900") + " </b>"
                    )
                )
            )
            AppLog.logInfo { "initRender 5" }

            val thunderView: ImageView = view.findViewById(R.id.w)

            Glide.with(view).load(R.drawable.h).into(thunderView)

            // One listener is shared by both views below: it logs a feedback event through mFL and
            // asks DownloaderDelegate to show the rating prompt for the current activity.
            val listener: View.OnClickListener = View.OnClickListener {
                mFL.logEvent("view_feed_back")
                DownloaderDelegate.autoShowRate(getActivity())
            }
            view.findViewById<ImageView>(R.id.w).setOnClickListener(listener)
            view.findViewById<TextView>(R.id.B).setOnClickListener(listener)

            val helpView: ImageView = view.findViewById(R.id.x)
            helpView.setOnClickListener {
                // getActivity() can be null once the fragment is detached, so the dialog is only
                // built while an activity is attached; a null result from createMessageDialog is
                // simply not shown.
                val activity = getActivity()
                if (activity != null) {
                    val dialog: Dialog? = UpdateDialogs().createMessageDialog(
                        activity,
                        DisplayUtils.getResString(R.string.a),
                        ""
                    )
                    dialog?.show()
                }
            }

        }


        return renderItem
    }

    override fun initOnActivityCreate() {
        super.initOnActivityCreate()
        // CustomViewBinder is constructed with the click listener, so the header binder is
        // registered only when that listener is non-null.
        this.viewBinderItemClickListener?.let {
            this@DownloadManagerFragment.mAdapter.register(
                CustomViewBinder.RenderItem::class.java,
                CustomViewBinder(it)
            )
        }
    }

    override fun getTitle(): String {
        return DisplayUtils.getResString(com.lanmetec.downloader.R.string.v)
    }

    override fun hasBanner(): Boolean {
        return true
    }

    /**
     * The order of the adds below is the display order of the rebuilt list.
     */
    override fun loadAllBlock(): ArrayList<Any> {
        val items = ArrayList<Any>()
        val fileSet = HashSet<String>()
        val downloadingList = HomeLoaderHelper.buildAllDownloads()
        if (FileDownloadTaskMgr.downloadedFiles.isNotEmpty()) {
            items.add(mCustomInfo)
        }
        // Records whether the header was added (1) or not (0), so the emptiness check further down
        // ignores the header row.
        val customInfoSize = items.size
        // Filenames of active DownloadTask entries are collected here and passed to the downloaded
        // and pending builders as downloadingFilePathSet; a null filename is stored as an empty
        // string.
        downloadingList.forEach {
            if (it is DownloadTask) {
                fileSet.add(it.filename ?: "")
            }
        }
        items.addAll(downloadingList)
        mFL.logInfo { "loadDownloadingList ${downloadingList.size} ${fileSet}" }
        val downloadedList = HomeLoaderHelper.buildDownloadedList(limit = 9, downloadingFilePathSet = fileSet)
        items.addAll(downloadedList)
        mFL.logInfo { "loadDownloadedList ${downloadedList.size}" }
        mFL.logInfo { "load edited" }
        items.addAll(HomeLoaderHelper.buildEditedList(limit = 9))

        mFL.logInfo { "load music" }
        items.addAll(HomeLoaderHelper.buildDirectoryList(
            AppPreferences.getCfgApp().musicVideoPath,
            9,
            DisplayUtils.getResString(com.lanmetec.downloader.R.string.j),
            { file: File -> MusicViewBinder.FileItem(file) }
        ))
        mFL.logInfo { "load hide" }
        items.addAll(HomeLoaderHelper.buildPendingList(9, downloadingFilePathSet = fileSet))
        // An unchanged size means every builder returned nothing: with 2 downloaded files the
        // header makes customInfoSize 1, and if all lists are empty items.size is still 1, so
        // guide items are shown instead.
        if (items.size == customInfoSize) {
            //empty view
            items.addAll(NaviMgr.buildGuideItems())

            val videoDemoUrl =
                AppPreferences.getConfigString("video_download_demo_url")
            // The demo entries (a title, a DownloadRecord pointing at the configured URL, and a
            // bottom item) are added only when the config supplies a non-empty
            // video_download_demo_url.
            if (videoDemoUrl.isNotEmpty()) {
                items.add(TitleViewBinder.TitleItem("View Download Demo"))
                val downloadRecord = DownloadRecord()
                downloadRecord.title = "Click To Download Video"
                downloadRecord.url = videoDemoUrl
                items.add(downloadRecord)
                items.add(BottomViewBinder.BottomItem())
            }
        }

        items.add(NoneViewBinder.NoneItem().withHeightRatio(1))


        // When no local video items are available yet, they are fetched after a 200 ms delay and
        // appended to mDatas rather than to items; if the view is already null, nothing is
        // scheduled.
        val queueItems = HomeLoaderHelper.localVideoState.buildItems()
        if (queueItems.isEmpty()){
            // nothing loaded yet: load later and append the results to the shown list
            view?.postDelayed({
                HomeLoaderHelper.localVideoState.loadVideos(activity) { loaded ->
                    val lastIndex = mDatas.size - 1
                    mDatas.addAll(loaded)
                    if (lastIndex >= 0) {
                        mAdapter.notifyItemRangeInserted(lastIndex + 1, loaded.size)
                    }
                }
            },200)
        }else{
            items.addAll(queueItems)
        }

        return items
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Registration repeats on each visible event. The callback reloads the list while the
        // fragment is visible and clears it otherwise, so a callback that arrives after the page
        // is hidden leaves an empty list until the next load.
        DownloadTaskCache.registerListeners(
            this@DownloadManagerFragment.mAdapter
        ) {
            if (this.isSupportVisible) {
                loadAll()
            } else {
                clearList()
            }
        }
        changeWrap(false, true)

        DownloaderDelegate.reloadParser()

    }

    override fun onSupportVisibleChange(cur: Boolean) {
        super.onSupportVisibleChange(cur)

    }

    /**
     * After the base class opens the player, a close listener is set so the banner reappears when
     * the video screen closes; the other viewPlayer overload does the same.
     */
    override fun viewPlayer(file: FileEntity, fragment: SupportFragment, toneThum: Boolean) {
        super.viewPlayer(file, fragment, toneThum)
        VideoFragment.setOnCloseListener { this.showBanner() }
    }

    override fun viewPlayer(
        filePath: String?,
        thumDir: String?,
        type: String?,
        name: String?,
        toneThum: Boolean,
        fragment: SupportFragment
    ) {
        super.viewPlayer(filePath, thumDir, type, name, toneThum, fragment)
        VideoFragment.setOnCloseListener { this.showBanner() }
    }


}
