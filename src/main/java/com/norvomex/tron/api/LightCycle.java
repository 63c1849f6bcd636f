package com.norvomex.tron.api;

import com.norvomex.engine.base.IEntity;
import com.norvomex.engine.gameboard.Gameboard;
import com.norvomex.engine.gameboard.Tile;
import com.norvomex.tron.configuration.Constants;
import com.norvomex.tron.protocol.TronProtocol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.util.LinkedList;

/**
 * The LightCycle class represents the cycle model for each participant.
 * This class is responsible for drawing the cycle and building its trail
 * as the cycle moves forward.
 * 
 * It also keeps track of any Powerups the player has.
 * 
 */
public class LightCycle extends Tile implements IEntity {

	public enum Direction {
		UP, DOWN, LEFT, RIGHT
	};
	// Trail
	private LinkedList<TrailSegment> trail;

	/**
	 * Directions the cycle can move. `nextDirection' is used to gracefully
	 * handle 180 degree turns...
	 */
	private Direction currentDirection;
	/**
	 * Set by queueNextDirection and applied by update. The reversal check and draw use
	 * currentDirection.
	 */
	private Direction nextDirection;

	/**
	 * Death
	 */
	private boolean dead = false;

	// ID
	private int playerID;

	// Gameboard
	public Gameboard board;

	// GUI Colours
	private Color color;
	private Color trailColor;
	
	// Powerup
	private boolean hasPowerup;
	private Powerup powerup;
	
	private int turns;
	
	//invincibility
	private boolean isInvincible;
	/**
	 * Set to 10 by activateInvincibility and lowered by one on each update.
	 */
	private int invincibilityCounter;

	/**
	 * Create a cycle with an initial x/y position and a direction it is
	 * pointing at when the game starts
	 */
	public LightCycle(Point p, char representationSymbol, String type, Direction startDir, Color color,
			Color trailColor, int playerID) {
		super(p, representationSymbol, type);
		
		// Set colours
		this.trailColor = trailColor;
		this.color = color;

		// Set directions
		currentDirection = startDir;
		nextDirection = startDir;

		// Initialise trail
		trail = new LinkedList<TrailSegment>();

		// Player ID - used to track powerup colour
		this.playerID = playerID;

		// Set powerup status
		hasPowerup = false;
		
		// Initialise turn counter
		turns = 0;
		
		// Invincibility powerup
		isInvincible = false;
		invincibilityCounter = 0;
	}
	
	/**
	 * Set the players powerup
	 */
	public void setPowerup(Powerup powerup) {
		// Sets the flag even for null; update clears it again right after calling
		// setPowerup(null).
		hasPowerup = true;
		this.powerup = powerup;
	}

	public boolean hasPowerup() {
		return hasPowerup;
	}
	
	/**
	 * Return the current powerup
	 */
	public Powerup getPowerUp() {
		// Null whenever hasPowerup is false, even if a powerup object is still stored.
		if(hasPowerup) return powerup;
		return null;
	}

	/**
	 * Return the direction the cycle is currently at
	 */
	public Direction getDirection() {
		return currentDirection;
	}

	/**
	 * Schedule for the next update
	 */
	public void queueNextDirection(Direction newDirection) {
		// Disallow 180 degree turns
		if ((newDirection == Direction.UP && currentDirection == Direction.DOWN)
				|| (newDirection == Direction.DOWN && currentDirection == Direction.UP)
				|| (newDirection == Direction.LEFT && currentDirection == Direction.RIGHT)
				|| (newDirection == Direction.RIGHT && currentDirection == Direction.LEFT)) {
			// A reversal is dropped silently and any direction queued earlier stays queued.
			return;
		}

		GameLogger.addResponseLog(String.format("%s (%d, %d) wants to move %s", this.playerID, this.getX(), this.getY(), newDirection));
		// The check uses currentDirection, not the queued one. Moving RIGHT, queueing UP then LEFT
		// leaves UP, because LEFT is rejected against RIGHT.
		nextDirection = newDirection;
	}
	
	/**
	 * Update the direction immeditely
	 */
	public void updateDirection(Direction newDirection) {
		// Disallow 180 turns
		if ((newDirection == Direction.UP && currentDirection == Direction.DOWN)
				|| (newDirection == Direction.DOWN && currentDirection == Direction.UP)
				|| (newDirection == Direction.LEFT && currentDirection == Direction.RIGHT)
				|| (newDirection == Direction.RIGHT && currentDirection == Direction.LEFT)) {
			return;
		}

		GameLogger.addResponseLog(String.format("%s (%d, %d) will move %s", this.playerID, this.getX(), this.getY(), newDirection));
		// Only currentDirection changes; the next update still replaces it with nextDirection.
		currentDirection = newDirection;
	}
	
	@Override
	public void draw(Graphics2D g){
		if(!this.isDead()){
			// Translucent glow
			g.setColor(makeGlow(color));
			// The cell's pixel origin is (CELL_SIZE * x, 100 + CELL_SIZE * y). Each ellipse is
			// long along the axis of travel.
			if (currentDirection == Direction.DOWN
					|| currentDirection == Direction.UP)
				g.fill(new Ellipse2D.Double(
						Constants.CELL_SIZE * getX() + 4, 100 + Constants.CELL_SIZE
								* getY(), 16, Constants.CELL_SIZE - 1));
	
			else
				g.fill(new Ellipse2D.Double(
						Constants.CELL_SIZE * getX(), 100 + Constants.CELL_SIZE
								* getY() + 4, Constants.CELL_SIZE - 1, 16));
	
			// Solid body
			g.setColor(color);
			if (currentDirection == Direction.DOWN
					|| currentDirection == Direction.UP)
				g.fill(new Ellipse2D.Double(
						Constants.CELL_SIZE * getX() + 8, 100 + Constants.CELL_SIZE
								* getY() + 3, 9, Constants.CELL_SIZE - 7));
			else
				g.fill(new Ellipse2D.Double(
						Constants.CELL_SIZE * getX() + 3, 100 + Constants.CELL_SIZE
								* getY() + 8, Constants.CELL_SIZE - 7, 9));
		}

	}
	
	/**
	 * An alpha of 100 out of 255 makes the glow about 39% opaque.
	 */
	private Color makeGlow(Color baseColor){
		int red = baseColor.getRed();
		int blue = baseColor.getBlue();
		int green = baseColor.getGreen();
		return new Color(red, green, blue, 100);
	}
	
	/**
	 * Queues the direction and moves one cell at once. A reversal is dropped, so the cycle keeps
	 * its previously queued direction. The result is the position after the move.
	 */
	public Point moveLightCycle(PlayerAction move){
		Direction newDir = translateMove(move);
		queueNextDirection(newDir);
		update();
		
		return new Point(this.getX(), this.getY());
	}

/**
 * Translate move to intended direction
 */
private Direction translateMove(PlayerAction move) {
	// This only yields a direction; no case here activates a powerup. A null move throws
	// NullPointerException.
	switch (move) {
	case SAME_DIRECTION:
		return currentDirection; 
	case MOVE_UP:
		return Direction.UP;
	case MOVE_DOWN:
		return Direction.DOWN;
	case MOVE_LEFT:
		return Direction.LEFT;
	case MOVE_RIGHT:
		return Direction.RIGHT;
	case ACTIVATE_POWERUP:
		return currentDirection;
	case ACTIVATE_POWERUP_MOVE_UP:
		return Direction.UP;
	case ACTIVATE_POWERUP_MOVE_DOWN:
		return Direction.DOWN;
	case ACTIVATE_POWERUP_MOVE_LEFT:
		return Direction.LEFT;
	case ACTIVATE_POWERUP_MOVE_RIGHT:
		return Direction.RIGHT;
	}

	// Every current constant returns above; Java still requires a return after a switch with no
	// default.
	return currentDirection;
}


	/**
	 * Update the trail and position of the car and evaluate the state of any
	 * powerups
	 */
	@Override
	public void update() {
		//Increment turn counter
		turns++;
		
		//update invincibility if active
		if(isInvincible){
			// After activateInvincibility, the tenth update brings the counter to 0 and clears the
			// flag.
			invincibilityCounter--;
			if(invincibilityCounter <= 0)
				isInvincible = false;
		}
		
		//update powerup if player still has it
		if(hasPowerup){
			//get current powerup
			this.getPowerUp().update();
			
			//check if still active after update
			if(!this.getPowerUp().stillActive()){
				//change colours back
				updateColor(playerID);
				
				//reset powerup
				setPowerup(null);
				hasPowerup = false;
			}
		}
		// These will be used to generate the trail
		int curX = super.getX(), curY = super.getY();
		// Position and direction are taken before the move, so the new trail segment sits on the
		// cell just left and records the turn from old to new direction.
		Direction oldDirection = currentDirection;

		// Change the direction
		currentDirection = nextDirection;

		// Act on the direction to move forward
		switch (currentDirection) {
		// Moves exactly one cell with no bounds or collision check. At x = 0 moving LEFT, the
		// cycle ends at x = -1.
		case LEFT:
			setX(getX() - 1);
			break;
		case RIGHT:
			setX(getX() + 1);
			break;
		case UP:
			setY(getY() - 1);
			break;
		case DOWN:
			setY(getY() + 1);
			break;
		}

		// Add trail
		trail.add(new TrailSegment(new Point(curX, curY), '~',
				"trail", trailColor, oldDirection,
				currentDirection, this.getMostRecentTrailSegment()));
	}

	/**
	 * Returns whether the car has died or not
	 */
	public boolean isDead() {
		return dead;
	}

	/**
	 * Method for debugging. Print all x/y's for trail.
	 */
	public void printTrail() {
		for (TrailSegment t : trail)
			System.out.println(t.getX() + " " + t.getY());
	}

	/**
	 * Kill the player
	 */
	public void kill() {
		dead = true;
	}
	
	/**
	 * Return the next position that the car will arrive at
	 */
	public Point getNextPosition(){
		// Uses nextDirection, so it gives where the next update will land. At (5, 5) with RIGHT
		// queued it returns (6, 5).
		int nextX = this.getX();
		int nextY = this.getY();
		switch (nextDirection) {
		case LEFT:
			nextX -= 1;
			break;
		case RIGHT:
			nextX += 1;
			break;
		case UP:
			nextY -= 1;
			break;
		case DOWN:
			nextY += 1;
			break;
		}
		
		return new Point(nextX, nextY);
	}
	
	/**
	 * Return the most recent trail segment to be added to the list
	 */
	public TrailSegment getMostRecentTrailSegment(){
		// Null when the trail is empty, and also before the first update.
		if(trail.size() == 0)
			return null;
		return trail.getLast();
	}
	
	/**
	 * Returns the tiles position
	 */
	@Override
	public Point getPosition() {
		return super.getPosition();
	}
	
	/**
	 * Provided a point, if the trail segment exists, return it, otherwise return null
	 */
	public TrailSegment getTrailSegment(Point p) {
		// Starts from the newest segment and follows getNext until a segment at p turns up.
		// Returns null if the chain ends first.
		TrailSegment head = getMostRecentTrailSegment();
		if(head == null)
			return null;
		while(head.getPosition().equals(p) == false){
			head = head.getNext();
			if(head == null)
				return null;
		}
		return head;
	}

	/**
	 * Returns the player id
	 */
	public int getID() {
		return playerID;
	}
	
	/**
	 * Updates the colour
	 */
	public void updateColor(int id){
		// Writes shared static colours in Constants, so the change applies to that player id, not
		// just this object. Ids other than 0 and 1 change nothing.
		if(id == 0) Constants.P1_BODY_COLOR = Constants.P1_BODY_NO_POWERUP;
		else if(id == 1) Constants.P2_BODY_COLOR = Constants.P2_BODY_NO_POWERUP;
	}
	
	/**
	 * Checks if the player has a powerup
	 */
	public boolean canDeployPowerup(){
		if(this.getPowerUp() != null)
			return true;
		return false;
	}
	
	/**
	 * Will return a powerup type if present
	 */
	public Powerup.PowerUpType getPowerUpType(){
		// Throws NullPointerException when there is no powerup, so check canDeployPowerup first. A
		// protocol type not listed here gives null.
		if(this.getPowerUp().getPowerUpType().equals(TronProtocol.PowerUpType.BOMB))
			return Powerup.PowerUpType.BOMB;
		else if(this.getPowerUp().getPowerUpType().equals(TronProtocol.PowerUpType.BONUSPOINTS))
			return Powerup.PowerUpType.BONUSPOINTS;
		else if(this.getPowerUp().getPowerUpType().equals(TronProtocol.PowerUpType.LANDMINE))
			return Powerup.PowerUpType.LANDMINE;
		else if(this.getPowerUp().getPowerUpType().equals(TronProtocol.PowerUpType.SPEED))
			return Powerup.PowerUpType.SPEED;
		else if(this.getPowerUp().getPowerUpType().equals(TronProtocol.PowerUpType.INVINCIBILITY))
			return Powerup.PowerUpType.INVINCIBILITY;
		else
			return null;
		
	}

	/**
	 * Remove powerup from player
	 */
	public void removePowerup() {
		// Unlike expiry in update, this does not call updateColor.
		hasPowerup = false;
		powerup = null;
	}
	public void removeTrail() {
		trail.clear();
	}

	/**
	 * Active invincibility for the player
	 */
	public void activateInvincibility() {
		isInvincible = true;
		// Invincibility lasts for the next 10 update calls.
		invincibilityCounter = 10;
	}
	public boolean isInvincible() {
		return isInvincible;
	}
	/**
	 * Remove player from board... clear their trail
	 */
	public void removeHead() {
		// Replaces the list instead of clearing it, so any earlier reference to the old list keeps
		// its segments.
		trail = new LinkedList<TrailSegment>();
	}
}
