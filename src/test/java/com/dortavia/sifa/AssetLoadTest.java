/*
 * Loads a fighter's animation and collision-box assets under Robolectric and checks that they
 * agree with each other and with the drawables they point at. A second check pins drawable
 * resource ids that the game reaches by adding an offset to a base id, so their runs must stay
 * contiguous.
 */
package com.dortavia.sifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetLoadTest {
	@Before
	public void setUp() {
		// Set before anything else runs, because the assertions below resolve drawables through
		// this static context.
		GameView.context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void fighterAnimationAndBoxesLoadFromAssets() {
		SpriteAnimation animation = new SpriteAnimation();
		animation.loadSequences("billy.ani");
		// A sequence count of 26 or more is required; the collision file is checked below to have
		// the same count.
		assertTrue(animation.sequenceCount >= 26);
		UnitStats frame = animation.frameAt(0, 0);
		assertNotNull(frame);
		assertEquals(0, frame.typeId);
		// A sequence index equal to the count is one past the end, and it must read as null rather
		// than throw.
		assertNull(animation.frameAt(animation.sequenceCount, 0));
		// the frame's anchor draws the bitmap standing on the ground line
		assertEquals(GameView.context.getResources().getDrawable(R.drawable.billy_000).getIntrinsicHeight(), frame.damage);

		AttackBox boxes = new AttackBox();
		boxes.load("billy.col");
		// There is one collision layer for each animation sequence, so a layer index can be used
		// as a sequence index.
		assertEquals(animation.sequenceCount, boxes.layerCount);
		int hits = 0;
		for (int layer = 0; layer < boxes.layerCount; layer++) {
			// A non-zero hit type at slot 2 marks a box that is in use, and such a box must have a
			// positive width.
			if (boxes.getHitType(layer, 2) != 0) {
				hits++;
				assertTrue(boxes.getRight(layer, 2) > boxes.getLeft(layer, 2));
			}
		}
		assertTrue(hits > 0);
		// A layer one past the end reads as hit type 0, the same as an unused box.
		assertEquals(0, boxes.getHitType(boxes.layerCount, 0));

		// a one-shot held on the last frame of a long sequence still starts a shorter one
		for (int i = 0; i < 1000 && !animation.advanceFrame(0); i++) {
		}
		// The reload happens while sequence 0 is held on its last frame (advanceFrame returned
		// true), so the frame position left over from the longer sequence must not stop sequence 1
		// from running to its end.
		animation.loadSequences("billyjang.ani");
		boolean ended = false;
		for (int i = 0; i < 1000 && !ended; i++) {
			ended = animation.advanceFrame(1);
		}
		assertTrue(ended);
	}

	@Test
	public void portraitsKeepTheIdsTheCodeAddsTo() {
		// The base id is asserted as a literal because portrait n is reached as base + n; the next
		// line checks that n = 24 is still 24 ids on.
		assertEquals(2130839932, R.drawable.portrait_00);
		assertEquals(2130839932 + 24, R.drawable.portrait_24);
		assertEquals(R.drawable.face_00 + 24, R.drawable.face_24);
		assertEquals(R.drawable.son_000 + 57, R.drawable.son_057);
		// Loading the computed id proves the sum lands on a real drawable and not just on a
		// matching constant.
		assertNotNull(GameView.context.getResources().getDrawable(2130839932 + 24));
	}
}
