// Stand-in for the ad library's core (no ads are fetched or shown).
package com.rentanix.adlib;

import java.io.File;

public class AdlibCore {
	private static AdlibCore instance;
	static String sdkVersion = null;
	boolean debugMode = false;
	String cacheDir = null;

	public static AdlibCore getInstance() {
		if (instance == null) {
			instance = new AdlibCore();
		}
		return instance;
	}

	static String readFile(String path) { return null; }

	String getFilePath(String url) { return null; }
	boolean isCached(String bannerId) { return false; }
	void cacheFile(String url, String bannerId) {}
	boolean downloadFile(String url, File f) { return false; }
	String getConfig(String key) { return null; }
	String getCachePath(String fileName) { return null; }
	void loadUrl(String url) {}
	void handleUrl(String url, String key) {}
	void refresh() {}
	void fetchUrl(String url) {}
	void queueDownload(String url) {}
	void saveValue(String key, String value) {}
	void showBanner(String url, int width, int height) {}
	boolean hasBannerPage() { return false; }
	boolean hasInterstitialPage() { return false; }
	String getBannerPagePath() { return null; }
	String getInterstitialPagePath() { return null; }
}
