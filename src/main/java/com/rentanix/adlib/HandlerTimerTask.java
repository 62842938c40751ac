/*
 * TimerTask that, on each run from its Timer thread, sends message 0 to a Handler so the periodic
 * work happens on that handler's thread.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class HandlerTimerTask extends TimerTask {

	final AdlibCore owner;

	protected Handler handler;
	  
	  public HandlerTimerTask(AdlibCore owner, Handler handler) {
		this.owner = owner;
	    this.handler = handler;
	  }

	public final void run() {
		// obj is an autoboxed Integer 0.
		final Message msg = Message.obtain(this.handler, 0, 0);
		handler.sendMessage(msg);
	}
}
