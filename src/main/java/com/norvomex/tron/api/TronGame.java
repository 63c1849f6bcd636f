/*
 * Runs a two-player light-cycle match on a grid. It builds the board and fixtures for a named map
 * and places two cycles. Each turn, blockForClientResponses waits for both players' moves, reading
 * the keyboard when player 1 is human. queueNextMove turns each response into a queued direction
 * and fires any held powerup. processNewMoves then settles head-on collisions, crashes and
 * pickups, moves both cycles and decides the outcome. The board, cycle list, loose-trail list and
 * fieldEffects are shared state changed by these steps, so setDimensions, setPlayers and
 * setServerGameCommunicator must run before a turn is processed.
 */
package com.norvomex.tron.api;

import com.norvomex.engine.base.GameDrawer;
import com.norvomex.engine.gameboard.Gameboard;
import com.norvomex.engine.gameboard.Tile;
import com.norvomex.tron.communication.AIResponse;
import com.norvomex.tron.communication.OrbisServerGameCommunicator;
import com.norvomex.tron.configuration.Constants;
import com.norvomex.tron.game.Play;
import com.norvomex.tron.protocol.TronProtocol;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Random;

public class TronGame {
    /**
     * Holds the powerup tile most recently stepped on by either cycle in detectCrash; being
     * static, it is shared by every TronGame instance rather than held per game.
     */
    private static Powerup pow = null;
    /**
     * Indexed by player 0 or 1 and incremented once for each move a live cycle makes in
     * movePlayer.
     */
    private int[] distance_travelled = new int[2];
    /**
     * Indexed by player; detectCrash adds 50 for any powerup picked up and 150 more for
     * BONUSPOINTS, so that type is worth 200 in all.
     */
    private int[] bonus_points = new int[2];
    private ArrayList<LightCycle> lightCycles = new ArrayList<LightCycle>();
    /**
     * Entries are four ints, appended by bombs, BONUSPOINTS pickups and deaths and never removed
     * here; in each, the last two values are the top-left corner of a 5-by-5 area.
     */
    private ArrayList<int[]> fieldEffects = new ArrayList<int[]>();
    private ArrayList<Wall> walls = new ArrayList<Wall>();
    /**
     * Each element is the head of a singly linked chain of segments cut loose from a cycle by a
     * bomb or by an invincible cycle; the chains still attached to cycles are not in this list.
     */
    private ArrayList<TrailSegment> trails = new ArrayList<TrailSegment>();
    private ArrayList<Powerup> powerups = new ArrayList<Powerup>();
    private Gameboard board;
    private Point dimensions;
    private OrbisServerGameCommunicator gameCommunicator;
    /**
     * Set by detectCrash when a cycle steps onto a LANDMINE and cleared by movePlayer once the
     * resulting blast has been applied.
     */
    private boolean mineA;
    private boolean mineB;

    /**
     * Leaves board and dimensions null, so setDimensions and addFixtures must be called before any
     * other method that touches the board.
     */
    public TronGame()
    {
    }

    public TronGame(String mapType) {
        setDimensions(Constants.ROWS, Constants.COLUMNS);
        // addFixtures reads dimensions to size the new board, so it has to follow setDimensions.
        addFixtures(mapType);
        mineA = false;
        mineB = false;
    }

    /**
     * Returns the live list, not a copy, so callers see entries added on later turns.
     */
    public ArrayList<int[]> getEffects() {
        return fieldEffects;
    }

    public ArrayList<TrailSegment> getTrails() {
        return this.trails;
    }
    
    public void logGameResult(String result) {
    	GameLogger.addGameLog(result);
    }

    /**
     * Replaces the board with an empty one, dropping every tile placed before; the same pair is
     * kept in dimensions for the bounds check in the three-argument isOccupied.
     */
    public void setDimensions(int x, int y) {
        board = new Gameboard(x,y);
        this.dimensions = new Point(x,y);
    }

    public Point getDimensions() {
        return this.dimensions;
    }

    /**
     * Records the wall both on the board and in walls; the border loop in addFixtures calls this
     * twice for each corner cell, so walls then holds two entries for those cells.
     */
    public void addWall(int x, int y) {
        Wall wall = new Wall(Constants.WALL_REP, "wall", x, y);
        board.update(wall);
        walls.add(wall);
    }

    private void addPowerup(int x, int y, Powerup.PowerUpType powType) {
        Powerup powUp = new Powerup(new Point(x,y), Constants.POWERUP_REP, "powerup", powType);
        board.update(powUp);
        powerups.add(powUp);
    }

    /**
     * The order of calls fixes each cycle's index in lightCycles, which the rest of the class uses
     * as the player number (0 first, then 1).
     */
    public void addPlayer(LightCycle cycle) {
        board.update(cycle);
        lightCycles.add(cycle);
    }

    public void addTrail(int x, int y, Tile tile) {
        
    }

    public void removeTrail(int x, int y, Tile tile) {
        
    }

    /**
     * Reports a collision only when the cell holds a tile that is not equal to the given one, so a
     * tile never collides with itself.
     */
    public boolean collision(int x, int y, Tile tile) {
        if (board.isOccupied(x, y) && !board.getTile(x, y).equals(tile))
            return true;
        else
            return false;
    }

    public void printBoard() {
        board.printBoard();
    }
    
    public ArrayList<LightCycle> getLightCycles()
    {
    	return lightCycles;
    }
    public Tile getTile(int x, int y){
    	return this.board.getTile(x, y);
    }

    public ArrayList<Tile> getUpdatedTiles() {
        return board.getUpdatedTiles();
    }
    
    public void setServerGameCommunicator(OrbisServerGameCommunicator sgc) {
    	this.gameCommunicator = sgc;
    }
    
    /**
     * Only asks the board; unlike the three-argument overload it does no bounds or reversal check.
     */
    public boolean isOccupied(Point p) {
        if (board.isOccupied(p.x, p.y)) {
            return true;
        }
        return false;
    }
    
    /**
     * Predicts the cell the action leads to and returns true when the move is blocked, meaning it
     * reverses the current heading, leaves the grid or lands on any occupied cell; upward moves
     * decrease y. Example: at (3,3) heading RIGHT, MOVE_LEFT returns true at once without looking
     * at the board, while MOVE_UP checks cell (3,2).
     */
    public boolean isOccupied(Point p, LightCycle.Direction d, PlayerAction action) {
        boolean invalidMove = false;
        int x = p.x;
        int y = p.y;
    	if (action.equals(PlayerAction.MOVE_UP)) {
    		if(d.equals(LightCycle.Direction.DOWN)) {
    			invalidMove = true;
    		}
            y--;
    	} else if (action.equals(PlayerAction.MOVE_DOWN)) {
    		if(d.equals(LightCycle.Direction.UP)) {
    			invalidMove = true;
    		}
            y++;
    	} else if (action.equals(PlayerAction.MOVE_RIGHT)) {
    		if(d.equals(LightCycle.Direction.LEFT)) {
    			invalidMove = true;
    		}
    		x++;
    	} else if (action.equals(PlayerAction.MOVE_LEFT)) {
    		if(d.equals(LightCycle.Direction.RIGHT)) {
    			invalidMove = true;
    		}
            x--;
    	} else if (action.equals(PlayerAction.ACTIVATE_POWERUP_MOVE_UP)) {
    		if(d.equals(LightCycle.Direction.DOWN)) {
    			invalidMove = true;
    		}
            y--;
    	} else if (action.equals(PlayerAction.ACTIVATE_POWERUP_MOVE_DOWN)) {
    		if(d.equals(LightCycle.Direction.UP)) {
    			invalidMove = true;
    		}
    		y++;
    	} else if (action.equals(PlayerAction.ACTIVATE_POWERUP_MOVE_RIGHT)) {
    		if(d.equals(LightCycle.Direction.LEFT)) {
    			invalidMove = true;
    		}
    		x++;
    	} else if (action.equals(PlayerAction.ACTIVATE_POWERUP_MOVE_LEFT)) {
    		if(d.equals(LightCycle.Direction.RIGHT)) {
    			invalidMove = true;
    		}
            x--;
    	} else {
    		if (d.equals(LightCycle.Direction.UP)) {
                y--;
            } else if (d.equals(LightCycle.Direction.DOWN)) {
                y++;
            } else if (d.equals(LightCycle.Direction.LEFT)) {
                x--;
            } else if (d.equals(LightCycle.Direction.RIGHT)) {
                x++;
            }
    	}
    	
    	// A reversal counts as blocked before the target cell is examined, matching
    	// translateMoveToDirection, which ignores such turns.
    	if(invalidMove) {
    		return true;
    	}
    	
        // Cells run from 0 to size minus one on each axis, so with a width of 25 an x of 25 is
        // already off the board.
        if ((x < 0 || y < 0) || (x >= this.dimensions.getX() || y >= this.dimensions.getY())) {
            return true;
        }
        
        if (board.isOccupied(x, y)) {
            return true;
        }
        return false;
    }
    
    /**
     * Busy-polls until both players have responded or a strict timeout ends the wait. For a human
     * player 1, Space together with W, A, S or D gives the powerup-plus-move variant. Space alone
     * gives ACTIVATE_POWERUP and a letter alone gives a plain move. With no key held the response
     * is SAME_DIRECTION, so a response is set on any pass where player 0 has not responded yet.
     */
    public Play.GameOutcome blockForClientResponses(GameDrawer gameDrawer) throws InterruptedException {
        boolean timeout_alert = false;
        // The timer starts once per call, so the limit applies to the whole turn, not to each pass
        // of the loop.
        long timeOutStartTime = System.nanoTime();
        long timeOutCurrentTime = System.nanoTime();
        float waitTime = 0;
        
        while(!this.gameCommunicator.allPlayerResponded()) {
        	//If P1 is human
        	if ( Constants.P1_IS_AI == false && !this.gameCommunicator.hasPlayerResponded(0)) {
        		if(gameDrawer.getKeyboardListener().isKeyPressed(KeyEvent.VK_SPACE)) {
        			if (gameDrawer.getKeyboardListener().isKeyPressed(KeyEvent.VK_W)) {
        				this.gameCommunicator.setPlayerResponse(0, 
        						"HUMAN", this.gameCommunicator.getCurrentRequestNumber(), TronProtocol.Moves.ACTIVATE_POWERUP_MOVE_UP);
                    }else if (gameDrawer.getKeyboardListener().isKeyPressed(KeyEvent.VK_A)) {
        				this.gameCommunicator.setPlayerResponse(0, 
        						"HUMAN", this.gameCommunicator.getCurrentRequestNumber(), TronProtocol.Moves.ACTIVATE_POWERUP_MOVE_LEFT);
        			}else if (gameDrawer.getKeyboardListener().isKeyPressed(KeyEvent.VK_S)) {
        				this.gameCommunicator.setPlayerResponse(0, 
        						"HUMAN", this.gameCommunicator.getCurrentRequestNumber(), TronProtocol.Moves.ACTIVATE_POWERUP_MOVE_DOWN);
        			}else if (gameDrawer.getKeyboardListener().isKeyPressed(KeyEvent.VK_D)) {
        				this.gameCommunicator.setPlayerResponse(0, 
        						"HUMAN", this.gameCommunicator.getCurrentRequestNumber(), TronProtocol.Moves.ACTIVATE_POWERUP_MOVE_RIGHT);
        			}else {
        				this.gameCommunicator.setPlayerResponse(0, 
        						"HUMAN", this.gameCommunicator.getCurrentRequestNumber(), TronProtocol.Moves.ACTIVATE_POWERUP);
        			}
        		} else if (gameDrawer.getKeyboardListener().isKeyPressed(KeyEvent.VK_W)) {
        			this.gameCommunicator.setPlayerResponse(0, 
        					"HUMAN", this.gameCommunicator.getCurrentRequestNumber(), TronProtocol.Moves.MOVE_UP);
                }else if (gameDrawer.getKeyboardListener().isKeyPressed(KeyEvent.VK_A)) {
        			this.gameCommunicator.setPlayerResponse(0, 
        					"HUMAN", this.gameCommunicator.getCurrentRequestNumber(), TronProtocol.Moves.MOVE_LEFT);
        		}else if (gameDrawer.getKeyboardListener().isKeyPressed(KeyEvent.VK_S)) {
        			this.gameCommunicator.setPlayerResponse(0, 
        					"HUMAN", this.gameCommunicator.getCurrentRequestNumber(), TronProtocol.Moves.MOVE_DOWN);
        		}else if (gameDrawer.getKeyboardListener().isKeyPressed(KeyEvent.VK_D)) {
        			this.gameCommunicator.setPlayerResponse(0, 
        					"HUMAN", this.gameCommunicator.getCurrentRequestNumber(), TronProtocol.Moves.MOVE_RIGHT);
        		}else {
        			this.gameCommunicator.setPlayerResponse(0, 
        					"HUMAN", this.gameCommunicator.getCurrentRequestNumber(), TronProtocol.Moves.SAME_DIRECTION);
        		}
        	}
        	
        	timeOutCurrentTime = System.nanoTime();
        	// Converts nanoseconds to milliseconds; 150,000,000 ns gives 150.0.
        	waitTime = (timeOutCurrentTime - timeOutStartTime) / (1000000.0f);
        	// After request number 5 the limit is 100 ms, and earlier turns get 1000 ms. Example:
        	// a wait of 500 ms on request 3 matches neither branch and keeps waiting, while 150 ms
        	// on request 6 takes this branch.
        	if (waitTime > 100 && this.gameCommunicator.getCurrentRequestNumber() > 5) {
        		// timeout_alert keeps the warnings from being printed again on every later pass of
        		// the loop.
        		if (!timeout_alert) {
        			if(!this.gameCommunicator.getRespondedYet()[0]) {
        				System.out.println(String.format(" %s did not respond in time on turn: %d", this.gameCommunicator.getName(0), this.gameCommunicator.getCurrentRequestNumber()));
        			}
        			if(!this.gameCommunicator.getRespondedYet()[1]) {
        				System.out.println(String.format("Player %s did not respond in time on turn: %d", this.gameCommunicator.getName(1), this.gameCommunicator.getCurrentRequestNumber()));
        			}
        			if (!Constants.STRICT_TIMEOUT) {
        				System.out.println("STIRCT_TIMEOUT is set to false - waiting for response from client...");
        			}
        			timeout_alert = true;
        		}
        		// Only STRICT_TIMEOUT ends the wait early, leaving the missing responses to be
        		// filled by queueNextMove; otherwise the loop keeps polling with no upper limit.
        		if(Constants.STRICT_TIMEOUT) {
        			break;
        		}
        	}else if (waitTime > 1000) { //in milliseconds
    			if (!timeout_alert) {
    				if(!this.gameCommunicator.getRespondedYet()[0]) {
        				System.out.println(String.format(" %s did not respond in time on turn: %d", this.gameCommunicator.getName(0), this.gameCommunicator.getCurrentRequestNumber()));
        			}
        			if(!this.gameCommunicator.getRespondedYet()[1]) {
        				System.out.println(String.format("Player %s did not respond in time on turn: %d", this.gameCommunicator.getName(1), this.gameCommunicator.getCurrentRequestNumber()));
        			}
        			if (!Constants.STRICT_TIMEOUT) {
        				System.out.println("strict_timeout is set to false - waiting for response from client...");
        			}
        			timeout_alert = true;
    			}
    			if(Constants.STRICT_TIMEOUT) {
        			break;
        		}
    		}    		
        }
        
        // Runs whether the loop ended by full response or by a timeout, so every missing response
        // of the turn is logged.
        if(!this.gameCommunicator.getRespondedYet()[0]) {
			GameLogger.addResponseLog(String.format("Player %s did not respond on turn: %d", this.gameCommunicator.getName(0), this.gameCommunicator.getCurrentRequestNumber()));
		}
		if(!this.gameCommunicator.getRespondedYet()[1]) {
			GameLogger.addResponseLog(String.format("Player %s did not respond on turn: %d", this.gameCommunicator.getName(1), this.gameCommunicator.getCurrentRequestNumber()));
		}
        // The turn is applied straight away, so the outcome returned is that of the turn just
        // played.
        return queueNextMove();
    }
    
    /**
     * Assumes exactly two responses. Each response is mapped to its cycle, turned into a queued
     * direction, and a null move is treated as SAME_DIRECTION. Any powerup deployment happens
     * inside translateMoveToDirection, before either cycle moves this turn.
     */
    public Play.GameOutcome queueNextMove() throws InterruptedException  {
    	for(int i = 0; i < 2; i++) {
    		AIResponse  rep = this.gameCommunicator.getAIResponse()[i];
    		// Responses are matched to cycles through the player-number map keyed by player ID, so
    		// the order of the response array need not match the order of lightCycles.
    		LightCycle cycle = this.lightCycles.get(this.gameCommunicator.getPlayerNumbers().get(rep.getPlayerID()));
    		PlayerAction mostRecentAction = rep.getMove();
    		if( mostRecentAction!= null) {
    			LightCycle.Direction newDir = translateMoveToDirection(cycle.getDirection(), mostRecentAction, cycle);
        		GameLogger.addResponseLog(String.format("%s responded with move %s for turn %d", rep.getName(),mostRecentAction.toString(), rep.getMoveNumber()));
        		cycle.queueNextDirection(newDir);
    		}else {
    			LightCycle.Direction newDir = translateMoveToDirection(cycle.getDirection(), PlayerAction.SAME_DIRECTION, cycle);
        		GameLogger.addResponseLog(String.format("%d responded with move %s for turn %d",rep.getPlayerNumber(), "TIMEOUT_SAME_DIRECTION", rep.getMoveNumber()));
        		cycle.queueNextDirection(newDir);
    		}
    	}    	

        return processNewMoves();
    }
    	
    /**
     * Returns the heading for the next step. A turn straight back on the current heading is
     * ignored: heading DOWN with MOVE_UP stays DOWN. The powerup variants first deploy the held
     * powerup, if canDeployPowerup allows, and then follow the same turn rule. Because deployment
     * happens here, a bomb's zone is built from the cycle's current position and heading, not the
     * new heading.
     */
    public LightCycle.Direction translateMoveToDirection(LightCycle.Direction d, PlayerAction action, LightCycle cycle) {
    	LightCycle.Direction newDirection;
    	
    	if (action.equals(PlayerAction.MOVE_UP)) {
    		if(d.equals(LightCycle.Direction.DOWN)) { //invalid turn
    			newDirection = LightCycle.Direction.DOWN;
    		}else {
    			newDirection = LightCycle.Direction.UP;
    		}
    	} else if (action.equals(PlayerAction.MOVE_DOWN)) {
    		if(d.equals(LightCycle.Direction.UP)) { //invalid turn
    			newDirection = LightCycle.Direction.UP;
    		}else {
    			newDirection = LightCycle.Direction.DOWN;
    		}
    	} else if (action.equals(PlayerAction.MOVE_RIGHT)) {
    		if(d.equals(LightCycle.Direction.LEFT)) { //invalid turn
    			newDirection = LightCycle.Direction.LEFT;
    		}else {
    			newDirection = LightCycle.Direction.RIGHT;
    		}
    	} else if (action.equals(PlayerAction.MOVE_LEFT)) {
    		if(d.equals(LightCycle.Direction.RIGHT)) { //invalid turn
    			newDirection = LightCycle.Direction.RIGHT;
    		}else {
    			newDirection = LightCycle.Direction.LEFT;
    		}
    	} else if (action.equals(PlayerAction.ACTIVATE_POWERUP_MOVE_UP)) {
    		if (cycle.canDeployPowerup()) {
            	deployPowerUp(cycle.getPowerUpType(), cycle);
            }
    		if(d.equals(LightCycle.Direction.DOWN)) { //invalid turn
    			newDirection = LightCycle.Direction.DOWN;
    		}else {
    			newDirection = LightCycle.Direction.UP;
    		}
    	} else if (action.equals(PlayerAction.ACTIVATE_POWERUP_MOVE_DOWN)) {
    		if (cycle.canDeployPowerup()) {
            	deployPowerUp(cycle.getPowerUpType(), cycle);
            }
    		if(d.equals(LightCycle.Direction.UP)) { //invalid turn
    			newDirection = LightCycle.Direction.UP;
    		}else {
    			newDirection = LightCycle.Direction.DOWN;
    		}
    	} else if (action.equals(PlayerAction.ACTIVATE_POWERUP_MOVE_RIGHT)) {
    		if (cycle.canDeployPowerup()) {
            	deployPowerUp(cycle.getPowerUpType(), cycle);
            }
    		if(d.equals(LightCycle.Direction.LEFT)) { //invalid turn
    			newDirection = LightCycle.Direction.LEFT;
    		}else {
    			newDirection = LightCycle.Direction.RIGHT;
    		}
    	} else if (action.equals(PlayerAction.ACTIVATE_POWERUP_MOVE_LEFT)) {
    		if (cycle.canDeployPowerup()) {
            	deployPowerUp(cycle.getPowerUpType(), cycle);
            }
    		if(d.equals(LightCycle.Direction.RIGHT)) { //invalid turn
    			newDirection = LightCycle.Direction.RIGHT;
    		}else {
    			newDirection = LightCycle.Direction.LEFT;
    		}
    	} else if (action.equals(PlayerAction.ACTIVATE_POWERUP)) {
    		if (cycle.canDeployPowerup()) {
            	deployPowerUp(cycle.getPowerUpType(), cycle);
            }
    		newDirection = d;
    	} else {
            newDirection = d;
        }
    	return newDirection;
    }
    
    /**
     * BOMB and LANDMINE both detonate a blast zone ahead of the cycle at once, and INVINCIBILITY
     * switches that state on. The held powerup is removed after any type, including one with no
     * branch here.
     */
    private void deployPowerUp(Powerup.PowerUpType powerUpType, LightCycle cycle)
    {
        if (powerUpType.equals(Powerup.PowerUpType.BOMB)) {
            explodeBomb(cycle.getDirection(), cycle.getPosition(), cycle);
            cycle.updateColor(cycle.getID());
        } 
        else if (powerUpType.equals(Powerup.PowerUpType.LANDMINE)) {
            explodeBomb(cycle.getDirection(), cycle.getPosition(), cycle);
            cycle.updateColor(cycle.getID());
        }
        else if (powerUpType.equals(Powerup.PowerUpType.INVINCIBILITY)) {
            
            cycle.activateInvincibility();
        }
        cycle.removePowerup();
    }

    /**
     * Places a 5-by-5 zone ahead of the cycle by picking its top-left corner. Example at (10,10):
     * heading UP gives corner (8,6), covering x 8 to 12 and y 6 to 10, so the cycle's row is the
     * bottom edge. DOWN gives (8,10), LEFT (6,8) and RIGHT (10,8). Corners are not clamped, so
     * near an edge the zone can reach past the grid.
     */
    private void explodeBomb(LightCycle.Direction direction, Point position, LightCycle cycle) {
        int leftBound = 0; 
        int upperBound = 0;
        if (direction.equals(LightCycle.Direction.UP)){
            leftBound = position.x -2; 
            upperBound = position.y - 4;
        } 
        else if (direction.equals(LightCycle.Direction.DOWN)){
            leftBound = position.x -2; 
            upperBound = position.y ;
        }
        else if(direction.equals(LightCycle.Direction.LEFT)){
            leftBound = position.x -4; 
            upperBound = position.y- 2;
        } 
        else if (direction.equals(LightCycle.Direction.RIGHT)){
            leftBound = position.x ; 
            upperBound = position.y - 2;
        }
        // Trails are cut before the effect entry is recorded, so the board already shows the
        // cleared cells when the effect is read.
        deleteAnyTrailSegments(leftBound, upperBound);

        // The last two values are the corner just computed, which consumers of getEffects use to
        // place the 5-by-5 area.
        int[] explosionZone = {160,0,leftBound,upperBound};
        fieldEffects.add(explosionZone);
    }

    /**
     * Both cycles' attached trails are cut first, then every loose trail in trails. Tails split
     * off during this pass are appended to trails and visited by the same loop, since it re-reads
     * size() on each pass. A loose trail removed whole shifts the rest down, so its index is
     * visited again.
     */
    private void deleteAnyTrailSegments(int leftBound, int upperBound) { 
        // Each cycle's chain starts from its most recent segment, so cutting at a node drops that
        // node and everything older than it.
        TrailSegment t0 = lightCycles.get(0).getMostRecentTrailSegment();
        analyzeTrailSegmentForBombDeletion(t0, leftBound, upperBound, lightCycles.get(0));
        
        TrailSegment t1 = lightCycles.get(1).getMostRecentTrailSegment();
        analyzeTrailSegmentForBombDeletion(t1, leftBound, upperBound, lightCycles.get(1));
       
        for ( int i = 0; i < trails.size(); i++){
            TrailSegment tn = trails.get(i);
            analyzeTrailSegmentForBombDeletion(tn, leftBound, upperBound, lightCycles.get(0));
            if (!trails.contains(tn)) i--;
        } 
    }

    /**
     * Walks one chain from t, blanking each in-zone node on the board and unlinking it from its
     * successor. The first node past the zone becomes a new loose trail, and the walk stops there.
     * Example: A (outside) to B and C (inside) to D (outside) to E leaves A attached, blanks B and
     * C, and adds D-E to trails. A second pass through the zone further along is reached later,
     * when the loop in deleteAnyTrailSegments visits that new loose trail.
     */
    private void analyzeTrailSegmentForBombDeletion(TrailSegment t, int leftBound, int upperBound, LightCycle cycle) {
        TrailSegment prev = null;
        boolean inZone = false;
        for (TrailSegment node = t; node != null; node = node.getNext()) {
            int x = node.getX();
            int y = node.getY();
           
            if (inExplosionZone(x,y,leftBound,upperBound)){
                inZone = true;
                //Delete the segment
                if (!cycle.getPosition().equals(node.getPosition())){
                    board.update(new Tile(new Point(node.getX(),node.getY()), '.', "empty"));
                    // Setting prev.next to null cuts the chain here, but the loop still advances
                    // through this node's own next link, so the nodes after it are still visited.
                    if (prev!= null){
                        prev.next = null;
                    } else {
                        trails.remove(t);
                    }
                } else {
                    board.update(new Tile(new Point(node.getX(),node.getY()), '.', "empty"));
                    cycle.removeTrail();
                }
            } else if (inZone){
                //Keep the rest of the cut trail as a separate trail
                trails.add(node);
                break;
            }
            prev = node;
        }
    }

    /**
     * Bounds are half-open and five wide: with corner (8,6), x 12 is inside and x 13 is outside.
     */
    private boolean  inExplosionZone(int x, int y, int leftBound, int upperBound) {
        if ((x>=leftBound && x < (leftBound + 5)) 
            && (y >= upperBound && y < (upperBound+5))){
                return true;
            }
        return false;
    }

    /**
     * Order matters: targets are taken first, then head-on collisions and crashes are checked
     * against the board as it was before anyone moved, and only then do the cycles move. A dead
     * cycle's target is its current cell. Example: both cycles aiming at (5,5) both die in
     * detectHeadOnCollision, and the turn returns PLAYER_DRAW.
     */
    public Play.GameOutcome processNewMoves(){
        LightCycle cycleA = lightCycles.get(0);
        LightCycle cycleB = lightCycles.get(1);
        Point newPositionA = cycleA.getPosition();
        if (!cycleA.isDead()){
            newPositionA = cycleA.getNextPosition();
        }
        Point newPositionB = cycleB.getPosition();
        if (!cycleB.isDead()){
            newPositionB = cycleB.getNextPosition();
        }
        
        // Runs before detectCrash, so a shared target kills both cycles even when that cell is
        // empty.
        detectHeadOnCollision(cycleA, newPositionA, cycleB, newPositionB);
        
        // Cycle A is checked before cycle B, so if both step onto powerups in one turn, pow ends
        // up holding B's tile.
        detectCrash(cycleA, newPositionA, 0);
        detectCrash(cycleB, newPositionB, 1);

        // Dead cycles, including those killed above this turn, are skipped, because updateAndKill
        // already advanced them onto their crash cell.
        movePlayer(cycleA, 0);
        movePlayer(cycleB, 1);

        // Adds a 100 ms pause to every turn when player 1 is human.
        if (!Constants.P1_IS_AI) {
        	try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
        // A double death is a draw even when PLAY_ON is set; with PLAY_ON, a single death leaves
        // the game ONGOING.
        if (cycleA.isDead() && cycleB.isDead()){
            return Play.GameOutcome.PLAYER_DRAW;
        }

        if (!Constants.PLAY_ON) {
            if ( cycleA.isDead() && cycleB.isDead()){
                return Play.GameOutcome.PLAYER_DRAW;
            }
            else if (cycleA.isDead()){
                return Play.GameOutcome.PLAYER_2_WIN;
            } 
            else if (cycleB.isDead()){
                return Play.GameOutcome.PLAYER_1_WIN;
            }
        }
        return Play.GameOutcome.ONGOING;
    }

    /**
     * Advances a live cycle and writes its head and newest trail segment to the board. A landmine
     * flagged by detectCrash earlier in the same turn goes off here, after the cycle has moved
     * onto the pickup cell, so the blast is placed ahead of its new position.
     */
    private void movePlayer(LightCycle cycle, int index) {
        if (!cycle.isDead()){
            cycle.update();
            board.update(cycle);
            board.update(cycle.getMostRecentTrailSegment());
            if (index == 0){
                if (mineA){
                   explodeBomb(cycle.getDirection(), cycle.getPosition(), cycle);
                   cycle.updateColor(index);
                   mineA = false;
                }
                // Only live cycles reach this point, so a cycle that dies stops gaining distance.
                distance_travelled[index]++;
            } else {
                if (mineB){
                    explodeBomb(cycle.getDirection(), cycle.getPosition(), cycle);
                    cycle.updateColor(index);
                    mineB = false;
                 }
                distance_travelled[index]++;
            }
        }
    }

    /**
     * Does nothing for a free cell. On a powerup, the player scores and the type's effect applies.
     * An invincible cycle cuts through any non-wall tile, including trails and the other cycle's
     * head, without dying. Anything else kills the cycle.
     */
    private void detectCrash(LightCycle cycle, Point newPosition, int index) {
        
        if (isOccupied(newPosition)){
            Tile tileInQuestion = board.getTile(newPosition.x,  newPosition.y);
            // Any powerup gives 50 before its type is checked.
            if (tileInQuestion.getType().equals("powerup")){
                bonus_points[index] += 50;
                pow = (Powerup)board.getTile(newPosition.x, newPosition.y);
                // Types are compared by enum name. A LANDMINE is not stored on the cycle; only the
                // per-player flag is set, and movePlayer acts on it.
                if (pow.getPowerUpType().toString().equals("LANDMINE")){
                    if (index == 0){
                        mineA = true;
                    } else {
                        mineB = true;
                    }
                }
                else if (pow.getPowerUpType().toString().equals("BONUSPOINTS")){
                    bonus_points[index] += 150;
                    // The effect's corner is two cells left of and above the pickup, so its 5-by-5
                    // area is centred on the pickup cell.
                    int[] explosionZone = {40,1,pow.getX()-2, pow.getY()-2};
                    fieldEffects.add(explosionZone);
                }
                else {
                    setNewColor(cycle,index);
                    cycle.setPowerup(pow);
                }
            } else if (cycle.isInvincible() && !tileInQuestion.getType().equals("wall")){
                invincibleLightTrailDeletion(newPosition, index);
            }
            else if (!cycle.isDead()){
                updateAndKill(cycle);
            }
        }
    }

    /**
     * Cuts at the target cell in both attached chains and then in every loose chain. Tails split
     * off during the pass are appended to trails and visited by the same loop, since it reads
     * size() on each pass.
     */
    private void invincibleLightTrailDeletion(Point newPosition, int index) { 
        
            TrailSegment t0 = lightCycles.get(0).getMostRecentTrailSegment();
            severLightTrail(newPosition, t0, 0);
            
            TrailSegment t1 = lightCycles.get(1).getMostRecentTrailSegment();
            severLightTrail(newPosition, t1, 1);
            
            for ( int i = 0; i < trails.size(); i++){
                TrailSegment tn = trails.get(i);
                severLightTrail(newPosition, tn, -1);
            } 
            
    }

    /**
     * Finds the node at newPosition and drops it. The nodes before it stay in place, and the node
     * after it starts a new loose trail. Example: for A, B, C, D cut at B, A stays, B is dropped,
     * and C-D is added to trails. If the match is the head, the whole chain goes, and for an
     * attached chain the cycle's head segment is removed. This method does not change the board.
     */
    private void severLightTrail(Point newPosition, TrailSegment head, int lightCycleIndex) {
        TrailSegment prev = null;
        boolean foundIt = false;
        for (TrailSegment node = head; node != null; node = node.getNext()) {
            // Runs one step after the match, so the node that starts the new loose trail is the
            // one following the dropped node.
            if (foundIt){
                //Keep the rest of the cut trail as a separate trail
                trails.add(node);
                break;
            }
           
            if (newPosition.equals(node.getPosition())){
                foundIt = true;
                if (prev!= null){
                    prev.next = null;
                } else {
                    //deleting entire trail
                    if (lightCycleIndex != -1){
                        lightCycles.get(lightCycleIndex).removeHead(); 
                    }
                    trails.remove(head);
                }
            }
            prev = node;
        }
    }

    /**
     * Writes shared static colours in Constants, so the change affects every later reader of those
     * fields, not only this cycle.
     */
    private void setNewColor(LightCycle cycle, int index) {
        if (index == 0){
            Constants.P1_BODY_COLOR = Constants.P1_BODY_POWERUP_ACTIVATED;
        } else {
            Constants.P2_BODY_COLOR = Constants.P2_BODY_POWERUP_ACTIVATED;
        } 
    }

    /**
     * Uses a non-short-circuit AND, which gives the same result here because both sides are plain
     * checks. A live cycle entering a dead cycle's cell is handled by detectCrash instead.
     */
    private void detectHeadOnCollision(LightCycle cycleA, Point newPositionA, LightCycle cycleB,
            Point newPositionB) {
        if ((!cycleA.isDead() & !cycleB.isDead())){
            if(newPositionA.equals(newPositionB)){
                updateAndKill(cycleA);
                updateAndKill(cycleB);
            }
        }
    }

    /**
     * Advances the cycle onto its crash cell and records the newest trail segment before killing
     * it, so the death happens on the target cell. The effect's corner is two cells up and left,
     * centring its 5-by-5 area on that cell.
     */
    private void updateAndKill(LightCycle cycle) {
        cycle.update();  
        board.update(cycle.getMostRecentTrailSegment());
        cycle.kill();
        int[] deathExplosion = {190,2,cycle.getX() -2 , cycle.getY()-2};
        fieldEffects.add(deathExplosion);
    }

    /**
     * Returns the live array; after resetTurns replaces it, a reference taken earlier keeps the
     * old counts.
     */
    public int[] getDistanceSurvived() {
        return distance_travelled;
    }

    public int[] getBonusPoints() {
        return bonus_points;
    }

    /**
     * Sets every non-wall tile to an empty '.' tile, running i and j over the same bound, the
     * length of getBoardTiles().
     */
    private void clearNonWalls(){
        for (int i = 0; i < board.getBoardTiles().length; i++){
            for (int j = 0; j < board.getBoardTiles().length; j++){
                if (!board.getTile(i,j).getType().equals("wall")){
                    board.update(new Tile(new Point(i, j), '.', "empty"));
                }
            }
        }
    }

    /**
     * Player 0 always starts heading RIGHT and player 1 heading LEFT, at their configured start
     * cells; tiles of earlier cycles are not cleared from the board here.
     */
    public void setPlayers() {
        if (!lightCycles.isEmpty()){
            // removeAll with the list itself empties it.
            lightCycles.removeAll(lightCycles);
        }
        addPlayer(new LightCycle(new Point(Constants.P1_X_START, Constants.P1_Y_START), Constants.P1_HEAD_REP,
        "lightCycle",LightCycle.Direction.RIGHT, Constants.P1_HEAD_COLOR, Constants.P1_BODY_COLOR, 0));
        addPlayer(new LightCycle(new Point(Constants.P2_X_START, Constants.P2_Y_START), Constants.P2_HEAD_REP,
        "lightCycle",LightCycle.Direction.LEFT, Constants.P2_HEAD_COLOR, Constants.P2_BODY_COLOR, 1));
    }

    /**
     * Replaces both arrays instead of zeroing them, so references handed out earlier are not
     * reset.
     */
    public void resetTurns(){
        distance_travelled = new int[2];
        bonus_points = new int[2];
    }

    /**
     * Rebuilds the board from dimensions, so every earlier wall, powerup and cycle tile is
     * dropped, then adds the named map's fixtures and finally the border. A map name matching no
     * branch yields the border alone, and a null name throws a NullPointerException at the first
     * equals call.
     */
    public void addFixtures(String mapType) {
        board = new Gameboard(this.dimensions.x, this.dimensions.y);
        clearNonWalls();
        // The first dimension of the tile array sets the border on both axes.
        int width = board.getBoardTiles().length;
        
        if(mapType.equals("x")) {
            // Seven X shapes of five walls each, every one made of a centre cell and its four
            // diagonal neighbours; this first one is centred on (11,11).
            addWall(11,11);
            addWall(10,10);
            addWall(12,12);
            addWall(10,12);
            addWall(12,10);
            
            addWall(11,3);
            addWall(10,2);
            addWall(12,4);
            addWall(10,4);
            addWall(12,2);
            addWall(11,19);
            addWall(10,18);
            addWall(12,20);
            addWall(10,20);
            addWall(12,18);
            addWall(6,6);
            addWall(5,5);
            addWall(7,7);
            addWall(5,7);
            addWall(7,5);
            addWall(16,16);
            addWall(15,15);
            addWall(17,17);
            addWall(15,17);
            addWall(17,15);
            addWall(16,6);
            addWall(15,5);
            addWall(17,7);
            addWall(15,7);
            addWall(17,5);
            addWall(6,16);
            addWall(5,15);
            addWall(7,17);
            addWall(5,17);
            addWall(7,15);
        } else if (mapType.equals("deflector")) {
            
            addWall(6,1);
            addWall(1,6);
            addWall(5,7);
            addWall(6,5);
            
            addWall(6,6);
            addWall(6,7);
            addWall(7,5);

            addWall(11,6);
            addWall(6,11);
        
        } else if (mapType.equals("deflectorpower")){
            addWall(6,1);
            addWall(1,6);
            addWall(5,7);
            addWall(6,5);
            addWall(6,6);
            // The two INVINCIBILITY pickups sit in gaps between the walls added around (6,6).
            addPowerup(5,6,Powerup.PowerUpType.INVINCIBILITY);
            addPowerup(7,6,Powerup.PowerUpType.INVINCIBILITY);
            addWall(6,7);
            addWall(7,5);

            addWall(11,6);
            addWall(6,11);
        }
        
        else if (mapType.equals("uoft")) {
            addWall(4,5);
            addWall(4,6);
            addWall(4,7);
            addWall(4,8);

            addWall(4,9);
            addWall(5,9);
            addWall(6,9);
            addWall(7,9);
            addWall(7,5);
            addWall(7,6);
            addWall(7,7);
            addWall(7,8);
            addWall(9,5);
            addWall(9,6);
            addWall(9,7);
            addWall(9,8);
            addWall(9,9);
            addWall(10,9);
            addWall(11,9);
            addWall(12,9);
            addWall(12,8);
            addWall(12,7);
            addWall(12,6);
            addWall(12,5);
            addWall(11,5);
            addWall(10,5);
            addWall(14,5);
            addWall(14,6);
            addWall(14,7);
            addWall(14,8);
            addWall(14,9);
            addWall(15,7);
            addWall(15,5);
            addWall(16,5);
            addWall(18,5);
            addWall(19,5);
            addWall(20,5);
            addWall(19,6);
            addWall(19,7);
            addWall(19,8);
            addWall(19,9);
            addWall(17,15);
            addWall(17,16);
            addWall(17,17);
            addWall(17,18);
            addWall(17,19);
            addWall(18,15);
            addWall(19,15);
            addWall(20,15);
            addWall(20,16);
            addWall(20,17);
            addWall(20,18);
            addWall(20,19);
            addWall(12,15);
            addWall(12,16);
            addWall(12,17);
            addWall(12,18);
            addWall(12,19);
            addWall(13,19);
            addWall(14,19);
            addWall(15,19);
            addWall(15,18);
            addWall(15,17);
            addWall(15,16);
            addWall(15,15);
            addWall(14,15);
            addWall(13,15);
            addWall(10,15);
            addWall(10,16);
            addWall(10,17);
            addWall(10,18);
            addWall(10,19);
            addWall(9,19);
            addWall(8,19);
            addWall(9,17);
            addWall(5,15);
            addWall(5,16);
            addWall(5,17);
            addWall(5,18);
            addWall(5,19);
            addWall(4,19);
            addWall(6,19);
        }
        else if( mapType.equals("rand") )
        {
            // Adds between 3 and COLUMNS/2 + 2 wall pairs. Each wall is mirrored through the board
            // centre using COLUMNS for both axes. With COLUMNS = 25, a wall at (2,5) is paired
            // with (22,19). Positions run from 2 to COLUMNS - 3, so neither wall of a pair lands
            // on the border.
            Random rn = new Random();
            int numBlocks = (rn.nextInt(Constants.COLUMNS/2) + 3);
            for (int i = 0; i < numBlocks; i++)
            {
                int xPos = rn.nextInt(Constants.COLUMNS-4) + 2;
                int yPos = rn.nextInt(Constants.COLUMNS-4) + 2;
                addWall(xPos, yPos);
                addWall(Constants.COLUMNS -1-xPos, Constants.COLUMNS-1-yPos);
            }
            // Adds one to four mirrored pairs of powerups, each pair of a single type chosen by
            // nextInt(4): 0 BOMB, 1 BONUSPOINTS, 2 LANDMINE, 3 INVINCIBILITY.
            int powCount = (rn.nextInt(4) + 1);
            for (int i = 0; i < powCount; i++)
            {
                int xPos = rn.nextInt(Constants.COLUMNS-4) + 2;
                int yPos = rn.nextInt(Constants.COLUMNS-4) + 2;
                int powType = (rn.nextInt(4));
                if (powType == 0){
                    addPowerup(xPos, yPos, Powerup.PowerUpType.BOMB);
                    addPowerup(Constants.COLUMNS -1-xPos, Constants.COLUMNS-1-yPos, Powerup.PowerUpType.BOMB);
                } else if (powType == 1) {
                    addPowerup(xPos, yPos, Powerup.PowerUpType.BONUSPOINTS);
                    addPowerup(Constants.COLUMNS -1-xPos, Constants.COLUMNS-1-yPos, Powerup.PowerUpType.BONUSPOINTS);
                } else if (powType == 2) {
                    addPowerup(xPos, yPos, Powerup.PowerUpType.LANDMINE);
                    addPowerup(Constants.COLUMNS -1-xPos, Constants.COLUMNS-1-yPos, Powerup.PowerUpType.LANDMINE);
                } else if (powType == 3) {
                    addPowerup(xPos, yPos, Powerup.PowerUpType.INVINCIBILITY);
                    addPowerup(Constants.COLUMNS -1-xPos, Constants.COLUMNS-1-yPos, Powerup.PowerUpType.INVINCIBILITY);
                }  
            }
        }
        else if( mapType.equals("maze") ){
            int[][] wallArray = {{1,10}, {1,15}, {2,1}, {2,2}, {2,3}, {2,4}, {2,5}, {2,6}, {2,7}, {2,8}, {2,10}, {2,12}, {2,13}, {2,15}, 
            {2,17}, {2,19}, {2,20}, {2,21}, {2,22}, {2,23}, {2,24}, {3,2}, {3,4}, {3,6}, {3,10}, {3,13}, {3,17}, {3,22}, {4,0}, {4,2}, 
            {4,6}, {4,13}, {4,14}, {4,15}, {4,17}, {4,18}, {4,19}, {4,20}, {4,22}, {5,4}, {5,6}, {5,8}, {5,10}, {5,11}, {5,12}, {5,13}, 
            {5,17}, {5,22}, {6,2}, {6,4}, {6,8}, {6,10}, {6,12}, {6,13}, {6,14}, {6,16}, {6,17}, {6,19}, {6,20}, {6,21}, {6,22}, {7,1}, 
            {7,2}, {7,4}, {7,5}, {7,6}, {7,7}, {7,8}, {7,9}, {7,10}, {7,12}, {7,17}, {8,2}, {8,6}, {8,12}, {8,14}, {8,15}, {8,16}, {8,17},
            {8,18}, {8,19}, {8,20}, {8,21}, {8,22}, {8,23}, {9,0}, {9,2}, {9,3}, {9,4}, {9,5}, {9,6}, {9,8}, {9,10}, {9,11}, {9,12}, 
            {9,14}, {9,19}, {9,23}, {10,14}, {10,16}, {10,17}, {10,21}, {11,0}, {11,1}, {11,2}, {11,3}, {11,4}, {11,5}, {11,6}, {11,7},
            {11,8}, {11,9}, {11,10}, {11,12}, {11,13}, {11,14}, {11,17}, {11,18}, {11,19}, {11,20}, {11,21}, {11,22}, {11,23},
            {11,24}};
            // Each pair yields two walls: the second coordinate shifts by one, and a mirrored copy
            // is placed through fixed offsets. Example: {2,1} gives walls at (2,2) and (24,24).
            for (int[] pair : wallArray) {
                addWall(pair[0], pair[1] + 1);
                addWall(26 - pair[0], 26 - pair[1] - 1);
              }
        } else if ( mapType.equals("plentypower") ) {
            // Five powerups with no walls: one LANDMINE, one BOMB, one INVINCIBILITY and two
            // BONUSPOINTS.
            addPowerup(8,8, Powerup.PowerUpType.LANDMINE);
            addPowerup(4,4, Powerup.PowerUpType.BOMB);
            addPowerup(12,12, Powerup.PowerUpType.INVINCIBILITY);
            addPowerup(4,12, Powerup.PowerUpType.BONUSPOINTS);
            addPowerup(12,4, Powerup.PowerUpType.BONUSPOINTS);
        } else if (mapType.equals("cornerx")) {
            addWall(8,8);
            addWall(7,7);
            addWall(9,9);
            addWall(7,9);
            addWall(9,7);
        
            addWall(1,3);
            addWall(3,1);
            addWall(2,2);
            addWall(3,3);
            
            addWall(14,14);
            addWall(13,15);
            addWall(15,13);
            addWall(13,13);
            
            // Four BONUSPOINTS pickups fill the gaps orthogonally next to the centre of the X
            // around (8,8).
            addPowerup(7,8, Powerup.PowerUpType.BONUSPOINTS);
            addPowerup(8,7, Powerup.PowerUpType.BONUSPOINTS);
            addPowerup(9,8, Powerup.PowerUpType.BONUSPOINTS);
            addPowerup(8,9, Powerup.PowerUpType.BONUSPOINTS);
            

        } else if (mapType.equals("scattered")) {
            
            addWall(15,2);
            addWall(14,2);
        
            addWall(2,14);
            addWall(1,14);
            
            addWall(8,6);
            addWall(8,5);
            addWall(8,7);
            addWall(8,9);
            addWall(8,10);
            addWall(8,11);
        
            addWall(4,4);
            addWall(3,4);
            addWall(4,3);
        
            addWall(6,6);
            addWall(5,6);
            addWall(6,5);
            
            addWall(12,12);
            addWall(13,12);
            addWall(12,13);
            
            addWall(10,10);
            addWall(11,10);
            addWall(10,11);
            
            addWall(4,11);
            addWall(5,11);
            addWall(4,12);
            addWall(5,12);

            addWall(11,4);
            addWall(11,5);
            addWall(12,4);
            addWall(12,5);
        } else if (mapType.equals("diamond")) {
            
            // Thirteen walls in rows of 1, 3, 5, 3 and 1 form a diamond centred on (8,8), with a
            // BOMB pickup above it and another below it.
            addWall(8,6);
            
            addWall(7,7);
            addWall(8,7);
            addWall(9,7);
        
            addWall(6,8);
            addWall(7,8);
            addWall(8,8);
            addWall(9,8);
            addWall(10,8);


            addWall(7,9);
            addWall(8,9);
            addWall(9,9);

            addWall(8,10);
            
            addPowerup(8,2, Powerup.PowerUpType.BOMB);
            addPowerup(8,14, Powerup.PowerUpType.BOMB);

        }
        
        // Adds the border last, on rows and columns 0 and width - 1, so it is laid down after
        // every map's fixtures; corner cells are added twice.
        for ( int i = 0; i < width; i++){
            addWall(i,0);
            addWall(0,i);
            addWall(i,width-1);
            addWall(width-1,i);
        } 
    }
}
