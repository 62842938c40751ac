/*
 * Dialog click listener that asks GameState to start a new match; it does not cancel or dismiss
 * the dialog itself.
 */
package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that starts a new match.
//---------------------------------------------------------------------------
class CloseDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	CloseDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int which) {
		// The button index is ignored, so every button using this listener does the same thing.
		GameState.getInstance().startNewMatch();
	}
}
