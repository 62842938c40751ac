/*
 * Holds one map item and steps it through numbered states. tryPickUp moves state 1 to 2.
 * updateState moves 2 to 3 once stateTimer runs out, or to 0 when itemType is -1. tryEat moves 3
 * to 0 and heals one side by an amount chosen by itemType. draw skips states 0 and 4 and picks
 * sprite frame 0, 1 or 2 from states 1, 2 and 3. checkClick reports a hit only in states 1 and 4.
 */
package com.dortavia.sifa;

public class Item {

	int spawnX;
	int x, y;
	/**
	 * Only checkClick reads these. A value above 0 replaces the sprite's half width or its height.
	 */
	int widthHint, heightHint;
	int kindIndex; 
	int state;
	int stateTimer;
	int itemType;
	Animation2 sprite = new Animation2();
	
	/**
	 * The post-decrement tests the old value. With stateTimer at 3, the switch happens on the
	 * fifth call, when the old value is -1.
	 */
	void updateState() { 
 
		if (state == 0 || state == 4)
			return;
		
		if (state == 2) {
			
			if (stateTimer-- < 0) {
				
				if (itemType == -1)
					state = 0;
				else
					state = 3;
			}
		}
	} 
 
	void draw(int lineId) {
 
		if (state == 0 || state == 4)
			return;
		
		// Items more than 450 pixels right of the scroll position are not drawn.
		if (x - TileMap.getInstance().scrollX > 450.0f)
			return;

		// y >> 4 is y / 16 for non-negative y, so an item at y = 100 draws only in the pass whose
		// lineId is 6.
		if (lineId != y >> 4)
			return;
		
		// In gameMode 1 the x position is shifted by the map scroll. Otherwise x is used as is.
		if (GameState.getInstance().gameMode == 1)
		{
			if (state == 1 ) {
				sprite.setFrameIndex(0);
				sprite.draw(x - TileMap.getInstance().scrollX, y, false);
			}
			if (state == 2 ) {
				sprite.setFrameIndex(1);
				sprite.drawAnimated(x - TileMap.getInstance().scrollX, y, false);
			}
			if (state == 3 ) {
				sprite.setFrameIndex(2);
				sprite.draw(x - TileMap.getInstance().scrollX, y, false);
			}		
		}
		else
		{
			if (state == 1 ) {
				sprite.setFrameIndex(0);
				sprite.draw(x, y, false);
			}
			if (state == 2 ) {
				sprite.setFrameIndex(1);
				sprite.drawAnimated(x, y, false);
			}
			if (state == 3 ) {
				sprite.setFrameIndex(2);
				sprite.draw(x, y, false);
			}				
		}
	} 
	
	/**
	 * The hit box is the sprite's width centred on x and reaches up from y by the sprite height,
	 * with a floor of 75. charCenterY must then lie strictly within 20 of y, so for y = 200 it
	 * accepts 181 to 219.
	 */
	boolean tryPickUp(int debugMin, int debugMax, int packCenterX, int packCenterY, int charCenterY) {
		
		if (state != 1)
			return false;

		int halfAnimationWidth = sprite.getWidth() / 2;
		int animationHeight = sprite.getHeight();
		
		if (animationHeight < 75)
			animationHeight = 75;		
		
		if (Collision.getInstance().pointInRect(debugMin, debugMax, packCenterX, packCenterY, 
				x - halfAnimationWidth, y - animationHeight, x + halfAnimationWidth, y)) 
		{
			
			if (charCenterY < (y + 20) && charCenterY > (y - 20)) {
				
				if ( state == 1 ) 
				{
					// kindIndex indexes these seven sound names, so it must be from 0 to 6.
					String ss [] = new String[]{"itembox2","itembox3","itembox","itembox","itembox2","itembox3","itembox4"};
					SoundManager.getInstance().play(ss[kindIndex]);
					
					int px = ScreenState.getInstance().nextRandom(packCenterX - debugMin) + debugMin;
					int py = ScreenState.getInstance().nextRandom(packCenterY- debugMax) + debugMax; 
					ParticleManager.getInstance().spawn(1, px, py, false);
					
					state = 2;
					return true;
				}
			}
		}
		
		return false;
	}	
	
	/**
	 * Unlike pickup, the box reaches both above and below y with no 75 minimum, and the vertical
	 * band is only 10 on each side.
	 */
	boolean tryEat(int debugMin, int debugMax, int packCenterX, int packCenterY, int charCenterY, int charId) {
		
		if (state != 3)
			return false;

		int halfAnimationWidth = sprite.getWidth() / 2;
		int animationHeight = sprite.getHeight(); 
		
		if (Collision.getInstance().pointInRect(debugMin, debugMax, packCenterX, packCenterY, 
				x - halfAnimationWidth, y - animationHeight, x + halfAnimationWidth, y + animationHeight)) 
		{
			if (charCenterY < (y + 10) && charCenterY > (y - 10)) {
				
				// The state is cleared before the sound and the healing, so the same item cannot
				// be eaten twice.
				state = 0;
				
				// itemType indexes these fifteen names, so it must be from 0 to 14.
				String ss [] = new String[]{"itemeat","itemeat","itemeat","itemeat","itemeat2","itemeat","itemeat2","itemeat2","itemeat","itemeat","itemeat","itemeat2","itemeat2","itemeat2","itemeat2"};
				SoundManager.getInstance().play(ss[itemType]);
				
				// charId 0 heals the left side and any other id heals the right. Types 4, 6, 7 and
				// 11 to 14 have no case, so they heal nothing but are still removed.
				switch (itemType) {
				
				case 0:
					if ( charId == 0 )
						GameState.getInstance().healLeft(30);
					else
						GameState.getInstance().healRight(30);
					break;
				case 1:
					if ( charId == 0 )
						GameState.getInstance().healLeft(40);
					else
						GameState.getInstance().healRight(40);
					break;
				case 2:
					if ( charId == 0 )
						GameState.getInstance().healLeft(200);
					else
						GameState.getInstance().healRight(200);
					break; 
					
				case 3:
					if ( charId == 0 )
						GameState.getInstance().healLeft(50);
					else
						GameState.getInstance().healRight(50);
					break; 

				case 5:
					if ( charId == 0 )
						GameState.getInstance().healLeft(20);
					else
						GameState.getInstance().healRight(20);
					break; 
					
				case 8:
					if ( charId == 0 )
						GameState.getInstance().healLeft(150);
					else
						GameState.getInstance().healRight(150);
					break; 
					
				case 9:
					if ( charId == 0 )
						GameState.getInstance().healLeft(70);
					else
						GameState.getInstance().healRight(70);
					break;
					
				case 10:
					if ( charId == 0 )
						GameState.getInstance().healLeft(370);
					else
						GameState.getInstance().healRight(370);
					break; 
					
				default:
					break;					
				}
				
				return true;
			}
		}
		
		return false;
	}		
	
	/**
	 * The 75 floor applies after heightHint, so a hint of 40 becomes 75. With both hints set, the
	 * vertical band runs from y - height to y + 5. Otherwise it runs from y - 10 to y + 20.
	 */
	boolean checkClick (int debugMin, int debugMax, int packCenterX, int packCenterY, int charCenterY) {
		
		if (state == 1 || state == 4) 
		{
			int halfAnimationWidth = sprite.getWidth() / 2;
			int animationHeight = sprite.getHeight();
			
			if (widthHint > 0)
				halfAnimationWidth = widthHint;
			if (heightHint > 0)
				animationHeight = heightHint;
			
			if (animationHeight < 75)
				animationHeight = 75;
			
			if (widthHint > 0 && heightHint > 0 )
			{
				if (Collision.getInstance().pointInRect(debugMin, debugMax, packCenterX, packCenterY, 
						x - halfAnimationWidth, y - animationHeight, x + halfAnimationWidth, y)) 
				{
					if (charCenterY < (y + 5) && charCenterY > (y - animationHeight)) {
						return true;
					}
				}
			}
			else
			{
				if (Collision.getInstance().pointInRect(debugMin, debugMax, packCenterX, packCenterY, 
						x - halfAnimationWidth, y - animationHeight, x + halfAnimationWidth, y)) 
				{
					if (charCenterY < (y + 20) && charCenterY > (y - 10)) {
						return true;
					}
				}				
			}
		}
		
		return false;
	} 	
}
