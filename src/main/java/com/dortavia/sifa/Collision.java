/*
 * Holds shared drawing and hit-test helpers for a fixed 400 by 300 logical screen.
 * updateScreenMetrics derives scale factors from the real display, applyScale stretches the shared
 * canvas by them, and the text helpers draw on that canvas with the shared paint. isTouched turns
 * a held pointer into a single true per press through the hitLatched flag. The canvas field must
 * be set before any drawing call.
 */
package com.dortavia.sifa;

import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

public class Collision {
	private static Collision instance = new Collision();
	float scaleX, scaleY, inverseScaleX, inverseScaleY;
	float screenWidth;
	float screenHeight;
	Canvas canvas;
	boolean hitLatched , pressed;
	
	Collision()
	{
		scaleX =1;
		scaleY =1;
		canvas = null;
		hitLatched = false;
		pressed=false;
	}
	public static Collision getInstance()
	{
		return instance;
	}
	
	/**
	 * Right-aligns the text so it ends at x, with the baseline size pixels below y.
	 */
	void drawText(int x, int y, String text, int size, int color)
	{
		ScreenState.getInstance().paint.setTextSize(size);
		int ww;
		ww = (int)ScreenState.getInstance().paint.measureText(text) ;
		ScreenState.getInstance().paint.setColor(color);
		canvas.drawText(text, x-ww, y+size, ScreenState.getInstance().paint);
	}	
	
	/**
	 * When aligned, centres the text horizontally on x and puts the baseline half a size below y;
	 * otherwise it draws left-aligned from x.
	 */
	void drawText(int x, int y, String text, int size, int color, boolean aligned)
	{
		ScreenState.getInstance().paint.setTextSize(size);
		int ww, hh;
		ww = (int)ScreenState.getInstance().paint.measureText(text) / 2;
		hh = size / 2;
		ScreenState.getInstance().paint.setColor(color);
		if( aligned == true )
			canvas.drawText(text, x-ww, y+size-hh, ScreenState.getInstance().paint);
		else
			canvas.drawText(text, x, y+size, ScreenState.getInstance().paint);
	}
	
	float toScreenX(float posX)
	{
		return posX;
	}
	
	float toScreenY(float posY)
	{
		return posY;
	}
	
	/**
	 * Tests strict overlap of rectangle (a,b)-(c,d) with (x,y)-(z,w), so edges that only touch
	 * return false. For example, (0,0)-(10,10) against (10,0)-(20,10) fails because 10 < 10 is
	 * false.
	 */
	boolean pointInRect(float a, float b, float c, float d, float x, float y, float z, float w)
	{
	    if (a < z && x < c && b < w && y < d) 
	        return true;
	    return false;
	}
	

	boolean isTouched(int index, int tx1, int ty1, int tx2, int ty2)
	{
		if( ScreenState.getInstance().getFlagA(index) == true )
		{
			// The pointer is passed as a zero-size rectangle, so it must lie strictly inside the
			// target region.
			if( pointInRect(ScreenState.getInstance().getValueA(index), ScreenState.getInstance().getValueB(index), ScreenState.getInstance().getValueA(index), ScreenState.getInstance().getValueB(index), tx1, ty1, tx2, ty2) == true )
			{
				// hitLatched is one flag shared by every index and region, so after one hit no
				// isTouched call returns true until some call sees its pointer released.
				if( hitLatched == false )
				{
					hitLatched = true;
					return true;
				}
			}
		}
		else
		{
			hitLatched = false;
		}
		return false;
	}

	float getWidth()
	{
		return 400f; 
	}
	float getHeight()
	{
		return 300f; 
	}
	
	float getInverseScaleX()
	{
		return inverseScaleX;
	}
	float getInverseScaleY()
	{
		return inverseScaleY;
	}
	/**
	 * Needs GameView.context. For example, an 800 by 600 display gives a scale of 2 and an inverse
	 * scale of 0.5 on both axes.
	 */
	void updateScreenMetrics()
	{
		WindowManager winMgr = (WindowManager) GameView.context.getSystemService(GameView.context.WINDOW_SERVICE);
		Display disp = winMgr.getDefaultDisplay();			
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();
		
		inverseScaleX = 400f/screenWidth;
		inverseScaleY = 300f/screenHeight;			
		
	    scaleX = screenWidth/400f;
	    scaleY = screenHeight/300f;
	}
	
	void applyScale()
	{
			if( scaleX != 1 || scaleY !=1)
			{
				getInstance().canvas.scale(scaleX, scaleY  ,  0,0);
					
			}
	}

	// Names the fighter code uses for the same rectangle test.
	boolean intersects(float a, float b, float c, float d, float x, float y, float z, float w) { return pointInRect(a, b, c, d, x, y, z, w); }
	boolean checkOverlap(float a, float b, float c, float d, float x, float y, float z, float w) { return pointInRect(a, b, c, d, x, y, z, w); }
}
