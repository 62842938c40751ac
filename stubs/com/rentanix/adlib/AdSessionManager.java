// Stand-in for the ad library's core (no ads are fetched or shown).
package com.rentanix.adlib;

public class AdSessionManager {
	private static AdSessionManager instance;

	public static AdSessionManager getInstance() {
		if (instance == null) {
			instance = new AdSessionManager();
		}
		return instance;
	}

	/** 0 = not initialised. */
	int getState() { return 0; }
	void initialize() {}
	String nextCachedAdId() { return null; }
	void clear() {}
}
