/*
 * Pacing clock for RenderThread. accumulateElapsed adds real milliseconds to elapsedTime, and the
 * caller spends frameInterval from it per game update. tick counts updates and measures deltaTime
 * between them.
 */
package com.dortavia.sifa;

public class FrameTimer {
	private static FrameTimer instance;
	private int lastFrameCount = 0;
	private int tickCount = 0;
	private long windowStart = System.currentTimeMillis();
	private long lastTick = 0L;
	private long deltaTime = 0L;

	private long previousTick;
	long startTime;
	long elapsedTime;
	long frameInterval;

	static {
		FrameTimer.instance = new FrameTimer();
	}

	private FrameTimer() {
	}

	public static FrameTimer getInstance() {
		return FrameTimer.instance;
	}

	private void updateFps() {
		// Once lastTick is 1000 ms or more past windowStart, that window's tick count becomes
		// lastFrameCount and a new window starts.
		if(this.windowStart <= this.lastTick - 1000L) {
			this.lastFrameCount = this.tickCount;
			this.tickCount = 0;
			this.windowStart = System.currentTimeMillis();
		}
	}

	public void setFrameRate(long framesPerSecond) {
		this.elapsedTime = 0L;
		this.startTime = System.currentTimeMillis();
		// Integer division: 30 gives 33 ms, and 0 throws ArithmeticException.
		this.frameInterval = 1000L / framesPerSecond;
	}

	public void tick() {
		this.previousTick = this.lastTick;
		this.lastTick = System.currentTimeMillis();
		++this.tickCount;
		this.deltaTime = this.lastTick - this.previousTick;
		this.updateFps();
	}

	public boolean accumulateElapsed() {
		long now = System.currentTimeMillis();
		this.elapsedTime += now - this.startTime;
		this.startTime = now;
		return true;
	}

	public boolean hasTimeToDraw() {
		this.accumulateElapsed();
		return this.elapsedTime < this.frameInterval;
	}
}
