/*
 * Loads a fixed set of sound effects into one SoundPool and plays them by name. load pairs each
 * name in soundNames with the resource id at the same position in soundResIds, stores the pool's
 * sound id under that name, and must run before play. play plays once, with no loop, at half
 * volume on both channels and at normal rate. release frees the pool, after which load must run
 * again before further playback.
 */
package com.dortavia.sifa;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Hashtable;

public class SoundManager {
	private static SoundManager instance = new SoundManager();
	/**
	 * Order matters: each name is paired by index with soundResIds in load, so adding or moving a
	 * name needs the same change there. Some names differ from their resource names, for example
	 * itembox is paired with box.
	 */
	String soundNames[] = { "damage1", "damage2", "damage3", "defense", "sword_damage1", "sword_damage2", "sword_damage3", "badak", "baram", "sword_baram", "koong", "backdash", "jangcrash", "fight", "gameover", "round1", "round2", "round3", "round4", "ko", "selectplayer", "go", "dash", "u_ak", "u_ak2", "u_ak3", "u_ak4", "womanak", "itembox", "itembox2", "itembox3", "itembox4", "eattack",
			"itemeat", "itemeat2", "special_effect", "select_char", "select_complete", "round5", "round6", "billy_skill_1", "billy_skill_2", "billy_skill_3", "xas_skill_1", "xas_skill_2", "xas_skill_3", "dungman_skill_1", "dungman_skill_2", "dungman_skill_3", "dungman_skill_4", "ninja_skill", "devil_skill", "dingo_1", "dingo_2", "dingo_3", "robo_1", "robo_2", "robo_3",
			"mal_1", "mal_2", "dragal_1", "dragal_2", "dragal_3", "toki_1", "toki_2", "toki_3", "skelton", "moai", "minigame_ready", "minigame_go", "gae_1", "gae_2", "gae_3", "gae_4", "her", "gari", "son", "cri", "bae", "pic", "tonal", "sibal", "coin", "iori", "roopy", "antonio", "bonus", "throw" };

	// SoundPool의 인스턴스.
	private SoundPool soundPool;
	private AudioManager audioManager;
	// Sound ID 의 Key 값으로 Sound명을 가진다.
	Hashtable soundIds;
	/**
	 * Any value other than 0 lets play produce sound.
	 */
	int enabled = 1;

	private SoundManager() {
	}

	public static SoundManager getInstance() {
		return instance;
	}

	public void play(String key) {
		// The key must be one of soundNames, and load must have run first, because the id is
		// looked up in soundIds and played on soundPool.
		if (enabled == 0 || key.equals("")) {
			return;
		}
		soundPool.play(((Integer) soundIds.get(key)).intValue(), 0.5F, 0.5F, 0, 0, 1.0F);
	}

	// 사운드 리소스를 읽어들인다.
	public void load() {
		// Up to 4 streams can play at once, on the music audio stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIds = new Hashtable();
		int soundResIds[] = { R.raw.damage1, R.raw.damage2, R.raw.damage3, R.raw.defense, R.raw.sword_damage1, R.raw.sword_damage2, R.raw.sword_damage3, R.raw.badak, R.raw.baram, R.raw.sword_baram, R.raw.koong, R.raw.backdash, R.raw.jangcrash, R.raw.fight, R.raw.gameover,
				R.raw.round1, R.raw.round2, R.raw.round3, R.raw.round4, R.raw.ko, R.raw.selectplayer, R.raw.go, R.raw.dash, R.raw.u_ak, R.raw.u_ak2, R.raw.u_ak3, R.raw.u_ak4, R.raw.womanak, R.raw.box, R.raw.box2, R.raw.box3, R.raw.box4, R.raw.eattack, R.raw.itemeat,
				R.raw.itemeat2, R.raw.special_effect, R.raw.select_char, R.raw.select_complete, R.raw.round5, R.raw.round6, R.raw.billy_skill_1, R.raw.billy_skill_2, R.raw.billy_skill_3, R.raw.xas_skill_1, R.raw.xas_skill_2, R.raw.xas_skill_3, R.raw.dungman_skill_1,
				R.raw.dungman_skill_2, R.raw.dungman_skill_3, R.raw.dungman_skill_4, R.raw.ninja_1, R.raw.devil_skill, R.raw.dingo_1, R.raw.dingo_2, R.raw.dingo_3, R.raw.roboto_1, R.raw.roboto_2, R.raw.roboto_3, R.raw.malang_1, R.raw.malang_2, R.raw.yongal_1, R.raw.yongal_2,
				R.raw.yongal_3, R.raw.toki_1, R.raw.toki_2, R.raw.toki_3, R.raw.skelton_skill, R.raw.moai, R.raw.minigame_ready, R.raw.minigame_go, R.raw.gae_1, R.raw.gae_2, R.raw.gae_3, R.raw.gae_4, R.raw.her, R.raw.gari, R.raw.son, R.raw.cri, R.raw.bae, R.raw.pic, R.raw.tonal,
				R.raw.sibal, R.raw.coin, R.raw.iori, R.raw.lupy, R.raw.antonio, R.raw.bonus, R.raw.throw1 };
		// The loop is driven by soundNames, so soundResIds needs at least as many entries.
		// SoundPool loads asynchronously, so a sound played right after load may not be ready yet.
		for (int i = 0; i < soundNames.length; i++) {
			int soundId = soundPool.load(GameView.context, soundResIds[i], 1);
			soundIds.put(soundNames[i], Integer.valueOf(soundId));
		}
		audioManager = (AudioManager) GameView.context.getSystemService(Context.AUDIO_SERVICE);

	}

	public void release() {
		// The null check makes a repeated call, or a call before load, do nothing.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
