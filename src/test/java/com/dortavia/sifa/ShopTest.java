/*
 * Drives the shop with screen taps and answers its dialogs, checking coin totals, unlock flags,
 * saved preferences and the billing path. setUp opens the shop from the title with item 12
 * preselected. buy confirms the question it expects and returns the text of the next dialog. Coins
 * start at COIN_BASE + 5000, as the failed purchases show.
 */
package com.dortavia.sifa;

import static com.dortavia.sifa.BattleTest.tap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dortavia.sifa.billing.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The shop (state 13): characters for coins in mode 0, coin packs through the billing stand-in in mode 1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopTest {
	SifaActivity activity;
	GameState game;

	@Before
	public void setUp() {
		GameView.context = RuntimeEnvironment.getApplication();
		SifaLauncher.allowSounds();
		activity = Robolectric.buildActivity(SifaActivity.class).create().get();
		game = BattleTest.toTitle();
		// In the tests below, item 12 maps to stageOrder[0] and item 14 to stageOrder[2].
		ShopScreen.getInstance().selectedItem = 12;
		tap(200, 140); // SHOP on the main menu
		assertEquals(13, GameState.state);
	}

	/** Presses BUY on the dialog showing now and returns the text of the dialog that follows. */
	String buy(String question) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the purchase handling the click posted, so the following dialog is showing
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	SharedPreferences prefs() {
		return activity.getSharedPreferences(activity.prefsName, 0);
	}

	@Test
	public void aCharacterBoughtWithCoinsIsUnlockedAndSaved() {
		tap(35, 284); // BUY
		buy("Do you want to purchase?");
		// 5000 on hand minus the 1000 this item costs.
		assertEquals(SifaActivity.COIN_BASE + 4000, game.coins);
		assertEquals(1, game.stageOrder[0]);

		game.coins = 0;
		game.stageOrder[0] = 0;
		// A new activity reloads the saved values over the zeroed ones, which shows the purchase
		// reached storage.
		Robolectric.buildActivity(SifaActivity.class).create();
		assertEquals(SifaActivity.COIN_BASE + 4000, game.coins);
		assertEquals(1, game.stageOrder[0]);
	}

	@Test
	public void tooFewCoinsBuyNothing() {
		tap(360, 150); // > to 13
		tap(360, 150); // > to 14, 10000 coins
		tap(35, 284);
		// 10000 is more than the 5000 on hand, so nothing is charged and the unlock flag stays 0.
		assertEquals("This coin is not enough.", buy("Do you want to purchase?"));
		assertEquals(SifaActivity.COIN_BASE + 5000, game.coins);
		assertEquals(0, game.stageOrder[2]);
	}

	@Test
	public void aCoinPackAddsCoinsOnlyWhenPaid() {
		tap(200, 290); // BUY COIN
		assertEquals(1, ShopScreen.getInstance().mode);
		tap(248, 97); // 5000 coin
		String notice = buy("Do you want to 5000 coin purchase?");
		// With no paid answer set, billing reports that no payment was taken and no coins are
		// added.
		assertEquals("Error: Error purchasing: OperationResult: Purchase not completed: no payment taken. (response: 1)", notice);
		assertEquals(SifaActivity.COIN_BASE + 5000, game.coins);

		// Makes the next purchase of item_5000 complete as paid.
		BillingHelper.answerPaidForTest("item_5000");
		tap(248, 97);
		assertEquals("5000 coin Buy Complete !!", buy("Do you want to 5000 coin purchase?"));
		assertEquals(SifaActivity.COIN_BASE + 10000, game.coins);
		assertEquals(1, activity.billingValues[1]);
		assertEquals("1", prefs().getString("bil1", ""));
		// The coin total is stored under coin3 in transformed form, and xorTransform turns it back
		// into the plain number.
		assertEquals(Integer.toString(game.coins), activity.xorTransform(prefs().getString("coin3", "")));
	}
}
