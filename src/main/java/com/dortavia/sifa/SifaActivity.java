/*
 * Hosts the game's Android activity. onCreate sets up a fullscreen landscape window, loads saved
 * progress from preferences into the shared GameState, MiniGameState, MusicPlayer and SoundManager
 * singletons, and starts in-app billing setup. Touch events are scaled into game coordinates and
 * update ScreenState and the on-screen ControlPad. Two-player play runs over a static
 * BluetoothConnection. checkBluetoothSupport must cache the adapter first; then
 * ensureBluetoothEnabled, requestDiscoverable or openDeviceList lead to onActivityResult, which
 * creates or connects the connection. Packets go out only while the connection reports state 3,
 * and onDestroy closes the connection and turns Bluetooth off.
 */
package com.dortavia.sifa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Locale;

import com.rentanix.adlib.a;

public class SifaActivity extends a {
	public static String DEVICE_ADDRESS_KEY = "device_address";
	/**
	 * Static, so it outlives a single activity instance. ensureBluetoothEnabled or the
	 * request-code-2 result creates it lazily, and only onDestroy sets it back to null.
	 */
	public static BluetoothConnection connection = null;
	Context context;
	ProgressDialog progressDialog;
	com.dortavia.sifa.billing.BillingHelper billingHelper;

	/**
	 * Filled by loadSettings; a slot is 0 when its key was never saved.
	 */
	int[] billingValues = new int[5];
	String pendingText = null;
	private BluetoothAdapter bluetoothAdapter = null;

	/**
	 * messageHandler and vibrator are assigned only in onCreate, so calling sendHandlerMessage or
	 * vibrate before then dereferences null.
	 */
	static ActivityHandler2 messageHandler;
	/**
	 * The empty literal, as passed by sendResultCode, sends a bare message carrying only the what
	 * code; any other text is attached as the message object.
	 */
	static void sendHandlerMessage(int what, String s){
		if (s == "")
			messageHandler.sendEmptyMessage(what);
		else
			messageHandler.sendMessage(messageHandler.obtainMessage(what, s));
	}

	static Vibrator vibrator;
	/**
	 * Any value other than exactly "off" leaves vibration on. loadSettings overwrites this value
	 * from the vibrator preference.
	 */
	static String vibratorSetting = "on";
	public static void vibrate(long milliseconds) {
		if (vibratorSetting.equals("off")) {
			return;
		}
		vibrator.vibrate(milliseconds);
	}

	/**
	 * Indexed by pointer id 0 or 1. An entry is true while that finger owns the control pad, from
	 * a press inside the pad area until the finger lifts or the gesture is cancelled.
	 */
	static boolean[] pointerDown = new boolean[2];
	/**
	 * Rest position of the pad. handleTouch writes the same 68 and 230 as literals when it
	 * releases the pad.
	 */
	static int defaultX = 68;
	static int defaultY = 230;
	/**
	 * Null-safe, and does nothing for a dialog that is already hidden.
	 */
	void dismissDialog(Dialog dialog){
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
	}

	/**
	 * State 3 means connected. Without a connection or in any other state the packet is dropped
	 * silently, and an empty packet is never written.
	 */
	public static void sendPacket(byte[] packet) {
		// state 3: connected
		if(connection == null || connection.getState() != 3) {
			return;
		}
		if(packet.length > 0) {
			connection.write(packet);
		}
	}

	/**
	 * Uses the same connected-state and empty checks as sendPacket. The packet and its length go
	 * into the PacketHandler queue instead of being written at once.
	 */
	public static void sendPacketAt(byte[] packet, int length) {
		if(connection == null || connection.getState() != 3) {
			return;
		}
		if(packet.length > 0) {
			PacketHandler.getInstance().enqueuePacket(packet, length);
		}
	}
	/**
	 * setCancelable(false) means back or an outside tap cannot close the dialog, so the player
	 * must pick one of the two listeners.
	 */
	final AlertDialog createContinueDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(SifaActivity.this);
		builder.setTitle("Notice");
		builder.setMessage("Again Battle ?");
		builder.setCancelable(false);
		builder.setPositiveButton("Continue", new ContinueDialogListener(this));
		builder.setNegativeButton("End", new RetryDialogListener(this));
		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}
	/**
	 * Same layout as createContinueDialog, but for a whole-game replay, routed to the Start and
	 * Menu listeners.
	 */
	final AlertDialog createAgainGameDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(SifaActivity.this);
		builder.setTitle("Notice");
		builder.setMessage("Again Game ?");
		builder.setCancelable(false);
		builder.setPositiveButton("Continue", new StartDialogListener(this));
		builder.setNegativeButton("End", new MenuDialogListener(this));
		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}
	/**
	 * Language 0 builds the Korean text with the NewGame and Return listeners. Any other value
	 * uses English text wired to the Restart and Close listeners, so the two languages reach
	 * different listener classes.
	 */
	final AlertDialog createWarningDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(SifaActivity.this);
		if (GameState.getInstance().language == 0){
			builder.setTitle("경고");
			builder.setMessage("충분히 연습을 하신후 온라인대전에 도전하세요. 엄청 깨지고 울면서 게임 지우지 마시고요 ^^;");
			builder.setCancelable(false);
			builder.setPositiveButton("접속", new NewGameDialogListener(this));
			builder.setNegativeButton("좀더 연습", new ReturnDialogListener(this));
		} else{
			builder.setTitle("Warning !!");
			builder.setMessage("After you practice enough challenge in the online Battle. Very broken and crying App Do not erase ^^;");
			builder.setCancelable(false);
			builder.setPositiveButton("Connect", new RestartDialogListener(this));
			builder.setNegativeButton("Close", new CloseDialogListener(this));
		}
		AlertDialog alertDialog = builder.create();
		return alertDialog;
	}
	protected Dialog currentDialog = null;
	/**
	 * bluetoothAdapter must already be set by checkBluetoothSupport. If the device is not yet
	 * connectable and discoverable, the system is asked for 300 seconds of discoverability and
	 * this player becomes side 1, the one waiting to be found. If it already is discoverable,
	 * playerSide keeps its old value.
	 */
	final void requestDiscoverable() {
		if (bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
			GameState.getInstance().playerSide = 1;
		}
	}
	/**
	 * Request code 1 is answered in onActivityResult, which connects to the chosen address. This
	 * player becomes side 0, the one that initiates; playerSide is set right after the launch,
	 * before any result arrives.
	 */
	final void openDeviceList() {
		Intent intent = new Intent(this, DeviceList.class);
		startActivityForResult(intent, 1);
		GameState.getInstance().playerSide = 0;
	}
	/**
	 * Attached to inputField in onCreate.
	 */
	TextWatcher textWatcher = new InputTextWatcher(this);

	ExEditText inputField;
	String prefsName = "SIFA";
	/**
	 * Each setting is read as a string. An empty result means the key was never saved and selects
	 * a default; anything else goes through Integer.parseInt, which throws NumberFormatException
	 * on non-numeric text. Needs the context field, which onCreate assigns before calling this.
	 */
	void loadSettings() {
		// chartime and charmax are applied only when present, so GameState keeps its own values
		// otherwise.
		if (PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "chartime").length() > 0)
			GameState.getInstance().charTime = Integer.parseInt(PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "chartime"));

		if (PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "charmax").length() > 0)
			GameState.getInstance().charMax = Integer.parseInt(PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "charmax"));


		// A value other than on or off, including a missing key, is written back as on, so later
		// launches find it set.
		if(PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "music").equals("on")) {
			MusicPlayer.getInstance().enabled = 1;
		} else if(PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "music").equals("off")) {
			MusicPlayer.getInstance().enabled = 0;
		} else {
			PrefsHelper.savePreference(getApplicationContext(), prefsName, 0, "music", "on");
			MusicPlayer.getInstance().enabled = 1;
		}
		if(PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "sound").equals("on")) {
			SoundManager.getInstance().enabled = 1;
		} else if(PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "sound").equals("off")) {
			SoundManager.getInstance().enabled = 0;
		} else {
			SoundManager.getInstance().enabled = 1;
			PrefsHelper.savePreference(getApplicationContext(), prefsName, 0, "sound", "on");
		}
		// The ringer check runs after the saved flags are read. Silent or vibrate mode therefore
		// turns both sound and music off for this session without changing what is stored.
		final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			break;
		case AudioManager.RINGER_MODE_SILENT:
			SoundManager.getInstance().enabled = 0;
			MusicPlayer.getInstance().enabled = 0;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			SoundManager.getInstance().enabled = 0;
			MusicPlayer.getInstance().enabled = 0;
			break;

		}
		// Only an empty value is replaced and saved as on; any other stored text is kept as it is.
		vibratorSetting = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "vibrator");
		if(vibratorSetting.equals("")) {
			vibratorSetting = "on";
			PrefsHelper.savePreference(getApplicationContext(), prefsName, 0, "vibrator", "on");
		}
		// Difficulty defaults to 150, but unlike music, sound and vibrator, this default is not
		// saved.
		String temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "difficult");
		if(temp.equals("")) {
			GameState.getInstance().difficulty = 150;
		} else {
			GameState.getInstance().difficulty = Integer.parseInt(temp);
		}


		temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "exp");
		if(temp.equals("")) {
			GameState.getInstance().exp = 0;
		} else {
			GameState.getInstance().exp = Integer.parseInt(temp);
		}
		temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "nextexp");
		if(temp.equals("")) {
			GameState.getInstance().expToNextLevel = 0;
		} else {
			GameState.getInstance().expToNextLevel = Integer.parseInt(temp);
		}
		temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "level");
		if(temp.equals("")) {
			GameState.getInstance().level = 0;
		} else {
			GameState.getInstance().level = Integer.parseInt(temp);
		}
		temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "win");
		if(temp.equals("")) {
			GameState.getInstance().wins = 0;
		} else {
			GameState.getInstance().wins = Integer.parseInt(temp);
		}
		temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "lose");
		if(temp.equals("")) {
			GameState.getInstance().losses = 0;
		} else {
			GameState.getInstance().losses = Integer.parseInt(temp);
		}
		temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "survival");
		if(temp.equals("")) {
			GameState.getInstance().bonusLevel= 0;
		} else {
			GameState.getInstance().bonusLevel = Integer.parseInt(temp);
		}

		// Each of the 25 characters has three keys suffixed with its index; for example, index 3
		// reads exp_3, nextexp_3 and level_3.
		for (int i=0;i<25;i++){
			temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "exp_"+i);
			if(temp.equals("")) {
				GameState.getInstance().skillProgressValues[i] = 0;
			} else {
				GameState.getInstance().skillProgressValues[i] = Integer.parseInt(temp);
			}

			temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "nextexp_"+i);
			if(temp.equals("")) {
				GameState.getInstance().skillThresholdValues[i] = 0;
			} else {
				GameState.getInstance().skillThresholdValues[i] = Integer.parseInt(temp);
			}
			temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "level_"+i);
			if(temp.equals("")) {
				GameState.getInstance().skillLevelValues[i] = 0;
			} else {
				GameState.getInstance().skillLevelValues[i] = Integer.parseInt(temp);
			}
		}




		// Runs after the per-character values are in place. characterCount is then fixed at 25,
		// matching the loop bound above.
		GameState.getInstance().updateLevel();
		GameState.getInstance().characterCount = 25;
		temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "battlewin");
		if(temp.equals("")) {
			GameState.getInstance().teamWins = 0;
		} else {
			GameState.getInstance().teamWins = Integer.parseInt(temp);
		}
		temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "battlelose");
		if(temp.equals("")) {
			GameState.getInstance().teamLosses = 0;
		} else {
			GameState.getInstance().teamLosses = Integer.parseInt(temp);
		}
		temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "minigame_dung");
		if(temp.equals("")) {
			MiniGameState.getInstance().bestTime = 0;
		} else {
			MiniGameState.getInstance().bestTime = Integer.parseInt(temp);
		}

		// One charlive_ key is read per stageOrder entry, so the number of keys follows that
		// array's length.
		for (int i=0;i<GameState.getInstance().stageOrder.length;i++) {
			temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "charlive_"+i);
			if(temp.equals("")) {
				GameState.getInstance().stageOrder[i] = 0;
			} else {
				GameState.getInstance().stageOrder[i] = Integer.parseInt(temp);
			}
		}

		// Coins come from the first source present: coin3 through xorTransform, else coin2 through
		// CryptoHelper.applyKeystream with 1871, else a fresh balance of COIN_BASE + 5000 =
		// 116871.
		temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "coin3");
		if(temp.equals("")) {
			String encryptedCoin = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "coin2");
			if(encryptedCoin.equals("")) {
				GameState.getInstance().coins = COIN_BASE+5000;
			} else {
				String decryptedCoin = "";
				try {
					decryptedCoin = CryptoHelper.getInstance().applyKeystream(encryptedCoin.getBytes(), 1871);
				} catch (Exception e) {
					e.printStackTrace();
				}
				GameState.getInstance().coins = Integer.parseInt(decryptedCoin);
			}
		} else {
			String decodedCoin = xorTransform(temp);
			GameState.getInstance().coins = Integer.parseInt(decodedCoin);
		}

		// Reads bil0 through bil4, one per billingValues slot.
		for (int i=0;i<billingValues.length;i++) {
			temp = PrefsHelper.loadPreference(getApplicationContext(), prefsName, 0, "bil"+i);
			if(temp.equals("")) {
				billingValues[i] = 0;
			} else {
				billingValues[i] = Integer.parseInt(temp);
			}
		}

	}
	/**
	 * Also the base of the starting coin balance in loadSettings.
	 */
	public static int COIN_BASE = 111871;
	/**
	 * Raw coordinates are multiplied by Collision's inverse scale, so ScreenState and the pad work
	 * in the game's own coordinate space rather than pixels. Only pointer ids 0 and 1 are tracked;
	 * other ids are ignored.
	 */
	void handleTouch(MotionEvent event) {
		int action = event.getAction()  & MotionEvent.ACTION_MASK;
		// For pointer events, the index of the finger that changed sits in the action's upper
		// bits. For example, a second finger landing gives ACTION_POINTER_DOWN with index 1, while
		// a single-finger ACTION_DOWN gives 0.
		int pointerIndex = (event.getAction()
				& MotionEvent.ACTION_POINTER_ID_MASK)
				>> MotionEvent.ACTION_POINTER_ID_SHIFT;

		int pointerId = event.getPointerId(pointerIndex);


		int pointerCount = event.getPointerCount();
		int id;
		switch(action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			{
				// FlagA marks the finger as down, and ValueA and ValueB hold its scaled x and y.
				if(pointerId >= 0 && pointerId <= 1) {
					ScreenState.getInstance().setValueA(pointerId, event.getX(pointerIndex)*Collision.getInstance().getInverseScaleX());
					ScreenState.getInstance().setValueB(pointerId, event.getY(pointerIndex)*Collision.getInstance().getInverseScaleY());
					ScreenState.getInstance().setFlagA(pointerId, true);
					// a touch starting in the pad area grabs the control pad
					if(!pointerDown[pointerId] && Collision.getInstance().pointInRect(
							event.getX(pointerIndex)*Collision.getInstance().getInverseScaleX(), event.getY(pointerIndex)*Collision.getInstance().getInverseScaleY(),
							event.getX(pointerIndex)*Collision.getInstance().getInverseScaleX(), event.getY(pointerIndex)*Collision.getInstance().getInverseScaleY(),
							0, 140,
							160, 299)) {
						// Grabbing moves the pad straight under the finger; no clamping happens
						// until the first move event.
						pointerDown[pointerId] = true;
						ControlPad.getInstance().padX = (int) (event.getX(pointerIndex)*Collision.getInstance().getInverseScaleX());
						ControlPad.getInstance().padY = (int) (event.getY(pointerIndex)*Collision.getInstance().getInverseScaleY());
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:

			{
				// ACTION_MOVE carries every active finger, so all of them are updated rather than
				// only the one at pointerIndex.
				for(int i=0;i<pointerCount;i++) {
					id = event.getPointerId(i);
					if(id < 0 || id > 1) {
						continue;
					}
					ScreenState.getInstance().setValueA(id, event.getX(i)*Collision.getInstance().getInverseScaleX());
					ScreenState.getInstance().setValueB(id, event.getY(i)*Collision.getInstance().getInverseScaleY());
					ScreenState.getInstance().setFlagA(id, true);
					if(pointerDown[id]) {
						ControlPad.getInstance().padX = (int) (event.getX(i)*Collision.getInstance().getInverseScaleX());
						ControlPad.getInstance().padY = (int) (event.getY(i)*Collision.getInstance().getInverseScaleY());
						// keep the pad inside its area
						if(ControlPad.getInstance().padX <= 25) ControlPad.getInstance().padX = 25;
						if(ControlPad.getInstance().padX >= 111) ControlPad.getInstance().padX = 111;

						// The corner checks cut the allowed rectangle's corners. For example, a
						// finger at (10,180) is first raised to x 25, then snapped to (32,195)
						// here.
						if(ControlPad.getInstance().padX <= 32 && ControlPad.getInstance().padY <= 195) {
							ControlPad.getInstance().padX = 32;
							ControlPad.getInstance().padY = 195;
						}
						if(ControlPad.getInstance().padX >= 105 && ControlPad.getInstance().padY <= 195) {
							ControlPad.getInstance().padX = 105;
							ControlPad.getInstance().padY = 195;
						}

						// The Y clamp to 175..275 runs after the upper corner checks, so those
						// checks see the unclamped y, while the lower corner checks below see the
						// clamped one.
						if(ControlPad.getInstance().padY <= 175) ControlPad.getInstance().padY = 175;
						if(ControlPad.getInstance().padY >= 275) ControlPad.getInstance().padY = 275;
						if(ControlPad.getInstance().padX <= 32 && ControlPad.getInstance().padY >= 265) {
							ControlPad.getInstance().padX = 32;
							ControlPad.getInstance().padY = 265;
						}
						if(ControlPad.getInstance().padX >= 105 && ControlPad.getInstance().padY >= 265) {
							ControlPad.getInstance().padX = 105;
							ControlPad.getInstance().padY = 265;
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			{
				// FlagB records the release and FlagA is cleared. If this finger held the pad, the
				// pad returns to its rest position (68,230).
				if(pointerId >= 0 && pointerId <= 1) {
					ScreenState.getInstance().setValueA(pointerId, event.getX(pointerIndex)*Collision.getInstance().getInverseScaleX());
					ScreenState.getInstance().setValueB(pointerId, event.getY(pointerIndex)*Collision.getInstance().getInverseScaleY());
					ScreenState.getInstance().setFlagB(pointerId, true);
					ScreenState.getInstance().setFlagA(pointerId, false);
					if(pointerDown[pointerId]) {
						pointerDown[pointerId] = false;
						ControlPad.getInstance().padX = 68;
						ControlPad.getInstance().padY = 230;
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// The gesture ends without an UP: every finger lets go as on UP, but none taps.
			for(id = 0; id <= 1; id++) {
				ScreenState.getInstance().setFlagA(id, false);
				pointerDown[id] = false;
			}
			// The pad returns to rest even when no finger was holding it.
			ControlPad.getInstance().padX = 68;
			ControlPad.getInstance().padY = 230;
			break;
		default:
			break;
		}
	}

	void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Passed to each BluetoothConnection constructed here. It is separate from the static
	 * messageHandler.
	 */
	private final Handler handler = new ActivityHandler(this);

	/**
	 * RESULT_OK or RESULT_CANCELED becomes the message code, sent with no payload.
	 */
	void sendResultCode(boolean success) {
		if(success) {
			sendHandlerMessage(Activity.RESULT_OK, "");
		} else {
			sendHandlerMessage(Activity.RESULT_CANCELED, "");
		}
	}
	/**
	 * Only logs the result; the return value is always true.
	 */
	boolean notifyPurchaseResult(com.dortavia.sifa.billing.BillingResult result) {
		result.logResult();

		return true;
	}
	/**
	 * Stops the connection but keeps the static reference, unlike onDestroy, which closes it and
	 * sets it to null.
	 */
	void stopConnection() {
		if(connection != null) {
			connection.stop();
		}
	}
	/**
	 * Builds the dialog from the context field, so onCreate must have run. The single Close button
	 * goes to QuitDialogListener, which also receives the text.
	 */
	void showNoticeDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Notice");
		builder.setMessage(text);
		builder.setCancelable(false);
		builder.setPositiveButton("Close", new QuitDialogListener(this, text));
		builder.show();
	}
	/**
	 * The field is nulled even when it was already null, so repeated calls do nothing further.
	 */
	void disposeBillingHelper() {
		if(billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;
	}
	/**
	 * BUY goes to ShowMenuDialogListener, while CANCEL has no listener and only closes the dialog.
	 * showPurchaseDialog is identical except that BUY goes to BuyItemDialogListener.
	 */
	void showShopDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("SHOP");
		builder.setMessage(text);
		builder.setCancelable(false);
		builder.setPositiveButton("BUY", new ShowMenuDialogListener(this));
		builder.setNegativeButton("CANCEL", null);
		builder.show();
	}
	/**
	 * Uses the same layout as sendSelectGo. A 512-byte buffer gets a message-code byte at offset
	 * 2, then the final offset is stored as a short at index 0 as the length of the used part. The
	 * whole buffer is handed to sendPacket.
	 */
	void sendGameExit() {
		byte[] packet = new byte[512];
		int offset = 2;
		offset += ByteCodec.getInstance().writeByte((byte)MessageCode.MC_GAMEEXIT.ordinal(), packet, offset);
		ByteCodec.getInstance().writeShort((short)offset, packet, 0);
		sendPacket(packet);

		// networkMode is cleared even when sendPacket dropped the message because no connection
		// was in state 3.
		GameState.getInstance().networkMode = false;
	}
	void showPurchaseDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("SHOP");
		builder.setMessage(text);
		builder.setCancelable(false);
		builder.setPositiveButton("BUY", new BuyItemDialogListener(this));
		builder.setNegativeButton("CANCEL", null);
		builder.show();
	}
	void sendSelectGo() {
		byte[] packet = new byte[512];
		int offset = 2;
		offset += ByteCodec.getInstance().writeByte((byte)MessageCode.MC_SELECT_GO.ordinal(), packet, offset);
		ByteCodec.getInstance().writeShort((short)offset, packet, 0);
		sendPacket(packet);
	}
	String logTag = "MyLog";
	/**
	 * Logs at error level and also shows the message to the player in an alert.
	 */
	void logError(String msg) {
		Log.e(logTag, "**** TrivialDrive Error: " + msg);
		showAlert("Error: " + msg);
	}
	void showAlert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(logTag, "Showing alert dialog: " + message);
		bld.create().show();
	}
	/**
	 * Caches the default adapter. requestDiscoverable, ensureBluetoothEnabled, onActivityResult
	 * case 1 and onDestroy (when a connection exists) all dereference bluetoothAdapter, so this
	 * must succeed before any of them.
	 */
	boolean checkBluetoothSupport() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter == null) {
			showNoticeDialog("Bluetooth is not supported.");
			return false;
		}
		return true;
	}
	/**
	 * XORs each byte of the string, taken in the platform's default charset, with the 8-byte mask,
	 * wrapping the mask index back to 0 after every 8 bytes. XOR undoes itself, so passing the
	 * output through again restores the original bytes.
	 */
	public String xorTransform(String strs){
		byte[] mask = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
		byte[] encryptedPiece = new byte[strs.getBytes().length];
		int maskIndex = 0;
		byte[] toEncrypt = strs.getBytes();

		for(int i=0; i<strs.getBytes().length; i++ ){
			toEncrypt[i] = (byte)(toEncrypt[i] ^ mask[maskIndex]);
			maskIndex++;

			if(maskIndex >= mask.length)
				maskIndex=0;
		}

		return new String(toEncrypt);
	}
	/**
	 * Request code 2 matches case 2 in onActivityResult. The connection is kept in a static field
	 * until onDestroy closes and drops it. Each gameMode 1, 2 or 3 opens
	 * its own menuState. Other modes leave menuState unchanged.
	 */
	void ensureBluetoothEnabled() {
		// When Bluetooth is off, creating the connection and setting menuState are left to
		// onActivityResult with request code 2, after the user answers the system prompt.
		if(!bluetoothAdapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, 2);
		} else {
			if(connection == null) {
				connection = new BluetoothConnection(this, handler);
			}
			if(GameState.getInstance().gameMode == 2) {
				GameState.getInstance().menuState = 31;
			} else if(GameState.getInstance().gameMode == 3) {
				GameState.getInstance().menuState = 51;
			} else if(GameState.getInstance().gameMode == 1){
				GameState.getInstance().menuState = 41;
			}
		}
	}

	/**
	 * Called in onCreate before a(R.id.ads) receives the ads view.
	 */
	protected void configureAds(){
		com.rentanix.adlib.c.c().b("ADMOB", "com.dortavia.sifa.ads.SubAdlibAdViewAdmob");
		com.rentanix.adlib.c.c().b("ADAM", "com.dortavia.sifa.ads.SubAdlibAdViewAdam");
		com.rentanix.adlib.c.c().b("CAULY", "com.dortavia.sifa.ads.SubAdlibAdViewCauly");
		com.rentanix.adlib.c.c().b("SHALLWEAD", "com.dortavia.sifa.ads.SubAdlibAdViewShallWeAd");

		com.rentanix.adlib.c.c().d("ADLIB_KEY_PLACEHOLDER");
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	com.dortavia.sifa.billing.QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);
	// Called when a purchase finishes
	com.dortavia.sifa.billing.PurchaseFinishedListener purchaseListener = new PurchaseListener(this);
	// Called when consumption is complete
	com.dortavia.sifa.billing.ConsumeFinishedListener consumeListener = new ConsumeListener(this);

	// Starts the purchase flow for the product selected in the shop
	void launchPurchase(){
		// Request code 10001 returns through onActivityResult, where billingHelper gets the first
		// look. A NullPointerException or IllegalStateException while launching is swallowed, so
		// the flow simply does not start and nothing is shown.
		try{
			billingHelper.purchase(this, ShopScreen.getInstance().selectedProduct, "inapp", 10001, purchaseListener,"");
		} catch (NullPointerException e){
		} catch (IllegalStateException e){
		}
	}

	/**
	 * Every result goes to billingHelper first. Only results it does not claim reach the Bluetooth
	 * request codes: 1 for the device picked in DeviceList and 2 for the enable prompt. Case 1
	 * needs connection already created and bluetoothAdapter cached.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// handled by the helper
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			switch(requestCode) {
			case 1:
				if(resultCode == RESULT_OK) {
					// The address extra comes from DeviceList; a cancelled pick does nothing.
					String address = data.getExtras().getString(DeviceList.DEVICE_ADDRESS);
					BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
					connection.connect(device);
				}
				break;
			case 2:
				if(resultCode == Activity.RESULT_OK) {
					if(connection == null) {
						connection = new BluetoothConnection(this, handler);
					}
					if(GameState.getInstance().gameMode == 2) {
						GameState.getInstance().menuState = 31;
					}
					if(GameState.getInstance().gameMode == 3) {
						GameState.getInstance().menuState = 51;
					} else if(GameState.getInstance().gameMode == 1){
						GameState.getInstance().menuState = 41;
					}
				} else {
					// A refusal leaves connection and menuState untouched.
					showNoticeDialog("Bluetooth activation failure");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Window flags and the no-title feature are applied before setContentView, as
	 * requestWindowFeature requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		inputField = (ExEditText) findViewById(R.id.inputField);
		inputField.addTextChangedListener(textWatcher);

		// Must be set before loadSettings, which reads the audio service through it, and before
		// any dialog built from it.
		context = this;

		loadSettings();

		configureAds();

		a(R.id.ads);

		// Country KR selects language 0, the Korean dialog text; every other country selects 1.
		Locale locale = getResources().getConfiguration().locale;
		String country = locale.getCountry();
		if (country.equals("KR"))
			GameState.language = 0;
		else
			GameState.language = 1;


		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		// From here on, sendHandlerMessage has a handler to post to.
		messageHandler = new ActivityHandler2(this);

		// Cancelable, so back dismisses the spinner.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("처리중입니다.");
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);

		String base64EncodedPublicKey = "BASE64_PUBLIC_KEY_PLACEHOLDER";

		// Some sanity checks to see if the developer (that's you!) really followed the
		// instructions to run this sample (don't put these checks on your app!)
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
			throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
		}
		getPackageName().startsWith("com.dortavia.sifa");

		// Create the helper, passing it our context and the public key to verify signatures with
		Log.d(logTag, "Creating IAB helper.");
		// The helper is created before startSetup. onActivityResult and launchPurchase use it, and
		// disposeBillingHelper releases it in onDestroy.
		billingHelper = new com.dortavia.sifa.billing.BillingHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set this to false).
		billingHelper.enableDebugLogging(true);

		// Start setup with the listener that receives its result.
		Log.d(logTag, "Starting setup.");

		billingHelper.startSetup(new SetupListener(this));
	}
	/**
	 * Turns Bluetooth off only when this activity had a connection, and disposes billing after
	 * super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		vibrator.cancel();
		if(connection != null) {
			connection.close();
			// Nulling the static lets the next activity instance build a fresh connection.
			connection = null;
			if(bluetoothAdapter.isEnabled()) {
				bluetoothAdapter.disable();
			}
			if(bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.cancelDiscovery();
			}
		}
		super.onDestroy();
		disposeBillingHelper();
	}

	/**
	 * The back key opens a confirmation instead of leaving: states 3 and 7 ask about the title
	 * menu, and every other state asks about quitting the game. It returns without calling super,
	 * so the default back handling in onKeyDown is skipped; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				if(GameState.getInstance().state == 3 ||
						GameState.getInstance().state == 7) {
					builder.setMessage("Title Menu Exit?")
					.setCancelable(false)
					.setPositiveButton("Yes", new CancelMenuDialogListener(this))
					.setNegativeButton("No", new DismissListener(this));
					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.ic_launcher);
					alert.show();
				} else {
					builder.setMessage("Game Exit ?")
					.setCancelable(false)
					.setPositiveButton("Yes", new SaveAndExitDialogListener(this))
					.setNegativeButton("No", new CancelDialogListener(this));
					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.ic_launcher);
					alert.show();
				}
				return false;
			default:break;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * A connection in state 0 is started again when the activity returns to the foreground.
	 */
	@Override
	protected synchronized void onResume() {
		super.onResume();

		// state 0: idle, restart listening
		if(connection != null && connection.getState() == 0) {
			connection.start();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Always returns true, so every touch is consumed here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		return true;
	}
}
