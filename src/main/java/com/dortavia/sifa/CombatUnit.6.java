package com.dortavia.sifa;

public class CombatUnit {
	int teamId;
	int animFrame;
	boolean blocked;
	boolean attacking;
	boolean busy;
	boolean attacking2;
	boolean ready;
	boolean disabled;
	boolean jumping;
	boolean defending;
	boolean backdashing;
	int actionId;
	int phase;
	long lastInputTime;
	long duration;
	boolean active;
	int actionCounter;
	long lastHitMs;
	int counter;
	int stage;
	long lastHitTime2;
	long actionStart;
	int lane;
	float velocityX;
	float gravity;
	float velocity;
	float dashSpeed;
	/**
	 * Also sets how many dust particles checkHit spawns per hit. setup sets it to 5 or 10
	 * depending on game mode.
	 */
	int attackDelay = 10;
	/**
	 * checkHit refuses further hits once hitCount goes above this value.
	 */
	int comboLimit = 9;
	int comboCount = 0;
	boolean chargeActive = false;
	int hitCount = 0;
	int frameCount = 0;
	SpriteAnimation animator = new SpriteAnimation();
	SpriteAnimation[] animators = new SpriteAnimation[2];
	SpriteAnimation auxSprite = new SpriteAnimation();
	AttackBox attackData = new AttackBox();
	AttackBox[] attackBoxes = new AttackBox[3];
	ImageHolder frameSet = new ImageHolder();
	int chargeTime = 0;
	String message = "";
	int aiState = 0;
	String[] animNames = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", ""};
	float posX = 120.0F;
	float posY = 220.0F;
	int actionState = 0;
	int delay;

	void setup(int direction, int profileIndex, int mode) {
		resetCooldowns();
		resetState();
		// Mode 4 halves attackDelay, which also halves the dust particles spawned per hit in
		// checkHit.
		if (BattleScreen.getInstance().gameMode == 4) {
			attackDelay = 5;
		} else {
			attackDelay = 10;
		}
		counter = mode;
		frameCount = 0;
		delay = 0;
		chargeTime = 0;

		active = true;

		// Per-character resources, indexed by profile
		String[] phaseNames = {

				"billy.ani",
				"xarstul.ani",
				"dungman.ani",
				"ninja.ani",
				"devil.ani",
				"dingo.ani",
				"roboto.ani",
				"mal.ani",
				"dragal.ani",
				"toki.ani",
				"skelton.ani",
				"moai.ani",
				"gae.ani",
				"her.ani",
				"gari.ani",
				"son.ani",
				"cri.ani",
				"bae.ani",
				"picolo.ani",
				"toladoo.ani",
				"nesi.ani",
				"sibal.ani",
				"iyori.ani",
				"roopi.ani",
				"antonio.ani"

		};
		String[] colPaths = {

				"billy.col",
				"xarstul.col",
				"dungman.col",
				"ninja.col",
				"devil.col",
				"dingo.col",
				"roboto.col",
				"mal.col",
				"dragal.col",
				"toki.col",
				"skelton.col",
				"moai.col",
				"gae.col",
				"her.col",
				"gari.col",
				"son.col",
				"cri.col",
				"bae.col",
				"picolo.col",
				"tonaldoo.col",
				"nesi.col",
				"sibal.col",
				"iyori.col",
				"roopi.col",
				"antonio.col"
		};


		// All three per-profile tables are indexed by profileIndex. An entry must be kept at the
		// same position in each table, giving 25 profiles (0 to 24).
		frameSet.setResources(new int[]{

				R.drawable.billy_000,
				R.drawable.xas_000,
				R.drawable.dungman_000,
				R.drawable.ninja_000,
				R.drawable.devil_000,
				R.drawable.dingo_000,
				R.drawable.robo_000,
				R.drawable.mal_000,
				R.drawable.dragal_000,
				R.drawable.toki_000,
				R.drawable.skel_000,
				R.drawable.moai_000,
				R.drawable.gae_000,
				R.drawable.her_000,
				R.drawable.gari_000,
				R.drawable.son_000,
				R.drawable.cri_000,
				R.drawable.bae_000,
				R.drawable.pic_000,
				R.drawable.hol_000,
				R.drawable.nes_000,
				R.drawable.sib_000,
				R.drawable.iyr_000,
				R.drawable.two_000,
				R.drawable.ant_000
		}[profileIndex]);
		// stage keeps the profile index for the per-character switches in startAction and for the
		// animNames lookups in draw.
		stage = profileIndex;

		animator.loadSequences(phaseNames[profileIndex]);


		// The two extra animators are created only when needed, and both load the same sequence
		// file.
		if (!animFiles[profileIndex].equals("")) {
			if (animators[0] == null) animators[0] = new SpriteAnimation();
			if (animators[1] == null) animators[1] = new SpriteAnimation();
			animators[0].loadSequences(animFiles[profileIndex]);
			animators[1].loadSequences(animFiles[profileIndex]);
		}


		// An empty animNames entry means the profile has no auxiliary sprite. draw checks the same
		// entry before drawing auxSprite.
		if (!animNames[profileIndex].equals("")) {
			auxSprite.loadSequences(animNames[profileIndex]);
		}


		attackData.load(colPaths[profileIndex]);


		// Mode 4 loads three more attack boxes from the same collision file. startAction resets
		// them only in the same mode.
		if (BattleScreen.getInstance().gameMode == 4) {
			attackBoxes[0].load(colPaths[profileIndex]);
			attackBoxes[1].load(colPaths[profileIndex]);
			attackBoxes[2].load(colPaths[profileIndex]);
		}


		if (BattleScreen.getInstance().networkMode) {
			actionCounter = 0;
		}

		setFacing(direction);
	}

	void startAction(int hitType, boolean mirrored) {
		actionStart = System.currentTimeMillis();
		disabled = false;
		defending = false;
		busy = true;
		ready = true;
		actionId = hitType;


		// The sequence comes from actionState as it stands before this call. Cases 14 and 15 set
		// actionState to 22 only after this line, so that value takes effect on the next
		// startAction.
		animator.setSequenceIndex(actionState);
		animator.resetPlayback();
		attackData.reset();


		if (BattleScreen.getInstance().gameMode == 4) {
			attackBoxes[0].reset();
			attackBoxes[1].reset();
			attackBoxes[2].reset();
		}


		// When mirrored is true, the input buffer is cleared first, and the attack message is sent
		// only after all per-action state has been set.
		if (mirrored) {
			CommandInput.getInstance().clearBuffer();
		}


		updateHitRange();


		// Skill hit types come in pairs (8/9, 10/11, 12/13, 14/15, 16/17). Each pair adds rage and
		// then branches on stage, which is the profile index. A stage with no case here plays no
		// skill sound and keeps its previous launch values.
		switch (hitType) {
			case 0:
			case 1:
				SoundManager.getInstance().play("baram");
				pickDamageSound(0);
				break;
			case 2:
			case 3:
				SoundManager.getInstance().play("baram");
				pickDamageSound(0);
				break;
			case 6:
				SoundManager.getInstance().play("baram");
				pickDamageSound(0);
				if (stage == 19) {
					// velocityX and gravity set a launch that trySkill and its sibling methods
					// step through. For example, with velocityX 10 and gravity 0.5, posY rises for
					// 20 calls, 105 px in total, before velocityX turns negative.
					velocityX = 6;
					gravity = 0.5f;
					backdashing = true;
				}
				break;
			case 7:
				SoundManager.getInstance().play("baram");
				pickDamageSound(0);


				switch (stage) {
					case 0:
						velocityX = 6;
						gravity = 0.5f;
						backdashing = true;
						break;
					case 1:
						velocityX = 6;
						gravity = 0.5f;
						backdashing = true;
						break;
				}
				break;
			case 8:
			case 9:
				increaseRage();
				pickDamageSound(0);

				switch (stage) {
					case 0:
						SoundManager.getInstance().play("billy_skill_1");
						break;
					case 1:
						SoundManager.getInstance().play("xas_skill_1");
						break;
					case 2:
						SoundManager.getInstance().play("dungman_skill_1");
						break;
					case 3:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("ninja_skill");
						break;
					case 4:
						SoundManager.getInstance().play("devil_skill");
						break;
					case 5:
						SoundManager.getInstance().play("dingo_1");
						break;
					case 6:
						SoundManager.getInstance().play("robo_1");
						break;
					case 7:
						SoundManager.getInstance().play("mal_1");
						break;
					case 8:
						setPush(5, 0.1f);
						SoundManager.getInstance().play("dragal_1");
						break;
					case 9:
						SoundManager.getInstance().play("toki_1");
						break;
					case 10:
						SoundManager.getInstance().play("skelton");
						break;
					case 11:
						setPush(5, 0.1f);
						SoundManager.getInstance().play("moai");
						break;
					case 12:
						SoundManager.getInstance().play("gae_1");
						break;
					case 13:
						SoundManager.getInstance().play("her");
						break;
					case 14:
						SoundManager.getInstance().play("gari");
						break;
					case 15:
						SoundManager.getInstance().play("son");
						break;
					case 16:
						SoundManager.getInstance().play("cri");
						break;
					case 17:
						SoundManager.getInstance().play("bae");
						break;
					case 18:
						SoundManager.getInstance().play("pic");
						break;
					case 19:
						SoundManager.getInstance().play("tonal");
						break;
					case 20:
						SoundManager.getInstance().play("tonal");
						break;
					case 21:
						SoundManager.getInstance().play("sibal");
						break;
					case 22:
						SoundManager.getInstance().play("iori");
						break;
					case 23:
						SoundManager.getInstance().play("roopy");
						break;
					case 24:
						SoundManager.getInstance().play("antonio");
						break;
				}
				break;
			case 10:
			case 11:
				increaseRage();
				pickDamageSound(0);

				switch (stage) {
					case 0:
						velocityX = 9;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("billy_skill_2");
						break;
					case 1:
						velocityX = 10;
						gravity = 0.6f;
						backdashing = true;
						SoundManager.getInstance().play("xas_skill_2");
						break;
					case 2:
						velocityX = 9;
						gravity = 0.45f;
						backdashing = true;
						SoundManager.getInstance().play("dungman_skill_2");
						break;
					case 3:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("ninja_skill");
						break;
					case 4:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("devil_skill");
						break;
					case 5:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("dingo_2");
						break;
					case 6:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("robo_2");
						break;
					case 7:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("mal_1");
						break;
					case 8:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("dragal_2");
						break;
					case 9:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("toki_2");
						break;
					case 10:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("skelton");
						break;
					case 11:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("moai");
						break;
					case 12:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("gae_2");
						break;
					case 13:
						velocityX = 7;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("her");
						break;
					case 14:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("gari");
						break;
					case 15:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("son");
						break;
					case 16:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("cri");
						break;
					case 17:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("bae");
						break;
					case 18:
						SoundManager.getInstance().play("pic");
						break;
					case 19:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("tonal");
						break;
					case 20:
						velocityX = 10;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("tonal");
						break;
					case 21:
						SoundManager.getInstance().play("sibal");
						break;
					case 22:
						velocityX = 11;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("iori");
						break;
					case 23:
						SoundManager.getInstance().play("roopy");
						break;
					case 24:
						velocityX = 11;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("antonio");
						break;
				}
				break;
			case 12:
			case 13:
				increaseRage();
				pickDamageSound(0);
				switch (stage) {
					case 0:
						setPush(5, 0.1f);
						backdashing = true;
						SoundManager.getInstance().play("billy_skill_3");
						break;
					case 1:
						setPush(5, 0.1f);
						backdashing = true;
						SoundManager.getInstance().play("xas_skill_3");
						break;
					case 2:
						setPush(7, 0.1f);
						backdashing = true;
						SoundManager.getInstance().play("dungman_skill_3");
						break;
					case 3:
						setPush(7, 0.1f);
						backdashing = true;
						SoundManager.getInstance().play("ninja_skill");
						break;
					case 5:
						setPush(7, 0.1f);
						velocityX = 6;
						gravity = 0.3f;
						backdashing = true;
						SoundManager.getInstance().play("dingo_3");
						break;
					case 6:
						SoundManager.getInstance().play("robo_3");
						break;
					case 7:
						setPush(7, 0.1f);
						backdashing = true;
						SoundManager.getInstance().play("mal_2");
						break;
					case 8:
						setPush(7, 0.1f);
						SoundManager.getInstance().play("dragal_3");
						break;
					case 9:
						setPush(7, 0.1f);
						SoundManager.getInstance().play("toki_3");
						break;
					case 10:
						setPush(7, 0.1f);
						velocityX = 6;
						gravity = 0.3f;
						backdashing = true;
						SoundManager.getInstance().play("skelton");
						break;
					case 11:
						setPush(7, 0.1f);
						velocityX = 6;
						gravity = 0.3f;
						backdashing = true;
						SoundManager.getInstance().play("moai");
						break;
					case 12:
						setPush(7, 0.1f);
						SoundManager.getInstance().play("gae_3");
						break;
					case 13:
						setPush(7, 0.1f);
						SoundManager.getInstance().play("her");
						break;
					case 14:
						setPush(4, 0.1f);
						SoundManager.getInstance().play("gari");
						break;
					case 15:
						SoundManager.getInstance().play("son");
						break;
					case 16:
						SoundManager.getInstance().play("cri");
						break;
					case 17:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("bae");
						break;
					case 18:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("pic");
						break;
					case 19:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("tonal");
						break;
					case 20:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("tonal");
						break;
					case 21:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("sibal");
						break;
					case 22:
						velocityX = 6;
						gravity = 0.3f;
						backdashing = true;
						setPush(8, 0.1f);
						SoundManager.getInstance().play("iori");
						break;
					case 23:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("roopy");
						break;
					case 24:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("antonio");
						break;
				}
				break;
			case 14:
			case 15:
				increaseRage();
				pickDamageSound(0);
				switch (stage) {
					case 2:
						actionState = 22;
						velocityX = 10;
						gravity = 0.45f;
						backdashing = true;
						break;
					case 3:
						actionState = 22;
						velocityX = 9;
						gravity = 0.45f;
						backdashing = true;
						break;
					case 4:
						actionState = 22;
						velocityX = 9;
						gravity = 0.45f;
						backdashing = true;
						break;
					case 12:
						SoundManager.getInstance().play("gae_4");
						break;
					case 13:
						SoundManager.getInstance().play("her");
						break;
					case 15:
						velocityX = 8;
						gravity = 0.45f;
						backdashing = true;
						SoundManager.getInstance().play("son");
						setPush(6, 0.1f);
						break;
					case 16:
						velocityX = 8;
						gravity = 0.45f;
						backdashing = true;
						SoundManager.getInstance().play("cri");
						break;
					case 20:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("tonal");
						break;
					case 22:
						setPush(9.2f, 0.1f);
						SoundManager.getInstance().play("iori");
						break;
					case 23:
						SoundManager.getInstance().play("roopy");
						break;
					case 24:
						setPush(5.2f, 0.1f);
						SoundManager.getInstance().play("antonio");
						break;
				}
				break;
			case 16:
			case 17:
				increaseRage();
				pickDamageSound(0);
				switch (stage) {
					case 12:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("gae_1");
						break;
					case 13:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("her");
						break;
					case 14:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("gari");
						break;
					case 15:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("son");
						break;
					case 16:
						setPush(8, 0.1f);
						SoundManager.getInstance().play("cri");
						break;
					case 17:
						SoundManager.getInstance().play("bae");
						break;
					case 18:
						velocityX = 12;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("pic");
						break;
					case 19:
						velocityX = 11;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("tonal");
						break;
					case 20:
						velocityX = 11;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("tonal");
						break;
					case 22:
						SoundManager.getInstance().play("iori");
						break;
					case 23:
						velocityX = 6;
						gravity = 0.5f;
						backdashing = true;
						SoundManager.getInstance().play("roopy");
						break;
				}
				break;
			case 18:
				// This starts the charge state. While chargeActive is set, draw shows the unit
				// only while animFrame is below 4. lastHitMs records when the charge began.
				chargeActive = true;
				lastHitMs = System.currentTimeMillis();
				pickDamageSound(0);
				switch (stage) {
					case 0:
						pickDamageSound(0);
						ParticleManager.getInstance().spawn(5, posX, posY - 60.0f, false);
						break;

					default:
						pickDamageSound(0);
						ParticleManager.getInstance().spawn(5, posX, posY - 60.0f, false);
						break;
				}

				break;
		}

		if (mirrored) {
			sendAttackMessage();
		}
	}

	/**
	 * Marks the unit as jumping and timestamps the input, so duration can be measured from
	 * lastInputTime.
	 */
	void setDuration(long frameIndex) {
		jumping = true;
		duration = frameIndex;
		lastInputTime = System.currentTimeMillis();
	}

	void playSound(String name) {
		SoundManager.getInstance().play(name);
	}

	void setActive(boolean b) {
		active = b;
	}

	/**
	 * Returns false and does nothing until the animation reaches initialFrame. After that, each
	 * call moves posY by velocityX and then applies gravity. On landing it plays the landing sound
	 * and resets state, but still advances the animation that same call.
	 */
	boolean trySkill(int initialFrame, float speed) {
		boolean started;
		if (animator.getFrameIndex() >= initialFrame) {
			posY -= velocityX;
			velocityX -= gravity;
			if (tryLand()) {
				SoundManager.getInstance().play("badak");
				resetState();
			}
			advance(speed);
			started = true;
		} else {
			started = false;
		}
		return started;
	}

	/**
	 * Unlike trySkill, the fall here is capped: once velocityX goes negative it is set to -7, so
	 * descent is a steady 7 px per call. Animation advance is gated separately by advanceFrame.
	 * Returns true only on the call that lands.
	 */
	boolean trySpecial(int initialFrame, int advanceFrame, float speed) {

		if (animator.getFrameIndex() >= initialFrame) {
			posY -= velocityX;
			velocityX -= gravity;
			if (velocityX < 0) {
				velocityX = -7;
			}
			if (tryLand()) {
				SoundManager.getInstance().play("badak");
				resetState();
				return true;
			}
		}
		if (animator.getFrameIndex() >= advanceFrame) {
			advance(speed);
		}
		return false;
	}

	boolean checkHit(int left, int top, int right, int bottom, int hitLane, int hitDirection, int hitType, int power) {
		// A hit is ignored while phase is 6 or more, while hitCount is above comboLimit (9 by
		// default), or while delay is positive. Because heavy hits add 2 to hitCount, a target
		// usually stops taking hits after about five or six of them.
		if (phase >= 6 || hitCount > comboLimit || delay > 0) return false;

		if (BattleScreen.getInstance().gameMode == 1 && (aiState > 0 || actionState == 25))
			return false;

		// The hurtbox is 60 px wide, centred on posX, and reaches 100 px above posY. The
		// attacker's lane must also be within 9 of this unit's lane, because both bounds are
		// strict.
		if (Collision.getInstance().checkOverlap(left, top, right, bottom, posX - 30, posY - 100, 30 + posX, posY)
				&& hitLane < lane + 10 && hitLane > lane - 10) {
			// Damage goes to the current right-side fighter when this unit is in slot 1 and to the
			// left-side fighter otherwise. If health falls to zero or below, the hit becomes a
			// heavy one (type 2).
			if (getSlotIndex() == 1) {
				BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].health -= (float) power;
				if (BattleScreen.getInstance().rightFighters[BattleScreen.getInstance().rightIndex].health <= 0.0F) {
					hitType = 2;
				}
			} else {
				BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].health -= (float) power;
				if (BattleScreen.getInstance().leftFighters[BattleScreen.getInstance().leftIndex].health <= 0.0F) {
					hitType = 2;
				}
			}
			// Knockback side passed to performAttack: 1 when hitDirection is 2, and 2 otherwise.
			teamId = 2;
			if (hitDirection == 2)
				teamId = 1;
			String[] sounds = {"damage1", "damage2", "damage3", "damage3", "damage2", "damage1"};
			// The sound is picked by hitType - 1, so type 1 plays damage1 and type 2 plays
			// damage2.
			SoundManager.getInstance().play(sounds[hitType - 1]);
			hitCount++;
			// Once a unit has taken more than 5 hits in a row, every later hit is treated as
			// heavy.
			if (hitCount > 5) {
				hitType = 2;
			}
			if (hitType == 1) {
				// A light reaction needs all of these: the unit is on the ground, phase is below
				// 2, and it is not blocked, backdashing or attacking. Otherwise the hit is handled
				// as heavy and counts twice toward hitCount.
				if (!(posY < getGroundY()) && phase < 2 && !blocked && !backdashing && !attacking2 && !attacking && !attacking2) {
					performAttack(0, teamId, 0.0F, false, 0);
				} else {
					hitCount++;
					performAttack(1, teamId, 0.0F, false, 0);
				}
			}
			if (hitType == 2) {
				hitCount++;
				performAttack(1, teamId, 0.0F, false, 0);
			}

			// Particle positions start 32 px left of posX and 100 px above posY, then are shifted
			// by nextRandom(60) and nextRandom(100).
			int sparkX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
			int sparkY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;

			ParticleManager.getInstance().spawn(1, sparkX, sparkY, false);

			// The number of dust particles per hit equals attackDelay, so it is 5 in mode 4 and 10
			// in other modes.
			for (int i = 0; i < attackDelay; i++) {
				int dustX = ScreenState.getInstance().nextRandom(60) + (int) posX - 32;
				int dustY = ScreenState.getInstance().nextRandom(100) + (int) posY - 100;

				ParticleManager.getInstance().spawn(2, dustX, dustY, false);
			}
			return true;
		}

		return false;
	}

	void setScrollX(float x) {
		dashSpeed = x;
	}

	void setHitType(int hitType) {
		teamId = hitType;
	}

	void spawnSpark(int direction, int ignored) {
		// Runs only offline and while input is not locked, and only in game modes 2, 3 and 4. Each
		// successful roll (20% in mode 4, otherwise the float value of 0.1) uses up one unit of
		// speed and stops once speed reaches 0.
		if (!BattleScreen.getInstance().networkMode && !BattleScreen.getInstance().inputLocked) {
			double chance = BattleScreen.getInstance().gameMode == 4 ? 0.2 : 0.10000000149011612;
			if (ScreenState.getInstance().chance(chance)
					&& (BattleScreen.getInstance().gameMode == 2 || BattleScreen.getInstance().gameMode == 3 || BattleScreen.getInstance().gameMode == 4)
					&& BattleScreen.getInstance().speed > 0) {
				BattleScreen.getInstance().speed--;
				// 1% of successful rolls spawn particle type 7 instead of type 6. Both arguments
				// are passed through as the spawn position.
				if (ScreenState.getInstance().chance(0.01)) {
					ParticleManager.getInstance().spawn(7, direction, ignored, false);
				} else {
					ParticleManager.getInstance().spawn(6, direction, ignored, false);
				}
			}
		}
	}

	void draw(int rangeMin, int rangeMax, int direction) {
		if (frameSet == null) return;


		if (chargeActive) {
			if (animFrame < 4) {
				// A positive rangeMin or rangeMax replaces the unit's own position as the drawing
				// point. When both are zero or below, posX and posY are used.
				if (rangeMin > 0 || rangeMax > 0) {
					animator.drawFrame(rangeMin, rangeMax, getDirection(), frameSet, direction);
					if (!animNames[stage].equals(""))
						auxSprite.drawFrame(rangeMin, rangeMax, getDirection(), frameSet, direction);
				} else {
					animator.drawFrame((int) posX, (int) posY, getDirection(), frameSet, direction);
					if (!animNames[stage].equals(""))
						auxSprite.drawFrame((int) posX, (int) posY, getDirection(), frameSet, direction);
				}
			}
		} else {
			if (rangeMin > 0 || rangeMax > 0) {
				animator.drawFrame(rangeMin, rangeMax, getDirection(), frameSet, direction);
				if (!animNames[stage].equals(""))
					auxSprite.drawFrame(rangeMin, rangeMax, getDirection(), frameSet, direction);
			} else {
				animator.drawFrame((int) posX, (int) posY, getDirection(), frameSet, direction);
				if (!animNames[stage].equals(""))
					auxSprite.drawFrame((int) posX, (int) posY, getDirection(), frameSet, direction);
			}
		}

		BattleScreen.getInstance();
		// state is static. The chat message is drawn above the unit only in state 8 while the
		// network is connected.
		if (BattleScreen.state == 8 && GameNetwork.getInstance().connected) {
			BattleScreen.getInstance().drawOutlinedText((int) posX, (int) posY, message, 12, true);
		}
		drawProjectiles();
	}

	/**
	 * Action 11 vibrates for 50 ms and action 18 for 100 ms. The skill timer starts before
	 * lastHitTime2 is stamped.
	 */
	void onFinish(boolean flip) {
		if (actionId == 11 || actionId == 11) {
			SifaActivity.vibrate(50L);
		}
		if (actionId == 18) {
			SifaActivity.vibrate(100L);
		}
		startSkillTimer();
		lastHitTime2 = System.currentTimeMillis();
	}

	boolean isRunning() {
		return !disabled;
	}

	/**
	 * Same rise-and-fall stepping as trySkill, but landing does not reset state. The call that
	 * lands returns true without advancing the animation.
	 */
	boolean tryDefend(int advanceFrame, float speed) {
		if (animator.getFrameIndex() >= advanceFrame) {
			posY -= velocityX;
			velocityX -= gravity;
			if (tryLand()) {
				SoundManager.getInstance().play("badak");
				return true;
			}

			advance(speed);
		}
		return false;
	}

	void moveX(float dx) {
		posX += dx;
		setScrollX(dx);
		if (BattleScreen.getInstance().gameMode == 1) {
			// Push back out of any blocked area on the stage
			if (dx > 0.0F) {
				if (StageMap.getInstance().isBlocked((int) posX - 25, (int) posY - 2, (int) posX + 25, (int) posY + 2, lane)) {
					posX -= Math.abs(dx);
				}
			} else if (StageMap.getInstance().isBlocked((int) posX - 25, (int) posY - 2, (int) posX + 25, (int) posY + 2, lane)) {
				posX += Math.abs(dx);
			}
		}
	}
}
