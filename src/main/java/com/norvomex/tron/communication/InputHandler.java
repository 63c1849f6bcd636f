package com.norvomex.tron.communication;

import com.norvomex.tron.api.PlayerAction;

/**
 * InputHandler is an abstract class that provides access to player actions.
 *
 */
public abstract class InputHandler {

    /**
     * Starts empty, so getName never returns null; subclasses replace it when the team name
     * arrives.
     */
    protected String name;

    public InputHandler() {
        name = "";
    }

    /**
     * Gets the move from the player
     *
     * @return The player's Move.
     */
    public abstract PlayerAction getMove();

    /**
     * Resets the player's current move.
     */
    public abstract void resetMove();

    public String getName() {
        return this.name;
    }

    /**
     * Gets the move number for the game.
     *
     * @return the move number
     */
    public abstract int getMoveNumber();
}
