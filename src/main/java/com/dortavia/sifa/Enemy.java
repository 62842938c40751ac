/*
 * Drives one enemy on a scrolling stage, from spawning through being hit, dying and disappearing.
 * Each frame, update picks the nearer fighter as its target and, offline, rolls whether to attack.
 * It then steps the movement pattern chosen by subState, clamps the enemy to the screen and
 * advances the animation for the current state. setState and applyState set the flags and speeds
 * of a new state, and setState also broadcasts it in network mode, where think makes the attack
 * choices. Hits arrive through takeDamage and receiveAttack, which lower hp and start a stun
 * timer. Death moves phase from 1 to 3, then to 2 (blinking) and finally to 0, after which the
 * enemy is no longer drawn. setup must run before update or drawSprite, because it loads the
 * animation, the attack boxes and the sprite.
 */
package com.dortavia.sifa;

public class Enemy {
	
	/**
	 * typeId identifies this enemy in network packets. maxHp keeps the hp given to setup; in
	 * network mode hp starts at twice this value.
	 */
	int typeId,maxHp;
	/**
	 * x and y are world pixels. y is the feet line, because hit tests use y - height up to y.
	 * groundY is the landing line for fall, the centre of the lane checks and the value that picks
	 * the draw pass.
	 */
	int x,y,groundY;
	/**
	 * speedX is used by slide and is decreased by its argument each frame. speedY is used by fall;
	 * a positive value moves the enemy up, because fall subtracts it from y.
	 */
	float speedX,speedY;
	/**
	 * Set by states 2 to 5 and cleared only by resetState; while it is true, update and think
	 * start no new attack and facing is not turned.
	 */
	boolean attacking;
	int state;
	/**
	 * Taken from the sz table in setup and passed to the fighters' takeHit.
	 */
	int size;
	int hp;
	/**
	 * busy is true while a movement pattern runs (startAttack, spawn) and in states 16, 17 and 19.
	 * canHit is set false by every landed hit; in this class only the constructor sets it back to
	 * true.
	 */
	boolean busy,canHit;
	/**
	 * 1 or 2. With 1 the enemy moves toward +x and the attack box is used as loaded; with 2 both
	 * are mirrored.
	 */
	int facing;
	/**
	 * Selects the movement pattern that update steps through while busy; 0 selects none.
	 */
	int subState;
	/**
	 * Frames left in the current pattern, counted down by countTimer.
	 */
	int timer;
	/**
	 * While true, updateMovement does nothing and the AI starts no attack. setState clears it
	 * first, and only airborne or down states set it again.
	 */
	boolean stunned;
	/**
	 * 1 after setup (alive), 3 once death has begun, 2 while blinking, 0 once gone (drawSprite and
	 * update skip it).
	 */
	int phase;
	/**
	 * Counts update frames in phase 2; past 100 the phase drops to 0.
	 */
	int idleCount;
	/**
	 * startTimer sets timerStart and timerDuration, and isStunned checks them; hasTimer is true
	 * while the stun timer runs.
	 */
	long timerStart;
	long timerDuration;
	long spawnTime;
	boolean hasTimer;
	/**
	 * 0 keeps the enemy dormant: update only plays sequence 0 and runs nothing else. It turns to 1
	 * when a fighter comes near or a hit lands, and setup sets it from its cv argument.
	 */
	int hitFlag = 0;
	int attackStyle;
	int enemyType;
	SpriteAnimation animator;
	/**
	 * Face image resource for this enemy type, passed to the stage health bars.
	 */
	int faceRes;
	/**
	 * Per-frame attack rectangles and hit power, loaded from the type's box file in setup.
	 */
	AttackBox attackBox;
	ImageHolder sprite;	
	/**
	 * Horizontal speed for updateMovement, decreased by friction each frame and clamped at zero.
	 */
	float velocityX;
	float friction;
	/**
	 * Horizontal distances to the current left and right fighters. distOther is 10000 when the
	 * right fighter is inactive, so the left one always wins then.
	 */
	int distToPlayer,distOther;
	int nearestDist;
	/**
	 * Random draw from 1 up to waitTime for the enemy type. Each value picks a pattern, so a
	 * smaller waitTime makes attacks more frequent.
	 */
	int roll;
	int cooldown = 0;
	/**
	 * hitCount counts frames on which a running target is in range. Because of short-circuiting,
	 * the hitCount++ > threshold test runs only after the range checks pass. With a threshold of
	 * 1, the counts 0 and 1 fail and the third qualifying frame fires.
	 */
	int hitCount = 0;
	int threshold=1;
	int threshold2=1;
	/**
	 * The target's posX and lane, copied once on entering state 7; the charge then steers toward
	 * these fixed values.
	 */
	int targetX,targetY;
	boolean moveDisabled = false;
	/**
	 * Which fighter side last hit this enemy. update keeps calling the matching stage bar until it
	 * accepts.
	 */
	boolean hitLeft,hitRight;
	boolean paused;
	/**
	 * Start of the current 200 ms blink window in drawSprite.
	 */
	long blinkStart;
	/**
	 * Creates the helper objects but loads nothing; setup must run before the enemy is drawn or
	 * updated.
	 */
	Enemy(){	
		moveDisabled = false;
		animator = new SpriteAnimation();
		busy = false;
		attacking = false;
		hitLeft = false;
		hitRight = false;
		canHit = true;
		attackBox = new AttackBox();
		sprite = new ImageHolder();
	}
	
	void resetAnim(){
		animator.resetPlayback();
	}
	
	/**
	 * Used by enemyType 2 in state 2. Example: speed 4 with friction 0.1 takes 40 frames of
	 * updateMovement to reach zero.
	 */
	void setVelocity(float vx, float fr){
		velocityX = vx;
		friction = fr;
	}

	/**
	 * Clears stunned and rewinds the animation first, so only the states below that set stunned
	 * again end up stunned.
	 */
	void setState(int ns){
		stunned = false;
		resetAnim();
		if(ns == 16)busy = true;
		// updateGroundLevel runs before state is assigned, so it tests the old state. If the enemy
		// was already airborne, groundY keeps its original landing line instead of the current
		// raised y.
		if(ns == 10){
			moveDisabled = false;
			stunned = true;
			updateGroundLevel();
			speedY = 7;
		}
		if(ns == 11){
			moveDisabled = false;
			stunned = true;
			updateGroundLevel();
			// A negative speedY starts this launch moving downward at once, unlike states 10 and
			// 12.
			speedY = -7;
		}
		if(ns == 12){
			moveDisabled = false;
			stunned = true;
			updateGroundLevel();
			speedY = 8;
		}
		// States 14 and 15 keep groundY and give a smaller upward speed (4 and 6), so a second,
		// lower bounce follows the first landing.
		if(ns == 14){
			moveDisabled = false;
			stunned = true;
			speedY = 4;
		}
		if(ns == 15){
			moveDisabled = false;
			stunned = true;
			speedY = 6;
		}
		if(ns == 18 || ns == 13){
			stunned = true;
		}
		// state is assigned only after the airborne setup above, because updateGroundLevel depends
		// on the previous value.
		state = ns;
		
		if(ns == 2){
			// Only enemyType 2 moves with velocityX in state 2 (through updateMovement). enemyType
			// 14 uses speedX through slide.
			if(enemyType == 2)setVelocity(4,0.1f);
			if(enemyType == 14)speedX = 8;
		}
		if(ns == 3){
			if(enemyType == 14)speedX = 10;
			if(enemyType == 17)speedX = 4;	
		}
		// For enemyTypes 12 and 17, state 4 is a jump: stunned plus upward speed 8, and update's
		// case 4 calls fall for type 17.
		if(ns == 4){
			if(enemyType == 13){
				moveDisabled = false;
				speedX = 4;
			}
			if(enemyType == 9 || enemyType == 14 || enemyType == 15)speedX = 7;
			if(enemyType == 16)speedX = 10;
			if(enemyType == 12){
				stunned = true;
				speedY = 8;
			}
			if(enemyType == 17){
				stunned = true;
				speedY = 8;
			}
		}
		if(ns == 5){
			// attacking is set while an attack plays. The AI starts nothing new until resetState
			// clears it.
			attacking = true;
			busy = false;
			if(enemyType == 13)speedX = 10;
			if(enemyType == 14){
				stunned = true;
				speedY = 9;
			}	
			if(enemyType == 17)speedX = 10;	
		}
		// State 19 waits: timer 15 counted by countTimer in update, so it ends after 17 frames
		// with resetState.
		if(ns == 19){
			busy = true;
			subState = 0;
			timer =15;
		}		
		// Attack states clear busy, so a running movement pattern stops while the attack plays.
		if(ns == 2 || ns == 3 || ns == 4){
			attacking = true;
			busy = false;
			if(ns == 4 && enemyType == 10)speedX = 5;
		}
		if(ns == 20){
			stunned = true;
			speedY = 6;
		}
		if(ns == 21){
			stunned = true;
		}
		// The charge target is chosen by GameState and frozen here. Later movement of that fighter
		// does not change targetX or targetY.
		if(ns == 7){
			CombatUnit enemyTarget;
			enemyTarget = GameState.getInstance().chooseFighter();
			
			targetX = (int)enemyTarget.posX;
			targetY = enemyTarget.lane;
		}
		// Sent after every field is set, so the packet carries the new state together with the
		// current x, y and hp.
		sendActionPacket(ns);
	}
	
	// Same as setState, without sending the action packet
	void applyState(int ns){
		// Keep this body in step with setState by hand. Only setState sends the action packet, so
		// calling it here would broadcast again.
		stunned = false;
		resetAnim();
		if(ns == 16)busy = true;
		if(ns == 10){
			moveDisabled = false;
			stunned = true;
			updateGroundLevel();
			speedY = 7;
		}
		if(ns == 11){
			moveDisabled = false;
			stunned = true;
			updateGroundLevel();
			speedY = -7;
		}
		if(ns == 12){
			moveDisabled = false;
			stunned = true;
			updateGroundLevel();
			speedY = 8;
		}
		if(ns == 14){
			moveDisabled = false;
			stunned = true;
			speedY = 4;
		}
		if(ns == 15){
			moveDisabled = false;
			stunned = true;
			speedY = 6;
		}
		if(ns == 18 || ns == 13){
			stunned = true;
		}
		state = ns;
		
		if(ns == 2){
			if(enemyType == 2)setVelocity(4,0.1f);
			if(enemyType == 14)speedX = 8;
		}
		if(ns == 3){
			if(enemyType == 14)speedX = 10;
			if(enemyType == 17)speedX = 4;	
		}
		if(ns == 4){
			if(enemyType == 13){
				moveDisabled = false;
				speedX = 4;
			}
			if(enemyType == 9 || enemyType == 14 || enemyType == 15)speedX = 7;
			if(enemyType == 16)speedX = 10;
			if(enemyType == 12){
				stunned = true;
				speedY = 8;
			}
			if(enemyType == 17){
				stunned = true;
				speedY = 8;
			}
		}
		if(ns == 5){
			attacking = true;
			busy = false;
			if(enemyType == 13)speedX = 10;
			if(enemyType == 14){
				stunned = true;
				speedY = 9;
			}	
			if(enemyType == 17)speedX = 10;	
		}
		if(ns == 19){
			busy = true;
			subState = 0;
			timer =15;
		}		
		if(ns == 2 || ns == 3 || ns == 4){
			attacking = true;
			busy = false;
			if(ns == 4 && enemyType == 10)speedX = 5;
		}
		if(ns == 20){
			stunned = true;
			speedY = 6;
		}
		if(ns == 21){
			stunned = true;
		}
		if(ns == 7){
			CombatUnit enemyTarget;
			enemyTarget = GameState.getInstance().chooseFighter();
			
			targetX = (int)enemyTarget.posX;
			targetY = enemyTarget.lane;
		}
	}

	
	/**
	 * Moves first, then tests a 50-pixel-wide segment at the new position. When it is blocked,
	 * each axis that moved is pushed back past its start by 2. Example: x 100, dx 3 gives 103; if
	 * blocked, 103 - 5 = 98.
	 */
	void moveBy(int x,int y){
		this.x+=x;
		this.y+=y;
		if(CharacterManager.getInstance().checkTouchMove(this.x-25, this.y ,this.x+25,  this.y, groundY))
		{
			if(x>0)this.x = this.x-(x+2);
			else if(x<0)this.x = this.x+(Math.abs(x)+2);
			

			if(y>0)this.y = this.y-(y+2);
			else if(y<0)this.y = this.y+(Math.abs(y)+2);
		}
		
	}
	
	/**
	 * busy is set before setState(1), which does not clear it, so update starts running pattern sv
	 * right away with cd frames. In network mode setState also broadcasts the spawn.
	 */
	void spawn(int sv,int cd,int xv,int yv){
		busy = true;
	
		this.x = xv;
		this.y = yv;
		this.subState = sv;
		this.timer = cd;
		setState(1);
		
	}

	/**
	 * et indexes every resource table below, which hold 18 entries, so it must be 0 to 17.
	 */
	void setup(int ei,int xv,int lane,int et,int hv,int cv,int av,int fv){
		velocityX = 0; 
		friction = 0;
		spawnTime = System.currentTimeMillis();
		typeId = ei;
		enemyType = et;
		
		x = xv;
		y = lane;
		
		// The spawn lane is clamped to 217..265, a narrower band than the 207..275 that update
		// enforces later.
		if(y<217)y = 217;
		if(y>265)y = 265;
		
		groundY = y;
		
		hp = hv;
		
		
		// In network mode hp starts at hv + hv while maxHp stays hv, so the bars see hp at twice
		// maxHp at first.
		if(GameState.getInstance().networkMode){
			hp+=hv;
		}
		
		maxHp = hv;
		
		facing = fv;
		phase = 1;
		idleCount=0;
		hitFlag = cv;
		attackStyle = av;
		
		String adif[] = {"en01.ani","en02.ani","en03.ani","en04.ani","en05.ani","en06.ani","en07.ani","en08.ani","en09.ani","en10.ani","en11.ani","en12.ani","en13.ani","boss01.ani","boss02.ani","boss03.ani","boss04.ani","boss05.ani"};

	    String cdif[] = {"en01.col","en02.col","en03.col","en04.col","en05.col","en06.col","en07.col","en08.col","en09.col","en10.col","en11.col","en12.col","en13.col","boss01.col","boss02.col","boss03.col","boss04.col","boss05.col"};

	    int sz[] = {10,10,10,10,10,10,10,12,15,17,20,9,14,35,40,43,39,50};
	    
	    // The same et picks the size, animation file, box file, sprite and face; these tables must
	    // stay in the same order.
	    size = sz[et];
	    
		animator.loadSequences(adif[et]);
		attackBox.load(cdif[et]);
		

		int sp[] = {
				R.drawable.en01_00,
				R.drawable.en02_00,
				R.drawable.en03_00,
				R.drawable.en04_00,
				R.drawable.en05_00,
				R.drawable.en06_00,
				R.drawable.en07_00,
				R.drawable.en08_00,
				R.drawable.en09_00,
				R.drawable.en10_00,
				R.drawable.en11_00,
				R.drawable.en12_00,
				R.drawable.en13_00,
				
				R.drawable.devil_000,
				R.drawable.moai_000,
				R.drawable.xas_000,
				R.drawable.billy_000,
				R.drawable.dungman_000,
				
				
		};
		sprite.setResource(sp[et]);
		
		int sf[] = {
				R.drawable.en01_face,
				R.drawable.en02_face,
				R.drawable.en03_face,
				R.drawable.en04_face,
				R.drawable.en05_face,
				R.drawable.en06_face,
				R.drawable.en07_face,
				R.drawable.en08_face,
				R.drawable.en09_face,
				R.drawable.en10_face,
				R.drawable.en11_face,
				R.drawable.en12_face,
				R.drawable.en13_face,
				
				R.drawable.face_04,
				R.drawable.face_11,
				R.drawable.face_01,
				R.drawable.face_00,
				R.drawable.face_02,
		};
		faceRes = sf[et];
		
	}
	
	/**
	 * Returns true while the stun timer runs. The call that finds the time elapsed clears hasTimer
	 * but still returns true, so the next call is the first to return false. Example:
	 * startTimer(250) at 1000 ms; a call at 1250 clears it and returns true.
	 */
	boolean isStunned(){
		boolean ret = false;
		
		if(hasTimer){
			if(System.currentTimeMillis() - timerStart >= timerDuration)
				hasTimer = false;
			ret = true;
		}
		return ret;
	}
	void startTimer(long dt){
		hasTimer = true;
		timerStart = System.currentTimeMillis();
		timerDuration = dt;
	}

	/**
	 * Integrates one frame of a jump and returns true on the frame it lands. y is an int, so the
	 * compound subtraction truncates each step. Landing needs y below groundY and a falling speed;
	 * speedY is not reset. Example: speedY 7 with d 0.3 rises for about 23 frames and lands after
	 * about 48, before rounding.
	 */
	boolean fall(float d){
		boolean ret = false;
		y -= speedY;
		speedY -= d;
		if(y > groundY && speedY < 0){
			y = groundY;
			ret = true;
		}
		return ret;
	}

	/**
	 * Accepts a hit only if at is positive, the enemy is not in states 10–12 or 14–17 and hp is
	 * above 0. The point must also fall in the body rectangle, the unit's lane must be within 19
	 * pixels of groundY, and canHit must be set. Returns true only when the hit lands.
	 */
	boolean takeDamage(int sx, int sy, int ex,int ey, int at, int dmg, int dir, CombatUnit unit){
		boolean ret;
		if(at <= 0 || state == 10 || state == 11 ||
		   state == 12 ||
		   state == 14 || state == 15 ||
		   state == 16 || state == 17){
			ret = false;
		}
		else {
			if(hp <= 0){
				ret = false;
			}
			else {
				// The body rectangle runs from x ± half the sprite width, and from y - height down
				// to y.
				int hw = sprite.getWidth() / 2;
				int hh = sprite.getHeight();

			
				if(Collision.getInstance().pointInRect(sx, sy, ex,ey,
						x-hw, y-hh, x+hw, y)
				    && (unit.lane < groundY+20 && unit.lane > groundY-20 && canHit)){
					hp -= dmg;
					GameRound.getInstance().addScore(dmg);
					cooldown=40;
					if(unit.getSlotIndex() == 0){
						hitLeft = true;
					} else {
						hitRight = true;
					}
					hitFlag = 1;
					canHit =false;
					busy = false;
					// Facing comes straight from the caller's dir. Only at == 2 changes state;
					// other hit types leave the current state running.
					int nface = dir;
					facing = nface;
					
					
					
					SoundManager.getInstance().play("throw");
					resetAnim();
					if(at == 2){
						setState(10);
						startTimer(250);
					}
				
					int rx = ScreenState.getInstance().nextRandom(ex-sx)+sx;
					int ry = ScreenState.getInstance().nextRandom(ey-sy)+sy;
					ParticleManager.getInstance().spawn(1, rx,ry,false);

				
					// Hit type 6 gets the spark at the contact point only, without the five body
					// particles.
					if(at != 6)
					for(int i = 0; i < 5; i++){
						rx = ScreenState.getInstance().nextRandom(sprite.getWidth()*2)+x-sprite.getWidth()/2;
						ry = ScreenState.getInstance().nextRandom(sprite.getHeight()/2)+y-sprite.getHeight();
						ParticleManager.getInstance().spawn(2, rx,ry,false);
					}			
					ret = true;
				}
				else ret = false;
			}
		}		
		return ret;
	}

	/**
	 * Like takeDamage, but it also accepts hits in states 10–12, so an airborne enemy can be hit
	 * again, and it ignores enemyType 12 in state 19. The hit type chooses the reaction state, and
	 * the same duration is passed to the attacker through setDuration.
	 */
	boolean receiveAttack(int sx, int sy, int ex,int ey, int at, int dmg, CombatUnit unit){
		boolean ret;
		if(at <= 0 || state == 14 || state == 15 || state == 16 || state == 17
		   ){
			ret = false;
		}
		else {			
				
			if(enemyType==12 && state == 19) ret = false;
			else 
				if(hp <= 0){
				ret = false;
			}
			else {
				int hw = sprite.getWidth() / 2;
				int hh = sprite.getHeight();

			
				if(Collision.getInstance().pointInRect(sx, sy, ex,ey,
						x-hw, y-hh, x+hw, y)
				    && (unit.lane < groundY+20 && unit.lane > groundY-20 && canHit)){
					// A combo is counted only when the hitting unit's slot is the opposite of
					// playerSide (slot 0 with side 1, slot 1 with side 0).
					if(GameState.getInstance().playerSide == 1 && unit.getSlotIndex() == 0)GameState.getInstance().onComboHit();
					if(GameState.getInstance().playerSide == 0 && unit.getSlotIndex() == 1)GameState.getInstance().onComboHit();
					if(unit.getSlotIndex() == 0){
						hitLeft = true;
					} else {
						hitRight = true;
					}
					hitFlag = 1;
					hp -= dmg;
					GameRound.getInstance().addScore(dmg);
					cooldown=40;
					canHit =false;
					busy = false;
					// The enemy faces 2 when hit by team 1 and faces 1 for any other team.
					int nface = 1;
					if(unit.teamId == 1)nface = 2;
					facing = nface;
					
					
					
					SoundManager.getInstance().play(unit.soundName);
					// Hit types 6 and above are handled as type 2 from here on.
					if(at >= 6){
						at = 2;
					}
					resetAnim();
					
					// stunned is read before setState clears it. A light hit on an enemy that is
					// already airborne launches it again (state 10); otherwise it takes the short
					// recoil (state 8).
					if(at == 1){						
						startTimer(100);
						unit.setDuration(100);
						
						if(stunned)
							setState(10);
						else
							setState(8);
					}			
					if(at == 2){					
						startTimer(200);
						unit.setDuration(200);
						setState(10);
					}
					if(at == 3){						
						startTimer(200);
						unit.setDuration(200);
						setState(11);
					}
					if(at == 4){					
						startTimer(200);
						unit.setDuration(200);	
						setState(12);
					}
					if(at == 5){
						
						startTimer(100);
						unit.setDuration(100);	
						setState(9);
					}
					if(at == 6){
						startTimer(250);
						unit.setDuration(250);	
						x = (int) unit.posX;
						y = (int) unit.posY;
						setState(18);
						
						
						
						EnemyManager.getInstance().setCanHit(false);
						
						
						facing = 1;
						if(unit.teamId == 2) facing = 2;
					}
					int rx = ScreenState.getInstance().nextRandom(ex-sx)+sx;
					int ry = ScreenState.getInstance().nextRandom(ey-sy)+sy;
					ParticleManager.getInstance().spawn(1, rx,ry,false);

				
					if(at != 6)
					for(int i = 0; i < 5; i++){
						rx = ScreenState.getInstance().nextRandom(sprite.getWidth()*2)+x-sprite.getWidth()/2;
						ry = ScreenState.getInstance().nextRandom(sprite.getHeight()/2)+y-sprite.getHeight();
						ParticleManager.getInstance().spawn(2, rx,ry,false);
					}
					// The attacker is told true only when the enemy is still in phase 1 with hp
					// left.
					if(phase == 1 && hp > 0)
						unit.onFinish(true);
					else unit.onFinish(false);
					ret = true;
				}
				else ret = false;
			}
		}		
		return ret;
	}

	/**
	 * Returns to idle state 0. subState, timer and the packet are left alone, so the callers that
	 * end a pattern clear busy themselves.
	 */
	void resetState(){
		velocityX = 0; 
		attacking = false;
		busy = false;
		stunned = false;
		animator.resetPlayback();
		state = 0;
	}

	// Tests the attack box of the given animation frame against the fighters
	void checkAttackBox(int seq, int frame){
		int left, right, top, bottom;
		// When facing 2 the box is mirrored around x. Example: offsets 10..40 at x 200 give
		// 210..240 when facing 1 and 160..190 when facing 2.
		if(facing==1){
			left = attackBox.getLeft(seq, frame)+x;
			right = x+attackBox.getRight(seq, frame);
			top = attackBox.getTop(seq, frame)+y;
			bottom = attackBox.getBottom(seq, frame)+y;
		}else{
			left = x-attackBox.getRight(seq, frame);
			right = x-attackBox.getLeft(seq, frame);
			top = attackBox.getTop(seq, frame)+y;
			bottom = attackBox.getBottom(seq, frame)+y;
		}
		int power = attackBox.getHitType(seq, frame);
		// Frames with zero power deal no hit. The right fighter is only tested while its active flag
		// is set.
		if(power > 0){
			CharacterManager.getInstance().checkTouchPress(left, top, right, bottom, groundY);
			GameState.getInstance().leftFighters[0].takeHit(left, top, right, bottom, groundY, facing, power, size);
			if(GameState.getInstance().rightFighters[0].active){
				GameState.getInstance().rightFighters[0].takeHit(left, top, right, bottom, groundY, facing, power, size);
			}
		}
	}

	/**
	 * Moves speedX along facing and decays it by d. It returns true once speedX goes below zero,
	 * and speedX is clamped to 0 then. Because x is an int, small positive speeds truncate away
	 * and stop moving before the method returns true.
	 */
	boolean slide(float d){
		if(facing==1){
			x += speedX;
			if(CharacterManager.getInstance().checkTouchMove(x-25, y ,x+25,  y, groundY))
				x = (int)(x-(speedX+2));
		}else{
			x -= speedX;
			if(CharacterManager.getInstance().checkTouchMove(x-25, y ,x+25,  y, groundY))
				x = (int)(x+(speedX+2));
		}
		speedX -= d;
		boolean ret = false;
		if(speedX < 0){
			speedX = 0;
			ret = true;
		}
		return ret;
	}

	/**
	 * Records y as the landing line only when the enemy is not already airborne (states 10, 11,
	 * 12, 14, 18, or 4 for enemyType 12). A mid-air hit therefore does not raise the floor.
	 */
	void updateGroundLevel(){
		boolean cond = true;
		if(state == 10 || state == 11 ||
		   state == 14 || state == 12 ||
		   state == 18) cond = false;
		if(enemyType == 12 && state == 4) cond = false;
		if(cond) groundY = y;
	}
	/**
	 * Moves opposite to facing; moveForward below moves along facing. Both undo the step plus 2
	 * pixels when blocked.
	 */
	void pushAway(int amt){
		if(facing==1){
			x -= amt;
			if(CharacterManager.getInstance().checkTouchMove(x-25, y ,x+25,  y, groundY))
				x = (int)(x+(amt+2));
		}else{
			x += amt;
			if(CharacterManager.getInstance().checkTouchMove(x-25, y ,x+25, y, groundY))
				x = (int)(x-(amt+2));
		}
	}

	/**
	 * Velocity motion is frozen while stunned, and friction is not applied then either.
	 */
	void updateMovement(){
		if(stunned){
		}
		else{
			if(facing==1){
				x += velocityX;
				if(CharacterManager.getInstance().checkTouchMove(x-25, y ,x+25,  y, groundY))
					x = (int)(x-(velocityX+2));
			}else{
				x -= velocityX;
				if(CharacterManager.getInstance().checkTouchMove(x-25, y ,x+25,  y, groundY))
					x = (int)(x+(velocityX+2));
			}

			velocityX -= friction;
			if(velocityX < 0)velocityX = 0;
		}
	}

	void moveForward(int amt){
		if(facing==1){
			x += amt;
			if(CharacterManager.getInstance().checkTouchMove(x-25, y ,x+25,  y, groundY))
				x = (int)(x-(amt+2));
		}else{
			x -= amt;
			if(CharacterManager.getInstance().checkTouchMove(x-25, y ,x+25,  y, groundY))
				x = (int)(x+(amt+2));
		}
	}
	/**
	 * Post-decrement test: with timer 15, the values 15 down to 0 pass, and the 17th call sees -1
	 * and resets. It does nothing once hp is 0 or below.
	 */
	void countTimer(){
		if(hp>0){
			if(timer--<0){
				resetState();
				busy = false;
				moveDisabled = false;
			}
		}
	}
	/**
	 * Starts pattern cv for 30 + nextRandom(30) frames. In network mode setState(1) sends an
	 * action packet and then a move packet follows, so the peer receives both.
	 */
	void startAttack(int cv){
		busy = true;
		subState = cv;
		timer = ScreenState.getInstance().nextRandom(30)+30;
		setState(1);
		
		sendMovePacket();
	}
	void stopAndReset(){
		if(hp > 0){
			resetState();
			busy = false;
			moveDisabled = false;
		}
	}
	
	/**
	 * The first two bytes hold the total length, written last once i is known. Then follow the
	 * message code, typeId and shorts for x, y, the new state and hp. If the writers return 1, 4
	 * and 2 bytes, the length is 2 + 1 + 4 + 4*2 = 15. Values beyond the short range wrap in the
	 * casts.
	 */
	void sendActionPacket(int newState){
		if(GameState.getInstance().networkMode == true){
			byte packet[] = new byte[512];
		
			
			int i = 2;
			i = i+ByteCodec.getInstance().writeByte((byte) MessageCode.MC_ENEMYACTION.ordinal(),packet, i);

			i = i+ByteCodec.getInstance().writeInt(typeId, packet, i);
			i = i+ByteCodec.getInstance().writeShort((short)x,packet, i);
			i = i+ByteCodec.getInstance().writeShort((short)y,packet, i);
			i = i+ByteCodec.getInstance().writeShort((short)newState,packet, i);
			i = i+ByteCodec.getInstance().writeShort((short)hp, packet, i);
			
			ByteCodec.getInstance().writeShort((short)i, packet, 0);

			SifaActivity.sendPacket(packet);
		}
	}
	/**
	 * Same layout as the action packet, but carries subState and timer, so a peer can replay the
	 * same pattern from the same position.
	 */
	void sendMovePacket(){
		if(GameState.getInstance().networkMode == true){
		byte packet[] = new byte[512];
	
		
		int i = 2;
		i = i+ByteCodec.getInstance().writeByte((byte) MessageCode.MC_ENEMYMOVE.ordinal(),packet, i);

		i = i+ByteCodec.getInstance().writeInt(typeId, packet, i);
		i = i+ByteCodec.getInstance().writeShort((short)x,packet, i);
		i = i+ByteCodec.getInstance().writeShort((short)y,packet, i);

		i = i+ByteCodec.getInstance().writeShort((short)subState,packet, i);
		i = i+ByteCodec.getInstance().writeShort((short)timer, packet, i);
		
		ByteCodec.getInstance().writeShort((short)i, packet, 0);

		SifaActivity.sendPacket(packet);
		}
	}
	/**
	 * Phase 0 is never drawn, and the enemy is skipped once it is more than 450 pixels right of
	 * the scroll.
	 */
	void drawSprite(int pass){
		if(phase == 0)return;
		if(x-TileMap.getInstance().scrollX>450)return;
		
		// Drawn only in the pass equal to groundY / 16. Example: groundY 230 draws in pass 14, so
		// lower lanes draw in later passes.
		if(pass==(groundY>>4)){
			
			
			if(hitFlag == 0){
				if(attackStyle == 1)
					animator.drawFrame(x-TileMap.getInstance().scrollX,y, facing, sprite,0xff);
				else
				if(attackStyle == 2)
					animator.drawFrame(x-TileMap.getInstance().scrollX,y, facing, sprite,0xff);
				else 
				if(attackStyle == 3)
					animator.drawFrame(x-TileMap.getInstance().scrollX,y, facing, sprite,0xff);
				else
					animator.drawFrame(x-TileMap.getInstance().scrollX,y, facing, sprite,0xff);
			}
			else {
				// In phase 2 the enemy blinks. It is hidden while under 100 ms have passed since
				// blinkStart and drawn from 100 to 200 ms. Past 200 ms the window restarts.
				// state is pinned to 16 meanwhile.
				if(phase == 2){
					state = 16;
					if(System.currentTimeMillis() -blinkStart < 100)
						return;
					if(System.currentTimeMillis() -blinkStart > 200){
						blinkStart = System.currentTimeMillis();
					}
					
				}
				animator.drawFrame(x-TileMap.getInstance().scrollX,y, facing, sprite,0xff);
			}
			
			
		}
		
	}

	// Attack decisions, only run in network mode
	void think(){
		if(GameState.getInstance().networkMode == false){
			return;
		}
		int counterTiming;
		CombatUnit target;
		// The target is the nearer of the left fighter and the active right fighter; on a tie the
		// left one is kept.
		target = GameState.getInstance().leftFighters[GameState.getInstance().leftIndex];

		distToPlayer = Math.abs((int)x-(int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX);
		if(GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].active == true)
			distOther = Math.abs((int)x-(int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX);
		else 
			distOther = 10000;
		if(distToPlayer>distOther){
			target = GameState.getInstance().rightFighters[GameState.getInstance().rightIndex];
			nearestDist = distOther;
		}else{
			nearestDist = distToPlayer;
		}
		
		

		// Only the peer with playerSide 1 decides here. It acts only when the enemy is not busy,
		// cooldown has run out, it is neither stunned nor attacking, and hp is above 0.
		if(GameState.getInstance().playerSide == 1 && busy == false && cooldown <= 0 && !stunned && !attacking && hp>0){
			// One entry per enemyType, read only up to index 17. Example: enemyType 12 with 10 has
			// roll in 1..10, so roll 1 to 4 starts a pattern far more often than with 200.
			int waitTime[] = {200,100,150,100,200,150,100,50,50,50,200,150,10,150,50,50,50,50,50};
			
			counterTiming = waitTime[enemyType];
			roll = ScreenState.getInstance().nextRandom(counterTiming)+1;




		
			// For these types roll 1 starts pattern 1 and roll 2 starts pattern 2 when facing 2 or
			// pattern 4 when facing 1; any other roll does nothing.
			if(enemyType == 0 || enemyType == 1 || enemyType == 2 || enemyType == 3 || enemyType == 4 || enemyType == 5 || enemyType == 7 || enemyType == 13 || enemyType == 15 || enemyType == 17){

				
			if(roll==1 && facing == 2)startAttack(1);
			if(roll==1 && facing == 1)startAttack(1);

			if(roll==2 && facing == 2)startAttack(2);
			if(roll==2 && facing == 1)startAttack(4);
			
			}
			
			// If the target is within the lane band (-4..+9 around groundY), the patterns that
			// walk left or right are chosen by facing and target team. Otherwise roll 1 starts
			// pattern 1, which steps toward the target's lane.
			if(enemyType == 8 || enemyType == 6){
				if(target.lane>=groundY-4&&target.lane<=groundY+9){
					if(roll==2 && facing == 1 && target.teamId == 2)startAttack(2);
					if(roll==3 && facing == 1 && target.teamId == 2)startAttack(3);

					if(roll==4 && facing == 2 && target.teamId == 1)startAttack(3);
					if(roll==5 && facing == 2 && target.teamId == 1)startAttack(2);

					if(roll==6 && facing == 1 && target.teamId == 1)startAttack(3);
					if(roll==7 && facing == 2 && target.teamId == 2)startAttack(2);
				}else{
					if(roll==1)startAttack(1);
				}
			}
	
			// Rolls 1–2 pick patterns 1–4 when facing 2 and rolls 3–4 pick 7–10 when facing 1,
			// each choosing one of a pair at random.
			if(enemyType == 12 || enemyType == 14 || enemyType == 16){
				if(roll==1 && facing == 2)startAttack(ScreenState.getInstance().nextRandom(2)+1);
				if(roll==2 && facing == 2)startAttack(ScreenState.getInstance().nextRandom(2)+3);
				if(roll==3 && facing == 1)startAttack(ScreenState.getInstance().nextRandom(2)+7);
				if(roll==4 && facing == 1)startAttack(ScreenState.getInstance().nextRandom(2)+9);
			}
			if(enemyType == 9){				
				if(roll==1 && target.teamId == 1 && facing == 1)startAttack(1);
				
				if(roll==2 && target.teamId == 2 && facing == 1){
					if(ScreenState.getInstance().chance(0.6f)){
						startAttack(2+ScreenState.getInstance().nextRandom(2));
					}else
						startAttack(1);
						
				}
				if(roll==3 && target.teamId == 2 && facing == 2)startAttack(4);
				
				if(roll==4 && target.teamId == 1 && facing == 2){
					if(ScreenState.getInstance().chance(0.6f)){
						startAttack(5+ScreenState.getInstance().nextRandom(2));
					}else
						startAttack(4);
				}
			}
			if(enemyType == 10){
				if(roll==1){
				if(target.posX<x)startAttack(2);else startAttack(1);
				}
			}
			if(enemyType == 11){
				if(roll==1){
					if(target.posX<x){
						if(ScreenState.getInstance().chance(0.6)){
							startAttack(2);
						}else{
							startAttack(1);
						
						}
					}else{
						if(ScreenState.getInstance().chance(0.6)){
							startAttack(1);
						}else{
							startAttack(2);
							
						}
					}
				}
			}

				
			// A running target inside each type's distance window and lane band triggers an attack
			// state directly, without a movement pattern. hitCount only grows on frames that pass
			// the earlier tests.
			if(target.isRunning()){

				if((enemyType == 0 || enemyType == 1 || enemyType == 3 || enemyType == 4)&& 
				   
					nearestDist<80  && target.lane>groundY-4&&target.lane<groundY+9 && hitCount++>threshold)
				{
					hitCount = 0;
					
					
					
					if(enemyType == 0 || enemyType == 1){
						if(ScreenState.getInstance().chance(0.5f)){
							setState(2);
						}else
							setState(3);
					}else
					setState(2);
				}
				if(enemyType == 2){
					if(nearestDist>80 && nearestDist<250){
						if(target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
							hitCount = 0;
							setState(2);
						}
					}else if(  nearestDist<80  && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
						hitCount = 0;
						setState(3);
					}
				}
				if(enemyType == 7){
					if(nearestDist>80 && nearestDist<250 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
						hitCount = 0;
						setState(2);
					}
				}
				if(enemyType == 5){
					if(nearestDist<80 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
						hitCount = 0;
						if(enemyType == 5){
							
							
							if(ScreenState.getInstance().chance(0.5f)){
								setState(2);
							}else
								setState(3);
						}
					}
				}
				if(enemyType == 6 || enemyType == 8){
					if( nearestDist<80 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						int roll2 = ScreenState.getInstance().nextRandom(2);
						if(roll2 ==0)setState(2); else if(roll2 ==1)setState(3);
					}
				}
				if(enemyType == 9){
					if(nearestDist<80 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						setState(2);
					}
				}
				if(enemyType == 10){
					if( nearestDist<80 && state!=7 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
						hitCount = 0;
						setState(2);
					}
				}
				if(enemyType == 11){
					if( nearestDist<80 && state!=7 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
						hitCount = 0;
						setState(2);
					}
				}
				if(enemyType == 12){
					if( nearestDist<80  && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						if(ScreenState.getInstance().chance(0.5f)){
							setState(2);
						}else
							setState(3);
					}
					if(nearestDist>80 && nearestDist<150 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						setState(4);
					}
				}
				if(enemyType == 13){
					if( nearestDist<100  && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						int roll2 = ScreenState.getInstance().nextRandom(2);
						
						if(roll2 ==0)setState(2); else if(roll2 ==1)setState(3);
					}
					if(nearestDist>100 && nearestDist<250 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						setState(7);
					}
				}

				if(enemyType == 14){
					if(nearestDist<200 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						int roll2 = ScreenState.getInstance().nextRandom(2);
						
						if(roll2 ==0)setState(2); else if(roll2 ==1)setState(3);
					}
				}
				if(enemyType == 15){
					if( nearestDist<150  && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						int roll2 = ScreenState.getInstance().nextRandom(2);
						
						if(roll2 ==0)setState(2); else if(roll2 ==1)setState(3);
					}
					if(nearestDist>150 && nearestDist<250 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						setState(4);
					}
				}
				if(enemyType == 16){
					if( nearestDist<100&& target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						int roll2 = ScreenState.getInstance().nextRandom(2);
						
						if(roll2 ==0)setState(2); else if(roll2 ==1)setState(3);
					}
					if(nearestDist>100 && nearestDist<450 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						setState(4);
					}
				}
				if(enemyType == 17){
					if( nearestDist<100 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						int roll2 = ScreenState.getInstance().nextRandom(2);
						
						if(roll2 ==0)setState(2); else if(roll2 ==1)setState(4);
					}
					
					if(nearestDist>100 && nearestDist<450 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
						hitCount = 0;
						int roll2 = ScreenState.getInstance().nextRandom(2);
						
						if(roll2 ==0)setState(5); else if(roll2 ==1)setState(7);
					}
				}
			}
		}
	}

	/**
	 * Starts death only from phase 1 or 2, and returns early while the enemy is airborne or down
	 * so a later call can retry. Bosses (types 13–17) call EnemyManager.triggerAll. The enemy is
	 * then launched with state 10 and one of two sounds is played.
	 */
	void die(){
		if(phase != 3){
			if(phase!=0){
				if(state == 10 || state == 18 || state == 11 || state == 12 || 
				   state == 13 || state == 14 || state == 15 ||
				   state == 16) return;
				
				if(enemyType == 13 || enemyType == 14 ||enemyType == 15 || enemyType == 16 || enemyType == 17){
					EnemyManager.getInstance().triggerAll();
				}
				phase = 3;
				setState(10);
				
				String s[] = {"u_ak","u_ak2"};
				String exs = s[ScreenState.getInstance().nextRandom(2)];
				SoundManager.getInstance().play(exs);
			}
		}
	}

	void update(){
		int counterTiming;
		CombatUnit target;
		target = GameState.getInstance().leftFighters[GameState.getInstance().leftIndex];

		distToPlayer = Math.abs((int)x-(int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX);
		if(GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].active == true)
			distOther = Math.abs((int)x-(int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX);
		else 
			distOther = 10000;
		if(distToPlayer>distOther){
			target = GameState.getInstance().rightFighters[GameState.getInstance().rightIndex];
			nearestDist = distOther;
		}else{
			nearestDist = distToPlayer;
		}
		

		
		// A dormant enemy wakes when the nearest fighter is closer than 70 + nextRandom(70)
		// pixels, but not while the stage waits for a reset.
		if(Stage.getInstance().waitingForReset == false && hitFlag == 0){
			if(nearestDist < ScreenState.getInstance().nextRandom(70)+70){
				hitFlag = 1;
			}
		}
		
		if(hitFlag == 0){
			if(attackStyle == 1)
				animator.advancePlayback(0);
			else
			if(attackStyle == 2)
				animator.advancePlayback(0);
			else 
			if(attackStyle == 3)
				animator.advancePlayback(0);
			else
				animator.advancePlayback(0);
		}else{
			// The flag stays set until the stage accepts the bar, so a refused call is retried on
			// the next frame.
			if(hitLeft)
				if( Stage.getInstance().showEnemyBar(this.faceRes, this.hp, this.maxHp)){
					hitLeft = false;
				}
			if(hitRight)
			if( Stage.getInstance().showPartnerBar(this.faceRes, this.hp, this.maxHp)){
				hitRight = false;
			}
			
			if(phase==0){
			}else
			if(phase==2){
				animator.advancePlayback(10);
				if(idleCount++>100)
					phase=0;
			}else{
				// While the stun timer runs, everything below is skipped, so position, state and
				// animation all hold still for the timer's length.
				if(isStunned()){}
				else {
					// Offline, update runs the same death steps as die(). In network mode it also
					// clamps hp to 0.
					if(GameState.getInstance().networkMode == false){
						if(hp <= 0 && phase != 3){
							if(phase!=0){
								if(state == 10 || state == 18 || state == 11 || state == 12 || 
								   state == 13 || state == 14 || state == 15 ||
								   state == 16) {
									;
								}else{
									if(enemyType == 13 || enemyType == 14 ||enemyType == 15 || enemyType == 16 || enemyType == 17){
										EnemyManager.getInstance().triggerAll();
									}
									phase = 3;
									setState(10);
									
									String s[] = {"u_ak","u_ak2"};
									String exs = s[ScreenState.getInstance().nextRandom(2)];
									SoundManager.getInstance().play(exs);
								}
							}
	 					}
						
					}else{
						if(hp <= 0 && phase != 3){
							if(phase!=0){
								hp = 0;
								if(state == 10 || state == 18 || state == 11 || state == 12 || 
								   state == 13 || state == 14 || state == 15 ||
								   state == 16) {
									;
								}else{
									if(enemyType == 13 || enemyType == 14 ||enemyType == 15 || enemyType == 16 || enemyType == 17){
										EnemyManager.getInstance().triggerAll();
									}
									phase = 3;
									setState(10);
									
									String s[] = {"u_ak","u_ak2"};
									String exs = s[ScreenState.getInstance().nextRandom(2)];
									SoundManager.getInstance().play(exs);
								}
							}
	 					}						
					}
					
					
					// cooldown drops by one per frame, only while not held by the stun timer; a
					// hit sets it to 40.
					if(cooldown>0)cooldown--;
					// The AI here runs only offline; in network mode think makes these choices on
					// the playerSide 1 peer.
					if(GameState.getInstance().networkMode == false)
					if(busy == false && cooldown<=0 && !stunned && !attacking && hp>0){
						
						int waitTime[] = {200,100,150,100,200,150,100,50,50,50,200,150,10,150,50,50,50,50,50};
						
						counterTiming = waitTime[enemyType];
						roll = ScreenState.getInstance().nextRandom(counterTiming)+1;
	
						
	
	
					
						if(enemyType == 0 || enemyType == 1 || enemyType == 2 || enemyType == 3 || enemyType == 4 || enemyType == 5 || enemyType == 7 || enemyType == 13 || enemyType == 15 || enemyType == 17){
	
							
						if(roll==1 && facing == 2)startAttack(1);
						if(roll==1 && facing == 1)startAttack(1);
	
						if(roll==2 && facing == 2)startAttack(2);
						if(roll==2 && facing == 1)startAttack(4);
						
						}
						
						if(enemyType == 8 || enemyType == 6){
							if(target.lane>=groundY-4&&target.lane<=groundY+9){
								if(roll==2 && facing == 1 && target.teamId == 2)startAttack(2);
								if(roll==3 && facing == 1 && target.teamId == 2)startAttack(3);
	
								if(roll==4 && facing == 2 && target.teamId == 1)startAttack(3);
								if(roll==5 && facing == 2 && target.teamId == 1)startAttack(2);
	
								if(roll==6 && facing == 1 && target.teamId == 1)startAttack(3);
								if(roll==7 && facing == 2 && target.teamId == 2)startAttack(2);
							}else{
								if(roll==1)startAttack(1);
							}
						}
				
						if(enemyType == 12 || enemyType == 14 || enemyType == 16){
							if(roll==1 && facing == 2)startAttack(ScreenState.getInstance().nextRandom(2)+1);
							if(roll==2 && facing == 2)startAttack(ScreenState.getInstance().nextRandom(2)+3);
							if(roll==3 && facing == 1)startAttack(ScreenState.getInstance().nextRandom(2)+7);
							if(roll==4 && facing == 1)startAttack(ScreenState.getInstance().nextRandom(2)+9);
						}
						if(enemyType == 9){				
							if(roll==1 && target.teamId == 1 && facing == 1)startAttack(1);
							
							if(roll==2 && target.teamId == 2 && facing == 1){
							if(ScreenState.getInstance().chance(0.6f)){
								startAttack(2+ScreenState.getInstance().nextRandom(2));
							}else{
								startAttack(1);
							}
								
							}
							if(roll==3 && target.teamId == 2 && facing == 2)startAttack(4);
							

							if(roll==4 && target.teamId == 1 && facing == 2){
							if(ScreenState.getInstance().chance(0.6f)){
								startAttack(5+ScreenState.getInstance().nextRandom(2));
							}else
							startAttack(4);
								
							}
						}
						if(enemyType == 10){
							if(roll==1){
							if(target.posX<x)startAttack(2);else startAttack(1);
							}
						}
						if(enemyType == 11){
							if(roll==1){
								if(target.posX<x){
								if(ScreenState.getInstance().chance(0.6))startAttack(2);
								else startAttack(1);
								}else{
								if(ScreenState.getInstance().chance(0.6))startAttack(1);
								else startAttack(2);
								}
							}
						}
	
						
						if(target.isRunning()){
	
							if((enemyType == 0 || enemyType == 1 || enemyType == 3 || enemyType == 4)&& 
							   
								nearestDist<80  && target.lane>groundY-4&&target.lane<groundY+9 && hitCount++>threshold)
							{
								hitCount = 0;
								
								
								
								if(enemyType == 0 || enemyType == 1){
									if(ScreenState.getInstance().chance(0.5f)){
										setState(2);
									}else
										setState(3);
								}else
								setState(2);
							}
							if(enemyType == 2){
								if(nearestDist>80 && nearestDist<250){
									if(target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
										hitCount = 0;
										setState(2);
									}
								}else if(  nearestDist<80  && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
									hitCount = 0;
									setState(3);
								}
							}
							if(enemyType == 7){
								if(nearestDist>80 && nearestDist<250 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
									hitCount = 0;
									setState(2);
								}
							}
							if(enemyType == 5){
								if(nearestDist<80 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
									hitCount = 0;
									if(enemyType == 5){
										if(ScreenState.getInstance().chance(0.5f)){
											setState(2);
										}else
											setState(3);
									}
									if(enemyType == 6){
										int roll3 = ScreenState.getInstance().nextRandom(3);
										if(roll3 ==0)setState(2); else if(roll3 ==1)setState(3); else setState(4);
									}
								}
							}
							if(enemyType == 6 || enemyType == 8){
								if( nearestDist<80 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									int roll2 = ScreenState.getInstance().nextRandom(2);
									if(roll2 ==0)setState(2); else if(roll2 ==1)setState(3);
								}
							}
							if(enemyType == 9){
								if(nearestDist<80 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									setState(2);
								}
							}
							if(enemyType == 10){
								if( nearestDist<80 && state!=7 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
									hitCount = 0;
									setState(2);
								}
							}
							if(enemyType == 11){
								if( nearestDist<80 && state!=7 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold){
									hitCount = 0;
									setState(2);
								}
							}
							if(enemyType == 12){
								if( nearestDist<80  && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									if(ScreenState.getInstance().chance(0.5f)){
										setState(2);
									}else
										setState(3);
								}
								if(nearestDist>80 && nearestDist<150 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									setState(4);
								}
							}
							if(enemyType == 13){
								if( nearestDist<100  && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									int roll2 = ScreenState.getInstance().nextRandom(2);
									
									if(roll2 ==0)setState(2); else if(roll2 ==1)setState(3);
								}
								if(nearestDist>100 && nearestDist<250 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									setState(7);
								}
							}
	
							if(enemyType == 14){
								if(nearestDist<200 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									int roll2 = ScreenState.getInstance().nextRandom(2);
									
									if(roll2 ==0)setState(2); else if(roll2 ==1)setState(3);
								}
							}
							if(enemyType == 15){
								if( nearestDist<150  && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									int roll2 = ScreenState.getInstance().nextRandom(2);
									
									if(roll2 ==0)setState(2); else if(roll2 ==1)setState(3);
								}
								if(nearestDist>150 && nearestDist<250 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									setState(4);
								}
							}
							if(enemyType == 16){
								if( nearestDist<100&& target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									int roll2 = ScreenState.getInstance().nextRandom(2);
									
									if(roll2 ==0)setState(2); else if(roll2 ==1)setState(3);
								}
								if(nearestDist>100 && nearestDist<450 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									setState(4);
								}
							}
							if(enemyType == 17){
								if( nearestDist<100 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									int roll2 = ScreenState.getInstance().nextRandom(2);
									
									if(roll2 ==0)setState(2); else if(roll2 ==1)setState(4);
								}
								
								if(nearestDist>100 && nearestDist<450 && target.lane>groundY-4&&target.lane<groundY+9&&hitCount++>threshold2){
									hitCount = 0;
									int roll2 = ScreenState.getInstance().nextRandom(2);
									
									if(roll2 ==0)setState(5); else if(roll2 ==1)setState(7);
								}
							}
						}
					}
				
					// While busy, subState picks a per-frame step for the type's family. Most
					// patterns end by position or by countTimer, which calls resetState when time
					// runs out.
					if(busy){
						if(enemyType == 6 || enemyType == 8){
							switch(subState){
								// Steps 2 pixels per frame toward the target's lane and stops as
								// soon as the target is inside the band.
								case 1: {

									if(groundY<target.lane)
										moveBy(0,2);
									else moveBy(0,-2);
									if(target.lane>groundY-4&&target.lane<groundY+9){
										stopAndReset();
									}
									break;
								}
								case 2: 
									moveBy(-3,0);
									countTimer();
									break;
								case 3: 
									moveBy(3,0);
									countTimer();
									break;
							}
						}else
						if(enemyType == 8 || enemyType == 12 || enemyType == 14 || enemyType == 16){
							switch(subState){
								case 1: 
									moveBy(-2,0);
									if(x<target.posX+30){
										stopAndReset();
									}
									countTimer();
									break;
								case 2: 
									moveBy(1,0);
									countTimer();
									break;
								case 3: 
									moveBy(-2,-1);
									
									if(y<207||x<target.posX){
										startAttack(5);
									}
									
									countTimer();
									break;
								case 4: 
									moveBy(-2,1);
									if(y>275){
										startAttack(6);
									}
									countTimer();
									break;
								case 5: 
									moveBy(-2,1);
									if(y>target.lane){
										stopAndReset();
									}
									countTimer();
									break;
								case 6: 
									moveBy(-2,-1);
									if(y<target.lane){
										stopAndReset();
									}
									countTimer();
									break;
								case 7:
									moveBy(2,0);
									if(x<target.posX+30){
										stopAndReset();
									}
									countTimer();
									break;
								case 8: 
									moveBy(-1,0);
									countTimer();
									break;
								case 9: 
									moveBy(2,-1);
									if(y<207||x>target.posX){
										startAttack(11);
									}
									
									break;
								case 10:
									moveBy(2,1);
									if(y>275||x>target.posX){
										startAttack(12);
									}
									
									break;
								case 11: 
									moveBy(2,-1);
									
									
									if(y>target.lane){
										
										stopAndReset();
									}
									countTimer();
									
									
									
									break;
								case 12: 
									moveBy(2,1);
									
									if(y<target.lane){
										stopAndReset();
									}
									
									countTimer();
									break;
							}
						}else
						if(enemyType == 9){
							// For enemyType 9, cases 1 and 4 walk right or left while stepping 1
							// pixel a frame toward the target's lane. The other cases move
							// diagonally until countTimer ends them.
							switch(subState){
								case 1:{
									moveBy(2,0);
									
									if(target.lane>groundY-4&&target.lane<groundY+9){
										
									}else{
										if(groundY<target.lane)
											moveBy(0,1);
										else moveBy(0,-1);
									}
									
									countTimer();
									
									break;
								}
								case 2: 
									moveBy(-2,-1);
									
									countTimer();
									break;
								case 3: 
									moveBy(-2,1);
									countTimer();
									break;
								case 4:{
									moveBy(-2,0);
									if(target.lane>groundY-4&&target.lane<groundY+9){
										
									}else{
										if(groundY<target.lane)
											moveBy(0,1);
										else moveBy(0,-1);
									}
									
									countTimer();
									
									break;
								}
								case 5: 
									moveBy(2,-1);
									countTimer();
									break;
								case 6: 
									moveBy(2,1);
									countTimer();
									break;
							}
						}else
						if(enemyType == 10){
							switch(subState){
								case 1:{
									moveBy(2,0);
									
									if(target.lane>groundY-4&&target.lane<groundY+9){
										
									}else{
										if(groundY<target.lane)
											moveBy(0,1);
										else moveBy(0,-1);
									}
									
									countTimer();
									
									break;
								}
								case 2: {
									moveBy(-2,0);
									
									if(target.lane>groundY-4&&target.lane<groundY+9){
										
									}else{
										if(groundY<target.lane)
											moveBy(0,1);
										else moveBy(0,-1);
									}
									
									countTimer();
									break;
								}
							}
						}else{
							// Diagonal case 2 turns into case 3 once it passes the target or
							// reaches y 207; cases 4 and 5 do the same mirrored.
							switch(subState){
								case 1: 
									moveBy(2,0);
									countTimer();
									break;
								case 2: 
									moveBy(-2,-1);
									
									if(x<target.posX||y<207){
										subState=3;
										
									}
									countTimer();
									break;
								case 3: 
									moveBy(-2,1);
									countTimer();
									break;
								case 4: 
									moveBy(2,-1);
									if(x>target.posX||y<207){
										subState=5;
									}
									countTimer();
									break;
								case 5: 
									moveBy(2,1);
									countTimer();
									break;
							}
						}
					}
					
				// Facing tracks the target only while the enemy is free, and y is kept within
				// 207..275.
				if(!stunned && !attacking && state != 18){
					facing=1;
					if(x>target.posX){
						facing=2;
					}
					if(y<207)y=207;
					if(y>275)y=275;
	
				}
			
					// While the stage scrolls the enemy may stand a full sprite width outside the
					// 400-pixel view, and otherwise a quarter. Example: width 80, scrollX 0 gives
					// x in -80..480 while scrolling and -20..420 otherwise.
					if(Stage.getInstance().scrolling){

						if (x -TileMap.getInstance().scrollX < -sprite.getWidth())	x = (int) -sprite.getWidth()+TileMap.getInstance().scrollX;
						if (x-TileMap.getInstance().scrollX > 400+sprite.getWidth())x = (int) (400+sprite.getWidth())+TileMap.getInstance().scrollX;
			
			
					}else{
						if (x -TileMap.getInstance().scrollX < -(sprite.getWidth()/4))	x = (int) -(sprite.getWidth()/4)+TileMap.getInstance().scrollX;
						if (x-TileMap.getInstance().scrollX > 400+sprite.getWidth()/4)	x = (int) (400+sprite.getWidth()/4)+TileMap.getInstance().scrollX;
					}
	
					// States 2 to 5 play the sequence with the same number; these cases end in
					// resetState when advanceFrame reports the end. The attack box is tested only
					// on ticks where frameTimer is 0.
					switch(state){
						case 0: 
							groundY = y;
							stunned = false;

							animator.advancePlayback(0);
						break;
						case 1: 
							groundY = y;
							stunned = false;
							
							animator.advancePlayback(1);
						break;
						case 2:
							
							if(enemyType == 2)updateMovement();
							if(enemyType == 7)moveForward(4);
							if(enemyType == 14)slide(0.1f);
							groundY = y;

							if(animator.advanceFrame(2)){
								resetState();
							}
							if(animator.frameTimer == 0){
								checkAttackBox(2,animator.frameIndex);
							}
						break;			
						case 3:
							if(enemyType == 14 || enemyType == 17)
								slide(.1f);
							groundY = y;
							
							if(animator.advanceFrame(3)){
								resetState();
							}
							if(animator.frameTimer == 0){
								checkAttackBox(3,animator.frameIndex);
							}
						break;
						case 4:
							// enemyType 17 jumps: from frame 4 onward it moves forward and falls,
							// ends on landing, and tests its box on every tick.
							if(enemyType == 17){
								if(animator.getFrameIndex()>=4){
									moveForward(3);
									if(fall(.3f)){
										resetState();
									}
								}
								animator.advanceFrame(4);
								checkAttackBox(4,animator.frameIndex);
								break;
							}
							
							if(enemyType == 13 || enemyType == 15 ||enemyType == 16){
								slide(0.2f);
							}
							
							groundY = y;
							
							if(animator.advanceFrame(4)){
								resetState();
							}
							if(animator.frameTimer == 0){
								checkAttackBox(4,animator.frameIndex);
							}
						break;			
						case 5:
							if(enemyType == 17){
								slide(.3f);
							}
							
							groundY = y;
							
							if(animator.advanceFrame(5)){
								resetState();
							}
							if(animator.frameTimer == 0){
								checkAttackBox(5,animator.frameIndex);
							}
						break;			
						// The charge steps 4 pixels along facing and 1 pixel per frame toward
						// targetY. Types 13 and 17 switch to an attack within 70 pixels of
						// targetX, and type 11 stops within 25. No step in this case ends it for
						// other types.
						case 7:
							groundY = y;
							animator.advancePlayback(6);
							
							moveForward(4);
							if(targetY>groundY-4&&targetY<groundY+9){
							}else{
								if(groundY<targetY)
									y++;
								else y--;
							}
							
							if(enemyType == 13 ){
								if(targetX>x-70&&targetX<x+70){
									setState(4);
								}
							}
							if(enemyType == 17 ){
								if(targetX>x-70&&targetX<x+70){
									setState(3);
								}
							}
							if(enemyType == 11){
								if(targetX>x-25&&targetX<x+25){
									resetState();
								}
								else{
									if(animator.frameTimer == 0){
										checkAttackBox(6,animator.frameIndex);
									}
								}
							}
						break;			
						// States 8 and 9 play the recoil sequence 7 and return to idle at its end;
						// state 9 also pushes the enemy back 4 pixels a frame.
						case 8:
				
							groundY = y;
							
							subState = 0;
							if(animator.advanceFrame(7)){
								resetState();
							}
						break;			
						case 9:
							pushAway(4);
							groundY = y;
							
							subState = 0;
							if(animator.advanceFrame(7)){
								resetState();
							}
						break;	
						// Airborne states push back, play sequence 8 and fall with gravity 0.3. On
						// landing, states 10 and 12 go to 14 and state 11 goes to 15 with a screen
						// shake.
						case 10:
							
							pushAway(2);
							subState = 0;
							stunned = true;
							animator.advanceFrame(8);
							if(fall(.3f)){
								for(int i = 0; i < 5; i++){
									int rx = ScreenState.getInstance().nextRandom(sprite.getWidth())+x-sprite.getWidth()/2;
									int ry = ScreenState.getInstance().nextRandom(sprite.getHeight())+y-sprite.getHeight()/2;
									
								}
								SoundManager.getInstance().play("koong");
							
								setState(14);
							}
						break;	
						case 11:
						
							pushAway(2);
							subState = 0;
							stunned = true;
							animator.advanceFrame(8);
							if(fall(.3f)){
								
								for(int i = 0; i < 5; i++){
									int rx = ScreenState.getInstance().nextRandom(sprite.getWidth())+x-sprite.getWidth()/2;
									int ry = ScreenState.getInstance().nextRandom(sprite.getHeight())+y-sprite.getHeight()/2;
									
								}
								Stage.getInstance().startShake();
								SoundManager.getInstance().play("koong");
							
								setState(15);
							}
						break;	
						case 12:
							
							pushAway(1);
							subState = 0;
							stunned = true;
							animator.advanceFrame(8);
							if(fall(.3f)){
								for(int i = 0; i < 5; i++){
									int rx = ScreenState.getInstance().nextRandom(sprite.getWidth())+x-sprite.getWidth()/2;
									int ry = ScreenState.getInstance().nextRandom(sprite.getHeight())+y-sprite.getHeight()/2;
									
								}
								SoundManager.getInstance().play("koong");
							
								setState(14);
							}
						break;	
						// While flying, state 13 sweeps an 80 by 40 box around itself. A hit
						// reported by tryHit starts a 250 ms stun timer, which holds this enemy
						// still. On landing it loses 10 hp and shows the left bar.
						case 13:
							
							pushAway(3);
							subState = 0;
							stunned = true;
							animator.advanceFrame(8);
							if(fall(.3f)){
								hp-=10;
								hitLeft =true;
								for(int i = 0; i < 5; i++){
									int rx = ScreenState.getInstance().nextRandom(sprite.getWidth())+x-sprite.getWidth()/2;
									int ry = ScreenState.getInstance().nextRandom(sprite.getHeight())+y-sprite.getHeight()/2;
									
								}
								Stage.getInstance().startShake();
								SoundManager.getInstance().play("koong");
							
								setState(14);
							}else{
								boolean toHit;
								
								CharacterManager.getInstance().checkTouchPress(x-40,y-20,x+40,y+20, groundY);
									
										toHit = EnemyManager.getInstance().tryHit(x-40,y-20,x+40,y+20, 2, 2, facing, target);
										
									
									
										if(toHit){
											startTimer(250);
										}						
									
								}
							
						break;
						// The smaller bounce set up by setState(14) or (15) ends in state 16.
						case 14:
						case 15:
							pushAway(2);
							subState = 0;
							stunned = true;
							animator.advanceFrame(9);
							if(fall(.3f)){
								setState(16);
							}
						break;
						// At the end of sequence 10, the enemy gets up (state 17) if hp is left.
						// With no hp, phase 1 spawns particles, plays a sound and enters phase 2;
						// phase 3 moves to 2 silently because die() already played the sound.
						case 16:
						
							busy = true;
							subState = 0;
							groundY = y;
							
							if(animator.advanceFrame(10)){
								if(hp > 0){
									setState(17);
								}else {
									if(phase == 1){
										if(enemyType == 13 || enemyType == 14 ||enemyType == 15 || enemyType == 16 || enemyType == 17){
											EnemyManager.getInstance().triggerAll();
											ParticleManager.getInstance().spawn(7,x,y,false);

										}else
										if(ScreenState.getInstance().chance(.01f))
											ParticleManager.getInstance().spawn(7,x,y,false);
										else
											ParticleManager.getInstance().spawn(6,x,y,false);
								
										
										
										String s[] = {"u_ak","u_ak2"};
										String exs = s[ScreenState.getInstance().nextRandom(2)];
										SoundManager.getInstance().play(exs);
										
										phase = 2;
									}
									else if(phase == 3){
										phase = 2;
									}
								}				
							}
						break;
						// busy stays true while getting up, so no attack starts until resetState
						// clears it at the end of sequence 11.
						case 17:

							busy = true;
							subState = 0;
							groundY = y;
							
							if(animator.advanceFrame(11)){
								resetState();
							}
						break;		
						case 19:
							groundY = y;
							
							countTimer();
							
						break;		
						default: break;
					}
	
				}
			}
		}
	}
}
