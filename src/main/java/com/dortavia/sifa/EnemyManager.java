/*
 * Keeps all enemies in one shared list. add hands out sequential ids, and the other methods find
 * enemies by id to move, pause, disable, kill or remove them, or test an attack box against them
 * in list order. In network mode, sendEnemyAdd and sendEnemyLive build packets with a two-byte
 * total length at offset 0, then a message code byte and int fields. update removes each phase 0
 * enemy and runs update then think on the rest. isAllDefeated and countType1 read the same phase
 * field to tell whether a wave is over and how many phase 1 enemies remain.
 */
package com.dortavia.sifa;

import java.util.ArrayList;

/**
 * Singleton list of enemies. The id lookups match typeId, except getHpByType, which matches
 * enemyType.
 */
public class EnemyManager 
{
	private static EnemyManager instance = new EnemyManager();
    /**
     * Raw list of Enemy objects that each method casts back. Every scan runs front to back, so
     * list order decides which enemy a hit lands on first.
     */
    ArrayList enemies = new ArrayList();
    /**
     * Id given to the next enemy add creates; clear sets it back to 0.
     */
    int nextId = 0;
    
    public static EnemyManager getInstance()
    {
    	return instance;
    }
    
    /**
     * Removes only the first enemy whose typeId matches, then stops.
     */
    void removeById(int target_id)
    {
        int i = 0;
        
        while (i < enemies.size())
        {
            final Enemy enemy = (Enemy)enemies.get(i);
            if (enemy != null)
            {
                if (enemy.typeId == target_id)
                {
                    enemies.remove(i);
                    return;
                }
            }
            i += 1;
        }
    }
    
    /**
     * Does nothing unless networkMode is set.
     */
    void sendEnemyAdd(int enemy_id, int enemy_type, int enemy_x, int enemy_y, int enemy_hp)
    {
    	if (GameState.getInstance().networkMode == true)
    	{
	        byte[] packet = new byte[512];
	        // Bytes 0 and 1 are kept free for the length. pos adds up the byte count each write
	        // returns, so the short written last is the total size, those two header bytes
	        // included.
	        int pos = 2;
	        
	        pos += ByteCodec.getInstance().writeByte((byte)MessageCode.MC_ENEMYADD.ordinal(), packet, pos);
	        pos += ByteCodec.getInstance().writeInt(enemy_id, packet, pos);
	        pos += ByteCodec.getInstance().writeInt(enemy_type, packet, pos);
	        pos += ByteCodec.getInstance().writeInt(enemy_x, packet, pos);
	        pos += ByteCodec.getInstance().writeInt(enemy_y, packet, pos);
	        pos += ByteCodec.getInstance().writeInt(enemy_hp, packet, pos);
    		
	        ByteCodec.getInstance().writeShort((short)pos, packet, 0);
	        
	        // sendPacket gets the full 512-byte array, of which only the first pos bytes were
	        // written.
	        SifaActivity.sendPacket(packet);
    	}
    }
    
    void add(int enemyType, int x, int y, int hp, int hitFlag, int attackStyle, int facing, boolean sendAdd)
    {
        Enemy enemy = new Enemy();
        
        // The enemy takes the current nextId as its typeId, and the packet below carries that same
        // id.
        enemy.setup(nextId, x, y, enemyType, hp, hitFlag, attackStyle, facing);
        
        if (sendAdd == true)
        	sendEnemyAdd(nextId, enemyType, x, y, hp);
        
        enemies.add(enemy);
        
        // Compares the old value before the increment: when nextId is Integer.MAX_VALUE the test
        // is true and the overflowed value is replaced by 0, so ids run up to MAX_VALUE and then
        // restart at 0.
        if (nextId++ >= Integer.MAX_VALUE)
            nextId = 0;
    }
    
    void updateById(int target_id, short sub_state, short timer, short x, short y)
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
                Enemy enemy = (Enemy)enemies.get(i);
                // Every enemy with this id is updated, not just the first.
                if (enemy.typeId == target_id)
                    enemy.spawn(sub_state, timer, x, y);
                i += 1;
            }
        }
    }
    
    void setCanHit(boolean value)
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
                Enemy enemy = (Enemy)enemies.get(i);
                enemy.canHit = value;
                i += 1;
            }
        }
    }
    
    /**
     * Enemies in state 13 are skipped. The loop returns at the first enemy whose takeDamage gives
     * true, so one call lands on at most one enemy, the earliest in the list that accepts it.
     */
    boolean tryHit(int x1, int y1, int x2, int y2, int attackType, int damage, int direction, CombatUnit source)
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
            	Enemy enemy = (Enemy)enemies.get(i);
            	
            	if (enemy.state != 13)
            	{
                    if (enemy.takeDamage(x1, y1, x2, y2, attackType, damage, direction, source) == true)
                        return true;
            	}
                
                i += 1;
            }
        }
        return false;
    }
    
    /**
     * Same early return as tryHit, but only phase 1 enemies are tried, receiveAttack is called
     * instead, and no direction is passed.
     */
    boolean tryHitType1(int x1, int y1, int x2, int y2, int attackType, int damage, CombatUnit source)
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
            	Enemy enemy = (Enemy)enemies.get(i);
                if (enemy.phase == 1)
                {
                    if (enemy.receiveAttack(x1, y1, x2, y2, attackType, damage, source) == true)
                        return true;
                }
                i += 1;
            }
        }
        return false;
    }
    
    void clear()
    {
        int i = 0;
        
        // Ids restart at 0 after a clear.
        nextId = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
                enemies.remove(i);
                i += 1;
            }
            enemies.clear();
        }
    }
    
    /**
     * Only the first match gets moveDisabled, and it stays in the list.
     */
    void markDoneById(int target_id)
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
            	Enemy enemy = (Enemy)enemies.get(i);
                if (enemy.typeId == target_id)
                {
                    enemy.moveDisabled = true;
                    return;
                }
                i += 1;
            }
        }
    }
    
    /**
     * Uses the caller's id, leaves nextId unchanged, and fixes hitFlag 1, attackStyle 0 and facing 1.
     */
    void addLocal(int target_id, int enemyType, int x, int y, int hp)
    {
        Enemy enemy = new Enemy();
        
        enemy.setup(target_id, x, y, enemyType, hp, 1, 0, 1);
        
        // Unlike add, this sends no packet and does not check whether the id is already in use.
        enemies.add(enemy);
    }
    
    /**
     * Every matching enemy gets the position and hp, and state is passed to applyState.
     */
    void setPositionById(int target_id, short x, short y, short state, short hp)
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
            	Enemy enemy = (Enemy)enemies.get(i);
                if (enemy.typeId == target_id)
                {
                    enemy.x = x;
                    enemy.y = y;
                    enemy.hp = hp;
                    
                    enemy.applyState(state);
                }
                i += 1;
            }
        }
    }
    
    void update()
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
            	Enemy enemy = (Enemy)enemies.get(i);
                
                // A phase 0 enemy is removed here instead of being updated.
                if (enemy.phase == 0)
                {
                    // removeById deletes the first enemy with this typeId; with unique ids that is
                    // this enemy, and i is not advanced because the next enemy shifts into slot i.
                    removeById(enemy.typeId);
                    continue;
                }
                
                // update runs before think for every enemy still in the list.
                enemy.update();
                enemy.think();
                i += 1;    
            }
        }
    }
    
    void sendEnemyLive(int enemy_id)
    {
    	if (GameState.getInstance().networkMode == true)
    	{
	        byte[] packet = new byte[512];     
	        int pos = 2;
	        
	        // Same framing as sendEnemyAdd, carrying only the message code and the id.
	        pos += ByteCodec.getInstance().writeByte((byte)MessageCode.MC_ENEMYLIVE_RESPONSE.ordinal(), packet, pos);	
	        pos += ByteCodec.getInstance().writeInt(enemy_id, packet, pos);
	        
	        ByteCodec.getInstance().writeShort((short)pos, packet, 0);
	        
	        SifaActivity.sendPacket(packet);
    	}
    }
    
    void triggerAll()
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {       	
        	// Nothing is triggered on the last stage, where stageIndex equals stageCount - 1; on
        	// other stages every hitFlag 1 enemy is set to state 10.
        	if (Stage.getInstance().stageIndex != (Stage.getInstance().stageCount - 1))
        	{
	            while (i < enemies.size())
	            {
	            	Enemy enemy = (Enemy)enemies.get(i);
	                if (enemy.hitFlag == 1)
	                    enemy.setState(10);
	                i += 1;
	            }
        	}
        }
    }
    
    void clearFlagById(int target_id)
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
            	Enemy enemy = (Enemy)enemies.get(i);
                // Clears paused on every matching enemy, not just the first.
                if (enemy.typeId == target_id)
                    enemy.paused = false;
                i += 1;
            }
        }
    }
    
    boolean isAllDefeated()
    {
        int i = 0;
    
        // While waitingForReset, only hitFlag 1 enemies have to reach phase 0 and the rest are
        // ignored; otherwise every enemy counts. An empty list gives true in both cases.
        if (Stage.getInstance().waitingForReset)
        {
            while (i < enemies.size())
            {
            	Enemy enemy = (Enemy)enemies.get(i);
            	if (enemy.hitFlag == 1)
            	{
            		if (enemy.phase != 0)
                        return false;
            	}
            	i++;
            }
        }
        else
        {
	        while (i < enemies.size())
	        {
	            Enemy enemy = (Enemy)enemies.get(i);
	            if (enemy.phase != 0)
	                return false;
	            i += 1;
	        }
        }
        
        return true;
    }
    
    boolean containsId(int target_id)
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
            	Enemy enemy = (Enemy)enemies.get(i);
            	
                if (enemy.typeId == target_id)
                    return true;
                i += 1;
            }
        }
        return false;
    }
    
    /**
     * Counts phase 1 enemies, the same set tryHitType1 tries.
     */
    int countType1()
    {
        int i = 0;
        int count = 0;
        
        while (i < enemies.size())
        {
        	Enemy enemy = (Enemy)enemies.get(i);
            
            if (enemy.phase == 1)
                count += 1;
            i += 1;
        }
        return count;
    }
    
    void handleById(int target_id)
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
            	Enemy enemy = (Enemy)enemies.get(i);
            	
                // die is called on every match; nothing is removed here.
                if (enemy.typeId == target_id)
                    enemy.die();
                i += 1;
            }
        }
    }
    
    void applyToAll(int value)
    {
        int i = 0;
        
        if (enemies.isEmpty() == false)
        {
            while (i < enemies.size())
            {
            	Enemy enemy = (Enemy)enemies.get(i);
                
                // Calls drawSprite with value on every enemy in list order.
                enemy.drawSprite(value);
                i += 1;
            }
        }
    }
    
    /**
     * Matches enemyType, not typeId, and returns the hp of the first match. It also returns 0 when
     * no enemy has the type, so that looks the same as a first match with 0 hp.
     */
    int getHpByType(int enemy_type)
    {
        int i = 0;
        int value = 0;
        
        while (i < enemies.size())
        {
        	Enemy enemy = (Enemy)enemies.get(i);
        	
            if (enemy.enemyType == enemy_type)
            {
                value = enemy.hp;
                break;
            }
            i += 1;
        }
        return value;
    }
}
