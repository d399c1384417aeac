/*
 * Plays a local or downloaded file in a fragment, with the recent-files list below it. Companion
 * functions store the URL, title and cover in the shared VideoHolder's info. In onActivityCreated
 * the fragment binds that holder to its view and starts playback, and it plays another file
 * whenever one is picked in the list. Lifecycle calls are passed on to the holder. onDestroy
 * restores the system bars and runs the callback set by setOnDone, and visibility changes attach
 * or detach the volume listener that mutes the player.
 */
package com.lanmetec.downloader.fragments.video

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.AppPreferences
import app.delegate.entityPath
import events.EventRegistry
import app.util.PrefixedLogger
import app.videoholder.VideoHolder
import app.window.hideSystemBars
import app.window.showSystemBars
import com.lanmetec.downloader.fragments.BasicFileListFragment
import com.lanmetec.downloader.fragments.HistoryViewPagerFragment
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.video.R
import downloader.task.FileDownloadTaskMgr
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class VideoFragment : BasicFileListFragment() {

  companion object {
    /**
     * Runs once in onDestroy. setOnDone replaces it, so only the last callback set is run.
     */
    private var mOnDone: () -> Unit = {}
    private var _instance = VideoFragment()

    /**
     * The identity function by default; playUrl hands it to the info as its URL mapper.
     */
    private var mUrlRedirect: (String) -> String = { it -> it }
    private var mLogger = PrefixedLogger("PageVideo")
    val logger get() = mLogger
    val urlRedirect get() = mUrlRedirect

    /**
     * The cover is always passed on as an empty string.
     */
    fun inflate(fileEntity: FileEntity, waitInfo: Boolean) {
      // Runs without being awaited, so playback info is set whether or not addRecent has finished.
      GlobalScope.launch {
        FileDownloadTaskMgr.addRecent(fileEntity)
      }
      playUrl(fileEntity.entityPath(), fileEntity.url, fileEntity.filename, "", waitInfo)
    }

    fun playUrl(filePath: String?, urlBackup: String?, title: String?, cover: String?, isFilter: Boolean) {
      var uri = filePath ?: ""
      try {
        val f = File(uri)
        if (f.exists()) {
          uri = Uri.fromFile(f).toString()
        }
      } catch (e: Exception) {
        logger.logInfo { "infalte url fail ${e.message}" }
      }
      logger.logEvent("view", "url=$uri uri:$uri backup=$urlBackup")
      // Writes go through _instance, whose holder starts as VideoHolder.instance, the holder each
      // fragment binds.
      val info = _instance.mVideoHolder.videoInfo
      info.setUrl(uri)
      // A null backup, title or cover is stored as an empty string.
      info.setBackupUrl(urlBackup ?: "")
      info.setTitle(title ?: "")
      info.setCover(cover ?: "")
      info.setUrlMapper(urlRedirect)
    }

    fun setOnDone(run: () -> Unit) {
      mOnDone = run
    }

    // The names BaseDVDFragment and the download screens call these by.
    fun playFile(fileEntity: FileEntity, fullScreen: Boolean) = inflate(fileEntity, fullScreen)
    fun play(filePath: String?, urlBackup: String?, title: String?, cover: String?, isFilter: Boolean) =
      playUrl(filePath, urlBackup, title, cover, isFilter)
    fun setOnCloseListener(run: () -> Unit) = setOnDone(run)
  }


  /**
   * Starts as the shared instance, so this fragment and _instance use one holder unless the field
   * is reassigned.
   */
  var mVideoHolder = VideoHolder.getInstance()
  override val pageDes: String
    get() = "PLACE_VIDEO_PLAY"

  override fun hasBanner(): Boolean = false

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val v = inflater.inflate(R.layout.a, container, false)
    initView(v)
    return v
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Paired with the same call in onDestroy, so each fragment makes exactly two calls over its
    // life.
    EventRegistry.toggle(this)
    // The bars hidden here are shown again in onDestroy.
    hideSystemBars()
    AppPreferences.cfgApp.autoSilence = false
    // Binding comes before playCurrent so playback goes into this fragment's view. findViewById
    // gives null if the view has not been made.
    mVideoHolder.bind(this, view?.findViewById(R.id.d))
    mVideoHolder.playCurrent()
    // The list starts with the URL the holder is playing, and each click replaces it with the
    // clicked file's path.
    loadRootFragment(R.id.c, HistoryViewPagerFragment.getInstance().apply {
      mCurrentPlayingFilePath = mVideoHolder.getPlayUrl()
      mL.logInfo { "Companion = mFilePath $mCurrentPlayingFilePath" }
      // The info must be set by inflate before playCurrent reads it.
      mOnFileEntityClick = {
        mCurrentPlayingFilePath = it.entityPath()
        inflate(it, false)
        mVideoHolder.playCurrent()
      }
    })
  }

  /**
   * The holder sees the back press first; the fragment handles it only when the holder declines.
   */
  override fun onBackPressedSupport(): Boolean {
    if (mVideoHolder.onBackPressed()) return true
    return super.onBackPressedSupport()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    mVideoHolder.onConfigurationChanged(newConfig)
    mLogger.logInfo { "onConfigurationChanged isLand=${mVideoHolder.isPortrait()}" }
  }

  override fun onPause() {
    super.onPause()
    mVideoHolder.onPause()
    mLogger.logInfo { "onPause isPlay = $isPlay isPause = $isPause" }
  }


  override fun onSupportVisibleChange(isVisible: Boolean) {
    super.onSupportVisibleChange(isVisible)
    // Volume changes reach the player only while the fragment is visible.
    register(isVisible)
  }


  /**
   * When hidden, a no-op listener replaces the icon update.
   */
  fun register(register: Boolean) {
    AppPreferences.autoSilenceMgr.apply {
      if (register) {
        setVolumeListener {
          updateVolumeIcon()
        }
      } else {
        setVolumeListener {}
      }
    }
  }

  override fun onResume() {
    super.onResume()
    mVideoHolder.onResume()
    mLogger.logInfo { "video show banner" }
    showBanner()
    // Applies the current volume on return, since changes made while the fragment was hidden went
    // to the no-op listener.
    updateVolumeIcon()
  }

  fun updateVolumeIcon() {
    val mgr = AppPreferences.autoSilenceMgr
    // Inside the silence limit, the first value of evaluateSilence decides muting; outside it, the
    // player is muted exactly when the volume is zero.
    if (mgr.isWithinSilenceLimit()) {
      VideoHolder.getInstance().setMuted(mgr.evaluateSilence().first)
    } else {
      VideoHolder.getInstance().setMuted(mgr.isVolumeZero())
    }
  }

  private var isPause = false

  fun showBanner() {

  }

  override fun onDestroy() {
    super.onDestroy()
    EventRegistry.toggle(this)
    showSystemBars()
    mVideoHolder.onDestroy()
    // Runs last, after the bars are restored and the holder's onDestroy has been called.
    mOnDone()
  }

  private var isPlay = false

  override fun onSupportInvisible() {
    super.onSupportInvisible()
  }


}
