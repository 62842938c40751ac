/*
 * Runs actions for a dialog activity on its handler's thread: 10 loads content, 20 opens a link
 * through the system ACTION_VIEW intent, and 30 opens it in AdlibWebBrowserActivity. The dialog
 * finishes only after startActivity succeeds; if startActivity throws, the dialog stays open.
 */
package com.rentanix.adlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class DialogMessageHandler extends Handler {

	final AdlibDialogActivity activity;
	  
	  DialogMessageHandler(AdlibDialogActivity act) {
	    this.activity = act;
	  }
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 10:
				activity.loadContent();
				break;
			case 20:
				String link = (String) msg.obj;

				Intent intent = new Intent(
						Intent.ACTION_VIEW, Uri.parse(link));
				try {
					activity.startActivity(intent);
					activity.finish();
				} catch (Exception e) {
				}
				break;
			case 30:
				link = (String) msg.obj;

				// AdlibWebBrowserActivity gets the link under "url" and the integer 1 under "type"
				// as its extras.
				Bundle bundle = new Bundle();
				bundle.putString("url", link);
				bundle.putInt("type", 1);

				intent = new Intent(activity,
						AdlibWebBrowserActivity.class);
				intent.putExtras(bundle);

				try {
					activity.startActivity(intent);
					activity.finish();
				} catch (Exception e) {
				}
				break;
			}
		} catch (Exception e) {
		}

	}
}
