/*
 * Plays single turns through the real server. A server thread and Client threads connect over a
 * free port; the test sends the start message and the move requests, and then
 * blockForClientResponses gathers the answers and moves the cycles. One test plays a human player
 * through a GameDrawer window, pressing a key with Robot, so it needs a display that can give the
 * window focus. The other test checks what happens to a player that never answers. The server is
 * closed after each test.
 */
package com.norvomex.tron.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvomex.engine.base.GameDrawer;
import com.norvomex.tron.TestSupport;
import com.norvomex.tron.TestSupport.Client;
import com.norvomex.tron.communication.OrbisServer;
import com.norvomex.tron.communication.OrbisServerGameCommunicator;
import com.norvomex.tron.configuration.Constants;
import com.norvomex.tron.game.Play;
import com.norvomex.tron.protocol.TronProtocol.Moves;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A turn as Play plays it against a live server: move requests sent, then
 * TronGame.blockForClientResponses collecting the moves and resolving them.
 */
class TurnTest {

    @AfterEach
    void closeServer() {
        // Runs after every test, even a failed one.
        OrbisServer.closeServer();
    }

    private static void startTurn(OrbisServerGameCommunicator communicator, TronGame game) throws Exception {
        game.setPlayers();
        game.addFixtures(Constants.mapType);
        communicator.sendStartGameMessage(game);
        communicator.sendGetMoveRequest(game);
    }

    @Test
    void keyHeldInTheWindowIsTheHumanPlayersMove() throws Exception {
        OrbisServerGameCommunicator communicator = new OrbisServerGameCommunicator(2, true, 2000);
        // The port= argument sets Constants.PORT, which the server and the client below then read.
        TronGame game = TestSupport.configure(communicator, "P1AI=false", "port=" + TestSupport.freePort());
        // With player 1 human, only one network client connects; the human is registered with the
        // communicator by name before the server starts.
        communicator.addHuman();
        communicator.setPlayerName("HUMAN", Constants.P1_HUMAN_NAME);
        Thread server = TestSupport.startServer(communicator, Constants.PORT);
        new Client(Constants.PORT, "ai", m -> Moves.SAME_DIRECTION);
        // The server thread ends once both names are in, so after join both players are known.
        server.join();

        GameDrawer drawer = new GameDrawer(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT + 100, Constants.TITLE);
        drawer.getWindow().setVisible(true);
        // Key events go to the focused window, so the key is pressed only once the window has
        // focus.
        TestSupport.await(() -> drawer.getWindow().isFocused(), "the window's focus");
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_W);
        try {
            // Waits until the listener has seen the press, because the turn below reads the held
            // key from the drawer passed to it.
            TestSupport.await(() -> drawer.getKeyboardListener().isKeyPressed(KeyEvent.VK_W), "the W key");
            startTurn(communicator, game);
            assertEquals(Play.GameOutcome.ONGOING, game.blockForClientResponses(drawer));
        } finally {
            // Released and disposed in finally, so a failed assertion leaves no key held and no
            // window open.
            robot.keyRelease(KeyEvent.VK_W);
            drawer.getWindow().dispose();
        }
        LightCycle human = game.getLightCycles().get(0);
        assertEquals(LightCycle.Direction.UP, human.getDirection());
        // W moved player 1 up: same x, and y one less than its start.
        assertEquals(new Point(Constants.P1_X_START, Constants.P1_Y_START - 1), human.getPosition());
    }

    @Test
    void silentPlayerKeepsItsDirectionOnceTheStrictLimitPasses() throws Exception {
        OrbisServerGameCommunicator communicator = new OrbisServerGameCommunicator(2, true, 2000);
        TronGame game = TestSupport.configure(communicator, "port=" + TestSupport.freePort());
        Thread server = TestSupport.startServer(communicator, Constants.PORT);
        Client turning = new Client(Constants.PORT, "turning", m -> Moves.MOVE_UP);
        Client silent = new Client(Constants.PORT, "silent", m -> null);
        server.join();

        startTurn(communicator, game);
        long start = System.nanoTime();
        assertEquals(Play.GameOutcome.ONGOING, game.blockForClientResponses(null));
        // The silent client never answers, so the turn only ends once the wait runs out, at least
        // a second here.
        assertTrue(System.nanoTime() - start >= 1_000_000_000L, "the first turns wait 1000 ms");
        TestSupport.await(() -> silent.playerNum >= 0 && turning.playerNum >= 0, "player numbers");
        // Which client became player 0 depends on the connection order, so the indexes come from
        // the clients.
        LightCycle silentCycle = game.getLightCycles().get(silent.playerNum);
        // Player 0 starts facing right and player 1 left; a player that sends no answer keeps that
        // heading.
        assertEquals(silent.playerNum == 0 ? LightCycle.Direction.RIGHT : LightCycle.Direction.LEFT,
                silentCycle.getDirection());
        assertEquals(LightCycle.Direction.UP, game.getLightCycles().get(turning.playerNum).getDirection());
    }
}
