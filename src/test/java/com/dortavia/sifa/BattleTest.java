/*
 * Drives the single GameState instance from the title through menu taps, character picks and
 * rounds by calling update() directly. Timed waits are replaced by moving the game's clocks back
 * 100 ms per step. The static helpers (toTitle, tap, touch, tapFace, ticks, later, untilPhase) are
 * shared with BluetoothTest. They write finger positions and flags into ScreenState, step one or
 * two updates, and drain the main looper so the handler's messages land. Rounds are ended by
 * calling damageLeft or damageRight with 200, a full health bar, rather than by fighting.
 */
package com.dortavia.sifa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The offline battles of the main menu: the single ladder (mode 2), the team relay (3), the group
 * brawl (4), practice, and the credits after a ladder. Stepped through GameState.update() as the
 * RenderThread steps it; the game's clocks are moved on instead of waited for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleTest {
	SifaActivity activity;
	GameState game;

	@Before
	public void setUp() {
		// The context is set before the activity is built, because game code reads this static
		// context.
		GameView.context = RuntimeEnvironment.getApplication();
		SifaLauncher.allowSounds();
		// the activity saves the record (message 15) and the coins (23) through its handler
		activity = Robolectric.buildActivity(SifaActivity.class).create().get();
		game = toTitle();
	}

	/** New fighters as GameState() makes them, loading, then the title with the main menu open. */
	static GameState toTitle() {
		// GameState is one per process, so state from earlier tests persists; fresh CombatUnits
		// are put in all six fighter slots before loading.
		GameState game = GameState.getInstance();
		for (int i = 0; i < 3; i++) {
			game.leftFighters[i] = new CombatUnit();
			game.rightFighters[i] = new CombatUnit();
		}
		// State -1 restarts the load, and the loop steps until the title (state 2); the 1000-step
		// cap turns a hang into a failed assertion later on.
		GameState.state = -1;
		for (int i = 0; i < 1000 && GameState.state != 2; i++) {
			game.update();
		}
		game.paused = false;
		game.menuState = 1;
		// Any finger left down by an earlier test is released so it can't be read as a press on
		// the menu.
		ScreenState.getInstance().setFlagA(0, false);
		return game;
	}

	/** A menu tap at design point (x, y): the lifted finger the menus read, then the handler's messages. */
	static void tap(float x, float y) {
		ScreenState.getInstance().setValueA(0, x);
		ScreenState.getInstance().setValueB(0, y);
		// Flag B is the lifted finger the menus act on; flag A (a finger held down) is left
		// untouched.
		ScreenState.getInstance().setFlagB(0, true);
		ScreenState.getInstance().lastMillis = 0;
		GameState.getInstance().update();
		// Handler work posted during the update, such as saves and dialogs, runs here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down at (x, y) for one tick, then up for one. */
	static void touch(float x, float y) {
		ScreenState.getInstance().setValueA(0, x);
		ScreenState.getInstance().setValueB(0, y);
		ScreenState.getInstance().setFlagA(0, true);
		GameState.getInstance().update();
		ScreenState.getInstance().setFlagA(0, false);
		GameState.getInstance().update();
	}

	/** A tap on face i of the character screen (8 columns of 50 x 45 from (2, 50)). */
	static void tapFace(int i) {
		// Face i sits in column i % 8 and row i / 8, touched 20 px inside its cell; for example,
		// face 12 is column 4, row 1, so (2 + 200 + 20, 50 + 45 + 20) = (222, 115).
		touch(2 + 50 * (i % 8) + 20, 50 + 45 * (i / 8) + 20);
	}

	static void ticks(int n) {
		for (int i = 0; i < n; i++) {
			GameState.getInstance().update();
		}
	}

	/** One tick, 100 ms of the phase, result and CPU-pick clocks later. */
	static void later() {
		GameState game = GameState.getInstance();
		// All three clocks move back together, so every call counts as 100 ms for phase timers,
		// result screens and the CPU's picks alike.
		game.phaseStartTime -= 100;
		game.stateStartTime -= 100;
		CharacterSelect.getInstance().lastTimeMillis -= 100;
		game.update();
	}

	static void untilPhase(int phase) {
		// The cap of 3000 steps is about 300 s of game time, after which the assertion reports the
		// phase actually reached.
		for (int i = 0; i < 3000 && GameState.getInstance().phase != phase; i++) {
			later();
		}
		assertEquals(phase, GameState.getInstance().phase);
	}

	void untilState(int state) {
		for (int i = 0; i < 3000 && GameState.state != state; i++) {
			later();
		}
		assertEquals(state, GameState.state);
	}

	SharedPreferences prefs() {
		// The record and coins are saved through handler messages, so the looper is drained before
		// the preferences are read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSharedPreferences(activity.prefsName, 0);
	}

	/** SINGLE MODE, SINGLE PLAY, then face 1 previewed and confirmed: the ladder's first VS. */
	void startSingle() {
		tap(100, 133);
		tap(203, 132);
		assertEquals(5, GameState.state);
		assertEquals(2, game.gameMode);
		ticks(70); // the faces fade in
		// The first tap only previews the face (state stays 5, fighter stage set); the second tap
		// on the same face confirms it.
		tapFace(1);
		assertEquals(5, GameState.state);
		assertEquals(1, game.leftFighters[0].stage);
		tapFace(1);
		assertEquals(3, GameState.state);
		assertEquals(0, game.phase);
	}

	/** On the character screen: three faces picked, the CPU's three picks, the VS, the fight. */
	void pickTeams() {
		assertEquals(5, GameState.state);
		ticks(70);
		// Each face is tapped twice, preview then confirm, so faces 1 to 3 fill left slots 0 to 2
		// in order.
		for (int i = 1; i <= 3; i++) {
			tapFace(i);
			tapFace(i);
		}
		assertArrayEquals(new int[] {1, 2, 3}, game.leftTeam);
		untilState(3);
		for (int i = 0; i < 3; i++) {
			// The CPU's three come from the deck grid row at deckIndex, and each one's stage
			// matches its team entry.
			assertEquals(game.deckGrid[game.deckIndex][i], game.rightTeam[i]);
			assertEquals(game.rightTeam[i], game.rightFighters[i].stage);
		}
	}

	void winRounds(int n) {
		for (int i = 0; i < n; i++) {
			untilPhase(5);
			// 200 is a full health bar, so each call is a knock-out of the right fighter.
			game.damageRight(200);
		}
	}

	@Test
	public void aSingleMatchWonIsRecordedAndTheNextOpponentComesOn() {
		game.level = 1;
		game.exp = 0;
		int wins = game.wins;
		startSingle();
		assertEquals(game.deck[0], game.rightFighters[0].stage);
		winRounds(2);
		untilPhase(7);
		assertEquals(R.drawable.winner, game.resultImage);
		untilPhase(8);
		// the win and its experience, the winner's health / 10 (20 at full health), saved
		assertEquals(wins + 1, game.wins);
		// Experience is the winner's remaining health / 10 (truncated); at 200 health that is 20.
		assertEquals((int) (game.leftFighters[0].health / 10), game.exp);
		assertTrue(game.exp > 0);
		assertEquals(String.valueOf(wins + 1), prefs().getString("win", ""));
		// deckIndex moves to 1, so the next VS brings deck[1] with a refilled 200.
		assertEquals(1, game.deckIndex);
		untilPhase(0);
		assertEquals(game.deck[1], game.rightFighters[0].stage);
		assertEquals(200.0f, game.rightFighters[0].health, 0.0f);
	}

	@Test
	public void theLastLadderWinRollsTheCreditsThatPayTheirBonusOnce() {
		startSingle();
		// With deckIndex at maxSlotsSingle, the next match win ends the ladder and goes to the
		// credits (state 4).
		game.deckIndex = game.maxSlotsSingle; // the thirteenth opponent
		winRounds(2);
		untilState(4);
		int coins = game.coins;
		// The 20000-update cap bounds the scroll; the loop stops on the first change to coins.
		for (int i = 0; i < 20000 && game.coins == coins; i++) {
			game.update(); // the credit lines scroll up
		}
		assertEquals(coins + 150, game.coins);
		// A further 100 updates leave coins unchanged, which shows the 150 bonus is paid once.
		ticks(100);
		assertEquals(coins + 150, game.coins);
		// Coins are stored under "coin3" as the xorTransform of their decimal string.
		assertEquals(activity.xorTransform(String.valueOf(game.coins)), prefs().getString("coin3", ""));
		// A touch on the finished credits returns to the title.
		touch(200, 150);
		assertEquals(2, GameState.state);
	}

	@Test
	public void aLostMatchReturnsToTheTitleAndTheNextGamesWinStillCounts() {
		int wins = game.wins;
		int losses = game.losses;
		startSingle();
		for (int i = 0; i < 2; i++) {
			untilPhase(5);
			game.damageLeft(200);
		}
		untilPhase(7);
		assertEquals(R.drawable.gameover, game.resultImage);
		// A loss ends at the title with the menu closed (menuState 0), so the menu is reopened
		// before the next ladder.
		untilState(2);
		assertEquals(0, game.menuState);
		assertEquals(losses + 1, game.losses);
		assertEquals(String.valueOf(losses + 1), prefs().getString("lose", ""));

		game.menuState = 1;
		startSingle();
		winRounds(2);
		untilPhase(8);
		assertEquals(wins + 1, game.wins);
	}

	@Test
	public void roundsGoToTheFirstSideWithTwoAndAKoPauseCountsNoSecondWin() {
		startSingle();
		winRounds(1);
		// After one knock-out the game is in phase 6, the KO pause.
		assertEquals(6, game.phase);
		// Damage during that pause must not add a second round win.
		game.damageRight(200);
		assertEquals(1, game.leftWins);
		// the next round: both refilled, no VS intro
		untilPhase(2);
		assertEquals(200.0f, game.leftFighters[0].health, 0.0f);
		assertEquals(200.0f, game.rightFighters[0].health, 0.0f);
		untilPhase(5);
		// Knocking out the left fighter gives the round to the right side, leaving the score at 1
		// to 1.
		game.damageLeft(200);
		assertEquals(1, game.rightWins);
		winRounds(1);
		assertEquals(2, game.leftWins);
		untilPhase(7);
		assertEquals(R.drawable.winner, game.resultImage);
	}

	@Test
	public void aLockedFaceAsksForTheShop() {
		tap(100, 133);
		tap(203, 132);
		ticks(70);
		// Face 12 is locked, so a confirm leaves the character screen up and shows the store
		// dialog instead.
		tapFace(12);
		tapFace(12);
		assertEquals(5, GameState.state);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please use the store.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void aTeamMatchSendsInTheLosersNextFighterAndTheWinnerKeepsItsHealth() {
		tap(100, 165); // TEAM MODE
		tap(203, 132); // SINGLE PLAY
		assertEquals(3, game.gameMode);
		pickTeams();
		untilPhase(5);
		// The left fighter is wounded first so that the next lines can show its health is carried
		// over, not refilled.
		game.damageLeft(50);
		game.damageRight(200);
		// Stepping continues until the right side's fighter index moves on, which is the relay
		// switch.
		for (int i = 0; i < 3000 && game.rightIndex == 0; i++) {
			later();
		}
		assertEquals(1, game.rightIndex);
		assertEquals(0, game.leftIndex);
		assertTrue(game.leftFighters[0].health <= 150.0f); // not refilled
		assertEquals(200.0f, game.rightFighters[1].health, 0.0f);
		// A knock-out inside a team match is not a round win; leftWins stays 0.
		assertEquals(0, game.leftWins);
	}

	@Test
	public void aTeamWinBringsTheCpusNextThreeAndANewTeamGameDealsAFreshDeck() {
		tap(100, 165);
		tap(203, 132);
		pickTeams();
		// Three knock-outs, one for each CPU fighter, win the team match.
		winRounds(3);
		untilPhase(8);
		// the player's team is kept; the CPU picks its next three from the deck
		untilState(5);
		assertArrayEquals(new int[] {1, 2, 3}, game.leftTeam);
		untilState(3);
		assertEquals(1, game.deckIndex);
		for (int i = 0; i < 3; i++) {
			assertEquals(game.deckGrid[1][i], game.rightTeam[i]);
		}
		// the next win keeps the team again, and BACK leaves before its VS
		winRounds(3);
		untilPhase(8);
		untilState(5);
		ticks(70);
		// BACK on the character screen leaves before the third VS, whose picks would come from
		// deckGrid row 2.
		tap(30, 20); // BACK

		game.startNewMatch();
		game.menuState = 1;
		// A marker value is planted in the deck grid; starting a new team game must deal the grid
		// again and overwrite it.
		game.deckGrid[0][0] = 99;
		tap(100, 165);
		tap(203, 132);
		assertNotEquals(99, game.deckGrid[0][0]);
	}

	@Test
	public void aGroupFightsSixAtOnceAndARoundFallsWithAWholeSide() {
		tap(300, 165); // GROUP MODE
		assertEquals(4, game.gameMode);
		pickTeams();
		untilPhase(5);
		// The 100 ticks let the AI-driven fighters on both sides act before rounds are forced.
		ticks(100); // the player's team-mates and the CPU's three fight by themselves
		for (int round = 1; round <= 2; round++) {
			untilPhase(5);
			for (int i = 0; i < 3; i++) {
				// Health is zeroed directly on all three CPU fighters, and a single update must
				// end the round.
				game.rightFighters[i].health = 0;
			}
			game.update();
			assertEquals(6, game.phase);
			assertEquals(round, game.leftWins);
			if (round == 1) {
				// the next round starts all six afresh
				untilPhase(2);
				for (int i = 0; i < 3; i++) {
					assertEquals(200.0f, game.leftFighters[i].health, 0.0f);
					assertEquals(200.0f, game.rightFighters[i].health, 0.0f);
				}
			}
		}
		untilPhase(7);
		assertEquals(R.drawable.winner, game.resultImage);
	}

	@Test
	public void practiceOpponentsTakeNoDamageAndBackReturnsToTheFaces() {
		tap(200, 193); // PRACTICE
		// Practice locks input as soon as it is chosen, before any face is picked.
		assertTrue(game.inputLocked);
		ticks(70);
		tapFace(1);
		tapFace(1);
		assertEquals(6, GameState.state);
		assertEquals(R.drawable.akey, game.buttonGrid[2][0]); // the command hints
		CombatUnit left = game.leftFighters[0];
		CombatUnit right = game.rightFighters[0];
		// The opponent is placed 80 px to the right of the player, within reach of the punch.
		right.posX = left.posX + 80;
		// Design point (260, 260) is button A, held down for six ticks.
		ScreenState.getInstance().setValueA(0, 260); // button A
		ScreenState.getInstance().setValueB(0, 260);
		ScreenState.getInstance().setFlagA(0, true);
		ticks(6);
		ScreenState.getInstance().setFlagA(0, false);
		// The opponent goes into action state 6 (hit) but loses no health in practice.
		assertEquals(6, right.actionState); // hit
		assertEquals(200.0f, right.health, 0.0f);
		tap(30, 20); // BACK
		assertEquals(5, GameState.state);
	}

	@Test
	public void pauseHoldsTheFightUntilTouchedAgain() {
		startSingle();
		untilPhase(5);
		// A touch at (200, 65) toggles pause; the same touch below resumes.
		touch(200, 65);
		assertTrue(game.paused);
		float x = game.rightFighters[0].posX;
		ticks(100);
		// While paused, 100 ticks neither move the opponent nor advance the phase.
		assertEquals(x, game.rightFighters[0].posX, 0.0f);
		assertEquals(5, game.phase);
		touch(200, 65);
		assertFalse(game.paused);
	}

	@Test
	public void theBackKeyInABattleOffersTheTitle() {
		startSingle();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Title Menu Exit?", shadowOf(dialog).getMessage().toString());
		// The positive button of the confirm dialog returns to the title with the menu closed.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, GameState.state);
		assertEquals(0, game.menuState);
	}
}
