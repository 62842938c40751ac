/*
 * Represents a tappable on-screen button with a normal and an alternate image, sized from the
 * normal drawable. hitTest and draw use the stored position when passed (-1, -1) and the given
 * position otherwise. draw always paints the normal image and overlays the alternate one while a
 * touch is held inside the box.
 */
package com.dortavia.sifa;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class Sprite {

	int imageResId;
	int altResId;
	Bitmap imageBitmap;
	Bitmap altBitmap;
	int width, height;
	int positionX,positionY;
	Sprite(int a, int b, int x, int y)
	{
		imageBitmap = null;
		altBitmap = null;
		imageResId = a;
		altResId = b;
		positionX = x;
		positionY = y;
		// Needs GameView.context to be set. Width and height come from the normal image only, so
		// the alternate image does not affect the box.
		Drawable dr = GameView.context.getResources().getDrawable(imageResId);
		width = dr.getIntrinsicWidth();
		height = dr.getIntrinsicHeight();
	}
	
	boolean hitTest(int x, int y)
	{
		if( x == -1 && y == -1)
		{
			return CommandInput.getInstance().isTouchPressed(positionX, positionY, positionX + width, positionY+ height );
		}
		else
		{
			return CommandInput.getInstance().isTouchPressed(x, y, x + width, y+ height );
		}
	}

	void drawImage(int x, int y)
	{
		// A preloaded bitmap takes precedence over the resource id.
		if( imageBitmap != null )
			CanvasPainter.getInstance().drawBitmap(imageBitmap, (int)x, (int)y, 0xFF);
		else
			CanvasPainter.getInstance().drawDrawableIfPresent((int)x, (int)y, imageResId, 0xFF);
	}
	void drawAltImage(int x, int y)
	{
		if( altBitmap != null )
			CanvasPainter.getInstance().drawBitmap(altBitmap, (int)x, (int)y, 0xFF);
		else
			CanvasPainter.getInstance().drawDrawableIfPresent((int)x, (int)y, altResId, 0xFF);
	}
	
	void draw(int x, int y)
	{
		if( x == -1 && y == -1)
		{
			drawImage(positionX, positionY);
			if( CommandInput.getInstance().isTouchHeld(positionX, positionY, positionX + width, positionY+ height) == true )
			{
				drawAltImage(positionX, positionY);
			}			
		}
		else
		{
			drawImage(x, y);
			if( CommandInput.getInstance().isTouchHeld(x, y, x + width, y+ height) == true )
			{
				drawAltImage(x, y);
			}			
		}
	}
}
