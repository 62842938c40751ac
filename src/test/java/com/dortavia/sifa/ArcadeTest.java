/*
 * Drives the arcade and the dung-dodging mini game under Robolectric on a landscape screen,
 * calling GameState.update() directly instead of running the render thread. Each test starts from
 * setUp's fresh fighters and the title state, and feeds touches through ScreenState's first
 * pointer slot. Where the game times things by the wall clock, a test either sleeps or moves the
 * stored start times back instead of waiting. The singletons persist between tests, so every test
 * sets the mode and state it relies on.
 */
package com.dortavia.sifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The arcade beat-'em-up (state 7) and the "Avoid Dung" mini game (state 12), stepped tick by tick
 * through GameState.update() as the RenderThread steps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArcadeTest {
	SifaActivity activity;
	GameState game;
	GameRound round;
	Stage stage;
	CombatUnit player;
	/** The fighter's actionState at each blow that tapAt saw land. */
	java.util.Set<Integer> blows = new java.util.TreeSet<>();

	@Before
	public void setUp() {
		// Set first because the game's resource loading reads GameView.context, and no GameView is
		// created in these tests.
		GameView.context = RuntimeEnvironment.getApplication();
		SifaLauncher.allowSounds();
		// the activity posts the KO's messages (record saved, "Again Game ?") to its handler
		activity = Robolectric.buildActivity(SifaActivity.class).setup().get();
		game = GameState.getInstance();
		round = GameRound.getInstance();
		stage = Stage.getInstance();
		// Fresh fighters replace any left behind in the shared GameState by an earlier test.
		for (int i = 0; i < 3; i++) {
			game.leftFighters[i] = new CombatUnit();
			game.rightFighters[i] = new CombatUnit();
		}
		player = game.leftFighters[0];
		// the game's loading step, ending on the title with full health
		UpdateManager.getInstance().updateAll();
		game.networkMode = false;
		game.paused = false;
		// Lifts any pointer an earlier test may have left pressed.
		release();
	}

	static void touch(float x, float y) {
		// Pointer 0 stays pressed at (x, y) until release() clears its flag.
		ScreenState.getInstance().setValueA(0, x);
		ScreenState.getInstance().setValueB(0, y);
		ScreenState.getInstance().setFlagA(0, true);
	}

	static void release() {
		ScreenState.getInstance().setFlagA(0, false);
	}

	void tick(int n) {
		for (int i = 0; i < n; i++) {
			// Runs only the update step, with no drawing and no frame pacing.
			game.update();
		}
	}

	/** ARCADE → SINGLE PLAY → a character: what CharacterSelect starts. */
	void startArcade() {
		game.gameMode = 1;
		round.startRound(0, -1);
	}

	Enemy enemy(int i) {
		return (Enemy) EnemyManager.getInstance().enemies.get(i);
	}

	@Test
	public void theArcadeSendsAWaveWhoseEnemiesTheFightersPunchesHurt() throws Exception {
		startArcade();
		assertEquals(7, GameState.state);
		assertEquals(3, round.lives);
		// the first wave enters from the right edge, one a tick, at most three up at a time
		tick(5);
		assertEquals(3, EnemyManager.getInstance().countType1());
		assertTrue(enemy(0).x > 380);
		assertEquals(0, stage.wave);

		// button A, tapped again and again, against the first enemy held in reach (the others
		// leave)
		Enemy target = enemy(0);
		// Removing the other enemies keeps them from walking into reach or attacking while the
		// taps run.
		EnemyManager.getInstance().enemies.retainAll(java.util.Collections.singleton(target));
		assertEquals(1, tapAt(260, 260, target, 1));
		assertTrue(target.hp < target.maxHp);
		// The score rises by exactly the damage dealt.
		assertEquals(target.maxHp - target.hp, round.score);
		assertTrue(game.comboCount > 0);
		// the enemy's face and hp bar come up top-left
		tick(1);
		assertEquals(target.faceRes, stage.enemyFace);
		assertEquals(target.hp, stage.enemyHp);

		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		Collision.getInstance().canvas = new Canvas(screen);
		game.draw();
		// Only checks that the pixel at the centre of the frame is not fully transparent.
		assertNotEquals(0, screen.getPixel(400, 300));

		// punch after punch lands, the combo running on to its second punch (14) and finisher
		// (20), until it falls and leaves
		assertTrue(tapAt(260, 260, target, 20) > 1);
		assertFalse(EnemyManager.getInstance().enemies.contains(target));
		assertTrue(blows.containsAll(java.util.Arrays.asList(13, 14, 20)));
	}

	/**
	 * Taps a button at (x, y) every other tick, at the game's pace (its hit-stops and enemy
	 * timers run on the clock), with the target held in reach in the fighter's lane while it
	 * stands, until its hp has gone down the given number of times or it has left. Returns how
	 * many times it went down.
	 */
	int tapAt(int x, int y, Enemy target, int hits) throws InterruptedException {
		int landed = 0;
		// The 1000-tick cap ends a run whose blows never land, instead of looping forever.
		for (int i = 0; i < 1000 && landed < hits && EnemyManager.getInstance().enemies.contains(target); i++) {
			if (target.hp > 0) {
				// Standing the target 40 px in front of the fighter, in its lane, on every tick
				// keeps it in reach however it moves or is knocked back. Once its hp is gone it is
				// left alone to fall.
				target.x = (int) player.posX + 40;
				target.y = target.groundY = player.lane;
			}
			// Even ticks press and odd ticks release, so each press is a new tap rather than a
			// held button.
			if (i % 2 == 0) {
				touch(x, y);
			} else {
				release();
			}
			int hp = target.hp;
			tick(1);
			// Game timers read the clock, so about one frame's worth of time passes per tick.
			Thread.sleep(16);
			if (target.hp < hp) {
				landed++;
				// Records the fighter's action on the tick the target's hp dropped.
				blows.add(player.actionState);
			}
		}
		release();
		return landed;
	}

	@Test
	public void theJumpKickAndTheSuperLandAgainAndAgainAndTheFighterIsFreeAfterTheSuper() throws Exception {
		startArcade();
		tick(5);
		Enemy target = enemy(0);
		EnemyManager.getInstance().enemies.retainAll(java.util.Collections.singleton(target));
		// B: the jump kick lands on the way down
		assertEquals(2, tapAt(340, 260, target, 2));
		// the super, each time its gauge is full; its follow-up blow lands
		for (int i = 0; i < 2; i++) {
			player.chargeTime = 149;
			assertEquals(1, tapAt(200, 260, target, 1));
		}
		// then the fighter is back in hand: A's punch is what lands next
		assertEquals(1, tapAt(260, 260, target, 1));
		// 13 is the action that the first test records for A's punch.
		assertEquals(13, player.actionState);
	}

	/** The arcade with the fighter at x 150 on lane 240 and one enemy (id 0, hp 100) alone beside it. */
	Enemy loneEnemy(int x, int type, int fv) {
		startArcade();
		player.setup(0, 0, 0);
		player.posX = 150;
		player.lane = 240;
		Enemy enemy = new Enemy();
		enemy.setup(0, x, 240, type, 100, 1, 1, fv);
		EnemyManager.getInstance().clear();
		EnemyManager.getInstance().enemies.add(enemy);
		return enemy;
	}

	@Test
	public void anEnemyIsHitOnlyInItsLaneWhileItCanBeAndFallsWhenItsHpIsGone() throws Exception {
		Enemy enemy = loneEnemy(200, 0, 2);
		// Half the sprite width, so boxes from 200 - w to 200 + w cover the enemy's body exactly.
		int w = enemy.sprite.getWidth() / 2;

		// a light hit (type 1) reels it back
		assertTrue(enemy.receiveAttack(200 - w, 200, 200 + w, 230, 1, 30, player));
		// 100 hp less 30 leaves 70.
		assertEquals(70, enemy.hp);
		assertEquals(8, enemy.state);
		// one hit per attack frame: the next lands only once the attacker's frame re-arms it
		assertFalse(enemy.receiveAttack(200 - w, 200, 200 + w, 230, 1, 30, player));
		EnemyManager.getInstance().setCanHit(true);
		// out of its lane (20 px or more away) or out of the box: no hit
		player.lane = 260;
		assertFalse(enemy.receiveAttack(200 - w, 200, 200 + w, 230, 1, 30, player));
		player.lane = 240;
		// This box starts at the enemy's right edge, so a box that only touches the enemy does not
		// hit it.
		assertFalse(enemy.receiveAttack(200 + w, 200, 260 + w, 230, 1, 30, player));
		// a heavy hit (6 and up count as 2) knocks it down; down on the ground it cannot be hit
		assertTrue(enemy.receiveAttack(200 - w, 200, 200 + w, 230, 7, 40, player));
		// 70 less 40 leaves 30.
		assertEquals(30, enemy.hp);
		assertEquals(10, enemy.state);
		enemy.state = 14;
		enemy.canHit = true;
		assertFalse(enemy.receiveAttack(200 - w, 200, 200 + w, 230, 1, 30, player));

		// hp gone: once its hit pause is over it falls, lies, blinks out and leaves the list
		enemy.state = 0;
		assertTrue(enemy.receiveAttack(200 - w, 200, 200 + w, 230, 1, 30, player));
		assertEquals(0, enemy.hp);
		// Lets the enemy's clock-timed hit pause run out before its update steps.
		Thread.sleep(300);
		for (int i = 0; i < 400 && !EnemyManager.getInstance().enemies.isEmpty(); i++) {
			EnemyManager.getInstance().update();
		}
		assertTrue(EnemyManager.getInstance().enemies.isEmpty());
	}

	@Test
	public void aType8EnemyEndsEveryMoveItsAiStarts() {
		Enemy enemy = loneEnemy(300, 8, 1);
		int busyFor = 0;
		// Across 3000 updates, no busy streak may reach 300, so every move the AI starts must end
		// within that many updates.
		for (int i = 0; i < 3000; i++) {
			EnemyManager.getInstance().update();
			busyFor = enemy.busy ? busyFor + 1 : 0;
			assertTrue(busyFor < 300);
		}
	}

	/** An enemy's blow (Enemy.checkAttackBox) on the fighter: a box over its body, power 10. */
	boolean blow() {
		// A box 20 px wide around the fighter's x, from 80 to 20 px above its feet, in its own
		// lane.
		return player.takeHit((int) player.posX - 10, (int) player.posY - 80, (int) player.posX + 10, (int) player.posY - 20, player.lane, 2, 1, 10);
	}

	@Test
	public void aKnockedOutFighterSpendsALifeAndWithoutOneTheGameIsOverAndBackToTheTitle() {
		startArcade();
		round.lives = 1;
		// One life and 5 health, so a single blow of power 10 knocks the fighter out.
		player.health = 5;
		// a blow that takes the last health knocks the fighter down
		assertTrue(blow());
		assertTrue(player.disabled);
		for (int i = 0; i < 300 && round.lives == 1; i++) {
			player.update();
		}
		assertEquals(0, round.lives);
		// After the life is spent, the fighter comes back with 200 health.
		assertEquals(200, player.health, 0.001f);

		// no life left
		for (int i = 0; i < 300 && player.delay > 0; i++) {
			player.update();
		}
		player.health = 5;
		assertTrue(blow());
		for (int i = 0; i < 300 && !round.gameOver; i++) {
			player.update();
		}
		assertTrue(round.gameOver);
		// GAME OVER stays up 2.5 s, then the title
		round.startTime -= 2500;
		round.update();
		assertEquals(2, GameState.state);
	}

	@Test
	public void aStageWhoseBossIsDownFadesOutAndTheNextStartsAfterTheLastTheCredits() {
		startArcade();
		// on the last screen of stage 1, its boss (boss01, type 13) beaten
		EnemyManager.getInstance().clear();
		stage.wave = stage.frameBitmaps.length - 1;
		stage.waveLeft = 0;
		stage.scrollX = stage.wave * 400;
		// The boss is added with hp 0, so the first tick finds it beaten.
		EnemyManager.getInstance().add(13, stage.scrollX + 300, 240, 0, 1, 1, 2, false);
		tick(1);
		assertTrue(stage.waitingForReset);
		assertEquals(R.drawable.winner, round.fadeParam);
		for (int i = 0; i < 1000 && stage.stageIndex == 0; i++) {
			// Each tick with fadeState 2 moves fadeTime back 2 s, so the clock-timed fade ends
			// without real waiting.
			if (round.fadeState == 2) {
				round.fadeTime -= 2000;
			}
			tick(1);
		}
		assertEquals(1, stage.stageIndex);
		assertEquals(0, stage.wave);
		assertEquals(0, stage.scrollX);
		assertFalse(stage.waitingForReset);
		assertEquals(7, GameState.state);

		// Jumps straight to the last stage to check that the credits take over.
		stage.stageIndex = stage.stageCount - 1;
		stage.nextStage();
		assertEquals(4, GameState.state);
	}

	/** MINI GAME → Avoid Dung. */
	void startMiniGame() {
		MiniGameState.getInstance().initialize(0);
		assertEquals(12, GameState.state);
		tick(1);
		// the second tap on the same face starts the round
		for (int i = 0; i < 2; i++) {
			// Each tap is a press and a release, one tick apart.
			touch(50, 60);
			tick(1);
			release();
			tick(1);
		}
		assertTrue(MiniGameState.getInstance().charSelected);
	}

	@Test
	public void avoidDungRunsReadyGoAndTheTimerUntilDungHitsThenAsksAgainGame() {
		MiniGameState mini = MiniGameState.getInstance();
		mini.bestTime = 0;
		startMiniGame();
		// ready after about 100 ticks, go 2 s later, dung 2 s after that
		tick(102);
		assertEquals(3, game.phase);
		// The phase timers are moved back instead of waited out.
		game.phaseStartTime -= 2000;
		tick(1);
		assertEquals(4, game.phase);
		game.phaseStartTime -= 2000;
		tick(1);
		assertEquals(5, game.phase);
		// Moving the phase start back 1 s raises the elapsed time by one second.
		mini.phaseStartTime -= 1000;
		tick(1);
		assertEquals(1, mini.elapsedSeconds);
		// Moved back 3 s so that a dung spawns on the next tick.
		mini.lastSpawnTime -= 3000;
		tick(1);
		assertEquals(1, mini.items.size());

		// the dung falls straight onto the fighter: KO, the time is the new best and saved
		((FallingItem) mini.items.get(0)).positionX = player.posX;
		for (int i = 0; i < 400 && game.phase == 5; i++) {
			tick(1);
		}
		assertEquals(6, game.phase);
		assertTrue(mini.bestTime >= 1);
		assertEquals(mini.elapsedSeconds, mini.bestTime);
		// The record is saved through a handler message, so the main looper must run before
		// SharedPreferences shows it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(mini.bestTime), activity.getSharedPreferences("SIFA", 0).getString("minigame_dung", ""));

		// 2 s of KO, then "Again Game ?": Continue plays again with the same fighter
		game.phaseStartTime -= 2000;
		tick(1);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, game.phase);
		assertEquals(0, mini.elapsedSeconds);
		assertEquals(12, GameState.state);

		// End goes back to the mini-game menu
		mini.checkItemHit((int) player.posX, (int) player.posY - 20);
		game.phaseStartTime -= 2000;
		tick(1);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, GameState.state);
		assertEquals(7, game.menuState);
	}

	@Test
	public void dungHitsWhenItsBoxOverlapsTheFightersAndOnlyALongerRunIsARecord() {
		MiniGameState mini = MiniGameState.getInstance();
		startMiniGame();
		game.phase = 5;
		player.posX = 200;
		player.posY = 250;
		mini.bestTime = 10;
		mini.elapsedSeconds = 4;
		// the dung is a 20 px box on its centre; the fighter's is 24 wide and 40 tall above its feet
		mini.checkItemHit(223, 230);
		mini.checkItemHit(200, 199);
		assertEquals(5, game.phase);
		mini.checkItemHit(221, 201);
		assertEquals(6, game.phase);
		assertEquals(10, mini.bestTime);

		mini.resetForRetry();
		game.phase = 5;
		mini.elapsedSeconds = 12;
		// After resetForRetry(), a 12 s run beats the 10 s best and replaces it.
		mini.checkItemHit(200, 240);
		assertEquals(12, mini.bestTime);
		// more hits during the KO change nothing
		mini.elapsedSeconds = 20;
		mini.checkItemHit(200, 240);
		assertEquals(12, mini.bestTime);

		// dung that passes 220 without a hit is dropped
		mini.startSpawning();
		// A dung at y 219 moving 3 per step passes 220 on the first step and is deactivated, then
		// is removed on the step after.
		FallingItem miss = new FallingItem(mini);
		miss.positionX = 20;
		miss.positionY = 219;
		miss.speed = 3;
		miss.active = true;
		mini.items.add(miss);
		mini.spawnAndMoveItems();
		assertFalse(miss.active);
		mini.spawnAndMoveItems();
		assertFalse(mini.items.contains(miss));
	}
}
