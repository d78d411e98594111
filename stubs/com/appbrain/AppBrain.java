/* Stand-in for the AppBrain ad network's SDK: no network, no ad; a show after init writes one log line. */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {

    private static final AppBrain ads = new AppBrain();
    private static boolean loaded;

    public static void init(Context context) {
        loaded = true;
    }

    public static AppBrain getAds() {
        return ads;
    }

    public boolean showInterstitial(Context context) {
        if (!loaded) return false;
        Log.i("AdStandIn", "AppBrain interstitial");
        loaded = false;
        return true;
    }
}
