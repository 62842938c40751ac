/*
 * Stage data plus the arcade mode's progress, kept in a singleton that the game loop reads and
 * writes. Fights use loadStage(), drawStageBackground() and clampCharacters(). The arcade calls
 * startRound() and then reset(); after that, update() runs each tick through the wave, scroll and
 * boss cycle, and endStage() and nextStage() move on to the next stage. The scroll lives in
 * scrollX and is copied into TileMap every tick. In linked play the host sends its scroll with
 * sendScroll(), while the guest's enemies come from the host.
 */
package com.dortavia.sifa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * Singleton stage data. Fights: the background drawn behind the fighters, the character faces,
 * names and intro lines. Arcade (gameMode 1): a map of 400×300 screens scrolled to the right, one
 * enemy wave per screen and a boss on the last one, then the next stage; after the last stage the
 * credits. In linked play the host (playerSide 1) runs the waves and sends its scroll; the other
 * phone follows it.
 */
public class Stage {
	/**
	 * Created eagerly, so every caller shares one set of fields for the whole process.
	 */
	private static Stage instance = new Stage();

	public static Stage getInstance() {
		return instance;
	}

	/** Fight backgrounds, 400×300 each. */
	int[] stageBackgrounds = { R.drawable.bg_00, R.drawable.bg_01, R.drawable.bg_02, R.drawable.bg_03, R.drawable.bg_04 };
	/** First of the 25 character faces; face_00..face_24 follow one apart. */
	int faceRes = R.drawable.face_00;
	/** [language][character]: 0 Korean, 1 English. */
	String[][] characterNames = {
			{ "빌리", "자스툴", "똥맨", "닌자", "데빌", "딩고", "로보토", "말랑", "용알", "토키", "스켈톤", "모아이", "개", "허", "가리", "손", "크리", "배", "피콜로", "토날두", "네시", "시바르", "이오리", "루피", "안토니오" },
			{ "Billy", "Xarstul", "Dungman", "Ninja", "Devil", "Dingo", "Roboto", "Malang", "Dragal", "Toki", "Skelton", "Moai", "Gae", "Her", "Gari", "Son", "Cri", "Bae", "Picolo", "Tonaldoo", "Nesi", "Sibal", "Iyori", "Roopi", "Antonio" } };
	/** [language][character]: the line shown under the portrait on the next-match splash. */
	String[][] dialogueLines = {
			{ "다음 상대, 나와라!", "내 칼은 쉬지 않는다.", "냄새나는 실력이군!", "보이지도 않았겠지.", "네 영혼은 내 것이다.", "두려움의 냄새가 난다.", "목표 고정. 진행한다.", "겉은 말랑, 속은 단단!", "이기려고 태어났다!", "너무 느려, 느려!", "뼈는 두 번 부러지지 않는다.", "나는 움직이지 않는다. 네가 쓰러질 뿐.", "멍! 다음은 누구냐?", "봐주지 마라.", "이건 몸풀기였다.", "한 손이면 충분하다.", "오늘은 자비가 없다.", "한 번 더 가자!", "작지만 강하다.", "골! 또 이겼다!", "깊은 곳에서 올라왔다!", "더 센 놈을 데려와라.", "내 불꽃과 춤춰라.", "챔피언은 내가 될 거야!", "투혼이다!" },
			{ "Next one, step up!", "My blade never rests.", "You stink at this!", "You never saw me coming.", "Your soul is mine.", "I smell fear.", "Target locked. Proceeding.", "Soft outside, hard inside!", "Hatched to win!", "Too slow, too slow!", "Bones don't break twice.", "I do not move. You fall.", "Woof! Who's next?", "Don't hold back.", "That was just a warm-up.", "One hand is enough.", "No mercy today.", "Let's go again!", "Small, but strong.", "Goal! Another win!", "Up from the deep!", "Bring me someone tougher.", "Dance with my flames.", "I'm gonna be the champion!", "Fighting spirit!" } };

	/** The loaded fight background. */
	Bitmap background;

	/** Set while a special move's effect plays (Particle type 5); the arcade stage holds. */
	boolean specialEffectPlaying;
	/** Left edge of the view in map pixels; fighters stay at least 20 px right of it. */
	int scrollX;
	/** Horizontal camera offset of the fight stage. It stays 0: a fight stage is one screen wide. */
	int cameraX;
	/** Arcade: true while the camera may follow the player to the next wave's screen. */
	boolean scrolling;
	/** Arcade: the boss is down and the stage waits for the switch to the next one. */
	boolean waitingForReset;
	/** When this phone saw the boss fall: enemies set up later belong to the next stage. */
	long stageEnd;
	int stageIndex;
	/** Arcade stages, one boss (boss01..boss05) each. */
	int stageCount = 5;
	/** Screens of the arcade map: screen i draws frameBitmaps[i]. */
	Bitmap[] frameBitmaps;
	int[] mapFrames = { R.drawable.map_00, R.drawable.map_01, R.drawable.map_02, R.drawable.map_03, R.drawable.map_04 };
	/** Arcade wave = the screen being fought on; the last screen holds the boss. */
	int wave;
	/** Enemies of the current wave still to enter. */
	int waveLeft;
	/** Face, hp and max hp of the enemies last hit by the left and the right fighter, -1 = none. */
	int enemyFace = -1, enemyHp, enemyMaxHp, partnerFace = -1, partnerHp, partnerMaxHp;

	int randomStageIndex() {
		return ScreenState.getInstance().nextRandom(stageBackgrounds.length);
	}

	int randomBackground() {
		return randomStageIndex();
	}

	void loadStage(int index) {
		// The previous bitmap is recycled before the new one is decoded, so only one fight
		// background is held at a time.
		releaseBackground();
		// Reads GameView.context, so this works only once a GameView has been built or that field
		// has been set, as the tests do.
		background = BitmapFactory.decodeResource(GameView.context.getResources(), stageBackgrounds[index]);
		resetStage();
	}

	/**
	 * Puts the view back on the fight stage: the arcade may have left it scrolled.
	 */
	void resetStage() {
		scrollX = 0;
		cameraX = 0;
		specialEffectPlaying = false;
		// TileMap keeps its own copy of the scroll, which is reset together with this one.
		TileMap.getInstance().scrollX = 0;
	}

	void updateStage() {
		clampCharacters();
	}

	/**
	 * Drawn at GameState's shake offset.
	 */
	void drawStageBackground() {
		CanvasPainter.getInstance().drawBitmapToFrame(background, GameState.getInstance().shakeOffset, GameState.getInstance().shakeOffset, 255);
	}

	void releaseBackground() {
		if (background != null) {
			background.recycle();
			background = null;
		}
	}

	/**
	 * Keeps every fighter inside the view, 20 px from each edge (where a pinned fighter pushes its
	 * attacker back).
	 */
	void clampCharacters() {
		for (int i = 0; i < 3; i++) {
			// All three fighters on both sides are clamped, whether they are active or not.
			clamp(GameState.getInstance().leftFighters[i]);
			clamp(GameState.getInstance().rightFighters[i]);
		}
	}

	void clamp(CombatUnit fighter) {
		// Example: with scrollX 800, a fighter is held between x 820 and 1180.
		if (fighter.posX < scrollX + 20)
			fighter.posX = scrollX + 20;
		if (fighter.posX > scrollX + 380)
			fighter.posX = scrollX + 380;
	}

	/**
	 * Arcade: loads the map screens once and lays stage index out on the tile map, with no enemies
	 * left from before.
	 */
	void startRound(int index) {
		stageIndex = index;
		// The map screens are decoded on the first arcade start only and then kept for every later
		// stage.
		if (frameBitmaps == null) {
			frameBitmaps = new Bitmap[mapFrames.length];
			for (int i = 0; i < mapFrames.length; i++)
				frameBitmaps[i] = BitmapFactory.decodeResource(GameView.context.getResources(), mapFrames[i]);
		}
		// The map is as wide as its screens laid end to end: five screens give 2000 px.
		TileMap.getInstance().initMap(index, frameBitmaps.length * 400, frameBitmaps.length);
		EnemyManager.getInstance().clear();
		ProjectileManager.getInstance().clearAll();
		EntityList.getInstance().clearEntries();
	}

	/**
	 * Arcade: view on the first screen, its wave ready, fading in from black with FIGHT.
	 */
	void reset() {
		resetStage();
		wave = 0;
		// Example: stage 0 sends 3 enemies to each screen before the last, and stage 2 sends 5.
		waveLeft = 3 + stageIndex;
		scrolling = false;
		waitingForReset = false;
		enemyFace = -1;
		partnerFace = -1;
		TileMap.getInstance().setScroll(0, 0);
		GameRound.getInstance().setOverlayMode(1);
		GameRound.getInstance().startFade(R.drawable.fight);
		SoundManager.getInstance().play("fight");
	}

	/**
	 * Arcade tick. A wave's enemies enter one by one, at most three up at a time. Once a wave is
	 * down, GO blinks and the camera follows the leading fighter to the next screen, where the next
	 * wave starts. When the boss is down, the stage waits for the fighting enemies to fall, fades
	 * to black and starts the next stage. The linked guest keeps the host's scroll (BGX) and
	 * enemies (ENEMYADD) and runs no waves; its stage ends as the host's, when the boss on the
	 * host's last screen is down.
	 */
	void update() {
		if (specialEffectPlaying)
			return;
		GameRound round = GameRound.getInstance();
		if (waitingForReset) {
			// The dark overlay starts only after the WINNER fade has finished and every enemy is
			// down.
			if (round.fadeState == 0 && round.overlayMode != 2 && EnemyManager.getInstance().isAllDefeated())
				round.setOverlayMode(2);
			// the guest goes on at once when the host's next stage has sent its enemies
			if (round.overlayMode == 2 && round.overlayAlpha >= 255 || !sentSinceStageEnd().isEmpty())
				nextStage();
			return;
		}
		if (following()) {
			// The guest runs no waves, so it watches for this stage's boss type lying dead while
			// the view is on the last screen.
			for (Object enemy : EnemyManager.getInstance().enemies)
				if (((Enemy) enemy).enemyType == 13 + stageIndex && ((Enemy) enemy).hp <= 0 && scrollX >= (frameBitmaps.length - 1) * 400)
					endStage();
		} else if (scrolling) {
			// The camera follows whichever is further right, the left fighter or an active right
			// fighter, keeping the leader 200 px from the view's left edge.
			int leader = (int) GameState.getInstance().leftFighters[0].posX;
			if (GameState.getInstance().rightFighters[0].active && GameState.getInstance().rightFighters[0].posX > leader)
				leader = (int) GameState.getInstance().rightFighters[0].posX;
			// The scroll never moves back and stops at the new screen's left edge. For example, in
			// wave 1 a leader at 450 gives scrollX 250, and from 600 on the scroll stays at 400
			// and the wave begins.
			if (leader - 200 > scrollX)
				scrollX = Math.min(leader - 200, wave * 400);
			if (scrollX >= wave * 400) {
				scrolling = false;
				// On the last screen only 1 + stageIndex minions come besides the boss. For
				// example, stage 0's boss is type 13 with 400 hp, and stage 4's is type 17 with
				// 800.
				waveLeft = wave == frameBitmaps.length - 1 ? 1 + stageIndex : 3 + stageIndex;
				if (wave == frameBitmaps.length - 1)
					spawnEnemy(13 + stageIndex, 400 + 100 * stageIndex);
			}
		} else if (waveLeft > 0) {
			// Spawning at most one enemy per tick, and only while fewer than three are up, is what
			// enforces the three-at-a-time limit.
			if (EnemyManager.getInstance().countType1() < 3) {
				waveLeft--;
				// Minion types start at stageIndex × 2, and hp is 100 plus 20 per stage, so
				// minions in stage 2 have 140 hp.
				spawnEnemy(ScreenState.getInstance().nextRandom(5) + stageIndex * 2, 100 + 20 * stageIndex);
			}
		} else if (wave == frameBitmaps.length - 1) {
			// On the last screen the stage ends as soon as the boss's hp is 0 or less, even if
			// minions remain; the waitingForReset branch then waits for them.
			if (EnemyManager.getInstance().getHpByType(13 + stageIndex) <= 0)
				endStage();
		} else if (EnemyManager.getInstance().isAllDefeated()) {
			// Every screen but the last advances only once all of its enemies are defeated.
			wave++;
			scrolling = true;
			round.startGo();
		}
		clampCharacters();
		// Only the host sends, and only when the scroll differs from what TileMap last took, so a
		// still camera sends no packets.
		if (GameState.getInstance().networkMode && !following() && scrollX != TileMap.getInstance().scrollX)
			sendScroll();
		TileMap.getInstance().setScroll(scrollX, 0);
	}

	/** The boss is down: WINNER, then the stage waits for the fighting enemies to fall. */
	void endStage() {
		waitingForReset = true;
		// Wall-clock time, which sentSinceStageEnd() compares against each enemy's spawn time.
		stageEnd = System.currentTimeMillis();
		GameRound.getInstance().startFade(R.drawable.winner);
	}

	/** Linked play on the phone that is not the host (playerSide 1). */
	boolean following() {
		return GameState.getInstance().networkMode && GameState.getInstance().playerSide != 1;
	}

	/**
	 * The host's scroll to the other phone, framed as EnemyManager.sendEnemyAdd frames its packet.
	 */
	void sendScroll() {
		byte[] packet = new byte[512];
		// Bytes 0 and 1 are left free for the length, which is written last, once pos is known.
		int pos = 2;
		pos += ByteCodec.getInstance().writeByte((byte) MessageCode.MC_BGX.ordinal(), packet, pos);
		pos += ByteCodec.getInstance().writeInt(scrollX, packet, pos);
		// The length includes its own two bytes, since pos began at 2.
		ByteCodec.getInstance().writeShort((short) pos, packet, 0);
		SifaActivity.sendPacket(packet);
	}

	/**
	 * Enters at the right edge of the view, awake, on a random lane. Only the host spawns in
	 * linked play; the guest gets the enemies by ENEMYADD.
	 */
	void spawnEnemy(int type, int hp) {
		if (following())
			return;
		int lane = 217 + ScreenState.getInstance().nextRandom(49);
		// Entering at scrollX + 420 puts the enemy 20 px past the view's right edge, so it walks
		// in.
		EnemyManager.getInstance().add(type, scrollX + 420, lane, hp, 1, 1 + ScreenState.getInstance().nextRandom(3), 2, true);
	}

	/** Enemies set up after this phone saw the boss fall: the host's next stage has sent them. */
	ArrayList<Object> sentSinceStageEnd() {
		ArrayList<Object> sent = new ArrayList<Object>(EnemyManager.getInstance().enemies);
		// Ties count as old: an enemy spawned in the same millisecond as stageEnd is dropped.
		sent.removeIf(enemy -> ((Enemy) enemy).spawnTime <= stageEnd);
		return sent;
	}

	/**
	 * The enemies the host has already sent for its next stage stay.
	 */
	void nextStage() {
		// Copied before the clear, because both the clear and startRound() empty the manager.
		ArrayList<Object> sent = sentSinceStageEnd();
		EnemyManager.getInstance().clear();
		// After the last stage (index 4 of five), the credits start and no new round is set up.
		if (stageIndex >= stageCount - 1) {
			CreditsScene.getInstance().start();
			return;
		}
		startRound(stageIndex + 1);
		// The host's enemies are put back after startRound() has emptied the manager, and before
		// reset() lays out the first wave.
		EnemyManager.getInstance().enemies.addAll(sent);
		reset();
		GameRound.getInstance().resetPlayerPositions(false);
	}

	void draw() {
		// The map jitters while GameRound's shake timer runs.
		int shake = GameRound.getInstance().shakeTimer > 0 ? ScreenState.getInstance().nextRandom(4) - ScreenState.getInstance().nextRandom(4) : 0;
		Collision.getInstance().canvas.save();
		Collision.getInstance().canvas.translate(0, shake);
		TileMap.getInstance().drawTiles();
		Collision.getInstance().canvas.restore();
		if (enemyFace > -1)
			drawBar(enemyFace, enemyHp, enemyMaxHp, false);
		if (partnerFace > -1)
			drawBar(partnerFace, partnerHp, partnerMaxHp, true);
	}

	/**
	 * Face and 148 px hp bar: the left fighter's target top-left, the right fighter's top-right.
	 */
	void drawBar(int face, int hp, int maxHp, boolean right) {
		// Example: hp 50 of 100 gives a 74 px bar. Hp above the maximum or below 0 is clamped, and
		// maxHp 0 draws no bar.
		int bar = maxHp > 0 ? Math.max(0, Math.min(hp, maxHp)) * 148 / maxHp : 0;
		if (right) {
			CanvasPainter.getInstance().drawDrawableIfPresent(370.0F, 0.0F, face, 255);
			if (bar > 0)
				CanvasPainter.getInstance().drawBitmapRegion(148 - bar, 0.0F, 148.0F, 16.0F, R.drawable.hpbar1, 368 - bar, 8.0F, bar, 16.0F, false);
		} else {
			CanvasPainter.getInstance().drawDrawableIfPresent(0.0F, 0.0F, face, 255);
			if (bar > 0)
				CanvasPainter.getInstance().drawBitmapRegion(0.0F, 0.0F, bar, 16.0F, R.drawable.hpbar2, 32.0F, 8.0F, bar, 16.0F, false);
		}
	}

	/**
	 * Always accepted; the bar shows this enemy until another is hit.
	 */
	boolean showEnemyBar(int face, int hp, int maxHp) {
		// Only stored here; draw() reads these fields every frame.
		enemyFace = face;
		enemyHp = hp;
		enemyMaxHp = maxHp;
		return true;
	}

	boolean showPartnerBar(int face, int hp, int maxHp) {
		partnerFace = face;
		partnerHp = hp;
		partnerMaxHp = maxHp;
		return true;
	}

	/**
	 * Shakes the arcade map for 20 ticks (GameRound counts the timer down by 4).
	 */
	void startShake() {
		SifaActivity.vibrate(100L);
		GameRound.getInstance().shakeTimer = 80;
	}
}
