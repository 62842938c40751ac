/*
 * Dialog click listener that dismisses the activity's tracked dialog and then shows the connect
 * screen through GameState.
 */
package com.dortavia.sifa;

import android.content.DialogInterface;

// ☆_ Listener that dismisses the dialog and shows the connect screen.
//---------------------------------------------------------------------------
class NewGameDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	NewGameDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int which) {
		// Closes activity.currentDialog, which is not necessarily the dialog passed to onClick.
		activity.dismissDialog(activity.currentDialog);
		GameState.getInstance().showConnect();
	}
}
