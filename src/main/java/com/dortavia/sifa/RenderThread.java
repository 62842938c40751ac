/*
 * Game loop thread. Each pass services the network, then adds elapsed time. Only after a full
 * frameInterval has built up does it spend one interval, run one GameState update under the
 * surface holder lock, and draw if less than another interval is still owed. When behind, it skips
 * drawing to catch up.
 */
package com.dortavia.sifa;

import android.view.SurfaceHolder;

class RenderThread extends Thread {
	final GameView view;

	public RenderThread(GameView gameView) {
		super();
		this.view = gameView;
	}

	@Override
	public void run() {
		while((GameView.running) && (this.view.active)) {
			PacketHandler.getInstance().dispatchPacket();
			PacketHandler.getInstance().parsePackets();
			GameNetwork.getInstance().checkHeartbeat();
			GameNetwork.getInstance().update();
			GameNetwork.getInstance().flushSendQueue();
			FrameTimer.getInstance().accumulateElapsed();
			if(FrameTimer.getInstance().elapsedTime < FrameTimer.getInstance().frameInterval) {
				continue;
			}

			// Spending exactly one interval keeps any surplus, so the next pass can update again
			// at once.
			FrameTimer.getInstance().elapsedTime -= FrameTimer.getInstance().frameInterval;
			SurfaceHolder holder = this.view.holder;
			synchronized(holder) {
				FrameTimer.getInstance().tick();
				GameState.getInstance().update();
				Collision.getInstance().canvas = null;
				if(FrameTimer.getInstance().hasTimeToDraw()) {
					Collision.getInstance().canvas = this.view.holder.lockCanvas();
					if(Collision.getInstance().canvas == null) {
						// A failed lockCanvas leaves the loop and ends the thread.
						break;
					}

					synchronized(this.view.holder) {
						GameState.getInstance().draw();
					}

					if(Collision.getInstance().canvas == null) {
						continue;
					}

					this.view.holder.unlockCanvasAndPost(Collision.getInstance().canvas);
					continue;
				}
			}
		}

	}
}
