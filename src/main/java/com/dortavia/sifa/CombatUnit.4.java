package com.dortavia.sifa;

public class CombatUnit {

    int teamId;

    // State flags
    boolean attacking;
    boolean attacking2;
    boolean guarding;
    boolean charging;
    boolean disabled;
    boolean defending;
    boolean backdashing;
    boolean blocked;
    boolean chargeActive = false;

    // Phase tracking
    int phase;
    int frameIndex = 0;
    int hitCount = 0;
    int comboCount2;
    int attackDelay = 10;
    int comboLimit = 9;

    // Animators
    SpriteAnimation[] animators = new SpriteAnimation[2];

    // Hit tracking arrays
    boolean[] hitFlags = {false, false};
    float[] hitX = {0.0F, 0.0F};
    float[] hitY = {0.0F, 0.0F};

    // State
    int actionState = 0;

    String soundName = "";

    int stage;

    int lane;

    float posX = 120.0F;
    float posY = 220.0F;

    void checkPlayerHits() {
        if (phase < 6 && hitCount <= comboLimit && actionState != 25 && !BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].disabled) {
            if (!chargeActive) {
                int leftAction;
                int leftX;
                int leftY;
                int leftBottom;
                int leftRight;
                int leftFrameIndex;

                // Check left fighter attack hitbox vs this fighter AABB
                leftAction = BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].actionState;
                leftFrameIndex = BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].animator.getFrameIndex();
                if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                    leftX = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posX + BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getLeft(leftAction, leftFrameIndex);
                    leftRight = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posX + BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getRight(leftAction, leftFrameIndex);
                    leftBottom = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posY + BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getTop(leftAction, leftFrameIndex);
                    leftY = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posY + BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getBottom(leftAction, leftFrameIndex);
                } else {
                    leftX = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posX - BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getRight(leftAction, leftFrameIndex);
                    leftRight = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posX - BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getLeft(leftAction, leftFrameIndex);
                    leftBottom = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posY + BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getTop(leftAction, leftFrameIndex);
                    leftY = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].posY + BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getBottom(leftAction, leftFrameIndex);
                }

                int hitType = BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.getHitType(leftAction, leftFrameIndex);
                if (Collision.getInstance().intersects(leftX, leftBottom, leftRight, leftY, (float)this.posX - 42f, (float)this.posY - 100f, (float)this.posX + 42f, (float)this.posY) && hitType > 0) {
                    BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackData.consumeHit(leftAction, leftFrameIndex);
                    if (!this.defending || this.teamId == BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].teamId) {
                        switch(hitType) {
                            case 1:
                                spawnEffects(10.0F);

                                if (this.posY < this.getGroundY() || this.phase >= 2 || this.blocked || this.backdashing || this.attacking2 || this.attacking || this.attacking2 || BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].health <= 0f) {
                                    this.hitCount++;
                                    if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                                        this.performAttack(1, 2, 0.0F, true, 0);
                                    } else {
                                        this.performAttack(1, 1, 0.0F, true, 0);
                                    }
                                } else if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(0, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(0, 1, 0.0F, true, 0);
                                }
                                break;
                            case 2:
                                spawnEffects(10.0F);

                                this.hitCount++;
                                if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(1, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(1, 1, 0.0F, true, 0);
                                }
                                break;
                            case 3:
                                spawnEffects(10.0F);

                                this.hitCount++;
                                if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(2, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(2, 1, 0.0F, true, 0);
                                }
                                break;
                            case 4:
                                spawnEffects(10.0F);

                                this.hitCount++;
                                if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(3, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(3, 1, 0.0F, true, 0);
                                }
                                break;
                            case 5:
                                spawnEffects(10.0F);

                                this.hitCount++;
                                if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(4, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(4, 1, 0.0F, true, 0);
                                }
                                break;
                            case 6:
                                spawnEffects(10.0F);

                                this.hitCount++;
                                if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                                    this.performAttack(5, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(5, 1, 0.0F, true, 0);
                                }
                                break;
                        }

                        BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].setDuration(200L);
                        this.setDuration(200L);
                    } else {
                        this.playSound("defense");
                        // Defense sparks at a random point inside the fighter's body box
                        int sparkTop = ScreenState.getInstance().nextRandom(60) + (int)this.posX - 32;
                        int sparkBottom = ScreenState.getInstance().nextRandom(100) + (int)this.posY - 100;
                        ParticleManager.getInstance().spawn(3, sparkTop, sparkBottom, false);
                        BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].setDuration(150L);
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
                    if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[i]) {
                        int pX = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitX[i] + particleHitHitbox;
                        int pY = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitX[i] + particleHitHitboxSize;
                        int pTop = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitY[i] + particleYTransformStart;
                        int pBottom = (int)BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitY[i] + particleYTransformEnd;
                        // Check this fighter vs particle
                        if (Collision.getInstance().intersects(pX, pTop, pY, pBottom, (float)this.posX - 42f, (float)this.posY - 100f, (float)this.posX + 42f, (float)this.posY)) {
                            if (this.defending && this.teamId != BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].teamId) {
                                this.playSound("defense");
                                int sparkTop = ScreenState.getInstance().nextRandom(60) + (int)this.posX - 32;
                                int sparkBottom = ScreenState.getInstance().nextRandom(100) + (int)this.posY - 100;
                                ParticleManager.getInstance().spawn(3, sparkTop, sparkBottom, false);
                                this.onBlocked('\0');
                            } else {
                                spawnEffects(10f);

                                if (!this.attacking2 && !this.blocked && !this.backdashing && phase < 2 && !this.attacking && !(BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].health <= 0f)) {
                                    if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].direction[i] == 1) {
                                        this.performAttack(0, 2, BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackPower, true, 0);
                                    } else {
                                        this.performAttack(0, 1, BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackPower, true, 0);
                                    }
                                } else {
                                    this.hitCount++;
                                    if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].direction[i] == 1) {
                                        this.performAttack(1, 2, BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackPower, true, 0);
                                    } else {
                                        this.performAttack(1, 1, BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].attackPower, true, 0);
                                    }
                                }

                                BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].setDuration(200L);
                                this.setDuration(200L);
                            }

                            BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[i] = false;
                            this.onProjectileResolved('\0', i);
                        }

                        // Check the left fighter's particle against this fighter's own particle
                        if (this.hitFlags[i] && Collision.getInstance().intersects(pX, pTop, pY, pBottom, this.hitX[i] - 30f, this.hitY[i] - 56f, this.hitX[i] + 30f, this.hitY[i] + 56f)) {
                            SoundManager.getInstance().play("jangcrash");
                            BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].hitFlags[i] = false;
                            this.hitFlags[i] = false;
                            this.onProjectileResolved('\u0001', i);
                        }
                    }
                }
            }
        }
    }

    void checkOpponentHits() {
        if (this.phase < 6 && this.hitCount <= this.comboLimit && this.actionState != 25 && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].disabled) {
            if (!this.chargeActive) {
                int rightAction;
                int rightX;
                int rightY;
                int rightBottom;
                int rightRight;
                int rightFrameIndex;
                rightAction = BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].actionState;

                rightFrameIndex = BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].animator.getFrameIndex();
                if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                    rightX = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posX + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getLeft(rightAction, rightFrameIndex);
                    rightRight = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posX + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getRight(rightAction, rightFrameIndex);
                    rightBottom = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posY + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getTop(rightAction, rightFrameIndex);
                    rightY = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posY + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getBottom(rightAction, rightFrameIndex);
                } else {
                    rightX = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posX - BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getRight(rightAction, rightFrameIndex);
                    rightRight = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posX - BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getLeft(rightAction, rightFrameIndex);
                    rightBottom = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posY + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getTop(rightAction, rightFrameIndex);
                    rightY = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posY + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getBottom(rightAction, rightFrameIndex);
                }

                int hitType = BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getHitType(rightAction, rightFrameIndex);
                if (Collision.getInstance().intersects(rightX, rightBottom, rightRight, rightY, (float)this.posX - 42f, (float)this.posY - 100f, (float)this.posX + 42f, (float)this.posY) && hitType > 0) {
                    BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.consumeHit(rightAction, rightFrameIndex);
                    if (!this.defending || this.teamId == BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].teamId) {
                        switch(hitType){
                            case 1:
                                spawnHitSparks(10f);

                                if (this.posY < this.getGroundY() || this.phase >= 2 || this.blocked || this.backdashing || this.attacking2 || this.attacking || this.attacking2 || BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].health <= 0f) {
                                    this.hitCount++;
                                    if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                        this.performAttack(1, 2, 0.0F, true, 0);
                                    } else {
                                        this.performAttack(1, 1, 0.0F, true, 0);
                                    }
                                } else if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(0, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(0, 1, 0.0F, true, 0);
                                }
                                break;
                            case 2:
                                spawnHitSparks(10f);

                                this.hitCount++;
                                if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(1, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(1, 1, 0.0F, true, 0);
                                }
                                break;
                            case 3:
                                spawnHitSparks(10f);

                                this.hitCount++;
                                if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(2, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(2, 1, 0.0F, true, 0);
                                }
                                break;
                            case 4:
                                spawnHitSparks(10f);

                                this.hitCount++;
                                if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(3, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(3, 1, 0.0F, true, 0);
                                }
                                break;
                            case 5:
                                spawnHitSparks(10f);

                                this.hitCount++;
                                if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(4, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(4, 1, 0.0F, true, 0);
                                }
                                break;
                            case 6:
                                spawnHitSparks(10f);

                                this.hitCount++;
                                if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(5, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(5, 1, 0.0F, true, 0);
                                }
                                break;
                        }

                        BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].setDuration(200L);
                        this.setDuration(200L);
                    } else {
                        this.playSound("defense");
                        int sparkTop = ScreenState.getInstance().nextRandom(60) + (int)this.posX - 32;
                        int sparkBottom = ScreenState.getInstance().nextRandom(100) + (int)this.posY - 100;
                        ParticleManager.getInstance().spawn(3, sparkTop, sparkBottom, false);
                        BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].setDuration(150L);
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
                    if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[i]) {
                        int pX = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitX[i] + particleHitHitbox;
                        int pY = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitX[i] + particleHitHitboxSize;
                        int pTop = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitY[i] + particleYTransformStart;
                        int pBottom = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitY[i] + particleYTransformEnd;
                        // Check this fighter vs particle
                        if (Collision.getInstance().intersects(pX, pTop, pY, pBottom, (float)this.posX - 42f, (float)this.posY -100f, (float)this.posX + 42f, (float)this.posY)) {
                            if (this.defending && this.teamId != BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].teamId) {
                                this.playSound("defense");
                                int spawnX = ScreenState.getInstance().nextRandom(60) + (int)this.posX - 32;
                                int spawnY = ScreenState.getInstance().nextRandom(100) + (int)this.posY - 100;
                                ParticleManager.getInstance().spawn(3, spawnX, spawnY, false);
                                this.onBlocked('\0');
                            } else {
                                spawnHitSparks(10f);

                                if (!this.blocked && !this.attacking2 && !this.backdashing && this.phase < 2 && !this.attacking && !(BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].health <= 0f)) {
                                    if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].direction[i] == 1) {
                                        this.performAttack(0, 2, BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackPower, true, 0);
                                    } else {
                                        this.performAttack(0, 1, BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackPower, true, 0);
                                    }
                                } else {
                                    this.hitCount++;
                                    if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].direction[i] == 1) {
                                        this.performAttack(1, 2, BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackPower, true, 0);
                                    } else {
                                        this.performAttack(1, 1, BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackPower, true, 0);
                                    }
                                }

                                BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].setDuration(200L);
                                this.setDuration(200L);
                            }

                            BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[i] = false;
                            this.onProjectileResolved('\0', i);
                        }

                        // Check particles from the opposing fighter against the owner particles
                        if (this.hitFlags[i] && Collision.getInstance().intersects(pX, pTop, pY, pBottom, this.hitX[i] - 30f, this.hitY[i] - 56f, this.hitX[i] + 30f, this.hitY[i] + 56f)) {
                            SoundManager.getInstance().play("jangcrash");
                            BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[i] = false;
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
        if (this.phase < 6 && this.hitCount <= this.comboLimit && !BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].disabled) {
            int rightAction = BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].actionState;
            int rightFrameIndex = BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].animator.getFrameIndex();
            int rightX;
            int rightY;
            int rightBottom;
            int rightRight;
            if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                rightX = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posX + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getLeft(rightAction, rightFrameIndex);
                rightRight = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posX + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getRight(rightAction, rightFrameIndex);
                rightBottom = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posY + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getTop(rightAction, rightFrameIndex);
                rightY = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posY + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getBottom(rightAction, rightFrameIndex);
            } else {
                rightX = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posX - BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getRight(rightAction, rightFrameIndex);
                rightRight = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posX - BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getLeft(rightAction, rightFrameIndex);
                rightBottom = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posY + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getTop(rightAction, rightFrameIndex);
                rightY = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].posY + BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getBottom(rightAction, rightFrameIndex);
            }

            int hitType = BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.getHitType(rightAction, rightFrameIndex);
            if (Collision.getInstance().intersects(rightX, rightBottom, rightRight, rightY, (float)this.posX - 42f, (float)this.posY - 100f, (float)this.posX + 42f, (float)this.posY) && hitType > 0 && BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].lane < this.lane + 20 && BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].lane > this.lane - 20) {
                BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackData.consumeHit(rightAction, rightFrameIndex);
                if (this.defending && this.teamId != BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].teamId) {
                    this.playSound("defense");
                    int spawnX = ScreenState.getInstance().nextRandom(60) + (int) this.posX - 32;
                    int spawnY = ScreenState.getInstance().nextRandom(100) + (int) this.posY - 100;
                    ParticleManager.getInstance().spawn(3, spawnX, spawnY, false);
                    BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].setDuration(150L);
                    this.setDuration(150L);
                    this.onBlocked('\u0001');
                } else {
                    switch(hitType){
                        case 1:
                            spawnHitSparks(10f);

                            if (!(this.posY < this.getGroundY()) && this.phase < 2 && !this.blocked && !this.backdashing && !this.attacking2 && !this.attacking && !this.attacking2 && !(BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].health <= 0f)) {
                                if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(0, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(0, 1, 0.0F, true, 0);
                                }
                            } else {
                                ++this.hitCount;
                                if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                    this.performAttack(1, 2, 0.0F, true, 0);
                                } else {
                                    this.performAttack(1, 1, 0.0F, true, 0);
                                }
                            }
                            break;
                        case 2:
                            spawnHitSparks(10f);
                            ++this.hitCount;
                            if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                this.performAttack(1, 2, 0.0F, true, 0);
                            } else {
                                this.performAttack(1, 1, 0.0F, true, 0);
                            }
                            break;
                        case 3:
                            spawnHitSparks(10f);
                            ++this.hitCount;
                            if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                this.performAttack(2, 2, 0.0F, true, 0);
                            } else {
                                this.performAttack(2, 1, 0.0F, true, 0);
                            }
                            break;
                        case 4:
                            spawnHitSparks(10f);
                            ++this.hitCount;
                            if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                this.performAttack(3, 2, 0.0F, true, 0);
                            } else {
                                this.performAttack(3, 1, 0.0F, true, 0);
                            }
                            break;
                        case 5:
                            spawnHitSparks(10f);
                            ++this.hitCount;
                            if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                this.performAttack(4, 2, 0.0F, true, 0);
                            } else {
                                this.performAttack(4, 1, 0.0F, true, 0);
                            }
                            break;
                        case 6:
                            spawnHitSparks(10f);
                            ++this.hitCount;
                            if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                this.performAttack(5, 2, 0.0F, true, 0);
                            } else {
                                this.performAttack(5, 1, 0.0F, true, 0);
                            }
                            break;
                    }

                    BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].setDuration(200L);
                    this.setDuration(200L);
                }
            }

            int hitHitbox = -30;
            int hitHitboxSize = 30;
            int yTransformStart = -16;
            int yTransformEnd = 16;

            for(int i = 0; i < this.animators.length; ++i) {
                if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[i]) {
                    int pX = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitX[i] + hitHitbox;
                    int pY = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitX[i] + hitHitboxSize;
                    int pTop = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitY[i] + yTransformStart;
                    int pBottom = (int)BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitY[i] + yTransformEnd;
                    if (Collision.getInstance().intersects(pX, pTop, pY, pBottom, (float)this.posX - 42f, (float)this.posY - 100f, (float)this.posX + 42f, (float)this.posY) && BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].lane < this.lane + 20 && BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].lane > this.lane - 20) {
                        if (this.defending && this.teamId != BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].teamId) {
                            this.playSound("defense");
                            int spawnX = ScreenState.getInstance().nextRandom(60) + (int)this.posX - 32;
                            int spawnY = ScreenState.getInstance().nextRandom(100) + (int)this.posY - 100;
                            ParticleManager.getInstance().spawn(3, spawnX, spawnY, false);
                            this.onBlocked('\0');
                        } else {
                            spawnHitSparks(10f);

                            if (!this.blocked && !this.attacking2 && !this.backdashing && this.phase < 2 && !this.attacking && !(BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].health <= 0f)) {
                                if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].direction[i] == 1) {
                                    this.performAttack(0, 2, BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackPower, true, 0);
                                } else {
                                    this.performAttack(0, 1, BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackPower, true, 0);
                                }
                            } else {
                                ++this.hitCount;
                                if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].direction[i] == 1) {
                                    this.performAttack(1, 2, BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackPower, true, 0);
                                } else {
                                    this.performAttack(1, 1, BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].attackPower, true, 0);
                                }
                            }

                            BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].setDuration(200L);
                            this.setDuration(200L);
                        }

                        BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[i] = false;
                        this.onProjectileResolved('\0', i);
                    }

                    if (this.hitFlags[i] && Collision.getInstance().intersects(pX, pTop, pY, pBottom, this.hitX[i] - 30f, this.hitY[i] - 56f, this.hitX[i] + 30f, this.hitY[i] + 56f) && BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].lane < this.lane + 20 && BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].lane > this.lane - 20) {
                        SoundManager.getInstance().play("jangcrash");
                        BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].hitFlags[i] = false;
                        this.hitFlags[i] = false;
                        this.onProjectileResolved('\u0001', i);
                    }
                }
            }
        }
    }
}
