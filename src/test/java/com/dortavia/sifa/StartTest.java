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
		GameState.state = -1;
		SifaLauncher launcher = new SifaLauncher();
		launcher.keepPrefs = false;
		launcher.start();
		return launcher;
	}

	@Test
	public void theActivityStartsTheLoopThatDrawsTheTitle() throws Exception {
		SifaLauncher launcher = start();
		launcher.pump(1500);
		assertEquals(2, GameState.state);
		assertEquals(0, GameState.getInstance().menuState);
		// the title placeholder is drawn over the screen's centre
		assertNotEquals(0, launcher.surface.bitmap.getPixel(400, 150));
		launcher.play("tap:400,240");
		assertEquals(1, GameState.getInstance().menuState);
		launcher.stop();
	}

	@Test
	public void optionsAreSavedAndReadBackOnTheNextStart() throws Exception {
		SifaLauncher launcher = start();
		launcher.pump(1500);
		for (String step : new String[] {"tap:400,240", "tap:400,358", "tap:400,197", "tap:400,290", "tap:400,339"}) {
			launcher.play(step);
		}
		assertEquals(2, GameState.getInstance().menuState);
		launcher.stop();
		assertEquals("off", launcher.activity.getSharedPreferences("SIFA", 0).getString("music", ""));

		MusicPlayer.getInstance().enabled = 1;
		SifaActivity.vibratorSetting = "on";
		GameState.getInstance().difficulty = 0;
		Robolectric.buildActivity(SifaActivity.class).create();
		assertEquals(0, MusicPlayer.getInstance().enabled);
		assertEquals("off", SifaActivity.vibratorSetting);
		assertEquals(50, GameState.getInstance().difficulty);
	}
}
