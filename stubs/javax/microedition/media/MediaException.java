// Stands in for the phone's media API (javax.microedition.media): a sound that can't be made or played.
package javax.microedition.media;

/**
 * Only the message constructor; the real class also has one with no argument.
 */
public class MediaException extends Exception {
	public MediaException(String reason) {
		super(reason);
	}
}
