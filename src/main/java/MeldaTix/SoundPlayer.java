package MeldaTix;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import PelveTec.SimpleThread;

import com.badlogic.gdx.Gdx;

import java.util.Vector;

/**
 * Plays either the event sounds (at once, while working) or the background play list (one track
 * after the other, every systemTick checking whether the current one has ended). play() and
 * stopAndPause() start and stop it; stopping also silences the current background track.
 */
public class SoundPlayer extends SimpleThread {
	protected boolean events = false;
	protected VideoGameBL gameBL = null;
	protected boolean loopOnPlayList = false;
	protected Vector playList = new Vector();
	protected int playListIndex = 0;
	protected SoundTrack playing = null;

	public SoundPlayer(boolean events, VideoGameBL gameBL) {
		super("SoundPlayer");
		this.events = events;
		this.gameBL = gameBL;
	}

	/**
	 * With loop on, the play list starts again from the first track after the last one.
	 */
	public void setLoopOnPlayList(boolean loopOnPlayList) {
		this.loopOnPlayList = loopOnPlayList;
	}

	/**
	 * An event sound is played now if the player is working, else dropped; a background track is
	 * added to the play list. null is ignored.
	 */
	@SuppressWarnings("unchecked")
	public void playSound(SoundTrack track) {
		if (track == null) {
			return;
		}
		if (events) {
			if (isWorking()) {
				track.play();
			}
		} else {
			playList.add(track);
		}
	}

	@Override
	public synchronized void stopAndPause() {
		super.stopAndPause();
		if (playing != null) {
			playing.stop();
			playing = null;
		}
	}

	/**
	 * Once per systemTick: starts the next background track when none is playing.
	 */
	@Override
	protected synchronized void firstMethodBeforeReRun() {
		super.firstMethodBeforeReRun();
		if (!events && isWorking() && playList.size() > 0 && (playing == null || !playing.isPlaying())) {
			if (playListIndex >= playList.size() && loopOnPlayList) {
				playListIndex = 0;
			}
			if (playListIndex < playList.size()) {
				final SoundTrack track = (SoundTrack) playList.get(playListIndex);
				playing = track;
				playListIndex++;
				// libGDX audio is not thread-safe: the render thread, which streams the music, starts it
				Gdx.app.postRunnable(() -> {
					if (playing == track) track.play();
				});
			}
		}
	}
}
