/*
 * A page that fills a type-mapped list from a supplied loader and routes item clicks by item type.
 * onActivityCreated calls onStartLoad, which loads relative-time strings, sets span widths per
 * item class, installs the click handler and registers one view binder per item class on mAdapter.
 * Data loads only once the page is selected: loadAll runs on a background coroutine, and its
 * result replaces mDatas on the main thread. mSelected and mDatas are shared by the load,
 * visibility and click paths, and directory clicks edit mDatas in place between reloads.
 */
package com.lanmetec.downloader.fragments

import android.os.Bundle
import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.downloader.ui.binder.AlertButtonViewBinder
import com.lanmetec.downloader.ui.binder.BookMarkViewBinder
import com.lanmetec.downloader.ui.binder.BottomViewBinder
import com.lanmetec.downloader.ui.binder.ClipViewBinder
import com.lanmetec.downloader.ui.binder.DirectoryViewBinder
import com.lanmetec.downloader.ui.binder.DownloadTaskViewBinder
import com.lanmetec.downloader.ui.binder.GuideViewBinder
import com.lanmetec.downloader.ui.binder.LogViewBinder
import com.lanmetec.downloader.ui.binder.NativeLargeViewBinder
import com.lanmetec.downloader.ui.binder.NoneViewBinder
import com.lanmetec.downloader.ui.binder.PlaylistBinder
import com.lanmetec.downloader.ui.binder.RectViewBinder
import com.lanmetec.downloader.ui.binder.SwitchViewBinder
import com.lanmetec.downloader.ui.binder.TitleViewBinder
import com.lanmetec.project.vd.HistoryViewBinder
import com.lanmetec.project.vd.MusicViewBinder
import app.delegate.DownloaderDelegate
import com.liulishuo.okdownload.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.AlertButtonEntity
import model.BookMarkEntity
import model.DirectoryEntity
import model.DownloadRecord
import model.NativeAdEntity
import model.SwitchItem
import model.UrlEntity
import app.util.AppLog
import app.util.ClipboardHelper
import app.util.LayoutConfig
import app.util.RelativeTimeFormatter
import app.util.UpdateDialogs
import app.util.getHost

open class PlayListFragment : BasicFileListFragment() {
    /**
     * Stays false until onSelected first runs, and gates whether onSelected and onSupportVisible
     * trigger a load.
     */
    var mSelected = false

    override val pageDes: String get() {
        return "PLACE_VIDEO_PLAY_LIST"
    }

    /**
     * Invoked off the main thread by loadAllDatas; with the default empty result, the page shows
     * only the trailing NoneItem.
     */
    var loadAll: () -> ArrayList<Any> = { arrayListOf() }

    override fun hasBanner(): Boolean {
        return false
    }

    open fun hasSelected(): Boolean {
        return mSelected
    }

    /**
     * The coroutine runs in GlobalScope, so it is not cancelled with the fragment; only the result
     * is applied on the main thread.
     */
    fun loadAllDatas() {
        mFL.logInfo { "loadAllDatas call" }
        GlobalScope.launch {
            val all = loadAll()
            withContext(Dispatchers.Main) {
                // A page that is gone by now is left alone.
                if (!isAdded) return@withContext
                // Each reload replaces everything, including children inserted by expanded
                // directories, then appends a NoneItem as the last row.
                mDatas.clear(); mDatas.addAll(all)
                mDatas.add(NoneViewBinder.NoneItem())
                refreshData()
            }
        }
    }

    open fun neverSelected() = !mSelected

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onStartLoad()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLayout = R.layout.fragment_play_list
    }

    open fun onSelected() {
        // The check comes before the flag is set, so only the first call loads; later reloads come
        // from onSupportVisible.
        if (!mSelected) loadAllDatas()
        mSelected = true
    }

    fun onStartLoad() {
        // Passes seven string resources in a fixed order for relative-time formatting.
        RelativeTimeFormatter.loadStrings(
            R.string.just_not,
            R.string.a_min_ago,
            R.string.min_ago,
            R.string.an_hour_ago,
            R.string.hour_ago,
            R.string.a_day_ago,
            R.string.day_ago
        )
        DownloaderDelegate.flushPendingUrl()

        // Span sizes per item class: 6 for full rows, 2 for music items (a third of that width)
        // and 1 for bookmarks, switches and alert buttons.
        registerSpanSize(DownloadTask::class.java, 6)
        registerSpanSize(GuideViewBinder.GuideItem::class.java, 6)

        registerSpanSize(MusicViewBinder.FileItem::class.java, 2)
        registerSpanSize(FileEntity::class.java, 6)
        registerSpanSize(BookMarkEntity::class.java, 1)
        registerSpanSize(DownloadRecord::class.java, 6)
        registerSpanSize(SwitchItem::class.java, 1)
        registerSpanSize(AlertButtonEntity::class.java, 1)

        // Runs before the binders below are built from viewBinderItemClickListener.
        registerClick()

        // When viewBinderItemClickListener is null, no binder at all is registered.
        viewBinderItemClickListener?.let {
            mAdapter.apply {
                register(FileEntity::class.java, PlaylistBinder(it))
                register(DirectoryEntity::class.java, DirectoryViewBinder(it))

                register(GuideViewBinder.GuideItem::class.java, GuideViewBinder(it))
                register(MusicViewBinder.FileItem::class.java, MusicViewBinder(it))
                register(TitleViewBinder.TitleItem::class.java, TitleViewBinder(it))
                register(ClipViewBinder.ClipItem::class.java, ClipViewBinder(it))
                register(DownloadTask::class.java, DownloadTaskViewBinder(it))
                register(BookMarkEntity::class.java, BookMarkViewBinder(it))
                register(DownloadRecord::class.java, HistoryViewBinder(it))
                register(SwitchItem::class.java, SwitchViewBinder(it))
                register(AlertButtonEntity::class.java, AlertButtonViewBinder(it))

                register(NativeAdEntity::class.java, NativeLargeViewBinder(it))
                register(RectViewBinder.RectItem::class.java, RectViewBinder(it))
                register(NoneViewBinder.NoneItem::class.java, NoneViewBinder(it))


                //others
                register(LogViewBinder.LogItem::class.java, LogViewBinder())
                register(BottomViewBinder.BottomItem::class.java, BottomViewBinder())

                register(RectViewBinder.RectItem::class.java, RectViewBinder(it))
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // After the first selection, every return to visibility reloads the full list.
        if (hasSelected())
            loadAllDatas()
    }

    /**
     * Only FileEntity items are tagged, but the index counts every item in files, so other items
     * still shift the column. The same list object is returned.
     */
    fun tagColumns(files: List<Any>): MutableList<Any> {
        for ((index,f) in files.withIndex())
            if (f is FileEntity)
                tagColumn(f, index)
        return files as MutableList<Any>
    }


    // Stores the item's column within its grid row in var2
    fun tagColumn(fileEntity: FileEntity, index: Int): FileEntity {
        // Example: with columnCount 3, the item at index 4 gets "1".
        fileEntity.var2 = "${index % LayoutConfig.columnCount}"
        return fileEntity
    }

    /**
     * No-op by default, and called for both short and long clicks on a FileEntity.
     */
    var onFileEntityClick: (file: FileEntity) -> Unit = {}
    fun registerClick() {
        // The when branches are tried in order, and the first match handles the click; an
        // unmatched item does nothing.
        mOnViewBinderItemClick = { viewHolder, item, v, pos, longClick ->
            mFL.logInfo { "mOnViewBinderItemClick ${item::class.java.simpleName}" }
            when {
                // A short click logs the URL and its host, then sends the URL to the downloader.
                item is UrlEntity && !longClick -> {
                    item.run {
                        AppLog.logEventPairs(
                            "view_book_mark",
                            "host" to url.getHost(),
                            "url" to url
                        )
                        DownloaderDelegate.sendUrl(url)
                    }
                }
                item is BookMarkEntity && longClick -> DownloaderDelegate
                    .editBookMark(item)

                item is ClipViewBinder.ClipItem -> {
                    // Tapping the R.id.l view opens a one-option dialog whose index 0 clears the
                    // clipboard. Any other view sends the clip text, with null sent as an empty
                    // string.
                    if (v.id == R.id.l) {
                        UpdateDialogs().makeCancelable().createArrayDialog(activity, {
                            if (it == 0) ClipboardHelper.clear()
                        }, "Clear Clipboard")?.show()
                    } else {
                        DownloaderDelegate.sendUrl(item.text.orEmpty())
                    }
                }

                item is FileEntity -> onFileEntityClick(item)
                item is DirectoryEntity -> /*expand*/ {
                    // An empty directory ignores the click, and even its own row is not refreshed.
                    if (item.files.isNotEmpty()) {
                        // The toggle depends on whether all children are already in mDatas, not on
                        // item.expanded; after a reload drops them, the next click expands.
                        if (mDatas.containsAll(item.files)) {
                            mDatas.removeAll(item.files)
                            item.expanded = false
                            // The children are assumed to sit directly after the directory.
                            // Example: a directory at pos 3 with 4 files removes or inserts
                            // positions 4 to 7.
                            mAdapter.notifyItemRangeRemoved(pos + 1, item.files.size)
                        } else {
                            item.expanded = true
                            // The children are column-tagged by their index within item.files
                            // before insertion.
                            mDatas.addAll(pos + 1, tagColumns(item.files))
                            mAdapter.notifyItemRangeInserted(pos + 1, item.files.size)
                        }
                        // Redraws the directory row so it reflects the new expanded value.
                        mAdapter.notifyItemChanged(pos)
                    }

                }
            }
        }
    }

}
