/*
 * Passes a URL sent as message 2 to AdlibCore.handleUrl along with the key fixed at construction;
 * the call runs on this handler's thread, and other codes are ignored.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

final class UrlMessageHandler extends Handler {

	final AdlibCore owner;

	private final String key;
	  
	UrlMessageHandler(AdlibCore owner, String key) {
	    this.owner = owner;
	    this.key = key;
	}

	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 2:
			String deeplinkUrl = (String) msg.obj;
			owner.handleUrl(deeplinkUrl, key);
			break;
		default:
			break;
		}
	}
}
