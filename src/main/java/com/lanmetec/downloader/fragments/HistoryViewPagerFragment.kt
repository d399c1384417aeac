/*
 * Builds a paged history screen from three PlayListFragment pages, each given its own loader
 * lambda, and reloads a page's list whenever that page is selected. Pages 0 and 2 take the click
 * handler's value as it is during onCreate, so mOnFileEntityClick should be set before then. Page
 * 1 reads the handler and mCurrentPlayingFilePath each time it runs.
 */
package com.lanmetec.downloader.fragments

import android.os.Bundle
import app.delegate.entityPath
import app.delegate.fileExists
import app.exitdialog.HomeLoaderHelper
import app.util.DisplayUtils
import com.lanmetec.common.ui.fragment.ViewPagerFragment
import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.downloader.ui.binder.BottomViewBinder
import com.lanmetec.downloader.ui.binder.NoneViewBinder
import com.lanmetec.downloader.ui.binder.TitleViewBinder
import downloader.task.FileDownloadTaskMgr
import kotlinx.coroutines.runBlocking

class HistoryViewPagerFragment : ViewPagerFragment() {

  var mOnFileEntityClick: ((FileEntity) -> Unit) = {}
  var mCurrentPlayingFilePath: String = ""

  companion object {

    /**
     * Lazily created once, so every getInstance call returns the same fragment.
     */
    private val inst: HistoryViewPagerFragment by lazy { HistoryViewPagerFragment() }

    fun getInstance(): HistoryViewPagerFragment = inst
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val recentFragment = PlayListFragment()
    recentFragment.mSelected = true
    // Copies the lambda held right now, so a later reassignment of mOnFileEntityClick does not
    // reach this page.
    recentFragment.onFileEntityClick = mOnFileEntityClick
    recentFragment.loadAll = { HomeLoaderHelper.buildDownloadedList(Int.MAX_VALUE, "") }
    mFragmentMap[0] = recentFragment

    // recent all fragment
    val recentAllFragment = PlayListFragment()
    // Looks up mOnFileEntityClick at click time, then reloads this page so it reflects the new
    // current path.
    recentAllFragment.onFileEntityClick = {
      mOnFileEntityClick(it)
      recentAllFragment.loadAllDatas()
    }
    recentAllFragment.loadAll = {
      val list = arrayListOf<Any>()
      mL.logInfo { "load all recent $mCurrentPlayingFilePath" }
      runBlocking {
        val allFiles = FileDownloadTaskMgr.loadAllRecent()
        // An empty result gives an empty list, with no title, bottom or none items.
        if (allFiles.isNotEmpty()) {
          list.add(TitleViewBinder.TitleItem(""))
          // skip the file being played and files that no longer exist
          allFiles.forEach { file ->
            val filePath = file.entityPath()
            if (filePath != mCurrentPlayingFilePath) {
              file.run {
                if (fileExists()) {
                  list.add(file)
                }
              }
            }
          }
          list.add(BottomViewBinder.BottomItem())
          list.add(NoneViewBinder.NoneItem())
        }
      }
      list
    }
    mFragmentMap[1] = recentAllFragment

    val otherFragment = PlayListFragment()
    otherFragment.onFileEntityClick = mOnFileEntityClick
    otherFragment.loadAll = { HomeLoaderHelper.buildPendingList(Int.MAX_VALUE, "") }
    mFragmentMap[2] = otherFragment

    this.fragmentTitles = (
      arrayListOf(
        DisplayUtils.getResString(R.string.k),
        DisplayUtils.getResString(R.string.h)
      )
    )

  }

  override fun onSelected(position: Int) {
    super.onSelected(position)
    // Positions with no entry, or with another fragment type, are not reloaded.
    val fragment = mFragmentMap[position]
    if (fragment is PlayListFragment) {
      fragment.loadAllDatas()
    }
  }
}
