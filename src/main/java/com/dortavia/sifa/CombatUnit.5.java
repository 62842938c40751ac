package com.dortavia.sifa;

public class CombatUnit {
    char blinkTick;
    int teamId;
    int attackType;
    boolean blocked;
    boolean attacking;
    boolean busy;
    boolean attacking2;
    boolean locked;
    boolean charging;
    boolean disabled;
    boolean hasCounterAttack;
    boolean defending;
    boolean backdashing;
    int phase;
    boolean hasHit;
    boolean crouching;
    boolean dashingLeft;
    boolean dashingRight;
    int actionCounter;
    float speed;
    float attackX;
    float attackY;
    short state;
    int counter;
    int index;
    int facing;
    int lane;
    float virtualHeight;
    float focusDepth;
    float velocity;
    float acceleration;
    float scrollX;
    int attackDelay = 10;
    int virtualWidth = 9;
    int mode = 0;
    String soundName = "";
    int attackCount = 0;
    SpriteAnimation animator = new SpriteAnimation();
    SpriteAnimation[] animators = new SpriteAnimation[2];
    int altMode = 0;
    int chargeTime = 0;
    String message = "";
    boolean[] hitFlags = new boolean[2];
    float[] offsetsX = {0.0F, 0.0F};
    float[] hitX = {0.0F, 0.0F};
    float[] hitY = {0.0F, 0.0F};
    float[] hitVelX = {0.0F, 0.0F};
    float[] damage = {0.0F, 0.0F};
    float[] hurtY = {0.0F, 0.0F};
    int[] damages = new int[2];
    int[] projectileDirections = new int[2];
    int[] effectDone = new int[2];
    float posX = 120.0F;
    float posY = 220.0F;
    int currentAnimation = 0;

    void checkHits() {
        int left;
        int right;
        int top;
        int bottom;
        if (phase >= 6 || attackCount > virtualWidth)
            return;
        if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].disabled)
            return;
        int animation = BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].currentAnimation;
        int frame = BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].animator.getFrameIndex();
        // hitbox of the opponent's current attack frame, mirrored by its direction
        if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
            left = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posX + BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getFrameWidth(animation, frame);
            right = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posX + BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getFrameHeight(animation, frame);
            int baseY = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posY;
            top = BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getFrameYOffset(animation, frame) + baseY;
            bottom = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posY + BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getFrameHeight2(animation, frame);
        } else {
            left = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posX - BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getFrameHeight(animation, frame);
            right = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posX - BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getFrameWidth(animation, frame);
            int baseY = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posY;
            top = BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getFrameYOffset(animation, frame) + baseY;
            bottom = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posY + BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getFrameHeight2(animation, frame);
        }
        int hitType = BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getFrameType(animation, frame);
        if (Collision.getInstance().checkOverlap(left, top, right, bottom, posX - 42F, posY - 100F, posX + 42F, posY) && hitType > 0
                && BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].lane < lane + 20
                && BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].lane > lane - 20) {
            BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.regenerateFrameCache(animation, frame);
            if (defending && teamId != BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].teamId) {
                playSound("defense");
                int sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                int sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                ParticleManager.getInstance().spawn(3, sparkX, sparkY, false);
                BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].setDuration(150L);
                setDuration(150L);
                sendGuardPacket('\u0001');
            } else {
                switch (hitType) {
                    default:
                        break;

                    case 1: // '\001'
                        spawnEffects(10F);
                        if (posY < getGroundY() || phase >= 2
                                || blocked || backdashing || attacking2 || attacking
                                || attacking2 || BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].health <= 0.0F) {
                            attackCount++;
                            if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                                performAttack(1, 2, 0.0F, true, 0);
                            } else {
                                performAttack(1, 1, 0.0F, true, 0);
                            }
                        } else
                        if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(0, 2, 0.0F, true, 0);
                        } else {
                            performAttack(0, 1, 0.0F, true, 0);
                        }
                        break;

                    case 2: // '\002'
                        spawnEffects(10F);
                        attackCount++;
                        if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(1, 2, 0.0F, true, 0);
                        } else {
                            performAttack(1, 1, 0.0F, true, 0);
                        }
                        break;

                    case 3: // '\003'
                        spawnEffects(10F);
                        attackCount++;
                        if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(2, 2, 0.0F, true, 0);
                        } else {
                            performAttack(2, 1, 0.0F, true, 0);
                        }
                        break;

                    case 4: // '\004'
                        spawnEffects(10F);
                        attackCount++;
                        if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(3, 2, 0.0F, true, 0);
                        } else {
                            performAttack(3, 1, 0.0F, true, 0);
                        }
                        break;

                    case 5: // '\005'
                        spawnEffects(10F);
                        attackCount++;
                        if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(4, 2, 0.0F, true, 0);
                        } else {
                            performAttack(4, 1, 0.0F, true, 0);
                        }
                        break;

                    case 6: // '\006'
                        spawnEffects(10F);
                        attackCount++;
                        if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                            performAttack(5, 2, 0.0F, true, 0);
                        } else {
                            performAttack(5, 1, 0.0F, true, 0);
                        }
                        break;
                }
                BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].setDuration(200L);
                setDuration(200L);
            }
        }
        // the opponent's projectiles against this unit and against this unit's own projectiles
        for (int slot = 0; slot < animators.length; slot++) {
            if (!BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[slot])
                continue;
            int projLeft = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitX[slot] - 30;
            int projRight = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitX[slot] + 30;
            int projTop = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitY[slot] - 16;
            int projBottom = (int) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitY[slot] + 16;
            if (Collision.getInstance().checkOverlap(projLeft, projTop, projRight, projBottom, posX - 42F, posY - 100F, posX + 42F, posY)
                    && BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].lane < lane + 20
                    && BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].lane > lane - 20) {
                if (defending && teamId != BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].teamId) {
                    playSound("defense");
                    int sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
                    int sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;
                    ParticleManager.getInstance().spawn(3, sparkX, sparkY, false);
                    sendGuardPacket('\0');
                } else {
                    spawnEffects(10F);
                    if (attacking2 || blocked || backdashing || phase >= 2 || attacking || BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].health <= 0.0F) {
                        attackCount++;
                        if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].projectileDirections[slot] == 1) {
                            performAttack(1, 2, BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].projectilePower, true, 0);
                        } else {
                            performAttack(1, 1, BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].projectilePower, true, 0);
                        }
                    } else
                    if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].projectileDirections[slot] == 1) {
                        performAttack(0, 2, BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].projectilePower, true, 0);
                    } else {
                        performAttack(0, 1, BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].projectilePower, true, 0);
                    }
                    BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].setDuration(200L);
                    setDuration(200L);
                }
                BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[slot] = false;
                sendJangcrashPacket('\0', slot);
            }
            if (!hitFlags[slot])
                continue;
            if (Collision.getInstance().checkOverlap(projLeft, projTop, projRight, projBottom, hitX[slot] - 30F, hitY[slot] - 56F, hitX[slot] + 30F, hitY[slot] + 56F)
                    && BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].lane < lane + 20
                    && BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].lane > lane - 20) {
                SoundManager.getInstance().play("jangcrash");
                BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[slot] = false;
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
        if ((blocked) && !attacking2 && !locked && !CommandInput.getInstance().isRightHeld() && !CommandInput.getInstance().isLeftHeld() && !CommandInput.getInstance().isButtonKHeld() && !CommandInput.getInstance().isButtonFHeld())
            resetState();
        if (busy || defending || attacking || locked || disabled || selectTransition())
            return;
        if (CommandInput.getInstance().isLeftHeld() && !CommandInput.getInstance().isButtonJHeld() && !CommandInput.getInstance().isButtonHHeld()) {
            setHitType(2);
            if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_LEFT_DASH")) {
                busy = true;
                blocked = true;
                currentAnimation = 4;
            } else {
                dashingLeft = true;
                currentAnimation = 1;
                move(-getAttackRange());
                setHitTimer(2);
            }
        }
        if (CommandInput.getInstance().isRightHeld() && !CommandInput.getInstance().isButtonIHeld() && !CommandInput.getInstance().isButtonGHeld()) {
            setHitType(1);
            if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_RIGHT_DASH")) {
                busy = true;
                blocked = true;
                currentAnimation = 4;
            } else {
                dashingRight = true;
                currentAnimation = 1;
                move(getAttackRange());
                setHitTimer(4);
            }
        }
        if (CommandInput.getInstance().isButtonFHeld()) {
            hasHit = true;
            currentAnimation = 2;
            setDashParams();
            startLeap(attackX, attackY, 0);
        }
        if (CommandInput.getInstance().isButtonGHeld()) {
            hasHit = true;
            currentAnimation = 2;
            setDashParams();
            startLeap(attackX, attackY, 1);
        }
        if (CommandInput.getInstance().isButtonHHeld()) {
            hasHit = true;
            currentAnimation = 2;
            setDashParams();
            startLeap(attackX, attackY, 2);
        }
        if (!attacking2 && !blocked && !charging && !attacking && !hasHit && !crouching && !dashingLeft && !dashingRight) {
            setHitTimer(0);
            currentAnimation = 0;
            defending = false;
            state = 0;
        }
    }

    int getGroundY() {
        return BattleScreen.getInstance().gameMode == 1 ? lane : 220;
    }

    void sendGuardPacket(char c) {
        if (BattleScreen.getInstance().networkMode) {
            if (GameNetwork.getInstance().connected) {
                byte[] buffer = new byte[512];
                // the first two bytes hold the packet length
                int i = 2;
                i += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_GUARD.ordinal(), buffer, i);
                i += ByteCodec.getInstance().writeShort((short) BattleScreen.getInstance().frameIndex, buffer, i);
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
        if (BattleScreen.getInstance().networkMode) {
            if (GameNetwork.getInstance().connected) {
                byte[] buffer = new byte[512];
                // the first two bytes hold the packet length
                int j = 2;
                j += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_JANGCRASH.ordinal(), buffer, j);
                j += ByteCodec.getInstance().writeShort((short) BattleScreen.getInstance().frameIndex, buffer, j);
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
        this.velocity = velocity;
        this.acceleration = acceleration;
    }

    void startLeap(float f, float f1, int i) {
        if (BattleScreen.getInstance().gameMode == 1)
            lane = (int) posY;
        attacking2 = true;
        busy = true;
        virtualHeight = f;
        focusDepth = f1;
        animator.resetPlayback();
        attackType = i;
    }

    void setFacing(int facing) {
        this.facing = facing;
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
        damages[slot] = type;
        projectileDirections[slot] = dir;
        hitFlags[slot] = true;
        effectDone[slot] = effect;
        animators[slot].resetPlayback();
    }

    void drawGauge(int x, int y) {
        int barWidth;
        if (BattleScreen.getInstance().gameMode == 4) {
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
                        BattleScreen.getInstance().kibarY, barWidth, 17F, false);
            if (chargeTime >= 149 && blinkTick < '\004') {
                CanvasPainter.getInstance().drawBitmapRegion(0.0F, 0.0F, barWidth, 17F, R.drawable.ki_gague2, 0.0F,
                        BattleScreen.getInstance().kibarY, barWidth, 17F, false);
                if (BattleScreen.getInstance().networkMode) {
                    if (BattleScreen.getInstance().playerSide == 1)
                        CanvasPainter.getInstance().drawDrawableIfPresent(155F, 215F, R.drawable.powergage_bt, 255);
                } else
                    CanvasPainter.getInstance().drawDrawableIfPresent(155F, 215F, R.drawable.powergage_bt, 255);
            }
        } else {
            barWidth = ((chargeTime * 100) / 149) * 149 / 100;
            if (barWidth > 0)
                CanvasPainter.getInstance().drawBitmapRegion(149 - barWidth, 0.0F, 149F, 17F, R.drawable.ki_gague3, 400 - barWidth,
                        BattleScreen.getInstance().kibarY, barWidth, 17F, false);
            if (chargeTime >= 149 && blinkTick < '\004') {
                CanvasPainter.getInstance().drawBitmapRegion(149 - barWidth, 0.0F, 149F, 17F, R.drawable.ki_gague4, 400 - barWidth,
                        BattleScreen.getInstance().kibarY, barWidth, 17F, false);
                if (BattleScreen.getInstance().networkMode && BattleScreen.getInstance().playerSide == 0)
                    CanvasPainter.getInstance().drawDrawableIfPresent(155F, 215F, R.drawable.powergage_bt, 255);
            }
        }
    }

    void performAttack(int state, int hitType, float power, boolean send, int targetSlot) {
        altMode = 0;
        locked = false;
        charging = false;
        blocked = false;
        attacking = false;
        disabled = false;
        defending = false;
        backdashing = true;
        velocity = 0F;
        attacking2 = false;
        busy = true;
        disabled = true;
        phase = state;
        setHitType(hitType);
        if (BattleScreen.getInstance().gameMode == 1) {
            clearSkillFlag();
            if (state == 0 && posY < getGroundY()) {
                state = phase = 1;
            }
        }
        actionCounter = 0;
        if (BattleScreen.getInstance().gameMode == 4) {
            if (getSlotIndex() == 0) {
                BattleScreen.getInstance().rightFighters[targetSlot].prepareAttack();
                if (state == 0 || state == 1 || state == 2 || state == 3 || state == 4 || state == 5) {
                    if (power == 0.0F)
                        takeDamage(BattleScreen.getInstance().rightFighters[targetSlot].attackPower);
                    else
                        takeDamage(power);
                    SoundManager.getInstance().play(BattleScreen.getInstance().rightFighters[targetSlot].soundName);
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
                BattleScreen.getInstance().leftFighters[targetSlot].prepareAttack();
                if (state == 0 || state == 1 || state == 2 || state == 3 || state == 4 || state == 5) {
                    if (power == 0.0F)
                        takeDamage(BattleScreen.getInstance().leftFighters[targetSlot].attackPower);
                    else
                        takeDamage(power);
                    SoundManager.getInstance().play(BattleScreen.getInstance().leftFighters[targetSlot].soundName);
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
            if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].locked) {
                if (posX <= 20F)
                    BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].move(8F);
                if (posX >= 380F)
                    BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].move(-8F);
            }
            BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].prepareAttack();
            if ((!BattleScreen.getInstance().networkMode || GameNetwork.getInstance().connected && BattleScreen.getInstance().aiControlled)
                    && (state == 0 || state == 1 || state == 2 || state == 3 || state == 4 || state == 5)) {
                if (state == 0 && attackCount >= virtualWidth - 1)
                    phase = 1;
                if (power == 0.0F)
                    BattleScreen.getInstance().damageLeft(BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackPower);
                else
                    BattleScreen.getInstance().damageLeft(power);
                SoundManager.getInstance().play(BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].soundName);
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
            if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].locked) {
                if (posX <= 20F)
                    BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].move(8F);
                if (posX >= 380F)
                    BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].move(-8F);
            }
            BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].prepareAttack();
            if ((!BattleScreen.getInstance().networkMode || GameNetwork.getInstance().connected && BattleScreen.getInstance().aiControlled) && (state == 0 || state == 1 || state == 2 || state == 3 || state == 4 || state == 5)) {
                if (state == 0 && attackCount >= virtualWidth - 1)
                    phase = 1;
                if (power == 0.0F)
                    BattleScreen.getInstance().damageRight(BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackPower);
                else
                    BattleScreen.getInstance().damageRight(power);
                SoundManager.getInstance().play(BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].soundName);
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
                currentAnimation = 7;
                virtualHeight = 5.5F;
                focusDepth = 0.4F;
            } else {
                currentAnimation = 6;
            }
            break;

        case 1: // '\001'
            SifaActivity.vibrate(50L);
            currentAnimation = 7;
            virtualHeight = 5.5F;
            focusDepth = 0.4F;
            break;

        case 2: // '\002'
            SifaActivity.vibrate(50L);
            currentAnimation = 7;
            virtualHeight = 7F;
            focusDepth = 0.3F;
            break;

        case 3: // '\003'
            SifaActivity.vibrate(50L);
            currentAnimation = 8;
            virtualHeight = -7F;
            focusDepth = 0.3F;
            break;

        case 4: // '\004'
            SifaActivity.vibrate(50L);
            currentAnimation = 8;
            virtualHeight = -2F;
            focusDepth = 0.3F;
            break;

        case 5: // '\005'
            SifaActivity.vibrate(50L);
            currentAnimation = 7;
            virtualHeight = 13F;
            focusDepth = 0.3F;
            break;

        case 6: // '\006'
            currentAnimation = 8;
            virtualHeight = 3F;
            focusDepth = 0.5F;
            break;

        case 7: // '\007'
            setScrollX(0.0F);
            attackCount = 0;
            currentAnimation = 9;
            break;

        case 8: // '\b'
            setScrollX(0.0F);
            attackCount = 0;
            currentAnimation = 10;
            break;
        }
        animator.setSequenceIndex(currentAnimation);
        animator.resetPlayback();
        if ((!GameNetwork.getInstance().connected || !BattleScreen.getInstance().aiControlled) && send)
            sendDamage();
    }
}
