/*
 * Hands a fetched URL, sent as message 2 with the URL string as obj, to AdlibCore.loadUrl on this
 * handler's thread; other codes are ignored.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {

	final AdlibCore owner;
	
	CallbackHandler(AdlibCore owner) {
	    this.owner = owner;
	  }
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			String fetchedUrl = (String) msg.obj;
			owner.loadUrl(fetchedUrl);
			break;
		default:
				break;
		}
	}
}
