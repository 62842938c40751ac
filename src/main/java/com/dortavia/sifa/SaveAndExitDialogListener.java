package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that saves the character values, releases resources and exits the game.
//---------------------------------------------------------------------------
class SaveAndExitDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	SaveAndExitDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int id) {
		// charTime is stored under "chartime" and charMax under "charmax", both as decimal
		// strings.
		String time = Integer.toString(GameState.getInstance().charTime);
		PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "chartime", time);
		
		String max = Integer.toString(GameState.getInstance().charMax);
		PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "charmax", max);
		
		// The preferences are written above, before anything is released or the process ends.
		dialog.cancel();
		//Save and Exit 
		GameState.getInstance().onPause();
		BitmapCache.getInstance().recycleBitmaps();
        SoundManager.getInstance().release();
        MusicPlayer.getInstance().release();
        Stage.getInstance().releaseBackground();
        activity.disposeBillingHelper();
        
        activity.moveTaskToBack(true);
        // killProcess ends the process here, so anything that must persist has to be done before
        // this line.
        android.os.Process.killProcess(android.os.Process.myPid());
	}
}
