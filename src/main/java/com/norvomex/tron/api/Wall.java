/*
 * A single-cell wall tile that reports its grid coordinates, tests whether a grid point falls on
 * it, and draws itself as a translucent glow square under an inset opaque square.
 */
package com.norvomex.tron.api;

import com.norvomex.engine.base.IEntity;
import com.norvomex.engine.gameboard.Tile;
import com.norvomex.tron.configuration.Constants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class Wall extends Tile implements IEntity {

	public Wall(char rep, String type, int x, int y) {
		super(new Point(x, y), rep, type);
	}

	@Override
	public String toString() {
		return "{" + Integer.toString(super.getX()) + ", "
				+ Integer.toString(super.getY()) + "}";
	}

	public boolean overlaps(int x, int y) {
		if (x == super.getX() && y == super.getY()) {
			return true;
		}
		return false;
	}

	@Override
	public void draw(Graphics2D g) {

		g.setColor(makeGlow(Constants.WALL_COLOR));
		// With CELL_SIZE 20 at (1,0), the glow covers x 20 to 38 and y 100 to 118. The inner
		// square starts at (23,103) and is 13 px wide, which leaves a 3 px rim.
		g.fillRect(super.getX() * Constants.CELL_SIZE, 100 + super.getY()
				* Constants.CELL_SIZE, Constants.CELL_SIZE - 1,
				Constants.CELL_SIZE - 1);
		
		g.setColor(Constants.WALL_COLOR);
		g.fillRect(super.getX() * Constants.CELL_SIZE + 3, 103
				+ super.getY() * Constants.CELL_SIZE,
				Constants.CELL_SIZE - 7, Constants.CELL_SIZE - 7);
	}

	private Color makeGlow(Color baseColor) {
		int red = baseColor.getRed();
		int blue = baseColor.getBlue();
		int green = baseColor.getGreen();
		return new Color(red, green, blue, 100);
	}
	
	@Override
	public void update() {
	}
}
