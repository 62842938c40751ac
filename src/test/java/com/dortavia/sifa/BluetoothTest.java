/*
 * Plays two-phone Bluetooth games with this process as one phone and the test thread as the other.
 * Robolectric's shadow adapter and sockets link a SifaLauncher.Link: what this phone writes is
 * collected in the written queue, and packets offered to its inbox reach this phone's reader
 * thread. The helpers walk the menu to a mode's Bluetooth entry and accept the enable prompt. They
 * then either listen (this phone becomes side 1) or pick a device and connect (side 0), and wait
 * until the connection reports state 3. Incoming packets are built with Out in the game's
 * length-prefixed 512-byte layout and delivered with fromPeer, which waits for the reader to grow
 * recvSize before parsing on the test thread. Outgoing packets are found by their code byte with
 * written(code).
 */
package com.dortavia.sifa;

import static com.dortavia.sifa.BattleTest.tap;
import static com.dortavia.sifa.BattleTest.tapFace;
import static com.dortavia.sifa.BattleTest.ticks;
import static com.dortavia.sifa.BattleTest.touch;
import static com.dortavia.sifa.BattleTest.untilPhase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Bluetooth battles. This phone is the game (GameState is one per process); the other phone is
 * the test at the far end of a linked pair of Robolectric Bluetooth sockets: it reads what this
 * phone writes and sends what the other phone's game sends, packet by packet. The game is stepped
 * through GameState.update() and PacketHandler.parsePackets() as the RenderThread steps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BluetoothTest {
	ActivityController<SifaActivity> controller;
	SifaActivity activity;
	GameState game;
	/** What this phone wrote on its socket, packet by packet. */
	final BlockingQueue<byte[]> written = new LinkedBlockingQueue<>();
	/** The other phone's end of the link. */
	SifaLauncher.Link peer;

	@Before
	public void setUp() {
		GameView.context = RuntimeEnvironment.getApplication();
		SifaLauncher.allowSounds();
		// The connection is static and recvSize lives on a singleton, so both are reset here;
		// otherwise a link or buffered bytes from an earlier test would carry over.
		SifaActivity.connection = null;
		PacketHandler.getInstance().recvSize = 0;
		// The language is fixed so the notice texts compared below don't depend on an earlier
		// test's setting.
		GameState.language = 1;
		// The activity is started and resumed because the Bluetooth flow is driven through pause
		// and resume below.
		controller = Robolectric.buildActivity(SifaActivity.class).create().start().resume();
		activity = controller.get();
		game = BattleTest.toTitle();
		// toTitle does not clear networkMode, so it is cleared here.
		game.networkMode = false;
	}

	@After
	public void tearDown() {
		// Stopping the connection and closing the peer keep socket threads from running on into
		// the next test.
		if (SifaActivity.connection != null) {
			SifaActivity.connection.stop();
		}
		if (peer != null) {
			peer.close();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the main menu: a mode, then its BLUETOOTH entry (menuState 31, 41 or 51). */
	void bluetoothMenu(float modeX, float modeY, float bluetoothY) {
		tap(modeX, modeY);
		tap(203, bluetoothY);
		// Bluetooth is off: the system asks to switch it on, the user allows
		Intent enable = shadowOf(activity).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		controller.pause();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);
		controller.resume();
		assertNotNull(SifaActivity.connection);
	}

	/**
	 * "Waiting for a response": this phone is made discoverable (the system's prompt is allowed,
	 * which pauses and resumes the game), listens, and the other phone connects.
	 */
	void listen() throws Exception {
		tap(200, 132);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(activity).getNextStartedActivity().getAction());
		// The pause and resume stand for the system's discoverable prompt; once resumed, the
		// connection reports state 1.
		controller.pause().resume();
		assertEquals(1, SifaActivity.connection.getState());
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:02");
		// deviceConnected on the accept thread's server socket completes the accept and returns
		// the far-end socket; the Link copies each packet this phone writes into the written
		// queue.
		peer = new SifaLauncher.Link(shadowOf(SifaActivity.connection.acceptThread.serverSocket).deviceConnected(other), written::add, () -> {});
		linked();
		// The phone that listened plays side 1.
		assertEquals(1, game.playerSide);
	}

	/**
	 * "Other devices connected": the device list scans, the other phone is found, a tap on it
	 * returns its address and this phone connects.
	 */
	void connect() throws Exception {
		tap(200, 192);
		Intent request = shadowOf(activity).getNextStartedActivity();
		DeviceList list = Robolectric.buildActivity(DeviceList.class, request).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		// Child 1 of the device list layout is the scan button and child 0 is the list.
		layout.getChildAt(1).performClick(); // Scan for devices
		// a scan that finds nothing lists "No devices found", which picks no device
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
		ListView items = (ListView) layout.getChildAt(0);
		// The only row is the "No devices found" placeholder, and tapping it must leave the list
		// open.
		items.performItemClick(list.newDevicesAdapter.getView(0, null, items), 0, 0);
		assertFalse(list.isFinishing());
		layout.getChildAt(1).performClick(); // Scan again
		assertTrue(list.bluetoothAdapter.isDiscovering());
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01");
		shadowOf(other).setName("SIFA-A");
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		idle();
		assertEquals("SIFA-A\n00:11:22:33:44:01", list.newDevicesAdapter.getItem(0));
		// the socket Robolectric's device hands to the game
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
		peer = new SifaLauncher.Link(other.createRfcommSocketToServiceRecord(BluetoothConnection.SERVICE_UUID), written::add, () -> {});
		items.performItemClick(list.newDevicesAdapter.getView(0, null, items), 0, 0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// The list's result intent carries the chosen device back to the game, which then
		// connects.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		linked();
		// The phone that connected plays side 0.
		assertEquals(0, game.playerSide);
	}

	void linked() throws Exception {
		// The wait is up to 500 × 10 ms = 5 s for the connection threads to report state 3.
		for (int i = 0; i < 500 && SifaActivity.connection.getState() != 3; i++) {
			Thread.sleep(10);
		}
		assertEquals(3, SifaActivity.connection.getState());
		idle();
		// Once linked, both phones go to the character screen (state 5).
		assertEquals(5, GameState.state);
	}

	/** SINGLE, BLUETOOTH PLAY, listening; the other phone confirms face 1, this phone face 0: the 1v1 starts. */
	void singleBattle() throws Exception {
		bluetoothMenu(100, 133, 163);
		listen();
		fromPeer(new Out(MessageCode.MC_SELECT).s(1).done());
		// The other phone's confirm of face 1 arrives before this phone's faces have faded in and
		// been tapped.
		ticks(70);
		tapFace(0);
	}

	/** A packet as the games build them: the whole 512-byte array, its length in front. */
	static class Out {
		/**
		 * Every packet uses a full 512-byte array whatever its length, matching what this phone
		 * writes.
		 */
		final byte[] data = new byte[512];
		/**
		 * Writing starts at 2 because the first two bytes hold the length.
		 */
		int at = 2;

		Out(MessageCode code) {
			// The message code's ordinal is the byte at offset 2, which written(code) matches on.
			b(code.ordinal());
		}

		Out b(int v) {
			at += ByteCodec.getInstance().writeByte((byte) v, data, at);
			return this;
		}

		Out s(int v) {
			at += ByteCodec.getInstance().writeShort((short) v, data, at);
			return this;
		}

		Out i(int v) {
			at += ByteCodec.getInstance().writeInt(v, data, at);
			return this;
		}

		/**
		 * The length written is the total number of bytes used, including the 2-byte length and
		 * the code byte; for example, a select with one short is 2 + 1 + 2 = 5.
		 */
		byte[] done() {
			ByteCodec.getInstance().writeShort((short) at, data, 0);
			return data;
		}
	}

	/** The other phone sends a packet; this phone's reader takes it and the game handles it. */
	void fromPeer(byte[] packet) throws Exception {
		// The reader's buffer size before the offer is compared against, so the wait ends as soon
		// as the reader has appended the new bytes.
		int before = PacketHandler.getInstance().recvSize;
		peer.inbox.offer(packet);
		// The wait is capped at 5 s; if recvSize never changes, parsing still runs on whatever was
		// buffered.
		for (int i = 0; i < 500 && PacketHandler.getInstance().recvSize == before; i++) {
			Thread.sleep(10);
		}
		// Parsing runs on the test thread, the way the render thread runs it.
		PacketHandler.getInstance().parsePackets();
		idle();
	}

	/** The next packet with this code that this phone wrote (the moves in between are passed over). */
	byte[] written(MessageCode code) throws Exception {
		while (true) {
			// Each poll waits up to 5 s; packets with other codes are taken off the queue and
			// dropped.
			byte[] packet = written.poll(5, TimeUnit.SECONDS);
			assertNotNull("no " + code + " written", packet);
			// Every outgoing packet must be the whole 512-byte array.
			assertEquals(512, packet.length);
			if (packet[2] == code.ordinal()) {
				return packet;
			}
		}
	}

	static int u16(byte[] packet, int at) {
		return ByteCodec.getInstance().readShort(packet, at);
	}

	static int i32(byte[] packet, int at) {
		return ByteCodec.getInstance().readInt(packet, at);
	}

	String notice() {
		// Only a dialog that is showing counts, so a dismissed one reads as null.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? SifaLauncher.dialogText(ShadowDialog.getLatestDialog()) : null;
	}

	@Test
	public void aSingleBattleOverTheLink() throws Exception {
		bluetoothMenu(100, 133, 163);
		assertEquals(31, game.menuState);
		listen();
		assertEquals(2, game.gameMode);

		// both send their version on connecting: queue size 20, menu 31
		byte[] version = written(MessageCode.MC_VERSION);
		// A version packet is 2 + 1 + 4 + 4 = 11 bytes: the queue size is at offset 3 and the menu
		// at offset 7.
		assertEquals(11, u16(version, 0));
		assertEquals(20, i32(version, 3));
		assertEquals(31, i32(version, 7));
		fromPeer(new Out(MessageCode.MC_VERSION).i(20).i(31).done());
		// Matching version and menu raise no notice.
		assertNull(notice());

		// the other phone confirms face 1 first; this phone's confirm of face 0 is the second, so it starts
		fromPeer(new Out(MessageCode.MC_SELECT).s(1).done());
		ticks(70);
		tapFace(0);
		// This phone's select carries its face at offset 3.
		assertEquals(0, u16(written(MessageCode.MC_SELECT), 3));
		// The VS start carries a stage background index, which must be within the stage's
		// background list.
		assertTrue(u16(written(MessageCode.MC_VSSTART), 3) < Stage.getInstance().stageBackgrounds.length);
		assertEquals(8, GameState.state);
		assertEquals(0, game.leftFighters[0].stage);
		assertEquals(1, game.rightFighters[0].stage);

		// this phone punches (button A): its attack goes to the other phone
		untilPhase(5);
		CombatUnit mine = game.leftFighters[0];
		// Design point (270, 265) falls on button A.
		touch(270, 265);
		byte[] punch = written(MessageCode.MC_ATTACK);
		// The attack packet carries this phone's fighter x at offset 3.
		assertEquals((int) mine.posX, u16(punch, 3));
		// the other phone's fighter punches the same way from just right of this phone's: the hit takes
		// this phone's health, and this phone reports it
		ticks(30);
		// The peer's attack comes from 50 px to the right at the same y; the byte 2 and the three
		// shorts copied from offsets 8, 10 and 12 repeat the rest of this phone's own punch.
		fromPeer(new Out(MessageCode.MC_ATTACK).s((int) mine.posX + 50).s((int) mine.posY).b(2).s(u16(punch, 8)).s(u16(punch, 10)).s(u16(punch, 12)).done());
		// Up to 100 updates are allowed for the attack to land.
		for (int i = 0; i < 100 && mine.health == 200; i++) {
			game.update();
		}
		assertTrue(mine.health < 200);
		byte[] damage = written(MessageCode.MC_DAMAGE);
		// A damage report is 10 bytes: 2 + 1, then shorts for x and y and three single bytes, with
		// x at offset 3.
		assertEquals(10, u16(damage, 0));
		assertEquals((int) mine.posX, u16(damage, 3));
	}

	@Test
	public void aTeamBattleStartsWhenTheOtherPhoneHasBothTeams() throws Exception {
		bluetoothMenu(100, 165, 163);
		assertEquals(51, game.menuState);
		connect();
		assertEquals(3, game.gameMode);
		assertEquals(51, i32(written(MessageCode.MC_VERSION), 7));
		fromPeer(new Out(MessageCode.MC_VERSION).i(20).i(51).done());

		// this phone, side 0, picks the right team; each confirmed pick goes to the other phone
		ticks(70);
		for (int slot = 0; slot < 3; slot++) {
			tapFace(2);
			tapFace(2);
			byte[] pick = written(MessageCode.MC_TEAMSELECT);
			// Each team pick carries its slot at offset 3 and the face at offset 5.
			assertEquals(slot, u16(pick, 3));
			assertEquals(2, u16(pick, 5));
		}
		// the other phone's picks fill the left team; it starts the battle (side 1 does)
		for (int slot = 0; slot < 3; slot++) {
			fromPeer(new Out(MessageCode.MC_TEAMSELECT).s(slot).s(1).done());
		}
		assertArrayEquals(new int[] {1, 1, 1}, game.leftTeam);
		assertArrayEquals(new int[] {2, 2, 2}, game.rightTeam);
		// With both teams full, side 0 stays on the character screen; only the start message from
		// side 1 begins the battle.
		ticks(100);
		assertEquals(5, GameState.state);
		fromPeer(new Out(MessageCode.MC_TEAMMODESTART).s(0).done());
		assertEquals(8, GameState.state);
		assertEquals(3, game.gameMode);
		assertEquals(1, game.leftFighters[0].stage);
		assertEquals(2, game.rightFighters[0].stage);
	}

	@Test
	public void aCoopArcadeRoundStartsOnTheSecondConfirm() throws Exception {
		// The arcade entry is at (300, 82), and its Bluetooth entry is at y 170, not 163.
		bluetoothMenu(300, 82, 170);
		assertEquals(41, game.menuState);
		listen();
		assertEquals(1, game.gameMode);
		fromPeer(new Out(MessageCode.MC_VERSION).i(20).i(41).done());
		fromPeer(new Out(MessageCode.MC_SELECT).s(3).done());
		ticks(70);
		tapFace(0);
		assertEquals(0, u16(written(MessageCode.MC_SELECT), 3));
		// This phone's confirm is the second one, so it sends the arcade start and the round
		// begins in state 7.
		written(MessageCode.MC_ARCADESTART);
		// side 1 plays the left fighter, the other phone the right one
		assertEquals(7, GameState.state);
		assertEquals(0, game.leftFighters[0].stage);
		assertEquals(3, game.rightFighters[0].stage);
	}

	/** ARCADE, BLUETOOTH, connecting: the host has picked face 3, this phone face 0, the round is on. */
	void coopGuest() throws Exception {
		bluetoothMenu(300, 82, 170);
		connect();
		fromPeer(new Out(MessageCode.MC_VERSION).i(20).i(41).done());
		fromPeer(new Out(MessageCode.MC_SELECT).s(3).done());
		ticks(70);
		tapFace(0);
		assertEquals(7, GameState.state);
	}

	@Test
	public void theCoopGuestKeepsTheHostsScrollAndEnemiesAndDoesNotMoveOnByItself() throws Exception {
		coopGuest();
		Stage stage = Stage.getInstance();
		for (int id = 0; id < 3; id++) {
			// The host adds three enemies with ids 0 to 2; this phone only mirrors them.
			fromPeer(new Out(MessageCode.MC_ENEMYADD).i(id).i(id).i(420).i(240).i(100).done());
		}
		assertEquals(3, EnemyManager.getInstance().enemies.size());
		// the host's fighter walks to the right edge while the host's wave falls
		fromPeer(new Out(MessageCode.MC_MOVE).s(0).b(1).s(380).s(234).done());
		for (int id = 0; id < 3; id++) {
			// Each enemy action sent here removes that enemy on this phone, as the empty list
			// after the ticks shows.
			fromPeer(new Out(MessageCode.MC_ENEMYACTION).i(id).s(300).s(240).s(10).s(0).done());
		}
		ticks(400);
		assertTrue(EnemyManager.getInstance().enemies.isEmpty());
		// Although the host's fighter walked to the right edge, the guest's stage scroll stays at
		// 0; only the host's scroll message moves it.
		assertEquals(0, stage.scrollX);
		// the host's scroll and its next wave
		fromPeer(new Out(MessageCode.MC_BGX).i(400).done());
		fromPeer(new Out(MessageCode.MC_ENEMYADD).i(3).i(1).i(820).i(240).i(100).done());
		ticks(50);
		// The host's scroll value of 400 is taken as is, and the host's next wave appears.
		assertEquals(400, TileMap.getInstance().scrollX);
		assertEquals(1, EnemyManager.getInstance().enemies.size());
		// The packets still queued include no enemy add or scroll, because those are sent only by
		// the host.
		for (byte[] packet : written) {
			assertTrue(packet[2] != MessageCode.MC_ENEMYADD.ordinal() && packet[2] != MessageCode.MC_BGX.ordinal());
		}
	}

	@Test
	public void theHostsBossDownEndsTheStageOnTheGuestTooAndTheHostsNextEnemiesStay() throws Exception {
		coopGuest();
		Stage stage = Stage.getInstance();
		GameRound round = GameRound.getInstance();
		for (int next = 1; next <= stage.stageCount; next++) {
			// the host's last screen, its boss (boss01 + stage) knocked out
			fromPeer(new Out(MessageCode.MC_BGX).i(1600).done());
			// Each stage ends with the host's boss, type 12 + the stage number, standing on the
			// last screen.
			fromPeer(new Out(MessageCode.MC_ENEMYADD).i(20).i(12 + next).i(1900).i(240).i(400).done());
			ticks(5);
			// Seeing the boss alone does not end the stage; its knock-out, one tick later, does.
			assertFalse(stage.waitingForReset);
			fromPeer(new Out(MessageCode.MC_ENEMYACTION).i(20).s(1900).s(240).s(10).s(0).done());
			ticks(1);
			assertTrue(stage.waitingForReset);
			assertEquals(R.drawable.winner, round.fadeParam);
			if (next == 2) {
				// the host, ahead, has started its next stage: this phone goes on with it at once
				Thread.sleep(5);
				// The host's first enemy of the next stage arrives while this phone's stage-clear
				// fade is still running.
				fromPeer(new Out(MessageCode.MC_ENEMYADD).i(0).i(2).i(420).i(240).i(120).done());
			}
			for (int i = 0; i < 1000 && stage.stageIndex == next - 1 && GameState.state == 7; i++) {
				if (round.fadeState == 2) {
					// While the fade is in state 2, its start time is pulled back 2000 ms so it
					// finishes within a few ticks.
					round.fadeTime -= 2000;
				}
				ticks(1);
			}
			if (next < stage.stageCount) {
				assertEquals(next, stage.stageIndex);
				assertEquals(0, stage.scrollX);
				// Each new stage starts with the scroll back at 0 and no enemies, except the one
				// the host sent early during stage 2's fade, which is kept.
				assertEquals(next == 2 ? 1 : 0, EnemyManager.getInstance().enemies.size());
			}
			if (next == 2) {
				// That early enemy is removed so the next stage's check starts from an empty list.
				fromPeer(new Out(MessageCode.MC_ENEMYACTION).i(0).s(300).s(240).s(10).s(0).done());
			}
		}
		// Clearing the last stage leads to the credits (state 4).
		assertEquals(4, GameState.state);
	}

	@Test
	public void theOtherFightersMovesAreNotSentBack() throws Exception {
		singleBattle();
		written(MessageCode.MC_VSSTART);
		untilPhase(5);
		// the other phone's fighter stands at 250: this phone draws it there and writes nothing about it
		fromPeer(new Out(MessageCode.MC_MOVE).s(0).b(2).s(250).s(220).done());
		ticks(20);
		assertEquals(250, (int) game.rightFighters[0].posX);
		for (byte[] packet : written) {
			// Every packet this phone has sent carries its own fighter's x at offset 6, never the
			// 250 it received.
			assertEquals((int) game.leftFighters[0].posX, u16(packet, 6));
		}
	}

	@Test
	public void theMatchEndsInAgainBattleAndEndGoesBackToTheSelectionOnBoth() throws Exception {
		singleBattle();
		// the other phone reports two knock-outs of its fighter, ten hits each of 10
		for (int round = 0; round < 2; round++) {
			untilPhase(5);
			for (int hit = 0; hit < 20; hit++) {
				// Twenty damage reports in each round knock out this phone's opponent; two such
				// rounds give this phone the match.
				fromPeer(new Out(MessageCode.MC_DAMAGE).s(300).s(220).b(0).b(0).b(0).done());
			}
		}
		assertEquals(2, game.leftWins);
		for (int i = 0; i < 100 && notice() == null; i++) {
			// Only the phase clock is pulled back, each step by 100 ms, until the rematch question
			// shows.
			game.phaseStartTime -= 100;
			game.update();
			idle();
		}
		assertEquals("Again Battle ? [Continue] [End]", notice());
		// End: back to the character screen, and the other phone is told to go there too
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(5, GameState.state);
		// Select-go has no fields: its length is the 3-byte header alone.
		assertEquals(3, u16(written(MessageCode.MC_SELECT_GO), 0));
	}

	@Test
	public void leavingSendsGameExitAndTheOtherPhoneLeavingStopsTheLink() throws Exception {
		bluetoothMenu(100, 133, 163);
		listen();
		// BACK on the character screen
		ticks(70);
		tap(30, 20);
		// BACK on the character screen sends a bare game-exit packet (3 bytes), drops the
		// connection to state 0 and leaves network mode.
		assertEquals(3, u16(written(MessageCode.MC_GAMEEXIT), 0));
		assertEquals(0, SifaActivity.connection.getState());
		assertFalse(game.networkMode);

		// back in front, the phone listens again; the other phone connects and then leaves
		controller.pause().resume();
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:02");
		peer = new SifaLauncher.Link(shadowOf(SifaActivity.connection.acceptThread.serverSocket).deviceConnected(other), written::add, () -> {});
		linked();
		// An exit packet from the other phone also drops the connection to state 0 and leaves
		// network mode.
		fromPeer(new Out(MessageCode.MC_GAMEEXIT).done());
		assertEquals(0, SifaActivity.connection.getState());
		assertFalse(game.networkMode);

		// the game closed and opened again in the same process starts without the old link
		controller.pause().stop().destroy();
		assertNull(SifaActivity.connection);
		Robolectric.buildActivity(SifaActivity.class).create().start().resume().pause().stop().destroy();
	}

	@Test
	public void packetsGoOutWholeOnlyWhileConnected() throws Exception {
		bluetoothMenu(100, 133, 163);
		// listening is not connected: nothing goes out
		activity.sendGameExit();
		assertNull(written.poll(100, TimeUnit.MILLISECONDS));
		listen();
		written(MessageCode.MC_VERSION);
		// connected: the whole array, the length (header included) in its first two bytes
		activity.sendGameExit();
		byte[] exit = written(MessageCode.MC_GAMEEXIT);
		assertEquals(3, u16(exit, 0));
		// After the connection is stopped, a send writes nothing again.
		SifaActivity.connection.stop();
		activity.sendSelectGo();
		assertNull(written.poll(100, TimeUnit.MILLISECONDS));
	}

	@Test
	public void aReadWhoseLengthHeaderOverrunsItIsDropped() throws Exception {
		bluetoothMenu(100, 133, 163);
		listen();
		byte[] wrong = new Out(MessageCode.MC_SELECT).s(1).done();
		// The length header is rewritten to 600, more than the 512-byte array holds.
		ByteCodec.getInstance().writeShort((short) 600, wrong, 0);
		// This bad packet is offered without waiting, so the reader sees it just before the good
		// one.
		peer.inbox.offer(wrong);
		// a good packet after it is taken alone, its length exactly
		fromPeer(new Out(MessageCode.MC_SELECT).s(4).done());
		assertEquals(4, CharacterSelect.getInstance().opponentChar);
		// The good packet's length is taken exactly, leaving an empty buffer.
		assertEquals(0, PacketHandler.getInstance().recvSize);
	}

	@Test
	public void aDifferentVersionOrMenuIsNoticed() throws Exception {
		bluetoothMenu(100, 133, 163);
		listen();
		// Version 19 differs from this phone's 20, which raises the version notice.
		fromPeer(new Out(MessageCode.MC_VERSION).i(19).i(31).done());
		assertEquals("GameVersion is Different !!! [Close]", notice());
		// Menu 51 differs from this phone's listening menu 31, which raises the menu notice.
		fromPeer(new Out(MessageCode.MC_VERSION).i(20).i(51).done());
		assertEquals("GameMenu is Different !!! [Close]", notice());
	}
}
