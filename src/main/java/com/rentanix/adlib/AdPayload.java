/*
 * Message object for WebBrowserHandler case 20: height in dp of the extra ad web view, the URL
 * loaded into it, and the main page URL.
 */
package com.rentanix.adlib;

public final class AdPayload {
    final AdlibWebBrowserActivity activity;
    public int height;
    public String overlayUrl;
    public String bannerUrl;

    AdPayload(AdlibWebBrowserActivity activity, int height, String overlayUrl, String bannerUrl) {
        this.activity = activity;
        this.height = height;
        this.overlayUrl = overlayUrl;
        this.bannerUrl = bannerUrl;
    }
}
