/*
 * Lists the moves a player can make and maps protocol moves onto them.
 */
package com.norvomex.tron.api;

import com.norvomex.tron.protocol.TronProtocol;

/**
 * Player Actions and corresponding intended move direction
 */
public enum PlayerAction {
	SAME_DIRECTION, MOVE_UP, MOVE_DOWN, MOVE_LEFT, MOVE_RIGHT, ACTIVATE_POWERUP, 
	ACTIVATE_POWERUP_MOVE_UP, ACTIVATE_POWERUP_MOVE_DOWN, ACTIVATE_POWERUP_MOVE_LEFT, ACTIVATE_POWERUP_MOVE_RIGHT;
	
	/**
	 * Translate move chosen
	 */
	public static PlayerAction getAction(TronProtocol.Moves actionReceived){
		// Each named protocol move maps to the action of the same name. Any other constant falls
		// to the default SAME_DIRECTION, and a null argument throws NullPointerException from the
		// switch.
		switch(actionReceived){
		case MOVE_UP:
			return MOVE_UP;
		case MOVE_DOWN:
			return MOVE_DOWN;
		case MOVE_LEFT:
			return MOVE_LEFT;
		case MOVE_RIGHT:
			return MOVE_RIGHT;
		case ACTIVATE_POWERUP:
			return ACTIVATE_POWERUP;
		case ACTIVATE_POWERUP_MOVE_UP:
			return ACTIVATE_POWERUP_MOVE_UP;
		case ACTIVATE_POWERUP_MOVE_DOWN:
			return ACTIVATE_POWERUP_MOVE_DOWN;
		case ACTIVATE_POWERUP_MOVE_LEFT:
			return ACTIVATE_POWERUP_MOVE_LEFT;
		case ACTIVATE_POWERUP_MOVE_RIGHT:
			return ACTIVATE_POWERUP_MOVE_RIGHT;
		default:
			return SAME_DIRECTION;
		}
	}
}
