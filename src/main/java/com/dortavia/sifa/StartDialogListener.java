package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that dismisses the dialog and starts the mini game.
//---------------------------------------------------------------------------
class StartDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	StartDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int id) {
		// Dismisses the tracked dialog (if it is showing), then starts the mini game.
		activity.dismissDialog(activity.currentDialog);
		MiniGameState.getInstance().resetForRetry();
	}
}
