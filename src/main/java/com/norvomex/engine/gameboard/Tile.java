package com.norvomex.engine.gameboard;

import java.awt.Point;

/**
 * One cell of a Gameboard: its position, the symbol printed for it and its type ("empty",
 * "wall", "trail", "powerup", "lightCycle"). Equality is identity, so a board can be asked
 * whether it still holds a given tile.
 */
public class Tile {

	private int x;
	private int y;
	private char rep;
	private String type;

	public Tile(Point p, char rep, String type) {
		this.x = p.x;
		this.y = p.y;
		this.rep = rep;
		this.type = type;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * A new Point each call, so changing it does not move the tile.
	 */
	public Point getPosition() {
		return new Point(x, y);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRep(char rep) {
		this.rep = rep;
	}

	public char asAscii() {
		return rep;
	}
}
