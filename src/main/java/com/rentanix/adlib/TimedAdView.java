/*
 * Ad view that shows a fixed local page from AdlibCore in a 50 dp WebView, the interstitial or the
 * banner page as chosen at construction. The page starts loading in the constructor when it
 * exists, at most once, and the view stays invisible until TimedWebViewClient sees the page
 * finish. load() reports failure when the page is absent, otherwise success after displayDelay
 * milliseconds through ShowTimerTask, independent of whether the page has finished.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class TimedAdView extends AdBaseView {
	private WebView webView;
	private boolean loadStarted = false;
	/**
	 * Milliseconds before the success report; ShowTimerTask sets it to 0, so only the first load
	 * waits 300 ms.
	 */
	int displayDelay = 300;
	public boolean interstitial = false;

	public TimedAdView(Context context) {
		this(context, false);
	}

	public TimedAdView(Context context, boolean interstitial) {
		super(context, null);

        this.interstitial = interstitial;
		this.webView = new WebView(context);
        int heightPixels = 50;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: at density 3.0, 50 * 3 + 0.5 truncates to 150 pixels.
        heightPixels = (int) (heightPixels * metrics.density + 0.5f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, heightPixels);
		this.webView.setLayoutParams(lp);

		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);

		this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setOnTouchListener(
                new TimedTouchBlocker(this));
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			this.webView.addJavascriptInterface(new AdsJsBridge(getContext()),
					"gotoAds");
		this.webView.setWebViewClient(new TimedWebViewClient(this));
		// Kept invisible until the page finishes, so a partly rendered page is not shown.
		setVisibility(View.INVISIBLE);
		this.addView(this.webView);
		// Starts loading now when the page already exists; otherwise load() checks again and calls
		// loadContent then.
		boolean available = interstitial ? AdlibCore.getInstance().hasInterstitialPage() : AdlibCore.getInstance().hasBannerPage();
		if (available) {
			loadContent();
		}
	}

	// Calls a WebView method by name, ignoring any failure
	private static void invokeWebViewMethod(WebView wv, String method) {
		try {
			WebView.class.getMethod(method).invoke(wv);
		} catch (Exception e) {
		}
	}

	private void loadContent() {
		// loadStarted is never reset, so the page is requested at most once per view, and not at
		// all after destroy cleared the WebView.
		if (!loadStarted && this.webView != null) {
			loadStarted = true;
			if (interstitial) {
				this.webView.loadUrl("file://" + AdlibCore.getInstance().getInterstitialPagePath());
			} else {
				this.webView.loadUrl("file://" + AdlibCore.getInstance().getBannerPagePath());
			}
		}
	}

	@Override
	public void load() {
        boolean available = interstitial ? AdlibCore.getInstance().hasInterstitialPage() : AdlibCore.getInstance().hasBannerPage();
		if (!available) {
			notifyFailure();
		} else {
			loadContent();
			// A Handler created without a Looper binds to the calling thread's Looper, so load()
			// must run on a thread that has one, such as the UI thread.
			Handler handler = new Handler();
			// Example: the first call posts with a 300 ms delay, later calls with 0 ms once
			// ShowTimerTask has run.
			handler.postDelayed(new ShowTimerTask(this), displayDelay);
		}
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void resume() {
		if (webView != null) {
			invokeWebViewMethod(webView, "onResume");
			webView.getSettings().setJavaScriptEnabled(true);
			// Reloads after re-enabling JavaScript because pause turned scripts off for the page
			// that is still shown.
			webView.reload();
		}
	}

	@Override
	public void destroy() {
        super.destroy();
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            // Clearing the field turns later loadContent, resume and pause calls into no-ops.
            webView = null;
        }
	}

	@Override
	public void pause() {
		if (webView != null) {
			invokeWebViewMethod(webView, "onPause");
			webView.getSettings().setJavaScriptEnabled(false);
		}
	}
}
