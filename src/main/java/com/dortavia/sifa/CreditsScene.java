/*
 * Plays the ending credits over a staged fight. start saves the current gameMode in phase, sets up
 * a round between two random fighters on a random background, starts the ending music and forces
 * gameMode to 2. Each update fades the black overlay away, steps the particles and both fighters
 * with input locked, and scrolls the text up. When the scroll stops, update pays a one-time coin
 * bonus picked by phase, then waits for flag A 0 or 1 to start a new match. draw renders the
 * zoomed stage first, then the text, drawCoin and the fade on top.
 */
package com.dortavia.sifa;

public class CreditsScene 
{
	/**
	 * Built when the class loads, so the constructor runs once and start resets the per-run
	 * fields.
	 */
	private static CreditsScene instance = new CreditsScene();
    /**
     * Opacity of the black overlay drawn last in draw; start sets 255 and update lowers it by 4 a
     * frame, so it reaches 0 on the 64th update (255 - 64 * 4 = -1, clamped to 0).
     */
    int fadeAlpha = 0;
    /**
     * The gameMode seen when start ran; it picks the bonus once the scroll ends and is set to 0
     * when paid, so later frames pay nothing.
     */
    int phase = 0;
    /**
     * Screen y of the first credit row; each later row is drawn 35 pixels below the one before.
     */
    float scrollY;
    
    void start()
    {
    	// Must be read before gameMode is forced to 2 below, or phase would always be 2 and the
    	// bonus would always be 150.
    	phase = GameState.getInstance().gameMode;
    	
        GameState.getInstance().leftIndex = 0;
        GameState.getInstance().rightIndex = 0;
        
        // Starts fully black so the scene fades in.
        fadeAlpha = 255;
    
        GameState.getInstance().setupRound(ScreenState.getInstance().nextRandom(25), ScreenState.getInstance().nextRandom(25), Stage.getInstance().randomBackground(), false);
        GameState.getInstance().state = 4;    
        
        MusicPlayer.getInstance().play(R.raw.ending);
        
        GameState.getInstance().gameMode = 2;
        
        Stage.getInstance().specialEffectPlaying = false;
        
        Collision.getInstance();
        // Resets the scroll, so every start replays the credits from the first row at y 350.
        scrollY = 300.0f + 50;
    }
    
    /**
     * One entry per row of text; empty strings are blank spacer rows, so the run of empty entries
     * sets the gap between blocks and before the closing message.
     */
    String[] lines
    = 
    {   
        "BLUE FOX STUDIO",
        "",
        "",
        "",
        "PRODUCER",
        "",
        "ALEX MORAN",
        "",
        "",
        "",
        "MAIN PROGRAM",
        "",
        "RIVEN",
        "",
        "",
        "",
        "MAIN DESIGN",
        "",
        "TALLO",
        "RIVEN",
        "ETC",
        "",
        "",
        "",
        "BALANCE DESIGN",
        "",
        "MIRKO",
        "PEBBLE",
        "RIVEN",
        "",
        "",
        "",
        "EFFECT PROGRAM",
        "",
        "NOVA-K",
        "",
        "",
        "",
        "TOOL DESIGN",
        "",
        "DUSTIN",
        "",
        "",
        "",
        "ANIMATION",
        "",
        "HARLOW",
        "",
        "",
        "",
        "IMAGE RETOUCHING",
        "",
        "RIVEN",
        "TALLO",
        "",
        "",
        "",
        "CHARACTER MODELING",
        "",
        "TALLO",
        "",
        "",
        "",
        "SPECIAL THANKS",
        "",
        "SAM LEE",
        "OKKO",
        "PEBBLE",
        "TOMBO",
        "FELDSPAR",
        "JOHN DOE",
        "JANE ROE",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "THANKYOU FOR PLAYING",
        "",
        "http://www.bluefox.example",
        "COMMING SOON !",
        "SISIHAN FIGHTER 2 !!",
        "",
        "",
        "",
        ""
    };
    
    public static CreditsScene getInstance()
    {
    	return instance;
    }
    
    public CreditsScene()
    {
    	Collision.getInstance();
    	scrollY = 300.0f + 50;
    }
    
    void update()
    {
        fadeAlpha -= 4;
        if (fadeAlpha < 0)
            fadeAlpha = 0;
        
        // Re-applied every frame, so input stays locked and gameMode stays 2 for the whole scene;
        // in mode 2 a coin Particle checks only the left fighter for pickup.
        GameState.getInstance().inputLocked = true;
        GameState.getInstance().gameMode = 2;
        
        ParticleManager.getInstance().update();
        
        // Each fighter gets the same per-frame sequence, with -1 for both arguments, but the left
        // one calls attackEnemy and the right one calls attackAlt.
        GameState.getInstance().leftFighters[0].attackEnemy(-1, -1);
        GameState.getInstance().rightFighters[0].attackAlt(-1, -1);
        
        GameState.getInstance().leftFighters[0].update();
        GameState.getInstance().rightFighters[0].update();
        
        GameState.getInstance().leftFighters[0].updateState(-1, -1);
        GameState.getInstance().leftFighters[0].chooseAction(-1, -1);
        
        GameState.getInstance().rightFighters[0].updateState(-1, -1);
        GameState.getInstance().rightFighters[0].chooseAction(-1, -1);
        
        // Runs after all fighter movement for the frame, and the zoom update runs after it.
        Stage.getInstance().clampCharacters();
        GameState.getInstance().updateZoom();
        
        // With the 90 entries shown, endLine is 79 and the scroll stops at -(79 * 35) = -2765; the
        // closing message row (index 81) then rests at y -2765 + 81 * 35 = 70, and the rows after
        // it follow below.
        int endLine = lines.length - 11;
        
        // Moves 0.5 pixels a frame; from 350 down to -2765 takes 6230 updates, and the halves land
        // exactly on the limit.
        if (scrollY > -(endLine * 35))
        {
            scrollY -= 0.5f;
        }
        else
        {
        	// award the bonus for the mode the credits were started from, only once
        	if (phase == 4)
        	{
        		phase = 0;
        		GameState.getInstance().addCoins(50);
        		SifaActivity.sendHandlerMessage(23, "");  
        	}
        	
        	if (phase == 3)
        	{
	        	phase = 0;
	    		GameState.getInstance().addCoins(70);
	    		SifaActivity.sendHandlerMessage(23, "");  
        	}
        	
        	if (phase == 2)
        	{
        		phase = 0;
        		GameState.getInstance().addCoins(150);
        		SifaActivity.sendHandlerMessage(23, "");  
        	}
        	
        	if (phase == 1)
        	{
	        	phase = 0;
	    		GameState.getInstance().addCoins(100);
	    		SifaActivity.sendHandlerMessage(23, "");  
        	}
        	
            // Checked only after the scroll stops, so the credits can't be skipped; either flag
            // stops the ending music and starts a new match.
            if ((ScreenState.getInstance().getFlagA(0)||(ScreenState.getInstance().getFlagA(1))))
            {
                MusicPlayer.getInstance().stop();
                GameState.getInstance().startNewMatch();
            }
        }
    }
    
    void draw()
    {
        // The zoom around the pivot applies only between save and restore, to the stage, fighters,
        // projectiles and particles; the text, coin and fade are drawn unscaled after it.
        Collision.getInstance().canvas.save();
        
        Collision.getInstance().canvas.scale(GameState.getInstance().zoom, GameState.getInstance().zoom, (float)GameState.getInstance().pivotX, (float)GameState.getInstance().pivotY);
        Stage.getInstance().drawStageBackground();
        
        GameState.getInstance().leftFighters[0].drawShadow();
        GameState.getInstance().rightFighters[0].drawShadow();
        
        GameState.getInstance().leftFighters[0].draw(0, 0, 255);
        GameState.getInstance().rightFighters[0].draw(0, 0, 255);
        
        GameState.getInstance().leftFighters[0].drawProjectiles();
        GameState.getInstance().rightFighters[0].drawProjectiles();
    
        ParticleManager.getInstance().draw();
        
        Collision.getInstance().canvas.restore();
        
        for (int i = 0; i < lines.length; i++)
        {
            // Every row is drawn each frame, including rows above or below the screen.
            GameState.getInstance().drawOutlinedText(200, scrollY + (i * 35), lines[i], 30, true);
        }
        
        GameState.getInstance().drawCoin(200, 0);
        
        // Drawn last so the fade covers everything, the text included.
        CanvasPainter.getInstance().drawBitmapToFrame(BitmapCache.getInstance().blackBackground, 0, 0, fadeAlpha);
    }
}
