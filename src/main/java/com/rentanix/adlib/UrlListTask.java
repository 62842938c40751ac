/*
 * Parses a JSON array of URL strings, calls AdlibCore.fetchUrl on each in order, then clears
 * AdSessionManager.
 */
package com.rentanix.adlib;

import org.json.JSONArray;

final class UrlListTask implements Runnable {

	final AdlibCore owner;
	private final String json;
	  
	UrlListTask(AdlibCore owner, String json) {
	    this.owner = owner;
	    this.json = json;
	}
	public final void run() {
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// A parse error or a non-string element jumps to the catch, so the later URLs and
				// the clear are skipped.
				String url = (String) array.get(i);
				owner.fetchUrl(url);
			}
			AdSessionManager.getInstance().clear();
		} catch (Exception e) {
		}
	}	
}
