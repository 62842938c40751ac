/*
 * Builds and controls AdlibWebBrowserActivity's layout from messages. Message 10 loads a URL into
 * the activity's main WebView and attaches it with the progress bar; 20 does the same after
 * placing a separate ad WebView, sized and filled from an AdPayload, ahead of that layout. Message
 * 30 opens a URL in another app and finishes the activity, 40 just finishes it. Any failure, such
 * as an obj of the wrong type, is swallowed by the catch.
 */
package com.rentanix.adlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

final class WebBrowserHandler extends Handler {
    final AdlibWebBrowserActivity activity;

    WebBrowserHandler(AdlibWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // Show the page alone
                case 10: {
                    String url = (String) msg.obj;
                    activity.webView.loadUrl(url);
                    activity.currentUrl = url;
                    // The order of addView fixes child order: the progress bar follows the page
                    // inside webViewLayout, which is then attached to rootLayout.
                    activity.webViewLayout.addView(activity.webView);
                    activity.webViewLayout.addView(activity.progressBar);
                    activity.rootLayout.addView(activity.webViewLayout);
                    break;
                }
                // Show the page below an extra ad web view
                case 20: {
                    AdPayload p = (AdPayload) msg.obj;
                    int height = p.height;
                    String overlayUrl = p.overlayUrl;
                    String bannerUrl = p.bannerUrl;
                    activity.adWebView = new WebView(activity);
                    activity.adWebView
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT,
                                    activity.dpToPx(height)));

                    activity.adWebView.getSettings().setJavaScriptEnabled(true);
                    activity.adWebView.getSettings().setLoadWithOverviewMode(true);
                    activity.adWebView.getSettings().setUseWideViewPort(true);
                    // Scale is given in percent; 1 together with overview mode and a wide viewport
                    // starts the ad page zoomed out to fit its width.
                    activity.adWebView.setInitialScale(1);
                    activity.adWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                    activity.adWebView.loadUrl(overlayUrl);
                    // The ActivityBridge is registered under gotoAds only from API 17 on; older
                    // devices get the ad page with no bridge.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        activity.adWebView.addJavascriptInterface(new ActivityBridge(
                                activity), GOTOADS_JS);

                    activity.webView.loadUrl(bannerUrl);
                    activity.currentUrl = bannerUrl;
                    activity.webViewLayout.addView(activity.webView);
                    activity.webViewLayout.addView(activity.progressBar);
                    // The ad view is added to rootLayout before webViewLayout, so it comes ahead
                    // of the page and its progress bar.
                    activity.rootLayout.addView(activity.adWebView);
                    activity.rootLayout.addView(activity.webViewLayout);
                    break;
                }
                // Hand the URL to another app and close
                case 30: {
                    String url = (String) msg.obj;
                    // Uri.parse accepts any scheme; if no app handles it, startActivity throws,
                    // the catch swallows it, and the activity is not finished.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                }
                case 40:
                    activity.finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same JavaScript name that the ad views use when registering AdsJsBridge.
     */
    private static final String GOTOADS_JS = "gotoAds";
}
