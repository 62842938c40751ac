/*
 * Handler for an AdLoader: message 2 carries a URL string, sets linkPending and passes the URL to
 * loadLink; message 1 reports failure. Other codes are ignored, and any exception, such as an obj
 * that is not a String, is swallowed.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

final class LoaderMessageHandler extends Handler {
    final AdLoader owner;

    LoaderMessageHandler(AdLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 2: {
                    String url = (String) msg.obj;
                    owner.linkPending = true;
                    owner.loadLink(url);
                    break;
                }
                case 1:
                    owner.notifyFailure();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
