/*
 * Plays one looping song at a time with MediaPlayer. play does nothing when disabled or when the
 * song is already current; otherwise it frees the old player and starts the new resource at full
 * volume. stop clears currentSong, so the same song can start again, while lastSong still keeps
 * it.
 */
package com.dortavia.sifa;

import android.media.MediaPlayer;

public class MusicPlayer {

	private static MusicPlayer instance = new MusicPlayer();

	public static MusicPlayer getInstance() { return instance; }

	MediaPlayer player = null;
	
	int enabled = 1;
	
	int currentSong = -1;
	int lastSong = -1;
	
	public void play(int res) {
		
		if ( enabled == 0 ) return;
		if ( currentSong == res ) return;
		
		release();
		
		player = MediaPlayer.create(GameView.context, res);	
		player.seekTo(0);
		player.setLooping(true);
		player.start();
		player.setVolume(1.0f, 1.0f);
		currentSong = res;
		lastSong = res;
	}
	
	public void stop() {
		currentSong = -1;
			
		if (player != null) {
			player.stop();
		}
	}

	public void release() {
		// Stopping first also clears currentSong before the player is freed.
		stop();


		if (player != null) {
			player.release();
			player = null;
		}
	}
	

}
