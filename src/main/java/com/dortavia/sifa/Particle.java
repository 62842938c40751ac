/*
 * Runs one short-lived effect, coin or floating label. init sets frames and motion by type, and
 * update and draw branch on the same type each frame, with ParticleManager dropping the particle
 * once alive is false. Coins fly in an arc toward the left fighter, settle on a landing height and
 * are picked up by a fighter chosen by gameMode. A pickup adds to GameState.coins and sends
 * handler message 23. Type 5 raises Stage.specialEffectPlaying in init and lowers it when its
 * animation ends.
 */
package com.dortavia.sifa;

/**
 * A short-lived effect or pickup whose behaviour is picked by type in both init and update. Types
 * 1, 3 and 4 play once, 2 is a drifting spark, 5 plays once while holding specialEffectPlaying, 6 and 7
 * are collectable coins, and 8 to 10 and 50 to 300 are rising text labels.
 */
public class Particle 
{
    /**
     * Spawn height; in gameMode 1 coins land back on it instead of on the fighter's ground.
     */
    float startY;
    /**
     * In gameMode 1 posX is in map space, and draw subtracts the tile map's scrollX.
     */
    float posX;
    float posY;
    /**
     * For type 2 both speeds decay toward zero. For coins velY is upward speed, since update
     * subtracts it from posY.
     */
    float velX;
    float velY;
    int type;
    double scale;
    int alpha;
    boolean alive;
    boolean mirrored;
    /**
     * init adds frames by type; label types get none and are drawn as text.
     */
    Animation2 sprite = new Animation2();
    /**
     * Type 2 counts it down from the value init sets; coins and labels count it up from 0 as an
     * age.
     */
    int life;
    
    void update()
    {
        if (alive == true)
        {
            if ((type == 1)||(type == 3)||(type == 4))
            {
                // advanceOnce gives true when the one-shot animation finishes, which ends the
                // particle.
                if (sprite.advanceOnce() == true)
                    alive = false;
            }
            
            if (type == 5)
            {
                if (sprite.advanceOnce() == true)
                {
                	// This undoes the specialEffectPlaying = true set in init for type 5, so the flag
                	// stays up only while this animation plays.
                	Stage.getInstance().specialEffectPlaying = false;
                    alive = false;
                }
            }
            
            if (type == 2)
            {
                sprite.advance();
                posX += velX;
                posY += velY;
                
                // Each axis loses 0.01 of speed a frame and stops at zero instead of reversing.
                if (velX > 0.0f)
                {
                	velX -= 0.01;
                    if (velX < 0.0f)
                        velX = 0.0f;
                }
                else
                if (velX < 0.0f)
                {
                	velX += 0.01;
                	if (velX > 0.0f)
                		velX = 0.0f;
                }
                
                if (velY > 0.0f)
                {
                	velY -= 0.01;
                	if (velY < 0.0f)
                		velY = 0.0f;
                }
                else
                if (velY < 0.0f)
                {
                	velY += 0.01;
                	if (velY > 0.0f)
                		velY = 0.0f;
                }
                
                // Example: if nextRandom(7) gives 4 for x, xv is 6 and life starts at 9; the test
                // comes after the decrement, so the spark lives 10 updates and loses only 0.1 of
                // speed in that time.
                life -= 1;
                if (life < 0)
                    alive = false;
            }
            if ((type == 6)||(type == 7))
            {
                sprite.advance();
                
                if (GameState.getInstance().gameMode == 1)
                {
                    // Falling (velY below 0) and at or below the landing height, the coin is
                    // pinned there. velY is no longer lowered, so it stays negative and the pickup
                    // tests below keep passing while the coin rests.
                    if ((posY >= startY)&&(velY < 0.0f))
                    {
                        posY = startY;
                    }
                    else
                    {
                        // Move, then apply gravity of 0.5. From velY 10 the coin climbs for 20
                        // frames, 10 + 9.5 + ... + 0.5 = 105 pixels, before it starts to fall.
                        posX += velX;
                        posY -= velY;
                        velY -= 0.5f;
                    }
                }
                else
                {
                    // Outside gameMode 1 the landing height is the left fighter's ground, not the
                    // spawn height.
                    if ((posY >= GameState.getInstance().leftFighters[0].getGroundY())&&(velY < 0.0f))
                    {
                        posY = GameState.getInstance().leftFighters[0].getGroundY();
                    }
                    else
                    {
                        posX += velX;
                        posY -= velY;
                        velY -= 0.5f;
                    }
                }
                
                // An uncollected coin lasts 301 updates; it dies once life passes 300.
                life += 1;
                if (life > 300)
                    alive = false;
                
                // Each pickup test passes pointInRect the coin's 20 by 40 box standing on posY and
                // the fighter's 30 by 60 box standing on its posY, and also needs the coin to be
                // falling. A type 6 coin gives 1 and a type 7 coin gives 1 + 9 = 10.
                if (GameState.getInstance().gameMode == 1)
                {
                    // In gameMode 1 either fighter can collect, but only while active.
                    if ((Collision.getInstance().pointInRect(posX - 10, posY - 40, posX + 10, posY, GameState.getInstance().leftFighters[0].posX - 15, GameState.getInstance().leftFighters[0].posY - 60, GameState.getInstance().leftFighters[0].posX + 15, GameState.getInstance().leftFighters[0].posY))&&(velY < 0.0f)&&(GameState.getInstance().leftFighters[0].active == true))
                    {
                        alive = false;
                        SoundManager.getInstance().play("coin");
                        GameState.getInstance().coins += 1;
                        
                        if (type == 7)
                            GameState.getInstance().coins += 9;
                        // The same handler message CreditsScene sends after adding coins.
                        SifaActivity.sendHandlerMessage(23, "");
                    }
                
                    // alive is tested here so a coin the left fighter took this frame is not
                    // counted a second time.
                    if ((Collision.getInstance().pointInRect(posX - 10, posY - 40, posX + 10, posY, GameState.getInstance().rightFighters[0].posX - 15, GameState.getInstance().rightFighters[0].posY - 60, GameState.getInstance().rightFighters[0].posX + 15, GameState.getInstance().rightFighters[0].posY))&&(velY < 0.0f)&&(GameState.getInstance().rightFighters[0].active == true)&&(alive == true))
                    {
                        alive = false;
                        SoundManager.getInstance().play("coin");
                        GameState.getInstance().coins += 1;
                        
                        if (type == 7)
                            GameState.getInstance().coins += 9;
                        SifaActivity.sendHandlerMessage(23, "");
                    }
                }
                
                if (GameState.getInstance().gameMode == 4)
                {
                    // gameMode 4 allows only the left fighter, and only while active.
                    if ((Collision.getInstance().pointInRect(posX - 10, posY - 40, posX + 10, posY, GameState.getInstance().leftFighters[0].posX - 15, GameState.getInstance().leftFighters[0].posY - 60, GameState.getInstance().leftFighters[0].posX + 15, GameState.getInstance().leftFighters[0].posY))&&(velY < 0.0f)&&(GameState.getInstance().leftFighters[0].active == true))
                    {
                        alive = false;
                        SoundManager.getInstance().play("coin");
                        GameState.getInstance().coins += 1;
                        
                        if (type == 7)
                            GameState.getInstance().coins += 9;
                        SifaActivity.sendHandlerMessage(23, "");
                    }
                }
                
                if (GameState.getInstance().gameMode == 2)
                {
                    // gameMode 2 checks the left fighter without testing active.
                    if ((Collision.getInstance().pointInRect(posX - 10, posY - 40, posX + 10, posY, GameState.getInstance().leftFighters[0].posX - 15, GameState.getInstance().leftFighters[0].posY - 60, GameState.getInstance().leftFighters[0].posX + 15, GameState.getInstance().leftFighters[0].posY))&&(velY < 0.0f))
                    {
                        alive = false;
                        SoundManager.getInstance().play("coin");
                        GameState.getInstance().coins += 1;
                        
                        if (type == 7)
                            GameState.getInstance().coins += 9;
                        SifaActivity.sendHandlerMessage(23, "");
                    }
                }
                
                if (GameState.getInstance().gameMode == 3)
                {
                    // gameMode 3 uses the left fighter at leftIndex instead of slot 0.
                    if ((Collision.getInstance().pointInRect(posX - 10, posY - 40, posX + 10, posY, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX - 15, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY - 60, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX + 15, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY))&&(velY < 0.0f))
                    {
                        alive = false;
                        SoundManager.getInstance().play("coin");
                        GameState.getInstance().coins += 1;
                        
                        if (type == 7)
                            GameState.getInstance().coins += 9;
                        SifaActivity.sendHandlerMessage(23, "");
                    }
                }
            }
            if ((type == 8)||(type == 9)||(type == 10)||(type == 50)||(type == 70)||(type == 100)||(type == 150)||(type == 300))
            {
                // Labels rise a pixel a frame. The post-increment test is false while life goes
                // from 0 to 60, so a label dies on its 62nd update, 62 pixels above where it
                // spawned.
                posY -= 1;
                
                if (life++ > 60)
                    alive = false;
            }
        }
    }
    
    void init(float x, float y, int type, boolean flip)
    {
        // Resets position, velocity, age and alive first; then the type picks frames and motion,
        // and a type not listed gets no frames.
        posX = x;
        posY = y;
        // Kept so gameMode 1 coins can land back on the spawn height.
        startY = y;
        this.type = type;
        alpha = 255;
        alive = true;
        mirrored = flip;
        velX = 0.0f;
        velY = 0.0f;
        life = 0;
        scale = 1.0;
        
        if (type == 1)
        {
            sprite.addFrame(R.drawable.pak0, 0, -12, -11, 0);
            sprite.addFrame(R.drawable.pak1, 0, -23, -38, 0);
            sprite.addFrame(R.drawable.pak2, 0, -23, -40, 0);
            sprite.addFrame(R.drawable.pak3, 0, -23, -45, 0);
            sprite.addFrame(R.drawable.pak4, 0, -23, -43, 0);
            sprite.addFrame(R.drawable.pak5, 0, -24, -40, 0);
            sprite.addFrame(R.drawable.pak6, 0, -15, -34, 0);
            sprite.addFrame(R.drawable.pak7, 0, -16, -36, 0);
            sprite.reset();
        }
        if (type == 2)
        {
            sprite.addFrame(R.drawable.particle0, 0, -4, -3, 0);
            sprite.addFrame(R.drawable.particle1, 0, -5, -5, 0);
            sprite.addFrame(R.drawable.particle2, 0, -5, -5, 0);
            sprite.addFrame(R.drawable.particle3, 0, -3, -3, 0);
            sprite.addFrame(R.drawable.particle4, 0, -2, -2, 0);
            sprite.addFrame(R.drawable.particle5, 0, -1, -2, 0);
            sprite.addFrame(R.drawable.particle6, 0, -2, -2, 0);
            sprite.addFrame(R.drawable.particle7, 0, -2, -2, 0);
            sprite.reset();
            
            // Each spark gets a random speed and a random sign on each axis, both at least 2, so
            // it flies off diagonally into one of four quadrants.
            float xv = 2 + ScreenState.getInstance().nextRandom(7);
            float yv = 2 + ScreenState.getInstance().nextRandom(7);
            
            if (ScreenState.getInstance().chance(0.5))
                velX = xv;
            else
                velX = -xv;
            if (ScreenState.getInstance().chance(0.5))
                velY = yv;
            else
                velY = -yv;
            
            // Faster horizontal sparks live longer, because life grows with xv.
            life = (int)xv + 3;
        }
        if (type == 3)
        {
            sprite.addFrame(R.drawable.guard0, 0, -15, -13, 0);
            sprite.addFrame(R.drawable.guard1, 0, -17, -15, 0);
            sprite.addFrame(R.drawable.guard2, 0, -17, -17, 0);
            sprite.addFrame(R.drawable.guard3, 0, -23, -17, 0);
            sprite.addFrame(R.drawable.guard4, 0, -23, -18, 0);
            sprite.addFrame(R.drawable.guard5, 0, -20, -18, 0);
            sprite.reset();
        }
        if (type == 4)
        {
            sprite.addFrame(R.drawable.bigpak0, 0, -19, -35, 0);
            sprite.addFrame(R.drawable.bigpak1, 0, -22, -38, 0);
            sprite.addFrame(R.drawable.bigpak2, 0, -32, -64, 0);
            sprite.addFrame(R.drawable.bigpak3, 0, -32, -103, 0);
            sprite.addFrame(R.drawable.bigpak4, 0, -50, -95, 0);
            sprite.addFrame(R.drawable.bigpak5, 0, -37, -99, 0);
            sprite.addFrame(R.drawable.bigpak6, 0, -32, -54, 0);
            sprite.addFrame(R.drawable.bigpak7, 0, -34, -60, 0);
            sprite.addFrame(R.drawable.bigpak8, 0, -37, -70, 0);
            sprite.addFrame(R.drawable.bigpak9, 0, -34, -78, 0);
            sprite.addFrame(R.drawable.bigpak10, 0, -38, -83, 0);
            sprite.reset();
        }
        if (type == 5)
        {
            // The effect flag is raised here and lowered when this animation finishes in update.
            SoundManager.getInstance().play("special_effect");
            
            Stage.getInstance().specialEffectPlaying = true;
            
            sprite.addFrame(R.drawable.choki00, 0, -49, -85, 0);
            sprite.addFrame(R.drawable.choki01, 0, -68, -96, 0);
            sprite.addFrame(R.drawable.choki02, 0, -72, -104, 0);
            sprite.addFrame(R.drawable.choki03, 0, -75, -112, 0);
            sprite.addFrame(R.drawable.choki04, 0, -77, -119, 0);
            sprite.addFrame(R.drawable.choki05, 0, -69, -114, 0);
            sprite.addFrame(R.drawable.choki06, 0, -87, -108, 0);
            sprite.addFrame(R.drawable.choki07, 0, -107, -114, 0);
            sprite.addFrame(R.drawable.choki08, 0, -95, -96, 0);
            sprite.addFrame(R.drawable.choki09, 0, -95, -96, 0);
            sprite.addFrame(R.drawable.choki10, 0, -80, -69, 0);
            sprite.addFrame(R.drawable.choki11, 0, -80, -69, 0);
            sprite.addFrame(R.drawable.choki12, 0, -71, -55, 0);
            sprite.addFrame(R.drawable.choki13, 0, -61, -55, 0);
            sprite.addFrame(R.drawable.choki14, 0, -46, -38, 0);
            sprite.addFrame(R.drawable.choki15, 0, -40, -38, 0);
            sprite.addFrame(R.drawable.choki16, 0, -27, -27, 0);
            sprite.addFrame(R.drawable.choki17, 0, -27, -27, 0);
            sprite.reset();
        }
        // In network mode the coin setup is skipped: with no frames to play, the particle is
        // gone at once.
        if (((type == 6)||(type == 7))&&(GameState.getInstance().networkMode == true))
            alive = false;
        if ((type == 6)&&(GameState.getInstance().networkMode == false))
        {
            sprite.addFrame(R.drawable.coin1_0, 4, -16, -32, 0);
            sprite.addFrame(R.drawable.coin1_1, 4, -16, -32, 0);
            sprite.addFrame(R.drawable.coin1_2, 4, -16, -32, 0);
            sprite.addFrame(R.drawable.coin1_3, 4, -16, -32, 0);
            sprite.reset();
            
            boolean reverse = false;
            
            // reverse makes velX negative when the left fighter (in gameMode 3, the one at
            // leftIndex) is left of the coin, so the coin is thrown toward that fighter. In a
            // gameMode other than 1 to 4 it always goes right.
            if (((GameState.getInstance().gameMode == 1)||(GameState.getInstance().gameMode == 4)||(GameState.getInstance().gameMode == 2))&&(GameState.getInstance().leftFighters[0].posX < posX))
                reverse = true;
            
            if ((GameState.getInstance().gameMode == 3)&&(GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX < posX))
                reverse = true;
            
            if (reverse == true)
                velX = -(ScreenState.getInstance().nextRandom(4) + 1);
            else
                velX = ScreenState.getInstance().nextRandom(4) + 1;
            // Launch speed for the arc in update; life restarts the age count.
            velY = 10;
            life = 0;
        }
        if ((type == 7)&&(GameState.getInstance().networkMode == false))
        {
            // Same launch as type 6; only its frames differ, offset -32 by -64 instead of -16 by
            // -32.
            sprite.addFrame(R.drawable.coin2_0, 4, -32, -64, 0);
            sprite.addFrame(R.drawable.coin2_1, 4, -32, -64, 0);
            sprite.addFrame(R.drawable.coin2_2, 4, -32, -64, 0);
            sprite.addFrame(R.drawable.coin2_3, 4, -32, -64, 0);
            sprite.reset();
            
            boolean reverse = false;
            
            if (((GameState.getInstance().gameMode == 1)||(GameState.getInstance().gameMode == 4)||(GameState.getInstance().gameMode == 2))&&(GameState.getInstance().leftFighters[0].posX < posX))
                reverse = true;
            
            if ((GameState.getInstance().gameMode == 3)&&(GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX < posX))
                reverse = true;
            
            if (reverse == true)
                velX = -(ScreenState.getInstance().nextRandom(4) + 1);
            else
                velX = ScreenState.getInstance().nextRandom(4) + 1;
            
            velY = 10;
            life = 0;
        }
        if ((type == 8)||(type == 9)||(type == 10))
        {
        	// Labels add no frames; update counts their age up from this 0.
        	life = 0;
        }
        if ((type == 50)||(type == 70)||(type == 100)||(type == 150)||(type == 300))
        {
        	life = 0;
        }
    }
    
    void draw()
    {
    	if (alive == true)
    	{	
    		if ((type == 8)||(type == 9)||(type == 10))
    		{
    			if (type == 8)
    				GameState.getInstance().drawOutlinedText(posX, posY, "Combo Bonus 1Up", 14, true);
    			if (type == 9)
    				GameState.getInstance().drawOutlinedText(posX, posY, "Combo Bonus 2Up", 14, true);
    			if (type == 10)
    				GameState.getInstance().drawOutlinedText(posX, posY, "Combo Bonus 3Up", 14, true);    			
    		}
    		else
    		if ((type == 50)||(type == 70)||(type == 100)||(type == 150)||(type == 300))
    		{
    			// The type is also the amount shown, so type 150 draws "+ 150".
    			GameState.getInstance().drawOutlinedText(posX, posY, "+ " + type, 14, true);
    		}
    		else
    		{
	    		// In gameMode 1 the tile map scroll is subtracted to turn map x into screen x;
	    		// other modes draw at posX unchanged.
	    		if (GameState.getInstance().gameMode == 1)
	    			sprite.draw(posX - TileMap.getInstance().scrollX, posY, false);
	    		else
	    			sprite.draw(posX, posY, false);
    		}
    	}
    }
}
