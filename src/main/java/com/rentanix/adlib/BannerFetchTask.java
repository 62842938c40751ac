/*
 * Posts a form to a URL off the UI thread. When the JSON reply has res equal to "1", it forwards
 * the banner URL, width and height to a Handler as message 10, which BannerMessageHandler turns
 * into a showBanner call. A null reply, any other res value, a missing field or an exception ends
 * the task without sending a message.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONObject;

final class BannerFetchTask implements Runnable {

	final AdlibCore owner;
	private final String url;
	private final UrlEncodedFormEntity entity;
	private final Handler handler;

	BannerFetchTask(AdlibCore owner, String url,
			UrlEncodedFormEntity entity, Handler handler) {
		this.owner = owner;
		this.url = url;
		this.entity = entity;
		this.handler = handler;
	}

	public final void run() {
		try {
			String sJson = HttpHelper.post(url, entity);
			if (sJson != null) {
				JSONObject resultJson = new JSONObject(sJson);
				String resultCodeStr = resultJson.getString("res");
				if (resultCodeStr.equals("1")) {
					String bannerUrl = resultJson.getString("banner");
					int width = resultJson.getInt("width");
					int height = resultJson.getInt("height");
					JSONObject bundleData = new JSONObject();
					bundleData.put("banner", bannerUrl);
					bundleData.put("width", width);
					bundleData.put("height", height);
					// Message.obtain takes a message from the pool with the handler as its target
					// and the JSONObject as obj; sendMessage queues it on the handler's thread.
					final Message msg = Message.obtain(handler,
							10, bundleData);
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
		}
	}
}
