package com.cyrinix.magazine.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

//短音效播放
public class SoundPlay {
	private SoundPool __soundPool;
	private HashMap<Integer, Integer> __soundIds = new HashMap<Integer, Integer>();

	public void initSounds(Context context) {
		__soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * Loads a raw resource under the caller's own id.
	 */
	public void loadSfx(Context context, int rawId, int id) {
		__soundIds.put(id, __soundPool.load(context, rawId, 1));
	}

	/**
	 * loop: 0 plays once, -1 loops for ever.
	 */
	public void play(int id, int loop) {
		Integer soundId = __soundIds.get(id);
		if (soundId != null) {
			__soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
		}
	}
}
