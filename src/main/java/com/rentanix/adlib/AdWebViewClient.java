/*
 * Keeps an ad WebView's navigation inside that WebView and refuses pages that have certificate
 * errors.
 */
package com.rentanix.adlib;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
	
	final AdLayout owner;
	
	AdWebViewClient(AdLayout l) {
	    owner = l;
	}
	
	@Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load instead of going on past the certificate error.
        handler.cancel();
    }

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true after loading the URL in the same view keeps followed links inside the
		// ad's WebView.
		return true;
	}
}
