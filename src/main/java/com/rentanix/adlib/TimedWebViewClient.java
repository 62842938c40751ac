/*
 * Makes a TimedAdView visible when its page finishes loading; the check acts only on INVISIBLE, so
 * a view set VISIBLE or GONE elsewhere is left unchanged.
 */
package com.rentanix.adlib;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TimedWebViewClient extends WebViewClient {
    final TimedAdView owner;

    TimedWebViewClient(TimedAdView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (owner.getVisibility() == View.INVISIBLE) {
            owner.setVisibility(View.VISIBLE);
        }
    }
}
