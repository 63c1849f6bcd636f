/*
 * A grid tile holding one of five power-up kinds, drawn as a glowing square and reported to the
 * wire protocol through getPowerUpType. The constructor fixes a starting duration and activation
 * flag for each kind. update does nothing, so timeRemaining and activated keep those values unless
 * changed elsewhere, and stillActive and isActive just read them back.
 */
package com.norvomex.tron.api;

import com.norvomex.engine.base.IEntity;
import com.norvomex.engine.gameboard.Tile;
import com.norvomex.tron.configuration.Constants;
import com.norvomex.tron.protocol.TronProtocol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class Powerup extends Tile implements IEntity {

	public enum PowerUpType {
		INVINCIBILITY, BOMB, LANDMINE, BONUSPOINTS, SPEED
	}

	private PowerUpType powerUpType;
	/**
	 * Starting values are SPEED 5, BONUSPOINTS 1, LANDMINE 1, INVINCIBILITY 15 and BOMB -1. Only
	 * exactly 0 makes stillActive false, so the negative BOMB value still counts as active.
	 */
	private int timeRemaining;
	private boolean activated;

	public Powerup(Point p, char rep, String type, PowerUpType powType) {
		super(p, rep, type);
		this.powerUpType = powType;
		if (powerUpType.equals(PowerUpType.SPEED)) {
			this.timeRemaining = 5;
			this.activated = true;
		} else if (powerUpType.equals(PowerUpType.BONUSPOINTS)) {
			this.timeRemaining = 1;
			this.activated = true;
		} else if (powerUpType.equals(PowerUpType.LANDMINE)) {
			this.timeRemaining = 1;
			this.activated = true;
		} else if (powerUpType.equals(PowerUpType.BOMB)) {
			this.timeRemaining = -1;
			this.activated = false;
		} else if (powerUpType.equals(PowerUpType.INVINCIBILITY)) {
			this.timeRemaining = 15;
			this.activated = false;
		}
	}

	@Override
	public void update() {
	}

	public boolean stillActive() {
		if (timeRemaining == 0) {
			return false;
		}
		return true;
	}

	@Override
	public void draw(Graphics2D g2d) {
		// Draws a translucent glow square one pixel short of the cell, then an opaque square inset
		// 3 px and 7 px smaller, which leaves an even 3 px glow rim. The y coordinate is shifted
		// down 100 px.
		g2d.setColor(makeGlow(Constants.POWERUP_COLOR));
		g2d.fillRect(super.getX() * Constants.CELL_SIZE, 100 + super.getY()
				* Constants.CELL_SIZE, Constants.CELL_SIZE - 1,
				Constants.CELL_SIZE - 1);

		g2d.setColor(Constants.POWERUP_COLOR);
		g2d.fillRect(super.getX() * Constants.CELL_SIZE + 3, 103
				+ super.getY() * Constants.CELL_SIZE,
				Constants.CELL_SIZE - 7, Constants.CELL_SIZE - 7);
	}

	private Color makeGlow(Color baseColor) {
		int red = baseColor.getRed();
		int blue = baseColor.getBlue();
		int green = baseColor.getGreen();
		return new Color(red, green, blue, 100);
	}

	public boolean isActive() {
		return this.activated;
	}

	/**
	 * Maps the local enum one-to-one onto the protocol enum by name.
	 */
	public TronProtocol.PowerUpType getPowerUpType() {
		if (this.powerUpType.equals(PowerUpType.BOMB)) {
			return TronProtocol.PowerUpType.BOMB;
		} else if (this.powerUpType.equals(PowerUpType.BONUSPOINTS)) {
			return TronProtocol.PowerUpType.BONUSPOINTS;
		} else if (this.powerUpType.equals(PowerUpType.INVINCIBILITY)) {
			return TronProtocol.PowerUpType.INVINCIBILITY;
		} else if (this.powerUpType.equals(PowerUpType.LANDMINE)) {
			return TronProtocol.PowerUpType.LANDMINE;
		} else if (this.powerUpType.equals(PowerUpType.SPEED)) {
			return TronProtocol.PowerUpType.SPEED;
		}
		return null;
	}
}
