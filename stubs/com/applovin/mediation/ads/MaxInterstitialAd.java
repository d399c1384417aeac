// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
// An ad service is not rebuilt here: nothing is requested, loads report no ad, nothing is shown.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.onAdLoadFailed(adUnitId, () -> "no ad: AppLovin stand-in");
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
        if (listener != null) listener.onAdDisplayFailed(null, () -> "not ready: AppLovin stand-in");
    }

    public void destroy() {
        listener = null;
    }
}
