/*
 * Dialog click listener that only asks GameState to start a new match; the dialog is not closed
 * here and the button pressed does not matter.
 */
package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that starts a new match.
//---------------------------------------------------------------------------
class ReturnDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	ReturnDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int which) {
		GameState.getInstance().startNewMatch();
	}
}
