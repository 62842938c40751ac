/*
 * Runnable that sets the dialog activity's ready flag to true when run.
 */
package com.rentanix.adlib;

final class SetReadyRunnable implements Runnable {

	final AdlibDialogActivity activity;
	
	SetReadyRunnable(AdlibDialogActivity act) {
	    this.activity = act;
	}

	@Override
	public void run() {
		activity.ready = true;
	}
}
