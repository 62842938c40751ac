/*
 * Holds the game's shared state in one eagerly built singleton and drives the per-frame loop.
 * update() and draw() dispatch on the static state value to the title menu, the battle, practice,
 * the connect screen or other screens. A battle runs as a phase machine in updateBattle, from the
 * VS intro through the round call, fight, KO and result screen to the next-match intro. drawBattle
 * paints whatever the current phase and fields show. The setup methods startBattle, setupRound,
 * setupTeamRound and resetRound must run before the phase machine, and the damage, combo and
 * result methods feed the counters it reads. Experience, records, coins and settings live in
 * fields here, and changes are announced through SifaActivity handler messages.
 */
package com.dortavia.sifa;

import android.graphics.Color;

public class GameState
{
    /**
     * Created eagerly when the class loads. getInstance returns this one object, so the many
     * getInstance() calls inside the class reach the same fields as this.
     */
    private static GameState instance = new GameState();
    /**
     * Selects the text set: 0 picks the Korean strings in drawTitle and the menu message, and any
     * other value picks the English ones. It also indexes Stage's name and dialogue tables, so it
     * must hold a valid index before a battle is drawn; the initial -1 would be out of range
     * there.
     */
    public static int language = -1;
    /**
     * Static screen selector read by update and draw. -1 is the initial loading step, which moves
     * to 0 after seven ticks. Because it is static, it is shared by every instance and is set
     * through setState, showConnect or directly.
     */
    static int state = -1;
    int frameIndex;
    int roomNumber;
    /**
     * Mode number that branches most of the battle code: 1 awards combo lives, 2 is set for single
     * play, practice and the title, 3 fights three-fighter teams one at a time, and 4 puts all
     * three team members on screen at once.
     */
    int gameMode;
    /**
     * Alpha of the current phase's cover. In phases 1 and 2 the black cover fades out from 255,
     * the KO and result darkening rises from 0, and phase 8 fades the next-match card in with it.
     */
    int fadeAlpha;
    /**
     * Start time and length in milliseconds of the timed phases 3, 4 and 6; updateBattle compares
     * the time elapsed since the start against the length.
     */
    long phaseStartTime;
    long phaseDuration;
    /**
     * Battle phase run by updateBattle: 0 VS intro, 1 and 2 fade-in, 3 round call, 4 FIGHT call, 5
     * play, 6 KO, 7 result, 8 next-match intro. The damage and pause handling also check it.
     */
    int phase;
    /**
     * Phase 0, the VS intro.
     */
    static final int PHASE_INTRO = 0;
    /**
     * Drawable id one past the round banner on show. setupRound stores R.drawable.round1 and every
     * resetRound adds one, so roundImage - 1 is what phases 3 and 4 draw and what picks the round
     * sound.
     */
    int roundImage;
    /**
     * Round wins per side. leftWins rises when the right fighter is knocked out and rightWins when
     * the left one is; outside mode 3, two wins end a match.
     */
    int leftWins;
    int rightWins;
    /**
     * Despite its name, the x coordinate of the phase 8 portrait and dialogue line. It starts at
     * 400 or 550 and slides left to 200.
     */
    int introDuration;
    /**
     * Round-banner animation state: 1 while the banner grows in phase 3, 2 while it shrinks in
     * phase 4, and 0 once it is gone.
     */
    float fightFlag;
    /**
     * Round-banner scale in percent, 0 to 100, multiplied by 0.01 when drawn.
     */
    float fightBarProgress;
    /**
     * FIGHT text state: 1 while it grows in phase 4, 2 while it shrinks in phase 5, and 0 once it
     * is gone. fightTextProgress holds its percent scale.
     */
    float fightPhase;
    /**
     * Record of connected games, counted by addTeamResult instead of wins and losses.
     */
    int teamWins;
    int teamLosses;
    int playerCount;
    int roomCount;
    int bonusLevel;
    /**
     * Time base for the title fade's 1 s delay, the result screen's 3 s tally and 5 s exit, and
     * the 4.5 s phase 8 intro.
     */
    long stateStartTime;
    float fightTextProgress;
    /**
     * While true, damageLeft and damageRight do nothing and the offline opponent AI does not run
     * in phase 5. The title demo and practice set it, so damage through those two methods is
     * ignored there.
     */
    boolean inputLocked;
    /**
     * Toggled by touching the pause box in states 3 and 8. While it is set, updateBattle skips
     * everything after the shake update.
     */
    boolean paused;
    /**
     * True from the first counted hit until 3 s pass with no further hit; comboX and comboSpeed
     * animate the banner's slide-in.
     */
    boolean comboActive;
    int comboCount;
    /**
     * Time of the last counted hit; the chain ends 3000 ms after it.
     */
    long comboTime;
    float comboX;
    float comboSpeed;
    /**
     * Guards the once-per-result tally in phase 7 and gates the stats text drawn there.
     * startResult and the phase 8 exit clear it.
     */
    boolean resultSent;
    /**
     * Experience toward the next player level; updateLevel recomputes expToNextLevel as level *
     * 100 + 50.
     */
    int exp;
    int expToNextLevel;
    int level;
    int wins;
    int losses;
    /**
     * Drawable id of the full-screen overlay: the next-match card in phase 8, or black when the
     * ladder is finished.
     */
    int overlayImage;
    /**
     * Random jitter set on each tick of a shake and reset to 0 when the 500 ms shake ends.
     */
    int shakeOffset;
    boolean shaking;
    long shakeStartTime;
    int guestPeerPublicPort;
    int guestPeerLanPort;
    boolean touchHeld;
    int bonusTotal;
    String publicIp;
    String guestPeerPublicIp;
    String guestPeerLanIp;
    /**
     * Side 1's copy of the peer's public and LAN address and port (UDPGAME); the other side keeps
     * them in the guestPeer fields above.
     */
    String hostPeerPublicIp, hostPeerLanIp;
    int hostPeerPublicPort, hostPeerLanPort;
    /**
     * Saved as "chartime" and "charmax".
     */
    int charTime, charMax;
    int localUdpPort;
    int scrollY;
    boolean spriteFlipped;
    int touchCount;
    int menuCursor;
    String titleText;
    String messageText;
    /**
     * Highest deckIndex of the single-fighter ladder. initDeck fills deck slots 0 through 12, and
     * the result screen moves on while deckIndex stays at or below this value. maxSlotsTeam is the
     * same limit for the team modes, and initDeckGrid fills rows 0 through 6 with it.
     */
    int maxSlotsSingle = 12;
    int maxSlotsTeam = 6;
    int[] stageOrder = new int[13];
    int hostPing = 0;
    int frames = 0;
    /**
     * One flag per combo tier (100, 200 and 300 hits), so each tier's lives are awarded once per
     * chain; updateCombo clears the flags when the chain ends.
     */
    boolean[] comboTriggered = new boolean[3];
    int characterCount = 25;
    boolean showConnectHint = false;
    /**
     * Set to 7 when a fight starts, or 10 in mode 4.
     */
    int speed = 7;
    int scrollX = 0;
    int guestPing = 0;
    String infoText = "";
    String detailText = "";
    String connectText = "";
    /**
     * Raw coin count; drawCoin shows it minus SifaActivity.COIN_BASE.
     */
    int coins = 0;
    /**
     * True for a match played against a peer. It selects remote-input handling, skips the offline
     * frame-rate changes and routes match results through handler message 6 or GameNetwork.
     */
    boolean networkMode = false;
    /**
     * Back control drawn and hit-tested on the practice and connect screens.
     */
    Sprite backButton = new Sprite(R.drawable.backbutton,R.drawable.backbutton,10,10);
    /**
     * Frame rate restored by phase 6 one second after a KO, offline only.
     */
    int waitDuration = 60;
    /**
     * damageLeft sets this when the left side's third fighter (index 2) falls, and damageRight
     * sets rightWon for the right side in the same way. Mode 3 uses the two flags to end the
     * relay.
     */
    boolean leftWon = false;
    boolean rightWon = false;
    /**
     * Slot in leftFighters and leftTeam of the left side's active fighter; only the mode 3 relay
     * moves it past 0.
     */
    int leftIndex = 0;
    int rightIndex = 0;
    /**
     * Alpha of the offline right fighter. It rises by 5 per tick during the VS intro so the
     * opponent fades in, and modes 3 and 4 pin it at 255.
     */
    int colorAlpha = 0;
    /**
     * Cycled by the options menu through 250, 150, 50 and 17, shown as easy, normal, hard and very
     * hard, and reported with handler message 22.
     */
    int difficulty = 150;
    /**
     * Three fighter objects per side, built in the constructor and reused for every round.
     * Single-fighter modes use slot 0, and mode 3 walks through the slots by index.
     */
    CombatUnit[] leftFighters = new CombatUnit[3];
    CombatUnit[] rightFighters = new CombatUnit[3];
    /**
     * Character id per team slot, with -1 for an empty slot. initDeck clears both arrays;
     * drawBattle, the skill tallies and the room choice after a connected game all test for -1.
     */
    int[] leftTeam = new int[]{-1, -1, -1};
    int[] rightTeam = new int[]{-1, -1, -1};
    /**
     * Direction in which updateZoom moves the world zoom; it is chosen from the fighters'
     * distance.
     */
    boolean zoomingIn = true;
    /**
     * World scale between 0.8 and 1.0. It is applied to the stage and fighters only, because the
     * HUD is drawn after the canvas is restored.
     */
    float zoom = 1.0F;
    int distance = 0;
    /**
     * Pivot of the world zoom; scaling about (150, 300) keeps that point fixed on screen.
     */
    int pivotX = 150;
    int pivotY = 300;
    /**
     * The side this device controls in network play: 1 handles input for the left fighter and
     * takes remote input for the right one, and 0 does the reverse.
     */
    int playerSide = 1;
    /**
     * Per-character skill progress, threshold and level, indexed by character id, so ids stored in
     * leftTeam must stay below 25.
     */
    int[] skillProgressValues = new int[25];
    int[] skillThresholdValues = new int[25];
    int[] skillLevelValues = new int[25];
    /**
     * In a connected game, lets the local AI run the opponent instead of remote input. The result
     * screen clears it and the right team, then sets aiReady.
     */
    boolean aiControlled = false;
    boolean aiReady = false;
    /**
     * Tick counter for the loading states -1 and 0 in update.
     */
    int idleTicks = 0;
    int[] timeLimits = new int[]{7200, 7200, 14400, 7200, 7200, 7200, 7200, 7200, 7200, 7200};
    /**
     * Opponent ladder for the single-fighter modes. initDeck fills indices 0 to maxSlotsSingle and
     * deckIndex walks through them.
     */
    int[] deck = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Rows of three character ids for the team ladder, filled by initDeckGrid.
     */
    int[][] deckGrid = new int[][]{{-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}, {-1, -1, -1}};
    /**
     * Current ladder stage; drawBattle shows it plus one as the stage number.
     */
    int deckIndex = 0;
    int deckColumn = 0;
    /**
     * Alpha of the VS image, title logo and result image as they fade in, rising by 5 per tick up
     * to 255.
     */
    int fadeProgress = 0;
    /**
     * Title screen page: 0 waits for a touch, 1 is the main menu, 2 options, 3 single, 4 arcade, 5
     * team, 6 record, 7 mini games, and 31, 41 and 51 are the network pages.
     */
    int menuState = 0;
    /**
     * Ticks since the current page opened, capped at 20 and used as the menu text size, so labels
     * grow in over 20 ticks.
     */
    int menuTimer = 0;
    /**
     * Scale for the VS image, the title logo and the result image.
     */
    float zoomEffect = 0.0F;
    float rotation = 0.0F;
    boolean fighting = false;
    /**
     * Vertical offset of the top HUD. It starts at -70, off screen, slides down to 30 while
     * fighting and back up toward -130 otherwise.
     */
    int hudOffsetY = 0;
    /**
     * y of the two bottom gauge frames, moving one pixel per tick between 300 and 275.
     */
    int kibarY = 0;
    int resultImage = 0;
    /**
     * Short hold counter that phases 0 to 2 use before moving on.
     */
    int pauseTicks = 0;
    /**
     * Keeps the network result from being sent more than once in phase 6; it is cleared on
     * entering phase 5.
     */
    boolean resultPending = false;
    /**
     * Cleared at the start of a network battle and on every result-screen tick.
     */
    boolean[] touchConsumed = new boolean[2];
    /**
     * Practice-screen command hints as drawable ids indexed [column][row], with -1 for an empty
     * cell. drawGame places cell [j][i] at (j*40+130, i*40+50).
     */
    int[][] buttonGrid = new int[][]{{-1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1}};

    /**
     * Fills both fighter arrays so every slot holds an object from the start; later setup calls
     * only reconfigure these objects.
     */
    GameState() {
        this.leftFighters[0] = new CombatUnit();
        this.leftFighters[1] = new CombatUnit();
        this.leftFighters[2] = new CombatUnit();
        this.rightFighters[0] = new CombatUnit();
        this.rightFighters[1] = new CombatUnit();
        this.rightFighters[2] = new CombatUnit();
    }

    public static GameState getInstance() {
        return instance;
    }

    /**
     * Draws the practice screen. Only the stage, fighters, projectiles and particles sit between
     * save and restore, so only they are zoomed about the pivot; the gauges, combo banner, command
     * hints, pad and back button are drawn afterwards at fixed screen positions.
     */
    void drawGame() {
        Collision.getInstance().canvas.save();
        Collision.getInstance().canvas.scale(this.zoom, this.zoom, (float) this.pivotX, (float) this.pivotY);
        Stage.getInstance().drawStageBackground();
        this.leftFighters[0].drawShadow();
        this.rightFighters[0].drawShadow();
        // Both fighters come from slot 0, because practice keeps leftIndex and rightIndex at 0.
        this.leftFighters[0].draw(0, 0, 255);
        this.rightFighters[0].draw(0, 0, 255);
        this.leftFighters[0].drawProjectiles();
        this.rightFighters[0].drawProjectiles();
        ParticleManager.getInstance().draw();
        Collision.getInstance().canvas.restore();
        CanvasPainter.getInstance().drawAligned(0.0F, 275.0F, R.drawable.kibar, 255, false, false, false, false);
        CanvasPainter.getInstance().drawAligned(400.0F, 275.0F, R.drawable.kibar, 255, true, false, false, false);
        this.leftFighters[0].drawGauge(0, 0);
        this.rightFighters[0].drawGauge(0, 0);
        this.drawCombo();

        // command hints of the practice screen
        for(int i = 0; i < 5; ++i) {
            for(int j = 0; j < 5; ++j) {
                if (this.buttonGrid[j][i] > -1) {
                    // Alpha 155 keeps the hints see-through; for example, cell [2][1] lands at
                    // (210, 90).
                    CanvasPainter.getInstance().drawDrawableIfPresent((float)(j * 40 + 130), (float)(i * 40 + 50), this.buttonGrid[j][i], 155);
                }
            }
        }

        ControlPad.getInstance().drawControls();
        this.backButton.draw(-1, -1);
    }

    /**
     * Moves zoom by 0.006 per call toward 1.0 when zooming in or 0.8 when zooming out, then picks
     * the next direction, so a change of direction shows one call later. Going from 0.8 to 1.0
     * takes about 34 calls. Mode 4 always zooms out because three pairs share the screen; in other
     * modes, fighters more than 250 px apart, such as at x 50 and 320, make it zoom out.
     */
    void updateZoom() {
        if (this.zoomingIn) {
            this.zoom = (float)((double)this.zoom + 0.006D);
            if (this.zoom > 1.0F) {
                this.zoom = 1.0F;
            }
        } else {
            this.zoom = (float)((double)this.zoom - 0.006D);
            if (this.zoom < 0.8F) {
                this.zoom = 0.8F;
            }
        }

        if (this.gameMode == 4) {
            this.zoomingIn = false;
        } else {
            // Distance between the two active fighters, kept in a field.
            this.distance = (int)Math.abs(this.leftFighters[this.leftIndex].posX - this.rightFighters[this.rightIndex].posX);
            if (this.distance > 250) {
                this.zoomingIn = false;
            } else {
                this.zoomingIn = true;
            }
        }

    }

    /**
     * Returns one of the two slot-0 fighters with even odds from ScreenState.chance.
     */
    CombatUnit chooseFighter() {
        return ScreenState.getInstance().chance(0.5D) ? this.leftFighters[0] : this.rightFighters[0];
    }

    /**
     * Ignored while a shake runs, so repeated hits don't extend the 500 ms window; the device
     * vibrates once per started shake.
     */
    void startShake() {
        if (!this.shaking) {
            SifaActivity.vibrate(100L);
            this.shaking = true;
            this.shakeOffset = 0;
            this.shakeStartTime = System.currentTimeMillis();
        }

    }

    void updateShake() {
        if (this.shaking) {
            // The difference of two random values gives an offset around zero in either direction.
            this.shakeOffset = ScreenState.getInstance().nextRandom(4) - ScreenState.getInstance().nextRandom(4);
            // The shake lasts 500 ms from startShake, after which the offset returns to 0.
            if (System.currentTimeMillis() - this.shakeStartTime >= 500L) {
                this.shaking = false;
                this.shakeOffset = 0;
            }
        }

    }

    /**
     * Takes health from the left side's active fighter. Nothing happens while input is locked or a
     * KO (phase 6) is already running, which stops a second KO in the same exchange. When health
     * reaches 0 it is clamped, the right side scores a round, and phase 6 starts with a 1 s timer
     * and the KO darkening at alpha 0. Offline play also slows the frame timer and calls
     * performAttack with action 1.
     */
    void damageLeft(float damage) {
        if (!this.inputLocked && this.phase != 6) {
            this.leftFighters[this.leftIndex].health -= damage;
            if (this.leftFighters[this.leftIndex].health <= 0.0F) {
                this.leftFighters[this.leftIndex].health = 0.0F;
                this.phase = 6;
                this.fighting = false;
                if (!this.networkMode) {
                    FrameTimer.getInstance().setFrameRate(20L);
                }

                if (!this.networkMode) {
                    this.leftFighters[this.leftIndex].performAttack(1, this.leftFighters[this.leftIndex].getDirection(), 0.0F, false, 0);
                }

                SoundManager.getInstance().play("ko");
                ++this.rightWins;
                // The third fighter falling marks the left team as spent, which ends a mode 3
                // relay.
                if (this.leftIndex == 2) {
                    this.leftWon = true;
                }

                this.phaseStartTime = System.currentTimeMillis();
                this.phaseDuration = 1000L;
                this.fadeAlpha = 0;
            }
        }

    }

    /**
     * Paints four copies one pixel left, right, up and down through the dark filter, then the text
     * itself through the white filter on top, giving a dark outline. The white filter stays set on
     * the shared paint afterwards.
     */
    void drawOutlinedText(float x, float y, String text, int size) {
        ScreenState.getInstance().paint.setColorFilter(ScreenState.getInstance().darkFilter);
        Collision.getInstance().drawText((int)x + 1, (int)y, text, size, -1);
        Collision.getInstance().drawText((int)x - 1, (int)y, text, size, -1);
        Collision.getInstance().drawText((int)x, (int)y + 1, text, size, -1);
        Collision.getInstance().drawText((int)x, (int)y - 1, text, size, -1);
        ScreenState.getInstance().paint.setColorFilter(ScreenState.getInstance().whiteFilter);
        Collision.getInstance().drawText((int)x, (int)y, text, size, -1);
    }

    /**
     * Same outline as the overload above, with the centered flag passed to every drawText call.
     */
    void drawOutlinedText(float x, float y, String text, int size, boolean centered) {
        ScreenState.getInstance().paint.setColorFilter(ScreenState.getInstance().darkFilter);
        Collision.getInstance().drawText((int)x + 1, (int)y, text, size, -1, centered);
        Collision.getInstance().drawText((int)x - 1, (int)y, text, size, -1, centered);
        Collision.getInstance().drawText((int)x, (int)y + 1, text, size, -1, centered);
        Collision.getInstance().drawText((int)x, (int)y - 1, text, size, -1, centered);
        ScreenState.getInstance().paint.setColorFilter(ScreenState.getInstance().whiteFilter);
        Collision.getInstance().drawText((int)x, (int)y, text, size, -1, centered);
    }

    /**
     * Writes the static screen selector that update and draw switch on.
     */
    void setState(int newState) {
        state = newState;
    }

    /**
     * Records a finished match. won is added to wins and lost to losses. Experience and
     * the skill progress of every filled team slot grow by the active left fighter's remaining
     * health divided by 10, or by 20 when lost is positive. For example, 180 health gives 18 on
     * a win.
     */
    void addBattleResult(int won, int lost) {
        this.wins += won;
        this.losses += lost;
        int expDivisor = 10;
        if (lost > 0) {
            expDivisor = 20;
        }

        // The float health is divided and then truncated by the int cast; with 95 health and a
        // loss, 95 / 20 = 4.75 adds 4.
        this.exp = (int)(this.exp + this.leftFighters[this.leftIndex].health / expDivisor);

        for(int i = 0; i < 3; ++i) {
            if (this.leftTeam[i] > -1) {
                int character = this.leftTeam[i];
                // Every filled slot gains from the active fighter's health, not from its own.
                this.skillProgressValues[character] = (int)(this.skillProgressValues[character] + this.leftFighters[this.leftIndex].health / expDivisor);
                // Reaching the threshold zeroes progress, so any excess is dropped, and raises the
                // character's skill level by one, capped at 15. updateLevel then recomputes the
                // thresholds.
                if (this.skillProgressValues[this.leftTeam[i]] >= this.skillThresholdValues[this.leftTeam[i]]) {
                    this.skillProgressValues[this.leftTeam[i]] = 0;
                    ++this.skillLevelValues[this.leftTeam[i]];
                    if (this.skillLevelValues[this.leftTeam[i]] >= 15) {
                        this.skillLevelValues[this.leftTeam[i]] = 15;
                    }

                    this.updateLevel();
                }
            }
        }

        // At most one player level is gained per call. exp restarts at 0 and updateLevel raises
        // the bar; for example, level 3 needs 350.
        if (this.exp >= this.expToNextLevel) {
            this.exp = 0;
            ++this.level;
            this.updateLevel();
        }

        // Notifies the activity with message 15 after the record changes.
        SifaActivity.sendHandlerMessage(15, "");
    }

    /**
     * Prepares the active fighter on each side for a new match. A character id of -1 falls back to
     * that side's current team slot, and the fighters start at (100, 220) and (300, 220) in a
     * reset action state. The particle list and round wins are cleared, and a stageIndex of -1
     * keeps the loaded stage. Callers follow this with resetRound, which sets health and the
     * opening phase. With resetRound true, the banner restarts at round 1 and the won flags clear.
     */
    void setupRound(int leftChar, int rightChar, int stageIndex, boolean resetRound) {
        if (leftChar > -1) {
            this.leftFighters[this.leftIndex].setup(0, leftChar, this.leftIndex);
        } else {
            this.leftFighters[this.leftIndex].setup(0, this.leftTeam[this.leftIndex], this.leftIndex);
        }

        if (rightChar > -1) {
            this.rightFighters[this.rightIndex].setup(1, rightChar, this.rightIndex);
        } else {
            this.rightFighters[this.rightIndex].setup(1, this.rightTeam[this.rightIndex], this.rightIndex);
        }

        this.leftFighters[this.leftIndex].posX = 100.0F;
        this.rightFighters[this.rightIndex].posX = 300.0F;
        this.leftFighters[this.leftIndex].posY = 220.0F;
        this.rightFighters[this.rightIndex].posY = 220.0F;
        this.leftFighters[this.leftIndex].resetState();
        this.rightFighters[this.rightIndex].resetState();
        this.leftFighters[this.leftIndex].actionState = 0;
        this.rightFighters[this.rightIndex].actionState = 0;
        if (stageIndex > -1) {
            Stage.getInstance().loadStage(stageIndex);
        }

        ParticleManager.getInstance().clear();
        // Round wins are cleared whatever resetRound says, which also resets the tally when mode 3
        // moves on to the next fighter.
        this.leftWins = 0;
        this.rightWins = 0;
        if (resetRound) {
            this.roundImage = R.drawable.round1;
            this.leftWon = false;
            this.rightWon = false;
        }

    }

    /**
     * Prepares all three fighters per side for mode 4 at full health of 200, spacing the left team
     * at x 50, 100 and 150 and the right team at 350, 300 and 250. Unlike setupRound, it keeps
     * round wins unless resetRound is true, so phase 6 can call it with false between rounds and
     * keep the tally.
     */
    void setupTeamRound(int stageIndex, boolean resetRound) {
        int startX = 50;
        int enemyX = 350;

        for(int i = 0; i < this.leftTeam.length; ++i) {
            this.leftFighters[i].setup(0, this.leftTeam[i], i);
            this.rightFighters[i].setup(1, this.rightTeam[i], i);
            this.leftFighters[i].posX = (float)startX;
            this.rightFighters[i].posX = (float)enemyX;
            this.leftFighters[i].posY = 220.0F;
            this.rightFighters[i].posY = 220.0F;
            this.leftFighters[i].resetState();
            this.rightFighters[i].resetState();
            this.leftFighters[i].actionState = 0;
            this.rightFighters[i].actionState = 0;
            this.leftFighters[i].health = 200.0F;
            this.rightFighters[i].health = 200.0F;
            startX += 50;
            enemyX -= 50;
        }

        if (stageIndex > -1) {
            Stage.getInstance().loadStage(stageIndex);
        }

        ParticleManager.getInstance().clear();
        if (resetRound) {
            this.leftWins = 0;
            this.rightWins = 0;
            this.roundImage = R.drawable.round1;
            this.leftWon = false;
            this.rightWon = false;
        }

    }

    /**
     * Restores all three fighters per side for the next round and chooses the opening phase.
     * Health returns to 200 only for the flagged sides, which lets mode 3 keep the surviving
     * fighter's health. The phase is 0 (VS intro) offline, 1 for network play and modes 3 and 4,
     * and 2 once any round has been won. For example, the second round of an offline single match
     * starts in phase 2 because leftWins or rightWins is 1.
     */
    void resetRound(boolean resetLeftHealth, boolean resetRightHealth) {
        for(int i = 0; i < this.leftTeam.length; ++i) {
            // Mode 4 keeps the spread set by setupTeamRound instead of stacking all three fighters
            // at 100 and 300.
            if (this.gameMode != 4) {
                this.leftFighters[i].posX = 100.0F;
                this.rightFighters[i].posX = 300.0F;
            }

            this.leftFighters[i].posY = 220.0F;
            this.rightFighters[i].posY = 220.0F;
            if (resetLeftHealth) {
                this.leftFighters[i].health = 200.0F;
            }

            if (resetRightHealth) {
                this.rightFighters[i].health = 200.0F;
            }

            this.leftFighters[i].resetState();
            this.rightFighters[i].resetState();
            this.leftFighters[i].animator.resetPlayback();
            this.rightFighters[i].animator.resetPlayback();
            this.leftFighters[i].hitCount = 0;
            this.rightFighters[i].hitCount = 0;
            this.leftFighters[i].active = true;
            this.rightFighters[i].active = true;
            this.leftFighters[i].actionState = 0;
            this.rightFighters[i].actionState = 0;
        }

        Stage.getInstance().resetStage();
        // Advances the banner; after setupRound stores round1, this makes roundImage - 1 equal
        // R.drawable.round1.
        ++this.roundImage;
        if (this.networkMode) {
            this.phase = 1;
        } else {
            this.phase = 0;
        }

        if (this.gameMode == 3 || this.gameMode == 4) {
            this.phase = 1;
        }

        if (this.leftWins != 0 || this.rightWins != 0) {
            this.phase = 2;
        }

        // Phases 1 and 2 start fully covered so they can fade in, and a zoomEffect of 4.0 makes
        // the VS image shrink from four times its size.
        this.fadeAlpha = 255;
        this.pauseTicks = 0;
        this.fightFlag = 1.0F;
        this.fightBarProgress = 0.0F;
        this.fightPhase = 1.0F;
        this.fightTextProgress = 0.0F;
        this.fadeProgress = 0;
        this.zoomEffect = 4.0F;
    }

    /**
     * Recomputes the player bar as level * 100 + 50 and each filled team slot's skill threshold as
     * its skill level * 100 + 100, for example 300 at skill level 2. Characters not in leftTeam
     * keep their old thresholds.
     */
    void updateLevel() {
        this.expToNextLevel = this.level * 100 + 50;

        for(int i = 0; i < 3; ++i) {
            if (this.leftTeam[i] > -1) {
                this.skillThresholdValues[this.leftTeam[i]] = this.skillLevelValues[this.leftTeam[i]] * 100 + 100;
            }
        }

    }

    /**
     * Mirror of damageLeft for the right side's active fighter. On a KO the left side scores,
     * rightWon marks the right team as spent when index 2 falls, and phase 6 starts with the same
     * 1 s timer and offline slowdown.
     */
    void damageRight(float damage) {
        if (!this.inputLocked && this.phase != 6) {
            this.rightFighters[this.rightIndex].health -= damage;
            if (this.rightFighters[this.rightIndex].health <= 0.0F) {
                if (!this.networkMode) {
                    FrameTimer.getInstance().setFrameRate(20L);
                }

                ++this.leftWins;
                if (this.rightIndex == 2) {
                    this.rightWon = true;
                }

                this.phase = 6;
                this.fighting = false;
                this.rightFighters[this.rightIndex].health = 0.0F;
                if (!this.networkMode) {
                    this.rightFighters[this.rightIndex].performAttack(1, this.rightFighters[this.rightIndex].getDirection(), 0.0F, false, 0);
                }

                SoundManager.getInstance().play("ko");
                this.phaseStartTime = System.currentTimeMillis();
                this.phaseDuration = 1000L;
                this.fadeAlpha = 0;
            }
        }

    }

    /**
     * Outline-style text drawn in a fixed dark color passed to drawText instead of the default.
     * Both passes use the dark filter, which stays set on the shared paint afterwards. The main
     * menu uses it for the ONLINE entry.
     */
    void drawDarkOutlinedText(float x, float y, String text, int size, boolean centered) {
        ScreenState.getInstance().paint.setColorFilter(ScreenState.getInstance().darkFilter);
        Collision.getInstance().drawText((int)x + 1, (int)y, text, size, -12303292, centered);
        Collision.getInstance().drawText((int)x - 1, (int)y, text, size, -12303292, centered);
        Collision.getInstance().drawText((int)x, (int)y + 1, text, size, -12303292, centered);
        Collision.getInstance().drawText((int)x, (int)y - 1, text, size, -12303292, centered);
        ScreenState.getInstance().paint.setColorFilter(ScreenState.getInstance().darkFilter);
        Collision.getInstance().drawText((int)x, (int)y, text, size, -12303292, centered);
    }

    /**
     * Enters phase 7 with the given image (winner or gameover) fading in from alpha 0, at zero
     * scale and with no rotation, and restarts stateStartTime for the 3 s tally and the 5 s exit.
     * Clearing resultSent lets the new result be counted once.
     */
    void startResult(int result) {
        this.resultSent = false;
        this.fadeProgress = 0;
        this.resultImage = result;
        this.zoomEffect = 0.0F;
        this.rotation = 0.0F;
        this.phase = 7;
        this.stateStartTime = System.currentTimeMillis();
    }

    /**
     * Record update for connected games. It adds to teamWins and teamLosses and grows each filled
     * slot's skill progress the way addBattleResult does, but leaves player experience untouched.
     */
    void addTeamResult(int won, int lost) {
        this.teamWins += won;
        this.teamLosses += lost;
        int expDivisor = 10;
        if (lost > 0) {
            expDivisor = 20;
        }

        for(int i = 0; i < 3; ++i) {
            if (this.leftTeam[i] > -1) {
                int character = this.leftTeam[i];
                this.skillProgressValues[character] = (int)(this.skillProgressValues[character] + this.leftFighters[this.leftIndex].health / expDivisor);
                if (this.skillProgressValues[this.leftTeam[i]] >= this.skillThresholdValues[this.leftTeam[i]]) {
                    this.skillProgressValues[this.leftTeam[i]] = 0;
                    ++this.skillLevelValues[this.leftTeam[i]];
                    if (this.skillLevelValues[this.leftTeam[i]] >= 15) {
                        this.skillLevelValues[this.leftTeam[i]] = 15;
                    }

                    this.updateLevel();
                }
            }
        }

        SifaActivity.sendHandlerMessage(15, "");
    }

    /**
     * Delegates to onResume, which does nothing here.
     */
    void resume() {
        this.onResume();
    }

    /**
     * Starts a match after character selection, with both round indices back at 0. In network
     * play, side 1 puts selectedChar on the left and opponentChar on the right and side 0 swaps
     * them; mode 3 uses the team slots instead, and the screen goes to state 8. Offline, modes 3
     * and 4 use the team slots on a random stage, and other modes build a fresh ladder with
     * initDeck and face deck[0]; the screen goes to state 3. In both cases resetRound sets the
     * opening phase.
     */
    void startBattle(int stageIndex) {
        this.inputLocked = false;
        this.leftIndex = 0;
        this.rightIndex = 0;
        if (this.networkMode) {
            this.touchConsumed[0] = false;
            this.touchConsumed[1] = false;
            if (this.gameMode == 3) {
                if (this.playerSide == 1) {
                    this.setupRound(-1, -1, stageIndex, true);
                } else {
                    this.setupRound(-1, -1, stageIndex, true);
                }
            } else if (this.playerSide == 1) {
                this.setupRound(CharacterSelect.getInstance().selectedChar, CharacterSelect.getInstance().opponentChar, stageIndex, true);
            } else {
                this.setupRound(CharacterSelect.getInstance().opponentChar, CharacterSelect.getInstance().selectedChar, stageIndex, true);
            }

            this.resetRound(true, true);
            this.fighting = false;
            // The HUD starts 70 px above the screen and the gauges 25 px below their resting y;
            // updateBattle slides them in once fighting begins, taking 20 ticks for the HUD.
            this.hudOffsetY = -70;
            this.kibarY = 300;
            this.setState(8);
        } else {
            this.deckIndex = 0;
            this.deckColumn = 0;
            if (this.gameMode == 3) {
                this.setupRound(-1, -1, Stage.getInstance().randomStageIndex(), true);
            } else if (this.gameMode == 4) {
                this.setupTeamRound(Stage.getInstance().randomStageIndex(), true);
            } else {
                this.initDeck();
                // initDeck cleared leftTeam, so the pick is stored again for the skill tally in
                // addBattleResult.
                this.leftTeam[0] = CharacterSelect.getInstance().selectedChar;
                this.deckIndex = 0;
                this.setupRound(CharacterSelect.getInstance().selectedChar, this.deck[this.deckIndex], Stage.getInstance().randomStageIndex(), true);
            }

            this.resetRound(true, true);
            this.fighting = false;
            this.hudOffsetY = -70;
            this.kibarY = 300;
            this.setState(3);
        }
    }

    /**
     * Shows the coin count minus SifaActivity.COIN_BASE, centered at x 200 and y 288.
     */
    void drawCoin(int x, int y) {
        this.drawOutlinedText((float)x, 288.0F, "My Coin : " + (getInstance().coins - SifaActivity.COIN_BASE), 12, true);
    }

    /**
     * Runs a CleanupTask for this object on a new thread and returns at once.
     */
    void startLoading() {
        new Thread(new CleanupTask(this)).start();
    }

    /**
     * Starts a team-slot match on a random stage in state 3, with the same HUD start as
     * startBattle.
     */
    void startPractice(int stageIndex) {
        this.inputLocked = false;
        this.leftIndex = 0;
        this.rightIndex = 0;
        this.setupRound(-1, -1, Stage.getInstance().randomStageIndex(), true);
        this.resetRound(true, true);
        this.fighting = false;
        this.hudOffsetY = -70;
        this.kibarY = 300;
        this.setState(3);
    }

    /**
     * One game tick, dispatched on the static state. States 3 and 8 run the battle, then the combo
     * timer, then the pause toggle; states 1 and 9 and unknown values do nothing.
     */
    void update() {
        switch(state) {
            case -1:
                // Because of the post-increment, the seventh tick sees 6 > 5, refreshes the screen
                // metrics and moves to state 0, with idleTicks back at 0.
                if (this.idleTicks++ > 5) {
                    this.idleTicks = 0;
                    Collision.getInstance().updateScreenMetrics();
                    state = 0;
                }
                break;
            case 0:
                // From the third tick in state 0 onward, every tick calls UpdateManager.updateAll;
                // this method never leaves state 0 on its own.
                if (this.idleTicks++ > 1) {
                    UpdateManager.getInstance().updateAll();
                }
                break;
            case 1:
            case 9:
            default:
                break;
            case 2:
                this.updateMenu();
                break;
            case 3:
                this.updateBattle();
                this.updateCombo();
                // In phase 5 the pause control sits at the top centre, in the box from (180, 45)
                // to (220, 85) around the button drawn at (200, 65). In other phases it is the
                // bottom-right box from (360, 260) to (400, 300).
                if (this.phase == 5) {
                    if (!getInstance().paused) {
                        if (Collision.getInstance().isTouched(0, 180, 45, 220, 85)) {
                            getInstance().paused = true;
                        }
                    } else if (Collision.getInstance().isTouched(0, 180, 45, 220, 85)) {
                        getInstance().paused = false;
                    }
                } else if (!getInstance().paused) {
                    if (Collision.getInstance().isTouched(0, 360, 260, 400, 300)) {
                        getInstance().paused = true;
                    }
                } else if (Collision.getInstance().isTouched(0, 360, 260, 400, 300)) {
                    getInstance().paused = false;
                }
                break;
            case 4:
                CreditsScene.getInstance().update();
                break;
            case 5:
                CharacterSelect.getInstance().update();
                break;
            case 6:
                this.updatePractice();
                break;
            case 7:
                GameRound.getInstance().update();
                this.updateCombo();
                break;
            case 8:
                this.updateBattle();
                this.updateCombo();
                if (!getInstance().paused) {
                    if (Collision.getInstance().isTouched(0, 360, 260, 400, 300)) {
                        getInstance().paused = true;
                    }
                } else if (Collision.getInstance().isTouched(0, 360, 260, 400, 300)) {
                    getInstance().paused = false;
                }
                break;
            case 10:
                // Back leaves the connect screen with message 21 and returns to the title; a touch
                // anywhere on the screen sends message 20.
                if (getInstance().backButton.hitTest(-1, -1)) {
                    SifaActivity.sendHandlerMessage(21, "");
                    getInstance().startNewMatch();
                }

                if (CommandInput.getInstance().isTouchPressed(0, 0, 400, 300)) {
                    SifaActivity.sendHandlerMessage(20, "");
                }
                break;
            case 11:
                RoomState.getInstance().update();
                break;
            case 12:
                MiniGameState.getInstance().update();
                break;
            case 13:
                ShopScreen.getInstance().update();
        }

    }

    /**
     * Adds coins and plays a sound. The five listed amounts also spawn a particle of that type
     * near the bottom centre; other amounts are only counted.
     */
    void addCoins(int amount) {
        SoundManager.getInstance().play("coin");
        this.coins += amount;
        if (amount == 50 || amount == 70 || amount == 100 || amount == 150 || amount == 300) {
            ParticleManager.getInstance().spawn(amount, 200.0F, 280.0F, false);
        }

    }

    /**
     * Draws the frame for the current state after Collision applies the screen scale; states 1 and
     * 9 and unknown values draw nothing.
     */
    void draw() {
        Collision.getInstance().applyScale();
        switch(state) {
            case -1:
            case 0:
                Collision.getInstance().canvas.drawColor(Color.BLACK);
                this.drawOutlinedText(200.0F, 150.0F, "Now Loading...", 20, true);
                break;
            case 1:
            case 9:
            default:
                break;
            case 2:
                this.drawTitle();
                break;
            case 3:
                Collision.getInstance().canvas.drawColor(Color.BLACK);
                this.drawBattle();
                // Pause or play icon drawn at the same spot where update tests for the toggle in
                // this phase.
                if (this.phase == 5) {
                    if (!getInstance().paused) {
                        CanvasPainter.getInstance().drawAligned(200.0F, 65.0F, R.drawable.pause_button, 155, false, true, false, true);
                    } else {
                        CanvasPainter.getInstance().drawAligned(200.0F, 65.0F, R.drawable.play_button, 155, false, true, false, true);
                    }
                } else if (!getInstance().paused) {
                    CanvasPainter.getInstance().drawAligned(360.0F, 260.0F, R.drawable.pause_button, 155, false, false, false, false);
                } else {
                    CanvasPainter.getInstance().drawAligned(360.0F, 260.0F, R.drawable.play_button, 155, false, false, false, false);
                }
                break;
            case 4:
                CreditsScene.getInstance().draw();
                break;
            case 5:
                CharacterSelect.getInstance().draw();
                break;
            case 6:
                this.drawGame();
                break;
            case 7:
                GameRound.getInstance().draw();
                break;
            case 8:
                this.drawBattle();
                if (!getInstance().paused) {
                    CanvasPainter.getInstance().drawAligned(360.0F, 260.0F, R.drawable.pause_button, 155, false, false, false, false);
                } else {
                    CanvasPainter.getInstance().drawAligned(360.0F, 260.0F, R.drawable.play_button, 155, false, false, false, false);
                }
                break;
            case 10:
                Collision.getInstance().canvas.drawColor(Color.BLACK);
                // The hint text appears only while showConnectHint is true.
                if (this.showConnectHint) {
                    getInstance().drawOutlinedText(200.0F, 100.0F, this.connectText, 12, true);
                }

                this.backButton.draw(-1, -1);
                this.drawOutlinedText(200.0F, 230.0F, "Touch to Connect", 16, true);
                break;
            case 11:
                RoomState.getInstance().draw();
                break;
            case 12:
                MiniGameState.getInstance().draw();
                break;
            case 13:
                ShopScreen.getInstance().draw();
        }

    }

    /**
     * Adds health to left slot 0 only, capped at the full value of 200. Slot 0 is the active
     * fighter in every case except later mode 3 rounds.
     */
    void healLeft(int amount) {
        this.leftFighters[0].health += (float)amount;
        if (this.leftFighters[0].health >= 200.0F) {
            this.leftFighters[0].health = 200.0F;
        }

    }

    void showConnect() {
        state = 10;
    }

    /**
     * Mirror of healLeft for right slot 0.
     */
    void healRight(int amount) {
        this.rightFighters[0].health += (float)amount;
        if (this.rightFighters[0].health >= 200.0F) {
            this.rightFighters[0].health = 200.0F;
        }

    }

    /**
     * Mode 1 only. The combo tiers at 100, 200 and 300 hits grant 1, 2 and 3 lives once each per
     * chain, marked in comboTriggered. onComboHit adds one hit at a time, so each band is entered
     * once: hit 100 grants 1 life and hit 200 another 2. A tier is spent even if the fighter is
     * down and gets nothing.
     */
    void checkCombo() {
        if (this.gameMode == 1) {
            if (this.comboCount >= 100 && this.comboCount < 200 && !this.comboTriggered[0]) {
                this.comboTriggered[0] = true;
                // In network play, side 1 credits lives and checks the left fighter, while side 0
                // credits startLives and checks the right fighter; offline play uses lives and the
                // left fighter.
                if (getInstance().networkMode) {
                    if (getInstance().playerSide == 1) {
                        if (this.leftFighters[0].health > 0.0F) {
                            GameRound.getInstance().lives += 1;
                            ParticleManager.getInstance().spawn(8, 200.0F, this.leftFighters[0].posY - 20.0F, false);
                        }
                    } else if (this.rightFighters[0].health > 0.0F) {
                        GameRound.getInstance().startLives += 1;
                        ParticleManager.getInstance().spawn(8, 200.0F, this.rightFighters[0].posY - 20.0F, false);
                    }
                } else if (this.leftFighters[0].health > 0.0F) {
                    GameRound.getInstance().lives += 1;
                    ParticleManager.getInstance().spawn(8, 200.0F, this.leftFighters[0].posY - 20.0F, false);
                }
            }

            if (this.comboCount >= 200 && this.comboCount < 300 && !this.comboTriggered[1]) {
                this.comboTriggered[1] = true;
                if (getInstance().networkMode) {
                    if (getInstance().playerSide == 1) {
                        if (this.leftFighters[0].health > 0.0F) {
                            GameRound.getInstance().lives += 2;
                            ParticleManager.getInstance().spawn(9, 200.0F, this.leftFighters[0].posY - 20.0F, false);
                        }
                    } else if (this.rightFighters[0].health > 0.0F) {
                        GameRound.getInstance().startLives += 2;
                        ParticleManager.getInstance().spawn(9, 200.0F, this.rightFighters[0].posY - 20.0F, false);
                    }
                } else if (this.leftFighters[0].health > 0.0F) {
                    GameRound.getInstance().lives += 2;
                    ParticleManager.getInstance().spawn(9, 200.0F, this.leftFighters[0].posY - 20.0F, false);
                }
            }

            if (this.comboCount >= 300 && !this.comboTriggered[2]) {
                this.comboTriggered[2] = true;
                if (getInstance().networkMode) {
                    if (getInstance().playerSide == 1) {
                        if (this.leftFighters[0].health > 0.0F) {
                            GameRound.getInstance().lives += 3;
                            ParticleManager.getInstance().spawn(10, 200.0F, this.leftFighters[0].posY - 20.0F, false);
                        }
                    } else if (this.rightFighters[0].health > 0.0F) {
                        GameRound.getInstance().startLives += 3;
                        ParticleManager.getInstance().spawn(10, 200.0F, this.rightFighters[0].posY - 20.0F, false);
                    }
                } else if (this.leftFighters[0].health > 0.0F) {
                    GameRound.getInstance().lives += 3;
                    ParticleManager.getInstance().spawn(10, 200.0F, this.leftFighters[0].posY - 20.0F, false);
                }
            }
        }

    }

    /**
     * Counts a hit, restarts the 3 s chain timer and checks the tiers before the banner starts. A
     * new chain makes the banner slide in from x -200 at 9 px per tick.
     */
    void onComboHit() {
        ++this.comboCount;
        this.comboTime = System.currentTimeMillis();
        this.checkCombo();
        if (!this.comboActive) {
            this.comboX = -200.0F;
            this.comboSpeed = 9.0F;
            this.comboActive = true;
        }

    }

    /**
     * Ends the chain 3 s after the last hit, clearing the count and the tier flags. The banner's
     * speed drops by 0.2 per tick to 0, so it travels about 9 + 8.8 + ... + 0.2 = 207 px over 45
     * ticks and comes to rest near x 7.
     */
    void updateCombo() {
        if (this.comboActive) {
            if (System.currentTimeMillis() - this.comboTime >= 3000L) {
                this.comboCount = 0;
                this.comboTriggered[0] = false;
                this.comboTriggered[1] = false;
                this.comboTriggered[2] = false;
                this.comboActive = false;
            }

            if (this.comboSpeed > 0.0F) {
                this.comboX += this.comboSpeed;
                this.comboSpeed = (float)((double)this.comboSpeed - 0.2D);
                if (this.comboSpeed < 0.0F) {
                    this.comboSpeed = 0.0F;
                }
            }
        }

    }

    /**
     * Draws the banner at comboX with alpha 150 and the count 150 px to its right, both at y 140.
     */
    void drawCombo() {
        if (this.comboActive) {
            CanvasPainter.getInstance().drawAligned(this.comboX, 140.0F, R.drawable.combo, 150, false, false, false, false);
            ComboRenderer.getInstance().drawCombo((int)this.comboX + 150, 140, this.comboCount, 1.0F);
        }

    }

    /**
     * Builds the team ladder. It fills rows left to right with ids from nextRandom(25) that no
     * cell in rows 0 to 8 holds yet, and stops once row maxSlotsTeam is full, which is 7 rows of 3
     * with the default of 6. A repeated draw just loops again. deckIndex serves as the row cursor
     * and is reset to 0 at the end.
     */
    void initDeckGrid() {
        this.deckIndex = 0;
        this.deckColumn = 0;

        int i;
        for(i = 0; i < 12; ++i) {
            for(int j = 0; j < 3; ++j) {
                this.deckGrid[i][j] = -1;
            }
        }

        // The 14 seeded here cannot be drawn until the cursor reaches this cell and overwrites it.
        this.deckGrid[2][2] = 14;

        // fill the grid with distinct random characters
        do {
            int value = ScreenState.getInstance().nextRandom(25);
            boolean unique = true;

            for(i = 0; i < 9; ++i) {
                for(int j = 0; j < 3; ++j) {
                    if (this.deckGrid[i][j] == value) {
                        unique = false;
                        break;
                    }
                }
            }

            if (unique) {
                this.deckGrid[this.deckIndex][this.deckColumn] = value;
                ++this.deckColumn;
                if (this.deckColumn > 2) {
                    this.deckColumn = 0;
                    ++this.deckIndex;
                }
            }
        } while(this.deckIndex <= this.maxSlotsTeam);

        this.deckIndex = 0;
    }

    /**
     * Clears the ladder and both teams, then fills deck slots 0 through maxSlotsSingle (13 slots
     * with the default of 12) with distinct ids from nextRandom(25), retrying on a repeat.
     * deckIndex is left one past the last filled slot; startBattle sets it back to 0.
     */
    void initDeck() {
        for(int i = 0; i < this.deck.length; ++i) {
            this.deck[i] = -1;
        }

        for(int i = 0; i < 3; ++i) {
            this.leftTeam[i] = -1;
            this.rightTeam[i] = -1;
        }

        this.deckIndex = 0;
        // The 14 stored here keeps 14 from being drawn until slot 11 is filled and replaces it.
        this.deck[11] = 14;

        // pick distinct random opponents for the arcade ladder
        do {
            int value = ScreenState.getInstance().nextRandom(25);
            boolean unique = true;

            for(int i = 0; i < this.deck.length; ++i) {
                if (this.deck[i] == value) {
                    unique = false;
                    break;
                }
            }

            if (unique) {
                this.deck[this.deckIndex] = value;
                ++this.deckIndex;
            }
        } while(this.deckIndex <= this.maxSlotsSingle);

    }

    /**
     * Returns to the title. It leaves network mode, resets the fighters and both round indices,
     * loads a random stage for the demo fight, restarts the 1 s title delay and switches to state
     * 2 in mode 2. resetRound leaves zoomEffect at 4.0, which updateMenu's cap pulls down to 1.2
     * on its first step.
     */
    void startNewMatch() {
        this.deckIndex = 0;
        this.leftIndex = 0;
        this.rightIndex = 0;
        this.networkMode = false;
        this.resetRound(true, true);
        this.menuState = 0;
        this.menuTimer = 0;
        Stage.getInstance().loadStage(ScreenState.getInstance().nextRandom(Stage.getInstance().stageBackgrounds.length));
        this.stateStartTime = System.currentTimeMillis();
        this.gameMode = 2;
        this.setState(2);
    }

    /**
     * Title-screen tick. After 1 s the logo fades in by 5 alpha per tick, reaching 255 in 51
     * ticks, while it grows to a scale of 1.2 and turns one full rotation. A touch after the fade
     * opens the main menu. Each page's hit boxes are then tested in turn; every block rereads
     * menuState, so a page opened by an earlier block is checked in the same tick.
     */
    void updateMenu() {
        this.updateShake();
        if (System.currentTimeMillis() - this.stateStartTime >= 1000L) {
            this.fadeProgress += 5;
            this.zoomEffect = (float)((double)this.zoomEffect + 0.02D);
            this.rotation += 6.0F;
            if (this.fadeProgress >= 255) {
                this.fadeProgress = 255;
            }

            if (this.zoomEffect > 1.2F) {
                this.zoomEffect = 1.2F;
            }

            if (this.rotation >= 360.0F) {
                this.rotation = 360.0F;
            }
        }

        // During the demo fight the zoom keeps following the two fighters.
        this.updateZoom();
        // A touch counts only after the logo has fully faded in.
        if (this.fadeProgress >= 255 && this.menuState == 0 && CommandInput.getInstance().isTouchPressed(0, 0, 400, 300)) {
            this.menuState = 1;
        }

        // Set on every tick, so the background fighters deal no damage through damageLeft or
        // damageRight; most buttons that start a mode clear it again.
        this.inputLocked = true;
        // demo fight in the title background
        if (this.menuState < 2) {
            ParticleManager.getInstance().update();
            this.leftFighters[0].updateAsLeft(-1, -1);
            this.rightFighters[0].updateAsRight(-1, -1);
            this.leftFighters[0].updatePhysics();
            this.rightFighters[0].updatePhysics();
            this.leftFighters[0].updateState(-1, -1);
            this.leftFighters[0].chooseAction(-1, -1);
            this.rightFighters[0].updateState(-1, -1);
            this.rightFighters[0].chooseAction(-1, -1);
            Stage.getInstance().updateStage();
        }

        // Label size grows from 0 on any open page, and every page switch sets menuTimer back to 0
        // so the new labels grow in.
        if (this.menuState > 0) {
            ++this.menuTimer;
            if (this.menuTimer > 20) {
                this.menuTimer = 20;
            }
        }

        if (this.menuState == 1) {
            // Each box matches a label drawn by drawTitle; this one covers SHOP at (200, 130) and
            // hands control to ShopScreen.reset.
            if (CommandInput.getInstance().isTouchPressed(180, 130, 220, 155)) {
                ShopScreen.getInstance().reset();
            }

            if (CommandInput.getInstance().isTouchPressed(255, 70, 346, 95)) {
                this.menuTimer = 0;
                this.menuState = 4;
            }

            // SINGLE MODE label at (100, 130).
            if (CommandInput.getInstance().isTouchPressed(55, 120, 147, 147)) {
                this.networkMode = false;
                this.inputLocked = false;
                this.menuTimer = 0;
                this.menuState = 3;
            }

            if (CommandInput.getInstance().isTouchPressed(55, 151, 147, 179)) {
                this.networkMode = false;
                this.inputLocked = false;
                this.menuTimer = 0;
                this.menuState = 5;
            }

            // GROUP MODE at (300, 160) goes straight to character select in mode 4.
            if (CommandInput.getInstance().isTouchPressed(255, 151, 346, 179)) {
                this.networkMode = false;
                this.inputLocked = false;
                this.gameMode = 4;
                CharacterSelect.getInstance().reset(false);
            }

            // PRACTICE at (200, 190) keeps input locked and opens character select in mode 2.
            if (CommandInput.getInstance().isTouchPressed(156, 180, 247, 207)) {
                this.inputLocked = true;
                this.networkMode = false;
                this.gameMode = 2;
                CharacterSelect.getInstance().reset(false);
            }

            if (CommandInput.getInstance().isTouchPressed(156, 210, 247, 237)) {
                this.menuTimer = 0;
                this.menuState = 2;
            }

            if (CommandInput.getInstance().isTouchPressed(156, 240, 247, 267)) {
                this.menuTimer = 0;
                this.menuState = 6;
            }

            // The ONLINE entry at (100, 80) only sends message 1 with a not-available notice in
            // the current language.
            if (CommandInput.getInstance().isTouchPressed(49, 70, 154, 95)) {
                if (language == 0) {
                    SifaActivity.sendHandlerMessage(1, "준비중입니다.");
                } else {
                    SifaActivity.sendHandlerMessage(1, "Coming Soon");
                }
            }

            // MINI GAME at (300, 130) opens page 7.
            if(CommandInput.getInstance().isTouchPressed(255, 117, 346, 147)){
                menuTimer = 0;
                menuState = 7;
            }
        }

        if (this.menuState == 2) {
            // BACK at (200, 250); every sub-page uses this same box.
            if (CommandInput.getInstance().isTouchPressed(175, 240, 229, 265)) {
                this.menuTimer = 0;
                this.menuState = 1;
            }

            // Music toggle. Turning music on replays lastSong if one was played, and in both
            // directions message 17 carries the new setting.
            if (CommandInput.getInstance().isTouchPressed(152, 111, 248, 135)) {
                if (MusicPlayer.getInstance().enabled == 1) {
                    MusicPlayer.getInstance().enabled = 0;
                    MusicPlayer.getInstance().stop();
                    SifaActivity.sendHandlerMessage(17, "off");
                } else {
                    MusicPlayer.getInstance().enabled = 1;
                    if (MusicPlayer.getInstance().lastSong > -1) {
                        MusicPlayer.getInstance().play(MusicPlayer.getInstance().lastSong);
                    }

                    SifaActivity.sendHandlerMessage(17, "on");
                }
            }

            if (CommandInput.getInstance().isTouchPressed(152, 140, 250, 164)) {
                // Sound toggle, reported with message 18.
                if (SoundManager.getInstance().enabled == 1) {
                    SoundManager.getInstance().enabled = 0;
                    SifaActivity.sendHandlerMessage(18, "off");
                } else {
                    SoundManager.getInstance().enabled = 1;
                    SifaActivity.sendHandlerMessage(18, "on");
                }
            }

            if (CommandInput.getInstance().isTouchPressed(132, 169, 266, 194)) {
                // Vibration is the string on or off held in SifaActivity, flipped here and
                // reported with message 19.
                if (SifaActivity.vibratorSetting.equals("on")) {
                    SifaActivity.vibratorSetting = "off";
                    SifaActivity.sendHandlerMessage(19, "off");
                } else {
                    SifaActivity.vibratorSetting = "on";
                    SifaActivity.sendHandlerMessage(19, "on");
                }
            }

            // Cycles 250 → 150 → 50 → 17 → 250. Any other value stays as it is but is still
            // reported with message 22.
            if (CommandInput.getInstance().isTouchPressed(110, 200, 287, 224)) {
                if (this.difficulty == 250) {
                    this.difficulty = 150;
                } else if (this.difficulty == 150) {
                    this.difficulty = 50;
                } else if (this.difficulty == 50) {
                    this.difficulty = 17;
                } else if (this.difficulty == 17) {
                    this.difficulty = 250;
                }

                SifaActivity.sendHandlerMessage(22, String.valueOf(this.difficulty));
            }
        }

        // Single page: SINGLE PLAY goes to character select, and BLUETOOTH PLAY opens page 31 and
        // sends message 3.
        if (this.menuState == 3) {
            if (CommandInput.getInstance().isTouchPressed(139, 122, 267, 143)) {
                this.networkMode = false;
                this.inputLocked = false;
                this.gameMode = 2;
                CharacterSelect.getInstance().reset(false);
            }

            if (CommandInput.getInstance().isTouchPressed(139, 149, 267, 177)) {
                this.networkMode = false;
                this.inputLocked = false;
                this.gameMode = 2;
                this.menuState = 31;
                SifaActivity.sendHandlerMessage(3, "");
            }

            if (CommandInput.getInstance().isTouchPressed(175, 240, 229, 265)) {
                this.menuTimer = 0;
                this.menuState = 1;
            }
        }

        if (this.menuState == 5) {
            if (CommandInput.getInstance().isTouchPressed(139, 122, 267, 143)) {
                this.networkMode = false;
                this.inputLocked = false;
                this.gameMode = 3;
                CharacterSelect.getInstance().reset(false);
            }

            // Unlike page 3, this leaves networkMode and inputLocked unchanged.
            if (CommandInput.getInstance().isTouchPressed(139, 149, 267, 177)) {
                this.gameMode = 3;
                this.menuState = 51;
                SifaActivity.sendHandlerMessage(3, "");
            }

            if (CommandInput.getInstance().isTouchPressed(175, 240, 229, 265)) {
                this.menuTimer = 0;
                this.menuState = 1;
            }
        }

        if (this.menuState == 6 && CommandInput.getInstance().isTouchPressed(175, 240, 229, 265)) {
            this.menuTimer = 0;
            this.menuState = 1;
        }

        if(menuState == 7) {
            if (CommandInput.getInstance().isTouchPressed(158, 90, 245, 114)) {
                // The one listed mini game starts through MiniGameState.initialize(0).
                MiniGameState.getInstance().initialize(0);
            }

            if (CommandInput.getInstance().isTouchPressed(175, 240, 229, 265)) {
                this.menuTimer = 0;
                this.menuState = 1;
            }
        }

        // Network page for mode 2. Each of the two rows sends message 4 or 5 once, because setting
        // networkMode on the first touch blocks repeats. BACK sends message 7 and leaves network
        // mode.
        if (this.menuState == 31) {
            if (CommandInput.getInstance().isTouchPressed(10, 122, 390, 143) && !this.networkMode) {
                this.networkMode = true;
                this.gameMode = 2;
                SifaActivity.sendHandlerMessage(4, "");
            }

            if (CommandInput.getInstance().isTouchPressed(10, 181, 390, 204) && !this.networkMode) {
                this.networkMode = true;
                this.gameMode = 2;
                SifaActivity.sendHandlerMessage(5, "");
            }

            if (CommandInput.getInstance().isTouchPressed(175, 240, 229, 265)) {
                SifaActivity.sendHandlerMessage(7, "");
                this.networkMode = false;
                this.menuTimer = 0;
                this.menuState = 1;
            }
        }

        // Arcade page: SINGLE PLAY opens character select in mode 1, and BLUETOOTH PLAY sets mode
        // 1 and sends message 3 but stays on this page.
        if (this.menuState == 4) {
            if (CommandInput.getInstance().isTouchPressed(139, 131, 267, 156)) {
                this.networkMode = false;
                this.gameMode = 1;
                CharacterSelect.getInstance().reset(false);
            }

            if (CommandInput.getInstance().isTouchPressed(139, 149, 267, 177)) {
                this.gameMode = 1;
                SifaActivity.sendHandlerMessage(3, "");
            }

            if (CommandInput.getInstance().isTouchPressed(175, 240, 229, 265)) {
                this.menuTimer = 0;
                this.menuState = 1;
            }
        }

        // Network page for mode 1, laid out like page 31 but without message 7 on BACK.
        if (this.menuState == 41) {
            if (CommandInput.getInstance().isTouchPressed(10, 122, 390, 143) && !this.networkMode) {
                this.networkMode = true;
                this.gameMode = 1;
                SifaActivity.sendHandlerMessage(4, "");
            }

            if (CommandInput.getInstance().isTouchPressed(10, 181, 390, 204) && !this.networkMode) {
                this.networkMode = true;
                this.gameMode = 1;
                SifaActivity.sendHandlerMessage(5, "");
            }

            if (CommandInput.getInstance().isTouchPressed(175, 240, 229, 265)) {
                this.networkMode = false;
                this.menuTimer = 0;
                this.menuState = 1;
            }
        }

        // Network page for mode 3, laid out like page 31.
        if (this.menuState == 51) {
            if (CommandInput.getInstance().isTouchPressed(10, 122, 390, 143) && !this.networkMode) {
                this.networkMode = true;
                this.gameMode = 3;
                SifaActivity.sendHandlerMessage(4, "");
            }

            if (CommandInput.getInstance().isTouchPressed(10, 181, 390, 204) && !this.networkMode) {
                this.networkMode = true;
                this.gameMode = 3;
                SifaActivity.sendHandlerMessage(5, "");
            }

            if (CommandInput.getInstance().isTouchPressed(175, 240, 229, 265)) {
                SifaActivity.sendHandlerMessage(7, "");
                this.networkMode = false;
                this.menuTimer = 0;
                this.menuState = 1;
            }
        }

    }

    /**
     * Draws the title screen. It paints the zoomed stage, with the demo fight on pages 0 and 1,
     * then the version and credit lines and the logo at fadeProgress alpha, zoomEffect scale and
     * rotation. Any open page gets a dim cover with its labels sized by menuTimer, placed to match
     * updateMenu's hit boxes.
     */
    void drawTitle() {
        Collision.getInstance().canvas.drawColor(Color.BLACK);
        Collision.getInstance().canvas.save();
        Collision.getInstance().canvas.scale(this.zoom, this.zoom, (float)this.pivotX, (float)this.pivotY);
        Stage.getInstance().drawStageBackground();
        if (this.menuState < 2) {
            this.leftFighters[0].drawShadow();
            this.rightFighters[0].drawShadow();
            this.leftFighters[0].draw(0, 0, 255);
            this.rightFighters[0].draw(0, 0, 255);
            this.leftFighters[0].drawProjectiles();
            this.rightFighters[0].drawProjectiles();
            ParticleManager.getInstance().draw();
        }

        Collision.getInstance().canvas.restore();
        this.drawOutlinedText(200.0F, 270.0F, "GameVersion " + PacketHandler.getInstance().version, 10, true);
        this.drawOutlinedText(200.0F, 284.0F, "PRESENTED BY EXAMPLE STUDIO 2013", 12, true);
        // The logo uses the same fade, scale and rotation fields that the result image uses later.
        CanvasPainter.getInstance().drawRotatedScaled(200.0F, 100.0F, R.drawable.title, this.fadeProgress, this.zoomEffect, this.rotation);
        if (this.menuState > 0) {
            // Dim cover at alpha 100 behind any open menu page.
            CanvasPainter.getInstance().drawBitmapToFrame(BitmapCache.getInstance().blackBackground, 0.0F, 0.0F, 100);
        }

        if (this.menuState == 1) {
            if (language == 0) {
                // Language 0 shows the Korean labels, placed like the English list below.
                this.drawDarkOutlinedText(100.0F, 80.0F, "온라인 대전", this.menuTimer, true);
                this.drawOutlinedText(300.0F, 130.0F, "미니게임", this.menuTimer, true);
                this.drawOutlinedText(300.0F, 80.0F, "아케이드", this.menuTimer, true);
                this.drawOutlinedText(100.0F, 130.0F, "싱글모드", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 130.0F, "상점", this.menuTimer, true);
                this.drawOutlinedText(100.0F, 160.0F, "팀 모드", this.menuTimer, true);
                this.drawOutlinedText(300.0F, 160.0F, "개싸움", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 190.0F, "연습하기", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 220.0F, "옵션", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 250.0F, "전적", this.menuTimer, true);
            } else {
                this.drawDarkOutlinedText(100.0F, 80.0F, "ONLINE", this.menuTimer, true);
                this.drawOutlinedText(300.0F, 130.0F, "MINI GAME", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 130.0F, "SHOP", this.menuTimer, true);
                this.drawOutlinedText(300.0F, 80.0F, "ARCADE MODE", this.menuTimer, true);
                this.drawOutlinedText(100.0F, 130.0F, "SINGLE MODE", this.menuTimer, true);
                this.drawOutlinedText(100.0F, 160.0F, "TEAM MODE", this.menuTimer, true);
                this.drawOutlinedText(300.0F, 160.0F, "GROUP MODE", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 190.0F, "PRACTICE", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 220.0F, "OPTION", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 250.0F, "RECORD", this.menuTimer, true);
            }
        }

        if (this.menuState == 2) {
            if (language == 0) {
                if (MusicPlayer.getInstance().enabled == 1) {
                    this.drawOutlinedText(200.0F, 120.0F, "음악 켜짐", this.menuTimer, true);
                } else {
                    this.drawOutlinedText(200.0F, 120.0F, "음악 꺼짐", this.menuTimer, true);
                }

                if (SoundManager.getInstance().enabled == 1) {
                    this.drawOutlinedText(200.0F, 150.0F, "사운드 켜짐", this.menuTimer, true);
                } else {
                    this.drawOutlinedText(200.0F, 150.0F, "사운드 꺼짐", this.menuTimer, true);
                }

                if (SifaActivity.vibratorSetting.equals("on")) {
                    this.drawOutlinedText(200.0F, 180.0F, "진동 켜짐", this.menuTimer, true);
                } else {
                    this.drawOutlinedText(200.0F, 180.0F, "진동 꺼짐", this.menuTimer, true);
                }

                // Only the four cycled values have a label; any other difficulty draws none.
                if (this.difficulty == 250) {
                    this.drawOutlinedText(200.0F, 210.0F, "난이도 쉬움", this.menuTimer, true);
                }

                if (this.difficulty == 150) {
                    this.drawOutlinedText(200.0F, 210.0F, "난이도 보통", this.menuTimer, true);
                }

                if (this.difficulty == 50) {
                    this.drawOutlinedText(200.0F, 210.0F, "난이도 어려움", this.menuTimer, true);
                }

                if (this.difficulty == 17) {
                    this.drawOutlinedText(200.0F, 210.0F, "난이도 극악", this.menuTimer, true);
                }

                this.drawOutlinedText(200.0F, 250.0F, "뒤로", this.menuTimer, true);
            } else {

                if (MusicPlayer.getInstance().enabled == 1) {
                    this.drawOutlinedText(200.0F, 120.0F, "MUSIC ON", this.menuTimer, true);
                } else {
                    this.drawOutlinedText(200.0F, 120.0F, "MUSIC OFF", this.menuTimer, true);
                }

                if (SoundManager.getInstance().enabled == 1) {
                    this.drawOutlinedText(200.0F, 150.0F, "SOUND ON", this.menuTimer, true);
                } else {
                    this.drawOutlinedText(200.0F, 150.0F, "SOUND OFF", this.menuTimer, true);
                }

                if (SifaActivity.vibratorSetting.equals("on")) {
                    this.drawOutlinedText(200.0F, 180.0F, "VIBRATION ON", this.menuTimer, true);
                } else {
                    this.drawOutlinedText(200.0F, 180.0F, "VIBRATION OFF", this.menuTimer, true);
                }

                if (this.difficulty == 250) {
                    this.drawOutlinedText(200.0F, 210.0F, "DIFFICULT EASY", this.menuTimer, true);
                }

                if (this.difficulty == 150) {
                    this.drawOutlinedText(200.0F, 210.0F, "DIFFICULT NORMAL", this.menuTimer, true);
                }

                if (this.difficulty == 50) {
                    this.drawOutlinedText(200.0F, 210.0F, "DIFFICULT HARD", this.menuTimer, true);
                }

                if (this.difficulty == 17) {
                    this.drawOutlinedText(200.0F, 210.0F, "DIFFICULT VERY HARD", this.menuTimer, true);
                }

                this.drawOutlinedText(200.0F, 250.0F, "BACK", this.menuTimer, true);
            }
        }

        if (this.menuState == 3 || this.menuState == 5) {
            if (language == 0) {
                this.drawOutlinedText(200.0F, 130.0F, "싱글 플레이", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 160.0F, "블루투스 대전", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 250.0F, "뒤로", this.menuTimer, true);
            } else {
                this.drawOutlinedText(200.0F, 130.0F, "SINGLE PLAY", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 160.0F, "BLUETOOTH PLAY", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 250.0F, "BACK", this.menuTimer, true);
            }
        }

        // Pages 31, 41 and 51 share one set of labels for waiting and connecting.
        if (this.menuState == 31 || this.menuState == 41 || this.menuState == 51) {
            if (language == 0) {
                this.drawOutlinedText(200.0F, 130.0F, "대기하기", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 190.0F, "접속하기", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 250.0F, "뒤로", this.menuTimer, true);
            } else {

                this.drawOutlinedText(200.0F, 130.0F, "Waiting for a response", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 190.0F, "Other devices connected", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 250.0F, "BACK", this.menuTimer, true);
            }
        }

        if (this.menuState == 4) {
            if (language == 0) {
                this.drawOutlinedText(200.0F, 140.0F, "싱글 플레이", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 170.0F, "블루투스 플레이", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 250.0F, "뒤로", this.menuTimer, true);
            } else {

                this.drawOutlinedText(200.0F, 140.0F, "SINGLE PLAY", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 170.0F, "BLUETOOTH PLAY", this.menuTimer, true);
                this.drawOutlinedText(200.0F, 250.0F, "BACK", this.menuTimer, true);
            }
        }

        if (this.menuState == 6) {
            this.drawOutlinedText(200.0F, 70.0F, "Level " + this.level, this.menuTimer, true);
            this.drawOutlinedText(200.0F, 100.0F, "Exp " + this.exp, this.menuTimer, true);
            this.drawOutlinedText(200.0F, 130.0F, "Win " + this.wins, this.menuTimer, true);
            this.drawOutlinedText(200.0F, 160.0F, "Lose " + this.losses, this.menuTimer, true);
            // Integer percent, with 0 when no games are recorded so there is no division by zero;
            // 7 wins and 3 losses give 70%.
            this.drawOutlinedText(200.0F, 190.0F, "Winning Rate " + (this.wins <= 0 && this.losses <= 0 ? 0 : this.wins * 100 / (this.wins + this.losses)) + "%", this.menuTimer, true);
            this.drawOutlinedText(200.0F, 250.0F, "BACK", this.menuTimer, true);
        }

        if (this.menuState == 7) {

            if (language == 0) {
                this.drawOutlinedText(200.0F, 100.0F, "똥피하기", this.menuTimer, true);
            } else {
                this.drawOutlinedText(200.0F, 100.0F, "Avoid Dung", this.menuTimer, true);
            }
            this.drawOutlinedText(200.0F, 250.0F, "BACK", this.menuTimer, true);
        }

        // The prompt appears once the logo has fully faded in, the same condition updateMenu waits
        // for.
        if (this.fadeProgress >= 255 && this.menuState == 0) {
            if (language == 0) {
                this.drawOutlinedText(200.0F, 250.0F, "터치해주세요", 16, true);
            } else {

                this.drawOutlinedText(200.0F, 250.0F, "Touch Screen", 16, true);
            }
        }

    }

    void onPause() {
    }

    void onResume() {
    }

    /**
     * Battle tick for states 3 and 8. Unless the game is paused, it slides the HUD, zooms, updates
     * the stage, runs fighter AI or network checks, physics and particles, and then advances the
     * phase machine. Phases 0 to 4 run the intro and round call on timers and tick counts, 5 is
     * live play with input, and 6 waits after a KO and decides the next round or the result. Phase
     * 7 shows and tallies the result, and 8 plays the next-match intro before resetRound starts
     * the following match.
     */
    void updateBattle() {
        this.updateShake();
        if (!this.paused) {
            // slide the HUD in while fighting, out otherwise
            if (this.fighting) {
                this.hudOffsetY += 5;
                if (this.hudOffsetY > 30) {
                    this.hudOffsetY = 30;
                }

                --this.kibarY;
                if (this.kibarY < 275) {
                    this.kibarY = 275;
                }
            } else {
                this.hudOffsetY -= 5;
                if (this.hudOffsetY < -130) {
                    this.hudOffsetY = -130;
                }

                ++this.kibarY;
                if (this.kibarY > 300) {
                    this.kibarY = 300;
                }
            }

            this.updateZoom();
            Stage.getInstance().updateStage();
            // Mode 4 calls every left-right pairing, three times per fighter per tick.
            if (this.gameMode == 4) {
                for(int i = 0; i < 3; ++i) {
                    this.leftFighters[0].updateTeamLeft(0, i);
                    this.leftFighters[1].updateTeamLeft(1, i);
                    this.leftFighters[2].updateTeamLeft(2, i);
                    this.rightFighters[0].updateTeamRight(i, 0);
                    this.rightFighters[1].updateTeamRight(i, 1);
                    this.rightFighters[2].updateTeamRight(i, 2);
                }
            } else if (this.networkMode) {
                if (GameNetwork.getInstance().connected) {
                    if (this.aiControlled) {
                        this.leftFighters[this.leftIndex].updateAsLeft(-1, -1);
                        this.rightFighters[this.rightIndex].updateAsRight(-1, -1);
                    } else if (this.playerSide == 1) {
                        this.leftFighters[this.leftIndex].checkOpponentHits();
                    } else {
                        this.rightFighters[this.rightIndex].checkPlayerHits();
                    }
                } else if (this.playerSide == 1) {
                    this.leftFighters[this.leftIndex].checkOpponentHits();
                } else {
                    this.rightFighters[this.rightIndex].checkPlayerHits();
                }
            } else {
                this.leftFighters[this.leftIndex].updateAsLeft(-1, -1);
                this.rightFighters[this.rightIndex].updateAsRight(-1, -1);
            }

            // Physics is skipped whenever the frame timer's interval is 50.
            if (FrameTimer.getInstance().frameInterval != 50L) {
                if (this.gameMode == 4) {
                    for(int i = 0; i < 3; ++i) {
                        this.leftFighters[i].updatePhysics();
                        this.rightFighters[i].updatePhysics();
                    }
                } else {
                    this.leftFighters[this.leftIndex].updatePhysics();
                    this.rightFighters[this.rightIndex].updatePhysics();
                }
            }

            ParticleManager.getInstance().update();
            switch(this.phase) {
                // VS intro: colorAlpha rises by 5 per tick. Once it passes 255, the VS image fades
                // in and shrinks from 4.0 by 0.08 per tick, taking 38 ticks to reach 1.0, and
                // after both finish a 12-tick hold moves to phase 1.
                case 0:
                    this.colorAlpha += 5;
                    if (this.colorAlpha > 255) {
                        this.colorAlpha = 255;
                        this.fadeProgress += 5;
                        if (this.fadeProgress >= 255) {
                            this.fadeProgress = 255;
                        }

                        this.zoomEffect -= 0.08F;
                        if (this.zoomEffect <= 1.0F) {
                            this.zoomEffect = 1.0F;
                        }

                        if (this.fadeProgress >= 255 && this.zoomEffect <= 1.0F && this.pauseTicks++ > 10) {
                            this.pauseTicks = 0;
                            this.phase = 1;
                        }
                    }

                    this.speed = 7;
                    if (getInstance().gameMode == 4) {
                        this.speed = 10;
                    }
                    break;
                case 1:
                case 2:
                    // Fades the cover out by 5 per tick, 51 ticks from 255, then holds for about
                    // 12 ticks before phase 3's 2 s round call.
                    this.fadeAlpha -= 5;
                    if (this.fadeAlpha <= 0) {
                        this.fadeAlpha = 0;
                        if (this.pauseTicks++ > 10) {
                            this.phase = 3;
                            this.phaseStartTime = System.currentTimeMillis();
                            this.phaseDuration = 2000L;
                            // First round only: charge times reset. In mode 4 the filled team
                            // slots are also respaced from the edges, left at 30, 80 and 130 and
                            // right at 370, 320 and 270, skipping empty slots so the fighters
                            // close up.
                            if (this.roundImage - 1 == R.drawable.round1) {
                                if (this.gameMode == 4) {
                                    for(int i = 0; i < 3; ++i) {
                                        this.leftFighters[i].chargeTime = 0;
                                        this.rightFighters[i].chargeTime = 0;
                                    }

                                    int startX = 30;
                                    for(int i = 0; i < 3; ++i) {
                                        if (getInstance().leftTeam[i] > -1) {
                                            this.leftFighters[i].posX = (float)startX;
                                            startX += 50;
                                        }
                                    }

                                    int enemyX = 370;
                                    for(int i = 0; i < 3; ++i) {
                                        if (getInstance().rightTeam[i] > -1) {
                                            this.rightFighters[i].posX = (float)enemyX;
                                            enemyX -= 50;
                                        }
                                    }
                                } else {
                                    this.leftFighters[this.leftIndex].chargeTime = 0;
                                    this.rightFighters[this.rightIndex].chargeTime = 0;
                                }

                                SoundManager.getInstance().play("round1");
                            } else if (this.roundImage - 1 == R.drawable.round2) {
                                SoundManager.getInstance().play("round2");
                            } else if (this.roundImage - 1 == R.drawable.round3) {
                                SoundManager.getInstance().play("round3");
                            } else if (this.roundImage - 1 == R.drawable.round4) {
                                SoundManager.getInstance().play("round4");
                            } else if (this.roundImage - 1 == R.drawable.round5) {
                                SoundManager.getInstance().play("round5");
                            } else if (this.roundImage - 1 == R.drawable.round6) {
                                SoundManager.getInstance().play("round6");
                            }
                        }
                    }
                    break;
                case 3:
                    // The round banner grows by 5% per tick to full size in 20 ticks. After 2 s
                    // the fight starts, speed is set and phase 4 shows FIGHT for 1 s.
                    if (this.fightFlag == 1.0F) {
                        this.fightBarProgress += 5.0F;
                        if (this.fightBarProgress > 100.0F) {
                            this.fightBarProgress = 100.0F;
                        }
                    }

                    if (System.currentTimeMillis() - this.phaseStartTime >= this.phaseDuration) {
                        this.speed = 7;
                        if (getInstance().gameMode == 4) {
                            this.speed = 10;
                        }

                        this.fighting = true;
                        this.phase = 4;
                        this.phaseStartTime = System.currentTimeMillis();
                        this.phaseDuration = 1000L;
                        SoundManager.getInstance().play("fight");
                        this.fightFlag = 2.0F;
                    }
                    break;
                case 4:
                    // The banner shrinks away while the FIGHT text grows by 10% per tick.
                    if (this.fightFlag == 2.0F) {
                        this.fightBarProgress -= 5.0F;
                        if (this.fightBarProgress < 0.0F) {
                            this.fightBarProgress = 0.0F;
                            this.fightFlag = 0.0F;
                        }
                    }

                    if (this.fightPhase == 1.0F) {
                        this.fightTextProgress += 10.0F;
                        if (this.fightTextProgress > 100.0F) {
                            this.fightTextProgress = 100.0F;
                        }
                    }

                    if (System.currentTimeMillis() - this.phaseStartTime >= this.phaseDuration) {
                        // Clearing resultPending here arms the one-shot network result for this
                        // fight's KO.
                        this.resultPending = false;
                        this.phase = 5;
                        this.fightPhase = 2.0F;
                    }
                    break;
                case 5:
                    if (this.fightPhase == 2.0F) {
                        this.fightTextProgress -= 10.0F;
                        if (this.fightTextProgress < 0.0F) {
                            this.fightTextProgress = 0.0F;
                            this.fightPhase = 0.0F;
                        }
                    }

                    // In mode 4 the player drives left slot 0, and the AI runs left slots 1 and 2
                    // and all three right fighters.
                    if (this.gameMode == 4) {
                        for(int i = 1; i < 3; ++i) {
                            this.leftFighters[i].updateState(i, i);
                            this.leftFighters[i].chooseAction(i, i);
                        }

                        for(int i = 0; i < 3; ++i) {
                            this.rightFighters[i].updateState(i, i);
                            this.rightFighters[i].chooseAction(i, i);
                        }
                    } else if (this.networkMode) {
                        if (GameNetwork.getInstance().connected) {
                            if (this.aiControlled) {
                                this.rightFighters[this.rightIndex].updateState(-1, -1);
                                this.rightFighters[this.rightIndex].chooseAction(-1, -1);
                            } else if (this.playerSide == 1) {
                                this.rightFighters[this.rightIndex].applyRemoteInput();
                            } else {
                                this.leftFighters[this.leftIndex].applyRemoteInput();
                            }
                        } else if (this.playerSide == 1) {
                            this.rightFighters[this.rightIndex].applyRemoteInput();
                        } else {
                            this.leftFighters[this.leftIndex].applyRemoteInput();
                        }
                    } else if (!this.inputLocked) {
                        this.rightFighters[this.rightIndex].updateState(-1, -1);
                        this.rightFighters[this.rightIndex].chooseAction(-1, -1);
                    }

                    // The pad and input buffer update before handleInput, so the player's fighter
                    // sees this tick's touches.
                    ControlPad.getInstance().updateButtons();
                    CommandInput.getInstance().updateInputBuffer();
                    if (this.gameMode == 4) {
                        this.leftFighters[0].handleInput();
                    } else if (this.networkMode) {
                        if (this.playerSide == 1) {
                            this.leftFighters[this.leftIndex].handleInput();
                        } else {
                            this.rightFighters[this.rightIndex].handleInput();
                        }
                    } else {
                        this.leftFighters[this.leftIndex].handleInput();
                    }

                    // The team KO check runs only in this phase, so it cannot score twice once
                    // phase 6 begins.
                    this.checkTeamDefeat();
                    break;
                case 6:
                    // KO phase: input still works, and the mode 4 AI keeps moving during the
                    // pause.
                    ControlPad.getInstance().updateButtons();
                    if (this.gameMode == 4) {
                        this.leftFighters[0].handleInput();

                        for(int i = 1; i < 3; ++i) {
                            this.leftFighters[i].updateState(i, i);
                            this.leftFighters[i].chooseAction(i, i);
                        }

                        for(int i = 0; i < 3; ++i) {
                            this.rightFighters[i].updateState(i, i);
                            this.rightFighters[i].chooseAction(i, i);
                        }
                    } else if (this.networkMode) {
                        if (this.playerSide == 1) {
                            this.leftFighters[this.leftIndex].handleInput();
                        } else {
                            this.rightFighters[this.rightIndex].handleInput();
                        }
                    } else {
                        this.leftFighters[this.leftIndex].handleInput();
                    }

                    long currentTime = System.currentTimeMillis();
                    // After phaseDuration (1 s from the KO), the offline frame rate returns to
                    // waitDuration; 3 s later, 4 s after the KO, the outcome is decided.
                    if (currentTime - this.phaseStartTime < this.phaseDuration) {
                        break;
                    }

                    if (!this.networkMode) {
                        FrameTimer.getInstance().setFrameRate((long)this.waitDuration);
                    }

                    if (currentTime - this.phaseStartTime < this.phaseDuration + 3000L) {
                        break;
                    }

                    // Mode 4 ends on two round wins. Otherwise the screen fades to black at 5 per
                    // tick and a new team round starts on the same stage with the tally kept.
                    if (this.gameMode == 4) {
                        if (this.leftWins >= 2) {
                            this.fadeAlpha = 0;
                            this.startResult(R.drawable.winner);
                            break;
                        }

                        if (this.rightWins >= 2) {
                            this.startResult(R.drawable.gameover);
                            SoundManager.getInstance().play("gameover");
                            break;
                        }

                        this.fadeAlpha += 5;
                        if (this.fadeAlpha < 255) {
                            break;
                        }

                        this.setupTeamRound(-1, false);
                        this.resetRound(true, true);
                        break;
                    }

                    if (this.gameMode == 3) {
                        // Left team spent: offline, this is the player's loss. In network play a
                        // single result goes out: a connected AI game shows it directly, a
                        // connected side 1 sends it through GameNetwork, and without a connection
                        // message 6 is sent.
                        if (this.leftIndex >= 2 && this.leftWon) {
                            if (this.networkMode) {
                                if (!this.resultPending) {
                                    this.resultPending = true;
                                    if (GameNetwork.getInstance().connected) {
                                        // With the AI standing in, the outcome is shown locally:
                                        // side 0 wins and side 1 loses.
                                        if (this.aiControlled) {
                                            if (this.playerSide == 0) {
                                                getInstance().startResult(R.drawable.winner);
                                            } else {
                                                getInstance().startResult(R.drawable.gameover);
                                            }
                                        } else if (this.playerSide == 1) {
                                            GameNetwork.getInstance().sendResult();
                                        }
                                    } else {
                                        SifaActivity.sendHandlerMessage(6, "");
                                    }
                                }
                                break;
                            }

                            this.startResult(R.drawable.gameover);
                            SoundManager.getInstance().play("gameover");
                            break;
                        } else if (this.rightIndex >= 2 && this.rightWon) {
                            if (this.networkMode) {
                                if (!this.resultPending) {
                                    this.resultPending = true;
                                    if (GameNetwork.getInstance().connected) {
                                        if (this.aiControlled) {
                                            if (this.playerSide == 1) {
                                                getInstance().startResult(R.drawable.winner);
                                            } else {
                                                getInstance().startResult(R.drawable.gameover);
                                            }
                                        } else if (this.playerSide == 0) {
                                            GameNetwork.getInstance().sendResult();
                                        }
                                    } else {
                                        SifaActivity.sendHandlerMessage(6, "");
                                    }
                                }
                                break;
                            }

                            this.fadeAlpha = 0;
                            this.startResult(R.drawable.winner);
                            break;
                        } else if (this.networkMode) {
                            this.fadeAlpha += 5;
                            if (this.fadeAlpha < 255) {
                                break;
                            }

                            if (this.leftWins > 0) {
                                this.leftWins = 0;
                                ++this.rightIndex;
                                this.resetRound(false, true);
                            }

                            if (this.rightWins > 0) {
                                this.rightWins = 0;
                                ++this.leftIndex;
                                this.resetRound(true, false);
                            }

                            this.setupRound(-1, -1, -1, false);
                            break;
                        } else {
                            // The same steps run offline.
                            this.fadeAlpha += 5;
                            if (this.fadeAlpha >= 255) {
                                if (this.leftWins > 0) {
                                    this.leftWins = 0;
                                    ++this.rightIndex;
                                    this.resetRound(false, true);
                                }

                                if (this.rightWins > 0) {
                                    this.rightWins = 0;
                                    ++this.leftIndex;
                                    this.resetRound(true, false);
                                }

                                this.setupRound(-1, -1, -1, false);
                            }
                            break;
                        }
                    }

                    // Other modes: two round wins end the match, with a result screen offline or a
                    // single message 6 online.
                    if (this.leftWins >= 2) {
                        if (this.networkMode) {
                            if (!this.resultPending) {
                                this.resultPending = true;
                                SifaActivity.sendHandlerMessage(6, "");
                            }
                            break;
                        }

                        this.fadeAlpha = 0;
                        this.startResult(R.drawable.winner);
                        break;
                    }

                    if (this.rightWins >= 2) {
                        if (this.networkMode) {
                            if (!this.resultPending) {
                                this.resultPending = true;
                                SifaActivity.sendHandlerMessage(6, "");
                            }
                            break;
                        }

                        this.startResult(R.drawable.gameover);
                        SoundManager.getInstance().play("gameover");
                        break;
                    }

                    // No winner yet: the screen fades to black, then resetRound restores both
                    // fighters for the next round, which starts in phase 2.
                    if (this.networkMode) {
                        this.fadeAlpha += 5;
                        if (this.fadeAlpha < 255) {
                            break;
                        }

                        this.resetRound(true, true);
                        break;
                    }

                    this.fadeAlpha += 5;
                    if (this.fadeAlpha >= 255) {
                        this.resetRound(true, true);
                    }
                    break;
                case 7:
                    // Result screen: the player can still move. The image fades in at 5 alpha per
                    // tick, grows to full scale in 50 ticks and turns one full rotation over 60
                    // ticks.
                    if (this.gameMode == 4) {
                        this.leftFighters[0].handleInput();
                    } else if (this.networkMode) {
                        if (this.playerSide == 1) {
                            this.leftFighters[this.leftIndex].handleInput();
                        } else {
                            this.rightFighters[this.rightIndex].handleInput();
                        }
                    } else {
                        this.leftFighters[this.leftIndex].handleInput();
                    }

                    this.fadeProgress += 5;
                    this.zoomEffect = (float)((double)this.zoomEffect + 0.02D);
                    this.rotation += 6.0F;
                    if (this.fadeProgress >= 255) {
                        this.fadeProgress = 255;
                    }

                    if (this.zoomEffect > 1.0F) {
                        this.zoomEffect = 1.0F;
                    }

                    if (this.rotation >= 360.0F) {
                        this.rotation = 360.0F;
                    }

                    this.touchConsumed[0] = false;
                    this.touchConsumed[1] = false;
                    // The tally is written once, 3 s into the result screen. resultSent blocks
                    // repeats until startResult clears it. A connected game counts into teamWins and
                    // teamLosses, any other game into the player's record and experience.
                    if (System.currentTimeMillis() - this.stateStartTime >= 3000L && !this.resultSent) {
                        this.resultSent = true;
                        if (GameNetwork.getInstance().connected) {
                            if (this.resultImage == R.drawable.gameover) {
                                this.addTeamResult(0, 1);
                            } else {
                                this.addTeamResult(1, 0);
                            }
                        } else if (this.resultImage == R.drawable.gameover) {
                            this.addBattleResult(0, 1);
                        } else {
                            this.addBattleResult(1, 0);
                        }
                    }

                    // After 5 s, a connected game returns to the room, and which room mode opens
                    // depends on which first team slots are filled; nothing opens if both are
                    // empty. Offline, a loss returns to the title. A win moves on to the next
                    // ladder stage or, past the last one, fades to black at 1 alpha per tick and
                    // then starts the credits.
                    if (System.currentTimeMillis() - this.stateStartTime >= 5000L) {
                        if (GameNetwork.getInstance().connected) {
                            if (this.aiControlled) {
                                getInstance().rightTeam[0] = -1;
                                getInstance().rightTeam[1] = -1;
                                getInstance().rightTeam[2] = -1;
                                getInstance().aiControlled = false;
                                getInstance().aiReady = true;
                            }

                            // open(2) when both first slots are filled, 1 when only the left one
                            // is, 0 when only the right one is.
                            if (getInstance().leftTeam[0] > -1 && getInstance().rightTeam[0] > -1) {
                                RoomState.getInstance().open(2);
                            } else if (getInstance().leftTeam[0] > -1 && getInstance().rightTeam[0] == -1) {
                                RoomState.getInstance().open(1);
                            } else if (getInstance().leftTeam[0] == -1 && getInstance().rightTeam[0] > -1) {
                                RoomState.getInstance().open(0);
                            }
                        } else if (this.resultImage == R.drawable.gameover) {
                            this.startNewMatch();
                        } else if (this.gameMode != 3 && this.gameMode != 4) {
                            // Single ladder: 13 stages, deckIndex 0 to 12, with the intro starting
                            // at x 400.
                            ++this.deckIndex;
                            if (this.deckIndex <= this.maxSlotsSingle) {
                                this.phase = 8;
                                this.stateStartTime = System.currentTimeMillis();
                                this.introDuration = 400;
                            } else {
                                // The winner path set fadeAlpha to 0 before startResult, so the
                                // credits start about 256 ticks later.
                                this.overlayImage = R.drawable.black;
                                ++this.fadeAlpha;
                                if (this.fadeAlpha > 255) {
                                    this.fadeAlpha = 255;
                                    CreditsScene.getInstance().start();
                                }
                            }
                        } else {
                            ++this.deckIndex;
                            if (this.deckIndex <= this.maxSlotsTeam) {
                                this.phase = 8;
                                this.stateStartTime = System.currentTimeMillis();
                                this.introDuration = 550;
                            } else {
                                this.overlayImage = R.drawable.black;
                                ++this.fadeAlpha;
                                if (this.fadeAlpha > 255) {
                                    this.fadeAlpha = 255;
                                    CreditsScene.getInstance().start();
                                }
                            }
                        }
                    }
                    break;
                case 8:
                    // Next-match intro: the portrait and dialogue line slide from introDuration to
                    // x 200 at 10 px per tick while the card fades in at 4 per tick. After 4.5 s,
                    // single modes set up deck[deckIndex] on a random stage and team modes return
                    // to character select, and resetRound then begins the match.
                    this.overlayImage = R.drawable.nextmatch;
                    this.introDuration -= 10;
                    if (this.introDuration < 200) {
                        this.introDuration = 200;
                    }

                    this.fadeAlpha += 4;
                    if (this.fadeAlpha > 255) {
                        this.fadeAlpha = 255;
                    }

                    if (System.currentTimeMillis() - this.stateStartTime >= 4500L) {
                        // Cleared so the next result is tallied.
                        this.resultSent = false;
                        if (this.gameMode != 3 && this.gameMode != 4) {
                            this.setupRound(CharacterSelect.getInstance().selectedChar, this.deck[this.deckIndex], ScreenState.getInstance().nextRandom(Stage.getInstance().stageBackgrounds.length), true);
                        } else {
                            CharacterSelect.getInstance().reset(true);
                        }

                        this.resetRound(true, true);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Draws a battle frame in layers. The zoomed stage and fighters come first, then, unzoomed,
     * the combo banner, the HUD for the mode and the win icons. The control pad follows in phases
     * 1 to 5, then the overlay for the current phase, and the pause cover last.
     */
    void drawBattle() {
        Collision.getInstance().canvas.save();
        Collision.getInstance().canvas.scale(this.zoom, this.zoom, (float)this.pivotX, (float)this.pivotY);
        Stage.getInstance().drawStageBackground();
        this.drawCoin(200, 280);
        // Offline single and arcade matches show the stage card, the VS image and STAGE n during
        // phases 0 and 1; phase 0 fades the VS image in by fadeProgress and phase 1 fades it out
        // by fadeAlpha.
        if (this.phase == 0 || this.phase == 1) {
            if (!this.networkMode && this.gameMode != 3 && this.gameMode != 4) {
                CanvasPainter.getInstance().drawDrawableIfPresent(0.0F, 0.0F, R.drawable.stageview, this.fadeAlpha);
                if (this.phase == 0) {
                    CanvasPainter.getInstance().drawRotatedScaled(200.0F, 150.0F, R.drawable.vs, this.fadeProgress, this.zoomEffect, 0.0F);
                }

                if (this.phase == 1) {
                    CanvasPainter.getInstance().drawRotatedScaled(200.0F, 150.0F, R.drawable.vs, this.fadeAlpha, this.zoomEffect, 0.0F);
                }

                int stageNumber = getInstance().deckIndex + 1;
                getInstance().drawOutlinedText(200.0F, 250.0F, "STAGE " + stageNumber, 20, true);
            }
        }

        if (this.gameMode == 3 || this.gameMode == 4) {
            // Team modes skip the VS intro, so the opponent is shown at full alpha.
            this.colorAlpha = 255;
        }

        if (this.gameMode == 4) {
            for(int i = 0; i < 3; ++i) {
                this.rightFighters[i].drawShadow();
                this.leftFighters[i].drawShadow();
                this.rightFighters[i].draw(0, 0, 255);
                this.leftFighters[i].draw(0, 0, 255);
            }
        } else {
            this.rightFighters[this.rightIndex].drawShadow();
            this.leftFighters[this.leftIndex].drawShadow();
            // Offline, the opponent is drawn at colorAlpha so it fades in during the VS intro.
            if (!this.networkMode) {
                this.rightFighters[this.rightIndex].draw(0, 0, this.colorAlpha);
            } else {
                this.rightFighters[this.rightIndex].draw(0, 0, 255);
            }

            this.leftFighters[this.leftIndex].draw(0, 0, 255);
        }

        ParticleManager.getInstance().draw();
        Collision.getInstance().canvas.restore();
        this.drawCombo();
        if (this.gameMode == 4) {
            for(int i = 0; i < 3; ++i) {
                if (this.leftTeam[i] > -1) {
                    CanvasPainter.getInstance().drawDrawableIfPresent((float)(i * 60 + 40), (float)(this.hudOffsetY + 34), Stage.getInstance().faceRes + this.leftFighters[i].stage, 255);
                    CanvasPainter.getInstance().drawDrawableIfPresent((float)(i * 60 + 40 - 7), (float)(this.hudOffsetY + 34 + 26), R.drawable.team_hp_bg, 255);
                    this.leftFighters[i].drawGauge(i * 60 + 40 - 6, this.hudOffsetY + 34 + 27 + 9);
                    // Integer HP width on a 38 px bar: 150 health gives 150 * 100 / 200 = 75, then
                    // 75 * 38 / 100 = 28 px. Nothing is drawn at 0.
                    int bar = (int)this.leftFighters[i].health * 100 / 200 * 38 / 100;
                    if (bar > 0) {
                        CanvasPainter.getInstance().drawBitmapRegion(0.0F, 0.0F, (float)bar, 8.0F, R.drawable.team_hp_bar, (float)(i * 60 + 40 - 6), (float)(this.hudOffsetY + 34 + 27), (float)bar, 8.0F, false);
                    }
                }

                if (this.rightTeam[i] > -1) {
                    // Right-team faces run leftward from x 335 in 60 px steps.
                    CanvasPainter.getInstance().drawDrawableIfPresent((float)(335 - i * 60), (float)(this.hudOffsetY + 34), Stage.getInstance().faceRes + this.rightFighters[i].stage, 255);
                    CanvasPainter.getInstance().drawDrawableIfPresent((float)(335 - i * 60 - 7), (float)(this.hudOffsetY + 34 + 26), R.drawable.team_hp_bg, 255);
                    this.rightFighters[i].drawGauge(335 - i * 60 - 6, this.hudOffsetY + 34 + 27 + 9);
                    int bar = (int)this.rightFighters[i].health * 100 / 200 * 38 / 100;
                    if (bar > 0) {
                        CanvasPainter.getInstance().drawBitmapRegion(0.0F, 0.0F, (float)bar, 8.0F, R.drawable.team_hp_bar, (float)(335 - i * 60 - 6), (float)(this.hudOffsetY + 34 + 27), (float)bar, 8.0F, false);
                    }
                }
            }
        } else {
            CanvasPainter.getInstance().drawAligned(200.0F, (float)this.hudOffsetY, R.drawable.kobar, 255, false, true, false, false);
            CanvasPainter.getInstance().drawAligned(0.0F, (float)this.kibarY, R.drawable.kibar, 255, false, false, false, false);
            CanvasPainter.getInstance().drawAligned(400.0F, (float)this.kibarY, R.drawable.kibar, 255, true, false, false, false);
            this.leftFighters[this.leftIndex].drawGauge(0, 0);
            this.rightFighters[this.rightIndex].drawGauge(0, 0);
            // Same scale on the 148 px bar, where 150 health gives 111 px. The left bar is cut
            // from the image's right end and drawn ending at x 159, so it empties toward the
            // centre.
            int leftBar = (int)this.leftFighters[this.leftIndex].health * 100 / 200 * 148 / 100;
            if (leftBar > 0) {
                CanvasPainter.getInstance().drawBitmapRegion((float)(148 - leftBar), 0.0F, 148.0F, 16.0F, R.drawable.hpbar1, (float)(159 - leftBar), (float)(this.hudOffsetY + 18), (float)leftBar, 16.0F, false);
            }

            // Mode 3 lists all three faces down the side with their names and crosses out fighters
            // whose index is below leftIndex, because they have already fallen.
            if (this.gameMode == 3) {
                for(int i = 0; i < 3; ++i) {
                    if (this.leftTeam[i] > -1) {
                        CanvasPainter.getInstance().drawDrawableIfPresent(0.0F, (float)(this.hudOffsetY + 34 + i * 31), Stage.getInstance().faceRes + this.leftFighters[i].stage, 255);
                        if (this.leftIndex > i) {
                            CanvasPainter.getInstance().drawDrawableIfPresent(0.0F, (float)(this.hudOffsetY + 34 + i * 31), R.drawable.x, 255);
                        }

                        // characterNames is indexed by language, which must hold a valid index
                        // here.
                        this.drawOutlinedText(30.0F, (float)(this.hudOffsetY + 41 + i * 31), Stage.getInstance().characterNames[language][this.leftFighters[i].stage], 12, false);
                    }
                }
            } else {
                CanvasPainter.getInstance().drawDrawableIfPresent(0.0F, (float)(this.hudOffsetY + 34), Stage.getInstance().faceRes + this.leftFighters[0].stage, 255);
                this.drawOutlinedText(30.0F, (float)(this.hudOffsetY + 41), Stage.getInstance().characterNames[language][this.leftFighters[0].stage], 12, false);
            }

            int rightBar = (int)this.rightFighters[this.rightIndex].health * 100 / 200 * 148 / 100;
            if (rightBar > 0) {
                // The right bar keeps its left edge at 241 and loses width from its outer end.
                CanvasPainter.getInstance().drawBitmapRegion(0.0F, 0.0F, (float)rightBar, 16.0F, R.drawable.hpbar2, 241.0F, (float)(this.hudOffsetY + 18), (float)rightBar, 16.0F, false);
            }

            if (this.gameMode == 3) {
                for(int i = 0; i < 3; ++i) {
                    if (this.rightTeam[i] > -1) {
                        CanvasPainter.getInstance().drawDrawableIfPresent(370.0F, (float)(this.hudOffsetY + 34 + i * 31), Stage.getInstance().faceRes + this.rightFighters[i].stage, 255);
                        if (this.rightIndex > i) {
                            CanvasPainter.getInstance().drawDrawableIfPresent(370.0F, (float)(this.hudOffsetY + 34 + i * 31), R.drawable.x, 255);
                        }

                        // The right-side name uses the uncentred overload at x 365.
                        this.drawOutlinedText(365.0F, (float)(this.hudOffsetY + 46 + i * 31), Stage.getInstance().characterNames[language][this.rightFighters[i].stage], 12);
                    }
                }
            } else {
                CanvasPainter.getInstance().drawDrawableIfPresent(370.0F, (float)(this.hudOffsetY + 34), Stage.getInstance().faceRes + this.rightFighters[this.rightIndex].stage, 255);
                this.drawOutlinedText(365.0F, (float)(this.hudOffsetY + 46), Stage.getInstance().characterNames[language][this.rightFighters[this.rightIndex].stage], 12);
            }
        }

        this.drawWins();
        // The pad is hidden during the VS intro and from the KO onward.
        if (this.phase != 0 && this.phase < 6) {
            ControlPad.getInstance().drawControls();
        }

        switch(this.phase) {
            case 1:
                if (this.networkMode) {
                    CanvasPainter.getInstance().drawDrawable(0.0F, 0.0F, R.drawable.black, this.fadeAlpha);
                }
                break;
            case 2:
                CanvasPainter.getInstance().drawDrawable(0.0F, 0.0F, R.drawable.black, this.fadeAlpha);
                break;
            case 3:
                // roundImage - 1 is this round's banner, scaled by fightBarProgress percent.
                CanvasPainter.getInstance().drawScaledMirrored(200.0F, 120.0F, this.roundImage - 1, 1, 255, this.fightBarProgress * 0.01F);
                break;
            case 4:
                CanvasPainter.getInstance().drawScaledMirrored(200.0F, 120.0F, this.roundImage - 1, 1, 255, this.fightBarProgress * 0.01F);
                CanvasPainter.getInstance().drawScaledMirrored(200.0F, 120.0F, R.drawable.fight, 1, 255, this.fightTextProgress * 0.01F);
                break;
            case 5:
                if (this.fightPhase == 2.0F) {
                    CanvasPainter.getInstance().drawScaledMirrored(200.0F, 120.0F, R.drawable.fight, 1, 255, this.fightTextProgress * 0.01F);
                }
                break;
            case 6:
                CanvasPainter.getInstance().drawAligned(200.0F, 150.0F, R.drawable.ko, 255, false, true, false, true);
                // KO image under the darkening fadeAlpha cover that phase 6 raises before the next
                // round.
                CanvasPainter.getInstance().drawBitmapToFrame(BitmapCache.getInstance().blackBackground, 0.0F, 0.0F, this.fadeAlpha);
                break;
            case 7:
                CanvasPainter.getInstance().drawRotatedScaled(200.0F, 120.0F, this.resultImage, this.fadeProgress, this.zoomEffect, this.rotation);
                CanvasPainter.getInstance().drawBitmapToFrame(BitmapCache.getInstance().blackBackground, 0.0F, 0.0F, this.fadeAlpha);
                // Stats appear only after the tally has run at 3 s, so they show the updated
                // numbers.
                if (this.resultSent) {
                    if (GameNetwork.getInstance().connected) {
                        this.drawOutlinedText(200.0F, 130.0F, "Win " + this.teamWins, 20, true);
                        this.drawOutlinedText(200.0F, 160.0F, "Lose " + this.teamLosses, 20, true);
                    } else {
                        this.drawOutlinedText(200.0F, 100.0F, "Level " + this.level, 20, true);
                        this.drawOutlinedText(200.0F, 130.0F, "Exp " + this.exp, 20, true);
                        this.drawOutlinedText(200.0F, 160.0F, "Win " + this.wins, 20, true);
                        this.drawOutlinedText(200.0F, 190.0F, "Lose " + this.losses, 20, true);
                    }
                }
                break;
            case 8:
                CanvasPainter.getInstance().drawRotatedScaled(200.0F, 120.0F, this.resultImage, this.fadeProgress, this.zoomEffect, this.rotation);
                CanvasPainter.getInstance().drawDrawableIfPresent(0.0F, 0.0F, R.drawable.nextmatch, this.fadeAlpha);
                if (this.gameMode != 3 && this.gameMode != 4) {
                    // Portrait ids are a fixed base plus the fighter's stage value. Team modes add
                    // slots 1 and 2 at 120 px either side and 0.7 scale.
                    CanvasPainter.getInstance().drawAligned((float)this.introDuration, 150.0F, 2130839932 + this.leftFighters[0].stage, this.fadeAlpha, false, true, false, true);
                } else {
                    CanvasPainter.getInstance().drawScaledMirrored((float)(this.introDuration - 120), 175.0F, 2130839932 + this.leftFighters[1].stage, 1, this.fadeAlpha, 0.7F);
                    CanvasPainter.getInstance().drawScaledMirrored((float)(this.introDuration + 120), 175.0F, 2130839932 + this.leftFighters[2].stage, 1, this.fadeAlpha, 0.7F);
                    CanvasPainter.getInstance().drawAligned((float)this.introDuration, 150.0F, 2130839932 + this.leftFighters[0].stage, this.fadeAlpha, false, true, false, true);
                }

                // Dialogue line for left slot 0's character, centred at the sliding x.
                this.drawOutlinedText((float)this.introDuration, 270.0F, Stage.getInstance().dialogueLines[language][this.leftFighters[0].stage], 16, true);
                break;
            default:
                break;
        }

        if (getInstance().paused) {
            CanvasPainter.getInstance().drawBitmapToFrame(BitmapCache.getInstance().blackBackground, 0.0F, 0.0F, 180);
            CanvasPainter.getInstance().drawAligned(200.0F, 150.0F, R.drawable.pause, 255, false, true, false, true);
        }

    }

    /**
     * Draws one icon per round won, 25 px apart. In mode 2 the left icons run right from x 105 and
     * the right icons run left from 270, at hudOffsetY + 42; mode 4 uses x 40 and 340 at
     * hudOffsetY + 80. Other modes draw none.
     */
    void drawWins() {
        int i;
        if (this.gameMode == 2) {
            if (this.leftWins > 0) {
                for(i = 0; i < this.leftWins; ++i) {
                    CanvasPainter.getInstance().drawDrawableIfPresent((float)(i * 25 + 105), (float)(this.hudOffsetY + 42), R.drawable.winicon, 255);
                }
            }

            if (this.rightWins > 0) {
                for(i = 0; i < this.rightWins; ++i) {
                    CanvasPainter.getInstance().drawDrawableIfPresent((float)(270 - i * 25), (float)(this.hudOffsetY + 42), R.drawable.winicon, 255);
                }
            }
        }

        if (this.gameMode == 4) {
            if (this.leftWins > 0) {
                for(i = 0; i < this.leftWins; ++i) {
                    CanvasPainter.getInstance().drawDrawableIfPresent((float)(i * 25 + 40), (float)(this.hudOffsetY + 80), R.drawable.winicon, 255);
                }
            }

            if (this.rightWins > 0) {
                for(i = 0; i < this.rightWins; ++i) {
                    CanvasPainter.getInstance().drawDrawableIfPresent((float)(340 - i * 25), (float)(this.hudOffsetY + 80), R.drawable.winicon, 255);
                }
            }
        }

    }

    /**
     * Mode 4 only. A side whose three fighters are all at 0 health or below gives the other side a
     * round win, and if both sides fall in the same tick both score. The KO setup matches
     * damageLeft's, without the frame-rate change.
     */
    void checkTeamDefeat() {
        if (this.gameMode == 4) {
            boolean shouldFinish = false;
            if (this.leftFighters[0].health <= 0.0F && this.leftFighters[1].health <= 0.0F && this.leftFighters[2].health <= 0.0F) {
                ++this.rightWins;
                shouldFinish = true;
            }

            if (this.rightFighters[0].health <= 0.0F && this.rightFighters[1].health <= 0.0F && this.rightFighters[2].health <= 0.0F) {
                ++this.leftWins;
                shouldFinish = true;
            }

            if (this.phase != 6 && shouldFinish) {
                this.phase = 6;
                this.fighting = false;
                SoundManager.getInstance().play("ko");
                this.fadeAlpha = 0;
                this.phaseStartTime = System.currentTimeMillis();
                this.phaseDuration = 1000L;
            }
        }

    }

    /**
     * Sets up slot 0 on each side with random characters: the left one comes from nextRandom(22)
     * or nextRandom(25) on a coin toss, and the right one from nextRandom(25). The left fighter
     * starts at screen width minus 50 and the right one at x 50, both at full health, and both
     * indices return to 0.
     */
    void setupSingleFight() {
        if (ScreenState.getInstance().chance(0.5D)) {
            this.leftTeam[0] = ScreenState.getInstance().nextRandom(22);
        } else {
            this.leftTeam[0] = ScreenState.getInstance().nextRandom(25);
        }

        this.rightTeam[0] = ScreenState.getInstance().nextRandom(25);
        this.leftFighters[0].setup(0, this.leftTeam[0], 0);
        this.rightFighters[0].setup(1, this.rightTeam[0], 0);
        this.leftFighters[0].posX = Collision.getInstance().getWidth() - 50.0F;
        this.rightFighters[0].posX = 50.0F;
        this.leftFighters[0].posY = 220.0F;
        this.rightFighters[0].posY = 220.0F;
        this.leftFighters[0].health = 200.0F;
        this.rightFighters[0].health = 200.0F;
        this.leftFighters[0].resetState();
        this.rightFighters[0].resetState();
        this.leftFighters[0].actionState = 0;
        this.rightFighters[0].actionState = 0;
        this.leftIndex = 0;
        this.rightIndex = 0;
    }

    /**
     * Sets all 25 hint cells to -1, so drawGame draws none.
     */
    void clearButtonGrid() {
        for(int i = 0; i < 5; ++i) {
            for(int j = 0; j < 5; ++j) {
                this.buttonGrid[j][i] = -1;
            }
        }
    }

    /**
     * Enters practice. The gauges are placed at their resting y, and input is locked so damage
     * through damageLeft and damageRight is ignored. The picked character faces a random opponent
     * with the round state kept, and the hint grid is rebuilt before the switch to state 6.
     */
    void setupButtons() {
        this.kibarY = 275;
        this.inputLocked = true;
        this.setupRound(CharacterSelect.getInstance().selectedChar, ScreenState.getInstance().nextRandom(25), Stage.getInstance().randomStageIndex(), false);
        this.clearButtonGrid();
        int character = CharacterSelect.getInstance().selectedChar;
        // The listed characters get a fourth hint row, down, down, A, below the three rows every
        // character shares.
        if (character != 2 && character != 3 && character != 4 && character != 12 && character != 13 && character != 15 && character != 16 && character != 20 && character != 22 && character != 23 && character != 24) {
            this.buttonGrid[0][0] = R.drawable.arrow_dn;
            this.buttonGrid[1][0] = R.drawable.arrow_rt;
            this.buttonGrid[2][0] = R.drawable.akey;
            this.buttonGrid[0][1] = R.drawable.arrow_rt;
            this.buttonGrid[1][1] = R.drawable.arrow_dn;
            this.buttonGrid[2][1] = R.drawable.akey;
            this.buttonGrid[0][2] = R.drawable.arrow_dn;
            this.buttonGrid[1][2] = R.drawable.arrow_lt;
            this.buttonGrid[2][2] = R.drawable.bkey;
        } else {
            this.buttonGrid[0][0] = R.drawable.arrow_dn;
            this.buttonGrid[1][0] = R.drawable.arrow_rt;
            this.buttonGrid[2][0] = R.drawable.akey;
            this.buttonGrid[0][1] = R.drawable.arrow_rt;
            this.buttonGrid[1][1] = R.drawable.arrow_dn;
            this.buttonGrid[2][1] = R.drawable.akey;
            this.buttonGrid[0][2] = R.drawable.arrow_dn;
            this.buttonGrid[1][2] = R.drawable.arrow_lt;
            this.buttonGrid[2][2] = R.drawable.bkey;
            this.buttonGrid[0][3] = R.drawable.arrow_dn;
            this.buttonGrid[1][3] = R.drawable.arrow_dn;
            this.buttonGrid[2][3] = R.drawable.akey;
        }

        this.leftIndex = 0;
        this.rightIndex = 0;
        this.setState(6);
    }

    /**
     * Practice tick. The back button hands control to CharacterSelect.resetPreview; then both
     * slot-0 fighters run their updates and physics, and the player's input is applied.
     */
    void updatePractice() {
        this.updateShake();
        if (this.backButton.hitTest(-1,-1)) {
            CharacterSelect.getInstance().resetPreview();
        }

        this.updateZoom();
        Stage.getInstance().updateStage();
        this.leftFighters[0].updateAsLeft(-1, -1);
        this.rightFighters[0].updateAsRight(-1, -1);
        this.leftFighters[0].updatePhysics();
        this.rightFighters[0].updatePhysics();
        this.updateCombo();
        ParticleManager.getInstance().update();
        ControlPad.getInstance().updateButtons();
        CommandInput.getInstance().updateInputBuffer();
        this.leftFighters[0].handleInput();
        // Both charge times are set to 149 after every tick's input, so each tick starts from 149
        // whatever the previous one did.
        this.leftFighters[0].chargeTime = 149;
        this.rightFighters[0].chargeTime = 149;
    }
}
