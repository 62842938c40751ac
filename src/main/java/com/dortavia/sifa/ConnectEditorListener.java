/*
 * When the entered connect text is non-empty, the editor action hides the field and the keyboard,
 * returns the field to numeric input, posts a Connecting message and starts ConnectTask on a new
 * thread, so the connect call stays off the UI thread. When the text is empty, nothing happens.
 */
package com.dortavia.sifa;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class ConnectEditorListener implements TextView.OnEditorActionListener {
	final ActivityHandler2 handler;

	ConnectEditorListener(ActivityHandler2 handler) {
		this.handler = handler;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (GameState.getInstance().connectText.length() > 0) {
			GameState.getInstance().showConnectHint = false;
			handler.activity.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputMethodManager imm = (InputMethodManager) handler.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(handler.activity.inputField.getWindowToken(), 0);
			handler.activity.inputField.setVisibility(View.GONE);

			SifaActivity.sendHandlerMessage(-1, "Connecting...");
			Thread cThread = new Thread(new ConnectTask(this));
			cThread.start();
		}
		// Returning true in both cases reports the action as handled.
		return true;
	}
}
