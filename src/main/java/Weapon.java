import javax.microedition.lcdui.Graphics;

/**
 * A shot drawn as a short yellow line. It moves by its velocity each time it is drawn and removes
 * itself from game.bullets once it leaves the vertical bounds.
 */
class Weapon {

	// The game class reference
	private GameCanvas game;

	// The weapon coordinates
	protected int x, y;

	// The weapon velocity
	protected int velocityX, velocityY;

	// The weapon dimensions
	protected int spriteWidth, spriteHeight;

	// The left-most coordinate the weapon can reach
	protected int boundsLeft;

	// The top-most coordinate the weapon can reach
	protected int boundsTop;

	// The horizontal range the weapon can move in
	protected int boundsWidth;

	// The vertical range the weapon can move in
	protected int boundsHeight;

	// Is dead?
	protected boolean dead;

	public Weapon(GameCanvas game, int x, int y, boolean dead,
			int velocityHorizontal, int velocityVertical, int spriteWidth,
			int spriteHeight, int width, int height) {
		// Initialize the game reference
		this.game = game;

		// Reference the coordinates
		this.x = x;
		this.y = y;

		// Reference the sprite dimensions
		this.spriteWidth = spriteWidth;
		this.spriteHeight = spriteHeight;

		// Define the bounds
		this.boundsLeft = 0;
		// Weapons live below the top 32 pixels. A y above 32 marks the weapon dead on its next
		// update.
		this.boundsTop = 32;

		// The width/height dimension range
		this.boundsWidth = width;
		this.boundsHeight = height;

		// Set the initial velocity
		this.setVelocity(velocityHorizontal, velocityVertical);

		// Set the initial position
		this.setPosition(this.x, this.y);

		// Reference the status
		this.dead = dead;
	}

	// Used for drawing the weapon graphics on the canvas based on position.
	public boolean draw(Graphics g) {
		boolean flag = true;

		try {
			// Draw a short yellow line on canvas
			g.setColor(255, 255, 0);
			// Spans 4 pixels, from y to y+3.
			g.drawLine(this.x, this.y, this.x, this.y + 3);
		} catch (Exception ex) {
			this.game.handleError("Error in Weapon Draw : " + ex, true);
			flag = false;
		}

		this.update();

		return flag;
	}

	public void setVelocity(int horizontal, int vertical) {
		// Reference the velocities
		this.velocityX = horizontal;
		this.velocityY = vertical;
	}

	public void setPosition(int x, int y) {
		// Reference the coordinates
		this.x = x;
		this.y = y;
	}

	// Method for checking if it has been dead or
	// not if not not then move it in any specified direction with specified
	// no of steps or velocity.

	public boolean update() {
		boolean flag = false;
		try {
			// Reference the current coordinates
			int newX = this.x;
			int newY = this.y;

			// Has the new coordinate gone beyond the bounds?
			if ((newX < this.boundsLeft)
					|| (newX > ((this.boundsLeft + this.boundsWidth) - this.spriteWidth))) {
				// Adjust the x-coordinate to stay within bounds
				this.x = Math.max(this.boundsLeft, Math.min(newX, (this.boundsLeft
						+ this.boundsWidth - this.spriteWidth)));
			}
			// Bounds are tested on the position before this step's move. With boundsTop 32,
			// boundsHeight 100 and spriteHeight 4, the weapon dies once y < 32 or y > 128. A dead
			// weapon still moves once more in this call.
			if ((newY < this.boundsTop)
					|| (newY > ((this.boundsTop + this.boundsHeight) - this.spriteHeight))) {
				// Adjust the y-coordinate to stay within bounds
				Math.max(this.boundsTop, Math.min(newY, (this.boundsTop
						+ this.boundsHeight - this.spriteHeight)));

				// Reset the velocity
				this.setVelocity(0, 0);

				// Mark the weapon as dead
				this.dead = true;
			}

			// Save the new coordinate
			this.setPosition(this.x + this.velocityX, this.y + this.velocityY);

			// Remove the weapon from the list
			if (this.dead) {
				// Only leaving the vertical range kills a weapon. Leaving horizontally does not.
				this.game.bullets.removeElement(this);
			}

			flag = true;
		} catch (Exception ex) {
			this.game.handleError("Error in Weapon Update : " + ex, true);
			ex.printStackTrace();
		}
		return flag;
	}

}
