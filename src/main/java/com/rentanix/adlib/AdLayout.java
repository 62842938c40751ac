/*
 * Builds the view that shows one ad: a centered, white, round-cornered container that holds a
 * JavaScript-enabled WebView sized in dp. The type given at construction picks the setup. An
 * interstitial gets a container 12 pixels wider and taller than the WebView and loads its URL
 * directly. Any other type loads a local file whose path AdlibCore resolves from the URL, starts
 * invisible and gets an AdLayoutHandler. Fields are package-visible because AdLayoutHandler reads
 * and changes them.
 */
package com.rentanix.adlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class AdLayout extends LinearLayout {

	/**
	 * Both sizes are in dp and are converted with dpToPx whenever views are laid out;
	 * AdLayoutHandler treats a height of zero or less as a page that reported no height.
	 */
	int width;
	int height;
	String url;

	WebView webView = null;
	LinearLayout container = null;
	/**
	 * Null until setHandler is called; AdLayoutHandler sends message 10 to it when it gives up
	 * reloading.
	 */
	Handler handler;
	
	/**
	 * Number of reloads already made because no height was known; AdLayoutHandler compares it with
	 * 2.
	 */
	int reloadCount=0;

	/**
	 * Height passed to the page's setWidthAndHeight; it starts equal to the constructor's h.
	 */
	int scriptHeight;
	
	private String type;

	private Handler refreshHandler;
	
	/**
	 * Played when AdLayoutHandler makes the layout visible.
	 */
	AnimationSet animations;
	
	
	@SuppressLint("JavascriptInterface")
	public AdLayout(Context context, String type, String url, int w, int h) {
		super(context,null);
		
		this.type = type;
		this.url = url;
		this.width = w;
		this.height = h;
		this.scriptHeight = h;
		
		this.setGravity(Gravity.CENTER);
		
		// Fades from half to full opacity and scales up from 80% about the view's centre, both
		// over 100 ms; AnimationSet(false) lets each child keep its own interpolator.
		Animation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(100l);
		
		Animation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(100l);
		
		animations = new AnimationSet(false);
		animations.addAnimation(alphaAnimation);
		animations.addAnimation(scaleAnimation);
		
		// type must be non-null, or this comparison throws.
		if(this.type.equals("interstitial")) {
			
			int dpw = dpToPx(this.width);
			int dph = dpToPx(this.height);

			container = new LinearLayout(context);
			// Example at density 2: a 300x250 dp ad gives a 600x500 px WebView inside a 612x512 px
			// container, which leaves a 6 px white border on each side.
			LayoutParams params = new LinearLayout.LayoutParams(dpw+12, dph+12);
			container.setLayoutParams(params);
			container.setGravity(Gravity.CENTER);
			container.setBackgroundDrawable(AdLayout.createBackground());
			
			webView = new WebView(context);
			LayoutParams params2 = new LinearLayout.LayoutParams(dpw, dph);
			webView.setLayoutParams(params2);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new AdWebViewClient(this));
			webView.setWebChromeClient(new AdChromeClient(this));
			
			AdsJavascriptInterface jsInterface = new AdsJavascriptInterface(this, context);
			// Pages see this object as the JavaScript global gotoAds; before API 17 a page could reach
			// any Java class through it, so it is added only from API 17 on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				webView.addJavascriptInterface(jsInterface, "gotoAds");
			
			webView.loadUrl(this.url);
			
			container.addView(webView);
			
			addView(container);

		} else {
			int dpw = dpToPx(this.width);
			int dph = dpToPx(this.height);
			
			container = new LinearLayout(context);
			// Here the container starts the same size as the WebView, so no border shows until
			// AdLayoutHandler's message 1 enlarges it by 12 pixels.
			LayoutParams params = new LinearLayout.LayoutParams(dpw, dph);
			container.setLayoutParams(params);
			container.setGravity(Gravity.CENTER);
			container.setBackgroundDrawable(AdLayout.createBackground());
			
			webView = new WebView(context);
			LayoutParams params2 = new LinearLayout.LayoutParams(dpw, dph);
			webView.setLayoutParams(params2);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new AdWebViewClient(this));
			webView.setWebChromeClient(new AdChromeClient(this));
			
			AdsJavascriptInterface jsInterface = new AdsJavascriptInterface(this, context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				webView.addJavascriptInterface(jsInterface, "gotoAds");
			
			String path = "file://"+AdlibCore.getInstance().getFilePath(this.url);
			webView.loadUrl(path);
			refreshHandler = new AdLayoutHandler(this);
			
			container.addView(webView);
			
			addView(container);
			
			// Stays invisible until AdLayoutHandler handles message 1.
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Example: at density 1.5, 100 dp becomes 150 px; the int cast drops any fraction.
	 */
	final int dpToPx(int dp) {
		  DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		  return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}

	/**
	 * The eight values give each corner a 10 px x and y radius; the null arguments mean there is
	 * no inner cut-out.
	 */
	private static ShapeDrawable createBackground() {
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(new float[] {
				10, 10, 10, 10, 10, 10, 10, 10 }, null, null));
		bg.getPaint().setColor(Color.WHITE);
		return bg;
	}
	
	public void destroyWebView() {
		// The null check makes a second call do nothing; after the first call webView and
		// container are null, so later AdLayoutHandler calls throw inside their try blocks.
		if(webView!=null) {
			this.removeView(container);
			this.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			container=null;
			webView=null;
		}
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
