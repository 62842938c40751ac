/*
 * Abstract base for ad views: subclasses implement load() and report the outcome through
 * notifySuccess or notifyFailure, which post what 0 or what -1 to the Handler given by setHandler.
 * Once release() clears that handler, both notifications are silently dropped. The lifecycle hooks
 * resume, pause and destroy do nothing here and are overridden by the concrete views.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class AdBaseView extends LinearLayout {
    protected Handler handler;
    public boolean ready = false;

    public abstract void load();

    public AdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void release() {
        if (handler != null) {
            handler = null;
        }
    }

    public void notifySuccess() {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, 0));
        }
    }

    public void notifyFailure() {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, -1));
        }
    }

    public void resume() {}

    public void destroy() {}

    public void pause() {}
}
