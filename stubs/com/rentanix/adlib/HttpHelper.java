// Stand-in for the ad library's core (no ads are fetched or shown).
package com.rentanix.adlib;

import org.apache.http.client.entity.UrlEncodedFormEntity;

public class HttpHelper {
	/** Nothing is sent; null = no reply. */
	static String post(String url, UrlEncodedFormEntity entity) { return null; }
}
