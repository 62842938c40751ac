/*
 * Receives AdFetchTask results on this Handler's thread and drives the AdLoader: a cached banner
 * id goes to loadCached and a ready URL to loadAdUrl, each after setting loadPending so
 * LoaderWebViewClient will call onAdPageFinished; -1 reports failure. Unknown codes are ignored
 * and exceptions swallowed.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

final class LoaderResultHandler extends Handler {
    final AdLoader owner;

    LoaderResultHandler(AdLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            switch (message.what) {
                case AdFetchTask.ADLIB_RESULT_READY_CACHE: {
                    String cachedKey = (String) message.obj;
                    owner.loadPending = true;
                    owner.loadCached(cachedKey);
                    break;
                }
                case AdFetchTask.ADLIB_RESULT_READY_URL: {
                    String url = (String) message.obj;
                    owner.loadPending = true;
                    owner.loadAdUrl(url);
                    break;
                }
                case -1:
                    owner.notifyFailure();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
