/*
 * Holds static data shared by the game: resource names for images, the menu labels, two global
 * flags and twenty level layouts, plus a helper that shows an error alert after a delay. showError
 * builds the Alert at once but hands it to a one-shot Timer. The caller therefore returns before
 * the alert appears, and two seconds later the alert replaces whatever screen is current.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * All members are static, so the class works as a shared store. levelMaps is indexed as
 * [level][row][column], with level 1 at index 0, and its twenty levels are written as ten rows of
 * mostly nine cells. Zero cells are empty; the other values run from 1 to 27, the same codes
 * Ball.drawFrame maps to sheet frames. Values above 19, which drawFrame moves while drawing,
 * appear only from level 15 on.
 */
class GameAssets {
	// assets
	public static String splashPath = "/splash.png";
	/**
	 * Resource names with a leading slash are resolved from the root of the application's
	 * resources, not relative to a class's package.
	 */
	public static String bgPath = "/bg.png";
	public static String tilesPath = "/all-tiles.png";
	public static String paddlePath = "/paddle.png";
	public static String ballsPath = "/balls-and-powerup-new.png";
	public static String buttonPath = "/button.png";
	public static String gameOverPath = "/GAME-OVER.png";
	public static String nextLevelPath = "/NEXT-LEVEL.png";
	/**
	 * Seven labels; the array reference is final, but its entries can still be reassigned.
	 */
	final static String[] menuItems = { "CONTINUE", "NEW GAME", "SETTINGS",
			"HIGH SCORE", "HELP", "ABOUT US", "EXIT", };

	/**
	 * These are mutable globals read and written through the class, not per instance. showError
	 * returns ready as it stands, so its result reflects this flag rather than whether the alert
	 * was shown.
	 */
	public static boolean ready = true;
	/**
	 * Starts false; nothing in GameAssets changes it.
	 */
	public static boolean paused = false;

	// Level Maps
	public static byte[][][] levelMaps = {
			// Level 1
			{ { 1, 13, 13, 0, 0, 0, 13, 13, 1 },
					{ 13, 8, 5, 0, 0, 0, 5, 8, 13 },
					{ 13, 8, 13, 0, 0, 0, 13, 8, 13 },
					{ 5, 13, 5, 13, 13, 13, 5, 13, 5 },
					{ 13, 13, 8, 8, 8, 8, 8, 13, 13 },
					{ 5, 5, 5, 5, 5, 5, 5, 5, 5 },
					{ 0, 0, 0, 4, 4, 4, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 }
			// Level 2
			}, { { 9, 9, 9, 10, 10, 10, 7, 7, 7 },
					{ 9, 9, 9, 10, 10, 10, 7, 7, 7 },
					{ 9, 9, 9, 10, 10, 10, 7, 7, 7 },
					{ 9, 9, 9, 10, 10, 10, 7, 7, 7 },
					{ 9, 9, 9, 10, 10, 10, 7, 7, 7 },
					{ 9, 9, 9, 10, 10, 10, 7, 7, 7 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 }
			// Level 3
			}, { { 13, 13, 0, 11, 17, 11, 0, 13, 13 },
					{ 13, 13, 0, 11, 17, 11, 0, 13, 13 },
					{ 13, 13, 0, 11, 17, 11, 0, 13, 13 },
					{ 13, 13, 0, 11, 17, 11, 0, 13, 13 },
					{ 13, 13, 0, 11, 17, 11, 0, 13, 13 },
					{ 13, 13, 0, 11, 17, 11, 0, 13, 13 },
					{ 0, 0, 0, 15, 15, 15, 0, 0, 0 }, { 0, 0, 0, 0, 15, 0, 0, 0, 0 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 }
			// Level 4
			}, { { 4, 4, 13, 13, 13, 13, 13, 4, 4 },
					{ 4, 13, 9, 9, 9, 9, 9, 13, 4 }, { 0, 13, 9, 0, 0, 0, 9, 13, 0 },
					{ 0, 13, 9, 0, 0, 0, 9, 13, 0 }, { 0, 13, 9, 0, 0, 0, 9, 13, 0 },
					{ 4, 13, 9, 9, 9, 9, 9, 13, 4 },
					{ 4, 4, 13, 13, 13, 13, 13, 4, 4 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 }
			// Level 5
			}, { { 9, 0, 0, 0, 0, 0, 0, 0, 0 }, { 9, 9, 0, 0, 0, 0, 0, 0, 0 },
					{ 10, 9, 9, 0, 0, 0, 0, 0, 0 },
					{ 10, 10, 9, 9, 0, 0, 0, 0, 0 },
					{ 7, 10, 10, 9, 9, 0, 0, 0, 0 },
					{ 7, 7, 10, 10, 9, 9, 0, 0, 0 },
					{ 7, 7, 7, 10, 10, 9, 9, 0, 0 },
					{ 7, 7, 7, 7, 10, 10, 9, 9, 0 },
					{ 7, 7, 7, 7, 7, 10, 10, 9, 9 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 }
			// Level 6
			}, { { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 5, 5, 5, 5, 5, 5, 5, 0 },
					{ 0, 0, 2, 2, 2, 2, 2, 0, 0 }, { 0, 0, 0, 7, 7, 7, 0, 0, 0 },
					{ 0, 0, 2, 2, 2, 2, 2, 0, 0 }, { 0, 5, 5, 5, 5, 5, 5, 5, 0 },
					{ 8, 8, 8, 8, 8, 8, 8, 8, 8 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 }
			// Level 7
			}, { { 0, 0, 0, 7, 0, 0, 0, 0, 0 }, { 0, 7, 7, 7, 0, 0, 0, 9, 0 },
					{ 7, 7, 7, 7, 7, 0, 9, 9, 9 }, { 0, 5, 5, 5, 0, 0, 9, 9, 9 },
					{ 0, 5, 8, 5, 0, 0, 9, 9, 9 }, { 0, 5, 8, 5, 0, 0, 0, 2, 0 },
					{ 0, 5, 5, 5, 0, 0, 0, 2, 0 }, { 9, 9, 9, 9, 9, 9, 9, 9, 9 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 }
			// Level 8
			}, { { 0, 7, 7, 0, 0, 0, 7, 7, 0 }, { 0, 15, 8, 0, 0, 0, 8, 15, 0 },
					{ 0, 7, 7, 12, 8, 12, 7, 7, 0 },
					{ 0, 15, 8, 8, 10, 8, 8, 15, 0 },
					{ 0, 7, 7, 12, 8, 12, 7, 7, 0 }, { 0, 15, 8, 0, 0, 0, 8, 15, 0 },
					{ 0, 7, 7, 0, 0, 0, 7, 7, 0 }, { 0, 11, 11, 0, 0, 0, 11, 11, 0 },
					{ 11, 11, 11, 11, 0, 11, 11, 11, 11 },
					{ 11, 11, 11, 11, 0, 11, 11, 11, 11 }
			// Level 9
			}, { { 0, 0, 0, 0, 2, 0, 19, 0, 0 }, { 7, 0, 0, 2, 2, 0, 19, 2, 2 },
					{ 7, 7, 7, 2, 0, 0, 19, 2, 2 },
					{ 19, 19, 19, 2, 0, 0, 19, 2, 2 },
					{ 19, 0, 0, 2, 2, 0, 19, 2, 2 },
					{ 0, 0, 0, 0, 2, 0, 19, 2, 2 }, { 0, 0, 0, 0, 0, 0, 19, 0, 0 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 19, 2, 7, 19, 2, 7, 19, 2, 7 },
					{ 8, 8, 8, 8, 8, 8, 8, 8, 8 }
			// Level 10
			}, { { 0, 0, 0, 0, 10, 0, 0, 8, 0 },
					{ 0, 0, 6, 10, 10, 10, 8, 6, 8 }, { 0, 10, 0, 0, 10, 0, 0, 8, 0 },
					{ 10, 8, 10, 8, 0, 8, 0, 10, 0 },
					{ 0, 10, 0, 0, 8, 0, 10, 8, 10 }, { 0, 0, 0, 8, 0, 8, 0, 10, 0 },
					{ 0, 8, 0, 0, 10, 0, 0, 0, 0 }, { 8, 6, 8, 10, 10, 10, 0, 6, 0 },
					{ 0, 8, 0, 0, 10, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 }
			// Level 11
			}, { { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 0, 0, 10, 10, 6, 0, 0, 0 },
					{ 0, 10, 10, 0, 7, 0, 10, 10, 0 },
					{ 6, 0, 0, 0, 12, 0, 0, 0, 6 },
					{ 10, 12, 7, 12, 7, 12, 7, 12, 10 },
					{ 10, 0, 0, 0, 12, 0, 0, 0, 10 },
					{ 6, 0, 10, 0, 7, 0, 0, 10, 0 },
					{ 0, 0, 0, 12, 10, 12, 0, 0, 0 },
					{ 8, 8, 8, 8, 8, 8, 8, 8, 8 }
			// Level 12
			}, { { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 0, 0, 6, 8, 8, 0, 0, 0 }, { 0, 0, 0, 12, 5, 12, 0, 0, 0 },
					{ 6, 0, 0, 5, 8, 5, 0, 0, 6 }, { 0, 11, 0, 5, 5, 5, 0, 11, 0 },
					{ 9, 5, 0, 0, 9, 0, 0, 5, 9 }, { 0, 9, 9, 5, 18, 5, 9, 9, 0 },
					{ 9, 11, 18, 18, 12, 18, 18, 11, 9 },
					{ 0, 11, 18, 12, 12, 12, 18, 11, 0 }
			// Level 13
			}, { { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 9, 0, 0, 0, 9, 0, 0, 0, 9 },
					{ 0, 6, 0, 0, 13, 0, 0, 6, 0 },
					{ 0, 11, 13, 0, 0, 0, 13, 11, 0 },
					{ 9, 0, 11, 13, 0, 13, 11, 0, 9 }, { 6, 0, 0, 0, 0, 0, 0, 0, 6 },
					{ 9, 0, 11, 13, 0, 13, 11, 0, 9 },
					{ 0, 11, 13, 0, 0, 0, 13, 11, 0 }, { 11, 0, 0, 0, 6, 0, 0, 0, 11 },
					{ 9, 0, 0, 0, 9, 0, 0, 0, 9 }
			// Level 14
			}, { { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 0, 8, 0, 8, 0, 8, 0, 8, 0 }, { 0, 8, 0, 0, 8, 0, 0, 8, 0 },
					{ 6, 8, 8, 0, 8, 0, 8, 8, 6 }, { 0, 0, 7, 19, 8, 7, 19, 0, 0 },
					{ 0, 0, 7, 7, 19, 7, 7, 0, 0 }, { 0, 8, 7, 19, 6, 19, 7, 8, 0 },
					{ 0, 0, 8, 0, 19, 0, 8, 0, 0 }, { 6, 0, 8, 0, 0, 0, 8, 0, 6 }
			// Level 15
			}, { { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 13, 0, 0, 0, 0, 0, 13, 0 },
					{ 0, 6, 13, 0, 19, 0, 13, 6, 0 },
					{ 0, 14, 0, 13, 0, 13, 0, 14, 0 },
					{ 14, 14, 14, 0, 19, 0, 14, 14, 14 },
					{ 0, 25, 0, 0, 0, 0, 21, 0, 0 }, { 0, 14, 14, 0, 19, 0, 14, 14, 0 },
					{ 0, 14, 0, 13, 0, 13, 0, 14, 0 },
					{ 0, 6, 13, 0, 19, 0, 13, 6, 0 },
					{ 14, 0, 0, 0, 0, 0, 0, 0, 14 }
			// Level 16
			}, { { 0, 0, 0, 7, 7, 10, 0, 0, 0 }, { 0, 26, 0, 0, 0, 0, 24, 0, 0 },
					{ 0, 7, 7, 7, 7, 7, 10, 10, 0 },
					{ 0, 0, 7, 7, 7, 10, 10, 10, 0, 0 },
					{ 0, 0, 7, 7, 7, 10, 10, 0, 0 }, { 0, 0, 26, 0, 0, 24, 0, 0, 0 },
					{ 0, 0, 0, 7, 10, 10, 0, 0, 0 }, { 0, 0, 24, 0, 0, 0, 26, 0, 0 },
					{ 0, 0, 0, 0, 10, 0, 0, 0, 0 }, { 0, 0, 0, 0, 10, 0, 0, 0, 0 }
			// Level 17
			}, { { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 8, 9, 0, 0, 0, 0, 0, 9, 8 }, { 8, 9, 8, 0, 0, 0, 0, 9, 8 },
					{ 8, 9, 9, 8, 0, 0, 0, 9, 8 }, { 27, 0, 0, 0, 23, 0, 0, 27, 0 },
					{ 0, 25, 0, 0, 0, 23, 0, 0, 0 }, { 8, 9, 0, 0, 9, 9, 8, 9, 8 },
					{ 8, 9, 0, 0, 0, 9, 9, 9, 8 },
					{ 0, 23, 0, 0, 0, 0, 25, 0, 0 }
			// Level 18
			}, { { 0, 0, 0, 0, 5, 0, 0, 0, 0 }, { 0, 0, 0, 7, 16, 7, 0, 0, 0 },
					{ 0, 0, 0, 7, 16, 7, 0, 0, 0 }, { 0, 21, 0, 0, 0, 21, 0, 0, 0 },
					{ 0, 0, 25, 0, 21, 0, 0, 25, 0 },
					{ 0, 7, 6, 0, 0, 0, 6, 7, 0 },
					{ 0, 7, 0, 13, 13, 13, 0, 7, 0 },
					{ 7, 6, 8, 0, 13, 0, 8, 6, 7 }, { 7, 0, 8, 0, 13, 0, 8, 0, 7 },
					{ 0, 25, 0, 21, 0, 0, 21, 0, 25 }
			// Level 19
			}, { { 0, 6, 0, 0, 0, 0, 0, 6, 0 }, { 9, 0, 0, 0, 7, 0, 0, 0, 9 },
					{ 0, 0, 9, 0, 0, 0, 9, 0, 0 }, { 0, 6, 9, 9, 0, 9, 9, 9, 6 },
					{ 0, 7, 9, 0, 7, 0, 9, 7, 0 }, { 0, 0, 0, 0, 9, 0, 0, 0, 0 },
					{ 0, 0, 0, 9, 9, 9, 0, 0, 0 }, { 0, 0, 0, 0, 9, 0, 0, 0, 0 },
					{ 0, 21, 0, 24, 0, 21, 0, 0, 0 },
					{ 6, 8, 8, 8, 8, 8, 8, 8, 6 }
			// Level 20
			}, { { 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 23, 0, 25, 0, 23, 0, 0, 23 },
					{ 11, 8, 13, 0, 0, 0, 13, 8, 11 },
					{ 0, 11, 8, 13, 0, 13, 8, 11, 0 },
					{ 0, 0, 11, 8, 13, 8, 11, 0, 0 },
					{ 0, 25, 0, 0, 23, 0, 0, 23, 0 },
					{ 0, 0, 11, 8, 13, 8, 11, 0, 0 },
					{ 0, 11, 8, 13, 0, 13, 8, 11, 0 },
					{ 11, 8, 13, 0, 0, 0, 13, 8, 11 },
					{ 0, 23, 0, 0, 25, 0, 23, 0, 0 } } };

	/**
	 * The display is captured now but used two seconds later on the timer's thread, so the screen
	 * current at that moment is the one the alert replaces.
	 */
	public static boolean showError(final Display display, Exception ex,
			String message) {

		String msg = "";

		// With a null exception, message is dropped as well and the alert body stays blank.
		// Otherwise the text is the exception's toString, a space, then message, as in
		// "java.io.IOException: x Could not load".
		if (ex != null) {

			msg += ex.toString() + " " + message;
		}

		// Creating an alert popup.
		final Alert alert = new Alert("Error!", msg, null, AlertType.ERROR);

		// Each call creates its own Timer, which the task ends once the alert is shown. Two calls
		// within two seconds therefore show two alerts in turn, the later one replacing the
		// earlier.
		final Timer timer = new Timer();

		// An anonymous class cannot declare a constructor, so the instance initializer below
		// copies the display and the alert into fields.
		TimerTask task = new TimerTask() {
			// Final fields fixed at construction; run reads only these and the captured timer.
			private final Display targetDisplay;
			private final Alert errorAlert;

			{
				this.targetDisplay = display;
				this.errorAlert = alert;
			}

			// Runs once on the timer's background thread after the 2000 ms delay.
			public void run() {

				// Show the alert on the screen.
				targetDisplay.setCurrent(errorAlert);
				// Cancelling after the alert is shown lets the timer's thread end; without it,
				// each call would leave one idle thread behind.
				timer.cancel();

			}
		};

		// The delay is in milliseconds, and this one-shot schedule makes run fire once.
		timer.schedule(task, 2000L);

		// Returns the shared ready flag, which this method never changes.
		return ready;
	}
}
