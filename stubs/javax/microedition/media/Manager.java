// Stands in for the phone's media API (javax.microedition.media): makes the players, which hand on
// to Java Sound, a Clip for audio/x-wav and a Sequencer for audio/midi.
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

public final class Manager {

	private Manager() {
	}

	public static Player createPlayer(InputStream stream, String type) throws MediaException {
		if ("audio/x-wav".equals(type))
			return new WavPlayer(stream);
		if ("audio/midi".equals(type))
			return new MidiPlayer(stream);
		throw new MediaException("Unsupported content type: " + type);
	}

	/**
	 * What both players share: the sound's data, the loop count (-1 plays forever) and the volume control
	 */
	private abstract static class JavaSoundPlayer implements Player, VolumeControl {
		protected final InputStream stream;
		protected int loopCount = 1;

		JavaSoundPlayer(InputStream stream) {
			this.stream = new BufferedInputStream(stream);
		}

		/**
		 * No check on the count: 0 is stored here, where the media API throws
		 * IllegalArgumentException.
		 */
		public final void setLoopCount(int count) {
			loopCount = count;
		}

		public final Control getControl(String controlType) {
			// Only the short name matches. The media API also accepts
			// javax.microedition.media.control.VolumeControl, which gives null here.
			return "VolumeControl".equals(controlType) ? this : null;
		}

		public final int setLevel(int level) {
			level = Math.max(0, Math.min(100, level));
			applyLevel(level);
			return level;
		}

		protected abstract void applyLevel(int level);
	}

	private static final class WavPlayer extends JavaSoundPlayer {
		private Clip clip;

		WavPlayer(InputStream stream) {
			super(stream);
		}

		public void prefetch() throws MediaException {
			try {
				clip = AudioSystem.getClip();
				clip.open(AudioSystem.getAudioInputStream(stream));
			} catch (Exception e) {
				throw new MediaException(e.toString());
			}
		}

		/**
		 * The clip exists only after prefetch, so start fails here without it, unlike the media
		 * API, which prefetches by itself.
		 */
		public void start() {
			// a sound played to its end starts again from the beginning
			if (clip.getFramePosition() >= clip.getFrameLength())
				clip.setFramePosition(0);
			clip.loop(loopCount == -1 ? Clip.LOOP_CONTINUOUSLY : loopCount - 1);
		}

		public void stop() {
			clip.stop();
		}

		public void close() {
			if (clip != null)
				clip.close();
		}

		protected void applyLevel(int level) {
			if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
				FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
				gain.setValue(Math.max(gain.getMinimum(), (float) (20 * Math.log10(level / 100.0))));
			}
		}
	}

	private static final class MidiPlayer extends JavaSoundPlayer {
		/** the phone's one synthesizer, shared by all MIDI players */
		private static Synthesizer synthesizer;
		private Sequencer sequencer;

		MidiPlayer(InputStream stream) {
			super(stream);
		}

		public void prefetch() throws MediaException {
			try {
				synchronized (MidiPlayer.class) {
					if (synthesizer == null) {
						synthesizer = MidiSystem.getSynthesizer();
						synthesizer.open();
					}
				}
				sequencer = MidiSystem.getSequencer(false);
				sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
				sequencer.open();
				sequencer.setSequence(stream);
			} catch (Exception e) {
				throw new MediaException(e.toString());
			}
		}

		public void start() {
			if (sequencer.getTickPosition() >= sequencer.getTickLength())
				sequencer.setTickPosition(0);
			sequencer.setLoopCount(loopCount == -1 ? Sequencer.LOOP_CONTINUOUSLY : loopCount - 1);
			sequencer.start();
		}

		public void stop() {
			sequencer.stop();
		}

		public void close() {
			if (sequencer != null)
				sequencer.close();
		}

		protected void applyLevel(int level) {
			MidiChannel[] channels = synthesizer.getChannels();
			for (int i = 0; i < channels.length; i++)
				channels[i].controlChange(7, level * 127 / 100);
		}
	}
}
