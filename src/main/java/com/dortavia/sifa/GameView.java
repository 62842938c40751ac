/*
 * Hosts the game's drawing surface and publishes its Context in a static field for the code that
 * loads resources. When the surface appears, it updates collision metrics, sets the frame rate,
 * raises both flags and starts a RenderThread. When the surface goes away, it clears active.
 */
package com.dortavia.sifa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game's surface in layout main. It shares its context with the game and runs the
 * RenderThread while the surface exists.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	static Context context;
	static boolean running;
	boolean active;
	SurfaceHolder holder;
	private RenderThread thread;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GameView.context = context;
		holder = getHolder();
		holder.addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		Collision.getInstance().updateScreenMetrics();
		FrameTimer.getInstance().setFrameRate(GameState.getInstance().waitDuration);
		running = true;
		active = true;
		thread = new RenderThread(this);
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		active = false;
		try {
			// The callback blocks until the RenderThread has returned, so the surface is still
			// valid for as long as that thread runs.
			thread.join();
		} catch (InterruptedException e) {
		}
	}
}
