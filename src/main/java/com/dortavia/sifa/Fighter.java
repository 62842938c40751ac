package com.dortavia.sifa;

/**
 * A fighter's per-frame state. It turns held buttons and commands into movement, actions and
 * airborne drift, and in network mode it reports changes as length-prefixed packets.
 */
public class Fighter {
    int teamId;
    int attackType;

    int animFrame;
    boolean blocked;

    boolean attacking;
    boolean busy;
    boolean airborne;
    boolean hurt;
    boolean charging;

    boolean disabled;
    boolean defending;
    int phase;
    /**
     * Holds the last animState reported through sendMoveMessage. Setting it to -1 makes the next
     * comparison differ, so a move message is sent even when animState is unchanged.
     */
    short lastAnimState;
    boolean hasHit;
    boolean crouching;
    boolean dashingLeft;
    boolean dashingRight;
    boolean pressedJump;
    boolean pressedSpecialA;
    boolean pressedSuper;

    float attackX;
    float attackY;
    short animState;
    int counter;
    int stage;

    /**
     * Timestamp in milliseconds from System.currentTimeMillis(). Outside game modes 2-4, walking,
     * climbing and crouching wait until more than 200 ms have passed since this time.
     */
    long actionStart;
    int lane;
    /**
     * Positive means rising: updateKnockback subtracts it from posY, so screen y grows downward.
     * Gravity is subtracted from it once per call.
     */
    float velocityY;
    float gravity;
    float dashSpeed;
    int attackDelay = 10;
    int comboLimit = 9;
    int comboCount = 0;
    boolean chargeActive = false;
    SpriteAnimation animator = new SpriteAnimation();
    AttackBox attackData = new AttackBox();
    /**
     * The three entries start null. sendJumpAttack resets all of them in game mode 4, so they must
     * be assigned before that call.
     */
    AttackBox[] attackBoxes = new AttackBox[3];
    ImageHolder frameSet = new ImageHolder();
    int altMode = 0;
    /**
     * The super action needs at least 149, and triggering it spends the whole charge back to 0.
     */
    int chargeTime = 0;
    String message = "";
    float posX = 120.0f;
    float posY = 220.0f;
    int actionState = 0;
    /**
     * Clears the current hit data, and in game mode 4 also the three extra boxes, before reporting
     * the jump attack. Nothing is sent unless the battle is in network mode.
     */
    void sendJumpAttack()
    {
        attackData.reset();
        if(BattleScreen.getInstance().gameMode == 4)
        {
            attackBoxes[0].reset();
            attackBoxes[1].reset();
            attackBoxes[2].reset();
        }
        if(BattleScreen.getInstance().networkMode) {
            int nout = 0;
            if (GameNetwork.getInstance().connected) {
                // The buffer is fixed at 512 bytes, much more than this payload needs. With
                // one-byte and two-byte writes, the packet is 2 + 1 + 2 + 1 + 2 = 8 bytes: length,
                // code, frame index, team, action state.
                byte[] out = new byte[512];
                // the first two bytes hold the packet length, written once the payload is complete
                nout = ByteCodec.getInstance().writeByte((byte) MessageCode.MC_JUMPATTACK.ordinal(), out, 2) + 2;
                nout += ByteCodec.getInstance().writeShort((short) BattleScreen.getInstance().frameIndex, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte) teamId, out, nout);
                nout += ByteCodec.getInstance().writeShort((short)actionState, out, nout);
                // Written last because only now is the total known. The stored length includes the
                // two header bytes themselves.
                ByteCodec.getInstance().writeShort((short) nout, out, 0);
                GameNetwork.getInstance().sendPacket(out, nout);
            } else {
                // Without a connection, the frame index is left out and the whole 512-byte buffer
                // is handed over with no count. The length prefix is the only record of how many
                // bytes matter, 6 in this layout.
                byte[] out = new byte[512];
                nout = ByteCodec.getInstance().writeByte((byte) MessageCode.MC_JUMPATTACK.ordinal(), out, 2) + 2;
                nout += ByteCodec.getInstance().writeByte((byte) teamId, out, nout);
                nout += ByteCodec.getInstance().writeShort((short)actionState, out, nout);
                ByteCodec.getInstance().writeShort((short) nout, out, 0);
                SifaActivity.sendPacket(out);
            }
        }

    }
    /**
     * Reports a hit only in network mode. Both animation fields are zeroed first, so the
     * comparison in handleInput finds them equal and sends no move message until the state changes
     * again.
     */
    void sendDamage()
    {

        if(BattleScreen.getInstance().networkMode) {
            animState=0;
            lastAnimState=0;
            if (GameNetwork.getInstance().connected) {
                int nout = 0;
                byte[] out = new byte[512];
                nout = ByteCodec.getInstance().writeByte((byte) MessageCode.MC_DAMAGE.ordinal(), out, 2) + 2;
                nout += ByteCodec.getInstance().writeShort((short) BattleScreen.getInstance().frameIndex, out, nout);
                // Float positions are cast to short, which drops the fraction. For example, 120.7
                // goes out as 120.
                nout += ByteCodec.getInstance().writeShort((short) posX, out, nout);
                nout += ByteCodec.getInstance().writeShort((short) posY, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte) phase, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte)actionState, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte) teamId, out, nout);
                // The health sent belongs to the current fighter on the local player's side: left
                // when playerSide is 1, otherwise right. It is not necessarily this fighter's
                // health. The connected packet is 2 + 1 + 2 + 2 + 2 + 1 + 1 + 1 + 2 = 14 bytes.
                if (BattleScreen.getInstance().playerSide == 1) {
                    nout += ByteCodec.getInstance().writeShort((short) BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].health, out, nout);
                } else {
                    // client is from right side
                    nout += ByteCodec.getInstance().writeShort((short) BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].health, out, nout);
                }
                ByteCodec.getInstance().writeShort((short) nout, out, 0);
                GameNetwork.getInstance().sendPacket(out, nout);
            } else {
                // The unconnected layout leaves out both the frame index and the health, giving 10
                // bytes.
                int nout = 0;
                byte[] out = new byte[512];
                nout = ByteCodec.getInstance().writeByte((byte) MessageCode.MC_DAMAGE.ordinal(), out, 2) + 2;
                nout += ByteCodec.getInstance().writeShort((short) posX, out, nout);
                nout += ByteCodec.getInstance().writeShort((short) posY, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte) phase, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte)actionState, out, nout);
                nout += ByteCodec.getInstance().writeByte((byte) teamId, out, nout);
                ByteCodec.getInstance().writeShort((short) nout, out, 0);
                SifaActivity.sendPacket(out);
            }
        }

    }

    /**
     * Runs once per frame. The four movement flags are cleared first so that afterwards they show
     * only this frame's input. The idle reset near the end relies on that.
     */
    void handleInput() {
        hasHit = false;
        dashingRight = false;
        crouching = false;
        dashingLeft = false;
        // A blocked fighter on the ground and not hurt goes back to neutral as soon as no
        // direction is held.
        if (blocked && !airborne && !hurt && !CommandInput.getInstance().isRightHeld() && !CommandInput.getInstance().isLeftHeld() && !CommandInput.getInstance().isDownHeld() && !CommandInput.getInstance().isUpHeld()) {
            resetState();
        }
        // Reports animation changes made anywhere since the last frame, but never while hurt.
        if (!hurt && lastAnimState != animState) {
            lastAnimState=animState;
            sendMoveMessage();
        }
        // Input is read only when the fighter is free of every action flag and selectTransition()
        // returns false.
        if (!(busy || defending || attacking || hurt || disabled) && !selectTransition()) {
            // In game modes 2-4 during battle phase 6, all input is ignored. Only the idle reset
            // in the final else runs.
            if (!((BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4) && BattleScreen.getInstance().phase == 6)) {
                // Diagonals are excluded here because the up-left and down-left checks below
                // handle them.
                if (CommandInput.getInstance().isLeftHeld() && !CommandInput.getInstance().isDownLeftHeld() && !CommandInput.getInstance().isUpLeftHeld()) {
                    if (BattleScreen.getInstance().gameMode == 1)
                        setHitType(2);
                    // A dash command while facing left, direction 2, sets blocked with action
                    // state 4. Facing the other way, it starts a backdash as an attacking action
                    // and clears the command buffer, so the same command does not match again.
                    if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_LEFT_DASH")) {
                        if (getDirection() == 2) { // 2 is left
                            busy = true;
                            blocked = true;
                            actionState = 4;
                            animState = 3;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                        } else {

                            animState = 14;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;

                                sendMoveMessage();
                            }
                            busy = true;
                            attacking = true;
                            actionState = 5;
                            animator.resetPlayback();
                            startBackdash();
                            CommandInput.getInstance().clearBuffer();
                        }
                    } else {
                        dashingLeft = true;
                        if (getDirection() == 2) { // direction 2 is left
                            actionState = 1;
                        } else {
                            actionState = 1;
                        }
                        // In game modes 2-4, walking moves on every frame. In other modes it waits
                        // for the 200 ms gate and also sets the hit timer.
                        if (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4) {
                            animState = 1;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            move(-getAttackRange());
                            if (BattleScreen.getInstance().networkMode) {
                                if (BattleScreen.getInstance().playerSide == 1) {
                                    // In network mode, only the locally controlled slot reads
                                    // commands: slot 0 when playerSide is 1, slot 1 otherwise.
                                    // handleCommandInput then runs only while the opponent faces
                                    // the direction of travel. Without a network, the right-side
                                    // opponent is always the one checked.
                                    if (getSlotIndex() == 0 && (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4)) {
                                        if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 2) {
                                            handleCommandInput();
                                        }
                                    }
                                } else {
                                    // client is from right side
                                    if (getSlotIndex() == 1 && (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4)) {
                                        if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 2) {
                                            handleCommandInput();
                                        }
                                    }
                                }
                            } else {
                                if (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4) {
                                    if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 2) {
                                        handleCommandInput();
                                    }
                                }
                            }
                        } else {
                            dashingLeft = true;
                            if (System.currentTimeMillis() - actionStart > 200) {
                                animState = 1;
                                if (lastAnimState != animState) {
                                    lastAnimState=animState;
                                    sendMoveMessage();
                                }
                                move(-getAttackRange());
                                setHitTimer(2);
                            }
                        }
                    }
                }

                if (CommandInput.getInstance().isRightHeld() && !CommandInput.getInstance().isDownRightHeld() && !CommandInput.getInstance().isUpRightHeld()) {
                    if (BattleScreen.getInstance().gameMode == 1)
                        setHitType(1);
                    if (CommandInput.getInstance().matchCommand() == CommandInput.getInstance().getCommandId("_COMMAND_RIGHT_DASH")) {
                        if (getDirection() == 1) { // 1 is right
                            busy = true;
                            blocked = true;
                            actionState = 4;
                            animState = 3;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;

                                sendMoveMessage();
                            }
                        } else {

                            animState = 14;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;

                                sendMoveMessage();
                            }
                            busy = true;
                            attacking = true;
                            actionState = 5;
                            startBackdash();
                            animator.resetPlayback();
                            CommandInput.getInstance().clearBuffer();
                        }
                    } else {
                        dashingRight = true;
                        if (getDirection() == 1) { // 1 is right
                            actionState = 1;
                        } else {
                            actionState = 1;
                        }
                        if (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4) {
                            animState = 2;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            move(getAttackRange());
                            if (BattleScreen.getInstance().networkMode) {
                                if (BattleScreen.getInstance().playerSide == 1) {
                                    if (getSlotIndex() == 0 && (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4)) {
                                        if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                            handleCommandInput();
                                        }
                                    }
                                } else {
                                    // client is from right side
                                    if (getSlotIndex() == 1 && (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4)) {
                                        if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].getDirection() == 1) {
                                            handleCommandInput();
                                        }
                                    }
                                }
                            } else {
                                if (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4) {
                                    if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].getDirection() == 1) {
                                        handleCommandInput();
                                    }
                                }
                            }
                        } else {
                            dashingRight = true;
                            if (System.currentTimeMillis() - actionStart > 200) {
                                animState = 2;
                                if (lastAnimState != animState) {
                                    lastAnimState=animState;
                                    sendMoveMessage();
                                }
                                move(getAttackRange());
                                setHitTimer(4);
                            }
                        }
                    }
                }
                // Up and the up diagonals are checked one after another, not as exclusive cases.
                // The last argument of startLeap picks the direction: 0 straight up, 1 up-right, 2
                // up-left.
                if (CommandInput.getInstance().isUpHeld()) {
                    hasHit = true;
                    if (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4) {
                        animState = 8;
                        // Forces the move message even if the fighter was already in this
                        // animation.
                        lastAnimState =-1;
                        if (lastAnimState != animState) {
                            lastAnimState=animState;
                            sendMoveMessage();
                        }
                        hasHit = true;
                        actionState = 2;
                        setDashParams();
                        startLeap(attackX, attackY, 0);
                    } else {
                        if (System.currentTimeMillis() - actionStart > 200) {
                            setHitTimer(0);
                            actionState = 1;
                            animState = 18;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            moveVertical(-getAttackRange() / 2.0f);
                        }
                        // This is a strip 50 wide and 8 tall just above the feet (posX ± 25, posY
                        // - 8 to posY) in the same lane. If it overlaps a character, the upward
                        // step is undone.
                        if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY - 8, (int) posX + 25, (int) posY, lane)) {
                            moveVertical(getAttackRange() / 2.0f);
                        }
                    }
                }
                if (CommandInput.getInstance().isUpRightHeld()) {
                    hasHit = true;
                    if (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4) {
                        animState = 9;
                        lastAnimState =-1;
                        if (lastAnimState != animState) {
                            lastAnimState=animState;
                            sendMoveMessage();
                        }
                        hasHit = true;
                        actionState = 2;
                        setDashParams();
                        startLeap(attackX, attackY, 1);
                    } else {
                        if (System.currentTimeMillis() - actionStart > 200) {
                            animState = 19;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            setHitTimer(4);
                            setHitType(1);
                            actionState = 1;
                            move(getAttackRange());
                            moveVertical(-getAttackRange() / 2.0f);
                            // On overlap, both the sideways and the upward step are reversed, so
                            // the fighter ends where it started.
                            if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY - 8, (int) posX + 25, (int) posY, lane)) {
                                move(-getAttackRange());
                                moveVertical(getAttackRange() / 2.0f);

                            }
                        }
                    }
                }
                if (CommandInput.getInstance().isUpLeftHeld()) {
                    hasHit = true;
                    if (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4) {
                        animState = 10;
                        lastAnimState = -1;
                        if (lastAnimState != animState) {
                            lastAnimState=animState;
                            sendMoveMessage();
                        }
                        hasHit = true;
                        actionState = 2;
                        setDashParams();
                        startLeap(attackX, attackY, 2);
                    } else {
                        if (System.currentTimeMillis() - actionStart > 200) {
                            animState = 17;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            setHitTimer(2);
                            setHitType(2);
                            actionState = 1;
                            move(-getAttackRange());
                            moveVertical(-getAttackRange() / 2.0f);
                            if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY - 8, (int) posX + 25, (int) posY, lane)) {
                                move(getAttackRange());
                                moveVertical(getAttackRange() / 2.0f);
                            }
                        }
                    }
                }
                // Crouching and the down diagonals exist only in game mode 1. The overlap strip
                // for them lies just below the feet, posY to posY + 8.
                if (BattleScreen.getInstance().gameMode == 1) {
                    if (CommandInput.getInstance().isDownRightHeld()) {
                        crouching = true;
                        if (System.currentTimeMillis() - actionStart > 200) {
                            setHitTimer(4);
                            setHitType(1);
                            actionState = 1;
                            animState = 23;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            move(getAttackRange());
                            moveVertical(+getAttackRange() / 2.0f);
                        }
                        if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY, (int) posX + 25, (int) posY + 8, lane)) {
                            move(-getAttackRange());
                            moveVertical(-getAttackRange() / 2.0f);
                        }
                    }
                    if (CommandInput.getInstance().isDownLeftHeld()) {
                        crouching = true;
                        if (System.currentTimeMillis() - actionStart > 200) {
                            setHitTimer(2);
                            setHitType(2);
                            actionState = 1;
                            animState = 21;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            move(-getAttackRange());
                            moveVertical(+getAttackRange() / 2.0f);
                        }
                        if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY, (int) posX + 25, (int) posY + 8, lane)) {
                            move(getAttackRange());
                            moveVertical(-getAttackRange() / 2.0f);
                        }
                    }
                    if (CommandInput.getInstance().isDownHeld()) {
                        crouching = true;
                        if (System.currentTimeMillis() - actionStart > 200) {
                            setHitTimer(0);
                            actionState = 1;
                            animState = 22;
                            if (lastAnimState != animState) {
                                lastAnimState=animState;
                                sendMoveMessage();
                            }
                            moveVertical(+getAttackRange() / 2.0f);
                        }
                        if (CharacterManager.getInstance().checkOverlap((int) posX - 25, (int) posY, (int) posX + 25, (int) posY + 8, lane)) {
                            moveVertical(-getAttackRange() / 2.0f);
                        }
                    }
                }
                // Idle reset happens only on the ground with no action running. A frame that set a
                // dash, a crouch or hasHit keeps its action state and animation.
                if (!airborne && !blocked && !charging && !attacking) {
                    if (!hasHit && !crouching && !dashingLeft && !dashingRight) {
                        setHitTimer(0);
                        actionState = 0;
                        defending = false;
                        animState = 0;
                    }
                    // each button acts once per press; the flag is cleared on release
                    if (BattleScreen.getInstance().gameMode == 1) {
                        // Game mode 1 guards with skill 5. Other modes use skill 1 and also set
                        // altMode to 1.
                        if (CommandInput.getInstance().isSkill5Touched()) {
                            if (!pressedJump) {
                                pressedJump = true;
                                sendGuardPacket();
                            }
                        } else {
                            pressedJump = false;
                        }
                    } else {
                        if (CommandInput.getInstance().isSkill1Touched()) {
                            if (!pressedJump) {
                                pressedJump = true;
                                altMode = 1;
                                sendGuardPacket();
                            }
                        } else {
                            pressedJump = false;
                        }
                    }
                    if (CommandInput.getInstance().isSuperTouched()) {
                        if (!pressedSuper) {
                            pressedSuper = true;
                            // A press below 149 charge is used up by the pressedSuper flag and
                            // does nothing. The button must be released and pressed again once the
                            // charge is full.
                            if (chargeTime >= 149) {
                                chargeTime = 0;
                                actionState = 25;
                                startAction(18, true);
                            }
                        }
                    } else {
                        pressedSuper = false;
                    }
                    // Same split as the guard: skill 6 in game mode 1, otherwise skill 2 with
                    // altMode set to 1.
                    if (BattleScreen.getInstance().gameMode == 1) {
                        if (CommandInput.getInstance().isSkill6Touched()) {
                            if (!pressedSpecialA) {
                                pressedSpecialA = true;
                                performSpecialA();
                            }

                        } else {
                            pressedSpecialA = false;
                        }
                    } else {
                        if (CommandInput.getInstance().isSkill2Touched()) {
                            if (!pressedSpecialA) {
                                pressedSpecialA = true;
                                altMode = 1;
                                performSpecialA();
                            }
                        } else {
                            pressedSpecialA = false;
                        }
                    }
                }
            } else {
                // While input is ignored, the fighter can still settle back to neutral.
                if (!airborne && !blocked && !charging && !attacking && !hasHit && !crouching && !dashingLeft && !dashingRight) {
                    setHitTimer(0);
                    actionState = 0;
                    defending = false;
                    animState = 0;
                }
            }
        }
    }
    /**
     * Runs the airborne arc, then drift, then aerial attacks, all within one call. For example,
     * with velocityY 10 and gravity 1, posY rises by 10, 9, 8 and so on, reaches the apex after
     * ten calls, and then falls faster each call.
     */
    void updateKnockback()
    {
        if(airborne) {
            posY -= velocityY;
            velocityY -= gravity;
            if(BattleScreen.getInstance().gameMode == 1)
            {
                updateMovement();
            }
            // Landing needs both conditions: below ground level and moving down. This avoids
            // snapping to the ground on the rising part of the arc. The rest of this call still
            // runs after landing.
            if (posY > getGroundY() && velocityY < 0.0f) {
                posY = (float) getGroundY();
                SoundManager.getInstance().play("badak");
                resetState();
            }
            // Attack type 1 drifts right and type 2 drifts left. A blocked fighter drifts by the
            // chase range instead of the attack range. Any other type does not drift.
            if(attackType==1)
            {
                if(blocked)
                {
                    move(getChaseRange());
                }
                else
                {
                    move(getAttackRange());
                }
            }
            else if (attackType==2)
            {
                if(blocked)
                {
                    move(-getChaseRange());
                }
                else
                {
                    move(-getAttackRange());
                }
            }
            // Outside game modes 2-4, only skill 1 gives an aerial attack, with action state 18.
            // In network mode, only the locally controlled slot reads these buttons.
            if(!hurt) {
                if (!(BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4))
                {
                    if(BattleScreen.getInstance().networkMode) {
                        if (BattleScreen.getInstance().playerSide == 1) {
                            if (getSlotIndex() == 0) {
                                if (CommandInput.getInstance().isSkill1Touched()) {
                                    if (!hurt) {
                                        // The state check sends the packet once per aerial action,
                                        // even though the button reads as touched on every frame
                                        // it is held.
                                        if (actionState != 18) {
                                            actionState = 18;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                            }
                        } else {
                            // client is from right side
                            if (getSlotIndex() == 1) {
                                if (CommandInput.getInstance().isSkill1Touched()) {
                                    if (!hurt) {
                                        if (actionState != 18) {
                                            actionState = 18;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        if (CommandInput.getInstance().isSkill1Touched()) {
                            if (!hurt) {
                                if (actionState != 18) {
                                    actionState = 18;
                                    sendJumpAttack();
                                }
                            }
                        }
                    }
                }
                else
                {
                    // In game modes 2-4, skills 1 and 3 give action state 17, and skills 2 and 4
                    // give 18. If buttons from both groups are touched in the same frame, both
                    // branches run, two packets are sent, and 18 is the state that remains.
                    if(BattleScreen.getInstance().networkMode) {
                        if (BattleScreen.getInstance().playerSide == 1) {
                            if (getSlotIndex() == 0) {
                                if (CommandInput.getInstance().isSkill1Touched() || CommandInput.getInstance().isSkill3Touched()) {
                                    if (!hurt) {
                                        if (actionState != 17) {
                                            actionState = 17;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                                if (CommandInput.getInstance().isSkill2Touched() || CommandInput.getInstance().isSkill4Touched()) {
                                    if (!hurt) {
                                        if (actionState != 18) {
                                            actionState = 18;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                            }
                        } else {
                            // client is from right side
                            if (getSlotIndex() == 1) {
                                if (CommandInput.getInstance().isSkill1Touched() || CommandInput.getInstance().isSkill3Touched()) {
                                    if (!hurt) {
                                        if (actionState != 17) {
                                            actionState = 17;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                                if (CommandInput.getInstance().isSkill2Touched() || CommandInput.getInstance().isSkill4Touched()) {
                                    if (!hurt) {
                                        if (actionState != 18) {
                                            actionState = 18;
                                            sendJumpAttack();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        if (CommandInput.getInstance().isSkill1Touched() || CommandInput.getInstance().isSkill3Touched()) {
                            if (!hurt) {
                                if (actionState != 17) {
                                    actionState = 17;
                                    sendJumpAttack();
                                }
                            }
                        }
                        if (CommandInput.getInstance().isSkill2Touched() || CommandInput.getInstance().isSkill4Touched()) {
                            if (!hurt) {
                                if (actionState != 18) {
                                    actionState = 18;
                                    sendJumpAttack();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
