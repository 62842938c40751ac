package com.dortavia.sifa;

/**
 * CharacterSelect renders the character selection screen (state 5).
 * Supports arcade mode, team mode, and versus selection flows.
 * In network mode, players independently pick their characters via
 * MC_SELECT and both must confirm before the battle begins.
 */
public class CharacterSelect
{
	/** First character index shown on the current page (0 or 24). */
	int pageOffset;

	/** Master alpha for the overall character list fade-in. */
	int alpha;

	/** Character picked on the single-fighter selection screen. */
	int selectedChar;

	/** Opponent's character, passed to {@link GameRound#startRound} by {@link #startArcade()}. */
	int opponentChar;

	/** Alpha for the VS overlay after both teams are complete. */
	int overlayAlpha;

	/** Rotation angle of the space background. */
	float angle;

	/** Scale of the space background. */
	float pulse;

	/** Alpha of the space background. */
	int glow;

	/** Delay timer for the background animation. */
	int delay;

	/** Background scale direction: true = expanding, false = shrinking. */
	boolean pulseDown;

	/** Background alpha direction: true = fading in, false = fading out. */
	boolean glowUp;

	/** Next team slot to fill on the left and right side. */
	int slotP1;
	int slotP2;

	/** True per player once they confirm their pick in network mode. */
	boolean[] ready;

	/** Set once the left team is complete (triggers the CPU picks and VS animation). */
	boolean resumed;

	/** Set once the right team is complete. */
	boolean allPicked;

	/** Set when the screen was reset with the left team kept; the team intro then ends in practice mode. */
	boolean retry;

	/** Time of the last team step; the CPU picks its next fighter 2 seconds after it. */
	long lastTimeMillis;

	/** Timestamp of the last random preview shown while the CPU picks. */
	long lastPickTime;

	/** Last highlighted character for the left and right side (-1 = none). */
	int lastPickP1;
	int lastPickP2;

	/** Frames waited after the VS animation before practice mode starts. */
	int endDelay;

	/** Zoom of the VS logo. */
	float scale;

	/** Shared singleton instance. */
	private static CharacterSelect instance = new CharacterSelect();

	public static CharacterSelect getInstance() { return instance; }

	/** Instantiates a new CharacterSelect with default game-start state (no characters selected, no page offset). */
	public CharacterSelect()
    {
		pageOffset = 0;
		alpha = 0;
		selectedChar = 0;
		opponentChar = 0;
		overlayAlpha = 0;
		ready = new boolean[2];
		resumed = false;
		allPicked = false;
		retry = false;
		// Starting at -1 instead of 0 makes the very first tap a highlight, even on character 0,
		// rather than an immediate confirm.
		lastPickP1 = -1;
		lastPickP2 = -1;
		slotP1 = 0;
		slotP2 = 0;
	}

	/**
	 * Pick a character for the next team slot (team modes 3/4).
	 *
	 * The first tap highlights a character, a second tap on the same one confirms it.
	 * Offline the player fills the left slots; the CPU fills its side in {@link #update()}.
	 *
	 * Network mode: side 1 fills the left team, the other side the right team, and each
	 * confirmed pick is sent to the peer as {@code MC_TEAMSELECT}.
	 *
	 * @param charIndex picked character index (12+ must be unlocked).
	 */
	void pickCharacter(int charIndex)
    {
		// Picking is only possible before the first stage.
		if (GameState.getInstance().deckIndex <= 0)
        {
			if (GameState.getInstance().networkMode)
            {
				if (GameState.getInstance().playerSide == 1)
				{
					if (this.slotP1 < 3)
					{
						// A tap on a face other than the highlighted one only previews it in the
						// current slot. Nothing here rejects a character already used in an
						// earlier slot.
						if (lastPickP1 != charIndex)
                        {
							SoundManager.getInstance().play("select_char");
							lastPickP1 = charIndex;
							GameState.getInstance().leftFighters[this.slotP1].assign(0,
									charIndex, this.slotP1);
							GameState.getInstance().leftTeam[this.slotP1] = charIndex;
						}
                        else if (lastPickP1 == charIndex)
                        {
							if (charIndex >= 12)
                            {
								// Characters 12 and up are looked up in stageOrder starting at
								// index 0. Character 12 reads stageOrder[0] and character 24 reads
								// stageOrder[12]. A value of 1 makes the character usable.
								if (GameState.getInstance().stageOrder[charIndex - 12] == 1)
                                {
									SoundManager
											.getInstance()
											.play(
													"select_complete");
									GameState.getInstance().leftFighters[this.slotP1]
											.assign(0, charIndex,
													this.slotP1);
									GameState.getInstance().leftTeam[this.slotP1] = charIndex;

									// Only confirmed picks are sent to the peer; highlights stay
									// on this device.
									sendTeamSelect((short) this.slotP1,
											(short) charIndex);

									this.slotP1++;

									if (this.slotP1 < 3)
                                    {
										GameState.getInstance().leftTeam[this.slotP1] = 0;
										GameState.getInstance().leftFighters[this.slotP1]
												.assign(0, 0, this.slotP1);

										// The next slot is preset to character 0 and marked as
										// already highlighted. A single tap on face 0 therefore
										// confirms it at once, while any other face still needs
										// two taps.
										lastPickP1 = 0;
									}
                                    else
                                    {
										// When the left team fills its third slot, resumed is set,
										// which starts the CPU picks offline. When the right team
										// completes, allPicked is set instead.
										resumed = true;
										lastTimeMillis = System
												.currentTimeMillis();
									}
								}
                                else
                                {
									// Locked character: point the player to the store.
									if (GameState.getInstance().language == 0)
										SifaActivity
												.sendHandlerMessage(
														1,
														"비활성 캐릭터입니다. 상점을 이용해 주세요.");
									else
										SifaActivity
												.sendHandlerMessage(
														1,
														"Please use the store.");
								}
							}
                            else
                            {
								SoundManager.getInstance().play(
										"select_complete");
								GameState.getInstance().leftFighters[this.slotP1]
										.assign(0, charIndex, this.slotP1);
								GameState.getInstance().leftTeam[this.slotP1] = charIndex;

								sendTeamSelect((short) this.slotP1,
										(short) charIndex);

								this.slotP1++;

								if (this.slotP1 < 3)
								{
									GameState.getInstance().leftTeam[this.slotP1] = 0;
									GameState.getInstance().leftFighters[this.slotP1]
											.assign(0, 0, this.slotP1);

									lastPickP1 = 0;
								}
                                else
                                {
									resumed = true;
									lastTimeMillis = System
											.currentTimeMillis();
								}
							}
						}
					}
				}
                else
                {
					if (this.slotP2 < 3)
					{
						if (lastPickP2 != charIndex)
                        {
							SoundManager.getInstance().play("select_char");
							lastPickP2 = charIndex;
							GameState.getInstance().rightFighters[this.slotP2].assign(1,
									charIndex, this.slotP2);
							GameState.getInstance().rightTeam[this.slotP2] = charIndex;
						}
                        else if (lastPickP2 == charIndex)
                        {
							if (charIndex >= 12)
                            {
								if (GameState.getInstance().stageOrder[charIndex - 12] == 1)
                                {
									SoundManager
											.getInstance()
											.play(
													"select_complete");
									GameState.getInstance().rightFighters[this.slotP2]
											.assign(1, charIndex,
													this.slotP2);
									GameState.getInstance().rightTeam[this.slotP2] = charIndex;

									sendTeamSelect((short) this.slotP2,
											(short) charIndex);

									this.slotP2++;

									if (this.slotP2 < 3)
                                    {
										GameState.getInstance().rightTeam[this.slotP2] = 0;
										GameState.getInstance().rightFighters[this.slotP2]
												.assign(1, 0, this.slotP2);
										lastPickP2 = 0;
									} else
                                    {
										allPicked = true;
										lastTimeMillis = System
												.currentTimeMillis();
									}
								} else
                                {
									// Locked character: point the player to the store.
									if (GameState.getInstance().language == 0)
										SifaActivity
												.sendHandlerMessage(
														1,
														"비활성 캐릭터입니다. 상점을 이용해 주세요.");
									else
										SifaActivity
												.sendHandlerMessage(
														1,
														"Please use the store.");
								}
							} else
                            {
								SoundManager.getInstance().play(
										"select_complete");
								GameState.getInstance().rightFighters[this.slotP2]
										.assign(1, charIndex, this.slotP2);
								GameState.getInstance().rightTeam[this.slotP2] = charIndex;

								sendTeamSelect((short) this.slotP2,
										(short) charIndex);

								this.slotP2++;

								if (this.slotP2 < 3)
								{
									GameState.getInstance().rightTeam[this.slotP2] = 0;
									GameState.getInstance().rightFighters[this.slotP2]
											.assign(1, 0, this.slotP2);
									lastPickP2 = 0;
								} else
                                {
									allPicked = true;
									lastTimeMillis = System
											.currentTimeMillis();
								}
							}
						}
					}
				}
			} else
            {
				if (this.slotP1 < 3)
                {
					if (this.lastPickP1 != charIndex)
					{
						SoundManager.getInstance().play("select_char");
						this.lastPickP1 = charIndex;
						GameState.getInstance().leftFighters[this.slotP1].assign(0,
								charIndex, this.slotP1);
						GameState.getInstance().leftTeam[this.slotP1] = charIndex;
					}
                    else if (this.lastPickP1 == charIndex)
                    {
						if (charIndex >= 12)
                        {
							if (GameState.getInstance().stageOrder[charIndex - 12] == 1)
                            {
								SoundManager.getInstance().play(
										"select_complete");
								GameState.getInstance().leftFighters[this.slotP1]
										.assign(0, charIndex, this.slotP1);
								GameState.getInstance().leftTeam[this.slotP1] = charIndex;

								this.slotP1++;

								if (this.slotP1 < 3)
                                {
									GameState.getInstance().leftTeam[this.slotP1] = 0;
									GameState.getInstance().leftFighters[this.slotP1].assign(0,
											0, this.slotP1);

									lastPickP1 = 0;
								}
                                else
                                {
									resumed = true;
									lastTimeMillis = System
											.currentTimeMillis();
								}
							}
                            else
                            {
								// Locked character: point the player to the store.
								if (GameState.getInstance().language == 0)
									SifaActivity
											.sendHandlerMessage(
													1,
													"비활성 캐릭터입니다. 상점을 이용해 주세요.");
								else
									SifaActivity.sendHandlerMessage(1,
											"Please use the store.");
							}
						} else
                        {
							SoundManager.getInstance().play("select_complete");
							GameState.getInstance().leftFighters[this.slotP1].assign(0, charIndex,
									this.slotP1);
							GameState.getInstance().leftTeam[this.slotP1] = charIndex;

							this.slotP1++;

							if (this.slotP1 < 3)
							{
								GameState.getInstance().leftTeam[this.slotP1] = 0;
								GameState.getInstance().leftFighters[this.slotP1].assign(0, 0,
										this.slotP1);

								lastPickP1 = 0;
							} else
                            {
								resumed = true;
								lastTimeMillis = System.currentTimeMillis();
							}
						}
					}
				}
			}
		}
    }

	/**
	 * Send MC_SELECT packet to the remote peer in 1v1 network mode.
	 *
	 * @param slot selected character index.
	 */
	void sendSelect(short slot)
    {
		if (GameState.getInstance().networkMode)
        {
			// The whole 512-byte array is passed to sendPacket, but only its first offset bytes
			// are filled by this method.
			byte[] sendData = new byte[512];
			int offset = 2;

			// The message code goes on the wire as the enum ordinal, so reordering or inserting
			// MessageCode constants changes the byte the peer receives for every message after
			// that point.
			offset += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_SELECT.ordinal(),
					sendData, offset);
			offset += ByteCodec.getInstance().writeShort(slot, sendData, offset);

			// The length is written last, at position 0, because only now is the body size known.
			// Since offset started at 2, the value also counts the two length bytes themselves.
			ByteCodec.getInstance().writeShort((short) offset, sendData, 0);
			SifaActivity.sendPacket(sendData);
		}
	}

	/**
	 * Send MC_TEAMSELECT packet to the remote peer in team VS mode.
	 *
	 * @param slot    character slot index.
	 * @param charIdx selected character index.
	 */
	void sendTeamSelect(short slot, short charIdx)
	{
		if (GameState.getInstance().networkMode)
		{
			byte[] sendData = new byte[512];
			int offset = 2;

			offset += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_TEAMSELECT.ordinal(),
					sendData, offset);
			offset += ByteCodec.getInstance().writeShort(slot, sendData, offset);
			offset += ByteCodec.getInstance().writeShort(charIdx, sendData, offset);

			ByteCodec.getInstance().writeShort((short) offset, sendData, 0);
			SifaActivity.sendPacket(sendData);
		}
	}

	/**
	 * Initialize the selection screen for a new arcade/team match.
	 * Clears slots and enters state 5. If 'mode' is true, the left team is kept
	 * and 'retry' is set.
	 * @param mode true if the left team is kept.
	 */
	void reset(boolean mode)
    {
		// Keeping the left team counts it as complete straight away, so the CPU starts picking its
		// side without waiting for the player.
		this.resumed = mode;
		this.allPicked = false;

		angle = 0;
		alpha = 0;
		glow = 0;
		pulse = 1.4F;

		// retry is set before the initDeckGrid check below, so a reset that keeps the team also
		// keeps the current deck grid.
		retry = mode;

		for (int i = 0; i < GameState.getInstance().leftTeam.length; i++)
		{
			if (!mode)
            {
				GameState.getInstance().leftTeam[i] = -1;
			}

			// All right slots are cleared even when the left team is kept. A value of -1 stops a
			// slot from being drawn or updated.
			GameState.getInstance().rightTeam[i] = -1;
		}

		if (!mode)
		{
			// Slot 0 shows character 0, so the first slot has a visible preview.
			GameState.getInstance().leftTeam[0] = 0;
		}

		GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].reset();
		GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].aiTimer = 0;

		if (GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4)
        {
			if (!mode)
            {
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].assign(0,
						0, GameState.getInstance().leftIndex);
			}
        }
        else
        {
			GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].assign(0,
					selectedChar, GameState.getInstance().leftIndex);
		}

		GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX = 200;
		GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY = 200;
		GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX = 380;

		GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[0] = false;
		GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].hitFlags[1] = false;
		GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[0] = false;

		GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[1] = false;

		alpha = 0;

        MusicPlayer.getInstance().play(R.raw.select);

        if ((GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4)
                && !retry)
        {
			GameState.getInstance().initDeckGrid();
		}

		ready[0] = false;
		ready[1] = false;

		// Set the game state to character selection.
		GameState.getInstance().setState(5);

		// Unless the left team is kept, start picking from the first character.
		if (!mode)
        {
			lastPickP1 = 0;
			GameState.getInstance().leftTeam[0] = 0;
		}

		lastPickP2 = 0;

		if (GameState.getInstance().networkMode)
        {
			GameState.getInstance().rightTeam[0] = 0;
			GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].reset();
			GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].aiTimer = 0;
			GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].assign(1, 0,
					GameState.getInstance().rightIndex);

			GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[0] =
					false;
			GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].hitFlags[1] =
					false;
		}

		slotP1 = 0;
		slotP2 = 0;

		// Restarts the 2-second timer for the CPU picks.
		lastTimeMillis = System.currentTimeMillis();

		// The VS logo starts at four times its size and shrinks toward 1.0 once both teams are
		// complete.
		scale = 4.0F;
		overlayAlpha = 0;

		endDelay = 0;
	}

	/**
	 * Reset the preview state without re-initializing the slot arrays.
	 * Keeps the previously filled slots intact.
	 */
	void resetPreview()
    {
		// Unlike reset, this leaves the team slots, lastPick values and VS state as they are.
		GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].reset();
		GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].aiTimer = 0;
		GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].assign(0,
				selectedChar, GameState.getInstance().leftIndex);

		GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX = 200;
		GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY = 200;
		GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX = 380;

		MusicPlayer.getInstance().play(R.raw.select);

		ready[0] = false;
		ready[1] = false;

		// Set the game state to character selection.
		GameState.getInstance().setState(5);
	}

	/** Pick the player's character outside the team modes.
	 * A second tap on the same character confirms the selection and starts the match.
	 *
	 * @param charId index of the selected character (0..24). Indices 12+ must be unlocked.
	 */
    void pickSlot(int charId) {
		// Picking is only possible before the first stage.
		if (GameState.getInstance().deckIndex <= 0)
        {
			// The first tap on a face stores and previews it. A second tap on the same face
			// confirms it.
			if (this.lastPickP1 != charId)
            {
				SoundManager.getInstance().play("select_char");
				this.selectedChar = charId;
				this.lastPickP1 = charId;

				GameState.getInstance().leftFighters[0].assign(0, charId, 0);
				GameState.getInstance().leftTeam[0] = charId;
			} else if (this.lastPickP1 == charId)
            {
				// Characters 12 and up must be unlocked.
				if (charId >= 12)
                {
					if (GameState.getInstance().stageOrder[charId - 12] == 1)
                    {
						this.selectedChar = charId;
						SoundManager.getInstance().play("select_complete");

						if (GameState.getInstance().networkMode)
                        {
							if (GameState.getInstance().playerSide == 1)
                            {
								// Each side sets only its own flag. If the peer's flag is already
								// set, this confirm is the second one and this device starts the
								// match. The guard keeps a repeated tap from sending MC_SELECT
								// again.
								if (!ready[0])
								{
									ready[0] = true;
									sendSelect((short) this.selectedChar);

									if (ready[1])
									{
										if (GameState.getInstance().gameMode == 1)
                                            startArcade();
										else
                                            startVersus();
									}
								}
                            }
                            else
                            {
								if (!ready[1])
								{
									ready[1] = true;
									sendSelect((short) this.selectedChar);

									if (CharacterSelect.getInstance().ready[0])
                                    {
										if (GameState.getInstance().gameMode ==
                                                1)
											CharacterSelect.getInstance().startArcade();
										else
											CharacterSelect.getInstance().startVersus();
									}
								}
							}
						} else
                        {
							// Offline, a confirm starts the match directly; the ready flags are
							// not used.
							if (GameState.getInstance().gameMode == 1)
								GameRound.getInstance().startRound(this.selectedChar, -1);
                            else
                            {
								if (GameState.getInstance().inputLocked)
									GameState.getInstance().setupButtons();
                                else
									GameState.getInstance().startBattle(-1);
							}
						}
					} else
                    {
						// Display a toast for inactive characters.
						if (GameState.getInstance().language == 0)
							SifaActivity.sendHandlerMessage(1, "비활성 캐릭터입니다. 상점을 이용해 주세요.");
                        else
                            SifaActivity.sendHandlerMessage(1, "Please use the store.");
					}
				} else
                {
					this.selectedChar = charId;
					SoundManager.getInstance().play("select_complete");

					if (GameState.getInstance().networkMode)
                    {
						if (GameState.getInstance().playerSide == 1)
                        {
							if (!ready[0])
							{
								ready[0] = true;
								sendSelect((short) this.selectedChar);

								if (ready[1])
								{
									if (GameState.getInstance().gameMode == 1)
                                        startArcade();
									else
                                        startVersus();
								}
							}
                        }
                        else
                        {
							if (!ready[1])
							{
								ready[1] = true;
								sendSelect((short) this.selectedChar);

								if (CharacterSelect.getInstance().ready[0])
								{
									if (GameState.getInstance().gameMode == 1)
                                        CharacterSelect.getInstance().startArcade();
									else
                                        CharacterSelect.getInstance().startVersus();
								}
							}
						}
					} else
                    {
						if (GameState.getInstance().gameMode == 1)
							GameRound.getInstance().startRound(this.selectedChar, -1);
                        else
                        {
							if (GameState.getInstance().inputLocked)
								GameState.getInstance().setupButtons();
                            else
								GameState.getInstance().startBattle(-1);
						}
					}
				}
			}
		}
	}

	/**
	 * Start a 1v1 versus battle in network mode. Sends MC_VSSTART with a random background
	 * index and both peers start with the same background.
	 */
	void startVersus()
    {
		if (GameState.getInstance().networkMode)
        {
			// The background index is chosen once, here, and sent along with MC_VSSTART, so the
			// peer does not need to choose its own.
			int stageIndex = ScreenState.getInstance().nextRandom(
					Stage.getInstance().stageBackgrounds.length);
			byte[] sendData = new byte[512];
			int offset = 2;

			offset += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_VSSTART.ordinal(),
					sendData, offset);
			offset += ByteCodec.getInstance().writeShort((short) stageIndex, sendData, offset);

			ByteCodec.getInstance().writeShort((short) offset, sendData, 0);
			SifaActivity.sendPacket(sendData);

			GameState.getInstance().startBattle(stageIndex);
		}
	}

	/** Begin an arcade round in network mode. Sends MC_ARCADESTART; GameRound
	 * assigns the right/left chars based on player side. */
	void startArcade()
    {
		if (GameState.getInstance().networkMode)
        {
			byte[] sendData = new byte[512];
			int offset = 2;

			offset += ByteCodec.getInstance().writeByte(
					(byte) MessageCode.MC_ARCADESTART.ordinal(), sendData, offset);

			ByteCodec.getInstance().writeShort((short) offset, sendData, 0);
			SifaActivity.sendPacket(sendData);

			// On side 2 the arguments are swapped. Given that opponentChar holds the peer's pick,
			// side 1's character is the first argument on both devices.
			if (GameState.getInstance().playerSide == 1)
            {
				GameRound.getInstance().startRound(CharacterSelect.getInstance().selectedChar,
						CharacterSelect.getInstance().opponentChar);
			}
            else
            {
				GameRound.getInstance().startRound(CharacterSelect.getInstance().opponentChar,
						CharacterSelect.getInstance().selectedChar);
			}
		}
	}

	/**
	 * Per-frame update. Handles:
	 * - alpha fade-in of the slot display,
	 * - pick tap handling (team vs single modes),
	 * - CPU auto-pick for offline team modes,
	 * - VS overlay animation (scale, alpha) once all slots are filled,
	 * - page switch (left/right arrow buttons for 24+ characters),
	 * - transition to battle or practice when both are ready.
	 */
    void update()
    {
		// The background angle grows by 0.1 per frame and wraps after 3600 frames. Its scale
		// swings between 1.4 and 1.8 at 0.001 per frame, about 400 frames in each direction.
		delay -= 5;

        if (delay <= 0) {
            delay = 0;
            angle += 0.1;
            if (angle > 360) {
                angle = 0f;
            }

            if (pulseDown) {
                pulse += 0.001;
                if (pulse > 1.8f) {
                    pulseDown = false;
                }
            } else {
                pulse -= 0.001;
                if (pulse < 1.4f)
                    pulseDown = true;
            }
        }

        // glow swings between roughly 100 and 200, one step per frame, and does not depend on
        // delay.
        if (glowUp) {
            glow++;
            if (glow > 200) {
                glowUp = false;
            }
        } else {
            glow--;
            if (glow < 100) {
                glowUp = true;
            }
        }

		// The list fades in over 64 frames (4 × 64 = 256). Until then the previews are reset every
		// frame, so they stay still until the list is fully shown.
		alpha += 4;

		if (alpha < 255)
        {
			if (GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4)
            {
				for (int i = 0; i < 3; i++)
                {
					GameState.getInstance().leftFighters[i].reset();
					GameState.getInstance().leftFighters[i].aiTimer = 0;
					GameState.getInstance().leftFighters[i].setHitType(1);

					GameState.getInstance().rightFighters[i].reset();
					GameState.getInstance().rightFighters[i].aiTimer = 0;
					GameState.getInstance().rightFighters[i].setHitType(2);
				}
			}
            else
            {
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].reset();
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].aiTimer
						= 0;
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posX = 200;
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].posY = 200;
				GameState.getInstance().rightFighters[GameState.getInstance().rightIndex].posX =
						380;
			}
		}

		if (alpha >= 255)
        {
			// Team modes: both sides pick three fighters.
			if (GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4)
            {
				int x = 2, y = 50;
                // Faces are placed 50 px apart, and x wraps once it reaches 400. That gives 8
                // columns (x = 2 to 352) and 3 rows, 45 px apart from y = 50. A page covers 24
                // indices, but only indices below 25 exist, so the second page shows only
                // character 24, in the top-left cell.
                for (int i = pageOffset; i < pageOffset + 24; i++)
                {
					if (i < 25) {
						if (i >= 12) {
                            if (ControlPad.getInstance().isTappedOnce(0,
									x, y, x + 45, y + 40))
                            {
								pickCharacter(i);
							}
                        } else {
							if (ControlPad.getInstance().isTappedOnce(0,
									x, y, x + 45, y + 40))
                            {
                                pickCharacter(i);
                            }
                        }

						if (!GameState.getInstance().networkMode)
                        {
							if (resumed)
                            {

								// Every 2 seconds the CPU confirms its next fighter from the deck.
                                if (System.currentTimeMillis()
										- lastTimeMillis >= 2000L)
                                {
									lastTimeMillis = System.currentTimeMillis();

									if (slotP2 < 3)
                                    {
										SoundManager
												.getInstance()
												.play("select_complete");

										GameState.getInstance().rightFighters[slotP2]
												.assign(1,
														GameState.getInstance().deckGrid[GameState.getInstance().deckIndex][slotP2],
														slotP2);
										GameState.getInstance().rightTeam[slotP2] = GameState
												.getInstance().deckGrid[GameState.getInstance().deckIndex][slotP2];

										slotP2++;

										if (slotP2 < 3)
                                        {
											// The next slot is preset from the deck right away.
											// The 100 ms shuffle below keeps replacing it until
											// the next 2-second step assigns the deck character
											// again.
											GameState.getInstance().rightTeam[slotP2] = GameState
													.getInstance().deckGrid[GameState.getInstance().deckIndex][slotP2];
											GameState.getInstance().rightFighters[slotP2]
													.assign(1,
															GameState.getInstance().rightTeam[slotP2],
															slotP2);
										}
									} else
                                    {
										allPicked = true;
									}
								} else
                                {
									// In between, shuffle random previews every 100 ms.
									if (slotP2 < 3)
                                    {
										// This has its own timestamp, so the preview sound and
										// reshuffle happen at most ten times per second, however
										// many faces the loop visits.
										if (System.currentTimeMillis()
												- lastPickTime >= 100L)
                                        {
											lastPickTime = System.currentTimeMillis();

											SoundManager
													.getInstance()
													.play("select_char");

											GameState.getInstance().rightFighters[slotP2]
													.assign(1,
															ScreenState.getInstance().nextRandom(25),
															slotP2);
											GameState.getInstance().rightTeam[slotP2] = GameState.getInstance().rightFighters[slotP2].stage;
										}
									}
								}
							}
						}

						// Set the position of the face image so that the visuals stay organized.
						x += 50;
						if (x >= 400)
                        {
							x = 2;
							y += 45;
						}
                    }
				}

				// Both teams complete: animate the VS logo, then start.
				if (this.resumed)
                {
					if (this.allPicked)
					{
						// Both values change every frame. overlayAlpha reaches 255 after 64 frames
						// (4 × 64 = 256), while scale drops from 4.0 to 1.0 after 38 frames (3.0 /
						// 0.08 = 37.5). The alpha is what holds the start back.
						overlayAlpha += 4;
						scale -= 0.08f;

						if (scale <= 1.0f)
							scale = 1.0f;

						if (overlayAlpha >= 255)
						{
							if (scale <= 1.0f) {

								overlayAlpha = 255;

								if (retry)
                                {
									// Wait a little before starting practice mode.
									if (endDelay++ > 100)
                                    {
										endDelay = 0;
										retry = false;

										GameState.getInstance().startPractice(-1);
									}
								} else
                                {
									if (GameState.getInstance().networkMode)
                                    {
										if (GameState.getInstance().playerSide == 1)
                                        {
											// Only side 1 starts the network team battle. ready[0]
											// makes sure startTeamMode is sent only once, even
											// though this branch runs every frame.
											if (!ready[0])
                                            {
												ready[0] = true;
												startTeamMode();
											}
										}
                                    } else
                                    {
										GameState.getInstance().startBattle(-1);
									}
								}
							}
						}
					}
				}
			} else
            {
				int x = 2, y = 50;
                for (int i = pageOffset; i < pageOffset + 24; i++)
                {
					if (i < 25)
                    {
						if (i >= 12)
                        {
							if (ControlPad.getInstance().isTappedOnce(0, x, y, x + 45, y + 40)) {
								pickSlot(i);
							}
                        } else {
							if (ControlPad.getInstance().isTappedOnce(0, x, y, x + 45, y + 40)) {
								pickSlot(i);
							}
						}

						x += 50;
						if (x >= 400) {
							x = 2;
							y += 45;
						}
                    }
				}
			}

			// 뒤로가기를 실행합니다.
			if (GameState.getInstance().backButton.hitTest(-1, -1))
            {
				// In network mode, leaving is handed to the activity as handler message 9.
				// Offline, the screen goes straight back to a new single match.
				if (GameState.getInstance().networkMode) {
					SifaActivity.sendHandlerMessage(9, "");
				} else {
					GameState.getInstance().setupSingleFight();
					GameState.getInstance().startNewMatch();
				}
			}

			// alpha is clamped every frame once the fade is done. This stops it from climbing past
			// 255 and keeps the alpha >= 255 checks true.
			alpha = 255;

            // Check if the game mode is team mode.
			if (GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4)
            {
                // Update the selected characters of both sides.
                for (int i = 0; i < 3; i++) {
                    // Slots holding -1 are empty and are not updated.
                    if (GameState.getInstance().leftTeam[i] > -1) {
                        GameState.getInstance().leftFighters[i].update();
                    }

                    if (GameState.getInstance().rightTeam[i] > -1) {
                        GameState.getInstance().rightFighters[i].update();
                    }
                }
            } else {
				GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].update();
				if (GameState.getInstance().deckIndex <= 0)
                {
					// These tap areas line up with the arrow images drawn at x = 12 and x = 335, y
					// = 210. Paging works only outside team modes and before the first stage.
					if (CommandInput.getInstance().isTouchPressed(12, 210, 65, 287))
                    {
						// pageOffset can only be 0 or 24. Stepping left clamps at 0, and stepping
						// right from 24 gives 48, which clamps back to 24.
						this.pageOffset -= 24;
						if (this.pageOffset <= 0)
							this.pageOffset = 0;
					}

                    if (CommandInput.getInstance().isTouchPressed(335, 210, 388, 287))
                    {
						this.pageOffset += 24;
						if (this.pageOffset >= 25)
							this.pageOffset = 24;
					}
				}
			}
		}
    }

	/**
	 * Per-frame draw: space background, character thumbnails, the selected character's sprite
	 * with page arrows, or in team mode the three-slot team display for both sides with the
	 * VS overlay once both teams are complete; then the back button and the ready marker.
	 */
    void draw()
    {
		// During the fade-in, the previous screen is drawn underneath: the battle when the team
		// was kept, otherwise the title.
		if (alpha < 255)
        {
			if (retry)
				GameState.getInstance().drawBattle();
			else
				GameState.getInstance().drawTitle();
		}

		// Team modes (3 and 4).
		if (GameState.getInstance().gameMode == 3 || GameState.getInstance().gameMode == 4)
        {
			// Draw the game background image.
			CanvasPainter.getInstance().drawRotatedScaled(200f, 150f, R.drawable.space,
					glow, pulse, angle);

			int x = 2, y = 50;
            for (int i = pageOffset; i < pageOffset + 24; i++)
            {
				if (i < 25)
                {
					if (i >= 12)
                    {
						if (GameState.getInstance().stageOrder[i - 12] == 1)
                        {
							CanvasPainter.getInstance().drawSized(
									x, y, Stage.getInstance().faceRes + i, alpha, 45,
									40);
                        }
                        else
                        {
							// Locked faces are drawn at alpha - 180, which is 75 once the fade-in
							// is complete.
							CanvasPainter.getInstance().drawSized(
									x, y, Stage.getInstance().faceRes + i,
									alpha - 180, 45, 40);
						}
                    } else
                    {
						CanvasPainter.getInstance().drawSized(x, y,
								Stage.getInstance().faceRes + i, alpha,
								45, 40);
					}

					x += 50;
					if (x >= 400)
                    {
						x = 2;
						y += 45;
					}
                }
            }

			if (alpha >= 255)
            {
				// Filled slots are packed inward from x = 30, 50 px apart. The right team mirrors
				// this from x = 370, moving left. Slots holding -1 are skipped and take no space.
				int rx = 30;
                for (int i = 0; i < 3; i++)
                {
					if (GameState.getInstance().leftTeam[i] > -1)
					{
						if (GameState.getInstance().leftTeam[i] >= 12) {
							if (GameState.getInstance().stageOrder[GameState.getInstance().leftTeam[i] - 12] == 1) {
								GameState.getInstance().leftFighters[i].draw((rx),
										270, 255);
							} else {
								GameState.getInstance().leftFighters[i].draw((rx),
										270, 120);
							}
                        } else {
							GameState.getInstance().leftFighters[i].draw((rx),
									270, 255);
						}

						GameState.getInstance().drawOutlinedText(rx, 280,
								Stage.getInstance().characterNames[GameState.getInstance().language][GameState
										.getInstance().leftTeam[i]], 14, true);

						rx += 50;
                    }
				}

				// Set the right layout of the team display.
				rx = 370;
                for (int i = 0; i < 3; i++)
                {
					if (GameState.getInstance().rightTeam[i] > -1)
					{
						if (GameState.getInstance().rightTeam[i] >= 12) {
							if (GameState.getInstance().stageOrder[GameState.getInstance().rightTeam[i] - 12] == 1) {
								GameState.getInstance().rightFighters[i].draw(
										(rx), 270, 255);

								GameState.getInstance().drawOutlinedText(
										rx, 280,
										Stage.getInstance().characterNames[GameState
												.getInstance().language][GameState.getInstance().rightTeam[i]], 14, true);
							}
                            else
                            {
								GameState.getInstance().rightFighters[i].draw(
										(rx), 270, 120);

								// Only right-team names switch to the dark style for locked
								// characters. Left-team names always use the normal style.
								GameState.getInstance().drawDarkOutlinedText(
										rx, 280,
										Stage.getInstance().characterNames[GameState
												.getInstance().language][GameState.getInstance().rightTeam[i]], 14, true);
							}
                        } else {
							GameState.getInstance().rightFighters[i].draw(
									(rx), 270, 255);

							GameState.getInstance().drawOutlinedText(
									rx, 280,
									Stage.getInstance().characterNames[GameState
											.getInstance().language][GameState.getInstance().rightTeam[i]], 14, true);
						}

						rx -= 50;
                    }
                }
            }

			if (this.resumed)
            {
				if (this.allPicked)
                {
					if (overlayAlpha >= 255)
                    {
						if (scale <= 1.0f)
                        {
							if (GameState.getInstance().networkMode)
                            {
								if (GameState.getInstance().playerSide == 1)
                                {
									GameState.getInstance().drawOutlinedText(
											200,
											260,
											"TOUCH TO START",
											20, true);
								}
							}
						}
					}

					// Offline: show the stage number and the VS logo.
					if (!GameState.getInstance().networkMode)
                    {

						// deckIndex counts from zero, so the first stage reads STAGE 1.
						int stageNum = GameState.getInstance().deckIndex + 1;
						GameState.getInstance().drawOutlinedText(200, 250,
								("STAGE " + stageNum), 20, true);

						CanvasPainter.getInstance().drawRotatedScaled(200f,
								150f, R.drawable.vs, overlayAlpha,
								scale, 0);
					}
				}
			}
		} else
        {
			// Draw the game background image.
			CanvasPainter.getInstance().drawRotatedScaled(200f, 150f, R.drawable.space, glow, pulse, angle);

			int x = 2, y = 50;
            for (int i = pageOffset; i < pageOffset + 24; i++)
            {
                if (i < 25) {
                    // Characters 12 and up are dimmed while locked.
                    if (i >= 12) {
						if (GameState.getInstance().stageOrder[i - 12] == 1) {
							CanvasPainter
									.getInstance()
									.drawSized(
											x,
											y,
											Stage
													.getInstance().faceRes + i, alpha, 45,
											40);
						} else {
							// Here locked faces use alpha - 150, which is 105 once the fade-in is
							// complete.
							CanvasPainter
									.getInstance()
									.drawSized(
											x,
											y,
											Stage
													.getInstance().faceRes + i,
											alpha - 150, 45, 40);
						}
                    }
					else
                    {
						CanvasPainter.getInstance().drawSized(x, y,
								Stage.getInstance().faceRes + i, alpha,
								45, 40);
					}

					x += 50;
					if (x >= 400)
                    {
						x = 2;
						y += 45;
					}
                }
            }

			// Draw the fighter image at the bottom center of the character list.
			if (alpha >= 255)
            {
				GameState.getInstance().backButton.draw(-1, -1);

				// Page arrows.
				CanvasPainter.getInstance().drawDrawableIfPresent(12.0F, 210.0F, R.drawable.next_left, 150);
				CanvasPainter.getInstance().drawDrawableIfPresent(335.0F, 210.0F, R.drawable.next_right, 150);

				// Locked characters are drawn dimmed.
				if (selectedChar >= 12)
                {
					if (GameState.getInstance().stageOrder[selectedChar - 12] == 1)
                    {
						GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].draw(
								200, 270, 255);

						GameState.getInstance().drawOutlinedText(200, 280,
								Stage.getInstance().characterNames[GameState.getInstance().language][selectedChar], 14, true);
					}
                    else {
						GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].draw(
								200, 270, 120);

						GameState.getInstance().drawDarkOutlinedText(200,
								280,
								Stage.getInstance().characterNames[GameState.getInstance().language][selectedChar], 14, true);
					}
                }
                else
                {
					GameState.getInstance().leftFighters[GameState.getInstance().leftIndex].draw(200,
							270, 255);

					// Display the character name at the bottom of the character list.
					GameState.getInstance().drawOutlinedText(200, 280,
							Stage.getInstance().characterNames[GameState.getInstance().language][selectedChar], 14, true);
				}
			}
		}

		// Back button.
		GameState.getInstance().backButton.draw(-1, -1);

		// Ready marker for the local side.
		if (GameState.getInstance().playerSide == 1)
        {
			// Only the local side's flag is shown: ready[0] belongs to side 1, ready[1] to the
			// other side.
			if (ready[0])
				CanvasPainter.getInstance().drawAligned(200f, 150f, R.drawable.ready, 255, false,
						true, false, true);
		}
        else
        {
			if (ready[1])
				CanvasPainter.getInstance().drawAligned(200f, 150f, R.drawable.ready, 255, false,
						true, false, true);
		}
	}
	/** Send TEAMMODESTART on network team mode, then start the team battle. */
	void startTeamMode()
    {
		if (GameState.getInstance().networkMode)
        {
            // Pick the background index.
			int stageIndex = ScreenState.getInstance().nextRandom(Stage.getInstance().stageBackgrounds.length);

            // Build the packet with the chosen background.
			byte[] sendData = new byte[512];
			int offset = 2;

			offset += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_TEAMMODESTART.ordinal(), sendData, offset);
			offset += ByteCodec.getInstance().writeShort((short) stageIndex, sendData, offset);

			ByteCodec.getInstance().writeShort((short) offset, sendData, 0);
			SifaActivity.sendPacket(sendData);

            // Start the battle on the chosen background.
			GameState.getInstance().startBattle(stageIndex);
		}
	}
}
