/*
 * Runs a dodge mini-game as a singleton on top of the shared GameState. update and draw first show
 * a character picker, then drive GameState.phase through the intro, ready and go banners, play,
 * and a knock-out. During play, items spawn at the top at a shrinking interval, fall with growing
 * speed and are tested against the single left fighter. The first hit ends the round and may raise
 * bestTime.
 */
package com.dortavia.sifa;

import java.util.ArrayList;

public class MiniGameState {

	private static MiniGameState instance = new MiniGameState();
	
	boolean pulseGrowing;
	float angle;
	float pulseScale;
	int stage;
	boolean charSelected;
	int elapsedSeconds;
	/**
	 * This value lasts for the life of the singleton; neither initialize nor resetForRetry clears
	 * it.
	 */
	int bestTime;
	long phaseStartTime;
	long lastSpawnTime;
	long spawnIntervalMs;
	ArrayList items;
	/**
	 * A value of -1 means no icon has been picked yet; a second tap on the same index confirms it.
	 */
	int selectedIndex;
	int pendingIndex;
	
	MiniGameState()
	{
		pulseGrowing =true;
		elapsedSeconds =0;
		bestTime =0;
		items = new ArrayList();
	}
	public static MiniGameState getInstance()
	{
		return instance;
	}
	
	
	/**
	 * Prepares the picker and the intro phase and builds a round from CharacterSelect's selected
	 * character. It then sets GameState.state to 12 after setupRound returns.
	 */
	void initialize(int id)
	{
		angle = 0;
		pulseScale =1.4f;	
		selectedIndex =-1;
		pendingIndex =0;
		charSelected =false;
		stage = id;
		GameState.getInstance().pauseTicks =0;
		GameState.getInstance().fightFlag = 1;
		GameState.getInstance().fightBarProgress =0;
		GameState.getInstance().fightPhase = 1;
		GameState.getInstance().fightTextProgress =0;
		GameState.getInstance().fadeProgress =0;
		GameState.getInstance().zoomEffect = 4f;
		GameState.getInstance().phase = GameState.getInstance().PHASE_INTRO;
		elapsedSeconds =0;
		GameState.getInstance().setupRound(CharacterSelect.getInstance().selectedChar, ScreenState.getInstance().nextRandom(25), Stage.getInstance().randomBackground(),false );
		GameState.getInstance().state = 12;		
	}
	
	
	
	// Ends the round when a falling item at (ax, ay) touches the fighter.
	void checkItemHit(int ax, int ay)
	{
		// The item box is 20 by 20 around (ax, ay), and the fighter box is 24 wide and 40 tall
		// above its feet. For example, a fighter at (200, 250) spans 188..212 by 210..250, so an
		// item at (205, 215) hits.
		if( Collision.getInstance().pointInRect(ax -10,ay -10, ax +10, ay+10, GameState.getInstance().leftFighters[0].posX - 12 ,GameState.getInstance().leftFighters[0].posY -40,GameState.getInstance().leftFighters[0].posX + 12 ,GameState.getInstance().leftFighters[0].posY) )
		{
			if( GameState.getInstance().leftFighters[0].getDirection() == 1 )
				GameState.getInstance().leftFighters[0].setAction(1, 2,0,false,0);
			else
				GameState.getInstance().leftFighters[0].setAction(1, 1,0,false,0);
			
			// Hits during phase 6 still set the pose, but they do not restart the knock-out timer,
			// the sound or the best-time check.
			if( GameState.getInstance().phase != 6 )
			{
				// Only a strictly longer survival time raises bestTime and posts message 15 to the
				// activity.
				if( elapsedSeconds > bestTime )
				{
					bestTime = elapsedSeconds;					
					SifaActivity.sendHandlerMessage(15, "");	
				}
				GameState.getInstance().phase = 6;
				SoundManager.getInstance().play("ko");
				GameState.getInstance().phaseStartTime = System.currentTimeMillis();
				GameState.getInstance().phaseDuration = 2000;		

			}				
		}
	}
	/**
	 * Rewinds to the intro phase with the fighter at (200, 250) but leaves charSelected, bestTime
	 * and the item list unchanged; the items are cleared when play next starts.
	 */
	void resetForRetry()
	{
		elapsedSeconds=0;
		GameState.getInstance().leftFighters[0].resetPose();
		GameState.getInstance().leftFighters[0].aiTimer =0;
		GameState.getInstance().leftFighters[0].posX = 200;
		GameState.getInstance().leftFighters[0].posY = 250;
		GameState.getInstance().leftFighters[0].updateFrame();
		GameState.getInstance().pauseTicks =0;
		GameState.getInstance().fightFlag = 1;
		GameState.getInstance().fightBarProgress =0;
		GameState.getInstance().fightPhase = 1;
		GameState.getInstance().fightTextProgress =0;
		GameState.getInstance().fadeProgress =0;
		GameState.getInstance().zoomEffect = 4f;
		GameState.getInstance().phase = GameState.getInstance().PHASE_INTRO;		
	}

	
	void update()
	{
		int erasex,erasey;
		// This check runs before anything else, including the picker, so the back button works on
		// both screens.
		if(GameState.getInstance().backButton.hitTest(-1,-1) == true)
		{
			GameState.getInstance().startNewMatch();
		}
				
		if( charSelected == false )
		{
			
			// Pins the preview fighter at (200, 200) on every frame while the player is picking.
			GameState.getInstance().leftFighters[0].resetPose();
			GameState.getInstance().leftFighters[0].aiTimer =0;
			GameState.getInstance().leftFighters[0].posX = 200;
			GameState.getInstance().leftFighters[0].posY = 200;					
			GameState.getInstance().leftFighters[0].updateFrame();

			
			angle += 0.1;
			if( angle > 360f )
				angle = 0f;
			// The scale swings between 1.4 and 1.8 in steps of 0.001, which takes about 400 frames
			// each way.
			if( pulseGrowing == true )
			{
				pulseScale += 0.001;
				if( pulseScale > 1.8f )
					pulseGrowing = false;
			}
			else
			{
				pulseScale -= 0.001;
				if( pulseScale < 1.4f )
					pulseGrowing = true;					
			}
			// Icons are 25 pixels wide on a 30-pixel pitch starting at (8, 50). x runs 8, 38, ...,
			// 368 and wraps at 398, so 13 icons fit in a row and index 13 sits at (8, 80). draw
			// uses the same layout and must stay in step with this one.
			erasex=8;erasey=50;
			for(int x=0;x<GameState.getInstance().characterCount;x++)
			{
				
				if( ControlPad.getInstance().isTappedOnce(0, erasex, erasey, erasex+25, erasey+25)  == true )
				{
					// The first tap on a new icon previews that character, and tapping the
					// selected icon again starts the round.
					if( selectedIndex != x )
					{
						SoundManager.getInstance().play("select_char");
						pendingIndex = x;
						selectedIndex = x;
						GameState.getInstance().leftFighters[0].setup(0, x,0);
						GameState.getInstance().leftTeam[0]= x;
					}
					else if( selectedIndex == x )
					{
						pendingIndex = x;
						SoundManager.getInstance().play("select_complete");
						GameState.getInstance().setupRound(pendingIndex, -1, Stage.getInstance().randomBackground(),false );
						charSelected = true;
					}
				}						
				erasex +=30;
				if( erasex >=390 )
				{
					erasex=8;
					erasey +=30;
				}
			}
			// Nothing below this runs until a character is confirmed.
			return;	
		}
		
		
		
		GameState.getInstance().zoom = 0.8f;
		GameState.getInstance().leftFighters[0].updateFrame();
		ParticleManager.getInstance().update();		
		ControlPad.getInstance().updateButtons();
		CommandInput.getInstance().updateInputBuffer();		
		GameState.getInstance().leftFighters[0].updatePhysics();

		
		switch(GameState.getInstance().phase)
		{
		case 0 :
		{	
			// The post-increment compares the old count, so the ready phase starts on the 102nd
			// frame, when the count is 101.
			if(GameState.getInstance().pauseTicks++ > 100 )
			{
				GameState.getInstance().pauseTicks =0;
				GameState.getInstance().phase = 3;
				GameState.getInstance().phaseStartTime = System.currentTimeMillis();
				GameState.getInstance().phaseDuration =  2000;
				SoundManager.getInstance().play("minigame_ready");
			}
		}
		break;
		case 3 :
		{
			// The ready bar grows by 5 per frame and is full after 20 frames; the go phase then
			// shrinks it back.
			if(GameState.getInstance().fightFlag == 1 )
			{
				GameState.getInstance().fightBarProgress += 5;
				if( GameState.getInstance().fightBarProgress > 100 )
					GameState.getInstance().fightBarProgress = 100;
			}	
			if( (System.currentTimeMillis() - GameState.getInstance().phaseStartTime) >= GameState.getInstance().phaseDuration)
			{
				GameState.getInstance().phase = 4;
				GameState.getInstance().phaseStartTime = System.currentTimeMillis();
				GameState.getInstance().phaseDuration = 2000;
				SoundManager.getInstance().play("minigame_go");
				GameState.getInstance().fightFlag = 2;
			}			
		}
		break;
		case 4 :
		{
			if(GameState.getInstance().fightFlag == 2)
			{
				GameState.getInstance().fightBarProgress -= 5;
				if( GameState.getInstance().fightBarProgress < 0 )
				{
					GameState.getInstance().fightBarProgress = 0;
					GameState.getInstance().fightFlag = 0;
				}
			}	
			if(GameState.getInstance().fightPhase == 1)
			{
				GameState.getInstance().fightTextProgress += 10;
				if( GameState.getInstance().fightTextProgress > 100 )
					GameState.getInstance().fightTextProgress = 100;
			}	
			
			// Once the go phase ends, play begins: the items reset, this class's seconds timer
			// restarts, and elapsedSeconds goes to 0.
			if( (System.currentTimeMillis() - GameState.getInstance().phaseStartTime) >= GameState.getInstance().phaseDuration)
			{
				GameState.getInstance().phase = 5;
				GameState.getInstance().fightPhase = 2;
				startSpawning();	
				phaseStartTime = System.currentTimeMillis();
				elapsedSeconds = 0;
			}				
		}
		break;
		case 5 :
		{
			if(GameState.getInstance().fightPhase == 2)
			{
				GameState.getInstance().fightTextProgress -= 10;
				if( GameState.getInstance().fightTextProgress < 0 )
				{
					GameState.getInstance().fightTextProgress = 0;
					GameState.getInstance().fightPhase = 0;
				}
			}			
			// Uses this class's phaseStartTime, not GameState's, so the knock-out timer set by
			// checkItemHit does not disturb it.
			if( (System.currentTimeMillis() - phaseStartTime) >= 1000)
			{
				phaseStartTime = System.currentTimeMillis();
				elapsedSeconds++;
			}
			spawnAndMoveItems();
		}
		break;
		case 6 :
		{
			if( (System.currentTimeMillis() - GameState.getInstance().phaseStartTime) >= GameState.getInstance().phaseDuration)
			{
				// Phase 7 has no case, so after message 10 is posted only the common per-frame
				// updates keep running.
				SifaActivity.sendHandlerMessage(10, "");
				GameState.getInstance().phase = 7;
			}				
		}
		break;						
		}
			
	}
	
	
	void draw()
	{
		if( charSelected == false )
		{
			CanvasPainter.getInstance().drawRotatedScaled(200, 150, R.drawable.space, 0xff, pulseScale, angle);
			int erasex=8,erasey=50;
			for(int x=0;x<GameState.getInstance().characterCount;x++)
			{
				CanvasPainter.getInstance().drawDrawableIfPresent(erasex, erasey, Stage.getInstance().faceRes+x, 0xff);					
				erasex +=30;
				if( erasex >=390 )
				{
					erasex=8;
					erasey +=30;
				}
			}
			GameState.getInstance().leftFighters[0].drawAt(200,270, 0xff);			
			
			GameState.getInstance().backButton.draw(-1,-1);
			return;
		}
		Collision.getInstance().canvas.drawColor(android.graphics.Color.BLACK);
		// Zoom applies only between save and restore, so the controls, labels and back button draw
		// unzoomed.
		Collision.getInstance().canvas.save();
		Collision.getInstance().canvas.scale(GameState.getInstance().zoom, GameState.getInstance().zoom,GameState.getInstance().pivotX, GameState.getInstance().pivotY );

		Stage.getInstance().drawStageBackground();
				
		GameState.getInstance().leftFighters[0].drawShadow();
		GameState.getInstance().leftFighters[0].drawAt(0, 0, 0xff);
		GameState.getInstance().leftFighters[0].drawProjectiles();
		
		ParticleManager.getInstance().draw();
		Collision.getInstance().canvas.restore();
		ControlPad.getInstance().drawControls();		
		
		switch(GameState.getInstance().phase)
		{
		// Items are drawn only during play, so they disappear at the knock-out even though the
		// list still holds them.
		case 5 :
		{
			drawItems();
		}
		break;
		case 6 :
		{
			CanvasPainter.getInstance().drawAligned(200, 150, R.drawable.ko, 0xff, false, true, false, true  );
		}
		break;
		} 
		GameState.getInstance().drawOutlinedText(200, 50, "Time : "+elapsedSeconds, 14, true);
		GameState.getInstance().drawOutlinedText(200, 80, "Best Time : "+bestTime, 14, true);
		GameState.getInstance().backButton.draw(-1,-1);
		
		
	}


	void startSpawning()
	{
		clearItems();
		lastSpawnTime = System.currentTimeMillis();
		// The first item appears a full 3000 ms after play begins.
		spawnIntervalMs = 3000;
	}
	void clearItems()
	{
		FallingItem node;
		for(int x=0;x<items.size();x++)
		{
			node = (FallingItem)items.get(x);
			items.remove(x);
		}
		items.clear();	
		
	}
	
	void spawnAndMoveItems()
	{ 		
		int xx = 400;
		
		if( (System.currentTimeMillis() - lastSpawnTime) >= spawnIntervalMs )
		{
			lastSpawnTime = System.currentTimeMillis();
			FallingItem item = new FallingItem(this);
			item.positionX = ScreenState.getInstance().nextRandom(xx);
			item.positionY = 0;
			item.active = true;
			item.speed = ScreenState.getInstance().nextRandom(2);	
			items.add(item);
		}
		// spawnIntervalMs is a long, so subtracting 0.01 truncates: 3000 - 0.01 = 2999.99 becomes
		// 2999. Each call therefore takes one millisecond off, until the interval reaches the 200
		// floor.
		spawnIntervalMs -= 0.01;
		if( spawnIntervalMs < 200 )
			spawnIntervalMs = 200;
		// Removes at most one inactive item per call and then returns, so that frame moves no
		// items.
		for(int x=0;x<items.size();x++)
		{
			FallingItem i = (FallingItem)items.get(x);
			if( i != null )
			{
				if( i.active== false )
				{
					items.remove(x);
					return;
				}
			}
		}
		
		for(int x=0;x<items.size();x++)
		{
			FallingItem i = (FallingItem)items.get(x);
			if( i != null )
			{
				if( i.active == true )
				{
					// Position advances before the hit test, and speed grows by 0.01 per frame
					// after it. Items past y 220 are deactivated and removed on a later call.
					i.positionY +=i.speed;
					checkItemHit((int)i.positionX, (int)i.positionY);
					i.speed +=0.01f;
					if( i.positionY > 220)
					{
						i.active = false;
					}
				}
			}
		}
	}
	void drawItems()
	{
		for(int x=0;x<items.size();x++)
		{
			FallingItem i = (FallingItem)items.get(x);
			if( i != null )
			{
				if( i.active == true )
					CanvasPainter.getInstance().drawAligned(i.positionX, i.positionY, R.drawable.dung, 0xFF, false, true, false, true);
			}
		}
	}	
	
}
