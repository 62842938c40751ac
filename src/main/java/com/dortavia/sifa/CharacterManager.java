/*
 * Keeps the shared list of items and routes touch events, per-frame updates and drawing to them.
 * Each touch test acts only on items in particular states: press tests state 1, move tests states
 * 1 and 4, and release tests state 3, removing the item that reports being eaten. Every touch test
 * stops at the first item that accepts it, so list order decides which overlapping item wins.
 */
package com.dortavia.sifa;

import java.util.ArrayList;

public class CharacterManager {
	
	private static CharacterManager instance = new CharacterManager();
	/**
	 * Holds Item objects only, since every reader casts its entries to Item.
	 */
	ArrayList items = new ArrayList();
	int counter = 0;
	
	public static CharacterManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Removes only the first non-null item whose spawnX equals idx, then stops; if nothing
	 * matches, the list is unchanged.
	 */
	void removeById(int idx)
	{
		for(int it=0;it<items.size();it++)
		{
			Item itm = (Item)items.get(it);
			if( itm != null )
			{
				if( itm.spawnX == idx )
				{
					items.remove(it);
					break;
				}
				
			}
		}
	}
	
	boolean checkTouchPress(int ax,int ay, int scrollX, int scrollY, int swidth)
	{
		if( items.isEmpty() == false )
		{
			for(int x=0;x<items.size();x++)
			{
				Item item = (Item)items.get(x);
				if( item.state == 1 )
				{
					if( item.tryPickUp(ax,ay,scrollX, scrollY, swidth) == true )
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	boolean checkTouchRelease(int ax,int ay, int scrollX, int scrollY, int swidth, int sheight)
	{
		if( items.isEmpty() == false )
		{
			for(int x=0;x<items.size();x++)
			{
				Item item = (Item)items.get(x);
				if( item.state == 3 )
				{
					if( item.tryEat(ax,ay,scrollX, scrollY, swidth, sheight) == true )
					{
						// Removal matches on spawnX, so it takes out the first item with this
						// item's spawnX, which is this one unless an earlier item has the same
						// value.
						removeById(item.spawnX);
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	
	void clear()
	{
		if( items.isEmpty() == false )
		{
			for(int x=0;x<items.size();x++)
			{
				items.remove(x);
			}
			items.clear();
		}
	}
	
	
	void draw(int state)
	{
		if( items.isEmpty() == false )
		{
			for(int x=0;x<items.size();x++)
			{
				Item node = (Item)items.get(x);
				node.draw(state);
			}
		}
	}
	boolean checkTouchMove(int ax,int ay, int scrollX, int scrollY,int swidth)
	{
		if( items.isEmpty() == false )
		{
			for(int x=0;x<items.size();x++)
			{
				Item item = (Item)items.get(x);
				if( item.state == 1 || item.state == 4)
				{
					if( item.checkClick(ax, ay, scrollX, scrollY, swidth))
						return true;					
				}
			}
		}
		
		return false;
	}
	
	
	void update()
	{
		if( items.isEmpty() == false )
		{
			for(int x=0;x<items.size();x++)
			{
				((Item)items.get(x)).updateState();
			}
		}
	}

	// Names the fighter code uses for the same tests.
	boolean checkCollision(int ax, int ay, int scrollX, int scrollY, int swidth) { return checkTouchPress(ax, ay, scrollX, scrollY, swidth); }
	boolean checkCollisionAlt(int ax, int ay, int scrollX, int scrollY, int swidth) { return checkTouchMove(ax, ay, scrollX, scrollY, swidth); }
	boolean checkOverlap(int ax, int ay, int scrollX, int scrollY, int swidth) { return checkTouchMove(ax, ay, scrollX, scrollY, swidth); }
	boolean isBlocked(int ax, int ay, int scrollX, int scrollY, int swidth) { return checkTouchMove(ax, ay, scrollX, scrollY, swidth); }
	/**
	 * This alias also removes the item on success, because it delegates to the release test.
	 */
	boolean setPosition(int ax, int ay, int scrollX, int scrollY, int swidth, int sheight) { return checkTouchRelease(ax, ay, scrollX, scrollY, swidth, sheight); }
}
