/*
 * Banner view wrapping a 50 dp WebView that shows an ad file from AdlibCore's cache. load() asks
 * AdSessionManager for the next cached ad id and either reports failure at once or sets
 * loadPending and loads the file; BannerWebViewClient then reports success when the page finishes
 * and clears loadPending. Drag gestures are swallowed by BannerTouchBlocker, and pause and resume
 * toggle JavaScript and call the WebView's onPause and onResume by reflection.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class BannerAdView extends AdBaseView {
	private WebView webView;
	boolean loadPending = false;

	public BannerAdView(Context context) {
		this(context, null);
	}

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.webView = new WebView(context);
		int heightPixels = 50;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 50 dp to pixels with rounding: at density 2.0, 50 * 2 + 0.5 gives 100; at
		// density 1.5, 75.5 truncates to 75.
		heightPixels = (int) (heightPixels * metrics.density + 0.5f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, heightPixels);
		this.webView.setLayoutParams(lp);

		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);

		this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView
				.setOnTouchListener(new BannerTouchBlocker(this));
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			this.webView.addJavascriptInterface(new AdsJsBridge(getContext()),
					"gotoAds");
		this.webView.setWebViewClient(new BannerWebViewClient(this));
		this.addView(this.webView);
		// Initialises the shared session manager only while its state is 0, so later banners skip
		// this step.
		if (AdSessionManager.getInstance().getState() == 0) {
			AdSessionManager.getInstance().initialize();
		}
	}

	// Calls a WebView method by name, ignoring any failure
	private static void invokeWebViewMethod(WebView wv, String method) {
		try {
			WebView.class.getMethod(method).invoke(wv);
		} catch (Exception e) {
		}
	}

	@Override
	public void load() {
		AdSessionManager sm = AdSessionManager.getInstance();
		String location = sm.nextCachedAdId();
		if (location == null) {
			notifyFailure();
		} else {
			// Set before loading so the page-finished callback knows this load came from load()
			// and reports success exactly once.
			loadPending = true;
			loadFile(location);
		}
	}

	public final void loadFile(String fileName) {
		if (webView != null) {
			webView.loadUrl("file://" + AdlibCore.getInstance().getCachePath(fileName));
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
            // Clearing the field turns later loadFile, resume and pause calls into no-ops.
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
