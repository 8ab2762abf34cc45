// Stands in for the phone's media API (javax.microedition.media): a player of one sound.
package javax.microedition.media;

/**
 * The real Player has more methods, such as realize, getState and listeners.
 */
public interface Player extends Controllable {
	void prefetch() throws MediaException;

	void setLoopCount(int count);

	void start() throws MediaException;

	void stop() throws MediaException;

	void close();
}
