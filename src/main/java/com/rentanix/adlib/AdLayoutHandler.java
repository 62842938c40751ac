/*
 * Applies page-driven changes to one AdLayout on the thread its Handler runs on. Message 0 passes
 * the ad's width and script height to the page's setWidthAndHeight function. Message 1 resizes the
 * views, shows the layout with its animation, and reloads the page when no height is known.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

final class AdLayoutHandler extends Handler {

	final AdLayout owner;
	
	AdLayoutHandler(AdLayout l) {
		this.owner = l;
	}
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			try {
				// Example: width 320 and scriptHeight 50 run
				// "javascript:setWidthAndHeight(320,50)"; both values are in dp, not pixels.
				owner.webView.loadUrl("javascript:setWidthAndHeight("+owner.width+","+owner.scriptHeight+")");
			} catch(Exception e) {}
			break;
		case 1:
			try{
				int dpw = owner.dpToPx(owner.width);
				int dph = owner.dpToPx(owner.height);
				
				// The container is kept 12 pixels larger than the WebView so the white background
				// shows as a border.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpw+12,dph+12);
				owner.container.setLayoutParams(params);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(dpw,dph);
				owner.webView.setLayoutParams(params2);
				
				owner.setVisibility(View.VISIBLE);
				owner.setAnimation(owner.animations);
				
				// no height reported: reload, giving up after two retries
				if(owner.height <= 0) {
					// Each message 1 with no height and reloadCount 0 or 1 reloads and increments
					// it; at 2 the layout's handler gets 10 and AdStore marks the URL failed.
					if(owner.reloadCount >= 2) {
						owner.handler.sendEmptyMessage(10);
						
						AdStore.getInstance().markFailed(owner.getContext(), owner.url);
					} else {
						owner.reloadCount++;
						owner.webView.reload();
					}
				}
			} catch(Exception e) {}
		default:
			break;
		}
	}
}
