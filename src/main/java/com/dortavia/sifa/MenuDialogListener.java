/*
 * Dialog click listener that starts a new match and then sets GameState.menuState to 7, whichever
 * button was pressed.
 */
package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that starts a new match and switches the menu state.
//---------------------------------------------------------------------------
class MenuDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	MenuDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int which) {
		GameState.getInstance().startNewMatch();
		// Assigned after startNewMatch, so 7 is the value left in place even if startNewMatch sets
		// menuState itself.
		GameState.getInstance().menuState = 7;
	}
}
