/*
 * Checks the game's rules one method at a time: each test lays out a game, sets the canvas fields
 * that a rule reads, calls the method through Phone and asserts the code it returns and the fields
 * it changes. Rolls are pinned to a fixed value, so layouts and capsule drops repeat. Ball and
 * Weapon objects are built by make through the MIDlet's class loader and given the game's canvas.
 * The wall-bounce test alone launches the ball from the menu, so that the game loop moves it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules the jobs rest on, called on the game as it runs in MicroEmulator. A game laid out from
 * the menu has no game loop running, so these calls meet no other thread.
 */
public class RulesTest {

	static Phone newGame() throws Exception {
		Phone p = new Phone();
		p.roll(0);
		// resetGame lays out level 1 directly, so the screen stays on the menu.
		p.call("resetGame");
		return p;
	}

	static boolean isHighScore(Phone p, int level, int score) throws Exception {
		p.set("level", level);
		p.set("score", score);
		return (Boolean) p.call("isHighScore");
	}

	static void save(Phone p, String name, int level, int score) throws Exception {
		p.set("level", level);
		p.set("score", score);
		p.call("saveHighScore", name);
		// Reopened so the next save and isHighScore find the store open.
		p.call("openHighScores"); // saving closes the store
	}

	@Test
	public void highScoresKeepTheThreeBestByLevelThenScore() throws Exception {
		Phone p = newGame();
		p.call("openHighScores");
		// The store starts with three "Player*0:0" rows, so a score of 0 does not get in.
		assertFalse(isHighScore(p, 1, 0));
		assertTrue(isHighScore(p, 1, 50));
		save(p, "ANN", 1, 50);
		save(p, "BOB", 3, 10);
		save(p, " ", 1, 70);
		// Rows are ranked by level first, so 3:10 heads 1:70; a name of one blank is saved as
		// "Player".
		assertEquals("BOB*3:10,Player*1:70,ANN*1:50", String.join(",", JobsTest.records()));
		assertFalse(isHighScore(p, 1, 40));
		// With the table full, 1:40 is below the lowest row, 1:50, while an equal score still gets
		// in.
		assertTrue(isHighScore(p, 1, 50)); // equals the lowest at its level
		assertTrue(isHighScore(p, 2, 5)); // a higher level than one of them
	}

	@Test
	public void levelCompletePaysTheTimeBonusAndLives() throws Exception {
		Phone p = newGame();
		p.set("score", 0);
		// Each row gives level, elapsed seconds, then the score and lives expected after it; the
		// score runs on from row to row, rising by 100 when the time bonus is paid and staying the
		// same when it is not, and a life is added at levels 5, 10 and 15.
		int[][] levelTimeScoreLives = { { 2, 60, 100, 3 }, { 3, 61, 100, 3 }, { 5, 50, 200, 4 },
				{ 6, 51, 200, 4 }, { 10, 40, 300, 5 }, { 15, 50, 400, 6 } };
		for (int[] c : levelTimeScoreLives) {
			p.set("level", c[0]);
			p.set("bricksLeft", 0);
			p.set("elapsedTime", c[1]);
			// The method returns the level it was given.
			assertEquals(c[0], p.call("onLevelComplete", c[0]));
			assertEquals(c[2], p.num("score"));
			assertEquals(c[3], p.num("lives"));
			assertTrue(p.is("levelBonusShown"));
		}
		assertEquals("40", p.get("timeBonusText"));
		p.set("level", 21);
		// Past level 20 it returns 0, ends the game and holds the level at 20.
		assertEquals(0, p.call("onLevelComplete", 21));
		assertTrue(p.is("gameOver") && p.is("showOverlay"));
		assertEquals(20, p.num("level"));
	}

	static int paddleHit(Phone p, int ballX, int wall) throws Exception {
		p.set("ballX", ballX);
		// The wall flag is passed through; the result is the code of the new bounce.
		return (Integer) p.call("handlePaddleHit", wall);
	}

	@Test
	public void paddleZonesSteerTheBall() throws Exception {
		Phone p = newGame(); // paddle 32 px at x 72, row 204
		// 197 lies 7 px above the paddle row 204, where a hit counts; at 190 it does not.
		p.set("ballY", 197);
		p.set("bounceMode", 2); // falling right
		// Left part 3, middle 6, right 2, or 9 with the wall flag; the fourth hit in a row at x 70
		// gives 7 instead of 3, so the code depends on state kept between hits.
		int[][] xWallCode = { { 70, 0, 3 }, { 85, 0, 6 }, { 95, 0, 2 }, { 95, 1, 9 }, { 70, 0, 3 },
				{ 70, 0, 3 }, { 70, 0, 3 }, { 70, 0, 7 } };
		for (int[] c : xWallCode) {
			assertEquals(c[2], paddleHit(p, c[0], c[1]));
		}
		p.set("bounceMode", 1); // falling left, mirrored
		// Falling left, the left and right parts swap their codes.
		int[][] mirrored = { { 95, 0, 3 }, { 87, 0, 6 }, { 75, 0, 2 }, { 75, 1, 7 } };
		for (int[] c : mirrored) {
			assertEquals(c[2], paddleHit(p, c[0], c[1]));
		}
		// x 120 is beyond the paddle, so there is no hit.
		assertEquals(0, paddleHit(p, 120, 0));
		p.set("ballY", 190);
		assertEquals(0, paddleHit(p, 85, 0));
		p.set("ballY", 197);
		// With the grab capsule a hit holds the ball on the paddle until the next launch.
		p.set("grabPaddle", Boolean.TRUE);
		p.set("waitingToLaunch", Boolean.FALSE);
		paddleHit(p, 85, 0);
		assertTrue(p.is("waitingToLaunch") && p.is("ballStuck"));
	}

	@Test
	public void brickContactCodes() throws Exception {
		Phone p = newGame();
		Object brick = p.make("Ball", 50, 100, (byte) 1, (byte) 5, p.canvas); // 18 x 10
		// Rows give mode, x, y and code for a ball of size 7 and the brick at (50, 100): falling
		// at y 93 = 100 - 7 meets the top, rising at 110 = 100 + 10 meets the bottom, and both
		// give 2; moving right at x 43 = 50 - 7 or left at 68 = 50 + 18 meets a side and gives 1;
		// the wrong direction for an edge, or a ball far away, gives 0.
		int[][] modeXYCode = { { 1, 55, 93, 2 }, { -1, 55, 110, 2 }, { 2, 43, 104, 1 },
				{ -2, 68, 104, 1 }, { 1, 43, 104, 0 }, { 2, 120, 104, 0 }, { -1, 55, 93, 0 } };
		for (int[] c : modeXYCode) {
			p.set("bounceMode", c[0]);
			assertEquals(c[3], Phone.invoke(brick, "checkBallHit", c[1], c[2], 7));
		}
	}

	/** Puts the ball under the brick that hitBrick lays at (50, 100), rising into its bottom. */
	static void aimBallAtBrick(Phone p) throws Exception {
		p.set("ballX", 55);
		// y 110 is the brick's bottom edge, 100 + 10.
		p.set("ballY", 110);
		p.set("bounceMode", -1);
	}

	/** Empties the field but for one brick at (50, 100). */
	static Object hitBrick(Phone p, int hitsLeft, int tile) throws Exception {
		Object[] bricks = (Object[]) p.get("bricks");
		// Emptying the array leaves this brick as the only one a collision can find.
		Arrays.fill(bricks, null);
		bricks[0] = p.make("Ball", 50, 100, (byte) hitsLeft, (byte) tile, p.canvas);
		return bricks[0];
	}

	@Test
	public void bricksScoreByTileAndSomeTakeTwoHits() throws Exception {
		Phone p = newGame();
		aimBallAtBrick(p);
		// Tile to score: 5 gives 10, 7 gives 15, 13 gives 20, 17 gives 25.
		int[][] tileScore = { { 5, 10 }, { 7, 15 }, { 13, 20 }, { 17, 25 } };
		for (int[] c : tileScore) {
			hitBrick(p, 1, c[0]);
			p.set("score", 0);
			p.set("bricksLeft", 5);
			// A hit on the bottom returns 2, takes the brick away and counts it off.
			assertEquals(2, p.call("detectBrickCollision"));
			assertEquals(c[1], p.num("score"));
			assertNull(((Object[]) p.get("bricks"))[0]);
			assertEquals(4, p.num("bricksLeft"));
		}
		Object tough = hitBrick(p, 2, 8);
		// The first of two hits leaves the same brick in place with a new tile.
		p.call("detectBrickCollision");
		assertSame(tough, ((Object[]) p.get("bricks"))[0]);
		assertEquals(2, ((Number) Phone.read(tough, "tile")).intValue()); // the damaged tile
		p.call("detectBrickCollision");
		assertNull(((Object[]) p.get("bricks"))[0]);
		Object fixed = hitBrick(p, -1, 6); // never counted, stays until zapped
		p.set("score", 0);
		p.set("bricksLeft", 5);
		p.call("detectBrickCollision");
		assertSame(fixed, ((Object[]) p.get("bricks"))[0]);
		assertEquals(0, p.num("score"));
		p.set("zapBricks", Boolean.TRUE);
		p.call("detectBrickCollision");
		assertNull(((Object[]) p.get("bricks"))[0]);
		// Zapping takes the fixed brick away but leaves the count alone, as it was never counted.
		assertEquals(5, p.num("bricksLeft"));
		p.set("shrinkPaddle", Boolean.TRUE); // the pass-through ball does not bounce off a last hit
		hitBrick(p, 1, 5);
		assertEquals(0, p.call("detectBrickCollision"));
		assertNull(((Object[]) p.get("bricks"))[0]);
	}

	@Test
	public void hitBrickDropsACapsuleOnAHighRoll() throws Exception {
		Phone p = newGame();
		aimBallAtBrick(p);
		p.set("bricksLeft", 5);
		hitBrick(p, 1, 5);
		p.call("detectBrickCollision"); // rolls 0: below the brick's hits left
		assertFalse(p.is("powerupFalling"));
		// A roll of 4 clears the brick's hits left and also picks capsule type 4, dropped at the
		// brick's x.
		p.roll(4);
		hitBrick(p, 1, 5);
		p.call("detectBrickCollision");
		assertTrue(p.is("powerupFalling"));
		assertEquals(4, p.num("powerupType"));
		assertEquals(50, p.num("powerupX"));
	}

	static void catchCapsule(Phone p, int type) throws Exception {
		p.set("powerupType", type);
		// 4 px into the paddle at y 200, inside the area where checkPowerupCatch catches.
		p.set("powerupX", (int) p.num("paddleX") + 4);
		p.set("powerupY", 200);
		p.set("powerupFalling", Boolean.TRUE);
		p.call("checkPowerupCatch");
		assertFalse(p.is("powerupFalling"));
	}

	@Test
	public void caughtCapsulesApplyTheirType() throws Exception {
		Phone p = newGame();
		catchCapsule(p, 0);
		// Type 0 adds 100 points, type 1 adds a life.
		assertEquals(100, p.num("score"));
		catchCapsule(p, 1);
		assertEquals(4, p.num("lives"));
		catchCapsule(p, 2);
		// Type 2 widens the 32-pixel paddle to 42 and moves it left to x 60.
		assertEquals(42, p.num("paddleWidth"));
		assertEquals(60, p.num("paddleX"));
		catchCapsule(p, 3);
		catchCapsule(p, 3);
		// Two shrinks take the width from 42 to 20.
		assertEquals(20, p.num("paddleWidth"));
		catchCapsule(p, 4);
		// Type 4 takes back the life type 1 added.
		assertEquals(3, p.num("lives"));
		String[] flags = { "protectionShield", "shrinkPaddle", "grabPaddle", "zapBricks",
				"fallingBricks", "shootingPaddle" };
		int[] types = { 5, 7, 8, 9, 10, 11 };
		for (int i = 0; i < types.length; i++) {
			catchCapsule(p, types[i]);
			assertTrue(flags[i], p.is(flags[i]));
		}
		assertFalse(p.is("grabPaddle")); // zap ended it
		catchCapsule(p, 6);
		// Type 6 skips to the next level and lays out its 54 bricks.
		assertEquals(2, p.num("level"));
		assertEquals(54, p.num("bricksLeft"));
		Arrays.fill((Object[]) p.get("bricks"), null); // level 10: 33 bricks and 4 uncounted tiles 6
		p.set("bricksLeft", 0);
		p.set("level", 10);
		p.call("initBricks");
		catchCapsule(p, 6);
		assertEquals(11, p.num("level"));
		assertEquals(35, p.num("bricksLeft")); // level 11's bricks, none taken off for the tiles
		p.set("powerupX", 0);
		p.set("powerupY", 220);
		p.set("powerupFalling", Boolean.TRUE);
		p.call("checkPowerupCatch");
		// y 220 is the bottom of the screen, so the capsule stops falling without any effect.
		assertFalse(p.is("powerupFalling")); // missed, fallen off the screen
		assertEquals(3, p.num("lives"));
	}

	@Test
	public void ballBouncesOffTheCeilingAndTheSideWalls() throws Exception {
		Phone p = JobsTest.gameFromMenu();
		p.press(Phone.FIRE);
		// Each row gives x, y, dx and dy, then the dx and dy expected once the loop has moved the
		// ball: the ceiling at y 36 turns dy to 1, the left wall at x 4 turns dx to 1, the right
		// wall at x 166 turns dx to -1.
		int[][] xyDxDyAfter = { { 80, 36, -1, -1, -1, 1 }, { 4, 130, -1, 1, 1, 1 },
				{ 166, 130, 1, 1, -1, 1 } };
		for (int[] c : xyDxDyAfter) {
			// Paused, the loop leaves the ball alone while it is placed; FIRE on CONTINUE resumes
			// play.
			p.pause();
			p.set("ballX", c[0]);
			p.set("ballY", c[1]);
			p.set("ballDx", c[2]);
			p.set("ballDy", c[3]);
			p.press(Phone.FIRE);
			assertTrue(Phone.waitFor(() -> p.num("ballDx") == c[4] && p.num("ballDy") == c[5]));
		}
	}

	@Test
	public void bulletDiesOutsideItsVerticalBounds() throws Exception {
		Phone p = newGame();
		Vector bullets = (Vector) p.get("bullets");
		// A bullet at (80, 40) that moves 4 px up each update.
		Object bullet = p.make("Weapon", p.canvas, 80, 40, false, 0, -4, 2, 2, 176, 220);
		bullets.addElement(bullet);
		int[] ys = { 36, 32, 28 };
		for (int y : ys) {
			Phone.invoke(bullet, "update");
			assertEquals(y, Phone.read(bullet, "y"));
			assertFalse((Boolean) Phone.read(bullet, "dead"));
		}
		Phone.invoke(bullet, "update"); // above y 32
		assertTrue((Boolean) Phone.read(bullet, "dead"));
		// A dead bullet removes itself from the canvas's list.
		assertFalse(bullets.contains(bullet));
		// One bullet starts below the screen and one to its left, both moving down.
		Object low = p.make("Weapon", p.canvas, -5, 251, false, 0, 4, 2, 2, 176, 220);
		Object wide = p.make("Weapon", p.canvas, -5, 100, false, 0, 4, 2, 2, 176, 220);
		Phone.invoke(low, "update");
		Phone.invoke(wide, "update");
		assertTrue((Boolean) Phone.read(low, "dead"));
		assertFalse((Boolean) Phone.read(wide, "dead")); // off to the side is no death
	}
}
