/*
 * Forwards page-finished events to AdLoader.onAdPageFinished only while loadPending is set by
 * LoaderResultHandler; it never clears the flag itself.
 */
package com.rentanix.adlib;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoaderWebViewClient extends WebViewClient {
    final AdLoader owner;

    LoaderWebViewClient(AdLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (owner.loadPending) {
            owner.onAdPageFinished();
        }
    }
}
