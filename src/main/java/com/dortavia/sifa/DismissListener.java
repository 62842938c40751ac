/*
 * Dialog click listener that cancels the clicked dialog, whichever button was pressed; despite the
 * name it calls cancel, which also runs the dialog's cancel listener.
 */
package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that cancels the dialog.
//---------------------------------------------------------------------------
class DismissListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	DismissListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();
	}
}
