/*
 * Object registered with ad WebViews under the JavaScript name gotoAds; it holds a Context and a
 * Handler for the constructing thread.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.os.Handler;

public class AdsJsBridge {
    private final Handler handler = new Handler();
    private Context context;

    public AdsJsBridge(Context context) {
        this.context = context;
    }

}
