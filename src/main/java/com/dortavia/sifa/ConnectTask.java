/*
 * A Runnable that calls GameNetwork's connect with argument 0 on whichever thread runs it.
 */
package com.dortavia.sifa;

class ConnectTask implements Runnable {
	final ConnectEditorListener listener;

	ConnectTask(ConnectEditorListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		GameNetwork.getInstance().connect(0);
	}
}
