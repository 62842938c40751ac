/*
 * Plays a sprite animation whose frames each hold a drawable id, a duration counted in calls to
 * advance, and an x/y offset, kept in parallel lists that addFrame fills together. reset must
 * follow the last addFrame, because frameCount is only refreshed there. advance loops through the
 * frames, while advanceOnce stops at the last one. draw and drawAnimated paint the current frame
 * onto the shared Collision canvas, optionally mirrored, and getWidth and getHeight read that
 * frame's bitmap size.
 */
package com.dortavia.sifa;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class Animation2 {
	/**
	 * Per-frame lists, all appended together by addFrame and read at frameIndex, so they always
	 * have the same length.
	 */
	private ArrayList drawableIds;
	private ArrayList frameDurations;
	private ArrayList offsetX;
	private ArrayList offsetY;
	private ArrayList flipFlags;

	long lastFrameTime;

	int tick = 0;
	int frameIndex = 0;
	int frameCount = 0;
	/**
	 * Applied to the drawable before each draw; 255 is fully opaque.
	 */
	int alpha = 255;

	public Animation2() {
		drawableIds = new ArrayList();
		frameDurations = new ArrayList();
		offsetX = new ArrayList();
		offsetY = new ArrayList();
		flipFlags = new ArrayList();
	}

	//-----------------------------------------------------------------------
	// set the frameIndex at first position
	void reset()
	{
		// frameCount is taken from the list size here only; frames added after this call are not
		// reached by advance.
		frameCount = drawableIds.size();
		frameIndex = 0;
		tick = 0;
	}
	
	void draw(float x, float y, boolean flipped )
	{
		Drawable drawable = GameView.context.getResources().getDrawable(getDrawableId().intValue());
		float w = (float)drawable.getIntrinsicWidth();
		float h = (float)drawable.getIntrinsicHeight();
		
		float offx = (float)getOffsetX().intValue();
		float offy = (float)getOffsetY().intValue();
		
        drawable.setAlpha(alpha);
        // Bounds use the frame's intrinsic size shifted by its offset, e.g. x 100, offx 10, width
        // 40 gives 110 to 150.
        drawable.setBounds((int)(x + offx), (int)(y + offy),
        		(int)(w + x + offx), (int)(h + y + offy));
        
		if(flipped)
		{
			int cs = Collision.getInstance().canvas.save();
			// Mirrors around x, so the 110 to 150 span from the example above lands at 50 to 90;
			// restoreToCount keeps the mirror from affecting later draws.
			Collision.getInstance().canvas.scale(-1, 1, (int)x, 0);		
        	drawable.draw(Collision.getInstance().canvas);
        	Collision.getInstance().canvas.restoreToCount(cs);
		}
		else
		{
			drawable.draw(Collision.getInstance().canvas);
		}
	}
	
	//-----------------------------------------------------------------------
	void setFrameIndex(int fi) {
		frameIndex = fi;
	}

	//-----------------------------------------------------------------------
	void drawAnimated(int x, int y, boolean flipped) {
		// Draws only when at least 100 ms have passed since lastFrameTime. lastFrameTime moves to
		// now only when more than 200 ms have passed, so calls 100 to 200 ms after it draw, and a
		// call after a longer gap resets it and still draws. This method never changes frameIndex.
		if(System.currentTimeMillis() - lastFrameTime >= 100)
		{
			if(System.currentTimeMillis() - lastFrameTime > 200) lastFrameTime = System.currentTimeMillis();
			
	        Drawable drawable = GameView.context.getResources().getDrawable(getDrawableId().intValue());
	        int w = drawable.getIntrinsicWidth();
	        int h = drawable.getIntrinsicHeight();
	        
	        int offx = getOffsetX().intValue();
	        int offy = getOffsetY().intValue();
	        
	        drawable.setAlpha(alpha);
	        drawable.setBounds(x + offx, y + offy, w + x + offx, h + y + offy);
	        
			if(flipped)
			{
				int cs = Collision.getInstance().canvas.save();
				Collision.getInstance().canvas.scale(-1, 1, x, 0);		
	        	drawable.draw(Collision.getInstance().canvas);
	        	Collision.getInstance().canvas.restoreToCount(cs);
			}
			else{
				drawable.draw(Collision.getInstance().canvas);
			}
		}
	}
	
	//-----------------------------------------------------------------------
	void addFrame(int id, int duration, int offx, int offy, int fl) {
		drawableIds.add(Integer.valueOf(id));
		frameDurations.add(Integer.valueOf(duration));
		offsetX.add(Integer.valueOf(offx));
		offsetY.add(Integer.valueOf(offy));
		flipFlags.add(Integer.valueOf(fl));
	}

	//-----------------------------------------------------------------------
	void advance() {
		// tick is compared before it increments, so a frame with duration 3 advances on the fifth
		// call (ticks 0 to 3 fail and 4 passes), i.e. duration plus two calls; the index wraps to
		// 0 after the last frame.
		if (tick++ > getFrameDuration()) {
			tick = 0;
			frameIndex++;
			if (frameIndex >= frameCount) {
				frameIndex = 0;
			}
		}
	}

	//-----------------------------------------------------------------------
	boolean advanceOnce() {
		boolean result = false;

		if (tick++ > getFrameDuration()) {
			tick = 0;
			frameIndex++;
		}
		// Runs past the last frame are clamped back to it and reported as true; later calls return
		// true again each time another duration elapses.
		if (frameIndex > (frameCount - 1)) {
			frameIndex = (frameCount - 1);
			result = true;
		}
		return result;
	}

	//-----------------------------------------------------------------------
	Integer getDrawableId() {
		return (Integer) drawableIds.get(frameIndex);
	}

	//-----------------------------------------------------------------------
	Integer getFrameDuration() {
		return (Integer) frameDurations.get(frameIndex);
	}

	Integer getOffsetX() {
		return (Integer) offsetX.get(frameIndex);
	}
	
	Integer getOffsetY() {
		return (Integer) offsetY.get(frameIndex);
	}
	//-----------------------------------------------------------------------
	Bitmap getBitmap2() {
		int drawableId = getDrawableId();

		// A negative id means no bitmap, which getWidth and getHeight turn into 0.
		if (drawableId < 0) {
			return null;
		}
		// The cast requires the frame's resource to be a bitmap drawable.
		BitmapDrawable drawable = (BitmapDrawable) GameView.context
				.getResources().getDrawable(drawableId);
		return drawable.getBitmap();
	}

	//-----------------------------------------------------------------------
	int getWidth() {
		Bitmap bitmap = getBitmap2();
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	//-----------------------------------------------------------------------
	int getHeight() {
		Bitmap bitmap = getBitmap2();
		return bitmap == null ? 0 : bitmap.getHeight();
	}

}
