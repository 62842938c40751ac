/*
 * Dialog click listener that posts message 24 with empty text through
 * SifaActivity.sendHandlerMessage, whichever button was pressed; it does not close the dialog.
 */
package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that sends handler message 24.
//---------------------------------------------------------------------------
class ShowMenuDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	ShowMenuDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int id) {		
		SifaActivity.sendHandlerMessage(24, "");
	}
}
