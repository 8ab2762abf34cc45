/*
 * Runs the game's single full-screen canvas as a two-level state machine: screenState picks the
 * screen and phase picks the step within it. Key handlers only store a new phase and request a
 * repaint, and paint dispatches to a render method that acts on that phase and often advances it.
 * Many steps, including delays, transitions and game logic calls, run inside paint. A background
 * thread exists only on the logo and game screens and calls repaint at a fixed interval until
 * paused is set. Each transition pauses that thread, swaps the screen object, sets both state
 * fields and repaints or restarts the thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Main canvas/screen class.
 * Manages the game loop, input handling, and screen transitions.
 */
public final class GameScreen extends Canvas implements Runnable {

    // Screen and phase constants
    private static final int SCREEN_MENU = 10;
    private static final int SCREEN_HELP = 12;
    private static final int SCREEN_SOUND = 13;
    private static final int SCREEN_STORY = 14;

    private static final int SCREEN_LOGO = 18;

    private static final int SCREEN_GAME = 20;
    /**
     * Several phase codes share values with others (111, 222). This is harmless because each one
     * is only compared inside one screen's render method.
     */
    private static final int PH_WEEK_RESULT = 111;
    private static final int PH_WEEKEND = 222;
    private static final int PH_GAME_OVER = 333;
    private static final int PH_WEEK_OFF = 444;
    private static final int PH_FAN_EVENT = 555;
    private static final int PH_DIALOGUE = 999;
    private static final int PH_LEVEL_INIT = 8888;

    /**
     * Phase codes that key handlers write and render methods read; PH_UP and PH_DOWN are also
     * passed on unchanged to the screens' onKey methods.
     */
    private static final int PH_SCREEN_ANIM = 0;
    private static final int PH_UP = 6;
    private static final int PH_DOWN = 7;
    private static final int PH_SELECT = 12;
    private static final int PH_CONFIRM = 10;
    private static final int PH_LOADING = 111;
    private static final int PH_NO_SAVE = 222;

    // Singleton instance
    private static Displayable instance;

    // Game state
    private int screenState;      // Current screen
    /**
     * Written by key handlers on the event thread and by render methods during paint; many render
     * steps move it to a follow-up value so the next paint does the next step.
     */
    private int phase;            // Current sub-phase of the screen
    /**
     * Gates keyPressed. It is cleared while the logo, loading and fan-event steps run, and set
     * again by the menu's first paint, level init or returnToMenu.
     */
    public static boolean inputEnabled = true;
    /**
     * Starts true so no repaint loop runs until startThread clears it; stopThread sets it to make
     * the running loop return.
     */
    private boolean paused = true;

    // Game components
    private LogoScreen splashScreen;
    private MenuScreen menuScreen;
    private SoundToggle configScreen;
    private HelpScreen optionsScreen;
    private IntroScreen introScreen;
    private TrainingGame level;
    private SoundPlayer soundManager;

    /**
     * Creates the canvas lazily on first call. Being synchronized, concurrent first calls still
     * yield one instance.
     */
    public static final synchronized Displayable getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /**
     * Full-screen mode and shared images are set up before startGame, because the first splash
     * paint can come as soon as the thread starts.
     */
    public GameScreen() {
        this.setFullScreenMode(true);
        UiUtil.loadImages();
        soundManager = new SoundPlayer();
        startGame();
    }

    /**
     * Input stays off for the whole logo sequence. The thread started here drives renderSplash by
     * repainting every 100 ms.
     */
    private void startGame() {
        inputEnabled = false;
        this.screenState = SCREEN_LOGO;
        this.phase = PH_SCREEN_ANIM;
        splashScreen = new LogoScreen();
        this.startThread();
    }

    /**
     * Like showMenu, showConfig and showOptions, this does not restart the thread, so afterwards
     * paint runs only when a key handler or the system requests it. playWav replays whatever clip
     * is loaded at the time.
     */
    private void showIntro() {
        this.stopThread();
        this.playWav();
        this.screenState = SCREEN_STORY;
        this.phase = PH_SCREEN_ANIM;
        introScreen = new IntroScreen();
        this.repaint();
    }

    /**
     * Called from inside paint by renderSplash. stopThread waits there 500 ms so the splash loop
     * can exit before the logo resources are released.
     */
    private void showMenu() {
        this.stopThread();
        splashScreen.release();
        splashScreen = null;
        this.loadWav("dog");
        this.playWav();
        this.screenState = SCREEN_MENU;
        this.phase = PH_SCREEN_ANIM;
        menuScreen = new MenuScreen();
        this.repaint();
    }

    private void showConfig() {
        this.stopThread();
        this.playWav();
        this.screenState = SCREEN_SOUND;
        this.phase = PH_SCREEN_ANIM;
        configScreen = new SoundToggle();
        this.repaint();
    }

    /**
     * Reached only after Continue with an existing save. Phase PH_LEVEL_INIT defers loadGame to
     * the first paint of the level. screenState must be set before startThread, because run picks
     * its loop from screenState once, at start.
     */
    private void enterLevel() {
        this.stopThread();
        menuScreen.release();
        menuScreen = null;
        this.screenState = SCREEN_GAME;
        this.phase = PH_LEVEL_INIT;
        level = new TrainingGame();
        this.startThread();
        this.stopWav();
        this.loadMidi("main");
        this.playMidi();
    }

    /**
     * Unlike enterLevel, this starts at PH_SCREEN_ANIM with no loadGame call, so the new
     * TrainingGame begins a fresh game. It releases the intro screen, not the menu.
     */
    private void enterLevelFromIntro() {
        this.stopThread();
        introScreen.release();
        introScreen = null;
        this.screenState = SCREEN_GAME;
        this.phase = PH_SCREEN_ANIM;
        level = new TrainingGame();
        this.startThread();
        this.stopWav();
        this.loadMidi("main");
        this.playMidi();
    }

    private void showOptions() {
        this.stopThread();
        this.playWav();
        this.screenState = SCREEN_HELP;
        this.phase = PH_SCREEN_ANIM;
        optionsScreen = new HelpScreen();
        this.repaint();
    }

    /**
     * Goes back to the menu object that showOptions left in place, rather than creating a new one.
     */
    private void hideOptions() {
        this.stopThread();
        optionsScreen.release();
        optionsScreen = null;
        this.playWav();
        this.screenState = SCREEN_MENU;
        this.phase = PH_SCREEN_ANIM;
        this.repaint();
    }

    /**
     * When sound is off, the guarded stopWav wrapper would do nothing, so the sound manager is
     * called directly to silence any clip that is still playing.
     */
    private void finishConfig() {
        this.stopThread();
        configScreen.releaseIcon();
        configScreen = null;
        if (SoundToggle.enabled) {
            this.stopWav();
            this.loadWav("dog");
            this.playWav();
        } else {
            soundManager.stopWav();
        }
        this.screenState = SCREEN_MENU;
        this.phase = PH_SCREEN_ANIM;
        this.repaint();
    }

    /**
     * Used for game over, the end of the ending pages, and save & exit. Input is turned back on
     * here because some level phases had disabled it. The level music stops before the menu clip
     * is loaded.
     */
    private void returnToMenu() {
        this.stopThread();
        level.releaseImages();
        level = null;
        this.screenState = SCREEN_MENU;
        this.phase = PH_SCREEN_ANIM;
        menuScreen = new MenuScreen();
        this.repaint();
        inputEnabled = true;
        this.stopMidi();
        this.loadWav("dog");
        this.playWav();
    }

    /**
     * Screens with no case draw nothing. Each render method returns after one step, so a
     * multi-step sequence needs several paints.
     */
    public final void paint(Graphics g) {
        switch (screenState) {
            case SCREEN_LOGO:
                renderSplash(g);
                return;
            case SCREEN_STORY:
                renderIntro(g);
                return;
            case SCREEN_HELP:
                renderOptions(g);
                return;
            case SCREEN_SOUND:
                renderConfig(g);
                return;
            case SCREEN_MENU:
                renderMenu(g);
                return;
            case SCREEN_GAME:
                renderLevel(g);
                return;
            default:
                return;
        }
    }

    /**
     * Holds most game flow: besides drawing, its cases call game logic and block for delays. The
     * thread's 200 ms repaints carry phase changes forward without key input.
     */
    private void renderLevel(Graphics g) {
        switch (phase) {
            // Loading the save happens on the first paint after enterLevel. Input stays off until
            // the load finishes.
            case PH_LEVEL_INIT:
                level.loadGame();
                phase = PH_SCREEN_ANIM;
                inputEnabled = true;
                return;

            // After drawing, the level flags are checked in a fixed order: ending, game over, then
            // state 26 (week result), then state 28 (weekend). An ended game therefore always goes
            // to ending page 0 first, even if other flags are set.
            case PH_SCREEN_ANIM:
                level.paint(g);
                if (level.gameEnded) {
                    inputEnabled = true;
                    phase = 88;
                    return;
                }
                if (level.gameOver) {
                    phase = PH_GAME_OVER;
                    return;
                }
                if (level.state == 26) {
                    phase = PH_WEEK_RESULT;
                    return;
                }
                if (level.state == 28) {
                    phase = PH_WEEKEND;
                    return;
                }
                return;

            // The key is applied once and phase drops back to PH_SCREEN_ANIM. Later automatic
            // repaints therefore do not repeat the move.
            case PH_UP:
            case PH_DOWN:
                level.onKey(phase);
                level.paint(g);
                phase = PH_SCREEN_ANIM;
                return;

            // Order matters: game over and the ending pages are handled before the schedule and
            // menu cases. Example: on the ending, the first confirm moves phase 88 to 89 (page 1,
            // state 89), and a second confirm goes to the menu.
            case PH_SELECT:
                if (level.gameOver) {
                    returnToMenu();
                    return;
                }
                if (level.gameEnded) {
                    if (level.state == 88) {
                        phase = 89;
                        return;
                    }
                    if (level.state == 89) {
                        returnToMenu();
                        return;
                    }
                    return;
                }
                if (level.state == 25) {
                    level.submitSchedule();
                    phase = PH_SCREEN_ANIM;
                    return;
                }
                switch (level.menuIndex) {
                    case 0:
                    case 1:
                        level.selectMenu();
                        phase = PH_SCREEN_ANIM;
                        return;
                    // state is briefly set to 3 so that paint draws the dialogue, then cleared.
                    // Phase 999 has no case here, so later paints draw nothing until a key sets a
                    // new phase.
                    case 2: // daily dialogue
                        level.state = 3;
                        level.paint(g);
                        level.state = 0;
                        phase = PH_DIALOGUE;
                        return;
                    case 3: // save & exit
                        level.saveGame();
                        returnToMenu();
                        return;
                }
                return;

            // Phase 11 is set by the right soft key; it closes a dialog and resumes normal
            // drawing.
            case PH_CONFIRM:
                level.confirm();
                phase = PH_SCREEN_ANIM;
                return;
            case 11:
                level.dismissDialog();
                phase = PH_SCREEN_ANIM;
                return;

            // Phases 88 and 89 write the page number into level.state. The PH_SELECT case reads it
            // back to decide between the next page and the menu.
            case 88:
                level.drawEnding(g, 0);
                level.state = 88;
                return;
            case 89:
                level.drawEnding(g, 1);
                level.state = 89;
                return;

            // Waits 3 s inside paint, then branches on checkGameOver: 0 resumes play, 1 draws and
            // goes to the game-over sequence, 2 draws and goes to the week-off sequence. Any other
            // value leaves the phase unchanged, so the next paint checks again.
            case PH_WEEK_RESULT:
                sleep(3000);
                int menuAction = level.checkGameOver();
                switch (menuAction) {
                    case 0:
                        phase = PH_SCREEN_ANIM;
                        break;
                    case 1:
                        level.paint(g);
                        phase = PH_GAME_OVER;
                        break;
                    case 2:
                        level.paint(g);
                        phase = PH_WEEK_OFF;
                        break;
                }
                return;

            // Each timed sequence uses a second code (3331, 4441, 5551) so that the wait and the
            // follow-up action happen on separate paints.
            case PH_GAME_OVER:
                sleep(3000);
                phase = 3331;
                return;
            // Input returns here so that a confirm key can reach the gameOver branch of PH_SELECT
            // and go back to the menu.
            case 3331:
                inputEnabled = true;
                level.drawFail(g);
                return;

            case PH_WEEK_OFF:
                sleep(3000);
                phase = 4441;
                return;
            case 4441:
                level.skipDays();
                level.resetWeek();
                phase = PH_SCREEN_ANIM;
                return;

            // Result 1 disables input before the fan event draws; any result other than 0 or 1
            // leaves the phase unchanged, so the next paint checks again.
            case PH_WEEKEND:
                sleep(3000);
                int result = level.checkWeekendEvent();
                switch (result) {
                    case 0:
                        phase = PH_SCREEN_ANIM;
                        break;
                    case 1:
                        inputEnabled = false;
                        level.paint(g);
                        phase = PH_FAN_EVENT;
                        break;
                }
                return;

            case PH_FAN_EVENT:
                sleep(3000);
                phase = 5551;
                return;
            case 5551:
                level.finishFanEvent();
                phase = PH_SCREEN_ANIM;
                return;
        }
    }

    /**
     * Shows the logo once, holds for 2.5 s inside paint, then switches to the menu on a third
     * paint. The thread's 100 ms repaints supply those paints.
     */
    private void renderSplash(Graphics g) {
        switch (phase) {
            case PH_SCREEN_ANIM:
                splashScreen.paint(g);
                phase = 111;
                return;
            case 111:
                sleep(2500);
                phase = 444;
                return;
            case 444:
                showMenu();
                return;
        }
    }

    /**
     * Phase 8 flips the sound setting and redraws. The new value takes effect only in
     * finishConfig, which chooses between replaying and stopping the menu clip.
     */
    private void renderConfig(Graphics g) {
        switch (phase) {
            case PH_SCREEN_ANIM:
                configScreen.paint(g);
                return;
            case 8:
                configScreen.toggle();
                configScreen.paint(g);
                phase = PH_SCREEN_ANIM;
                return;
            case PH_SELECT:
                finishConfig();
                return;
        }
    }

    private void renderOptions(Graphics g) {
        switch (phase) {
            case PH_SCREEN_ANIM:
                optionsScreen.paint(g);
                return;
            case PH_UP:
            case PH_DOWN:
                optionsScreen.onKey(phase);
                optionsScreen.paint(g);
                return;
            case PH_SELECT:
                hideOptions();
                return;
        }
    }

    /**
     * On confirm, drawDialog decides whether the story is finished. When it is, the loading frame
     * is drawn and another repaint is requested; the level is then built on that next paint, after
     * the loading frame has appeared.
     */
    private void renderIntro(Graphics g) {
        switch (phase) {
            case PH_SCREEN_ANIM:
                introScreen.paint(g);
                return;
            case PH_UP:
            case PH_DOWN:
                introScreen.onKey(phase);
                introScreen.paint(g);
                return;
            case PH_SELECT:
                if (introScreen.page == 4) {
                    this.playWav();
                }
                if (introScreen.drawDialog(g)) {
                    introScreen.drawLoading(g);
                    phase = PH_LOADING;
                    this.repaint();
                    return;
                }
                return;
            case PH_LOADING:
                enterLevelFromIntro();
                return;
        }
    }

    /**
     * The first menu paint enables input; this is where input returns after the logo sequence.
     */
    private void renderMenu(Graphics g) {
        switch (phase) {
            case PH_SCREEN_ANIM:
                inputEnabled = true;
                menuScreen.paint(g);
                return;
            case PH_UP:
            case PH_DOWN:
                menuScreen.onKey(phase);
                menuScreen.paint(g);
                return;
            case PH_SELECT:
                handleMenuChoice(g);
                return;
            // As with the intro, the loading overlay is drawn one paint before the level is built:
            // PH_LOADING draws it, 112 calls enterLevel.
            case PH_LOADING:
                menuScreen.drawMenuOverlay(g, 0);
                phase = 112;
                this.repaint();
                return;
            case 112:
                enterLevel();
                return;
            // The no-save overlay is redrawn on every paint until handleMenuKey sees a confirm key
            // and goes back to PH_SCREEN_ANIM.
            case PH_NO_SAVE:
                menuScreen.drawMenuOverlay(g, 1);
                return;
        }
    }

    /**
     * The thread and music are stopped and the menu released before the MIDlet is asked to exit.
     */
    private void exitGame() {
        this.stopThread();
        this.stopMidi();
        menuScreen.release();
        menuScreen = null;
        GameMIDlet.exitApp();
    }

    /**
     * Input is disabled only for Continue with a save, so nothing can be pressed while the save
     * loads. Input comes back in renderLevel's PH_LEVEL_INIT step.
     */
    private void handleMenuChoice(Graphics g) {
        switch (menuScreen.selection) {
            case 0: // Continue
                if (TrainingGame.hasSave()) {
                    inputEnabled = false;
                    phase = PH_LOADING;
                    this.repaint();
                    return;
                }
                phase = PH_NO_SAVE;
                this.repaint();
                return;
            case 1: // New game
                showIntro();
                return;
            case 2: // Help
                showOptions();
                return;
            case 3: // Sound
                showConfig();
                return;
            case 4: // Exit
                exitGame();
                return;
        }
    }

    /**
     * Reads screenState once, when the thread starts, and stays in the matching loop until paused
     * becomes true. A screen change therefore needs stopThread, then startThread.
     */
    public final void run() {
        switch (screenState) {
            case SCREEN_LOGO:
                runSplashLoop();
                return;
            case SCREEN_STORY:
                runIntroLoop();
                return;
            case SCREEN_HELP:
                runOptionsLoop();
                return;
            case SCREEN_SOUND:
                runConfigLoop();
                return;
            case SCREEN_MENU:
                runMenuLoop();
                return;
            case SCREEN_GAME:
                runLevelLoop();
                return;
        }
    }

    /**
     * Each loop only repaints at its own interval; all state changes happen in paint and the key
     * handlers.
     */
    private void runSplashLoop() {
        while (!paused) {
            this.sleep(100);
            this.repaint();
        }
    }

    private void runIntroLoop() {
        while (!paused) {
            this.sleep(500);
            this.repaint();
        }
    }

    private void runOptionsLoop() {
        while (!paused) {
            this.sleep(200);
            this.repaint();
        }
    }

    private void runConfigLoop() {
        while (!paused) {
            this.sleep(200);
            this.repaint();
        }
    }

    private void runMenuLoop() {
        while (!paused) {
            this.sleep(100);
            this.repaint();
        }
    }

    private void runLevelLoop() {
        while (!paused) {
            this.sleep(200);
            this.repaint();
        }
    }

    /**
     * Key codes 50 to 56 equal the digit keys' character codes ('2' is 50, '5' is 53). The
     * negative codes are the device's soft and direction keys, labelled at each case.
     */
    public final void keyPressed(int keyCode) {
        if (!inputEnabled) {
            return;
        }
        switch (this.screenState) {
            case SCREEN_MENU:
                handleMenuKey(keyCode);
                return;
            case SCREEN_HELP:
                handleOptionsKey(keyCode);
                return;
            case SCREEN_SOUND:
                handleConfigKey(keyCode);
                return;
            case SCREEN_STORY:
                handleIntroKey(keyCode);
                return;
            case SCREEN_GAME:
                handleLevelKey(keyCode);
                return;
        }
    }

    /**
     * Does not call repaint; the level thread picks up the new phase within about 200 ms. After
     * the game has ended, only confirm is accepted.
     */
    private void handleLevelKey(int key) {
        if (level.gameEnded) {
            if (key == -5 || key == 53) {
                this.phase = PH_SELECT;
            }
            return;
        }
        switch (key) {
            case -7: // Right soft key
                this.phase = 11;
                return;
            case -6: // Left soft key
                this.phase = PH_CONFIRM;
                return;
            // Confirm means select when state is 0 (main menu) or 25 (schedule entry), and confirm
            // in any other state.
            case -5: // Confirm (center)
            case 53: // 5
                if (level.state != 0) {
                    if (level.state == 25) {
                        this.phase = PH_SELECT;
                        return;
                    }
                    this.phase = PH_CONFIRM;
                    return;
                }
                this.phase = PH_SELECT;
                return;
            case -2: // Down
            case 56: // 8
                this.phase = PH_DOWN;
                return;
            case -1: // Up
            case 50: // 2
                this.phase = PH_UP;
                return;
            default:
                return;
        }
    }

    /**
     * Both the left and right direction keys give phase 8, which toggles the sound setting.
     */
    private void handleConfigKey(int key) {
        switch (key) {
            case -6: // Left soft key
            case -5: // Confirm
            case 53: // 5
                this.phase = PH_SELECT;
                this.repaint();
                return;
            case -4: // Right
            case -3: // Left
            case 52: // 4
            case 54: // 6
                this.phase = 8;
                this.repaint();
                return;
            default:
                return;
        }
    }

    private void handleOptionsKey(int key) {
        switch (key) {
            case -7: // Right soft key
                this.phase = 11;
                this.repaint();
                return;
            case -6: // Left soft key
            case -5: // Confirm
            case 53: // 5
                this.phase = PH_SELECT;
                this.repaint();
                return;
            case -2: // Down
            case 56: // 8
                this.phase = PH_DOWN;
                this.repaint();
                return;
            case -1: // Up
            case 50: // 2
                this.phase = PH_UP;
                this.repaint();
                return;
            default:
                return;
        }
    }

    private void handleIntroKey(int key) {
        switch (key) {
            case -7: // Right soft key
            case -6: // Left soft key
            case -5: // Confirm
            case 53: // 5
                this.phase = PH_SELECT;
                this.repaint();
                return;
            case -2: // Down
            case 56: // 8
                this.phase = PH_DOWN;
                this.repaint();
                return;
            case -1: // Up
            case 50: // 2
                this.phase = PH_UP;
                this.repaint();
                return;
            default:
                return;
        }
    }

    /**
     * Checked first so that, while the no-save message shows, confirm only closes the message
     * instead of selecting a menu item again.
     */
    private void handleMenuKey(int key) {
        if ((key == -5 || key == 53) && this.phase == PH_NO_SAVE) {
            this.phase = PH_SCREEN_ANIM;
            this.repaint();
            return;
        }
        switch (key) {
            case -5: // Confirm
            case 53: // 5
                this.phase = PH_SELECT;
                this.repaint();
                return;
            case -2: // Down
            case 56: // 8
                this.phase = PH_DOWN;
                this.repaint();
                return;
            case -1: // Up
            case 50: // 2
                this.phase = PH_UP;
                this.repaint();
                return;
            default:
                return;
        }
    }

    /**
     * run picks its loop from screenState, so callers set the screen state before calling this.
     */
    private void startThread() {
        this.paused = false;
        new Thread(this).start();
    }

    /**
     * The 500 ms wait is the longest loop interval, so the current loop has a chance to see paused
     * and return before a new thread starts. When called from paint, this wait blocks drawing.
     */
    private void stopThread() {
        this.paused = true;
        this.sleep(500);
    }

    /**
     * Any exception, including an interrupt, is printed and ignored; the call simply returns
     * early.
     */
    private void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each sound wrapper does nothing while sound is disabled. The arguments are passed through to
     * SoundPlayer unchanged.
     */
    private void loadMidi(String sound) {
        if (SoundToggle.enabled) {
            soundManager.loadMidi(sound, -1);
            soundManager.setMidiVolume(150);
        }
    }

    private void playMidi() {
        if (SoundToggle.enabled) {
            soundManager.playMidi();
        }
    }

    private void stopMidi() {
        if (SoundToggle.enabled) {
            soundManager.stopMidi();
        }
    }

    private void loadWav(String sound) {
        if (SoundToggle.enabled) {
            soundManager.loadWav(sound, 1);
            soundManager.setWavVolume(150);
        }
    }

    private void playWav() {
        if (SoundToggle.enabled) {
            soundManager.playWav();
        }
    }

    private void stopWav() {
        if (SoundToggle.enabled) {
            soundManager.stopWav();
        }
    }
}
