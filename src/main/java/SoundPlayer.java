import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

	/**
	 * One player of each kind is kept. Loading a new sound closes the previous one of the same
	 * kind.
	 */
	private Player midiPlayer, wavPlayer;	
	/**
	 * Loads WAV file 
	 * @param fileName Filename of the audio
	 * @param loopCount Set loop count 
	 */
	public final void loadWav(String fileName, int loopCount) {
		// fileName is given without extension or leading slash. "/" and ".wav" are added to find
		// the resource at the jar root.
		try {
			// releases the sound loaded before
			if (wavPlayer != null)
				wavPlayer.close();
			wavPlayer = Manager.createPlayer(getClass()
					.getResourceAsStream("/" + fileName + ".wav"),
					"audio/x-wav");
			// Prefetching acquires the media resources now so that start() can begin with less
			// delay.
			wavPlayer.prefetch();
			// MMAPI treats -1 as looping without end and rejects 0. Any failure here is only
			// printed.
			wavPlayer.setLoopCount( loopCount );
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Loads midi file
	 * @param fileName Filename of the audio
	 * @param loopCount Loop counts
	 */
	public final void loadMidi(String fileName, int loopCount) {
		// fileName is given without extension. "/" and ".mid" are added to form the resource path.
		try {
			// releases the sound loaded before
			if (midiPlayer != null)
				midiPlayer.close();
			midiPlayer = Manager.createPlayer(getClass()
					.getResourceAsStream("/" + fileName + ".mid"),
					"audio/midi");
			midiPlayer.prefetch();
			midiPlayer.setLoopCount( loopCount );
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Sets the volume of the midi
	 * @param percent percent of the volume strength
	 */
	public final void setMidiVolume(int percent) {
		// loadMidi must have run first. Nothing here is caught, so a failed lookup propagates to
		// the caller.
		VolumeControl vControl = (VolumeControl) midiPlayer
				.getControl("VolumeControl");
		vControl.setLevel(percent);
	}
	/**
	 * Sets the volume of the wav
	 * @param percent percent of the volume strength
	 */
	public final void setWavVolume(int percent) {
		// loadWav must have run first. VolumeControl levels run from 0 to 100.
		VolumeControl vControl = (VolumeControl) wavPlayer
				.getControl("VolumeControl");
		vControl.setLevel(percent);
	}
	/**
	 * Plays the wav sound
	 */
	public final void playWav() {
		try {
			//plays the sound
			wavPlayer.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Plays the midi sound
	 */
	public final void playMidi() {
		try {
			//plays the sound
			midiPlayer.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Stops the playing midi sound
	 */
	public final void stopMidi() {
		try {
			// The caller's thread is blocked for 100 ms before the player stops.
			Thread.sleep(100);
			//stops the sound
			midiPlayer.stop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Stops the playing wav sound
	 */
	public final void stopWav() {
		try {
			// Blocks the caller for 100 ms before stopping, as stopMidi does.
			Thread.sleep(100);
			//stops the sound
			wavPlayer.stop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
