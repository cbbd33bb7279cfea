/*
 * Keeps one 18x10 block at a pixel position, with a hit count and a tile code, and draws it from a
 * shared sheet. drawFrame picks the frame, calls move first for tiles 20 to 27, then clips and
 * draws. checkBallHit tests a caller's square against the four faces and reports each hit through
 * game.handlePaddleHit, while overlaps only compares boxes.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An 18x10 pixel sprite cut from a shared sheet. Tiles 20 to 27 also slide sideways each time
 * they are drawn.
 */
class Ball {

	public int y;
	public int x;
	public byte hitsLeft;
	public byte tile;
	/**
	 * Starts at 4 px leftward per step; move resets it to plus or minus 2 once the block passes an
	 * edge.
	 */
	private int dx = -4;// speed of ball & its direction
	protected GameCanvas game;

	static Random random = new Random();

	Ball(int x, int y, byte hitsLeft, byte tile, GameCanvas game) {
		this.y = y;
		this.x = x;
		this.hitsLeft = hitsLeft;
		this.tile = tile;

		this.game = game;
	}

	public boolean drawFrame(Graphics g, byte tile, Image tiles, int width,
			int height) {

		boolean flag = true;

		int frameX = 0;
		int frameY = 0;

		// Sheet frames sit 19 px apart across and 11 px apart down, an 18x10 frame plus a 1 px
		// gap. For example, tile 6 is column 1, row 1, giving (19, 11). Tiles 20 to 27 reuse
		// earlier frames and move, and an unlisted tile keeps frame (0, 0).
		switch (tile) {
		case 1:
			frameX = 0;
			frameY = 0;
			break;
		case 2:
			frameX = 19;
			frameY = 0;
			break;
		case 3:
			frameX = 38;
			frameY = 0;
			break;
		case 4:
			frameX = 57;
			frameY = 0;
			break;

		case 5:
			frameX = 0;
			frameY = 11;
			break;

		case 6:
			frameX = 19;
			frameY = 11;
			break;

		case 7:
			frameX = 38;
			frameY = 11;
			break;

		case 8:
			frameX = 57;
			frameY = 11;
			break;

		case 9:
			frameX = 0;
			frameY = 22;
			break;

		case 10:
			frameX = 19;
			frameY = 22;
			break;

		case 11:
			frameX = 38;
			frameY = 22;
			break;

		case 12:
			frameX = 57;
			frameY = 22;
			break;

		case 13:
			frameX = 0;
			frameY = 33;
			break;

		case 14:
			frameX = 19;
			frameY = 33;
			break;

		case 15:
			frameX = 38;
			frameY = 33;
			break;

		case 16:
			frameX = 57;
			frameY = 33;
			break;

		case 17:
			frameX = 0;
			frameY = 44;
			break;

		case 18:
			frameX = 19;
			frameY = 44;
			break;

		case 19:
			frameX = 38;
			frameY = 44;
			break;

		case 20:
			frameX = 38;
			frameY = 44;
			this.move();
			break;

		case 21:
			frameX = 57;
			frameY = 11;
			this.move();
			break;

		case 22:
			frameX = 57;
			frameY = 0;
			this.move();
			break;

		case 23:
			frameX = 57;
			frameY = 11;
			this.move();
			break;

		case 24:
			frameX = 19;
			frameY = 11;
			this.move();
			break;
		case 25:
			frameX = 19;
			frameY = 11;
			this.move();
			break;
		case 26:
			frameX = 19;
			frameY = 22;
			this.move();
			break;
		case 27:
			frameX = 0;
			frameY = 22;
			this.move();
			break;
		}

		try// drawing
		{
			g.setClip(this.x, this.y, 18, 10);
			// The clip keeps output inside the 18x10 box at (x, y), and shifting the whole sheet
			// by the frame offset lands that frame in it: tile 6 at (50, 40) draws the sheet at
			// (31, 29).
			g.drawImage(tiles, this.x - frameX, this.y - frameY, 0);
			g.setClip(0, 0, height, width);
		} catch (Exception e) {
			flag = false;
		}

		return flag;
	}

	/**
	 * Reverses only when already past an edge and still heading out, then steps, so x can briefly
	 * leave the screen. With width 240, x 224 and dx 2, 242 exceeds 240, dx becomes -2 and x ends
	 * at 222.
	 */
	public boolean move() {

		boolean flag = false;
		int width = this.game.getWidth();
		if (this.x < 0 && this.dx < 0) {
			this.dx = 2;
		} else if (this.x + 18 > width && this.dx > 0) {
			this.dx = -2;
		}
		this.x += this.dx;
		flag = true;
		return flag;
	}

	/**
	 * Returns 2 for a top or bottom face touch within 4 px, 1 for a left or right face touch, else
	 * 0; game.bounceMode selects which faces are tested, and each hit calls handlePaddleHit(1).
	 */
	public int checkBallHit(int x, int y, int size) {
		int result = 0;

		try {
			if (x + size >= this.x && x <= this.x + 18) {
				// A top or bottom hit returns at once. Block at (100, 50), square at (95, 44) of
				// size 6, bounceMode 1: 95 + 6 = 101 reaches 100 and 44 + 6 equals 50, so the
				// result is 2.
				if ((this.game.bounceMode == 1 || this.game.bounceMode == 2)
						&& (y + size == this.y || y + size == this.y + 1
								|| y + size == this.y + 2 || y + size == this.y + 3)) {
					result += 2;

					this.game.handlePaddleHit(1);
					return result;
				} else if ((this.game.bounceMode == -1 || this.game.bounceMode == -2)
						&& (y == this.y + 10 || y == this.y + 10 - 1
								|| y == this.y + 10 - 2 || y == this.y + 10 - 3)) {
					result += 2;

					this.game.handlePaddleHit(1);
					return result;
				}
			}

			if (y + size >= this.y && y <= this.y + 10) {
				if ((this.game.bounceMode == -1 || this.game.bounceMode == 2)
						&& (x + size == this.x || x + size == this.x + 1
								|| x + size == this.x + 2 || x + size == this.x + 3)) {
					result++;

					this.game.handlePaddleHit(1);
				} else if ((this.game.bounceMode == 1 || this.game.bounceMode == -2)
						&& (x == this.x + 18 || x == this.x + 18 - 1
								|| x == this.x + 18 - 2 || x == this.x + 18 - 3)) {
					result++;

					this.game.handlePaddleHit(1);
				}
			}
		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * Vertically, only the caller's y must lie within y to y + 10.
	 */
	public boolean overlaps(int x, int y, int width, int height) {
		boolean flag = false;

		if (((x >= this.x && x <= this.x + 18) || (x + width >= this.x && x
				+ width <= this.x + 18))
				&& y >= this.y && y <= this.y + 10) {
			flag = true;
		}

		return flag;
	}
}
