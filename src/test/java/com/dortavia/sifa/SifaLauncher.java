package com.dortavia.sifa;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: starts SifaActivity the way Android does, gives the GameView a surface over a
 * bitmap, keeps the main looper turning, plays the steps of -Dsifa.steps and writes what the
 * surface shows to target/screens/NN.png after each step. Saved preferences are kept in
 * target/sifa-prefs.properties between runs, as a phone keeps its storage.
 * Steps (separated by spaces or ';'): tap:x,y  drag:x1,y1,x2,y2,ms  wait:ms  back
 * dialog:positive|negative|neutral (screen pixels of an 800x480 display).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SifaLauncher {
	static final File PREFS = new File("target/sifa-prefs.properties");
	static final File SCREENS = new File("target/screens");

	SifaActivity activity;
	BitmapHolder surface;
	/** False in tests: they start from empty preferences and leave no file behind. */
	boolean keepPrefs = true;
	int shot = 0;

	@Test
	public void run() throws Exception {
		start();
		report("start");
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
		SharedPreferences.Editor editor = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("SIFA", 0).edit();
		if (keepPrefs && PREFS.exists()) {
			Properties saved = new Properties();
			try (FileInputStream in = new FileInputStream(PREFS)) {
				saved.load(in);
			}
			for (String key : saved.stringPropertyNames()) {
				editor.putString(key, saved.getProperty(key));
			}
		}
		editor.commit();
		SCREENS.mkdirs();
		ActivityController<SifaActivity> controller = Robolectric.buildActivity(SifaActivity.class).create().start().resume().visible();
		activity = controller.get();
		GameView view = activity.findViewById(R.id.gameView);
		surface = new BitmapHolder(800, 480);
		view.holder = surface;
		view.surfaceCreated(surface);
		pump(1500);
	}

	void stop() throws Exception {
		GameView view = activity.findViewById(R.id.gameView);
		view.surfaceDestroyed(surface);
		if (!keepPrefs) {
			return;
		}
		Properties saved = new Properties();
		for (Map.Entry<String, ?> e : activity.getSharedPreferences("SIFA", 0).getAll().entrySet()) {
			saved.setProperty(e.getKey(), String.valueOf(e.getValue()));
		}
		try (FileOutputStream out = new FileOutputStream(PREFS)) {
			saved.store(out, "SIFA preferences kept between runs");
		}
	}

	void play(String step) throws Exception {
		String[] p = step.split("[:,]");
		switch (p[0]) {
			case "tap":
				touch(MotionEvent.ACTION_DOWN, f(p[1]), f(p[2]));
				pump(150);
				touch(MotionEvent.ACTION_UP, f(p[1]), f(p[2]));
				pump(300);
				break;
			case "drag": {
				float x1 = f(p[1]), y1 = f(p[2]), x2 = f(p[3]), y2 = f(p[4]);
				int ms = Integer.parseInt(p[5]);
				touch(MotionEvent.ACTION_DOWN, x1, y1);
				int n = Math.max(1, ms / 50);
				for (int i = 1; i <= n; i++) {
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
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				pump(300);
				break;
			case "dialog": {
				Dialog dialog = ShadowDialog.getLatestDialog();
				int which = p[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE : p[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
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
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Keeps the main looper turning while the game's own RenderThread runs, for ms of real time. */
	void pump(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void report(String step) throws Exception {
		File file = new File(SCREENS, String.format("%02d.png", shot++));
		synchronized (surface) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				surface.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		GameState game = GameState.getInstance();
		StringBuilder line = new StringBuilder();
		line.append(String.format("%s %-12s state=%d menuState=%d gameMode=%d coins=%d", file.getName(), step, game.state, game.menuState, game.gameMode, game.coins - SifaActivity.COIN_BASE));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			line.append(" dialog=\"").append(dialogText(dialog)).append('"');
		}
		if (ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast() != null) {
			line.append(" toast=\"").append(ShadowToast.getTextOfLatestToast()).append('"');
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
			if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(which) != null && ((AlertDialog) dialog).getButton(which).getVisibility() == 0) {
				text.append(" [").append(((AlertDialog) dialog).getButton(which).getText()).append(']');
			}
		}
		return text.toString().replace('\n', ' ');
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
			canvas.save();
			return canvas;
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas c) {
			canvas.restoreToCount(1);
		}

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
			return null;
		}
	}
}
