/*
 * Loads native ads through a loader that, once any view exists, returns the previous view
 * immediately and keeps the newly loaded one for the next request. allNativeAD and
 * lastNativeADView live in the companion, so every instance, subclasses included, shares one ad
 * list and one cached view. Each successful load records its ad and destroys all but the five most
 * recent. The shower styles the view, sizes the group with adHeight and adds the view.
 */
package com.velvono.common.ad

import android.app.Activity
import android.graphics.Color
import ads2.AdProvider
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView

open class NativeAD : AdProvider<MaxNativeAdView>() {

    /**
     * Kept as a lambda so a subclass can swap the key lookup; it is evaluated again on every load.
     */
    var id: () -> String = {
        mADStrategy.getManager().mAdKeyInfo.getNative()
    }

    var adHeight = 320

    override fun getAdLoader(): (Activity, (MaxNativeAdView?) -> Unit) -> Unit {
        return { act, onLoader ->
            val id = id.invoke()
            log("id = $id")
            val loader = MaxNativeAdLoader(id, act)
            // Captured before the request, so this call hands back either this cached view right
            // away or the new view on load, never both.
            val last = lastNativeADView.invoke()
            log("onNativeAdLoaded start")
            loader.setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd?) {
                    super.onNativeAdLoaded(nativeAdView, ad)
                    log("onNativeAdLoaded")
                    if (last == null) onLoader.invoke(nativeAdView)
                    if (ad != null) {
                        allNativeAD.add(ad)
                    }
                    lastNativeADView = {
                        nativeAdView
                    }
                    // Destroy every stored ad except the five most recent
                    val total = allNativeAD.size - 5
                    for (i in 0 until total) {
                        loader.destroy(allNativeAD[i])
                        log("destory native $i total=${allNativeAD.size}")
                    }
                    if (total > 0) allNativeAD.subList(0, total).clear()
                }

                override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                    super.onNativeAdLoadFailed(adUnitId, error)
                    log("onNativeAdLoadFailed $adUnitId ${error?.message}")
                    // When a cached view exists, the caller has already received it, so a failure
                    // here reports nothing.
                    if (last == null) onLoader.invoke(null)
                }
            })
            loader.loadAd()
            // Hand back the last loaded view right away; the new one is kept for the next load
            if (last != null) onLoader.invoke(last)
        }
    }

    override fun getAdShower(): (Activity, MaxNativeAdView, (Boolean) -> Unit) -> Unit {
        return { act, ad, onShower ->
            ad.setBackgroundColor(Color.WHITE)
            ad.setPadding(1, 1, 1, 1)
            vg(adHeight)
            addToVG(ad)
            onShower.invoke(true)
        }
    }

    override fun isReady(ad: MaxNativeAdView?): Boolean {
        return ad != null
    }

    override fun getAdDestoryer(): (MaxNativeAdView) -> Unit {
        return {

        }
    }

    companion object {

        var allNativeAD = arrayListOf<MaxAd>()

        var lastNativeADView: () -> MaxNativeAdView? = {
            null
        }
    }
}
