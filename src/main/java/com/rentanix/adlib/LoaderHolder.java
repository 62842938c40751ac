/*
 * Holds an AdLoader and a Handler for the creating thread, and exposes no methods.
 */
package com.rentanix.adlib;

import android.os.Handler;

public class LoaderHolder {
    final AdLoader owner;
	private final Handler handler;

	public LoaderHolder(AdLoader owner) {
        this.owner = owner;
		handler = new Handler();
	}

}
