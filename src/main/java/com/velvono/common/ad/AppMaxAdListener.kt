/*
 * Routes every banner or view ad callback from AppLovin MAX to the owning ad's log under the
 * callback's name. Both failure callbacks also log the error message, which appears as "null" when
 * no error is given. The class is open so that subclasses can override single callbacks and keep
 * logging for the rest.
 */
package com.velvono.common.ad

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import ads2.BaseAd

open class AppMaxAdListener(val baseAD: BaseAd<*>) : MaxAdViewAdListener {

    override fun onAdLoaded(ad: MaxAd?) {
        baseAD.log("onAdLoaded")
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        baseAD.log("onAdDisplayFailed ${error?.message}")
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        baseAD.log("onAdLoadFailed ${error?.message}")
    }

    override fun onAdClicked(ad: MaxAd?) {
        baseAD.log("onAdClicked")
    }

    override fun onAdExpanded(ad: MaxAd?) {
        baseAD.log("onAdExpanded")
    }

    override fun onAdCollapsed(ad: MaxAd?) {
        baseAD.log("onAdCollapsed")
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        baseAD.log("onAdDisplayed")
    }

    override fun onAdHidden(ad: MaxAd?) {
        baseAD.log("onAdHidden")
    }
}
