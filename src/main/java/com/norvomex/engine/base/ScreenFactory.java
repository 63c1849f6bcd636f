package com.norvomex.engine.base;

/**
 * Holds the screen a GameDrawer currently draws.
 */
public class ScreenFactory {

	private volatile Screen currentScreen;

	public void showScreen(Screen screen) {
		currentScreen = screen;
		screen.onCreate();
	}

	/**
	 * Null until a screen has been shown.
	 */
	public Screen getCurrentScreen() {
		return currentScreen;
	}
}
