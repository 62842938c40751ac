// Stand-in for the ad library's core (no ads are fetched or shown).
package com.rentanix.adlib;

public class c {
	private static c instance;

	public static c c() {
		if (instance == null) {
			instance = new c();
		}
		return instance;
	}

	/** Registers an ad network view class by name: ignored. */
	public void b(String name, String className) {
	}

	/** Sets the ad library key: ignored. */
	public void d(String key) {
	}
}
