// Stands in for the phone's media API (javax.microedition.media): the volume of a player, 0 to 100.
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * The real VolumeControl also has getLevel, setMute and isMuted.
 */
public interface VolumeControl extends Control {
	int setLevel(int level);
}
