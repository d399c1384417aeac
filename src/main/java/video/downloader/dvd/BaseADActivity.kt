/*
 * Hosts a subclass-supplied main fragment above a bottom banner ad and drives the ad controller
 * from the activity lifecycle. onCreate sets the layout and status bar, loads the fragment, finds
 * the banner container and shows the banner; onResume notifies the controller and shows it again.
 * An optional close button finishes the screen only after an interstitial call.
 */
package video.downloader.dvd

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import statusbar.StatusBarStyle

import ads.AdManager
import ads2.AdController
import ads2.ServiceProviders
import app.util.DisplayUtils

import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragment

abstract class BaseADActivity : SupportActivity() {
    /**
     * Resolved lazily on first use, which is in onResume.
     */
    val ad: AdController by ServiceProviders.getManagerLazy()
    var bannerContainer: ViewGroup? = null

    abstract fun getMainFragment(): SupportFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_ad)

        //沉浸式状态栏
        StatusBarStyle.with(this).run {
            applyDefaults()
            darkStatusBarIcons(false)
            statusBarColor(acr.browser.lightning.R.color.h)
            darkNavigationBarIcons(false)
        }

        //setup fragment
        loadRootFragment(R.id.fragment_container, getMainFragment())

        // Must run before showBanner; if the view is absent, the banner is skipped.
        bannerContainer = findViewById(R.id.banner_container)
        showBanner()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        ad.onActivityResume(this)
        // On first launch showBanner runs twice, here and in onCreate.
        showBanner()
    }

    fun showBanner() {
        // The concrete subclass's name, not BaseADActivity.
        val tag = javaClass.simpleName
        bannerContainer?.let {
            AdManager.showBanner(tag, it)
        }
    }

    //显示下边的关闭按钮
    fun showBottomCloseButton() {
        findViewById<ImageView>(R.id.close_icon)?.let {
            it.setImageDrawable(DisplayUtils.getDrawable(R.drawable.ic_close, com.lanmetec.common.R.color.icon_tint, 80, 80))
        }
        findViewById<FrameLayout>(R.id.close_button)?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                // closing the screen waits for the interstitial callback
                AdManager.showInterstitial("base", 10) {
                    finish()
                }
            }
        }
    }
}
