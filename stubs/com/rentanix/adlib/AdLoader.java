// Stand-in for the ad library's core (no ads are fetched or shown).
package com.rentanix.adlib;

import android.content.Context;
import android.util.AttributeSet;

public class AdLoader extends AdBaseView {
	boolean loadPending = false;
	boolean linkPending = false;
	int refreshPeriod = 0;
	long nextRequestTime = 0;
	int vs = 0;
	String param = null;
	String ext = null;

	public AdLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void load() {}

	void loadCached(String key) {}
	void loadAdUrl(String url) {}
	void loadLink(String url) {}
	void onAdPageFinished() {}
}
