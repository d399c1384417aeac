/*
 * Splash ad over a String handle: the loader and shower do nothing and never call their callbacks,
 * destroying does nothing, and readiness only checks that the handle is non-null.
 */
package com.velvono.common.ad

import android.app.Activity
import ads2.ViewAd

class SplashAD : ViewAd<String>() {

    override fun getAdDestoryer(): (String) -> Unit {
        return { ad ->
        }
    }

    override fun getAdLoader(): (activity: Activity, loadResult: (ad: String?) -> Unit) -> Unit {
        return { _, _ ->

        }
    }

    override fun getAdShower(): (activity: Activity, ad: String, showResult: (result: Boolean) -> Unit) -> Unit {
        return { _, _, _ ->

        }
    }

    override fun isReady(ad: String?): Boolean {
        return ad != null
    }
}
