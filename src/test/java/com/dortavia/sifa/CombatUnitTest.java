/*
 * Checks a fighter's jump, hits, guard, hit-stop and back dash by driving the fighter units
 * through the per-tick calls the battle loop makes, leaving out the right side's AI. setUp loads
 * the game's resources and puts fresh fighters into the shared GameState. startFight builds an
 * offline round in its live phase, and tick advances one frame. pressA, punch and release set the
 * touch and stick values, and these take effect only when tick runs ControlPad.updateButtons.
 * Hit-stop is timed in real milliseconds, so some tests sleep instead of ticking.
 */
package com.dortavia.sifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The fighter as the game drives it: set up by GameState.setupRound (or GameRound.startRound in
 * the arcade), stepped by the per-tick calls of GameState.updateBattle (or GameRound.update), and
 * steered through the pad and buttons the touch handler sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CombatUnitTest {
	/**
	 * The shared GameState instance; setUp refills its fighter arrays so nothing an earlier test
	 * did to a fighter carries over.
	 */
	GameState game;
	/**
	 * Set to the slot-0 fighters by startFight or by the gauge test, so left and right are null
	 * until then.
	 */
	CombatUnit left;
	CombatUnit right;

	@Before
	public void setUp() {
		GameView.context = RuntimeEnvironment.getApplication();
		// the game's loading step: screen metrics, sounds, command table
		UpdateManager.getInstance().updateAll();
		// as SifaActivity.onCreate, for the vibration of hit reactions
		SifaActivity.vibrator = (Vibrator) GameView.context.getSystemService(Context.VIBRATOR_SERVICE);
		game = GameState.getInstance();
		// new fighters, as GameState() makes them
		for (int i = 0; i < 3; i++) {
			game.leftFighters[i] = new CombatUnit();
			game.rightFighters[i] = new CombatUnit();
		}
		game.networkMode = false;
		game.paused = false;
		// Clears any finger or stick offset that an earlier test left in the shared ScreenState
		// and ControlPad.
		release();
	}

	/** An offline 1-on-1 fight in its live phase, fighters put where setupRound puts them. */
	void startFight() {
		game.gameMode = 2;
		game.inputLocked = false;
		game.leftIndex = 0;
		game.rightIndex = 0;
		game.setupRound(0, 1, -1, true);
		game.resetRound(true, true);
		game.setState(3);
		game.phase = 5;
		left = game.leftFighters[0];
		right = game.rightFighters[0];
		// the intro's idle ticks turn the fighters to face each other
		for (int i = 0; i < 5; i++) {
			tick();
		}
		// Later tests rely on this facing: the left fighter is direction 1 and the right is 2, so
		// the right fighter backing away means a larger x.
		assertEquals(1, left.getDirection());
		assertEquals(2, right.getDirection());
	}

	/**
	 * One tick of GameState.updateBattle in phase 5 offline, for the fighters: hits, physics, pad,
	 * input. The right side's AI (updateState/chooseAction) is left out; tests steer it themselves.
	 */
	void tick() {
		// Hits are resolved before physics moves anyone. The pad and input buffer are refreshed
		// just before handleInput, so a press set before tick is acted on in that same tick. The
		// right side has no handleInput and moves only through the states a test sets.
		game.leftFighters[game.leftIndex].updateAsLeft(-1, -1);
		game.rightFighters[game.rightIndex].updateAsRight(-1, -1);
		game.leftFighters[game.leftIndex].updatePhysics();
		game.rightFighters[game.rightIndex].updatePhysics();
		ControlPad.getInstance().updateButtons();
		CommandInput.getInstance().updateInputBuffer();
		game.leftFighters[game.leftIndex].handleInput();
	}

	/** A finger on button A, as SifaActivity records a touch. */
	static void pressA() {
		// (260, 260) is on button A, as CoreTest's touch check shows; setValueA takes x and
		// setValueB takes y for finger 0.
		ScreenState.getInstance().setValueA(0, 260);
		ScreenState.getInstance().setValueB(0, 260);
		ScreenState.getInstance().setFlagA(0, true);
	}

	/** Button A, held until its punch's hit frame has met the opponent. */
	void punch() {
		pressA();
		// At most 8 ticks, stopping at the first tick that leaves the opponent hit-stopped. Both a
		// landed hit and a block cause this.
		for (int i = 0; i < 8 && !right.hitStopped; i++) {
			tick();
		}
		release();
	}

	/** Every finger up and the stick back in its centre. */
	static void release() {
		ScreenState.getInstance().setFlagA(0, false);
		ControlPad.getInstance().padX = ControlPad.getInstance().centerX;
		ControlPad.getInstance().padY = ControlPad.getInstance().centerY;
	}

	@Test
	public void aJumpRisesAndFallsBackOntoTheGroundLine() {
		startFight();
		// Smaller posY is higher on screen, so a jump shows as values below this ground value.
		float ground = left.posY;
		// the stick pushed up, as SifaActivity sets it from a touch
		ControlPad.getInstance().padY = 175;
		tick();
		// One tick with the stick up is enough: the jump flag is already set, and the rest of the
		// jump runs with the stick centred.
		release();
		assertTrue(left.jumping);

		float[] ys = new float[80];
		int apex = 0;
		int n = 0;
		// Samples at most 80 ticks. n == 0 forces the first sample, and sampling continues while
		// the fighter is flagged as jumping or is above the ground line.
		while (n < ys.length && (n == 0 || left.jumping || left.posY < ground)) {
			tick();
			ys[n] = left.posY;
			// apex keeps the first index of the smallest y. A flat top therefore falls under the
			// falling check, which accepts equal neighbours.
			if (ys[n] < ys[apex]) {
				apex = n;
			}
			n++;
		}
		assertEquals("back on the ground after " + n + " ticks (jumping: " + left.jumping + ")", ground, left.posY, 0.0f);
		assertFalse(left.jumping);
		assertTrue(ys[apex] < ground);
		// Rising must be strict on every tick from the first sample up to the apex.
		for (int i = 1; i <= apex; i++) {
			assertTrue("rising at tick " + i, ys[i] < ys[i - 1]);
		}
		for (int i = apex + 1; i < n; i++) {
			assertTrue("falling at tick " + i, ys[i] >= ys[i - 1]);
		}
	}

	@Test
	public void aLandedHitFillsTheGauge() {
		// the arcade, one player; an enemy comes on as Stage.spawnEnemy brings it, but beside him
		game.gameMode = 1;
		GameRound.getInstance().startRound(0, -1);
		left = game.leftFighters[0];
		// The enemy is placed 50 px ahead of the left fighter at its height; the asserts below
		// read its starting hp as 100.
		EnemyManager.getInstance().add(0, (int) left.posX + 50, (int) left.posY, 100, 1, 1, 2, true);
		Enemy enemy = (Enemy) EnemyManager.getInstance().enemies.get(0);
		// One update before any blow, so chargeTime can be checked at 0.
		GameRound.getInstance().update();
		assertEquals(0, left.chargeTime);

		pressA();
		// Up to 5 arcade updates with A held, stopping at the first one that takes hp from the
		// enemy.
		for (int i = 0; i < 5 && enemy.hp == 100; i++) {
			GameRound.getInstance().update();
		}
		release();
		assertTrue(enemy.hp < 100);
		assertEquals(2, left.chargeTime);
	}

	@Test
	public void anAttackBoxOverAnOpponentHurtsItUnlessItGuards() throws Exception {
		startFight();
		// in reach: A's box (0..60 ahead) overlaps the opponent's body (posX +-42)
		right.posX = left.posX + 80;
		// the AI's guard command
		right.setState(15);
		// With the opponent 80 ahead, its body spans 38 to 122 ahead of the attacker. 38 is inside
		// the 0..60 box, so the punch's hit frame connects.
		punch();
		// the box met the guard: a block holds both fighters, and takes nothing
		assertTrue(right.hitStopped);
		// 200 is the starting health, so an unchanged value means the block took no damage.
		assertEquals(200.0f, right.health, 0.0f);
		assertEquals(23, right.actionState);

		// the guard let go; the attack and the block's hit-stop run out
		right.setState(0);
		// The block's hit-stop runs on real time, so 200 ms of sleep lets it pass where ticks
		// alone would not.
		Thread.sleep(200);
		// Up to 30 ticks for the first punch to end (actionState 0), so the next press can start a
		// new attack.
		for (int i = 0; i < 30 && left.actionState != 0; i++) {
			tick();
		}
		punch();
		assertTrue(right.health < 200.0f);
		assertEquals(6, right.actionState);
		// A landed hit puts the opponent in reaction state 6 and marks it disabled, unlike the
		// block's state 23.
		assertTrue(right.disabled);
	}

	@Test
	public void aHitFreezesBothFightersUntilTheHitStopHasPassed() throws Exception {
		startFight();
		right.posX = left.posX + 80;
		punch();
		assertTrue(left.hitStopped && right.hitStopped);
		int attackTimer = left.animator.frameTimer;
		int reactionTimer = right.animator.frameTimer;
		for (int i = 0; i < 5; i++) {
			tick();
		}
		assertTrue(left.hitStopped && right.hitStopped);
		assertEquals(13, left.actionState);
		// Frame timers unchanged over 5 ticks show that neither animation advanced while
		// hit-stopped.
		assertEquals(attackTimer, left.animator.frameTimer);
		assertEquals(6, right.actionState);
		assertEquals(reactionTimer, right.animator.frameTimer);

		// a landed hit holds both for 200 ms; then the attack and the reaction play out
		Thread.sleep(210);
		// 210 ms leaves a margin over the 200 ms hold, and one tick then clears hit-stop on both
		// fighters.
		tick();
		assertFalse(left.hitStopped || right.hitStopped);
		for (int i = 0; i < 30 && (left.actionState != 0 || right.actionState != 0); i++) {
			tick();
		}
		assertEquals(0, left.actionState);
		assertEquals(0, right.actionState);
	}

	@Test
	public void aPunchThatEndedLeavesTheFighterStanding() {
		startFight();
		// the AI's stepping punch (chooseAction case 6): it moves while it lasts, and no longer
		right.actionState = 13;
		right.startAction(2, false);
		// Up to 60 ticks for the stepping punch to finish; busy turns false when it does.
		for (int i = 0; i < 60 && right.busy; i++) {
			tick();
		}
		assertFalse(right.busy);
		// Taken after the action ends: 20 more ticks must not move the fighter.
		float x = right.posX;
		for (int i = 0; i < 20; i++) {
			tick();
		}
		assertEquals(x, right.posX, 0.0f);
	}

	@Test
	public void aBackDashHopsAwayAndEndsOnTheGround() {
		startFight();
		float x = right.posX;
		float ground = right.posY;
		// the AI's evade
		right.setState(14);
		// Up to 100 ticks for the evade to finish.
		for (int i = 0; i < 100 && right.busy; i++) {
			tick();
		}
		assertFalse(right.busy);
		assertTrue(right.posX > x);
		assertEquals(ground, right.posY, 0.0f);
	}
}
