/*
 * Application entry point: startApp puts the GameScreen singleton on the Display, and the static
 * exitApp shuts down through the instance the constructor stored.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {

	private Display display;
	/**
	 * Set by the constructor for exitApp and cleared there, so calling exitApp twice throws
	 * NullPointerException.
	 */
	private static GameMIDlet midletInstance;
	public GameMIDlet() {
		midletInstance = this;
		display = Display.getDisplay(this);
	}

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		System.gc();
	}

	public final void startApp() throws MIDletStateChangeException {
		display.setCurrent(GameScreen.getInstance());
	}

	public final void pauseApp() {
	}
	
	public static final void exitApp(){
		try {
			midletInstance.destroyApp(false);
			midletInstance.notifyDestroyed();
			midletInstance = null;
		} catch (MIDletStateChangeException e) {
		}
	}

}// end of GameMIDlet
