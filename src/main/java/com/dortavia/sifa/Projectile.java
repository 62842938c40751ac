/*
 * A single moving shot. update moves it sideways at a speed set by kind and turns it off once it
 * leaves the play area. checkHits tests its hit box against touch presses and a fighter, and draw
 * renders it only in its own draw group. ProjectileManager calls checkHits and then update for
 * each shot every frame, and removes shots that have become inactive.
 */
package com.dortavia.sifa;

public class Projectile {

	
	/**
	 * x2 is the world x; draw subtracts the tile map's scrollX to get screen x. The bits of
	 * groupId above the low four pick the draw group, and the whole value is passed to the hit
	 * checks.
	 */
	int x2, y, groupId, kind;
	boolean active;
	int direction;
	
	SpriteAnimation drawer = new SpriteAnimation();
	ImageHolder paint = new ImageHolder();	
	
	
	
	void update ()
	{
		if (!active)
			return;
		
		// Speed per update by kind: 0 moves 7, 1 moves 4, 2 moves 7, 3 moves 10 and 4 moves 7.
		// direction 1 moves right and any other value moves left. y never changes here.
		if (kind == 0)
		{
			if (direction == 1)
				x2 += 7;
			else
				x2 -= 7;
			
			// The shot turns off once x leaves -50..450 or y leaves 0..300. For example, x 446
			// moving right at 7 reaches 453 and turns off.
			if (x2 < -50 || y < 0 || x2 > 450f || y > 300f)
				active = false; 
		}
		
		
		if (kind == 1)
		{
			if (direction == 1)
				x2 += 4;
			else
				x2 -= 4;
			
			if (x2 < -50 || y < 0 || x2 > 450f || y > 300f)
				active = false; 
		}
		
		if (kind == 2)
		{
			if (direction == 1)
				x2 += 7;
			else
				x2 -= 7;
			
			if (x2 < -50 || y < 0 || x2 > 450f || y > 300f)
				active = false; 
		}
		
		if (kind == 3)
		{
			if (direction == 1)
				x2 += 10;
			else
				x2 -= 10;
			
			if (x2 < -50 || y < 0 || x2 > 450f || y > 300f)
				active = false; 
		}
		
		if (kind == 4)
		{
			if (direction == 1)
				x2 += 7;
			else
				x2 -= 7;
			
			if (x2 < -50 || y < 0 || x2 > 450f || y > 300f)
				active = false; 
		}
		
		
	}
	
	void draw (int g)
	{
		if (!active)
			return;
		
		// Only the group given by groupId shifted right by four is drawn. For example, groupId
		// 0x23 draws when g is 2.
		if (g == (groupId >> 4))
			drawer.drawFrame(x2 - TileMap.getInstance().scrollX, y, direction, paint, 255);
	}
	
	void checkHits (CombatUnit fighter)
	{
		if (!active)
			return;
		
		
		
		
		if (kind == 0)
		{
			// Kind 0's box is anchored at its top-left and measures 23 by 9. The other kinds use
			// boxes around the point, and kind 4's box extends only upward from y. The touch check
			// and the fighter check both run, so one shot can register both in the same frame.
			if (CharacterManager.getInstance().checkTouchPress(x2, y, x2 + 23, y + 9, groupId))
				active = false;
			
			// The last two arguments differ per kind: (2,5) here, (1,5) for kinds 1 and 2, (2,15)
			// for kind 3 and (2,20) for kind 4.
			if (fighter.checkHit(x2, y, x2 + 23, y + 9, groupId, direction, 2, 5))
				active = false;
		}
		
		
		if (kind == 1)
		{
			if (CharacterManager.getInstance().checkTouchPress(x2 - 15, y - 10, x2 + 15, y + 10, groupId))
				active = false;
			
			if (fighter.checkHit(x2 - 15, y - 10, x2 + 15, y + 10, groupId, direction, 1, 5))
				active = false;
		}

		if (kind == 2)
		{
			if (CharacterManager.getInstance().checkTouchPress(x2 - 15, y - 10, x2 + 15, y + 10, groupId))
				active = false;
			
			if (fighter.checkHit(x2 - 15, y - 10, x2 + 15, y + 10, groupId, direction, 1, 5))
				active = false;
		}
		
		if (kind == 3)
		{
			if (CharacterManager.getInstance().checkTouchPress(x2 - 35, y - 50, x2 + 35, y + 50, groupId))
				active = false;
			
			if (fighter.checkHit(x2 - 35, y - 50, x2 + 35, y + 50, groupId, direction, 2, 15))
				active = false;
		}
		
		if (kind == 4)
		{
			if (CharacterManager.getInstance().checkTouchPress(x2 - 24, y - 40, x2 + 24, y, groupId))
				active = false;
			
			if (fighter.checkHit(x2 - 24, y - 40, x2 + 24, y, groupId, direction, 2, 20))
				active = false;
		}		
		
		
		
		
		
		
		
		
	}
	
	
	
	
	
	
}
