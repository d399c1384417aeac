/*
 * Supplies a banner ad as a view: the loader builds one MaxAdView at the adaptive banner size,
 * adds it to the view group and caches it once a load succeeds, so later loads hand back that same
 * view. The shower adds the given view again and reports success at once, the destroyer releases
 * it through SpecialsBridge, and readiness means only that the view is not null.
 */
package com.velvono.common.ad

import android.app.Activity
import android.content.res.Resources
import android.widget.FrameLayout
import ads.UiThreadUtils.isInUIThread as isInUiThread
import ads2.ViewAd
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.safedk.android.internal.special.SpecialsBridge

class BannerAD : ViewAd<MaxAdView>() {

    var bannerAD: MaxAdView? = null

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 50 dp at density
     * 2.75 gives 137.5 + 0.5 = 138 px.
     */
    fun dpToPx(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    override fun getAdLoader(): (Activity, (MaxAdView?) -> Unit) -> Unit {
        return { act, onLoader ->
            log("getAdLoader $this isInUIThread = ${isInUiThread()}")
            // A view cached by an earlier successful load is returned without starting a new
            // request.
            if (bannerAD != null) {
                onLoader.invoke(bannerAD)
            } else {
                val id = mADStrategy.getManager().mAdKeyInfo.getBanner()
                log("id = $id isInUIThread = ${isInUiThread()}")
                val adView = MaxAdView(id, act)
                // The adaptive size comes in dp and is converted to pixels for the layout params.
                val heightDp = MaxAdFormat.BANNER.getAdaptiveSize(act).height
                val widthDp = MaxAdFormat.BANNER.getAdaptiveSize(act).width
                val heightPx = AppLovinSdkUtils.dpToPx(act, heightDp)
                val widthPx = AppLovinSdkUtils.dpToPx(act, widthDp)
                adView.layoutParams = FrameLayout.LayoutParams(widthPx, heightPx)
                adView.setExtraParameter("adaptive_banner", "true")
                addToVG(adView)
                adView.setListener(object : AppMaxAdListener(this) {
                    override fun onAdLoaded(ad: MaxAd?) {
                        super.onAdLoaded(ad)
                        // The callback runs before the view is cached, so bannerAD is still null
                        // while it executes.
                        onLoader.invoke(adView)
                        bannerAD = adView
                    }

                    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                        super.onAdLoadFailed(adUnitId, error)
                        onLoader.invoke(null)
                    }
                })
                adView.loadAd()
            }
        }
    }

    override fun getAdShower(): (Activity, MaxAdView, (Boolean) -> Unit) -> Unit {
        return { act, ad, onShower ->
            log("getAdShower $this isInUIThread = ${isInUiThread()}")
            addToVG(ad)
            onShower.invoke(true)
        }
    }

    override fun getAdDestoryer(): (MaxAdView) -> Unit {
        return { ad ->
            SpecialsBridge.maxAdViewDestroy(ad)
        }
    }

    override fun isReady(ad: MaxAdView?): Boolean {
        return ad != null
    }

}
