/*
 * Receives banner data on its handler's thread and calls AdlibCore.showBanner with it; message 10
 * is the only code it handles.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

final class BannerMessageHandler extends Handler {

	final AdlibCore owner;

	BannerMessageHandler(AdlibCore owner) {
		this.owner = owner;

	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			// obj must be a JSONObject holding banner, width and height; a missing key is
			// swallowed by the catch below, so showBanner is not called.
			JSONObject bundleData = (JSONObject) msg.obj;
			try {
				String bannerUrl = bundleData.getString("banner");
				int width = bundleData.getInt("width");
				int height = bundleData.getInt("height");
				owner.showBanner(bannerUrl, width, height);
			} catch (JSONException e) {
			}
			break;
		default:
			break;
		}
	}
}
