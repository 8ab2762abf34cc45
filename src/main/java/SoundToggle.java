import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundToggle {
	/**
	 * Boolean for sound on and off
	 */
	public static boolean enabled = true;
	/**
	 * Icon images of sound
	 */
	private Image icon;
	
	public SoundToggle() {
		loadIcon();
	}// end of constructor
	/**
	 * Shows on and off icon of sound after user selected
	 * @param g Refers to the screen device context
	 */
	public final void paint(Graphics g) {
		//draws frame
		UiUtil.drawFrame( g, 0, 120, 240, 320 );
		// SetSound.png is read as a grid of 21 px cells, and each offset selects the cell shown in
		// the clip. When enabled, the left slot shows column 0, row 0 and the right slot shows
		// column 1, row 1.
		if (enabled) {
			//draw left icon
			g.setClip(82, 146, 21, 21);
			g.drawImage(icon, 82, 146, 0);
			//draw right icon
			g.setClip(132, 146, 21, 21);
			g.drawImage(icon, 132 - 21, 146 - 21, 0);
		} else {
			//left icon
			g.setClip(82, 146, 21, 21);
			// When disabled, the left slot shows column 1, row 0 and the right slot shows column
			// 0, row 1.
			g.drawImage(icon, 82 - 21, 146, 0);
			//right icon
			g.setClip(132, 146, 21, 21);
			g.drawImage(icon, 132, 146 - 21, 0);
		}// end of else
	}// end of paint()
	/**
	 * Toggles between sound off and sound on
	 */
	public final void toggle() {
		// Flips the shared setting, which affects every instance.
		if (enabled) enabled = false; 
		else enabled = true;
	}// end of toggle()
	/**
	 * loads image icon
	 */
	private void loadIcon() {
		try {
			icon = Image.createImage("/SetSound.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// end of loadIcon
	/**
	 * Clears the icon after used
	 */
	public final void releaseIcon() {
		icon = null;
	}
	
}// end of SoundToggle
