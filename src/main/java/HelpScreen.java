import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen {
	private Font font = Font.getDefaultFont();
	private int scrollY = 0;
	private int lineHeight = 0;
	private int textWidth = 160;
	private int textHeight = 200;
	/**
	 * Centres the text column on a 240-pixel-wide screen: (240-160)/2 = 80.
	 */
	private int textX = (240-textWidth)/2;
	private int textY = 60;
	private String[] lines;
	public String helpText = 
				"Little Guru is so adorable since birth. She has a pair of "			+
				"innocent watery eyes that just get people's fond attention. "		+
				"You are to take care of Little Guru, train him to obey all "		+
				"your instruction. During this one year, Little Guru would go "		+
				"through all challenges, even to the extent of being laughed at. "	+
				"\n\nPlay can move around by the arrow keys or numeric 2 and 8 keys " +
				"for selection function. Once highlighted, the player can select " +
				"by pressing the left softkey or the select key or numeric key 5. ";
	public HelpScreen() {
		// Adds three pixels of spacing between wrapped lines; this height is also the unit of each
		// scroll step.
		lineHeight = font.getHeight() + 3;
		lines = UiUtil.wrapText(helpText, font, textWidth);
		// Dropped after wrapping, since only lines is read from here on.
		helpText = null;
	}
	public final void paint( Graphics g ){
		UiUtil.drawFrame( g, 0, 120, 240, 320 );
		//draws text lines
		UiUtil.drawLines( g, lines, font, textX, textY, lineHeight, textHeight, scrollY, 0 );
	}
	/**
	 * Scrolls the help text
	 * @param key 6 up, 7 down
	 */
	public final void onKey( int key ){
		if( key == 6 ){
			// scrollY only goes from zero downward, so key 6 moves the text back down until the
			// offset returns to zero.
			if (scrollY < 0)
				// increase scrollY
				scrollY += lineHeight * 3;
		}
		else if( key == 7 ){
			// checks we already in the bottom page or not
			if (scrollY >= -lineHeight * lines.length + (textHeight - lineHeight - textY))
				// decrease scrollY
				scrollY -= lineHeight * 3;
		}
	}
	public final void release(){
		font = null;
	}
}
