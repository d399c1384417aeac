/*
 * Builds the home screen list. A background thread gathers bookmarks, settings buttons, active
 * downloads, recent downloaded files, history and music entries into one list, and the UI thread
 * then swaps that list into mDatas and appends scanned local video folders. One click callback,
 * set in registerClick, picks its branch from the clicked item's identity or type and from the
 * clicked child view's id. From there a row can open a dialog, play a file, pause or resume a
 * task, delete it or expand a folder. initOnActivityCreate must run first, because it registers
 * span sizes, the click callback and the view binders on the shared adapter. viewPlayer and
 * viewEdit are empty here and open for subclasses to override.
 */
package com.lanmetec.downloader.fragments

import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ads.AdConfig
import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.downloader.ui.binder.AlertButtonViewBinder
import com.lanmetec.downloader.ui.binder.BookMarkViewBinder
import com.lanmetec.downloader.ui.binder.BottomViewBinder
import com.lanmetec.downloader.ui.binder.ClipViewBinder
import com.lanmetec.downloader.ui.binder.DirectoryViewBinder
import com.lanmetec.downloader.ui.binder.DownloadTaskViewBinder
import com.lanmetec.downloader.ui.binder.FileViewBinder
import com.lanmetec.downloader.ui.binder.GuideViewBinder
import com.lanmetec.downloader.ui.binder.LogViewBinder
import com.lanmetec.downloader.ui.binder.NativeLargeViewBinder
import com.lanmetec.downloader.ui.binder.NoneViewBinder
import com.lanmetec.downloader.ui.binder.RectViewBinder
import com.lanmetec.downloader.ui.binder.SwitchViewBinder
import com.lanmetec.downloader.ui.binder.TitleViewBinder
import com.lanmetec.project.vd.HistoryViewBinder
import com.lanmetec.project.vd.MusicViewBinder
import app.config.AppPreferences
import app.delegate.DownloaderDelegate
import app.delegate.PickerRegistry
import app.delegate.delete
import app.delegate.entityPath
import app.delegate.joinPath
import app.delegate.reparse
import app.delegate.startTask
import app.delegate.taskEntity
import app.delegate.taskRecord
import com.liulishuo.okdownload.StatusUtil
import download.DownloadBindInfo
import java.util.Locale
import kotlin.jvm.internal.Ref
import toast.ToastHelper
import downloader.task.DownloadTaskCache
import downloader.task.FileDownloadTaskMgr
import entity.AlertButtonEntity
import entity.BookMarkEntity
import entity.BookMarkLink
import entity.DirectoryEntity
import entity.DownloadRecord
import entity.NativeLargeEntity
import entity.SwitchItem
import app.exitdialog.ActionSheet
import app.exitdialog.HomeLoaderHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lock.PinLockHelper
import me.yokeyword.fragmentation.SupportFragment
import ui.result.ReparseConfig
import com.liulishuo.okdownload.DownloadTask
import app.util.AppLog
import app.util.ClipboardHelper
import app.util.DisplayUtils
import app.util.JsonUtils
import app.util.LayoutConfig
import app.util.RelativeTimeFormatter
import app.util.StringUtils
import app.util.UpdateDialogs
import app.util.VideoAudioSplitter
import app.util.getHost
import app.util.isUrl

/**
 * The shared entity fields below are created once and re-added on every reload. This lets the
 * click callback match them with == and redraw only their row after a change.
 */
open class HomeFragment : BasicFileListFragment() {
    var mDownloadingPos = 0 // 下载中的任务起始位置
    /**
     * loadAll sets this to the list size after the music entries. notifyLocalLoaded appends the
     * local-folder title at exactly this index, because mDatas is replaced with that same list
     * just before.
     */
    var mHiddenFolderPos =0
    var mMusicPos = 0
    /**
     * Its checked state mirrors the PIN lock setting and is written by initConfigure and by the
     * runAfterInit callback. A click opens the PIN settings screen instead of flipping the switch
     * here.
     */
    val mPinSwitchEntity = SwitchItem("pin_locker", false, R.drawable.l, R.drawable.g)

    /**
     * These settings buttons are added to the list by loadAll. A click marks them clicked and
     * calls notifyItemChanged for their position only.
     */
    val mShareEntity = AlertButtonEntity(R.drawable.M, "cfg_share", true)
    val mServiceEntity = AlertButtonEntity(R.drawable.L, "cfg_service", true)
    val mFeedBackEntity = AlertButtonEntity(R.drawable.w, "cfg_feed", true).apply { setHighlighted(true) }
    val mGuideEntity = AlertButtonEntity(R.drawable.A, "cfg_video_guide", true)
    val mNullEntity = AlertButtonEntity(R.drawable.G, "cfg_null", true)


    /**
     * Rebuilds the whole list whenever the primary clip changes. The work is posted through
     * activity, so nothing runs while the fragment has no activity. onDestroy removes this
     * listener.
     */
    val listener = ClipboardManager.OnPrimaryClipChangedListener{
        mFL.logInfo(ClipChangedListenerLog)
        activity?.runOnUiThread {
            loadAll()
        }
    }
    override val pageDes: String
        get() = "home"

    override fun hasBanner(): Boolean {
       return false
    }

    /**
     * Sets up two optional header views, and a missing id is skipped. The first view gets its icon
     * and click handler only if it is a TextView. The second gets its click handler whatever its
     * type, but its icon and label change need a TextView. Both clicks open the parser view.
     */
    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<View>(R.id.i)?.let { btnHide->
            if (btnHide is TextView) {
                val size = DisplayUtils.getDimenD().toInt()
                val drawable =
                    DisplayUtils.getDrawable(R.drawable.d, R.color.b, size, size)
                // setCompoundDrawables does not assign bounds, unlike
                // setCompoundDrawablesWithIntrinsicBounds below. The icon therefore depends on the
                // size already applied by getDrawable.
                btnHide.setCompoundDrawables(null, null, drawable, null)
                btnHide.setOnClickListener {
                    DownloaderDelegate.showParserView()
                }
            }
        }
        view.findViewById<View>(R.id.a)?.run {
            if (this is TextView) {
                val size = DisplayUtils.getDimenD().toInt()
                val drawable = DisplayUtils.getDrawable(R.drawable.K, R.color.b, size, size)
                this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            setOnClickListener {
                if (this is TextView) {
                    // The label stays changed after the parser view opens, since nothing here
                    // restores it.
                    this.setText("Continue to the website ...")
                }
                DownloaderDelegate.showParserView()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, so container supplies only layout params and the caller attaches
        // the view.
        val view = inflater.inflate(R.layout.g, container, false)
        super.initView(view)
        initView(view)
        return view
    }

    /**
     * Installs the single callback used by every listener-taking binder. It receives the holder,
     * item, clicked child view, adapter position and whether the press was long. Subclasses get
     * the event first through onGridItemClick. After that, branches check identity with the shared
     * entities, then item type, then the clicked view id.
     */
    open fun registerClick() {
        mOnViewBinderItemClick = setMOnViewBinderItemClick@{ viewHolder, item, view, pos, long ->
            mFL.logInfo(LogViewBinderClickLabel(item, long))
            // A true result from the subclass hook consumes the click, so none of the built-in
            // branches run.
            if(onGridItemClick(item,view,pos,long)){
                return@setMOnViewBinderItemClick
            }
            if (item == mPinSwitchEntity) {
                activity?.run {
                    PinLockHelper.openPinSetting(this)
                }
            }else if (item is GuideViewBinder.GuideItem||
                item == mGuideEntity) {
                DownloaderDelegate.sendUrl(AppPreferences.getConfigString("guide_url"))
            }else if (item is TitleViewBinder.TitleItem) {
                // Only title rows carrying this icon open the language picker; other title rows
                // ignore clicks.
                if(item.iconRes== R.drawable.h){
                    // The dialog lists the display names for SUPPORTED_LANGUAGES indices 0, 4 and
                    // 6, each name in its own language. Choice 0 stores index 0, choice 1 stores
                    // index 4 and choice 2 stores index 6. Each branch saves the code, logs it and
                    // applies it when the toast's observable emits.
                    UpdateDialogs().makeCancelable().createArrayDialog(activity, {
                        when (it) {
                            1 -> {
                                AppPreferences.setConfigString("__lang", AppPreferences.SUPPORTED_LANGUAGES[4])
                                AppLog.logEventPairs( "lang_change",
                                    Pair("lang", AppPreferences.SUPPORTED_LANGUAGES[4]))
                                // The code is already saved before this line. If showToast returns
                                // null, the subscribe is skipped and onAppearLanguage is not
                                // called here.
                                NotificationService.showToast(activity, activity?.getString(R.string.language_changed))?.subscribe {
                                    DownloaderDelegate.onAppearLanguage(AppPreferences.getConfigString("__lang"))
                                }
                            }
                            2 -> {
                                AppPreferences.setConfigString("__lang", AppPreferences.SUPPORTED_LANGUAGES[6])
                                AppLog.logEventPairs( "lang_change",
                                    Pair("lang", AppPreferences.SUPPORTED_LANGUAGES[6]))
                                NotificationService.showToast(activity, activity?.getString(R.string.language_changed))?.subscribe {
                                    DownloaderDelegate.onAppearLanguage(AppPreferences.getConfigString("__lang"))
                                }
                            }
                            0 -> {
                                AppPreferences.setConfigString("__lang", AppPreferences.SUPPORTED_LANGUAGES[0])
                                AppLog.logEventPairs( "lang_change",
                                    Pair("lang", AppPreferences.SUPPORTED_LANGUAGES[0]))
                                NotificationService.showToast(activity, activity?.getString(R.string.language_changed))?.subscribe {
                                    DownloaderDelegate.onAppearLanguage(AppPreferences.getConfigString("__lang"))
                                }
                            }
                        }
                    }, *intArrayOf(0, 4, 6).map { Locale(AppPreferences.SUPPORTED_LANGUAGES[it]).let { l -> l.getDisplayName(l) } }.toTypedArray())?.show()
                }
            } else if (item == mShareEntity) {
                mFL.logEvent("view_share","show")
                activity?.let {
                    // The message joins a string resource, the app name and a store listing
                    // address built from this app's package name.
                    val appName = DisplayUtils.getResString(R.string.n)
                    val msg = DisplayUtils.getResString(R.string.b) +
                            " " + appName + "\n" + "https://play.google.com/store/apps/details?id=" + it.packageName
                    // Results 0 to 2 go to three named targets through SimpleActions. Result 3
                    // sends plain text through the system chooser, titled with the app name.
                    UpdateDialogs().makeCancelable().createArrayDialog(it, { result ->
                        when (result) {
                            0 -> SimpleActions().shareTo(activity,"whatsapp",msg)
                            1 -> SimpleActions().shareTo(activity,"facebook",msg)
                            2 -> SimpleActions().shareTo(activity,"messenger",msg)
                            3 -> {
                                val intent = Intent(Intent.ACTION_SEND)
                                intent.type = "text/plain"
                                intent.putExtra(Intent.EXTRA_TEXT, msg)
                                startActivity(
                                    Intent.createChooser(
                                        intent, resources
                                            .getString(R.string.n)
                                    )
                                )
                            }
                        }
                    }, "WhatsApp", "Facebook", "Messenger", DisplayUtils.getResString(R.string.m))?.show()
                }
                // The button is marked clicked and redrawn even when activity was null and no
                // dialog appeared.
                mShareEntity.setClicked(true)
                mAdapter.notifyItemChanged(pos)
            } else if (item == mServiceEntity) {
                mFL.logAction("view_service")
                // Reads the config's service array of name and url objects into a HashMap keyed by
                // name. A duplicate name keeps the last url, and an object without a name is
                // stored under the empty key. An empty array shows no dialog, but the button is
                // still marked clicked.
                val array = JsonUtils.getJsonArray(AppPreferences.getCfgApp().getConfigJson(), "service")
                val list = HashMap<String, String>()
                if (array.length() > 0) {
                    (0 until  array.length()).forEach { i ->
                        val obj = array.optJSONObject(i)
                        obj?.run{
                            list.put(this.optString("name",""),this.optString("url",""))
                        }
                    }
                    UpdateDialogs().makeCancelable().createSingleChoiceDialog(activity,
                            { result ->
                                if (result >= 0 && list.keys.size > result) {
                                    val values = list.keys.toTypedArray()
                                    list.get(values[result])?.run {
                                        // The chosen url replaces cfg_fetch_url, and the command
                                        // name and url are logged.
                                        AppPreferences.setConfigString("cfg_fetch_url", this)
                                        AppLog.logEventPairs("view_switch_service", Pair("cmd", values[result]), Pair("url", this))
                                    }
                                }
                            }, list.keys.toTypedArray<CharSequence>())?.show()
                }
                mServiceEntity.setClicked(true)
                mAdapter.notifyItemChanged(pos)
            }else if (item == mFeedBackEntity) {
                mFL.logAction("view_feed_back")
                mFeedBackEntity.setClicked(true)
                // Opens the rate flow and marks the button clicked before redrawing its row.
                DownloaderDelegate.autoShowRate(activity)
                mAdapter.notifyItemChanged(pos)
            } else if (item is BookMarkLink&&!long) {
                // A short press on a bookmark link logs its host and url, then opens the url. A
                // long press on a bookmark entity opens the editor instead.
                AppLog.logEventPairs( "view_book_mark", Pair("host", item.url.getHost()), Pair("url", item.url))
                DownloaderDelegate.sendUrl(item.url)
            } else if (item is BookMarkEntity&&long) {
                DownloaderDelegate.editBookMark(item)
            } else if (item is ClipViewBinder.ClipItem) {
                // The R.id.l child opens a one-option dialog to clear the clipboard. Any other
                // part of the row sends the clip text, or an empty string when the text is null.
                if (view.id == R.id.l) {
                    UpdateDialogs().makeCancelable().createArrayDialog(activity, {
                        when (it) {
                            // The success toast appears only when clear returns non-null.
                            0 -> ClipboardHelper.clear()?.let {
                                ToastHelper.make(requireContext()).show("Success")
                            }
                        }
                    }, "Clear Clipboard")?.show()
                } else {
                    DownloaderDelegate.sendUrl(item.text.orEmpty())
                }
            } else if (item is DownloadTask) {
                // Rows of a download task: the cover opens the player, the pause button toggles
                // pause and resume, the link button opens the website and the delete button deletes.
                if (view.id == R.id.cover) {
                    // The player opens with autoPlay only when the task has an entity and the
                    // fragment still has an activity.
                    mFL.logInfo(OnCoverClick1Log)
                    item.taskEntity()?.let { entity ->
                        mFL.logInfo(OnCoverClick2Log)
                        if (activity != null) {
                            mFL.logInfo(OnCoverClick3Log)
                            viewPlayer(entity, this@HomeFragment, true)
                        }
                    }
                } else if (view.id == R.id.btn_pause) {
                    // The button stays disabled for 1500 ms to absorb repeated taps. A GlobalScope
                    // coroutine re-enables it on the main thread, outside any fragment lifecycle.
                    view.isEnabled = false
                    GlobalScope.launch {
                        delay(1500)
                        withContext(Dispatchers.Main) {
                            view.isEnabled = true
                        }
                    }
                    // Branch order matters. A finished record is re-parsed only while
                    // ReparseConfig is off. Otherwise RUNNING or PENDING pauses and cancels the
                    // task, and IDLE or UNKNOWN clears the pause flag and force-starts it. For
                    // example, a finished task with the feature on falls through to the status
                    // checks, and any other status changes nothing except redrawing the row.
                    val record = item.taskRecord().refresh()
                    mFL.logInfo(PauseButtonStatusLog(Ref.ObjectRef<DownloadBindInfo>().apply { element = record }))
                    if (record.finished && !ReparseConfig.isEnabled()) {
                        record.setPaused(false)
                        item.reparse()
                    } else if (record.status == StatusUtil.Status.RUNNING||record.status == StatusUtil.Status.PENDING) {
                        record?.setPaused(true)
                        item.cancel()
                    } else if (record.status == StatusUtil.Status.IDLE||record.status == StatusUtil.Status.UNKNOWN) {
                        record?.run {
                            if (record.isPaused()) {//暂停状态启动重新下载
                                record.setPaused(false)
                            }
                        }
                        // forceStart is true, and "downloading_list" is the source tag passed with
                        // the start.
                        item.startTask("downloading_list", forceStart = true)
                    }
                    mAdapter.notifyItemChanged(pos)
                } else if (view.id == R.id.txt_reparse) {
                    // Shown when the feature is on: it re-parses as the pause button does when off.
                    item.taskRecord().setPaused(false)
                    item.reparse()
                    mAdapter.notifyItemChanged(pos)
                } else if (view.id == R.id.btn_link) {
                    // The host activity is finished before the task's website is sent, which is an
                    // empty string when the task has no entity.
                    activity?.run {
                        this.finish()
                    }
                    DownloaderDelegate.sendUrl(item.taskEntity()?.website ?: "")
                }else if (view.id == R.id.btn_delete) {
                    // The task is flagged paused and cancelled before its entity is deleted. The
                    // row is removed and the list redrawn only in the delete callback, so a task
                    // without an entity stays listed.
                    val downloadRecord = item.taskRecord()
                    downloadRecord.setPaused(true)
                    item.cancel()
                    item.taskEntity()?.let { entity ->
                        entity.delete {
                            run {
                                mDatas.remove(item)
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }

            } else if (item is MusicViewBinder.FileItem) {
                // The menu button opens a sheet with delete, file path and share actions for the
                // music file. Any other click plays the file by absolute path, titled with its
                // name.
                if (view.id == R.id.btn_menu) {
                    ActionSheet().apply {
                        this.addDelete(DeleteConfirmDialog(this@HomeFragment, item, pos))
                        this.addFilePath(FilePathDialog(this@HomeFragment, item))
                        this.addShare(ShareLocalFileAction(this@HomeFragment, item, view))
                        this.showMenu(activity)
                    }
                } else {
                    activity?.run {
                        viewPlayer(item.file.absolutePath, title = item.file.name, fragment = this@HomeFragment)
                    }
                }
            } else if (item is FileEntity) {
                if (view.id == R.id.e) {//视频编辑
                    AppLog.logEventPairs( "video_click_edit")
                    viewEdit(item)
                } else if (view.id == R.id.l) {
                    AppLog.logEventPairs( "video_click_menu")
                    ActionSheet().apply {
                        // The path check ignores case. Files under the hidden directory get a
                        // move-to-public action and the rest get move-to-private. Open website is
                        // added only when the website is a valid URL.
                        if (item.entityPath().contains(AppPreferences.getCfgApp().getHiddenDir(),true)){
                            this.addMoveToVdVideo(MoveToPublicAction(item, this@HomeFragment))
                        } else{
                            this.addRemove(MoveToPrivateAction(item, this@HomeFragment))
                        }
                        this.addConvertToAudio(ConvertVideoAction(this@HomeFragment, view, item))
                        if(item.website.isUrl()) this.addOpenWebsite(FinishAndOpenWebsiteAction(this@HomeFragment, item))
                        this.addShare(ShareFileAction(this@HomeFragment, item, view))
                        this.addFilePath(ShowFileInfoAction(this@HomeFragment, item))
                        this.addRename(ShowRenameDialogAction(this@HomeFragment, item, pos))
                        this.addDelete(ShowDeleteDialogAction(this@HomeFragment, item, pos))
                        showMenu(activity)
                    }
                } else {//点击外部区域播放视频
                    AppLog.logEventPairs("video_click_play")
                    activity?.run {
                        viewPlayer(item, this@HomeFragment)
                    }
                }
            } else if (item is DirectoryEntity) {
                // Whether to collapse or expand depends on whether all child files are already in
                // mDatas, not on the expanded flag. Example: a folder at pos 10 with 3 files
                // expands by inserting at 11 to 13. Collapsing removes those files and notifies
                // the same range, so they must still sit directly after the folder. A folder with
                // no files ignores clicks.
                if (item.files.isNotEmpty()) {
                    if (mDatas.containsAll(item.files)) {
                        mDatas.removeAll(item.files)
                        item.expanded = false
                        mAdapter.notifyItemRangeRemoved(pos + 1, item.files.size)
                    } else {
                        item.expanded = true
                        mDatas.addAll(pos + 1, HomeLoaderHelper.tagListIndices(item.files))
                        // The notified count is files.size, so tagListIndices must return one
                        // entry per file for the adapter to stay consistent.
                        mAdapter.notifyItemRangeInserted(pos + 1, item.files.size)
                    }
                    mAdapter.notifyItemChanged(pos)
                }
            }
        }
    }
    /**
     * Hook for subclasses; returning true stops the built-in click handling.
     */
    open fun onGridItemClick(item: Any, v: View, pos: Int, long: Boolean):Boolean{
        return false
    }
    open fun refreshBanner(){

    }
    /**
     * Does nothing without an activity. Otherwise it syncs the PIN switch with the current lock
     * state, but it does not redraw the row.
     */
    open fun initConfigure() {
        activity?.let {
            val isEnabled = PinLockHelper.isEnabled(it)
            mFL.logInfo(InitConfigureLog(Ref.BooleanRef().apply { element = isEnabled }))
            mPinSwitchEntity.checked = isEnabled
        }
    }
    /**
     * Call order matters. Span sizes and binders must be registered on the adapter before loadAll
     * fills it, and registerClick must run before the binders receive viewBinderItemClickListener.
     * Span sizes are relative to the grid's span count. FileEntity uses integer division: a
     * columnCount of 2 gives 3, a columnCount of 4 gives 1, and 3 gives 2.
     */
    open fun initOnActivityCreate(){
        RelativeTimeFormatter.loadStrings(
            R.string.V,
            R.string.R,
            R.string.U,
            R.string.Q,
            R.string.T,
            R.string.W,
            R.string.S
        )
        DownloaderDelegate.flushPendingUrl()
        registerSpanSize(DownloadTask::class.java, 6)
        registerSpanSize(GuideViewBinder.GuideItem::class.java, 6)
        registerSpanSize(MusicViewBinder.FileItem::class.java, 2)
        registerSpanSize(FileEntity::class.java, 6/LayoutConfig.columnCount)
        registerSpanSize(BookMarkEntity::class.java, 1)
        registerSpanSize(DownloadRecord::class.java, 6)
        registerSpanSize(SwitchItem::class.java, 1)
        registerSpanSize(AlertButtonEntity::class.java, 1)

        // The lock state is read once the lock helper finishes initializing. If the lock is on,
        // the secure window flag is set. The row is redrawn only if the switch is already in the
        // adapter; before the first load indexOf returns -1.
        PinLockHelper.runAfterInit {
            val isEnabled = PinLockHelper.isEnabled(AppPreferences.getAppContext())
            if (isEnabled) DownloaderDelegate.setSecureFlag()
            mPinSwitchEntity.checked = isEnabled
            val pos = mAdapter.items.indexOf(mPinSwitchEntity)
            mFL.logInfo(OnChangedPosLog(Ref.IntRef().apply { element = pos }))
            if(pos>=0) mAdapter.notifyItemChanged(pos)
        }
        registerClick()
        // If viewBinderItemClickListener is null, none of these binders are registered. The log
        // and bottom binders are built without the listener, so their rows never reach the click
        // callback.
        viewBinderItemClickListener?.run {
            mAdapter.register(FileEntity::class.java, FileViewBinder(this))
            mAdapter.register(DirectoryEntity::class.java, DirectoryViewBinder(this))
            mAdapter.register(GuideViewBinder.GuideItem::class.java, GuideViewBinder(this))
            mAdapter.register(MusicViewBinder.FileItem::class.java, MusicViewBinder(this))
            mAdapter.register(TitleViewBinder.TitleItem::class.java, TitleViewBinder(this))
            mAdapter.register(ClipViewBinder.ClipItem::class.java, ClipViewBinder(this))
            mAdapter.register(DownloadTask::class.java, DownloadTaskViewBinder(this))
            mAdapter.register(BookMarkEntity::class.java, BookMarkViewBinder(this))
            mAdapter.register(DownloadRecord::class.java, HistoryViewBinder(this))
            mAdapter.register(SwitchItem::class.java, SwitchViewBinder(this))
            mAdapter.register(AlertButtonEntity::class.java, AlertButtonViewBinder(this))
            mAdapter.register(NativeLargeEntity::class.java, NativeLargeViewBinder(this))
            mAdapter.register(RectViewBinder.RectItem::class.java, RectViewBinder(this))
            mAdapter.register(LogViewBinder.LogItem::class.java, LogViewBinder())
            mAdapter.register(BottomViewBinder.BottomItem::class.java, BottomViewBinder())
            mAdapter.register(NoneViewBinder.NoneItem::class.java, NoneViewBinder(this))
        }
        initConfigure()
        // Any download-task event reported through the cache rebuilds the whole list.
        DownloadTaskCache.registerListeners(mAdapter){
            loadAll()
        }
        refreshBanner()

    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initOnActivityCreate()
    }

    /**
     * Formats a count suffix; for example, 12 gives " (12)".
     */
    open fun countStr(count: Int): String = " ($count)"
    /**
     * Acts as a cache: once it is non-empty, loadLocal reuses it instead of scanning again.
     */
    var mAllDirect: MutableList<Any> = ArrayList() // local file list
    var mAllLocalCount = 0 // local file count
    /**
     * reloadParser runs on every call, but the list is rebuilt only while the fragment is visible.
     * The order is: bookmarks, a blank title, feedback, share, the PIN switch, an optional guide
     * button, an optional service button with a spacer, active downloads, downloaded files,
     * guides, history and music.
     */
    open fun loadAll(){
        loadAllLog()
        DownloaderDelegate.reloadParser()
        if (!isSupportVisible) {
            return
        }
        Thread {
            val allFiles = ArrayList<Any>()
            allFiles.addAll(HomeLoaderHelper.buildBookmarks())
            mFL.logInfo(LoadSettingLog)
            allFiles.add(TitleViewBinder.TitleItem(""))
            allFiles.add(mFeedBackEntity)
            allFiles.add(mShareEntity)
            allFiles.add(mPinSwitchEntity)
            if(AdConfig.shouldShowGuide()) {
                allFiles.add(mGuideEntity)
            }
            if (AppPreferences.getCfgApp().getConfigJson().has("service")) {
                allFiles.add(mServiceEntity)
                allFiles.add(BottomViewBinder.BottomItem())
            }
            // Example: with 4 bookmarks, no guide and a service config, this is 4 + 1 + 3 + 2 =
            // 10.
            mDownloadingPos = allFiles.size
            //初始化下载任务信息列表
            val downloading = HomeLoaderHelper.buildAllDownloads()
            allFiles.addAll(downloading)
            var page = 0 + downloading.size

            mFL.logInfo(LoadDownloadingListLog(downloading))

            // The limit is two rows of files; a columnCount of 3 gives 6.
            val downloadedLimit = LayoutConfig.columnCount * 2
            val downloadedItems = HomeLoaderHelper.buildDownloadedList(downloadedLimit)
            allFiles.addAll(downloadedItems)
            page += downloadedItems.size
            mFL.logInfo(LoadDownloadedListLog(downloadedItems))
            // Guides are added only when there are no active downloads and no downloaded files.
            if (page == 0) {
                addGuides(allFiles)
            }

            mFL.logInfo(LoadEditedLog)
            val displayCount = 6
            val historyItems = HomeLoaderHelper.buildRecentList()
            allFiles.addAll(historyItems)

            mFL.logInfo(LoadMusicLog)
            // The music directory listing is capped at six entries and filtered by
            // MusicFileFilter.
            val musicItems = HomeLoaderHelper.buildDirectoryList(AppPreferences.getCfgApp().getMusicDir(), displayCount, DisplayUtils.getResString(R.string.j), MusicFileFilter)
            allFiles.addAll(musicItems)
            mHiddenFolderPos = allFiles.size

            // The rebuilt list is dropped if the activity is gone. loadLocal runs after
            // refreshData, so the local folders are appended to the fresh list.
            activity?.runOnUiThread {
                mDatas.clear()
                mDatas.addAll(allFiles)
                refreshData()
                loadLocal()
            }
        }.start()
        mFL.logInfo(LoadAllRunLog)
    }
    fun loadAllLog(){
        // The log line records the task manager's status summary and the concrete fragment class.
        PickerRegistry.logger.logInfo { "start load all ${FileDownloadTaskMgr.getStatusSummary()} ${this@HomeFragment.javaClass.simpleName}" }
    }

    open fun addGuides(result: ArrayList<Any>) {
        // Guides are skipped entirely when AdConfig disallows them. Otherwise a title, one guide
        // item and a spacer are added.
        if(!AdConfig.shouldShowGuide()) return
        result.add(TitleViewBinder.TitleItem(DisplayUtils.getResString(R.string.q)))
        result.add(GuideViewBinder.GuideItem("1", DisplayUtils.getResString(R.string.u), R.drawable.e))
        result.add(BottomViewBinder.BottomItem())
    }

    open fun loadLocal(){
        // When the cache is non-empty, the cached folders are appended at once and no new scan
        // starts.
        if (mAllDirect.isNotEmpty()) {
            notifyLocalLoaded()
            mFL.logInfo(LoadAllLocalCacheLog)
            return
        }
        mFL.logInfo(LoadAllLocalNewStartLog)
        PickerRegistry.videoLoader.apply {
            // Each scan result rebuilds the cache and the count from scratch before appending, so
            // repeated callbacks do not accumulate.
            this.callback = {list->
                mAllLocalCount = 0
                mAllDirect.clear()
                mFL.logInfo(LoadLocalDoneLog)
                for (tempDir in list) {
                    // Folders whose name contains vdVideoedited, compared ignoring case, are
                    // skipped. Folders with the same path as the download directory are skipped
                    // too.
                    if (tempDir.name.contains("vdVideoedited", ignoreCase = true)) {
                        continue
                    }
                    if(PickerRegistry.isSamePath(tempDir.path,AppPreferences.getCfgApp().downloadDir())) {
                        mFL.logInfo(LoadLocalPathEqualLog(tempDir))
                        continue
                    }
                    // The count includes every file, even in collapsed folders. Example: folders
                    // with 2 and 5 files give a count of 7. The entries are the first folder, its
                    // 2 files, a spacer, then the second folder and its spacer.
                    mAllLocalCount += tempDir.files.size
                    mAllDirect.add(tempDir)
                    if (tempDir.files.size <= 3) {
                        tempDir.expanded = true
                        mAllDirect.addAll(HomeLoaderHelper.tagListIndices(tempDir.files))
                    }
                    // An invisible spacer follows each folder.
                    mAllDirect.add(BottomViewBinder.BottomItem().apply { this.visible = false })
                }
                notifyLocalLoaded()
            }
        }.load(activity)
        mFL.logInfo(LoadLocalCachedNotifyLog)
    }
    private fun notifyLocalLoaded(){
        // Appends a title with the file count, the cached folders, a spacer and a final empty
        // item. It does this only when the cache has content and the fragment is visible.
        if (mAllDirect.isNotEmpty()&&isSupportVisible) {
            val pos = mDatas.size-1
            mDatas.add(TitleViewBinder.TitleItem(DisplayUtils.getResString(R.string.t) + countStr(mAllLocalCount)))
            mDatas.addAll(mAllDirect)
            mDatas.add(BottomViewBinder.BottomItem())
            mDatas.add(NoneViewBinder.NoneItem())
            mAdapter.notifyItemInserted(pos)
        }
    }

    override fun onBackPressedSupport(): Boolean {
        activity?.run {
            mFL.logInfo(BackPressedLog(this))
        }
        // When the list is scrolled more than 2 pixels, back scrolls to the top, reloads and
        // consumes the press. Otherwise the base class handles it.
        if (isSupportVisible&&mList.computeVerticalScrollOffset() > 2) {
            mList.scrollToPosition(0)
            loadAll()
            return true
        }

        return super.onBackPressedSupport()
    }

    /**
     * Playback and editing hooks do nothing here. Clicks on covers, files and music rows rely on
     * subclasses to override them.
     */
    open fun viewPlayer(fileEntity: FileEntity, fragment: SupportFragment, autoPlay: Boolean = false){}

    open fun viewPlayer(path: String?, name: String? = "",
                        title: String? = "", subtitle: String? = "", autoPlay: Boolean = false,
                        fragment: SupportFragment) {}

    open fun viewEdit(f: FileEntity) {}

    override fun onHide() {
        super.onHide()
    }


    override fun onShow() {
        super.onShow()
    }

    open fun showBtnHide(){
       // Makes the parser header view visible, if it exists in the current view.
       view?.findViewById<View>(R.id. i)?.run {
             visibility = View.VISIBLE
       }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the clipboard listener, but only if the helper still holds a clipboard manager.
        ClipboardHelper.clipboardManager?.removePrimaryClipChangedListener(listener)
    }
    /**
     * Extracts the audio track into the music directory. The output keeps the file's name with its
     * extension replaced. A waiting dialog is shown first and may be null. On success the list
     * reloads, a scroll to the music section is posted after 500 ms, and the dialog is dismissed.
     * On failure the dialog is passed to FailDialogHandler.
     */
    open fun convertVideo(view:View,item:FileEntity){
        mFL.logAction("video_to_audio")
        val patchedName = StringUtils.replaceExtension(item.filename, ".acc")
        val dialog = UpdateDialogs()
                .makeCancelable()
                .createMessageDialog(activity, "Converting MP4 to MP3 ", "Waiting")
        dialog?.show()
        VideoAudioSplitter().detachAudio(
                item.entityPath(),
                patchedName.joinPath( AppPreferences.getCfgApp().getMusicDir()),
                {
                    AppLog.logInfo { "detachAudio Succeed" }
                    loadAll()
                    view.postDelayed(ScrollToMusicPosRunnable(this), 500)
                    dialog?.dismiss()
                },
            FailDialogHandler(dialog, this)
        )
    }
}
