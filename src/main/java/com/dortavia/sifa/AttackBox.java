package com.dortavia.sifa;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A layers-by-columns table of tile entries loaded from an asset. Each entry holds a current
 * value, which starts equal to its baseValue. While loading or out of range, the getters return 0.
 */
public class AttackBox {
	
	int tileSize;
	int tileCount;
	boolean loading = false; 
	int layerCount = 0;
	int columnCount = 0;
 
	int tileValue = 0;
	int width, height;
	
	private ArrayList tileGroups = new ArrayList(); 
	
	/**
	 * i is the layer and is bounds-checked. j is matched against entry.index, which load() sets to
	 * the column, by a linear search.
	 */
	TileEntry findTile(int i, int j)
	{ 
		if (loading)
			return null;
		if (i < 0 || i >= tileGroups.size())
			return null;
		
		for (int z = 0;z < ((TileGroup)tileGroups.get(i)).entries.size();z ++)
		{ 
			TileEntry attackBox = (TileEntry)(((TileGroup)tileGroups.get(i)).entries.get(z));
			if (attackBox != null && attackBox.index == j)
				return attackBox;
		}
		return null; 
	}
	
	void clear() {
		
		for (int i = 0;i < tileGroups.size();i ++)
		{
			tileGroups.remove(i);
		}
		tileGroups.clear();
	}
	
	/**
	 * Format: two 16-bit counts (layers, columns), then five 16-bit fields per entry (value,
	 * width, height, size, count), 10 bytes each. For example, 2 layers × 3 columns is 4 + 60 = 64
	 * bytes.
	 */
	void load(String fileName) {
		
		loading = true;
		clear();
		
		AssetManager am = GameView.context.getResources().getAssets();

		try {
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
			
			for (int i = 0;i < layerCount;i ++)
			{ 
				TileGroup bufArray = new TileGroup();
				tileGroups.add(bufArray);
			} 
			
			for (int y = 0;y < layerCount;y ++) 
			for (int x = 0;x < columnCount;x ++)
			{
				tileValue = ByteCodec.getInstance().readShort(bytes, cursor);
				cursor += 2;
				width = ByteCodec.getInstance().readShort(bytes, cursor);
				cursor += 2;
				height = ByteCodec.getInstance().readShort(bytes, cursor);
				cursor += 2;
				tileSize = ByteCodec.getInstance().readShort(bytes, cursor);
				cursor += 2;
				tileCount = ByteCodec.getInstance().readShort(bytes, cursor);
				cursor += 2; 
				
				TileEntry attackBox = new TileEntry();
				attackBox.index = x;
				attackBox.baseValue = tileValue;
				attackBox.value = tileValue;
				attackBox.width = width;
				attackBox.height = height;
				attackBox.size = tileSize;
				attackBox.count = tileCount;
				
				((TileGroup)tileGroups.get(y)).entries.add(attackBox);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Cleared even after an IOException, so lookups work on whatever was added.
		loading = false;
	}	
	
	int getTileValue(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox == null)
			return 0;
		return attackBox.value; 
	}
	
	/**
	 * Restores every value to its baseValue, undoing clearTile.
	 */
	void resetTiles() {
		if (loading)
			return;
		
		for (int y = 0;y < layerCount;y ++)
		for (int x = 0;x < columnCount;x ++) 
		{
			if (x < ((TileGroup)tileGroups.get(y)).entries.size())
				((TileEntry)((TileGroup)tileGroups.get(y)).entries.get(x)).value = ((TileEntry)((TileGroup)tileGroups.get(y)).entries.get(x)).baseValue;
		}
			
	}		
	
	int getTileWidth(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox == null)
			return 0;
		return attackBox.width; 
	}
	
	int getTileHeight(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox == null)
			return 0;
		return attackBox.height; 
	}
	
	int getTileSize(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox == null)
			return 0;
		return attackBox.size; 
	}
	
	int getTileCount(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox == null)
			return 0;
		return attackBox.count; 
	}	
	
	void clearTile(int i, int j)
	{
		TileEntry attackBox = findTile(i, j);
		if (attackBox != null)
			attackBox.value = 0; 
	}		
}
