package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone's Nokia UI API, which no registry serves: a Canvas that takes the whole
 * screen, so the game draws everywhere and the soft keys reach keyPressed as -6 (left) and -7
 * (right).
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		super();
		setFullScreenMode(true);
	}
}
