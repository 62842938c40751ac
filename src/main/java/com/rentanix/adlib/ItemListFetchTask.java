/*
 * Posts a form and reads a JSON array of asset URLs from the reply. For each URL that AdStore has
 * no cached entry for, it queues a download in AdlibCore. It then refreshes AdStore over the cache
 * directory. A null reply, a parse error or a non-string element skips the remaining work,
 * including the refresh.
 */
package com.rentanix.adlib;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONArray;

final class ItemListFetchTask implements Runnable {

	final AdlibCore owner;
	private final String url;
	private final UrlEncodedFormEntity entity;
	private final String campaign;

	ItemListFetchTask(AdlibCore owner, String url, UrlEncodedFormEntity entity, String camp) {
	    this.owner = owner;
	    this.url = url;
	    this.entity = entity;
	    this.campaign = camp;
	  }
	public final void run() {
		try {
			String jsonstr = HttpHelper.post(url, entity);
			if (jsonstr == null) {
				throw new Exception();
			} else {
				// jsonstr should be json array
				JSONArray array = new JSONArray(jsonstr);				
				for (int i = 0; i < array.length(); i++) {
					String assetUrl = (String) array.get(i);
					if(AdStore.getInstance().find(owner.cacheDir, assetUrl) == null) {						
						owner.queueDownload(assetUrl);
					}
				}
				// Only in debug mode are the campaign and the raw reply kept through saveValue.
				if (owner.debugMode) {
					owner.saveValue("campaign", campaign);
					owner.saveValue("dialog", jsonstr);
				}
				// Runs whether or not any download was queued.
				AdStore.getInstance().refresh(owner.cacheDir);
				
			}
		} catch (Exception e) {
		}
	}
}
