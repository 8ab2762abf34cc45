import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Main canvas/screen class.
 * Manages the game loop, input handling, and screen transitions.
 */
public final class GameScreen extends Canvas implements Runnable {

    // Screen and phase constants
    private static final int PH_MENU_INPUT = 10;
    private static final int PH_MENU_ACTION = 12;
    private static final int PH_OPTIONS_INPUT = 13;
    private static final int PH_INTRO_STATE = 14;

    private static final int PH_LEVEL_INTRO = 18;

    private static final int PH_GAME_INPUT = 20;
    private static final int PH_WAIT_TIMER_200 = 111;
    private static final int PH_ANIM_SEQ_A = 222;
    private static final int PH_ANIM_SEQ_B = 333;
    private static final int PH_WAIT_TIMER_444 = 444;
    private static final int PH_LEVEL_TRANSITION = 555;
    private static final int PH_LEVEL_COMPLETE = 999;
    private static final int PH_LEVEL_INIT = 8888;

    private static final int PH_SCREEN_ANIM = 0;
    private static final int PH_FADE_IN = 6;
    private static final int PH_SCROLL_UP = 7;
    private static final int PH_GO_BACK = 12;
    private static final int PH_CONFIRM_ANIM = 10;

    // Singleton instance
    private static Displayable instance;

    // Game state
    private int screenState;      // Current screen
    private int phase;            // Current sub-phase of the screen
    public static boolean inputEnabled = true;
    private boolean paused = true;

    // Game components
    private LogoScreen splashScreen;
    private MenuScreen menuScreen;
    private SoundToggle configScreen;
    private HelpScreen optionsScreen;
    private IntroScreen introScreen;
    private TrainingGame level;
    private SoundPlayer soundManager;

    public static final synchronized Displayable getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    public GameScreen() {
        this.setFullScreenMode(true);
        UiUtil.loadImages();
        soundManager = new SoundPlayer();
        startGame();
    }

    private void startGame() {
        inputEnabled = false;
        this.screenState = PH_LEVEL_INTRO;
        this.phase = PH_SCREEN_ANIM;
        splashScreen = new LogoScreen();
        this.startThread();
    }

    private void showIntro() {
        this.stopThread();
        this.playMusic();
        this.screenState = PH_INTRO_STATE;
        this.phase = PH_SCREEN_ANIM;
        introScreen = new IntroScreen();
        this.repaint();
    }

    private void showMenu() {
        this.stopThread();
        splashScreen.release();
        splashScreen = null;
        this.playDialog("dog");
        this.playMusic();
        this.screenState = PH_MENU_INPUT;
        this.phase = PH_SCREEN_ANIM;
        menuScreen = new MenuScreen();
        this.repaint();
    }

    private void showConfig() {
        this.stopThread();
        this.playMusic();
        this.screenState = PH_OPTIONS_INPUT;
        this.phase = PH_SCREEN_ANIM;
        configScreen = new SoundToggle();
        this.repaint();
    }

    private void enterLevel() {
        this.stopThread();
        menuScreen.release();
        menuScreen = null;
        this.screenState = PH_GAME_INPUT;
        this.phase = PH_LEVEL_INIT;
        level = new TrainingGame();
        this.startThread();
        this.pauseMusic();
        this.announce("main");
        this.stopVoice();
    }

    private void enterLevelFromIntro() {
        this.stopThread();
        introScreen.release();
        introScreen = null;
        this.screenState = PH_GAME_INPUT;
        this.phase = PH_SCREEN_ANIM;
        level = new TrainingGame();
        this.startThread();
        this.pauseMusic();
        this.announce("main");
        this.stopVoice();
    }

    private void showOptions() {
        this.stopThread();
        this.playMusic();
        this.screenState = PH_MENU_ACTION;
        this.phase = PH_SCREEN_ANIM;
        optionsScreen = new HelpScreen();
        this.repaint();
    }

    private void hideOptions() {
        this.stopThread();
        optionsScreen.release();
        optionsScreen = null;
        this.playMusic();
        this.screenState = PH_MENU_INPUT;
        this.phase = PH_SCREEN_ANIM;
        this.repaint();
    }

    private void finishConfig() {
        this.stopThread();
        configScreen.releaseIcon();
        configScreen = null;
        if (SoundToggle.enabled) {
            this.pauseMusic();
            this.playDialog("dog");
            this.playMusic();
        } else {
            soundManager.stopWav();
        }
        this.screenState = PH_MENU_INPUT;
        this.phase = PH_SCREEN_ANIM;
        this.repaint();
    }

    private void returnToMenu() {
        this.stopThread();
        level.releaseImages();
        level = null;
        this.screenState = PH_MENU_INPUT;
        this.phase = PH_SCREEN_ANIM;
        menuScreen = new MenuScreen();
        this.repaint();
        inputEnabled = true;
        this.stopAllSound();
        this.playDialog("dog");
        this.playMusic();
    }

    public final void paint(Graphics g) {
        switch (screenState) {
            case PH_LEVEL_INTRO:
                renderSplash(g);
                return;
            case PH_INTRO_STATE:
                renderIntro(g);
                return;
            case PH_MENU_ACTION:
                renderOptions(g);
                return;
            case PH_OPTIONS_INPUT:
                renderConfig(g);
                return;
            case PH_MENU_INPUT:
                renderMenu(g);
                return;
            case PH_GAME_INPUT:
                renderLevel(g);
                return;
            default:
                return;
        }
    }

    private void renderLevel(Graphics g) {
        switch (phase) {
            case PH_LEVEL_INIT: // 8888
                level.loadGame();
                phase = PH_SCREEN_ANIM;
                inputEnabled = true;
                return;

            case PH_SCREEN_ANIM:
                level.paint(g);
                if (level.gameEnded) {
                    inputEnabled = true;
                    phase = 88;
                    return;
                }
                if (level.gameOver) {
                    phase = PH_ANIM_SEQ_B;
                    return;
                }
                if (level.state == 26) {
                    phase = PH_WAIT_TIMER_200;
                    return;
                }
                if (level.state == 28) {
                    phase = PH_ANIM_SEQ_A;
                    return;
                }
                return;

            case 6: // up key
            case 7: // down key
                level.onKey(phase);
                level.paint(g);
                phase = PH_SCREEN_ANIM;
                return;

            case PH_GO_BACK: // 12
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
                    case 2: // help
                        level.state = 3;
                        level.paint(g);
                        level.state = 0;
                        phase = PH_LEVEL_COMPLETE;
                        return;
                    case 3: // save & exit
                        level.saveGame();
                        returnToMenu();
                        return;
                }
                return;

            case PH_CONFIRM_ANIM: // 10
                level.confirm();
                phase = PH_SCREEN_ANIM;
                return;
            case 11:
                level.dismissDialog();
                phase = PH_SCREEN_ANIM;
                return;

            case 88:
                level.drawEnding(g, 0);
                level.state = 88;
                return;
            case 89:
                level.drawEnding(g, 1);
                level.state = 89;
                return;

            case PH_WAIT_TIMER_200: // 111
                sleep(3000);
                int menuAction = level.checkGameOver();
                switch (menuAction) {
                    case 0:
                        phase = PH_SCREEN_ANIM;
                        break;
                    case 1:
                        level.paint(g);
                        phase = PH_ANIM_SEQ_B;
                        break;
                    case 2:
                        level.paint(g);
                        phase = PH_WAIT_TIMER_444;
                        break;
                }
                return;

            case PH_ANIM_SEQ_B: // 333
                sleep(3000);
                phase = 3331;
                return;
            case 3331:
                inputEnabled = true;
                level.drawFail(g);
                return;

            case PH_WAIT_TIMER_444: // 444
                sleep(3000);
                phase = 4441;
                return;
            case 4441:
                level.skipDays();
                level.resetGame();
                phase = PH_SCREEN_ANIM;
                return;

            case PH_ANIM_SEQ_A: // 222
                sleep(3000);
                int result = level.checkWeekendEvent();
                switch (result) {
                    case 0:
                        phase = PH_SCREEN_ANIM;
                        break;
                    case 1:
                        inputEnabled = false;
                        level.paint(g);
                        phase = PH_LEVEL_TRANSITION;
                        break;
                }
                return;

            case PH_LEVEL_TRANSITION: // 555
                sleep(3000);
                phase = 5551;
                return;
            case 5551:
                level.finishDialog();
                phase = PH_SCREEN_ANIM;
                return;
        }
    }

    private void renderSplash(Graphics g) {
        switch (phase) {
            case 0:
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

    private void renderConfig(Graphics g) {
        switch (phase) {
            case 0:
                configScreen.paint(g);
                return;
            case 8:
                configScreen.toggle();
                configScreen.paint(g);
                phase = PH_SCREEN_ANIM;
                return;
            case 12:
                finishConfig();
                return;
        }
    }

    private void renderOptions(Graphics g) {
        switch (phase) {
            case 0:
                optionsScreen.paint(g);
                return;
            case 6:
            case 7:
                optionsScreen.onKey(phase);
                optionsScreen.paint(g);
                return;
            case 12:
                hideOptions();
                return;
        }
    }

    private void renderIntro(Graphics g) {
        switch (phase) {
            case 0:
                introScreen.paint(g);
                return;
            case 6:
            case 7:
                introScreen.onKey(phase);
                introScreen.paint(g);
                return;
            case 12:
                if (introScreen.page == 4) {
                    this.playMusic();
                }
                if (introScreen.drawDialog(g)) {
                    introScreen.drawLoading(g);
                    phase = 111;
                    this.repaint();
                    return;
                }
                return;
            case 111:
                enterLevelFromIntro();
                return;
        }
    }

    private void renderMenu(Graphics g) {
        switch (phase) {
            case 0:
                inputEnabled = true;
                menuScreen.paint(g);
                return;
            case 6:
            case 7:
                menuScreen.onKey(phase);
                menuScreen.paint(g);
                return;
            case 12:
                handleMenuChoice(g);
                return;
            case 111:
                menuScreen.drawMenuOverlay(g, 0);
                phase = 112;
                this.repaint();
                return;
            case 112:
                enterLevel();
                return;
            case 222:
                menuScreen.drawMenuOverlay(g, 1);
                return;
        }
    }

    private void exitGame() {
        this.stopThread();
        this.stopAllSound();
        menuScreen.release();
        menuScreen = null;
        GameMIDlet.exitApp();
    }

    private void handleMenuChoice(Graphics g) {
        switch (menuScreen.selection) {
            case 0: // Start game
                if (TrainingGame.hasSave()) {
                    inputEnabled = false;
                    phase = PH_WAIT_TIMER_200;
                    this.repaint();
                    return;
                }
                phase = PH_ANIM_SEQ_A;
                this.repaint();
                return;
            case 1: // Intro
                showIntro();
                return;
            case 2: // Options
                showOptions();
                return;
            case 3: // Config
                showConfig();
                return;
            case 4: // Exit
                exitGame();
                return;
        }
    }

    public final void run() {
        switch (screenState) {
            case PH_LEVEL_INTRO:
                runSplashLoop();
                return;
            case PH_INTRO_STATE:
                runIntroLoop();
                return;
            case PH_MENU_ACTION:
                runOptionsLoop();
                return;
            case PH_OPTIONS_INPUT:
                runConfigLoop();
                return;
            case PH_MENU_INPUT:
                runMenuLoop();
                return;
            case PH_GAME_INPUT:
                runLevelLoop();
                return;
        }
    }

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

    public final void keyPressed(int keyCode) {
        if (!inputEnabled) {
            return;
        }
        switch (this.screenState) {
            case PH_MENU_INPUT:
                handleMenuKey(keyCode);
                return;
            case PH_MENU_ACTION:
                handleOptionsKey(keyCode);
                return;
            case PH_OPTIONS_INPUT:
                handleConfigKey(keyCode);
                return;
            case PH_INTRO_STATE:
                handleIntroKey(keyCode);
                return;
            case PH_GAME_INPUT:
                handleLevelKey(keyCode);
                return;
        }
    }

    private void handleLevelKey(int key) {
        if (level.gameEnded) {
            if (key == -5 || key == 53) {
                this.phase = PH_MENU_ACTION;
            }
            return;
        }
        switch (key) {
            case -7: // Right soft key
                this.phase = 11;
                return;
            case -6: // Left soft key
                this.phase = PH_CONFIRM_ANIM;
                return;
            case -5: // Confirm (center)
            case 53: // 5
                if (level.state != 0) {
                    if (level.state == 25) {
                        this.phase = PH_MENU_ACTION;
                        return;
                    }
                    this.phase = PH_CONFIRM_ANIM;
                    return;
                }
                this.phase = PH_MENU_ACTION;
                return;
            case -2: // Down
            case 56: // 8
                this.phase = PH_SCROLL_UP;
                return;
            case -1: // Up
            case 50: // 2
                this.phase = PH_FADE_IN;
                return;
            default:
                return;
        }
    }

    private void handleConfigKey(int key) {
        switch (key) {
            case -6: // Left soft key
            case -5: // Confirm
            case 53: // 5
                this.phase = PH_MENU_ACTION;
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
                this.phase = PH_MENU_ACTION;
                this.repaint();
                return;
            case -2: // Down
            case 56: // 8
                this.phase = PH_SCROLL_UP;
                this.repaint();
                return;
            case -1: // Up
            case 50: // 2
                this.phase = PH_FADE_IN;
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
                this.phase = PH_MENU_ACTION;
                this.repaint();
                return;
            case -2: // Down
            case 56: // 8
                this.phase = PH_SCROLL_UP;
                this.repaint();
                return;
            case -1: // Up
            case 50: // 2
                this.phase = PH_FADE_IN;
                this.repaint();
                return;
            default:
                return;
        }
    }

    private void handleMenuKey(int key) {
        if ((key == -5 || key == 53) && this.phase == PH_ANIM_SEQ_A) {
            this.phase = PH_SCREEN_ANIM;
            this.repaint();
            return;
        }
        switch (key) {
            case -5: // Confirm
            case 53: // 5
                this.phase = PH_MENU_ACTION;
                this.repaint();
                return;
            case -2: // Down
            case 56: // 8
                this.phase = PH_SCROLL_UP;
                this.repaint();
                return;
            case -1: // Up
            case 50: // 2
                this.phase = PH_FADE_IN;
                this.repaint();
                return;
            default:
                return;
        }
    }

    private void startThread() {
        this.paused = false;
        new Thread(this).start();
    }

    private void stopThread() {
        this.paused = true;
        this.sleep(500);
    }

    private void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void announce(String sound) {
        if (SoundToggle.enabled) {
            soundManager.loadMidi(sound, -1);
            soundManager.setMidiVolume(150);
        }
    }

    private void stopVoice() {
        if (SoundToggle.enabled) {
            soundManager.playMidi();
        }
    }

    private void stopAllSound() {
        if (SoundToggle.enabled) {
            soundManager.stopMidi();
        }
    }

    private void playDialog(String sound) {
        if (SoundToggle.enabled) {
            soundManager.loadWav(sound, 1);
            soundManager.setWavVolume(150);
        }
    }

    private void playMusic() {
        if (SoundToggle.enabled) {
            soundManager.playWav();
        }
    }

    private void pauseMusic() {
        if (SoundToggle.enabled) {
            soundManager.stopWav();
        }
    }
}
