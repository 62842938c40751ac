/*
 * Dialog click listener that cancels the clicked dialog and then asks GameState to start a new
 * match, whichever button was pressed.
 */
package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that cancels the dialog and starts a new match.
//---------------------------------------------------------------------------
class CancelMenuDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	CancelMenuDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int which) {
		// The dialog is cancelled rather than dismissed, so its cancel listener, if it has one,
		// also runs.
		dialog.cancel();
		GameState.getInstance().startNewMatch();
	}
}
