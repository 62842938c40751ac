/*
 * Copies the input field's text into GameState.connectText after every edit, so game code can read
 * the current text without touching the view; the other two callbacks do nothing.
 */
package com.dortavia.sifa;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps GameState.connectText equal to the text of the input field.
 */
class InputTextWatcher implements TextWatcher {
	final SifaActivity activity;

	InputTextWatcher(SifaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		GameState.getInstance().connectText = s.toString();
	}
}
