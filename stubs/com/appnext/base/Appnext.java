/* Stand-in for the Appnext ad network's SDK: nothing to set up without a network. */
package com.appnext.base;

import android.content.Context;

public class Appnext {

    public static void init(Context context) {
    }
}
