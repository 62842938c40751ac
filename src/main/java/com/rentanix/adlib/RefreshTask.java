/*
 * Runnable that calls AdlibCore.refresh and ignores any exception, so a failure does not end the
 * thread that runs it.
 */
package com.rentanix.adlib;

final class RefreshTask implements Runnable {

	final AdlibCore owner;
	  
	RefreshTask(AdlibCore owner) {
	    this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.refresh();
		} catch (Exception e) {
		}		
	}
}
