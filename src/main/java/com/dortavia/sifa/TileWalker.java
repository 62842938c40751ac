/*
 * A point that checkTileCollision deactivates when it touches blocking tiles or leaves the 400 by
 * 300 area; EntityList then removes it. The position is passed to TileMap.getTileAt as is, with no
 * scroll added. Neighbours are only 1 pixel away, so they reach another 32-pixel cell only within
 * a pixel of a cell edge.
 */
package com.dortavia.sifa;

public class TileWalker {
	float posX;
	float posY;
	boolean active;

	void checkTileCollision() {
		if(this.active) {
			// Blocked if its own cell reads 1 or 5, or it is outside 0 to 400 by 0 to 300. Because
			// getTileAt returns 1 for column 0, posX 32 is also stopped by its left neighbour at x
			// 31.
			boolean blocked = TileMap.getInstance().getTileAt(((int) this.posX), ((int) this.posY)) == 1 || TileMap.getInstance().getTileAt(((int) this.posX), ((int) this.posY)) == 5 || this.posX < 0f || this.posY < 0f || this.posX > 400f || this.posY > 300f ? true : false;
			// Example: posX 95 tests x 94 (column 2) and x 96 (column 3), so a wall starting at 96
			// stops it.
			if((TileMap.getInstance().getTileAt(((int) this.posX) - 1, ((int) this.posY)) == 1) || (TileMap.getInstance().getTileAt(((int) this.posX), ((int) this.posY) - 1) == 1) || (TileMap.getInstance().getTileAt(((int) this.posX) + 1, ((int) this.posY)) == 1) || (TileMap.getInstance().getTileAt(((int) this.posX), ((int) this.posY) + 1) == 1) || (TileMap.getInstance().getTileAt(((int) this.posX) - 1, ((int) this.posY) - 1) == 1) || (TileMap.getInstance().getTileAt(((int) this.posX) + 1, ((int) this.posY) - 1) == 1) || (TileMap.getInstance().getTileAt(((int) this.posX) + 1, ((int) this.posY) + 1) == 1) || (TileMap.getInstance().getTileAt(((int) this.posX) - 1, ((int) this.posY) + 1) == 1)) {
				blocked = true;
			}

			if((TileMap.getInstance().getTileAt(((int) this.posX) - 1, ((int) this.posY)) == 5) || (TileMap.getInstance().getTileAt(((int) this.posX), ((int) this.posY) - 1) == 5) || (TileMap.getInstance().getTileAt(((int) this.posX) + 1, ((int) this.posY)) == 5) || (TileMap.getInstance().getTileAt(((int) this.posX), ((int) this.posY) + 1) == 5) || (TileMap.getInstance().getTileAt(((int) this.posX) - 1, ((int) this.posY) - 1) == 5) || (TileMap.getInstance().getTileAt(((int) this.posX) + 1, ((int) this.posY) - 1) == 5) || (TileMap.getInstance().getTileAt(((int) this.posX) + 1, ((int) this.posY) + 1) == 5) || (TileMap.getInstance().getTileAt(((int) this.posX) - 1, ((int) this.posY) + 1) == 5)) {
				blocked = true;
			}

			if(blocked) {
				this.active = false;
			}

			// A 6 in any neighbour also deactivates it, but its own cell is not tested for 6.
			if((TileMap.getInstance().getTileAt(((int) this.posX) - 1, ((int) this.posY)) == 6) || (TileMap.getInstance().getTileAt(((int) this.posX), ((int) this.posY) - 1) == 6) || (TileMap.getInstance().getTileAt(((int) this.posX) + 1, ((int) this.posY)) == 6) || (TileMap.getInstance().getTileAt(((int) this.posX), ((int) this.posY) + 1) == 6) || (TileMap.getInstance().getTileAt(((int) this.posX) - 1, ((int) this.posY) - 1) == 6) || (TileMap.getInstance().getTileAt(((int) this.posX) + 1, ((int) this.posY) - 1) == 6) || (TileMap.getInstance().getTileAt(((int) this.posX) + 1, ((int) this.posY) + 1) == 6) || (TileMap.getInstance().getTileAt(((int) this.posX) - 1, ((int) this.posY) + 1) == 6)) {
				this.active = false;
			}
		}
		else {
			return;
		}
	}
}
