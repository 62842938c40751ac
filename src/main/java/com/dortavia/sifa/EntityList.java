/*
 * Shared list of TileWalker entries. Each updateEntries call runs collision checks in list order
 * and removes the first inactive walker it meets.
 */
package com.dortavia.sifa;

import java.util.ArrayList;

public class EntityList {
	ArrayList entries;
	private static EntityList instance;

	static {
		EntityList.instance = new EntityList();
	}

	public EntityList() {
		super();
		this.entries = new ArrayList();
	}

	public static EntityList getInstance() {
		return EntityList.instance;
	}

	void clearEntries() {
		if(!this.entries.isEmpty()) {
			this.entries.clear();
		}
	}

	void updateEntries() {
		if(!this.entries.isEmpty()) {
			int index = 0;
			while(true) {
				if(index < this.entries.size()) {
					// Every entry is cast to TileWalker. After a removal the pass ends, so walkers
					// later in the list skip their check that frame.
					TileWalker walker = (TileWalker) this.entries.get(index);
					if(!walker.active) {
						// Drop the first inactive walker and stop for this frame
						this.entries.remove(index);
						return;
					}

					walker.checkTileCollision();
					++index;
					continue;
				}

				break;
			}
		}
	}
}
