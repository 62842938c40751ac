package com.dortavia.sifa;

public class CombatUnit {
    char lastKey;
    int hp;
    int maxHp;
    int score;
    boolean dashing;
    boolean movingBack;
    boolean guarding;
    boolean frozen;
    boolean inAir;
    boolean attacking;
    boolean hit;
    boolean dead;
    boolean landed;
    boolean backDashing;
    int characterType;
    int costume;
    short currentAnimId;
    boolean visible;
    boolean controllable;
    boolean invincible;
    boolean knockedDown;
    boolean charging;
    boolean comboActive;
    boolean finished;
    long lastDirectionTime;
    long lastAttackTime;
    long lastHitTime;
    boolean paused;
    int comboCount;
    int maxCombo;
    int damage;
    float moveSpeed;
    float altMoveSpeed;
    float speedBonus;
    float jumpSpeedX;
    float jumpSpeedY;
    short animId;
    long startTime;
    int frame;
    int frameCount;
    int animIndex;
    float gravity;
    long lastUpdateTime;
    long stateStartTime;
    int stamina;
    float backDashSpeed;
    float backDashDeceleration;
    float slideSpeed;
    float slideDeceleration;
    float velocityY;
    int attackDelay = 10;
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
    String[] skillNames = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""};
    // ultimate animation file of each character, empty where a character has none
    String[] ultimateAnimFiles = {"billyjang.ani", "xarstuljang.ani", "dungmanjang.ani", "ninjajang.ani", "", "dingojang.ani",
            "robotojang.ani", "maljang.ani", "", "tokijang.ani", "skeltonjang.ani", "", "gaejang.ani", "herjang.ani",
            "garijang.ani", "sonjang.ani", "crijang.ani", "baejang.ani", "picolojang.ani", "tonaldoojang.ani",
            "nesijang.ani", "sibaljang.ani", "iyorijang.ani", "", "antoniojang.ani"};
    int selectedSkill = -1;
    int dashSoundTimer = 0;
    int targetIndex = -1;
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
            if (action == 4 && dashSoundTimer++ > 10) {
                dashSoundTimer = 0;
                SoundManager.getInstance().play("dash");
            }
            if (!frozen) {
                if (getFacing() == 1) {
                    // Mode 1 sets direction 4 when facing 1 and 2 otherwise. These are the values
                    // the secondary-button jump below tests through getLastDirection.
                    if (BattleScreen.getInstance().controlMode == 1) {
                        setDirection(4);
                    }
                    moveX(getMoveSpeed());
                } else {
                    if (BattleScreen.getInstance().controlMode == 1) {
                        setDirection(2);
                    }
                    moveX(-getMoveSpeed());
                }
            }
            l1: {
                // Jump inputs are read only in control modes 2, 3 and 4.
                if (BattleScreen.getInstance().controlMode != 2) {
                    int i = BattleScreen.getInstance().controlMode;
                    BattleScreen.getInstance();
                    if (i != 3 && BattleScreen.getInstance().controlMode != 4) {
                        break l1;
                    }
                }
                l2: {
                    // A straight-up jump goes toward the facing. Facing 1 uses animation 9 and
                    // jump direction 1, otherwise animation 10 and direction 2, matching the
                    // up-right and up-left cases below.
                    if (InputManager.getInstance().isUpPressed() && !frozen && !inAir) {
                        if (BattleScreen.getInstance().controlMode != 2) {
                            int i = BattleScreen.getInstance().controlMode;
                            BattleScreen.getInstance();
                            if (i != 3 && BattleScreen.getInstance().controlMode != 4) {
                                break l2;
                            }
                        }
                        action = 2;
                        stopMotion();
                        if (getFacing() == 1) {
                            animId = 9;
                            // Setting -1 first makes the comparison always true, so the jump
                            // animation restarts from its beginning even when animId already held
                            // this value.
                            currentAnimId = -1;
                            if (currentAnimId != animId) {
                                currentAnimId = animId;
                                resetAnimation();
                            }
                            jump(jumpSpeedX, jumpSpeedY, 1);
                        } else {
                            animId = 10;
                            currentAnimId = -1;
                            if (currentAnimId != animId) {
                                currentAnimId = animId;
                                resetAnimation();
                            }
                            jump(jumpSpeedX, jumpSpeedY, 2);
                        }
                    }
                }
                if (InputManager.getInstance().isUpRightPressed() && !frozen && !inAir) {
                    animId = 9;
                    currentAnimId = -1;
                    if (currentAnimId != animId) {
                        currentAnimId = animId;
                        resetAnimation();
                    }
                    action = 2;
                    stopMotion();
                    jump(jumpSpeedX, jumpSpeedY, 1);
                }
                if (InputManager.getInstance().isUpLeftPressed() && !frozen && !inAir) {
                    animId = 10;
                    currentAnimId = -1;
                    if (currentAnimId != animId) {
                        currentAnimId = animId;
                        resetAnimation();
                    }
                    action = 2;
                    stopMotion();
                    jump(jumpSpeedX, jumpSpeedY, 2);
                }
            }
            // The attack buttons act only while the unit is on the ground and not frozen.
            if (!inAir && !frozen) {
                if (BattleScreen.getInstance().onlineGame) {
                    // Online, local input drives only this side's unit: side 1 drives team 0, and
                    // any other side drives team 1. Offline, every unit reads the same input.
                    if (BattleScreen.getInstance().playerSide == 1) {
                        if (getTeam() == 0) {
                            // Both buttons are tested in turn, so when both are held the secondary
                            // branch sets action and animation last.
                            if (InputManager.getInstance().isPrimaryPressed() || InputManager.getInstance().isPrimaryKeyPressed()) {
                                action = 15;
                                setAttackKind(0);
                                playAnimation(6, true);
                            }
                            if (InputManager.getInstance().isSecondaryPressed() || InputManager.getInstance().isSecondaryKeyPressed()) {
                                // In control mode 1 the secondary button jumps instead of
                                // attacking. Last direction 4 gives jump direction 1, 2 gives 2,
                                // and anything else gives 0.
                                if (BattleScreen.getInstance().controlMode == 1) {
                                    action = 2;
                                    stopMotion();
                                    if (getLastDirection() == 4) {
                                        jump(jumpSpeedX, jumpSpeedY, 1);
                                    } else if (getLastDirection() == 2) {
                                        jump(jumpSpeedX, jumpSpeedY, 2);
                                    } else {
                                        jump(jumpSpeedX, jumpSpeedY, 0);
                                    }
                                } else {
                                    setAttackKind(1);
                                    action = 16;
                                    playAnimation(7, true);
                                }
                            }
                        }
                    } else if (getTeam() == 1) {
                        if (InputManager.getInstance().isPrimaryPressed() || InputManager.getInstance().isPrimaryKeyPressed()) {
                            action = 15;
                            setAttackKind(0);
                            playAnimation(6, true);
                        }
                        if (InputManager.getInstance().isSecondaryPressed() || InputManager.getInstance().isSecondaryKeyPressed()) {
                            if (BattleScreen.getInstance().controlMode == 1) {
                                action = 2;
                                stopMotion();
                                if (getLastDirection() == 4) {
                                    jump(jumpSpeedX, jumpSpeedY, 1);
                                } else if (getLastDirection() == 2) {
                                    jump(jumpSpeedX, jumpSpeedY, 2);
                                } else {
                                    jump(jumpSpeedX, jumpSpeedY, 0);
                                }
                            } else {
                                setAttackKind(1);
                                action = 16;
                                playAnimation(7, true);
                            }
                        }
                    }
                } else {
                    if (InputManager.getInstance().isPrimaryPressed() || InputManager.getInstance().isPrimaryKeyPressed()) {
                        action = 15;
                        setAttackKind(0);
                        playAnimation(6, true);
                    }
                    if (InputManager.getInstance().isSecondaryPressed() || InputManager.getInstance().isSecondaryKeyPressed()) {
                        if (BattleScreen.getInstance().controlMode == 1) {
                            action = 2;
                            stopMotion();
                            if (getLastDirection() == 4) {
                                jump(jumpSpeedX, jumpSpeedY, 1);
                            } else if (getLastDirection() == 2) {
                                jump(jumpSpeedX, jumpSpeedY, 2);
                            } else {
                                jump(jumpSpeedX, jumpSpeedY, 0);
                            }
                        } else {
                            setAttackKind(1);
                            action = 16;
                            playAnimation(7, true);
                        }
                    }
                }
            }
        }
    }

    void startBackDash() {
        // The starting speed and its loss per step, so 6.0 / 0.4 is 15 steps of decay.
        backDashSpeed = 6.0F;
        backDashDeceleration = 0.4F;
        backDashing = true;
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
            animator.update(action);
            playAnimation(0, 0.0F);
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
                    // Types 8 and 9 set altMoveSpeed instead, leaving moveSpeed at whatever value
                    // it already held.
                    altMoveSpeed = 12.0F + speedBonus;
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
}
