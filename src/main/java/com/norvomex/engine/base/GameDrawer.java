package com.norvomex.engine.base;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The game window: a JFrame around a drawing area that shows the current screen of its
 * ScreenFactory. Closing the window ends the program.
 */
public class GameDrawer {

	/**
	 * Repaints a second; each repaint calls the current screen's onDraw once.
	 */
	private static final int FRAMES_PER_SECOND = 60;

	private final JFrame window;
	private final ScreenFactory screenFactory = new ScreenFactory();
	private final KeyboardListener keyboardListener = new KeyboardListener();

	public GameDrawer(int width, int height, String title) {
		window = new JFrame(title);
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		window.setResizable(false);
		window.addKeyListener(keyboardListener);

		JPanel canvas = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Screen screen = screenFactory.getCurrentScreen();
				if (screen != null)
					screen.onDraw((Graphics2D) g);
			}
		};
		canvas.setPreferredSize(new Dimension(width, height));
		// Keeps the keyboard focus on the window, where the listener is.
		canvas.setFocusable(false);
		window.add(canvas);
		window.pack();
		window.setLocationRelativeTo(null);

		// Runs until the window is disposed.
		Thread repaintLoop = new Thread(() -> {
			while (window.isDisplayable()) {
				canvas.repaint();
				try {
					Thread.sleep(1000 / FRAMES_PER_SECOND);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "repaint");
		repaintLoop.setDaemon(true);
		repaintLoop.start();
	}

	public JFrame getWindow() {
		return window;
	}

	public ScreenFactory getScreenFactory() {
		return screenFactory;
	}

	public KeyboardListener getKeyboardListener() {
		return keyboardListener;
	}
}
