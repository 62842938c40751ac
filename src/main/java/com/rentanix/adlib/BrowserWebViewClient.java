/*
 * WebView client for AdlibWebBrowserActivity: shows the activity's progress bar while a page loads
 * and hides it when done, always resubmits form posts, and handles every navigation itself. http
 * and https links load in the same view, except a URL equal to the activity's goBackUrl, which is
 * cleared and sends the view back; any other scheme is handed to an ACTION_VIEW intent and the
 * activity finishes.
 */
package com.rentanix.adlib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {
    final AdlibWebBrowserActivity activity;

    BrowserWebViewClient(AdlibWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend,
            Message resend) {
        resend.sendToTarget();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            // A one-time marked URL sends the view back instead of loading
            if (!activity.goBackUrl.equals("") && activity.goBackUrl.equals(url)) {
                activity.goBackUrl = "";
                view.goBack();
            } else {
                view.loadUrl(url);
            }
        } else {
            // If no app handles the intent, startActivity throws, the catch swallows it, and
            // finish is never reached, so the activity stays open.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                activity.finish();
            } catch (Exception e) {
            }
        }
        // Returning true tells the WebView the navigation was handled here in every case.
        return true;
    }
}
