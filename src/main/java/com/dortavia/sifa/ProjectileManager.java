/*
 * Owns the list of live projectiles and runs them every frame, checking hits before movement and
 * dropping shots that have become inactive.
 */
package com.dortavia.sifa;

import java.util.ArrayList;

public class ProjectileManager {

	private static ProjectileManager instance = new ProjectileManager();
	public static ProjectileManager getInstance() { return instance; }
	
	ArrayList projectiles = new ArrayList();
	
	// Draw all projectiles

	void drawAll(int g)
	{
		if (!projectiles.isEmpty())
			for (int i = 0; i < projectiles.size(); i++)
				((Projectile) projectiles.get(i)).draw(g);
	}	
	
	void updateAll (CombatUnit fighter)
	{
		if (!projectiles.isEmpty())
		{
			for (int i = 0; i < projectiles.size(); i++)
			{
				Projectile p = (Projectile) projectiles.get(i); 
				
				if (!p.active)
				{
					// Stepping i back after the remove keeps the next element, which has shifted
					// into slot i, from being skipped. A shot that turns inactive during this pass
					// is removed on the next call.
					projectiles.remove(i);
					i--;
					continue;
				}
				
				p.checkHits(fighter);
				p.update();
			}
		}
		
	}
	
	void clearAll()
	{
		if (!projectiles.isEmpty())
		{
			for (int i = 0; i < projectiles.size(); i++)
			{
				// Removing by a rising index skips the elements that shift down; the clear() below
				// is what leaves the list empty.
				projectiles.remove(i);
			}
			projectiles.clear();	
		}
  	}		
}
