import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All images are static and shared. loadImages must run before any draw method here or in the
 * screens that use fillImage.
 */
public final class UiUtil {
	/**
	 * Represents image of frame's left top
	 */
	private static Image frameLeftUp;
	/**
	 * Represents image of frame's left down
	 */
	private static Image frameLeftDown;
	/**
	 * Represents image of frame's right top
	 */
	private static Image frameRightUp;
	/**
	 * Represents image of frame's right down
	 */
	private static Image frameRightDown;
	/**
	 * Represents fill image of game
	 */
	public static Image fillImage;
	/**
	 * Represents game ABC Image 
	 */
	public static Image lettersImage;
	/**
	 * Represents ABC image when selected
	 */
	public static Image lettersSelImage;
	/**
	 * This method draws text letter by letter
	 * @param g Represents screen device context
	 * @param x represents horizontal position of text and clip area
	 * @param y represents vertical postion of the first text line
	 * @param clipY Represents top of the clip area
	 * @param letterSpacing Represents extra spacing between letters
	 * @param lineSpacing Represents extra spacing between lines
	 * @param clipWidth represents clipping width
	 * @param clipHeight represents clipping height
	 * @param font Represents font used
	 * @param str Source
	 */
	public static final void drawWrappedText(Graphics g, int x, int y, int clipY, int letterSpacing,
			int lineSpacing, int clipWidth, int clipHeight, Font font, String str ) {
		// sets the color font color to yellow
		g.setColor(0xEA, 0xF0, 0x00);
		// Only the area from clipY down by clipHeight is painted, so wrapped lines past it are cut
		// off. The clip is reset to the full 240 x 320 screen at the end.
		g.setClip(x, clipY, clipWidth, clipHeight);
		int px = 0,py = 0, p = 0,len = str.length();
		// loop through the text
		for (int i = 0; i < len; i++) {
			// sets first position of the text
			if (i == 0) {
				py = 0;
				// Only the first line starts 20 px in from x. Wrapped lines start at x.
				px = x + 20;
			}
			// draws single letter string
			g.drawString(str.substring(i, i + 1), px, y + py * (lineSpacing + font
					.getHeight()), 0);
			// Each letter is measured and drawn on its own, and letterSpacing is added after it.
			p = font.stringWidth(str.substring(i, i + 1));
			// next text letter px position 
			px += p + letterSpacing;
			// checks if the string will go off the screen
			if( i + 1 < len && px + font.stringWidth( str.substring( i+1, i+2 ) ) + letterSpacing  > clipWidth+ x ){
				px = x; py++; //reset after next line
			}
		}// end of for
		g.setClip(0, 0, 240, 320);
	}
	/**
	 * loading and assigning of various useful images
	 */
	public static final void loadImages() {
		// One failed load stops the rest. If Frame_fill.png fails, for example, both letter images
		// also stay null.
		try {
			frameLeftUp = Image.createImage("/Frame_LeftUp.png");
			frameLeftDown = Image.createImage("/Frame_LeftDown.png");
			frameRightUp = Image.createImage("/Frame_RightUp.png");
			frameRightDown = Image.createImage("/Frame_RightDown.png");
			fillImage = Image.createImage("/Frame_fill.png");
			lettersImage = Image.createImage("/ABC.png");
			lettersSelImage = Image.createImage("/ABC_SEL.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Draws frame method
	 * @param g Represents screen device context
	 * @param mode 0 fills the whole frame with tiles, otherwise only a bottom panel is filled
	 * @param panelHeight represents height of the bottom panel
	 * @param width represents width of the frame
	 * @param height represents height of the frame
	 */
	public static final void drawFrame(Graphics g, int mode, int panelHeight, int width, int height) {
		// The fill comes first so that the border lines and corners drawn after it sit on top.
		if (mode == 0)
			drawFillTiles(g, width , height);
		else
			drawPanel(g, panelHeight, width, height);
		drawFrameLines(g, width, height);
		drawFrameCorners(g, width , height);
	}
	
	/**
	 * Draws frame corners
	 * @param g Represents Screen Device Context
	 * @param screenWidth represents screen width
	 * @param screenHeight represents screen height
	 */
	private static void drawFrameCorners(Graphics g, int screenWidth, int screenHeight) {
		//frame corners 10x10
		g.drawImage(frameLeftUp, 0, 0, 0);
		// Corners are 10 x 10 images placed flush with each edge of the area.
		g.drawImage(frameLeftDown, 0, screenHeight - 10, 0);
		// draws right frame corners
		g.drawImage(frameRightUp, screenWidth - 10, 0, 0);
		g.drawImage(frameRightDown, screenWidth - 10, screenHeight - 10, 0);
	}
	/**
	 * draws lines of the frame
	 * @param g Represents screen device context
	 * @param screenWidth represents the screen width
	 * @param screenHeight represents the screen height
	 */
	private static void drawFrameLines(Graphics g, int screenWidth, int screenHeight) {
		//left lines
		g.setColor(0x5A1414);
		// Each edge gets three 1 px lines, outermost first.
		g.drawLine(0, 0, 0, screenHeight);
		g.setColor(0xDD9847);
		g.drawLine(1, 0, 1, screenHeight);
		g.setColor(0x6E5230);
		g.drawLine(2, 0, 2, screenHeight);
		//right lines
		g.setColor(0x5A1414);
		g.drawLine(screenWidth - 1, 0, screenWidth - 1, screenHeight);
		g.setColor(0xDD9847);
		g.drawLine(screenWidth - 2, 0, screenWidth - 2, screenHeight);
		g.setColor(0xFFDAAE);
		g.drawLine(screenWidth - 3, 0, screenWidth - 3, screenHeight);
		//top lines
		g.setColor(0x895005);
		g.drawLine(0, 0, screenWidth, 0);
		g.setColor(0xDD9847);
		g.drawLine(0, 1, screenWidth, 1);
		g.setColor(0x6E5230);
		g.drawLine(0, 2, screenWidth, 2);
		//bottom lines
		g.setColor(0x5A1414);
		g.drawLine(0, screenHeight - 1, screenWidth, screenHeight - 1);
		g.setColor(0xDD9847);
		g.drawLine(0, screenHeight - 2, screenWidth, screenHeight - 2);
		g.setColor(0xFFDAAE);
		g.drawLine(0, screenHeight - 3, screenWidth, screenHeight - 3);
	}
	
	/**
	 * draws filled blocks
	 * @param g Represents screen device context
	 * @param screenWidth represents screen width
	 * @param screenHeight represents screen height
	 */
	private static void drawFillTiles(Graphics g, int screenWidth, int screenHeight) {
		// 6 px tiles are laid column by column, and width/6 and height/6 truncate. For 240 x 320
		// that gives 40 x 53 tiles, covering 318 rows; the bottom border lines cover the last two.
		int px = 0, py = 0;
		// loop through columns
		for (int x = 0; x < screenWidth / 6; x++) {
			// loop through rows
			for (int y = 0; y < screenHeight / 6; y++) {
				g.drawImage(fillImage, px, py, 0);
				py += 6;
			}
			// reset after each row is drawn
			py = 0;
			// px after each column is drawn
			px += 6;
		}//end of for
	}

	/**
	 * Draws a panel at the bottom of the area
	 * @param g Represents screen device context
	 * @param panelHeight represents height of the panel
	 * @param width represents width of the panel
	 * @param height represents height of the whole area
	 */
	private static void drawPanel(Graphics g, int panelHeight, int width, int height) {
		// top of the panel
		int y, px = 0, py = 0;
		// The panel fills from height - panelHeight to the bottom. For 320 and 120 it spans y 200
		// to 319 in 20 rows of tiles.
		y = height - panelHeight;
		py = y;
		// draw panel
		// loop through columns
		for (int p = 0; p < width / 6; p++) {
			// loop through rows
			for (int i = 0; i < panelHeight / 6; i++) {
				// begin position wit y
				g.drawImage(fillImage, px, py, 0);
				// increase py
				py += 6;
			}// end of for
			// reset py after each column is drawn
			py = y;
			// increase px after each column is drawn
			px += 6;
		}// end of for

		// set color of upper line
		g.setColor(0x895005);
		// The panel top gets the same three-line border and the top corners at y.
		g.drawLine(0, y, width, y);
		// set color of center line
		g.setColor(0xDD9847);
		g.drawLine(0, y + 1, width, y + 1);
		// set color of the bottom line
		g.setColor(0x6E5230);
		g.drawLine(0, y + 2, width, y + 2);
		// left top corners
		g.drawImage(frameLeftUp, 0, y, 0);
		// right top corner
		g.drawImage(frameRightUp, width - 10, y, 0);
	}

	/**
	 * Draws the Numbers
	 * @param g Represents screen device context
	 * @param image represents number font image
	 * @param number represents number of to be drawn in screen
	 * @param x represents horizontal position of number
	 * @param y represents vertical position of number
	 * @param width represents  width of number
	 * @param height represents height of number
	 * @param type 0 digit image starts with zero, 1 digit image ends with zero
	 * @param rightToLeft true - draws from the last digit leftwards, false - draws from the first digit rightwards
	 */
	public static final void drawDigits(Graphics g, Image image, int number, int x, int y, int width, int height, int type, boolean rightToLeft) {
		//if the number is zero
		if (number == 0) {
			//clip
			g.setClip(x, y, width, height);
			//draw zero
			if (type == 1)
				g.drawImage(image, x - width * 9, y, 0);
			else
				g.drawImage(image, x, y, 0);
			//reset clip
			g.setClip(0, 0, 240, 320);
			// Zero needs its own path because the digit count below would be 0 for it. Negative
			// numbers draw nothing at all.
			return;
		}// end of if

		//number of digits
		int digitCount = 0;
		int power = 1;
		// count digits
		while ((number / power) > 0) {
			power *= 10;
			digitCount++;
		}// end of while
		// digits from the lowest to the highest
		int[] digit = new int[digitCount];
		// digit[0] holds the lowest digit; for example, 305 gives {5, 0, 3}.
		int i = 1, j = 0;
		while ((number / i) > 0) {
			digit[j] = (number / i) % 10;
			i *= 10;
			j++;
		}// end of while
		// draw sequence of digit from right to left
		if (rightToLeft) {
			// loop through
			for (int p = 0; p < digitCount; p++) {
				// clip
				g.setClip(x, y, width, height);
				// draw
				if (digit[p] == 0) {
					// image is a strip of width-wide digits. Type 0 orders them 0 to 9, so d sits
					// at d*width. Type 1 orders them 1 to 9 then 0, so d sits at (d-1)*width and 0
					// at 9*width.
					if (type == 1)
						g.drawImage(image, x - width * 9, y, 0);
					else
						g.drawImage(image, x, y, 0);
				} else {
					if (type == 1)
						g.drawImage(image, x - width * (digit[p] - 1), y, 0);
					else
						g.drawImage(image, x - width * digit[p], y, 0);
				}// end of if
				// In this mode x is the place of the last digit, and digits go leftwards from it.
				x -= width;
			}// end of for
		} else {
			// draw sequence of digit from left to right
			for (int p = digitCount - 1; p >= 0; p--) {
				// clip
				g.setClip(x, y, width, height);
				// draw
				if (digit[p] == 0) {
					if (type == 1)
						g.drawImage(image, x - width * 9, y, 0);
					else
						g.drawImage(image, x, y, 0);
				} else {
					if (type == 1)
						g.drawImage(image, x - width * (digit[p] - 1), y, 0);
					else
						g.drawImage(image, x - width * digit[p], y, 0);
				}// end of if
				// In this mode x is the place of the first digit, and digits go rightwards.
				x += width;
			}// end of for
		}// end of if
		// reset clip
		g.setClip(0, 0, 240, 320);
	}// end of draw ( number )

	/**
	 * Wrap text line by line
	 * @param str Represents Source text
	 * @param font Represents Font to be used
	 * @param width Represents width of thr destination string
	 * @return wrapped lines
	 */
	public static final String[] wrapText(String str, Font font, int width) {
		// A null text gives a null result. Otherwise there is always at least one line.
		String[] result = null;
		// no text
		if (str == null)
			return null;
		// if the width is less than char width, set to char width
		if (width < font.charWidth('a'))
			width = font.charWidth('a');
		// indices
		int start = 0, lineWidth = 0;
		// construct a Vector
		Vector vec = new Vector();
		// indices of the lines split inside a word
		Vector cuts = new Vector();
		//loop through text
		char c;
		// str is cut down as each line is taken off, so start is always an index into the current
		// line.
		while (str.length() > start) {
			c = str.charAt(start);
			switch (c) {
			// A newline forces a break and is dropped from both lines.
			case '\n':
				vec.addElement(str.substring(0, start));
				str = str.substring(start + 1);
				start = 0; lineWidth = 0;
				break;
			// A tab becomes eight spaces, which are then measured as normal characters on later
			// passes.
			case '\t': //tab
				StringBuffer sb = new StringBuffer(str);
				sb.deleteCharAt(start);
				sb.insert(start, "        ");
				str = sb.toString();
				break;
			default:
				// The start > 0 guard gives every line at least one character, so a character
				// wider than width still advances. A break at a space moves that space to the
				// front of the next line.
				if (lineWidth + font.charWidth(c) > width && start > 0) {
					// Lines cut in the middle of a word are recorded here so that they get a
					// hyphen below.
					if (c != ' ')
						cuts.addElement(new Integer(vec.size()));
					vec.addElement(str.substring(0, start));
					str = str.substring(start);
					start = 0; lineWidth = 0;
				}else{
					lineWidth += font.charWidth(c);
					start++;
				}// end of if
			}// end of switch
		}// end of while
		// Whatever is left becomes the last line. Text ending in a newline gives an empty last
		// line.
		vec.addElement(str);// copy the last line
		result = new String[vec.size()];
		vec.copyInto(result);
		//check the last character is , . '('space)
		for (int i = 0; i < result.length; i++) {
			//double check empty line and lines not split inside a word
			if (result[i].equals("") || !cuts.contains(new Integer(i)))
				continue;
			// A hyphen is added unless the cut line ends in ',', '.' or a space. The hyphen is not
			// measured, so it can pass width; for example, "abcdef" cut after "abc" becomes "abc-"
			// and "def".
			int lLen = result[i].length();
			String lastC = result[i].substring(lLen - 1, lLen);
			//line ends with a separator
			if (lastC.equals(",") || lastC.equals(".") || lastC.equals(" "))
				continue;
			//add -
			result[i] = result[i] + "-";
		}// end of for
		return result;
	}// end of wrap text

	/**
	 * Draw lines of the string
	 * @param g Represents screen device context
	 * @param lines Represents sub lines of the string
	 * @param font Represents font to be used
	 * @param x Represents horizontal position of the string
	 * @param y Represents vertical position of the string
	 * @param lineHeight Represents spacing between lines
	 * @param visibleHeight Represents visible height
	 * @param scrollY represents scrolled y position
	 * @param selRow Represents selected row
	 */
	public static final void drawLines(Graphics g, String[] lines, Font font, int x, int y, int lineHeight, int visibleHeight, int scrollY, int selRow) {
		// set the clip and color
		g.setClip(0, 0, 240, 320);
		g.setColor(0xEA, 0xF0, 0x00);
		g.setFont(font);
		// loop through the lines
		for (int i = 0; i < lines.length; i++) {
			if (y + (lineHeight * i) + scrollY < y + visibleHeight && y + (lineHeight * i) + scrollY >= y) {
				g.drawString(lines[i], x, y + (lineHeight * i) + scrollY, 0);
			}
		}// end of for
	}// end of draw lines

	/**
	 * Draws upper case letters from the letter images
	 * @param g Represents screen device context
	 * @param str Represents the letters to draw
	 * @param x Represents horizontal position of the string
	 * @param y Represents vertical position of the string
	 * @param selected 0 uses normal letters, otherwise selected letters
	 */
	public static final void drawString(Graphics g, String str, int x, int y, int selected) {
		//loop and read each letter
		//letters
		String[] letters = new String[] { "A", "B", "C", "D", "E", "F", "G",
				"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
				"T", "U", "V", "W", "X", "Y", "Z" };
		// Only the upper case letters A to Z are drawn, each from a 5 x 7 cell of a strip. Each
		// letter advances 7 px, and any other character leaves a blank gap.
		int len = str.length();
		int i = 0, cx = 0, cy = 0, cn = 0;
		String charString = null;
		for (int p = 0; p < len; p++) {
			//x position of the char
			cx = x + 7 * p;
			charString = str.substring(p, p + 1);
			//clip and draw image
			g.setClip(cx, y, 5, 7);
			//loop letters
			for (i = 0; i < letters.length; i++) {
				if (charString.equals(letters[i])) {
					if (selected == 0) {
						// Letter i sits at i*5 in the strip, so shifting by 5*i brings it into the
						// clip.
						g.drawImage(lettersImage, cx - 5 * i, y, 0);
					} else {
						g.drawImage(lettersSelImage, cx - 5 * i, y, 0);
					}// end of if
				}// end of if
			}// end of for
		}// end of for
		// reset clip
		g.setClip(0, 0, 240, 320);
	}//end of drawString
}//end of UiUtil
