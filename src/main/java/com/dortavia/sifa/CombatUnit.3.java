package com.dortavia.sifa;

public class CombatUnit {
    SpriteAnimation animator = new SpriteAnimation();
    SpriteAnimation[] animators = new SpriteAnimation[2];
    /**
     * Recovery after a finished down animation. In gameMode 1 it depends on the left side's active
     * fighter and on two life pools. Slot 0 spends lives before startLives. Other slots spend
     * startLives before lives. Each revive refills health to 200 and sets delay to 50. Game over
     * fires once, because the gameOver flag is checked first.
     */
    SpriteAnimation effectAnimator = new SpriteAnimation();
    AttackData attackData = new AttackData();
    float posX = 120.0F;
    float posY = 220.0F;
    int attackType;
    int facing;
    int phase;
    int actionState = 0;
    int actionTimer;
    int teamId;
    int hitCount;
    int level;
    int characterType;
    int stage;
    int sizeX = 10;
    int sizeY = 9;
    int score = 0;
    int altLevel = 0;

    boolean attacking;
    boolean locked;
    boolean busy;
    boolean attacking2;
    boolean finished;
    boolean disabled;
    boolean defending;
    boolean chargeActive = false;
    float health;

    long lastHitMs;
    long lastHitTime2;
    short animState;
    short lastAnimState;
    int counter = 0;
    int lane;
    boolean[] hitFlags = new boolean[2];

    // Attack state
    float[] hitX = {0.0F, 0.0F};
    float[] hitY = {0.0F, 0.0F};
    float attackX;
    float attackY;
    float hitRange;
    float attackPower;
    float velocityX;
    float gravity;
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
                        // actionState is cleared only when BattleScreen state is 6; otherwise it
                        // survives resetState.
                        if (BattleScreen.getInstance().state == 6) {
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
                        BattleScreen.getInstance().startShake();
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
                        BattleScreen.getInstance().startShake();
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
                        BattleScreen.getInstance().startShake();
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
                        if (BattleScreen.getInstance().gameMode == 1) {
                            if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].health > 0.0F) {
                                performAttack(8, getDirection(), 0.0F, false, 0);
                            } else if (getSlotIndex() == 0) {
                                if (BattleLauncher.getInstance().lives > 0) {
                                    SoundManager.getInstance().playCue(BattleScreen.getInstance().waitDuration);
                                    BattleLauncher.getInstance().lives--;
                                    health = 200.0F;
                                    delay = 50;
                                    performAttack(8, getDirection(), 0.0F, false, 0);
                                    EnemyManager.getInstance().triggerAll();
                                } else if (BattleLauncher.getInstance().startLives > 0 && BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].active) {
                                    SoundManager.getInstance().playCue(BattleScreen.getInstance().waitDuration);
                                    BattleLauncher.getInstance().startLives--;
                                    health = 200.0F;
                                    delay = 50;
                                    performAttack(8, getDirection(), 0.0F, false, 0);
                                    EnemyManager.getInstance().triggerAll();
                                } else if (!BattleLauncher.getInstance().gameOver) {
                                    BattleLauncher.getInstance().triggerGameOver();
                                    SoundEffects.getInstance().play("gameover");
                                }
                            } else if (BattleLauncher.getInstance().startLives > 0) {
                                SoundManager.getInstance().playCue(BattleScreen.getInstance().waitDuration);
                                BattleLauncher.getInstance().startLives--;
                                health = 200.0F;
                                delay = 50;
                                performAttack(8, getDirection(), 0.0F, false, 0);
                                EnemyManager.getInstance().triggerAll();
                            } else if (BattleLauncher.getInstance().lives > 0) {
                                SoundManager.getInstance().playCue(BattleScreen.getInstance().waitDuration);
                                BattleLauncher.getInstance().lives--;
                                health = 200.0F;
                                delay = 50;
                                performAttack(8, getDirection(), 0.0F, false, 0);
                                EnemyManager.getInstance().triggerAll();
                            } else if (!BattleLauncher.getInstance().gameOver) {
                                BattleLauncher.getInstance().triggerGameOver();
                                SoundEffects.getInstance().play("gameover");
                            }
                        } else {
                            if (BattleScreen.getInstance().state != 4) {
                                if (BattleScreen.getInstance().state != 2) {
                                    if (BattleScreen.getInstance().gameMode == 4) {
                                        if (health > 0.0F) {
                                            performAttack(8, getDirection(), 0.0F, false, 0);
                                        }
                                    } else {
                                        if (BattleScreen.getInstance().phase < 6) {
                                            performAttack(8, getDirection(), 0.0F, false, 0);
                                        } else if (health > 0.0F) {
                                            performAttack(8, getDirection(), 0.0F, false, 0);
                                        }
                                    }
                                    // This break leaves the switch, so the unconditional recovery
                                    // below runs only while BattleScreen state is 4 or 2. In every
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
                            BattleScreen.getInstance().rightFighters[i].resetCooldowns();
                            BattleScreen.getInstance().leftFighters[i].resetCooldowns();
                        }
                        if (GameNetwork.getInstance().connected) {
                            chargeActive = true;
                            lastHitMs = System.currentTimeMillis();
                        }
                        resetState();
                        counter = 0;
                        actionState = 0;
                        if (BattleScreen.getInstance().gameMode == 1) {
                            delay = 50;
                        } else if (!BattleScreen.getInstance().networkMode && BattleScreen.getInstance().difficulty != 250
                                && !BattleScreen.getInstance().inputLocked && getSlotIndex() == 1) {
                            int choice = RandomSource.getInstance().nextRandom(4);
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
                                actionTimer = RandomSource.getInstance().nextRandom(40) + 150;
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
        if (BattleScreen.getInstance().gameMode == 1) {
            if (getSlotIndex() == 1) {
                target = BattleScreen.getInstance().rightFighters[0];
            } else {
                target = BattleScreen.getInstance().leftFighters[0];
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
                // The pause request is made only on the first tick of a frame, not on every tick
                // the frame is shown.
                if (animator.frameTimer == 0) {
                    EnemyManager.getInstance().setPaused(true);
                }

                if (EnemyManager.getInstance().tryHitType1(hitA, hitTop, hitB, hitBottom, hitType, (int)hitRange, target)) {
                    increaseRage();
                    if (attackType == 11 || attackType == 11) {
                        SifaActivity.vibrate(50L);
                    }

                    // A hit vibrates 100 ms for attackType 18.
                    if (attackType == 18) {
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
                    target = BattleScreen.getInstance().rightFighters[0];
                } else {
                    target = BattleScreen.getInstance().leftFighters[0];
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
                    if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].finished || BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[i]) {
                        resetState();
                        attackType = -1;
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
                    if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].finished || BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[i]) {
                        resetState();
                        attackType = -1;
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
     * applies only when facing is not 1 and always checks the right side.
     */
    void tryEndAction() {
        if (defending && (BattleScreen.getInstance().networkMode || facing != 1)) {
            // In network mode only the local side is checked. playerSide 1 handles facing 0
            // against the right side; otherwise facing 1 is checked against the left side.
            if (BattleScreen.getInstance().networkMode) {
                if (BattleScreen.getInstance().playerSide == 1) {
                    if (facing == 0) {
                        if (getDirection() == 1) {
                            if (!CommandInput.getInstance().isLeftHeld() || !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].finished && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[0] && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[1]) {
                                resetState();
                            }
                        } else if (!CommandInput.getInstance().isRightHeld() || !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].finished && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[0] && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[1]) {
                            resetState();
                        }
                    }
                } else if (facing == 1) {
                    if (getDirection() == 1) {
                        if (!CommandInput.getInstance().isLeftHeld() || !BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].finished && !BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[0] && !BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[1]) {
                            resetState();
                        }
                    } else if (!CommandInput.getInstance().isRightHeld() || !BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].finished && !BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[0] && !BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[1]) {
                        resetState();
                    }
                }
            } else if (getDirection() == 1) {
                if (!CommandInput.getInstance().isLeftHeld() || !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].finished && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[0] && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[1]) {
                    resetState();
                }
            } else if (!CommandInput.getInstance().isRightHeld() || !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].finished && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[0] && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[1]) {
                resetState();
            }
        }

    }

    void handleCommandInput() {
        if (BattleScreen.getInstance().gameMode != 2 && BattleScreen.getInstance().gameMode != 3 && BattleScreen.getInstance().gameMode != 4) {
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
                if (currentTime - lastHitTime2 >= 2500L) {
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
        if (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4) {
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
            if (getComboCount() == 4) {
                animState = 9;
                // Setting lastAnimState to -1 forces the move message out even when the same leap
                // animation repeats.
                lastAnimState = -1;
                if (lastAnimState != animState) {
                    lastAnimState = animState;
                    sendMoveMessage();
                }

                startLeap(attackX, attackY, 1);
            } else if (getComboCount() == 2) {
                animState = 10;
                lastAnimState = -1;
                if (lastAnimState != animState) {
                    lastAnimState = animState;
                    sendMoveMessage();
                }

                startLeap(attackX, attackY, 2);
            } else {
                animState = 8;
                lastAnimState = -1;
                if (lastAnimState != animState) {
                    lastAnimState = animState;
                    sendMoveMessage();
                }

                startLeap(attackX, attackY, 0);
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
                attacking2 = false;
                velocityX = 0.0F;
                gravity = 0.0F;
                break;
            // Clears guard only once the opposing active fighter is neither finished nor has a
            // live shot.
            case 7:
                if (getSlotIndex() == 0) {
                    if (!BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].finished && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[0] && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[1]) {
                        busy = false;
                        defending = false;
                    }
                } else if (!BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].finished && !BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[0] && !BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[1]) {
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
}
