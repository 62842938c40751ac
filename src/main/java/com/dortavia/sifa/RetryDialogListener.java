/*
 * Dialog click listener that resets the character selection with reset(false) and then calls
 * sendSelectGo on the activity.
 */
package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that resets the character selection and sends the selection.
//---------------------------------------------------------------------------
class RetryDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	RetryDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int which) {
		// This is the same reset(false) that ActivityHandler runs on a successful connection, so a
		// retry starts from that same selection state.
		CharacterSelect.getInstance().reset(false);

		activity.sendSelectGo();
	}
}
