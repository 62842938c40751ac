package com.dortavia.sifa;

/**
 * One fighter: AI choice and execution, drawing, and hit checks against the opposing side held by
 * BattleManager.
 */
public class CombatUnit {
    int blinkCount;
    boolean rushing;
    boolean evading;
    boolean aiBusy;
    boolean jumping;
    boolean airAttacking;
    boolean hitStunned;
    boolean guarding;
    boolean attacking;
    int pendingMove;
    int condition;
    long cooldownTime;
    boolean visible;
    int aiChoice;
    int aiTimer;
    int distance;
    float projectileDamage;
    float leapSpeed;
    float leapHeight;
    long timeStamp;
    int status;
    int characterId;
    float health;
    int shadowY;
    float velocityX;
    float velocityY;
    int sparkCount = 10;
    /**
     * Opponent hits are checked only while its hitCount is at most this value.
     */
    int maxHitCount = 9;
    int[] cooldowns = new int[25];
    int points = 0;
    boolean ready = false;
    String hitSound = "";
    SpriteAnimation sprite = new SpriteAnimation();
    SpriteAnimation[] projectileSprites = new SpriteAnimation[2];
    SpriteAnimation overlaySprite = new SpriteAnimation();
    AttackBox[] attackBoxes = new AttackBox[3];
    ImageHolder image = new ImageHolder();
    int gauge = 0;
    String label = "";
    boolean[] projectileActive = new boolean[2];
    /**
     * Slot n of projectileActive, projectileX, projectileY and projectileDir describes the same
     * projectile; only slots 0 and 1 exist.
     */
    float[] projectileX = {0.0F, 0.0F};
    float[] projectileY = {0.0F, 0.0F};
    int[] projectileDir = new int[2];
    /**
     * Indexed by characterId, so draw needs ids below 32; an empty name means no overlay.
     */
    String[] overlayNames = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""};
    /**
     * -1 means no target, as set by clearTarget.
     */
    int targetIndex = -1;
    /**
     * -1 until a combo is chosen; comboStep 0 means no combo is running.
     */
    int comboPattern = -1;
    int comboStep = 0;
    float posX = 120.0F;
    float posY = 220.0F;
    int sequence = 0;
    int invincibleTimer;
    int aiMode;

    // Picks the next AI action depending on the distance to the opponent and its state.
    void chooseAction(int leftIndex, int rightIndex) {
        // Only an idle, grounded unit picks a new action. posY below getGroundY() counts as
        // airborne, and any action flag set elsewhere blocks the choice.
        if (!this.aiBusy && !this.hitStunned && !this.airAttacking && !this.guarding && !this.jumping && !this.guarding && !this.evading && !this.rushing && !(this.posY < (float) getGroundY())) {
            int defaultLeft = BattleManager.getInstance().activeLeft;
            int defaultRight = BattleManager.getInstance().activeRight;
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
                this.distance = Math.abs((int) BattleManager.getInstance().rightFighters[rightIndex].posX - (int) this.posX);
            } else {
                this.distance = Math.abs((int) BattleManager.getInstance().leftFighters[leftIndex].posX - (int) this.posX);
            }
            // Cleared before deciding, so any early return leaves the unit idle with no queued
            // move.
            this.aiMode = 0;
            this.sequence = 0;
            this.pendingMove = -1;
            // selectTransition returning true ends this turn before any random roll.
            if (selectTransition()) {
                return;
            }
            int difficulty = BattleManager.getInstance().difficulty;
            if (BattleManager.state == 2 || BattleManager.state == 1 || BattleManager.state == 4) {
                this.aiChoice = ScreenState.getInstance().nextRandom(17);
            } else {
                // Outside states 1, 2 and 4 the difficulty is the roll bound. The pick from arr
                // below uses nextRandom(n) as an index into n items, so only rolls 0 to 16 reach a
                // case. A bound of 150 leaves most turns idle through the default case.
                this.aiChoice = ScreenState.getInstance().nextRandom(difficulty);
            }
            // Forcing 17 comes after aiChoice was rolled. Online play changes only the later
            // 1-in-difficulty overrides and the guard odds, not the first roll.
            if (NetworkSession.getInstance().connected) {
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
                    } else if (!this.projectileNames[this.characterId].equals("")) {
                        if (this.projectileActive[0] || this.projectileActive[1]) {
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
                    if (BattleManager.getInstance().rightFighters[rightIndex].attacking && ScreenState.getInstance().nextRandom(difficulty) == 1) {
                        int choice = ScreenState.getInstance().nextRandom(2);
                        if (choice == 0) {
                            this.aiChoice = 10;
                        }
                        if (choice == 1) {
                            this.aiChoice = 14;
                        }
                    }
                } else if (BattleManager.getInstance().leftFighters[leftIndex].attacking && ScreenState.getInstance().nextRandom(difficulty) == 1) {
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
                if (BattleManager.getInstance().rightFighters[rightIndex].airAttacking || BattleManager.getInstance().rightFighters[rightIndex].projectileActive[0] || BattleManager.getInstance().rightFighters[rightIndex].projectileActive[1]) {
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
            } else if (BattleManager.getInstance().leftFighters[leftIndex].airAttacking || BattleManager.getInstance().leftFighters[leftIndex].projectileActive[0] || BattleManager.getInstance().leftFighters[leftIndex].projectileActive[1]) {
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
            if (BattleManager.getInstance().roundNumber >= 6 && BattleManager.state == 3) {
                this.aiChoice = 0;
                resetState();
            }
            switch (this.aiChoice) {
                case 0:
                    return;
                // Walk for 30 to 69 ticks; updateState moves by -getAttackRange() in mode 1 and by
                // +getAttackRange() in mode 2.
                case 1:
                    this.aiBusy = true;
                    this.aiTimer = ScreenState.getInstance().nextRandom(40) + 30;
                    this.aiMode = 1;
                    if (getDirection() == 2) {
                        this.sequence = 1;
                        return;
                    } else {
                        this.sequence = 1;
                        return;
                    }
                case 2:
                    this.aiBusy = true;
                    this.aiTimer = ScreenState.getInstance().nextRandom(40) + 30;
                    this.aiMode = 2;
                    if (getDirection() == 1) {
                        this.sequence = 1;
                        return;
                    } else {
                        this.sequence = 1;
                        return;
                    }
                // Rush for 100 to 139 ticks with jump motion cancelled. Modes 3 and 4 behave the
                // same in updateState.
                case 3:
                    this.pendingMove = -1;
                    this.aiBusy = true;
                    this.rushing = true;
                    this.jumping = false;
                    this.velocityX = 0.0f;
                    this.velocityY = 0.0f;
                    this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                    if (getDirection() == 1) {
                        this.aiMode = 4;
                    } else {
                        this.aiMode = 3;
                    }
                    this.sequence = 4;
                    return;
                case 4:
                    this.sequence = 13;
                    startAction(0, false);
                    return;
                case 5:
                    this.sequence = 14;
                    startAction(1, false);
                    return;
                case 6:
                    this.sequence = 13;
                    startAction(2, false);
                    return;
                case 7:
                    this.sequence = 14;
                    startAction(3, false);
                    return;
                case 8:
                    // A jump starts only from the ground and not while already in jump mode 5.
                    if (!(this.posY >= getGroundY()) || this.aiMode == 5) {
                        return;
                    }
                    resetState();
                    this.aiTimer = 100;
                    this.sequence = 2;
                    this.jumping = true;
                    this.aiBusy = true;
                    int choice3 = ScreenState.getInstance().nextRandom(3);
                    setDashParams();
                    if (choice3 == 1) {
                        startLeap(this.leapSpeed, this.leapHeight, 1);
                    } else if (choice3 == 2) {
                        startLeap(this.leapSpeed, this.leapHeight, 2);
                    } else {
                        startLeap(this.leapSpeed, this.leapHeight, 0);
                    }
                    this.aiMode = 5;
                    this.sprite.resetPlayback();
                    return;
                case 9:
                    // With a projectile name, no new shot while either slot is in flight. Without
                    // one, action 9 starts regardless.
                    if (!this.projectileNames[this.characterId].equals("")) {
                        if (this.projectileActive[0] || this.projectileActive[1]) {
                            return;
                        }
                        this.sequence = 19;
                        startAction(9, false);
                        return;
                    }
                    this.sequence = 19;
                    startAction(9, false);
                    return;
                // attacking keeps updateState out until it is cleared elsewhere.
                case 10:
                    this.attacking = true;
                    this.sequence = 20;
                    startAction(11, false);
                    return;
                case 11:
                    this.attacking = true;
                    this.sequence = 21;
                    startAction(12, false);
                    return;
                case 12:
                    // These characterIds use action 14; all others pick action 11 or 12 evenly.
                    if (this.characterId == 2 || this.characterId == 3 || this.characterId == 4 || this.characterId == 12 || this.characterId == 15 || this.characterId == 20 || this.characterId == 22) {
                        this.attacking = true;
                        if (ScreenState.getInstance().nextRandom(2) == 1) {
                            this.sequence = 22;
                            startAction(14, false);
                            return;
                        } else {
                            this.sequence = 22;
                            startAction(14, false);
                            return;
                        }
                    } else if (ScreenState.getInstance().nextRandom(2) == 0) {
                        this.attacking = true;
                        this.sequence = 20;
                        startAction(11, false);
                        return;
                    } else {
                        this.attacking = true;
                        this.sequence = 21;
                        startAction(12, false);
                        return;
                    }
                case 13:
                    // Guard only on the ground, for 100 to 139 ticks in mode 7.
                    if (this.posY >= getGroundY()) {
                        this.aiBusy = true;
                        this.guarding = true;
                        this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                        this.aiMode = 7;
                        this.sequence = 23;
                        this.sprite.resetPlayback();
                        return;
                    }
                    return;
                case 14:
                    // evading blocks both chooseAction and updateState until it is cleared
                    // elsewhere.
                    this.aiBusy = true;
                    this.evading = true;
                    this.sequence = 5;
                    startBackdash();
                    this.sprite.resetPlayback();
                    return;
                case 15:
                default:
                    return;
                case 16:
                    // Needs a gauge of at least 149, which is spent in full before action 18
                    // starts.
                    if (this.gauge >= 149) {
                        this.gauge = 0;
                        this.sequence = 25;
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
            this.condition = 1;
        }
    }

    void draw(int layer) {
        // Only drawn on the layer that matches the shadow's row.
        if (this.visible && layer == this.shadowY >> 4) {
            // While invincible, the unit is drawn only when blinkCount is under 4; blinkCount is
            // not changed here.
            if (this.invincibleTimer > 0) {
                if (this.blinkCount < 4) {
                    // The shadow uses shadowY, not posY, so it keeps its row while the body moves.
                    // All x values are shifted by the map's scrollX.
                    CanvasPainter.getInstance().drawAligned(((int) this.posX) - TileMap.getInstance().scrollX, this.shadowY, R.drawable.shadow, 120, false, true, false, true);
                    this.sprite.drawFrame(((int) this.posX) - TileMap.getInstance().scrollX, (int) this.posY, getDirection(), this.image, 255);
                    if (!this.overlayNames[this.characterId].equals("")) {
                        this.overlaySprite.drawFrame(((int) this.posX) - TileMap.getInstance().scrollX, (int) this.posY, getDirection(), this.image, 255);
                    }
                    drawExtras(layer);
                    return;
                }
                return;
            } else {
                CanvasPainter.getInstance().drawAligned(((int) this.posX) - TileMap.getInstance().scrollX, this.shadowY, R.drawable.shadow, 120, false, true, false, true);
                this.sprite.drawFrame(((int) this.posX) - TileMap.getInstance().scrollX, (int) this.posY, getDirection(), this.image, 255);
                if (!this.overlayNames[this.characterId].equals("")) {
                    this.overlaySprite.drawFrame(((int) this.posX) - TileMap.getInstance().scrollX, (int) this.posY, getDirection(), this.image, 255);
                }
                drawExtras(layer);
            }
        }
    }

    // Carries out the AI action chosen in chooseAction until its timer runs out.
    void updateState(int leftIndex, int rightIndex) {
        // Runs only while an AI action is in progress and no hit stun, air attack, evade or attack
        // is running. During those the timer does not count down.
        if (this.aiBusy && !this.hitStunned && !this.airAttacking && !this.evading && !this.attacking) {
            int defaultLeft = BattleManager.getInstance().activeLeft;
            int defaultRight = BattleManager.getInstance().activeRight;
            if (leftIndex <= -1) {
                leftIndex = defaultLeft;
            }
            if (rightIndex <= -1) {
                rightIndex = defaultRight;
            }
            if (getSlotIndex() == 0) {
                this.distance = Math.abs((int) BattleManager.getInstance().rightFighters[rightIndex].posX - (int) this.posX);
            } else {
                this.distance = Math.abs((int) BattleManager.getInstance().leftFighters[leftIndex].posX - (int) this.posX);
            }
            switch (this.aiMode) {
                case 0:
                    this.sequence = 0;
                    break;
                // Mode 1 attacks within 60 px unless the opponent has an air attack or projectile
                // out. In that case, while still walking (sequence 1), it switches to guard mode
                // 7. The move below still runs in the same tick.
                case 1:
                    if (getSlotIndex() == 0) {
                        if (!BattleManager.getInstance().rightFighters[rightIndex].airAttacking && !BattleManager.getInstance().rightFighters[rightIndex].projectileActive[0] && !BattleManager.getInstance().rightFighters[rightIndex].projectileActive[1]) {
                            if (this.distance < 60) {
                                if (ScreenState.getInstance().nextRandom(2) == 1) {
                                    this.sequence = 13;
                                    startAction(0, false);
                                } else {
                                    this.sequence = 14;
                                    startAction(1, false);
                                }
                            }
                        } else if (this.sequence == 1) {
                            this.aiBusy = true;
                            this.guarding = true;
                            this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                            this.aiMode = 7;
                            this.sequence = 23;
                        }
                    } else if (!BattleManager.getInstance().leftFighters[leftIndex].airAttacking && !BattleManager.getInstance().leftFighters[leftIndex].projectileActive[0] && !BattleManager.getInstance().leftFighters[leftIndex].projectileActive[1]) {
                        if (this.distance < 60) {
                            if (ScreenState.getInstance().nextRandom(2) == 1) {
                                this.sequence = 13;
                                startAction(0, false);
                            } else {
                                this.sequence = 14;
                                startAction(1, false);
                            }
                        }
                    } else if (this.sequence == 1) {
                        this.aiBusy = true;
                        this.guarding = true;
                        this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                        this.aiMode = 7;
                        this.sequence = 23;
                    }
                    move(-getAttackRange());
                    break;
                // Same as mode 1, but attacks within 100 px and moves the other way.
                case 2:
                    if (getSlotIndex() == 0) {
                        if (!BattleManager.getInstance().rightFighters[rightIndex].airAttacking && !BattleManager.getInstance().rightFighters[rightIndex].projectileActive[0] && !BattleManager.getInstance().rightFighters[rightIndex].projectileActive[1]) {
                            if (this.distance < 100) {
                                if (ScreenState.getInstance().nextRandom(2) == 1) {
                                    this.sequence = 13;
                                    startAction(0, false);
                                } else {
                                    this.sequence = 14;
                                    startAction(1, false);
                                }
                            }
                        } else if (this.sequence == 1) {
                            this.aiBusy = true;
                            this.guarding = true;
                            this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                            this.aiMode = 7;
                            this.sequence = 23;
                        }
                    } else if (!BattleManager.getInstance().leftFighters[leftIndex].airAttacking && !BattleManager.getInstance().leftFighters[leftIndex].projectileActive[0] && !BattleManager.getInstance().leftFighters[leftIndex].projectileActive[1]) {
                        if (this.distance < 100) {
                            if (ScreenState.getInstance().nextRandom(2) == 1) {
                                this.sequence = 13;
                                startAction(0, false);
                            } else {
                                this.sequence = 14;
                                startAction(1, false);
                            }
                        }
                    } else if (this.sequence == 1) {
                        this.aiBusy = true;
                        this.guarding = true;
                        this.aiTimer = ScreenState.getInstance().nextRandom(40) + 100;
                        this.aiMode = 7;
                        this.sequence = 23;
                    }
                    move(getAttackRange());
                    break;
                // Rush modes hold velocity at zero every tick. Within 100 px they pick action 6
                // with push 0 or action 7 with push 1.
                case 3:
                    this.jumping = false;
                    this.velocityX = 0.0f;
                    this.velocityY = 0.0f;
                    if (this.distance < 100) {
                        if (ScreenState.getInstance().nextRandom(2) == 1) {
                            this.sequence = 15;
                            applyShake(0);
                            startAction(6, false);
                            break;
                        } else {
                            applyShake(1);
                            this.sequence = 16;
                            startAction(7, false);
                            break;
                        }
                    }
                    break;
                case 4:
                    this.jumping = false;
                    this.velocityX = 0.0f;
                    this.velocityY = 0.0f;
                    if (this.distance < 100) {
                        if (ScreenState.getInstance().nextRandom(2) == 1) {
                            this.sequence = 15;
                            applyShake(0);
                            startAction(6, false);
                            break;
                        } else {
                            applyShake(1);
                            this.sequence = 16;
                            startAction(7, false);
                            break;
                        }
                    }
                    break;
                case 5:
                    // Within 100 px and with posY past getGroundY(), this starts sequence 17 or 18
                    // on the sprite. airAttacking then keeps updateState out.
                    if (this.distance < 100 && this.posY > getGroundY()) {
                        this.airAttacking = true;
                        if (ScreenState.getInstance().nextRandom(2) == 1) {
                            this.sequence = 17;
                            if (this.characterId == 0) {
                                SoundManager.getInstance().play("baram");
                                pickDamageSound(0);
                            } else {
                                SoundManager.getInstance().play("baram");
                                pickDamageSound(0);
                            }
                            this.pendingMove = -1;
                            this.sprite.setSequenceIndex(this.sequence);
                            this.sprite.resetPlayback();
                            break;
                        } else {
                            this.sequence = 18;
                            SoundManager.getInstance().play("baram");
                            pickDamageSound(0);
                            this.sprite.setSequenceIndex(this.sequence);
                            this.sprite.resetPlayback();
                            this.pendingMove = -1;
                            break;
                        }
                    }
                    break;
                case 7:
                    // Guard ends early once leftFighters[leftIndex] has no air attack and no
                    // projectile out; otherwise it lasts until the timer runs out.
                    if (!BattleManager.getInstance().leftFighters[leftIndex].airAttacking && !BattleManager.getInstance().leftFighters[leftIndex].projectileActive[0] && !BattleManager.getInstance().leftFighters[leftIndex].projectileActive[1]) {
                        this.aiBusy = false;
                        this.guarding = false;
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
                this.guarding = false;
                this.aiBusy = false;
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
            BattleManager.getInstance().damageRight(BattleManager.getInstance().leftFighters[BattleManager.getInstance().activeLeft].attackPower);
        } else {
            BattleManager.getInstance().damageRight(damage);
        }
        SoundManager.getInstance().play(BattleManager.getInstance().leftFighters[BattleManager.getInstance().activeLeft].hitSound);
        // Particles land within posX-32..posX+27 and posY-100..posY-1: one type 1 plus sparkCount
        // of type 2.
        int effX = ScreenState.getInstance().nextRandom(60) + ((int) this.posX) + -32;
        int effY = ScreenState.getInstance().nextRandom(100) + ((int) this.posY) + -100;
        ParticleManager.getInstance().spawn(1, effX, effY, false);
        for (int n = 0; n < this.sparkCount; n++) {
            int effX2 = ScreenState.getInstance().nextRandom(60) + ((int) this.posX) + -32;
            int effY2 = ScreenState.getInstance().nextRandom(100) + ((int) this.posY) + -100;
            ParticleManager.getInstance().spawn(2, effX2, effY2, false);
        }
    }

    void applyShake(int dir) {
        // Character 15 gets push 8 for dir 0; every other case pushes 5, all with 0.5 as second
        // value.
        switch (this.characterId) {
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
    void attackTarget(int target, int ignore) {
        // target is a left-side index and ignore a right-side index; a negative value falls back
        // to that side's active fighter.
        int defaultLeft = BattleManager.getInstance().activeLeft;
        int defaultRight = BattleManager.getInstance().activeRight;
        if (target <= -1) {
            target = defaultLeft;
        }
        if (ignore <= -1) {
            ignore = defaultRight;
        }
        // Hits need an opponent with condition under 6, no invincibility, hitCount within
        // maxHitCount and no hit cooldown, and this unit must not be stunned.
        if (BattleManager.getInstance().rightFighters[ignore].condition < 6 && BattleManager.getInstance().rightFighters[ignore].invincibleTimer <= 0 && BattleManager.getInstance().rightFighters[ignore].hitCount <= this.maxHitCount && BattleManager.getInstance().rightFighters[ignore].hitCooldown <= 0 && !this.hitStunned) {
            int seq = this.sequence;
            int fm = this.sprite.getFrameIndex();
            int x1 = 0;
            int x2 = 0;
            int y1 = 0;
            int y2 = 0;
            // When not facing direction 1, the box is mirrored around posX. A box from 10 to 50 at
            // posX 100 spans 110..150 facing 1 and 50..90 otherwise.
            if (getDirection() == 1) {
                // attackBoxes is indexed by the opponent's slot, so ignore must stay below 3.
                x1 = ((int) this.posX) + this.attackBoxes[ignore].getLeft(seq, fm);
                x2 = ((int) this.posX) + this.attackBoxes[ignore].getRight(seq, fm);
                y1 = ((int) this.posY) + this.attackBoxes[ignore].getTop(seq, fm);
                y2 = ((int) this.posY) + this.attackBoxes[ignore].getBottom(seq, fm);
            } else {
                x1 = ((int) this.posX) - this.attackBoxes[ignore].getRight(seq, fm);
                x2 = ((int) this.posX) - this.attackBoxes[ignore].getLeft(seq, fm);
                y1 = ((int) this.posY) + this.attackBoxes[ignore].getTop(seq, fm);
                y2 = ((int) this.posY) + this.attackBoxes[ignore].getBottom(seq, fm);
            }
            // A hit type of 0 or less means this frame deals no hit even when the boxes overlap.
            int rectType = this.attackBoxes[ignore].getHitType(seq, fm);
            // The opponent's body box is 84 wide (posX±42) and 100 tall, ending at posY.
            if (Collision.getInstance().intersects(x1, y1, x2, y2, BattleManager.getInstance().rightFighters[ignore].posX - 42.0f, BattleManager.getInstance().rightFighters[ignore].posY - 100.0f, BattleManager.getInstance().rightFighters[ignore].posX + 42.0f, BattleManager.getInstance().rightFighters[ignore].posY) && rectType > 0) {
                this.attackBoxes[ignore].consumeHit(seq, fm);
                // Guarding blocks only when the two fighters' teams differ; with equal teams the
                // hit lands even on a guarding fighter.
                if (!BattleManager.getInstance().rightFighters[ignore].guarding || BattleManager.getInstance().leftFighters[target].team == BattleManager.getInstance().rightFighters[ignore].team) {
                    spawnSpark((int) BattleManager.getInstance().rightFighters[ignore].posX, (int) BattleManager.getInstance().rightFighters[ignore].posY);
                    switch (rectType) {
                        case 1:
                            // Type 1 always calls onComboHit. It counts toward hitCount and passes
                            // 1 as first value only when the opponent is airborne, acting, at zero
                            // health, or this unit's condition is 2 or more. Otherwise it passes 0
                            // without counting.
                            BattleManager.getInstance().onComboHit();
                            if (BattleManager.getInstance().rightFighters[ignore].posY < getGroundY() || this.condition >= 2 || BattleManager.getInstance().rightFighters[ignore].attacking || BattleManager.getInstance().rightFighters[ignore].rushing || BattleManager.getInstance().rightFighters[ignore].evading || BattleManager.getInstance().rightFighters[ignore].jumping || BattleManager.getInstance().rightFighters[ignore].health <= 0.0f) {
                                BattleManager.getInstance().rightFighters[ignore].hitCount++;
                                // Second value is 2 when facing direction 1 and 1 otherwise.
                                if (getDirection() == 1) {
                                    BattleManager.getInstance().rightFighters[ignore].performAttack(1, 2, 0.0f, true, target);
                                    break;
                                } else {
                                    BattleManager.getInstance().rightFighters[ignore].performAttack(1, 1, 0.0f, true, target);
                                    break;
                                }
                            } else if (getDirection() == 1) {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(0, 2, 0.0f, true, target);
                                break;
                            } else {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(0, 1, 0.0f, true, target);
                                break;
                            }
                        // Types 2 to 6 always count a hit and pass their type minus 1 as first
                        // value. onComboHit runs only when target is 0.
                        case 2:
                            if (target == 0) {
                                BattleManager.getInstance().onComboHit();
                            }
                            BattleManager.getInstance().rightFighters[ignore].hitCount++;
                            if (getDirection() == 1) {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(1, 2, 0.0f, true, target);
                                break;
                            } else {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(1, 1, 0.0f, true, target);
                                break;
                            }
                        case 3:
                            if (target == 0) {
                                BattleManager.getInstance().onComboHit();
                            }
                            BattleManager.getInstance().rightFighters[ignore].hitCount++;
                            if (getDirection() == 1) {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(2, 2, 0.0f, true, target);
                                break;
                            } else {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(2, 1, 0.0f, true, target);
                                break;
                            }
                        case 4:
                            if (target == 0) {
                                BattleManager.getInstance().onComboHit();
                            }
                            BattleManager.getInstance().rightFighters[ignore].hitCount++;
                            if (getDirection() == 1) {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(3, 2, 0.0f, true, target);
                                break;
                            } else {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(3, 1, 0.0f, true, target);
                                break;
                            }
                        case 5:
                            if (target == 0) {
                                BattleManager.getInstance().onComboHit();
                            }
                            BattleManager.getInstance().rightFighters[ignore].hitCount++;
                            if (getDirection() == 1) {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(4, 2, 0.0f, true, target);
                                break;
                            } else {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(4, 1, 0.0f, true, target);
                                break;
                            }
                        case 6:
                            if (target == 0) {
                                BattleManager.getInstance().onComboHit();
                            }
                            BattleManager.getInstance().rightFighters[ignore].hitCount++;
                            if (getDirection() == 1) {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(5, 2, 0.0f, true, target);
                                break;
                            } else {
                                BattleManager.getInstance().rightFighters[ignore].performAttack(5, 1, 0.0f, true, target);
                                break;
                            }
                    }
                    // Both fighters get the same duration: 200 on a hit, 150 on a block.
                    setDuration(200L);
                    BattleManager.getInstance().rightFighters[ignore].setDuration(200L);
                } else {
                    playSound("defense");
                    int effX = ScreenState.getInstance().nextRandom(60) + ((int) BattleManager.getInstance().rightFighters[ignore].posX) + -32;
                    int effY = ScreenState.getInstance().nextRandom(100) + ((int) BattleManager.getInstance().rightFighters[ignore].posY) + -100;
                    ParticleManager.getInstance().spawn(3, effX, effY, false);
                    setDuration(150L);
                    BattleManager.getInstance().rightFighters[ignore].setDuration(150L);
                }
            }
            // This loop sits inside the hit-eligibility check. While the opponent is invincible,
            // on hit cooldown or past maxHitCount, projectiles neither hit nor cancel, and they
            // stay active.
            for (int n = 0; n < this.projectileSprites.length; n++) {
                if (this.projectileActive[n]) {
                    // The projectile box is 60 by 32 around its centre.
                    int pl = ((int) this.projectileX[n]) - 30;
                    int pr = ((int) this.projectileX[n]) + 30;
                    int pt = ((int) this.projectileY[n]) - 16;
                    int pb = ((int) this.projectileY[n]) + 16;
                    if (Collision.getInstance().intersects(pl, pt, pr, pb, BattleManager.getInstance().rightFighters[ignore].posX - 42.0f, BattleManager.getInstance().rightFighters[ignore].posY - 100.0f, BattleManager.getInstance().rightFighters[ignore].posX + 42.0f, BattleManager.getInstance().rightFighters[ignore].posY)) {
                        // The same team rule as melee applies; a blocked projectile sets only the
                        // opponent's duration, to 50.
                        if (BattleManager.getInstance().rightFighters[ignore].guarding && BattleManager.getInstance().leftFighters[target].team != BattleManager.getInstance().rightFighters[ignore].team) {
                            playSound("defense");
                            BattleManager.getInstance().rightFighters[ignore].setDuration(50L);
                            int effX2 = ScreenState.getInstance().nextRandom(60) + ((int) BattleManager.getInstance().rightFighters[ignore].posX) + -32;
                            int effY2 = ScreenState.getInstance().nextRandom(100) + ((int) BattleManager.getInstance().rightFighters[ignore].posY) + -100;
                            ParticleManager.getInstance().spawn(3, effX2, effY2, false);
                        } else {
                            if (target == 0) {
                                BattleManager.getInstance().onComboHit();
                            }
                            // A grounded, non-acting opponent with condition under 2 and health
                            // above 0 gets first value 0 without counting. Otherwise the hit is
                            // counted and passes 1. Direction comes from projectileDir, not the
                            // current facing.
                            if (!BattleManager.getInstance().rightFighters[ignore].jumping && !BattleManager.getInstance().rightFighters[ignore].rushing && !BattleManager.getInstance().rightFighters[ignore].attacking && BattleManager.getInstance().rightFighters[ignore].condition < 2 && !BattleManager.getInstance().rightFighters[ignore].evading && !(BattleManager.getInstance().rightFighters[ignore].health <= 0.0f)) {
                                if (this.projectileDir[n] == 1) {
                                    BattleManager.getInstance().rightFighters[ignore].performAttack(0, 2, this.projectileDamage, true, target);
                                } else {
                                    BattleManager.getInstance().rightFighters[ignore].performAttack(0, 1, this.projectileDamage, true, target);
                                }
                            } else {
                                BattleManager.getInstance().rightFighters[ignore].hitCount++;
                                if (this.projectileDir[n] == 1) {
                                    BattleManager.getInstance().rightFighters[ignore].performAttack(1, 2, this.projectileDamage, true, target);
                                } else {
                                    BattleManager.getInstance().rightFighters[ignore].performAttack(1, 1, this.projectileDamage, true, target);
                                }
                            }
                            BattleManager.getInstance().rightFighters[ignore].setDuration(50L);
                        }
                        // The projectile is spent whether it was blocked or hit.
                        this.projectileActive[n] = false;
                    }
                    // Two projectiles that meet cancel each other out.
                    if (BattleManager.getInstance().rightFighters[ignore].projectileActive[n] && Collision.getInstance().intersects(pl, pt, pr, pb, BattleManager.getInstance().rightFighters[ignore].projectileX[n] - 30.0f, BattleManager.getInstance().rightFighters[ignore].projectileY[n] - 56.0f, BattleManager.getInstance().rightFighters[ignore].projectileX[n] + 30.0f, BattleManager.getInstance().rightFighters[ignore].projectileY[n] + 56.0f)) {
                        SoundManager.getInstance().play("jangcrash");
                        this.projectileActive[n] = false;
                        BattleManager.getInstance().rightFighters[ignore].projectileActive[n] = false;
                    }
                }
            }
        }
    }
}
