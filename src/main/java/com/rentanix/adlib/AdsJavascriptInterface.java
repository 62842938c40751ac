/*
 * Object that AdLayout exposes to ad pages as gotoAds; it holds the layout, a context and a
 * Handler bound to the creating thread's looper.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.os.Handler;

public class AdsJavascriptInterface {
	final AdLayout owner;
	
	Context context;
	private final Handler handler;

	AdsJavascriptInterface(AdLayout l, Context c) {
		owner = l;
		handler = new Handler();
		this.context = c;
	}
}
