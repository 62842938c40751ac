/*
 * Draws a number as a row of digit drawables on the shared canvas held by Collision. Each digit is
 * 30 by 35 pixels at alpha 150 and is scaled by sf around (x, y).
 */
package com.dortavia.sifa;

import android.graphics.drawable.Drawable;

public class ComboRenderer {

	private static ComboRenderer instance = new ComboRenderer();
	
	public static ComboRenderer getInstance() { return instance; }

	void drawCombo( int x, int y, int c, float sf )
	{
		//draw number
		String num = Integer.toString(c);
		byte[] bb = num.getBytes();
		int id = 0;
		int[] numbers = { R.drawable.combo_0, R.drawable.combo_1, R.drawable.combo_2, R.drawable.combo_3, R.drawable.combo_4,
				R.drawable.combo_5, R.drawable.combo_6, R.drawable.combo_7, R.drawable.combo_8, R.drawable.combo_9 };
		
		for ( int i=0; i< num.length(); i++ )
		{
			// Takes the i-th character as a one-byte string and parses it to pick the drawable; c
			// = 42 draws combo_4 at x and combo_2 at x+30.
			String one = new String(bb,i,1);
			id = numbers[Integer.parseInt(one)];
			
			Drawable drawable = GameView.context.getResources().getDrawable(id);
			drawable.setAlpha(150);	
			drawable.setBounds(x+(int)(30.0f*i),y,
											x+(int)(30.0f*i)+(int)(30),
											y+(int)(35));
			// Saving and restoring around each scale keeps the scaling from building up across
			// digits or carrying into later drawing.
			int saveCount = Collision.getInstance().canvas.save();
			Collision.getInstance().canvas.scale(sf, sf, x, y);
			
			drawable.draw( Collision.getInstance().canvas );
			
			Collision.getInstance().canvas.restoreToCount(saveCount);
		}
	}

}
