/*
 * Reports a BannerAdView load as successful when its page finishes, only if load() set
 * loadPending, then clears the flag so a later reload does not report again.
 */
package com.rentanix.adlib;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BannerWebViewClient extends WebViewClient {
    final BannerAdView owner;

    BannerWebViewClient(BannerAdView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (owner.loadPending) {
            owner.notifySuccess();
            owner.loadPending = false;
        }
    }
}
