/*
 * Runs a brick-breaking game on a full-screen MIDP canvas, from two splash screens through the
 * menus, play and a high-score table. The byte screenState decides what paint draws and how
 * keyPressed routes each key, and menuOptions, the soft-key handlers and hideNotify move it
 * between states. The thread started by the constructor only repaints the splash screens until the
 * loading screen stops it. New Game starts a second thread whose loop, while screenState is
 * GAME_SCREEN, moves the ball, turns wall, brick, paddle and shield contacts into bounce codes,
 * advances the capsule and bullets, then repaints and sleeps frameDelay ms. Paddle motion is
 * applied in paintGame from paddleMove, cleared levels go through onLevelComplete, and scores are
 * kept as name*level:score records in the record store hs.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

class GameCanvas extends FullCanvas implements Runnable, CommandListener {

	// used for measuring wrapped text
	public static final Font menuFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// Screen, volatile because the game loop spins on it while paused
	public static volatile byte screenState = 0;

	/**
	 * Values of screenState; paint and keyPressed switch on them, and only SPLASH_SCREEN and
	 * IMAGE_LOADING_SCREEN make run take its splash loop.
	 */
	private static final byte SPLASH_SCREEN = 0;

	private static final byte IMAGE_LOADING_SCREEN = 1;

	private static final byte MAIN_MENU = 2;

	private static final byte GAME_SCREEN = 4;

	private static final byte SETTING_SCREEN = 5;

	private static final byte HELP_SCREEN = 6;

	private static final byte ABOUT_SCREEN = 7;

	private static final byte CONTINUE_SCREEN = 8;

	private static final byte SHOW_HIGH_SCORE_SCREEN = 9;

	private static final byte NAME_ENTRY_SCREEN = 10;

	/**
	 * The MIDlet that owns this canvas; its display is shared, and its exitApp ends the program
	 * when handleError is called with mode true or Exit is chosen.
	 */
	private FireBall owner = null;

	/**
	 * Canvas size captured once in the constructor; static so the static drawing helpers can
	 * restore a full-screen clip after each clipped draw.
	 */
	private static int screenWidth;

	private static int screenHeight;

	/**
	 * Length of the bricks array, 90 from resetGame, which is the 10 rows by 9 columns that
	 * initBricks reads from a level map.
	 */
	private byte brickSlots = 0;

	/**
	 * Right wall for the ball: run reverses x when ballX + ballSize reaches screenWidth + 1.
	 */
	private int rightX;

	private int rightY;

	// Game state
	private int levelIndex = 0;

	/**
	 * Breakable bricks still standing; the collision methods end the level when it reaches 0.
	 * Tiles 6, 24 and 25 are never counted, and only resetGame sets it back to 0, since a cleared
	 * level has already brought it there.
	 */
	private byte bricksLeft;

	/**
	 * Bricks are tested only while ballY is above this value; initBricks sets 152 and each
	 * falling-bricks step adds 5, so the limit follows the lowered rows.
	 */
	private int fallLimit = 0;

	/**
	 * Top-left of the falling capsule, copied from the brick that dropped it; run adds 1 to
	 * powerupY each frame.
	 */
	private int powerupX;

	private int powerupY;

	/**
	 * Capsule kind 0 to 11, drawn as ball-sprite cell powerupType + 1 and applied by
	 * checkPowerupCatch.
	 */
	private byte powerupType;

	/**
	 * Extra-life capsules rolled this level; once it passes 2, or whenever lives is above 2, a
	 * rolled type 1 becomes type 0 (100 points).
	 */
	private byte powerupCount = 0;

	private byte hitCounter = 0;

	/**
	 * Only one capsule falls at a time: each collision method skips its capsule roll while this is
	 * true.
	 */
	private boolean powerupFalling = false;

	/**
	 * Grab mode from capsule 8: a paddle contact holds the ball (ballStuck and waitingToLaunch)
	 * until the next launch, and no capsules drop while it is on. Capsules 7, 8 and 9 each clear
	 * the other two modes.
	 */
	private boolean grabPaddle;

	/**
	 * Set by capsule 7: bricks with one hit left give hit code 0, so the ball destroys them
	 * without bouncing, and the paddle test measures the ball as 8 px tall instead of 7.
	 */
	private boolean shrinkPaddle;

	/**
	 * Set by capsule 9: ball hits also remove tiles 6, 24 and 25, which otherwise survive every
	 * hit.
	 */
	private boolean zapBricks;

	/**
	 * Capsule 5: three lines drawn 5 to 8 px below the paddle top that bounce the ball once and
	 * then disappear.
	 */
	private boolean protectionShield;

	private boolean showSlowMo = false;

	/**
	 * Set when lives reach 0 or the last level is won; it hides the ball, blocks the paddle keys
	 * and turns key -7 into the high-score check.
	 */
	private boolean gameOver;

	private boolean showOverlay;

	/**
	 * True while the between-levels bonus screen is shown; run stops the clock, paintGame clears
	 * it after 25 frames, and launching is refused meanwhile.
	 */
	private boolean levelBonusShown;

	// Level & lives
	private byte level;

	private byte lives;

	private static int score;

	// Player paddle
	private int paddleRow;

	private int paddleX;

	private byte paddleHeight;

	/**
	 * 20, 32 or 42 px, derived from paddleSizeIndex by updatePaddleWidth; each paddle step is a
	 * quarter of it.
	 */
	private byte paddleWidth;

	/**
	 * While true the paddle movers carry the ball along with the paddle.
	 */
	private boolean ballStuck = false;

	/**
	 * 1 small, 2 normal, 3 large; also selects the frame drawPaddle cuts from the paddle image.
	 */
	private byte paddleSizeIndex;

	/**
	 * Ball width and height in px (7), used by the wall, paddle and brick tests and for centring
	 * the ball on the paddle.
	 */
	private byte ballSize;

	// Ball position
	private int ballX;

	private int ballY;

	private byte ballLevel;

	// Animation state
	private byte ballFrame;

	/**
	 * Milliseconds run sleeps after each game frame; every level start sets 16.
	 */
	private int frameDelay;

	// Ball physics
	private int ballDx; // -1, 0, 1

	private int ballDy; // -1, 1

	/**
	 * Consecutive edge hits counted by handlePaddleHit, one counter per downward direction; five
	 * in a row force a slow climb.
	 */
	public int hitStreak = 0;

	public int missStreak = 0;

	/**
	 * The ball's current move code, copied by run so handlePaddleHit picks its zones and
	 * detectBrickCollision its scan order: 2 down-right, 1 down-left or straight down, -1 up-right
	 * or straight up, -2 up-left.
	 */
	public int bounceMode;

	/**
	 * Pixels the ball moves vertically per frame: 2 normally, 1 after a slow-climb code 7 to 10.
	 */
	public int verticalSpeed = 2;

	public int fallingBrickCount = 0;

	/**
	 * Raised by handlePaddleHit and consumed once by run, which uses it to lower the bricks in
	 * falling-bricks mode.
	 */
	private boolean ballHitPaddle = false;

	private boolean fallingBricks = false;

	private boolean shootingPaddle = false;

	/**
	 * True while the ball waits on the paddle: at game and level start, after a lost life and
	 * after a grab catch. run skips the ball step, and fireBullets or a repeated 5 clears it.
	 */
	private boolean waitingToLaunch;

	// Game thread
	private Thread gameThread;

	/**
	 * Loop flag for run; startThread clears it, stopThread sets it, and the loop exits at its next
	 * check.
	 */
	private boolean threadStopped = true;

	private boolean levelReset = false;

	// Entities
	private Ball[] bricks;

	/**
	 * Live Weapon shots from the shooting paddle; emptied at level start, on a lost life and on a
	 * new game.
	 */
	protected Vector bullets = null;

	protected Weapon currentBullet;

	/**
	 * 0 idle, 1 left, 2 right; set by key press or repeat, cleared on release, and applied once
	 * per paintGame call, so paddle speed follows the repaint rate.
	 */
	private byte paddleMove;

	// Constants
	protected final int fireKeyCode = getKeyCode(Canvas.FIRE);

	// bounce directions, indexed by the movement code + 2
	static int[][] ballDirections = {
			{ 1, -1, -1, 1, 1, 1 },
			{ -1, -1, 1, 1, -1, 1 },
			null,
			{ 1, 1, -1, -1, 1, -1 },
			{ -1, 1, 1, -1, -1, -1 }
	};

	// Images
	private Image gameBackground = null;

	private Image brickImage = null;

	private Image paddleImage = null;

	private static Image ballSprite = null;

	private static Image scrollCursor = null;

	private static Image logoImage = null;

	private static Image fontImage = null;

	private static Image extraImage = null;

	private static Image menuBackground = null;

	private static Image menuItemBackground = null;

	private static Image overlayImage = null;

	private static Image levelBonusImage = null;

	// UI helper
	private static String[] helpLines = null;

	private static Display display;

	/**
	 * Record store hs with three records of the form name*level:score; opened by openHighScores or
	 * resetHighScores and closed at the end of saveHighScore.
	 */
	private static RecordStore highScoreStore;

	private static Command menuCommand;

	private static Command saveCommand;

	private static Form nameForm;

	private TextField nameField;

	private boolean pauseRequested = false;

	// Timer
	boolean timerRunning = false;

	/**
	 * currentTimeMillis at the first launch of the level; elapsedSeconds measures from it.
	 */
	private long startTime = 0;

	/**
	 * The elapsedTime value at which updateTimers last added a minute or hour, so a boundary
	 * second seen over many frames is counted once.
	 */
	private long lastSecondMark = 0;

	private long lastTick = 0;

	/**
	 * Seconds played this level, excluding pauses; run refreshes it each frame and the bonus
	 * screen holds it at 0.
	 */
	private long elapsedTime;

	private long currentTime;

	/**
	 * elapsedTime at the moment of pausing; on Continue, menuOptions adds the seconds since then
	 * to pauseTotal.
	 */
	private long pausedAt;

	private long elapsedMinutes = 0;

	private long elapsedHours = 0;

	private int timerOffset = 0;

	/**
	 * Total paused seconds, subtracted by elapsedSeconds.
	 */
	private int pauseTotal = 0;

	private static String recordLevel;

	private static String recordScore;

	// Status bar texts
	private static String livesText;

	private static String levelText;

	private static String scoreText;

	private static String hoursText;

	private static String minutesText;

	private static String secondsText;

	/**
	 * Cleared when initSounds fails; the settings screen shows ON only when this and soundEnabled
	 * are both true.
	 */
	public static boolean soundAvailable = false;

	static boolean soundEnabled = true;

	/**
	 * Level and score of record 1, read by drawHighScore; the RESET label is drawn only when both
	 * are above 0.
	 */
	private static int bestLevel = 0;

	private static int bestScore = 0;

	/**
	 * Frames the bonus screen has been shown; it ends after 25.
	 */
	private static int celebrationFrames = 0;

	int playerNameIndex = 0;

	int highScoreIndex = -1;

	// Selection indexes
	private static byte menuSelection = 1;

	private static byte helpPage = 1;

	static Random random = new Random();

	/**
	 * True while a game is paused in the menu; drawMenu then labels item 0 CONTINUE and the scroll
	 * keys include it.
	 */
	public boolean returnToMenu = false;

	/**
	 * True while the name form is shown, so that hideNotify, called when the form replaces the
	 * canvas, leaves the game state alone.
	 */
	public boolean enteringName = false;

	public boolean quitRequested = false;

	/**
	 * When true the paddle keys are ignored; each launch clears it.
	 */
	public boolean keyLocked = false;

	/**
	 * Paints shown on the current splash screen; each of the two screens lasts 25.
	 */
	int logoFrames = 0;

	/**
	 * Seconds target shown on the bonus screen, set by onLevelComplete.
	 */
	String timeBonusText = "0";

	/**
	 * Tone clips by index: 0 intro, 1 ball hit, 2 capsule caught, 3 paddle resize, 4 ball lost, 5
	 * level up, 6 game over.
	 */
	private static Sound sounds[] = new Sound[7];

	/**
	 * Captures the screen size, sets the paddle row, loads the sounds (a failure is only logged)
	 * and starts the thread that drives the splash screens.
	 */
	public GameCanvas(FireBall mainClass) {
		super();
		owner = mainClass;
		display = owner.display;

		screenWidth = getWidth(); // Width in pixels.
		screenHeight = getHeight(); // Returns the hight in pixels.
		bullets = new Vector();

		// paddleHeight is still 0 here, so the row is screenHeight - 16; resetGame does not
		// recompute it.
		paddleRow = screenHeight - (paddleHeight + 16);

		if (!initSounds()) {
			handleError("Exception in loading the sounds", false);
		}
		startThread();
	}

	/**
	 * Called when another screen covers the canvas: during play it pauses exactly like key -7,
	 * recording pausedAt and opening the menu on CONTINUE.
	 */
	protected void hideNotify() {
		try {
			if (screenState == GAME_SCREEN && !enteringName) {
				if (timerRunning) {
					pausedAt = elapsedTime;
				}

				screenState = CONTINUE_SCREEN;
				returnToMenu = true;
				menuSelection = 0;
			}
		} catch (Exception e) {
			handleError(new StringBuffer().append("Exception in hideNotify")
					.append(e).toString(), true);
			screenState = MAIN_MENU;
		}
		repaint();
	}

	/**
	 * Returns all play state to a new game at level 1 with 3 lives. Game images are released
	 * before initImages reloads them, and level must be 1 and the bricks array allocated before
	 * initBricks fills it. Returns true unless an exception occurs, which exits the app.
	 */
	public boolean resetGame() {
		boolean errStatus = false;

		try {
			releaseGameImages();
			brickSlots = 90;
			rightX = 1 + screenWidth;
			rightY = 32 + screenHeight;
			paddleWidth = 32;
			paddleX = (screenWidth / 2) - (paddleWidth / 2);
			paddleHeight = 19;
			// Zeroed before initBricks, which only increments it.
			bricksLeft = 0;
			paddleSizeIndex = 2;
			updatePaddleWidth();
			hitStreak = 0;
			missStreak = 0;
			ballFrame = 13;
			ballSize = 7;
			if (bricks != null) {
				bricks = null;

			}
			bricks = new Ball[brickSlots];
			frameDelay = 16;
			powerupCount = 0;
			hitCounter = 0;
			powerupFalling = false;
			powerupType = 0;
			grabPaddle = false;
			zapBricks = false;
			shrinkPaddle = false;
			protectionShield = false;
			ballStuck = true;
			ballHitPaddle = false;
			fallingBricks = false;
			shootingPaddle = false;
			bullets.removeAllElements();
			fallingBrickCount = 0;
			score = 0;
			initImages();
			level = 1;
			// resetPaddle runs only if initBricks succeeded; grabPaddle is already false, so it
			// centres the ball on the paddle set above and aims it straight up.
			errStatus = initBricks();
			paddleMove = 0;
			if (errStatus) {
				resetPaddle();
			}
			levelBonusShown = false;
			showOverlay = false;
			gameOver = false;
			elapsedMinutes = 0;
			elapsedTime = 0;
			timerRunning = false;
			lastSecondMark = 0;
			pauseTotal = 0;
			waitingToLaunch = true;
			lives = 3;
			ballLevel = 2;
			levelReset = false;
			errStatus = true;
		} catch (Exception ex) {

			ex.printStackTrace();
			handleError("Exception in setNewGameValues", true);
		}
		return errStatus;

	}

	/**
	 * Loads the image only when logoImage is null, so paint clears logoImage to switch to the next
	 * picture. On failure logoImage becomes a blank 1×1 image so the following drawImage has
	 * something to draw, and false tells paint to draw a text title.
	 */
	public boolean loadLogo(String imagePath) {
		boolean errStatus = false;
		try {
			if (logoImage == null) {
				logoImage = Image.createImage(imagePath);
			}
			errStatus = true;
		} catch (Exception e) {
			logoImage = Image.createImage(1, 1);
			handleError(new StringBuffer()
					.append("Error in paintLogoSplash : ").append(e.toString())
					.toString(), false);
		}

		return errStatus;
	}

	/**
	 * Draws whichever screen screenState names; the two splash screens also advance the state
	 * after 25 paints each.
	 */
	public void paint(Graphics g) {
		boolean loadLogo = false;
		boolean errStatus = false;
		switch (screenState) {
		// Splash: white background with the centred logo, or a text title if it fails to load;
		// after 25 paints it moves to the loading screen and plays the intro tune.
		case SPLASH_SCREEN:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, screenWidth, screenHeight);
			loadLogo = loadLogo("/logo.png");
			g.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			if (!loadLogo) {
				wrapText(g, "Acme Works Presents........", 0, 0);
			}
			logoFrames++;
			if (logoFrames >= 25) {
				screenState = IMAGE_LOADING_SCREEN;
				// Clearing logoImage lets the next loadLogo call load the loading-screen picture.
				logoImage = null;
				logoFrames = 0;
				playSound(0);
			}
			break;
		// Loading screen: the splash picture from the top-left corner; after 25 paints the menu
		// images are swapped in and the splash thread is stopped.
		case IMAGE_LOADING_SCREEN:
			loadLogo = loadLogo(GameAssets.splashPath);
			g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			if (!loadLogo) {
				wrapText(g, "Game Name........", 0, 0);
			}
			logoFrames++;
			if (logoFrames >= 25) {
				screenState = MAIN_MENU;
				// fontImage and ballSprite survive the release. menuBackground is cleared, so
				// loadMenuImages reloads the ball sprite along with it.
				errStatus = releaseMenuImages();
				logoImage = null;
				if (errStatus) {
					loadMenuImages();
				}
				// Ends the splash loop; since gameThread is now null, New Game starts a fresh
				// thread that takes the game loop.
				stopThread();

			}
			repaint();
			break;
		case MAIN_MENU:
		case CONTINUE_SCREEN:
			try {
				// Menu images are loaded on first use, and again after releaseMenuImages.
				if (menuBackground == null || fontImage == null) {
					loadMenuImages();
				}
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawMenu(g);
			} catch (Exception ex) {
				handleError(new StringBuffer().append("Error  in Main Menu: ")
						.append(ex.toString()).toString(), true);
			}
			break;
		case GAME_SCREEN:
			paintGame(g);
			break;

		case SETTING_SCREEN:
		case HELP_SCREEN:
		case ABOUT_SCREEN:
		case SHOW_HIGH_SCORE_SCREEN:

			try {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				// Bottom-right BACK label; key -7 leaves each of these screens.
				errStatus = drawText(g, "BACK".toCharArray(),
						(screenWidth / 11) * 9, screenHeight - 11);
				if (screenState == SETTING_SCREEN) {
					errStatus = drawSettingsScreen(g);
					if (!errStatus) {
						handleError("Exception in settingScreen", true);
					}
				} else if (screenState == HELP_SCREEN) {
					errStatus = drawHelpScreen(g);
					if (!errStatus) {
						handleError("Exception in helpScreen", true);
					}
				} else if (screenState == ABOUT_SCREEN) {
					errStatus = drawAboutScreen(g);
					if (!errStatus) {
						handleError("Exception in aboutScreen", true);
					}
				} else if (screenState == SHOW_HIGH_SCORE_SCREEN) {
					errStatus = drawHighScore(g);
					if (!errStatus) {
						handleError("Exception in showHighScore", true);
					}
					// RESET appears only when record 1 holds a level and score above 0, as read by
					// drawHighScore just above; key -6 then calls resetHighScores.
					if (bestLevel > 0 && bestScore > 0) {
						errStatus = drawText(g, "RESET".toCharArray(),
								(screenWidth / 30), screenHeight - 11);
					}
				}
				break;
			} catch (Exception ex) {
				handleError(new StringBuffer().append("Error  in Settings: ")
						.append(ex.toString()).toString(), true);
			}
			// after an error the loading screen is drawn
		case NAME_ENTRY_SCREEN:

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(255, 255, 0);
			g.drawString("Loading....", 5, screenHeight / 2 - 5, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the font once and the background only when absent; the button strip and scroll cursor
	 * are reloaded on every call. Any failure exits the app.
	 */
	public boolean loadMenuImages() {
		boolean loadStatus = false;

		try {

			if (fontImage == null) {
				fontImage = Image.createImage("/Font7x9.png");
			}
			if (menuBackground == null) {
				menuBackground = Image.createImage("/menu-bg.png");
				ballSprite = Image.createImage(GameAssets.ballsPath);
			}
			menuItemBackground = Image.createImage(GameAssets.buttonPath);
			scrollCursor = Image.createImage("/scrollcursor.png");
			loadStatus = true;
		} catch (Exception e1) {

			handleError(new StringBuffer().append(
					"Error in loadMenuImages() : ").append(e1.toString())
					.toString(), true);
		}
		return loadStatus;
	}

	/**
	 * Drops the menu-only images so their memory can be reclaimed; drawStats and drawBallClip
	 * still need the font and ball sprite during play.
	 */
	public static boolean releaseMenuImages() {
		boolean errStatus = false;

		try {

			menuBackground = null;
			menuItemBackground = null;
			scrollCursor = null;

			System.gc();
			errStatus = true;
		} catch (Exception ex) {

			ex.printStackTrace();

		}
		System.gc();
		return errStatus;
	}

	/**
	 * Loads the background, paddle, brick tiles, game-over and next-level images for play;
	 * resetGame calls it after releasing the previous set.
	 */
	public boolean initImages() {
		boolean loadStatus = false;
		try {
			gameBackground = Image.createImage(GameAssets.bgPath);
			paddleImage = Image.createImage(GameAssets.paddlePath);
			brickImage = Image.createImage(GameAssets.tilesPath);
			overlayImage = Image.createImage(GameAssets.gameOverPath);
			levelBonusImage = Image.createImage(GameAssets.nextLevelPath);
			loadStatus = true;
		} catch (Exception e1) {
			handleError(new StringBuffer()
					.append("Error IN initImages() : ").append(e1.toString())
					.toString(), true);
		}
		return loadStatus;
	}

	/**
	 * Draws text with the 7×9 bitmap font: each glyph is cut from fontImage by clipping to one
	 * cell and offsetting the sheet, then x advances 7 px. Returns true once the loop finishes.
	 */
	public static boolean drawText(Graphics g, char[] data, int x, int y) {
		boolean error = false;
		int i = 0;
		try {
			while (i++ < data.length) {
				// Glyphs start at character 32 and sit 8 to a row; for 'A' (65), t is 33, so the
				// cell is column 1, row 4, at sheet offset (7, 36).
				int t = data[i - 1] - 32;
				int snx = t % 8 * 7;
				int sny = t / 8 * 9;
				try {
					g.setClip(x, y, 7, 9);
					g.drawImage(fontImage, x - snx, y - sny, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, screenWidth, screenHeight);
					error = true;
				} catch (Exception ex) {
				}
				x += 7;
			}
			return true;
		} catch (Exception e) {
		}
		return error;
	}

	/**
	 * Draws the w×h region at (snx, sny) of img at (x, y) by clipping and shifting the whole
	 * image, then restores the full-screen clip; false if drawing throws.
	 */
	public static boolean drawClippedImage(Graphics g, int x, int y, Image img,
			int snx, int sny, int w, int h) {
		boolean loadStatus = true;
		try {
			g.setClip(x, y, w, h);
			g.drawImage(img, x - snx, y - sny, 0);
			g.setClip(0, 0, screenWidth, screenHeight);
		} catch (Exception badClip) {
			loadStatus = false;
		}
		return loadStatus;
	}

	/**
	 * Draws one 17-px button per menu item from y 50, the selected one from the top half of the
	 * button strip and the others from the lower half, each label centred on the screen's middle.
	 * Empty items are skipped but keep their row, so items stay at fixed positions.
	 */
	private boolean drawMenu(Graphics g) {
		boolean errorStatus = false;
		try {
			int x = 10;
			int y = 50;
			int w = 0;
			for (int i = 0; i < GameAssets.menuItems.length; i++) {
				w = screenWidth / 2;
				// Item 0 reads CONTINUE only while a game is paused; otherwise its text is emptied
				// and the check below skips it.
				if (returnToMenu) {
					GameAssets.menuItems[0] = "CONTINUE";
				} else {
					GameAssets.menuItems[0] = "";
				}
				if (GameAssets.menuItems[i] != "") {
					if (i == menuSelection) {
						// Centres on w: a 4-letter label is 28 px wide, so it starts 14 px left of
						// screenWidth / 2.
						int c = w - ((GameAssets.menuItems[i].toCharArray().length * 7) / 2);
						errorStatus = drawClippedImage(g, x, y,
								menuItemBackground, 0, 0, 158, 17);
						errorStatus = drawText(g, GameAssets.menuItems[i].toCharArray(),
								c, y + 5);

					} // Make this active menu item
					else {
						int c = w - ((GameAssets.menuItems[i].toCharArray().length * 7) / 2);
						errorStatus = drawClippedImage(g, x, y,
								menuItemBackground, 0, 18, 158, 17);
						errorStatus = drawText(g, GameAssets.menuItems[i].toCharArray(),
								c, y + 5);
					}
				}
				y += 17;
			}
			errorStatus = true;
		} catch (Exception ex) {
			handleError(new StringBuffer().append(
					"Exception in drawMenu"
							).append(ex.toString()).toString(),
					false);

		}
		errorStatus = drawText(g, "SELECT".toCharArray(), 2, screenHeight - 11);
		return errorStatus;
	}

	/**
	 * Draws the sound setting as one button; the up and down keys in settingsSelect toggle it.
	 */
	public boolean drawSettingsScreen(Graphics g) {
		boolean loadStatus = false;
		try {
			loadStatus = drawBorder(g);
			int x = 10;
			int y = (screenHeight / 5) * 2;
			if (loadStatus) {
				loadStatus = drawText(g, "SOUND SETTINGS".toCharArray(),
						(screenWidth / 6) + 5, screenHeight / 4);
			}
			if ((soundEnabled && soundAvailable)) {
				loadStatus = drawClippedImage(g, x, y + 20, menuItemBackground,
						0, 18, 158, 17);
				loadStatus = drawText(g, "SOUND\tON".toCharArray(),
						(screenWidth / 4) + 6, y + 5 + 20);
			} else {
				loadStatus = drawClippedImage(g, x, y + 20, menuItemBackground,
						0, 18, 158, 17);
				loadStatus = drawText(g, "SOUND\tOFF".toCharArray(),
						(screenWidth / 4) + 6, y + 5 + 20);
			}
			loadStatus = true;
		} catch (Exception ex) {
			handleError(new StringBuffer().append("Exception in settingScreen")
					.append(ex.toString()).toString(), false);
		}
		return loadStatus;
	}

	/**
	 * Page 1 lists the keys and page 2 shows each capsule sprite beside its name; helpPage is set
	 * by keyPressed, and the scroll-cursor cell drawn at the bottom differs per page.
	 */
	public boolean drawHelpScreen(Graphics g) {
		boolean loadStatus = false;
		try {

			loadStatus = drawBorder(g);
			int x = 50;
			int y = 20;
			int h = 15;
			switch (helpPage) {
			case 1:
				loadStatus = drawText(g, "HELP".toCharArray(), screenWidth / 2
						- 15, screenHeight / 4);
				if (helpLines != null) {
					helpLines = null;
				}
				System.gc();
				Runtime.getRuntime().gc();// Clean the memory
				loadStatus = drawText(g, "4 : Move Paddle Left".toCharArray(),
						10, (screenHeight / 4) + 30);
				loadStatus = drawText(g, "6 : Move Paddle Right".toCharArray(),
						10, (screenHeight / 4) + 50);
				loadStatus = drawText(g, "5 : Move Ball".toCharArray(), 10,
						(screenHeight / 4) + 70);
				drawTile((screenWidth / 2), (screenHeight - 12), 11, 9, 11, 0,
						scrollCursor, g);
				break;
			
			case 2:
				 // Each sprite index passed to drawBallClip is powerupType + 1, the same cell
				 // paintGame uses for the falling capsule.
				 loadStatus = drawText(g, "Expand Paddle".toCharArray(), x, y);
				 loadStatus = drawBallClip(g, 3, 20, y);
				 loadStatus = drawText(g, "Fire Ball".toCharArray(), x, y + h * 1);
				 loadStatus = drawBallClip(g, 10, 20, y + h * 1);
				 loadStatus = drawText(g, "Grab Paddle".toCharArray(), x, y + h * 2);
				 loadStatus = drawBallClip(g, 9, 20, y + h * 2);
				 loadStatus = drawText(g, "Shrink Paddle".toCharArray(), x, y + h *
				 3);
				 loadStatus = drawBallClip(g, 4, 20, y + h * 3); loadStatus =
				 drawText(g, "Extra Life".toCharArray(), x, y + h * 4);
				 loadStatus = drawBallClip(g, 2, 20, y + h * 4); loadStatus =
				 drawText(g, "Level Wrap".toCharArray(), x, y + h * 5);
				 loadStatus = drawBallClip(g, 7, 20, y + h * 5);
				 loadStatus = drawText(g, "Zap Bricks".toCharArray(), x, y +
				 h * 6);
				 loadStatus = drawBallClip(g, 8, 20, y + h * 6); loadStatus =
				 drawText(g, "Kill Paddle".toCharArray(), x, y + h * 7);
				 loadStatus = drawBallClip(g, 5, 20, y + h * 7); loadStatus =
				 drawText(g, "Extra Points".toCharArray(), x, y + h * 8);
				 loadStatus = drawBallClip(g, 1, 20, y + h * 8); loadStatus =
				 drawText(g, "Protection Shield".toCharArray(), x, y + h * 9);
				 loadStatus = drawBallClip(g, 6, 20, y + h * 9); loadStatus =
				 drawText(g, "Shooting Paddle".toCharArray(), x, y + h * 10);
				 loadStatus = drawBallClip(g, 12, 20, y + h * 10); loadStatus =
				 drawText(g, "Falling Bricks".toCharArray(), x, y + h * 11);
				 loadStatus = drawBallClip(g, 11, 20, y + h * 11);

				drawTile((screenWidth / 2), (screenHeight - 12), 11, 9, 0, 0,
						scrollCursor, g);
				break;
			default:
			}
			loadStatus = true;
		} catch (Exception ex) {
			handleError(new StringBuffer().append("Exception in helpScreen")
					.append(ex.toString()).toString(), false);
		}
		return loadStatus;
	}

	/**
	 * Draws the title and a wrapped paragraph whose '*' marks force line breaks, then a closing
	 * line of text.
	 */
	public boolean drawAboutScreen(Graphics g) {
		boolean loadStatus = false;
		try {
			loadStatus = drawBorder(g);
			loadStatus = drawText(g, "ABOUT US".toCharArray(),
					(screenWidth / 4) + 15, screenHeight / 5);
			if (helpLines != null) {
				helpLines = null;
			}
			System.gc();
			Runtime.getRuntime().gc();// Clean the memory
			wrapText(
					g,
					"Acme Works is a *company dedicated to *making fun games. *For more details log *on to ",
					(screenHeight / 5 * 2) - 20, 0);
			loadStatus = drawText(g, "www.acmeworks.example.".toCharArray(), 15,
					(screenHeight / 7) * 6 - 2);
			loadStatus = true;
		} catch (Exception ex) {
			handleError(new StringBuffer().append("Exception in aboutScreen")
					.append(ex.toString()).toString(), false);
		}
		return loadStatus;
	}

	/**
	 * Outlines the screen with a yellow one-pixel frame.
	 */
	public boolean drawBorder(Graphics g) {
		boolean loadStatus = false;
		try {
			g.setColor(255, 255, 0);
			g.drawLine(0, 0, 0, (screenHeight - 1));
			g.drawLine(0, (screenHeight - 1), (screenWidth - 1),
					(screenHeight - 1));
			g.drawLine((screenWidth - 1), screenHeight - 1, (screenWidth - 1),
					0);
			g.drawLine((screenWidth - 1), 0, 0, 0);
			loadStatus = true;
		} catch (Exception ex) {
			handleError(new StringBuffer().append("Exception in drawBorder")
					.append(ex.toString()).toString(), false);
			ex.printStackTrace();
		}
		return loadStatus;
	}

	/**
	 * Prints the message; with mode true it also drops the thread reference and asks the owner to
	 * exit the app.
	 */
	public void handleError(String error, boolean mode) {
		System.out.println(error);
		if (mode) {
			gameThread = null;
			owner.exitApp();
		}
	}

	/**
	 * Centres text drawn in the 7-px font; on a 176-px-wide screen a 10-character line starts at
	 * 88 - 35 + 5 = 58.
	 */
	public static void drawCenteredText(char[] text, int y, Graphics g) {
		try {
			int x = (screenWidth / 2) - ((text.length * 7) / 2) + 5;
			drawText(g, text, x, y);

		} catch (Exception ex) {

		}
	}

	/**
	 * Splits text into lines and draws them centred, starting at offsetY and stepping (screenWidth
	 * / 15) * 2 px. Widths are measured with menuFont while drawing uses the 7-px bitmap font. The
	 * line array holds the text width divided by the screen width, plus 4 entries; an exception is
	 * printed and the previous helpLines is returned.
	 */
	protected static String[] wrapText(Graphics g, String text, int offsetY,
			int offsetX) {
		try {
			byte i = 0;
			StringBuffer buffer = new StringBuffer();
			int index = 0;
			int x = offsetX;
			int width = screenWidth / 13;
			int y = offsetY;
			int h = (screenWidth / 15) * 2;
			String[] buf = new String[(menuFont.stringWidth(text) / screenWidth) + 4];
			// '*' forces a line break
			for (index = 0; index < text.length(); index++) {
				// Letters and spaces build the current word; a '*' is never copied.
				if (text.charAt(index) != '*') {
					buffer.append(new StringBuffer().append("").append(
							text.charAt(index)).toString());
				}
				// A word ends at a space or a '*'. It joins the current line if x plus its width
				// stays below the screen width rounded down to a multiple of 6; otherwise, and
				// always at a '*', it opens the next line and x restarts at its width.
				if (text.charAt(index) == ' ' || text.charAt(index) == '*') {
					if ((x + menuFont.stringWidth(buffer.toString())) < (screenWidth / 6) * 6
							&& text.charAt(index) != '*') {
						x = x + menuFont.stringWidth(buffer.toString());
						if (buf[i] != null && buffer != null) {
							buf[i] = new StringBuffer().append(buf[i]).append(
									buffer).toString();
						} else {
							buf[i] = buffer.toString();
						}
					} else {
						// At a '*' the word buffer is empty, so the new line starts as an empty
						// string and the following words are appended to it.
						x = menuFont.stringWidth(buffer.toString());
						i++;
						if (buf[i] != null && buffer != null) {
							buf[i] = new StringBuffer().append(buf[i]).append(
									buffer.toString()).toString();
						} else {
							buf[i] = buffer.toString();
						}
					}
					buffer.delete(0, buffer.length());// Delete buffer
				}
			}
			helpLines = buf;
			for (i = 0; i < helpLines.length; i++) {
				if (helpLines[i] != null) {
					drawCenteredText(helpLines[i].toCharArray(), y, g);
					y += h;
				}
			}
		} catch (Exception e) {
			System.out.println(new StringBuffer()
					.append("Error in creteText  : ").append(e.toString())
					.toString());
		}
		return helpLines;
	}

	/**
	 * Same clip-and-shift cut as drawClippedImage, with a top-left anchor and errors only printed.
	 */
	public void drawTile(int x, int y, int cellsize_width, int cellsize_height,
			int snx, int sny, Image img, Graphics g) {
		try {
			g.setClip(x, y, cellsize_width, cellsize_height);

			g.drawImage(img, x - snx, y - sny, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, screenWidth, screenHeight);
		} catch (Exception e) {
			System.out.println(new StringBuffer()
					.append("Error Tile Image drawClip 1 -60-::").append(
							e.toString()).toString());
		}
	}

	/**
	 * Maps paddleSizeIndex 1, 2, 3 to 20, 32, 42 px; any other index leaves paddleWidth as it was.
	 * Returns GameAssets.ready in every case.
	 */
	public boolean updatePaddleWidth() {
		switch (this.paddleSizeIndex) {
		case 1:
			paddleWidth = 20;
			break;
		case 2:
			paddleWidth = 32;
			break;
		case 3:
			paddleWidth = 42;
			break;
		}
		return GameAssets.ready;
	}

	/**
	 * Overwrites records 1 to 3 with the seed Player*0:0. setRecord replaces existing records, and
	 * the screen that offers RESET is reached only after openHighScores has created them.
	 */
	public boolean resetHighScores() {
		boolean loadStatus = false;
		String sample = "Player*0:0";
		try {
			highScoreStore = RecordStore.openRecordStore("hs", true);
			for (int recordNumber = 1; recordNumber <= 3; recordNumber++) {
				highScoreStore.setRecord(recordNumber, sample.getBytes(), 0,
						sample.length());
			}
			return true;
		} catch (Exception e) {
			loadStatus = false;
			GameAssets.showError(display, e, "resetHS");
			handleError(new StringBuffer().append(
					"Exception   in ResetHS").append(
					e.toString()).toString(), false);
		}
		return loadStatus;
	}

	/**
	 * Opens or creates the store hs and, when it is empty, adds three seed records, so records 1
	 * to 3 exist for the readers and for setRecord.
	 */
	public boolean openHighScores() {
		boolean loadStatus = false;
		String sample = "Player*0:0";
		try {
			highScoreStore = RecordStore.openRecordStore("hs", true);
			if (highScoreStore.getNumRecords() == 0) {
				for (int recordNumber = 1; recordNumber <= 3; recordNumber++) {
					highScoreStore.addRecord(sample.getBytes(), 0, sample
							.length());
				}
			}

			loadStatus = true;
		} catch (Exception e) {

		
			handleError(new StringBuffer().
					append("Exception   in openHS").
					append(e.toString()).toString(), false);
			loadStatus = false;
		}
		return loadStatus;
	}

	/**
	 * Returns record number record (ids start at 1) as a string; errors are shown through
	 * GameAssets.showError.
	 */
	public static String readHighScore(int record) {
		byte[] data = new byte[20];
		try {
			data = highScoreStore.getRecord(record);
		} catch (Exception e) {
			GameAssets.showError(display, e, "getHSRec");
		}
		return new String(data);
	}

	/**
	 * Returns true when the current level and score beat any stored record: a higher level with
	 * some score, the same level with an equal or higher score, or a seed record 0:0 while score
	 * is above 0. Example: stored Player*3:450 and a finish at level 3 with 450 gives true.
	 */
	public boolean isHighScore() {
		boolean errStatus = false;
		int recordIndex = 0;
		try {
			recordIndex = 1;
			while (recordIndex <= highScoreStore.getNumRecords()) {
				String scoreData = readHighScore(recordIndex);
				// The level sits between '*' and ':', the score after ':'.
				int playerBeginIndex = scoreData.indexOf('*');
				int deliIndex = scoreData.indexOf(':');
				String levelData = scoreData
						.substring(playerBeginIndex + 1, deliIndex);
				String scoreDetail = scoreData.substring(deliIndex + 1);
				int lvl = Integer.parseInt(levelData);
				int playerScore = Integer.parseInt(scoreDetail);
				if (level > lvl && score > 0) {
					errStatus = true;
				} else if (level == lvl) {
					if (score >= playerScore) {
						errStatus = true;
					}
				} else if (lvl == 0 && playerScore == 0 && score > 0) {
					errStatus = true;

				}
				recordIndex++;
			}

		} catch (Exception e) {
			errStatus = false;
			GameAssets.showError(display, e, "checkHighScore");
			handleError(new StringBuffer().
					append("Exception   in checkHighScore").
					append(e.toString()).toString(), false);
		}
		return errStatus;
	}

	/**
	 * Merges the finished game into the table: the stored records plus the new one are sorted by
	 * level, then by score within a level, and the first getNumRecords entries are written back,
	 * so the lowest drops out. Closes the store afterwards. Example: stored levels 5, 3, 2 and a
	 * new level 4 become 5, 4, 3.
	 */
	public boolean saveHighScore(String playerName) {
		boolean errStatus = false;
		int i = 0;
		int j = 0;

		int[] lvl = new int[10];
		int[] playerScore = new int[10];
		String[] tempRecord = new String[10];
		String record;
		// '*' and ':' separate the record's fields, so a name keeps neither.
		playerName = playerName.replace('*', ' ').replace(':', ' ');
		if (playerName.trim().length() == 0) {
			playerName = "Player";
		}
		// Record text is name*level:score, the form isHighScore and drawHighScore parse.
		record = new StringBuffer().append(playerName).append("*").append(
				level).append(":").append(score).toString();
		try {
			for (i = 0; i < highScoreStore.getNumRecords(); i++) {
				String scoreData = readHighScore(i + 1);
				int delimiterIndex = scoreData.indexOf(':');
				int playIndex = scoreData.indexOf('*');
				String scoreDetail = scoreData.substring(delimiterIndex + 1);
				String levelData = scoreData.substring(playIndex + 1,
						delimiterIndex);
				playerScore[i] = Integer.parseInt(scoreDetail);
				lvl[i] = Integer.parseInt(levelData);
				tempRecord[i] = scoreData;
			}
			// After the loop i equals the record count, so the new entry takes the slot after the
			// stored ones.
			playerScore[i] = score;
			lvl[i] = level;
			tempRecord[i] = record;
			// Descending by level: whenever a later entry's level is equal or higher, the pair is
			// swapped.
			for (i = 0; i < highScoreStore.getNumRecords() + 1; i++) {
				for (j = i + 1; j < highScoreStore.getNumRecords() + 1; j++) {
					if (lvl[i] <= lvl[j]) {
						int tempLevel = lvl[i];
						lvl[i] = lvl[j];
						lvl[j] = tempLevel;

						int tempscore = playerScore[i];
						playerScore[i] = playerScore[j];
						playerScore[j] = tempscore;
						String recordTemp = tempRecord[i];
						tempRecord[i] = tempRecord[j];
						tempRecord[j] = recordTemp;

					}
				}

			}
			// Second pass orders entries of equal level by score, highest first, leaving the level
			// order untouched.
			for (i = 0; i < highScoreStore.getNumRecords() + 1; i++) {
				for (j = i + 1; j < highScoreStore.getNumRecords() + 1; j++) {
					if ((playerScore[i] <= playerScore[j])
							&& lvl[i] == lvl[j]) {
						int tempLevel = lvl[i];
						lvl[i] = lvl[j];
						lvl[j] = tempLevel;
						int tempscore = playerScore[i];
						playerScore[i] = playerScore[j];
						playerScore[j] = tempscore;
						String recordTemp = tempRecord[i];
						tempRecord[i] = tempRecord[j];
						tempRecord[j] = recordTemp;
					}
				}
			}

			for (i = 0; i < highScoreStore.getNumRecords(); i++) {
				byte[] recordByte = tempRecord[i].getBytes();
				highScoreStore.setRecord(i + 1, recordByte, 0,
						recordByte.length);
			}

			highScoreStore.closeRecordStore();
			errStatus = true;

		} catch (Exception e) {
			handleError(new StringBuffer().append(
					"Exception in Adding The record").append(e.toString())
					.toString(), false);
		}
		return errStatus;
	}

	/**
	 * Shows a form with a 7-character name field and only a Save command; enteringName is set
	 * before the form replaces the canvas so hideNotify leaves the game state alone.
	 */
	public boolean showNameEntry() {
		boolean errStatus = false;
		try {
			menuCommand = new Command("Menu", Command.BACK, 1);
			saveCommand = new Command("Save", Command.OK, 0);
			nameForm = new Form("High Score");
			nameField = new TextField("New High Score\n Enter Your Name",
					"Name", 7, TextField.ANY);

			nameForm.append(nameField);
			nameForm.addCommand(saveCommand);
			nameForm.setCommandListener(this);
			enteringName = true;
			owner.display.setCurrent(nameForm);

			errStatus = true;
		} catch (Exception e) {
			handleError(new StringBuffer().append(
					"Exception   AppScreen.getPlayerName()").append(
					e.toString()).toString(), false);
		}
		return errStatus;
	}

	/**
	 * Save stores the score and swaps itself for Menu, so a score is saved once per form; Menu
	 * returns to the canvas main menu with New Game selected.
	 */
	public void commandAction(Command c, Displayable s) {

		if (c == menuCommand && s == nameForm) {
			enteringName = false;
			screenState = MAIN_MENU;
			returnToMenu = false;
			menuSelection = 1;
			owner.display.setCurrent(this);
			repaint();

		}
		if (c == saveCommand && s == nameForm) {
			saveHighScore(nameField.getString());
			nameForm.removeCommand(saveCommand);

			nameForm.addCommand(menuCommand);

		}
	}

	/**
	 * Draws the header and one row per record, screenHeight / 8 apart, and remembers record 1's
	 * level and score in bestLevel and bestScore. Both exits return true, so paint never takes its
	 * exit branch for this screen.
	 */
	public boolean drawHighScore(Graphics g) {
		boolean error = false;
		int tableWidth = screenWidth / 7;
		int y = screenHeight / 6;
		byte[] recordData = new byte[20];
		error = drawText(g, "HIGH SCORE".toCharArray(), (screenWidth / 4) + 4,
				y);
		error = drawText(g, "Name".toCharArray(), tableWidth, y
				+ (screenHeight / 8));
		error = drawText(g, "Level".toCharArray(), (tableWidth / 3) * 9, y
				+ (screenHeight / 8));
		error = drawText(g, "Score".toCharArray(), (tableWidth * 9) / 2 + 6, y
				+ (screenHeight / 8));
		int recordNumber = 1;
		try {
			while (recordNumber <= highScoreStore.getNumRecords()) {
				recordData = highScoreStore.getRecord(recordNumber);
				String recordContent = new String(recordData);
				int playerIndex = recordContent.indexOf('*');
				int deliIndex = recordContent.indexOf(':');
				String playerName = recordContent.substring(0, playerIndex);
				recordLevel = recordContent.substring(playerIndex + 1,
						deliIndex);
				recordScore = recordContent.substring(deliIndex + 1);
				if (recordNumber == 1) {
					bestLevel = Integer.parseInt(recordLevel);
					bestScore = Integer.parseInt(recordScore);
				}

				error = drawText(g, playerName.toCharArray(), tableWidth, y
						+ (screenHeight / 4));
				error = drawText(g, recordLevel.toCharArray(), (tableWidth / 3)
						* 9 + 10, y + (screenHeight / 4));
				error = drawText(g, recordScore.toCharArray(),
						(tableWidth * 9) / 2 + 8, y + (screenHeight / 4));

				y = y + (screenHeight / 8);
				recordNumber++;
			}
			error = true;
		} catch (Exception e) {
			error = true;

		}
		return error;
	}

	/**
	 * Drops the game images and requests garbage collection; returns GameAssets.ready.
	 */
	public boolean releaseGameImages() {
		try {
			if (gameBackground != null) {
				gameBackground = null;
			}
			if (brickImage != null) {
				brickImage = null;
			}
			if (paddleImage != null) {
				paddleImage = null;
			}
			if (overlayImage != null) {
				overlayImage = null;
			}
			if (levelBonusImage != null) {
				levelBonusImage = null;
			}
		} catch (Exception e) {
			GameAssets.showError(display, e, "temp clnUp");
			handleError(new StringBuffer().append(
					"Exception   in cleanUp").append(e.toString()).toString(),
					false);
		}
		System.gc();
		return GameAssets.ready;
	}

	/**
	 * When the game is over or showOverlay is set, darkens the board with black lines every 3 px
	 * below the 32-px status area, then draws the game-over image and an OK label at bottom right
	 * that key -7 answers.
	 */
	public boolean drawOverlay(Graphics g) {
		int y = 32;
		int w = 12;
		int h = 15;
		int x1 = 11;
		int y1 = screenHeight - 10;
		int anchor = 0;
		g.setColor(0xffffff);
		if (showOverlay || gameOver) {
			while (y < screenHeight) {
				g.setColor(0, 0, 0);
				g.drawLine(0, y, screenWidth, y);
				g.drawLine(0, y, screenWidth, y);
				y = y + 3;
			}

			g.drawImage(overlayImage, (screenWidth / w), screenHeight / 2 - h,
					anchor);
			drawText(g, "OK".toCharArray(), ((screenWidth / x1)) * 9 + 10, y1);

		}
		return GameAssets.ready;
	}

	/**
	 * Draws one game frame. In play it draws background, bricks, stats, ball, paddle, shield,
	 * capsule and bullets, and also moves the paddle. While levelBonusShown it draws the board
	 * under scan lines with the bonus message, counting 25 frames before play resumes. The
	 * game-over overlay goes on top in either case.
	 */
	public void paintGame(Graphics g) {
		boolean errorStatus;
		int line = 32;
		int i = 0;
		int y = 0;
		int h = 12;// Gap
		try {
			try {
				if (!levelBonusShown) {
					g.drawImage(gameBackground, 0, 0, Graphics.TOP
							| Graphics.LEFT);
					i = 0;
					try {
						while (i < brickSlots) {
							if (bricks[i] != null) {
								bricks[i].drawFrame(g,
										bricks[i].tile, brickImage,
										screenHeight, screenWidth);
							}
							i++;
						}
					} catch (Exception e) {
						GameAssets.showError(display, e, "temp paint");
					}
					drawStats(g);
					if (!gameOver) {
						errorStatus = drawBallClip(g, ballFrame, ballX,
								ballY);
					}
					errorStatus = drawPaddle(g, paddleSizeIndex, paddleX,
							paddleRow);
					// Paddle movement happens here, once per frame, not in run.
					if (paddleMove == 1) {
						errorStatus = movePaddleLeft();
					} else if (paddleMove == 2) {
						errorStatus = movePaddleRight();
					}
					// The shield lines sit at paddleRow + 5 to + 8, the band run tests for the
					// shield bounce.
					if (protectionShield) {
						g.setColor(0xFF00EA);
						g.drawLine(0, paddleRow + 5, screenWidth,
								paddleRow + 5);
						g.setColor(0xFFD5FC);
						g.drawLine(0, paddleRow + 6, screenWidth,
								paddleRow + 6);
						g.setColor(0xFF00EA);
						g.drawLine(0, paddleRow + 8, screenWidth,
								paddleRow + 8);

					}

					// The capsule uses sprite cell powerupType + 1, as in the help page legend.
					if (powerupFalling) {
						errorStatus = drawBallClip(g, powerupType + 1,
								powerupX, powerupY);
					}

					i = 0;
					while (i < bullets.size()) {
						currentBullet = ((Weapon) bullets.elementAt(i));
						if (!currentBullet.dead) {
							currentBullet.draw(g);
						}
						i++;
					}

				} else {
					g.drawImage(gameBackground, 0, 0, Graphics.TOP
							| Graphics.LEFT);
					i = 0;
					try {
						while (i < brickSlots) {
							if (bricks[i] != null) {
								bricks[i].drawFrame(g,
										bricks[i].tile, brickImage,
										screenHeight, screenWidth);
							}
							i++;
						}
					} catch (Exception e) {
						GameAssets.showError(display, e, "temp paint");
					}
					drawStats(g);
					if (!gameOver) {
						errorStatus = drawBallClip(g, ballFrame, ballX,
								ballY);
					}
					errorStatus = drawPaddle(g, paddleSizeIndex, paddleX,
							paddleRow);

					// Same scan-line dimming as drawOverlay, below the 32-px status area.
					while (line < screenHeight) {
						g.setColor(0, 0, 0);
						g.drawLine(0, line, screenWidth, line);
						g.drawLine(0, line, screenWidth, line);
						line = line + 3;
					}

					y = screenHeight / 2 + 10;
					g.drawImage(levelBonusImage, screenWidth / 12,
							screenHeight / 2 - 25, 0);

					drawCenteredText("Win bonus points by".toCharArray(),
							y, g);
					drawCenteredText("completing level in".toCharArray(), y + h
							* 1, g);
					drawCenteredText("less than".toCharArray(), y + h * 2, g);
					drawCenteredText(timeBonusText.toCharArray(), y + h * 3, g);
					drawCenteredText("seconds".toCharArray(), y + h * 4, g);
					// Holding elapsedTime at 0 keeps the clock display at zero during the bonus
					// screen.
					elapsedTime = 0;
					celebrationFrames++;
					if (celebrationFrames > 25) {
						stopSound(5);
						levelBonusShown = false;
						celebrationFrames = 0;
					}
					repaint();
				}
				if (gameOver) {
					errorStatus = drawOverlay(g);
				}
			} catch (Exception e) {
				GameAssets.showError(display, e, "paintGame");
				handleError("Error in paintGame", false);
				e.printStackTrace();
			}
		} catch (Exception ex) {
			System.out.println(new StringBuffer().append(
					"Error in PinatGame : ").append(ex.toString()).toString());
		}
	}

	/**
	 * Draws lives, level, score and a 0h:mm:ss clock at fixed positions; minutes and seconds are
	 * taken modulo 60 and zero-padded by hand, so 5 minutes 7 seconds shows as 05 and 07.
	 */
	public void drawStats(Graphics g) {
		try {
			livesText = String.valueOf(lives);
			drawText(g, livesText.toCharArray(), 7 + 6, 3);
			levelText = String.valueOf(level);
			scoreText = String.valueOf(score);
			drawText(g, levelText.toCharArray(), 65 + 7, 3);
			drawText(g, scoreText.toCharArray(), 59, 18);
			hoursText = String.valueOf(elapsedHours);
			minutesText = String.valueOf((elapsedMinutes % 60));
			secondsText = String.valueOf((elapsedTime % 60));
			drawText(g, "0".toCharArray(), 116 + 7, 3);
			drawText(g, hoursText.toCharArray(), 116 + 14, 3);
			if ((elapsedMinutes % 60) < 10) {
				drawText(g, "0".toCharArray(), 128 + 13, 3);
				drawText(g, minutesText.toCharArray(), 128 + 20, 3);
			} else {
				drawText(g, minutesText.toCharArray(), 128 + 13, 3);
			}
			if ((elapsedTime % 60) < 10) {
				drawText(g, "0".toCharArray(), 142 + 16, 3);
				drawText(g, secondsText.toCharArray(),
						142 + 23, 3);
			} else {
				drawText(g, secondsText.toCharArray(),
						142 + 16, 3);
			}
		} catch (Exception e) {
			System.out.println(new StringBuffer().append("Err PaintStat : ")
					.append(e).toString());
		}
	}

	/**
	 * Steps the paddle left by a quarter of its width (8 px at width 32); closer than that to the
	 * edge it snaps to x = 1. A grabbed ball keeps its place on the paddle, moving by the same
	 * amount and clamped at x = 1, while a held ball without grab is recentred. Example: paddleX 6
	 * with width 32 is within 8, so paddleX becomes 1 and a grabbed ball moves left 5.
	 */
	public boolean movePaddleLeft() {
		if (paddleX > paddleWidth / 4) {
			paddleX = paddleX - (paddleWidth / 4);
			if (ballStuck) {
				if (grabPaddle) {
					ballX -= (paddleWidth / 4);
					if (ballX < 1) {
						ballX = 1;
					}
				} else {
					ballX = paddleX + paddleWidth / 2 - ballSize / 2;
				}
			}
		} else {
			int xTemp = paddleX;
			paddleX = 1;
			int difference = xTemp - paddleX;
			if (waitingToLaunch && !grabPaddle) {
				ballX = paddleX + paddleWidth / 2 - ballSize / 2;
			}
			if (grabPaddle) {
				ballX -= difference;
				if (ballX < 1) {
					ballX = 1;
				}
			}

		}
		return GameAssets.ready;
	}

	/**
	 * Steps right by a quarter of the width when that much room remains, otherwise snaps to
	 * screenWidth - paddleWidth - 1. Example: on a 176-px screen a 32-px paddle at 140 has 4 px
	 * left, so it snaps to 143. A grabbed ball moves by the same amount and is clamped so its
	 * right edge stays on screen.
	 */
	public boolean movePaddleRight() {
		// The paddle's right edge stops at screenWidth - 1.
		if ((paddleX + paddleWidth) < screenWidth) {
			if (screenWidth - (paddleX + paddleWidth) >= paddleWidth / 4) {
				paddleX = paddleX + ((paddleWidth / 4));
				if (ballStuck) {
					if (grabPaddle) {
						ballX += (paddleWidth / 4);
						if ((ballX + ballSize) > screenWidth - 1) {
							ballX = (screenWidth - ballSize);
						}
					} else {
						ballX = paddleX + paddleWidth / 2 - ballSize / 2;
					}
				}
			} else {
				int xTempPadd = paddleX;
				paddleX = (screenWidth - paddleWidth) - 1;
				int difference = paddleX - xTempPadd;
				if (waitingToLaunch && !grabPaddle) {
					ballX = paddleX + paddleWidth / 2 - ballSize / 2;
				}
				if (grabPaddle) {
					ballX += difference;
					if ((ballX + ballSize) > screenWidth - 1) {
						ballX = (screenWidth - ballSize);
					}
				}
			}
		}
		return GameAssets.ready;

	}

	/**
	 * Returns a bounce code that the caller adds to its own: 2 reverses vertical, 3 reverses
	 * both, 6 goes straight up, 7 is a slow up-right climb and 9 a slow up-left one. It returns 0
	 * when the paddle was missed. hitWall is 1 when the ball also touched a side this frame.
	 */
	public int handlePaddleHit(int hitWall) {
		// The ball counts as 8 px tall in shrink mode, 7 otherwise.
		int bounceCode = 0;
		int ballHeight = 0;
		if (shrinkPaddle) {
			ballHeight = 8;
		} else {
			ballHeight = 7;
		}
		// Horizontal overlap: the ball's right edge reaches past the paddle's first 3 px and its
		// left edge is not beyond the paddle's right end.
		if ((ballX + ballSize >= (paddleX + 3))
				&& ballX <= (paddleX + paddleWidth)) {
			// The ball's bottom must be 0 to 2 px below the paddle top, a band that a ball moving
			// 1 or 2 px per frame cannot step over.
			if ((ballY + ballHeight == paddleRow
					|| ((ballY + ballHeight) == paddleRow + 1) || (ballY
					+ ballHeight == paddleRow + 2))) {
				// Moving down-right. Zones for a 32-px paddle (half the ball is 3 px, 32 / 9 is
				// 3): ballX up to paddleX + 10 gives 3, paddleX + 11 to + 16 is the centre and
				// gives 6, and beyond that gives 2, or 9 when a wall was also hit.
				if (this.bounceMode == 2) {
					if (ballX + ballSize >= paddleX + 3
							&& ballX + ballSize / 2 <= paddleX + paddleWidth
									/ 2 - (paddleWidth / 9)) {
						bounceCode = 3;
						hitStreak++;
					} else if (ballX + ballSize >= paddleX + paddleWidth / 2
							- (paddleWidth / 9)
							&& ballX + ballSize / 2 <= paddleX + paddleWidth
									/ 2 + paddleWidth / 9) {
						bounceCode = 6;
						hitStreak = 0;
					} else {
						if (hitWall == 1) {
							hitStreak++;
							bounceCode = 9;
						} else {
							hitStreak = 0;
							bounceCode = 2;
						}
					}
					// Five near-side or wall hits in a row switch the result to 7, a slow up-right
					// climb.
					if (hitStreak >= 5) {
						hitStreak = 0;
						bounceCode = 7;
					}

				} else if (this.bounceMode == 1) {
					// Moving down-left or straight down, measured from ballX with a tenth of the
					// width: for 32 px, ballX from paddleX + 19 gives 3, paddleX + 13 to + 18
					// gives 6, and the rest gives 2, or 7 beside a wall; five far-side or wall
					// hits in a row give 9.
					if (ballX >= paddleX + paddleWidth / 2 + (paddleWidth / 10)
							&& ballX <= paddleX + paddleWidth) {
						bounceCode = 3;
						missStreak++;
					} else if (ballX >= paddleX + paddleWidth / 2
							- (paddleWidth / 10)
							&& ballX <= paddleX + paddleWidth / 2
									+ paddleWidth / 10) {
						bounceCode = 6;
						missStreak = 0;
					} else {
						if (hitWall == 1) {
							missStreak++;
							bounceCode = 7;
						} else {
							missStreak = 0;
							bounceCode = 2;
						}
					}
					if (missStreak >= 5) {
						missStreak = 0;
						bounceCode = 9;
					}

				}
				// The hit sound is skipped while the bonus screen is up.
				if (!levelBonusShown) {
					playSound(1);
				}
				ballHitPaddle = true;
				// A grab catch holds the ball and cancels any falling capsule; the bounce
				// direction run picks this frame is kept for the next launch, because the held
				// ball is not moved.
				if (grabPaddle) {
					waitingToLaunch = true;
					ballStuck = true;
					powerupFalling = false;
				}
			}
		}
		return bounceCode;
	}

	// Puts the ball back on the paddle
	public boolean resetPaddle() {
		// With grab on, x and direction are kept so the ball relaunches from where it landed, in
		// its bounced direction; otherwise it is centred and aimed straight up at the normal
		// speed.
		if (!grabPaddle) {
			ballX = paddleX + paddleWidth / 2 - ballSize / 2;
			verticalSpeed = 2;
			ballDx = 0;
			ballDy = -1;
		}
		// In both cases the ball rests one pixel above the paddle top.
		ballY = paddleRow - ballSize - 1;
		return GameAssets.ready;
	}

	/**
	 * Draws one cell of the ball sprite sheet: cells 1 to 12 are the capsules (powerupType + 1),
	 * 13 to 19 the ball frames and 20 the shooting paddle's gun. An index outside 1 to 20 leaves
	 * the clip 0 × 0, so nothing is drawn.
	 */
	public boolean drawBallClip(Graphics g, int ball_type, int offsetX,
			int offsetY) {
		boolean loadStatus = true;
		int xImage = 0, yImage = 0, w = 0, h = 0;
		switch (ball_type) {
		case 1:
			xImage = 32;
			yImage = 6;
			w = 7;
			h = 7;
			break;
		case 2:
			xImage = 32;
			yImage = 6 + 17;
			w = 7;
			h = 7;
			break;
		case 3:
			xImage = 32 + 6;
			yImage = 0;
			w = 10;
			h = 6;
			break;
		case 4:
			xImage = 32 + 7;
			yImage = 8;
			w = 10;
			h = 6;
			break;
		case 5:
			xImage = 10;
			yImage = 20;
			w = 7;
			h = 9;
			break;
		case 6:
			xImage = 17;
			yImage = 20 + 7;
			w = 10;
			h = 3;
			break;
		case 7:
			xImage = 32;
			yImage = 8;
			w = 7;
			h = 8;
			break;
		case 8:
			xImage = 32;
			yImage = 0;
			w = 6;
			h = 8;
			break;
		case 9:
			xImage = 17 + 6;
			yImage = 20;
			w = 7;
			h = 7;
			break;
		case 10:
			xImage = 17;
			yImage = 20;
			w = 7;
			h = 7;
			break;
		case 11:
			xImage = 40 + 6;
			yImage = 25;
			w = 7;
			h = 5;
			break;
		case 12:
			xImage = 40 + 6;
			yImage = 15;
			w = 6;
			h = 7;
			break;
		case 13:
			xImage = 1;
			yImage = 1;
			w = 7;
			h = 7;
			break;
		case 14:
			xImage = 1 + 10;
			yImage = 1;
			w = 8;
			h = 8;
			break;
		case 15:
			xImage = 1 + 10 + 10;
			yImage = 1;
			w = 8;
			h = 8;
			break;
		case 16:
			xImage = 2;
			yImage = 10;
			w = 7;
			h = 7;
			break;
		case 17:
			xImage = 1;
			yImage = 20;
			w = 7;
			h = 7;
			break;
		case 18:
			xImage = 10 + 2;
			yImage = 10 + 1;
			w = 7;
			h = 7;
			break;
		case 19:
			xImage = 10 + 10 + 2;
			yImage = 10 + 1;
			w = 7;
			h = 7;
			break;
		case 20:
			xImage = 40;
			yImage = 15;
			w = 6;
			h = 15;
			break;
		}
		try {
			g.setClip(offsetX, offsetY, w, h);
			g.drawImage(ballSprite, offsetX - xImage, offsetY - yImage, 0);
			g.setClip(0, 0, screenWidth, screenHeight);
		} catch (Exception ex) {
			loadStatus = false;

			handleError(new StringBuffer().append(
					"Exception   in clipImageBall").append(ex.toString())
					.toString(), false);
		}
		return loadStatus;
	}

	/**
	 * Draws the paddle frame for size index 1, 2 or 3, whose widths match updatePaddleWidth. In
	 * shooting mode two gun cells are drawn 4 px above the paddle at its ends, placed from the
	 * paddleX and paddleRow fields, the right one at paddleX + w - 6.
	 */
	public boolean drawPaddle(Graphics g, byte paddleType, int offsetX,
			int offsetY) {
		boolean loadStatus = true;
		int xImage = 0, yImage = 0, h = 0, w = 0;
		switch (paddleType) {
		case 1:
			xImage = 32;
			yImage = 0;
			h = 19;
			w = 20;
			break;
		case 2:
			xImage = 0;
			yImage = 0;
			h = 19;
			w = 32;
			break;
		case 3:
			xImage = 52;
			yImage = 0;
			h = 19;
			w = 42;
			break;

		}
		if (shootingPaddle) {
			loadStatus = drawBallClip(g, 20, paddleX,
					paddleRow - 4);
			loadStatus = drawBallClip(g, 20, paddleX + w - 6,
					paddleRow - 4);
		}

		try {
			g.setClip(offsetX, offsetY, w, h);
			g.drawImage(paddleImage, offsetX - xImage, offsetY - yImage, 0);
			g.setClip(0, 0, screenWidth, screenHeight);
		} catch (Exception ex) {
			loadStatus = false;

			handleError(new StringBuffer().append(
					"Exception   in clipImagePaddle").append(
					ex.toString()).toString(), false);
		}
		return loadStatus;
	}

	/**
	 * Lays out the bricks of GameAssets.levelMaps[level - 1], 10 rows of 9 tiles, into consecutive
	 * slots of bricks. Tile 0 is empty; 6, 24 and 25 get type -1 and are not counted; 8 and 14 get
	 * type 2; any other tile type 1, and counted tiles increment bricksLeft. A tile at row j,
	 * column i sits at (i * 18 + 7, j * 10 + 50), so row 2, column 3 is at (61, 70). Returns false
	 * after an exception.
	 */
	public boolean initBricks() {
		boolean errorStatus = false;
		byte number = 0;
		byte type = 0;
		// Resetting the limit undoes any falling-bricks shifts from the previous level.
		fallLimit = 152;
		levelIndex = level - 1;
		try {
			for (int j = 0; j < 10; j++) {
				for (int i = 0; i < 9; i++) {
					if ((GameAssets.levelMaps[levelIndex][j][i] == 6)
							|| (GameAssets.levelMaps[levelIndex][j][i] == 24)
							|| (GameAssets.levelMaps[levelIndex][j][i] == 25)) {
						type = -1;// No collision with Ball
					}

					else if ((GameAssets.levelMaps[levelIndex][j][i] == 8)
							|| (GameAssets.levelMaps[levelIndex][j][i] == 14)) {
						type = 2;
						bricksLeft++;
					} else if (GameAssets.levelMaps[levelIndex][j][i] != 0) {
						type = 1;
						bricksLeft++;
					}

					if (GameAssets.levelMaps[levelIndex][j][i] != 0) {
						bricks[number++] = new Ball(i * 18 + 7, j
								* 10 + 50, type,
								GameAssets.levelMaps[levelIndex][j][i], this);
					}
				}
			}
			return true;
		} catch (Exception ex) {
			errorStatus = false;
			GameAssets.showError(display, ex, "initbricks");
			handleError(new StringBuffer().append(
					"Exception   in initBricks").append(
					ex.toString()).toString(), false);

		}
		return errorStatus;
	}

	/**
	 * Called with level already incremented. For levels 2 to 20 it sets the bonus-screen target
	 * text and adds 100 points if the finished level took no more than that case's threshold in
	 * seconds; reaching levels 5, 10 and 15 also adds a life. Past level 20 it ends the game.
	 * Returns the new level, or 0 when the game ended.
	 */
	public int onLevelComplete(int nextLevel) {
		boolean bricksLaid = false;
		int bufLevel = 0;
		switch (nextLevel) {
		case 1:
			frameDelay = 16;
			bufLevel = 1;
			break;
		case 2:
			timeBonusText = "60";
			// elapsedTime still holds the finished level's time here; it is reset further down.
			if (elapsedTime <= 60) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 2;
			break;
		case 3:
			timeBonusText = "50";
			if (elapsedTime <= 60) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 3;
			break;
		case 4:
			timeBonusText = "50";
			if (elapsedTime <= 50) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 4;
			break;
		case 5:
			timeBonusText = "50";
			if (elapsedTime <= 50) {
				score += 100;
			}
			frameDelay = 16;
			lives++;
			bufLevel = 5;
			break;
		case 6:
			timeBonusText = "60";
			if (elapsedTime <= 50) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 6;
			break;
		case 7:
			timeBonusText = "50";
			if (elapsedTime <= 60) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 7;
			break;
		case 8:
			timeBonusText = "40";
			if (elapsedTime <= 50) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 8;
			break;
		case 9:
			timeBonusText = "40";
			if (elapsedTime <= 40) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 9;
			break;
		case 10:
			timeBonusText = "50";
			if (elapsedTime <= 40) {
				score += 100;
			}
			frameDelay = 16;
			lives++;
			bufLevel = 10;
			break;
		case 11:
			timeBonusText = "50";
			if (elapsedTime <= 50) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 11;
			break;
		case 12:
			timeBonusText = "50";
			if (elapsedTime <= 50) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 12;
			break;
		case 13:
			timeBonusText = "50";
			if (elapsedTime <= 50) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 13;
			break;
		case 14:
			timeBonusText = "50";
			if (elapsedTime <= 50) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 14;
			break;
		case 15:
			timeBonusText = "40";
			if (elapsedTime <= 50) {
				score += 100;
			}
			frameDelay = 16;
			lives++;
			bufLevel = 15;
			break;
		case 16:
			timeBonusText = "40";
			if (elapsedTime <= 40) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 16;
			break;
		case 17:
			timeBonusText = "40";
			if (elapsedTime <= 40) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 17;
			break;
		case 18:
			timeBonusText = "40";
			if (elapsedTime <= 40) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 18;
			break;
		case 19:
			timeBonusText = "40";
			if (elapsedTime <= 40) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 19;
			break;
		case 20:
			timeBonusText = "40";
			if (elapsedTime <= 40) {
				score += 100;
			}
			frameDelay = 16;
			bufLevel = 20;
			break;

		default: // past the last level
			if (elapsedTime <= 40) {
				score += 100;
			}
			playSound(6);
			// Winning also ends the game: gameOver stops the ball and shows the overlay,
			// and the key -7 then runs the high-score flow.
			waitingToLaunch = true;
			gameOver = true;
			showOverlay = true;
			bufLevel = 0;

			// Restores level to 20 after the caller's increment, so the status bar and the
			// high-score record show the last level played.
			if (level == 21) {
				level = 20;
			}

		}
		System.gc();
		// For a new level every power-up and bullet is cleared and the paddle returns to normal
		// size at the centre before the bricks are laid and the ball is held for launch.
		if (bufLevel != 0) {
			playSound(5);
			levelBonusShown = true;
			paddleSizeIndex = 2;
			updatePaddleWidth();
			paddleX = (screenWidth / 2) - (paddleWidth / 2);
			hitStreak = 0;
			missStreak = 0;
			powerupFalling = false;
			grabPaddle = false;
			zapBricks = false;
			shrinkPaddle = false;
			protectionShield = false;
			ballHitPaddle = false;
			fallingBricks = false;
			shootingPaddle = false;
			fallingBrickCount = 0;
			bullets.removeAllElements();
			ballFrame = 13;
			bricksLaid = initBricks();
			// When initBricks' result equals GameAssets.paused the method reports 0 instead of the
			// level.
			if (bricksLaid == GameAssets.paused) {
				bufLevel = 0;
			}
			resetPaddle();
			elapsedMinutes = 0;
			elapsedTime = 0;
			timerRunning = false;
			lastSecondMark = 0;
			pauseTotal = 0;
			waitingToLaunch = true;

			powerupCount = 0;
			hitCounter = 0;

			ballStuck = true;
		}
		return bufLevel;
	}

	/**
	 * Routes a key to the handler of the current screen. Each negative arrow code is paired with
	 * the digit key of the same direction (-1 with 2, -2 with 8, -3 with 4, -4 with 6); -7 leaves
	 * the BACK screens and -6 selects or resets. Any exception exits the app.
	 */
	protected void keyPressed(int iKey) {
		try {
			switch (screenState) {
			case MAIN_MENU: {
				boolean status = handleMainMenuKey(iKey);
				if (!status) {
					screenState = MAIN_MENU;
				}
				repaint();
			}
				break;
			case GAME_SCREEN: {
				handleGameKey(iKey);
				repaint();
			}
				break;
			case SETTING_SCREEN: {
				boolean status = settingsSelect(iKey);
				if (!status) {
					screenState = SETTING_SCREEN;
				}
				repaint();
			}
				break;
			case HELP_SCREEN: {
				switch (iKey) {
				// Down switches to page 2 and up back to page 1; other pages do not exist.
				case -2:
				case KEY_NUM8:
					if (helpPage == 1) {
						helpPage = 2;
					}
					break;
				case -1:
				case KEY_NUM2:
					if (helpPage == 2) {
						helpPage = 1;
					}
					break;
				}
				if (iKey == -7) {
					screenState = MAIN_MENU;
				}
				repaint();
			}
				break;
			case ABOUT_SCREEN: {
				if (iKey == -7) {
					screenState = MAIN_MENU;
				}
				repaint();
			}
				break;
			case CONTINUE_SCREEN: {
				boolean status = continueSelect(iKey);
				if (!status) {
					screenState = CONTINUE_SCREEN;
				}
				repaint();
			}
				break;
			case SHOW_HIGH_SCORE_SCREEN: {
				if (iKey == -7) {
					screenState = MAIN_MENU;
				}
				if (iKey == -6) {
					resetHighScores();
				}
				repaint();
			}
				break;

			default:
				repaint();
			}

		} catch (Exception ex) {
			handleError(new StringBuffer().append(
					"Exception in keyPressed").append(
					ex.toString()).toString(), true);
			ex.printStackTrace();
		}
	}

	/**
	 * Select (-6, 5 or FIRE) runs menuOptions on the highlighted item; down and up wrap around the
	 * list, skipping item 0 unless a game is paused. Example: with returnToMenu false, up from
	 * item 1 goes to the last item and down from the last goes to 1.
	 */
	public boolean handleMainMenuKey(int gameCode) {
		boolean loadStatus = false;
		try {
			switch (gameCode)
			{
			case -6:
			case KEY_NUM5:
				menuOptions();
				break;
			case -2:
			case KEY_NUM8: // down scroll
				try {
					menuSelection++;
					if (returnToMenu && menuSelection >= GameAssets.menuItems.length) {
						menuSelection = 0;
					} else if (!returnToMenu
							&& menuSelection >= GameAssets.menuItems.length) {
						menuSelection = 1;

					}
					repaint();
				} catch (Exception e) {
					handleError(new StringBuffer().append("Exception in DOWN")
							.append(e.toString()).toString(), false);
					e.printStackTrace();
				}
				break;
			case -1: // UP scroll
			case KEY_NUM2:
				try {
					menuSelection--;
					if (returnToMenu && menuSelection < 0) {
						menuSelection = (byte) (GameAssets.menuItems.length - 1);
					} else if (!returnToMenu && menuSelection < 1) {
						menuSelection = (byte) (GameAssets.menuItems.length - 1);
					}
					repaint();
				} catch (Exception e) {
					handleError(new StringBuffer().append("Exception in UP")
							.append(e.toString()).toString(), false);
					e.printStackTrace();
				}
				break;
			default:
			}
			if (gameCode == fireKeyCode) {
				menuOptions();
			}
			loadStatus = true;
		} catch (Exception e) {
			handleError(new StringBuffer().append(
					"Exception in mainMenuSelect").append(
					e.toString()).toString(), false);
			e.printStackTrace();
		}
		return loadStatus;
	}

	/**
	 * Key -7 returns to the menu; any up or down key stops the intro tune and toggles
	 * soundEnabled. stopSound runs first because it acts only while sound is still enabled.
	 */
	public boolean settingsSelect(int gameCode) {
		boolean errStatus = false;
		try {
			switch (gameCode) {
			case -7:
				screenState = MAIN_MENU;
				break;
			case -2:
			case -1:
			case KEY_NUM2:
			case KEY_NUM8: {
				stopSound(0);
				soundEnabled = !soundEnabled;
			}
				break;
			default:
			}
			errStatus = true;
		} catch (Exception ex) {
			handleError(new StringBuffer().append(
					"Exception in settingsSelect")
					.append(ex.toString()).toString(), false);
			ex.printStackTrace();
		}
		return errStatus;
	}

	/**
	 * The paused-game menu: like handleMainMenuKey, but scrolling wraps over every item, item 0
	 * (CONTINUE) included.
	 */
	public boolean continueSelect(int gameCode) {
		boolean loadStatus = false;
		try {
			switch (gameCode) {
			case -6:
			case KEY_NUM5: {
				loadStatus = menuOptions();
				if (!loadStatus) {
					handleError("Error in menu options", false);
				}
			}
				break;
			case KEY_NUM8:
			case -2:
				if (menuSelection >= GameAssets.menuItems.length - 1) {
					menuSelection = 0;
				} else {
					menuSelection = (byte) (menuSelection + 1);
				}
				break;
			case KEY_NUM2:
			case -1:
				if (menuSelection <= 0) {
					menuSelection = (byte) (GameAssets.menuItems.length - 1);
				} else {
					menuSelection = (byte) (menuSelection - 1);
				}
				break;
			}
			if (gameCode == fireKeyCode) {
				menuOptions();
			}
			loadStatus = true;
		} catch (Exception ex) {
			handleError(new StringBuffer().append(
					"Exception in continueSelect").append(
					ex.toString()).toString(), false);
			ex.printStackTrace();
		}
		return loadStatus;
	}

	/**
	 * Acts on menuSelection: 0 resumes, 1 starts a new game, 2 to 5 open the settings, high-score,
	 * help and about screens, and 6 or any other value exits.
	 */
	public boolean menuOptions() {

		boolean status = false;
		try {
			switch (menuSelection) {
			case 0: // Continue
				returnToMenu = false;
				if (timerRunning) {

					// Resuming adds the paused span to pauseTotal. Example: paused at 30 s,
					// resumed when 50 s have passed since startTime with pauseTotal 0:
					// elapsedSeconds gives 50, pauseTotal becomes 20 and the clock reads 30 again.
					currentTime = elapsedSeconds();

					pauseTotal += (currentTime - pausedAt);

					if (pauseTotal < 0) {
						pauseTotal = 0;
					}

				}
				screenState = GAME_SCREEN;
				this.repaint();
				break;
			case 1: // New Game
				stopSound(0);
				status = resetGame();
				screenState = GAME_SCREEN;
				// The splash thread was dropped by stopThread, so the first game starts the game
				// thread here; later games reuse the running thread.
				if (gameThread == null) {
					startThread();
				}
				this.repaint();
				break;
			case 2: // Settings
				screenState = SETTING_SCREEN;
				this.repaint();
				break;
			case 3: // High_Score
				// The store is opened before the screen is shown so drawHighScore has records to
				// read.
				openHighScores();
				screenState = SHOW_HIGH_SCORE_SCREEN;
				this.repaint();
				break;
			case 4: // Help
				screenState = HELP_SCREEN;
				helpPage = 1;
				this.repaint();
				break;
			case 5: // About US
				screenState = ABOUT_SCREEN;
				this.repaint();
				break;
			case 6: // Exit
			default:
				owner.exitApp();
			}
			status = true;
		} catch (Exception ex) {
			handleError(new StringBuffer().append(
					"Exception in menuOptions")
					.append(ex.toString()).toString(), true);
		}
		return status;
	}

	/**
	 * In play: -7 pauses or, after game over, runs the high-score check; 4/6 and -3/-4 start
	 * paddle movement unless locked or over; 5, -1 and FIRE launch the ball and shoot.
	 */
	public boolean handleGameKey(int gameCode) {
		boolean errStatus = false;
		boolean status = false;
		try {

			switch (gameCode) {

			case -7: {
				// Once the game is over this key checks for a high score. Otherwise it
				// pauses the game the same way hideNotify does.
				if (gameOver == true) {
					stopSound(6);

					// A true isHighScore leads to the name form; otherwise the game returns to the
					// main menu with New Game selected.
					status = openHighScores();
					if (status == GameAssets.ready) {
						status = isHighScore();
						if (status == GameAssets.ready) {

							showNameEntry();
							screenState = NAME_ENTRY_SCREEN;

						} else {
							screenState = MAIN_MENU;
							returnToMenu = false;
							menuSelection = 1;

						}
					}
				} else {
					errStatus = true;
					if (timerRunning) {
						pausedAt = elapsedTime;

					}
					screenState = CONTINUE_SCREEN;
					returnToMenu = true;
					menuSelection = 0;
				}
			}
				break;
			case KEY_NUM6:
			case -4:
				if ((!gameOver && !keyLocked)) {
					paddleMove = 2;
				}
				break;
			case KEY_NUM4:
			case -3:
				if ((!gameOver && !keyLocked)) {
					paddleMove = 1;
				}
				break;
			case -1:
			case KEY_NUM5:
				fireBullets();
				break;
			}
			if (gameCode == fireKeyCode) {
				fireBullets();
			}

			repaint();
			errStatus = true;
		} catch (Exception e) {
			e.printStackTrace();
			handleError("Exception in gameKey", false);
		}
		return errStatus;
	}

	/**
	 * Releasing either direction key stops the paddle; paintGame moves it only while paddleMove is
	 * set.
	 */
	public void keyReleased(int gameCode) {
		switch (gameCode) {
		case KEY_NUM6:
		case -4: {
			paddleMove = 0;
		}
			break;
		case KEY_NUM4:
		case -3: {
			paddleMove = 0;
		}
			break;
		}

		repaint();

	}

	public void keyRepeated(int gameCode) {
		// Held keys repeat only in play, with the raw key codes that handleGameKey reads.
		if (screenState != GAME_SCREEN) {
			return;
		}
		try {
			switch (gameCode)
			{
			case KEY_NUM6:
			case -4: {// RIGHT
				if (!gameOver && !keyLocked) {
					paddleMove = 2;
				}
			}
				break;
			case KEY_NUM4:
			case -3: {// LEFT
				if (!gameOver && !keyLocked) {
					paddleMove = 1;
				}
			}
				break;

			// A repeated 5 or -1 launches a waiting ball the same way fireBullets does, but fires
			// no bullets.
			case -1:
			case KEY_NUM5: {

				if (!gameOver && !levelBonusShown && waitingToLaunch) {
					if (lives > 0) {
						resetPaddle();
					}
					waitingToLaunch = false;
					if (!timerRunning) {
						startTime = System.currentTimeMillis();
						timerRunning = true;
					}
					keyLocked = false;
					ballStuck = false;
				}
			}
				break;
			}
			repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches a waiting ball when play is on and no bonus screen is up, and in shooting mode
	 * fires a pair of bullets. The clock starts at the first launch of a level and keeps running
	 * for later lives.
	 */
	public boolean fireBullets() {
		boolean errStatus = false;
		boolean check = true;
		try {
			if (!gameOver && !levelBonusShown) {
				if (waitingToLaunch) {
					if (lives > 0) {
						errStatus = resetPaddle();
					}

					waitingToLaunch = false;

					if (!timerRunning) {
						startTime = System.currentTimeMillis();
						timerRunning = true;
					}
					keyLocked = false;
					ballStuck = false;
				}
			}
			if (shootingPaddle) {
				check = true;
				// A new pair fires only when no live bullet is still within 40 px above the paddle
				// row, which spaces the shots.
				for (int a = 0; a < bullets.size(); a++) {
					currentBullet = ((Weapon) bullets.elementAt(a));
					if (!currentBullet.dead
							&& currentBullet.y > paddleRow - 40) {
						check = false;
						break;
					}
				}
				if (check) {
					// One bullet leaves each gun: 2 px from the left end and 3 px from the right
					// end, 9 px above the paddle top.
					bullets.addElement(new Weapon(this, paddleX + 2,
							paddleRow - 9, false, 0, -4, 2, 2,
							screenWidth, screenHeight));
					bullets.addElement(new Weapon(this, paddleX + (paddleWidth - 3),
							paddleRow - 9, false, 0, -4, 2, 2,
							screenWidth, screenHeight));
				}
			}
			errStatus = true;
		} catch (Exception ex) {
			handleError(new StringBuffer().append(
					"Error in fireKey  : ").append(ex).toString(), true);
		}
		return errStatus;
	}

	/**
	 * Catches the capsule when its 9-px-tall box reaches the paddle row without passing the
	 * paddle's bottom and either its left edge or left edge + 8 lies within the paddle span, then
	 * applies its effect; a capsule that falls past the screen bottom is dropped.
	 */
	public void checkPowerupCatch() {
		if (powerupFalling && (powerupY + 9 >= paddleRow)
				&& powerupY <= (paddleRow + paddleHeight)) {
			if (powerupX >= paddleX && powerupX <= paddleX + paddleWidth
					|| powerupX + 8 >= paddleX
					&& powerupX + 8 <= paddleX + paddleWidth) {
				powerupFalling = false;
				playSound(2);
				switch (powerupType) {
				case 0:
					score += 100;
					break;
				case 1:
					lives++;
					break;
				case 2:
					if (paddleSizeIndex < 3) {
						playSound(3);
						paddleSizeIndex++;
						updatePaddleWidth();
						// When the grown paddle sits right of the first third of the screen it
						// shifts 12 px left.
						if (paddleX > (screenWidth / 3)) {
							paddleX -= 12;
						}
					}
					break;
				case 3:
					if (paddleSizeIndex > 1) {
						playSound(3);
						paddleSizeIndex--;
						updatePaddleWidth();
					}
					break;
				case 4:
					loseLife();
					break;
				case 5:
					protectionShield = true;
					break;
				case 6:
					// Empties every slot and moves to the next level, except on level 15. Tiles
					// 6, 24 and 25 (hitsLeft -1) were never counted in bricksLeft.
					for (int i = brickSlots - 1; i >= 0; i--) {
						if (bricks[i] != null) {
							if (bricks[i].hitsLeft != -1) {
								bricksLeft--;
							}
							bricks[i] = null;
						}
					}
					if (level != 15) {
						onLevelComplete(++level);
					}
					break;
				case 7:
					shrinkPaddle = true;
					zapBricks = false;
					grabPaddle = false;
					ballFrame = 14;
					break;
				case 8:
					grabPaddle = true;
					zapBricks = false;
					shrinkPaddle = false;
					ballFrame = 16;
					break;
				case 9:
					zapBricks = true;
					shrinkPaddle = false;
					grabPaddle = false;
					ballFrame = 18;
					break;
				case 10:
					fallingBricks = true;
					break;
				case 11:
					shootingPaddle = true;
					break;
				}
			}
		}
		if (powerupFalling && powerupY >= screenHeight) {
			powerupFalling = false;
		}
	}

	/**
	 * Takes a life: clears every power-up, bullet and capsule, returns the ball to the paddle and
	 * holds it for launch. grabPaddle is cleared before resetPaddle runs, so the ball is recentred
	 * and aimed straight up.
	 */
	public boolean loseLife() {
		boolean errStatus = false;
		try {
			playSound(4);
			grabPaddle = false;
			zapBricks = false;
			shrinkPaddle = false;
			ballHitPaddle = false;
			fallingBricks = false;
			shootingPaddle = false;
			protectionShield = false;
			bullets.removeAllElements();
			// Normal size index; the width itself is updated only when the game continues.
			paddleSizeIndex = 2;
			ballFrame = 13;
			waitingToLaunch = true;
			powerupFalling = false;
			lives--;
			// With no lives left the game is over, and the paddle stays
			// where it was.
			if (lives == 0) {
				playSound(6);
				gameOver = true;
			}
			if (!gameOver) {
				updatePaddleWidth();
				paddleX = (screenWidth / 2) - (paddleWidth / 2);
			}
			ballStuck = true;
			errStatus = resetPaddle();
			errStatus = true;
		} catch (Exception e) {
		}
		return errStatus;
	}

	/**
	 * Finds the first brick the ball touches, scores it, may drop a capsule, damages or removes it
	 * and ends the level when bricksLeft reaches 0; returns that brick's hit code, or 0 when
	 * nothing was hit. Moving down (bounceMode 1 or 2) the slots are scanned from the first, so
	 * top rows come first; moving up from the last, so the lowest rows come first.
	 */
	public int detectBrickCollision() {
		int hitCode = 0;
		try {
			int i = 0;
			if (this.bounceMode != -1 && this.bounceMode != -2) {

				i = 0;
				while (i <= brickSlots - 1) {
					if (bricks[i] != null) {
						// checkBallHit gives 0 for no contact; any other value is returned to run
						// as its bounce code.
						hitCode = bricks[i].checkBallHit(ballX, ballY, ballSize);
						if (hitCode != 0) {
							if (bricks[i].hitsLeft != -1) {
								// Score by tile id: up to 5 gives 10, 6–10 gives 15, 11–15 gives
								// 20, and anything higher gives 25. Bricks with hitsLeft -1 score
								// nothing.
								if (bricks[i].tile <= 5) {
									score += 10;
								} else if (bricks[i].tile >= 6
										&& bricks[i].tile <= 10) {
									score += 15;
								} else if (bricks[i].tile >= 11
										&& bricks[i].tile <= 15) {
									score += 20;
								} else {
									score += 25;
								}
							}
							// abs(nextInt() % 5) is 0–4, so a brick with 1 hit left drops a
							// capsule 4 times in 5, one with 2 hits left 3 in 5, and hitsLeft -1
							// always. Only one capsule falls at a time, and none while grab is
							// active.
							if (!powerupFalling
									&& Math.abs(random.nextInt() % 5) >= bricks[i].hitsLeft
									&& !grabPaddle) {

								switch (level) {
								case 1:
								case 2:
								case 3:
									powerupType = (byte) (Math.abs(random
											.nextInt() % 5));
									break;
								case 4:
								case 5:
								case 6:
									powerupType = (byte) (Math.abs(random
											.nextInt() % 8));
									break;
								default:
									powerupType = (byte) (Math.abs(random
											.nextInt() % 10));
									break;
								}
								powerupX = bricks[i].x;
								powerupY = bricks[i].y;
								switch (powerupType) {
								case 1:
									powerupCount++;
									if (powerupCount > 2 || lives > 2) {
										powerupType = 0;
									}
									break;
								case 6: {
									if (level > 8) {
										powerupType = 4;
									}
								}
									break;
								}
								powerupFalling = true;

							}

							// In shrink mode a brick on its last hit gives 0, so run does not
							// bounce and the ball carries on as the brick is removed below.
							if ((shrinkPaddle && bricks[i].hitsLeft == 1)) {
								hitCode = 0;
							}
							// Each hit decrements hitsLeft; hitsLeft -1 never counts down. Tiles 6,
							// 24 and 25 keep their image and go only while zapBricks is on. They were
							// never counted in bricksLeft, so removing them leaves it unchanged.
							// Other damaged bricks switch to tile 2.
							if (bricks[i].hitsLeft == -1
									|| --bricks[i].hitsLeft != 0) {
								if (bricks[i].tile == 6
										|| bricks[i].tile == 24
										|| bricks[i].tile == 25) {
									if (zapBricks) {
										bricks[i] = null;

									}
								} else {
									bricks[i].tile = 2;

								}
							} else {
								bricks[i] = null;
								bricksLeft--;
							}

							// A cleared level also empties the remaining uncounted bricks before
							// onLevelComplete lays the next ones.
							if (bricksLeft == 0 && lives > 0) {
								for (int j = 0; j < brickSlots; j++) {
									if (bricks[j] != null) {
										bricks[j] = null;
									}
								}
								onLevelComplete(++level);
							}

							// Only one brick is handled per frame.
							i = brickSlots;// To exit
						}

					}

					i++;
				}
			} else {
				// Upward scan: the same steps in reverse slot order, except that from level 7 the
				// capsule roll covers types 0 to 11, so falling-bricks and shooting-paddle
				// capsules come only from this branch and never from a downward or bullet hit.
				i = brickSlots - 1;
				while (i >= 0) {
					if (bricks[i] != null) {
						hitCode = bricks[i].checkBallHit(ballX, ballY, ballSize);
						if (hitCode != 0) {
							if (bricks[i].hitsLeft != -1) {
								if (bricks[i].tile <= 5) {
									score += 10;
								} else if (bricks[i].tile >= 6
										&& bricks[i].tile <= 10) {
									score += 15;
								} else if (bricks[i].tile >= 11
										&& bricks[i].tile <= 15) {
									score += 20;
								} else {
									score += 25;
								}
							}
							if (!powerupFalling
									&& Math.abs(random.nextInt() % 5) >= bricks[i].hitsLeft
									&& !grabPaddle) {
								switch (level) {
								case 1:
								case 2:
								case 3:
									powerupType = (byte) (Math.abs(random
											.nextInt() % 5));
									break;
								case 4:
								case 5:
								case 6:
									powerupType = (byte) (Math.abs(random
											.nextInt() % 8));
									break;
								default:
									powerupType = (byte) (Math.abs(random
											.nextInt() % 12));
									break;
								}
								powerupX = bricks[i].x;
								powerupY = bricks[i].y;
								switch (powerupType) {
								case 1:
									powerupCount++;
									if (powerupCount > 2 || lives > 2) {
										powerupType = 0;
									}
									break;
								case 6: {
									if (level > 8) {
										powerupType = 4;
									}
								}
									break;
								}
								powerupFalling = true;

							}
							if (shrinkPaddle && bricks[i].hitsLeft == 1) {
								hitCode = 0;
							}
							if (bricks[i].hitsLeft == -1
									|| --bricks[i].hitsLeft != 0) {
								if (bricks[i].tile == 6
										|| bricks[i].tile == 24
										|| bricks[i].tile == 25) {
									if (zapBricks) {
										bricks[i] = null;

									}
								} else {
									bricks[i].tile = 2;
								}
							} else {
								bricks[i] = null;
								bricksLeft--;
							}
							if (bricksLeft == 0 && lives > 0) {
								for (int j = 0; j < brickSlots; j++) {
									if (bricks[j] != null) {
										bricks[j] = null;
									}
								}
								onLevelComplete(++level);
							}
							// Setting i to -5 ends the loop after one hit.
							i = -5;// To exit
						}

					}
					i--;
				}
			}

		} catch (Exception e) {
			GameAssets.showError(display, e, "detectbri");
		}
		return hitCode;
	}

	/**
	 * Bullet version of the brick hit: the first brick from the last slot that overlaps the bullet
	 * box is scored, may drop a capsule, and is damaged or removed; returns true so run can remove
	 * the bullet. Tiles 6, 24 and 25 are never removed here, and shrink mode has no effect.
	 */
	public boolean bulletCollision(int x, int y, int spriteWidth,
			int spriteHeight) {
		boolean status = false;
		try {
			int i = brickSlots - 1;
			while (i >= 0) {
				if (bricks[i] != null) {
					status = bricks[i].overlaps(x, y, spriteWidth, spriteHeight);
					if (status) {
						if (bricks[i].hitsLeft != -1) {
							if (bricks[i].tile <= 5) {
								score += 10;
							} else if (bricks[i].tile >= 6
									&& bricks[i].tile <= 10) {
								score += 15;
							} else if (bricks[i].tile >= 11
									&& bricks[i].tile <= 15) {
								score += 20;
							} else {
								score += 25;
							}
						}
						if (!powerupFalling
								&& Math.abs(random.nextInt() % 5) >= bricks[i].hitsLeft
								&& !grabPaddle) {
							switch (level) {
							case 1:
							case 2:
							case 3:
								powerupType = (byte) (Math.abs(random
										.nextInt() % 5));
								break;
							case 4:
							case 5:
							case 6:
								powerupType = (byte) (Math.abs(random
										.nextInt() % 8));
								break;
							default:
								powerupType = (byte) (Math.abs(random
										.nextInt() % 10));
								break;
							}
							powerupX = bricks[i].x;
							powerupY = bricks[i].y;
							switch (powerupType) {
							case 1:
								powerupCount++;
								if (powerupCount > 2 || lives > 2) {
									powerupType = 0;
								}
								break;
							case 6: {
								if (level > 8) {
									powerupType = 4;
								}
							}
								break;
							}
							powerupFalling = true;

						}

						if (bricks[i].hitsLeft == -1 || --bricks[i].hitsLeft != 0) {
							if (bricks[i].tile == 6
									|| bricks[i].tile == 24
									|| bricks[i].tile == 25) {
							} else {
								bricks[i].tile = 2;
							}
						} else {
							bricks[i] = null;
							bricksLeft--;
						}
						if (bricksLeft == 0 && lives > 0) {
							for (int j = 0; j < brickSlots; j++) {
								if (bricks[j] != null) {
									bricks[j] = null;
								}
							}
							onLevelComplete(++level);
						}
						if (status) {
							return status;
						}
					}
				}
				i--;
			}

		} catch (Exception ex) {
			System.out.println(new StringBuffer().append(
					"Err in BulletColl").append(ex).toString());
		}
		return status;
	}

	/**
	 * Starts a new thread on run; which loop it takes depends on screenState at that moment.
	 */
	public void startThread() {
		threadStopped = false;
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Only raises the stop flag; run leaves its loop at its next check.
	 */
	public void stopThread() {
		threadStopped = true;
		gameThread = null;
	}

	/**
	 * Splash states get a loop that only repaints; any other state gets the game loop, which does
	 * work only while screenState is GAME_SCREEN.
	 */
	public void run() {
		if (screenState == IMAGE_LOADING_SCREEN || screenState == SPLASH_SCREEN) {
			while (!threadStopped) {
				repaint();
				try {
					Thread.sleep(frameDelay);
				} catch (InterruptedException e) {
					GameAssets.showError(display, e, "run2");
				}
			}
		} else {
			try {
				while (!threadStopped) {
					if (screenState == GAME_SCREEN) {
						if (!gameOver && !levelBonusShown) {
							// The clock runs only during play, not after game over or on the bonus
							// screen.
							if (timerRunning) {
								elapsedTime = elapsedSeconds();
								if (elapsedTime < 0) {
									elapsedTime = 0;
								}
								updateTimers();
							}
						}
						if (!waitingToLaunch) {
							// Move code from direction: dx + dy, or dx + 2 * dy when that is 0. So
							// (1, 1) is 2, (-1, 1) is 1, (1, -1) is -1, (-1, -1) is -2, (0, -1) is
							// -1 and (0, 1) is 1; 0 never results, matching the null row of
							// ballDirections.
							int moveCode = ballDx + ballDy;
							int bounceCode = 0;
							if (moveCode == 0) {
								moveCode = ballDx + 2 * ballDy;
							}
							bounceMode = moveCode;
							// Bricks are tested only above fallLimit.
							if (ballY < fallLimit) {
								bounceCode = detectBrickCollision();
							}

							// Moving right (codes -1 and 2) tests the right wall, moving left (1
							// and -2) the left wall at x = 1; a hit adds 1, which reverses x.
							if (moveCode == -1 || moveCode == 2) {
								if (ballX + ballSize >= rightX) {
									bounceCode++;
								}
							} else if (moveCode == 1 || moveCode == -2) {
								if (ballX <= 1) {
									bounceCode++;
								}
							}

							// At the status area's bottom (y 32) the code becomes 2, which
							// overrides brick and wall codes and reverses y.
							if (ballY <= 32) {
								bounceCode = 2;
							}
							// The paddle is tested only while the ball moves down; handlePaddleHit
							// gets the code so far, which it treats as a wall hit when it is 1,
							// and its code is added. Example: a wall hit (1) plus a centre hit (6)
							// makes 7, a slow up-right climb.
							if (moveCode == 1 || moveCode == 2) {
								if (ballY + ballSize >= paddleRow) {
									bounceCode += handlePaddleHit(bounceCode);
									// 6 alone is a centre hit: straight up, with no table lookup.
									if (bounceCode == 6) {
										ballDx = 0;
										ballDy = -1;
									}
								}
							}
							if (ballHitPaddle) {
								ballHitPaddle = false;
								// Each paddle contact lowers every brick by 5 px, at most 3 times.
								// fallingBrickCount is reset only at level start and on a new
								// game.
								if (fallingBricks && fallingBrickCount < 3) {
									fallingBrickCount++;
									try {
										for (int k = 0; k < brickSlots; k++) {
											if (bricks[k] != null) {
												bricks[k].y += 5;
									
											}
										}

									} catch (Exception e) {

										GameAssets.showError(display, e, "falling Brick" );
									}
									fallLimit += 5;
								}
							}
							if (protectionShield) {
								if (ballY + ballSize >= paddleRow + 5
										&& ballY + ballSize <= paddleRow + 8) {
									bounceCode = 2;
									protectionShield = false;
								}
							}
							// A ball 15 px below the paddle's bottom costs a life and skips the
							// rest of the frame.
							if (ballY >= ((paddleRow + paddleHeight) + 15)) {
								loseLife();
								repaint();
								continue;
							}

							// 4 and 5, such as a wall hit plus a paddle's 3, are treated as 3
							// (reverse both).
							if (bounceCode > 3 && bounceCode < 6) {
								bounceCode = 3;
							}
							try {
								// Codes 1–5 pick a pair from ballDirections[moveCode + 2]: 1
								// reverses x, 2 reverses y, 3 reverses both. Example: moving
								// down-right (code 2) the row is {-1,1, 1,-1, -1,-1}. bounceCode 2
								// gives index 2, so dx is 1 and dy is -1, which is up-right.
								if (bounceCode != 0 && bounceCode < 6) {
									bounceCode = (bounceCode - 1) * 2;
									ballDx = ballDirections[moveCode + 2][bounceCode];
									ballDy = ballDirections[moveCode + 2][bounceCode + 1];
								}
							} catch (Exception e) {
								GameAssets.showError(display, e, "temp run1 " +bounceCode +" "+ moveCode);
							}

							// 7 and 8 give a slow up-right climb, 9 and 10 a slow up-left one; any
							// other non-zero code restores speed 2.
							if (bounceCode == 7 || bounceCode == 8) {
								verticalSpeed = 1;
								ballDx = 1;
								ballDy = -1;
							} else if (bounceCode == 9 || bounceCode == 10) {
								verticalSpeed = 1;
								ballDx = -1;
								ballDy = -1;
							} else if (bounceCode != 0) {
								verticalSpeed = 2;
							}

							if (!waitingToLaunch) {
								ballX += 2 * ballDx;
								ballY += verticalSpeed * ballDy;
							}
							// The capsule falls 1 px per frame.
							if (powerupFalling) {
								powerupY++;
							}
							checkPowerupCatch();
							// animate the grab, shrink or zap ball frames
							if (grabPaddle || shrinkPaddle || zapBricks) {
								switch (ballFrame) {
								case 14:
									ballFrame = 15;
									break;
								case 15:
									ballFrame = 14;
									break;
								case 16:
									ballFrame = 17;
									break;
								case 17:
									ballFrame = 16;
									break;
								case 18:
									ballFrame = 19;
									break;
								case 19:
									ballFrame = 18;
									break;
								}
							}
						}

						// Each live bullet is tested against the bricks; one that hit is removed
						// while shooting mode is on.
						try {
							int i = 0;
							while (i < bullets.size()) {
								currentBullet = ((Weapon) bullets
										.elementAt(i));
								if (!currentBullet.dead
										&& bulletCollision(currentBullet.x,
												currentBullet.y,
												currentBullet.spriteWidth,
												currentBullet.spriteHeight)
										&& shootingPaddle) {
									bullets.removeElementAt(i);
								}
								i++;
							}

						} catch (Exception ex) {
							System.out.println(new StringBuffer().append(
									"Err in Paint Remove Vect :").append(ex)
									.toString());
						}
						repaint();
						try {
							Thread.sleep(frameDelay);
						} catch (InterruptedException e) {
							GameAssets.showError(display, e, "run2");
						}
					}

				}
				gameThread = null;
			} catch (Exception e) {
				System.out.println(new StringBuffer().append(
						"Err inRun()").append(e).toString());
			}
		}
	}

	/**
	 * Whole seconds since startTime minus pauseTotal; 95 500 ms with pauseTotal 20 gives 95 - 20 =
	 * 75.
	 */
	public int elapsedSeconds() {
		return (int) (((System.currentTimeMillis() - startTime) / 1000) - (pauseTotal));
	}

	/**
	 * Adds a minute when elapsedTime reaches a non-zero multiple of 60 and an hour at each
	 * multiple of 3600, once per boundary because lastSecondMark records the second already
	 * counted. Example: the first frame at 60 makes elapsedMinutes 1, and later frames still at 60
	 * add nothing.
	 */
	private void updateTimers() {
		if (lastSecondMark != elapsedTime) {
			if (elapsedTime % 60 == 0 && elapsedTime != 0) {
				elapsedMinutes += 1;
				lastSecondMark = elapsedTime;
			}
			if (elapsedTime % 3600 == 0 && elapsedTime > 3599) {
				elapsedHours += 1;
				lastSecondMark = elapsedTime;
			}
		}
	}

	/**
	 * Builds the seven tone clips from fixed-size resource reads; soundAvailable is set first and,
	 * together with soundEnabled, cleared if building any clip throws.
	 */
	public boolean initSounds() {
		boolean status = false;
		soundAvailable = true;
		try {

			sounds[0] = new Sound(readResource("/sound/intro.ott", 135),
					Sound.FORMAT_TONE);
			sounds[1] = new Sound(
					readResource("/sound/ballhit.ott", 22),
					Sound.FORMAT_TONE);
			sounds[2] = new Sound(
					readResource("/sound/powerup.ott", 39),
					Sound.FORMAT_TONE);
			sounds[3] = new Sound(readResource("/sound/paddle.ott", 20),
					Sound.FORMAT_TONE);
			sounds[4] = new Sound(
					readResource("/sound/ballmiss.ott", 23),
					Sound.FORMAT_TONE);
			sounds[5] = new Sound(
					readResource("/sound/levelup.ott", 72),
					Sound.FORMAT_TONE);
			sounds[6] = new Sound(
					readResource("/sound/gameover.ott", 84),
					Sound.FORMAT_TONE);

			status = true;
		} catch (Exception ex) {
			handleError("Exception in initSound", false);
			soundAvailable = false;
			soundEnabled = false;
		}
		return status;
	}

	/**
	 * Restarts the clip from its beginning and plays it once; with sound off it does nothing and
	 * still reports true.
	 */
	public boolean playSound(int soundIndex) {
		boolean status = false;
		if (soundEnabled) {
			try {
				sounds[soundIndex].stop();
				sounds[soundIndex].play(1);
				status = true;
			} catch (Exception e1) {
				handleError(new StringBuffer().append(
						"Error in PlaySound : ").append(e1.toString())
						.toString(), false);
			}
		} else {
			status = true;
		}
		return status;
	}

	/**
	 * Stops the clip only while sound is enabled; returns false when it is off.
	 */
	public boolean stopSound(int soundIndex) {
		boolean status = false;
		if (soundEnabled) {
			try {
				sounds[soundIndex].stop();
				status = true;
			} catch (Exception e) {
				handleError(new StringBuffer().append(
						"Error in stop sound : ").append(e.toString())
						.toString(), false);
			}
		}
		return status;
	}

	/**
	 * Reads a resource into a buffer of exactly size bytes with one read call and returns it, or
	 * null after any exception. The String's class only serves to reach getResourceAsStream; the
	 * absolute path resolves from the archive root.
	 */
	private static byte[] readResource(String resname, int size) {
		byte[] jadData = new byte[size];
		try {
			InputStream is = resname.getClass().getResourceAsStream(resname);
			is.read(jadData);

			is.close();
		} catch (Exception e) {
			jadData = null;
		}
		return jadData;
	}
}
