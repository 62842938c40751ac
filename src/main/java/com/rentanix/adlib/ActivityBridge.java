/*
 * Holds the browser activity and a Handler bound to the constructing thread's Looper, and exposes
 * no methods.
 */
package com.rentanix.adlib;

import android.os.Handler;

public class ActivityBridge {
    final AdlibWebBrowserActivity activity;
    private final Handler handler;

	ActivityBridge(AdlibWebBrowserActivity activity) {
        this.activity = activity;
		this.handler = new Handler();
	}
}
