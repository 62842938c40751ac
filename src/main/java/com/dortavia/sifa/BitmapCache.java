/*
 * Holds the shared game bitmaps in one instance. loadBitmaps decodes four drawables from the
 * resources of GameView.context, so that context must be set first. recycleBitmaps recycles every
 * non-null bitmap, including spareBitmap, which loadBitmaps does not fill, and then releases the
 * music player and sound manager as well.
 */
package com.dortavia.sifa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapCache {

	Bitmap stickInnerLarge = null;
	Bitmap stickInner = null;

	Bitmap blackBackground = null;
	Bitmap spareBitmap = null;
	Bitmap blackBackgroundWide = null;

	private static BitmapCache instance = new BitmapCache();
	
	public static BitmapCache getInstance() { return instance; };

	/**
	 * Each decode reads resources through GameView.context.
	 */
	void loadBitmaps()
	{
		stickInnerLarge = BitmapFactory.decodeResource( GameView.context.getResources(), R.drawable.stick_inner2 );
		stickInner = BitmapFactory.decodeResource( GameView.context.getResources(), R.drawable.stick_inner );
		blackBackground = BitmapFactory.decodeResource( GameView.context.getResources(), R.drawable.black );
		blackBackgroundWide = BitmapFactory.decodeResource( GameView.context.getResources(), R.drawable.black_800x400 );
	}
	
	/**
	 * Each field is set to null after recycling, so a second call skips it.
	 */
	void recycleBitmaps()
	{
		if ( stickInnerLarge != null )
		{
			stickInnerLarge.recycle();
			stickInnerLarge = null;
		}
		
		if ( stickInner != null )
		{
			stickInner.recycle();
			stickInner = null;
		}

		if ( blackBackground != null )
		{
			blackBackground.recycle();
			blackBackground = null;
		}
		
		if ( spareBitmap != null )
		{
			spareBitmap.recycle();
			spareBitmap = null;
		}

		if ( blackBackgroundWide != null )
		{
			blackBackgroundWide.recycle();
			blackBackgroundWide = null;
		}
		
		
	    // Also release the music player and the sounds.
	    MusicPlayer.getInstance().release();
	    
	    SoundManager.getInstance().release();
		
		return;
	}
	
	
}
