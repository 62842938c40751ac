package com.dortavia.sifa;

import android.content.DialogInterface;

// ☆_ Listener that dismisses the dialog and shows the connect screen.
//---------------------------------------------------------------------------
class RestartDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	RestartDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int which) {
		// Same steps as NewGameDialogListener. dismissDialog does nothing if currentDialog is null
		// or not showing.
		activity.dismissDialog(activity.currentDialog);
		GameState.getInstance().showConnect();
	}
}
