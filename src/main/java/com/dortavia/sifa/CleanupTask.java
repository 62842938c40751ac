/*
 * Runnable that, when run, releases the shared music player and then the sound manager.
 */
package com.dortavia.sifa;

class CleanupTask implements Runnable {
	
	final GameState owner;
	CleanupTask (GameState state) { owner = state; }

	@Override
	public void run()
	{
		MusicPlayer.getInstance().release();
		SoundManager.getInstance().release();
	}
}
