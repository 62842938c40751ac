/*
 * Chrome client for an ad's WebView that only keeps a reference to the layout it serves.
 */
package com.rentanix.adlib;

import android.webkit.WebChromeClient;

final class AdChromeClient extends WebChromeClient {
	
	final AdLayout owner;
	
	AdChromeClient(AdLayout l) {
	    owner = l;
	}
}
