/*
 * loadSequences fills one Inventory of UnitStats frames per sequence from an asset.
 * advancePlayback (looping) or advanceFrame (playing once and holding the end) then steps
 * frameIndex, using each frame's cost as its hold time. drawFrame paints the frame at frameIndex
 * of sequenceIndex onto Collision's canvas, so it needs that canvas set. Switching sequence
 * through either advance method restarts at frame 0.
 */
package com.dortavia.sifa;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Frame sequences loaded from an asset, plus playback state. After loading, sequenceCount holds the
 * sequence count and frameCount the slots per sequence; neither is a frame position.
 */
public class SpriteAnimation {
	int sequenceCount = 0;
	int frameCount;
	private ArrayList sequences = new ArrayList();
	int cycleCount = 0;
	/**
	 * Calls spent on the current frame, compared against that frame's cost.
	 */
	int frameTimer = 0;
	int frameIndex;
	int sequenceIndex = 0;
	int spareCounter = 0;

	SpriteAnimation() {
	}

	UnitStats currentFrame() {
		int sequence = sequenceIndex;
		UnitStats frame = null;
		// Gives null when either index is out of range or typeId is negative, so a -2 frame keeps
		// its place in the timing but draws nothing.
		if((sequence >= 0) && (sequence < this.sequences.size()) && (this.frameIndex >= 0) && (this.frameIndex < ((Inventory) this.sequences.get(sequence)).items.size())) {
			frame = (UnitStats) ((Inventory) this.sequences.get(sequence)).items.get(this.frameIndex);
			if(frame.typeId < 0) {
				frame = null;
			}
		}

		return frame;
	}

	UnitStats frameAt(int sequenceIndex, int frameIndex) {
		UnitStats frame = null;
		if((sequenceIndex >= 0) && (sequenceIndex < this.sequences.size()) && (frameIndex >= 0) && (frameIndex < ((Inventory) this.sequences.get(sequenceIndex)).items.size())) {
			frame = (UnitStats) ((Inventory) this.sequences.get(sequenceIndex)).items.get(frameIndex);
			if(frame.typeId < 0) {
				frame = null;
			}

		}
		return frame;
	}

	void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	void drawFrame(int x, int y, int facing, ImageHolder bitmapSet, int alpha) {
		int noOffset = 0;
		UnitStats frame = this.currentFrame();
		if(frame != null) {
			int facingOffset = facing == 1 ? 0 - frame.count : facing != 2 ? noOffset : frame.count;
			int offsetX = -frame.count;
			int offsetY = -frame.damage;
			// typeId is an offset added to bitmapSet.resId to pick the drawable resource.
			Drawable drawable = GameView.context.getResources().getDrawable(frame.typeId + bitmapSet.resId);
			int bitmapWidth = drawable.getIntrinsicWidth();
			int bitmapHeight = drawable.getIntrinsicHeight();
			drawable.setAlpha(alpha);
			// The anchor (x, y) sits count pixels right of and damage pixels below the image's
			// top-left corner, e.g. x 100 with count 20 puts the left edge at 80.
			drawable.setBounds(x + offsetX, y + offsetY, bitmapWidth + x + offsetX, y + offsetY + bitmapHeight);
			// Only facings 1 (as is) and 2 (mirrored) draw; any other value draws nothing.
			switch(facing) {
				case 1: {
					drawable.draw(Collision.getInstance().canvas);
					break;
				}
				case 2: {
					// Mirror horizontally around x
					int saveCount = Collision.getInstance().canvas.save();
					// With x 100, a left edge at 80 maps to 120, so the image flips to the other
					// side of the anchor.
					Collision.getInstance().canvas.scale(-1, 1, (float) x, 0);
					drawable.draw(Collision.getInstance().canvas);
					Collision.getInstance().canvas.restoreToCount(saveCount);
					break;
				}
			}
		}
	}

	/**
	 * Existing sequences are cleared first. An IOException prints its stack trace and keeps
	 * whatever was added before the failure.
	 */
	void loadSequences(String assetName) {
		this.clearSequences();
		AssetManager am = GameView.context.getResources().getAssets();
		InputStream inputStream;
		int seq;
		try {
			inputStream = am.open(assetName);
			byte[] bytes = new byte[((int) inputStream.available())];
			inputStream.read(bytes);
			inputStream.close();
			this.sequenceCount = ByteCodec.getInstance().readShort(bytes, 0);
			this.frameCount = ByteCodec.getInstance().readShort(bytes, 2);
			// After the header: frame ids, per-sequence last frame, three shorts per frame, then per-frame durations
			int byteOffset = 4;
			for(seq = 0; seq < this.sequenceCount; ++seq) {
				this.sequences.add(new Inventory());
			}

			int frameNo;
			for(seq = 0; seq < this.sequenceCount; ++seq) {
				for(frameNo = 0; frameNo < this.frameCount; ++frameNo) {
					int value = ByteCodec.getInstance().readShort(bytes, byteOffset);
					byteOffset += 2;
					// Slots holding any other negative value create no frame, so a sequence can
					// end up with fewer frames than frameCount.
					if((value >= 0) || (value == -2)) {
						UnitStats frame = new UnitStats();
						frame.typeId = (short) value;
						((Inventory) this.sequences.get(seq)).items.add(frame);
					}
				}
			}

			for(seq = 0; seq < this.sequenceCount; ++seq) {
				((Inventory) this.sequences.get(seq)).count = ByteCodec.getInstance().readShort(bytes, byteOffset);
				byteOffset += 2;
			}

			for(seq = 0; seq < this.sequenceCount; ++seq) {
				for(frameNo = 0; frameNo < this.frameCount; ++frameNo) {
					int countValue = ByteCodec.getInstance().readShort(bytes, byteOffset);
					byteOffset += 2;
					int levelValue = ByteCodec.getInstance().readShort(bytes, byteOffset);
					byteOffset += 2;
					short damageValue = ByteCodec.getInstance().readShort(bytes, byteOffset);
					byteOffset += 2;
					// Slot n's values go to the n-th kept frame; values for slots past the kept
					// count are read and dropped.
					if(frameNo < ((Inventory) this.sequences.get(seq)).items.size()) {
						((UnitStats) ((Inventory) this.sequences.get(seq)).items.get(frameNo)).count = ((short) countValue);
						((UnitStats) ((Inventory) this.sequences.get(seq)).items.get(frameNo)).level = ((short) levelValue);
						((UnitStats) ((Inventory) this.sequences.get(seq)).items.get(frameNo)).damage = ((short) damageValue);
					}
				}
			}

			for(seq = 0; seq < this.sequenceCount; ++seq) {
				for(frameNo = 0; frameNo < this.frameCount; ++frameNo) {
					int costValue = ByteCodec.getInstance().readShort(bytes, byteOffset);
					byteOffset += 2;
					if(frameNo < ((Inventory) this.sequences.get(seq)).items.size()) {
						((UnitStats) ((Inventory) this.sequences.get(seq)).items.get(frameNo)).cost = (short) costValue;
					}
				}
			}
		}
		catch(IOException e) {
			e.printStackTrace();
			return;
		}
		return;
	}

	void clearSequences() {
		int i;
		for(i = 0; i < this.sequences.size(); ++i) {
			this.sequences.remove(i);
		}

		this.sequences.clear();
	}

	void setSequenceIndex(int sequenceIndex) {
		this.sequenceIndex = sequenceIndex;
	}

	void resetPlayback() {
		this.frameIndex = 0;
		this.frameTimer = 0;
	}

	/**
	 * Looping playback. A frame moves on when frameTimer, before its increment, exceeds cost, so
	 * each frame lasts cost + 2 calls; with cost 2 the index moves on the fourth call.
	 */
	void advancePlayback(int sequenceIndex) {
		if((sequenceIndex >= 0) && (sequenceIndex < this.sequences.size())) {
			if(this.frameIndex > ((Inventory) this.sequences.get(sequenceIndex)).count) {
				this.frameIndex = 0;
			}

			if((this.frameIndex >= 0) && (this.frameIndex < ((Inventory) this.sequences.get(sequenceIndex)).items.size())) {
				if(this.sequenceIndex != sequenceIndex) {
					this.sequenceIndex = sequenceIndex;
					this.resetPlayback();
				}

				if(this.frameTimer++ > ((UnitStats) ((Inventory) this.sequences.get(sequenceIndex)).items.get(this.frameIndex)).cost) {
					this.frameTimer = 0;
					++this.frameIndex;
					// count is the last frame index, so frames 0 through count play before the
					// index wraps to 0.
					if(this.frameIndex > ((Inventory) this.sequences.get(sequenceIndex)).count) {
						this.frameIndex = 0;
					}
				}
			}
		}
	}

	int getFrameIndex() {
		return this.frameIndex;
	}

	boolean advanceFrame(int sequenceIndex) {
		boolean result = false;
		if((sequenceIndex >= 0) && (sequenceIndex < this.sequences.size())) {
			// Switching first, so a frame index held from a longer sequence cannot block the restart.
			if(this.sequenceIndex != sequenceIndex) {
				this.sequenceIndex = sequenceIndex;
				this.resetPlayback();
			}

			if((this.frameIndex >= 0) && (this.frameIndex < ((Inventory) this.sequences.get(sequenceIndex)).items.size())) {

				if(this.frameTimer++ > ((UnitStats) ((Inventory) this.sequences.get(sequenceIndex)).items.get(this.frameIndex)).cost) {
					this.frameTimer = 0;
					++this.frameIndex;
					if(this.frameIndex > ((Inventory) this.sequences.get(sequenceIndex)).count) {
						// The index holds at the last frame. true comes back on each call that
						// tries to step past it: the first after cost + 2 calls there, then again
						// every cost + 2 calls.
						this.frameIndex = ((Inventory) this.sequences.get(sequenceIndex)).count;
						result = true;
					}
				}
			}
		}

		return result;
	}

	int getSequenceIndex() {
		return this.sequenceIndex;
	}
}
