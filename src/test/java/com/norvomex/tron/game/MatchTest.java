/*
 * Runs Play in a separate JVM with the test's class path and plays whole matches against
 * TestSupport clients. Play runs in a temporary folder that holds the tron.properties the test
 * writes. Output and errors go to out.txt, and Play's result XML and log files also land in that
 * folder, where the tests read them afterwards. Each test picks a free port and passes it on the
 * command line.
 */
package com.norvomex.tron.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvomex.tron.TestSupport;
import com.norvomex.tron.TestSupport.Client;
import com.norvomex.tron.protocol.TronProtocol.Moves;
import com.norvomex.tron.protocol.TronProtocol.TronMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Whole matches: Play started as its own process, as a user starts the server, with clients
 * connected over TCP.
 */
class MatchTest {

    @TempDir
    Path dir;

    private Process startPlay(String properties, String... args) throws IOException {
        // The working directory is set to this folder below, so Play finds this tron.properties
        // there.
        Files.writeString(dir.resolve("tron.properties"), properties);
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Play.class.getName()));
        command.addAll(List.of(args));
        // Merging stderr into out.txt lets a test find errors that Play prints.
        return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("out.txt").toFile()).start();
    }

    private String output() throws IOException {
        return Files.readString(dir.resolve("out.txt"));
    }

    @Test
    void headlessMatchIsPlayedScoredAndLogged() throws Exception {
        int port = TestSupport.freePort();
        // The file overrides the code defaults; the command line overrides the file's port and
        // playon, and nothing after the malformed "oops" is read.
        Process play = startPlay("only1Game=true\ngrading=false\nscorefilename=scores/result.xml\n"
                + "strict_timeout=false\nport=1\nplayon=true\n",
                "guiON=false", "port=" + port, "playon=false", "oops", "board_layout=x");
        // Player 0 goes straight on; player 1 turns up and hits the top wall on turn 10.
        Function<TronMessage, Moves> mover = m -> m.getPlayerNum() == 1 ? Moves.MOVE_UP : Moves.SAME_DIRECTION;
        Client alpha = new Client(port, "alpha", mover);
        new Client(port, "beta", mover);

        assertTrue(play.waitFor(60, TimeUnit.SECONDS), "the match did not end");
        assertEquals(0, play.exitValue());
        // The error from "oops" is printed but does not stop the match, which still exits with 0.
        assertTrue(output().contains("Index 1 out of bounds"), output());

        String winner = alpha.playerNum == 0 ? "alpha" : "beta";
        String loser = alpha.playerNum == 0 ? "beta" : "alpha";
        String xml = Files.readString(dir.resolve("scores/result.xml"));
        // board_layout=x comes after "oops" and is never read, so the board is borderonly.
        assertTrue(xml.contains("board=\"borderonly\" result=\"P1_WIN\""), xml);
        // 1010 is the 10 cells player 0 survived plus 1000 for the win; the loser keeps only its 9
        // cells.
        assertTrue(xml.contains("name=\"" + winner + "\" score=\"1010\""), xml);
        assertTrue(xml.contains("name=\"" + loser + "\" score=\"9\""), xml);

        // The log file is named after the players in player order, so here the winner, player 0,
        // comes first.
        String log = Files.readString(dir.resolve("logs/" + winner + "." + loser + ".log"));
        assertTrue(log.contains("GameLog] - [FINE] - A new game is starting"), log);
        assertTrue(log.contains("responded with move MOVE_UP for turn 10"), log);
    }

    @Test
    void clientThatLeavesIsRemovedAndTheServerListensAgain() throws Exception {
        int port = TestSupport.freePort();
        Process play = startPlay("", "guiON=false", "port=" + port, "board_layout=cornerx");
        try {
            Client stays = new Client(port, "stays", m -> Moves.SAME_DIRECTION);
            new Client(port, "leaves", m -> {
                throw new IllegalStateException("leaves at the first move request");
            });
            // Both cycles run straight through the bonus points beside the middle wall, then into
            // it head-on: a tie, 300 + 4 cells + 200 bonus each.
            TestSupport.await(() -> stays.endGame, "END_GAME");
            // After END_GAME, Play goes on to a second server only once it reads this newline from
            // its input; closing the stream flushes it.
            try (OutputStream stdin = play.getOutputStream()) {
                stdin.write('\n');
            }
            TestSupport.await(() -> {
                try {
                    // A limit of -1 keeps empty trailing parts, so three parts means SERVER READY
                    // appeared exactly twice, the second time from the next server.
                    return output().split("SERVER READY", -1).length == 3;
                } catch (IOException e) {
                    return false;
                }
            }, "the next server");
            assertTrue(output().contains("leaves has left the game"), output());

            String names = stays.playerNum == 0 ? "stays.leaves" : "leaves.stays";
            // The grades file is named after the players in player order and numbered from 1.
            String xml = Files.readString(dir.resolve("grades/" + names + "_1.xml"));
            assertTrue(xml.contains("board=\"cornerx\" result=\"TIE\""), xml);
            assertTrue(xml.contains("name=\"stays\" score=\"504\"") && xml.contains("name=\"leaves\" score=\"504\""), xml);
        } finally {
            // Play keeps listening for the next match, so it is destroyed and then waited for.
            play.destroy();
            play.waitFor();
        }
    }

    @Test
    void turnThatFailsEndsTheMatchWithOneScore() throws Exception {
        int port = TestSupport.freePort();
        // A human player 1 without the window: the wait for its key fails on the first turn.
        Process play = startPlay("only1Game=true\ngrading=false\n", "guiON=false", "P1AI=false", "port=" + port);
        try {
            new Client(port, "beta", m -> Moves.SAME_DIRECTION);
            assertTrue(play.waitFor(30, TimeUnit.SECONDS), "the match did not end");
            // With no scorefilename set, results go to matchresult.xml; counting "<match " shows
            // exactly one match was written.
            String xml = Files.readString(dir.resolve("matchresult.xml"));
            assertEquals(1, xml.split("<match ").length - 1, xml);
        } finally {
            play.destroyForcibly();
        }
    }

    @Test
    void clientThatLeavesBeforeSendingItsNameDoesNotHoldUpTheMatch() throws Exception {
        int port = TestSupport.freePort();
        Process play = startPlay("only1Game=true\ngrading=false\n", "guiON=false", "port=" + port);
        try {
            new Client(port, "alpha", m -> Moves.SAME_DIRECTION);
            // This socket connects and closes without ever sending a name, yet the match still
            // finishes and alpha's result is written.
            new Socket("localhost", port).close();
            assertTrue(play.waitFor(30, TimeUnit.SECONDS), "the match did not start");
            assertTrue(Files.readString(dir.resolve("matchresult.xml")).contains("name=\"alpha\""));
        } finally {
            play.destroyForcibly();
        }
    }
}
