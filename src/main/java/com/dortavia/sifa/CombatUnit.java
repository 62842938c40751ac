package com.dortavia.sifa;

public class CombatUnit {
    char lastKey;
    float health;
    int maxHp;
    int score;
    boolean dashing;
    boolean movingBack;
    boolean defending;
    boolean frozen;
    boolean inAir;
    boolean backdashing;
    boolean hit;
    boolean dead;
    boolean landed;
    int characterType;
    int costume;
    /**
     * Holds the last animState reported through sendMoveMessage. Setting it to -1 makes the next
     * comparison differ, so a move message is sent even when animState is unchanged.
     */
    short lastAnimState;
    boolean active;
    boolean controllable;
    boolean invincible;
    boolean knockedDown;
    boolean charging;
    boolean comboActive;
    boolean finished;
    long lastDirectionTime;
    long lastAttackTime;
    boolean paused;
    int comboCount;
    int maxCombo;
    float moveSpeed;
    float altMoveSpeed;
    float speedBonus;
    float jumpSpeed;
    float jumpGravity;
    short animState;
    long startTime;
    int frame;
    int frameCount;
    int animIndex;
    float gravity;
    long lastUpdateTime;
    long stateStartTime;
    int stamina;
    float slideSpeed;
    float slideDeceleration;
    /**
     * Positive means rising: updateKnockback subtracts it from posY, so screen y grows downward.
     * Gravity is subtracted from it once per call.
     */
    float velocityX;
    /**
     * Also sets how many dust particles checkHit spawns per hit. setup sets it to 5 or 10
     * depending on game mode.
     */
    int attackDelay = 10;
    /**
     * checkHit refuses further hits once hitCount goes above this value.
     */
    /**
     * Opponent hits are checked only while its hitCount is at most this value.
     */
    int comboLimit = 9;
    int[] aniDurations = new int[25];
    int stage = 0;
    boolean ready = false;
    String name = "";
    int wins = 0;
    int losses = 0;
    int rank = 0;
    SpriteAnimation animator = new SpriteAnimation();
    SpriteAnimation[] combatAnim2 = new SpriteAnimation[2];
    SpriteAnimation combatAnim = new SpriteAnimation();
    AttackBox attackBox = new AttackBox();
    /**
     * The three entries start null. sendJumpAttack resets all of them in game mode 4, so they must
     * be assigned before that call.
     */
    AttackBox[] attackBoxes = new AttackBox[3];
    ImageHolder animationSequence = new ImageHolder();
    int hitCount = 0;
    int killCount = 0;
    String nickname = "";
    boolean[] hitSignals = new boolean[2];
    float[] knockbackX = {0.0F, 0.0F};
    float[] knockbackY = {0.0F, 0.0F};
    float[] pushX = {0.0F, 0.0F};
    float[] pushY = {0.0F, 0.0F};
    float[] effectX = {0.0F, 0.0F};
    float[] effectY = {0.0F, 0.0F};
    int[] knockbackTimers = new int[2];
    int[] shieldTimers = new int[2];
    int[] contactInvincible = new int[2];
    int idleCycleCount = 0;
    boolean idle = false;
    int animDelayCount = 0;
    /**
     * Indexed by stage, so draw needs ids below 32; an empty name means no overlay.
     */
    String[] animNames = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""};
    // ultimate animation file of each character, empty where a character has none
    String[] animFiles = {"billyjang.ani", "xarstuljang.ani", "dungmanjang.ani", "ninjajang.ani", "", "dingojang.ani",
            "robotojang.ani", "maljang.ani", "", "tokijang.ani", "skeltonjang.ani", "", "gaejang.ani", "herjang.ani",
            "garijang.ani", "sonjang.ani", "crijang.ani", "baejang.ani", "picolojang.ani", "tonaldoojang.ani",
            "nesijang.ani", "sibaljang.ani", "iyorijang.ani", "", "antoniojang.ani"};
    int selectedSkill = -1;
    int dashSoundTimer = 0;
    /**
     * The opposing slot a mode 4 fighter faces and steps back from (update); nothing picks
     * another, so it stays 0. -1, as set by clearTarget, means no target.
     */
    int targetIndex;
    int lastTargetIndex = -1;
    int killStreak = 0;
    float posX = 120.0F;
    float posY = 220.0F;
    int action = 0;
    int lastDirection = 0;
    int level;
    int exp;

    CombatUnit() {
        // setMode(1) runs before level and exp are set, so both always end at 0 whatever setMode
        // does to them.
        setMode(1);
        level = 0;
        exp = 0;
        updateHitRange();
        // The array starts as three nulls, so each slot needs its own box here before anything
        // reads attackBoxes.
        attackBoxes[0] = new AttackBox();
        attackBoxes[1] = new AttackBox();
        attackBoxes[2] = new AttackBox();
    }

    // slides in the facing direction while the slide speed decays
    void applySlide() {
        // A frozen unit neither moves nor loses slide speed, so the slide carries on at the same
        // speed once it is unfrozen.
        if (!frozen) {
            int i = this.frameCount;
            if (getFacing() == 1) {
                moveX(slideSpeed);
            } else {
                moveX(-slideSpeed);
            }
            // The speed decays linearly and is clamped at zero, so it never turns negative and
            // reverses the slide. For example, 6.0 with a deceleration of 0.4 stops after about 15
            // calls.
            slideSpeed -= slideDeceleration;
            if (slideSpeed < 0.0F) {
                slideSpeed = 0.0F;
            }
        }
    }

    int getLastDirection() {
        return lastDirection;
    }

    // forgets the last direction input after 500 ms
    void expireLastDirection() {
        // This uses wall-clock time, so the 500 ms window runs out whether or not the game is
        // paused.
        if (System.currentTimeMillis() - lastDirectionTime >= 500L) {
            lastDirection = 0;
        }
    }

    /**
     * This is the per-frame dash step. It moves the unit toward its facing at getMoveSpeed(), lets
     * jump inputs turn the dash into a jump in control modes 2 to 4, and on the ground lets the
     * buttons turn it into an attack or, in mode 1, a jump.
     */
    void updateDash() {
        if (dashing) {
            // The post-increment means the sound plays when the timer has reached 11, which is
            // once every 12 calls while action is 4. The count does not advance under any other
            // action.
            if (actionState == 4 && dashSoundTimer++ > 10) {
                dashSoundTimer = 0;
                SoundManager.getInstance().play("dash");
            }
            if (!frozen) {
                if (getFacing() == 1) {
                    // Mode 1 sets direction 4 when facing 1 and 2 otherwise. These are the values
                    // the secondary-button jump below tests through getLastDirection.
                    if (GameState.getInstance().gameMode == 1) {
                        setDirection(4);
                    }
                    moveX(getMoveSpeed());
                } else {
                    if (GameState.getInstance().gameMode == 1) {
                        setDirection(2);
                    }
                    moveX(-getMoveSpeed());
                }
            }
            l1: {
                // Jump inputs are read only in control modes 2, 3 and 4.
                if (GameState.getInstance().gameMode != 2) {
                    int i = GameState.getInstance().gameMode;
                    GameState.getInstance();
                    if (i != 3 && GameState.getInstance().gameMode != 4) {
                        break l1;
                    }
                }
                l2: {
                    // A straight-up jump goes toward the facing. Facing 1 uses animation 9 and
                    // jump direction 1, otherwise animation 10 and direction 2, matching the
                    // up-right and up-left cases below.
                    if (CommandInput.getInstance().isUpPressed() && !frozen && !inAir) {
                        if (GameState.getInstance().gameMode != 2) {
                            int i = GameState.getInstance().gameMode;
                            GameState.getInstance();
                            if (i != 3 && GameState.getInstance().gameMode != 4) {
                                break l2;
                            }
                        }
                        actionState = 2;
                        stopMotion();
                        if (getFacing() == 1) {
                            animState = 9;
                            // Setting -1 first makes the comparison always true, so the jump
                            // animation restarts from its beginning even when animId already held
                            // this value.
                            lastAnimState = -1;
                            if (lastAnimState != animState) {
                                lastAnimState = animState;
                                resetAnimation();
                            }
                            startLeap(jumpSpeed, jumpGravity, 1);
                        } else {
                            animState = 10;
                            lastAnimState = -1;
                            if (lastAnimState != animState) {
                                lastAnimState = animState;
                                resetAnimation();
                            }
                            startLeap(jumpSpeed, jumpGravity, 2);
                        }
                    }
                }
                if (CommandInput.getInstance().isUpRightPressed() && !frozen && !inAir) {
                    animState = 9;
                    lastAnimState = -1;
                    if (lastAnimState != animState) {
                        lastAnimState = animState;
                        resetAnimation();
                    }
                    actionState = 2;
                    stopMotion();
                    startLeap(jumpSpeed, jumpGravity, 1);
                }
                if (CommandInput.getInstance().isUpLeftPressed() && !frozen && !inAir) {
                    animState = 10;
                    lastAnimState = -1;
                    if (lastAnimState != animState) {
                        lastAnimState = animState;
                        resetAnimation();
                    }
                    actionState = 2;
                    stopMotion();
                    startLeap(jumpSpeed, jumpGravity, 2);
                }
            }
            // The attack buttons act only while the unit is on the ground and not frozen.
            if (!inAir && !frozen) {
                if (GameState.getInstance().networkMode) {
                    // Online, local input drives only this side's unit: side 1 drives team 0, and
                    // any other side drives team 1. Offline, every unit reads the same input.
                    if (GameState.getInstance().playerSide == 1) {
                        if (getTeam() == 0) {
                            // Both buttons are tested in turn, so when both are held the secondary
                            // branch sets action and animation last.
                            if (CommandInput.getInstance().isPrimaryPressed() || CommandInput.getInstance().isPrimaryKeyPressed()) {
                                actionState = 15;
                                setAttackKind(0);
                                playAnimation(6, true);
                            }
                            if (CommandInput.getInstance().isSecondaryPressed() || CommandInput.getInstance().isSecondaryKeyPressed()) {
                                // In control mode 1 the secondary button jumps instead of
                                // attacking. Last direction 4 gives jump direction 1, 2 gives 2,
                                // and anything else gives 0.
                                if (GameState.getInstance().gameMode == 1) {
                                    actionState = 2;
                                    stopMotion();
                                    if (getLastDirection() == 4) {
                                        startLeap(jumpSpeed, jumpGravity, 1);
                                    } else if (getLastDirection() == 2) {
                                        startLeap(jumpSpeed, jumpGravity, 2);
                                    } else {
                                        startLeap(jumpSpeed, jumpGravity, 0);
                                    }
                                } else {
                                    setAttackKind(1);
                                    actionState = 16;
                                    playAnimation(7, true);
                                }
                            }
                        }
                    } else if (getTeam() == 1) {
                        if (CommandInput.getInstance().isPrimaryPressed() || CommandInput.getInstance().isPrimaryKeyPressed()) {
                            actionState = 15;
                            setAttackKind(0);
                            playAnimation(6, true);
                        }
                        if (CommandInput.getInstance().isSecondaryPressed() || CommandInput.getInstance().isSecondaryKeyPressed()) {
                            if (GameState.getInstance().gameMode == 1) {
                                actionState = 2;
                                stopMotion();
                                if (getLastDirection() == 4) {
                                    startLeap(jumpSpeed, jumpGravity, 1);
                                } else if (getLastDirection() == 2) {
                                    startLeap(jumpSpeed, jumpGravity, 2);
                                } else {
                                    startLeap(jumpSpeed, jumpGravity, 0);
                                }
                            } else {
                                setAttackKind(1);
                                actionState = 16;
                                playAnimation(7, true);
                            }
                        }
                    }
                } else {
                    if (CommandInput.getInstance().isPrimaryPressed() || CommandInput.getInstance().isPrimaryKeyPressed()) {
                        actionState = 15;
                        setAttackKind(0);
                        playAnimation(6, true);
                    }
                    if (CommandInput.getInstance().isSecondaryPressed() || CommandInput.getInstance().isSecondaryKeyPressed()) {
                        if (GameState.getInstance().gameMode == 1) {
                            actionState = 2;
                            stopMotion();
                            if (getLastDirection() == 4) {
                                startLeap(jumpSpeed, jumpGravity, 1);
                            } else if (getLastDirection() == 2) {
                                startLeap(jumpSpeed, jumpGravity, 2);
                            } else {
                                startLeap(jumpSpeed, jumpGravity, 0);
                            }
                        } else {
                            setAttackKind(1);
                            actionState = 16;
                            playAnimation(7, true);
                        }
                    }
                }
            }
        }
    }

    void startBackDash() {
        // The starting rise and its loss per step, so 6.0 / 0.4 is 15 steps up; updateMoveBack
        // carries the unit back until it lands.
        velocityX = 6.0F;
        gravity = 0.4F;
        movingBack = true;
        SoundManager.getInstance().play("backdash");
    }

    // moves against the facing direction
    void updateMoveBack() {
        if (movingBack) {
            if (getFacing() == 1) {
                moveX(-getMoveSpeed());
            } else {
                moveX(getMoveSpeed());
            }
            animator.advanceFrame(actionState);
            trySkill(0, 0.0F);
        }
    }

    // sets the movement speed for the character type
    void updateMoveSpeed() {
        // Each pair of types shares a base speed, and speedBonus is added to it. For example, type
        // 10 with a bonus of 2 moves at 22. Types 4, 5 and anything above 17 take the default of
        // 5.
        switch (characterType) {
            case 0:
            case 1:
                {
                    int i = this.frameCount;
                    moveSpeed = speedBonus + 5.0F;
                    break;
                }
            case 2:
            case 3:
                {
                    int i = this.frameCount;
                    moveSpeed = 7.0F + speedBonus;
                    break;
                }
            case 6:
            case 7:
                {
                    int i = this.frameCount;
                    moveSpeed = 10.0F + speedBonus;
                    break;
                }
            case 8:
            case 9:
                {
                    int i = this.frameCount;
                    moveSpeed = 12.0F + speedBonus;
                    break;
                }
            case 10:
            case 11:
                {
                    int i = this.frameCount;
                    moveSpeed = 20.0F + speedBonus;
                    break;
                }
            case 12:
            case 13:
                {
                    int i = this.frameCount;
                    moveSpeed = speedBonus + 9.0F;
                    break;
                }
            case 14:
            case 15:
                {
                    int i = this.frameCount;
                    moveSpeed = speedBonus + 9.0F;
                    break;
                }
            case 16:
            case 17:
                {
                    int i = this.frameCount;
                    moveSpeed = speedBonus + 9.0F;
                    break;
                }
            default:
                moveSpeed = speedBonus + 5.0F;
                break;
        }
    }

/**
 * A fighter whose current behaviour is chosen by actionId and stage. tick() steps it one update
 * per call, and selectTransition() picks the follow-up from aiState.
 */
	char inputKey;
	int counter;
	int actionId;
	int attackType;
	boolean chargeActive = false;
	String message = "";
	int aiState = 0;
	int actionState=0;

	// Advances the current action's animation and fires its hits at the matching frames.
	void tick() {
		// Nothing happens while the unit is inactive: no frame advance, movement or hit.
		if (!this.active)
			return;
		
		// Most branches follow the same order: step the animation, reset if advanceFrame reports
		// the end, then set up or check hits. Hit code therefore sees the frame index after this
		// tick's step. After a reset it still runs in the same tick, against whatever state
		// resetState left.
		switch (this.actionId) {
		case 0:
			if (this.animator.advanceFrame(this.actionState))
				resetState();
			this.checkAttackHits();
			break;
		
		case 1:
			int ref = this.stage;
			if (this.animator.advanceFrame(this.actionState))
				resetState();
			this.checkAttackHits();
			break;

		case 2:
			if (this.animator.advanceFrame(this.actionState))
				resetState();
			// The unit moves 0.5 on every tick the action runs: +0.5 when direction is 1, -0.5
			// otherwise.
			if (getDirection() == 1)
				move(.5f);
			else
				move(-.5f);
			this.checkAttackHits();	
			break;
		
		case 3:
			if (this.animator.advanceFrame(this.actionState))
				resetState();
			this.checkAttackHits();	
			break;	
			
		case 6:
			switch (this.stage) {

			case 19:
				// advanceFrame's result is ignored here, so reaching the last frame does not call
				// resetState from this branch.
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 1.5f);
				break;

			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				break;
			}
			this.checkAttackHits();
			break;
		
		case 7:
			switch (this.stage) {
			case 0:
			case 1:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 1.5f);
				break;

			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
			    
				this.checkAttackHits();	
				break;
			}
			this.checkAttackHits();		
			break;  
                
		case 8:
		case 9:

			switch (this.stage) {
			case 0:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
		    
				// The hit is set up only while frame 4 is shown and frameTimer is 0. A frame held
				// over later ticks with a nonzero frameTimer does not set it up again. X mirrors
				// by facing: with posX 120 and direction 1 the hit sits at 190, otherwise at 50. Y
				// is 220 - 40 = 180 either way.
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+70,posY-40, 5f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-70,posY-40, 5f, 0, 230,getDirection(),0,0);	    	
				}
		    
				break;
	
			case 1:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
	
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+70,posY-35, 5f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-70,posY-35, 5f, 0, 230,getDirection(),0,0);	    	
				}
		    
				break;
	
			case 2:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{            
					if (getDirection() == 1)
						setupHit(0, posX+92,posY-38, 6.5f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-92,posY-38, 6.5f, 0, 230,getDirection(),0,0);
				}
		    
				break;   
		    
			case 3:
				// trySkill runs before the frame advances here, unlike the other stages. It sees
				// the frame index from before this tick's step.
				trySkill(0, 0);
				this.animator.advanceFrame(this.actionState);
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0){
					if (getDirection() == 1)
						setupHit(0, posX+15,posY-50, 5.5f, 4, 230,getDirection(),0,0);
					else
						setupHit(0, posX-15,posY-50, 5.5f, 4, 230,getDirection(),0,0);
				}
				break;

			case 5:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 3 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+62,posY-49, 5.2f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-62,posY-49, 5.2f, 0, 230,getDirection(),0,0);
				}
			    
				break;
			case 6:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+65,posY-40, 4.7f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-65,posY-40, 4.7f, 0, 230,getDirection(),0,0);
				}
				break;

			case 7:
				if (this.animator.advanceFrame(this.actionState))
					resetState();

				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+80,posY-37, 4.7f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-80,posY-37, 4.7f, 0, 230,getDirection(),0,0);			    
				}
				break;
			case 9:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 5 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+56,posY-28, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-56,posY-28, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 10:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+97,posY-45, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-97,posY-45, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 12:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+60,posY-34, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-60,posY-34, 4.9f, 0, 230,getDirection(),0,0);
				}
				// This is a second hit of the same action at frame 6. It passes 1 instead of 0 as
				// the first argument.
				if (this.animator.getFrameIndex() == 6 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(1, posX+60,posY-34, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(1, posX-60,posY-34, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 13:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+81,posY-55, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-81,posY-55, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 14:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+96,posY-55, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-96,posY-55, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 15:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+76,posY-33, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-76,posY-33, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 16:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+57,posY-27, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-57,posY-27, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 17:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 1 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+49,posY-56, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-49,posY-56, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 18:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 7 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+120,posY-50, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-120,posY-50, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 19:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+95,posY-25, 4.9f, -2.1f, 230,getDirection(),0,0);
					else
						setupHit(0, posX-95,posY-25, 4.9f, -2.1f, 230,getDirection(),0,0);
				}
				break;
			case 20:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+86,posY-18, 4.9f, -2.1f, 230,getDirection(),0,0);
					else
						setupHit(0, posX-86,posY-18, 4.9f, -2.1f, 230,getDirection(),0,0);
				}
				break;
			case 21:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 1 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+64,posY-34, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-64,posY-34, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 22:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+52,posY, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-52,posY, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 24:
				if (this.animator.advanceFrame(this.actionState)) {
					resetState();
				}
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					// Each time the hit fires, a 50% roll picks 0 or 1 for the eighth argument.
					int hitId = 0;
					if (ScreenState.getInstance().chance(0.5))
						hitId = 1;
					
					if (getDirection() == 1)
						setupHit(0, posX+83,posY-38, 4.9f, 0, 230,getDirection(),hitId,0);
					else
						setupHit(0, posX-83,posY-38, 4.9f, 0, 230,getDirection(),hitId,0);			    
				}
				break;
			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.checkAttackHits();
				break;
			}		
			break;	
            
		case 10:
		case 11:
			switch (this.stage) {
			case 0:
				// The same holds for every trySkill stage below: the end of the animation does not
				// call resetState from this switch.
				this.animator.advanceFrame(this.actionState);
				trySkill(3, 2.5f);
				checkAttackHits();    
				break;

			case 1:
			case 2:   
				this.animator.advanceFrame(this.actionState);
				trySkill(4, 3.5f);        
				checkAttackHits();
				break;

			case 3:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 1.5f);
				checkAttackHits();    
				break;
		    
			case 4:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 3.5f);        
				checkAttackHits();
				break;
			case 5:
				this.animator.advanceFrame(this.actionState);
				trySkill(2, 3.5f);
				checkAttackHits();    
				break;
												
			case 6:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 3.5f);
				checkAttackHits();    
				break;
		    
			case 7:
				this.animator.advanceFrame(this.actionState);
				trySpecial(4,0, 3.5f);
				checkAttackHits();    
				break;
		    
			case 8:
				this.animator.advanceFrame(this.actionState);
				trySkill(2, 0);
				checkAttackHits();    
				break;
		    
			case 9:
				this.animator.advanceFrame(this.actionState);
				trySkill(4, 4);
				checkAttackHits();    
				break;
		    
			case 10:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		    
			case 11:
				this.animator.advanceFrame(this.actionState);
				trySkill(3, 4);
				checkAttackHits();    
				break;
		    
			case 12:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		    
			case 13:
				this.animator.advanceFrame(this.actionState);
				trySkill(4, 4);
				checkAttackHits();    
				break;
				
			case 14:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		    
			case 15:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		    
			case 16:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		 
			case 17:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 4);
				checkAttackHits();    
				break;
		    
			case 19:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 4);
				checkAttackHits();    
				break;
  
			case 20:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		    
			case 21:
				// This hit differs from the usual pattern: first argument 1, fifth argument -5.1f,
				// 80 in place of 230, and 1 as the eighth argument.
				if (this.animator.advanceFrame(this.actionState))
					resetState();
		    
				if (this.animator.getFrameIndex() == 1 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(1, posX+40,posY-85, 2.9f, -5.1f, 80,getDirection(),1,0);
					else
						setupHit(1, posX-40,posY-85, 2.9f, -5.1f, 80,getDirection(),1,0);	    	
				}		    
				break;

			case 22:
				this.animator.advanceFrame(this.actionState);
				trySkill(2, 4);
				checkAttackHits();    
				break;

			case 24:
				this.animator.advanceFrame(this.actionState);
				trySkill(2, 3);
				checkAttackHits();    
				break;
		    
			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.checkAttackHits();		
				break;
			}
			break;            
            
		case 12:
		case 13:
			switch (this.stage) {
			case 5:
				this.animator.advanceFrame(this.actionState);
				trySkill(2, 0);
				checkAttackHits();    
				break;

			case 10:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 0);
				checkAttackHits();    
				break;

			case 15:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 7 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+73,posY-31, 4.9f, 0, 230,getDirection(),1,0);
					else
						setupHit(0, posX-73,posY-31, 4.9f, 0, 230,getDirection(),1,0);
				}
				break;

			case 16:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 7 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+52,posY-34, 4.9f, -0.8f, 230,getDirection(),1,0);
					else
						setupHit(0, posX-52,posY-34, 4.9f, -0.8f, 230,getDirection(),1,0);
				}
				break;

			case 22:
				this.animator.advanceFrame(this.actionState);
				trySkill(4, 3);
				checkAttackHits();    
				break;

			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.checkAttackHits();		
				break;
			}			 
			break;

		case 14:
		case 15:
			switch (this.stage) {
			case 2:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 0);
				// Stage 2 combines trySkill(0, 0) with its own hit at frame 2. It never resets
				// from advanceFrame's result.
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+77,posY-18, 4.5f, 3.5f, 230,getDirection(),1,0);
					else
						setupHit(0, posX-77,posY-18, 4.5f, 3.5f, 230,getDirection(),1,0);
				}
				break;

			case 3:
			case 4:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 4.5f);
				checkAttackHits();    
				break;

			case 15:
				this.animator.advanceFrame(this.actionState);
				trySkill(3, 4.5f);
				checkAttackHits();    
				break;

			case 16:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, -2.5f);
				checkAttackHits();    
				break;

			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.checkAttackHits();		
				break;
			}
			break;

		case 16:
		case 17:
			switch (this.stage) {
			case 14:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					// In this stage 30 replaces 230 in the sixth argument.
					if (getDirection() == 1)
						setupHit(0, posX+70,posY, 4.9f, 0, 30,getDirection(),1,0);
					else
						setupHit(0, posX-70,posY, 4.9f, 0, 30,getDirection(),1,0);
				}
				break;

			case 18:
				this.animator.advanceFrame(this.actionState);
				// applyBonus is called on every tick of this stage, not once per action. The
				// animation end does not reset here either.
				applyBonus(0, 5);
				applyBonus(12, 2);
				checkAttackHits();    
				break;

			case 19:
				this.animator.advanceFrame(this.actionState);
				applyBonus(0, 5);
				applyBonus(1, 5);
				applyBonus(2, 5);
				applyBonus(3, 5);
				applyBonus(10, 3);
				applyBonus(11, 2);
				checkAttackHits();    
				break;

			case 20:
				this.animator.advanceFrame(this.actionState);
				trySkill(11, 0);
				// advance(10) is called on every tick while the frame index is 5 to 8 inclusive.
				// The total depends on how many ticks those four frames last.
				if (this.animator.getFrameIndex() >= 5 && this.animator.getFrameIndex() <= 8)
					advance(10);
				checkAttackHits();    
				break;
				        
			case 23:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.tryDefend(0, 0);
				// advance(4) likewise repeats on every tick across frames 0 to 2.
				if (this.animator.getFrameIndex() >= 0 && this.animator.getFrameIndex() <= 2)
					advance(4);
				this.checkAttackHits();
				break;
		    
			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.checkAttackHits();		
				break;
			}
			break;
                    
		case 18:
			// This case acts only on the tick the animation ends. stage is read after
			// resetState(), so the stage the reset leaves behind decides aiState. Stages 13 to 23
			// give aiState 1, and stage 0 and every other stage give 2.
			if (this.animator.advanceFrame(this.actionState)) {
				// vibrate(1000L) runs before resetState, once per finished animation of this
				// action.
				SifaActivity.vibrate(1000L);
				resetState();
			    
				switch (this.stage) {
				case 0:
					this.aiState = 2;
					break;

				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
					this.aiState = 1;
					break;
					
				default:
					this.aiState = 2;
					break;
				}				
			}
			break;
    
		default:
			break;
		}		
	}
	
	// Starts the follow-up action chosen by aiState for the current stage.
	boolean selectTransition() {
		// Any stage from 0 to 24 returns true once aiState is above 0, even when aiState is
		// neither 1 nor 2 and nothing is started. Only an aiState of 0 or below, or a stage
		// outside these lists, returns false.
		if (aiState > 0) {
			if (this.stage == 0 
				|| this.stage == 8 
				|| this.stage == 9
				|| this.stage == 10
				|| this.stage == 11) {

				// actionState is always set before startAction, and the pairs stay fixed
				// throughout: 20 with 11, 21 with 13, 22 with 15, 24 with 17. Keep each pair
				// together when editing a branch.
				if (aiState == 2) {
					this.actionState = 21;
					startAction(13, true);
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;
			}

			if (this.stage == 1 || this.stage == 24) {
				if (aiState == 2) {
					this.actionState = 20;
					startAction(11, true);					
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;
			}

			if (this.stage == 2) {
				if (aiState == 2) {
					this.actionState = 21;
					startAction(13, true);
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;

			}
		
			if (this.stage == 3) {
				if (aiState == 2) {
					this.actionState = 21;
					startAction(13, true);				
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;
			}
		
			if (this.stage == 4) {
				if (aiState == 2) {
					this.actionState = 22;
					startAction(15, true);
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;									

			}
		
			if (this.stage == 5 || this.stage == 7) {
				if (aiState == 2) {
					this.actionState = 21;
					startAction(13, true);
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;			
			}
		
			// Stage 6 reverses the usual mapping: aiState 2 leads to 20/11 and aiState 1 to 21/13.
			if (this.stage == 6) {
				if (aiState == 2) {
					this.actionState = 20;
					startAction(11, true);
				} else if (aiState == 1) {
					this.actionState = 21;
					startAction(13, true);
				}				
				return true;			
			}
		
			if (this.stage == 12) {
				if (aiState == 2) {
					this.actionState = 24;
					startAction(17, true);
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;							
			}
		
			if (this.stage == 13
				|| this.stage == 14
				|| this.stage == 15
				|| this.stage == 16
				|| this.stage == 17
				|| this.stage == 18
				|| this.stage == 19
				|| this.stage == 20
				|| this.stage == 21
				|| this.stage == 22
				|| this.stage == 23) {
				// For stages 13 to 23 only aiState 1 starts an action. aiState 2 still returns
				// true without starting one.
				if (aiState == 1) {
					this.actionState = 24;
					startAction(17, true);				
				}
				return true;							
			}
		}
		
		return false;
	}

    SpriteAnimation[] animators = new SpriteAnimation[2];
    /**
     * Recovery after a finished down animation. In gameMode 1 it depends on the left side's active
     * fighter and on two life pools. Slot 0 spends lives before startLives. Other slots spend
     * startLives before lives. Each revive refills health to 200 and sets delay to 50. Game over
     * fires once, because the gameOver flag is checked first.
     */
    SpriteAnimation effectAnimator = new SpriteAnimation();
    AttackBox attackData = new AttackBox();
    int side;
    int phase;
    int aiTimer;
    int teamId;
    int sizeX = 10;
    int sizeY = 9;
    int altLevel = 0;

    boolean locked;
    boolean busy;
    boolean jumping;
    boolean disabled;

    long chargeStartTime;
    long lastHitTime;
    int lane;
    boolean[] hitFlags = new boolean[2];

    // Attack state
    /**
     * Slot n of hitFlags, hitX, hitY and direction describes the same
     * projectile; only slots 0 and 1 exist.
     */
    float[] hitX = {0.0F, 0.0F};
    float[] hitY = {0.0F, 0.0F};
    float hitRange;
    float attackPower;
    int altMode = 0;
    int comboIndex = 0;
    boolean comboReady = false;

    int actionType;
    int delay;

    // Knock-down sequence: flight, landing and recovery, driven by phase.
    void updateState() {
        if (disabled) {
            int direction;
            switch (phase) {
                case 0:
                    if (getDirection() == 1) {
                        move(-3.0F);
                    } else {
                        move(3.0F);
                    }
                    if (animator.advanceFrame(actionState)) {
                        // actionState is cleared only when GameState state is 6; otherwise it
                        // survives resetState.
                        if (GameState.getInstance().state == 6) {
                            actionState = 0;
                        }
                        resetState();
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    direction = getDirection();
                    int horizontalSpeed = -3;
                    if (direction == 1) {
                        horizontalSpeed = -3;
                    } else {
                        horizontalSpeed = 3;
                    }
                    move(horizontalSpeed);
                    // velocityX works as vertical speed here. It rises posY while positive, then
                    // gravity turns it negative. With velocityX 10 and gravity 2, posY goes up by
                    // 10, 8, 6 and so on, then falls back.
                    posY -= velocityX;
                    velocityX -= gravity;
                    // The velocityX < 0 test snaps the unit to the ground only on the way down, so
                    // a unit starting below ground level is not caught while rising.
                    if (posY > getGroundY() && velocityX < 0.0F) {
                        GameState.getInstance().startShake();
                        performAttack(6, getDirection(), 0.0F, false, 0);
                        posY = getGroundY();
                        playSound("koong");
                    }
                    animator.advanceFrame(actionState);
                    break;
                case 4:
                    direction = getDirection();
                    int horizontalSpeed2 = -10;
                    if (direction == 1) {
                        horizontalSpeed2 = -10;
                    } else {
                        horizontalSpeed2 = 10;
                    }
                    move(horizontalSpeed2);
                    posY -= velocityX;
                    velocityX -= gravity;
                    if (posY > getGroundY() && velocityX < 0.0F) {
                        GameState.getInstance().startShake();
                        performAttack(6, getDirection(), 0.0F, false, 0);
                        posY = getGroundY();
                        playSound("koong");
                    }
                    animator.advanceFrame(actionState);
                    break;
                case 5:
                    direction = getDirection();
                    int horizontalSpeed3 = -7;
                    if (direction == 1) {
                        horizontalSpeed3 = -7;
                    } else {
                        horizontalSpeed3 = 7;
                    }
                    move(horizontalSpeed3);
                    posY -= velocityX;
                    velocityX -= gravity;
                    if (posY > getGroundY() && velocityX < 0.0F) {
                        GameState.getInstance().startShake();
                        performAttack(6, getDirection(), 0.0F, false, 0);
                        posY = getGroundY();
                        playSound("koong");
                    }
                    animator.advanceFrame(actionState);
                    break;
                case 6:
                    direction = getDirection();
                    int horizontalSpeed5 = -2;
                    if (direction == 1) {
                        horizontalSpeed5 = -2;
                    } else {
                        horizontalSpeed5 = 2;
                    }
                    move(horizontalSpeed5);
                    posY -= velocityX;
                    velocityX -= gravity;
                    // This landing uses performAttack(7) and has no shake or sound, unlike phases
                    // 1 to 5.
                    if (posY > getGroundY() && velocityX < 0.0F) {
                        performAttack(7, getDirection(), 0.0F, false, 0);
                        posY = getGroundY();
                    }
                    animator.advanceFrame(actionState);
                    break;
                case 7:
                    if (animator.advanceFrame(actionState)) {
                        counter = 0;
                        if (GameState.getInstance().gameMode == 1) {
                            if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].health > 0.0F) {
                                performAttack(8, getDirection(), 0.0F, false, 0);
                            } else if (getSlotIndex() == 0) {
                                if (GameRound.getInstance().lives > 0) {
                                    FrameTimer.getInstance().setFrameRate(GameState.getInstance().waitDuration);
                                    GameRound.getInstance().lives--;
                                    health = 200.0F;
                                    delay = 50;
                                    performAttack(8, getDirection(), 0.0F, false, 0);
                                    EnemyManager.getInstance().triggerAll();
                                } else if (GameRound.getInstance().startLives > 0 && GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].active) {
                                    FrameTimer.getInstance().setFrameRate(GameState.getInstance().waitDuration);
                                    GameRound.getInstance().startLives--;
                                    health = 200.0F;
                                    delay = 50;
                                    performAttack(8, getDirection(), 0.0F, false, 0);
                                    EnemyManager.getInstance().triggerAll();
                                } else if (!GameRound.getInstance().gameOver) {
                                    GameRound.getInstance().triggerGameOver();
                                    SoundManager.getInstance().play("gameover");
                                }
                            } else if (GameRound.getInstance().startLives > 0) {
                                FrameTimer.getInstance().setFrameRate(GameState.getInstance().waitDuration);
                                GameRound.getInstance().startLives--;
                                health = 200.0F;
                                delay = 50;
                                performAttack(8, getDirection(), 0.0F, false, 0);
                                EnemyManager.getInstance().triggerAll();
                            } else if (GameRound.getInstance().lives > 0) {
                                FrameTimer.getInstance().setFrameRate(GameState.getInstance().waitDuration);
                                GameRound.getInstance().lives--;
                                health = 200.0F;
                                delay = 50;
                                performAttack(8, getDirection(), 0.0F, false, 0);
                                EnemyManager.getInstance().triggerAll();
                            } else if (!GameRound.getInstance().gameOver) {
                                GameRound.getInstance().triggerGameOver();
                                SoundManager.getInstance().play("gameover");
                            }
                        } else {
                            if (GameState.getInstance().state != 4) {
                                if (GameState.getInstance().state != 2) {
                                    if (GameState.getInstance().gameMode == 4) {
                                        if (health > 0.0F) {
                                            performAttack(8, getDirection(), 0.0F, false, 0);
                                        }
                                    } else {
                                        if (GameState.getInstance().phase < 6) {
                                            performAttack(8, getDirection(), 0.0F, false, 0);
                                        } else if (health > 0.0F) {
                                            performAttack(8, getDirection(), 0.0F, false, 0);
                                        }
                                    }
                                    // This break leaves the switch, so the unconditional recovery
                                    // below runs only while GameState state is 4 or 2. In every
                                    // other state the unit may stay down here when health is gone.
                                    break;
                                }
                            }

                            performAttack(8, getDirection(), 0.0F, false, 0);
                        }
                    }
                    break;
                case 8:
                    if (animator.advanceFrame(actionState)) {
                        // Cooldowns are cleared for slots 0 to 2 on both sides, so each fighter
                        // array must hold at least three units.
                        for (int i = 0; i < 3; i++) {
                            GameState.getInstance().rightFighters[i].resetCooldowns();
                            GameState.getInstance().leftFighters[i].resetCooldowns();
                        }
                        if (GameNetwork.getInstance().connected) {
                            chargeActive = true;
                            chargeStartTime = System.currentTimeMillis();
                        }
                        resetState();
                        counter = 0;
                        actionState = 0;
                        if (GameState.getInstance().gameMode == 1) {
                            delay = 50;
                        } else if (!GameState.getInstance().networkMode && GameState.getInstance().difficulty != 250
                                && !GameState.getInstance().inputLocked && getSlotIndex() == 1) {
                            int choice = ScreenState.getInstance().nextRandom(4);
                            if (choice == 0) {
                                actionState = 19;
                                startAction(9, false);
                            } else if (choice == 1) {
                                actionState = 20;
                                startAction(11, false);
                            } else if (choice == 2) {
                                actionState = 21;
                                startAction(13, false);
                            } else {
                                busy = true;
                                defending = true;
                                aiTimer = ScreenState.getInstance().nextRandom(40) + 150;
                                actionType = 7;
                                actionState = 23;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Melee hit test, used only in gameMode 1. Slot 1 strikes rightFighters[0]; every other slot
     * strikes leftFighters[0].
     */
    void checkAttackHits() {
        CombatUnit target;
        if (GameState.getInstance().gameMode == 1) {
            if (getSlotIndex() == 1) {
                target = GameState.getInstance().rightFighters[0];
            } else {
                target = GameState.getInstance().leftFighters[0];
            }

            int actionId = this.actionState;
            int frameIndex = animator.getFrameIndex();
            int hitA;
            int hitB;
            int hitTop;
            int hitBottom;
            if (getDirection() == 1) {
                hitA = (int)posX + attackData.getLeft(actionId, frameIndex);
                hitB = (int)posX + (attackData.getRight(actionId, frameIndex));
                hitTop = (int)posY + attackData.getTop(actionId, frameIndex);
                hitBottom = (int)posY + (attackData.getBottom(actionId, frameIndex));
            } else {
                hitA = (int)posX - (attackData.getRight(actionId, frameIndex));
                hitB = (int)posX - attackData.getLeft(actionId, frameIndex);
                hitTop = (int)posY + attackData.getTop(actionId, frameIndex);
                hitBottom = (int)posY + (attackData.getBottom(actionId, frameIndex));
            }

            int hitType = attackData.getHitType(actionId, frameIndex);
            // Only frames with a positive hit type deal damage; other frames are skipped.
            if (hitType > 0) {
                CharacterManager.getInstance().checkCollision(hitA, hitTop, hitB, hitBottom, lane);
                // The enemies are re-armed (canHit) only on the first tick of a frame, not on every tick
                // the frame is shown.
                if (animator.frameTimer == 0) {
                    EnemyManager.getInstance().setCanHit(true);
                }

                if (EnemyManager.getInstance().tryHitType1(hitA, hitTop, hitB, hitBottom, hitType, (int)hitRange, target)) {
                    increaseRage();
                    if (this.actionId == 11 || this.actionId == 11) {
                        SifaActivity.vibrate(50L);
                    }

                    // A hit vibrates 100 ms for attackType 18.
                    if (this.actionId == 18) {
                        SifaActivity.vibrate(100L);
                    }

                    startSkillTimer();
                }
            }
        }

    }

    /**
     * Each set hitFlags entry is a live shot. It gets a 60 by 60 box centred on hitX and hitY, so
     * hitX 200 gives 170 to 230. The shot is cleared on its first scenery collision or its first
     * hit, so it lands at most once.
     */
    void updateHitboxes() {
        for(int i = 0; i < animators.length; ++i) {
            if (hitFlags[i]) {
                CombatUnit target;
                if (getSlotIndex() == 1) {
                    target = GameState.getInstance().rightFighters[0];
                } else {
                    target = GameState.getInstance().leftFighters[0];
                }

                int hitA = (int)hitX[i] - 30;
                int hitB = (int)hitX[i] + 30;
                int hitTop = (int)hitY[i] - 30;
                int hitBottom = (int)hitY[i] + 30;
                if (hitFlags[i] && CharacterManager.getInstance().checkCollision(hitA, hitTop, hitB, hitBottom, lane)) {
                    hitFlags[i] = false;
                }

                // hitFlags is tested again, so a shot already stopped by scenery this tick cannot
                // also hit. Damage comes from attackPower with hit type 1.
                if (hitFlags[i] && EnemyManager.getInstance().tryHitType1(hitA, hitTop, hitB, hitBottom, 1, (int)attackPower, target)) {
                    hitFlags[i] = false;
                }
            }
        }

    }

    /**
     * Puts this unit into guard (actionState 23, animState 15) while the opposing active fighter
     * is finished or has a live shot. Slot 0 watches the right side; other slots watch the left.
     * Does nothing once this unit is finished.
     */
    void checkHurtReaction() {
        if (!finished) {
            int i;
            if (getSlotIndex() == 0) {
                for(i = 0; i < animators.length; ++i) {
                    if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].finished || GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[i]) {
                        resetState();
                        actionId = -1;
                        busy = true;
                        defending = true;
                        setHitTimer(0);
                        actionState = 23;
                        animator.advanceFrame(actionState);
                        animator.resetPlayback();
                        animState = 15;
                        // The loop can repeat the guard setup, but the move message goes out only
                        // when animState actually changes.
                        if (lastAnimState != animState) {
                            lastAnimState = animState;
                            sendMoveMessage();
                        }
                    }
                }
            } else {
                for(i = 0; i < animators.length; ++i) {
                    if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].finished || GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[i]) {
                        resetState();
                        actionId = -1;
                        busy = true;
                        defending = true;
                        setHitTimer(0);
                        actionState = 23;
                        animator.advanceFrame(actionState);
                        animator.resetPlayback();
                        animState = 15;
                        if (lastAnimState != animState) {
                            lastAnimState = animState;
                            sendMoveMessage();
                        }
                    }
                }
            }
        }

    }

    /**
     * Ends guard when the held direction is released or the opponent has no finished state and no
     * live shot. The held key is left when getDirection() is 1 and right otherwise. Offline this
     * applies only when side is not 1 and always checks the right side.
     */
    void tryEndAction() {
        if (defending && (GameState.getInstance().networkMode || side != 1)) {
            // In network mode only the local side is checked. playerSide 1 handles side 0
            // against the right side; otherwise side 1 is checked against the left side.
            if (GameState.getInstance().networkMode) {
                if (GameState.getInstance().playerSide == 1) {
                    if (side == 0) {
                        if (getDirection() == 1) {
                            if (!CommandInput.getInstance().isLeftHeld() || !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].finished && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[0] && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[1]) {
                                resetState();
                            }
                        } else if (!CommandInput.getInstance().isRightHeld() || !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].finished && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[0] && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[1]) {
                            resetState();
                        }
                    }
                } else if (side == 1) {
                    if (getDirection() == 1) {
                        if (!CommandInput.getInstance().isLeftHeld() || !GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].finished && !GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[0] && !GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[1]) {
                            resetState();
                        }
                    } else if (!CommandInput.getInstance().isRightHeld() || !GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].finished && !GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[0] && !GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[1]) {
                        resetState();
                    }
                }
            } else if (getDirection() == 1) {
                if (!CommandInput.getInstance().isLeftHeld() || !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].finished && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[0] && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[1]) {
                    resetState();
                }
            } else if (!CommandInput.getInstance().isRightHeld() || !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].finished && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[0] && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[1]) {
                resetState();
            }
        }

    }

    void handleCommandInput() {
        if (GameState.getInstance().gameMode != 2 && GameState.getInstance().gameMode != 3 && GameState.getInstance().gameMode != 4) {
            // The directional skill needs both shot slots free, so at most two shots are live at
            // once.
            if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_LEFT_SKILL1") && getDirection() == 2 && !hitFlags[0] && !hitFlags[1]) {
                actionState = 19;
                startAction(9, true);
            } else if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_RIGHT_SKILL1") && getDirection() == 1 && !hitFlags[0] && !hitFlags[1]) {
                actionState = 19;
                startAction(9, true);
            } else if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_SKILL3")) {
                actionState = 21;
                startAction(12, true);
            } else {
                // The combo restarts after 2500 ms without a hit. Steps 0 and 1 play action 0,
                // step 2 plays action 1, and step 3 or more plays a finisher and restarts.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastHitTime >= 2500L) {
                    comboIndex = 0;
                }

                if (comboIndex == 0) {
                    // A press during the same actionState is ignored. The index moves on only when
                    // comboReady was set, and it is consumed here.
                    if (actionState != 13) {
                        if (comboReady) {
                            comboReady = false;
                            comboIndex = 1;
                        }

                        actionState = 13;
                        startAction(0, true);
                    }
                } else if (comboIndex == 1) {
                    if (actionState != 13) {
                        if (comboReady) {
                            comboReady = false;
                            comboIndex = 2;
                        }

                        actionState = 13;
                        startAction(0, true);
                    }
                } else if (comboIndex == 2) {
                    if (actionState != 14) {
                        if (comboReady) {
                            comboReady = false;
                            comboIndex = 3;
                        }

                        actionState = 14;
                        startAction(1, true);
                    }
                } else if (comboIndex >= 3 && actionState != 21 && actionState != 20) {
                    // The finisher is action 12 while K is held, otherwise action 10.
                    if (CommandInput.getInstance().isButtonKHeld()) {
                        actionState = 21;
                        startAction(12, true);
                    } else {
                        actionState = 20;
                        startAction(10, true);
                    }

                    comboIndex = 0;
                }
            }
        } else {
            // In gameModes 2 to 4, altMode 1 picks alternate action ids. SKILL3 is limited to the
            // listed stages; any other input falls back to the basic attack.
            int currentStage = this.stage;
            if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_LEFT_SKILL1") && getDirection() == 2 && !hitFlags[0] && !hitFlags[1]) {
                actionState = 19;
                if (altMode == 1) {
                    startAction(8, true);
                } else {
                    startAction(9, true);
                }
            } else if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_RIGHT_SKILL1") && getDirection() == 1 && !hitFlags[0] && !hitFlags[1]) {
                actionState = 19;
                if (altMode == 1) {
                    startAction(8, true);
                } else {
                    startAction(9, true);
                }
            } else if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_LEFT_SKILL2") && getDirection() == 2) {
                actionState = 20;
                if (altMode == 1) {
                    startAction(10, true);
                } else {
                    startAction(11, true);
                }
            } else if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_RIGHT_SKILL2") && getDirection() == 1) {
                actionState = 20;
                if (altMode == 1) {
                    startAction(10, true);
                } else {
                    startAction(11, true);
                }
            } else if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_SKILL3") && (this.stage == 2 || this.stage == 3 || this.stage == 4 || this.stage == 12 || this.stage == 13 || this.stage == 15 || this.stage == 16 || this.stage == 20 || this.stage == 22 || this.stage == 23 || this.stage == 24)) {
                actionState = 22;
                startAction(14, true);
            } else if (altMode == 1) {
                actionState = 13;
                startAction(0, true);
            } else {
                actionState = 13;
                startAction(2, true);
            }
        }

    }

    void updateMovement() {
        if (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4) {
            // The skill1 direction test is the reverse of the one in handleCommandInput.
            if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_LEFT_SKILL1") && getDirection() == 1) {
                actionState = 21;
                startAction(12, true);
            } else if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_RIGHT_SKILL1") && getDirection() == 2) {
                actionState = 21;
                startAction(12, true);
            } else {
                CommandInput.getInstance().matchCommand();
                CommandInput.getInstance().getCommandId("_COMMAND_SKILL3");
                if (altMode == 1) {
                    actionState = 14;
                    startAction(1, true);
                } else {
                    actionState = 14;
                    startAction(3, true);
                }
            }
        } else {
            actionState = 2;
            setDashParams();
            // Leap variant follows the combo count: 4 gives 1, 2 gives 2, anything else gives 0.
            if (getLastDirection() == 4) {
                animState = 9;
                // Setting lastAnimState to -1 forces the move message out even when the same leap
                // animation repeats.
                lastAnimState = -1;
                if (lastAnimState != animState) {
                    lastAnimState = animState;
                    sendMoveMessage();
                }

                startLeap(jumpSpeed, jumpGravity, 1);
            } else if (getLastDirection() == 2) {
                animState = 10;
                lastAnimState = -1;
                if (lastAnimState != animState) {
                    lastAnimState = animState;
                    sendMoveMessage();
                }

                startLeap(jumpSpeed, jumpGravity, 2);
            } else {
                animState = 8;
                lastAnimState = -1;
                if (lastAnimState != animState) {
                    lastAnimState = animState;
                    sendMoveMessage();
                }

                startLeap(jumpSpeed, jumpGravity, 0);
            }
        }

    }

    void updateMoveMode() {
        switch(actionType) {
            case 0:
                actionState = 0;
                break;
            case 1:
                move(-getAttackRange());
                break;
            case 2:
                move(getAttackRange());
                break;
            case 3:
            case 4:
                // Stops both vertical speed and gravity, so no arc continues from this state.
                jumping = false;
                velocityX = 0.0F;
                gravity = 0.0F;
                break;
            // Clears guard only once the opposing active fighter is neither finished nor has a
            // live shot.
            case 7:
                if (getSlotIndex() == 0) {
                    if (!GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].finished && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[0] && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[1]) {
                        busy = false;
                        defending = false;
                    }
                } else if (!GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].finished && !GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[0] && !GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[1]) {
                    busy = false;
                    defending = false;
                }
                break;
            // Cases 10 to 15 move diagonally or vertically at half the vertical speed, with
            // smaller y being up. A range of 6 moves 6 across and 3 up or down. A 50-wide, 8-tall
            // probe above the feet (moving up) or below them (moving down) undoes the step on
            // overlap.
            case 10:
                // teamId is set to 2 on leftward moves and 1 on rightward moves.
                teamId = 2;
                move(-getAttackRange());
                moveVertical(-getAttackRange() / 2.0F);
                if (CharacterManager.getInstance().checkCollisionAlt((int)posX - 25, (int)posY - 8, (int)posX + 25, (int)posY, lane)) {
                    move(getAttackRange());
                    moveVertical(getAttackRange() / 2.0F);
                }
                break;
            case 11:
                moveVertical(-getAttackRange() / 2.0F);
                if (CharacterManager.getInstance().checkCollisionAlt((int)posX - 25, (int)posY - 8, (int)posX + 25, (int)posY, lane)) {
                    moveVertical(getAttackRange() / 2.0F);
                }
                break;
            case 12:
                teamId = 1;
                move(getAttackRange());
                moveVertical(-getAttackRange() / 2.0F);
                if (CharacterManager.getInstance().checkCollisionAlt((int)posX - 25, (int)posY - 8, (int)posX + 25, (int)posY, lane)) {
                    move(-getAttackRange());
                    moveVertical(getAttackRange() / 2.0F);
                }
                break;
            case 13:
                teamId = 2;
                move(-getAttackRange());
                moveVertical(getAttackRange() / 2.0F);
                if (CharacterManager.getInstance().checkCollisionAlt((int)posX - 25, (int)posY, (int)posX + 25, (int)posY + 8, lane)) {
                    move(getAttackRange());
                    moveVertical(-getAttackRange() / 2.0F);
                }
                break;
            case 14:
                moveVertical(getAttackRange() / 2.0F);
                if (CharacterManager.getInstance().checkCollisionAlt((int)posX - 25, (int)posY, (int)posX + 25, (int)posY + 8, lane)) {
                    moveVertical(-getAttackRange() / 2.0F);
                }
                break;
            case 15:
                teamId = 1;
                move(getAttackRange());
                moveVertical(getAttackRange() / 2.0F);
                if (CharacterManager.getInstance().checkCollisionAlt((int)posX - 25, (int)posY, (int)posX + 25, (int)posY + 8, lane)) {
                    move(-getAttackRange());
                    moveVertical(-getAttackRange() / 2.0F);
                }
                break;
            default:
                break;
        }

    }

    // State flags
    boolean attacking;

    // Phase tracking
    int frameIndex = 0;
    int comboCount2;

    String soundName = "";

    void checkPlayerHits() {
        if (phase < 6 && hitCount <= comboLimit && actionState != 25 && !GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].disabled) {
            if (!chargeActive) {
                int leftAction;
                int leftX;
                int leftY;
                int leftBottom;
                int leftRight;
                int leftFrameIndex;

                // Check left fighter attack hitbox vs this fighter AABB
                leftAction = GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionState;
                leftFrameIndex = GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].animator.getFrameIndex();
                if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                    leftX = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX + GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getLeft(leftAction, leftFrameIndex);
                    leftRight = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX + GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getRight(leftAction, leftFrameIndex);
                    leftBottom = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY + GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getTop(leftAction, leftFrameIndex);
                    leftY = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY + GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getBottom(leftAction, leftFrameIndex);
                } else {
                    leftX = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX - GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getRight(leftAction, leftFrameIndex);
                    leftRight = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX - GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getLeft(leftAction, leftFrameIndex);
                    leftBottom = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY + GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getTop(leftAction, leftFrameIndex);
                    leftY = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY + GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getBottom(leftAction, leftFrameIndex);
                }

                int hitType = GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getHitType(leftAction, leftFrameIndex);
                if (Collision.getInstance().intersects(leftX, leftBottom, leftRight, leftY, (float)this.posX - 42f, (float)this.posY - 100f, (float)this.posX + 42f, (float)this.posY) && hitType > 0) {
                    GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.consumeHit(leftAction, leftFrameIndex);
                    if (!this.defending || this.teamId == GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].teamId) {
                        switch(hitType) {
                            case 1:
                                spawnEffects(10.0F);

                                if (this.posY < this.getGroundY() || this.phase >= 2 || this.dashing || this.attacking || this.jumping || this.backdashing || this.jumping || GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].health <= 0f) {
                                    this.hitCount++;
                                    if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                                        this.performAttack(1, 2, 0.0F, true, 0);
                                    } else {
                                        this.performAttack(1, 1, 0.0F, true, 0);
                                    }
                                } else if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(0, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(0, 1, 0.0F, true, 0);
                                }
                                break;
                            case 2:
                                spawnEffects(10.0F);

                                this.hitCount++;
                                if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(1, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(1, 1, 0.0F, true, 0);
                                }
                                break;
                            case 3:
                                spawnEffects(10.0F);

                                this.hitCount++;
                                if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(2, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(2, 1, 0.0F, true, 0);
                                }
                                break;
                            case 4:
                                spawnEffects(10.0F);

                                this.hitCount++;
                                if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(3, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(3, 1, 0.0F, true, 0);
                                }
                                break;
                            case 5:
                                spawnEffects(10.0F);

                                this.hitCount++;
                                if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(4, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(4, 1, 0.0F, true, 0);
                                }
                                break;
                            case 6:
                                spawnEffects(10.0F);

                                this.hitCount++;
                                if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(5, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(5, 1, 0.0F, true, 0);
                                }
                                break;
                        }

                        GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setDuration(200L);
                        this.setDuration(200L);
                    } else {
                        this.playSound("defense");
                        // Defense sparks at a random point inside the fighter's body box
                        int sparkTop = ScreenState.getInstance().nextRandom(60) + (int)this.posX - 32;
                        int sparkBottom = ScreenState.getInstance().nextRandom(100) + (int)this.posY - 100;
                        ParticleManager.getInstance().spawn(3, sparkTop, sparkBottom, false);
                        GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setDuration(150L);
                        this.setDuration(150L);
                        this.onBlocked('\u0001');
                    }
                }

                // Check projectiles from left fighter
                int particleHitHitbox = -30;
                int particleHitHitboxSize = 30;
                int particleYTransformStart = -16;
                int particleYTransformEnd = 16;

                for(int i = 0; i < this.animators.length; ++i) {
                    if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[i]) {
                        int pX = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitX[i] + particleHitHitbox;
                        int pY = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitX[i] + particleHitHitboxSize;
                        int pTop = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitY[i] + particleYTransformStart;
                        int pBottom = (int)GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitY[i] + particleYTransformEnd;
                        // Check this fighter vs particle
                        if (Collision.getInstance().intersects(pX, pTop, pY, pBottom, (float)this.posX - 42f, (float)this.posY - 100f, (float)this.posX + 42f, (float)this.posY)) {
                            if (this.defending && this.teamId != GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].teamId) {
                                this.playSound("defense");
                                int sparkTop = ScreenState.getInstance().nextRandom(60) + (int)this.posX - 32;
                                int sparkBottom = ScreenState.getInstance().nextRandom(100) + (int)this.posY - 100;
                                ParticleManager.getInstance().spawn(3, sparkTop, sparkBottom, false);
                                this.onBlocked('\0');
                            } else {
                                spawnEffects(10f);

                                if (!this.jumping && !this.dashing && !this.attacking && phase < 2 && !this.backdashing && !(GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].health <= 0f)) {
                                    if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].direction[i] == 1) {
                                        this.performAttack(0, 2, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackPower, true, 0);
                                    } else {
                                        this.performAttack(0, 1, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackPower, true, 0);
                                    }
                                } else {
                                    this.hitCount++;
                                    if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].direction[i] == 1) {
                                        this.performAttack(1, 2, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackPower, true, 0);
                                    } else {
                                        this.performAttack(1, 1, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackPower, true, 0);
                                    }
                                }

                                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setDuration(200L);
                                this.setDuration(200L);
                            }

                            GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[i] = false;
                            this.onProjectileResolved('\0', i);
                        }

                        // Check the left fighter's particle against this fighter's own particle
                        if (this.hitFlags[i] && Collision.getInstance().intersects(pX, pTop, pY, pBottom, this.hitX[i] - 30f, this.hitY[i] - 56f, this.hitX[i] + 30f, this.hitY[i] + 56f)) {
                            SoundManager.getInstance().play("jangcrash");
                            GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[i] = false;
                            this.hitFlags[i] = false;
                            this.onProjectileResolved('\u0001', i);
                        }
                    }
                }
            }
        }
    }

    void checkOpponentHits() {
        if (this.phase < 6 && this.hitCount <= this.comboLimit && this.actionState != 25 && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].disabled) {
            if (!this.chargeActive) {
                int rightAction;
                int rightX;
                int rightY;
                int rightBottom;
                int rightRight;
                int rightFrameIndex;
                rightAction = GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionState;

                rightFrameIndex = GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].animator.getFrameIndex();
                if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                    rightX = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getLeft(rightAction, rightFrameIndex);
                    rightRight = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getRight(rightAction, rightFrameIndex);
                    rightBottom = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getTop(rightAction, rightFrameIndex);
                    rightY = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getBottom(rightAction, rightFrameIndex);
                } else {
                    rightX = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX - GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getRight(rightAction, rightFrameIndex);
                    rightRight = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX - GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getLeft(rightAction, rightFrameIndex);
                    rightBottom = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getTop(rightAction, rightFrameIndex);
                    rightY = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getBottom(rightAction, rightFrameIndex);
                }

                int hitType = GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getHitType(rightAction, rightFrameIndex);
                if (Collision.getInstance().intersects(rightX, rightBottom, rightRight, rightY, (float)this.posX - 42f, (float)this.posY - 100f, (float)this.posX + 42f, (float)this.posY) && hitType > 0) {
                    GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.consumeHit(rightAction, rightFrameIndex);
                    if (!this.defending || this.teamId == GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].teamId) {
                        switch(hitType){
                            case 1:
                                spawnHitSparks(10f);

                                if (this.posY < this.getGroundY() || this.phase >= 2 || this.dashing || this.attacking || this.jumping || this.backdashing || this.jumping || GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].health <= 0f) {
                                    this.hitCount++;
                                    if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                        this.performAttack(1, 2, 0.0F, true, 0);
                                    } else {
                                        this.performAttack(1, 1, 0.0F, true, 0);
                                    }
                                } else if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(0, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(0, 1, 0.0F, true, 0);
                                }
                                break;
                            case 2:
                                spawnHitSparks(10f);

                                this.hitCount++;
                                if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(1, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(1, 1, 0.0F, true, 0);
                                }
                                break;
                            case 3:
                                spawnHitSparks(10f);

                                this.hitCount++;
                                if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(2, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(2, 1, 0.0F, true, 0);
                                }
                                break;
                            case 4:
                                spawnHitSparks(10f);

                                this.hitCount++;
                                if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(3, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(3, 1, 0.0F, true, 0);
                                }
                                break;
                            case 5:
                                spawnHitSparks(10f);

                                this.hitCount++;
                                if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(4, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(4, 1, 0.0F, true, 0);
                                }
                                break;
                            case 6:
                                spawnHitSparks(10f);

                                this.hitCount++;
                                if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(5, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(5, 1, 0.0F, true, 0);
                                }
                                break;
                        }

                        GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setDuration(200L);
                        this.setDuration(200L);
                    } else {
                        this.playSound("defense");
                        int sparkTop = ScreenState.getInstance().nextRandom(60) + (int)this.posX - 32;
                        int sparkBottom = ScreenState.getInstance().nextRandom(100) + (int)this.posY - 100;
                        ParticleManager.getInstance().spawn(3, sparkTop, sparkBottom, false);
                        GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setDuration(150L);
                        this.setDuration(150L);
                        this.onBlocked('\u0001');
                    }
                }

                // Check particles from the opposing fighter against this fighter hitbox
                int particleHitHitbox = -30;
                int particleHitHitboxSize = 30;
                int particleYTransformStart = -16;
                int particleYTransformEnd = 16;

                for(int i = 0; i < this.animators.length; ++i) {
                    if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[i]) {
                        int pX = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitX[i] + particleHitHitbox;
                        int pY = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitX[i] + particleHitHitboxSize;
                        int pTop = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitY[i] + particleYTransformStart;
                        int pBottom = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitY[i] + particleYTransformEnd;
                        // Check this fighter vs particle
                        if (Collision.getInstance().intersects(pX, pTop, pY, pBottom, (float)this.posX - 42f, (float)this.posY -100f, (float)this.posX + 42f, (float)this.posY)) {
                            if (this.defending && this.teamId != GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].teamId) {
                                this.playSound("defense");
                                int spawnX = ScreenState.getInstance().nextRandom(60) + (int)this.posX - 32;
                                int spawnY = ScreenState.getInstance().nextRandom(100) + (int)this.posY - 100;
                                ParticleManager.getInstance().spawn(3, spawnX, spawnY, false);
                                this.onBlocked('\0');
                            } else {
                                spawnHitSparks(10f);

                                if (!this.dashing && !this.jumping && !this.attacking && this.phase < 2 && !this.backdashing && !(GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].health <= 0f)) {
                                    if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].direction[i] == 1) {
                                        this.performAttack(0, 2, GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackPower, true, 0);
                                    } else {
                                        this.performAttack(0, 1, GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackPower, true, 0);
                                    }
                                } else {
                                    this.hitCount++;
                                    if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].direction[i] == 1) {
                                        this.performAttack(1, 2, GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackPower, true, 0);
                                    } else {
                                        this.performAttack(1, 1, GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackPower, true, 0);
                                    }
                                }

                                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setDuration(200L);
                                this.setDuration(200L);
                            }

                            GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[i] = false;
                            this.onProjectileResolved('\0', i);
                        }

                        // Check particles from the opposing fighter against the owner particles
                        if (this.hitFlags[i] && Collision.getInstance().intersects(pX, pTop, pY, pBottom, this.hitX[i] - 30f, this.hitY[i] - 56f, this.hitX[i] + 30f, this.hitY[i] + 56f)) {
                            SoundManager.getInstance().play("jangcrash");
                            GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[i] = false;
                            this.hitFlags[i] = false;
                            this.onProjectileResolved('\u0001', i);
                        }
                    }
                }
            }
        }
    }

    // Like checkOpponentHits, but hits only count while both fighters are within 20 lane units
    void checkOpponentRangeHits() {
        if (this.phase < 6 && this.hitCount <= this.comboLimit && !GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].disabled) {
            int rightAction = GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].actionState;
            int rightFrameIndex = GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].animator.getFrameIndex();
            int rightX;
            int rightY;
            int rightBottom;
            int rightRight;
            if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                rightX = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getLeft(rightAction, rightFrameIndex);
                rightRight = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getRight(rightAction, rightFrameIndex);
                rightBottom = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getTop(rightAction, rightFrameIndex);
                rightY = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getBottom(rightAction, rightFrameIndex);
            } else {
                rightX = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX - GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getRight(rightAction, rightFrameIndex);
                rightRight = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX - GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getLeft(rightAction, rightFrameIndex);
                rightBottom = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getTop(rightAction, rightFrameIndex);
                rightY = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posY + GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getBottom(rightAction, rightFrameIndex);
            }

            int hitType = GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.getHitType(rightAction, rightFrameIndex);
            if (Collision.getInstance().intersects(rightX, rightBottom, rightRight, rightY, (float)this.posX - 42f, (float)this.posY - 100f, (float)this.posX + 42f, (float)this.posY) && hitType > 0 && GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].lane < this.lane + 20 && GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].lane > this.lane - 20) {
                GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackData.consumeHit(rightAction, rightFrameIndex);
                if (this.defending && this.teamId != GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].teamId) {
                    this.playSound("defense");
                    int spawnX = ScreenState.getInstance().nextRandom(60) + (int) this.posX - 32;
                    int spawnY = ScreenState.getInstance().nextRandom(100) + (int) this.posY - 100;
                    ParticleManager.getInstance().spawn(3, spawnX, spawnY, false);
                    GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setDuration(150L);
                    this.setDuration(150L);
                    this.onBlocked('\u0001');
                } else {
                    switch(hitType){
                        case 1:
                            spawnHitSparks(10f);

                            if (!(this.posY < this.getGroundY()) && this.phase < 2 && !this.dashing && !this.attacking && !this.jumping && !this.backdashing && !this.jumping && !(GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].health <= 0f)) {
                                if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(0, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(0, 1, 0.0F, true, 0);
                                }
                            } else {
                                ++this.hitCount;
                                if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(1, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(1, 1, 0.0F, true, 0);
                                }
                            }
                            break;
                        case 2:
                            spawnHitSparks(10f);
                            ++this.hitCount;
                            if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                this.performAttack(1, 2, 0.0F, true, 0);
                            } else {
                                this.performAttack(1, 1, 0.0F, true, 0);
                            }
                            break;
                        case 3:
                            spawnHitSparks(10f);
                            ++this.hitCount;
                            if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                this.performAttack(2, 2, 0.0F, true, 0);
                            } else {
                                this.performAttack(2, 1, 0.0F, true, 0);
                            }
                            break;
                        case 4:
                            spawnHitSparks(10f);
                            ++this.hitCount;
                            if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                this.performAttack(3, 2, 0.0F, true, 0);
                            } else {
                                this.performAttack(3, 1, 0.0F, true, 0);
                            }
                            break;
                        case 5:
                            spawnHitSparks(10f);
                            ++this.hitCount;
                            if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                this.performAttack(4, 2, 0.0F, true, 0);
                            } else {
                                this.performAttack(4, 1, 0.0F, true, 0);
                            }
                            break;
                        case 6:
                            spawnHitSparks(10f);
                            ++this.hitCount;
                            if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                this.performAttack(5, 2, 0.0F, true, 0);
                            } else {
                                this.performAttack(5, 1, 0.0F, true, 0);
                            }
                            break;
                    }

                    GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setDuration(200L);
                    this.setDuration(200L);
                }
            }

            int hitHitbox = -30;
            int hitHitboxSize = 30;
            int yTransformStart = -16;
            int yTransformEnd = 16;

            for(int i = 0; i < this.animators.length; ++i) {
                if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[i]) {
                    int pX = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitX[i] + hitHitbox;
                    int pY = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitX[i] + hitHitboxSize;
                    int pTop = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitY[i] + yTransformStart;
                    int pBottom = (int)GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitY[i] + yTransformEnd;
                    if (Collision.getInstance().intersects(pX, pTop, pY, pBottom, (float)this.posX - 42f, (float)this.posY - 100f, (float)this.posX + 42f, (float)this.posY) && GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].lane < this.lane + 20 && GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].lane > this.lane - 20) {
                        if (this.defending && this.teamId != GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].teamId) {
                            this.playSound("defense");
                            int spawnX = ScreenState.getInstance().nextRandom(60) + (int)this.posX - 32;
                            int spawnY = ScreenState.getInstance().nextRandom(100) + (int)this.posY - 100;
                            ParticleManager.getInstance().spawn(3, spawnX, spawnY, false);
                            this.onBlocked('\0');
                        } else {
                            spawnHitSparks(10f);

                            if (!this.dashing && !this.jumping && !this.attacking && this.phase < 2 && !this.backdashing && !(GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].health <= 0f)) {
                                if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].direction[i] == 1) {
                                    this.performAttack(0, 2, GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackPower, true, 0);
                                } else {
                                    this.performAttack(0, 1, GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackPower, true, 0);
                                }
                            } else {
                                ++this.hitCount;
                                if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].direction[i] == 1) {
                                    this.performAttack(1, 2, GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackPower, true, 0);
                                } else {
                                    this.performAttack(1, 1, GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackPower, true, 0);
                                }
                            }

                            GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].setDuration(200L);
                            this.setDuration(200L);
                        }

                        GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[i] = false;
                        this.onProjectileResolved('\0', i);
                    }

                    if (this.hitFlags[i] && Collision.getInstance().intersects(pX, pTop, pY, pBottom, this.hitX[i] - 30f, this.hitY[i] - 56f, this.hitX[i] + 30f, this.hitY[i] + 56f) && GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].lane < this.lane + 20 && GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].lane > this.lane - 20) {
                        SoundManager.getInstance().play("jangcrash");
                        GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[i] = false;
                        this.hitFlags[i] = false;
                        this.onProjectileResolved('\u0001', i);
                    }
                }
            }
        }
    }

    char blinkTick;
    boolean hasCounterAttack;
    boolean hasHit;
    boolean crouching;
    boolean dashingLeft;
    boolean dashingRight;
    int actionCounter;
    float speed;
    short state;
    int index;
    float velocity;
    float acceleration;
    float scrollX;
    int mode = 0;
    /**
     * The super action needs at least 149, and triggering it spends the whole charge back to 0.
     */
    int chargeTime = 0;
    float[] offsetsX = {0.0F, 0.0F};
    float[] hitVelX = {0.0F, 0.0F};
    float[] damage = {0.0F, 0.0F};
    float[] hurtY = {0.0F, 0.0F};
    int[] projectileLife = new int[2];
    int[] direction = new int[2];
    int[] projectileSeq = new int[2];

    void checkHits() {
        int left;
        int right;
        int top;
        int bottom;
        if (phase >= 6 || hitCount > comboLimit)
            return;
        if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].disabled)
            return;
        int animation = GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].actionState;
        int frame = GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].animator.getFrameIndex();
        // hitbox of the opponent's current attack frame, mirrored by its direction
        if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
            left = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX + GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getFrameWidth(animation, frame);
            right = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX + GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getFrameHeight(animation, frame);
            int baseY = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY;
            top = GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getFrameYOffset(animation, frame) + baseY;
            bottom = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY + GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getFrameHeight2(animation, frame);
        } else {
            left = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX - GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getFrameHeight(animation, frame);
            right = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX - GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getFrameWidth(animation, frame);
            int baseY = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY;
            top = GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getFrameYOffset(animation, frame) + baseY;
            bottom = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY + GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getFrameHeight2(animation, frame);
        }
        int hitType = GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.getFrameType(animation, frame);
        if (Collision.getInstance().checkOverlap(left, top, right, bottom, posX - 42F, posY - 100F, posX + 42F, posY) && hitType > 0
                && GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].lane < lane + 20
                && GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].lane > lane - 20) {
            GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackData.regenerateFrameCache(animation, frame);
            if (defending && teamId != GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].teamId) {
                playSound("defense");
                int sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                int sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                ParticleManager.getInstance().spawn(3, sparkX, sparkY, false);
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setDuration(150L);
                setDuration(150L);
                sendGuardPacket('\u0001');
            } else {
                switch (hitType) {
                    default:
                        break;

                    case 1: // '\001'
                        spawnEffects(10F);
                        if (posY < getGroundY() || phase >= 2
                                || dashing || attacking || jumping || backdashing
                                || jumping || GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].health <= 0.0F) {
                            hitCount++;
                            if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                                performAttack(1, 2, 0.0F, true, 0);
                            } else {
                                performAttack(1, 1, 0.0F, true, 0);
                            }
                        } else
                        if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(0, 2, 0.0F, true, 0);
                        } else {
                            performAttack(0, 1, 0.0F, true, 0);
                        }
                        break;

                    case 2: // '\002'
                        spawnEffects(10F);
                        hitCount++;
                        if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(1, 2, 0.0F, true, 0);
                        } else {
                            performAttack(1, 1, 0.0F, true, 0);
                        }
                        break;

                    case 3: // '\003'
                        spawnEffects(10F);
                        hitCount++;
                        if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(2, 2, 0.0F, true, 0);
                        } else {
                            performAttack(2, 1, 0.0F, true, 0);
                        }
                        break;

                    case 4: // '\004'
                        spawnEffects(10F);
                        hitCount++;
                        if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(3, 2, 0.0F, true, 0);
                        } else {
                            performAttack(3, 1, 0.0F, true, 0);
                        }
                        break;

                    case 5: // '\005'
                        spawnEffects(10F);
                        hitCount++;
                        if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(4, 2, 0.0F, true, 0);
                        } else {
                            performAttack(4, 1, 0.0F, true, 0);
                        }
                        break;

                    case 6: // '\006'
                        spawnEffects(10F);
                        hitCount++;
                        if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(5, 2, 0.0F, true, 0);
                        } else {
                            performAttack(5, 1, 0.0F, true, 0);
                        }
                        break;
                }
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setDuration(200L);
                setDuration(200L);
            }
        }
        // the opponent's projectiles against this unit and against this unit's own projectiles
        for (int slot = 0; slot < animators.length; slot++) {
            if (!GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[slot])
                continue;
            int projLeft = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitX[slot] - 30;
            int projRight = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitX[slot] + 30;
            int projTop = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitY[slot] - 16;
            int projBottom = (int) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitY[slot] + 16;
            if (Collision.getInstance().checkOverlap(projLeft, projTop, projRight, projBottom, posX - 42F, posY - 100F, posX + 42F, posY)
                    && GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].lane < lane + 20
                    && GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].lane > lane - 20) {
                if (defending && teamId != GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].teamId) {
                    playSound("defense");
                    int sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                    int sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                    ParticleManager.getInstance().spawn(3, sparkX, sparkY, false);
                    sendGuardPacket('\0');
                } else {
                    spawnEffects(10F);
                    if (jumping || dashing || attacking || phase >= 2 || backdashing || GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].health <= 0.0F) {
                        hitCount++;
                        if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].direction[slot] == 1) {
                            performAttack(1, 2, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackPower, true, 0);
                        } else {
                            performAttack(1, 1, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackPower, true, 0);
                        }
                    } else
                    if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].direction[slot] == 1) {
                        performAttack(0, 2, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackPower, true, 0);
                    } else {
                        performAttack(0, 1, GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackPower, true, 0);
                    }
                    GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].setDuration(200L);
                    setDuration(200L);
                }
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[slot] = false;
                sendJangcrashPacket('\0', slot);
            }
            if (!hitFlags[slot])
                continue;
            if (Collision.getInstance().checkOverlap(projLeft, projTop, projRight, projBottom, hitX[slot] - 30F, hitY[slot] - 56F, hitX[slot] + 30F, hitY[slot] + 56F)
                    && GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].lane < lane + 20
                    && GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].lane > lane - 20) {
                SoundManager.getInstance().play("jangcrash");
                GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[slot] = false;
                hitFlags[slot] = false;
                sendJangcrashPacket('\u0001', slot);
            }
        }
    }

    void handleInput2() {
        dashingLeft = false;
        dashingRight = false;
        crouching = false;
        hasHit = false;
        if ((dashing) && !jumping && !locked && !CommandInput.getInstance().isRightHeld() && !CommandInput.getInstance().isLeftHeld() && !CommandInput.getInstance().isButtonKHeld() && !CommandInput.getInstance().isButtonFHeld())
            resetState();
        if (busy || defending || backdashing || locked || disabled || selectTransition())
            return;
        if (CommandInput.getInstance().isLeftHeld() && !CommandInput.getInstance().isButtonJHeld() && !CommandInput.getInstance().isButtonHHeld()) {
            setHitType(2);
            if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_LEFT_DASH")) {
                busy = true;
                dashing = true;
                actionState = 4;
            } else {
                dashingLeft = true;
                actionState = 1;
                move(-getAttackRange());
                setHitTimer(2);
            }
        }
        if (CommandInput.getInstance().isRightHeld() && !CommandInput.getInstance().isButtonIHeld() && !CommandInput.getInstance().isButtonGHeld()) {
            setHitType(1);
            if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_RIGHT_DASH")) {
                busy = true;
                dashing = true;
                actionState = 4;
            } else {
                dashingRight = true;
                actionState = 1;
                move(getAttackRange());
                setHitTimer(4);
            }
        }
        if (CommandInput.getInstance().isButtonFHeld()) {
            hasHit = true;
            actionState = 2;
            setDashParams();
            startLeap(jumpSpeed, jumpGravity, 0);
        }
        if (CommandInput.getInstance().isButtonGHeld()) {
            hasHit = true;
            actionState = 2;
            setDashParams();
            startLeap(jumpSpeed, jumpGravity, 1);
        }
        if (CommandInput.getInstance().isButtonHHeld()) {
            hasHit = true;
            actionState = 2;
            setDashParams();
            startLeap(jumpSpeed, jumpGravity, 2);
        }
        if (!jumping && !dashing && !charging && !backdashing && !hasHit && !crouching && !dashingLeft && !dashingRight) {
            setHitTimer(0);
            actionState = 0;
            defending = false;
            state = 0;
        }
    }

    int getGroundY() {
        return GameState.getInstance().gameMode == 1 ? lane : 220;
    }

    void sendGuardPacket(char c) {
        if (GameState.getInstance().networkMode) {
            if (GameNetwork.getInstance().connected) {
                byte[] buffer = new byte[512];
                // the first two bytes hold the packet length
                int i = 2;
                i += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_GUARD.ordinal(), buffer, i);
                i += ByteCodec.getInstance().writeShort((short) GameState.getInstance().frameIndex, buffer, i);
                i += ByteCodec.getInstance().writeByte((byte) c, buffer, i);
                ByteCodec.getInstance().writeShort((short) i, buffer, 0);
                GameNetwork.getInstance().sendPacket(buffer, i);
            } else {
                byte[] buffer = new byte[512];
                int i = 2;
                i += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_GUARD.ordinal(), buffer, i);
                i += ByteCodec.getInstance().writeByte((byte) c, buffer, i);
                ByteCodec.getInstance().writeShort((short) i, buffer, 0);
                SifaActivity.sendPacket(buffer);
            }
        }
    }

    void sendJangcrashPacket(char c, int i) {
        if (GameState.getInstance().networkMode) {
            if (GameNetwork.getInstance().connected) {
                byte[] buffer = new byte[512];
                // the first two bytes hold the packet length
                int j = 2;
                j += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_JANGCRASH.ordinal(), buffer, j);
                j += ByteCodec.getInstance().writeShort((short) GameState.getInstance().frameIndex, buffer, j);
                j += ByteCodec.getInstance().writeByte((byte) c, buffer, j);
                j += ByteCodec.getInstance().writeByte((byte) i, buffer, j);
                ByteCodec.getInstance().writeShort((short) j, buffer, 0);
                GameNetwork.getInstance().sendPacket(buffer, j);
            } else {
                byte[] buffer = new byte[512];
                int j = 2;
                j += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_JANGCRASH.ordinal(), buffer, j);
                j += ByteCodec.getInstance().writeByte((byte) c, buffer, j);
                j += ByteCodec.getInstance().writeByte((byte) i, buffer, j);
                ByteCodec.getInstance().writeShort((short) j, buffer, 0);
                SifaActivity.sendPacket(buffer);
            }
        }
    }

    void setSpeed(float speed) {
        this.speed = speed;
    }

    void setPush(float velocity, float acceleration) {
        this.slideSpeed = velocity;
        this.slideDeceleration = acceleration;
    }

    void startLeap(float f, float f1, int i) {
        if (GameState.getInstance().gameMode == 1)
            lane = (int) posY;
        jumping = true;
        busy = true;
        velocityX = f;
        gravity = f1;
        animator.resetPlayback();
        attackType = i;
    }

    void setSlotIndex(int side) {
        this.side = side;
    }

    void setupHit(int slot, float x, float y, float velX, float dmg, int type,
            int dir, int effect, float hurt) {
        if (dir == 1)
            offsetsX[slot] = x - 102F;
        else
            offsetsX[slot] = 102F + x;
        hitX[slot] = x;
        hitY[slot] = y;
        hitVelX[slot] = velX;
        if (dir == 2)
            hitVelX[slot] = -velX;
        damage[slot] = dmg;
        hurtY[slot] = hurt;
        projectileLife[slot] = type;
        direction[slot] = dir;
        hitFlags[slot] = true;
        projectileSeq[slot] = effect;
        animators[slot].resetPlayback();
    }

    void drawGauge(int x, int y) {
        int barWidth;
        if (GameState.getInstance().gameMode == 4) {
            barWidth = ((chargeTime * 100) / 149) * 38 / 100;
            if (chargeTime >= 149 && blinkTick < '\004') {
                CanvasPainter.getInstance().drawBitmapRegion(0.0F, 0.0F, barWidth, 6F, R.drawable.team_ki_bar, x, y, barWidth, 6F, false);
                if (counter == 0 && getSlotIndex() == 0)
                    CanvasPainter.getInstance().drawDrawableIfPresent(155F, 215F, R.drawable.powergage_bt, 255);
            }
        } else
        if (getSlotIndex() == 0) {
            barWidth = ((chargeTime * 100) / 149) * 149 / 100;
            if (barWidth > 0)
                CanvasPainter.getInstance().drawBitmapRegion(0.0F, 0.0F, barWidth, 17F, R.drawable.ki_gague, 0.0F,
                        GameState.getInstance().kibarY, barWidth, 17F, false);
            if (chargeTime >= 149 && blinkTick < '\004') {
                CanvasPainter.getInstance().drawBitmapRegion(0.0F, 0.0F, barWidth, 17F, R.drawable.ki_gague2, 0.0F,
                        GameState.getInstance().kibarY, barWidth, 17F, false);
                if (GameState.getInstance().networkMode) {
                    if (GameState.getInstance().playerSide == 1)
                        CanvasPainter.getInstance().drawDrawableIfPresent(155F, 215F, R.drawable.powergage_bt, 255);
                } else
                    CanvasPainter.getInstance().drawDrawableIfPresent(155F, 215F, R.drawable.powergage_bt, 255);
            }
        } else {
            barWidth = ((chargeTime * 100) / 149) * 149 / 100;
            if (barWidth > 0)
                CanvasPainter.getInstance().drawBitmapRegion(149 - barWidth, 0.0F, 149F, 17F, R.drawable.ki_gague3, 400 - barWidth,
                        GameState.getInstance().kibarY, barWidth, 17F, false);
            if (chargeTime >= 149 && blinkTick < '\004') {
                CanvasPainter.getInstance().drawBitmapRegion(149 - barWidth, 0.0F, 149F, 17F, R.drawable.ki_gague4, 400 - barWidth,
                        GameState.getInstance().kibarY, barWidth, 17F, false);
                if (GameState.getInstance().networkMode && GameState.getInstance().playerSide == 0)
                    CanvasPainter.getInstance().drawDrawableIfPresent(155F, 215F, R.drawable.powergage_bt, 255);
            }
        }
    }

    void performAttack(int state, int hitType, float power, boolean send, int targetSlot) {
        altMode = 0;
        locked = false;
        charging = false;
        dashing = false;
        backdashing = false;
        disabled = false;
        defending = false;
        attacking = true;
        slideSpeed = 0F;
        jumping = false;
        busy = true;
        disabled = true;
        phase = state;
        setHitType(hitType);
        if (GameState.getInstance().gameMode == 1) {
            clearSkillFlag();
            if (state == 0 && posY < getGroundY()) {
                state = phase = 1;
            }
        }
        actionCounter = 0;
        if (GameState.getInstance().gameMode == 4) {
            if (getSlotIndex() == 0) {
                GameState.getInstance().rightFighters[targetSlot].prepareAttack();
                if (state == 0 || state == 1 || state == 2 || state == 3 || state == 4 || state == 5) {
                    if (power == 0.0F)
                        takeDamage(GameState.getInstance().rightFighters[targetSlot].attackPower);
                    else
                        takeDamage(power);
                    SoundManager.getInstance().play(GameState.getInstance().rightFighters[targetSlot].soundName);
                }
                int sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                int sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                ParticleManager.getInstance().spawn(1, sparkX, sparkY, false);
                for (int n = 0; n < attackDelay; n++) {
                    int dustX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                    int dustY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                    ParticleManager.getInstance().spawn(2, dustX, dustY, false);
                }

            } else {
                GameState.getInstance().leftFighters[targetSlot].prepareAttack();
                if (state == 0 || state == 1 || state == 2 || state == 3 || state == 4 || state == 5) {
                    if (power == 0.0F)
                        takeDamage(GameState.getInstance().leftFighters[targetSlot].attackPower);
                    else
                        takeDamage(power);
                    SoundManager.getInstance().play(GameState.getInstance().leftFighters[targetSlot].soundName);
                }
                int sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                int sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                ParticleManager.getInstance().spawn(1, sparkX, sparkY, false);
                for (int n = 0; n < attackDelay; n++) {
                    int dustX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                    int dustY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                    ParticleManager.getInstance().spawn(2, dustX, dustY, false);
                }

            }
        } else
        if (getSlotIndex() == 0) {
            // push the attacker back when this unit is pinned at a screen edge
            if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].locked) {
                if (posX <= 20F)
                    GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].move(8F);
                if (posX >= 380F)
                    GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].move(-8F);
            }
            GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].prepareAttack();
            if ((!GameState.getInstance().networkMode || GameNetwork.getInstance().connected && GameState.getInstance().aiControlled)
                    && (state == 0 || state == 1 || state == 2 || state == 3 || state == 4 || state == 5)) {
                if (state == 0 && hitCount >= comboLimit - 1)
                    phase = 1;
                if (power == 0.0F)
                    GameState.getInstance().damageLeft(GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].attackPower);
                else
                    GameState.getInstance().damageLeft(power);
                SoundManager.getInstance().play(GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].soundName);
                int sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                int sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                ParticleManager.getInstance().spawn(1, sparkX, sparkY, false);
                for (int n = 0; n < attackDelay; n++) {
                    int dustX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                    int dustY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                    ParticleManager.getInstance().spawn(2, dustX, dustY, false);
                }

            }
        } else {
            if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].locked) {
                if (posX <= 20F)
                    GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].move(8F);
                if (posX >= 380F)
                    GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].move(-8F);
            }
            GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].prepareAttack();
            if ((!GameState.getInstance().networkMode || GameNetwork.getInstance().connected && GameState.getInstance().aiControlled) && (state == 0 || state == 1 || state == 2 || state == 3 || state == 4 || state == 5)) {
                if (state == 0 && hitCount >= comboLimit - 1)
                    phase = 1;
                if (power == 0.0F)
                    GameState.getInstance().damageRight(GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackPower);
                else
                    GameState.getInstance().damageRight(power);
                SoundManager.getInstance().play(GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].soundName);
                int sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                int sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                ParticleManager.getInstance().spawn(1, sparkX, sparkY, false);
                for (int n = 0; n < attackDelay; n++) {
                    int dustX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                    int dustY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                    ParticleManager.getInstance().spawn(2, dustX, dustY, false);
                }

            }
        }
        prepareAttack();
        switch (phase) {
        default:
            break;

        case 0: // '\0'
            SifaActivity.vibrate(10L);
            if (posY < getGroundY()) {
                actionState = 7;
                velocityX = 5.5F;
                gravity = 0.4F;
            } else {
                actionState = 6;
            }
            break;

        case 1: // '\001'
            SifaActivity.vibrate(50L);
            actionState = 7;
            velocityX = 5.5F;
            gravity = 0.4F;
            break;

        case 2: // '\002'
            SifaActivity.vibrate(50L);
            actionState = 7;
            velocityX = 7F;
            gravity = 0.3F;
            break;

        case 3: // '\003'
            SifaActivity.vibrate(50L);
            actionState = 8;
            velocityX = -7F;
            gravity = 0.3F;
            break;

        case 4: // '\004'
            SifaActivity.vibrate(50L);
            actionState = 8;
            velocityX = -2F;
            gravity = 0.3F;
            break;

        case 5: // '\005'
            SifaActivity.vibrate(50L);
            actionState = 7;
            velocityX = 13F;
            gravity = 0.3F;
            break;

        case 6: // '\006'
            actionState = 8;
            velocityX = 3F;
            gravity = 0.5F;
            break;

        case 7: // '\007'
            setScrollX(0.0F);
            hitCount = 0;
            actionState = 9;
            break;

        case 8: // '\b'
            setScrollX(0.0F);
            hitCount = 0;
            actionState = 10;
            break;
        }
        animator.setSequenceIndex(actionState);
        animator.resetPlayback();
        if ((!GameNetwork.getInstance().connected || !GameState.getInstance().aiControlled) && send)
            sendDamage();
    }

	int animFrame;
	boolean hitStopped;
	long hitStopStart;
	long hitStopDuration;
	/**
	 * Timestamp in milliseconds from System.currentTimeMillis(). Outside game modes 2-4, walking,
	 * climbing and crouching wait until more than 200 ms have passed since this time.
	 */
	long actionStart;
	float dashSpeed;
	SpriteAnimation auxSprite = new SpriteAnimation();
	ImageHolder frameSet = new ImageHolder();

	void setup(int direction, int profileIndex, int mode) {
		resetCooldowns();
		resetState();
		// Mode 4 halves attackDelay, which also halves the dust particles spawned per hit in
		// checkHit.
		if (GameState.getInstance().gameMode == 4) {
			attackDelay = 5;
		} else {
			attackDelay = 10;
		}
		counter = mode;
		frameCount = 0;
		delay = 0;
		chargeTime = 0;

		active = true;

		// Per-character resources, indexed by profile
		String[] phaseNames = {

				"billy.ani",
				"xarstul.ani",
				"dungman.ani",
				"ninja.ani",
				"devil.ani",
				"dingo.ani",
				"roboto.ani",
				"mal.ani",
				"dragal.ani",
				"toki.ani",
				"skelton.ani",
				"moai.ani",
				"gae.ani",
				"her.ani",
				"gari.ani",
				"son.ani",
				"cri.ani",
				"bae.ani",
				"picolo.ani",
				"toladoo.ani",
				"nesi.ani",
				"sibal.ani",
				"iyori.ani",
				"roopi.ani",
				"antonio.ani"

		};
		String[] colPaths = {

				"billy.col",
				"xarstul.col",
				"dungman.col",
				"ninja.col",
				"devil.col",
				"dingo.col",
				"roboto.col",
				"mal.col",
				"dragal.col",
				"toki.col",
				"skelton.col",
				"moai.col",
				"gae.col",
				"her.col",
				"gari.col",
				"son.col",
				"cri.col",
				"bae.col",
				"picolo.col",
				"tonaldoo.col",
				"nesi.col",
				"sibal.col",
				"iyori.col",
				"roopi.col",
				"antonio.col"
		};

		// All three per-profile tables are indexed by profileIndex. An entry must be kept at the
		// same position in each table, giving 25 profiles (0 to 24).
		frameSet.setResource(new int[]{

				R.drawable.billy_000,
				R.drawable.xas_000,
				R.drawable.dungman_000,
				R.drawable.ninja_000,
				R.drawable.devil_000,
				R.drawable.dingo_000,
				R.drawable.robo_000,
				R.drawable.mal_000,
				R.drawable.dragal_000,
				R.drawable.toki_000,
				R.drawable.skel_000,
				R.drawable.moai_000,
				R.drawable.gae_000,
				R.drawable.her_000,
				R.drawable.gari_000,
				R.drawable.son_000,
				R.drawable.cri_000,
				R.drawable.bae_000,
				R.drawable.pic_000,
				R.drawable.hol_000,
				R.drawable.nes_000,
				R.drawable.sib_000,
				R.drawable.iyr_000,
				R.drawable.two_000,
				R.drawable.ant_000
		}[profileIndex]);
		// stage keeps the profile index for the per-character switches in startAction and for the
		// animNames lookups in draw.
		stage = profileIndex;

		animator.loadSequences(phaseNames[profileIndex]);

		// The two extra animators are created only when needed, and both load the same sequence
		// file.
		if (!animFiles[profileIndex].equals("")) {
			if (animators[0] == null) animators[0] = new SpriteAnimation();
			if (animators[1] == null) animators[1] = new SpriteAnimation();
			animators[0].loadSequences(animFiles[profileIndex]);
			animators[1].loadSequences(animFiles[profileIndex]);
		}

		// An empty animNames entry means the profile has no auxiliary sprite. draw checks the same
		// entry before drawing auxSprite.
		if (!animNames[profileIndex].equals("")) {
			auxSprite.loadSequences(animNames[profileIndex]);
		}

		attackData.load(colPaths[profileIndex]);

		// Mode 4 loads three more attack boxes from the same collision file. startAction resets
		// them only in the same mode.
		if (GameState.getInstance().gameMode == 4) {
			attackBoxes[0].load(colPaths[profileIndex]);
			attackBoxes[1].load(colPaths[profileIndex]);
			attackBoxes[2].load(colPaths[profileIndex]);
		}

		if (GameState.getInstance().networkMode) {
			actionCounter = 0;
		}

		setSlotIndex(direction);
	}

	void startAction(int hitType, boolean mirrored) {
		actionStart = System.currentTimeMillis();
		disabled = false;
		defending = false;
		busy = true;
		ready = true;
		actionId = hitType;

		// The sequence comes from actionState as it stands before this call. Cases 14 and 15 set
		// actionState to 22 only after this line, so that value takes effect on the next
		// startAction.
		animator.setSequenceIndex(actionState);
		animator.resetPlayback();
		attackData.reset();

		if (GameState.getInstance().gameMode == 4) {
			attackBoxes[0].reset();
			attackBoxes[1].reset();
			attackBoxes[2].reset();
		}

		// When mirrored is true, the input buffer is cleared first, and the attack message is sent
		// only after all per-action state has been set.
		if (mirrored) {
			CommandInput.getInstance().clearBuffer();
		}

		updateHitRange();

		// Skill hit types come in pairs (8/9, 10/11, 12/13, 14/15, 16/17). Each pair adds rage and
		// then branches on stage, which is the profile index. A stage with no case here plays no
		// skill sound and keeps its previous launch values.
		switch (hitType) {
			case 0:
			case 1:
				SoundManager.getInstance().play("baram");
				pickDamageSound(0);
				break;
			case 2:
			case 3:
				SoundManager.getInstance().play("baram");
				pickDamageSound(0);
				break;
			case 6:
				SoundManager.getInstance().play("baram");
				pickDamageSound(0);
				if (stage == 19) {
					// velocityX and gravity set a launch that trySkill and its sibling methods
					// step through. For example, with velocityX 10 and gravity 0.5, posY rises for
					// 20 calls, 105 px in total, before velocityX turns negative.
					velocityX = 6;
					gravity = 0.5f;
					attacking = true;
				}
				break;
			case 7:
				SoundManager.getInstance().play("baram");
				pickDamageSound(0);

				switch (stage) {
					case 0:
						velocityX = 6;
						gravity = 0.5f;
						attacking = true;
						break;
					case 1:
						velocityX = 6;
						gravity = 0.5f;
						attacking = true;
						break;
				}
				break;
			case 8:
			case 9:
				increaseRage();
				pickDamageSound(0);

				switch (stage) {
					case 0:
						SoundManager.getInstance().play("billy_skill_1");
						break;
					case 1:
						SoundManager.getInstance().play("xas_skill_1");
						break;
					case 2:
						SoundManager.getInstance().play("dungman_skill_1");
						break;
					case 3:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("ninja_skill");
						break;
					case 4:
						SoundManager.getInstance().play("devil_skill");
						break;
					case 5:
						SoundManager.getInstance().play("dingo_1");
						break;
					case 6:
						SoundManager.getInstance().play("robo_1");
						break;
					case 7:
						SoundManager.getInstance().play("mal_1");
						break;
					case 8:
						setPush(5, 0.1f);
						SoundManager.getInstance().play("dragal_1");
						break;
					case 9:
						SoundManager.getInstance().play("toki_1");
						break;
					case 10:
						SoundManager.getInstance().play("skelton");
						break;
					case 11:
						setPush(5, 0.1f);
						SoundManager.getInstance().play("moai");
						break;
					case 12:
						SoundManager.getInstance().play("gae_1");
						break;
					case 13:
						SoundManager.getInstance().play("her");
						break;
					case 14:
						SoundManager.getInstance().play("gari");
						break;
					case 15:
						SoundManager.getInstance().play("son");
						break;
					case 16:
						SoundManager.getInstance().play("cri");
						break;
					case 17:
						SoundManager.getInstance().play("bae");
						break;
					case 18:
						SoundManager.getInstance().play("pic");
						break;
					case 19:
						SoundManager.getInstance().play("tonal");
						break;
					case 20:
						SoundManager.getInstance().play("tonal");
						break;
					case 21:
						SoundManager.getInstance().play("sibal");
						break;
					case 22:
						SoundManager.getInstance().play("iori");
						break;
					case 23:
						SoundManager.getInstance().play("roopy");
						break;
					case 24:
						SoundManager.getInstance().play("antonio");
						break;
				}
				break;
			case 10:
			case 11:
				increaseRage();
				pickDamageSound(0);

				switch (stage) {
					case 0:
						velocityX = 9;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("billy_skill_2");
						break;
					case 1:
						velocityX = 10;
						gravity = 0.6f;
						attacking = true;
						SoundManager.getInstance().play("xas_skill_2");
						break;
					case 2:
						velocityX = 9;
						gravity = 0.45f;
						attacking = true;
						SoundManager.getInstance().play("dungman_skill_2");
						break;
					case 3:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("ninja_skill");
						break;
					case 4:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("devil_skill");
						break;
					case 5:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("dingo_2");
						break;
					case 6:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("robo_2");
						break;
					case 7:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("mal_1");
						break;
					case 8:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("dragal_2");
						break;
					case 9:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("toki_2");
						break;
					case 10:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("skelton");
						break;
					case 11:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("moai");
						break;
					case 12:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("gae_2");
						break;
					case 13:
						velocityX = 7;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("her");
						break;
					case 14:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("gari");
						break;
					case 15:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("son");
						break;
					case 16:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("cri");
						break;
					case 17:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("bae");
						break;
					case 18:
						SoundManager.getInstance().play("pic");
						break;
					case 19:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("tonal");
						break;
					case 20:
						velocityX = 10;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("tonal");
						break;
					case 21:
						SoundManager.getInstance().play("sibal");
						break;
					case 22:
						velocityX = 11;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("iori");
						break;
					case 23:
						SoundManager.getInstance().play("roopy");
						break;
					case 24:
						velocityX = 11;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("antonio");
						break;
				}
				break;
			case 12:
			case 13:
				increaseRage();
				pickDamageSound(0);
				switch (stage) {
					case 0:
						setPush(5, 0.1f);
						attacking = true;
						SoundManager.getInstance().play("billy_skill_3");
						break;
					case 1:
						setPush(5, 0.1f);
						attacking = true;
						SoundManager.getInstance().play("xas_skill_3");
						break;
					case 2:
						setPush(7, 0.1f);
						attacking = true;
						SoundManager.getInstance().play("dungman_skill_3");
						break;
					case 3:
						setPush(7, 0.1f);
						attacking = true;
						SoundManager.getInstance().play("ninja_skill");
						break;
					case 5:
						setPush(7, 0.1f);
						velocityX = 6;
						gravity = 0.3f;
						attacking = true;
						SoundManager.getInstance().play("dingo_3");
						break;
					case 6:
						SoundManager.getInstance().play("robo_3");
						break;
					case 7:
						setPush(7, 0.1f);
						attacking = true;
						SoundManager.getInstance().play("mal_2");
						break;
					case 8:
						setPush(7, 0.1f);
						SoundManager.getInstance().play("dragal_3");
						break;
					case 9:
						setPush(7, 0.1f);
						SoundManager.getInstance().play("toki_3");
						break;
					case 10:
						setPush(7, 0.1f);
						velocityX = 6;
						gravity = 0.3f;
						attacking = true;
						SoundManager.getInstance().play("skelton");
						break;
					case 11:
						setPush(7, 0.1f);
						velocityX = 6;
						gravity = 0.3f;
						attacking = true;
						SoundManager.getInstance().play("moai");
						break;
					case 12:
						setPush(7, 0.1f);
						SoundManager.getInstance().play("gae_3");
						break;
					case 13:
						setPush(7, 0.1f);
						SoundManager.getInstance().play("her");
						break;
					case 14:
						setPush(4, 0.1f);
						SoundManager.getInstance().play("gari");
						break;
					case 15:
						SoundManager.getInstance().play("son");
						break;
					case 16:
						SoundManager.getInstance().play("cri");
						break;
					case 17:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("bae");
						break;
					case 18:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("pic");
						break;
					case 19:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("tonal");
						break;
					case 20:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("tonal");
						break;
					case 21:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("sibal");
						break;
					case 22:
						velocityX = 6;
						gravity = 0.3f;
						attacking = true;
						setPush(8, 0.1f);
						SoundManager.getInstance().play("iori");
						break;
					case 23:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("roopy");
						break;
					case 24:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("antonio");
						break;
				}
				break;
			case 14:
			case 15:
				increaseRage();
				pickDamageSound(0);
				switch (stage) {
					case 2:
						actionState = 22;
						velocityX = 10;
						gravity = 0.45f;
						attacking = true;
						break;
					case 3:
						actionState = 22;
						velocityX = 9;
						gravity = 0.45f;
						attacking = true;
						break;
					case 4:
						actionState = 22;
						velocityX = 9;
						gravity = 0.45f;
						attacking = true;
						break;
					case 12:
						SoundManager.getInstance().play("gae_4");
						break;
					case 13:
						SoundManager.getInstance().play("her");
						break;
					case 15:
						velocityX = 8;
						gravity = 0.45f;
						attacking = true;
						SoundManager.getInstance().play("son");
						setPush(6, 0.1f);
						break;
					case 16:
						velocityX = 8;
						gravity = 0.45f;
						attacking = true;
						SoundManager.getInstance().play("cri");
						break;
					case 20:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("tonal");
						break;
					case 22:
						setPush(9.2f, 0.1f);
						SoundManager.getInstance().play("iori");
						break;
					case 23:
						SoundManager.getInstance().play("roopy");
						break;
					case 24:
						setPush(5.2f, 0.1f);
						SoundManager.getInstance().play("antonio");
						break;
				}
				break;
			case 16:
			case 17:
				increaseRage();
				pickDamageSound(0);
				switch (stage) {
					case 12:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("gae_1");
						break;
					case 13:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("her");
						break;
					case 14:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("gari");
						break;
					case 15:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("son");
						break;
					case 16:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("cri");
						break;
					case 17:
						SoundManager.getInstance().play("bae");
						break;
					case 18:
						velocityX = 12;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("pic");
						break;
					case 19:
						velocityX = 11;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("tonal");
						break;
					case 20:
						velocityX = 11;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("tonal");
						break;
					case 22:
						SoundManager.getInstance().play("iori");
						break;
					case 23:
						velocityX = 6;
						gravity = 0.5f;
						attacking = true;
						SoundManager.getInstance().play("roopy");
						break;
				}
				break;
			case 18:
				// This starts the charge state. While chargeActive is set, draw shows the unit
				// only while animFrame is below 4. chargeStartTime records when the charge began.
				chargeActive = true;
				chargeStartTime = System.currentTimeMillis();
				pickDamageSound(0);
				switch (stage) {
					case 0:
						pickDamageSound(0);
						ParticleManager.getInstance().spawn(5, posX, posY - 60.0f, false);
						break;

					default:
						pickDamageSound(0);
						ParticleManager.getInstance().spawn(5, posX, posY - 60.0f, false);
						break;
				}

				break;
		}

		if (mirrored) {
			sendAttackMessage();
		}
	}

	/**
	 * Starts the hit stop and timestamps it, so hitStopDuration can be measured from
	 * hitStopStart.
	 */
	void setDuration(long frameIndex) {
		hitStopped = true;
		hitStopDuration = frameIndex;
		hitStopStart = System.currentTimeMillis();
	}

	void playSound(String name) {
		SoundManager.getInstance().play(name);
	}

	void setActive(boolean b) {
		active = b;
	}

	/**
	 * Returns false and does nothing until the animation reaches initialFrame. After that, each
	 * call moves posY by velocityX and then applies gravity. On landing it plays the landing sound
	 * and resets state, but still advances the animation that same call.
	 */
	boolean trySkill(int initialFrame, float speed) {
		boolean started;
		if (animator.getFrameIndex() >= initialFrame) {
			posY -= velocityX;
			velocityX -= gravity;
			if (tryLand()) {
				SoundManager.getInstance().play("badak");
				resetState();
			}
			advance(speed);
			started = true;
		} else {
			started = false;
		}
		return started;
	}

	/**
	 * Unlike trySkill, the fall here is capped: once velocityX goes negative it is set to -7, so
	 * descent is a steady 7 px per call. Animation advance is gated separately by advanceFrame.
	 * Returns true only on the call that lands.
	 */
	boolean trySpecial(int initialFrame, int advanceFrame, float speed) {

		if (animator.getFrameIndex() >= initialFrame) {
			posY -= velocityX;
			velocityX -= gravity;
			if (velocityX < 0) {
				velocityX = -7;
			}
			if (tryLand()) {
				SoundManager.getInstance().play("badak");
				resetState();
				return true;
			}
		}
		if (animator.getFrameIndex() >= advanceFrame) {
			advance(speed);
		}
		return false;
	}

	boolean checkHit(int left, int top, int right, int bottom, int hitLane, int hitDirection, int hitType, int power) {
		// A hit is ignored while phase is 6 or more, while hitCount is above comboLimit (9 by
		// default), or while delay is positive. Because heavy hits add 2 to hitCount, a target
		// usually stops taking hits after about five or six of them.
		if (phase >= 6 || hitCount > comboLimit || delay > 0) return false;

		if (GameState.getInstance().gameMode == 1 && (aiState > 0 || actionState == 25))
			return false;

		// The hurtbox is 60 px wide, centred on posX, and reaches 100 px above posY. The
		// attacker's lane must also be within 9 of this unit's lane, because both bounds are
		// strict.
		if (Collision.getInstance().checkOverlap(left, top, right, bottom, posX - 30, posY - 100, 30 + posX, posY)
				&& hitLane < lane + 10 && hitLane > lane - 10) {
			// Damage goes to the current right-side fighter when this unit is in slot 1 and to the
			// left-side fighter otherwise. If health falls to zero or below, the hit becomes a
			// heavy one (type 2).
			if (getSlotIndex() == 1) {
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].health -= (float) power;
				if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].health <= 0.0F) {
					hitType = 2;
				}
			} else {
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].health -= (float) power;
				if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].health <= 0.0F) {
					hitType = 2;
				}
			}
			// Knockback side passed to performAttack: 1 when hitDirection is 2, and 2 otherwise.
			teamId = 2;
			if (hitDirection == 2)
				teamId = 1;
			String[] sounds = {"damage1", "damage2", "damage3", "damage3", "damage2", "damage1"};
			// The sound is picked by hitType - 1, so type 1 plays damage1 and type 2 plays
			// damage2.
			SoundManager.getInstance().play(sounds[hitType - 1]);
			hitCount++;
			// Once a unit has taken more than 5 hits in a row, every later hit is treated as
			// heavy.
			if (hitCount > 5) {
				hitType = 2;
			}
			if (hitType == 1) {
				// A light reaction needs all of these: the unit is on the ground, phase is below
				// 2, and it is not dashing, backdashing, jumping or attacking. Otherwise the hit is handled
				// as heavy and counts twice toward hitCount.
				if (!(posY < getGroundY()) && phase < 2 && !dashing && !attacking && !jumping && !backdashing && !jumping) {
					performAttack(0, teamId, 0.0F, false, 0);
				} else {
					hitCount++;
					performAttack(1, teamId, 0.0F, false, 0);
				}
			}
			if (hitType == 2) {
				hitCount++;
				performAttack(1, teamId, 0.0F, false, 0);
			}

			// Particle positions start 32 px left of posX and 100 px above posY, then are shifted
			// by nextRandom(60) and nextRandom(100).
			int sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
			int sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;

			ParticleManager.getInstance().spawn(1, sparkX, sparkY, false);

			// The number of dust particles per hit equals attackDelay, so it is 5 in mode 4 and 10
			// in other modes.
			for (int i = 0; i < attackDelay; i++) {
				int dustX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
				int dustY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;

				ParticleManager.getInstance().spawn(2, dustX, dustY, false);
			}
			return true;
		}

		return false;
	}

	void setScrollX(float x) {
		dashSpeed = x;
	}

	void setHitType(int hitType) {
		teamId = hitType;
	}

	void spawnSpark(int direction, int ignored) {
		// Runs only offline and while input is not locked, and only in game modes 2, 3 and 4. Each
		// successful roll (20% in mode 4, otherwise the float value of 0.1) uses up one unit of
		// speed and stops once speed reaches 0.
		if (!GameState.getInstance().networkMode && !GameState.getInstance().inputLocked) {
			double chance = GameState.getInstance().gameMode == 4 ? 0.2 : 0.10000000149011612;
			if (ScreenState.getInstance().chance(chance)
					&& (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4)
					&& GameState.getInstance().speed > 0) {
				GameState.getInstance().speed--;
				// 1% of successful rolls spawn particle type 7 instead of type 6. Both arguments
				// are passed through as the spawn position.
				if (ScreenState.getInstance().chance(0.01)) {
					ParticleManager.getInstance().spawn(7, direction, ignored, false);
				} else {
					ParticleManager.getInstance().spawn(6, direction, ignored, false);
				}
			}
		}
	}

	void draw(int rangeMin, int rangeMax, int direction) {
		if (frameSet == null) return;

		if (chargeActive) {
			if (animFrame < 4) {
				// A positive rangeMin or rangeMax replaces the unit's own position as the drawing
				// point. When both are zero or below, posX and posY are used.
				if (rangeMin > 0 || rangeMax > 0) {
					animator.drawFrame(rangeMin, rangeMax, getDirection(), frameSet, direction);
					if (!animNames[stage].equals(""))
						auxSprite.drawFrame(rangeMin, rangeMax, getDirection(), frameSet, direction);
				} else {
					animator.drawFrame((int) posX, (int) posY, getDirection(), frameSet, direction);
					if (!animNames[stage].equals(""))
						auxSprite.drawFrame((int) posX, (int) posY, getDirection(), frameSet, direction);
				}
			}
		} else {
			if (rangeMin > 0 || rangeMax > 0) {
				animator.drawFrame(rangeMin, rangeMax, getDirection(), frameSet, direction);
				if (!animNames[stage].equals(""))
					auxSprite.drawFrame(rangeMin, rangeMax, getDirection(), frameSet, direction);
			} else {
				animator.drawFrame((int) posX, (int) posY, getDirection(), frameSet, direction);
				if (!animNames[stage].equals(""))
					auxSprite.drawFrame((int) posX, (int) posY, getDirection(), frameSet, direction);
			}
		}

		GameState.getInstance();
		// state is static. The chat message is drawn above the unit only in state 8 while the
		// network is connected.
		if (GameState.state == 8 && GameNetwork.getInstance().connected) {
			GameState.getInstance().drawOutlinedText((int) posX, (int) posY, message, 12, true);
		}
		drawProjectiles();
	}

	/**
	 * Action 11 vibrates for 50 ms and action 18 for 100 ms. The skill timer starts before
	 * lastHitTime is stamped.
	 */
	void onFinish(boolean flip) {
		if (actionId == 11 || actionId == 11) {
			SifaActivity.vibrate(50L);
		}
		if (actionId == 18) {
			SifaActivity.vibrate(100L);
		}
		startSkillTimer();
		lastHitTime = System.currentTimeMillis();
	}

	boolean isRunning() {
		return !disabled;
	}

	/**
	 * Same rise-and-fall stepping as trySkill, but landing does not reset state. The call that
	 * lands returns true without advancing the animation.
	 */
	boolean tryDefend(int advanceFrame, float speed) {
		if (animator.getFrameIndex() >= advanceFrame) {
			posY -= velocityX;
			velocityX -= gravity;
			if (tryLand()) {
				SoundManager.getInstance().play("badak");
				return true;
			}

			advance(speed);
		}
		return false;
	}

	void move(float dx) {
		posX += dx;
		setScrollX(dx);
		if (GameState.getInstance().gameMode == 1) {
			// Push back out of any blocked area on the stage
			if (dx > 0.0F) {
				if (CharacterManager.getInstance().isBlocked((int) posX - 25, (int) posY - 2, (int) posX + 25, (int) posY + 2, lane)) {
					posX -= Math.abs(dx);
				}
			} else if (CharacterManager.getInstance().isBlocked((int) posX - 25, (int) posY - 2, (int) posX + 25, (int) posY + 2, lane)) {
				posX += Math.abs(dx);
			}
		}
	}

/**
 * One fighter, holding its position, jump physics, melee hit boxes and two projectile slots. The
 * per-slot arrays hitFlags, offsetsX, hitX, hitY, direction, effectDone and animators all share
 * the same slot index, and must all keep length 2.
 */
  
  int subState;

  /**
   * These slots hold the ids recorded by trackId and counted by countId. A slot counts as free
   * only when it holds -1, and Java starts every slot at 0.
   */
  int[] cooldowns = new int[25];

  /**
   * Starts at -1 so the first trackId call always counts as a change.
   */
  int lastAnimIndex = -1;

  /**
   * Resolves this fighter's melee frame and projectiles against one right-side fighter. An index
   * of -1 means the screen's current left or right index is used. Nothing happens in any of these
   * cases: the target is in phase 6 or above, still has strikeTimer left, has taken more than
   * comboLimit hits, is in action 25 or charging, or this fighter is disabled. A comboLimit of 9
   * lets hitCount 0 through 9 through.
   */
  void attackEnemy(int pcIndex, int cpuIndex)
  {
    int pcIdx = GameState.getInstance().leftIndex;
    int cpuIdx = GameState.getInstance().rightIndex;
    
    if (pcIndex > -1) {
      pcIdx = pcIndex;
    }
    if (cpuIndex > -1) {
      cpuIdx = cpuIndex;
    }
    if ((GameState.getInstance().rightFighters[cpuIdx].phase < 6) && 
      (GameState.getInstance().rightFighters[cpuIdx].cooldown <= 0) && 
      (GameState.getInstance().rightFighters[cpuIdx].hitCount <= this.comboLimit) && 
      (GameState.getInstance().rightFighters[cpuIdx].actionState != 25) && 
      (!GameState.getInstance().rightFighters[cpuIdx].chargeActive) && (!this.disabled))
    {
      int action = this.actionState;
      int j = this.animator.getFrameIndex();
      
      int x1 = 0;
      int y1 = 0;
      int x2 = 0;
      int y2 = 0;
      
      // Facing 1 adds the frame's box offsets. Otherwise the box is mirrored by subtracting right,
      // then left, so x1 stays below x2. With left 10, right 50 and posX 120, that gives 130..170
      // when facing 1 and 70..110 otherwise.
      if (getDirection() == 1)
      {
        x1 = (int)this.posX + this.attackData.getLeft(action, j);
        x2 = (int)this.posX + this.attackData.getRight(action, j);
        y1 = (int)this.posY + this.attackData.getTop(action, j);
        y2 = (int)this.posY + this.attackData.getBottom(action, j);
      }
      else
      {
        x1 = (int)this.posX - this.attackData.getRight(action, j);
        x2 = (int)this.posX - this.attackData.getLeft(action, j);
        y1 = (int)this.posY + this.attackData.getTop(action, j);
        y2 = (int)this.posY + this.attackData.getBottom(action, j);
      }
      int hitStrength = this.attackData.getDamageLevel(action, j);
      
      // The target's body box is 84 wide and 100 tall, with its feet on posY. For posX 200 and
      // posY 220 it spans (158,120)-(242,220). A frame with a damage level of 0 or less never
      // hits.
      if ((Collision.getInstance().intersects(x1, y1, x2, y2, GameState.getInstance().rightFighters[cpuIdx].posX - 42.0F, GameState.getInstance().rightFighters[cpuIdx].posY - 100.0F, GameState.getInstance().rightFighters[cpuIdx].posX + 42.0F, GameState.getInstance().rightFighters[cpuIdx].posY)) && (hitStrength > 0))
      {
        // This is registered before the block test, so a blocked hit is recorded the same as a
        // landed one.
        this.attackData.registerHit(action, j);
        // A block only counts when the left fighter at pcIdx and the target are on different
        // teams.
        if ((GameState.getInstance().rightFighters[cpuIdx].defending) && (GameState.getInstance().leftFighters[pcIdx].teamId != GameState.getInstance().rightFighters[cpuIdx].teamId))
        {
          playSound("defense");
          
          int x = ScreenState.getInstance().nextRandom(60) + (int)GameState.getInstance().rightFighters[cpuIdx].posX - 32;
          int y = ScreenState.getInstance().nextRandom(100) + (int)GameState.getInstance().rightFighters[cpuIdx].posY - 100;
          
          ParticleManager.getInstance().spawn(3, x, y, false);
          // A block holds both fighters for 150. A landed melee hit holds both for 200.
          this.setDuration(150L);
          GameState.getInstance().rightFighters[cpuIdx].setDuration(150L);
        }
        else
        {
          spawnSpark((int)GameState.getInstance().rightFighters[cpuIdx].posX, (int)GameState.getInstance().rightFighters[cpuIdx].posY);
          
          // The reaction index is the level minus one, so levels 1 and 2 both give reaction 1,
          // except that level 1 drops to reaction 0 for a grounded, free target. Levels outside
          // 1..6 still spark and set durations but cause no reaction. Melee reactions pass 0
          // power. The second argument is 2 when facing 1, else 1.
          switch (hitStrength) {
            case 1: 
              GameState.getInstance().onComboHit();
              
              // Reaction 1 replaces 0 in any of these cases: the target is above the ground line,
              // busy, or at zero health, or this fighter is in phase 4 or above.
              if ((GameState.getInstance().rightFighters[cpuIdx].posY < getGroundY()) || (this.phase >= 4) || (GameState.getInstance().rightFighters[cpuIdx].attacking) || (GameState.getInstance().rightFighters[cpuIdx].dashing) || (GameState.getInstance().rightFighters[cpuIdx].backdashing) || (GameState.getInstance().rightFighters[cpuIdx].jumping) || (GameState.getInstance().rightFighters[cpuIdx].health <= 0.0F))
              {
                GameState.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
                
                if (getDirection() == 1)
                {
                  GameState.getInstance().rightFighters[cpuIdx].performAttack(1, 2, 0.0F, true, pcIdx);
                }
                else
                {
                  GameState.getInstance().rightFighters[cpuIdx].performAttack(1, 1, 0.0F, true, pcIdx);
                }
              }
              else
              {
                GameState.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
                
                if (getDirection() == 1) {
                  GameState.getInstance().rightFighters[cpuIdx].performAttack(0, 2, 0.0F, true, pcIdx);
                } else {
                  GameState.getInstance().rightFighters[cpuIdx].performAttack(0, 1, 0.0F, true, pcIdx);
                }
              }
              break;
            case 2: 
              GameState.getInstance().onComboHit();
              GameState.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                GameState.getInstance().rightFighters[cpuIdx].performAttack(1, 2, 0.0F, true, pcIdx);
              } else {
                GameState.getInstance().rightFighters[cpuIdx].performAttack(1, 1, 0.0F, true, pcIdx);
              }
              break;
            case 3: 
              GameState.getInstance().onComboHit();
              GameState.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                GameState.getInstance().rightFighters[cpuIdx].performAttack(2, 2, 0.0F, true, pcIdx);
              } else {
                GameState.getInstance().rightFighters[cpuIdx].performAttack(2, 1, 0.0F, true, pcIdx);
              }
              break;
            case 4: 
              GameState.getInstance().onComboHit();
              GameState.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                GameState.getInstance().rightFighters[cpuIdx].performAttack(3, 2, 0.0F, true, pcIdx);
              } else {
                GameState.getInstance().rightFighters[cpuIdx].performAttack(3, 1, 0.0F, true, pcIdx);
              }
              break;
            case 5: 
              GameState.getInstance().onComboHit();
              GameState.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                GameState.getInstance().rightFighters[cpuIdx].performAttack(4, 2, 0.0F, true, pcIdx);
              } else {
                GameState.getInstance().rightFighters[cpuIdx].performAttack(4, 1, 0.0F, true, pcIdx);
              }
              break;
            case 6: 
              GameState.getInstance().onComboHit();
              GameState.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                GameState.getInstance().rightFighters[cpuIdx].performAttack(5, 2, 0.0F, true, pcIdx);
              } else {
                GameState.getInstance().rightFighters[cpuIdx].performAttack(5, 1, 0.0F, true, pcIdx);
              }
              break;
          }
          this.setDuration(200L);
          GameState.getInstance().rightFighters[cpuIdx].setDuration(200L);
        }
      }
      // Each slot's projectile box is 60 by 32, centred on hitX, hitY.
      for (int i = 0; i < this.animators.length; i++)
      {
        if (this.hitFlags[i])
        {
          int nx1 = (int)this.hitX[i] - 30;
          int nx2 = (int)this.hitX[i] + 30;
          int ny1 = (int)this.hitY[i] - 16;
          int ny2 = (int)this.hitY[i] + 16;
          
          if (Collision.getInstance().intersects(nx1, ny1, nx2, ny2, GameState.getInstance().rightFighters[cpuIdx].posX - 42.0F, GameState.getInstance().rightFighters[cpuIdx].posY - 100.0F, GameState.getInstance().rightFighters[cpuIdx].posX + 42.0F, GameState.getInstance().rightFighters[cpuIdx].posY))
          {
            if ((GameState.getInstance().rightFighters[cpuIdx].defending) && (GameState.getInstance().leftFighters[pcIdx].teamId != GameState.getInstance().rightFighters[cpuIdx].teamId))
            {
              playSound("defense");
              
              GameState.getInstance().rightFighters[cpuIdx].setDuration(50L);
              
              int x = ScreenState.getInstance().nextRandom(60) + (int)GameState.getInstance().rightFighters[cpuIdx].posX - 32;
              int y = ScreenState.getInstance().nextRandom(100) + (int)GameState.getInstance().rightFighters[cpuIdx].posY - 100;
              
              ParticleManager.getInstance().spawn(3, x, y, false);

            }
            else
            {
              GameState.getInstance().onComboHit();
              
              // A free, grounded target takes reaction 0. Otherwise hitCount is raised directly
              // and reaction 1 is used. Projectiles pass attackPower, unlike melee.
              if ((!GameState.getInstance().rightFighters[cpuIdx].jumping) && (!GameState.getInstance().rightFighters[cpuIdx].dashing) && (!GameState.getInstance().rightFighters[cpuIdx].attacking) && (GameState.getInstance().rightFighters[cpuIdx].phase < 2) && (!GameState.getInstance().rightFighters[cpuIdx].backdashing) && (GameState.getInstance().rightFighters[cpuIdx].health > 0.0F))
              {

                if (this.direction[i] == 1) {
                  GameState.getInstance().rightFighters[cpuIdx].performAttack(0, 2, this.attackPower, true, pcIdx);
                } else {
                  GameState.getInstance().rightFighters[cpuIdx].performAttack(0, 1, this.attackPower, true, pcIdx);
                }
              } else {
                GameState.getInstance().rightFighters[cpuIdx].hitCount += 1;
                
                if (this.direction[i] == 1) {
                  GameState.getInstance().rightFighters[cpuIdx].performAttack(1, 2, this.attackPower, true, pcIdx);
                } else {
                  GameState.getInstance().rightFighters[cpuIdx].performAttack(1, 1, this.attackPower, true, pcIdx);
                }
              }
              
              // Projectile contact holds only the target, for 50, and never this fighter.
              GameState.getInstance().rightFighters[cpuIdx].setDuration(50L);
            }
            // The flag is cleared on a block or a hit, so each projectile connects at most once.
            this.hitFlags[i] = false;
          }
          // Only the opponent's projectile in the same slot index is tested. The box was computed
          // before the flag may have been cleared, so a projectile that just connected can still
          // cancel the opposing one here.
          if (GameState.getInstance().rightFighters[cpuIdx].hitFlags[i])
          {
            // The opposing projectile's box is 60 by 112 here, taller than the 32 used for body
            // contact.
            if (Collision.getInstance().intersects(nx1, ny1, nx2, ny2, GameState.getInstance().rightFighters[cpuIdx].hitX[i] - 30.0F, GameState.getInstance().rightFighters[cpuIdx].hitY[i] - 56.0F, GameState.getInstance().rightFighters[cpuIdx].hitX[i] + 30.0F, GameState.getInstance().rightFighters[cpuIdx].hitY[i] + 56.0F))
            {

              SoundManager.getInstance().play("jangcrash");
              // A clash removes both projectiles.
              this.hitFlags[i] = false;
              GameState.getInstance().rightFighters[cpuIdx].hitFlags[i] = false;
            }
          }
        }
      }
    }
  }
  
  /**
   * posY grows downward, and a positive vy moves the fighter up, so landing needs posY below the
   * ground line while falling. The fighter snaps onto the ground and true is returned.
   */
  boolean tryLand() {
    if ((this.posY > getGroundY()) && (this.velocityX < 0.0F))
    {
      this.posY = getGroundY();
      return true;
    }
    return false;
  }
  
  // Records the id once per change and reports whether it had been recorded before
  boolean trackId(int id)
  {
    boolean found = false;
    
    // Repeating the current id does nothing and returns false, so a held animation registers only
    // once.
    if (this.lastAnimIndex != id)
    {
      this.lastAnimIndex = id;
      
      for (int i = 0; i < 25; i++)
      {
        if (this.cooldowns[i] == id)
        {
          found = true;
          break;
        }
      }
      
      // The id is stored even when it was already found, so countId sees repeats. If no slot holds
      // -1, the id is dropped.
      for (int i = 0; i < 25; i++)
      {
        if (this.cooldowns[i] == -1)
        {
          this.cooldowns[i] = id;
          break;
        }
      }
    }
    
    return found;
  }
  
  /**
   * Applies one jump step only while the animator shows the given frame. With vy 6 and gravity 1,
   * the fighter moves up 6, 5 and 4 on successive calls, then starts to fall. Returns true on that
   * frame even when it landed, and advance still runs after resetState.
   */
  boolean stepIfFrame(int frame, float speed)
  {
    if (this.animator.getFrameIndex() == frame)
    {
      this.posY -= this.velocityX;
      this.velocityX -= this.gravity;
      
      if (tryLand())
      {
        SoundManager.getInstance().play("badak");
        resetState();
      }
      advance(speed);
      return true;
    }
    return false;
  }
  
  int getSlotIndex()
  {
    return this.side;
  }
  
  /**
   * Returns the number of slots holding id, or 0 when it is absent.
   */
  int countId(int id)
  {
    int count = 0;
    
    for (int i = 0; i < 25; i++)
    {
      if (this.cooldowns[i] == id)
      {
        count++;
      }
    }
    
    return count;
  }
  
  /**
   * A positive speed moves down. In game mode 1, a fighter that is free and not airborne is kept
   * within 207..275. Fighters in any other state can leave that band.
   */
  void moveVertical(float speed)
  {
    this.posY += speed;
    
    if (GameState.getInstance().gameMode == 1)
    {
      if ((!this.jumping) && (!this.disabled) && (!this.attacking) && (!this.jumping))
      {
        // clamp to the lane's vertical bounds
        Stage.getInstance();
        if (this.posY < 207.0F)
        {
          Stage.getInstance();
          this.posY = 207.0F;
        }
        
        Stage.getInstance();
        if (this.posY > 275.0F)
        {
          Stage.getInstance();
          this.posY = 275.0F;
        }
      }
    }
  }
  
  /**
   * Mirror of attackEnemy, with a right-side fighter attacking the left one at pcIdx. Here the
   * target's strikeTimer is not checked and onComboHit is never called. The level 1 drop to
   * reaction 0 also depends on the target's phase being below 2 rather than on this fighter's
   * phase.
   */
  void attackAlt(int pcIndex, int cpuIndex)
  {
    int pcIdx = GameState.getInstance().leftIndex;
    int cpuIdx = GameState.getInstance().rightIndex;
    
    if (pcIndex > -1) {
      pcIdx = pcIndex;
    }
    if (cpuIndex > -1) {
      cpuIdx = cpuIndex;
    }
    if ((GameState.getInstance().leftFighters[pcIdx].phase < 6) && 
      (GameState.getInstance().leftFighters[pcIdx].hitCount <= this.comboLimit) && 
      (GameState.getInstance().leftFighters[pcIdx].actionState != 25) && 
      (!GameState.getInstance().leftFighters[pcIdx].chargeActive) && (!this.disabled))
    {
      int action = this.actionState;
      int j = this.animator.getFrameIndex();
      
      int x1 = 0;
      int y1 = 0;
      int x2 = 0;
      int y2 = 0;
      
      if (getDirection() == 1)
      {
        x1 = (int)this.posX + this.attackData.getLeft(action, j);
        x2 = (int)this.posX + this.attackData.getRight(action, j);
        y1 = (int)this.posY + this.attackData.getTop(action, j);
        y2 = (int)this.posY + this.attackData.getBottom(action, j);
      }
      else
      {
        x1 = (int)this.posX - this.attackData.getRight(action, j);
        x2 = (int)this.posX - this.attackData.getLeft(action, j);
        y1 = (int)this.posY + this.attackData.getTop(action, j);
        y2 = (int)this.posY + this.attackData.getBottom(action, j);
      }
      int hitStrength = this.attackData.getDamageLevel(action, j);
      
      if ((Collision.getInstance().intersects(x1, y1, x2, y2, GameState.getInstance().leftFighters[pcIdx].posX - 42.0F, GameState.getInstance().leftFighters[pcIdx].posY - 100.0F, GameState.getInstance().leftFighters[pcIdx].posX + 42.0F, GameState.getInstance().leftFighters[pcIdx].posY)) && (hitStrength > 0))
      {
        this.attackData.registerHit(action, j);
        if ((GameState.getInstance().leftFighters[pcIdx].defending) && (GameState.getInstance().leftFighters[pcIdx].teamId != GameState.getInstance().rightFighters[cpuIdx].teamId))
        {
          playSound("defense");
          
          int x = ScreenState.getInstance().nextRandom(60) + (int)GameState.getInstance().leftFighters[pcIdx].posX - 32;
          int y = ScreenState.getInstance().nextRandom(100) + (int)GameState.getInstance().leftFighters[pcIdx].posY - 100;
          
          ParticleManager.getInstance().spawn(3, x, y, false);
          this.setDuration(150L);
          GameState.getInstance().leftFighters[pcIdx].setDuration(150L);
        }
        else
        {
          switch (hitStrength) {
            case 1: 
              if ((GameState.getInstance().leftFighters[pcIdx].posY < getGroundY()) || (GameState.getInstance().leftFighters[pcIdx].phase >= 2) || (GameState.getInstance().leftFighters[pcIdx].dashing) || (GameState.getInstance().leftFighters[pcIdx].attacking) || (GameState.getInstance().leftFighters[pcIdx].jumping) || (GameState.getInstance().leftFighters[pcIdx].backdashing) || (GameState.getInstance().leftFighters[pcIdx].jumping) || (GameState.getInstance().leftFighters[pcIdx].health <= 0.0F))
              {
                GameState.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
                
                if (getDirection() == 1)
                {
                  GameState.getInstance().leftFighters[pcIdx].performAttack(1, 2, 0.0F, true, cpuIdx);
                }
                else
                {
                  GameState.getInstance().leftFighters[pcIdx].performAttack(1, 1, 0.0F, true, cpuIdx);
                }
              }
              else
              {
                GameState.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
                
                if (getDirection() == 1) {
                  GameState.getInstance().leftFighters[pcIdx].performAttack(0, 2, 0.0F, true, cpuIdx);
                } else {
                  GameState.getInstance().leftFighters[pcIdx].performAttack(0, 1, 0.0F, true, cpuIdx);
                }
              }
              break;
            case 2: 
              GameState.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                GameState.getInstance().leftFighters[pcIdx].performAttack(1, 2, 0.0F, true, cpuIdx);
              } else {
                GameState.getInstance().leftFighters[pcIdx].performAttack(1, 1, 0.0F, true, cpuIdx);
              }
              break;
            case 3: 
              GameState.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                GameState.getInstance().leftFighters[pcIdx].performAttack(2, 2, 0.0F, true, cpuIdx);
              } else {
                GameState.getInstance().leftFighters[pcIdx].performAttack(2, 1, 0.0F, true, cpuIdx);
              }
              break;
            case 4: 
              GameState.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                GameState.getInstance().leftFighters[pcIdx].performAttack(3, 2, 0.0F, true, cpuIdx);
              } else {
                GameState.getInstance().leftFighters[pcIdx].performAttack(3, 1, 0.0F, true, cpuIdx);
              }
              break;
            case 5: 
              GameState.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                GameState.getInstance().leftFighters[pcIdx].performAttack(4, 2, 0.0F, true, cpuIdx);
              } else {
                GameState.getInstance().leftFighters[pcIdx].performAttack(4, 1, 0.0F, true, cpuIdx);
              }
              break;
            case 6: 
              GameState.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                GameState.getInstance().leftFighters[pcIdx].performAttack(5, 2, 0.0F, true, cpuIdx);
              } else {
                GameState.getInstance().leftFighters[pcIdx].performAttack(5, 1, 0.0F, true, cpuIdx);
              }
              break;
          }
          this.setDuration(200L);
          GameState.getInstance().leftFighters[pcIdx].setDuration(200L);
        }
      }
      for (int i = 0; i < this.animators.length; i++)
      {
        if (this.hitFlags[i])
        {
          int nx1 = (int)this.hitX[i] - 30;
          int nx2 = (int)this.hitX[i] + 30;
          int ny1 = (int)this.hitY[i] - 16;
          int ny2 = (int)this.hitY[i] + 16;
          
          if (Collision.getInstance().intersects(nx1, ny1, nx2, ny2, GameState.getInstance().leftFighters[pcIdx].posX - 42.0F, GameState.getInstance().leftFighters[pcIdx].posY - 100.0F, GameState.getInstance().leftFighters[pcIdx].posX + 42.0F, GameState.getInstance().leftFighters[pcIdx].posY))
          {
            if ((GameState.getInstance().leftFighters[pcIdx].defending) && (GameState.getInstance().leftFighters[pcIdx].teamId != GameState.getInstance().rightFighters[cpuIdx].teamId))
            {
              playSound("defense");
              
              GameState.getInstance().leftFighters[pcIdx].setDuration(50L);
              
              int x = ScreenState.getInstance().nextRandom(60) + (int)GameState.getInstance().leftFighters[pcIdx].posX - 32;
              int y = ScreenState.getInstance().nextRandom(100) + (int)GameState.getInstance().leftFighters[pcIdx].posY - 100;
              
              ParticleManager.getInstance().spawn(3, x, y, false);
            }
            else
            {
              if ((!GameState.getInstance().leftFighters[pcIdx].jumping) && (!GameState.getInstance().leftFighters[pcIdx].dashing) && (!GameState.getInstance().leftFighters[pcIdx].attacking) && (GameState.getInstance().leftFighters[pcIdx].phase < 2) && (!GameState.getInstance().leftFighters[pcIdx].backdashing) && (GameState.getInstance().leftFighters[pcIdx].health > 0.0F))
              {

                if (this.direction[i] == 1) {
                  GameState.getInstance().leftFighters[pcIdx].performAttack(0, 2, this.attackPower, true, cpuIdx);
                } else {
                  GameState.getInstance().leftFighters[pcIdx].performAttack(0, 1, this.attackPower, true, cpuIdx);
                }
              } else {
                GameState.getInstance().leftFighters[pcIdx].hitCount += 1;
                
                if (this.direction[i] == 1) {
                  GameState.getInstance().leftFighters[pcIdx].performAttack(1, 2, this.attackPower, true, cpuIdx);
                } else {
                  GameState.getInstance().leftFighters[pcIdx].performAttack(1, 1, this.attackPower, true, cpuIdx);
                }
              }
              
              GameState.getInstance().leftFighters[pcIdx].setDuration(50L);
            }
            this.hitFlags[i] = false;
          }
          if (GameState.getInstance().leftFighters[pcIdx].hitFlags[i])
          {
            if (Collision.getInstance().intersects(nx1, ny1, nx2, ny2, GameState.getInstance().leftFighters[pcIdx].hitX[i] - 30.0F, GameState.getInstance().leftFighters[pcIdx].hitY[i] - 56.0F, GameState.getInstance().leftFighters[pcIdx].hitX[i] + 30.0F, GameState.getInstance().leftFighters[pcIdx].hitY[i] + 56.0F))
            {

              SoundManager.getInstance().play("jangcrash");
              this.hitFlags[i] = false;
              GameState.getInstance().leftFighters[pcIdx].hitFlags[i] = false;
            }
          }
        }
      }
    }
  }
  
  /**
   * Facing is taken from teamId. A value of 1 turns attack boxes and movement toward positive x.
   */
  int getDirection()
  {
    return this.teamId;
  }
  
  /**
   * Moves by speed toward the facing side, with speed negated when not facing 1.
   */
  void advance(float speed)
  {
    if (getDirection() == 1) {
      move(speed);
    } else {
      move(-speed);
    }
  }
  
  /**
   * Draws only the flagged projectiles whose lane >> 4 equals mod, so lane 37 draws on mod 2.
   * Screen x is world x minus scrollX.
   */
  void drawFrame(int mod)
  {
    for (int i = 0; i < this.animators.length; i++)
    {
      if (this.hitFlags[i]) {
        if (mod == (this.lane >> 4))
        {
          // stage 15 also reaches the plain draw of the check below
          if (this.stage == 15)
          {
            // The trail runs from offsetsX to hitX, scaled to that width, and sits 34 above hitY.
            this.frameSet.drawScaled((int)this.offsetsX[i] - TileMap.getInstance().scrollX, (int)this.hitY[i] - 34, 57, 255, this.hitX[i] - this.offsetsX[i], 1.0F);
            
            this.animators[i].drawFrame((int)this.hitX[i] - TileMap.getInstance().scrollX, (int)this.hitY[i], this.direction[i], this.frameSet, 255);
          }
          if (this.stage == 16)
          {

            // The stage 16 trail is drawn only while effectDone for that slot is 0.
            if (this.projectileSeq[i] == 0) {
              this.frameSet.drawScaled((int)this.offsetsX[i] - TileMap.getInstance().scrollX, (int)this.hitY[i] - 34, 62, 255, this.hitX[i] - this.offsetsX[i], 1.0F);
            }
            
            this.animators[i].drawFrame((int)this.hitX[i] - TileMap.getInstance().scrollX, (int)this.hitY[i], this.direction[i], this.frameSet, 255);

          }
          else
          {
            this.animators[i].drawFrame((int)this.hitX[i] - TileMap.getInstance().scrollX, (int)this.hitY[i], this.direction[i], this.frameSet, 255);
          }
        }
      }
    }
  }

/**
 * One fighter: AI choice and execution, drawing, and hit checks against the opposing side held by
 * GameState.
 */
    int pendingMove;
    long cooldownTime;
    int aiChoice;
    int distance;
    long timeStamp;
    int status;
    int points = 0;
    String label = "";
    /**
     * -1 until a combo is chosen; comboStep 0 means no combo is running.
     */
    int comboPattern = -1;
    int comboStep = 0;

    // Picks the next AI action depending on the distance to the opponent and its state.
    void chooseAction(int leftIndex, int rightIndex) {
        // Only an idle, grounded unit picks a new action. posY below getGroundY() counts as
        // airborne, and any action flag set elsewhere blocks the choice.
        if (!this.busy && !this.disabled && !this.finished && !this.defending && !this.jumping && !this.defending && !this.backdashing && !this.dashing && !(this.posY < (float) getGroundY())) {
            int defaultLeft = GameState.getInstance().leftIndex;
            int defaultRight = GameState.getInstance().rightIndex;
            // A negative index falls back to the active fighter of that side.
            if (leftIndex <= -1) {
                leftIndex = defaultLeft;
            }
            if (rightIndex <= -1) {
                rightIndex = defaultRight;
            }
            // Slot 0 measures to the right side's fighter, any other slot to the left side's. Both
            // positions are truncated to int first.
            if (getSlotIndex() == 0) {
                this.distance = Math.abs((int) GameState.getInstance().rightFighters[rightIndex].posX - (int) this.posX);
            } else {
                this.distance = Math.abs((int) GameState.getInstance().leftFighters[leftIndex].posX - (int) this.posX);
            }
            // Cleared before deciding, so any early return leaves the unit idle with no queued
            // move.
            this.actionType = 0;
            this.actionState = 0;
            this.pendingMove = -1;
            // selectTransition returning true ends this turn before any random roll.
            if (selectTransition()) {
                return;
            }
            int difficulty = GameState.getInstance().difficulty;
            if (GameState.state == 2 || GameState.state == 1 || GameState.state == 4) {
                this.aiChoice = ScreenState.getInstance().nextRandom(17);
            } else {
                // Outside states 1, 2 and 4 the difficulty is the roll bound. The pick from arr
                // below uses nextRandom(n) as an index into n items, so only rolls 0 to 16 reach a
                // case. A bound of 150 leaves most turns idle through the default case.
                this.aiChoice = ScreenState.getInstance().nextRandom(difficulty);
            }
            // Forcing 17 comes after aiChoice was rolled. Online play changes only the later
            // 1-in-difficulty overrides and the guard odds, not the first roll.
            if (GameNetwork.getInstance().connected) {
                difficulty = 17;
            }
            // Distances of exactly 180 or 240 match none of the three bands and keep the first
            // roll. Facing direction 1 makes choices 2 and 3 likelier; otherwise 1 and 3.
            if (this.distance > 180 && this.distance < 240 && ScreenState.getInstance().nextRandom(difficulty) == 1) {
                if (getDirection() == 1) {
                    if (ScreenState.getInstance().chance(0.7d)) {
                        this.aiChoice = ScreenState.getInstance().nextRandom(2) + 2;
                    } else {
                        this.aiChoice = 1;
                    }
                } else if (ScreenState.getInstance().chance(0.7d)) {
                    int[] arr = {1, 3};
                    this.aiChoice = arr[ScreenState.getInstance().nextRandom(arr.length)];
                } else {
                    this.aiChoice = 2;
                }
            }
            // Beyond 240 the result is mostly a rush (3). A projectile (9) needs the 70% and 50%
            // rolls (35% together), a projectile name for this character and both slots empty.
            if (this.distance > 240 && ScreenState.getInstance().nextRandom(difficulty) == 1) {
                if (ScreenState.getInstance().chance(0.7d)) {
                    if (ScreenState.getInstance().chance(0.5d)) {
                        this.aiChoice = 3;
                    } else if (!this.animFiles[this.stage].equals("")) {
                        if (this.hitFlags[0] || this.hitFlags[1]) {
                            this.aiChoice = 3;
                        } else {
                            this.aiChoice = 9;
                        }
                    } else {
                        this.aiChoice = 3;
                    }
                } else {
                    this.aiChoice = 3;
                }
            }
            // Within 180 px, an attacking opponent can be answered with attack 10 or backdash 14,
            // each half the time.
            if (this.distance < 180) {
                if (getSlotIndex() == 0) {
                    if (GameState.getInstance().rightFighters[rightIndex].attacking && ScreenState.getInstance().nextRandom(difficulty) == 1) {
                        int choice = ScreenState.getInstance().nextRandom(2);
                        if (choice == 0) {
                            this.aiChoice = 10;
                        }
                        if (choice == 1) {
                            this.aiChoice = 14;
                        }
                    }
                } else if (GameState.getInstance().leftFighters[leftIndex].attacking && ScreenState.getInstance().nextRandom(difficulty) == 1) {
                    int choice2 = ScreenState.getInstance().nextRandom(2);
                    if (choice2 == 0) {
                        this.aiChoice = 10;
                    }
                    if (choice2 == 1) {
                        this.aiChoice = 14;
                    }
                }
                // Scripted combos: a pattern is picked at random, then played step by step.
                if (this.comboStep <= 0) {
                    // A combo starts with odds of 1 in difficulty times 1 in 50, e.g. 1 in 2500 at
                    // difficulty 50.
                    if (ScreenState.getInstance().nextRandom(difficulty) == 1 && ScreenState.getInstance().nextRandom(50) == 5) {
                        this.comboPattern = ScreenState.getInstance().nextRandom(4);
                        this.comboStep = 3;
                    }
                } else {
                    // Pattern 0 plays 9, 3, 10 over three calls; patterns 1 to 3 play two steps
                    // and clear comboStep at step 2. Steps advance only while distance is under
                    // 180, and a step is used up even if a later check replaces aiChoice.
                    switch (this.comboPattern) {
                        case 0:
                            switch (this.comboStep) {
                                case 1:
                                    this.comboStep = 0;
                                    this.aiChoice = 10;
                                    break;
                                case 2:
                                    this.comboStep--;
                                    this.aiChoice = 3;
                                    break;
                                case 3:
                                    this.comboStep--;
                                    this.aiChoice = 9;
                                    break;
                            }
                            break;
                        case 1:
                            switch (this.comboStep) {
                                case 2:
                                    this.comboStep = 0;
                                    this.aiChoice = 10;
                                    break;
                                case 3:
                                    this.comboStep--;
                                    this.aiChoice = 11;
                                    break;
                            }
                            break;
                        case 2:
                            switch (this.comboStep) {
                                case 2:
                                    this.comboStep = 0;
                                    this.aiChoice = 10;
                                    break;
                                case 3:
                                    this.comboStep--;
                                    this.aiChoice = 3;
                                    break;
                            }
                            break;
                        case 3:
                            switch (this.comboStep) {
                                case 2:
                                    this.comboStep = 0;
                                    this.aiChoice = 10;
                                    break;
                                case 3:
                                    this.comboStep--;
                                    this.aiChoice = 3;
                                    break;
                            }
                            break;
                    }
                }
            }
            // This overrides every earlier choice. The guard chance is 20% at difficulty 17, 10%
            // at 50, 5% at 150 and 1% for any other value.
            if (getSlotIndex() == 0) {
                if (GameState.getInstance().rightFighters[rightIndex].finished || GameState.getInstance().rightFighters[rightIndex].hitFlags[0] || GameState.getInstance().rightFighters[rightIndex].hitFlags[1]) {
                    double chance = 0.01d;
                    if (difficulty == 17) {
                        chance = 0.2d;
                    } else if (difficulty == 50) {
                        chance = 0.1d;
                    } else if (difficulty == 150) {
                        chance = 0.05d;
                    }
                    if (ScreenState.getInstance().chance(chance)) {
                        this.aiChoice = 13;
                    }
                }
            } else if (GameState.getInstance().leftFighters[leftIndex].finished || GameState.getInstance().leftFighters[leftIndex].hitFlags[0] || GameState.getInstance().leftFighters[leftIndex].hitFlags[1]) {
                double chance2 = 0.01d;
                if (difficulty == 17) {
                    chance2 = 0.2d;
                } else if (difficulty == 50) {
                    chance2 = 0.1d;
                } else if (difficulty == 150) {
                    chance2 = 0.05d;
                }
                if (ScreenState.getInstance().chance(chance2)) {
                    this.aiChoice = 13;
                }
            }
            // From round 6 in state 3 the unit is reset and does nothing, whatever was chosen
            // above.
            if (GameState.getInstance().phase >= 6 && GameState.state == 3) {
                this.aiChoice = 0;
                resetState();
            }
            switch (this.aiChoice) {
                case 0:
                    return;
                // Walk for 30 to 69 ticks; updateState moves by -getAttackRange() in mode 1 and by
                // +getAttackRange() in mode 2.
                case 1:
                    this.busy = true;
                    this.aiTimer = ScreenState.getInstance().nextRandom(40) + 30;
                    this.actionType = 1;
                    if (getDirection() == 2) {
                        this.actionState = 1;
                        return;
                    } else {
                        this.actionState = 1;
                        return;
                    }
                case 2:
                    this.busy = true;
                    this.aiTimer = ScreenState.getInstance().nextRandom(40) + 30;
                    this.actionType = 2;
                    if (getDirection() == 1) {
                        this.actionState = 1;
                        return;
                    } else {
                        this.actionState = 1;
                        return;
                    }
                // Rush for 100 to 139 ticks with jump motion cancelled. Modes 3 and 4 behave the
                // same in updateState.
                case 3:
                    this.pendingMove = -1;
                    this.busy = true;
                    this.dashing = true;
                    this.jumping = false;
                    this.velocityX = 0.0f;
                    this.gravity = 0.0f;
                    this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                    if (getDirection() == 1) {
                        this.actionType = 4;
                    } else {
                        this.actionType = 3;
                    }
                    this.actionState = 4;
                    return;
                case 4:
                    this.actionState = 13;
                    startAction(0, false);
                    return;
                case 5:
                    this.actionState = 14;
                    startAction(1, false);
                    return;
                case 6:
                    this.actionState = 13;
                    startAction(2, false);
                    return;
                case 7:
                    this.actionState = 14;
                    startAction(3, false);
                    return;
                case 8:
                    // A jump starts only from the ground and not while already in jump mode 5.
                    if (!(this.posY >= getGroundY()) || this.actionType == 5) {
                        return;
                    }
                    resetState();
                    this.aiTimer = 100;
                    this.actionState = 2;
                    this.jumping = true;
                    this.busy = true;
                    int choice3 = ScreenState.getInstance().nextRandom(3);
                    setDashParams();
                    if (choice3 == 1) {
                        startLeap(this.jumpSpeed, this.jumpGravity, 1);
                    } else if (choice3 == 2) {
                        startLeap(this.jumpSpeed, this.jumpGravity, 2);
                    } else {
                        startLeap(this.jumpSpeed, this.jumpGravity, 0);
                    }
                    this.actionType = 5;
                    this.animator.resetPlayback();
                    return;
                case 9:
                    // With a projectile name, no new shot while either slot is in flight. Without
                    // one, action 9 starts regardless.
                    if (!this.animFiles[this.stage].equals("")) {
                        if (this.hitFlags[0] || this.hitFlags[1]) {
                            return;
                        }
                        this.actionState = 19;
                        startAction(9, false);
                        return;
                    }
                    this.actionState = 19;
                    startAction(9, false);
                    return;
                // attacking keeps updateState out until it is cleared elsewhere.
                case 10:
                    this.attacking = true;
                    this.actionState = 20;
                    startAction(11, false);
                    return;
                case 11:
                    this.attacking = true;
                    this.actionState = 21;
                    startAction(12, false);
                    return;
                case 12:
                    // These characterIds use action 14; all others pick action 11 or 12 evenly.
                    if (this.stage == 2 || this.stage == 3 || this.stage == 4 || this.stage == 12 || this.stage == 15 || this.stage == 20 || this.stage == 22) {
                        this.attacking = true;
                        if (ScreenState.getInstance().nextRandom(2) == 1) {
                            this.actionState = 22;
                            startAction(14, false);
                            return;
                        } else {
                            this.actionState = 22;
                            startAction(14, false);
                            return;
                        }
                    } else if (ScreenState.getInstance().nextRandom(2) == 0) {
                        this.attacking = true;
                        this.actionState = 20;
                        startAction(11, false);
                        return;
                    } else {
                        this.attacking = true;
                        this.actionState = 21;
                        startAction(12, false);
                        return;
                    }
                case 13:
                    // Guard only on the ground, for 100 to 139 ticks in mode 7.
                    if (this.posY >= getGroundY()) {
                        this.busy = true;
                        this.defending = true;
                        this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                        this.actionType = 7;
                        this.actionState = 23;
                        this.animator.resetPlayback();
                        return;
                    }
                    return;
                case 14:
                    // backdashing blocks both chooseAction and updateState until it is cleared
                    // elsewhere.
                    this.busy = true;
                    this.backdashing = true;
                    this.actionState = 5;
                    startBackdash();
                    this.animator.resetPlayback();
                    return;
                case 15:
                default:
                    return;
                case 16:
                    // Needs a gauge of at least 149, which is spent in full before action 18
                    // starts.
                    if (this.chargeTime >= 149) {
                        this.chargeTime = 0;
                        this.actionState = 25;
                        startAction(18, false);
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * Marks all 25 cooldown slots with -1; the loop bound must match the array size.
     */
    void resetCooldowns() {
        for (int n = 0; n < 25; n++) {
            this.cooldowns[n] = -1;
        }
    }

    /**
     * Health never goes below 0; reaching 0 or less sets condition 1.
     */
    void takeDamage(float dmg) {
        this.health -= dmg;
        if (this.health <= 0.0f) {
            this.health = 0.0f;
            this.phase = 1;
        }
    }

    void draw(int layer) {
        // Only drawn on the layer that matches the shadow's row.
        if (this.active && layer == this.lane >> 4) {
            // While invincible, the unit is drawn only when animFrame is under 4; animFrame is
            // not changed here.
            if (this.delay > 0) {
                if (this.animFrame < 4) {
                    // The shadow uses lane, not posY, so it keeps its row while the body moves.
                    // All x values are shifted by the map's scrollX.
                    CanvasPainter.getInstance().drawAligned(((int) this.posX) - TileMap.getInstance().scrollX, this.lane, R.drawable.shadow, 120, false, true, false, true);
                    this.animator.drawFrame(((int) this.posX) - TileMap.getInstance().scrollX, (int) this.posY, getDirection(), this.frameSet, 255);
                    if (!this.animNames[this.stage].equals("")) {
                        this.auxSprite.drawFrame(((int) this.posX) - TileMap.getInstance().scrollX, (int) this.posY, getDirection(), this.frameSet, 255);
                    }
                    drawFrame(layer);
                    return;
                }
                return;
            } else {
                CanvasPainter.getInstance().drawAligned(((int) this.posX) - TileMap.getInstance().scrollX, this.lane, R.drawable.shadow, 120, false, true, false, true);
                this.animator.drawFrame(((int) this.posX) - TileMap.getInstance().scrollX, (int) this.posY, getDirection(), this.frameSet, 255);
                if (!this.animNames[this.stage].equals("")) {
                    this.auxSprite.drawFrame(((int) this.posX) - TileMap.getInstance().scrollX, (int) this.posY, getDirection(), this.frameSet, 255);
                }
                drawFrame(layer);
            }
        }
    }

    // Carries out the AI action chosen in chooseAction until its timer runs out.
    void updateState(int leftIndex, int rightIndex) {
        // Runs only while an AI action is in progress and no hit stun, air attack, evade or attack
        // is running. During those the timer does not count down.
        if (this.busy && !this.disabled && !this.finished && !this.backdashing && !this.attacking) {
            int defaultLeft = GameState.getInstance().leftIndex;
            int defaultRight = GameState.getInstance().rightIndex;
            if (leftIndex <= -1) {
                leftIndex = defaultLeft;
            }
            if (rightIndex <= -1) {
                rightIndex = defaultRight;
            }
            if (getSlotIndex() == 0) {
                this.distance = Math.abs((int) GameState.getInstance().rightFighters[rightIndex].posX - (int) this.posX);
            } else {
                this.distance = Math.abs((int) GameState.getInstance().leftFighters[leftIndex].posX - (int) this.posX);
            }
            switch (this.actionType) {
                case 0:
                    this.actionState = 0;
                    break;
                // Mode 1 attacks within 60 px unless the opponent has an air attack or projectile
                // out. In that case, while still walking (sequence 1), it switches to guard mode
                // 7. The move below still runs in the same tick.
                case 1:
                    if (getSlotIndex() == 0) {
                        if (!GameState.getInstance().rightFighters[rightIndex].finished && !GameState.getInstance().rightFighters[rightIndex].hitFlags[0] && !GameState.getInstance().rightFighters[rightIndex].hitFlags[1]) {
                            if (this.distance < 60) {
                                if (ScreenState.getInstance().nextRandom(2) == 1) {
                                    this.actionState = 13;
                                    startAction(0, false);
                                } else {
                                    this.actionState = 14;
                                    startAction(1, false);
                                }
                            }
                        } else if (this.actionState == 1) {
                            this.busy = true;
                            this.defending = true;
                            this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                            this.actionType = 7;
                            this.actionState = 23;
                        }
                    } else if (!GameState.getInstance().leftFighters[leftIndex].finished && !GameState.getInstance().leftFighters[leftIndex].hitFlags[0] && !GameState.getInstance().leftFighters[leftIndex].hitFlags[1]) {
                        if (this.distance < 60) {
                            if (ScreenState.getInstance().nextRandom(2) == 1) {
                                this.actionState = 13;
                                startAction(0, false);
                            } else {
                                this.actionState = 14;
                                startAction(1, false);
                            }
                        }
                    } else if (this.actionState == 1) {
                        this.busy = true;
                        this.defending = true;
                        this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                        this.actionType = 7;
                        this.actionState = 23;
                    }
                    move(-getAttackRange());
                    break;
                // Same as mode 1, but attacks within 100 px and moves the other way.
                case 2:
                    if (getSlotIndex() == 0) {
                        if (!GameState.getInstance().rightFighters[rightIndex].finished && !GameState.getInstance().rightFighters[rightIndex].hitFlags[0] && !GameState.getInstance().rightFighters[rightIndex].hitFlags[1]) {
                            if (this.distance < 100) {
                                if (ScreenState.getInstance().nextRandom(2) == 1) {
                                    this.actionState = 13;
                                    startAction(0, false);
                                } else {
                                    this.actionState = 14;
                                    startAction(1, false);
                                }
                            }
                        } else if (this.actionState == 1) {
                            this.busy = true;
                            this.defending = true;
                            this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                            this.actionType = 7;
                            this.actionState = 23;
                        }
                    } else if (!GameState.getInstance().leftFighters[leftIndex].finished && !GameState.getInstance().leftFighters[leftIndex].hitFlags[0] && !GameState.getInstance().leftFighters[leftIndex].hitFlags[1]) {
                        if (this.distance < 100) {
                            if (ScreenState.getInstance().nextRandom(2) == 1) {
                                this.actionState = 13;
                                startAction(0, false);
                            } else {
                                this.actionState = 14;
                                startAction(1, false);
                            }
                        }
                    } else if (this.actionState == 1) {
                        this.busy = true;
                        this.defending = true;
                        this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                        this.actionType = 7;
                        this.actionState = 23;
                    }
                    move(getAttackRange());
                    break;
                // Rush modes hold velocity at zero every tick. Within 100 px they pick action 6
                // with push 0 or action 7 with push 1.
                case 3:
                    this.jumping = false;
                    this.velocityX = 0.0f;
                    this.gravity = 0.0f;
                    if (this.distance < 100) {
                        if (ScreenState.getInstance().nextRandom(2) == 1) {
                            this.actionState = 15;
                            applyShake(0);
                            startAction(6, false);
                            break;
                        } else {
                            applyShake(1);
                            this.actionState = 16;
                            startAction(7, false);
                            break;
                        }
                    }
                    break;
                case 4:
                    this.jumping = false;
                    this.velocityX = 0.0f;
                    this.gravity = 0.0f;
                    if (this.distance < 100) {
                        if (ScreenState.getInstance().nextRandom(2) == 1) {
                            this.actionState = 15;
                            applyShake(0);
                            startAction(6, false);
                            break;
                        } else {
                            applyShake(1);
                            this.actionState = 16;
                            startAction(7, false);
                            break;
                        }
                    }
                    break;
                case 5:
                    // Within 100 px and with posY past getGroundY(), this starts sequence 17 or 18
                    // on the sprite. airAttacking then keeps updateState out.
                    if (this.distance < 100 && this.posY > getGroundY()) {
                        this.finished = true;
                        if (ScreenState.getInstance().nextRandom(2) == 1) {
                            this.actionState = 17;
                            if (this.stage == 0) {
                                SoundManager.getInstance().play("baram");
                                pickDamageSound(0);
                            } else {
                                SoundManager.getInstance().play("baram");
                                pickDamageSound(0);
                            }
                            this.pendingMove = -1;
                            this.animator.setSequenceIndex(this.actionState);
                            this.animator.resetPlayback();
                            break;
                        } else {
                            this.actionState = 18;
                            SoundManager.getInstance().play("baram");
                            pickDamageSound(0);
                            this.animator.setSequenceIndex(this.actionState);
                            this.animator.resetPlayback();
                            this.pendingMove = -1;
                            break;
                        }
                    }
                    break;
                case 7:
                    // Guard ends early once leftFighters[leftIndex] has no air attack and no
                    // projectile out; otherwise it lasts until the timer runs out.
                    if (!GameState.getInstance().leftFighters[leftIndex].finished && !GameState.getInstance().leftFighters[leftIndex].hitFlags[0] && !GameState.getInstance().leftFighters[leftIndex].hitFlags[1]) {
                        this.busy = false;
                        this.defending = false;
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Post-decrement: the reset fires only once the timer was already below zero. A timer
            // of 30 runs 31 ticks and resets on the 32nd call.
            int timer = this.aiTimer;
            this.aiTimer = timer - 1;
            if (timer < 0) {
                resetState();
                this.defending = false;
                this.busy = false;
            }
        }
    }

    void clearTarget() {
        this.targetIndex = -1;
    }

    void spawnEffects(float damage) {
        // A damage of exactly 0 means the active left fighter's attackPower is used; the right
        // side always takes the damage.
        if (damage == 0.0f) {
            GameState.getInstance().damageRight(GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].attackPower);
        } else {
            GameState.getInstance().damageRight(damage);
        }
        SoundManager.getInstance().play(GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].soundName);
        // Particles land within posX-32..posX+27 and posY-100..posY-1: one type 1 plus sparkCount
        // of type 2.
        int effX = ScreenState.getInstance().nextRandom(60) + ((int) this.posX) + -32;
        int effY = ScreenState.getInstance().nextRandom(100) + ((int) this.posY) + -100;
        ParticleManager.getInstance().spawn(1, effX, effY, false);
        for (int n = 0; n < this.attackDelay; n++) {
            int effX2 = ScreenState.getInstance().nextRandom(60) + ((int) this.posX) + -32;
            int effY2 = ScreenState.getInstance().nextRandom(100) + ((int) this.posY) + -100;
            ParticleManager.getInstance().spawn(2, effX2, effY2, false);
        }
    }

    void applyShake(int dir) {
        // Character 15 gets push 8 for dir 0; every other case pushes 5, all with 0.5 as second
        // value.
        switch (this.stage) {
            case 15:
                if (dir == 0) {
                    setPush(8.0f, 0.5f);
                    return;
                } else {
                    setPush(5.0f, 0.5f);
                    return;
                }
            default:
                if (dir == 0) {
                    setPush(5.0f, 0.5f);
                    return;
                } else {
                    setPush(5.0f, 0.5f);
                    return;
                }
        }
    }

    // Checks the current attack frame and the projectiles against the opponent's body.
    void attackTarget(int target, int defender) {
        // target is a left-side index and defender a right-side index; a negative value falls back
        // to that side's active fighter.
        int defaultLeft = GameState.getInstance().leftIndex;
        int defaultRight = GameState.getInstance().rightIndex;
        if (target <= -1) {
            target = defaultLeft;
        }
        if (defender <= -1) {
            defender = defaultRight;
        }
        // Hits need an opponent with condition under 6, no invincibility, hitCount within
        // maxHitCount and no hit cooldown, and this unit must not be stunned.
        if (GameState.getInstance().rightFighters[defender].phase < 6 && GameState.getInstance().rightFighters[defender].delay <= 0 && GameState.getInstance().rightFighters[defender].hitCount <= this.comboLimit && GameState.getInstance().rightFighters[defender].cooldown <= 0 && !this.disabled) {
            int seq = this.actionState;
            int fm = this.animator.getFrameIndex();
            int x1 = 0;
            int x2 = 0;
            int y1 = 0;
            int y2 = 0;
            // When not facing direction 1, the box is mirrored around posX. A box from 10 to 50 at
            // posX 100 spans 110..150 facing 1 and 50..90 otherwise.
            if (getDirection() == 1) {
                // attackBoxes is indexed by the opponent's slot, so defender must stay below 3.
                x1 = ((int) this.posX) + this.attackBoxes[defender].getLeft(seq, fm);
                x2 = ((int) this.posX) + this.attackBoxes[defender].getRight(seq, fm);
                y1 = ((int) this.posY) + this.attackBoxes[defender].getTop(seq, fm);
                y2 = ((int) this.posY) + this.attackBoxes[defender].getBottom(seq, fm);
            } else {
                x1 = ((int) this.posX) - this.attackBoxes[defender].getRight(seq, fm);
                x2 = ((int) this.posX) - this.attackBoxes[defender].getLeft(seq, fm);
                y1 = ((int) this.posY) + this.attackBoxes[defender].getTop(seq, fm);
                y2 = ((int) this.posY) + this.attackBoxes[defender].getBottom(seq, fm);
            }
            // A hit type of 0 or less means this frame deals no hit even when the boxes overlap.
            int rectType = this.attackBoxes[defender].getHitType(seq, fm);
            // The opponent's body box is 84 wide (posX±42) and 100 tall, ending at posY.
            if (Collision.getInstance().intersects(x1, y1, x2, y2, GameState.getInstance().rightFighters[defender].posX - 42.0f, GameState.getInstance().rightFighters[defender].posY - 100.0f, GameState.getInstance().rightFighters[defender].posX + 42.0f, GameState.getInstance().rightFighters[defender].posY) && rectType > 0) {
                this.attackBoxes[defender].consumeHit(seq, fm);
                // Guarding blocks only when the two fighters' teams differ; with equal teams the
                // hit lands even on a guarding fighter.
                if (!GameState.getInstance().rightFighters[defender].defending || GameState.getInstance().leftFighters[target].teamId == GameState.getInstance().rightFighters[defender].teamId) {
                    spawnSpark((int) GameState.getInstance().rightFighters[defender].posX, (int) GameState.getInstance().rightFighters[defender].posY);
                    switch (rectType) {
                        case 1:
                            // Type 1 always calls onComboHit. It counts toward hitCount and passes
                            // 1 as first value only when the opponent is airborne, acting, at zero
                            // health, or this unit's condition is 2 or more. Otherwise it passes 0
                            // without counting.
                            GameState.getInstance().onComboHit();
                            if (GameState.getInstance().rightFighters[defender].posY < getGroundY() || this.phase >= 2 || GameState.getInstance().rightFighters[defender].attacking || GameState.getInstance().rightFighters[defender].dashing || GameState.getInstance().rightFighters[defender].backdashing || GameState.getInstance().rightFighters[defender].jumping || GameState.getInstance().rightFighters[defender].health <= 0.0f) {
                                GameState.getInstance().rightFighters[defender].hitCount++;
                                // Second value is 2 when facing direction 1 and 1 otherwise.
                                if (getDirection() == 1) {
                                    GameState.getInstance().rightFighters[defender].performAttack(1, 2, 0.0f, true, target);
                                    break;
                                } else {
                                    GameState.getInstance().rightFighters[defender].performAttack(1, 1, 0.0f, true, target);
                                    break;
                                }
                            } else if (getDirection() == 1) {
                                GameState.getInstance().rightFighters[defender].performAttack(0, 2, 0.0f, true, target);
                                break;
                            } else {
                                GameState.getInstance().rightFighters[defender].performAttack(0, 1, 0.0f, true, target);
                                break;
                            }
                        // Types 2 to 6 always count a hit and pass their type minus 1 as first
                        // value. onComboHit runs only when target is 0.
                        case 2:
                            if (target == 0) {
                                GameState.getInstance().onComboHit();
                            }
                            GameState.getInstance().rightFighters[defender].hitCount++;
                            if (getDirection() == 1) {
                                GameState.getInstance().rightFighters[defender].performAttack(1, 2, 0.0f, true, target);
                                break;
                            } else {
                                GameState.getInstance().rightFighters[defender].performAttack(1, 1, 0.0f, true, target);
                                break;
                            }
                        case 3:
                            if (target == 0) {
                                GameState.getInstance().onComboHit();
                            }
                            GameState.getInstance().rightFighters[defender].hitCount++;
                            if (getDirection() == 1) {
                                GameState.getInstance().rightFighters[defender].performAttack(2, 2, 0.0f, true, target);
                                break;
                            } else {
                                GameState.getInstance().rightFighters[defender].performAttack(2, 1, 0.0f, true, target);
                                break;
                            }
                        case 4:
                            if (target == 0) {
                                GameState.getInstance().onComboHit();
                            }
                            GameState.getInstance().rightFighters[defender].hitCount++;
                            if (getDirection() == 1) {
                                GameState.getInstance().rightFighters[defender].performAttack(3, 2, 0.0f, true, target);
                                break;
                            } else {
                                GameState.getInstance().rightFighters[defender].performAttack(3, 1, 0.0f, true, target);
                                break;
                            }
                        case 5:
                            if (target == 0) {
                                GameState.getInstance().onComboHit();
                            }
                            GameState.getInstance().rightFighters[defender].hitCount++;
                            if (getDirection() == 1) {
                                GameState.getInstance().rightFighters[defender].performAttack(4, 2, 0.0f, true, target);
                                break;
                            } else {
                                GameState.getInstance().rightFighters[defender].performAttack(4, 1, 0.0f, true, target);
                                break;
                            }
                        case 6:
                            if (target == 0) {
                                GameState.getInstance().onComboHit();
                            }
                            GameState.getInstance().rightFighters[defender].hitCount++;
                            if (getDirection() == 1) {
                                GameState.getInstance().rightFighters[defender].performAttack(5, 2, 0.0f, true, target);
                                break;
                            } else {
                                GameState.getInstance().rightFighters[defender].performAttack(5, 1, 0.0f, true, target);
                                break;
                            }
                    }
                    // Both fighters get the same duration: 200 on a hit, 150 on a block.
                    setDuration(200L);
                    GameState.getInstance().rightFighters[defender].setDuration(200L);
                } else {
                    playSound("defense");
                    int effX = ScreenState.getInstance().nextRandom(60) + ((int) GameState.getInstance().rightFighters[defender].posX) + -32;
                    int effY = ScreenState.getInstance().nextRandom(100) + ((int) GameState.getInstance().rightFighters[defender].posY) + -100;
                    ParticleManager.getInstance().spawn(3, effX, effY, false);
                    setDuration(150L);
                    GameState.getInstance().rightFighters[defender].setDuration(150L);
                }
            }
            // This loop sits inside the hit-eligibility check. While the opponent is invincible,
            // on hit cooldown or past maxHitCount, projectiles neither hit nor cancel, and they
            // stay active.
            for (int n = 0; n < this.animators.length; n++) {
                if (this.hitFlags[n]) {
                    // The projectile box is 60 by 32 around its centre.
                    int pl = ((int) this.hitX[n]) - 30;
                    int pr = ((int) this.hitX[n]) + 30;
                    int pt = ((int) this.hitY[n]) - 16;
                    int pb = ((int) this.hitY[n]) + 16;
                    if (Collision.getInstance().intersects(pl, pt, pr, pb, GameState.getInstance().rightFighters[defender].posX - 42.0f, GameState.getInstance().rightFighters[defender].posY - 100.0f, GameState.getInstance().rightFighters[defender].posX + 42.0f, GameState.getInstance().rightFighters[defender].posY)) {
                        // The same team rule as melee applies; a blocked projectile sets only the
                        // opponent's duration, to 50.
                        if (GameState.getInstance().rightFighters[defender].defending && GameState.getInstance().leftFighters[target].teamId != GameState.getInstance().rightFighters[defender].teamId) {
                            playSound("defense");
                            GameState.getInstance().rightFighters[defender].setDuration(50L);
                            int effX2 = ScreenState.getInstance().nextRandom(60) + ((int) GameState.getInstance().rightFighters[defender].posX) + -32;
                            int effY2 = ScreenState.getInstance().nextRandom(100) + ((int) GameState.getInstance().rightFighters[defender].posY) + -100;
                            ParticleManager.getInstance().spawn(3, effX2, effY2, false);
                        } else {
                            if (target == 0) {
                                GameState.getInstance().onComboHit();
                            }
                            // A grounded, non-acting opponent with condition under 2 and health
                            // above 0 gets first value 0 without counting. Otherwise the hit is
                            // counted and passes 1. Direction comes from projectileDir, not the
                            // current facing.
                            if (!GameState.getInstance().rightFighters[defender].jumping && !GameState.getInstance().rightFighters[defender].dashing && !GameState.getInstance().rightFighters[defender].attacking && GameState.getInstance().rightFighters[defender].phase < 2 && !GameState.getInstance().rightFighters[defender].backdashing && !(GameState.getInstance().rightFighters[defender].health <= 0.0f)) {
                                if (this.direction[n] == 1) {
                                    GameState.getInstance().rightFighters[defender].performAttack(0, 2, this.attackPower, true, target);
                                } else {
                                    GameState.getInstance().rightFighters[defender].performAttack(0, 1, this.attackPower, true, target);
                                }
                            } else {
                                GameState.getInstance().rightFighters[defender].hitCount++;
                                if (this.direction[n] == 1) {
                                    GameState.getInstance().rightFighters[defender].performAttack(1, 2, this.attackPower, true, target);
                                } else {
                                    GameState.getInstance().rightFighters[defender].performAttack(1, 1, this.attackPower, true, target);
                                }
                            }
                            GameState.getInstance().rightFighters[defender].setDuration(50L);
                        }
                        // The projectile is spent whether it was blocked or hit.
                        this.hitFlags[n] = false;
                    }
                    // Two projectiles that meet cancel each other out.
                    if (GameState.getInstance().rightFighters[defender].hitFlags[n] && Collision.getInstance().intersects(pl, pt, pr, pb, GameState.getInstance().rightFighters[defender].hitX[n] - 30.0f, GameState.getInstance().rightFighters[defender].hitY[n] - 56.0f, GameState.getInstance().rightFighters[defender].hitX[n] + 30.0f, GameState.getInstance().rightFighters[defender].hitY[n] + 56.0f)) {
                        SoundManager.getInstance().play("jangcrash");
                        this.hitFlags[n] = false;
                        GameState.getInstance().rightFighters[defender].hitFlags[n] = false;
                    }
                }
            }
        }
    }

/**
 * One fighter with a body box, three attack boxes indexed by fighter slot, and two projectile
 * slots. The projectile loops are sized by animators.length, so every projectile array must keep
 * length 2.
 */
	boolean reacting;
	boolean stunned;
	long skillStartTime;
	int skillId = 0;
	AttackBox bodyBox = new AttackBox();
	int cooldown = 0;

	/**
	 * Called from setState(0). It refreshes all three fighters on both sides, not just this one.
	 * It also stamps lastDirectionTime through setHitTimer, and ends the action: tick() replays none.
	 */
	void resetState() {
		actionId = -1;
		// a super's follow-up (selectTransition) ends with its action
		aiState = 0;
		altMode = 0;
		jumping = false;
		busy = false;
		reacting = false;
		stunned = false;
		dashing = false;
		backdashing = false;
		disabled = false;
		defending = false;
		phase = 0;
		attacking = false;
		movingBack = false;
		slideSpeed = 0;
		animState = 0;
		// -1 keeps lastAnimState distinct from the animState of 0 set above.
		lastAnimState = -1;
		// This is the only place cooldown drops, one step per reset, and it never goes below zero.
		if (cooldown > 0)
			cooldown--;
		for (int i = 0; i < 3; i++) {
			GameState.getInstance().rightFighters[i].resetCooldowns();
			GameState.getInstance().leftFighters[i].resetCooldowns();
		}
		setHitTimer(0);
	}

	/**
	 * Damage always goes to the left side, with the current right fighter's sound. One type 1
	 * spark is followed by sparkCount type 2 sparks. Each spark is offset by nextRandom(60) - 32
	 * horizontally and nextRandom(100) - 100 vertically.
	 */
	void spawnHitSparks(float damage) {
        GameState gs = GameState.getInstance();
        gs.damageLeft(damage);
        SoundManager.getInstance().play(
                gs.rightFighters[gs.rightIndex].soundName);
        int sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
        int sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
        ParticleManager.getInstance().spawn(1, sparkX, sparkY, false);
        for (int i = 0; i < attackDelay; i++) {
            sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
            sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
            ParticleManager.getInstance().spawn(2, sparkX, sparkY, false);
        }
    }

    /**
     * The time is stamped on every call, including a reset to 0.
     */
    void setHitTimer(int value) {
        lastDirection = value;
        lastDirectionTime = System.currentTimeMillis();
    }

	/**
	 * self and target of -1 or less fall back to the current left and right indices. self indexes
	 * both leftFighters and attackBoxes (three entries), so it must stay within 0..2. Nothing is
	 * checked while the defender is at hurtLevel 6 or more, has taken more than comboLimit hits,
	 * or is on cooldown.
	 */
	void updateTargeting(int self, int target) {
		GameState gs = GameState.getInstance();
		int savedLeft = gs.leftIndex;
		int savedRight = gs.rightIndex;
		if (self <= -1)
			self = savedLeft;
		if (target <= -1)
			target = savedRight;
		if (gs.leftFighters[self].phase < 6
				&& gs.leftFighters[self].hitCount <= comboLimit
				&& gs.leftFighters[self].cooldown <= 0 && !disabled) {
			int state = actionState;
			int frame = animator.getFrameIndex();
			int b = 0;
			int l = 0;
			int r = 0;
			int d = 0;
			// attack box is mirrored when facing the other way
			if (getDirection() == 1) {
				l = (int) posX + attackBoxes[self].leftOffset(state, frame);
				r = (int) posX + attackBoxes[self].rightOffset(state, frame);
				d = (int) posY + attackBoxes[self].topOffset(state, frame);
				b = (int) posY + attackBoxes[self].bottomOffset(state, frame);
			} else {
				l = (int) posX - attackBoxes[self].rightOffset(state, frame);
				r = (int) posX - attackBoxes[self].leftOffset(state, frame);
				d = (int) posY + attackBoxes[self].topOffset(state, frame);
				b = (int) posY + attackBoxes[self].bottomOffset(state, frame);
			}
			int hitType = attackBoxes[self].hitType(state, frame);
			if (Collision.getInstance()
					.intersects(l, d, r, b,
							gs.leftFighters[self].posX - 42,
							gs.leftFighters[self].posY - 100,
							gs.leftFighters[self].posX + 42,
							gs.leftFighters[self].posY)) {
				if (hitType > 0) {
					attackBoxes[self].consume(state, frame);
					// A guard only counts against a different team. A blocked hit pauses both
					// fighters for 150 ms; a landed hit pauses them for 200 ms.
					if (gs.leftFighters[self].defending && gs.leftFighters[self].teamId != gs.rightFighters[target].teamId) {
						playSound("defense");
						int effectX = ScreenState.getInstance().nextRandom(60)
								+ (int) gs.leftFighters[self].posX - 32;
						int effectY = ScreenState.getInstance()
								.nextRandom(100) + (int) gs.leftFighters[self].posY - 100;
						ParticleManager.getInstance().spawn(3, effectX,
								effectY, false);
						setDuration(150L);
						gs.leftFighters[self].setDuration(150L);
					} else {
						switch (hitType) {
						case 1:
							// A type 1 hit on a grounded, neutral, living defender below hurtLevel
							// 2 is a light reaction (level 0) that is not added to hitCount. In
							// any other case it counts toward the combo and uses level 1.
							if (!(gs.leftFighters[self].posY < getGroundY())
									&& (gs.leftFighters[self].phase < 2)
									&& (!gs.leftFighters[self].dashing)
									&& !gs.leftFighters[self].attacking
									&& !gs.leftFighters[self].jumping
									&& !gs.leftFighters[self].backdashing
									&& !gs.leftFighters[self].jumping
									&& !(gs.leftFighters[self].health <= 0)) {
								if (getDirection() == 1) {
									gs.leftFighters[self].takeHit(0, 2, 0, true, target);
								} else {
									gs.leftFighters[self].takeHit(0, 1, 0, true, target);
								}
							} else {
								gs.leftFighters[self].hitCount++;
								if (getDirection() == 1) {
									gs.leftFighters[self].takeHit(1, 2, 0, true, target);
								} else {
									gs.leftFighters[self].takeHit(1, 1, 0, true, target);
								}
							}
							break;
						case 2:
							// Hit types 2..6 always count toward the combo and map to takeHit
							// level hitType - 1. Melee hits pass 0 damage; projectiles pass
							// attackPower.
							gs.leftFighters[self].hitCount++;
							if (getDirection() == 1) {
								gs.leftFighters[self].takeHit(1, 2, 0, true, target);
							} else {
								gs.leftFighters[self].takeHit(1, 1, 0, true, target);
							}
							break;
						case 3:
							gs.leftFighters[self].hitCount++;
							if (getDirection() == 1) {
								gs.leftFighters[self].takeHit(2, 2, 0, true, target);
							} else {
								gs.leftFighters[self].takeHit(2, 1, 0, true, target);
							}
							break;
						case 4:
							gs.leftFighters[self].hitCount++;
							if (getDirection() == 1) {
								gs.leftFighters[self].takeHit(3, 2, 0, true, target);
							} else {
								gs.leftFighters[self].takeHit(3, 1, 0, true, target);
							}
							break;
						case 5:
							gs.leftFighters[self].hitCount++;
							if (getDirection() == 1) {
								gs.leftFighters[self].takeHit(4, 2, 0, true, target);
							} else {
								gs.leftFighters[self].takeHit(4, 1, 0, true, target);
							}
							break;
						case 6:
							gs.leftFighters[self].hitCount++;
							if (getDirection() == 1) {
								gs.leftFighters[self].takeHit(5, 2, 0, true, target);
							} else {
								gs.leftFighters[self].takeHit(5, 1, 0, true, target);
							}
							break;
						default:
							break;
						}
						setDuration(200L);
						gs.leftFighters[self].setDuration(200L);
					}
				}
			}

			for (int i = 0; i < animators.length; i++) {
				if (hitFlags[i]) {
					l = (int) hitX[i] - 30;
					r = (int) hitX[i] + 30;
					d = (int) hitY[i] - 16;
					b = (int) hitY[i] + 16;
					if (Collision.getInstance().intersects(l, d, r, b,
							gs.leftFighters[self].posX - 42,
							gs.leftFighters[self].posY - 100,
							gs.leftFighters[self].posX + 42,
							gs.leftFighters[self].posY)) {
						if (gs.leftFighters[self].defending && gs.leftFighters[self].teamId != gs.rightFighters[target].teamId) {
							playSound("defense");
							gs.leftFighters[self].setDuration(50L);
							int effectX = ScreenState.getInstance().nextRandom(60)
									+ (int) gs.leftFighters[self].posX - 32;
							int effectY = ScreenState.getInstance()
									.nextRandom(100) + (int) gs.leftFighters[self].posY - 100;
							ParticleManager.getInstance().spawn(3, effectX,
									effectY, false);
						} else {
							if (gs.leftFighters[self].jumping || gs.leftFighters[self].dashing
									|| gs.leftFighters[self].attacking || (gs.leftFighters[self].phase >= 2)
									|| gs.leftFighters[self].backdashing
									|| (gs.leftFighters[self].health <= 0)) {
								gs.leftFighters[self].hitCount++;
								if (direction[i] == 1) {
									gs.leftFighters[self].takeHit(1, 2, attackPower, true, target);
								} else {
									gs.leftFighters[self].takeHit(1, 1, attackPower, true, target);
								}
							} else {
								if (direction[i] == 1) {
									gs.leftFighters[self].takeHit(0, 2, attackPower, true, target);
								} else {
									gs.leftFighters[self].takeHit(0, 1, attackPower, true, target);
								}
							}
							gs.leftFighters[self].setDuration(50L);
						}
						// The projectile is spent on any contact with the defender, blocked or
						// not.
						hitFlags[i] = false;
					}
					// two projectiles meeting cancel each other out
					if (gs.leftFighters[self].hitFlags[i]
							&& Collision.getInstance().intersects(l, d, r, b,
									gs.leftFighters[self].hitX[i] - 30,
									gs.leftFighters[self].hitY[i] - 56,
									gs.leftFighters[self].hitX[i] + 30,
									gs.leftFighters[self].hitY[i] + 56)) {
						SoundManager.getInstance().play("jangcrash");
						hitFlags[i] = false;
						gs.leftFighters[self].hitFlags[i] = false;
					}
				}
			}
		}
	}

	/**
	 * A positive dashSpeed is used as given. Otherwise drift is 4, or 0 in mode 1.
	 */
	float getDriftSpeed() {
		float speed = 0;
		if (dashSpeed <= 0) {
			if (GameState.getInstance().gameMode != 1) {
				speed = 4;
			}
		} else {
			speed = Math.abs(dashSpeed);
		}
		return speed;
	}

	/**
	 * Any variant other than 0 or 1 leaves soundName unchanged.
	 */
	void pickDamageSound(int variant) {
		if (variant == 0) {
			String[] sounds = { "damage1", "damage2", "damage3" };
			int index = ScreenState.getInstance().nextRandom(3);
			soundName = sounds[index];
		} else if (variant == 1) {
			String[] sounds = { "sword_damage1", "sword_damage2",
					"sword_damage3" };
			int index = ScreenState.getInstance().nextRandom(3);
			soundName = sounds[index];
		}
	}
	void clearSkillFlag() {
		comboReady = false;
	}
	/**
	 * When trackId(id) holds, the combo grows by countId(id) instead of one.
	 */
	void addCombo(int id) {
		if (trackId(id)) {
			hitCount += countId(id);
		} else {
			hitCount++;
		}

	}
	void startSkillTimer() {
		comboReady = true;
		skillStartTime = System.currentTimeMillis();
	}
	void setState(int state) {
		// action is stored even for states the switch does not handle.
		action = state;
		switch (action) {
		case 0:
			resetState();
			busy = false;
			actionType = 0;
			break;

		case 1:
			busy = true;
			if (GameState.getInstance().gameMode == 1) {
				actionType = 1;
				actionState = 1;
			} else {
				actionType = 1;
				if (getDirection() == 2) {
					actionState = 1;

				} else {
					actionState = 1;
				}
			}
			break;

		case 2:
			busy = true;
			if (GameState.getInstance().gameMode == 1) {
				actionType = 2;
				actionState = 1;
			} else {
				actionType = 2;
				if (getDirection() == 1) {
					actionState = 1;
				} else {
					actionState = 1;
				}
			}
			break;

		case 3:
			actionId = -1;
			busy = true;
			dashing = true;
			jumping = false;
			// Horizontal velocity and gravity are zeroed so the attack is performed in place.
			velocityX = 0;
			gravity = 0;
			if (getDirection() == 1) {
				actionType = 4;
			} else {
				actionType = 3;
			}
			actionState = 4;
			break;

		case 8:
			actionState = 2;
			jumping = true;
			busy = true;
			// setDashParams must run first because it fills jumpSpeed and jumpGravity, which are passed
			// on below. Cases 8, 9 and 10 differ only in the mode given to setupHitOrLeap.
			setDashParams();
			setupHitOrLeap(jumpSpeed, jumpGravity, 0);
			actionType = 5;
			animator.resetPlayback();
			break;

		case 9:
			actionState = 2;
			jumping = true;
			busy = true;
			setDashParams();
			setupHitOrLeap(jumpSpeed, jumpGravity, 1);
			actionType = 5;
			animator.resetPlayback();
			break;

		case 10:
			actionState = 2;
			jumping = true;
			busy = true;
			setDashParams();
			setupHitOrLeap(jumpSpeed, jumpGravity, 2);
			actionType = 5;
			animator.resetPlayback();
			break;

		case 14:
			busy = true;
			backdashing = true;
			actionState = 5;
			startBackDash();
			animator.resetPlayback();
			actionType = 6;
			break;

		case 15: // guard
			busy = true;
			defending = true;
			actionType = 7;
			actionState = 23;
			animator.resetPlayback();
			actionType = 7;
			break;

		case 17:
			busy = true;
			actionType = 10;
			actionState = 1;
			break;
		case 18:
			busy = true;
			actionType = 11;
			actionState = 1;
			break;
		case 19:
			busy = true;
			actionType = 12;
			actionState = 1;
			break;

		case 21:
			busy = true;
			actionType = 13;
			actionState = 1;
			break;
		case 22:
			busy = true;
			actionType = 14;
			actionState = 1;
			break;
		case 23:
			busy = true;
			actionType = 15;
			actionState = 1;
			break;
		default:
			break;
		}
	}

	void updateProjectiles() {
		for (int i = 0; i < animators.length; i++) {
			if (hitFlags[i]) {
				// Position moves with the old velocity before gravity is added.
				hitX[i] += hitVelX[i];
				hitY[i] += damage[i];
				damage[i] += hurtY[i];
				if (GameState.getInstance().gameMode == 1) {
					updateHitboxes();
					// The life count is decremented before it is tested against zero, so a
					// projectile with life N moves N + 1 times. For example, life 30 gives 31
					// moves. Its animation still advances on the tick it is removed.
					projectileLife[i]--;
					// In mode 1 the bounds are screen-relative (x minus scrollX within 0..400).
					// Otherwise they are absolute.
					if (projectileLife[i] < 0 || hitY[i] > getGroundY()
							|| (hitX[i] - TileMap.getInstance().scrollX) < 0
							|| (hitX[i]
									- TileMap.getInstance().scrollX) > 400) {
						hitFlags[i] = false;
					}
					animators[i].advancePlayback(projectileSeq[i]);
				} else {
					projectileLife[i]--;
					if (projectileLife[i] < 0 || hitY[i] > getGroundY()
							|| hitX[i] < 0 || hitX[i] > 400) {
						hitFlags[i] = false;
					}
					animators[i].advancePlayback(projectileSeq[i]);
				}
			}
		}
	}

	void drawProjectiles() {
		if (frameSet != null) {
			for (int i = 0; i < animators.length; i++) {
				if (hitFlags[i]) {
					// Stage 15 stretches frame 57 from the launch point to the projectile. Stage
					// 16 does the same with frame 62, but only for sequence 0.
					if (stage == 15) {
						frameSet.drawScaled((int) offsetsX[i],
								(int) hitY[i] - 34, 57, 255, hitX[i]
										- offsetsX[i], 1.0f);
						animators[i].drawFrame((int) hitX[i], (int) hitY[i],
								direction[i], frameSet, 255);
					} else if (stage == 16) {
						if (projectileSeq[i] == 0) {
							frameSet.drawScaled((int) offsetsX[i],
									(int) hitY[i] - 34, 62, 255, hitX[i]
											- offsetsX[i], 1.0f);
						}
						animators[i].drawFrame((int) hitX[i], (int) hitY[i],
								direction[i], frameSet, 255);
					} else {
						animators[i].drawFrame((int) hitX[i], (int) hitY[i],
								direction[i], frameSet, 255);
					}
				}
			}
		}
	}

	// ends the hit pause once its duration has passed
	void updateHitStop() {
		if (System.currentTimeMillis() - hitStopStart < hitStopDuration)
			return;
		hitStopped = false;
	}

	void update() {
		if (chargeTime >= 149) {
			// The post-increment lets blinkTick take values 0..9, a period of 10 ticks. It only
			// runs while chargeTime is at its 149 cap.
			if (blinkTick++ > 8) {
				blinkTick = 0;
			}
		}
		// delay keeps dropping while charging, so it can go below zero. animFrame cycles through
		// 0..6.
		if (delay > 0 || chargeActive) {
			delay--;
			animFrame++;
			if (animFrame > 6)
				animFrame = 0;
		}
		if (chargeActive) {
			if (System.currentTimeMillis() - chargeStartTime >= 1000) {
				chargeActive = false;
			}
		}
		// Blink, delay and charge timers above keep running even when the unit is inactive or in
		// hit stop.
		if (frameSet == null || !active)
			return;
		// During hit stop, animation, projectiles and movement are all frozen until the duration
		// has passed.
		if (hitStopped) {
			updateHitStop();
			return;
		}
		if (actionState == 0 || actionState == 1 || actionState == 4
				|| actionState == 1 || actionState == 2 || actionState == 17
				|| actionState == 18) {
			animator.advancePlayback(actionState);
		}
		if (actionState == 23) {
			animator.setSequenceIndex(actionState);
			animator.advancePlayback(actionState);
			animator.resetPlayback();
		}
		// auxSprite copies the main animator's sequence and frame so the two stay in step.
		auxSprite.setSequenceIndex(animator.getSequenceIndex());
		auxSprite.setFrameIndex(animator.getFrameIndex());
		tryEndAction();
		updateProjectiles();
		// A guarding unit still animates and moves its projectiles, but skips knockback, input and
		// positioning.
		if (defending) {
			return;
		}
		updateKnockback();
		expireLastDirection();
		// A knocked-down unit plays its hurt sequence (flight, landing, getting up or a lost life)
		// instead of its last action.
		if (disabled) updateState(); else tick();
		applySlide();
		// In a linked game only this phone's fighter reads its input: slot 0 on side 1, slot 1 on side 0.
		if (!GameState.getInstance().networkMode || getSlotIndex() != GameState.getInstance().playerSide) handleInput();
		updateDash();
		updateMoveBack();
		GameState gs = GameState.getInstance();
		if (GameState.state == 5) {
			if (getSlotIndex() == 0) {
				setFacing(1);
			} else {
				setFacing(2);
			}
		} else if (GameState.state == 12) {
			if (posX < 0) {
				posX = 0;
			}
			if (posX > 400) {
				posX = 400;
			}
		} else if (gs.gameMode == 4) {
			if (getSlotIndex() == 0) {
				// step back from the opposing fighter on overlap
				if (Collision.getInstance().intersects(
						(int) posX - 30,
						(int) posY - 100,
						(int) posX + 30,
						(int) (posY),
						(int) gs.rightFighters[targetIndex].posX - 30,
						(int) gs.rightFighters[targetIndex].posY - 100,
						(int) gs.rightFighters[targetIndex].posX + 30,
						(int) (gs.rightFighters[targetIndex].posY))) {
					if (getDirection() == 1) {
						posX -= getDriftSpeed();
					} else {
						posX += getDriftSpeed();
					}
				}
				// Facing only turns toward the opponent while idle and grounded, so an action
				// never flips mid-move.
				if (!busy && !reacting && !defending && !disabled
						&& !jumping && posY >= getGroundY()) {
					if (posX > gs.rightFighters[targetIndex].posX) {
						setFacing(2);
					} else {
						setFacing(1);
					}
				}
			} else {
				// step back from the opposing fighter on overlap
				if (Collision.getInstance().intersects(
						posX - 30,
						posY - 100,
						posX + 30,
						posY,
						gs.leftFighters[targetIndex].posX - 30,
						gs.leftFighters[targetIndex].posY - 100,
						gs.leftFighters[targetIndex].posX + 30,
						gs.leftFighters[targetIndex].posY)) {
					if (getDirection() == 1) {
						posX -= getDriftSpeed();
					} else {
						posX += getDriftSpeed();
					}
				}
				if (!busy && !reacting && !defending && !disabled
						&& !jumping && posY >= getGroundY()) {
					if (posX > gs.leftFighters[targetIndex].posX) {
						setFacing(2);
					} else {
						setFacing(1);
					}
				}
			}
		} else if (gs.gameMode == 2 || gs.gameMode == 3
				|| gs.gameMode == 4) {
			if (getSlotIndex() == 0) {
				// step back from the opposing fighter on overlap
				if (Collision.getInstance().intersects(
						(int) posX - 30,
						(int) posY - 100,
						(int) posX + 30,
						(int) (posY),
						(int) gs.rightFighters[gs.rightIndex].posX - 30,
						(int) gs.rightFighters[gs.rightIndex].posY - 100,
						(int) gs.rightFighters[gs.rightIndex].posX + 30,
						(int) (gs.rightFighters[gs.rightIndex].posY))) {
					if (getDirection() == 1) {
						posX -= getDriftSpeed();
					} else {
						posX += getDriftSpeed();
					}
				}
				if (!busy && !reacting && !defending && !disabled
						&& !jumping && posY >= getGroundY()) {
					if (posX > gs.rightFighters[gs.rightIndex].posX) {
						setFacing(2);
					} else {
						setFacing(1);
					}
				}
			} else {
				// step back from the opposing fighter on overlap
				if (Collision.getInstance().intersects(
						posX - 30,
						posY - 100,
						posX + 30,
						posY,
						gs.leftFighters[gs.leftIndex].posX - 30,
						gs.leftFighters[gs.leftIndex].posY - 100,
						gs.leftFighters[gs.leftIndex].posX + 30,
						gs.leftFighters[gs.leftIndex].posY)) {
					if (getDirection() == 1) {
						posX -= getDriftSpeed();
					} else {
						posX += getDriftSpeed();
					}
				}
				if (!busy && !reacting && !defending && !disabled
						&& !jumping && posY >= getGroundY()) {
					if (posX > gs.leftFighters[gs.leftIndex].posX) {
						setFacing(2);
					} else {
						setFacing(1);
					}
				}
			}
		} else {
			if (getSlotIndex() == 0) {
				CharacterManager.getInstance().setPosition((int) posX - 20,
						(int) posY - 100, (int) posX + 20, (int) (posY),
						lane, 0);
			} else {
				CharacterManager.getInstance().setPosition((int) posX - 20,
						(int) posY - 100, (int) posX + 20, (int) (posY),
						lane, 1);
			}
			// lane follows posY except while jumping, attacking, disabled or backdashing.
			if (!jumping && !attacking && !disabled && !backdashing) {
				lane = (int) posY;
			}
			if (posX < Stage.getInstance().scrollX + 10) {
				posX = Stage.getInstance().scrollX + 10;
			}
			if (posX > TileMap.getInstance().mapWidth - 10) {
				posX = TileMap.getInstance().mapWidth - 10;
			}
		}
	}

	void drawShadow() {
		CanvasPainter.getInstance().drawAligned((int) posX, 220f,
				R.drawable.shadow, 120, false, true, false, true);
	}

	void increaseRage() {
		// chargeTime is capped at 149. From 148 it becomes 150 and is clamped back to 149.
		chargeTime += 2;
		if (chargeTime > 149) {
			chargeTime = 149;
		}
	}

	float getAttackRange() {
		// Stage 11 uses ranges 0.3 shorter than the defaults.
		if (stage == 11) {
			return 2.7f;
		}
		return 3.0f;
	}

	float getChaseRange() {
		if (stage == 11) {
			return 4.7f;
		}
		return 5.0f;
	}

	void setDashParams() {
		switch (stage) {
		case 0:
			jumpSpeed = 12.5f;
			jumpGravity = 0.5f;
			break;
		default:
			jumpSpeed = 12.5f;
			jumpGravity = 0.5f;
			break;
		}
	}

	void sendMoveMessage() {
		GameState gs = GameState.getInstance();
		if (!gs.networkMode)
			return;
		if (gs.gameMode == 2 || gs.gameMode == 3
				|| gs.gameMode == 4) {
			if (GameNetwork.getInstance().connected) {
				byte[] buf = new byte[512];
				// The first two bytes are reserved for the total length, which is written last and
				// counts itself. If the writers return their byte counts, this connected packet is
				// 12 bytes and the other branch is 10.
				int off = 2;
				off += ByteCodec.getInstance().writeByte(
						(byte) MessageCode.MC_MOVE.ordinal(), buf, off);
				off += ByteCodec.getInstance().writeShort(
						(short) gs.frameIndex, buf, off);
				off += ByteCodec.getInstance().writeShort(animState, buf,
						off);
				off += ByteCodec.getInstance().writeByte((byte) teamId, buf,
						off);
				// In modes 2 to 4, x is sent relative to cameraX. Other modes send absolute posX.
				off += ByteCodec.getInstance().writeShort(
						(short) (posX - Stage.getInstance().cameraX), buf,
						off);
				off += ByteCodec.getInstance().writeShort((short) posY, buf,
						off);
				ByteCodec.getInstance().writeShort((short) off, buf, 0);
				GameNetwork.getInstance().sendPacket(buf, off);
				return;
			} else {
				byte[] buf = new byte[512];
				int off = 2;
				off += ByteCodec.getInstance().writeByte(
						(byte) MessageCode.MC_MOVE.ordinal(), buf, off);
				off += ByteCodec.getInstance().writeShort(animState, buf,
						off);
				off += ByteCodec.getInstance().writeByte((byte) teamId, buf,
						off);
				off += ByteCodec.getInstance().writeShort(
						(short) (posX - Stage.getInstance().cameraX), buf,
						off);
				off += ByteCodec.getInstance().writeShort((short) posY, buf,
						off);
				ByteCodec.getInstance().writeShort((short) off, buf, 0);
				SifaActivity.sendPacket(buf);
				return;
			}
		}
		byte[] buf = new byte[512];
		int off = 2;
		off += ByteCodec.getInstance().writeByte(
				(byte) MessageCode.MC_MOVE.ordinal(), buf, off);
		off += ByteCodec.getInstance().writeShort(animState, buf, off);
		off += ByteCodec.getInstance().writeByte((byte) teamId, buf, off);
		off += ByteCodec.getInstance().writeShort((short) posX, buf, off);
		off += ByteCodec.getInstance().writeShort((short) posY, buf, off);
		ByteCodec.getInstance().writeShort((short) off, buf, 0);
		SifaActivity.sendPacket(buf);
	}

	void sendAttackMessage() {
        GameState gs = GameState.getInstance();
        if (!gs.networkMode) return;

        // Both animation states are zeroed before the packet is built, even though neither is sent
        // here.
        lastAnimState = 0;
        animState = 0;

        byte[] buf = new byte[512];
        int off = 2;
        // The connected layout adds frameIndex, giving 16 bytes against 14. Position comes before
        // team here, which is the reverse of the move packet.
        if (GameNetwork.getInstance().connected) {
            off += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_ATTACK.ordinal(), buf, off);
            off += ByteCodec.getInstance().writeShort((short) gs.frameIndex, buf, off);
            off += ByteCodec.getInstance().writeShort((short) posX, buf, off);
            off += ByteCodec.getInstance().writeShort((short) posY, buf, off);
            off += ByteCodec.getInstance().writeByte((byte) teamId, buf, off);
            off += ByteCodec.getInstance().writeShort((short) actionId, buf, off);
            off += ByteCodec.getInstance().writeShort((short) actionState, buf, off);
            off += ByteCodec.getInstance().writeShort((short) skillId, buf, off);
            ByteCodec.getInstance().writeShort((short) off, buf, 0);
            GameNetwork.getInstance().sendPacket(buf, off);
        } else {
            off += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_ATTACK.ordinal(), buf, off);
            off += ByteCodec.getInstance().writeShort((short) posX, buf, off);
            off += ByteCodec.getInstance().writeShort((short) posY, buf, off);
            off += ByteCodec.getInstance().writeByte((byte) teamId, buf, off);
            off += ByteCodec.getInstance().writeShort((short) actionId, buf, off);
            off += ByteCodec.getInstance().writeShort((short) actionState, buf, off);
            off += ByteCodec.getInstance().writeShort((short) skillId, buf, off);
            ByteCodec.getInstance().writeShort((short) off, buf, 0);
            SifaActivity.sendPacket(buf);
        }
    }

/**
 * A fighter's per-frame state. It turns held buttons and commands into movement, actions and
 * airborne drift, and in network mode it reports changes as length-prefixed packets.
 */

    boolean hurt;

    boolean pressedJump;
    boolean pressedSpecialA;
    boolean pressedSuper;

    /**
     * Clears the current hit data, and in game mode 4 also the three extra boxes, before reporting
     * the jump attack. Nothing is sent unless the battle is in network mode.
     */
    void sendJumpAttack()
    {
        attackData.reset();
        if(GameState.getInstance().gameMode == 4)
        {
            attackBoxes[0].reset();
            attackBoxes[1].reset();
            attackBoxes[2].reset();
        }
        if(GameState.getInstance().networkMode) {
            int nout = 0;
            if (GameNetwork.getInstance().connected) {
                // The buffer is fixed at 512 bytes, much more than this payload needs. With
                // one-byte and two-byte writes, the packet is 2 + 1 + 2 + 1 + 2 = 8 bytes: length,
                // code, frame index, team, action state.
                byte[] out = new byte[512];
                // the first two bytes hold the packet length, written once the payload is complete
                nout = ByteCodec.getInstance().writeByte((byte) MessageCode.MC_JUMPATTACK.ordinal(), out, 2) + 2;
                nout += ByteCodec.getInstance().writeShort((short) GameState.getInstance().frameIndex, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte) teamId, out, nout);
                nout += ByteCodec.getInstance().writeShort((short)actionState, out, nout);
                // Written last because only now is the total known. The stored length includes the
                // two header bytes themselves.
                ByteCodec.getInstance().writeShort((short) nout, out, 0);
                GameNetwork.getInstance().sendPacket(out, nout);
            } else {
                // Without a connection, the frame index is left out and the whole 512-byte buffer
                // is handed over with no count. The length prefix is the only record of how many
                // bytes matter, 6 in this layout.
                byte[] out = new byte[512];
                nout = ByteCodec.getInstance().writeByte((byte) MessageCode.MC_JUMPATTACK.ordinal(), out, 2) + 2;
                nout += ByteCodec.getInstance().writeByte((byte) teamId, out, nout);
                nout += ByteCodec.getInstance().writeShort((short)actionState, out, nout);
                ByteCodec.getInstance().writeShort((short) nout, out, 0);
                SifaActivity.sendPacket(out);
            }
        }

    }
    /**
     * Reports a hit only in network mode. Both animation fields are zeroed first, so the
     * comparison in handleInput finds them equal and sends no move message until the state changes
     * again.
     */
    void sendDamage()
    {

        if(GameState.getInstance().networkMode) {
            animState=0;
            lastAnimState=0;
            if (GameNetwork.getInstance().connected) {
                int nout = 0;
                byte[] out = new byte[512];
                nout = ByteCodec.getInstance().writeByte((byte) MessageCode.MC_DAMAGE.ordinal(), out, 2) + 2;
                nout += ByteCodec.getInstance().writeShort((short) GameState.getInstance().frameIndex, out, nout);
                // Float positions are cast to short, which drops the fraction. For example, 120.7
                // goes out as 120.
                nout += ByteCodec.getInstance().writeShort((short) posX, out, nout);
                nout += ByteCodec.getInstance().writeShort((short) posY, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte) phase, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte)actionState, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte) teamId, out, nout);
                // The health sent belongs to the current fighter on the local player's side: left
                // when playerSide is 1, otherwise right. It is not necessarily this fighter's
                // health. The connected packet is 2 + 1 + 2 + 2 + 2 + 1 + 1 + 1 + 2 = 14 bytes.
                if (GameState.getInstance().playerSide == 1) {
                    nout += ByteCodec.getInstance().writeShort((short) GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].health, out, nout);
                } else {
                    // client is from right side
                    nout += ByteCodec.getInstance().writeShort((short) GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].health, out, nout);
                }
                ByteCodec.getInstance().writeShort((short) nout, out, 0);
                GameNetwork.getInstance().sendPacket(out, nout);
            } else {
                // The unconnected layout leaves out both the frame index and the health, giving 10
                // bytes.
                int nout = 0;
                byte[] out = new byte[512];
                nout = ByteCodec.getInstance().writeByte((byte) MessageCode.MC_DAMAGE.ordinal(), out, 2) + 2;
                nout += ByteCodec.getInstance().writeShort((short) posX, out, nout);
                nout += ByteCodec.getInstance().writeShort((short) posY, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte) phase, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte)actionState, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte) teamId, out, nout);
                ByteCodec.getInstance().writeShort((short) nout, out, 0);
                SifaActivity.sendPacket(out);
            }
        }

    }

    /**
     * Runs once per frame. The four movement flags are cleared first so that afterwards they show
     * only this frame's input. The idle reset near the end relies on that.
     */
    void handleInput() {
        hasHit = false;
        dashingRight = false;
        crouching = false;
        dashingLeft = false;
        // A dashing fighter on the ground and not hurt goes back to neutral as soon as no
        // direction is held.
        if (dashing && !jumping && !hurt && !CommandInput.getInstance().isRightHeld() && !CommandInput.getInstance().isLeftHeld() && !CommandInput.getInstance().isDownHeld() && !CommandInput.getInstance().isUpHeld()) {
            resetState();
        }
        // Reports animation changes made anywhere since the last frame, but never while hurt.
        if (!hurt && lastAnimState != animState) {
            lastAnimState=animState;
            sendMoveMessage();
        }
        // Input is read only when the fighter is free of every action flag and selectTransition()
        // returns false.
        if (!(busy || defending || backdashing || hurt || disabled) && !selectTransition()) {
            // In game modes 2-4 during battle phase 6, all input is ignored. Only the idle reset
            // in the final else runs.
            if (!((GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4) && GameState.getInstance().phase == 6)) {
                // Diagonals are excluded here because the up-left and down-left checks below
                // handle them.
                if (CommandInput.getInstance().isLeftHeld() && !CommandInput.getInstance().isDownLeftHeld() && !CommandInput.getInstance().isUpLeftHeld()) {
                    if (GameState.getInstance().gameMode == 1)
                        setHitType(2);
                    // A dash command while facing left, direction 2, sets dashing with action
                    // state 4. Facing the other way, it starts a backdash (backdashing)
                    // and clears the command buffer, so the same command does not match again.
                    if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_LEFT_DASH")) {
                        if (getDirection() == 2) { // 2 is left
                            busy = true;
                            dashing = true;
                            actionState = 4;
                            animState = 3;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                        } else {

                            animState = 14;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;

                                sendMoveMessage();
                            }
                            busy = true;
                            backdashing = true;
                            actionState = 5;
                            animator.resetPlayback();
                            startBackdash();
                            CommandInput.getInstance().clearBuffer();
                        }
                    } else {
                        dashingLeft = true;
                        if (getDirection() == 2) { // direction 2 is left
                            actionState = 1;
                        } else {
                            actionState = 1;
                        }
                        // In game modes 2-4, walking moves on every frame. In other modes it waits
                        // for the 200 ms gate and also sets the hit timer.
                        if (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4) {
                            animState = 1;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            move(-getAttackRange());
                            if (GameState.getInstance().networkMode) {
                                if (GameState.getInstance().playerSide == 1) {
                                    // In network mode, only the locally controlled slot reads
                                    // commands: slot 0 when playerSide is 1, slot 1 otherwise.
                                    // checkHurtReaction then runs only while the opponent faces
                                    // the direction of travel. Without a network, the right-side
                                    // opponent is always the one checked.
                                    if (getSlotIndex() == 0 && (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4)) {
                                        if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 2) {
                                            checkHurtReaction();
                                        }
                                    }
                                } else {
                                    // client is from right side
                                    if (getSlotIndex() == 1 && (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4)) {
                                        if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 2) {
                                            checkHurtReaction();
                                        }
                                    }
                                }
                            } else {
                                if (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4) {
                                    if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 2) {
                                        checkHurtReaction();
                                    }
                                }
                            }
                        } else {
                            dashingLeft = true;
                            if (System.currentTimeMillis() - actionStart > 200) {
                                animState = 1;
                                if (lastAnimState != animState) {
                                    lastAnimState=animState;
                                    sendMoveMessage();
                                }
                                move(-getAttackRange());
                                setHitTimer(2);
                            }
                        }
                    }
                }

                if (CommandInput.getInstance().isRightHeld() && !CommandInput.getInstance().isDownRightHeld() && !CommandInput.getInstance().isUpRightHeld()) {
                    if (GameState.getInstance().gameMode == 1)
                        setHitType(1);
                    if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_RIGHT_DASH")) {
                        if (getDirection() == 1) { // 1 is right
                            busy = true;
                            dashing = true;
                            actionState = 4;
                            animState = 3;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;

                                sendMoveMessage();
                            }
                        } else {

                            animState = 14;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;

                                sendMoveMessage();
                            }
                            busy = true;
                            backdashing = true;
                            actionState = 5;
                            startBackdash();
                            animator.resetPlayback();
                            CommandInput.getInstance().clearBuffer();
                        }
                    } else {
                        dashingRight = true;
                        if (getDirection() == 1) { // 1 is right
                            actionState = 1;
                        } else {
                            actionState = 1;
                        }
                        if (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4) {
                            animState = 2;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            move(getAttackRange());
                            if (GameState.getInstance().networkMode) {
                                if (GameState.getInstance().playerSide == 1) {
                                    if (getSlotIndex() == 0 && (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4)) {
                                        if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                            checkHurtReaction();
                                        }
                                    }
                                } else {
                                    // client is from right side
                                    if (getSlotIndex() == 1 && (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4)) {
                                        if (GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].getDirection() == 1) {
                                            checkHurtReaction();
                                        }
                                    }
                                }
                            } else {
                                if (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4) {
                                    if (GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].getDirection() == 1) {
                                        checkHurtReaction();
                                    }
                                }
                            }
                        } else {
                            dashingRight = true;
                            if (System.currentTimeMillis() - actionStart > 200) {
                                animState = 2;
                                if (lastAnimState != animState) {
                                    lastAnimState=animState;
                                    sendMoveMessage();
                                }
                                move(getAttackRange());
                                setHitTimer(4);
                            }
                        }
                    }
                }
                // Up and the up diagonals are checked one after another, not as exclusive cases.
                // The last argument of startLeap picks the direction: 0 straight up, 1 up-right, 2
                // up-left.
                if (CommandInput.getInstance().isUpHeld()) {
                    hasHit = true;
                    if (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4) {
                        animState = 8;
                        // Forces the move message even if the fighter was already in this
                        // animation.
                        lastAnimState =-1;
                        if (lastAnimState != animState) {
                            lastAnimState=animState;
                            sendMoveMessage();
                        }
                        hasHit = true;
                        actionState = 2;
                        setDashParams();
                        startLeap(jumpSpeed, jumpGravity, 0);
                    } else {
                        if (System.currentTimeMillis() - actionStart > 200) {
                            setHitTimer(0);
                            actionState = 1;
                            animState = 18;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            moveVertical(-getAttackRange() / 2.0f);
                        }
                        // This is a strip 50 wide and 8 tall just above the feet (posX ± 25, posY
                        // - 8 to posY) in the same lane. If it overlaps a character, the upward
                        // step is undone.
                        if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY - 8, (int) posX + 25, (int) posY, lane)) {
                            moveVertical(getAttackRange() / 2.0f);
                        }
                    }
                }
                if (CommandInput.getInstance().isUpRightHeld()) {
                    hasHit = true;
                    if (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4) {
                        animState = 9;
                        lastAnimState =-1;
                        if (lastAnimState != animState) {
                            lastAnimState=animState;
                            sendMoveMessage();
                        }
                        hasHit = true;
                        actionState = 2;
                        setDashParams();
                        startLeap(jumpSpeed, jumpGravity, 1);
                    } else {
                        if (System.currentTimeMillis() - actionStart > 200) {
                            animState = 19;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            setHitTimer(4);
                            setHitType(1);
                            actionState = 1;
                            move(getAttackRange());
                            moveVertical(-getAttackRange() / 2.0f);
                            // On overlap, both the sideways and the upward step are reversed, so
                            // the fighter ends where it started.
                            if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY - 8, (int) posX + 25, (int) posY, lane)) {
                                move(-getAttackRange());
                                moveVertical(getAttackRange() / 2.0f);

                            }
                        }
                    }
                }
                if (CommandInput.getInstance().isUpLeftHeld()) {
                    hasHit = true;
                    if (GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4) {
                        animState = 10;
                        lastAnimState = -1;
                        if (lastAnimState != animState) {
                            lastAnimState=animState;
                            sendMoveMessage();
                        }
                        hasHit = true;
                        actionState = 2;
                        setDashParams();
                        startLeap(jumpSpeed, jumpGravity, 2);
                    } else {
                        if (System.currentTimeMillis() - actionStart > 200) {
                            animState = 17;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            setHitTimer(2);
                            setHitType(2);
                            actionState = 1;
                            move(-getAttackRange());
                            moveVertical(-getAttackRange() / 2.0f);
                            if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY - 8, (int) posX + 25, (int) posY, lane)) {
                                move(getAttackRange());
                                moveVertical(getAttackRange() / 2.0f);
                            }
                        }
                    }
                }
                // Crouching and the down diagonals exist only in game mode 1. The overlap strip
                // for them lies just below the feet, posY to posY + 8.
                if (GameState.getInstance().gameMode == 1) {
                    if (CommandInput.getInstance().isDownRightHeld()) {
                        crouching = true;
                        if (System.currentTimeMillis() - actionStart > 200) {
                            setHitTimer(4);
                            setHitType(1);
                            actionState = 1;
                            animState = 23;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            move(getAttackRange());
                            moveVertical(+getAttackRange() / 2.0f);
                        }
                        if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY, (int) posX + 25, (int) posY + 8, lane)) {
                            move(-getAttackRange());
                            moveVertical(-getAttackRange() / 2.0f);
                        }
                    }
                    if (CommandInput.getInstance().isDownLeftHeld()) {
                        crouching = true;
                        if (System.currentTimeMillis() - actionStart > 200) {
                            setHitTimer(2);
                            setHitType(2);
                            actionState = 1;
                            animState = 21;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            move(-getAttackRange());
                            moveVertical(+getAttackRange() / 2.0f);
                        }
                        if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY, (int) posX + 25, (int) posY + 8, lane)) {
                            move(getAttackRange());
                            moveVertical(-getAttackRange() / 2.0f);
                        }
                    }
                    if (CommandInput.getInstance().isDownHeld()) {
                        crouching = true;
                        if (System.currentTimeMillis() - actionStart > 200) {
                            setHitTimer(0);
                            actionState = 1;
                            animState = 22;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            moveVertical(+getAttackRange() / 2.0f);
                        }
                        if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY, (int) posX + 25, (int) posY + 8, lane)) {
                            moveVertical(-getAttackRange() / 2.0f);
                        }
                    }
                }
                // Idle reset happens only on the ground with no action running. A frame that set a
                // dash, a crouch or hasHit keeps its action state and animation.
                if (!jumping && !dashing && !charging && !backdashing) {
                    if (!hasHit && !crouching && !dashingLeft && !dashingRight) {
                        setHitTimer(0);
                        actionState = 0;
                        defending = false;
                        animState = 0;
                    }
                    // each button acts once per press; the flag is cleared on release
                    if (GameState.getInstance().gameMode == 1) {
                        // Game mode 1 attacks with skill 5 (A). Other modes use skill 1 and also set
                        // altMode to 1.
                        if (CommandInput.getInstance().isSkill5Touched()) {
                            if (!pressedJump) {
                                pressedJump = true;
                                handleCommandInput();
                            }
                        } else {
                            pressedJump = false;
                        }
                    } else {
                        if (CommandInput.getInstance().isSkill1Touched()) {
                            if (!pressedJump) {
                                pressedJump = true;
                                altMode = 1;
                                handleCommandInput();
                            }
                        } else {
                            pressedJump = false;
                        }
                    }
                    if (CommandInput.getInstance().isSuperTouched()) {
                        if (!pressedSuper) {
                            pressedSuper = true;
                            // A press below 149 charge is used up by the pressedSuper flag and
                            // does nothing. The button must be released and pressed again once the
                            // charge is full.
                            if (chargeTime >= 149) {
                                chargeTime = 0;
                                actionState = 25;
                                startAction(18, true);
                            }
                        }
                    } else {
                        pressedSuper = false;
                    }
                    // Same split as button A: skill 6 in game mode 1, otherwise skill 2 with
                    // altMode set to 1.
                    if (GameState.getInstance().gameMode == 1) {
                        if (CommandInput.getInstance().isSkill6Touched()) {
                            if (!pressedSpecialA) {
                                pressedSpecialA = true;
                                updateMovement();
                            }

                        } else {
                            pressedSpecialA = false;
                        }
                    } else {
                        if (CommandInput.getInstance().isSkill2Touched()) {
                            if (!pressedSpecialA) {
                                pressedSpecialA = true;
                                altMode = 1;
                                updateMovement();
                            }
                        } else {
                            pressedSpecialA = false;
                        }
                    }
                }
            } else {
                // While input is ignored, the fighter can still settle back to neutral.
                if (!jumping && !dashing && !charging && !backdashing && !hasHit && !crouching && !dashingLeft && !dashingRight) {
                    setHitTimer(0);
                    actionState = 0;
                    defending = false;
                    animState = 0;
                }
            }
        }
    }
    /**
     * Runs the airborne arc, then drift, then aerial attacks, all within one call. For example,
     * with velocityX 10 and gravity 1, posY rises by 10, 9, 8 and so on, reaches the apex after
     * ten calls, and then falls faster each call.
     */
    void updateKnockback()
    {
        if(jumping) {
            posY -= velocityX;
            velocityX -= gravity;
            if(GameState.getInstance().gameMode == 1)
            {
                checkAttackHits();
            }
            // Landing needs both conditions: below ground level and moving down. This avoids
            // snapping to the ground on the rising part of the arc. The rest of this call still
            // runs after landing.
            if (posY > getGroundY() && velocityX < 0.0f) {
                posY = (float) getGroundY();
                SoundManager.getInstance().play("badak");
                resetState();
            }
            // Attack type 1 drifts right and type 2 drifts left. A dashing fighter drifts by the
            // chase range instead of the attack range. Any other type does not drift.
            if(attackType==1)
            {
                if(dashing)
                {
                    move(getChaseRange());
                }
                else
                {
                    move(getAttackRange());
                }
            }
            else if (attackType==2)
            {
                if(dashing)
                {
                    move(-getChaseRange());
                }
                else
                {
                    move(-getAttackRange());
                }
            }
            // Outside game modes 2-4, only skill 1 gives an aerial attack, with action state 18.
            // In network mode, only the locally controlled slot reads these buttons.
            if(!hurt) {
                if (!(GameState.getInstance().gameMode == 2 || GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4))
                {
                    if(GameState.getInstance().networkMode) {
                        if (GameState.getInstance().playerSide == 1) {
                            if (getSlotIndex() == 0) {
                                if (CommandInput.getInstance().isSkill1Touched()) {
                                    if (!hurt) {
                                        // The state check sends the packet once per aerial action,
                                        // even though the button reads as touched on every frame
                                        // it is held.
                                        if (actionState != 18) {
                                            actionState = 18;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                            }
                        } else {
                            // client is from right side
                            if (getSlotIndex() == 1) {
                                if (CommandInput.getInstance().isSkill1Touched()) {
                                    if (!hurt) {
                                        if (actionState != 18) {
                                            actionState = 18;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        if (CommandInput.getInstance().isSkill1Touched()) {
                            if (!hurt) {
                                if (actionState != 18) {
                                    actionState = 18;
                                    sendJumpAttack();
                                }
                            }
                        }
                    }
                }
                else
                {
                    // In game modes 2-4, skills 1 and 3 give action state 17, and skills 2 and 4
                    // give 18. If buttons from both groups are touched in the same frame, both
                    // branches run, two packets are sent, and 18 is the state that remains.
                    if(GameState.getInstance().networkMode) {
                        if (GameState.getInstance().playerSide == 1) {
                            if (getSlotIndex() == 0) {
                                if (CommandInput.getInstance().isSkill1Touched() || CommandInput.getInstance().isSkill3Touched()) {
                                    if (!hurt) {
                                        if (actionState != 17) {
                                            actionState = 17;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                                if (CommandInput.getInstance().isSkill2Touched() || CommandInput.getInstance().isSkill4Touched()) {
                                    if (!hurt) {
                                        if (actionState != 18) {
                                            actionState = 18;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                            }
                        } else {
                            // client is from right side
                            if (getSlotIndex() == 1) {
                                if (CommandInput.getInstance().isSkill1Touched() || CommandInput.getInstance().isSkill3Touched()) {
                                    if (!hurt) {
                                        if (actionState != 17) {
                                            actionState = 17;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                                if (CommandInput.getInstance().isSkill2Touched() || CommandInput.getInstance().isSkill4Touched()) {
                                    if (!hurt) {
                                        if (actionState != 18) {
                                            actionState = 18;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        if (CommandInput.getInstance().isSkill1Touched() || CommandInput.getInstance().isSkill3Touched()) {
                            if (!hurt) {
                                if (actionState != 17) {
                                    actionState = 17;
                                    sendJumpAttack();
                                }
                            }
                        }
                        if (CommandInput.getInstance().isSkill2Touched() || CommandInput.getInstance().isSkill4Touched()) {
                            if (!hurt) {
                                if (actionState != 18) {
                                    actionState = 18;
                                    sendJumpAttack();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // other names for members declared above
    int getFacing() { return getDirection(); }
    void moveX(float dx) { move(dx); }
    void stopMotion() { setDashParams(); }
    void resetAnimation() { sendMoveMessage(); }
    void playAnimation(int action, boolean mirrored) { startAction(action, mirrored); }
    void setAttackKind(int dir) { applyShake(dir); }
    int getTeam() { return getSlotIndex(); }
    void setDirection(int value) { setHitTimer(value); }
    void onBlocked(char c) { sendGuardPacket(c); }
    void onProjectileResolved(char c, int i) { sendJangcrashPacket(c, i); }
    void takeHit(int state, int hitType, float power, boolean send, int targetSlot) { performAttack(state, hitType, power, send, targetSlot); }
    boolean takeHit(int left, int top, int right, int bottom, int hitLane, int hitDirection, int hitType, int power) { return checkHit(left, top, right, bottom, hitLane, hitDirection, hitType, power); }
    void setAction(int state, int hitType, float power, boolean send, int targetSlot) { performAttack(state, hitType, power, send, targetSlot); }
    void updateAsLeft(int pcIndex, int cpuIndex) { attackEnemy(pcIndex, cpuIndex); }
    void updateAsRight(int pcIndex, int cpuIndex) { attackAlt(pcIndex, cpuIndex); }
    void updatePhysics() { update(); }
    void assign(int direction, int profileIndex, int mode) { setup(direction, profileIndex, mode); }
    void setFighter(int direction, int profileIndex, int mode) { setup(direction, profileIndex, mode); }
    void reset() { resetState(); }
    void resetPose() { resetState(); }
    void freeze(long frameIndex) { setDuration(frameIndex); }
    void startAttack(int hitType, boolean mirrored) { startAction(hitType, mirrored); }
    void setFrame(int state) { setState(state); }
    void drawAt(int rangeMin, int rangeMax, int direction) { draw(rangeMin, rangeMax, direction); }
    void setFacing(int direction) { setHitType(direction); }
    void setupHitOrLeap(float f, float f1, int i) { startLeap(f, f1, i); }
    void startBackdash() { startBackDash(); }
    void applyBonus(int frame, int speed) { stepIfFrame(frame, speed); }
    void updateTeamLeft(int target, int defender) { attackTarget(target, defender); }
    void updateTeamRight(int self, int target) { updateTargeting(self, target); }
    void applyRemoteInput() { updateMoveMode(); }

    // small helpers
    void setMode(int mode) { this.mode = mode; }
    float getMoveSpeed() { return getChaseRange(); }
    void updateHitRange() { hitRange = attackPower = 10.0F + level; }
    void prepareAttack() { updateHitRange(); pickDamageSound(0); }
    void setSkillLevel(float level) { this.level = (int) level; }
    void updateFrame() { updateState(); }
}
