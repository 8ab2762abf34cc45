/*
 * Checks the game's rules directly on fresh TrainingGame objects, without keys. Private methods
 * are called and private fields set by reflection, and results are read back through
 * buildSaveString, the message field and the schedule. One GameHost started for the whole class
 * provides the running screen and record store these classes use. Chance is removed by passing a
 * roll's result and limit, or by retrying in bounded loops until the wanted branch appears.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, called on the game's own classes inside the running host.
 */
public class RulesTest {
	/**
	 * Shared by all tests and started once, in startHost.
	 */
	private static final GameHost host = new GameHost();
	private static final Class[] INTS = { int.class, int.class };
	private TrainingGame game;
	/**
	 * An off-screen 240 by 320 image gives paint, applyTravel and drawEnding a Graphics to draw
	 * on.
	 */
	private final Graphics g = Image.createImage(240, 320).getGraphics();

	@BeforeClass
	public static void startHost() throws Exception {
		host.start(null);
	}

	@AfterClass
	public static void stopHost() throws Exception {
		host.stop();
	}

	/**
	 * Replaces the field game, so every helper below acts on the newest game.
	 */
	private TrainingGame newGame() {
		return game = new TrainingGame();
	}

	private void set(String name, int value) throws Exception {
		GameHost.set(game, name, Integer.valueOf(value));
	}

	private Object call(String name) throws Exception {
		return GameHost.call(game, name, new Class[0], new Object[0]);
	}

	/**
	 * Calls a private (int, int) rule with a fixed result and limit. In these tests, 100 of 100
	 * and 1 of 100 succeed, while 51 of 50 and 100 of 50 fail.
	 */
	private boolean roll(String name, int result, int upper) throws Exception {
		return ((Boolean) GameHost.call(game, name, INTS, new Object[] { Integer.valueOf(result), Integer.valueOf(upper) }))
				.booleanValue();
	}

	private String saved() throws Exception {
		return (String) call("buildSaveString");
	}

	private Object message() throws Exception {
		return GameHost.get(game, "message");
	}

	private int[][] schedule() throws Exception {
		return (int[][]) GameHost.get(game, "schedule");
	}

	@Test
	public void trainingResultsFollowTheTablesAndTheTiredness() throws Exception {
		newGame();
		schedule()[0] = new int[] { 1, 2, -1, -1 };
		set("happiness", 5);
		assertTrue(roll("applyTraining", 100, 100));
		// Success on course 1, level 2: health +7, confidence +3, tiredness +15 and the fourteenth
		// value +3. Happiness drops from 5 to 0, not below.
		assertEquals("0,1,1,0,20000,107,0,0,0,53,0,15,0,3,0,0,0,0,0,0", saved());
		assertFalse(roll("applyTraining", 51, 50));
		// The failure after it: health -2, confidence +1, tiredness +18 and the fourteenth value
		// +1.
		assertEquals("0,1,1,0,20000,105,0,0,0,54,0,33,0,4,0,0,0,0,0,0", saved());
		// under a fifth of the health in tiredness always succeeds, over four fifths never at junior level
		newGame();
		schedule()[0] = new int[] { 0, 0, -1, -1 };
		call("buildTrainingResultMessage");
		assertEquals("Success! ", message());
		set("tiredness", 90);
		call("buildTrainingResultMessage");
		assertEquals("Failed! ", message());
	}

	@Test
	public void coursesLevelUpOnPointsAndConfidenceAndSayItOnce() throws Exception {
		newGame();
		int[] levels = (int[]) GameHost.get(game, "courseLevels");
		schedule()[0] = new int[] { 0, 0, -1, -1 };
		set("trainingPoints", 12);
		call("updateTrainingLevel");
		// Twelve training points lift course 0 from level 0 to 1.
		assertEquals(1, levels[0]);
		assertEquals("The trainer said, 'Little Guru is level up!' ", message());
		GameHost.set(game, "message", "");
		call("updateTrainingLevel");
		// A second call with no new level leaves the message empty.
		assertEquals("", message());
		set("trainingPoints", 40);
		call("updateTrainingLevel");
		// Forty points with the starting confidence of 50 still stay at level 1.
		assertEquals(1, levels[0]);
		schedule()[0][0] = 1;
		set("agilityPoints", 200);
		set("confidence", 400);
		call("updateTrainingLevel");
		// With confidence 400, 200 agility points take course 1 straight to level 4.
		assertEquals(4, levels[1]);
		schedule()[0][0] = 2;
		set("actingPoints", 200);
		call("updateTrainingLevel");
		assertEquals(4, levels[2]);
		assertEquals("The trainer said, 'Little Guru will to go the pro-training.' ", message());
	}

	@Test
	public void challengesPayOnSuccessAndCostOnFailureNeverBelowZero() throws Exception {
		newGame();
		schedule()[0] = new int[] { 0, 0, 1, 2 };
		assertTrue(roll("applyChallenge", 1, 100));
		// Success on challenge course 1, level 2: money +2000, health +2, happiness -6, publicity
		// +10, fame +7, confidence +8 and tiredness +16.
		assertEquals("0,1,1,0,22000,102,94,10,7,58,0,16,0,0,0,0,0,0,0,0", saved());
		set("happiness", 10);
		assertFalse(roll("applyChallenge", 100, 50));
		// Failure: money stays the same, health -4, publicity -4, confidence -26 and tiredness
		// +20. Happiness 10 and fame 7 stop at 0.
		assertEquals("0,1,1,0,22000,98,0,6,0,32,0,36,0,0,0,0,0,0,0,0", saved());
		// a challenge is scheduled one level below the course's level
		newGame();
		int[] levels = (int[]) GameHost.get(game, "courseLevels");
		levels[3] = 2;
		set("courseIndex", 3);
		game.state = 24;
		game.confirm();
		// Course 3 at level 2 schedules challenge 3 at level 1 and leaves both training slots at
		// -1.
		assertArrayEquals(new int[] { -1, -1, 3, 1 }, schedule()[0]);
	}

	@Test
	public void theWeeksEndBringsDeathAWeekOffOrTheWeekend() throws Exception {
		newGame();
		game.step = 19;
		// At step 19 the week's end does nothing yet.
		assertEquals(0, game.checkGameOver());
		assertEquals(0, game.state);
		game.step = 20;
		set("health", 0);
		assertEquals(1, game.checkGameOver());
		assertTrue(game.gameOver);
		assertEquals("Physical value is 0, Little Guru died, game over.  ", message());
		newGame();
		game.step = 20;
		set("tiredness", 101);
		// Tiredness 101 returns 2 and leaves every stat as it was.
		assertEquals(2, game.checkGameOver());
		assertEquals("0,1,1,0,20000,100,100,0,0,50,0,0,0,0,0,0,0,0,0,0", saved());
		newGame();
		game.step = 20;
		assertEquals(0, game.checkGameOver());
		// With nothing wrong, the week's end gives state 27 and turns input back on.
		assertEquals(27, game.state);
		assertTrue(GameScreen.inputEnabled);
		// from a total of publicity and fame of 150 the orphanage may call, one week in two
		for (int i = 0; i < 40 && game.state != 51; i++) {
			// At one week in two, all 40 tries miss with a chance of 2 to the power -40.
			newGame();
			game.step = 20;
			set("publicity", 100);
			set("fame", 100);
			game.checkGameOver();
		}
		assertEquals(51, game.state);
		// The call changes no stat before it is answered, but it loads its dialog image.
		assertEquals("0,1,1,0,20000,100,100,100,100,50,0,0,0,0,0,0,0,0,0,0", saved());
		assertNotNull(GameHost.get(game, "dialogImage"));
	}

	@Test
	public void fansMayCallAfterTheWeekendAndPeepersOnlyAMischievousDog() throws Exception {
		newGame();
		game.weekday = 6;
		// Weekday 6 gives state 27 and no fan event.
		assertEquals(0, game.checkWeekendEvent());
		assertEquals(27, game.state);
		for (int i = 0; i < 40; i++) {
			newGame();
			game.weekday = 7;
			set("publicity", 150);
			set("fame", 100);
			set("mischievous", 20);
			// Mischief 20 never brings the peepers: all 40 tries return 0, and weekday 7 wraps to
			// 0.
			assertEquals(0, game.checkWeekendEvent());
			assertEquals(0, game.weekday);
		}
		for (int i = 0; i < 40 && game.state != 61; i++) {
			newGame();
			game.weekday = 7;
			set("publicity", 150);
			set("fame", 100);
			set("mischievous", 21);
			set("tiredness", 10);
			// Mischief 21 allows the peepers, and the loop retries until they come.
			game.checkWeekendEvent();
		}
		assertEquals(61, game.state);
		assertEquals("Peeping Warning. ", message());
		game.finishFanEvent();
		assertEquals(0, game.state);
		// Finishing the fan event: confidence +2, mischief +2, tiredness -2, and state back to 0.
		assertEquals("0,1,1,0,20000,100,100,150,100,52,23,8,0,0,0,0,0,0,0,0", saved());
	}

	@Test
	public void outingsNeverTakeAStatBelowZero() throws Exception {
		newGame();
		game.weekday = 5;
		set("money", 100);
		set("tiredness", 10);
		set("confidence", 1);
		set("health", 1);
		set("happiness", 10);
		set("travelIndex", 4);
		// Sleeping: health 1 and confidence 1 fall to 0, tiredness falls from 10 to 0 and
		// happiness rises from 10 to 20. Day and weekday each advance by one.
		GameHost.call(game, "applyTravel", new Class[] { Graphics.class }, new Object[] { g });
		assertEquals("Sleeping.  ", message());
		assertEquals("0,1,2,6,100,0,20,0,0,0,0,0,0,0,0,0,0,0,0,0", saved());
		set("travelIndex", 5);
		GameHost.call(game, "applyTravel", new Class[] { Graphics.class }, new Object[] { g });
		set("travelIndex", 3);
		GameHost.call(game, "applyTravel", new Class[] { Graphics.class }, new Object[] { g });
		// After two more outings, money, health, confidence and happiness end at 0, 7, 10 and 60,
		// mischief at 3, and the day at 4.
		assertEquals("0,1,4,8,0,7,60,0,0,10,3,0,0,0,0,0,0,0,0,0", saved());
	}

	@Test
	public void anEventPagesToItsQuestionThenYesAppliesItAndNoLeavesAll() throws Exception {
		newGame();
		GameHost.call(game, "loadDialogImage", new Class[] { int.class }, new Object[] { Integer.valueOf(2) });
		game.state = 52;
		// Event 2 has seven pages before its question. On each page dismissDialog doesn't end it,
		// and confirm turns the page.
		for (int page = 0; page < 7; page++) {
			game.paint(g);
			game.dismissDialog();
			assertEquals(52, game.state);
			game.confirm();
		}
		game.paint(g);
		assertEquals("[YES]       [NO] ", message());
		// NO at the question ends the event with every stat unchanged.
		game.dismissDialog();
		assertEquals(0, game.state);
		assertEquals("0,1,1,0,20000,100,100,0,0,50,0,0,0,0,0,0,0,0,0,0", saved());
		// the next event starts on its first page, and yes applies it
		GameHost.call(game, "loadDialogImage", new Class[] { int.class }, new Object[] { Integer.valueOf(0) });
		game.state = 50;
		game.paint(g);
		assertEquals("Neighbors ask Little Guru to look after their house.  ", message());
		// The first confirm turns to the question and the second answers YES, the same change as
		// in JobsTest j11.
		game.confirm();
		game.confirm();
		assertEquals(0, game.state);
		assertEquals("0,1,1,0,25000,100,85,0,0,56,12,5,0,0,0,0,0,0,0,0", saved());
		// an event that leaves Little Guru unhappy ends the game
		set("happiness", 10);
		game.state = 52;
		// Seven confirms page through and the eighth answers YES, which takes happiness from 10 to
		// 0 and ends the game.
		for (int page = 0; page < 8; page++)
			game.confirm();
		assertTrue(game.gameOver);
		assertEquals("Happiness value is 0, Little Guru died, game over. ", message());
	}

	@Test
	public void aSavedGameLoadsBackWhole() throws Exception {
		assertFalse(TrainingGame.hasSave());
		newGame();
		String[] fields = { "photoId", "month", "dayOfMonth", "money", "health", "happiness", "publicity", "fame",
				"confidence", "mischievous", "tiredness", "trainingPoints", "agilityPoints", "actingPoints",
				"charismaPoints" };
		// Each field gets its own value, 1 to 15, so a field saved or loaded in the wrong place
		// changes the string.
		for (int i = 0; i < fields.length; i++)
			set(fields[i], i + 1);
		game.weekday = 4;
		int[] levels = (int[]) GameHost.get(game, "courseLevels");
		levels[0] = 1;
		levels[3] = 4;
		String saved = saved();
		game.saveGame();
		assertTrue(TrainingGame.hasSave());
		newGame().loadGame();
		assertEquals(saved, saved());
		newGame().saveGame();
		// record() reads record 1, so finding the default string there shows saveGame overwrote
		// it.
		assertEquals("0,1,1,0,20000,100,100,0,0,50,0,0,0,0,0,0,0,0,0,0", GameHost.record());
	}

	@Test
	public void theEndingTitleFollowsTheStats() throws Exception {
		newGame();
		set("fame", 301);
		set("publicity", 501);
		set("confidence", 401);
		set("mischievous", 151);
		set("trainingPoints", 181);
		set("agilityPoints", 181);
		// These stats give Idol Pet, and lowering fame alone to 101 gives Plane model.
		game.drawEnding(g, 0);
		assertEquals("Idol Pet. ", message());
		set("fame", 101);
		game.drawEnding(g, 0);
		assertEquals("Plane model. ", message());
		newGame();
		set("confidence", 0);
		set("mischievous", 301);
		// Confidence 0 with mischief 301 gives The End and loads the fail image, not the success
		// image.
		game.drawEnding(g, 0);
		assertEquals("The End. ", message());
		assertNotNull(GameHost.get(game, "failImage"));
		assertNull(GameHost.get(game, "successImage"));
		newGame();
		game.drawEnding(g, 0);
		assertEquals("Idol Pet. ", message());
		assertNotNull(GameHost.get(game, "successImage"));
	}

	@Test
	public void theInGameMenuWrapsAround() throws Exception {
		newGame();
		// From item 0, onKey(6) wraps to item 3 and onKey(7) wraps back to 0.
		game.onKey(6);
		assertEquals(3, game.menuIndex);
		assertEquals("Back to main menu.  ", message());
		game.onKey(7);
		assertEquals(0, game.menuIndex);
	}

	/**
	 * The timeout fails the test instead of hanging if wrapping never ends.
	 */
	@Test(timeout = 60000)
	public void wrapTextBreaksAtNewlinesAndWidthAndHyphenatesMidWord() {
		Font font = Font.getDefaultFont();
		int w = font.charWidth('a');
		// Widths are counted in widths of 'a', so the cases hold for the default font.
		assertArrayEquals(new String[] { "ab", "cd" }, UiUtil.wrapText("ab\ncd", font, 100 * w));
		String[] lines = UiUtil.wrapText("aaaaaa", font, 4 * w);
		// Six letters in four widths: four letters and a hyphen, then the other two.
		assertEquals("aaaa-", lines[0]);
		assertEquals("aa", lines[1]);
		// The space is a break point, so the first line is aaa.
		assertEquals("aaa", UiUtil.wrapText("aaa aa", font, 3 * w)[0]);
		// a letter wider than the width stands on a line of its own
		assertArrayEquals(new String[] { "W-", "W" }, UiUtil.wrapText("WW", font, w));
		// A tab becomes eight spaces.
		assertEquals("        a ", UiUtil.wrapText("\ta ", font, 100 * w)[0]);
		assertNull(UiUtil.wrapText(null, font, w));
	}

	@Test
	public void drawDigitsPicksEachDigitsCellInEitherDirection() {
		int[] strip = new int[30];
		for (int i = 0; i < 30; i++)
			strip[i] = 0xFF000000 | (i / 3) * 0x11;
		Image digits = Image.createRGBImage(strip, 30, 1, false);
		Image target = Image.createImage(30, 1);
		int[] row = new int[30];
		// the strip starts with zero, drawn left to right
		UiUtil.drawDigits(target.getGraphics(), digits, 105, 0, 0, 3, 1, 0, false);
		target.getRGB(row, 0, 30, 0, 0, 30, 1);
		// Drawing 105 from x 0 puts digit 1 (cell 1) at x 0..2, 0 (cell 0) at 3..5 and 5 (cell 5)
		// at 6..8.
		assertEquals(1 * 0x11, row[1] & 0xFF);
		assertEquals(0, row[4] & 0xFF);
		assertEquals(5 * 0x11, row[7] & 0xFF);
		// the strip ends with zero, drawn right to left from the last digit
		UiUtil.drawDigits(target.getGraphics(), digits, 40, 27, 0, 3, 1, 1, true);
		UiUtil.drawDigits(target.getGraphics(), digits, 0, 12, 0, 3, 1, 1, true);
		target.getRGB(row, 0, 30, 0, 0, 30, 1);
		// Drawing 40 leftward from x 27 puts 0, the last cell 9, at x 27..29 and digit 4, cell 3,
		// at 24..26. The lone 0 at x 12 is cell 9 as well.
		assertEquals(9 * 0x11, row[28] & 0xFF);
		assertEquals(3 * 0x11, row[25] & 0xFF);
		assertEquals(9 * 0x11, row[13] & 0xFF);
	}
}
