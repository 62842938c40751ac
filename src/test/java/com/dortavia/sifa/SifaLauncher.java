/*
 * Runs the game as an app on a simulated phone for scripted sessions. It starts SifaActivity
 * through its lifecycle, gives the GameView a bitmap-backed surface and plays steps from a system
 * property while keeping the main looper turning. After each step it writes a screenshot and
 * prints one line of game state. Between looper turns, host answers Bluetooth prompts, runs the
 * device picker and feeds it scan results. Air carries scan, connect and data frames between two
 * launcher processes over one TCP connection, and Link moves an open socket's bytes in 512-byte
 * packets through Robolectric's Bluetooth socket shadows.
 */
package com.dortavia.sifa;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: starts SifaActivity the way Android does, gives the GameView a surface over a
 * bitmap, keeps the main looper turning, plays the steps of -Dsifa.steps and writes what the
 * surface shows to target/screens/NN.png after each step. Saved preferences are kept in
 * target/sifa-prefs.properties between runs, as a phone keeps its storage.
 * Steps (separated by spaces or ';'): tap:x,y  drag:x1,y1,x2,y2,ms  wait:ms  back
 * dialog:positive|negative|neutral (screen pixels of an 800x480 display).
 * -Dsifa.screens=DIR and -Dsifa.prefs=FILE give a running instance its own folder and storage;
 * -Dsifa.link=listen:PORT or connect:PORT joins two running instances as two phones by Bluetooth
 * (Air below). The system's Bluetooth prompts are allowed; taps go to the device picker while it
 * is in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SifaLauncher {
	/**
	 * Read at start and written at stop, and only when keepPrefs is true.
	 */
	static final File PREFS = new File(System.getProperty("sifa.prefs", "target/sifa-prefs.properties"));
	static final File SCREENS = new File(System.getProperty("sifa.screens", "target/screens"));

	SifaActivity activity;
	BitmapHolder surface;
	/** False in tests: they start from empty preferences and leave no file behind. */
	boolean keepPrefs = true;
	/**
	 * Numbers screenshots in order, so the start report writes 00.png.
	 */
	int shot = 0;

	@Test
	public void run() throws Exception {
		start();
		report("start");
		// Without steps the session just waits 3 s. Steps split on ';' or whitespace, and an empty
		// piece, such as one from a leading ';', is skipped.
		for (String step : System.getProperty("sifa.steps", "wait:3000").trim().split("[;\\s]+")) {
			if (!step.isEmpty()) {
				play(step);
				report(step);
			}
		}
		stop();
	}

	/** Robolectric plays a raw sound only when it is told what the sound holds: any raw sound is a short clip. */
	static void allowSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	void start() throws Exception {
		allowSounds();
		// Saved values go into the SIFA preferences before the activity is created, so the game
		// finds them when it starts.
		SharedPreferences.Editor editor = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("SIFA", 0).edit();
		if (keepPrefs && PREFS.exists()) {
			Properties saved = new Properties();
			try (FileInputStream in = new FileInputStream(PREFS)) {
				saved.load(in);
			}
			for (String key : saved.stringPropertyNames()) {
				// Every value comes back as a string, matching how stop writes them.
				editor.putString(key, saved.getProperty(key));
			}
		}
		// Committed even when no file was loaded, in which case the store is left as it is.
		editor.commit();
		SCREENS.mkdirs();
		// Runs the full create, start, resume and visible sequence, so the view is attached as it
		// would be on a device.
		controller = Robolectric.buildActivity(SifaActivity.class).create().start().resume().visible();
		activity = controller.get();
		GameView view = activity.findViewById(R.id.gameView);
		surface = new BitmapHolder(800, 480);
		// The game then draws into the bitmap through this holder. surfaceCreated is called by
		// hand because no real surface will report itself.
		view.holder = surface;
		view.surfaceCreated(surface);
		// When sifa.link is set, this blocks until the other instance links, for up to 5 minutes;
		// otherwise air is null.
		air = Air.join(System.getProperty("sifa.link", ""));
		// 1500 ms lets the game draw its first frames before the start report.
		pump(1500);
	}

	void stop() throws Exception {
		GameView view = activity.findViewById(R.id.gameView);
		view.surfaceDestroyed(surface);
		if (air != null) {
			air.close();
		}
		// Tests return here, leaving no file behind.
		if (!keepPrefs) {
			return;
		}
		Properties saved = new Properties();
		for (Map.Entry<String, ?> e : activity.getSharedPreferences("SIFA", 0).getAll().entrySet()) {
			// String.valueOf flattens values of any type, which start then reads back as strings.
			saved.setProperty(e.getKey(), String.valueOf(e.getValue()));
		}
		try (FileOutputStream out = new FileOutputStream(PREFS)) {
			saved.store(out, "SIFA preferences kept between runs");
		}
	}

	void play(String step) throws Exception {
		// Splits on both ':' and ',', so "tap:120,80" gives {"tap", "120", "80"}.
		String[] p = step.split("[:,]");
		switch (p[0]) {
			case "tap":
				touch(MotionEvent.ACTION_DOWN, f(p[1]), f(p[2]));
				// The finger stays down for 150 ms while the looper turns, so the game sees the
				// touch before it lifts.
				pump(150);
				touch(MotionEvent.ACTION_UP, f(p[1]), f(p[2]));
				pump(300);
				break;
			case "drag": {
				float x1 = f(p[1]), y1 = f(p[2]), x2 = f(p[3]), y2 = f(p[4]);
				int ms = Integer.parseInt(p[5]);
				touch(MotionEvent.ACTION_DOWN, x1, y1);
				// One move every 50 ms: a 300 ms drag makes 6 moves, each i/6 of the way along. A
				// drag under 50 ms still makes one move.
				int n = Math.max(1, ms / 50);
				for (int i = 1; i <= n; i++) {
					// ms / n is integer division, so the moves together can last a little less
					// than ms.
					pump(ms / n);
					touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n);
				}
				touch(MotionEvent.ACTION_UP, x2, y2);
				pump(300);
				break;
			}
			case "wait":
				pump(Integer.parseInt(p[1]));
				break;
			case "back":
				front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				pump(300);
				break;
			case "dialog": {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Any value other than "positive" or "negative" chooses the neutral button.
				int which = p[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE : p[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
				// Clicks only a showing alert dialog; otherwise the step just waits.
				if (dialog instanceof AlertDialog && dialog.isShowing()) {
					((AlertDialog) dialog).getButton(which).performClick();
				}
				pump(300);
				break;
			}
			case "msg": // msg:11 posts handler message 11 (the online connect dialog), as the game's threads post theirs
				SifaActivity.sendHandlerMessage(Integer.parseInt(p[1]), "");
				pump(300);
				break;
			case "type": // type:NAME types NAME into the input field and presses Done
				activity.inputField.setText(p[1]);
				activity.inputField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
				pump(300);
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
		}
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}

	long downTime;

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// downTime is kept from ACTION_DOWN so the later move and up events carry it as one
		// gesture.
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		// The front window's offset is subtracted, so screen pixels land on the right views when
		// the picker is in front.
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x - frontLeft(), y - frontTop(), 0);
		front().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Keeps the main looper turning while the game's own RenderThread runs, for ms of real time. */
	void pump(long ms) throws InterruptedException {
		// Runs at least one round even for 0 ms, and idles once more after the deadline so nothing
		// posted during the last sleep is left waiting.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			host();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void report(String step) throws Exception {
		File file = new File(SCREENS, String.format("%02d.png", shot++));
		// Encodes the bitmap while holding the holder's lock, which keeps out any drawing that
		// synchronizes on the same object.
		synchronized (surface) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				screen().compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		GameState game = GameState.getInstance();
		StringBuilder line = new StringBuilder();
		// coins is printed minus COIN_BASE, giving the plain count.
		line.append(String.format("%s %-12s state=%d menuState=%d gameMode=%d coins=%d", file.getName(), step, game.state, game.menuState, game.gameMode, game.coins - SifaActivity.COIN_BASE));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			line.append(" dialog=\"").append(dialogText(dialog)).append('"');
		}
		if (game.state == 7) {
			// the arcade: the score the blows have made, the stage, the screen of its map the view
			// is on (scroll, the left edge in map pixels; wave, the host's wave count) and the
			// enemies up, by id and hp
			Stage stage = Stage.getInstance();
			line.append(String.format(" score=%d stage=%d scroll=%d wave=%d enemies=[", GameRound.getInstance().score, stage.stageIndex, stage.scrollX, stage.wave));
			for (Object o : EnemyManager.getInstance().enemies.toArray()) {
				// a copy taken while the game runs: a slot the game has just emptied is null
				Enemy enemy = (Enemy) o;
				// Lists only enemies in phase 1 that still have hp.
				line.append(enemy != null && enemy.phase == 1 && enemy.hp > 0 ? enemy.typeId + ":" + enemy.hp + " " : "");
			}
			line.append(']');
		}
		if (deviceList != null) {
			// While the picker is in front, its title and found-device entries are listed.
			line.append(" deviceList=\"").append(deviceList.get().getTitle()).append('"').append(deviceListItems());
		}
		if (air != null) {
			// which side this phone plays, the link's state, and both fighters' health
			line.append(String.format(" side=%d link=%d hp=%.0f/%.0f", game.playerSide, SifaActivity.connection == null ? 0 : SifaActivity.connection.getState(), game.leftFighters[game.leftIndex].health, game.rightFighters[game.rightIndex].health));
		}
		if (org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {
			line.append(" process=killed");
		}
		if (ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast() != null) {
			line.append(" toast=\"").append(ShadowToast.getTextOfLatestToast()).append('"');
			// Reset after printing, so each toast is reported only once.
			ShadowToast.reset();
		}
		System.out.println(line);
	}

	static String dialogText(Dialog dialog) {
		StringBuilder text = new StringBuilder();
		TextView message = dialog.findViewById(android.R.id.message);
		if (message != null) {
			text.append(message.getText());
		}
		for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
			// Visibility 0 is View.VISIBLE, so only the buttons the dialog shows are listed.
			if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(which) != null && ((AlertDialog) dialog).getButton(which).getVisibility() == 0) {
				text.append(" [").append(((AlertDialog) dialog).getButton(which).getText()).append(']');
			}
		}
		// Newlines become spaces so the report stays on one line.
		return text.toString().replace('\n', ' ');
	}

	// ---- The phone around the game: its other screens and its radio (Bluetooth) ----

	ActivityController<SifaActivity> controller;
	/** The device picker (DeviceList) while it is in front of the game, and the request that started it. */
	ActivityController<DeviceList> deviceList;
	ShadowActivity.IntentForResult deviceListRequest;
	/** The other running instance, with -Dsifa.link. */
	Air air;
	long scanStart;

	/**
	 * What the phone does around the game on each turn of the main looper: answers the system's
	 * Bluetooth prompts as a user who allows them (the game is paused behind them), brings the
	 * device picker to the front and hands its result back, and plays the radio's part of a scan.
	 */
	void host() {
		ShadowActivity.IntentForResult started;
		// Handles every activity the game started for a result since the last turn, in order.
		while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			Intent intent = started.intent;
			if (BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE.equals(intent.getAction())) {
				// Pausing and resuming around each prompt gives the game the lifecycle calls a
				// system window in front would cause.
				controller.pause();
				// The discoverable request gets no result. The Air receive thread reads this scan
				// mode when it answers inquiries.
				shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
				controller.resume();
			} else if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
				controller.pause();
				shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
				// The enable request is answered with RESULT_OK after the adapter is on, as when a
				// user accepts.
				shadowOf(activity).callOnActivityResult(started.requestCode, SifaActivity.RESULT_OK, null);
				controller.resume();
			} else if (intent.getComponent() != null && intent.getComponent().getClassName().equals(DeviceList.class.getName())) {
				controller.pause();
				deviceListRequest = started;
				// setup takes the picker through create, start and resume with the game's intent,
				// and keeps the request so its result can be returned later.
				deviceList = Robolectric.buildActivity(DeviceList.class, intent).setup();
			}
		}
		if (deviceList == null) {
			return;
		}
		// the platform's list view clicks after its pressed-state delay: its clock runs while it is in front
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		DeviceList list = deviceList.get();
		// The picker has finished, either by a choice or by closing. It is torn down, its result
		// code and intent go to the game's onActivityResult, and the game resumes.
		if (list.isFinishing()) {
			deviceList.pause().stop().destroy();
			deviceList = null;
			shadowOf(activity).callOnActivityResult(deviceListRequest.requestCode, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
			controller.resume();
		} else if (list.bluetoothAdapter.isDiscovering()) {
			scan(list);
		}
	}

	/**
	 * A discovery lasts up to 12 s: the other instance answers the inquiries while it is
	 * discoverable and then shows up as a found device.
	 */
	void scan(DeviceList list) {
		long now = System.currentTimeMillis();
		// scanStart 0 means no scan is running; the first call starts one and sends the first
		// inquiry.
		if (scanStart == 0) {
			scanStart = now;
			if (air != null) {
				air.inquiries = 0;
				air.inquire();
			}
		}
		// A found peer is broadcast, and the code then falls through to end the scan at once.
		if (air != null && air.found) {
			air.found = false;
			list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, air.peer()));
		} else if (now - scanStart < 12000) {
			// Inquiry k is sent once more than 500·k ms have passed; with 3 sent, the fourth waits
			// until 1500 ms.
			if (air != null && now - scanStart > 500 * air.inquiries) {
				air.inquire();
			}
			return;
		}
		// After 12 s, or right after a find, discovery is cancelled and its finished broadcast is
		// sent.
		scanStart = 0;
		list.bluetoothAdapter.cancelDiscovery();
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
	}

	android.app.Activity front() {
		return deviceList != null ? deviceList.get() : activity;
	}

	/** The device picker is a dialog-themed window centred on the screen. */
	int frontLeft() {
		// A 400 px wide picker gives (800 - 400) / 2 = 200.
		return deviceList == null ? 0 : (surface.bitmap.getWidth() - deviceList.get().getWindow().getDecorView().getWidth()) / 2;
	}

	int frontTop() {
		return deviceList == null ? 0 : (surface.bitmap.getHeight() - deviceList.get().getWindow().getDecorView().getHeight()) / 2;
	}

	/**
	 * What the display shows: the game's surface, and the device picker over it while it is in
	 * front; in linked runs also the dialog showing (as "Again Battle ?"), centred.
	 */
	Bitmap screen() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog is drawn over the surface only in linked runs.
		View window = air != null && dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
		if (deviceList == null && window == null) {
			return surface.bitmap;
		}
		// Draws on a copy so the game's own bitmap is untouched, then dims it with half-opaque
		// black.
		Bitmap shown = surface.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(shown);
		canvas.drawColor(Color.argb(128, 0, 0, 0));
		if (deviceList == null) {
			canvas.translate((shown.getWidth() - window.getWidth()) / 2, (shown.getHeight() - window.getHeight()) / 2);
		} else {
			canvas.translate(frontLeft(), frontTop());
			window = deviceList.get().getWindow().getDecorView();
		}
		window.draw(canvas);
		return shown;
	}

	String deviceListItems() {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < deviceList.get().newDevicesAdapter.getCount(); i++) {
			items.append(" [").append(deviceList.get().newDevicesAdapter.getItem(i).replace('\n', ' ')).append(']');
		}
		return items.toString();
	}

	/**
	 * The air between two running instances of the launcher (two phones): one loopback TCP
	 * connection, opened at start (the listen side waits up to 5 minutes for the connect side, so
	 * both play their steps from the same moment). It carries the radio's frames, a type byte each:
	 * 'S' inquiry (a scan), answered 'F' while this phone is discoverable, else 'N';
	 * 'C' connect to the listening service, answered 'A' once the game's server socket accepted,
	 * or 'R' when nothing listens; 'D' + one 512-byte packet on the open link; 'X' link closed.
	 * The listen instance is SIFA-A 00:11:22:33:44:01, the connect instance SIFA-B 00:11:22:33:44:02.
	 */
	static class Air {
		final Socket tcp;
		final DataInputStream in;
		final DataOutputStream out;
		/**
		 * True on the listen side; decides which fixed device and name this side reports for its
		 * peer.
		 */
		final boolean first;
		/**
		 * Set by the receive thread on 'F' and cleared by scan on the main thread, so it is
		 * volatile.
		 */
		volatile boolean found;
		/**
		 * Counts inquiries in the current scan; scan uses it to space them 500 ms apart.
		 */
		int inquiries;
		/** The socket the game will connect with to the found peer: its connect() waits for 'A' or 'R'. */
		volatile BluetoothSocket outgoing;
		volatile Link link;

		static Air join(String spec) throws Exception {
			// An empty link spec means a single instance without a radio.
			if (spec.isEmpty()) {
				return null;
			}
			String[] p = spec.split(":");
			int port = Integer.parseInt(p[1]);
			Socket tcp = null;
			if (p[0].equals("listen")) {
				// Accepts one connection on loopback. The server socket is closed right after
				// accepting, so only one peer can ever join.
				try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
					server.setSoTimeout(300000);
					tcp = server.accept();
				}
			} else {
				// The connect side retries every 200 ms until 5 minutes have passed, so either
				// instance may start first.
				long end = System.currentTimeMillis() + 300000;
				while (tcp == null) {
					try {
						tcp = new Socket(InetAddress.getLoopbackAddress(), port);
					} catch (IOException e) {
						if (System.currentTimeMillis() > end) {
							throw e;
						}
						Thread.sleep(200);
					}
				}
			}
			// Most frames are a single byte, and no-delay sends each one at once.
			tcp.setTcpNoDelay(true);
			System.out.println("linked with the other instance on port " + port);
			return new Air(tcp, p[0].equals("listen"));
		}

		Air(Socket tcp, boolean first) throws IOException {
			this.tcp = tcp;
			this.first = first;
			in = new DataInputStream(tcp.getInputStream());
			out = new DataOutputStream(tcp.getOutputStream());
			// Daemon threads that read and watch for as long as the TCP connection lasts, without
			// keeping the JVM alive.
			daemon(this::receive, "air");
			daemon(this::watchConnect, "air-connect");
		}

		BluetoothDevice peer() {
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(first ? "00:11:22:33:44:02" : "00:11:22:33:44:01");
			shadowOf(device).setName(first ? "SIFA-B" : "SIFA-A");
			return device;
		}

		/**
		 * Synchronized because the receive, connect-watch and link-out threads all send, and a
		 * frame's type byte and packet must not interleave.
		 */
		synchronized void send(int type, byte[] packet) {
			try {
				out.write(type);
				if (packet != null) {
					out.write(packet);
				}
				out.flush();
			} catch (IOException e) {
				// the other instance is gone, as a phone out of range
			}
		}

		void inquire() {
			inquiries++;
			send('S', null);
		}

		Link open(BluetoothSocket socket) {
			// The one-element array lets the close action compare against the very link it belongs
			// to.
			Link[] opened = new Link[1];
			opened[0] = new Link(socket, packet -> send('D', packet), () -> {
				// Clears link only if it is still this one, so a newer link is not dropped.
				if (link == opened[0]) {
					link = null;
				}
				send('X', null);
			});
			return opened[0];
		}

		void receive() {
			try {
				// Reads one type byte per frame until the stream ends.
				for (int type; (type = in.read()) >= 0; ) {
					if (type == 'D') {
						byte[] packet = new byte[512];
						// A 'D' frame always carries exactly 512 bytes. They are read even when no
						// link is open, which keeps the stream aligned, and are then dropped.
						in.readFully(packet);
						Link l = link;
						if (l != null) {
							l.inbox.offer(packet);
						}
					} else if (type == 'S') {
						// Answers inquiries from this phone's scan mode, which host sets when the
						// game asks to be discoverable.
						send(BluetoothAdapter.getDefaultAdapter().getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE ? 'F' : 'N', null);
					} else if (type == 'F') {
						// a new socket for the found device (Robolectric hands out one until reset)
						ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
						BluetoothSocket socket = peer().createRfcommSocketToServiceRecord(BluetoothConnection.SERVICE_UUID);
						// blockConnect holds the game's connect() until 'A' or 'R' arrives.
						shadowOf(socket).blockConnect();
						outgoing = socket;
						found = true;
					} else if (type == 'C') {
						accept();
					} else if (type == 'A') {
						// The link is opened before the connect is unblocked, so it is in place
						// when the game starts writing.
						link = open(outgoing);
						shadowOf(outgoing).unblockConnect();
						outgoing = null;
					} else if (type == 'R') {
						// Closes the socket the game's connect is waiting on.
						outgoing.close();
						outgoing = null;
					} else if (type == 'X') {
						Link l = link;
						link = null;
						if (l != null) {
							l.close();
						}
					}
				}
			} catch (IOException e) {
				// the other instance is gone
			}
			// When the other instance is gone, the open link is closed too, so the game's blocked
			// read fails.
			Link l = link;
			if (l != null) {
				l.close();
			}
		}

		/** The peer connects: the game's server socket accepts while the game listens. */
		void accept() {
			BluetoothServerSocket server = null;
			BluetoothConnection connection = SifaActivity.connection;
			if (connection != null) {
				synchronized (connection) {
					// Read under the connection's lock: the peer is accepted only in state 1, with
					// an accept thread holding a server socket.
					if (connection.getState() == 1 && connection.acceptThread != null) {
						server = connection.acceptThread.serverSocket;
					}
				}
			}
			// Refused when the game isn't listening or a link is already open.
			if (server == null || link != null) {
				send('R', null);
				return;
			}
			// deviceConnected gives the game's accept the server-side socket for the peer.
			link = open(shadowOf(server).deviceConnected(peer()));
			send('A', null);
		}

		/** Sends 'C' once the game's connect() waits on the socket held for the found peer. */
		void watchConnect() {
			while (!tcp.isClosed()) {
				BluetoothSocket socket = outgoing;
				// Sends 'C' only once the game is connecting (state 2) on the held socket.
				if (socket != null && socket.isConnected() && SifaActivity.connection != null && SifaActivity.connection.getState() == 2) {
					send('C', null);
					// After one 'C', waits until 'A' or 'R' clears outgoing, so the request is not
					// repeated.
					while (outgoing == socket && !tcp.isClosed()) {
						sleep(10);
					}
				}
				sleep(10);
			}
		}

		void close() throws IOException {
			tcp.close();
		}
	}

	/**
	 * One open Bluetooth link, seen from the radio: what the game writes on its socket goes to the
	 * peer one 512-byte packet at a time; what the peer sends (inbox) is handed to the game's reader
	 * one packet per read (the next only once the last was read). When the game closes its socket,
	 * closedHere runs. Once closed, the thread writing into the game's input ends, so the game's
	 * blocked read fails as on a lost connection.
	 */
	static class Link {
		final BluetoothSocket socket;
		final Consumer<byte[]> toPeer;
		final Runnable closedHere;
		final BlockingQueue<byte[]> inbox = new LinkedBlockingQueue<>();
		volatile boolean closed;

		Link(BluetoothSocket socket, Consumer<byte[]> toPeer, Runnable closedHere) {
			this.socket = socket;
			this.toPeer = toPeer;
			this.closedHere = closedHere;
			daemon(this::feed, "link-in");
			daemon(this::drain, "link-out");
		}

		void feed() {
			try {
				InputStream gameIn = socket.getInputStream();
				while (!closed) {
					// The 20 ms poll lets the loop notice closed even when no packet arrives.
					byte[] packet = inbox.poll(20, TimeUnit.MILLISECONDS);
					if (packet == null) {
						continue;
					}
					// Waits until the game has read all of the previous packet, so each read
					// returns exactly one packet.
					while (gameIn.available() > 0 && !closed) {
						sleep(2);
					}
					shadowOf(socket).getInputStreamFeeder().write(packet);
					shadowOf(socket).getInputStreamFeeder().flush();
				}
			} catch (Exception e) {
				// the game's end is gone
			}
		}

		void drain() {
			boolean wasConnected = false;
			try {
				InputStream sink = shadowOf(socket).getOutputStreamSink();
				byte[] packet = new byte[512];
				while (!closed) {
					// Only whole 512-byte packets are passed on; a partial write waits for the
					// rest.
					if (sink.available() >= 512) {
						new DataInputStream(sink).readFully(packet);
						synchronized (sink) {
							// a game write waiting for room in the pipe goes on at once
							sink.notifyAll();
						}
						// Sends a copy because packet is reused for the next read.
						toPeer.accept(packet.clone());
					} else if (socket.isConnected()) {
						// wasConnected separates a socket that has not connected yet from one that
						// has dropped.
						wasConnected = true;
						sleep(5);
					} else if (wasConnected) {
						// A socket that was connected and no longer is has been closed by the
						// game, so this end stops and the peer is told.
						close();
						closedHere.run();
					} else {
						sleep(5);
					}
				}
			} catch (IOException e) {
				close();
				closedHere.run();
			}
		}

		void close() {
			closed = true;
		}
	}

	static void daemon(Runnable run, String name) {
		Thread thread = new Thread(run, name);
		thread.setDaemon(true);
		thread.start();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again so the calling thread can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/** The display's part: a surface whose canvas draws into a bitmap the size of the display. */
	static class BitmapHolder implements SurfaceHolder {
		final Bitmap bitmap;
		final Canvas canvas;

		BitmapHolder(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}

		public Canvas lockCanvas() {
			// Each lock saves the canvas state and each unlock restores to the base level, so
			// clips and transforms from one frame don't carry into the next.
			canvas.save();
			return canvas;
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas c) {
			canvas.restoreToCount(1);
		}

		/**
		 * Callbacks are ignored because the launcher calls surfaceCreated and surfaceDestroyed
		 * itself.
		 */
		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		public Surface getSurface() {
			// There is no real Surface behind the bitmap, so callers get null.
			return null;
		}
	}
}
