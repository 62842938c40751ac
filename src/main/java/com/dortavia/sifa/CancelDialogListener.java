/*
 * Dialog click listener that only cancels the clicked dialog, whichever button was pressed.
 */
package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that cancels the dialog.
//---------------------------------------------------------------------------
class CancelDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	CancelDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int id) {
		// cancel, unlike dismiss, also runs any cancel listener set on the dialog.
		dialog.cancel();
	}
	//-------------------------------------------------------------------------
}
