/*
 * Plays the game end to end through Phone, which boots the MIDlet in MicroEmulator, presses its
 * keys and reads or sets the canvas's fields by reflection. Each test builds its own Phone, and
 * helpers such as gameFromMenu and lastLifeLost are reused as starting points by later tests.
 * Checks compare field values, the record store "hs", and single pixels of a fresh 176 x 220 paint
 * against the placeholder colours below, so moving the art or the layout moves these coordinates.
 * Steps that depend on the game loop wait with Phone.waitFor instead of fixed sleeps, except where
 * a duration is itself under test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job a player has, played through MicroEmulator's keys. */
public class JobsTest {
	// the placeholder colours of src/main/resources
	static final int LOGO = 0xC81E1E, SPLASH = 0x1E3CC8, MENU_BG = 0x146428, BUTTON = 0xE68214,
			SELECTED = 0xFADC28, BG = 0x141446, BALLS = 0x28DCDC, GAME_OVER = 0x8C0000, NEXT_LEVEL = 0x00A050, FONT = Phone.FONT;

	@Test
	public void launchShowsTheSplashesThenTheMenu() throws Exception {
		Phone p = new Phone();
		// The menu is painted on the game canvas itself, not on a separate Displayable.
		assertSame(p.canvas, p.current());
		assertTrue(p.is("soundAvailable"));
		// Selection 1 is NEW GAME: with no game to continue, row 0 is skipped, as the blank pixel
		// below shows.
		assertEquals(1, p.num("menuSelection"));
		assertEquals(MENU_BG, p.pixel(20, 55)); // the CONTINUE row is blank
		assertEquals(SELECTED, p.pixel(12, 70)); // NEW GAME
		// the splash loop again, as the canvas starts it
		Set<Integer> seen = p.watch(88, 110);
		// Resetting screenState to 0 and restarting the thread replays the splash sequence, and
		// the watched pixel must see both splash colours before the menu comes back.
		p.set("screenState", 0);
		p.call("startThread");
		p.waitFor("screenState", Phone.MAIN_MENU);
		// Lets the last repaints reach the listener before the set is checked.
		p.sync();
		assertTrue(seen.toString(), seen.contains(LOGO) && seen.contains(SPLASH));
	}

	@Test
	public void mainMenuMovesWrapsAndOpens() throws Exception {
		Phone p = new Phone();
		// Rows are 17 px apart: CONTINUE at y 53, NEW GAME at 70, SETTINGS at 87.
		p.press(Phone.DOWN);
		assertEquals(SELECTED, p.pixel(12, 87)); // SETTINGS
		assertEquals(BUTTON, p.pixel(12, 70)); // NEW GAME, which it left
		// Four more steps go from 2 to 6, EXIT.
		p.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
		assertEquals(6, p.num("menuSelection"));
		// NUM8 acts as DOWN and wraps from EXIT to 1.
		p.press(Phone.NUM8);
		assertEquals(1, p.num("menuSelection")); // past EXIT to NEW GAME, not CONTINUE
		// UP from NEW GAME wraps to EXIT, again skipping row 0.
		p.press(Phone.UP);
		assertEquals(6, p.num("menuSelection"));
		// NUM2 acts as UP: 6, 5, 4, 3, 2.
		p.press(Phone.NUM2, Phone.NUM2, Phone.NUM2, Phone.NUM2);
		assertEquals(2, p.num("menuSelection"));
		// Each key opens the selected item; RIGHT_SOFT goes back with the selection still 2, so
		// every key opens SETTINGS.
		int[] openKeys = { Phone.NUM5, Phone.FIRE, Phone.LEFT_SOFT };
		for (int key : openKeys) {
			p.press(key);
			assertEquals(Phone.SETTING_SCREEN, p.num("screenState"));
			p.press(Phone.RIGHT_SOFT);
			assertEquals(Phone.MAIN_MENU, p.num("screenState"));
		}
	}

	/** Starts a game with NEW GAME, every roll of the random numbers giving 0. */
	static Phone gameFromMenu() throws Exception {
		Phone p = new Phone();
		// The level is laid out when NEW GAME opens, so the Random has to be replaced before the
		// key.
		p.roll(0);
		p.press(Phone.FIRE);
		return p;
	}

	@Test
	public void newGameLaysOutLevelOneAndPlays() throws Exception {
		Phone p = gameFromMenu();
		assertEquals(Phone.GAME_SCREEN, p.num("screenState"));
		assertEquals(1, p.num("level"));
		// With every roll 0, level 1 has 48 bricks, the first at (7, 50).
		assertEquals(48, p.num("bricksLeft"));
		Object first = ((Object[]) p.get("bricks"))[0];
		assertEquals(7, Phone.read(first, "x"));
		assertEquals(50, Phone.read(first, "y"));
		// Points on the status line where text is drawn in the font colour.
		int[][] status = { { 14, 4 }, { 73, 4 }, { 60, 19 }, { 124, 4 } };
		for (int[] at : status) {
			assertEquals(FONT, p.pixel(at[0], at[1]));
		}
		long x = p.num("paddleX");
		p.down(Phone.NUM6);
		// The paddle keeps moving while NUM6 is held and stops once it is released.
		assertTrue(Phone.waitFor(() -> p.num("paddleX") > x + 8));
		p.up(Phone.NUM6);
		p.sync();
		long held = p.num("paddleX");
		Thread.sleep(100);
		assertEquals(held, p.num("paddleX"));
		// Before launch the ball rides the paddle: a paddle at x 80 puts the ball at 80 + 16 - 3 =
		// 93.
		assertEquals(held + 16 - 3, p.num("ballX"));
		// A pixel the paddle covered at its start; once frames arrive, only the background colour
		// may appear there, so the old paddle was erased.
		Set<Integer> bottom = p.watch((int) x + 1, 214); // where the paddle was
		assertTrue(Phone.waitFor(() -> !bottom.isEmpty()));
		assertEquals(Collections.singleton(BG), bottom);
		p.press(Phone.FIRE);
		assertFalse(p.is("waitingToLaunch"));
		assertTrue(p.is("timerRunning"));
		// The ball climbs to the nearest brick and comes back down; with roll 0 that brick scores
		// 10 and leaves 47.
		p.waitFor("ballDy", 1); // back down off a brick
		assertEquals(10, p.num("score"));
		assertEquals(47, p.num("bricksLeft"));
	}

	@Test
	public void caughtShootingCapsuleFiresBulletsThatKnockOutBricks() throws Exception {
		Phone p = gameFromMenu();
		// Type 11 is the shooting capsule; x 76 at y 200 lies over the paddle, which starts at x
		// 72 and is 32 px wide.
		p.set("powerupType", 11);
		p.set("powerupX", 76);
		p.set("powerupY", 200);
		p.set("powerupFalling", Boolean.TRUE);
		p.call("checkPowerupCatch");
		assertFalse(p.is("powerupFalling"));
		assertTrue(p.is("shootingPaddle"));
		final Vector bullets = (Vector) p.get("bullets");
		// One FIRE fires a pair of bullets, and each bullet vanishes as it knocks out a brick.
		p.press(Phone.FIRE);
		assertEquals(2, bullets.size());
		assertTrue(Phone.waitFor(() -> bullets.isEmpty()));
		Object[] bricks = (Object[]) p.get("bricks");
		int knocked = 0;
		for (int i = 0; i < 48; i++) {
			knocked += bricks[i] == null && i != 46 ? 1 : 0; // 46 is above the ball
		}
		assertEquals(2, knocked);
		assertEquals(3, p.num("lives"));
	}

	@Test
	public void clearingTheLastBrickLaysOutTheNextLevel() throws Exception {
		// The bricks are emptied on the event thread so that no paint meets the array half
		// cleared.
		Phone p = gameFromMenu();
		p.onEvents(() -> {
			Object[] bricks = (Object[]) p.get("bricks");
			for (int i = 0; i < bricks.length; i++) {
				bricks[i] = i == 46 ? bricks[i] : null; // keep the brick above the ball
			}
			return null;
		});
		// With a single brick counted, breaking brick 46 completes the level.
		p.set("bricksLeft", 1);
		Set<Integer> seen = p.watch(20, 90);
		p.press(Phone.FIRE);
		// Level 2 lays out 54 bricks and puts the ball back on the paddle.
		assertTrue(Phone.waitFor(() -> p.num("bricksLeft") == 54 && p.is("waitingToLaunch")));
		assertEquals(2, p.num("level"));
		assertEquals(10 + 100, p.num("score")); // the brick and the time bonus
		assertEquals(3, p.num("lives"));
		// Waits for the level banner to go, so the watched pixel has seen every frame of it.
		p.waitFor("levelBonusShown", 0);
		assertTrue(seen.contains(NEXT_LEVEL));
	}

	/** Starts a game with one life and lets the ball fall past the paddle. */
	static Phone lastLifeLost() throws Exception {
		Phone p = gameFromMenu();
		p.set("lives", 1);
		p.press(Phone.FIRE);
		dropBall(p);
		p.waitFor("gameOver", 1);
		return p;
	}

	static void dropBall(Phone p) throws Exception {
		// Pausing first keeps the game loop from moving the ball while it is set.
		p.pause();
		// y 300 is below the 220-pixel screen, so the ball counts as lost on the next frame.
		p.set("ballY", 300);
		p.press(Phone.FIRE); // CONTINUE
	}

	@Test
	public void fallenBallCostsALifeAndNoneLeftEndsTheGame() throws Exception {
		Phone p = new Phone();
		// The first FIRE opens NEW GAME, the second launches the ball.
		p.press(Phone.FIRE, Phone.FIRE);
		dropBall(p);
		// One life is taken, from 3 to 2, and the ball waits on the paddle again.
		p.waitFor("lives", 2);
		assertTrue(p.is("waitingToLaunch"));
		assertFalse(p.is("gameOver"));
		p = lastLifeLost();
		assertEquals(0, p.num("lives"));
		assertEquals(GAME_OVER, p.pixel(20, 100));
		p.press(Phone.RIGHT_SOFT); // a score of 0 is no high score
		assertEquals(Phone.MAIN_MENU, p.num("screenState"));
		assertSame(p.canvas, p.current());
	}

	static String[] records() throws Exception {
		RecordStore hs = RecordStore.openRecordStore("hs", false);
		// Record IDs start at 1, so record i + 1 holds row i, each as "name*level:score".
		String[] r = new String[hs.getNumRecords()];
		for (int i = 0; i < r.length; i++) {
			r[i] = new String(hs.getRecord(i + 1));
		}
		return r; // left open: closing it would close the game's too
	}

	static void command(Phone p, String name) throws Exception {
		// Fires a Command field of the canvas through the display, as a soft key on the current
		// form would, and then waits for the screen change it causes.
		final Command c = (Command) p.get(name);
		p.onEvents(() -> {
			MIDletBridge.getMIDletAccess(p.midlet).getDisplayAccess().commandAction(c, p.current());
			return null;
		});
		p.sync();
	}

	@Test
	public void nameEntrySavesTheHighScore() throws Exception {
		Phone p = lastLifeLost();
		// A score of 120 at level 1 beats the default entries, so RIGHT_SOFT leads to name entry
		// instead of the menu.
		p.set("score", 120);
		p.press(Phone.RIGHT_SOFT);
		Form form = (Form) p.current();
		assertEquals("High Score", form.getTitle());
		TextField name = (TextField) form.get(0);
		assertEquals(7, name.getMaxSize());
		name.setString("ANN");
		command(p, "saveCommand");
		// The new entry takes the top row and two default entries stay below it.
		String[] saved = { "ANN*1:120", "Player*0:0", "Player*0:0" };
		assertEquals(String.join(",", saved), String.join(",", records()));
		command(p, "menuCommand");
		assertSame(p.canvas, p.current());
		assertEquals(Phone.MAIN_MENU, p.num("screenState"));
	}

	@Test
	public void highScoreTableShowsAndResets() throws Exception {
		Phone p = new Phone();
		// Two steps down from NEW GAME reach the high-score row, 3.
		p.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(Phone.SHOW_HIGH_SCORE_SCREEN, p.num("screenState"));
		assertEquals("Player*0:0,Player*0:0,Player*0:0", String.join(",", records()));
		assertNotEquals(FONT, p.pixel(6, 210)); // no RESET
		RecordStore hs = RecordStore.openRecordStore("hs", false);
		// pixel() paints afresh, so a record changed straight in the store shows RESET at once,
		// without any key.
		hs.setRecord(1, "ANN*2:300".getBytes(), 0, 9);
		assertEquals(FONT, p.pixel(6, 210));
		// LEFT_SOFT is RESET: every row goes back to the default entry.
		p.press(Phone.LEFT_SOFT);
		assertEquals("Player*0:0,Player*0:0,Player*0:0", String.join(",", records()));
		assertNotEquals(FONT, p.pixel(6, 210));
		p.press(Phone.RIGHT_SOFT);
		assertEquals(Phone.MAIN_MENU, p.num("screenState"));
	}

	@Test
	public void pauseAndHidingKeepThePausedTimeOffTheClock() throws Exception {
		Phone p = new Phone();
		// FIRE twice starts a game and launches the ball.
		p.press(Phone.FIRE, Phone.FIRE);
		p.pause();
		assertEquals(Phone.CONTINUE_SCREEN, p.num("screenState"));
		// The pause screen selects CONTINUE, row 0.
		assertEquals(0, p.num("menuSelection"));
		assertEquals(SELECTED, p.pixel(12, 53)); // the CONTINUE row
		// Sleeps just over two seconds so that at least 2 s of pause are counted.
		Thread.sleep(2100);
		p.press(Phone.FIRE);
		assertEquals(Phone.GAME_SCREEN, p.num("screenState"));
		assertTrue(p.num("pauseTotal") >= 2);
		// The paused seconds are taken off the clock, so less than a second counts as played.
		assertTrue((Integer) p.call("elapsedSeconds") < 1);
		long y = p.num("ballY");
		assertTrue(Phone.waitFor(() -> p.num("ballY") != y)); // play goes on
		p.onEvents(() -> {
			// Another Displayable taking the screen, as a call would, hides the canvas and pauses
			// the game as well.
			p.display.setCurrent(new Form("Call"));
			return null;
		});
		p.sync();
		assertEquals(Phone.CONTINUE_SCREEN, p.num("screenState"));
		assertEquals(0, p.num("menuSelection"));
	}

	@Test
	public void settingsToggleTheSound() throws Exception {
		Phone p = new Phone();
		// DOWN then FIRE opens row 2, SETTINGS.
		p.press(Phone.DOWN, Phone.FIRE);
		assertEquals(Phone.SETTING_SCREEN, p.num("screenState"));
		assertTrue(p.is("soundEnabled"));
		assertEquals(BUTTON, p.pixel(108, 115)); // "SOUND ON" ends before x 108
		int[] keys = { Phone.UP, Phone.NUM8, Phone.NUM2, Phone.DOWN };
		for (int i = 0; i < keys.length; i++) {
			p.press(keys[i]);
			// Each key toggles the sound: off after UP, on after NUM8, off after NUM2, on after
			// DOWN.
			assertEquals(i % 2 == 1, p.is("soundEnabled"));
		}
		p.press(Phone.UP);
		assertEquals(FONT, p.pixel(108, 115)); // "SOUND OFF"
		p.press(Phone.RIGHT_SOFT);
		assertEquals(Phone.MAIN_MENU, p.num("screenState"));
	}

	@Test
	public void helpTurnsItsTwoPages() throws Exception {
		Phone p = new Phone();
		// Three steps down from NEW GAME reach row 4, HELP.
		p.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(Phone.HELP_SCREEN, p.num("screenState"));
		assertEquals(MENU_BG, p.pixel(22, 22));
		p.press(Phone.DOWN);
		assertEquals(2, p.num("helpPage"));
		// DOWN and NUM8 go to page 2, UP and NUM2 back to page 1.
		assertEquals(BALLS, p.pixel(22, 22)); // a capsule beside its label
		p.press(Phone.NUM2);
		assertEquals(1, p.num("helpPage"));
		p.press(Phone.NUM8);
		assertEquals(2, p.num("helpPage"));
		p.press(Phone.UP);
		assertEquals(1, p.num("helpPage"));
		p.press(Phone.RIGHT_SOFT);
		assertEquals(Phone.MAIN_MENU, p.num("screenState"));
	}

	@Test
	public void aboutGoesBack() throws Exception {
		Phone p = new Phone();
		// UP twice from NEW GAME wraps past CONTINUE to EXIT and then to ABOUT, row 5.
		p.press(Phone.UP, Phone.UP, Phone.FIRE);
		assertEquals(Phone.ABOUT_SCREEN, p.num("screenState"));
		p.press(Phone.RIGHT_SOFT);
		assertEquals(Phone.MAIN_MENU, p.num("screenState"));
	}

	@Test
	public void exitReturnsToTheLauncher() throws Exception {
		Phone p = new Phone();
		p.press(Phone.UP);
		// Only a press, without the sync of press(): once the MIDlet has exited, its events no
		// longer run and the sync would only wait out its timeout.
		p.down(Phone.FIRE);
		assertTrue(Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != p.midlet));
		assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass()
				.getName());
	}

	@Test
	public void errorAlertShowsTwoSecondsLater() throws Exception {
		Phone p = new Phone();
		// Opens the store first, so that only the read of a missing record fails.
		p.call("openHighScores");
		// Taken before the call, so the gap below covers all of the delay.
		long start = System.currentTimeMillis();
		p.call("readHighScore", 9); // no such record
		// The canvas is still shown right after the failure; the alert comes later.
		assertSame(p.canvas, p.current());
		assertTrue(Phone.waitFor(() -> p.current() instanceof Alert));
		assertTrue(System.currentTimeMillis() - start >= 1500);
		assertEquals("Error!", ((Alert) p.current()).getTitle());
	}
}
