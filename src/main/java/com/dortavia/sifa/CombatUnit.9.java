package com.dortavia.sifa;

/**
 * One fighter with a body box, three attack boxes indexed by fighter slot, and two projectile
 * slots. The projectile loops are sized by animators.length, so every projectile array must keep
 * length 2.
 */
public class CombatUnit {
	char blinkTick;
	int teamId;
	int animFrame;
	boolean attacking;
	boolean charging;
	boolean busy;
	boolean dashing;
	boolean reacting;
	boolean stunned;
	boolean disabled;
	boolean hitStopped;
	boolean defending;
	boolean backdashing;
	int actionId;
	int hurtLevel;
	short lastAnimState;
	long lastHitTime; // time the hit timer was last set
	long hitStopStart;
	long hitStopDuration;
	boolean active;
	int action;
	float attackPower;
	float attackX;
	float attackY;
	short animState;
	long chargeStart;
	int targetIndex;
	int stage;
	float health;
	long skillStartTime;
	int lane;
	float velocityX;
	float gravity;
	float velocity;
	float dashSpeed;
	int sparkCount = 10;
	int comboLimit = 9;
	int level = 0;
	boolean chargeActive = false;
	int skillId = 0;
	int points = 0;
	Animator animator = new Animator();
	Animator[] animators = new Animator[2];
	Animator auxSprite = new Animator();
	AttackBox bodyBox = new AttackBox();
	AttackBox[] attackBoxes = new AttackBox[3];
	FrameSet frameSet = new FrameSet();
	int altMode = 0;
	int rage = 0;
	boolean[] projectileActive = new boolean[2];
	float[] projectileStartX = { 0.0F, 0.0F };
	float[] projectileX = { 0.0F, 0.0F };
	float[] projectileY = { 0.0F, 0.0F };
	float[] projectileVelX = { 0.0F, 0.0F };
	float[] projectileVelY = { 0.0F, 0.0F };
	float[] projectileAccelY = { 0.0F, 0.0F };
	int[] projectileLife = new int[2];
	int[] projectileDir = new int[2];
	int[] projectileSeq = new int[2];
	boolean skillReady = false;
	int cooldown = 0;
	float posX = 120.0F;
	float posY = 220.0F;
	int actionState = 0;
	int hitTimer = 0;
	int delay;
	int actionType;

	/**
	 * Called from setState(0). It refreshes all three fighters on both sides, not just this one.
	 * It also stamps lastHitTime through setHitTimer.
	 */
	void resetState() {
		altMode = 0;
		dashing = false;
		busy = false;
		reacting = false;
		stunned = false;
		attacking = false;
		charging = false;
		disabled = false;
		defending = false;
		hurtLevel = 0;
		backdashing = false;
		velocity = 0;
		animState = 0;
		// -1 keeps lastAnimState distinct from the animState of 0 set above.
		lastAnimState = -1;
		// This is the only place cooldown drops, one step per reset, and it never goes below zero.
		if (cooldown > 0)
			cooldown--;
		for (int i = 0; i < 3; i++) {
			GameState.getInstance().rightFighters[i].refresh();
			GameState.getInstance().leftFighters[i].refresh();
		}
		setHitTimer(0);
	}

	/**
	 * Damage always goes to the left side, with the current right fighter's sound. One type 1
	 * spark is followed by sparkCount type 2 sparks. Each spark is offset by nextRandom(60) - 32
	 * horizontally and nextRandom(100) - 100 vertically.
	 */
	void spawnHitSparks(float damage) {
        GameState gs = GameState.getInstance();
        gs.damageLeft(damage);
        SoundEffects.getInstance().play(
                gs.rightFighters[gs.rightIndex].soundName);
        int sparkX = RandomSource.getInstance().nextRandom(60) + (int) posX - 32;
        int sparkY = RandomSource.getInstance().nextRandom(100) + (int) posY - 100;
        ParticleManager.getInstance().spawn(1, sparkX, sparkY, false);
        for (int i = 0; i < sparkCount; i++) {
            sparkX = RandomSource.getInstance().nextRandom(60) + (int) posX - 32;
            sparkY = RandomSource.getInstance().nextRandom(100) + (int) posY - 100;
            ParticleManager.getInstance().spawn(2, sparkX, sparkY, false);
        }
    }

    /**
     * The time is stamped on every call, including a reset to 0.
     */
    void setHitTimer(int value) {
        hitTimer = value;
        lastHitTime = System.currentTimeMillis();
    }

	/**
	 * self and target of -1 or less fall back to the current left and right indices. self indexes
	 * both leftFighters and attackBoxes (three entries), so it must stay within 0..2. Nothing is
	 * checked while the defender is at hurtLevel 6 or more, has taken more than comboLimit hits,
	 * or is on cooldown.
	 */
	void updateTargeting(int self, int target) {
		GameState gs = GameState.getInstance();
		int savedLeft = gs.leftIndex;
		int savedRight = gs.rightIndex;
		if (self <= -1)
			self = savedLeft;
		if (target <= -1)
			target = savedRight;
		if (gs.leftFighters[self].hurtLevel < 6
				&& gs.leftFighters[self].hitCount <= comboLimit
				&& gs.leftFighters[self].cooldown <= 0 && !disabled) {
			int state = actionState;
			int frame = animator.getFrameIndex();
			int b = 0;
			int l = 0;
			int r = 0;
			int d = 0;
			// attack box is mirrored when facing the other way
			if (getDirection() == 1) {
				l = (int) posX + attackBoxes[self].leftOffset(state, frame);
				r = (int) posX + attackBoxes[self].rightOffset(state, frame);
				d = (int) posY + attackBoxes[self].topOffset(state, frame);
				b = (int) posY + attackBoxes[self].bottomOffset(state, frame);
			} else {
				l = (int) posX - attackBoxes[self].rightOffset(state, frame);
				r = (int) posX - attackBoxes[self].leftOffset(state, frame);
				d = (int) posY + attackBoxes[self].topOffset(state, frame);
				b = (int) posY + attackBoxes[self].bottomOffset(state, frame);
			}
			int hitType = attackBoxes[self].hitType(state, frame);
			if (Collision.getInstance()
					.intersects(l, d, r, b,
							gs.leftFighters[self].posX - 42,
							gs.leftFighters[self].posY - 100,
							gs.leftFighters[self].posX + 42,
							gs.leftFighters[self].posY)) {
				if (hitType > 0) {
					attackBoxes[self].consume(state, frame);
					// A guard only counts against a different team. A blocked hit pauses both
					// fighters for 150 ms; a landed hit pauses them for 200 ms.
					if (gs.leftFighters[self].defending && gs.leftFighters[self].teamId != gs.rightFighters[target].teamId) {
						playSound("defense");
						int effectX = RandomSource.getInstance().nextRandom(60)
								+ (int) gs.leftFighters[self].posX - 32;
						int effectY = RandomSource.getInstance()
								.nextRandom(100) + (int) gs.leftFighters[self].posY - 100;
						ParticleManager.getInstance().spawn(3, effectX,
								effectY, false);
						setDuration(150L);
						gs.leftFighters[self].setDuration(150L);
					} else {
						switch (hitType) {
						case 1:
							// A type 1 hit on a grounded, neutral, living defender below hurtLevel
							// 2 is a light reaction (level 0) that is not added to hitCount. In
							// any other case it counts toward the combo and uses level 1.
							if (!(gs.leftFighters[self].posY < getGroundY())
									&& (gs.leftFighters[self].hurtLevel < 2)
									&& (!gs.leftFighters[self].attacking)
									&& !gs.leftFighters[self].backdashing
									&& !gs.leftFighters[self].dashing
									&& !gs.leftFighters[self].charging
									&& !gs.leftFighters[self].dashing
									&& !(gs.leftFighters[self].health <= 0)) {
								if (getDirection() == 1) {
									gs.leftFighters[self].takeHit(0, 2, 0, true, target);
								} else {
									gs.leftFighters[self].takeHit(0, 1, 0, true, target);
								}
							} else {
								gs.leftFighters[self].hitCount++;
								if (getDirection() == 1) {
									gs.leftFighters[self].takeHit(1, 2, 0, true, target);
								} else {
									gs.leftFighters[self].takeHit(1, 1, 0, true, target);
								}
							}
							break;
						case 2:
							// Hit types 2..6 always count toward the combo and map to takeHit
							// level hitType - 1. Melee hits pass 0 damage; projectiles pass
							// attackPower.
							gs.leftFighters[self].hitCount++;
							if (getDirection() == 1) {
								gs.leftFighters[self].takeHit(1, 2, 0, true, target);
							} else {
								gs.leftFighters[self].takeHit(1, 1, 0, true, target);
							}
							break;
						case 3:
							gs.leftFighters[self].hitCount++;
							if (getDirection() == 1) {
								gs.leftFighters[self].takeHit(2, 2, 0, true, target);
							} else {
								gs.leftFighters[self].takeHit(2, 1, 0, true, target);
							}
							break;
						case 4:
							gs.leftFighters[self].hitCount++;
							if (getDirection() == 1) {
								gs.leftFighters[self].takeHit(3, 2, 0, true, target);
							} else {
								gs.leftFighters[self].takeHit(3, 1, 0, true, target);
							}
							break;
						case 5:
							gs.leftFighters[self].hitCount++;
							if (getDirection() == 1) {
								gs.leftFighters[self].takeHit(4, 2, 0, true, target);
							} else {
								gs.leftFighters[self].takeHit(4, 1, 0, true, target);
							}
							break;
						case 6:
							gs.leftFighters[self].hitCount++;
							if (getDirection() == 1) {
								gs.leftFighters[self].takeHit(5, 2, 0, true, target);
							} else {
								gs.leftFighters[self].takeHit(5, 1, 0, true, target);
							}
							break;
						default:
							break;
						}
						setDuration(200L);
						gs.leftFighters[self].setDuration(200L);
					}
				}
			}

			for (int i = 0; i < animators.length; i++) {
				if (projectileActive[i]) {
					l = (int) projectileX[i] - 30;
					r = (int) projectileX[i] + 30;
					d = (int) projectileY[i] - 16;
					b = (int) projectileY[i] + 16;
					if (Collision.getInstance().intersects(l, d, r, b,
							gs.leftFighters[self].posX - 42,
							gs.leftFighters[self].posY - 100,
							gs.leftFighters[self].posX + 42,
							gs.leftFighters[self].posY)) {
						if (gs.leftFighters[self].defending && gs.leftFighters[self].teamId != gs.rightFighters[target].teamId) {
							playSound("defense");
							gs.leftFighters[self].setDuration(50L);
							int effectX = RandomSource.getInstance().nextRandom(60)
									+ (int) gs.leftFighters[self].posX - 32;
							int effectY = RandomSource.getInstance()
									.nextRandom(100) + (int) gs.leftFighters[self].posY - 100;
							ParticleManager.getInstance().spawn(3, effectX,
									effectY, false);
						} else {
							if (gs.leftFighters[self].dashing || gs.leftFighters[self].attacking
									|| gs.leftFighters[self].backdashing || (gs.leftFighters[self].hurtLevel >= 2)
									|| gs.leftFighters[self].charging
									|| (gs.leftFighters[self].health <= 0)) {
								gs.leftFighters[self].hitCount++;
								if (projectileDir[i] == 1) {
									gs.leftFighters[self].takeHit(1, 2, attackPower, true, target);
								} else {
									gs.leftFighters[self].takeHit(1, 1, attackPower, true, target);
								}
							} else {
								if (projectileDir[i] == 1) {
									gs.leftFighters[self].takeHit(0, 2, attackPower, true, target);
								} else {
									gs.leftFighters[self].takeHit(0, 1, attackPower, true, target);
								}
							}
							gs.leftFighters[self].setDuration(50L);
						}
						// The projectile is spent on any contact with the defender, blocked or
						// not.
						projectileActive[i] = false;
					}
					// two projectiles meeting cancel each other out
					if (gs.leftFighters[self].projectileActive[i]
							&& Collision.getInstance().intersects(l, d, r, b,
									gs.leftFighters[self].projectileX[i] - 30,
									gs.leftFighters[self].projectileY[i] - 56,
									gs.leftFighters[self].projectileX[i] + 30,
									gs.leftFighters[self].projectileY[i] + 56)) {
						SoundEffects.getInstance().play("jangcrash");
						projectileActive[i] = false;
						gs.leftFighters[self].projectileActive[i] = false;
					}
				}
			}
		}
	}

	/**
	 * A positive dashSpeed is used as given. Otherwise drift is 4, or 0 in mode 1.
	 */
	float getDriftSpeed() {
		float speed = 0;
		if (dashSpeed <= 0) {
			if (GameState.getInstance().gameMode != 1) {
				speed = 4;
			}
		} else {
			speed = Math.abs(dashSpeed);
		}
		return speed;
	}

	/**
	 * Any variant other than 0 or 1 leaves soundName unchanged.
	 */
	void pickDamageSound(int variant) {
		if (variant == 0) {
			String[] sounds = { "damage1", "damage2", "damage3" };
			int index = RandomSource.getInstance().nextRandom(3);
			soundName = sounds[index];
		} else if (variant == 1) {
			String[] sounds = { "sword_damage1", "sword_damage2",
					"sword_damage3" };
			int index = RandomSource.getInstance().nextRandom(3);
			soundName = sounds[index];
		}
	}
	void clearSkillFlag() {
		skillReady = false;
	}
	/**
	 * When trackId(id) holds, the combo grows by countId(id) instead of one.
	 */
	void addCombo(int id) {
		if (trackId(id)) {
			hitCount += countId(id);
		} else {
			hitCount++;
		}

	}
	void startSkillTimer() {
		skillReady = true;
		skillStartTime = System.currentTimeMillis();
	}
	String soundName = "";
	int hitCount = 0;
	void setState(int state) {
		// action is stored even for states the switch does not handle.
		action = state;
		switch (action) {
		case 0:
			resetState();
			busy = false;
			actionType = 0;
			break;

		case 1:
			busy = true;
			if (GameState.getInstance().gameMode == 1) {
				actionType = 1;
				actionState = 1;
			} else {
				actionType = 1;
				if (getDirection() == 2) {
					actionState = 1;

				} else {
					actionState = 1;
				}
			}
			break;

		case 2:
			busy = true;
			if (GameState.getInstance().gameMode == 1) {
				actionType = 2;
				actionState = 1;
			} else {
				actionType = 2;
				if (getDirection() == 1) {
					actionState = 1;
				} else {
					actionState = 1;
				}
			}
			break;

		case 3:
			actionId = -1;
			busy = true;
			attacking = true;
			dashing = false;
			// Horizontal velocity and gravity are zeroed so the attack is performed in place.
			velocityX = 0;
			gravity = 0;
			if (getDirection() == 1) {
				actionType = 4;
			} else {
				actionType = 3;
			}
			actionState = 4;
			break;

		case 8:
			actionState = 2;
			dashing = true;
			busy = true;
			// setDashParams must run first because it fills attackX and attackY, which are passed
			// on below. Cases 8, 9 and 10 differ only in the mode given to setupHitOrLeap.
			setDashParams();
			setupHitOrLeap(attackX, attackY, 0);
			actionType = 5;
			animator.resetPlayback();
			break;

		case 9:
			actionState = 2;
			dashing = true;
			busy = true;
			setDashParams();
			setupHitOrLeap(attackX, attackY, 1);
			actionType = 5;
			animator.resetPlayback();
			break;

		case 10:
			actionState = 2;
			dashing = true;
			busy = true;
			setDashParams();
			setupHitOrLeap(attackX, attackY, 2);
			actionType = 5;
			animator.resetPlayback();
			break;


		case 14:
			busy = true;
			charging = true;
			actionState = 5;
			startLeap2();
			animator.resetPlayback();
			actionType = 6;
			break;

		case 15: // guard
			busy = true;
			defending = true;
			actionType = 7;
			actionState = 23;
			animator.resetPlayback();
			actionType = 7;
			break;


		case 17:
			busy = true;
			actionType = 10;
			actionState = 1;
			break;
		case 18:
			busy = true;
			actionType = 11;
			actionState = 1;
			break;
		case 19:
			busy = true;
			actionType = 12;
			actionState = 1;
			break;

		case 21:
			busy = true;
			actionType = 13;
			actionState = 1;
			break;
		case 22:
			busy = true;
			actionType = 14;
			actionState = 1;
			break;
		case 23:
			busy = true;
			actionType = 15;
			actionState = 1;
			break;
		default:
			break;
		}
	}

	void updateProjectiles() {
		for (int i = 0; i < animators.length; i++) {
			if (projectileActive[i]) {
				// Position moves with the old velocity before gravity is added.
				projectileX[i] += projectileVelX[i];
				projectileY[i] += projectileVelY[i];
				projectileVelY[i] += projectileAccelY[i];
				if (GameState.getInstance().gameMode == 1) {
					updateHitboxes();
					// The life count is decremented before it is tested against zero, so a
					// projectile with life N moves N + 1 times. For example, life 30 gives 31
					// moves. Its animation still advances on the tick it is removed.
					projectileLife[i]--;
					// In mode 1 the bounds are screen-relative (x minus scrollX within 0..400).
					// Otherwise they are absolute.
					if (projectileLife[i] < 0 || projectileY[i] > getGroundY()
							|| (projectileX[i] - TileMap.getInstance().scrollX) < 0
							|| (projectileX[i]
									- TileMap.getInstance().scrollX) > 400) {
						projectileActive[i] = false;
					}
					animators[i].advancePlayback(projectileSeq[i]);
				} else {
					projectileLife[i]--;
					if (projectileLife[i] < 0 || projectileY[i] > getGroundY()
							|| projectileX[i] < 0 || projectileX[i] > 400) {
						projectileActive[i] = false;
					}
					animators[i].advancePlayback(projectileSeq[i]);
				}
			}
		}
	}

	void drawProjectiles() {
		if (frameSet != null) {
			for (int i = 0; i < animators.length; i++) {
				if (projectileActive[i]) {
					// Stage 15 stretches frame 57 from the launch point to the projectile. Stage
					// 16 does the same with frame 62, but only for sequence 0.
					if (stage == 15) {
						frameSet.drawScaled((int) projectileStartX[i],
								(int) projectileY[i] - 34, 57, 255, projectileX[i]
										- projectileStartX[i], 1.0f);
						animators[i].drawFrame((int) projectileX[i], (int) projectileY[i],
								projectileDir[i], frameSet, 255);
					} else if (stage == 16) {
						if (projectileSeq[i] == 0) {
							frameSet.drawScaled((int) projectileStartX[i],
									(int) projectileY[i] - 34, 62, 255, projectileX[i]
											- projectileStartX[i], 1.0f);
						}
						animators[i].drawFrame((int) projectileX[i], (int) projectileY[i],
								projectileDir[i], frameSet, 255);
					} else {
						animators[i].drawFrame((int) projectileX[i], (int) projectileY[i],
								projectileDir[i], frameSet, 255);
					}
				}
			}
		}
	}

	// ends the hit pause once its duration has passed
	void updateHitStop() {
		if (System.currentTimeMillis() - hitStopStart < hitStopDuration)
			return;
		hitStopped = false;
	}

	void update() {
		if (rage >= 149) {
			// The post-increment lets blinkTick take values 0..9, a period of 10 ticks. It only
			// runs while rage is at its 149 cap.
			if (blinkTick++ > 8) {
				blinkTick = 0;
			}
		}
		// delay keeps dropping while charging, so it can go below zero. animFrame cycles through
		// 0..6.
		if (delay > 0 || chargeActive) {
			delay--;
			animFrame++;
			if (animFrame > 6)
				animFrame = 0;
		}
		if (chargeActive) {
			if (System.currentTimeMillis() - chargeStart >= 1000) {
				chargeActive = false;
			}
		}
		// Blink, delay and charge timers above keep running even when the unit is inactive or in
		// hit stop.
		if (frameSet == null || !active)
			return;
		// During hit stop, animation, projectiles and movement are all frozen until the duration
		// has passed.
		if (hitStopped) {
			updateHitStop();
			return;
		}
		if (actionState == 0 || actionState == 1 || actionState == 4
				|| actionState == 1 || actionState == 2 || actionState == 17
				|| actionState == 18) {
			animator.advancePlayback(actionState);
		}
		if (actionState == 23) {
			animator.setSequenceIndex(actionState);
			animator.advancePlayback(actionState);
			animator.resetPlayback();
		}
		// auxSprite copies the main animator's sequence and frame so the two stay in step.
		auxSprite.setSequenceIndex(animator.getSequenceIndex());
		auxSprite.setFrameIndex(animator.getFrameIndex());
		tryEndAction();
		updateProjectiles();
		// A guarding unit still animates and moves its projectiles, but skips knockback, input and
		// positioning.
		if (defending) {
			return;
		}
		updateKnockback();
		resetComboIfExpired();
		tick();
		decelerate();
		handleInput();
		updateBlock();
		orderIdleOrStep();
		GameState gs = GameState.getInstance();
		if (GameState.state == 5) {
			if (getSlotIndex() == 0) {
				setFacing(1);
			} else {
				setFacing(2);
			}
		} else if (GameState.state == 12) {
			if (posX < 0) {
				posX = 0;
			}
			if (posX > 400) {
				posX = 400;
			}
		} else if (gs.gameMode == 4) {
			if (getSlotIndex() == 0) {
				// step back from the opposing fighter on overlap
				if (Collision.getInstance().intersects(
						(int) posX - 30,
						(int) posY - 100,
						(int) posX + 30,
						(int) (posY),
						(int) gs.rightFighters[targetIndex].posX - 30,
						(int) gs.rightFighters[targetIndex].posY - 100,
						(int) gs.rightFighters[targetIndex].posX + 30,
						(int) (gs.rightFighters[targetIndex].posY))) {
					if (getDirection() == 1) {
						posX -= getDriftSpeed();
					} else {
						posX += getDriftSpeed();
					}
				}
				// Facing only turns toward the opponent while idle and grounded, so an action
				// never flips mid-move.
				if (!busy && !reacting && !defending && !disabled
						&& !dashing && posY >= getGroundY()) {
					if (posX > gs.rightFighters[targetIndex].posX) {
						setFacing(2);
					} else {
						setFacing(1);
					}
				}
			} else {
				// step back from the opposing fighter on overlap
				if (Collision.getInstance().intersects(
						posX - 30,
						posY - 100,
						posX + 30,
						posY,
						gs.leftFighters[targetIndex].posX - 30,
						gs.leftFighters[targetIndex].posY - 100,
						gs.leftFighters[targetIndex].posX + 30,
						gs.leftFighters[targetIndex].posY)) {
					if (getDirection() == 1) {
						posX -= getDriftSpeed();
					} else {
						posX += getDriftSpeed();
					}
				}
				if (!busy && !reacting && !defending && !disabled
						&& !dashing && posY >= getGroundY()) {
					if (posX > gs.leftFighters[targetIndex].posX) {
						setFacing(2);
					} else {
						setFacing(1);
					}
				}
			}
		} else if (gs.gameMode == 2 || gs.gameMode == 3
				|| gs.gameMode == 4) {
			if (getSlotIndex() == 0) {
				// step back from the opposing fighter on overlap
				if (Collision.getInstance().intersects(
						(int) posX - 30,
						(int) posY - 100,
						(int) posX + 30,
						(int) (posY),
						(int) gs.rightFighters[gs.rightIndex].posX - 30,
						(int) gs.rightFighters[gs.rightIndex].posY - 100,
						(int) gs.rightFighters[gs.rightIndex].posX + 30,
						(int) (gs.rightFighters[gs.rightIndex].posY))) {
					if (getDirection() == 1) {
						posX -= getDriftSpeed();
					} else {
						posX += getDriftSpeed();
					}
				}
				if (!busy && !reacting && !defending && !disabled
						&& !dashing && posY >= getGroundY()) {
					if (posX > gs.rightFighters[gs.rightIndex].posX) {
						setFacing(2);
					} else {
						setFacing(1);
					}
				}
			} else {
				// step back from the opposing fighter on overlap
				if (Collision.getInstance().intersects(
						posX - 30,
						posY - 100,
						posX + 30,
						posY,
						gs.leftFighters[gs.leftIndex].posX - 30,
						gs.leftFighters[gs.leftIndex].posY - 100,
						gs.leftFighters[gs.leftIndex].posX + 30,
						gs.leftFighters[gs.leftIndex].posY)) {
					if (getDirection() == 1) {
						posX -= getDriftSpeed();
					} else {
						posX += getDriftSpeed();
					}
				}
				if (!busy && !reacting && !defending && !disabled
						&& !dashing && posY >= getGroundY()) {
					if (posX > gs.leftFighters[gs.leftIndex].posX) {
						setFacing(2);
					} else {
						setFacing(1);
					}
				}
			}
		} else {
			if (getSlotIndex() == 0) {
				CharacterManager.getInstance().setPosition((int) posX - 20,
						(int) posY - 100, (int) posX + 20, (int) (posY),
						lane, 0);
			} else {
				CharacterManager.getInstance().setPosition((int) posX - 20,
						(int) posY - 100, (int) posX + 20, (int) (posY),
						lane, 1);
			}
			// lane follows posY except while dashing, backdashing, disabled or charging.
			if (!dashing && !backdashing && !disabled && !charging) {
				lane = (int) posY;
			}
			if (posX < StageData.getInstance().scrollX + 10) {
				posX = StageData.getInstance().scrollX + 10;
			}
			if (posX > TileMap.getInstance().mapWidth - 10) {
				posX = TileMap.getInstance().mapWidth - 10;
			}
		}
	}

	void drawShadow() {
		SpriteRenderer.getInstance().drawAligned((int) posX, 220f,
				R.drawable.shadow, 120, false, true, false, true);
	}

	void increaseRage() {
		// rage is capped at 149. From 148 it becomes 150 and is clamped back to 149.
		rage += 2;
		if (rage > 149) {
			rage = 149;
		}
	}

	float getAttackRange() {
		// Stage 11 uses ranges 0.3 shorter than the defaults.
		if (stage == 11) {
			return 2.7f;
		}
		return 3.0f;
	}

	float getChaseRange() {
		if (stage == 11) {
			return 4.7f;
		}
		return 5.0f;
	}

	void setDashParams() {
		switch (stage) {
		case 0:
			attackX = 12.5f;
			attackY = 0.5f;
			break;
		default:
			attackX = 12.5f;
			attackY = 0.5f;
			break;
		}
	}

	void sendMoveMessage() {
		GameState gs = GameState.getInstance();
		if (!gs.networkMode)
			return;
		if (gs.gameMode == 2 || gs.gameMode == 3
				|| gs.gameMode == 4) {
			if (GameNetwork.getInstance().connected) {
				byte[] buf = new byte[512];
				// The first two bytes are reserved for the total length, which is written last and
				// counts itself. If the writers return their byte counts, this connected packet is
				// 12 bytes and the other branch is 10.
				int off = 2;
				off += PacketWriter.getInstance().writeByte(
						(byte) MessageCode.MC_MOVE.ordinal(), buf, off);
				off += PacketWriter.getInstance().writeShort(
						(short) gs.frameIndex, buf, off);
				off += PacketWriter.getInstance().writeShort(animState, buf,
						off);
				off += PacketWriter.getInstance().writeByte((byte) teamId, buf,
						off);
				// In modes 2 to 4, x is sent relative to cameraY. Other modes send absolute posX.
				off += PacketWriter.getInstance().writeShort(
						(short) (posX - StageData.getInstance().cameraY), buf,
						off);
				off += PacketWriter.getInstance().writeShort((short) posY, buf,
						off);
				PacketWriter.getInstance().writeShort((short) off, buf, 0);
				GameNetwork.getInstance().sendPacket(buf, off);
				return;
			} else {
				byte[] buf = new byte[512];
				int off = 2;
				off += PacketWriter.getInstance().writeByte(
						(byte) MessageCode.MC_MOVE.ordinal(), buf, off);
				off += PacketWriter.getInstance().writeShort(animState, buf,
						off);
				off += PacketWriter.getInstance().writeByte((byte) teamId, buf,
						off);
				off += PacketWriter.getInstance().writeShort(
						(short) (posX - StageData.getInstance().cameraY), buf,
						off);
				off += PacketWriter.getInstance().writeShort((short) posY, buf,
						off);
				PacketWriter.getInstance().writeShort((short) off, buf, 0);
				SifaActivity.sendPacket(buf);
				return;
			}
		}
		byte[] buf = new byte[512];
		int off = 2;
		off += PacketWriter.getInstance().writeByte(
				(byte) MessageCode.MC_MOVE.ordinal(), buf, off);
		off += PacketWriter.getInstance().writeShort(animState, buf, off);
		off += PacketWriter.getInstance().writeByte((byte) teamId, buf, off);
		off += PacketWriter.getInstance().writeShort((short) posX, buf, off);
		off += PacketWriter.getInstance().writeShort((short) posY, buf, off);
		PacketWriter.getInstance().writeShort((short) off, buf, 0);
		SifaActivity.sendPacket(buf);
	}

	void sendAttackMessage() {
        GameState gs = GameState.getInstance();
        if (!gs.networkMode) return;

        // Both animation states are zeroed before the packet is built, even though neither is sent
        // here.
        lastAnimState = 0;
        animState = 0;

        byte[] buf = new byte[512];
        int off = 2;
        // The connected layout adds frameIndex, giving 16 bytes against 14. Position comes before
        // team here, which is the reverse of the move packet.
        if (GameNetwork.getInstance().connected) {
            off += PacketWriter.getInstance().writeByte((byte) MessageCode.MC_ATTACK.ordinal(), buf, off);
            off += PacketWriter.getInstance().writeShort((short) gs.frameIndex, buf, off);
            off += PacketWriter.getInstance().writeShort((short) posX, buf, off);
            off += PacketWriter.getInstance().writeShort((short) posY, buf, off);
            off += PacketWriter.getInstance().writeByte((byte) teamId, buf, off);
            off += PacketWriter.getInstance().writeShort((short) actionId, buf, off);
            off += PacketWriter.getInstance().writeShort((short) actionState, buf, off);
            off += PacketWriter.getInstance().writeShort((short) skillId, buf, off);
            PacketWriter.getInstance().writeShort((short) off, buf, 0);
            GameNetwork.getInstance().sendPacket(buf, off);
        } else {
            off += PacketWriter.getInstance().writeByte((byte) MessageCode.MC_ATTACK.ordinal(), buf, off);
            off += PacketWriter.getInstance().writeShort((short) posX, buf, off);
            off += PacketWriter.getInstance().writeShort((short) posY, buf, off);
            off += PacketWriter.getInstance().writeByte((byte) teamId, buf, off);
            off += PacketWriter.getInstance().writeShort((short) actionId, buf, off);
            off += PacketWriter.getInstance().writeShort((short) actionState, buf, off);
            off += PacketWriter.getInstance().writeShort((short) skillId, buf, off);
            PacketWriter.getInstance().writeShort((short) off, buf, 0);
            SifaActivity.sendPacket(buf);
        }
    }
}
