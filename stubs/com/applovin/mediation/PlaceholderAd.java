// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
// An ad service is not rebuilt here: each request is filled at once with a placeholder ad, a solid view labelled "Ad".
package com.applovin.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** The ad the stand-in fills every request with. */
public final class PlaceholderAd implements MaxAd {
    private final String adUnitId;

    public PlaceholderAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** A solid view labelled "Ad". */
    public static TextView view(Context context) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFF607D8B);
        return label;
    }

    /** The SDK calls its listeners on the main thread, after the call that asked. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** A full-screen ad over the activity; tapping it closes it, as its close button would. */
    public static void showFullScreen(Activity activity, Runnable onClosed) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView ad = view(activity);
        ad.setOnClickListener(v -> {
            content.removeView(ad);
            onClosed.run();
        });
        content.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
