/*
 * Parses a JSON ad response, stores refresh period, vs and param on the owning AdLoader, and posts
 * one result to resultHandler. It posts what 1 with the banner id when the ad file is cached, what
 * 2 with the detail URL plus query string when a URL is given, and -1 when there is no ad, caching
 * fails, the URL is missing or any step throws.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

final class AdFetchTask implements Runnable {
	final AdLoader owner;
    private final String json;
    private final Handler resultHandler;

    AdFetchTask(AdLoader owner, String json, Handler resultHandler) {
        this.owner = owner;
        this.json = json;
        this.resultHandler = resultHandler;
    }

    @Override
	public final void run() {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String res = jsonObject.getString("res");
			owner.refreshPeriod = jsonObject.getInt("rp");
			if (res.equals("-1")) {
				// No ad: wait the given number of seconds before the next request
				long time = (new Date()).getTime();
				// Example: rp of 30 sets the next request time 30000 ms after now; refreshPeriod *
				// 1000 is computed as an int before being added to the long time.
				owner.nextRequestTime = time + (owner.refreshPeriod * 1000);
				resultHandler.sendEmptyMessage(-1);
			} else {
				String bannerId = (String) jsonObject.get("bid");
				String cache = (String) jsonObject.get("cache");
				String detailUrl = (String) jsonObject.get("url");
				owner.vs = jsonObject.getInt("vs");
				owner.param = jsonObject.getString("param");
                // The encoded ext value always ends the query string, so the URL built below ends
                // in &ext= followed by it; a null ext makes encode throw, which lands in the -1
                // path.
                owner.param += "&ext=" + URLEncoder.encode(owner.ext, "utf-8");

                if (cache.equals("Y")) {
					if (!AdlibCore.getInstance().isCached(bannerId)) {
						AdlibCore.getInstance().cacheFile(detailUrl, bannerId);
					}

					// Checked again after cacheFile, so a caching attempt that leaves no file
					// yields -1 instead of pointing the view at a missing file.
					if (AdlibCore.getInstance().isCached(bannerId)) {
						Message message = Message.obtain(resultHandler,
                                AdFetchTask.ADLIB_RESULT_READY_CACHE, bannerId);
						resultHandler.sendMessage(message);
					} else {
						resultHandler.sendEmptyMessage(-1);
					}
				} else if (detailUrl != null) {
					detailUrl += ("?" + owner.param);
					Message message = Message.obtain(resultHandler,
                            AdFetchTask.ADLIB_RESULT_READY_URL, detailUrl);
					resultHandler.sendMessage(message);
				} else {
					resultHandler.sendEmptyMessage(-1);
				}
			}
		} catch (Exception e) {
			resultHandler.sendEmptyMessage(-1);
		}
	}


    /**
     * Result codes read by LoaderResultHandler; -1 is the failure code shared by every error path.
     */
    static final int ADLIB_RESULT_READY_CACHE = 1;
    static final int ADLIB_RESULT_READY_URL = 2;
}
