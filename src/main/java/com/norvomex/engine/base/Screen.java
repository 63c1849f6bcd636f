package com.norvomex.engine.base;

import java.awt.Graphics2D;

/**
 * A screen shown by a GameDrawer through its ScreenFactory.
 */
public abstract class Screen {

	private final ScreenFactory screenFactory;

	public Screen(ScreenFactory screenFactory) {
		this.screenFactory = screenFactory;
	}

	/**
	 * Called once when the screen is shown.
	 */
	public abstract void onCreate();

	public abstract void onUpdate();

	/**
	 * Called on every repaint of the window.
	 */
	public abstract void onDraw(Graphics2D g2d);
}
