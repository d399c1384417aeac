/*
 * Loads and shows full-screen interstitial ads. Each load builds a fresh MaxInterstitialAd and
 * reports it through the callback, or null on failure. The shower then sets a new listener so that
 * the show callback reports how showing ended. The destroyer calls destroy on the ad.
 */
package com.velvono.common.ad

import android.app.Activity
import ads2.BaseAd
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

class InterstitialAD : BaseAd<MaxInterstitialAd>() {

    override fun getAdLoader(): (Activity, (MaxInterstitialAd?) -> Unit) -> Unit {
        return { act, onLoader ->
            log("InterstitialAD MaxInterstitialAd start ${mADStrategy.getManager().mAdKeyInfo.getInterstitial()}")
            val id = mADStrategy.getManager().mAdKeyInfo.getInterstitial()
            log("id = $id")
            val interstitialAd = MaxInterstitialAd(id, act)
            interstitialAd.setListener(object : AppMaxAdListener(this) {
                override fun onAdLoaded(ad: MaxAd?) {
                    super.onAdLoaded(ad)
                    onLoader.invoke(interstitialAd)
                }

                override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                    super.onAdLoadFailed(adUnitId, error)
                    onLoader.invoke(null)
                }
            })
            interstitialAd.loadAd()
        }
    }

    /**
     * The show callback gets true only after onAdHidden fires, and false when the ad is not ready
     * or fails to display.
     */
    override fun getAdShower(): (Activity, MaxInterstitialAd, (Boolean) -> Unit) -> Unit {
        return { _, ad, onShower ->

            if (!ad.isReady) {
                log("InterstitialAD MaxInterstitialAd is not ready")
                onShower.invoke(false)
            } else {
                // Set the listener for the ad
                ad.setListener(object : AppMaxAdListener(this) {
                    override fun onAdHidden(ad: MaxAd?) {
                        super.onAdHidden(ad)
                        onShower.invoke(true)
                    }

                    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                        super.onAdDisplayFailed(ad, error)
                        onShower.invoke(false)
                    }
                })
                ad.showAd()
            }
        }
    }

    /**
     * Requires both a non-null object and the SDK's own ready flag, unlike the banner and native
     * checks, which test only for null.
     */
    override fun isReady(ad: MaxInterstitialAd?): Boolean {
        return ad != null && ad.isReady
    }

    override fun getAdDestoryer(): (MaxInterstitialAd) -> Unit {
        return { ad ->
            ad.destroy()
        }
    }

}
