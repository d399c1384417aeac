// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
// An ad service is not rebuilt here: each request is filled at once with a placeholder ad, a solid view labelled "Ad".
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.PlaceholderAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Activity activity;
    private MaxAd loaded;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.post(() -> {
            loaded = new PlaceholderAd(adUnitId);
            if (listener != null) listener.onAdLoaded(loaded);
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        MaxAd ad = loaded;
        if (ad == null) {
            if (listener != null) listener.onAdDisplayFailed(null, () -> "not ready: AppLovin stand-in");
            return;
        }
        loaded = null;
        PlaceholderAd.showFullScreen(activity, () -> {
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
        if (listener != null) listener.onAdDisplayed(ad);
    }

    public void destroy() {
        listener = null;
    }
}
