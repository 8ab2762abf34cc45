import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen {
	/**
	 * Represents font of the text
	 */
	private Font font = Font.getDefaultFont();
	/**
	 * Represents scroll offset of the text
	 */
	private int scrollY = 0;
	/**
	 * Represents line height of intro text
	 */
	private int lineHeight = 0;
	/**
	 * Represents width of intro text
	 */
	private int textWidth = 160;
	/**
	 * Height of intro text
	 */
	private int textHeight = 200;
	/**
	 * Horizontal position of intro text
	 */
	private int textX = (240 - textWidth) / 2;
	/**
	 * Vertical position of intro text
	 */
	private int textY = 60;
	/**
	 * lines of intro text
	 */
	private String[] lines;
	/**
	 * Source of intro 
	 */
	public String introText = "Little Guru is so adorable since birth. She has "
			+ "a pair of innocent watery eyes that just get people's "
			+ "fond attention. You are to take care of Little Guru, "
			+ "train him to obey all your instruction. During this "
			+ "one year, Little Guru would go through all challenges, "
			+ "even to the extent of being laughed at. " + "Can Little Guru finally emerge as the Champion Dog? "
			+ "Would it be happy or tragic ending? It all depends on you! ";
	/**
	 * Boolean for checking if intro text is still shown
	 */
	private boolean active = true;
	/**
	 * Background of intro screen
	 */
	private Image background;
	/**
	 * Page for the dialogs
	 */
	public int page = 0;
	/**
	 * Dialogue line texts
	 */
	private String[] dialogLines = { "Ken: Little Guru, from the first time I met you, I already notice how special you are. ",
			"I will train you and make you into an international star. You will also ",
			"join the rofessional training. I believe you will be famous soon. Work hard! ",
			"Little Guru sits there and looked at me, then he stands quickly ", "and wags his tail passionately. And softly he barks. " };
	/**
	 * Constructor of intro screen
	 */
	public IntroScreen() {
		// A load failure is only printed, leaving background null for drawDialog and drawLoading.
		loadImage();
		// sets line height
		lineHeight = font.getHeight() + 3;
		// creates intro text lines
		lines = UiUtil.wrapText(introText, font, textWidth);
		// The wrapped lines are the only copy kept from here on.
		introText = null;
	}
	/**
	 * Shows intro texts and background frame
	 * @param g Represents screen device context
	 */
	public final void paint(Graphics g) {
		// Once drawDialog has run, active stays false, so neither the intro text nor its scrolling
		// comes back.
		if (!active)
			return;
		UiUtil.drawFrame(g, 0, 120, 240, 320);
		UiUtil.drawLines(g, lines, font, textX, textY, lineHeight, textHeight, scrollY, 0);
	}
	/**
	 * Shown dialogs of the story
	 * @param g Represents screen device context
	 * @return Returns a boolean for checking if last story is already shown
	 */
	public final boolean drawDialog(Graphics g) {
		// The first dialog call ends the scrolling intro for good.
		if (active)
			active = false;
		g.drawImage(background, 0, 0, 0);
		UiUtil.drawFrame(g, 1, 120, 240, 320);
		// draws the current dialog line while there is one left
		if (page < 5) {
			// dialogLines holds five entries, so pages 0 to 4 each show one. The entry is
			// re-wrapped at 200 px on every call and drawn in a 110 px band from y 210.
			UiUtil.drawLines(g, UiUtil.wrapText(dialogLines[page], font, 200), font, 20, 210, lineHeight, 110, 0, 0);
		}
		// increase story line
		page++;
		// checks if the dialog is finished
		if (page >= 6)
			return true;
		// page counts calls. Calls one to five draw a dialog line, and the sixth draws only the
		// background and panel and returns true. Later calls keep returning true without indexing
		// past the array.
		return false;
	}
	/**
	 * Draws the loading screen
	 * @param g Represents screen device context
	 */
	public final void drawLoading(Graphics g) {
		// 40 columns by 10 rows of 6 px tiles cover a 240 x 60 band from y 130 to 190, and the
		// text sits inside it at y 148.
		int px = 0, py = 130;
		g.drawImage(background, 0, 0, 0);
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 40; x++) {
				g.drawImage(UiUtil.fillImage, px, py, 0);
				px += 6;
			}
			// reset px after each row is drawn
			px = 0;
			// move to next row
			py += 6;
		}// end of for
		// draws text indicating loading
		g.setColor(0xEA, 0xF0, 0x00);
		g.drawString("Loading ......", 80, 148, 0);
	}
	/**
	 * Scrolls the intro text
	 * @param key Represents key action (6 up, 7 down)
	 */
	public final void onKey(int key) {
		// Scroll keys are ignored once the dialogs have started.
		if (!active)
			return;
		// Same steps and limits as the help screen: three lines per key press, and never above
		// scrollY 0.
		if (key == 6) {
			if (scrollY < 0)
				// increase scrollY
				scrollY += lineHeight * 3;
		} else if (key == 7) {
			// checks we already in the bottom page or not
			if (scrollY >= -lineHeight * lines.length + (textHeight - lineHeight - textY))
				// decrease scrollY
				scrollY -= lineHeight * 3;
		}
	}
	/**
	 * Loads the images
	 */
	private void loadImage() {
		try {
			background = Image.createImage("/BG_Room.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Releases the images and strings used in intro screen
	 */
	public final void release() {
		// lines and dialogLines become null, so paint and drawDialog must not be called after
		// release.
		background = null;
		font = null;
		lines = null;
		dialogLines = null;
	}
}// end of IntroScreen
