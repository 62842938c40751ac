/*
 * Runs one round of the fight: a singleton holding score, lives and several timed screen effects,
 * stepped once per frame by update and painted by draw. startRound resets score, lives and the
 * first fighter of each side, then hands them to resetPlayerPositions for placement. update
 * advances the stage, enemies, fighters, input, particles and projectiles, then the fade, overlay,
 * go-sign and game-over animations. draw paints the scene, HUD and those effects back to front.
 * Fighters live in GameState's arrays, and only index 0 of each side is touched here.
 */
package com.dortavia.sifa;

public class GameRound {
    /**
     * Fade step: 0 idle, 1 rising, 2 holding then falling; fadeAlpha is the image opacity and
     * fadeTime marks when the hold began.
     */
    int fadeState;
    int fadeParam;
    int fadeAlpha;
    long fadeTime;
    /**
     * Lowered by 4 per unpaused update while positive, so it can stop below zero, e.g. 6, 2, -2.
     */
    int shakeTimer;
    /**
     * 0 none, 1 fading out of black, 2 fading into black and holding there; updateOverlay drives
     * it.
     */
    int overlayMode = 0;
    int overlayAlpha;
    boolean gameOver = false;
    int reserved = 0;
    int score = 0;
    int lives = 3;
    int startLives = 3;
    int bonusProgress = 0;
    int gameOverAlpha = 0;
    /**
     * While goActive, goCounter ticks every 500 ms measured from goTime.
     */
    boolean goActive;
    int goCounter;
    long goTime;
    /**
     * Stamped by triggerGameOver; update restarts the match once 2500 ms have passed since it.
     */
    long startTime;

    private static GameRound instance = new GameRound();

    public static GameRound getInstance() { return instance; }

    /**
     * Adds points to both the score and the bonus counter, granting at most one life per call. For
     * example, progress 19500 plus 45000 gives 64500, minus 20000 leaves 44500 and one life, and
     * the next call, even with 0 points, grants another.
     */
    void addScore(int i){
        this.score += i;
        this.bonusProgress += i;
        // Every 20000 points grants an extra life
        if(this.bonusProgress >= 20000) {
            // Subtracting rather than zeroing carries the surplus toward the next threshold.
            this.bonusProgress -= 20000;
            this.lives++;
            SoundManager.getInstance().play("bonus");
        }
    };

    /**
     * Game-over graphic grows and spins from zero; update caps these at 1.0 and 360.
     */
    float gameOverScale = 0.0f;
    float gameOverAngle = 0.0f;

    /**
     * Resets the round and sets up each side's first fighter with 200 health and cleared hit
     * flags. A character id of -1 or below deactivates that side instead of setting it up.
     */
    void startRound(int leftChar, int rightChar) {
        GameState.getInstance().setState(7);
        this.score = 0;
        this.bonusProgress = 0;
        this.lives = 3;
        this.startLives = 3;
        this.overlayMode = 0;
        this.gameOver = false;
        GameState.getInstance().leftFighters[0].health = 200.0f;
        GameState.getInstance().rightFighters[0].health = 200.0f;
        Stage.getInstance().startRound(0);
        Stage.getInstance().reset();
        GameState.getInstance().leftFighters[0].hitFlags[0] = false;
        GameState.getInstance().leftFighters[0].hitFlags[1] = false;
        GameState.getInstance().rightFighters[0].hitFlags[0] = false;
        GameState.getInstance().rightFighters[0].hitFlags[1] = false;
        if (leftChar > -1) {
            GameState.getInstance().leftFighters[0].setup(0, leftChar, 0);
            GameState.getInstance().leftFighters[0].posX = 40.0f;
            GameState.getInstance().leftFighters[0].posY = 234.0f;
            GameState.getInstance().leftFighters[0].teamId = 1;
        } else {
            GameState.getInstance().leftFighters[0].setActive(false);
        }
        if (rightChar > -1) {
            GameState.getInstance().rightFighters[0].setup(1, rightChar, 0);
            GameState.getInstance().rightFighters[0].posX = 40.0f;
            GameState.getInstance().rightFighters[0].posY = 253.0f;
            GameState.getInstance().rightFighters[0].teamId = 1;
        } else {
            GameState.getInstance().rightFighters[0].setActive(false);
        }
        // Runs after setup so each active fighter is also given resetState and its start position.
        resetPlayerPositions(true);
        GameState.getInstance().kibarY = 275;
    }

    /**
     * Puts active fighters back at their start points with cleared hit flags and reset state;
     * health is refilled to 200 only when asked, and inactive fighters keep their position.
     */
    void resetPlayerPositions(boolean refillHealth) {
        if (refillHealth) {
            GameState.getInstance().leftFighters[0].health = 200;
            GameState.getInstance().rightFighters[0].health = 200;
        }
        GameState.getInstance().leftFighters[0].hitFlags[0] = false;
        GameState.getInstance().leftFighters[0].hitFlags[1] = false;
        GameState.getInstance().rightFighters[0].hitFlags[0] = false;
        GameState.getInstance().rightFighters[0].hitFlags[1] = false;
        if (GameState.getInstance().leftFighters[0].active) {
            GameState.getInstance().leftFighters[0].posX = 40.0f;
            GameState.getInstance().leftFighters[0].posY = 234.0f;
            GameState.getInstance().leftFighters[0].teamId = 1;
            GameState.getInstance().leftFighters[0].resetState();
        }
        if (GameState.getInstance().rightFighters[0].active) {
            GameState.getInstance().rightFighters[0].posX = 40.0f;
            GameState.getInstance().rightFighters[0].posY = 253.0f;
            GameState.getInstance().rightFighters[0].teamId = 1;
            GameState.getInstance().rightFighters[0].resetState();
        }
    }

    /**
     * Restarts the game-over animation from zero and stamps startTime. update then calls
     * GameState.startNewMatch after 2500 ms, whether or not play is paused.
     */
    void triggerGameOver() {
        this.reserved = 0;
        this.gameOverScale = 0.0f;
        this.gameOverAngle = 0.0f;
        this.gameOverAlpha = 0;
        this.startTime = System.currentTimeMillis();
        ScreenState.getInstance().markTime();
        this.gameOver = true;
    }

    /**
     * Shows image imageId starting from transparent. Calling again restarts from zero; drawFade
     * paints it only while fadeState is 1 or 2.
     */
    void startFade(int imageId) {
        this.fadeState = 1;
        this.fadeParam = imageId;
        this.fadeAlpha = 0;
        this.fadeTime = System.currentTimeMillis();
    }

    /**
     * Fade-in gains 4 per call, so alpha 0 reaches the 255 cap on the 64th call. The hold then
     * lasts 2000 ms by clock, and fade-out loses 4 per call; from 255 it ends at -1 after 64
     * calls, when the state returns to 0.
     */
    void updateFade() {
        if (this.fadeState == 1) {
            this.fadeAlpha += 4;
            if (this.fadeAlpha >= 255) {
                this.fadeAlpha = 255;
                // Resetting fadeTime here starts the hold, so the state-2 check below in the same
                // call sees no elapsed time yet.
                this.fadeTime = System.currentTimeMillis();
                this.fadeState = 2;
            }
        }
        if (this.fadeState == 2 && System.currentTimeMillis() - this.fadeTime >= 2000) {
            this.fadeAlpha -= 4;
            if (this.fadeAlpha <= 0) {
                this.fadeTime = System.currentTimeMillis();
                this.fadeState = 0;
            }
        }
    }

    /**
     * Mode 1 starts fully black and mode 2 starts clear; any other non-zero value keeps the
     * previous alpha. The stage's specialEffectPlaying flag is cleared on every call.
     */
    void setOverlayMode(int i) {
        Stage.getInstance().specialEffectPlaying = false;
        this.overlayMode = i;
        if (i == 1)
            this.overlayAlpha = 255;
        if (i == 2)
            this.overlayAlpha = 0;
    }

    void drawFade() {
        if (this.fadeState == 1 || this.fadeState == 2)
            CanvasPainter.getInstance().drawAligned(200.0f, 150.0f, this.fadeParam, this.fadeAlpha, false, true, false, true);
    }

    /**
     * Mode 1 loses 3 per call and switches itself off at 0 or below, 85 calls from 255; mode 2
     * gains 3 and stays at 255 until the mode is changed.
     */
    void updateOverlay() {
        if (this.overlayMode != 0) {
            if (this.overlayMode == 1) {
                this.overlayAlpha -= 3;
                if (this.overlayAlpha <= 0)
                    this.overlayMode = 0;
            }
            if (this.overlayMode == 2) {
                this.overlayAlpha += 3;
                if (this.overlayAlpha >= 255)
                    this.overlayAlpha = 255;
            }
        }
    }

    void drawOverlay() {
        if (this.overlayMode != 0)
            CanvasPainter.getInstance().drawBitmapToFrame(BitmapCache.getInstance().blackBackground, 0.0f, 0.0f, this.overlayAlpha);
    }

    /**
     * Counter 0 keeps the sign hidden until the first 500 ms tick.
     */
    void startGo() {
        this.goActive = true;
        this.goCounter = 0;
        this.goTime = System.currentTimeMillis();
    }

    /**
     * Each 500 ms tick plays the go sound and bumps goCounter, and drawGo shows the image on odd
     * counts 1, 3 and 5. The sixth tick, about 3000 ms in, still plays the sound before the sign
     * is switched off.
     */
    void updateGo() {
        if (this.goActive) {
            if (System.currentTimeMillis() - this.goTime >= 500) {
                this.goTime = System.currentTimeMillis();
                this.goCounter++;
                SoundManager.getInstance().play("go");
            }
            if (this.goCounter > 5)
                this.goActive = false;
        }
    }

    void drawGo() {
        if (this.goActive && this.goCounter % 2 == 1)
            CanvasPainter.getInstance().drawAligned(298.0f, 150.0f, R.drawable.go, 255, false, false, false, true);
    }

    /**
     * One frame step. While unpaused it advances the world in a fixed order, with fighters updated
     * before input is buffered and handled, and particles, entities and projectiles after that.
     * The game-over block sits outside the pause check, so it keeps animating and restarts the
     * match even while paused.
     */
    void update() {
        if (!GameState.getInstance().paused) {
            Stage.getInstance().update();
            // Counts down only while positive and may overshoot below zero.
            if (this.shakeTimer > 0)
                this.shakeTimer -= 4;
            updateFade();
            EnemyManager.getInstance().update();
            GameState.getInstance().leftFighters[0].update();
            GameState.getInstance().rightFighters[0].update();
            CommandInput.getInstance().updateInputBuffer();
            // In network mode playerSide 1 handles input and hit checks for the left fighter and
            // updates the right fighter's move mode; any other side swaps these roles. Offline,
            // only the left fighter takes input.
            if (GameState.getInstance().networkMode) {
                if (GameState.getInstance().playerSide == 1) {
                    GameState.getInstance().leftFighters[0].handleInput();
                } else {
                    GameState.getInstance().rightFighters[0].handleInput();
                }
                if (GameState.getInstance().playerSide == 1) {
                    GameState.getInstance().leftFighters[0].checkOpponentRangeHits();
                } else {
                    GameState.getInstance().rightFighters[0].checkHits();
                }
                if (GameState.getInstance().playerSide == 1) {
                    GameState.getInstance().rightFighters[0].updateMoveMode();
                } else {
                    GameState.getInstance().leftFighters[0].updateMoveMode();
                }
            } else {
                GameState.getInstance().leftFighters[0].handleInput();
            }
            ParticleManager.getInstance().update();
            EntityList.getInstance().updateEntries();
            if (GameState.getInstance().leftFighters[0].active)
                ProjectileManager.getInstance().updateAll(GameState.getInstance().leftFighters[0]);
            if (GameState.getInstance().rightFighters[0].active)
                ProjectileManager.getInstance().updateAll(GameState.getInstance().rightFighters[0]);
            CharacterManager.getInstance().update();
            updateOverlay();
            updateGo();
            // The same touch area pauses here and resumes in the else branch, so each call checks
            // it once for whichever state applies.
            if (Collision.getInstance().isTouched(0, 180, 65, 220, 105))
                GameState.getInstance().paused = true;
        } else if (Collision.getInstance().isTouched(0, 180, 65, 220, 105)) {
            GameState.getInstance().paused = false;
        }
        // Runs whether or not the game is paused.
        ControlPad.getInstance().updateButtons();
        if (this.gameOver) {
            // From zero, alpha reaches its 255 cap after 51 updates, scale reaches 1.0 after about
            // 50 and angle stops at 360 after 60.
            this.gameOverAlpha += 5;
            this.gameOverScale = (float) ((double) this.gameOverScale + 0.02d);
            this.gameOverAngle += 6.0f;
            if (this.gameOverAlpha >= 255)
                this.gameOverAlpha = 255;
            if (this.gameOverScale > 1.0f)
                this.gameOverScale = 1.0f;
            if (this.gameOverAngle >= 360.0f)
                this.gameOverAngle = 360.0f;
            if (System.currentTimeMillis() - this.startTime >= 2500)
                GameState.getInstance().startNewMatch();
        }
    }

    /**
     * Paints back to front, so later calls cover earlier ones: stage, coin, layered sprites,
     * particles, controls, pause button, combo, go sign and gauges. Overlay, fade, the pause image
     * and the game-over graphic come last, on top.
     */
    void draw() {
        Stage.getInstance().draw();
        GameState.getInstance().drawCoin(200, 280);
        // Draw objects layer by layer, from layer 10 up to 20
        for (int i = 10; i <= 20; i++) {
            // Within each layer, characters, enemies, projectiles, then the left and the right
            // fighter are drawn, so the right fighter covers the left on the same layer.
            CharacterManager.getInstance().draw(i);
            EnemyManager.getInstance().applyToAll(i);
            ProjectileManager.getInstance().drawAll(i);
            GameState.getInstance().leftFighters[0].draw(i);
            GameState.getInstance().rightFighters[0].draw(i);
        }
        ParticleManager.getInstance().draw();
        ControlPad.getInstance().drawControls();
        // The same spot shows the pause button while running and the play button while paused.
        if (!GameState.getInstance().paused)
            CanvasPainter.getInstance().drawAligned(200.0f, 85.0f, R.drawable.pause_button, 255, false, true, false, true);
        else
            CanvasPainter.getInstance().drawAligned(200.0f, 85.0f, R.drawable.play_button, 255, false, true, false, true);
        GameState.getInstance().drawCombo();
        drawGo();
        // A gauge bar is drawn only for an active fighter; the right one is anchored at x 400 with
        // the fifth flag set.
        if (GameState.getInstance().leftFighters[0].active) {
            CanvasPainter.getInstance().drawAligned(0.0f, 275.0f, R.drawable.kibar, 255, false, false, false, false);
            GameState.getInstance().leftFighters[0].drawGauge(0, 0);
        }
        if (GameState.getInstance().rightFighters[0].active) {
            CanvasPainter.getInstance().drawAligned(400.0f, 275.0f, R.drawable.kibar, 255, true, false, false, false);
            GameState.getInstance().rightFighters[0].drawGauge(0, 0);
        }
        ControlPad.getInstance().drawControls();
        drawOverlay();
        drawFade();
        if (GameState.getInstance().paused)
            CanvasPainter.getInstance().drawAligned(200.0f, 150.0f, R.drawable.pause, 255, false, true, false, true);
        if (this.gameOver)
            CanvasPainter.getInstance().drawRotatedScaled(200.0f, 150.0f, R.drawable.gameover, this.gameOverAlpha, this.gameOverScale, this.gameOverAngle);
    }
}
