/*
 * Turns each message's what code into a UI action on the owning SifaActivity: showing or
 * dismissing the progress dialog and other dialogs, toasts, Bluetooth setup, showing and hiding
 * the connect text field, and writing game values as strings into the activity's preferences
 * through PrefsHelper. Where a case reads msg.obj, the object must be a String or the cast fails.
 * The activity's progressDialog and currentDialog are shared across cases, so a dialog shown by
 * one code is closed by a later one. Codes with no case do nothing here, and every message,
 * handled or not, is then passed on to Handler.handleMessage.
 */
package com.dortavia.sifa;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ActivityHandler2 extends Handler {
	/**
	 * The activity whose dialogs, fields and helpers every case reads or changes;
	 * ConnectEditorListener also reaches the activity through this field.
	 */
	final SifaActivity activity;

	ActivityHandler2(SifaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Shows the progress dialog with the text carried in msg.obj; cases 0, 1 and 2 dismiss it
		// again.
		case -1: {
			activity.progressDialog.setMessage((String) msg.obj);
			activity.progressDialog.show();
			break;
		}
		case 0: {
			activity.progressDialog.dismiss();
			break;
		}
		// Cases 1 and 2 close the progress dialog first, then show the String from msg.obj as a
		// notice dialog or as a toast.
		case 1: {
			activity.progressDialog.dismiss();
			activity.showNoticeDialog((String) msg.obj);
			break;
		}
		case 2: {
			activity.progressDialog.dismiss();
			activity.showToast((String) msg.obj);
			break;
		}
		case 3: {
			activity.showToast("BlueTooth On !!");
			// Enabling is only attempted when checkBluetoothSupport returns true; the toast is
			// shown either way.
			if (activity.checkBluetoothSupport()) {
				activity.ensureBluetoothEnabled();
			}
			break;
		}
		// The waiting message is put up before requestDiscoverable is called, so the progress
		// dialog is already showing while that request runs.
		case 4: {
			activity.progressDialog.setMessage("Waiting for connection ...");
			activity.progressDialog.show();
			activity.requestDiscoverable();
			break;
		}
		case 5: {
			activity.openDeviceList();
			break;
		}
		case 6: {
			// The new dialog is kept in currentDialog so cases 7 and 8 can dismiss it; cases 10
			// and 11 overwrite the same field, so only the most recent dialog is tracked.
			activity.currentDialog = activity.createContinueDialog();
			activity.currentDialog.show();
			break;
		}
		case 7: {
			// Dismisses the tracked dialog before the connection is stopped.
			activity.dismissDialog(activity.currentDialog);
			activity.stopConnection();
			break;
		}
		case 8: {
			activity.dismissDialog(activity.currentDialog);
			break;
		}
		case 9: {
			// Order matters: the exit is sent while the connection is still open, then the
			// connection is stopped, and the game state is set up for a single fight before a new
			// match starts.
			activity.sendGameExit();
			activity.stopConnection();
			GameState.getInstance().setupSingleFight();
			GameState.getInstance().startNewMatch();
			break;
		}

		case 10: {
			activity.currentDialog = activity.createAgainGameDialog();
			activity.currentDialog.show();
			break;
		}
		case 11: {
			activity.currentDialog = activity.createWarningDialog();
			activity.currentDialog.show();
			break;
		}
		case 15: {
			// Every value is stored as a decimal string. The key strings, not the field names,
			// identify each value; characterCount, for example, is stored as "usecharacter".
			String exp = Integer.toString(GameState.getInstance().exp);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "exp", exp);
			exp = Integer.toString(GameState.getInstance().expToNextLevel);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "nextexp", exp);
			exp = Integer.toString(GameState.getInstance().level);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "level", exp);
			exp = Integer.toString(GameState.getInstance().wins);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "win", exp);
			exp = Integer.toString(GameState.getInstance().losses);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "lose", exp);
			exp = Integer.toString(GameState.getInstance().bonusLevel);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "survival", exp);
			exp = Integer.toString(GameState.getInstance().characterCount);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "usecharacter", exp);
			exp = Integer.toString(GameState.getInstance().teamWins);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "battlewin", exp);
			exp = Integer.toString(GameState.getInstance().teamLosses);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "battlelose", exp);
			exp = Integer.toString(MiniGameState.getInstance().bestTime);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "minigame_dung", exp);

			// Each of the three skill arrays must hold at least 25 entries; for i = 3 the keys
			// written are exp_3, nextexp_3 and level_3.
			for (int i = 0; i < 25; i++) {
				String keyExp = "exp_" + i;
				String valueExp = Integer.toString(GameState.getInstance().skillProgressValues[i]);
				PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, keyExp, valueExp);
				keyExp = "nextexp_" + i;
				valueExp = Integer.toString(GameState.getInstance().skillThresholdValues[i]);
				PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, keyExp, valueExp);
				keyExp = "level_" + i;
				valueExp = Integer.toString(GameState.getInstance().skillLevelValues[i]);
				PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, keyExp, valueExp);
			}

			// One key per stageOrder entry, from charlive_0 up to charlive_(length - 1), so the
			// number of keys written follows the array's current length.
			for (int i = 0; i < GameState.getInstance().stageOrder.length; i++) {
				String keyChar = "charlive_" + i;
				String valueChar = Integer.toString(GameState.getInstance().stageOrder[i]);
				PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, keyChar, valueChar);
			}

			break;
		}
		case 16: {
			String exp = Integer.toString(GameState.getInstance().charTime);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "chartime", exp);
			exp = Integer.toString(GameState.getInstance().charMax);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "charmax", exp);
			break;
		}
		case 17: {
			// Cases 17, 18, 19 and 22 store the String from msg.obj unchanged under a fixed key,
			// with no parsing or checking.
			String value = (String) msg.obj;
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "music", value);
			break;
		}
		case 18: {
			String value = (String) msg.obj;
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "sound", value);
			break;
		}
		case 19: {
			String value = (String) msg.obj;
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "vibrator", value);
			break;
		}
		case 22: {
			String value = (String) msg.obj;
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "difficult", value);
			break;
		}
		case 20: {
			// Clears connectText and the field, switches the field to text input, makes it visible
			// and forces the soft keyboard open on it.
			GameState.getInstance().showConnectHint = true;
			GameState.getInstance().connectText = "";
			activity.inputField.setText("");
			activity.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
			activity.inputField.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(activity.inputField, InputMethodManager.SHOW_FORCED);

			// A new listener is attached on every run of this case, replacing whatever listener
			// the field had before.
			activity.inputField.setOnEditorActionListener(new ConnectEditorListener(this));
			break;
		}
		case 21: {
			// Undoes case 20: clears the hint flag, returns the field to numeric input, closes the
			// keyboard and removes the field from the layout.
			GameState.getInstance().showConnectHint = false;
			activity.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.inputField.getWindowToken(), 0);
			activity.inputField.setVisibility(View.GONE);
			break;
		}

		case 23: {
			String exp = Integer.toString(GameState.getInstance().coins);
			// The decimal coin count is passed through xorTransform, and that result rather than
			// the plain number is what gets stored under coin3.
			exp = activity.xorTransform(exp);
			PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, "coin3", exp);
			break;
		}

		case 24: {
			activity.launchPurchase();
			break;
		}

		case 25: {
			String value = (String) msg.obj;
			activity.showShopDialog(value);
			break;
		}

		case 26: {
			// Writes one key per billingValues entry, bil0, bil1 and so on, each value as a
			// decimal string.
			for (int i = 0; i < activity.billingValues.length; i++) {
				String bil = "bil" + i;
				String purchaseValue = Integer.toString(activity.billingValues[i]);
				PrefsHelper.savePreference(activity.getApplicationContext(), activity.prefsName, 0, bil, purchaseValue);
			}
			break;
		}

		case 30: {
			// Language 0 selects the Korean prompt; any other value gets the English one.
			if (GameState.language == 0)
				activity.showPurchaseDialog("구매하시겠습니까?");
			else
				activity.showPurchaseDialog("Do you want to purchase?");
			break;
		}

		// Codes 100 and 101 show a fixed notice and leave the progress dialog as it is.
		case 100: {
			activity.showNoticeDialog("Connection has been lost.");
			break;
		}

		case 101: {
			activity.showNoticeDialog("Connection to the server has been lost.");
			break;
		}

		}
		// Runs after every message, including codes that match no case above.
		super.handleMessage(msg);
	}
}
