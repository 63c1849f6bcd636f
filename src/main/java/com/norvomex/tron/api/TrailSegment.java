/*
 * A trail tile that draws the path a light cycle took through one grid cell as two half-lines
 * meeting at the cell centre, each stroked twice to make a glow. firstHalf chooses the half the
 * trail enters from: RIGHT draws the left half. nextHalf chooses the half it leaves through: RIGHT
 * draws the right half. Segments link through next into a chain.
 */
package com.norvomex.tron.api;

import com.norvomex.engine.base.IEntity;
import com.norvomex.engine.gameboard.Tile;
import com.norvomex.tron.configuration.Constants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class TrailSegment extends Tile implements IEntity {

	private Point position;
	
	Color color;
	TrailSegment next;

	private LightCycle.Direction firstHalf;
	private LightCycle.Direction nextHalf;

	private int red;
	private int green;
	private int blue;
	
	public TrailSegment(Point p, char rep, String type, Color color,
			LightCycle.Direction oldDirection, LightCycle.Direction newDirection, TrailSegment nextTrail) {
		
		super(p, rep, type);
		position = p;
		
		this.color = color;
		this.next = nextTrail;
		this.firstHalf = oldDirection;
		this.nextHalf = newDirection;
		
		this.red = color.getRed();
		this.blue = color.getBlue();
		this.green = color.getGreen();
		
	}

	@Override
	public void draw(Graphics2D g) {

		g.setColor(color);

		// A straight run uses the same direction twice: RIGHT then RIGHT draws left edge to centre
		// and centre to right edge, giving one full line. A turn such as RIGHT then UP draws the
		// left half plus the top half.
		if (firstHalf == LightCycle.Direction.RIGHT) {
			strokeHorizontal(g, true);
		} else if (firstHalf == LightCycle.Direction.LEFT) {
			strokeHorizontal(g, false);
		} else if (firstHalf == LightCycle.Direction.UP) {
			strokeVertical(g, false);
		} else if (firstHalf == LightCycle.Direction.DOWN) {
			strokeVertical(g, true);
		}

		if (nextHalf == LightCycle.Direction.RIGHT) {
			strokeHorizontal(g, false);
		} else if (nextHalf == LightCycle.Direction.LEFT) {
			strokeHorizontal(g, true);
		} else if (nextHalf == LightCycle.Direction.UP) {
			strokeVertical(g, true);
		} else if (nextHalf == LightCycle.Direction.DOWN) {
			strokeVertical(g, false);
		}

	}

	/**
	 * rightSide true spans from the cell's left edge to its centre, and false from the centre to
	 * the right edge, both along the cell's middle row. For example, with CELL_SIZE 20 at tile
	 * (2,3), true runs from x 40 to 50 at y 170.
	 */
	private void strokeHorizontal(Graphics2D g, boolean rightSide) {
		int lengthX = Constants.CELL_SIZE / 2;
		int lengthY = 0;

		if (rightSide) {
			int startX = super.getX() * Constants.CELL_SIZE;
			int startY = 100 + super.getY() * Constants.CELL_SIZE
					+ (Constants.CELL_SIZE / 2);
			// Faint 16px pass at alpha 50 first, then the opaque 4px pass at 255 over the same line,
			// so the opaque one ends up on top of the glow.
			drawSegment(g, 50, 16, startX, startY, lengthX, lengthY);
			drawSegment(g, 255, 4, startX, startY, lengthX, lengthY);
		} else {
			int startX = super.getX() * Constants.CELL_SIZE
					+ (Constants.CELL_SIZE / 2);
			int startY = 100 + super.getY() * Constants.CELL_SIZE
					+ (Constants.CELL_SIZE / 2);

			drawSegment(g, 50, 16, startX, startY, lengthX, lengthY);
			drawSegment(g, 255, 4, startX, startY, lengthX, lengthY);
		}

	}

	/**
	 * topSide true runs down from the cell's top edge to its centre, and false from the centre to
	 * the bottom edge, since y grows downward in screen space.
	 */
	private void strokeVertical(Graphics2D g, boolean topSide) {
		int lengthX = 0;
		int lengthY = Constants.CELL_SIZE / 2;

		if (topSide) {
			int startX = super.getX() * Constants.CELL_SIZE
					+ (Constants.CELL_SIZE / 2);
			int startY = 100 + super.getY() * Constants.CELL_SIZE;
			drawSegment(g, 50, 16, startX, startY, lengthX, lengthY);
			drawSegment(g, 255, 4, startX, startY, lengthX, lengthY);
		} else {
			int startX = super.getX() * Constants.CELL_SIZE
					+ (Constants.CELL_SIZE / 2);
			int startY = 100 + super.getY() * Constants.CELL_SIZE
					+ (Constants.CELL_SIZE / 2);

			drawSegment(g, 50, 16, startX, startY, lengthX, lengthY);
			drawSegment(g, 255, 4, startX, startY, lengthX, lengthY);
		}
	}

	/**
	 * Replaces the colour set in draw with the stored RGB plus this alpha, and the stroke with one
	 * lineWidth wide. width and height are offsets from the start point to the end point.
	 */
	public void drawSegment(Graphics2D g, int alpha, int lineWidth, int startX,
			int startY, int width, int height) {
		g.setColor(new Color(red, green, blue, alpha));
		g.setStroke(new BasicStroke(lineWidth));
		g.drawLine(startX, startY, startX + width, startY + height);
	}

	@Override
	public void update() {
	}

	public TrailSegment getNext() {
		return this.next;
	}

}
