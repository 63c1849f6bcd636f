package com.norvomex.engine.base;

import java.awt.Graphics2D;

/**
 * An object orientated higher up interface all
 * entities must extend.
 * 
 */
public interface IEntity {

	public int getX();

	public int getY();

	public void setX(int x);

	public void setY(int y);

	/**
	 * Advances the entity one step; for LightCycle this moves one cell per call.
	 */
	public void update();

	public void draw(Graphics2D g);

}
