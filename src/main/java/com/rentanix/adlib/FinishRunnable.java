/*
 * Runnable that finishes the given dialog activity when run.
 */
package com.rentanix.adlib;

final class FinishRunnable implements Runnable {

	final AdlibDialogActivity activity;
	
	FinishRunnable(AdlibDialogActivity act) {
	    this.activity = act;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
