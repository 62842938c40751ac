/*
 * Mirrors WebView load progress, 0 to 100, onto the browser activity's progress bar, alongside
 * BrowserWebViewClient's show and hide.
 */
package com.rentanix.adlib;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final AdlibWebBrowserActivity activity;

    ProgressChromeClient(AdlibWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        activity.progressBar.setProgress(progress);
    }
}
