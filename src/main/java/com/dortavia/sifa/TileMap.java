/*
 * Holds the 32-pixel collision grid and a layout of 400 by 300 screens. setScroll clamps the
 * camera and splits it into a screen column and row plus a pixel offset. getTileAt reads the grid
 * for a pixel position, and drawTiles paints the two screens the camera overlaps. initMap clears
 * both grids and lays screens 0 to screenCount - 1 along row 0.
 */
package com.dortavia.sifa;

import java.lang.reflect.Array;

public class TileMap {
	private static TileMap instance;
	int[][] tiles;
	int spareO;
	int[][] tileBuffer;
	int mapWidth;
	int mapHeight;
	int tileX;
	int tileY;
	int cameraCol;
	int cameraRow;
	int offsetX;
	int offsetY;
	int scrollX;
	int scrollY;
	int spareM;
	int spareN;
	int spareP;

	static {
		TileMap.instance = new TileMap();
	}

	public TileMap() {
		super();
		// tiles holds the 32-pixel cells getTileAt reads (up to column 499 and row 99, offset by 2).
		// The screen grid is 20 by 5, so initMap's screenCount must be at most 20.
		this.tiles = (int[][]) Array.newInstance(Integer.TYPE, new int[]{502, 102});
		this.tileBuffer = (int[][]) Array.newInstance(Integer.TYPE, new int[]{20, 5});
		this.cameraCol = 0;
		this.cameraRow = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.scrollX = 0;
		this.scrollY = 0;
		this.spareM = 0;
		this.spareN = 0;
		this.spareO = 0;
		this.spareP = 0;
	}

	public static TileMap getInstance() {
		return TileMap.instance;
	}

	void setScroll(float x, float y) {
		if(x < 0) {
			x = 0f;
		}

		if(y < 0) {
			y = 0f;
		}

		// The upper clamp runs after the zero clamp, so a map narrower than 400 gives a negative
		// scroll.
		if(x > this.mapWidth - 400) {
			x = this.mapWidth - 400;
		}

		if(y > this.mapHeight - 300) {
			y = this.mapHeight - 300;
		}

		// Example: mapWidth 1200, x 500 gives camera column 1 and offsetX 100; scrollX ends equal
		// to the clamped x as an int.
		int col = (int) x / 400;
		int row = (int) y / 300;
		this.cameraCol = col;
		this.cameraRow = row;
		this.offsetX = (int) x % 400;
		this.offsetY = (int) y % 300;
		this.scrollX = this.cameraCol * 400 + this.offsetX;
		this.scrollY = this.cameraRow * 300 + this.offsetY;
	}

	void initMap(int mapIndex, int width, int screenCount) {
		this.clearTileBuffer();
		this.clearTiles();
		this.mapWidth = width;
		this.mapHeight = 300;
		int i;
		for(i = 0; i < screenCount; ++i) {
			this.tileBuffer[i][0] = i;
		}
	}

	/**
	 * Gives 1 outside columns 1-499 and rows 1-99, which includes any x or y below 32. Example:
	 * (40, 70) is column 1, row 2 and reads tiles[3][4]. tileX and tileY are set to the cell's
	 * corner even when out of range.
	 */
	int getTileAt(float x, float y) {
		int tile = 1;
		if(y < 0f) {
			y = 0f;
		}

		if(x < 0) {
			x = 0f;
		}

		int col = (int) x / 32;
		int row = (int) y / 32;
		this.tileX = col * 32;
		this.tileY = row * 32;
		if(col <= 0 || col >= 500 || row <= 0 || row >= 100) {
		}
		else {
			tile = this.tiles[col + 2][row + 2];
		}

		return tile;
	}

	void clearTileBuffer() {
		int i;
		for(i = 0; i < 20; ++i) {
			int j;
			for(j = 0; j < 5; ++j) {
				this.tileBuffer[i][j] = -1;
			}
		}
	}

	void clearTiles() {
		int i;
		for(i = 0; i < this.tiles.length; ++i) {
			int j;
			for(j = 0; j < this.tiles[i].length; ++j) {
				this.tiles[i][j] = 0;
			}
		}
	}

	void drawTiles() {
		int visibleCols = 2;
		int visibleRows = 1;
		if(Stage.getInstance().stageIndex == 14) {
			CanvasPainter.getInstance().drawBitmap(Stage.getInstance().frameBitmaps[0], 0, 202f, 255);
		}
		else {
			int row;
			int drawY = 0;
			for(row = this.cameraRow; row < this.cameraRow + visibleRows; ++row) {
				int col = this.cameraCol;
				int drawX = 0;
				while(col < this.cameraCol + visibleCols && col < this.tileBuffer.length) {
					if(this.tileBuffer[col][row] == -1) {
					}
					else {
						// Example: cameraCol 1 and offsetX 100 draw screen 1 at x -100 and screen
						// 2 at 300; offsetY is not applied.
						CanvasPainter.getInstance().drawBitmapToFrame(Stage.getInstance().frameBitmaps[this.tileBuffer[col][row]], drawX - this.offsetX, drawY, 255);
					}

					drawX += 400;
					++col;
				}

				drawY += 300;
			}
		}
	}
}
