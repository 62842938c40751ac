// Stand-in for the ad library's core (no ads are fetched or shown).
package com.rentanix.adlib;

import android.content.Context;

public class AdStore {
	private static AdStore instance;

	public static AdStore getInstance() {
		if (instance == null) {
			instance = new AdStore();
		}
		return instance;
	}

	void markFailed(Context context, String url) {}
	/** null = absent. */
	String find(String cacheDir, String url) { return null; }
	void refresh(String cacheDir) {}
}
