/*
 * Client-side snapshot of one player's light cycle: its position, player number, heading,
 * invincibility and the power-up it holds. Only the power-up can change after construction;
 * setPowerup marks it held and nothing here clears it. getPosition returns the stored Point
 * itself, so changes made through it alter this cycle.
 */
package com.norvomex.tron.client.api;

import com.norvomex.tron.protocol.TronProtocol;

import java.awt.Point;

public class LightCycle {
	private Point position;
	private int playerNumber;
	private TronProtocol.Direction direction;
	private boolean hasPowerup;
	private TronProtocol.PowerUpType powerupType;
	private boolean isInvincible;
	
	public LightCycle(int x, int y, int playerNumber, TronProtocol.Direction d, boolean isInvincible){
		this.position = new Point(x, y);
		this.playerNumber = playerNumber;
		this.hasPowerup = false;
		this.direction = d;
		this.isInvincible = isInvincible;
	}
	
	public TronProtocol.Direction getDirection(){
		return this.direction;
	}
	
	public Point getPosition(){
		return this.position;
	}
	
	public boolean hasPowerup(){
		return this.hasPowerup;
	}
	
	public TronProtocol.PowerUpType getPowerup() {
		return this.powerupType;
	}
	
	public void setPowerup(TronProtocol.PowerUpType powType){
		this.hasPowerup = true;
		this.powerupType = powType;
	}
	
	public boolean isInvincible(){
		return this.isInvincible;
	}

}
