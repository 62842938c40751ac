/*
 * Keeps the on-screen joystick and two action buttons as one shared instance. updateButtons reads
 * touch slots from ScreenState to set each button's scale and state. It also clamps the stick
 * position padX/padY to an area around the pad and raises the alpha of the direction arrows the
 * stick points at. drawControls then draws the stick, arrows and buttons with those values. Hit
 * tests convert layout rectangles to screen space through Collision and pass them, with a box one
 * unit either side of the touch point, to pointInRect.
 */
package com.dortavia.sifa;

public class ControlPad {

	boolean leftPressed = false;
	boolean rightPressed = false;
	boolean upPressed = false;
	boolean downPressed = false;
	boolean attackPressed = false;
	boolean jumpPressed = false;
	boolean guardPressed = false;
	boolean specialPressed = false;
	
	int alphaUp = 150;
	int alphaDown = 150;
	int alphaLeft = 150;
	int alphaRight = 150;
	int alphaUpRight = 150;
	int alphaUpLeft = 150;
	int alphaDownLeft = 150;
	int alphaDownRight = 150;
	int buttonAAlpha = 150;
	int buttonBAlpha = 150;
	int alphaExtra = 150;
	int alphaExtra2 = 150;
	
	/**
	 * Layout x positions of twelve controls, indexed together with buttonYs; only indices 8 and 9,
	 * the A and B buttons, are read here.
	 */
	int[] buttonXs = { 0, 41, 81, 0,
			81, 0, 41, 81,
			244, 319, 244, 319 };
	
	int[] buttonYs = { 182, 182, 182, 224,
			224, 265, 265, 265,
			240, 240, 240, 240 };
	
	int stickRadius = 40;
	int padSize = 50;
	
	/**
	 * Latch for isTappedOnce, shared by every rectangle it tests.
	 */
	boolean wasTapped = false;

	/**
	 * Stick knob position in layout coordinates; updateButtons clamps it and drawControls centres
	 * the knob on it.
	 */
	int padX = 68;
	int padY = 230;
	
	/**
	 * Fixed centre that the eight direction arrows are placed around.
	 */
	int centerX = 68;
	int centerY = 230;

	/**
	 * Index 0 is button A and 1 is button B; updateButtons sets state 1 and scale 1.5 while a
	 * button is touched.
	 */
	int[] buttonStates = new int[2];
	float[] buttonScales = { 1.0f, 1.0f };
	
	private static ControlPad instance = new ControlPad();
	
	public static ControlPad getInstance() { return instance; };

	/**
	 * Returns false when touch slot control has flag A off; otherwise pointInRect decides, using
	 * the rectangle in screen coordinates and the touch point widened by one unit each way.
	 */
	boolean isTouched( int control, int x1, int y1, int x2, int y2 )
	{
		if ( !ScreenState.getInstance().getFlagA(control) ) return false;
		
		return Collision.getInstance().pointInRect(Collision.getInstance().toScreenX(x1),Collision.getInstance().toScreenY(y1), Collision.getInstance().toScreenX(x2),Collision.getInstance().toScreenY(y2),ScreenState.getInstance().getValueA(control)-1.0f,ScreenState.getInstance().getValueB(control)-1.0f,ScreenState.getInstance().getValueA(control)+1.0f,ScreenState.getInstance().getValueB(control)+1.0f);
	}

	void updateButtons()
	{
		// Slots 0 and 1 are both checked so either finger can press; the hit box is padSize plus 5
		// on each side, for A x 239 to 299 and y 235 to 295.
		if ( getInstance().isTouched(0, buttonXs[8]-5,buttonYs[8]-5,buttonXs[8]+padSize+5,buttonYs[8]+padSize+5) || 
				getInstance().isTouched(1,buttonXs[8]-5,buttonYs[8]-5,buttonXs[8]+padSize+5,buttonYs[8]+padSize+5)	)
		{
			getInstance().buttonScales[0] = 1.5f;
			getInstance().buttonStates[0] = 1;
		}
		else
		{
			getInstance().buttonScales[0] = 1.0f;
			getInstance().buttonStates[0] = 0;
		}
		
		if ( getInstance().isTouched(0,buttonXs[9]-5,buttonYs[9]-5,buttonXs[9]+padSize+5,buttonYs[9]+padSize+5) || 
				getInstance().isTouched(1,buttonXs[9]-5,buttonYs[9]-5,buttonXs[9]+padSize+5,buttonYs[9]+padSize+5) )
		{
			getInstance().buttonScales[1] = 1.5f;
			getInstance().buttonStates[1] = 1;
		}
		else
		{
			getInstance().buttonScales[1] = 1.0f;
			getInstance().buttonStates[1] = 0;
		}
		
		for ( int i=0; i<2; i++)
		{
			int state = buttonStates[i];
			if ( buttonStates[i] == 2 )
			{
				buttonScales[i] -= 0.3;
				if ( buttonScales[i] < 1.0f )
				{
					buttonScales[i] = 1.0f;
					buttonStates[i] = 0;
				}
			}
		}
		
		// All arrow alphas are reset each call so that only directions matching the current stick
		// position get highlighted below.
		alphaUp = 150;
		alphaDown = 150;
		alphaLeft = 150;
		alphaRight = 150;
		alphaUpRight = 150;
		alphaUpLeft = 150;
		alphaDownLeft = 150;
		alphaDownRight = 150;
		buttonAAlpha = 170;
		buttonBAlpha = 170;
		
		// X is clamped to 25..111 and y to 175..275, and the corners are pulled inward; padX 20,
		// padY 180 becomes 25 and then snaps to (32, 195).
		if ( padX <= 25 ) padX = 25;
		if ( padX >= 111 ) padX = 111;
		
		if ( padX <= 32 && padY <= 195 ) { padX = 32; padY = 195; };
		if ( padX >= 105 && padY <= 195 ) { padX = 105; padY = 195; };
			
		if ( padY <= 175 ) padY = 175;
		if ( padY >= 275 ) padY = 275;
		
		if ( padX <= 32 && padY >= 265 ) { padX = 32; padY = 265; };
		if ( padX >= 105 && padY >= 265 ) { padX = 105; padY = 265; };
		
		// highlight the directions the stick points to
		if ( padX <= 38 ) alphaLeft = 255;
		if ( padX >= 95 ) alphaRight = 255;
		
		// Diagonals light only when both axes pass their limits; a knob at (40, 200) lights
		// up-left but neither left nor up.
		if ( padX <= 48 && padY <= 209 ) 
			alphaUpLeft = 255;
		if ( padX >= 89 && padY <= 209 ) 
			alphaUpRight = 255;
		if ( padY <= 194 ) 
			alphaUp = 255;
		if ( padY >= 262 ) 
			alphaDown = 255;
		if ( padX <= 48 && padY >= 250 ) 
			alphaDownLeft = 255;	
		if ( padX >= 89 && padY >= 250 ) 
			alphaDownRight = 255;	

	}
	

	/**
	 * Returns true only on the first call that finds the touch inside the rectangle. wasTapped
	 * then stays set until a call finds the slot inactive, so holding a finger down counts once.
	 */
	boolean isTappedOnce( int control, int x1, int y1, int x2, int y2 )
	{
		if ( !ScreenState.getInstance().getFlagA(control) )
		{
			wasTapped = false;
			return false;
		}
	    if ( Collision.getInstance().pointInRect(Collision.getInstance().toScreenX(x1),Collision.getInstance().toScreenY(y1), Collision.getInstance().toScreenX(x2),Collision.getInstance().toScreenY(y2),ScreenState.getInstance().getValueA(control)-1.0f,ScreenState.getInstance().getValueB(control)-1.0f,ScreenState.getInstance().getValueA(control)+1.0f,ScreenState.getInstance().getValueB(control)+1.0f) )
		{
			if ( !wasTapped )
			{
				wasTapped = true;
				return true;
			}
		}
		
		
		return false;
	}
	
	void drawControls()
	{

		// The large base is drawn at a fixed spot, and the knob is offset by 25 so that it is
		// centred on padX/padY.
		CanvasPainter.getInstance().drawBitmap( BitmapCache.getInstance().stickInnerLarge, 56.0f, 218.0f, 200 );
		CanvasPainter.getInstance().drawBitmap( BitmapCache.getInstance().stickInner, padX-25, padY-25, 200 );
		
		// Straight arrows sit 53 from the centre, diagonals 33 on each axis, each with the alpha
		// set by updateButtons.
		CanvasPainter.getInstance().drawAligned(centerX-33, centerY+33, R.drawable.joystick_1, alphaDownLeft, false, true, false, true );
		CanvasPainter.getInstance().drawAligned(centerX, centerY+53, R.drawable.joystick_2, alphaDown, false, true, false, true );
		CanvasPainter.getInstance().drawAligned(centerX+33, centerY+33, R.drawable.joystick_3, alphaDownRight, false, true, false, true );
		CanvasPainter.getInstance().drawAligned(centerX-53, centerY, R.drawable.joystick_4, alphaLeft, false, true, false, true );
		CanvasPainter.getInstance().drawAligned(centerX+53, centerY, R.drawable.joystick_6, alphaRight, false, true, false, true );
		CanvasPainter.getInstance().drawAligned(centerX-33, centerY-33, R.drawable.joystick_7, alphaUpLeft, false, true, false, true );
		CanvasPainter.getInstance().drawAligned(centerX, centerY-53, R.drawable.joystick_8, alphaUp, false, true, false, true );
		CanvasPainter.getInstance().drawAligned(centerX+33, centerY-33, R.drawable.joystick_9, alphaUpRight, false, true, false, true );

		if ( GameState.getInstance().gameMode == 1 )
		{
			// Buttons are drawn at their layout corner plus (20, 10) with the scale from
			// buttonScales.
			CanvasPainter.getInstance().drawRotatedScaled( buttonXs[8]+20,	buttonYs[8]+10, R.drawable.button_a, buttonAAlpha, buttonScales[0], 0 );
			CanvasPainter.getInstance().drawRotatedScaled( buttonXs[9]+20,	buttonYs[9]+10, R.drawable.button_b, buttonBAlpha, buttonScales[1], 0 );
		}
		else
		{
			CanvasPainter.getInstance().drawRotatedScaled( buttonXs[8]+20,	buttonYs[8]+10, R.drawable.button_a, buttonAAlpha, buttonScales[0], 0 );
			CanvasPainter.getInstance().drawRotatedScaled( buttonXs[9]+20,	buttonYs[9]+10, R.drawable.button_b, buttonBAlpha, buttonScales[1], 0 );
		}
		
	}

	/**
	 * Flag A is not checked here; the one-shot latch is ScreenState's flag B for the slot. A hit
	 * while it is set returns true and clears it, so further calls return false while it stays
	 * cleared.
	 */
	boolean tryTapButton( int control, int x1, int y1, int x2, int y2 )
	{
		if ( Collision.getInstance().pointInRect(Collision.getInstance().toScreenX(x1),Collision.getInstance().toScreenY(y1), Collision.getInstance().toScreenX(x2),Collision.getInstance().toScreenY(y2),ScreenState.getInstance().getValueA(control)-1.0f,ScreenState.getInstance().getValueB(control)-1.0f,ScreenState.getInstance().getValueA(control)+1.0f,ScreenState.getInstance().getValueB(control)+1.0f) )
		{
			if ( ScreenState.getInstance().getFlagB(control) )
			{
				ScreenState.getInstance().setFlagB(control,false);
				return true;
			}
		}
		
		
		return false;
	}
}
