/*
 * Sets up a three-page view pager of PlayListFragment pages and opens it on the middle page. Pages
 * 0 and 2 load the downloaded and pending lists with no limit and an empty second argument. Page 1
 * builds a recent list that leaves out the file in mCurrentPlayingFilePath and tasks whose
 * fileExists is false, framed by a title item and a bottom item. Clicks go to mOnFileEntityClick,
 * and the recent page also reloads its data after each click.
 */
package com.lanmetec.downloader.fragments

import android.os.Bundle
import app.delegate.entityPath
import app.delegate.fileExists
import app.util.DisplayUtils
import com.lanmetec.common.ui.fragment.ViewPagerFragment
import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.downloader.ui.binder.BottomViewBinder
import com.lanmetec.downloader.ui.binder.TitleViewBinder
import app.exitdialog.HomeLoaderHelper
import downloader.task.FileDownloadTaskMgr
import kotlinx.coroutines.runBlocking

class MainViewPagerFragment : ViewPagerFragment() {
    /**
     * Pages 0 and 2 copy this value during onCreate, so it must be assigned before then. The
     * recent page reads it at each click. The default does nothing.
     */
    var mOnFileEntityClick: (FileEntity) -> Unit = NoOpFileEntityClick
    /**
     * The recent page leaves out the task whose entityPath equals this value.
     */
    var mCurrentPlayingFilePath = ""
    object NoOpFileEntityClick : (FileEntity) -> Unit {
        override fun invoke(fileEntity: FileEntity) {
        }
    }
    object LoadAllFiles : () -> ArrayList<Any> {
        override fun invoke(): ArrayList<Any> {
            return HomeLoaderHelper.buildDownloadedList(Int.MAX_VALUE, "")
        }
    }

    object LoadAllPlayList : () -> ArrayList<Any> {
        override fun invoke(): ArrayList<Any> {
            return HomeLoaderHelper.buildPendingList(Int.MAX_VALUE, "")
        }
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Index 1 is the recent page, so the pager opens on it.
        setCurrentItem(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // all
        val all = PlayListFragment()
        all.onFileEntityClick = mOnFileEntityClick
        all.loadAll = LoadAllFiles
        mFragmentMap[0] = all

        // recent
        val recent = PlayListFragment().also {
            val action: (FileEntity) -> Unit = { fileEntity ->
                mOnFileEntityClick(fileEntity)
                it.loadAllDatas()
            }
            it.onFileEntityClick = action
        }

        recent.loadAll = {
            val ret = arrayListOf<Any>()
            mL.debug { "load all recent $mCurrentPlayingFilePath" }
            runBlocking {
                val tasks = FileDownloadTaskMgr.loadAllRecent()
                // With no tasks the list stays empty, with no title or bottom item. If every task
                // is filtered out, the title and bottom items still appear.
                if (tasks.isNotEmpty()) {
                    ret.add(TitleViewBinder.TitleItem(""))
                    tasks.forEach { task ->
                        if (task.entityPath() != mCurrentPlayingFilePath && task.fileExists()) ret.add(task)
                    }
                    ret.add(BottomViewBinder.BottomItem())
                }
            }

            ret
        }

        mFragmentMap[1] = recent

        // play list
        val playList = PlayListFragment()
        playList.onFileEntityClick = mOnFileEntityClick
        playList.loadAll = LoadAllPlayList
        mFragmentMap[2] = playList
        fragmentTitles = arrayListOf(
            DisplayUtils.getResString(R.string.k),
            DisplayUtils.getResString(R.string.h),
            DisplayUtils.getResString(R.string.r)
        )
    }

}
