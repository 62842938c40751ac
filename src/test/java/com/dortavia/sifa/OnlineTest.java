/*
 * Runs a lobby server in the same process and plays the game against it through its real socket
 * threads: login by name, quick join, the AI opponent after nobody joins, team picks, a networked
 * fight and the return to the room. Network threads deliver their results as main-looper messages,
 * so waitFor turns that looper until a condition holds. elapse moves the battle's start times back
 * instead of sleeping. Other tests check the version check at login and how the TCP and UDP
 * buffers split packets by their length field. GameNetwork and GameState are shared instances, so
 * setUp resets the flags and buffer positions the tests read.
 */
package com.dortavia.sifa;

import static com.dortavia.sifa.BattleTest.tap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.dortavia.sifa.lobby.LobbyServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Online rooms (states 10 and 11) against the lobby server stand-in, started here on free loopback ports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OnlineTest {
	LobbyServer server;
	SifaActivity activity;
	GameState game;
	GameNetwork network;

	@Before
	public void setUp() throws Exception {
		GameView.context = RuntimeEnvironment.getApplication();
		SifaLauncher.allowSounds();
		server = new LobbyServer(0, 0).start();
		network = GameNetwork.getInstance();
		// Server slot 0 points at the local server; connect(0) below uses this slot.
		network.serverAddresses[0] = "127.0.0.1";
		network.tcpPorts[0] = server.tcpPort();
		network.udpPorts[0] = server.udpPort();
		// Reset here because the shared GameNetwork keeps these values from earlier tests.
		network.loggedIn = false;
		network.versionMatch = false;
		network.pendingWritePos = 0;
		activity = Robolectric.buildActivity(SifaActivity.class).create().get();
		game = BattleTest.toTitle();
	}

	@After
	public void tearDown() throws Exception {
		RoomState.getInstance().finished = true; // a deliberate end: no "connection lost" notice
		// Disconnects only when a connection is open; the server is closed either way.
		if (network.connected) {
			network.disconnect();
		}
		server.close();
	}

	/** Turns the main looper (handler messages) until the network threads have brought cond about. */
	void waitFor(BooleanSupplier cond) throws InterruptedException {
		// Polls every 5 ms for up to 10 s of real time. It idles the main looper each time, so
		// messages that network threads posted run before the condition is checked.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
		}
		fail("timed out");
	}

	/** A finger down for one frame and up for the next on face i of the pick board (25 px cells, pitch 30 from (8,50)). */
	void touchFace(int i) {
		// Faces run 13 to a row, and +12 aims at the middle of a 25 px cell. Face 14 is column 1,
		// row 1, giving x = 8 + 30 + 12 = 50 and y = 50 + 30 + 12 = 92.
		ScreenState.getInstance().setValueA(0, 8 + 30 * (i % 13) + 12);
		ScreenState.getInstance().setValueB(0, 50 + 30 * (i / 13) + 12);
		ScreenState.getInstance().setFlagA(0, true);
		// One update with the finger down and one after lifting it, so the board sees a complete
		// tap.
		game.update();
		ScreenState.getInstance().setFlagA(0, false);
		game.update();
	}

	/** Lets ms pass on the clock the battle's phases are timed by. */
	void elapse(long ms) {
		// Moving both start times back by ms makes every timed check see that much more elapsed
		// time.
		game.phaseStartTime -= ms;
		game.stateStartTime -= ms;
	}

	@Test
	public void aNamedPlayerQuickJoinsPicksFightsTheAiAndComesBackToTheRoom() throws Exception {
		SifaActivity.sendHandlerMessage(11, "");
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Connect
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, GameState.state);
		tap(200, 150);
		assertEquals(View.VISIBLE, activity.inputField.getVisibility());
		activity.inputField.setText("alice");
		// Cleared so the wait below passes only after the server's player count has arrived.
		game.playerCount = 0;
		activity.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// GAMELOG, the name over UDP, then LOG over TCP and UDP: the wait room with the room count
		waitFor(() -> GameState.state == 11 && game.roomNumber == -1 && game.playerCount == 1);
		Thread.sleep(100); // the UDP thread finishes opening the wait room
		assertTrue(network.versionMatch);
		assertEquals("alice", game.connectText);
		int losses = game.teamLosses;

		RoomState room = RoomState.getInstance();
		// Zeroed so that a nonzero value marks the room setup as finished.
		room.lastSwitchTime = 0;
		tap(200, 230); // Quick Join
		network.flushSendQueue();
		waitFor(() -> room.lastSwitchTime != 0); // MAKEROOM: this player's room; its last step starts the AI's 5 s
		assertEquals(11, GameState.state);
		assertTrue(game.roomNumber >= 0);
		assertEquals(1, game.playerSide);
		assertEquals("alice", game.leftFighters[0].name);
		// Moving the switch time back 5 s makes the next updates treat the wait for a human
		// opponent as over.
		room.lastSwitchTime -= 5000; // nobody joined in 5 s
		// A bounded update loop rather than waitFor, because the AI takeover happens inside
		// game.update and not on a network thread.
		for (int i = 0; i < 100000 && !network.roomReady; i++) {
			game.update();
		}
		assertTrue(game.aiControlled);
		assertEquals(0, game.rightTeam[0]);

		for (int face : new int[] {1, 5, 14}) {
			touchFace(face); // shows it
			touchFace(face); // takes it
		}
		assertArrayEquals(new int[] {1, 5, 14}, game.leftTeam);
		// Keeps flushing while the slot at the read index still holds bytes.
		while (network.sendBufferSizes[network.sendBufferReadIndex] > 0) {
			network.flushSendQueue(); // the three TEAMSELECTs
		}
		// A write index past this value means the game has queued a new message.
		int sent = network.sendBufferWriteIndex;
		for (int i = 0; i < 100000 && network.sendBufferWriteIndex == sent; i++) {
			game.update(); // the AI picks, VS, then this host sends TEAMMODESTART
		}
		assertTrue(room.team1Ready && room.team2Ready);
		network.flushSendQueue();
		waitFor(() -> GameState.state == 8); // the server sends TEAMMODESTART back
		assertTrue(game.networkMode);
		assertEquals(3, game.gameMode);

		for (int i = 0; i < 100000 && GameState.state == 8; i++) {
			if (game.phase == 5) {
				// 200 is a full health bar, so the left fighter falls in the first live-phase
				// frame.
				game.damageLeft(200); // the left fighter falls
			}
			game.update();
			// Adds 100 ms of battle time per update so the round's timed phases keep moving
			// without real waiting.
			elapse(100);
		}
		assertEquals(R.drawable.gameover, game.resultImage);
		assertEquals(losses + 1, game.teamLosses);
		assertEquals(11, GameState.state); // back on the pick board, waiting for a new opponent
		assertTrue(game.roomNumber >= 0);
		assertEquals(0, game.leftTeam[0]);
		assertEquals(-1, game.rightTeam[0]);
		assertTrue(game.aiReady);
	}

	@Test
	public void aServerOfAnotherGameVersionIsNotLoggedInto() throws Exception {
		// A version different from the game's, so login must stop at the version check.
		server.version = 19;
		int frameIndex = game.frameIndex;
		network.connect(0);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("GameVersion is Different !!!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(network.versionMatch);
		assertFalse(network.loggedIn);
		// An unchanged frameIndex shows the game stayed where it was.
		assertEquals(frameIndex, game.frameIndex);
	}

	@Test
	public void packetsAreTakenWholeByTheirLengthAndAShortLengthDropsTheBuffer() {
		// Each packet starts with a two-byte length, low byte first, that counts the whole packet,
		// followed by the message code. So 3, 0 and a code form one complete three-byte packet.
		byte[] master = {3, 0, (byte) MessageCode.MC_MASTER.ordinal()};
		byte[] complete = {3, 0, (byte) MessageCode.MC_UDPCONNECT_COMPLETE.ordinal()};
		network.pendingWritePos = 0;
		game.playerSide = 0;
		network.roomPingComplete = false;
		// Only the two length bytes arrive in this chunk.
		network.appendReceived(master, 2);
		network.processReceiveBuffer();
		assertEquals(0, game.playerSide); // half a packet waits for the rest
		// The missing code byte arrives together with a whole second packet.
		network.appendReceived(new byte[] {master[2], complete[0], complete[1], complete[2]}, 4);
		network.processReceiveBuffer();
		assertEquals(1, game.playerSide); // both packets of one chunk are handled
		assertTrue(network.roomPingComplete);
		assertEquals(0, network.pendingWritePos);

		game.playerSide = 0;
		// A length of 2 is shorter than any packet, and the valid packet behind it in the same
		// chunk is discarded with it.
		network.appendReceived(new byte[] {2, 0, master[0], master[1], master[2]}, 5);
		network.processReceiveBuffer();
		assertEquals(0, game.playerSide); // a length under 3 drops everything buffered
		assertEquals(0, network.pendingWritePos);

		UdpNetwork udp = UdpNetwork.getInstance();
		udp.bufferLength = 0;
		network.roomReady = false;
		// The same layout over UDP: a length of 2, then a well-formed 5-byte USERCONNECT packet
		// that must be dropped too.
		udp.appendData(new byte[] {2, 0, 5, 0, (byte) MessageCode.MC_USERCONNECT.ordinal(), 0, 0}, 7);
		udp.processBuffer(null, 0);
		assertFalse(network.roomReady); // the same rule over UDP
		assertEquals(0, udp.bufferLength);
	}
}
