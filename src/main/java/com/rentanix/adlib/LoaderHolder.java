package com.rentanix.adlib;

import android.os.Handler;

public class LoaderHolder {
    final AdLoader owner;
	private final Handler handler;

	public LoaderHolder(AdLoader aAdLoader) {
        owner = aAdLoader;
		handler = new Handler();
	}

}
