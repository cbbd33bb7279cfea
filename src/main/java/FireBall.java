/*
 * Serves as the MIDlet entry point: construction builds the GameCanvas, startApp makes it the
 * current screen, and exitApp drops references through destroyApp before notifyDestroyed ends the
 * application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FireBall extends MIDlet {
	public Display display = Display.getDisplay(this);
	private GameCanvas canvas;

	public FireBall() {
		super();
		canvas = new GameCanvas(this);
	}

	public void startApp() {

		display.setCurrent(canvas);
	}

	public void pauseApp() {

	}

	public void destroyApp(boolean unconditional) {

		try {

			canvas = null;
			display = null;

		} catch (Exception ex) {
			canvas.handleError("Exception in destroyApp" + ex.toString(), true);
		}

	}

	/**
	 * Returns false when destroyApp or notifyDestroyed throws.
	 */
	public boolean exitApp() {

		boolean res = true;

		try {
			destroyApp(true);
			notifyDestroyed();
		} catch (Exception ex) {
			canvas.handleError("Exception in exiting the MIDlet"
					+ ex.toString(), true);

			res = false;
		}

		return res;
	}

}
