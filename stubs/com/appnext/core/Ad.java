/* Stand-in for the Appnext ad network's SDK: no network, no ad; loadAd marks it loaded, a show writes one log line. */
package com.appnext.core;

import android.content.Context;
import android.util.Log;

public abstract class Ad {

    private boolean loaded;

    protected Ad(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) return;
        Log.i("AdStandIn", "Appnext " + getClass().getSimpleName());
        loaded = false;
    }
}
