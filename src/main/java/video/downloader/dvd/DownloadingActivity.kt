/*
 * Hosts DownloadingFragment in an ad-enabled activity that resets and preloads the interstitial
 * when created and shows it before leaving on back.
 */
package video.downloader.dvd

import android.os.Bundle

import ads.AdManager

import app.ads.AdConfig
import app.util.AppLog

import me.yokeyword.fragmentation.SupportFragment

class DownloadingActivity : BaseADActivity() {

    override fun getMainFragment(): SupportFragment {
        return DownloadingFragment()
    }

    override fun onBackPressedSupport() {
        // The base back navigation runs only inside the ad callback, so leaving the screen waits
        // for the interstitial flow to call back.
        AdManager.showInterstitial("downloading", 10 ) {
            super.onBackPressedSupport()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.logInfo { "ad_process m_cp AdHolder.mCPHolder.preloadCP()" }
        AdManager.resetInterstitialCount()
        AdManager.preloadInterstitial("Downloading Activity")
        if (AdConfig.isBottomCloseButtonEnabled()) {
            showBottomCloseButton()
        }
    }


}
