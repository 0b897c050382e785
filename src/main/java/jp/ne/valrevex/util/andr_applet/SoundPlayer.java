/*
 * Plays one raw sound at a time with a MediaPlayer, resolving names to resource ids through the
 * given maps. play(name, loop) records the name and the loop flag so that play() and resume() can
 * start the sound again later.
 */
package jp.ne.valrevex.util.andr_applet;

import java.util.Map;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 名前で音を鳴らす (res/raw)。効果音用と BGM 用に一つずつ使う。無効の間は鳴らさない。
 */
public class SoundPlayer {
	private final Context context;
	/**
	 * The maps are searched in order, so a name in an earlier map wins over the same name in a
	 * later one.
	 */
	private final Map<String, Integer>[] sounds;
	private boolean enabled = true;
	private boolean restartPending;
	private MediaPlayer player;
	private String current;
	private boolean loop;

	/** Names are looked up in each map in turn. */
	@SafeVarargs
	public SoundPlayer(Context context, Map<String, Integer>... sounds) {
		this.context = context;
		this.sounds = sounds;
	}

	public void playSound(String name) {
		play(name, false);
	}

	public void playOnce(String name) {
		play(name, false);
	}

	/** Plays the named sound, stopping the one playing; it is remembered for play(). */
	public void play(String name, boolean loop) {
		current = name;
		this.loop = loop;
		play();
	}

	/** Plays the last named sound again. */
	public void play() {
		// Stopping first releases the previous player even when the new name has no sound or sound
		// is disabled.
		stop();
		Integer id = null;
		// The loop stops at the first map that holds current; a null current finds nothing.
		for (int i = 0; i < sounds.length && id == null && current != null; i++) {
			id = sounds[i].get(current);
		}
		// An id of 0 in a map is treated as no sound.
		if (!enabled || id == null || id == 0) {
			return;
		}
		// MediaPlayer.create returns null when the resource cannot be prepared, and then nothing
		// plays.
		player = MediaPlayer.create(context, id);
		if (player != null) {
			player.setLooping(loop);
			player.start();
		}
	}

	/** Stops the named sound if it is the one playing. */
	public void stop(String name) {
		// name must not be null, because equals is called on it.
		if (name.equals(current)) {
			stop();
		}
	}

	public void stop() {
		if (player != null) {
			// The player is released, not paused, so play() creates a new one every time.
			player.release();
			player = null;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Disabling stops playback at once; enabling again does not restart anything until play()
		// is called.
		if (!enabled) {
			stop();
		}
	}

	/** The music restarts at the next resume. */
	public void setRestartPending(boolean b) {
		restartPending = b;
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void resume() {
		// A pending restart plays the remembered name from the beginning, even if nothing was
		// playing before.
		if (restartPending) {
			restartPending = false;
			play();
		} else if (player != null && loop) {
			player.start();
		}
	}
}
