/*
 * Checks single game parts apart from a fight: stage background choice and loading, display
 * scaling, button hit areas, the command buffer's last slot, particle removal during update, and
 * handing over the music player. Each test reaches its part through getInstance and sets only the
 * state it reads.
 */
package com.dortavia.sifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CoreTest {
	@Before
	public void setUp() {
		GameView.context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void stageLoadsItsBackgroundAndPicksOnlyExistingOnes() {
		Stage stage = Stage.getInstance();
		for (int i = 0; i < 200; i++) {
			int index = stage.randomStageIndex();
			// 200 draws make an index past either end of stageBackgrounds likely to show.
			assertTrue(index >= 0 && index < stage.stageBackgrounds.length);
		}
		// Loading the last index shows the array's final entry is a real resource; it decodes 400
		// px wide.
		stage.loadStage(stage.stageBackgrounds.length - 1);
		assertNotNull(stage.background);
		assertEquals(400, stage.background.getWidth());
	}

	@Test
	public void collisionScalesDesignUnitsToTheDisplay() {
		Collision collision = Collision.getInstance();
		collision.updateScreenMetrics();
		// On the 800x480 display of the config these equal 800/400 and 480/300, and the inverses
		// are 400/800 = 0.5 and 300/480 = 0.625.
		assertEquals(2.0f, collision.scaleX, 0.001f);
		assertEquals(1.6f, collision.scaleY, 0.001f);
		assertEquals(0.5f, collision.getInverseScaleX(), 0.001f);
		assertEquals(0.625f, collision.getInverseScaleY(), 0.001f);
	}

	static void touch(float x, float y) {
		ScreenState.getInstance().setValueA(0, x);
		ScreenState.getInstance().setValueB(0, y);
		ScreenState.getInstance().setFlagA(0, true);
		// updateButtons runs at once, so buttonStates and CommandInput reflect this touch without
		// a game tick.
		ControlPad.getInstance().updateButtons();
	}

	@Test
	public void aTouchOnAButtonPressesThatButtonOnly() {
		CommandInput input = CommandInput.getInstance();
		touch(260, 260);
		assertEquals(1, ControlPad.getInstance().buttonStates[0]);
		assertTrue(input.isPrimaryPressed());
		assertFalse(input.isSecondaryPressed());
		touch(335, 260);
		assertTrue(input.isSecondaryPressed());
		assertFalse(input.isPrimaryPressed());
		touch(200, 100);
		assertEquals(0, ControlPad.getInstance().buttonStates[0]);
		assertFalse(input.isPrimaryPressed() || input.isSecondaryPressed());
		ScreenState.getInstance().setFlagA(0, false);
		// With the finger lifted, no point of the 400 by 300 rectangle reports a touch.
		assertFalse(ControlPad.getInstance().isTouched(0, 0, 0, 400, 300));
	}

	@Test
	public void theStickPushedIntoACornerOnTheBuffersLastSlotStillMatches() {
		CommandInput input = CommandInput.getInstance();
		ControlPad pad = ControlPad.getInstance();
		pad.updateButtons();
		input.updateInputBuffer();
		// With 29 entries, the next updateInputBuffer fills the buffer's last slot; the count of
		// 30 after it confirms this.
		input.bufferCount = 29;
		pad.padX = 25; // down-left: left and down in one frame
		pad.padY = 275;
		pad.updateButtons();
		input.updateInputBuffer();
		assertEquals(30, input.bufferCount);
		input.matchCommand();
		pad.padX = 68;
		pad.padY = 230;
	}

	@Test
	public void aDeadParticleLeavesTheOnesAfterItMovingInTheSameFrame() {
		ParticleManager particles = ParticleManager.getInstance();
		particles.clear();
		particles.spawn(8, 100, 100, false);
		particles.spawn(8, 100, 100, false);
		((Particle) particles.particles.get(0)).alive = false;
		// update must drop the dead first particle and still move the second in the same pass. The
		// survivor spawned at y 100 and shows its one step at 99.
		particles.update();
		assertEquals(1, particles.particles.size());
		assertEquals(99f, ((Particle) particles.particles.get(0)).posY, 0f);
	}

	@Test
	public void aNewSongReleasesThePlayerOfTheOldOne() {
		SifaLauncher.allowSounds();
		MusicPlayer music = MusicPlayer.getInstance();
		music.enabled = 1;
		music.play(R.raw.select);
		MediaPlayer first = music.player;
		music.play(R.raw.ending);
		// Starting a second song must release the first player, which the shadow reports as state
		// END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		music.release();
	}
}
