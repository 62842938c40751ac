/*
 * Lazily created singleton that starts queued Runnables on new threads, moving each from queue to
 * running as it starts. enqueue starts a task immediately only while running holds fewer than
 * MAX_CONCURRENT_TASK entries; otherwise it waits in queue until startNext is called again.
 */
package com.rentanix.adlib;

import java.util.ArrayList;

public final class AdTaskQueue {
	private ArrayList queue;
	ArrayList running;
	private static AdTaskQueue instance;

	public AdTaskQueue() {
		this.queue = new ArrayList();
		running = new ArrayList();
	}

	public static AdTaskQueue getInstance() {
		if (instance == null) {
			instance = new AdTaskQueue();
		}
		return instance;
	}

	// Starts the next task only while fewer than the limit are running
	public final void enqueue(Runnable task) {
		queue.add(task);
		if (running.size() < MAX_CONCURRENT_TASK) {
			startNext();
		}
	}

	/**
	 * Takes the head task under the queue lock, records it in running and starts it on a fresh
	 * thread; an empty queue does nothing and any exception is swallowed.
	 */
	final void startNext() {
		Runnable task = null;
		try {
			synchronized (queue) {
				if (!queue.isEmpty()) {
					task = (Runnable) queue.get(0);
					queue.remove(0);
					running.add(task);
					(new Thread(task)).start();
				}
			}
		} catch (Exception e) {
		}
	}

	private static final int MAX_CONCURRENT_TASK = 5;
}
