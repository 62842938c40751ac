package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that starts the versus match and dismisses the dialog.
//---------------------------------------------------------------------------
class ContinueDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	ContinueDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int id) {
		// dismissDialog closes currentDialog only if it is set and showing.
		CharacterSelect.getInstance().startVersus();
		activity.dismissDialog(activity.currentDialog);
	}
	//-------------------------------------------------------------------------
}
