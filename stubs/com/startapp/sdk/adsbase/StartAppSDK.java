/* Stand-in for the StartApp ad network's SDK: nothing to set up without a network. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
