/*
 * Each frame, update drives the computer opponent's picks, animates the background and VS banner,
 * reads taps on the fighter grid and sends confirmed picks through GameNetwork, and draw renders
 * from the same fields. open must run first: it clears both teams to -1, seeds the chosen side
 * with fighter 0, starts the music and sets game state 11. Each side's count goes from 0 to 3 as
 * picks are confirmed, and reaching 3 sets that side's ready flag.
 */
package com.dortavia.sifa;

import android.graphics.Color;

/**
 * Singleton for the team-select room. While roomNumber is -1 it is the wait-room summary screen;
 * otherwise it is the pick board where each side picks three fighters before the VS intro.
 */
public class RoomState {
	private static RoomState instance = new RoomState();
	
	boolean finished = false;
	float spinAngle;
	float pulseScale;
	int glowLevel;
	
	/**
	 * Rises by 4 per update up to 255. It is the alpha of the face icons, and fighters are
	 * animated only while it is below 255.
	 */
	int fadeAlpha = 0;
	boolean pulseGrowing;
	boolean glowRising;
	int fadeTimer;
	float zoomScale;
	int vsAlpha = 0;
	int frameCounter;
	
	boolean slotReady[] = new boolean[2];
	/**
	 * A count is the number of confirmed picks (0 to 3). A pick is the fighter highlighted for the
	 * current slot, with -1 meaning none yet.
	 */
	int team1Count = 0;
	int team1Pick = -1;
	int team2Count = 0;
	int team2Pick = -1;
	boolean team1Ready = false;
	boolean team2Ready = false;
	long lastSwitchTime;
	
	public static RoomState getInstance()
	{
		return instance;
	}	
	
	/**
	 * arg 1 seeds the left slot 0, arg 0 the right slot 0, and arg 2 both. team1Count is 0 at that
	 * point, so leftFighters[team1Count] is slot 0.
	 */
	void open(int arg)
	{
		finished = false;
		spinAngle = 0;
		fadeAlpha = 0;
		glowLevel = 0;
		pulseScale = 1.4f;
		
		for (int i = 0;i < GameState.getInstance().leftTeam.length;i ++)
		{
			GameState.getInstance().leftTeam[i] = -1;
			GameState.getInstance().rightTeam[i] = -1;
		}
		
		slotReady[0] = false;
		slotReady[1] = false;
		team1Pick = -1;
		team2Pick = -1;
		team1Count = 0;
		team2Count = 0;
		team1Ready = false;
		team2Ready = false;
		team1Count = 0;
		team2Count = 0;
		
		zoomScale = 4;
		vsAlpha = 0;
		frameCounter = 0;
		
		if (arg == 1)
		{
			GameState.getInstance().leftTeam[0] = 0;
			GameState.getInstance().leftFighters[team1Count].setFighter(0, 0, team1Count);
		}
		else if (arg == 0)
		{
			GameState.getInstance().rightTeam[0] = 0;
			GameState.getInstance().rightFighters[0].setFighter(1, 0, 0);
		}
		else if (arg == 2)
		{
			GameState.getInstance().leftTeam[0] = 0;
			GameState.getInstance().rightTeam[0] = 0;
			GameState.getInstance().leftFighters[team1Count].setFighter(0, 0, team1Count);
			GameState.getInstance().rightFighters[0].setFighter(1, 0, 0);				
		}
		
		MusicPlayer.getInstance().play(R.raw.select);
		
		GameState.getInstance().state = 11;
	}
	
	/**
	 * The length is 5 plus nextRandom(5), and each character is drawn from the 26 lowercase
	 * letters.
	 */
	String randomString()
	{
		String name = "";
		String lib[] = new String[]{"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
		
		int nameSize = ScreenState.getInstance().nextRandom(5) + 5;
		for (int i = 0;i < nameSize;i ++)
			name += lib[ScreenState.getInstance().nextRandom(lib.length)];
		
		return name;
	}
	
	void update()
	{
		// 5초후 이름을 변경하고 컴터를 배치한다
		if (GameState.getInstance().aiReady)
		{
			// After the switch, aiReady is false, so this block runs once per request. All three
			// name slots on the computer's side get the same random name.
			long currentTime = System.currentTimeMillis();

			if ( currentTime - lastSwitchTime >= 5000)
			{
				lastSwitchTime = System.currentTimeMillis();
				
				GameState.getInstance().aiReady = false;
				GameState.getInstance().aiControlled = true;
				
				String aiName = randomString();
				GameNetwork.getInstance().roomPingState = 0;
						
				if (GameState.getInstance().playerSide == 1)
				{
					GameState.getInstance().rightFighters[0].name = aiName;
					GameState.getInstance().rightFighters[1].name = aiName;
					GameState.getInstance().rightFighters[2].name = aiName;
					
					GameState.getInstance().rightTeam[0] = 0;
					GameState.getInstance().rightFighters[0].setFighter(1, 0, 0);
				}
				else
				{
					GameState.getInstance().leftFighters[0].name = aiName;
					GameState.getInstance().leftFighters[1].name = aiName;
					GameState.getInstance().leftFighters[2].name = aiName;				

					GameState.getInstance().leftTeam[0] = 0;
					GameState.getInstance().leftFighters[0].setFighter(0, 0, 0);					
				}				
			}
		}
		
		// 컴터 패턴
		if (GameState.getInstance().aiControlled)
		{
			// The computer fills the side opposite playerSide, the right side when playerSide is
			// 1. A pick is made only on frames where the random number equals 5. The first such
			// frame only sets roomReady, and later ones confirm a random fighter below 25 for the
			// current slot and then preview fighter 0 in the next slot.
			if (GameState.getInstance().playerSide == 1)
			{
				if (team2Count < 3 && ScreenState.getInstance().nextRandom(200) == 5)
				{
					if (!GameNetwork.getInstance().roomReady)
						GameNetwork.getInstance().roomReady = true;
					else
					{
						int pick = ScreenState.getInstance().nextRandom(25);
						GameState.getInstance().rightFighters[team2Count].setFighter(1, pick, team2Count);
						GameState.getInstance().rightTeam[team2Count] = pick;
						
						team2Count ++;
						if (team2Count < 3)
						{
							GameState.getInstance().rightTeam[team2Count] = 0;
							GameState.getInstance().rightFighters[team2Count].setFighter(1, 0, team2Count);
							team2Pick = 0;
						}
						else
							team2Ready = true;
					}
				}				
			}
			else
			{
				if (team1Count < 3 && ScreenState.getInstance().nextRandom(300) == 5)
				{
					if (!GameNetwork.getInstance().roomReady)
						GameNetwork.getInstance().roomReady = true;
					else
					{
						int pick = ScreenState.getInstance().nextRandom(25);
						GameState.getInstance().leftFighters[team1Count].setFighter(0, pick, team1Count);
						GameState.getInstance().leftTeam[team1Count] = pick;
						
						team1Count ++;
						if (team1Count < 3)
						{
							GameState.getInstance().leftTeam[team1Count] = 0;
							GameState.getInstance().leftFighters[team1Count].setFighter(0, 0, team1Count);
							team1Pick = 0;
						}
						else
							team1Ready = true;
					}
				}
			}
		}
		
		// Spin and pulse advance only once fadeTimer reaches 0. pulseScale bounces between 1.4 and
		// 1.8 in steps of 0.001, and spinAngle wraps to 0 past 360.
		fadeTimer -= 5;
		if (fadeTimer <= 0)
		{
			fadeTimer = 0;
			spinAngle += 0.1;
			if (spinAngle > 360)
				spinAngle = 0;
			
			if (pulseGrowing)
			{
				pulseScale += 0.001;
				if (pulseScale > 1.8f)
					pulseGrowing = false;
			}
			else
			{
				pulseScale -= 0.001;
				if (pulseScale < 1.4f)
					pulseGrowing = true;
			}			
		}
		
		// glowLevel moves back and forth between about 100 and 201 and is used as the alpha of the
		// background image.
		if (glowRising)
		{
			glowLevel ++;
			if (glowLevel > 200)
				glowRising = false;
		}
		else
		{
			glowLevel --;
			if (glowLevel < 100)
				glowRising = true;
		}
		
		fadeAlpha += 4;
		if (fadeAlpha >= 255)
			fadeAlpha = 255;
		
		if (fadeAlpha < 255)
		{
			// While fading in, every fighter is animated with aiTimer held at 0, and the sides get
			// hit types 1 and 2.
			for (int i = 0;i < 3;i ++)
			{
				GameState.getInstance().leftFighters[i].update();
				GameState.getInstance().leftFighters[i].aiTimer = 0;
				GameState.getInstance().leftFighters[i].setHitType(1);
				GameState.getInstance().rightFighters[i].update();
				GameState.getInstance().rightFighters[i].aiTimer = 0;
				GameState.getInstance().rightFighters[i].setHitType(2);
			}
		}
		
		// back button
		if (GameState.getInstance().roomNumber == -1 && GameState.getInstance().backButton.hitTest(-1, -1)) 
		{
			// finished is set before disconnecting so the reader thread's exit stays silent.
			finished = true;
			
			GameNetwork.getInstance().disconnect();
			GameState.getInstance().startNewMatch();
		}
		
		if (GameState.getInstance().roomNumber >= 0)
		{
			// ui             
			int lx = 8, ly = 50;
			// The grid uses 25-pixel icons on a 30-pixel stride and wraps when lx reaches 390,
			// giving 13 columns (8 to 368). Fighter 13 sits at (8, 80). draw uses the same layout,
			// so the two must change together.
			for (int i = 0;i < GameState.getInstance().characterCount;i ++ ) 
			{
				if (ControlPad.getInstance().isTappedOnce(0, lx, ly, lx+25, ly+25) &&  
					GameState.getInstance().leftTeam[0] > -1 && GameState.getInstance().rightTeam[0] > -1 && GameNetwork.getInstance().roomReady)
				{
					// When playerSide is 1 the player picks the left team; otherwise the right.
					// The first tap on a fighter previews it, and a second tap on the same fighter
					// confirms it and sends the slot and fighter to the network. After advancing,
					// pick is reset to 0, so a single tap on fighter 0 confirms it at once.
					if (GameState.getInstance().playerSide == 1)
					{
						if (team1Count < 3)
						{
							if (team1Pick != i)
							{
								SoundManager.getInstance().play("select_char");
								team1Pick = i;
								GameState.getInstance().leftFighters[team1Count].setFighter(0, i, team1Count);
								GameState.getInstance().leftTeam[team1Count] = i;
							}
							else if (team1Pick == i)
							{
								SoundManager.getInstance().play("select_complete");	
								GameState.getInstance().leftFighters[team1Count].setFighter(0, i, team1Count);
								GameState.getInstance().leftTeam[team1Count] = i;
								GameNetwork.getInstance().sendTeamSelect((short)team1Count, (short)i);
								team1Count ++;
								if (team1Count < 3)
								{
									GameState.getInstance().leftTeam[team1Count] = 0;
									GameState.getInstance().leftFighters[team1Count].setFighter(0, 0, team1Count);
									team1Pick = 0;									
								}
								else
									team1Ready = true;
							}									
						}
					}
					else
					{
						if (team2Count < 3)
						{
							if (team2Pick != i)
							{
								SoundManager.getInstance().play("select_char");
								team2Pick = i;
								GameState.getInstance().rightFighters[team2Count].setFighter(1, i, team2Count);
								GameState.getInstance().rightTeam[team2Count] = i;
							}
							else if (team2Pick == i)
							{
								SoundManager.getInstance().play("select_complete");
								GameState.getInstance().rightFighters[team2Count].setFighter(1, i, team2Count);
								GameState.getInstance().rightTeam[team2Count] = i;
								GameNetwork.getInstance().sendTeamSelect((short)team2Count, (short)i);
								
								team2Count ++;
								if (team2Count < 3)
								{
									GameState.getInstance().rightTeam[team2Count] = 0;
									GameState.getInstance().rightFighters[team2Count].setFighter(1, 0, team2Count);
									team2Pick = 0;
								}
								else
									team2Ready = true;
							}							
						}
					}
				}
				
				lx += 30;
				if (lx >= 390)
				{
					lx = 8;
					ly += 30;
				}
			} 
			
			// back button
			if (GameState.getInstance().backButton.hitTest(-1, -1)) 
			{
				// On the pick board, back only sends the exit request, and no local state changes
				// here.
				GameNetwork.getInstance().sendRoomExit();
			}
		
			for (int i = 0;i < 3;i ++)
			{
				if (GameState.getInstance().leftTeam[i] > -1)
					GameState.getInstance().leftFighters[i].update();
				if (GameState.getInstance().rightTeam[i] > -1)
					GameState.getInstance().rightFighters[i].update();
			}
			
			if (team1Ready && team2Ready)
			{
				// zoomScale drops from 4 by 0.08 and clamps at 1 after about 38 frames, while
				// vsAlpha reaches 255 after 64 frames. frameCounter must then pass 100, so side 1
				// sends the start message about 102 frames later and again every 102 frames while
				// the screen stays up.
				vsAlpha += 4;							
				zoomScale -= 0.08f;
				if (zoomScale <= 1.0f)
					zoomScale = 1.0f;
				
				if (vsAlpha >= 255 && zoomScale <= 1.0f)
				{
					vsAlpha = 255;
					if (frameCounter++ > 100)
					{
						frameCounter = 0;
						
						if (GameState.getInstance().playerSide == 1)
						{
							GameNetwork.getInstance().sendTeamModeStart(); 
						}
					}
				}
			}
		}
		else
		{
			// On the summary screen a touch anywhere in the 400 by 300 area sets state -2 and asks
			// for a quick join.
			if (CommandInput.getInstance().isTouchPressed(0, 0, 400, 300)) 
			{
				GameState.getInstance().state = -2;
				GameNetwork.getInstance().sendQuickJoin();
			}
		}
	}
	
	void draw()
	{
		if (GameState.getInstance().roomNumber != -1)
		{
			CanvasPainter.getInstance().drawRotatedScaled(200f, 150f, R.drawable.space, glowLevel, pulseScale, spinAngle);

			// ui
			int lx = 8, ly = 50;
			// Same grid walk as in update, so each icon is drawn where its tap area is.
			for (int i = 0;i < GameState.getInstance().characterCount;i ++ )
			{
				CanvasPainter.getInstance().drawDrawableIfPresent(lx, ly, Stage.getInstance().faceRes + i, fadeAlpha);
				
				lx += 30;
				if (lx >= 390)
				{
					lx = 8;
					ly += 30;
				}
			} 
			
			int lpad = 30;		
			// Left fighters are placed from x 30 stepping right by 50, and right fighters from x
			// 370 stepping left by 50. Only slots that hold a fighter take a position.
			for (int i = 0;i < 3;i ++)
			{
				if (GameState.getInstance().leftTeam[i] > -1)
				{
					GameState.getInstance().leftFighters[i].teamId = 1;
					GameState.getInstance().leftFighters[i].draw(lpad, 270, 255);
					lpad += 50;
				}
			}
			int tmpCount2 = 30;
			for (int i = 0;i < 3;i ++)
			{
				if (GameState.getInstance().leftTeam[i] > -1)
					tmpCount2 += 50;
			}
			int rpad = 370;
			for (int i = 0;i < 3;i ++)
			{
				if (GameState.getInstance().rightTeam[i] > -1)
				{
					GameState.getInstance().rightFighters[i].teamId = 2;
					GameState.getInstance().rightFighters[i].draw(rpad, 270, 255);
					rpad -= 50;
				}
			}
			int tmpCount3 = 370;
			for (int i = 0;i < 3;i ++)
			{
				if (GameState.getInstance().rightTeam[i] > -1)
					tmpCount3 -= 50;
			}			
			
			if (team1Ready && team2Ready)
			{
				CanvasPainter.getInstance().drawRotatedScaled(200f, 150f, R.drawable.vs, vsAlpha, zoomScale, 0);
			}					
					
			if (GameState.getInstance().leftTeam[0] > -1)
				GameState.getInstance().drawOutlinedText(20, 170, GameState.getInstance().leftFighters[0].name, 12, false);
			
			if (GameState.getInstance().rightTeam[0] > -1)
				GameState.getInstance().drawOutlinedText(380, 170, GameState.getInstance().rightFighters[0].name, 12);
			
			if (GameState.getInstance().leftTeam[0] > -1 && GameState.getInstance().rightTeam[0] > -1)
			{
				// Each bar's width is 69 minus that side's ping.
				CanvasPainter.getInstance().drawStretchedWidth(10, 284, R.drawable.ping, 69 - GameState.getInstance().hostPing);
				CanvasPainter.getInstance().drawMirrored(390, 284, R.drawable.ping, 69 - GameState.getInstance().guestPing);
			}
			
			if (GameNetwork.getInstance().roomReady)
			{
				if (GameState.getInstance().leftTeam[0] > -1 && GameState.getInstance().rightTeam[0] > -1)
					GameState.getInstance().drawOutlinedText(200, 280, "Connect Complete !!", 12, true);
			}
			else
			{
				if (GameState.getInstance().leftTeam[0] > -1 && GameState.getInstance().rightTeam[0] > -1)
					GameState.getInstance().drawOutlinedText(200, 280, "Connecting...", 12, true);
			}
		}
		else
		{
			Collision.getInstance().canvas.drawColor(Color.BLACK);
			
			GameState.getInstance().drawOutlinedText(200, 70, "Game WaitRoom", 20, true);
			GameState.getInstance().drawOutlinedText(30, 100, "Win " + GameState.getInstance().teamWins, 12, false);
			GameState.getInstance().drawOutlinedText(30, 120, "Lose " + GameState.getInstance().teamLosses, 12, false);
			
			int winRate = 0;
			// Integer percent with the zero case guarded, so 3 wins and 1 loss give 300 / 4 = 75.
			if (GameState.getInstance().teamWins <= 0 && GameState.getInstance().teamLosses <= 0)
				winRate = 0;
			else
				winRate = (GameState.getInstance().teamWins * 100) / (GameState.getInstance().teamWins + GameState.getInstance().teamLosses);
			GameState.getInstance().drawOutlinedText(30, 140, "Winning Rate " + winRate + "%", 12, false);
			GameState.getInstance().drawOutlinedText(200, 170, "Total Room : " + GameState.getInstance().roomCount, 14, true);			
			
			GameState.getInstance().drawOutlinedText(200, 230, "Quick Join", 20, true);
		}
		
		GameState.getInstance().backButton.draw(-1, -1);			
	}
}
