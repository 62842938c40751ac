/*
 * Loads a table of hit entries, laid out by layer and column, from an asset file and answers
 * lookups by layer and column. load builds tileGroups with one Roster per layer, each holding
 * TileEntry objects in column order. Every getter goes through findTile and returns 0 when no
 * entry matches. consumeHit zeroes an entry's value while baseValue keeps the loaded number, so
 * reset can restore it. While load runs, the loading flag makes findTile and reset return early.
 */
package com.dortavia.sifa;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AttackBox {
	
	/**
	 * Scratch fields. load writes each entry's five 16-bit fields here before copying them into a
	 * TileEntry, so after a load they hold the last entry read.
	 */
	int top;
	int bottom;
	boolean loading = false; 
	/**
	 * These come from the file header and set the loop bounds for both load and reset.
	 */
	int layerCount = 0;
	int columnCount = 0;
 
	int tileValue = 0;
	int left, right;
	
	/**
	 * Holds Roster objects, one per layer, indexed by layer number.
	 */
	private ArrayList tileGroups = new ArrayList(); 
	
	/**
	 * i picks the layer by list position, but j is matched against TileEntry.index by a linear
	 * scan, not used as a position. load sets index to the column, so findTile(1, 2) returns the
	 * third entry of layer 1. Returns null while loading, when i is out of range, or when no index
	 * matches.
	 */
	TileEntry findTile(int i, int j)
	{ 
		if (loading)
			return null;
		if (i < 0 || i >= tileGroups.size())
			return null;
		
		for (int z = 0;z < ((Roster)tileGroups.get(i)).entries.size();z ++)
		{ 
			TileEntry attackBox = (TileEntry)(((Roster)tileGroups.get(i)).entries.get(z));
			if (attackBox != null && attackBox.index == j)
				return attackBox;
		}
		return null; 
	}
	
	/**
	 * Empties the layer list and zeroes both counts, but leaves the scratch fields as they were.
	 */
	void clear() {
		
		for (int i = 0;i < tileGroups.size();i ++)
		{
			tileGroups.remove(i);
		}
		tileGroups.clear();
		layerCount = 0;
		columnCount = 0;
	}
	
	/**
	 * Format: two 16-bit counts (layers, columns), then five 16-bit fields per entry (value,
	 * left, right, top, bottom), 10 bytes each. For example, 2 layers × 3 columns is 4 + 60 = 64
	 * bytes.
	 */
	void load(String fileName) {
		
		// The flag is set before clear so that lookups made during the rebuild return no entry
		// instead of a half-built layer.
		loading = true;
		clear();
		
		AssetManager am = GameView.context.getResources().getAssets();

		try {
			// available() sizes the buffer, and the whole asset is read into it with one read
			// call.
			InputStream is = am.open(fileName);
			long size = is.available();
 			
			byte [] bytes = new byte[(int) size];
			is.read(bytes);
			is.close();
			
			int cursor = 0;
			layerCount = ByteCodec.getInstance().readShort(bytes, 0);
			cursor += 2;
			columnCount = ByteCodec.getInstance().readShort(bytes, 2);
			cursor += 2;
			
			// All layer rosters are created up front so each entry can be appended by its layer
			// index y.
			for (int i = 0;i < layerCount;i ++)
			{ 
				Roster bufArray = new Roster();
				tileGroups.add(bufArray);
			} 
			
			// Entries are stored layer by layer, columns inner, so entry (y, x) starts at byte 4 +
			// (y * columnCount + x) * 10. With columnCount 3, entry (1, 2) starts at 4 + 5 * 10 =
			// 54.
			for (int y = 0;y < layerCount;y ++) 
			for (int x = 0;x < columnCount;x ++)
			{
				tileValue = ByteCodec.getInstance().readShort(bytes, cursor);
				cursor += 2;
				left = ByteCodec.getInstance().readShort(bytes, cursor);
				cursor += 2;
				right = ByteCodec.getInstance().readShort(bytes, cursor);
				cursor += 2;
				top = ByteCodec.getInstance().readShort(bytes, cursor);
				cursor += 2;
				bottom = ByteCodec.getInstance().readShort(bytes, cursor);
				cursor += 2; 
				
				TileEntry attackBox = new TileEntry();
				attackBox.index = x;
				// Both fields start equal. consumeHit changes only value, and reset copies
				// baseValue back.
				attackBox.baseValue = tileValue;
				attackBox.value = tileValue;
				attackBox.left = left;
				attackBox.right = right;
				attackBox.top = top;
				attackBox.bottom = bottom;
				
				((Roster)tileGroups.get(y)).entries.add(attackBox);
			}
		} catch (IOException e) {
			// On a read failure the trace is printed and whatever layers were already built stay
			// in place.
			e.printStackTrace();
		}
		
		// Cleared after the try block as well, so lookups resume even when the load failed.
		loading = false;
	}	
	
	int getHitType(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox == null)
			return 0;
		return attackBox.value; 
	}
	
	/**
	 * Restores every value to its baseValue, undoing consumeHit.
	 */
	void reset() {
		if (loading)
			return;
		
		// The size check skips columns that a layer does not hold.
		for (int y = 0;y < layerCount;y ++)
		for (int x = 0;x < columnCount;x ++) 
		{
			if (x < ((Roster)tileGroups.get(y)).entries.size())
				((TileEntry)((Roster)tileGroups.get(y)).entries.get(x)).value = ((TileEntry)((Roster)tileGroups.get(y)).entries.get(x)).baseValue;
		}
			
	}		
	
	// The four box fields of an entry hold the hit box: left, right, top and bottom.
	int getLeft(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox == null)
			return 0;
		return attackBox.left; 
	}
	
	int getRight(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox == null)
			return 0;
		return attackBox.right; 
	}
	
	int getTop(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox == null)
			return 0;
		return attackBox.top; 
	}
	
	int getBottom(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox == null)
			return 0;
		return attackBox.bottom; 
	}	
	
	/**
	 * Does nothing when no entry matches. Otherwise getHitType returns 0 for this entry until
	 * reset runs.
	 */
	void consumeHit(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox != null)
			attackBox.value = 0; 
	}

	// Names the fighter code uses for the same fields: left, right, top, bottom, value, clear.
	int getFrameWidth(int i, int j) { return getLeft(i, j); }
	int leftOffset(int i, int j) { return getLeft(i, j); }
	/**
	 * getFrameHeight returns the right field, and getFrameHeight2 returns bottom.
	 */
	int getFrameHeight(int i, int j) { return getRight(i, j); }
	int rightOffset(int i, int j) { return getRight(i, j); }
	int getFrameYOffset(int i, int j) { return getTop(i, j); }
	int topOffset(int i, int j) { return getTop(i, j); }
	int getFrameHeight2(int i, int j) { return getBottom(i, j); }
	int bottomOffset(int i, int j) { return getBottom(i, j); }
	int getFrameType(int i, int j) { return getHitType(i, j); }
	int getDamageLevel(int i, int j) { return getHitType(i, j); }
	int hitType(int i, int j) { return getHitType(i, j); }
	void registerHit(int i, int j) { consumeHit(i, j); }
	void regenerateFrameCache(int i, int j) { consumeHit(i, j); }
	void consume(int i, int j) { consumeHit(i, j); }
}
