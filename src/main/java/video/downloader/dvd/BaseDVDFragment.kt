/*
 * An abstract base for list screens that sets up a shared header, row types and loading, and
 * leaves subclasses to supply rows through loadAllBlock. When the activity is created it fills the
 * header, registers a span width and a view binder for each row class, and syncs the PIN switch
 * row once PinManager is ready. loadAll builds the rows on a background thread and swaps them into
 * mDatas on the UI thread. pop and onSupportVisibleChange share mExeAfterPop, so the companion
 * onPop hook runs only when a popped fragment actually turns invisible.
 */
package video.downloader.dvd

import ads2.AdController
import ads2.ServiceProviders
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanmetec.downloader.fragments.HomeFragment
import com.lanmetec.downloader.fragments.video.VideoFragment
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.downloader.ui.binder.AlertButtonViewBinder
import com.lanmetec.downloader.ui.binder.BookMarkViewBinder
import com.lanmetec.downloader.ui.binder.BottomViewBinder
import com.lanmetec.downloader.ui.binder.BottomViewBinder.BottomItem
import com.lanmetec.downloader.ui.binder.ClipViewBinder
import com.lanmetec.downloader.ui.binder.ClipViewBinder.ClipItem
import com.lanmetec.downloader.ui.binder.DirectoryViewBinder
import com.lanmetec.downloader.ui.binder.DownloadTaskViewBinder
import com.lanmetec.downloader.ui.binder.FileViewBinder
import com.lanmetec.downloader.ui.binder.GuideViewBinder
import com.lanmetec.downloader.ui.binder.GuideViewBinder.GuideItem
import com.lanmetec.downloader.ui.binder.LogViewBinder
import com.lanmetec.downloader.ui.binder.LogViewBinder.LogItem
import com.lanmetec.downloader.ui.binder.NativeLargeViewBinder
import com.lanmetec.downloader.ui.binder.NoneViewBinder
import com.lanmetec.downloader.ui.binder.NoneViewBinder.NoneItem
import com.lanmetec.downloader.ui.binder.RectViewBinder
import com.lanmetec.downloader.ui.binder.RectViewBinder.RectItem
import com.lanmetec.downloader.ui.binder.SwitchViewBinder
import com.lanmetec.downloader.ui.binder.TitleViewBinder
import com.lanmetec.downloader.ui.binder.TitleViewBinder.TitleItem
import com.lanmetec.project.vd.HistoryViewBinder
import com.lanmetec.project.vd.MusicViewBinder
import com.lanmetec.project.vd.MusicViewBinder.FileItem as MusicItem
import app.config.AppPreferences
import app.delegate.DownloaderDelegate
import entity.AlertButtonEntity
import entity.BookMarkEntity
import entity.DirectoryEntity
import entity.DownloadRecord
import entity.NativeLargeEntity
import entity.SwitchItem
import me.yokeyword.fragmentation.SupportFragment
import app.navigation.NaviMgr
import pin.PinManager
import com.liulishuo.okdownload.DownloadTask
import app.util.DisplayUtils
import app.util.LayoutConfig
import app.util.PrefixedLogger
import app.util.RelativeTimeFormatter
import app.util.ShareHelper
import downloader.task.DownloadTaskCache

abstract class BaseDVDFragment : HomeFragment() {

  /**
   * Resolved lazily, so the first access to ad does the lookup through ServiceProviders.
   */
  val ad: AdController by ServiceProviders.getManagerLazy()

  /**
   * Holds the work still owed after a pop; pop fills it, and a visibility change clears or runs
   * it.
   */
  private var mExeAfterPop: (() -> Unit) = {}
  private val mLogger = PrefixedLogger("base_dvd")

  var mBindViewID: Int = 0
  var mContainerTab: View? = null

  /**
   * Returns this so a caller can set the bound view id while building the fragment in one
   * expression.
   */
  fun container(mBindViewID: Int): BaseDVDFragment {
    this.mBindViewID = mBindViewID
    return this
  }

  override fun initOnActivityCreate() {
    view?.findViewById<TextView>(R.id.D)?.text = getTitle()
    view?.findViewById<View>(R.id.u)?.visibility = if (hasBack()) View.VISIBLE else View.GONE
    // This control finishes the whole activity rather than popping only this fragment.
    view?.findViewById<View>(R.id.f)?.setOnClickListener { activity?.finish() }

    RelativeTimeFormatter.loadStrings(
        com.lanmetec.downloader.R.string.V,
        com.lanmetec.downloader.R.string.R,
        com.lanmetec.downloader.R.string.U,
        com.lanmetec.downloader.R.string.Q,
        com.lanmetec.downloader.R.string.T,
        com.lanmetec.downloader.R.string.W,
        com.lanmetec.downloader.R.string.S
    )

    // A width of 6 marks a full-width row; the narrower widths below let several items share one
    // row.
    registerSpanSize(DownloadTask::class.java, 6)
    registerSpanSize(GuideItem::class.java, 6)
    registerSpanSize(MusicItem::class.java, 2)
    // Integer division: a columnCount of 3 gives 2, and 4 gives 1, dropping the remainder.
    registerSpanSize(FileEntity::class.java, 6 / LayoutConfig.columnCount)
    registerSpanSize(NativeLargeEntity::class.java, 6)
    registerSpanSize(BookMarkEntity::class.java, 1)
    registerSpanSize(DownloadRecord::class.java, 6)
    registerSpanSize(SwitchItem::class.java, 1)
    registerSpanSize(AlertButtonEntity::class.java, 1)

    // check pin
    PinManager.runAfterInit {
      val entity = mPinSwitchEntity
      // Reads the stored setting only after PinManager's init, then turns on the secure flag when
      // it is enabled.
      val enabled = PinManager.isEnabled(AppPreferences.appContext)
      if (enabled) {
        DownloaderDelegate.setSecureFlag()
      }
      entity.checked = enabled
      // indexOf gives -1 when the switch row is not in the adapter, so the refresh below is
      // skipped.
      val pos = mAdapter.items.indexOf(mPinSwitchEntity)
      mFL.logInfo { "onChanged pos=$pos" }
      if (pos >= 0) {
        mAdapter.notifyItemChanged(pos)
      }
    }

    registerClick()

    // With no listener, no binders are registered here; the log and bottom rows take no listener
    // at all.
    viewBinderItemClickListener?.let { listener ->
      mAdapter.register(FileEntity::class.java, FileViewBinder(listener))
      mAdapter.register(DirectoryEntity::class.java, DirectoryViewBinder(listener))
      mAdapter.register(GuideItem::class.java, GuideViewBinder(listener))
      mAdapter.register(MusicItem::class.java, MusicViewBinder(listener))
      mAdapter.register(TitleItem::class.java, TitleViewBinder(listener))
      mAdapter.register(ClipItem::class.java, ClipViewBinder(listener))
      mAdapter.register(DownloadTask::class.java, DownloadTaskViewBinder(listener))
      mAdapter.register(BookMarkEntity::class.java, BookMarkViewBinder(listener))
      mAdapter.register(DownloadRecord::class.java, HistoryViewBinder(listener))
      mAdapter.register(SwitchItem::class.java, SwitchViewBinder(listener))
      mAdapter.register(AlertButtonEntity::class.java, AlertButtonViewBinder(listener))
      mAdapter.register(NativeLargeEntity::class.java, NativeLargeViewBinder(listener))
      mAdapter.register(RectItem::class.java, RectViewBinder(listener))
      mAdapter.register(LogItem::class.java, LogViewBinder())
      mAdapter.register(BottomItem::class.java, BottomViewBinder())
      mAdapter.register(NoneItem::class.java, NoneViewBinder(listener))
    }

    initConfigure()
  }

  override fun initView(view: View) {

  }

  abstract fun loadAllBlock(): ArrayList<in Any>

  override fun loadAll() {
    loadAllLog()

    // Nothing loads while the fragment is hidden, and onSupportVisible retries once it shows.
    if (isSupportVisible) {
      Thread {
        val items = loadAllBlock()
        // If the fragment has detached by then, activity is null and the loaded rows are dropped.
        activity?.runOnUiThread {
          // The new rows replace the whole list rather than adding to it.
          mDatas.clear()
          mDatas.addAll(items)
          refreshData()
        }
      }.start()
      // Logged right after the thread starts, before loading has finished.
      mFL.logInfo {
        "load all run"
      }
    }
  }

  fun log(msg: String) {
    mLogger.logInfo({ javaClass.simpleName + ":" + msg })
  }

  open fun hasBack(): Boolean = true

  /** Runs onReload each time a download finishes, after the rows of the running ones are updated. */
  fun addReloadCallback(onReload: () -> Unit) {
    DownloadTaskCache.registerListeners(mAdapter, onReload)
  }

  override fun onSupportVisible() {
    super.onSupportVisible()
    // Loads only while the list is empty, so returning to a filled screen keeps its rows; an empty
    // result triggers a fresh load on every show.
    if (mDatas.isEmpty()) {
      showBanner()
      loadAll()
    }
  }

  override fun onSupportVisibleChange(isVisible: Boolean) {
    super.onSupportVisibleChange(isVisible)
    mLogger.logInfo({ "onDVDSupportVisibleChange start" })
    // Becoming visible cancels any pending hook, so onPop runs only if the next change is to
    // invisible after a pop.
    if (isVisible) {
      mExeAfterPop = {}
    } else {
      mExeAfterPop()
    }
  }

  open fun showBanner() {
  }

  override fun pop() {
    super.pop()
    NaviMgr.resetBrowser(this)
    // The lambda reads the companion onPop when it runs, not now, so a later reassignment still
    // applies.
    mExeAfterPop = {
      onPop()
    }
    mLogger.logInfo({ "pop from " + javaClass.simpleName })
  }

  open fun getTitle(): String = ""

  fun changeWrap(
    needWrapWidth: Boolean = false,
    needWrapHeight: Boolean = false
  ) {

  }

  fun showBottomCloseButton() {
    // Does nothing if the view is gone or lacks this image view; clicking it pops this fragment.
    view?.findViewById<ImageView>(R.id.d)?.run {
      visibility = View.VISIBLE
      setImageDrawable(
          DisplayUtils.getDrawable(
              com.lanmetec.downloader.R.drawable.j,
              com.lanmetec.downloader.R.color.c
          )
      )
      setOnClickListener {
        pop()
      }
    }
  }

  override fun viewPlayer(
    vurl: String?,
    vname: String?,
    vcover: String?,
    vsite: String?,
    fullScreen: Boolean,
    fragment: SupportFragment
  ) {
    // A null URL is checked as an empty string but passed on unchanged as null to the player.
    if (ShareHelper.instance.isVideo(vurl ?: "")) {
      VideoFragment.play(vurl, vname, vcover, vsite, fullScreen)
      NaviMgr.navigateTo(activity, VideoPlayActivity::class.java)
    } else {
      // Non-video URLs are handed to ShareHelper with the activity, and nothing happens once it
      // has detached.
      activity?.let {
        ShareHelper.instance.openFile(it, vurl ?: "")
      }
    }
  }

  override fun viewPlayer(
    fe: FileEntity,
    fragment: SupportFragment,
    fullScreen: Boolean
  ) {
    VideoFragment.playFile(fe, fullScreen)
    NaviMgr.navigateTo(activity, VideoPlayActivity::class.java)
  }

  companion object {
    var onPop: () -> Unit = {}
  }
}
