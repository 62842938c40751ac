// Stand-in for the ad library's core (no ads are fetched or shown).
package com.rentanix.adlib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class AdlibWebBrowserActivity extends Activity {
	WebView webView;
	WebView adWebView;
	String currentUrl;
	String goBackUrl = "";
	LinearLayout webViewLayout;
	LinearLayout rootLayout;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	int dpToPx(int dp) { return 0; }
}
