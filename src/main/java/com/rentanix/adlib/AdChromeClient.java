package com.rentanix.adlib;

import android.webkit.WebChromeClient;

final class AdChromeClient extends WebChromeClient {
	
	final AdLayout owner;
	
	private AdChromeClient(AdLayout l) {
	    owner = l;
	}

	/**
	 * The byte argument only reaches the private constructor.
	 */
	AdChromeClient(AdLayout l, byte b) {
	    this(l);
	}
}
