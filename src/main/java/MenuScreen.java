import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	
	private Image backgroundImage;
	private Image itemImage;
	private Image arrowImage;
	public int selection = 0;
	public MenuScreen() {
		loadImages();
	}
	public final void paint(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 0);
		// drawArrows leaves the clip set, and paint then narrows it again to the item slot without
		// restoring the full screen.
		drawArrows(g);
		
		//selected item
		g.setClip(73, 277,102, 30);
		// itemImage is a vertical strip of 30 px items. Shifting it up by selection*30 puts one
		// item in the clipped slot; for example, selection 2 draws the strip at y 217.
		g.drawImage(itemImage, 73, 277 - selection*30, 0);
	}
	
	/**
	 * Draws the up and down arrow to the screen
	 * @param g represents the screen device context
	 */
	private void drawArrows(Graphics g) {
		//up arrow
		g.setClip(107, 262, 24, 13);
		// Both arrows come from one image. Here the clip shows its top 13 rows.
		g.drawImage(arrowImage, 107, 262, 0);
		//draw down arrow
		g.setClip(107, 305, 24, 13);
		// Drawn 13 px above the clip top of 305, so this shows rows 13 to 25 of the image.
		g.drawImage(arrowImage, 107,292, 0);
	}

	/**
	 * Moves the selection
	 * @param key 6 up, 7 down
	 */
	public final void onKey(int key) {
		// selection wraps around within 0 to 4, so five menu items are assumed.
		if (key == 6) {
			selection--;
			if (selection == -1)
				selection = 4;
		}// end of if
		else if (key == 7) {
			selection++;
			if (selection == 5)
				selection = 0;
		}// end of else if
	}
	/**
	 * Loads all the images used by menuscreen
	 */
	private void loadImages() {
		try {
			//initializes images
			backgroundImage = Image.createImage("/Menu_BG.png");
			itemImage = Image.createImage("/Menu_Item.png");
			arrowImage =  Image.createImage("/Arrow.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Releases all the images used by menu screen
	 */
	public final void release() {
		backgroundImage = null;
		itemImage = null;
		arrowImage = null;
	}
	/**
	 * Draws the background of loading screen
	 * @param g represents the screen device context
	 * @param textId 0 draws loading text, otherwise the no games text
	 */
	public final void drawMenuOverlay( Graphics g, int textId ){
		//draws loading screen
		int px = 0, py = 130;
		// Same 240 x 60 tiled band from y 130 as the intro loading screen.
		for( int y = 0; y < 10; y++ ){
			for( int x = 0; x < 40; x++ ){				
				g.drawImage( UiUtil.fillImage, px, py, 0 );
				px += 6;
			}
			//reset px after each row is drawn
			px = 0;
			//move to next row
			py += 6;
		}//end of for
		//draws text indicating loading
		g.setColor( 0xEA, 0xF0, 0x00 );
		// Only 0 picks the loading text. Every other value shows the no-games message.
		switch( textId ){
		case 0:
			//loading
			g.drawString( "Loading ......", 80, 148, 0 );
			break;
		//no game recorded
		default:
			g.drawString( "No Games Recorded.", 20, 148, 0 );
			break;
		}
	}
}// end of MenuScreen
