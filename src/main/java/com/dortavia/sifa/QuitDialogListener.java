/*
 * Dialog click listener that acts according to the message text it was built with. The exit
 * question pauses the game first, and five error messages skip the pause. Both cases then start
 * loading, dispose of the billing helper, move the task to the back and kill the process. Any
 * other message does nothing.
 */
package com.dortavia.sifa;

import android.content.DialogInterface;

// ✕_ Listener that shuts the game down for the exit question or a fatal error message.
//---------------------------------------------------------------------------
class QuitDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;
	private final String message;

	//-------------------------------------------------------------------------
	QuitDialogListener(final SifaActivity activity, final String message) {
		this.activity = activity;
		this.message = message;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int id) {
		// Messages are compared by exact text, so any change to a dialog's wording must also be
		// made here.
		if (message.equals("Game Exit ?"))
		{
			GameState.getInstance().onPause();
			GameState.getInstance().startLoading();
			activity.disposeBillingHelper();
			activity.moveTaskToBack(true);
			// killProcess ends the app immediately, so the second check is never reached after an
			// exit.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		if (message.equals("GameVersion is Different !!!") ||
				message.equals("게임버젼이 다릅니다. 업데이트 받아 주세요 !!!") || 
				message.equals("GameMenu is Different !!!") ||
				message.equals("대전 모드가 다릅니다. !!!") || 
				message.equals("Connection to the server has been lost."))
		{
			GameState.getInstance().startLoading();
			activity.disposeBillingHelper();
			activity.moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	//-------------------------------------------------------------------------
}
