/*
 * Boots the game through SifaLauncher under Robolectric on an 800x480 landscape screen with native
 * drawing, then drives it with taps and checks the static state held by GameState, MusicPlayer and
 * SifaActivity. start() prepares those statics before every launch, and tapUntil repeats a tap
 * until its condition holds. The second test sets options through the menus, stops the launcher,
 * overwrites the statics and recreates the activity, so its last checks pass only if the options
 * are read back from the "SIFA" preferences.
 */
package com.dortavia.sifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	static SifaLauncher start() throws Exception {
		GameView.context = org.robolectric.RuntimeEnvironment.getApplication();
		// The state is static, so it is set before each launch to give every test the same
		// starting point.
		GameState.state = -1;
		SifaLauncher launcher = new SifaLauncher();
		launcher.keepPrefs = false;
		launcher.start();
		return launcher;
	}

	/** Taps until the game shows the change: a busy machine may run no game tick while the finger is down. */
	static void tapUntil(SifaLauncher launcher, String tap, java.util.function.BooleanSupplier done) throws Exception {
		// At most 10 taps, each followed by up to 10 pump(100) calls. Both loops stop as soon as
		// done holds, so a quick change costs one tap.
		for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
			launcher.play(tap);
			for (int wait = 0; wait < 10 && !done.getAsBoolean(); wait++) {
				launcher.pump(100);
			}
		}
		// The tap string is the assertion message, so a failure names the tap that never took
		// effect.
		assertEquals(tap, true, done.getAsBoolean());
	}

	@Test
	public void theActivityStartsTheLoopThatDrawsTheTitle() throws Exception {
		SifaLauncher launcher = start();
		launcher.pump(1500);
		assertEquals(2, GameState.state);
		assertEquals(0, GameState.getInstance().menuState);
		// the title placeholder is drawn over the screen's centre
		assertNotEquals(0, launcher.surface.bitmap.getPixel(400, 150));
		tapUntil(launcher, "tap:400,240", () -> GameState.getInstance().menuState == 1);
		launcher.stop();
	}

	@Test
	public void optionsAreSavedAndReadBackOnTheNextStart() throws Exception {
		SifaLauncher launcher = start();
		launcher.pump(1500);
		GameState game = GameState.getInstance();
		tapUntil(launcher, "tap:400,240", () -> game.menuState == 1);
		tapUntil(launcher, "tap:400,358", () -> game.menuState == 2);
		tapUntil(launcher, "tap:400,197", () -> MusicPlayer.getInstance().enabled == 0);
		tapUntil(launcher, "tap:400,290", () -> SifaActivity.vibratorSetting.equals("off"));
		tapUntil(launcher, "tap:400,339", () -> game.difficulty == 50);
		launcher.stop();
		assertEquals("off", launcher.activity.getSharedPreferences("SIFA", 0).getString("music", ""));

		// These values differ from the saved ones, so the asserts after create() can only pass if
		// the activity restores them from preferences.
		MusicPlayer.getInstance().enabled = 1;
		SifaActivity.vibratorSetting = "on";
		GameState.getInstance().difficulty = 0;
		Robolectric.buildActivity(SifaActivity.class).create();
		assertEquals(0, MusicPlayer.getInstance().enabled);
		assertEquals("off", SifaActivity.vibratorSetting);
		assertEquals(50, GameState.getInstance().difficulty);
	}
}
