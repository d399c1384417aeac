/*
 * Scrolls the fragment's list to the saved music position only when that index exists in the data.
 */
package com.lanmetec.downloader.fragments

internal class ScrollToMusicPosRunnable(private val fragment: HomeFragment) : Runnable {
    override fun run() {
        if (fragment.mDatas.size > fragment.mMusicPos) {
            fragment.mList.scrollToPosition(fragment.mMusicPos)
        }
    }

}
