/* Stand-in for the StartApp ad network's SDK: no network, no ad; loadAd marks it loaded, a show writes one log line. */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean showAd() {
        if (!loaded) return false;
        Log.i("AdStandIn", "StartApp interstitial");
        loaded = false;
        return true;
    }
}
