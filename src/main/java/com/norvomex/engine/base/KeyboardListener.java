package com.norvomex.engine.base;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers which keys are held down in the window it listens to. Events arrive on the Swing
 * thread while the game polls from its own, so the set is concurrent.
 */
public class KeyboardListener implements KeyListener {

	private final Set<Integer> pressedKeys = ConcurrentHashMap.newKeySet();

	/**
	 * True from the key's press until its release.
	 */
	public boolean isKeyPressed(int keyCode) {
		return pressedKeys.contains(keyCode);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		pressedKeys.add(e.getKeyCode());
	}

	@Override
	public void keyReleased(KeyEvent e) {
		pressedKeys.remove(e.getKeyCode());
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
