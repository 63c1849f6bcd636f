package com.norvomex.tron.communication;

import com.norvomex.tron.api.PlayerAction;

/**
 * AIResponse communicates with the game's TCP Client Manager through the use of player IDs, action received, a move number, and previous move number (to allow for no action received in allotted time).
 *
 */
public class AIResponse extends InputHandler {
    /**
     * The ID never changes after construction; the player number is set separately once the player
     * has joined.
     */
    private final String playerID;
    private int playerNumber;
    private PlayerAction move;
    private int moveNumber;
    private int previousMoveNumber;

    public AIResponse(String playerID) {
        this.playerID = playerID;
        previousMoveNumber = 0;
    }

    public void setPlayerNumber(int playerNumber) {
        this.playerNumber = playerNumber;
    }

    public String getPlayerID() {
        return playerID;
    }

    public int getPlayerNumber() {
        return playerNumber;
    }

    /**
     * Synchronized together with getMove and getMoveNumber, so the move and its number are always
     * stored and read as a pair.
     */
    public synchronized void setMove(PlayerAction nextMove, int moveNumber) {
        this.move = nextMove;
        this.moveNumber = moveNumber;
    }

    @Override
    public synchronized int getMoveNumber() {
        return this.moveNumber;
    }

    @Override
    public synchronized PlayerAction getMove() {
        if (previousMoveNumber == moveNumber) {
            return null;

        } else {
            previousMoveNumber = moveNumber;
            return move;
        }
    }

    @Override
    public void resetMove() {
        // Number -1 differs from any request number, so the next getMove records -1 and returns
        // the null move.
        setMove(null, -1);
    }

    public void setName(String teamname) {
        name = teamname;
    }
}
