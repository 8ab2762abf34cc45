import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator with no window, in this JVM, and plays it as the host does.
 */
public class GameHost {
	/**
	 * Key codes as the screen's keyPressed takes them; the phone's arrow, select and soft keys are
	 * negative.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/** GameScreen's screen states */
	public static final int MENU = 10, HELP = 12, SOUND = 13, STORY = 14;

	public GameScreen screen;

	/** Starts GameMIDlet afresh, after an optional saved game, and waits for the main menu */
	public void start(String save) throws Exception {
		set(GameScreen.class, "instance", null);
		// The toggle is static, so a test that switched sound off would otherwise silence the next
		// one.
		SoundToggle.enabled = true;
		// The system class loader makes the game's classes the ones these tests cast to and reach
		// by reflection.
		Headless.main(new String[] { "--usesystemclassloader", "GameMIDlet" });
		if (save != null)
			writeSave(save);
		screen = (GameScreen) GameScreen.getInstance();
		waitFor("the main menu", new Check() {
			public boolean ok() throws Exception {
				// Waits for input as well as the state, so the first key a test presses is taken.
				return screenState() == MENU && GameScreen.inputEnabled;
			}
		});
	}

	/** Ends the game's repaint thread */
	public void stop() throws Exception {
		// The screen is null when start failed before the game came up.
		if (screen != null)
			set(screen, "paused", Boolean.TRUE);
	}

	/** Presses keys as the host does, each once the screen has taken the last one */
	public void keys(int... codes) throws Exception {
		for (int i = 0; i < codes.length; i++) {
			screen.keyPressed(codes[i]);
			// Each key takes 400 ms, which the timing asserts in the tests include.
			Thread.sleep(400);
		}
	}

	public void waitForScreen(final int state) throws Exception {
		waitFor("screen " + state, new Check() {
			public boolean ok() throws Exception {
				return screenState() == state;
			}
		});
	}

	public int screenState() throws Exception {
		return ((Integer) get(screen, "screenState")).intValue();
	}

	public int phase() throws Exception {
		return ((Integer) get(screen, "phase")).intValue();
	}

	public TrainingGame level() throws Exception {
		return (TrainingGame) get(screen, "level");
	}

	public Object sound(String player) throws Exception {
		return get(get(screen, "soundManager"), player);
	}

	/** The level's field of that name */
	public Object game(String name) throws Exception {
		return get(level(), name);
	}

	/** Menu item n (0 continue, 1 new game, 2 help, 3 sound, 4 exit), chosen with the keys */
	public void menu(int n) throws Exception {
		MenuScreen menu = (MenuScreen) get(screen, "menuScreen");
		// Steps toward item n; the menu wraps, so UP from 0 goes to 4.
		while (menu.selection != n)
			keys(menu.selection < n ? DOWN : UP);
		keys(SELECT);
	}

	/** From the main menu through the story to the game on its first day */
	public void newGame() throws Exception {
		menu(1);
		waitForScreen(STORY);
		for (int i = 0; i < 6; i++)
			keys(SELECT);
		waitForGame();
	}

	/** The game on its first screen, after the story or a saved game */
	public void waitForGame() throws Exception {
		waitFor("the game", new Check() {
			public boolean ok() throws Exception {
				// Phase 0 is the game's own screen; the story and the continue notice use other
				// phases.
				return level() != null && phase() == 0;
			}
		});
	}

	/** Continue from the main menu to the saved game */
	public void continueGame() throws Exception {
		keys(SELECT);
		waitForGame();
	}

	/** A saved game: date, weekday, money, health, happiness, publicity, fame, confidence, mischief, tiredness */
	public static String save(int month, int day, int weekday, int money, int health, int happiness, int publicity,
			int fame, int confidence, int mischief, int tiredness) {
		// Twenty fields that match the game's save string, for example save(3, 12, 2, 4321, 90,
		// 80, 7, 6, 55, 4, 30) gives "0,3,12,2,4321,90,80,7,6,55,4,30,0,0,0,0,0,0,0,0".
		return "0," + month + "," + day + "," + weekday + "," + money + "," + health + "," + happiness + ","
				+ publicity + "," + fame + "," + confidence + "," + mischief + "," + tiredness + ",0,0,0,0,0,0,0,0";
	}

	/** A player's saved game in "PetRecord" */
	public static void writeSave(String save) throws Exception {
		RecordStore store = RecordStore.openRecordStore("PetRecord", true);
		// length() is the byte count only because the string holds nothing but digits and commas.
		store.addRecord(save.getBytes(), 0, save.length());
		store.closeRecordStore();
	}

	/** The record the game saved */
	public static String record() throws Exception {
		RecordStore store = RecordStore.openRecordStore("PetRecord", false);
		// RMS numbers records from 1, so this is the first record added.
		String info = new String(store.getRecord(1));
		store.closeRecordStore();
		return info;
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitFor(String what, Check check) throws Exception {
		// Gives up after 90 s and polls every 50 ms.
		long end = System.currentTimeMillis() + 90000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("never reached " + what);
			Thread.sleep(50);
		}
	}

	public static Object get(Object owner, String name) throws Exception {
		// A Class as owner means a static field, read with no instance.
		return field(owner, name).get(owner instanceof Class ? null : owner);
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields declared in that class, not inherited ones.
		Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	public static Object call(Object owner, String name, Class[] types, Object[] args) throws Exception {
		// Only instance methods declared in the owner's own class, with exactly these parameter
		// types.
		Method m = owner.getClass().getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(owner, args);
	}
}
