/*
 * Wires AppLovin MAX rewarded ads into BaseAd through three lambdas. The loader reads the rewarded
 * ad unit id from the strategy's manager, gets a MaxRewardedAd for the activity and reports either
 * the loaded instance or null. The shower sets a new listener before showAd and reduces its events
 * to one boolean. The destroyer calls destroy.
 */
package com.velvono.common.ad

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxRewardedAd
import ads2.BaseAd

class RewardAD : BaseAd<MaxRewardedAd>() {
    override fun getAdDestoryer(): (MaxRewardedAd) -> Unit {
        return { ad ->
            ad.destroy()
        }
    }

    override fun getAdLoader(): (activity: Activity, loadResult: (ad: MaxRewardedAd?) -> Unit) -> Unit {
        return { activity, loadResult ->
            val id = mADStrategy.getManager().mAdKeyInfo.getReward()
            log("id = $id")
            val instance = MaxRewardedAd.getInstance(id, activity)
            instance.setListener(object : AppMaxRewardedAdListener(this@RewardAD) {
                override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                    super.onAdLoadFailed(adUnitId, error)
                    // null is the failure signal to the caller.
                    loadResult(null)
                }

                override fun onAdLoaded(ad: MaxAd?) {
                    super.onAdLoaded(ad)
                    // Reports the MaxRewardedAd instance, not the MaxAd argument, so the caller
                    // gets an object it can show and destroy.
                    loadResult(instance)
                }
            })
            instance.loadAd()
        }
    }

    override fun getAdShower(): (activity: Activity, ad: MaxRewardedAd, showResult: (result: Boolean) -> Unit) -> Unit {
        return { activity, ad, onShown ->
            // Reported once: a completed video is hidden afterwards.
            var reported = false
            val showResult = { shown: Boolean -> if (!reported) { reported = true; onShown(shown) } }
            // Replaces the load listener. Each override calls super, so the base listener still
            // sees every event.
            ad.setListener(
                object : AppMaxRewardedAdListener(this@RewardAD) {
                    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                        super.onAdDisplayFailed(ad, error)
                        showResult(false)
                    }

                    override fun onAdHidden(ad: MaxAd?) {
                        super.onAdHidden(ad)
                        showResult(true)
                    }

                    // A completed video or a hidden ad reports true, whichever comes first; only a
                    // display failure reports false.
                    override fun onRewardedVideoCompleted(ad: MaxAd?) {
                        super.onRewardedVideoCompleted(ad)
                        showResult(true)
                    }
                }
            )
            ad.showAd()
        }
    }

    override fun isReady(ad: MaxRewardedAd?): Boolean {
        // A null ad yields false.
        return ad?.isReady == true
    }
}
