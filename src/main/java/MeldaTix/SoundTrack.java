package MeldaTix;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * A sound handle over libGDX audio: a short Sound for events or a streamed Music for the
 * background. Exactly one of the two is set.
 */
public class SoundTrack {
	protected Sound sound = null;
	protected Music music = null;

	public SoundTrack(Sound sound) {
		this.sound = sound;
	}

	public SoundTrack(Music music) {
		this.music = music;
	}

	public void play() {
		if (sound != null) {
			sound.play();
		} else {
			music.play();
		}
	}

	public void stop() {
		if (sound != null) {
			sound.stop();
		} else {
			music.stop();
		}
	}

	/**
	 * A Sound cannot tell when it ends, so it never counts as playing.
	 */
	public boolean isPlaying() {
		return music != null && music.isPlaying();
	}
}
