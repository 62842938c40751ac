/*
 * Turns ControlPad state into game input. updateInputBuffer runs once per frame, records each new
 * straight-direction press as a numpad code in a short history, and clears that history after a
 * pause. matchCommand only reads the newest entries and returns a 1-based command id from
 * commandIds, or 0 when nothing matches. Fixed screen rectangles, tested against pointers 0 and 1,
 * act as touch buttons. initCommandIds must run before any lookup, since commandIds is null until
 * then; the shared instance is built in the static initializer.
 */
package com.dortavia.sifa;

import java.util.Hashtable;

public class CommandInput {
	/**
	 * Maps each command name to its id (array index + 1); filled only by initCommandIds.
	 */
	Hashtable commandIds;
	String[] commandNames;
	/**
	 * Each row lists presses newest first, so {4, 2} means down then left. Rows do not follow
	 * commandNames order: matchCommand names the command for each row itself.
	 */
	int[][] commandSequences;
	/**
	 * Holds up to bufferSize (30) direction codes in press order; bufferCount is the next free
	 * slot.
	 */
	int[] inputBuffer;
	/**
	 * The four latches stay 1 while a direction is held, so holding adds one entry only, not one
	 * per frame.
	 */
	int rightLatch;
	/**
	 * With buttonY, gives the top-left corner of each button square; only indices 8 to 11 are read
	 * here.
	 */
	int[] buttonX;
	private static CommandInput instance;
	int bufferSize;
	int bufferCount;
	int frameCounter;
	/**
	 * Frame number when a direction was last seen held; 0 means none since the last clear.
	 */
	int lastActiveFrame;
	int spareI;
	int spareJ;
	int upLatch;
	int downLatch;
	int leftLatch;
	int[] buttonY;
	int iconSize;
	int buttonSize;

	static {
		CommandInput.instance = new CommandInput();
	}

	public CommandInput() {
		super();
		this.commandNames = new String[]{"_COMMAND_LEFT_DASH", "_COMMAND_RIGHT_DASH", "_COMMAND_LEFT_SKILL1", "_COMMAND_RIGHT_SKILL1", "_COMMAND_SKILL3", "_COMMAND_LEFT_SKILL2", "_COMMAND_RIGHT_SKILL2", "_COMMAND_LEFT_SPECIAL1", "_COMMAND_RIGHT_SPECIAL1", "_COMMAND_LEFT_SPECIAL2", "_COMMAND_RIGHT_SPECIAL2"};
		int[][] sequences = new int[][]{{4, 4}, {6, 6}, {4, 2}, {6, 2}, {2, 4}, {2, 6}, new int[]{2, 2}, {4, 2, 6, 2}, {6, 2, 4, 2}, {4, 6, 4}, {6, 4, 6}};
		this.commandSequences = sequences;
		this.bufferSize = 30;
		this.inputBuffer = new int[this.bufferSize];
		this.bufferCount = 0;
		this.frameCounter = 0;
		this.lastActiveFrame = 0;
		this.spareI = 0;
		this.spareJ = 0;
		this.upLatch = 0;
		this.downLatch = 0;
		this.leftLatch = 0;
		this.rightLatch = 0;
		int[] xs = new int[12];
		xs[1] = 41;
		xs[2] = 81;
		xs[4] = 81;
		xs[6] = 41;
		xs[7] = 81;
		xs[8] = 244;
		xs[9] = 319;
		xs[10] = 244;
		xs[11] = 319;
		this.buttonX = xs;
		this.buttonY = new int[]{182, 182, 182, 224, 224, 265, 265, 265, 240, 240, 240, 240};
		this.iconSize = 40;
		this.buttonSize = 60;
	}

	public static CommandInput getInstance() {
		return CommandInput.instance;
	}

	int getCommandId(String name) {
		// Unboxes the Hashtable value, so it throws NullPointerException before initCommandIds has
		// run or for a name that is not in commandNames.
		return (Integer) this.commandIds.get(name);
	}

	boolean isTouchHeld(int left, int top, int right, int bottom) {
		return ControlPad.getInstance().isTouched(0, left, top, right, bottom);
	}

	void initCommandIds() {
		this.commandIds = new Hashtable();
		int i;
		for(i = 0; i < this.commandNames.length; ++i) {
			// Ids start at 1 so that 0 can mean no command, e.g. "_COMMAND_LEFT_DASH" gets 1 and
			// "_COMMAND_RIGHT_SPECIAL2" gets 11.
			this.commandIds.put(this.commandNames[i], Integer.valueOf(i + 1));
		}
	}

	boolean isTouchPressed(int left, int top, int right, int bottom) {
		boolean pressed = false;
		// The tap must hit the rectangle on pointer 0 and more than 300 ms must have passed since
		// ScreenState.markTime; a success marks the time again, so a second tap within 300 ms
		// returns false for every caller that shares ScreenState.
		if(ControlPad.getInstance().tryTapButton(0, left, top, right, bottom) && ScreenState.getInstance().isTimedOut()) {
			ScreenState.getInstance().markTime();
			pressed = true;
		}

		return pressed;
	}

	void clearBuffer() {
		int i;
		for(i = 0; i < this.bufferSize; ++i) {
			this.inputBuffer[i] = 0;
		}

		// Zeroing lastActiveFrame also keeps updateInputBuffer from clearing again until a
		// direction is held.
		this.frameCounter = 0;
		this.lastActiveFrame = 0;
		this.bufferCount = 0;
	}

	/**
	 * The held tests report a direction only while its ControlPad alpha is exactly 255; any other
	 * alpha reads as released.
	 */
	boolean isLeftHeld() {
		boolean held = true;
		if(GameState.getInstance().gameMode == 1) {
		}

		if(ControlPad.getInstance().alphaLeft != 255) {
			held = false;
		}

		return held;
	}

	boolean isRightHeld() {
		boolean held = true;
		if(GameState.getInstance().gameMode == 1) {
		}

		if(ControlPad.getInstance().alphaRight != 255) {
			held = false;
		}

		return held;
	}

	boolean isUpHeld() {
		boolean held = ControlPad.getInstance().alphaUp == 255 ? true : false;
		return held;
	}

	boolean isUpRightHeld() {
		boolean held = ControlPad.getInstance().alphaUpRight == 255 ? true : false;
		return held;
	}

	boolean isUpLeftHeld() {
		boolean held = ControlPad.getInstance().alphaUpLeft == 255 ? true : false;
		return held;
	}

	boolean isDownRightHeld() {
		boolean held = ControlPad.getInstance().alphaDownRight == 255 ? true : false;
		return held;
	}

	boolean isDownLeftHeld() {
		boolean held = ControlPad.getInstance().alphaDownLeft == 255 ? true : false;
		return held;
	}

	boolean isDownHeld() {
		boolean held = ControlPad.getInstance().alphaDown == 255 ? true : false;
		return held;
	}

	boolean isSkill1Touched() {
		// Button 8 widened by 5 pixels on each side: x 239 to 309 and y 235 to 305.
		return (ControlPad.getInstance().isTouched(0, (this.buttonX[8] - 5), (this.buttonY[8] - 5), (this.buttonX[8] + this.buttonSize + 5), (this.buttonY[8] + this.buttonSize + 5))) || (ControlPad.getInstance().isTouched(1, (this.buttonX[8] - 5), (this.buttonY[8] - 5), (this.buttonX[8] + this.buttonSize + 5), (this.buttonY[8] + this.buttonSize + 5))) ? true : false;
	}

	boolean isSkill5Touched() {
		// Tests the same widened area as isSkill1Touched.
		return (ControlPad.getInstance().isTouched(0, (this.buttonX[8] - 5), (this.buttonY[8] - 5), (this.buttonX[8] + this.buttonSize + 5), (this.buttonY[8] + this.buttonSize + 5))) || (ControlPad.getInstance().isTouched(1, (this.buttonX[8] - 5), (this.buttonY[8] - 5), (this.buttonX[8] + this.buttonSize + 5), (this.buttonY[8] + this.buttonSize + 5))) ? true : false;
	}

	boolean isSkill2Touched() {
		return (ControlPad.getInstance().isTouched(0, (this.buttonX[9] - 5), (this.buttonY[9] - 5), (this.buttonX[9] + this.buttonSize + 5), (this.buttonY[9] + this.buttonSize + 5))) || (ControlPad.getInstance().isTouched(1, (this.buttonX[9] - 5), (this.buttonY[9] - 5), (this.buttonX[9] + this.buttonSize + 5), (this.buttonY[9] + this.buttonSize + 5))) ? true : false;
	}

	boolean isSkill6Touched() {
		return (ControlPad.getInstance().isTouched(0, (this.buttonX[9] - 5), (this.buttonY[9] - 5), (this.buttonX[9] + this.buttonSize + 5), (this.buttonY[9] + this.buttonSize + 5))) || (ControlPad.getInstance().isTouched(1, (this.buttonX[9] - 5), (this.buttonY[9] - 5), (this.buttonX[9] + this.buttonSize + 5), (this.buttonY[9] + this.buttonSize + 5))) ? true : false;
	}

	boolean isSkill3Touched() {
		// Exact square with no margin: x 244 to 304, y 240 to 300, inside the widened area of
		// button 8.
		return (ControlPad.getInstance().isTouched(0, this.buttonX[10], this.buttonY[10], (this.buttonX[10] + this.buttonSize), (this.buttonY[10] + this.buttonSize))) || (ControlPad.getInstance().isTouched(1, this.buttonX[10], this.buttonY[10], (this.buttonX[10] + this.buttonSize), (this.buttonY[10] + this.buttonSize))) ? true : false;
	}

	boolean isSkill4Touched() {
		return (ControlPad.getInstance().isTouched(0, this.buttonX[11], this.buttonY[11], (this.buttonX[11] + this.buttonSize), (this.buttonY[11] + this.buttonSize))) || (ControlPad.getInstance().isTouched(1, this.buttonX[11], this.buttonY[11], (this.buttonX[11] + this.buttonSize), (this.buttonY[11] + this.buttonSize))) ? true : false;
	}

	boolean isSuperTouched() {
		// Fixed super button area 155..245 by 215..305 (powergage_bt), either pointer.
		return (ControlPad.getInstance().isTouched(0, 155, 215, 245, 305)) || (ControlPad.getInstance().isTouched(1, 155, 215, 245, 305)) ? true : false;
	}

	/**
	 * Button A: its widened area, then its exact square.
	 */
	boolean isPrimaryPressed() {
		return this.isSkill1Touched();
	}

	boolean isPrimaryKeyPressed() {
		return this.isSkill3Touched();
	}

	/**
	 * Button B: its widened area, then its exact square.
	 */
	boolean isSecondaryPressed() {
		return this.isSkill2Touched();
	}

	boolean isSecondaryKeyPressed() {
		return this.isSkill4Touched();
	}

	boolean isUpPressed() {
		return this.isUpHeld();
	}

	boolean isUpRightPressed() {
		return this.isUpRightHeld();
	}

	boolean isUpLeftPressed() {
		return this.isUpLeftHeld();
	}

	/**
	 * Pad directions by letter: F up, G up-right, H up-left, I down-right, J down-left, K down.
	 */
	boolean isButtonFHeld() {
		return this.isUpHeld();
	}

	boolean isButtonGHeld() {
		return this.isUpRightHeld();
	}

	boolean isButtonHHeld() {
		return this.isUpLeftHeld();
	}

	boolean isButtonIHeld() {
		return this.isDownRightHeld();
	}

	boolean isButtonJHeld() {
		return this.isDownLeftHeld();
	}

	boolean isButtonKHeld() {
		return this.isDownHeld();
	}

	// Direction codes follow the numpad layout: 2 down, 4 left, 6 right, 8 up
	void updateInputBuffer() {
		// active stays 1 if up is held; otherwise it takes directionHeld, so it ends non-zero when
		// any of the four directions is held.
		int active = 1;
		int directionHeld = 0;
		++this.frameCounter;
		// The count restarts at 0 instead of wrapping around, and new presses overwrite from the
		// front, so matchCommand sees only presses made since the restart.
		if(this.bufferCount >= this.bufferSize) {
			this.bufferCount = 0;
		}

		if(this.isRightHeld()) {
			// Several directions newly pressed in the same frame are stored in the order right,
			// left, down, up.
			if(this.rightLatch == 0) {
				if((this.bufferCount >= 0) && (this.bufferCount < this.bufferSize)) {
					this.inputBuffer[this.bufferCount] = 6;
					++this.bufferCount;
				}

				this.rightLatch = 1;
			}

			directionHeld = active;
		}
		else {
			this.rightLatch = 0;
		}

		if(this.isLeftHeld()) {
			if(this.leftLatch == 0) {
				if((this.bufferCount >= 0) && (this.bufferCount < this.bufferSize)) {
					this.inputBuffer[this.bufferCount] = 4;
					++this.bufferCount;
				}

				this.leftLatch = 1;
				directionHeld = active;
			}
			else {
				directionHeld = active;
			}
		}
		else {
			this.leftLatch = 0;
		}

		if(this.isDownHeld()) {
			if(this.downLatch == 0) {
				if((this.bufferCount >= 0) && (this.bufferCount < this.bufferSize)) {
					this.inputBuffer[this.bufferCount] = 2;
					++this.bufferCount;
				}

				this.downLatch = 1;
				directionHeld = active;
			}
			else {
				directionHeld = active;
			}
		}
		else {
			this.downLatch = 0;
		}

		if(this.isUpHeld()) {
			if(this.upLatch == 0) {
				if((this.bufferCount >= 0) && (this.bufferCount < this.bufferSize)) {
					this.inputBuffer[this.bufferCount] = 8;
					++this.bufferCount;
				}

				this.upLatch = 1;
			}
		}
		else {
			this.upLatch = 0;
			// Only the four straight-direction alphas feed the buffer; the diagonal checks are not
			// read here.
			active = directionHeld;
		}

		if(active != 0) {
			this.lastActiveFrame = this.frameCounter;
		}

		// Example: last held at frame 10, the buffer clears at frame 41, when 41 - 10 = 31 exceeds
		// 30.
		if((this.frameCounter - this.lastActiveFrame > 30) && (this.lastActiveFrame != 0)) {
			this.clearBuffer();
		}
	}

	int matchCommand() {
		int command = 0;
		// Positions before the start of the buffer read as 0, which matches no direction code, so
		// a four-press command needs at least four entries.
		int last1 = this.bufferCount - 1 < 0 ? 0 : this.inputBuffer[this.bufferCount - 1];
		int last2 = this.bufferCount - 2 < 0 ? 0 : this.inputBuffer[this.bufferCount - 2];
		int last3 = this.bufferCount - 3 < 0 ? 0 : this.inputBuffer[this.bufferCount - 3];
		int last4 = this.bufferCount - 4 < 0 ? 0 : this.inputBuffer[this.bufferCount - 4];
		int inputCount = this.bufferCount;
		// Longer sequences are tested first. Down, right, down, left gives LEFT_SPECIAL2 (row 7)
		// even though its last two presses also match LEFT_SKILL1 (row 2).
		if(inputCount >= 2) {
			if(last1 == this.commandSequences[7][0]) {
				if((last2 == this.commandSequences[7][1]) && (last3 == this.commandSequences[7][2]) && (last4 == this.commandSequences[7][3])) {
					command = this.getCommandId("_COMMAND_LEFT_SPECIAL2");
					return command;
				}
			}

			if(last1 == this.commandSequences[8][0]) {
				if((last2 == this.commandSequences[8][1]) && (last3 == this.commandSequences[8][2]) && (last4 == this.commandSequences[8][3])) {
					command = this.getCommandId("_COMMAND_RIGHT_SPECIAL2");
					return command;
				}
			}

			if(last1 == this.commandSequences[4][0]) {
				if(last2 == this.commandSequences[4][1]) {
					command = this.getCommandId("_COMMAND_LEFT_SKILL2");
					return command;
				}
			}

			if(last1 == this.commandSequences[5][0]) {
				if(last2 == this.commandSequences[5][1]) {
					command = this.getCommandId("_COMMAND_RIGHT_SKILL2");
					return command;
				}
			}

			if(last1 == this.commandSequences[9][0]) {
				if((last2 == this.commandSequences[9][1]) && (last3 == this.commandSequences[9][2])) {
					command = this.getCommandId("_COMMAND_LEFT_SPECIAL1");
					return command;
				}
			}

			if(last1 == this.commandSequences[10][0]) {
				if((last2 == this.commandSequences[10][1]) && (last3 == this.commandSequences[10][2])) {
					command = this.getCommandId("_COMMAND_RIGHT_SPECIAL1");
					return command;
				}
			}

			if(last1 == this.commandSequences[6][0]) {
				if(last2 == this.commandSequences[6][1]) {
					command = this.getCommandId("_COMMAND_SKILL3");
					return command;
				}
			}

			if(last1 == this.commandSequences[0][0]) {
				if(last2 == this.commandSequences[0][1]) {
					command = this.getCommandId("_COMMAND_LEFT_DASH");
					return command;
				}
			}

			if(last1 == this.commandSequences[1][0]) {
				if(last2 == this.commandSequences[1][1]) {
					command = this.getCommandId("_COMMAND_RIGHT_DASH");
					return command;
				}
			}

			// Example: down then left leaves last1 4 and last2 2. Every earlier test fails, so
			// this returns the id of "_COMMAND_LEFT_SKILL1", which is 3.
			if(last1 == this.commandSequences[2][0]) {
				if(last2 == this.commandSequences[2][1]) {
					command = this.getCommandId("_COMMAND_LEFT_SKILL1");
					return command;
				}
			}

			if(last1 == this.commandSequences[3][0]) {
				if(last2 == this.commandSequences[3][1]) {
					command = this.getCommandId("_COMMAND_RIGHT_SKILL1");
				}
			}
		}

		// Matching does not consume the buffer, so the same id keeps coming back until new presses
		// or clearBuffer change its tail.
		return command;
	}
}
