// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
// An ad service is not rebuilt here: each request is filled at once with a placeholder ad, a solid view labelled "Ad".
package com.applovin.mediation.nativeAds;

import android.content.Context;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.PlaceholderAd;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.post(() -> {
            MaxNativeAdView view = new MaxNativeAdView(context);
            view.addView(PlaceholderAd.view(context), new MaxNativeAdView.LayoutParams(MaxNativeAdView.LayoutParams.MATCH_PARENT, MaxNativeAdView.LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onNativeAdLoaded(view, new PlaceholderAd(adUnitId));
        });
    }

    /** A placeholder holds nothing to release. */
    public void destroy(MaxAd ad) {
    }
}
