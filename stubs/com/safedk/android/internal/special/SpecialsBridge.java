// Stand-in for SafeDK, which no registry serves: only the members the app calls.
// It does no monitoring: each bridge call does what the wrapped SDK call does.
package com.safedk.android.internal.special;

import com.applovin.mediation.ads.MaxAdView;

public class SpecialsBridge {
    public static void maxAdViewDestroy(MaxAdView adView) {
        adView.destroy();
    }
}
