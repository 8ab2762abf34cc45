import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen {	
	/**
	 * Represents Game logo 
	 */
	private Image logoImage;
	/**
	 * Constructs screen image
	 */
	public LogoScreen() {
		loadImage();
	}
	/**
	 * Shows screen image
	 * @param g Represents screen device context
	 */
	public final void paint(Graphics g) {
		g.setColor( 0xFFFFFF );
		g.fillRect( 0, 0, 240, 320 );
		// The logo is drawn over a white fill of the whole 240 x 320 screen, 108 px from the top.
		g.drawImage( logoImage, 0 , 108, 0 );
	}
	/**
	 * Loads logo Image method
	 */
	private void loadImage(){
		// A load failure is only printed, and logoImage stays null.
		try{
			logoImage = Image.createImage( "/Logo_WooWorld.png" );
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	/**
	 * Releases Logo image
	 */
	public final void release(){
		logoImage = null;
	}
}// end of LogoScreen
