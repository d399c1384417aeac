/*
 * Logs every rewarded ad callback from AppLovin MAX, including the reward and video start and end
 * events, through the owning ad's log under the callback's name. Only a display failure adds the
 * error message to the log; a load failure logs just its name. The class is open so that
 * subclasses can add reward handling while keeping this logging.
 */
package com.velvono.common.ad

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import ads2.BaseAd

open class AppMaxRewardedAdListener(val baseAD: BaseAd<*>) : MaxRewardedAdListener {

    override fun onAdLoaded(ad: MaxAd?) {
        baseAD.log("onAdLoaded")
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        baseAD.log("onAdDisplayFailed ${error?.message}")
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        baseAD.log("onAdLoadFailed")
    }

    override fun onAdClicked(ad: MaxAd?) {
        baseAD.log("onAdClicked")
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        baseAD.log("onAdDisplayed")
    }

    override fun onAdHidden(ad: MaxAd?) {
        baseAD.log("onAdHidden")
    }

    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        baseAD.log("onUserRewarded")
    }

    override fun onRewardedVideoStarted(ad: MaxAd?) {
        baseAD.log("onRewardedVideoStarted")
    }

    override fun onRewardedVideoCompleted(ad: MaxAd?) {
        baseAD.log("onRewardedVideoCompleted")
    }
}
