/*
 * Tracks connected players and their AIResponse slots, builds protobuf TronMessages from the game
 * state and sends them to every client channel, and records the names and move replies that come
 * back. Players join through addPlayer or addHuman, sendGetNameMessage asks for names until
 * allPlayersReady, and sendStartGameMessage resets the request number to 0. Each turn,
 * sendGetMoveRequest raises the request number, starts a timeout thread and clears the responded
 * flags, while setPlayerResponse counts replies that match the current number. The caller polls
 * allPlayerResponded and isTimedOut. Shared state is guarded by both the object monitor and the
 * lock object.
 */
package com.norvomex.tron.communication;

import com.norvomex.engine.gameboard.Tile;
import com.norvomex.tron.api.GameLogger;
import com.norvomex.tron.api.LightCycle;
import com.norvomex.tron.api.PlayerAction;
import com.norvomex.tron.api.TronGame;
import com.norvomex.tron.configuration.Constants;
import com.norvomex.tron.game.Play;
import com.norvomex.tron.protocol.TronProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;

/**
 * OrbisServerGameCommunicator sends game data to the clients and collects their responses.
 * OrbisServerGameCommunicator connects the server and game.
 *
 */
public class OrbisServerGameCommunicator {
    /**
     * Expected player count; it sizes the arrays and is lowered by removePlayer, so
     * allPlayersReady and allPlayerResponded compare against the players still present.
     */
    private int numAI; // number of AI playing the game
    /**
     * Player ID to client channel; the local human is stored with a null channel.
     */
    private HashMap<String, Channel> players;
    /**
     * Player ID to slot index in playerResponses, playerResponded and names; the index is
     * players.size() at the moment the player joins.
     */
    private HashMap<String, Integer> playerNumbers;
    private int connectedPlayers;
    /**
     * Sequence number of the current move request; replies echo it, and only matching replies
     * count as correct.
     */
    private int currentRequestNumber = 0;
    private AIResponse[] playerResponses;
    private final Object lock = new Object();

    // used for AI
    private boolean[] playerResponded;
    /**
     * Replies since the last move request whose number matched currentRequestNumber; volatile
     * because the polling thread reads it outside the locks.
     */
    private volatile int correctResponseCount = 0;
    /**
     * Milliseconds the timer thread sleeps before isTimedOut reports true.
     */
    private int responseTimer = 0;
    private boolean debug = false;
    /**
     * Counts setPlayerName calls; allPlayersReady compares it with numAI.
     */
    private int namesReceived = 0;
    private Thread timerThread;
    /**
     * Team names by slot index, sized for two players.
     */
    private String[] names = new String[2];

    /**
     * Every responded flag starts true, so the first move request is sent to every player.
     */
    public OrbisServerGameCommunicator(int numPlayers, boolean p1AI, int responseTimeOut) {
        this.numAI = numPlayers;
        connectedPlayers = 0;
        players = new HashMap<String, Channel>(numAI);
        playerNumbers = new HashMap<String, Integer>(numAI);
        playerResponded = new boolean[numAI];
        playerResponses = new AIResponse[numAI];
        for (int i = 0; i < numAI; i++) {
            playerResponded[i] = true;
        }
        this.responseTimer = responseTimeOut;
    }

    public int getRequestNumber() {
        return this.currentRequestNumber;
    }

    /**
     * Registers the local human under the fixed ID "HUMAN" with a null channel, which
     * sendMessageToAllPlayers skips when Constants.P1_IS_AI is false. Its slot is the player count
     * before insertion; for example, with one client already joined the human gets slot 1.
     */
    public synchronized void addHuman() throws Exception {
        synchronized (lock) {
            if (players.containsKey("HUMAN")) {
                throw new Exception("Player already exists");
            }
            if (players.size() >= numAI) {
                throw new Exception("Max number of players reached");
            }
            playerResponses[players.size()] = new AIResponse("HUMAN");
            playerResponses[players.size()].setPlayerNumber(connectedPlayers);
            playerNumbers.put("HUMAN", players.size());
            players.put("HUMAN", null);
            connectedPlayers++;
        }
    }

    /**
     * Throws on a duplicate ID or a full table, and the upstream handler answers that by
     * disconnecting. The slot is players.size() before the put, so the first player gets 0 and the
     * second gets 1.
     */
    public synchronized void addPlayer(String playerID, Channel c) throws Exception {
        synchronized (lock) {
            if (players.containsKey(playerID)) {
                throw new Exception("Player already exists");
            }
            if (players.size() >= numAI) {
                throw new Exception("Max number of players reached");
            }
            playerResponses[players.size()] = new AIResponse(playerID);
            playerResponses[players.size()].setPlayerNumber(connectedPlayers);
            playerNumbers.put(playerID, players.size());
            players.put(playerID, c);
            connectedPlayers++;
        }
    }

    public AIResponse[] getAIResponse() {
        return this.playerResponses;
    }

    public int getNumAI() {
        return this.numAI;
    }

    /**
     * Drops the channel entry and lowers numAI, so the readiness and response checks wait for one
     * player fewer. playerNumbers and the AIResponse stay in place, which is why the departing
     * name can still be read for the log and the return value. An unknown ID changes nothing and
     * returns a fixed string.
     */
    public synchronized String removePlayer(String playerID) {
        if (players.containsKey(playerID)) {
            players.remove(playerID);
            // Only a player that had sent its name is taken off the count of names.
            if (names[playerNumbers.get(playerID)] != null) namesReceived--;
            numAI--;
            int playerIndex = playerNumbers.get(playerID);
            System.out.println(playerResponses[playerIndex].getName() + " has left the game");
            GameLogger.addGameLog(String.format("Player %s left", playerResponses[playerIndex].getName()));
            return playerResponses[playerIndex].getName();
        } else {
            // Only would enter this if you tried to remove a player that is not
            // in the HashMap
            return "Non-existant Player";
        }
    }

    /**
     * OrbisServer.run polls this until as many names as expected players have arrived.
     */
    public synchronized boolean allPlayersReady() {
        return namesReceived == numAI;
    }

    /**
     * Resets the request counter so that the first sendGetMoveRequest raises it to 1.
     */
    public void sendStartGameMessage(TronGame game) throws Exception {
        TronProtocol.TronMessage.Builder msg = TronProtocol.TronMessage.newBuilder();
        msg.setMessageType(TronProtocol.MessageType.START_GAME);
        setMapSize(msg, game);  // all messages need to include map size and each player's items
        buildPlayers(msg, game);
        buildMap(msg, game);
        buildBlocksFromPointArray(msg);
        currentRequestNumber = 0;
        sendMessageToAllPlayers(msg);
    }

    public void sendGetNameMessage(TronGame game) throws Exception {
        TronProtocol.TronMessage.Builder msg = TronProtocol.TronMessage.newBuilder();
        msg.setMessageType(TronProtocol.MessageType.NAME_REQUEST);
        setMapSize(msg, game);
        buildPlayers(msg, game);
        buildMap(msg, game);
        buildBlocksFromPointArray(msg);
        sendMessageToAllPlayers(msg);
    }

    private void buildBlocksFromPointArray(TronProtocol.TronMessage.Builder msg) {
        int entryCount = 2;
        for (int i = 0; i < entryCount; i++) {
            TronProtocol.Position.newBuilder().setX(i).setY(i);
        }
    }

    /**
     * Adds one map entry for each tile the game reports as updated, carrying its position and tile
     * type.
     */
    private void buildMap(TronProtocol.TronMessage.Builder msg, TronGame game) {
        ArrayList<Tile> updated = game.getUpdatedTiles();

        for (Tile t : updated) {
            TronProtocol.Position.Builder posBuilder = TronProtocol.Position.newBuilder().setX(t.getX()).setY(t.getY());
            TronProtocol.MapEntry.Builder tileBuilder = TronProtocol.MapEntry.newBuilder().setPos(posBuilder)
                    .setMapItem(t.getType());
            msg.addItem(tileBuilder);
        }
    }

    /**
     * Adds one PlayerMessage per light cycle, numbered 0, 1, … in getLightCycles order. Each of
     * the four directions maps to its protocol value, and anything else throws. Power-up fields
     * start as none, with activePowerup taken from invincibility, and are overwritten from the
     * held power-up when there is one.
     */
    private void buildPlayers(TronProtocol.TronMessage.Builder msg, TronGame game) throws Exception {
        int i = 0;
        for (LightCycle cycle : game.getLightCycles()) {
            TronProtocol.Position.Builder posBuilder = TronProtocol.Position.newBuilder().setX(cycle.getX())
                    .setY(cycle.getY());
            TronProtocol.Direction d = null;
            if (cycle.getDirection().equals(LightCycle.Direction.UP)) {
                d = TronProtocol.Direction.UP;
            } else if (cycle.getDirection().equals(LightCycle.Direction.RIGHT)) {
                d = TronProtocol.Direction.RIGHT;
            } else if (cycle.getDirection().equals(LightCycle.Direction.DOWN)) {
                d = TronProtocol.Direction.DOWN;
            } else if (cycle.getDirection().equals(LightCycle.Direction.LEFT)) {
                d = TronProtocol.Direction.LEFT;
            } else {
                throw new Exception("No direction for player");
            }
            TronProtocol.PlayerMessage.Builder playerBuilder = TronProtocol.PlayerMessage.newBuilder()
                    .setPlayerNumber(i).setPos(posBuilder)
                    .setDir(d).setHasPowerup(false).setActivePowerup(cycle.isInvincible());
            if (cycle.hasPowerup()) {
                playerBuilder.setHasPowerup(true);
                playerBuilder.setActivePowerup(cycle.getPowerUp().isActive());
                playerBuilder.setPowerUpType(cycle.getPowerUp().getPowerUpType());
            }

            msg.addPlayers(playerBuilder);
            i++;
        }
    }

    private void setMapSize(TronProtocol.TronMessage.Builder msg, TronGame game) {
        TronProtocol.Position.Builder mapDimension = TronProtocol.Position.newBuilder().setX(game.getDimensions().x)
                .setY(game.getDimensions().y);
        msg.setMapSize(mapDimension);
    }

    /**
     * One builder is reused for every recipient: player ID, slot and request number are
     * overwritten before each build, so each client receives its own values. For a MOVE_REQUEST, a
     * player whose flag shows no reply to the previous request is skipped, so that player is not
     * sent a new request on top of one still pending. If the returned future does not report
     * success when checked, the process exits with status 1.
     */
    private synchronized void sendMessageToAllPlayers(TronProtocol.TronMessage.Builder msg) {
        for (Map.Entry<String, Channel> player : players.entrySet()) {
            // skip the local human player, which has no channel
            if (player.getValue() == null && !Constants.P1_IS_AI) {
                if (player.getKey().equals("HUMAN")) {
                    continue;
                }
            }
            // The player ID comes from the channel attachment set on connect.
            String playerID = (String) player.getValue().getAttachment();
            int playerIndex = playerNumbers.get(playerID);
            if (msg.getMessageType() == TronProtocol.MessageType.MOVE_REQUEST) {
                if (!playerResponded[playerIndex]) {
                    continue;
                }
            }
            msg.setPlayerID(playerID);
            msg.setPlayerNum(playerIndex);
            msg.setResponseID(currentRequestNumber);
            TronProtocol.TronMessage buildMessage = msg.build();

            // A disconnected channel is only logged; the handler's channelDisconnected removes the
            // player.
            if (player.getValue().isConnected()) {
                ChannelFuture c = player.getValue().write(buildMessage);
                if (c.isSuccess() == false) {
                    System.out.println("Failure writing to  " + player.getKey());
                    System.exit(1);
                }
            } else {
                System.out.println("Channel " + player.getKey() + "is no longer connected.");
            }
        }
    }

    public void sendEndGameRequest() {
        TronProtocol.TronMessage.Builder endGameBuild = TronProtocol.TronMessage.newBuilder()
                .setMessageType(TronProtocol.MessageType.END_GAME);
        sendMessageToAllPlayers(endGameBuild);
        if (debug) {
            return;
        }
    }

    /**
     * For example, with 2 players, both must have answered request N with the number N.
     */
    public boolean allPlayerResponded() {
        return this.correctResponseCount == numAI;
    }

    /**
     * True once the timer thread from the latest sendGetMoveRequest has finished sleeping or has
     * been interrupted.
     */
    public boolean isTimedOut() {
        if (debug) {
            return false;
        }
        return !timerThread.isAlive();
    }

    /**
     * Stores the team name on the player's AIResponse and in names, and counts it toward
     * allPlayersReady; every call adds to the count.
     */
    public synchronized void setPlayerName(String playerID, String teamname) {
        int playerIndex = playerNumbers.get(playerID);
        playerResponses[playerIndex].setName(teamname);
        namesReceived++;
        names[playerIndex] = teamname;
    }

    public HashMap<String, Integer> getPlayerNumbers() {
        return this.playerNumbers;
    }

    public String getName(int index) {
        return names[index];
    }

    public boolean hasPlayerResponded(int playerIndex) {
        return playerResponded[playerIndex];
    }

    /**
     * Called from the network thread for each move reply. The reply's number is compared with the
     * current request under the lock, and only a match raises correctResponseCount. Any reply,
     * late or not, marks the player as responded, so the next request is sent to that player
     * again. For example, if the current request is 5 and a reply carries 4, the flag is set, the
     * count is unchanged and the move is stored with number 4. getMove on the AIResponse then
     * hands that move out once.
     */
    public void setPlayerResponse(int playerIndex, String playerID, int moveNumber,
                                 TronProtocol.Moves actionReceived) {
        boolean rightResponse;
        synchronized (lock) {
            rightResponse = (moveNumber == currentRequestNumber);
            playerResponded[playerNumbers.get(playerID)] = true;
        }
        PlayerAction action = PlayerAction.getAction(actionReceived);
        AIResponse ai = playerResponses[playerNumbers.get(playerID)];
        if (rightResponse) {
            synchronized (lock) {
                correctResponseCount++;
            }
        }
        ai.setMove(action, moveNumber);
    }

    public boolean[] getRespondedYet() {
        return playerResponded;
    }

    /**
     * Builds the request from the current game state, raises the request number, for example from
     * 4 to 5, restarts the timeout, sends the request and then clears the flags. Returns
     * PROCESS_RESPONSE as the caller's next state.
     */
    public synchronized Play.GameState sendGetMoveRequest(TronGame game) throws Exception {
        TronProtocol.TronMessage.Builder msg = TronProtocol.TronMessage.newBuilder();
        msg.setMessageType(TronProtocol.MessageType.MOVE_REQUEST);
        setMapSize(msg, game);
        buildPlayers(msg, game);
        buildMap(msg, game);
        buildBlocksFromPointArray(msg);
        synchronized (lock) {
            currentRequestNumber++;
        }
        // isTimedOut reports the request as timed out once this timer has run responseTimer ms. The
        // previous request's timer is stopped, so one runs at a time.
        if (timerThread != null) timerThread.interrupt();
        // The thread only sleeps, and its ending, whether by finishing or by being interrupted, is
        // what isTimedOut reads as the timeout.
        timerThread = new Thread(() -> {
            try {
                Thread.sleep(responseTimer);
            } catch (InterruptedException e) {
            }
        });
        timerThread.start();

        // The flags are cleared after sending, because sendMessageToAllPlayers reads them to skip
        // silent players. The lock is held from the count's reset until then, so a fast reply
        // waits in setPlayerResponse instead of being erased. The method is synchronized so the two
        // locks are taken in the same order as in addPlayer.
        synchronized (lock) {
            correctResponseCount = 0;
            sendMessageToAllPlayers(msg);
            for (int playerIndex = 0; playerIndex < numAI; playerIndex++) {
                playerResponded[playerIndex] = false;
            }
        }
        return Play.GameState.PROCESS_RESPONSE;
    }

    public int getCurrentRequestNumber() {
        return this.currentRequestNumber;
    }
}
