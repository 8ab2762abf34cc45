/*
 * Runs one pet-raising game as a single state machine keyed by `state`: the player steps through a
 * main menu, fills a Monday-to-Friday schedule of a training course and level plus an optional
 * challenge, and then repeated paints play the week back by rolling random training and challenge
 * outcomes into the shared stats. Key presses go to onKey, OK goes to confirm, and cancel goes to
 * dismissDialog, while the caller polls checkGameOver and checkWeekendEvent to move into weekend
 * travel, random dialogs or event pictures, and the next week. paint redraws the room, calendar
 * and menu buttons, then the current state's screen and the message box. Some draw methods change
 * game state: the turn playback, weekend travel and the idle message. Stats, date and course
 * levels can be saved to and restored from one RecordStore record as 20 comma-separated integers.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class TrainingGame {

	/**
	 * Screen code shared by onKey, confirm and drawScreen: 0 main menu, 1 stats, 2 weekday pick,
	 * 21 training or challenge, 22 course pick, 23 level pick, 24 challenge preview, 25 schedule
	 * table, 26 week playback, 27 and 28 weekend travel, 50-52 yes/no dialogs, 60-62 event
	 * pictures.
	 */
	public int state = 0;
	/**
	 * Selected main-menu button, 0..3, wrapping in navigateMenu; it also indexes menuTexts and
	 * sets the y position of the selection icon.
	 */
	public int menuIndex = 0;
	/**
	 * Playback phase counter; drawTurn uses step % 4 as the phase of the current weekday, and
	 * checkGameOver treats step >= 20 (4 phases for each of 5 weekdays) as the end of the week.
	 */
	public int step = 0;

	private int photoId = 0; // 现有照片id
	/**
	 * Row of schedule that is being edited, 0 (Monday) to 4 (Friday); confirm and submitSchedule
	 * move it forward and wrap it from 4 back to 0.
	 */
	private int scheduleSlot = 0; // 日程安排用
	private int actionMode = 0; // 0训练,1挑战
	/**
	 * Weekend option 0..5, shared by drawTravelSelect, applyTravel and travelImages, so all three
	 * arrays must keep the same order.
	 */
	private int travelIndex = 0;
	private int trainingIndex = 0; // 训练日程用
	private int courseIndex = 0; // 挑战日程用
	private int levelIndex = 0; // 难度用
	/**
	 * Months have 30 days here: advanceDay and skipDays roll dayOfMonth from 30 to 1 and move
	 * month on, and passing month 12 sets gameEnded.
	 */
	private int month = 1; // 当前月份
	private int dayOfMonth = 1; // 当前日期
	/**
	 * 0 is Monday; it indexes the schedule rows during playback and climbs past 4 through the
	 * weekend, and checkWeekendEvent reacts at 6 and 7, when resetWeek puts it back to 0.
	 */
	public int weekday = 0; // 当前星期
	private int money = 20000;
	private int health = 100;
	private int happiness = 100;
	private int publicity = 0;
	private int fame = 0;
	private int confidence = 50;
	private int mischievous = 0;
	private int tiredness = 0;
	/**
	 * Per-course points, raised only by applyTraining; updateTrainingLevel turns them into course
	 * levels at 12, 35, 76 and 195, and drawEnding checks them again.
	 */
	private int trainingPoints = 0;
	private int agilityPoints = 0;
	private int actingPoints = 0;
	private int charismaPoints = 0;
	/**
	 * Highest level unlocked for each course (0 Junior to 4 Professional); it caps the level
	 * allowed in confirm state 23, sets the challenge difficulty as level minus 1, picks the photo
	 * and is saved as fields 16-19.
	 */
	private int[] courseLevels = { 0, 0, 0, 0 };	
	/**
	 * Level-up announcement flags for [course][tier-1]: -1 not yet reached, 1 just announced, 0
	 * already shown; drawMessage turns 1 into 0 so each announcement uses the large dialog layout
	 * for only one paint.
	 */
	private int[][] messageFlags = { { -1, -1, -1, -1 },
	                                 { -1, -1, -1, -1 },
	                                 { -1, -1, -1, -1 },
	                                 { -1, -1, -1, -1 }, };
	// 日程安排
	private int[][] schedule = { { -1, -1, -1, -1 }, { -1, -1, -1, -1 }, { -1, -1, -1, -1 }, { -1, -1, -1, -1 }, { -1, -1, -1, -1 } };

	// 训练成功的结果加算
	private int[][][] successDeltas = {
			// 积分	confidence	happiness	tiredness	health
			{
                    { 1, 1, -3, 5, 0 }, { 2, 2, -10, 7, 0 }, { 3, 3, -13, 12, 0 }, { 4, 4, -18, 15, 0 },
                    { 6, 6, -15, 20, 0 } },
			// 敏捷
			{
                    { 1, 1, -5, 10, 2 }, { 2, 2, -12, 12, 5 }, { 3, 3, -10, 15, 7 }, { 4, 4, -15, 20, 8 },
                    { 6, 6, -12, 25, 12 } },
			// 表演
			{
                    { 1, 1, -8, 8, 0 }, { 2, 2, -12, 10, 1 }, { 3, 3, -15, 13, 2 }, { 4, 4, -10, 16, 3 },
                    { 6, 6, -15, 20, 5 } },
			// 魅力
			{
                    { 1, 1, -10, 3, 0 }, { 2, 2, -15, 5, 0 }, { 3, 3, -18, 10, 0 }, { 4, 4, -15, 13, 0 },
                    { 6, 6, -15, 18, 2 } } };

	// 训练失败的结果减算
	private int[][][] failDeltas = {
			// 积分	confidence	happiness	tiredness	health
			{
                    { 0, 0, -6, 10, 0 }, { 1, 1, -12, 15, 0 }, { 1, 1, -16, 18, -2 },
                    { 2, 2, -22, 25, -5 }, { 3, 3, -25, 30, -10 } },
			// 敏捷
			{
                    { 0, 0, -6, 10, 0 }, { 1, 1, -12, 15, 0 }, { 1, 1, -16, 18, -2 },
                    { 2, 2, -22, 25, -5 }, { 3, 3, -25, 30, -10 } },
			// 表演
			{
                    { 0, 0, -6, 10, 0 }, { 1, 1, -12, 15, 0 }, { 1, 1, -16, 18, -2 },
                    { 2, 2, -22, 25, -5 }, { 3, 3, -25, 30, -10 } },
			// 魅力
			{
                    { 0, 0, -6, 10, 0 }, { 1, 1, -12, 15, 0 }, { 1, 1, -16, 18, -2 },
                    { 2, 2, -22, 25, -5 }, { 3, 3, -25, 36, -10 } } };

	/**
	 * Default font, used for text wrapping and for lineHeight; the constructor sets it before
	 * lineHeight is derived from it.
	 */
	private Font font;
	private String message = "";
    /**
     * Hint shown under the main menu, indexed by menuIndex, so it needs one entry for each of the
     * four buttons.
     */
    private String[] menuTexts = {
        "Show Little Guru's attributes. ",
        "Little Guru is sitting on the ground, looking at me. ",
        "Daily dialogue. ",
        "Back to main menu.  "
    };
    /**
     * Font height plus 3 pixels of spacing, computed in the constructor.
     */
    private int lineHeight = 0;

	// 图片资源 --------- >>>
	private Image roomBackground; // BG_Room.png
	private Image shangkeBackground; // BG_ShangKe.png
	private Image guruIcon; // icon.png
	private Image photo; // 0-4
	private Image[] buttonImages = new Image[4]; // But_*.png
	private Image[] buttonSelImages = new Image[4]; // But_*_sel.png
	private Image calendarImage; // Calendar.png
	private Image monthDigits; // 月数字表
	private Image dayDigits; // 日数字表
	private Image dividerImage; // XieXian.png
	/**
	 * Off-screen 176x204 panel whose frame is drawn once in the constructor; each sub-screen
	 * copies it to (3, 26) as its background instead of drawing the frame again.
	 */
	private Image sceneImage; // 场景背景缓存
	private Graphics sceneGraphics;
	private Image redDigits; // Info_Num_Red.png
	private Image greenDigits; // Info_Num_Green.png
	private Image[] trainingIcons = new Image[4]; // ShangKe_0-3.png
    private Image[] travelImages = new Image[6]; // JiaRi_0-5.png
	private Image dialogImage; // 特殊事件对话图片
	private Image eventImage; // 事件图片
	/**
	 * Index of the current line of the open dialog; confirm advances it, and the yes/no line is
	 * step 1 for states 50 and 51 and step 7 for state 52.
	 */
	private int dialogStep = 0; // 对话步骤号
	/**
	 * Set when happiness or health reaches zero, in finishEvent or checkGameOver; gameEnded,
	 * below, is set only by the calendar passing month 12.
	 */
	public boolean gameOver = false;	
	
	public boolean gameEnded = false;

	/**
	 * Ending pictures, loaded only on demand by loadSuccessImage and loadFailImage before
	 * drawEnding or drawFail draws them.
	 */
	private Image successImage;
	private Image failImage;

	/**
	 * Loads images and the starting photo, sets the first menu hint, then builds the cached panel
	 * image; the font has to be set before lineHeight, which depends on it.
	 */
	public TrainingGame() {
		loadImages();
		loadPhoto(photoId);
		message = menuTexts[menuIndex];

		font = Font.getDefaultFont();
		// The panel is drawn once into this image, and drawDaySelect and the other sub-screens
		// reuse it on each paint.
		sceneImage = Image.createImage(176, 204);
		sceneGraphics = sceneImage.getGraphics();
        // 底图
		UiUtil.drawFrame(sceneGraphics, 0, 60, 176, 204);
		lineHeight = font.getHeight() + 3;
	}

    // 特殊事件对话图片
    private void loadDialogImage(int dialogId) {
        try {
            dialogImage = Image.createImage("/SpecTG_" + dialogId + ".png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void clearDialogImage() {
        dialogImage = null;
    }

    /**
     * Same pattern for the event pictures of states 60-62; on failure eventImage keeps its
     * previous value.
     */
    private void loadEventImage(int eventId) {
        try {
            eventImage = Image.createImage("/SpecEvent_" + eventId + ".png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void clearEventImage() {
        eventImage = null;
    }

    private void loadSuccessImage() {
        try {
            successImage = Image.createImage("/Game_Success.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadFailImage() {
        try {
            failImage = Image.createImage("/Game_Fail.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ---------------------------------------
    // 加载狗狗照片
    private void loadPhoto(int photoId) {
        try {
            photo = Image.createImage("/Photo_" + photoId + ".png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	// 加载图片素材
	private void loadImages() {
		try {
			roomBackground = Image.createImage("/BG_Room.png");
            shangkeBackground = Image.createImage("/BG_ShangKe.png");
			guruIcon = Image.createImage("/icon.png");
            // 按钮背景
			for (int i = 0; i < 4; i++) {
				buttonImages[i] = Image.createImage("/But_" + i + ".png");
				buttonSelImages[i] = Image.createImage("/But_" + i + "_sel.png");
			}
			calendarImage = Image.createImage("/Calendar.png");
			monthDigits = Image.createImage("/Num_Month.png");
			dayDigits = Image.createImage("/Num_Day.png");
			dividerImage = Image.createImage("/XieXian.png");
			redDigits = Image.createImage("/Info_Num_Red.png");
			greenDigits = Image.createImage("/Info_Num_Green.png");
            // 训练图标
			for (int i = 0; i < 4; i++) {
				trainingIcons[i] = Image.createImage("/ShangKe_" + i + ".png");
			}
            // 出行图标
			for (int i = 0; i < 6; i++) {
				travelImages[i] = Image.createImage("/JiaRi_" + i + ".png");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Draws a full frame in layers: background, calendar, the four menu buttons with the icon
	 * beside the selected one, date and weekday, then the state screen, then the message box, and
	 * the photo on top in states 0 and 3.
	 */
	public final void paint(Graphics g) {
		// 背景和图标显示
        if (state == 26) { // 场景turn显示状态
            g.drawImage(shangkeBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(roomBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

		// 日历背景
		g.drawImage(calendarImage, 143, 0, Graphics.TOP | Graphics.LEFT);
        // 画4个按钮背景 200 ,... ,30
		for (int i = 0; i < 4; i++) {
			if (i == menuIndex) { // 选中
				g.drawImage(buttonSelImages[i], 200, 60 + i * 30, Graphics.TOP
                        | Graphics.LEFT);
			} else {
				g.drawImage(buttonImages[i], 200, 60 + i * 30, Graphics.TOP
                        | Graphics.LEFT);
			}
		}
        // 菜单添加小精灵
		UiUtil.drawFrame(g, 1, 90, 240, 320);
		g.drawImage(guruIcon, 185, 60 + menuIndex * 30 + 5, Graphics.TOP | Graphics.LEFT);
		g.drawImage(dividerImage, 208, 22, Graphics.TOP | Graphics.LEFT);
		// 月
		UiUtil.drawDigits(g, monthDigits, month, 197, 20, 9, 13, 0, true);
		// 日
		UiUtil.drawDigits(g, dayDigits, dayOfMonth, 217, 23, 7, 9, 0, false);
		// 星期
		String[] days = { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };
        UiUtil.drawString(g, days[weekday], 168, 10, 1);
		// drawScreen runs before drawMessage because several screens set message while drawing,
		// and the text box must show that frame's text.
		drawScreen(g);
		drawMessage(g);
		// Playback frames stop here, so the pet photo never covers the course icon drawn by
		// drawTurn.
		if (state == 26) { // 场景turn显示状态
			return;
		}

		if (state == 0 || state == 3) { // GURA显示状态
			// 图片
			g.drawImage(photo, 0, 48, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Chooses the message layout: small text under the menu normally, or a framed box lower on the
	 * screen with dialog buttons when an announcement flag was pending, in travel state 28, or in
	 * any state from 50 up.
	 */
	private void drawMessage(Graphics g) {
		boolean show = false;
		for( int i = 0; i < 4; i++ ){
			for( int j = 0; j < 4; j++ ){
				// Only pending flags (1) are cleared to 0; unreached tiers stay -1 so
				// updateTrainingLevel can still announce them later.
				if( messageFlags[i][j] == 1 ){
					show = true;
					messageFlags[i][j] = 0;
				}
			}
		}
		// 对话框画在下面
		if (show == false && state != 28 && state < 50) {
			UiUtil.drawLines(
                    g,
                    UiUtil.wrapText(message, font, 200),
                    font, 20, 240, lineHeight,
                    110, 0, 0);
		} else {
			UiUtil.drawFrame(g, 1, 120, 240, 320);
			UiUtil.drawLines(
                    g,
                    UiUtil.wrapText(message, font, 200),
                    font,
                    20, 210, lineHeight,
                    140,
                    0, 0);
			drawDialogButtons(g);
		}
	}

	/**
	 * OK and CANCEL appear only on a dialog's yes/no line, the same steps at which confirm
	 * finishes the event and dismissDialog agrees to close.
	 */
	private void drawDialogButtons(Graphics g) {
		// Earlier drawing may leave a narrower clip, so the full 240x320 area is restored before
		// the labels are drawn.
		g.setClip(0, 0, 240, 320);
		if (state == 50 || state == 51) {
			if (dialogStep == 1) {
				UiUtil.drawString(g, "OK", 13, 303, 1);
				UiUtil.drawString(g, "CANCEL", 185, 303, 1);
			}
		} else if (state == 52 && dialogStep == 7) {
			UiUtil.drawString(g, "OK", 13, 303, 1);
			UiUtil.drawString(g, "CANCEL", 185, 303, 1);
		}
	}

	/**
	 * Builds the text for playback phase 0 from the day's course (column 0) and level (column 1);
	 * with schedule row {1, 2, ...} on Monday it gives "MON Course：Agility  Advanced  Jump
	 * Hurdles. ".
	 */
	private void buildCourseMessage() {
        String[][] skills = { { "Stand up & Sit down.", "Cross Hurdles.", "Follow orders.",
                                "Food temptation.", "Multiple orders." },
                              { "Jump around.", "Stand upright.", "Jump Hurdles.", "Roll.", "Play Frisbee." },
                              { "Joy.", "Angry.", "Sorrow.", "Happy.", "Impromptu performances." },
                              { "Learning T-walk.", "Whine.", "Feign innocence.", "Roll over.", "Feigned minion." } };
		String[] week = { "MON ", "TUE ", "WED ", "THU ", "FRI " };
		String[] items = { "Training  ", "Agility  ", "Acting  ", "Charisma  " };
		String[] grades = { "Junior  ", "Secondary  ", "Advanced  ", "Expert  ", "Professional  " };
		message = week[weekday];
		message += "Course：";
		message += items[schedule[weekday][0]];
		message += grades[schedule[weekday][1]];
		message += skills[schedule[weekday][0]][schedule[weekday][1]] + " ";
	}

	/**
	 * Used for playback phase 2 when the day has no challenge.
	 */
	private void buildNoChallengeMessage() {
		String[] week = { "MON ", "TUE ", "WED ", "THU ", "FRI " };
		message = week[weekday];
		message += "No Challenge！ ";
	}

	/**
	 * Clears message first so that a level-up announcement written by updateTrainingLevel can be
	 * detected; only when there was none does the plain Success or Failed text appear. The roll
	 * must come before the level update so the new points are counted.
	 */
	private void buildTrainingResultMessage() {
		message = "";
		// 训练成功与否
		boolean success = rollTraining();
		// 训练等级
		updateTrainingLevel();
		// 如果没有晋升，返回训练成功与否
		if (message.equals("") ) {
			if (success){
				message = "Success! ";
			} else {
				message = "Failed! ";
			}

		}
	}

	/**
	 * The chance of success depends on tiredness measured in tenths of health, which picks a
	 * column, and on the scheduled level, which picks a row. With health 100 and tiredness 45 the
	 * band is 40..59, column 1, and at level 2 upper is 50, so rolls 1..50 succeed. Below two
	 * tenths of health upper is 100, so success is certain.
	 */
	private boolean rollTraining() {
		int[][] chances = { { 50, 30, 15, 0 }, { 60, 40, 20, 0 }, { 70, 50, 30, 2 },
                        { 75, 60, 40, 7 }, { 90, 70, 50, 10 } };

		Random rand = new Random();
		// The unsigned shift clears the sign bit so the remainder is 0..99 and result is 1..100.
		int result = (rand.nextInt() >>> 1) % 100 + 1;
		boolean success = true;
		int upper = 0;

		// 根据疲劳度计算训练成功值
		// 疲劳度2成以下，成功100%
		if (tiredness < health * 2 / 10) {
			upper = 100;
			success = applyTraining(result, upper);
			// 疲劳度2成至4成
		} else if (tiredness >= health * 2 / 10 && tiredness < health * 4 / 10) {
			upper = chances[schedule[weekday][1]][0];
			success = applyTraining(result, upper);
			// 疲劳度4成至6成
		} else if (tiredness >= health * 4 / 10 && tiredness < health * 6 / 10) {
			upper = chances[schedule[weekday][1]][1];
			success = applyTraining(result, upper);
			// 疲劳度6成至8成
		} else if (tiredness >= health * 6 / 10 && tiredness < health * 8 / 10) {
			upper = chances[schedule[weekday][1]][2];
			success = applyTraining(result, upper);
			// 疲劳度8成以上
		} else if (tiredness >= health * 8 / 10) {
			upper = chances[schedule[weekday][1]][3];
			success = applyTraining(result, upper);
		}

		return success;
	}

	/**
	 * Same tiredness bands and odds table as rollTraining, but the row is the challenge level in
	 * schedule column 3, which is at most 3 because confirm stores course level minus 1.
	 */
	private boolean rollChallenge() {
		int[][] chances = { { 50, 30, 15, 0 }, { 60, 40, 20, 0 }, { 70, 50, 30, 2 },
                        { 75, 60, 40, 7 }, { 90, 70, 50, 10 } };

		Random rand = new Random();
		int result = (rand.nextInt() >>> 1) % 100 + 1;
		boolean success = true;
		int upper = 0;

		// 根据疲劳度计算挑战成功值
		// 疲劳度2成以下，成功100%
		if (tiredness < health * 2 / 10) {
			upper = 100;
			success = applyChallenge(result, upper);
			// 疲劳度2成至4成
		} else if (tiredness >= health * 2 / 10 && tiredness < health * 4 / 10) {
			upper = chances[schedule[weekday][3]][0];
			success = applyChallenge(result, upper);
			// 疲劳度4成至6成
		} else if (tiredness >= health * 4 / 10 && tiredness < health * 6 / 10) {
			upper = chances[schedule[weekday][3]][1];
			success = applyChallenge(result, upper);
			// 疲劳度6成至8成
		} else if (tiredness >= health * 6 / 10 && tiredness < health * 8 / 10) {
			upper = chances[schedule[weekday][3]][2];
			success = applyChallenge(result, upper);
			// 疲劳度8成以上
		} else if (tiredness >= health * 8 / 10) {
			upper = chances[schedule[weekday][3]][3];
			success = applyChallenge(result, upper);
		}

		return success;
	}

	/**
	 * Applies a training outcome: success if result is within 1..upper, otherwise the failure
	 * table. The course's own points go up, and confidence, happiness, tiredness and health change
	 * for either outcome. Since neither table lowers confidence or tiredness, only happiness and
	 * health are clamped at 0.
	 */
	private boolean applyTraining(int result, int upper) {
		boolean success = true;
		// 训练结果加算
		// 根据成功概率加成，如果成功结果加成值为 1，2，3，4，6
		if (result >= 1 && result <= upper) {
			success = true;
			// successDeltas is indexed [course][level] with columns points, confidence, happiness,
			// tiredness, health; agility (1) at Advanced (2) gives +3 points, +3 confidence, -10
			// happiness, +15 tiredness and +7 health.
			switch (schedule[weekday][0]) {
			case 0:
				trainingPoints += successDeltas[schedule[weekday][0]][schedule[weekday][1]][0];
				break;
			case 1:
				agilityPoints += successDeltas[schedule[weekday][0]][schedule[weekday][1]][0];
				break;
			case 2:
				actingPoints += successDeltas[schedule[weekday][0]][schedule[weekday][1]][0];
				break;
			case 3:
				charismaPoints += successDeltas[schedule[weekday][0]][schedule[weekday][1]][0];
				break;
			}
			confidence += successDeltas[schedule[weekday][0]][schedule[weekday][1]][1];
			happiness += successDeltas[schedule[weekday][0]][schedule[weekday][1]][2];
			tiredness += successDeltas[schedule[weekday][0]][schedule[weekday][1]][3];
			health += successDeltas[schedule[weekday][0]][schedule[weekday][1]][4];
		} else {
			// 失败补偿值
			success = false;
			// failDeltas has the same layout; failing still earns points above Junior, for example
			// Expert (3) gives +2 points, +2 confidence, -22 happiness, +25 tiredness and -5
			// health.
			switch (schedule[weekday][0]) {
			case 0:
				trainingPoints += failDeltas[schedule[weekday][0]][schedule[weekday][1]][0];
				break;
			case 1:
				agilityPoints += failDeltas[schedule[weekday][0]][schedule[weekday][1]][0];
				break;
			case 2:
				actingPoints += failDeltas[schedule[weekday][0]][schedule[weekday][1]][0];
				break;
			case 3:
				charismaPoints += failDeltas[schedule[weekday][0]][schedule[weekday][1]][0];
				break;
			}
			confidence += failDeltas[schedule[weekday][0]][schedule[weekday][1]][1];
			happiness += failDeltas[schedule[weekday][0]][schedule[weekday][1]][2];
			tiredness += failDeltas[schedule[weekday][0]][schedule[weekday][1]][3];
			health += failDeltas[schedule[weekday][0]][schedule[weekday][1]][4];
		}
		// 保证不为负数
		if (happiness < 0) {
			happiness = 0;
		}
		if (health < 0) {
			health = 0;
		}

		return success;
	}

	/**
	 * Promotes the course just trained when its points fall in a tier and confidence passes that
	 * tier's bar: 12..34 needs nothing, 35..75 needs confidence above 50, 76..194 above 150, and
	 * 195 or more above 350. If no tier matches, the level stays as it was. The first time a tier
	 * is reached its flag is raised and message gets the announcement.
	 */
	private void updateTrainingLevel() {
		int course = schedule[weekday][0];
		String level2 = "The trainer said, 'Little Guru is level up!' ";
		String advancedLevel1 = "The trainer said, 'Little Guru can be next level.' ";
		String advancedLevel2 = "The trainer said, 'Little Guru'is ready to do Advanced.' ";
		String advancedLevel3 = "The trainer said, 'Little Guru will to go the pro-training.' ";

		// 满足积分加算需求，同时信心值满足条件的更新课程等级视图并返回Message
		switch (course) {
		// 训练
		case 0:
			// Example: trainingPoints goes from 10 to 12 after a Secondary success, so
			// courseLevels[0] becomes 1 and, if flag [0][0] is still -1, the level-up text
			// replaces the Success text.
			if (trainingPoints >= 12 && trainingPoints < 35 ) {
				courseLevels[course] = 1;
				// 窗口消息没有触发过
				if( messageFlags[course][0] == -1 ){
					messageFlags[course][0] = 1;
					message = level2;
					return;
				}
			} else if (trainingPoints >= 35 && trainingPoints < 76
					&& confidence > 50) {
				courseLevels[course] = 2;
				if( messageFlags[course][1] == -1 ){
					messageFlags[course][1] = 1;
					message = advancedLevel1;
					return;
				}
			} else if (trainingPoints >= 76 && trainingPoints < 195
					&& confidence > 150) {
				courseLevels[course] = 3;
				if( messageFlags[course][2] == -1 ){				
					messageFlags[course][2] = 1;
					message = advancedLevel2;
					return;
				}
			} else if (trainingPoints >= 195 && confidence > 350) {
				courseLevels[course] = 4;
				if( messageFlags[course][3] == -1 ){				
					messageFlags[course][3] = 1;
					message = advancedLevel3;
					return;
				}
			}
			break;
		case 1:
			if (agilityPoints >= 12 && agilityPoints < 35 ) {
				courseLevels[course] = 1;
				if( messageFlags[course][0] == -1 ){
					messageFlags[course][0] = 1;
					message = level2;
					return;
				}
			} else if (agilityPoints >= 35 && agilityPoints < 76
					&& confidence > 50) {
				courseLevels[course] = 2;
				if( messageFlags[course][1] == -1 ){				
					messageFlags[course][1] = 1;
					message = advancedLevel1;
					return;
				}
			} else if (agilityPoints >= 76 && agilityPoints < 195
					&& confidence > 150) {
				courseLevels[course] = 3;
				if( messageFlags[course][2] == -1 ){				
					messageFlags[course][2] = 1;
					message = advancedLevel2;
					return;
				}
			} else if (agilityPoints >= 195 && confidence > 350) {
				courseLevels[course] = 4;
				if( messageFlags[course][3] == -1 ){				
					messageFlags[course][3] = 1;
					message = advancedLevel3;
					return;
				}
			}
			break;
		case 2:
			if (actingPoints >= 12 && actingPoints < 35) {
				courseLevels[course] = 1;
				if( messageFlags[course][0] == -1 ){
					messageFlags[course][0] = 1;
					message = level2;
					return;
				}
			} else if (actingPoints >= 35 && actingPoints < 76
					&& confidence > 50) {
				courseLevels[course] = 2;
				if( messageFlags[course][1] == -1 ){				
					messageFlags[course][1] = 1;
					message = advancedLevel1;
					return;
				}
			} else if (actingPoints >= 76 && actingPoints < 195
					&& confidence > 150) {
				courseLevels[course] = 3;
				if( messageFlags[course][2] == -1 ){				
					messageFlags[course][2] = 1;
					message = advancedLevel2;
					return;
				}
			} else if (actingPoints >= 195 && confidence > 350) {
				courseLevels[course] = 4;
				if( messageFlags[course][3] == -1 ){				
					messageFlags[course][3] = 1;
					message = advancedLevel3;
					return;
				}
			}
			break;
		case 3:
			if (charismaPoints >= 12 && charismaPoints < 35) {
				courseLevels[course] = 1;
				if( messageFlags[course][0] == -1 ){
					messageFlags[course][0] = 1;
					message = level2;
					return;
				}
			} else if (charismaPoints >= 35 && charismaPoints < 76
					&& confidence > 50) {
				courseLevels[course] = 2;
				if( messageFlags[course][1] == -1 ){				
					messageFlags[course][1] = 1;
					message = advancedLevel1;
					return;
				}
			} else if (charismaPoints >= 76 && charismaPoints < 195
					&& confidence > 150) {
				courseLevels[course] = 3;
				if( messageFlags[course][2] == -1 ){				
					messageFlags[course][2] = 1;
					message = advancedLevel2;
					return;
				}
			} else if (charismaPoints >= 195 && confidence > 350) {
				courseLevels[course] = 4;
				if( messageFlags[course][3] == -1 ){				
					messageFlags[course][3] = 1;
					message = advancedLevel3;
				}
			}
			break;
		}

	}

	/**
	 * Applies a challenge outcome from local tables indexed by challenge level 0..3, with columns
	 * money, fame, publicity, confidence, happiness, health, tiredness, which is a different order
	 * from the training tables. Level 1 success gives +1500 money, +5 fame, +8 publicity, +6
	 * confidence, -4 happiness, +2 health and +10 tiredness.
	 */
	private boolean applyChallenge(int result, int upper) {
		boolean success = true;
		// These locals hide the training tables with the same names inside this method.
		int[][] successDeltas = { { 1000, 2, 3, 3, -2, 1, 8 },
                                  { 1500, 5, 8, 6, -4, 2, 10 },
                                  { 2000, 7, 10, 8, -6, 2, 16 },
                                  { 3000, 10, 12, 10, -8, 4, 22 } };
		int[][] failDeltas = { { 0, -5, 0, -10, -4, 0, 15 },
                               { 0, -8, -2, -15, -8, 0, 18 },
                               { 0, -15, -4, -26, -16, -4, 20 },
                               { 0, -40, -8, -30, -20, -10, 40 } };

		if (result >= 1 && result <= upper) {
			// 挑战成功
			success = true;
			money += successDeltas[schedule[weekday][3]][0];
			fame += successDeltas[schedule[weekday][3]][1];
			publicity += successDeltas[schedule[weekday][3]][2];
			confidence += successDeltas[schedule[weekday][3]][3];
			happiness += successDeltas[schedule[weekday][3]][4];
			health += successDeltas[schedule[weekday][3]][5];
			tiredness += successDeltas[schedule[weekday][3]][6];
		} else {
			// 挑战失败
			success = false;
			money += failDeltas[schedule[weekday][3]][0];
			fame += failDeltas[schedule[weekday][3]][1];
			publicity += failDeltas[schedule[weekday][3]][2];
			confidence += failDeltas[schedule[weekday][3]][3];
			happiness += failDeltas[schedule[weekday][3]][4];
			health += failDeltas[schedule[weekday][3]][5];
			tiredness += failDeltas[schedule[weekday][3]][6];
		}

		// 保证不为负数
		if (fame < 0) {
			fame = 0;
		}
		if (publicity < 0) {
			publicity = 0;
		}
		if (confidence < 0) {
			confidence = 0;
		}
		if (happiness < 0) {
			happiness = 0;
		}
		if (health < 0) {
			health = 0;
		}

		return success;
	}

	/**
	 * Phase 3 of playback: rolls the challenge and replaces message with the result.
	 */
	private void buildChallengeResultMessage() {
		boolean success = rollChallenge();
		if (success) {
			message = "Challenge Success！ ";
		} else {
			message = "Challenge Fail！ ";
		}
	}

	/**
	 * Looks up the challenge name by challenge course (column 2) and challenge level (column 3);
	 * course 2 at level 1 gives "TV supporting role".
	 */
	private void buildChallengeMessage() {
        String[][] challenges = { { "Circle", "Aqueduct", "Frisbee", "Obstacle" },
                                  { "Memory 1", "Memory 2", "Memory 3", "Memory 4" },
                                  { "Guest player", "TV supporting role", "TV Starring", "Movie Starring" },
                                  { "Street Show", "Game Show", "TV Show", "Movie Show" } };
		String[] week = { "MON ", "TUE ", "WED ", "THU ", "FRI " };
		message = week[weekday];
		message += "Challenge： ";
		message += challenges[schedule[weekday][2]][schedule[weekday][3]] + " ";
	}

	// 主菜单点OK键
	public final void selectMenu() {
		switch (menuIndex) {
		case 0:
			state = 1; // 显示狗狗属性状态
			message = "Show Little Guru's attributes. ";
			break;
		case 1:
			if( weekday == 5 || weekday == 6){ //是周末的话进入出行状态
				state = 27;
			} else {
				state = 2; // 日程安排状态
				message = "Please select the date of schedule. ";	
			}
			break;
		}
	}

	// 点击OK按钮
	public final void confirm() {
		switch (state) {
		case 0: // 初始状态，显示菜单窗口
			break;
		case 1: // 显示属性状态
			state = 0;
			message = menuTexts[menuIndex];
			break;
		case 2: // 星期选择
			state = 21;
			message = "Please select the item to arrange for. ";
			break;
		case 21: // 课程选择
			state = 22;
			if (actionMode == 0) {
				message = "Please select the training courses. ";
			} else {
				message = "Please select the course for Challenge. ";
			}
			break;
			// 课程选择完成
		case 22:
			// 训练
			if (actionMode == 0) {
				state = 23; // 难度选择状态
				message = "Please select the level of training courses. ";
			} else {
				state = 24; // 挑战状态
			}
			break;
		case 23: // 难度选择点OK后
			// A level is allowed up to the course's unlocked level; with courseLevels[2] = 1 only
			// Junior and Secondary can be saved, and Junior is always allowed.
			if (levelIndex > courseLevels[trainingIndex]) {
				message = "Can't choose this level of training course. ";
			} else {
				schedule[scheduleSlot][0] = trainingIndex;
				schedule[scheduleSlot][1] = levelIndex;
				// 显示表画面
				state = 25;
			}
			break;
		case 24: // 挑战状态
			// 当前等级有，才保存，否则不保存
			if (courseLevels[courseIndex] != 0) {
				schedule[scheduleSlot][2] = courseIndex;
				schedule[scheduleSlot][3] = courseLevels[courseIndex] - 1;
			}
			// 显示表画面
			state = 25;
			break;

		case 25: // 显示表状态
			// 回到星期选择状态
			state = 2; // 日程安排状态
			message = "Please select the date of schedule. ";
			// After the table is viewed, editing moves to the next weekday, wrapping from Friday
			// back to Monday.
			scheduleSlot++;
			if (scheduleSlot > 4) {
				scheduleSlot = 0;
			}
			break;
		case 27:
			// Confirms the weekend choice: input is disabled through the shared flag, and the next
			// paint in state 28 applies the trip.
			GameScreen.inputEnabled = false; // 按键锁定
			state = 28;
			break;
		case 50:
		case 51:
			// The OK on a dialog's yes/no line moves dialogStep past it (to 2 for 50 and 51, to 8
			// for 52), which accepts the event.
			dialogStep++;
			if (dialogStep == 2) {
				// 邻居和孤儿院 点ok关闭对话框
				finishEvent();
			}
			break;
		case 52: // 广告事件
			dialogStep++;
			if (dialogStep == 8) {
				// 点击ok 关闭对话框
				finishEvent();
			}
			break;
		}
	}

	/**
	 * Applies an accepted dialog event; dialogId is 0, 1 or 2 for states 50-52 and must be read
	 * before state is reset. The columns are happiness, mischievous, confidence, tiredness, money;
	 * the orphanage (51) gives -20 happiness, +15 mischievous, +20 confidence, +20 tiredness and
	 * +10000 money.
	 */
	private void finishEvent() {
		int[][] instantDeltas = {
                { -15, 12, 6, 5, 5000 },
                { -20, 15, 20, 20, 10000 },
                { -30, 100, 30, 80, 20000 } };
		int dialogId = state % 50;
		dialogStep = 0;
		state = 0; // 初始状态
		menuIndex = 0;
		message = menuTexts[menuIndex];
		happiness += instantDeltas[dialogId][0];
		// 快乐值低于0狗狗死亡，且游戏结束
		if (happiness < 0) {
			happiness = 0;
			gameOver = true;
            message = "Happiness value is 0, Little Guru died, game over. ";
			GameScreen.inputEnabled = false; // 按键锁定
			loadFailImage();
		}
		mischievous += instantDeltas[dialogId][1];
		confidence += instantDeltas[dialogId][2];
		tiredness += instantDeltas[dialogId][3];
		money += instantDeltas[dialogId][4];
		// 清除图片
		clearDialogImage();
	}

    // 根据事件结果变化
	public final void finishFanEvent() {
		int[][] instantDeltas = { 
                { 1, 1, -1 }, 
                { 2, 2, -2 }, 
                { 1, 1, 2 } };
		int dialogId = state % 60;
		state = 0;
		menuIndex = 0;

		message = menuTexts[menuIndex];
		mischievous += instantDeltas[dialogId][0];
		confidence += instantDeltas[dialogId][1];
		tiredness += instantDeltas[dialogId][2];
		GameScreen.inputEnabled = true; // 恢复
		// 清除图片
		clearEventImage();
	}

	/**
	 * Cancel handler: in dialog states it closes only on the yes/no line and applies no stat
	 * changes; in every other state it goes straight back to the main menu.
	 */
	public final void dismissDialog() {
		switch (state) {
		case 50:
		case 51:
			if (dialogStep != 1) {
				return;
			}
			break;
		case 52:
			if (dialogStep != 7) {
				return; // 状态不正确不能关闭对话框
			}
			break;
		}
		dialogStep = 0;
		state = 0;
		menuIndex = 0;
		message = menuTexts[menuIndex];
		clearDialogImage();
	}

	// 提交日程
	public final void submitSchedule() {
		if (! isScheduleFull()) {
			state = 2;
			message = "Please select the date of schedule. ";
			scheduleSlot++;
			if (scheduleSlot > 4) {
				scheduleSlot = 0;
			}
		} else { // 日程满了
			GameScreen.inputEnabled = false; // 按键锁定
			state = 26;
		}
	}

	// 是否填满
	private boolean isScheduleFull() {
		for (int i = 0; i < 5; i++) {
			// 课程名，难度，挑战课程，挑战难度
			if (schedule[i][0] == -1 || schedule[i][1] == -1) {
				return false;
			}
		}
		return true;
	}

	// 按键操作
	public final void onKey(int keyCode) {
		switch (state) {
		case 0: // 初始状态
			navigateMenu(keyCode); // 按键导航
			break;
		case 1: // 显示属性状态
			break;
		case 2: // 星期选择
			navigateDay(keyCode);
			break;
		case 21: // 课程选择
			toggleMode();
			break;
		case 22:
			// 训练
			if (actionMode == 0) {
				navigateTraining(keyCode);
			} else {
				navigateChallenge(keyCode);
			}
			break;
		case 23: // 难度选择
			navigateLevel(keyCode);
			break;
		case 24: // 挑战状态
			break;
		case 25: // 显示日程状态
			break;
		case 26: // 场景表示状态
			break; // 无键
		case 27:
			navigateTravel(keyCode);
			break;
		case 28: // 场景执行状态
			// 无键
			break;
		}
	}

	/**
	 * Each navigator wraps at both ends; here 0 steps back to 5 and 5 steps on to 0.
	 */
	private void navigateTravel(int keyCode){
		if( keyCode == 6 ){
			travelIndex--;
			if (travelIndex == -1) {
				travelIndex = 6 - 1;
			}
		} else if( keyCode == 7 ){
			travelIndex++;
			if (travelIndex == 6) {
				travelIndex = 0;
			}
		}
	}
	
	/**
	 * Resets the prompt as well, since confirm may have left the "Can't choose" text after a
	 * locked level was chosen.
	 */
	private void navigateLevel(int keyCode) {
		if (keyCode == 6) {
			levelIndex--;
			if (levelIndex == -1) {
				levelIndex = 5 - 1;
			}
		}else if (keyCode == 7) {
			levelIndex++;
			if (levelIndex == 5) {
				levelIndex = 0;
			}
		}
		message = "Please select the level of training courses. ";
	}

	private void navigateTraining(int keyCode) {
		if (keyCode == 6) {
			trainingIndex--;
			if (trainingIndex == -1) {
				trainingIndex = 4 - 1;
			}
		} else if (keyCode == 7) {
			trainingIndex++;
			if (trainingIndex == 4) {
				trainingIndex = 0;
			}
		}
	}

	private void navigateChallenge(int keyCode) {
		if (keyCode == 6) {
			courseIndex--;
			if (courseIndex == -1) {
				courseIndex = 4 - 1;
			}
		}else if (keyCode == 7) {
			courseIndex++;
			if (courseIndex == 4) {
				courseIndex = 0;
			}
		}
	}

	/**
	 * There are only two modes, so any key simply flips the value.
	 */
	private void toggleMode() {
		if (actionMode == 0) {
			actionMode = 1;
		} else {
			actionMode = 0;
		}
	}

	/**
	 * Updates message so the hint below the menu follows the selected button.
	 */
	private void navigateMenu(int keyCode) {
		if (keyCode == 6) {
			menuIndex--;
			if (menuIndex == -1) {
				menuIndex = 4 - 1;
			}
		}else if (keyCode == 7) {
			menuIndex++;
			if (menuIndex == 4) {
				menuIndex = 0;
			}
		}
		message = menuTexts[menuIndex];
	}

	private void navigateDay(int keyCode) {
		if (keyCode == 6) {
			scheduleSlot--;
			if (scheduleSlot == -1) {
				scheduleSlot = 5 - 1;
			}
		}else if (keyCode == 7) {
			scheduleSlot++;
			if (scheduleSlot == 5) {
				scheduleSlot = 0;
			}
		}
	}

	/**
	 * 根据当前状态绘制画面
	 */
	private void drawScreen(Graphics g) {
		// Removes any clip left by an earlier draw so the screen can cover the whole 240x320 area.
		g.setClip(0, 0, 240, 320); // 取消剪切区
		switch (state) {
		case 1:
			drawStats(g);
			break;
		case 2:
			drawDaySelect(g);
			break;
		case 3: // 玩
			pickIdleMessage();
			break;
		case 21:
			drawModeSelect(g);
			break;
		case 22:
			// 训练时选项
			if (actionMode == 0) {
				drawTrainingMenu(g, trainingIndex);
			} else {
				// 挑战选项
				drawTrainingMenu(g, courseIndex);
			}
			break;
		case 23:
			drawLevelSelect(g);
			break;
		case 24:
			drawChallenge(g);
			break;
		case 25:
			drawSchedule(g);
			break;
		case 26:
			drawTurn(g);
			break;
		case 27:
			drawTravelSelect(g);
			break;
		case 28: // 场景执行状态
			applyTravel(g);
			break;		
		case 50: // 第一个特殊事件，邻居来让狗狗看管房间
		case 51: // 第二个特殊事件，孤儿院邀请表演
		case 52: // 第三个特殊事件，广告邀请
			drawDialog(g);
			break;
		case 60: // 第一个特殊事件，礼物
		case 61: // 第二个特殊事件，偷窥
		case 62: // 第三个特殊事件，和朋友共乐
			drawEventImage(g);
			break;
		}
	}

	/**
	 * Chooses one of two idle lines at 50% each; if tiredness is above seven tenths of health
	 * (above 70 at health 100) the tired line overrides the choice.
	 */
	private void pickIdleMessage() {
		Random rand = new Random();
		int result = (rand.nextInt() >>> 1) % 100 + 1;
		if (result >= 1 && result <= 50) {
			message = "Playing with its tail.  ";
		} else if (result >= 51 && result <= 100) {
			message = "Little Guru plays with my shoes.  ";
		}
		// 疲劳度超过7成时狗狗无辜地看着我
		if (tiredness > health * 7 / 10) {
			message = "Little Guru looking at me innocently.  ";
		}
	}

	/**
	 * Each paint plays one phase of the current weekday: 0 shows the course, 1 rolls training, 2
	 * shows the challenge, 3 rolls it and ends the day. A day without a challenge ends in phase 2
	 * with an extra step, so Monday uses steps 0, 1, 2 and Tuesday starts at step 4. Each weekday
	 * therefore takes exactly four steps, and the week ends at step 20.
	 */
	private void drawTurn(Graphics g) {
		switch (step % 4) {
		case 0:
			buildCourseMessage();
			g.drawImage(trainingIcons[schedule[weekday][0]], 41, 85, Graphics.TOP
                    | Graphics.LEFT);
			break;
		case 1:
			buildTrainingResultMessage();
			g.drawImage(trainingIcons[schedule[weekday][0]], 41, 85, Graphics.TOP
                    | Graphics.LEFT);
			break;
		case 2:
			// 此日没有挑战就按天数吧
			if (schedule[weekday][2] == -1 || schedule[weekday][3] == -1) {
				buildNoChallengeMessage();
				advanceDay();
				// Skips phase 3, together with the step++ below, so the next paint starts the next
				// weekday at phase 0.
				step++; // 快进一个step
			} else {
				buildChallengeMessage();
				g.drawImage(trainingIcons[schedule[weekday][0]], 41, 85,
                        Graphics.TOP | Graphics.LEFT);
			}
			break;
		case 3:
			buildChallengeResultMessage();
			// 课程图标坐标
			g.drawImage(trainingIcons[schedule[weekday][0]], 41, 85, Graphics.TOP
                    | Graphics.LEFT);
			advanceDay();
			break;
		}
		step++;
	}

	/**
	 * weekday is not wrapped here; it keeps counting through the weekend until resetWeek sets it
	 * to 0. On day 30 of month 12 the date becomes day 1 of month 13 and gameEnded is set.
	 */
	private void advanceDay() {
		// 天数
		weekday++;
		dayOfMonth++;
		if (dayOfMonth > 30) {
			dayOfMonth = 1;
			month++;
			if (month > 12) { // 12个月后游戏结束
				gameEnded = true;
			}
		}

	}

	/**
	 * Moves the date on nine days without touching weekday or stats; from month 3 day 25 it ends
	 * on month 4 day 4. It returns as soon as the date passes month 12.
	 */
	public final void skipDays() {
        for (int i = 0; i < 9; i++) {
            dayOfMonth++;
            if (dayOfMonth > 30) {
                dayOfMonth = 1;
                month++;
                if (month > 12) { // 12个月后游戏结束
                    gameEnded = true;
                    return;
                }
            }
        }
	}

	// 星期选择
	private void drawDaySelect(Graphics g) {
		// 场景背景
		g.drawImage(sceneImage, 3, 26, Graphics.TOP | Graphics.LEFT);
		// 小狗
		g.drawImage(guruIcon, 40, 60 + scheduleSlot * 20, Graphics.TOP
                | Graphics.LEFT);

		String[] days = { "MON", "TUE", "WED", "THU", "FRI" };
		for (int i = 0; i < 5; i++) {
			if (i == scheduleSlot) {
				UiUtil.drawString(g, days[i],
						60, 60 + i * 20,
						1);
			} else {
				UiUtil.drawString(g, days[i],
						60, 60 + i * 20,
						0);
			}
		}
		drawOkCancel(g);
	}

	/**
	 * The two mode rows are 40 pixels apart from y = 100, with the icon beside actionMode.
	 */
	private void drawModeSelect(Graphics g) {
		// 场景背景
		g.drawImage(sceneImage, 3, 26, Graphics.TOP | Graphics.LEFT);
		// 小狗
		g.drawImage(guruIcon, 40, 100 + actionMode * 40, Graphics.TOP
                | Graphics.LEFT);

		String[] modes = { "TRAINING", "CHALLENGE" };
		for (int i = 0; i < 2; i++) {
			if (i == actionMode) {
				UiUtil.drawString(g, modes[i],
						60, 100 + i * 40,
						1);
			} else {
				UiUtil.drawString(g, modes[i],
						60, 100 + i * 40,
						0);
			}
		}
		drawOkCancel(g);
	}

	/**
	 * Also sets the prompt from weekday, 5 for Saturday and 6 for Sunday, and leaves message
	 * unchanged on any other day.
	 */
	private void drawTravelSelect(Graphics g) {
		if( weekday == 5){ //周六
			message = " Where shall we go on Saturday? ";
		} else if( weekday == 6){
			message = " Where shall we go on Sunday? ";
		}
		
		// 场景背景
		g.drawImage(sceneImage, 3, 26, Graphics.TOP | Graphics.LEFT);
		// 小狗
		g.drawImage(guruIcon, 40, 50 + travelIndex * 25, Graphics.TOP
                | Graphics.LEFT);

		String[] travels = { "TRAVEL", "MASSAGE", "SWIM", "PARK", "SLEEP", "WORK" };
		for (int i = 0; i < 6; i++) {
			if (i == travelIndex) {
				UiUtil.drawString(g, travels[i],
						60, 50 + i * 25,
						1);
			} else {
				UiUtil.drawString(g, travels[i],
						60, 50 + i * 25,
						0);
			}
		}
		drawOkCancel(g);
	}
	
	/**
	 * Applies the chosen weekend option with columns money, tiredness, happiness, mischievous,
	 * confidence, health; SWIM (2) gives -2500 money, -60 tiredness, +40 happiness and +6
	 * confidence. All changed stats but mischievous are clamped at 0, so a trip costing more than
	 * the money left ends at 0, and the day then advances.
	 */
	private void applyTravel(Graphics g){
		int [][] results = {
			{-2000, -50, 20, 2, 5, 2 },
			{-500, -30, 15, 1, 2, 0 },
			{-2500, -60, 40, 0, 6, 0 },
			{-5000, -80, 60, 3, 10, 5 },
			{0, -30, 10, 0, -2, -2 },
			{800, 20, -30, 0, 0, 2 }
		};
		String [] words = {
				"Travelling with doggy. ",
				"Massage Doggy.  ",
				"Swimming in the pool.  ",
				"Playing in the park. ",
				"Sleeping.  ",
				"Working on holiday.  ",
		};
		// 出行图片坐标
		g.drawImage(travelImages[travelIndex], 45, 65, Graphics.TOP | Graphics.LEFT);
		
		message = words[travelIndex];
		money += results[travelIndex][0];
		tiredness += results[travelIndex][1];
		happiness += results[travelIndex][2];
		mischievous +=results[travelIndex][3];
		confidence += results[travelIndex][4];
		health +=results[travelIndex][5];
		
		// 保证不为负数
		if (money < 0) {
			money = 0;
		}
		if (tiredness < 0) {
			tiredness = 0;
		}
		if (happiness < 0) {
			happiness = 0;
		}
		if (confidence < 0) {
			confidence = 0;
		}
		if (health < 0) {
			health = 0;
		}
		advanceDay();
	}
	

	/**
	 * Used for both the training course and the challenge course; the caller passes trainingIndex
	 * or courseIndex to mark the selected row, 30 pixels apart.
	 */
	private void drawTrainingMenu(Graphics g, int index) {
		// 场景背景
		g.drawImage(sceneImage, 3, 26, Graphics.TOP | Graphics.LEFT);
		// 小狗
		g.drawImage(guruIcon, 40, 60 + index * 30, Graphics.TOP
                | Graphics.LEFT);

		String[] items = { "TRAINING", "AGILITY", "ACTING", "CHARISMA" };
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				UiUtil.drawString(g, items[i],
						60, 60 + i * 30,
						1);
			} else {
				UiUtil.drawString(g, items[i],
						60, 60 + i * 30,
						0);
			}
		}
		drawOkCancel(g);
	}

	/**
	 * All five levels are listed whatever has been unlocked; confirm rejects levels above
	 * courseLevels when OK is pressed.
	 */
	private void drawLevelSelect(Graphics g) {
		// 场景背景
		g.drawImage(sceneImage, 3, 26, Graphics.TOP | Graphics.LEFT);
		// 小狗
		g.drawImage(guruIcon, 40, 60 + levelIndex * 25, Graphics.TOP
                | Graphics.LEFT);

		String[] items = { "JUNIOR", "SECONDARY", "ADVANCED", "EXPERT", "PRO" };
		for (int i = 0; i < 5; i++) {
			if (i == levelIndex) {
				UiUtil.drawString(g, items[i],
						60, 60 + i * 25,
						1);
			} else {
				UiUtil.drawString(g, items[i],
						60, 60 + i * 25,
						0);
			}
		}
		drawOkCancel(g);
	}

	/**
	 * Previews the challenge the course would get, at its unlocked level minus 1; a course still
	 * at level 0 shows the no-challenge text, and confirm then saves no challenge.
	 */
	private void drawChallenge(Graphics g) {
		g.drawImage(sceneImage, 3, 26, Graphics.TOP | Graphics.LEFT);

		UiUtil.drawString(g, "CHALLENGE", 65, 60, 0);
		g.setClip(0, 0, 240, 320);
		if (courseLevels[courseIndex] == 0) {
			message = "No Challenge in junior level. ";
		} else {
			message = "Join Challenge. ";
            String[][] challenges = { { "CIRCLE", "AQUEDUCT", "FRISBEE", "OBSTACLE" },
                                      { "MEMORY LV FIRST", "MEMORY LV SECOND", "MEMORY LV THIRTH", "MEMORY LV FORTH" },
                                      { "GUEST PLAYER", "TV SUPPORTING ROLE", "TV STARRING", "MOVIE STARRING" },
                                      { "STREET SHOW", "GAME SHOW", "TV SHOW", "MOVIE SHOW" } };
			int course = courseIndex;
			int level = courseLevels[courseIndex] - 1;
			// 挑战难度
			UiUtil.drawString(g, challenges[course][level],
					25, 120,
					0);
		}
		drawOkCancel(g);
	}

	private void drawOkCancel(Graphics g) {
		g.setClip(0, 0, 240, 320);
		// OK
		UiUtil.drawString(g, "OK", 16, 212, 1);
		// CANCEL
		UiUtil.drawString(g, "CANCEL", 130, 212, 1);
	}

	// 显示schedule 日程安排
	private void drawSchedule(Graphics g) {
		int diff = 25;
		// 场景背景
		g.drawImage(sceneImage, 3, 26, Graphics.TOP | Graphics.LEFT);
		// 显示星期字样
		String[] days = { "MON", "TUE", "WED", "THU", "FRI" };
		for (int i = 0; i < 5; i++) {
			UiUtil.drawString(g, days[i], 10, 60 + i * diff, 0);
		}

		for (int i = 0; i < 5; i++) {
			// 课程科目和课程等级
			drawTrainingName(g, schedule[i][0], 40, 60 + i * diff);
			drawLevelName(g, schedule[i][1], 102, 60 + i * diff);
			// 取消剪切
			g.setClip(0, 0, 240, 320);
		}
		drawOkCancel(g);
		if(isScheduleFull()){
			message = "Course scheduled. Start! ";
		}else {
			message = "Courses have NOT been made for completion. Go on!   ";
		}
	}

	// 显示狗狗属性
	private void drawStats(Graphics g) {
		// 场景背景
		g.drawImage(sceneImage, 3, 26, Graphics.TOP | Graphics.LEFT);

		UiUtil.drawString(g, "MONEY", 20, 45, 0);
		UiUtil.drawDigits(g, greenDigits, money, 120, 45, 6, 9, 1, false);
		UiUtil.drawString(g, "HEALTH", 20, 65, 0);
		UiUtil.drawDigits(g, greenDigits, health, 120, 65, 6, 9, 1, false);
		UiUtil.drawString(g, "HAPPINESS", 20, 85, 0);
		UiUtil.drawDigits(g, greenDigits, happiness, 120, 85, 6, 9, 1, false);
		UiUtil.drawString(g, "PUBLIC", 20, 105, 0);
		UiUtil.drawDigits(g, greenDigits, publicity, 120, 105, 6, 9, 1, false);
		UiUtil.drawString(g, "FAME", 20, 125, 0);
		UiUtil.drawDigits(g, greenDigits, fame, 120, 125, 6, 9, 1, false);
		UiUtil.drawString(g, "CONFIDENCE", 20, 145, 0);
		UiUtil.drawDigits(g, greenDigits, confidence, 120, 145, 6, 9, 1, false);
		UiUtil.drawString(g, "MISCHIEVOUS", 20, 165, 0);
		UiUtil.drawDigits(g, redDigits, mischievous, 120, 165, 6, 9, 1, false);
		UiUtil.drawString(g, "TIREDNESS", 20, 185, 0);
		UiUtil.drawDigits(g, redDigits, tiredness, 120, 185, 6, 9, 1, false);

		drawOkCancel(g);
	}

	/**
	 * Drops the tables and images this object uses; paint and the schedule methods dereference
	 * them, so the object must not be drawn or played after this call.
	 */
	public final void releaseImages() {
		courseLevels = null;
		messageFlags = null;
		schedule = null;
		successDeltas = null;
		failDeltas = null;

		font = null;		
		menuTexts = null;
		sceneGraphics = null;
		roomBackground = null;
		shangkeBackground = null;
		guruIcon = null;
		photo = null;
		buttonImages = null;
		calendarImage = null;
		monthDigits = null;
		dayDigits = null;
		dividerImage = null;
		sceneImage = null;
		redDigits = null;
		greenDigits = null;
		trainingIcons = null;
		travelImages = null;
		dialogImage = null;
		eventImage = null;
	}

	private void drawTrainingName(Graphics g, int course, int x, int y) {
		if (course == -1) {
			return;
		}
		String[] courses = { "TRAINING", "AGILITY", "ACTING", "CHARISMA" };
		UiUtil.drawString(g, courses[course], x, y, 0);
	}

	private void drawLevelName(Graphics g, int lv, int x, int y) {
		if (lv == -1) {
			return;
		}
		String[] levels = { "JUNIOR", "SECONDARY", "ADVANCED", "EXPERT", "PRO" };
		UiUtil.drawString(g, levels[lv], x, y, 0);
	}

	/**
	 * Acts only after the full week has played (step >= 20). Checks run in order: happiness 0 or
	 * health 0 end the game and return 1; tiredness above health (75 at health 60, for example)
	 * clears tiredness and returns 2; otherwise the photo is updated, weekend travel starts and a
	 * dialog event may replace that state. It returns 0 in every other case.
	 */
	public final int checkGameOver() {
		// 本周的课程结束，则判定游戏结束
		if (step >= 4 * 5) {
			if (happiness <= 0) {
                state = 0;
				gameOver = true;
				message = "Happiness value is 0, Little Guru died, game over.  ";
				loadFailImage();
				return 1;
			} else if (health <= 0) {
                state = 0;
				gameOver = true;
				message = "Physical value is 0, Little Guru died, game over.  ";
				loadFailImage();
				return 1;
			} else if (tiredness > health) {
				tiredness = 0;
                state = 0;
				message = "Little Guru fell ill because of overwork, need a week off. ";
				return 2;
			} else {
				// 根据课程等级更新照片
                updatePhoto();
				// 周末特殊事件
				state = 27; // 周末事件显示		
				GameScreen.inputEnabled = true; // 可以操作
				// 逐周判断特殊事件
				rollEvent();
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Draws a dialog event from publicity plus fame: above 100 and under 150 the neighbor (50),
	 * 150..349 the orphanage (51), 350 and up the advert (52), each with a 50% roll; at 100 or
	 * below nothing happens and state stays 27.
	 */
	private void rollEvent(){
		Random rand = new Random();
		int result = (rand.nextInt() >>> 1) % 100 + 1;
		int total = publicity + fame;
		if (total > 100 && total < 150) {
			// 可能会有邻居旅行
			if (result > 0 && result < 51) {
				// 这里开启邻居来管理几天事件
				state = 50; // 邻居看家事件
				loadDialogImage(0);
			}
		} else if (total >= 150 && total < 350) {
			if (result > 0 && result < 51) {
                // 孤儿院邀请表演
                state = 51;
				loadDialogImage(1);
			}
		} else if (total >= 350) {
			if (result > 0 && result < 51) {
                // 广告事件
				state = 52;
				loadDialogImage(2);
			}
		}
	}
	
	/**
	 * Once every course is at least level 1, photoId becomes the lowest of the four levels because
	 * level 1 is tested first; with levels {3, 2, 4, 2} the photo is 2. Otherwise photoId is
	 * unchanged, and the photo is reloaded in either case.
	 */
	private void updatePhoto(){
		// 所有课程都已入门后，按最低的课程等级更换照片
		if (courseLevels[0] != 0 && courseLevels[1] != 0 && courseLevels[2] != 0
				&& courseLevels[3] != 0) {
			if (courseLevels[0] == 1 || courseLevels[1] == 1
					|| courseLevels[2] == 1 || courseLevels[3] == 1) {
				photoId = 1;
			} else if (courseLevels[0] == 2 || courseLevels[1] == 2
					|| courseLevels[2] == 2 || courseLevels[3] == 2) {
				photoId = 2;
			} else if (courseLevels[0] == 3 || courseLevels[1] == 3
					|| courseLevels[2] == 3 || courseLevels[3] == 3) {
				photoId = 3;
			} else if (courseLevels[0] == 4 || courseLevels[1] == 4
					|| courseLevels[2] == 4 || courseLevels[3] == 4) {
				photoId = 4;
			}
		}
		loadPhoto(photoId); // 显示擢升的狗狗图片
	}
	
	// 当达到上周末则执行特殊事件，因此需要有周末判断、
	public final int checkWeekendEvent() {
		if( weekday == 6){ //周日进入出行状态，周日过后重置
			state = 27;	
			GameScreen.inputEnabled = true; // 可以操作
		}else if(weekday == 7){
			resetWeek();	
			return rollSocialEvent();
		}
		return 0;
	}		
	// 逐周判断特殊事件	
	private int rollSocialEvent(){
		Random rand = new Random();
		int result = (rand.nextInt() >>> 1) % 100 + 1;
		int total = publicity + fame;
		if (total > 100 && total < 200) {
			if (result > 0 && result < 51) {
				state = 60;
				message = "Receiving gifts from fans. ";
				loadEventImage(0);
				return 1;
			}
		} else if (total > 200 && total < 300 && mischievous > 20) {
			if (result > 0 && result < 51) {
				state = 61;
				message = "Peeping Warning. ";
				loadEventImage(1);
				return 1;
			}
		} else if (total > 300) {
			if (result > 0 && result < 51) {
				state = 62;
				message = "Sharing with friend. ";
				loadEventImage(2);
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Clears the selections, playback step, weekday and all schedule cells for a new week; stats,
	 * date, course levels and announcement flags carry over.
	 */
	public final void resetWeek() {
		scheduleSlot = 0; // 日程安排用
		actionMode = 0; // 0训练,1挑战
		trainingIndex = 0; // 训练日程用
		courseIndex = 0; // 挑战日程用
		levelIndex = 0; // 难度用
		travelIndex = 0; // 周末出行选项
		step = 0;
		menuIndex = 0;
		// 都是下一周的开始时间
		weekday = 0; // 当前星期
		state = 0;
		message = menuTexts[menuIndex];
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 4; j++) {
				schedule[i][j] = -1;
			}
		}

		GameScreen.inputEnabled = true; // 恢复
	}
	
	/**
	 * Draws whatever loadFailImage loaded last, so it must have been called first.
	 */
	public final void drawFail(Graphics g) {
		g.drawImage(failImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	private void drawEventImage(Graphics g) {
		// 随机事件话框
		g.drawImage(eventImage, 41, 58, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Shows the dialog line selected by dialogStep; the range of steps matches confirm, 0..1 for
	 * states 50 and 51 and 0..7 for state 52, where the last line is the yes/no prompt.
	 */
	private void drawDialog(Graphics g) {
		String[] neighborMessages = {
            "Neighbors ask Little Guru to look after their house.  ",
            "[YES]       [NO] " };
        String[] orphanageMessages = {
            "An orphanage invites Little Guru to perform for the kids. ",
            "[YES]       [NO] " };
        String[] advertMessages = {
            "Ken, 'Little Guru, someone paying you to advertise for them. ",
            "I think it is a good opportunity.' ",
            "Little Guru looks at me,  licking on the back of my hand. ",
            "Ken, 'I think we should go. Let's see ",
            "how much you have improved after all the trainings.' ",
            "Little Guru keeps wagging his tail and showing ",
            "his tongue. May be he knows. ", "[YES]       [NO] " };

		switch (state) {
		case 50:
			message = neighborMessages[dialogStep];
			break;
		case 51:
			message = orphanageMessages[dialogStep];
			break;
		case 52:
			message = advertMessages[dialogStep];
			break;
		}
		// 随机事件话框
		g.drawImage(dialogImage, 41, 58, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Picks the ending title from the first rule that matches, so the order of the rules decides
	 * overlaps; fame 350, publicity 600, confidence 450, mischievous 200 and 200 training and
	 * agility points give the first title. Only "The End" counts as failure. Page 0 draws the text
	 * and loads the picture that later pages draw, so page 0 must be drawn first.
	 */
	public final void drawEnding(Graphics g, int page) {
		// 成功为1 失败为0
		int result = 1;

		if (fame > 300 && publicity > 500 && confidence > 400
				&& mischievous > 150 && trainingPoints > 180
				&& agilityPoints > 180) {
			message = "Idol Pet. ";
		} else if (fame > 1100 && publicity > 1500 && confidence > 1300
				&& mischievous < 120 && trainingPoints > 180
				&& agilityPoints > 180 && actingPoints > 180
				&& charismaPoints > 180) {
			message = "Versatile Super star. ";
		} else if (fame > 1100 && publicity > 1500 && confidence > 1000
				&& actingPoints > 1000) {
			message = "Super star. ";
		} else if (fame > 1000 && publicity > 1000 && confidence > 1000
				&& trainingPoints > 900) {
			message = "Talent Doggy. ";
		} else if (fame > 1000 && publicity > 900 && confidence > 1000
				&& trainingPoints > 650) {
			message = "Pet Target. ";
		} else if (fame > 1000 && publicity > 1000 && confidence > 1000
				&& actingPoints > 700 && charismaPoints > 100) {
			message = "National Actor. ";
		} else if (fame > 900 && publicity > 900 && confidence > 1000
				&& mischievous > 150) {
			message = "National Model. ";
		} else if (fame > 800 && publicity > 800 && confidence > 1000
				&& agilityPoints > 800) {
			message = "Chief Dancer. ";
		} else if (fame > 800 && publicity > 800 && confidence > 1000
				&& actingPoints > 800) {
			message = "Gold actor. ";
		} else if (fame > 700 && publicity > 800 && confidence > 800) {
			message = "Popural model. ";
		} else if (fame > 500 && publicity > 500 && confidence > 1000
				&& trainingPoints > 500) {
			message = "Supporting role. ";
		} else if (fame > 200 && publicity > 500 && confidence > 600) {
			message = "CF STAR. ";
		} else if (fame > 400 && publicity > 550 && confidence > 500
				&& charismaPoints > 500) {
			message = "Clothing model. ";
		} else if (fame > 150 && publicity > 400 && confidence > 300
				&& charismaPoints > 400) {
			message = "Hot shower. ";
		} else if (fame > 100 && publicity > 200 && confidence > 300) {
			message = "Plane model. ";
		} else if (fame < 200 && publicity < 300 && confidence < 300
				&& mischievous > 300) {
			result = 0;
			message = "The End. ";
		} else {
			result = 1;
			message = "Idol Pet. ";
		}
		// 结局展示：page为0时绘制结果文本并加载结果图片，否则绘制结果图片
		if (page == 0) {
			UiUtil.drawFrame(g, 0, 120, 240, 320);
			UiUtil.drawWrappedText(g, 25, 30, 30, 2, 4, 200, 290, font, message);

			if (result != 0) {
				loadSuccessImage();
			} else {
				loadFailImage();
			}
		} else {
			if (result != 0) {
				g.drawImage(successImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(failImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Keeps one record in the "PetRecord" store: the first save adds it, which on a fresh store
	 * gives record id 1, and later saves overwrite id 1. The schedule, step, state and
	 * announcement flags are not saved.
	 */
	public final void saveGame() {
		String info = buildSaveString();

		try {
			RecordStore store = RecordStore.openRecordStore("PetRecord", true);
			byte[] saveInfo = info.getBytes();
			// 第一次存储时新增记录
			if (store.getNumRecords() == 0) {
				store.addRecord(saveInfo, 0, saveInfo.length);
			} else { // else 第二次及以后覆盖1号记录
				store.setRecord(1, saveInfo, 0, saveInfo.length);

			}
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes 20 integers separated by commas in the order restoreField reads them; a new game
	 * gives "0,1,1,0,20000,100,100,0,0,50,0,0,0,0,0,0,0,0,0,0".
	 */
	private String buildSaveString() {
		StringBuffer result = new StringBuffer();
		result.append(photoId);
		result.append(',');
		result.append(month);
		result.append(',');
		result.append(dayOfMonth);
		result.append(',');
		result.append(weekday);
		result.append(',');
		result.append(money);
		result.append(',');
		result.append(health);
		result.append(',');
		result.append(happiness);
		result.append(',');
		result.append(publicity);
		result.append(',');
		result.append(fame);
		result.append(',');
		result.append(confidence);
		result.append(',');
		result.append(mischievous);
		result.append(',');
		result.append(tiredness);
		result.append(',');
		result.append(trainingPoints);
		result.append(',');
		result.append(agilityPoints);
		result.append(',');
		result.append(actingPoints);
		result.append(',');
		result.append(charismaPoints);
		result.append(',');
		result.append(courseLevels[0]);
		result.append(',');
		result.append(courseLevels[1]);
		result.append(',');
		result.append(courseLevels[2]);
		result.append(',');
		result.append(courseLevels[3]);
		return result.toString();
	}

	// 判断是否有存档信息
	public static final boolean hasSave() {
		// 如果没有第一条，则表明没有存储信息
		String saveInfo = "";
		try {
			RecordStore rs = RecordStore.openRecordStore("PetRecord", false);
			if (rs.getNumRecords() == 1) {
				saveInfo = new String(rs.getRecord(1));
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (saveInfo.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Restores the saved fields and reloads the matching photo; parseSave expects the full
	 * 20-field string written by buildSaveString.
	 */
	public final void loadGame() {
		String info = "";
		try {
			RecordStore rs = RecordStore.openRecordStore("PetRecord", false);
			if (rs.getNumRecords() == 1) {
				info = new String(rs.getRecord(1));
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		parseSave(info);
        loadPhoto(photoId);
	}

	/**
	 * Walks the string with indexOf, taking the text between commas, and reads the last field up
	 * to the end; for "0,1,..." the first pass reads "0" and moves last to 2.
	 */
	private void parseSave(String info) {
		int last = 0;
		int current = 0;
		String value = "";

		for (int i = 0; i < 20; i++) {
			current = info.indexOf(",", last);
			if (i == 19) {
				value = info.substring(last, info.length());
			} else {
				value = info.substring(last, current);
			}
			restoreField(value, i);
			last = current + 1;
		}
	}

	/**
	 * Field numbers must mirror the order in buildSaveString; Integer.parseInt throws
	 * NumberFormatException on any field that is not a number.
	 */
	private void restoreField(String value, int i) {
		switch (i) {
		case 0:
			photoId = Integer.parseInt(value);
			break;
		case 1:
			month = Integer.parseInt(value);
			break;
		case 2:
			dayOfMonth = Integer.parseInt(value);
			break;
		case 3:
			weekday = Integer.parseInt(value);
			break;
		case 4:
			money = Integer.parseInt(value);
			break;
		case 5:
			health = Integer.parseInt(value);
			break;
		case 6:
			happiness = Integer.parseInt(value);
			break;
		case 7:
			publicity = Integer.parseInt(value);
			break;
		case 8:
			fame = Integer.parseInt(value);
			break;
		case 9:
			confidence = Integer.parseInt(value);
			break;
		case 10:
			mischievous = Integer.parseInt(value);
			break;
		case 11:
			tiredness = Integer.parseInt(value);
			break;
		case 12:
			trainingPoints = Integer.parseInt(value);
			break;
		case 13:
			agilityPoints = Integer.parseInt(value);
			break;
		case 14:
			actingPoints = Integer.parseInt(value);
			break;
		case 15:
			charismaPoints = Integer.parseInt(value);
			break;
		case 16:
			courseLevels[0] = Integer.parseInt(value);
			break;
		case 17:
			courseLevels[1] = Integer.parseInt(value);
			break;
		case 18:
			courseLevels[2] = Integer.parseInt(value);
			break;
		case 19:
			courseLevels[3] = Integer.parseInt(value);
			break;

		}
	}
}
