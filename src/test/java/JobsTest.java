/*
 * Drives the game end to end. Each test starts GameMIDlet through GameHost, sometimes from a
 * written save, then presses keys as a player would. It then checks the screen state, the level's
 * fields, the sound players and the saved record. The level's stats are read back through its
 * private buildSaveString, whose comma-separated order matches GameHost.save. Each test starts its
 * own game, and tearDown pauses it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.sound.midi.Sequencer;
import javax.sound.sampled.Clip;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job of the game, played through its keys in MicroEmulator.
 */
public class JobsTest extends GameHost {

	/**
	 * Runs after every test, passed or failed, so one test's repaint thread is paused before the
	 * next test's start.
	 */
	@After
	public void tearDown() throws Exception {
		stop();
	}

	/** The bark of the menu, loaded and played */
	private Clip bark() throws Exception {
		// The wav player keeps its Java Sound Clip in a private field, which here comes from the
		// media stub's Manager.
		final Clip clip = (Clip) get(sound("wavPlayer"), "clip");
		waitFor("the bark", new Check() {
			public boolean ok() {
				// A frame position above 0 means the clip has actually played, not only been
				// loaded.
				return clip.getFramePosition() > 0;
			}
		});
		return clip;
	}

	private Object message() throws Exception {
		return game("message");
	}

	private String saved() throws Exception {
		// One call yields every stat in one line, so a single assertEquals checks them all.
		return (String) call(level(), "buildSaveString", new Class[0], new Object[0]);
	}

	private void waitForState(final int state) throws Exception {
		waitFor("state " + state, new Check() {
			public boolean ok() throws Exception {
				// Waiting for input too means the keys pressed next come after the screen accepts
				// input again.
				return level().state == state && GameScreen.inputEnabled;
			}
		});
	}

	/** From the in-game menu: junior training on each of the five days, and the week starts */
	private void planWeek() throws Exception {
		keys(DOWN, SELECT);
		for (int day = 0; day < 5; day++)
			keys(SELECT, SELECT, SELECT, SELECT, SELECT);
	}

	@Test
	public void j1StartShowsTheLogoThenTheMenuWithABarkAndItsItemsWrap() throws Exception {
		long begin = System.currentTimeMillis();
		start(null);
		// The menu must not appear before 2.5 s have passed since start.
		assertTrue(System.currentTimeMillis() - begin >= 2500);
		bark();
		MenuScreen menu = (MenuScreen) get(screen, "menuScreen");
		keys(UP);
		assertEquals(4, menu.selection);
		keys(DOWN);
		assertEquals(0, menu.selection);
	}

	@Test
	public void j2ContinueLoadsTheSavedGameOrSaysThereIsNone() throws Exception {
		start(null);
		// With no record yet, Continue gives phase 222 and SELECT dismisses it to phase 0. The
		// save is written only afterwards, so the same item then loads it.
		keys(SELECT);
		assertEquals(222, phase());
		keys(SELECT);
		assertEquals(0, phase());
		String save = save(3, 12, 2, 4321, 90, 80, 7, 6, 55, 4, 30);
		writeSave(save);
		continueGame();
		// The loaded level rebuilds exactly the string that was written, so every field survives
		// the round trip.
		assertEquals(save, saved());
	}

	@Test
	public void j3NewGameTellsTheStoryThenStartsOnTheFirstOfJanuaryWithMusic() throws Exception {
		start(null);
		menu(1);
		waitForScreen(STORY);
		// DOWN must scroll the story, making scrollY negative. UP scrolls it back before six
		// SELECTs page through it.
		keys(DOWN);
		assertTrue(((Integer) get(get(screen, "introScreen"), "scrollY")).intValue() < 0);
		keys(UP);
		for (int i = 0; i < 6; i++)
			keys(SELECT);
		waitForGame();
		// A new game starts on month 1, day 1, weekday 0. It has 20000 money, 100 health and
		// happiness, and 50 confidence.
		assertEquals("0,1,1,0,20000,100,100,0,0,50,0,0,0,0,0,0,0,0,0,0", saved());
		// The MIDI player may not exist yet when the game appears, so a null player is retried
		// rather than failing.
		waitFor("the music", new Check() {
			public boolean ok() throws Exception {
				Object player = sound("midiPlayer");
				Sequencer music = player == null ? null : (Sequencer) get(player, "sequencer");
				return music != null && music.isRunning();
			}
		});
		Sequencer music = (Sequencer) get(sound("midiPlayer"), "sequencer");
		assertEquals(Sequencer.LOOP_CONTINUOUSLY, music.getLoopCount());
	}

	@Test
	public void j4HelpScrollsAndReturnsToTheMenu() throws Exception {
		start(null);
		menu(2);
		waitForScreen(HELP);
		keys(DOWN);
		assertTrue(((Integer) get(get(screen, "optionsScreen"), "scrollY")).intValue() < 0);
		keys(UP, SELECT);
		waitForScreen(MENU);
	}

	@Test
	public void j5SoundOffSilencesTheGameAndOnAgainBarks() throws Exception {
		start(null);
		Object menuBark = sound("wavPlayer");
		menu(3);
		waitForScreen(SOUND);
		keys(RIGHT);
		assertFalse(SoundToggle.enabled);
		keys(SELECT);
		waitForScreen(MENU);
		newGame();
		// With sound off, the game creates no MIDI player.
		assertNull(sound("midiPlayer"));
		// The fourth in-game menu item leads back to the main menu.
		keys(DOWN, DOWN, DOWN, SELECT);
		waitForScreen(MENU);
		assertSame(menuBark, sound("wavPlayer"));
		menu(3);
		waitForScreen(SOUND);
		keys(LEFT, SELECT);
		waitForScreen(MENU);
		assertTrue(SoundToggle.enabled);
		// Turning sound back on makes a new wav player, closes the old one's clip and plays the
		// bark on the new one.
		assertNotSame(menuBark, sound("wavPlayer"));
		assertFalse(((Clip) get(menuBark, "clip")).isOpen());
		bark();
	}

	@Test
	public void j6ExitEndsTheMidlet() throws Exception {
		start(null);
		menu(4);
		waitFor("the MIDlet's end", new Check() {
			public boolean ok() {
				// The MIDlet has ended once MicroEmulator's current MIDlet is no longer a
				// GameMIDlet.
				return !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
			}
		});
	}

	@Test
	public void j7TheInGameMenuShowsTheAttributes() throws Exception {
		start(null);
		newGame();
		keys(DOWN);
		assertEquals(1, level().menuIndex);
		assertEquals("Little Guru is sitting on the ground, looking at me. ", message());
		keys(UP, SELECT);
		assertEquals(1, level().state);
		keys(LEFT_SOFT);
		assertEquals(0, level().state);
	}

	@Test
	public void j8PlanningAWeekRefusesWhatTheCoursesCantDoThenStartsTheWeek() throws Exception {
		start(null);
		newGame();
		// Entering the plan and leaving with RIGHT_SOFT returns to state 0.
		keys(DOWN, SELECT, RIGHT_SOFT);
		assertEquals(0, level().state);
		keys(DOWN, SELECT, SELECT, SELECT, SELECT, DOWN, SELECT);
		assertEquals("Can't choose this level of training course. ", message());
		keys(UP, SELECT);
		assertEquals(25, level().state);
		keys(SELECT, SELECT, DOWN, SELECT, SELECT);
		assertEquals("No Challenge in junior level. ", message());
		keys(SELECT, SELECT, SELECT, DOWN, SELECT, SELECT, SELECT);
		// Neither refused choice is stored: row 1 keeps -1 in its training and challenge slots,
		// while row 2 holds course 0.
		int[][] schedule = (int[][]) game("schedule");
		assertEquals(-1, schedule[1][0]);
		assertEquals(-1, schedule[1][2]);
		assertEquals(0, schedule[2][0]);
		for (int day = 0; day < 4; day++)
			keys(SELECT, SELECT, SELECT, SELECT, SELECT);
		// One more SELECT after the last day starts the week in state 26, with input off while it
		// plays.
		keys(SELECT);
		assertEquals(26, level().state);
		assertFalse(GameScreen.inputEnabled);
	}

	@Test
	public void j9TheWeekPlaysOutDayByDayUntilUnhappinessEndsTheGame() throws Exception {
		// Health 1000 against happiness 15, so happiness runs out first.
		start(save(1, 1, 0, 20000, 1000, 15, 0, 0, 50, 0, 0));
		continueGame();
		long begin = System.currentTimeMillis();
		planWeek();
		waitFor("game over", new Check() {
			public boolean ok() throws Exception {
				return phase() == 3331 && GameScreen.inputEnabled;
			}
		});
		// The week must take at least 15 steps of 3 s, 45 s in all.
		assertTrue(System.currentTimeMillis() - begin >= 15 * 3000);
		assertEquals("Happiness value is 0, Little Guru died, game over.  ", message());
		// Traced: day 1, weekday 0 becomes day 6, weekday 5. Happiness falls from 15 to 0,
		// confidence rises from 50 to 55, tiredness reaches 25, and the thirteenth value goes from
		// 0 to 5 after five junior days.
		assertEquals("0,1,6,5,20000,1000,0,0,0,55,0,25,5,0,0,0,0,0,0,0", saved());
		keys(SELECT);
		waitForScreen(MENU);
	}

	@Test
	public void j10TheWeekendOutingsMoveTheStatsThenANewWeekBegins() throws Exception {
		start(save(1, 6, 5, 1000, 100, 50, 0, 0, 50, 0, 40));
		continueGame();
		keys(DOWN, SELECT);
		assertEquals(27, level().state);
		keys(SELECT);
		waitForState(27);
		// First outing: money goes from 1000 to 0, health to 102, happiness to 70, mischief to 2
		// and tiredness from 40 to 0. The date moves to day 7, weekday 6.
		assertEquals("0,1,7,6,0,102,70,0,0,55,2,0,0,0,0,0,0,0,0,0", saved());
		keys(UP, SELECT);
		waitForState(0);
		// Second outing: weekday 6 wraps to 0 on day 8, with money 800, health 104, happiness 40
		// and tiredness 20.
		assertEquals("0,1,8,0,800,104,40,0,0,55,2,20,0,0,0,0,0,0,0,0", saved());
	}

	@Test
	public void j11TheNeighboursCallAtTheWeeksEndAndOkAppliesTheirRequest() throws Exception {
		start(save(2, 5, 5, 1000, 100, 50, 60, 60, 50, 0, 10));
		continueGame();
		// The neighbours don't call every week, so up to 30 week ends are forced until state 50
		// appears.
		for (int week = 0; week < 30 && level().state != 50; week++) {
			// Step 20 is where checkGameOver acts, as RulesTest shows. Phase 111 then runs the
			// week's end until the screen is back at phase 0.
			level().step = 20;
			set(screen, "phase", Integer.valueOf(111));
			waitFor("the week's end", new Check() {
				public boolean ok() throws Exception {
					return phase() == 0 && level().state != 0;
				}
			});
		}
		assertEquals("Neighbors ask Little Guru to look after their house.  ", message());
		keys(SELECT);
		assertEquals("[YES]       [NO] ", message());
		keys(SELECT);
		assertEquals(0, level().state);
		// OK applied: money +5000, happiness -15, confidence +6, mischief +12 and tiredness +5.
		assertEquals("0,2,5,5,6000,100,35,60,60,56,12,15,0,0,0,0,0,0,0,0", saved());
	}

	@Test
	public void j12TheDailyDialogueTalksAboutLittleGuru() throws Exception {
		start(null);
		newGame();
		keys(DOWN, DOWN, SELECT);
		Object line = message();
		// Either of two lines is accepted, since the test can't know which one the day shows.
		assertTrue(line.equals("Playing with its tail.  ") || line.equals("Little Guru plays with my shoes.  "));
	}

	@Test
	public void j13SaveWritesOneRecordAndReturnsToTheMenu() throws Exception {
		start(save(1, 6, 5, 1000, 100, 50, 0, 0, 50, 0, 40));
		continueGame();
		keys(DOWN, SELECT, SELECT);
		waitForState(27);
		keys(RIGHT_SOFT, UP, SELECT);
		waitForScreen(MENU);
		assertEquals("0,1,7,6,0,102,70,0,0,55,2,0,0,0,0,0,0,0,0,0", record());
		RecordStore store = RecordStore.openRecordStore("PetRecord", false);
		// The save written before start plus the game's save still leave one record, so saving
		// replaces rather than adds.
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		bark();
		Object music = sound("midiPlayer");
		// Continuing closes the sequencer of the game that was left.
		continueGame();
		assertFalse(((Sequencer) get(music, "sequencer")).isOpen());
	}

	@Test
	public void j14TheEndOfTheYearShowsItsTitleThenItsPicture() throws Exception {
		// December 30 with high publicity, fame and confidence, so the next days reach the year's
		// end.
		start(save(12, 30, 5, 1000, 100, 50, 550, 250, 700, 0, 10));
		continueGame();
		keys(DOWN, SELECT, SELECT);
		waitFor("the ending", new Check() {
			public boolean ok() throws Exception {
				return level().state == 88;
			}
		});
		assertEquals("CF STAR. ", message());
		keys(SELECT);
		waitForState(89);
		keys(SELECT);
		waitForScreen(MENU);
	}
}
