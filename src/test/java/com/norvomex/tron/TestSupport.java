/*
 * Helpers that let tests run the game as Play does without starting Play itself. configure reaches
 * Play's private configuration step by reflection. startServer and Client stand up a two-player
 * server and protocol clients on a port taken from freePort. await polls for conditions that other
 * threads make true, and printed captures what an action writes to standard output. Client retries
 * its connection, so it may be created just after startServer.
 */
package com.norvomex.tron;

import com.norvomex.tron.api.TronGame;
import com.norvomex.tron.communication.OrbisServer;
import com.norvomex.tron.communication.OrbisServerGameCommunicator;
import com.norvomex.tron.game.Play;
import com.norvomex.tron.protocol.TronProtocol;
import com.norvomex.tron.protocol.TronProtocol.Moves;
import com.norvomex.tron.protocol.TronProtocol.TronMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test helpers: Play's own configuration step, an in-process server, and a protocol client
 * whose moves a test chooses.
 */
public final class TestSupport {

    /**
     * A new game configured by Play.setUpConfigurations with these command-line arguments, as
     * Play.main does before each match.
     */
    public static TronGame configure(OrbisServerGameCommunicator communicator, String... args) throws Exception {
        TronGame game = new TronGame();
        // setUpConfigurations is private, hence the reflective lookup and setAccessible. The null
        // target in invoke means it is static, and args travels as a single String[] argument.
        Method setUp = Play.class.getDeclaredMethod("setUpConfigurations", TronGame.class,
                OrbisServerGameCommunicator.class, String[].class);
        setUp.setAccessible(true);
        setUp.invoke(null, game, communicator, args);
        game.setServerGameCommunicator(communicator);
        return game;
    }

    public static int freePort() throws IOException {
        // Port 0 makes the system pick an unused port. The socket is closed on return so the
        // server can bind that port next.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Runs OrbisServer.run for two players; the thread ends once both names have arrived.
     */
    public static Thread startServer(OrbisServerGameCommunicator communicator, int port) {
        Thread server = new Thread(() -> new OrbisServer(port, communicator, 2).run());
        server.start();
        return server;
    }

    public static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // Polls every 100 ms up to 300 times, about 30 seconds. The check after the loop lets a
        // condition that turns true during the last sleep still pass.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    public static String printed(Runnable action) {
        // Swaps System.out for an auto-flushing buffer and restores the old stream in finally,
        // even if the action throws. Anything other threads print during the swap is captured too.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        // Decoded with the platform's default charset.
        return bytes.toString();
    }

    /**
     * A client that sends its name, then answers each MOVE_REQUEST with the mover's move. A null
     * move stays silent; a mover that throws leaves the game by closing the connection.
     */
    public static class Client extends Thread {
        private final Socket socket;
        private final Function<TronMessage, Moves> mover;
        /**
         * Written by the client thread and read by the test, hence volatile. It stays -1 until the
         * first message arrives and is then overwritten by every message.
         */
        public volatile int playerNum = -1;
        /**
         * Sticky: once an END_GAME message has been seen, the or-assignment keeps it true.
         */
        public volatile boolean endGame;

        public Client(int port, String name, Function<TronMessage, Moves> mover) throws Exception {
            this.socket = connect(port);
            this.mover = mover;
            // The name is sent in the constructor, before start, so it is always the first message
            // on the connection.
            TronProtocol.ClientWrapperMessage.newBuilder().setMessageType(TronProtocol.MessageType.NAME_RESPONSE)
                    .setName(name).build().writeDelimitedTo(socket.getOutputStream());
            setDaemon(true);
            start();
        }

        private static Socket connect(int port) throws Exception {
            // Retries refused connections every 100 ms. The 201st refusal is rethrown, about 20
            // seconds in all.
            for (int attempt = 0;; attempt++) {
                try {
                    return new Socket("localhost", port);
                } catch (ConnectException e) {
                    if (attempt == 200) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
        }

        @Override
        public void run() {
            try (Socket s = socket) {
                TronMessage msg;
                // parseDelimitedFrom returns null at a clean end of stream, which ends the loop.
                // The try-with-resources then closes the socket.
                while ((msg = TronMessage.parseDelimitedFrom(s.getInputStream())) != null) {
                    playerNum = msg.getPlayerNum();
                    endGame |= msg.getMessageType() == TronProtocol.MessageType.END_GAME;
                    // Only MOVE_REQUEST messages reach the mover. Any other type yields null, so
                    // nothing is sent.
                    Moves move = msg.getMessageType() == TronProtocol.MessageType.MOVE_REQUEST ? mover.apply(msg) : null;
                    if (move != null) {
                        // The reply echoes the request's responseID and player number, which ties
                        // it to the request it answers.
                        TronProtocol.MoveResponse response = TronProtocol.MoveResponse.newBuilder()
                                .setResponseID(msg.getResponseID()).setPlayerNum(msg.getPlayerNum())
                                .setResponse(TronProtocol.Response.newBuilder().setMove(move)).build();
                        TronProtocol.ClientWrapperMessage.newBuilder().setMessageType(TronProtocol.MessageType.MOVE_RESPONSE)
                                .setMoveResponse(response).build().writeDelimitedTo(s.getOutputStream());
                    }
                }
            } catch (Exception e) {
                // The server closed the connection, or the mover left the game.
            }
        }
    }
}
