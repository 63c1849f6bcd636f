/*
 * Drives TronGame directly, without a network, to check how moves, crashes, powerups, bonus points
 * and map building turn out. Each game comes from Play's own configuration step. turn then feeds
 * both cycles a move and resolves them with processNewMoves, as a live turn would. Unless a test
 * places the cycles itself, the positions in the assertions follow the default 21 x 21 board, with
 * player 1 starting at (3,10) facing right and player 2 at (17,10) facing left.
 */
package com.norvomex.tron.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvomex.tron.TestSupport;
import com.norvomex.tron.communication.OrbisServerGameCommunicator;
import com.norvomex.tron.configuration.Constants;
import com.norvomex.tron.game.Play.GameOutcome;

import java.awt.Color;
import java.awt.Point;

import org.junit.jupiter.api.Test;

/**
 * The game rules of TronGame, turn by turn.
 */
class RulesTest {

    private static final PlayerAction SAME = PlayerAction.SAME_DIRECTION;

    /**
     * A game configured by Play with these arguments, its cycles placed as Play places them.
     */
    private static TronGame game(String... args) throws Exception {
        // configure needs a communicator, but no server or client is started here, so moves come
        // only from turn.
        TronGame game = TestSupport.configure(new OrbisServerGameCommunicator(2, true, 2000), args);
        // Same order as TurnTest.startTurn: players first, then the map named by the configured
        // Constants.mapType.
        game.setPlayers();
        game.addFixtures(Constants.mapType);
        return game;
    }

    /**
     * A size x size game of the given map with player 1 starting at (ax, ay) and player 2 at
     * (bx, by).
     */
    private static TronGame game(int size, String map, int ax, int ay, int bx, int by) throws Exception {
        TronGame game = TestSupport.configure(new OrbisServerGameCommunicator(2, true, 2000));
        // Size and start positions are set before setPlayers and addFixtures, which place the
        // cycles and build the map from them.
        game.setDimensions(size, size);
        Constants.P1_X_START = ax;
        Constants.P1_Y_START = ay;
        Constants.P2_X_START = bx;
        Constants.P2_Y_START = by;
        game.setPlayers();
        game.addFixtures(map);
        return game;
    }

    /**
     * One turn as TronGame.queueNextMove plays the collected moves.
     */
    private static GameOutcome turn(TronGame game, PlayerAction a, PlayerAction b) {
        PlayerAction[] actions = { a, b };
        for (int i = 0; i < 2; i++) {
            LightCycle cycle = game.getLightCycles().get(i);
            // translateMoveToDirection turns the action into a heading based on the current one;
            // the queued heading is only applied by processNewMoves.
            cycle.queueNextDirection(game.translateMoveToDirection(cycle.getDirection(), actions[i], cycle));
        }
        // Moves both cycles in the same step and reports the outcome once both have moved.
        return game.processNewMoves();
    }

    private static LightCycle cycle(TronGame game, int index) {
        return game.getLightCycles().get(index);
    }

    @Test
    void reversalIsRefused() throws Exception {
        TronGame game = game();
        // Each player asks to reverse. Both keep their heading and advance one cell, from (3,10)
        // to (4,10) and from (17,10) to (16,10).
        turn(game, PlayerAction.MOVE_LEFT, PlayerAction.MOVE_RIGHT);
        assertEquals(new Point(4, 10), cycle(game, 0).getPosition());
        assertEquals(new Point(16, 10), cycle(game, 1).getPosition());
        assertEquals(LightCycle.Direction.RIGHT, cycle(game, 0).getDirection());
    }

    @Test
    void crashIntoATrailOrHeadOnKills() throws Exception {
        TronGame game = game();
        // From (3,10): down to (3,11), right to (4,11), up to (4,10), then left back onto the
        // trail at (3,10). The fourth turn still reports ONGOING although player 1 dies, because
        // this configuration plays on after a single crash.
        PlayerAction[] loop = { PlayerAction.MOVE_DOWN, PlayerAction.MOVE_RIGHT, PlayerAction.MOVE_UP, PlayerAction.MOVE_LEFT };
        for (PlayerAction action : loop) {
            assertFalse(cycle(game, 0).isDead());
            assertEquals(GameOutcome.ONGOING, turn(game, action, SAME));
        }
        assertTrue(cycle(game, 0).isDead(), "back into its own trail at (3,10)");
        assertFalse(cycle(game, 1).isDead());

        game = game();
        // The cycles start 14 cells apart and each moves one cell a turn. After 6 turns they stand
        // at (9,10) and (11,10), and on the 7th both enter (10,10). The crash turn is not counted,
        // so each survived 6.
        for (int t = 1; t < 7; t++)
            assertEquals(GameOutcome.ONGOING, turn(game, SAME, SAME));
        assertEquals(GameOutcome.PLAYER_DRAW, turn(game, SAME, SAME), "both enter (10,10)");
        assertTrue(cycle(game, 0).isDead() && cycle(game, 1).isDead());
        assertArrayEquals(new int[] { 6, 6 }, game.getDistanceSurvived());
    }

    @Test
    void playonDecidesWhetherOneWallCrashEndsTheGame() throws Exception {
        for (boolean playon : new boolean[] { true, false }) {
            TronGame game = game("playon=" + playon);
            // Player 2 turns up and climbs column 17 from y 10. After 9 turns it is at y 1, and
            // the 10th move takes it into the top wall at y 0. Player 1 survives all 10 turns,
            // player 2 only 9.
            for (int t = 1; t < 10; t++)
                assertEquals(GameOutcome.ONGOING, turn(game, SAME, PlayerAction.MOVE_UP));
            GameOutcome tenth = turn(game, SAME, PlayerAction.MOVE_UP);
            assertTrue(cycle(game, 1).isDead(), "into the top wall");
            // Without playon, a single crash ends the match for the survivor; with it, the game
            // goes on.
            assertEquals(playon ? GameOutcome.ONGOING : GameOutcome.PLAYER_1_WIN, tenth);
            assertArrayEquals(new int[] { 10, 9 }, game.getDistanceSurvived());
        }
    }

    @Test
    void bombAndLandmineBlastsClearTrails() throws Exception {
        // Player 1 picks up the bomb at (4,4) while player 2 lays a trail up column 7.
        TronGame game = game(31, "plentypower", 1, 4, 7, 7);
        // Player 1 moves right from (1,4) onto the bomb at (4,4), while player 2 climbs from (7,7)
        // to (7,4), leaving trail from (7,7) upward.
        for (int t = 0; t < 3; t++)
            turn(game, SAME, PlayerAction.MOVE_UP);
        assertTrue(cycle(game, 0).hasPowerup());
        // Two loose trails inside the blast: the second is cleared too once the first is gone.
        for (int x = 5; x < 7; x++)
            game.getTrails().add(new TrailSegment(new Point(x, 2), '~', "trail", Color.RED,
                    LightCycle.Direction.UP, LightCycle.Direction.UP, null));
        // Activating the bomb spends it, and its blast empties the trail tiles inside the 5 x 5
        // area and drops the trail segments there.
        turn(game, PlayerAction.ACTIVATE_POWERUP, PlayerAction.MOVE_UP);
        assertFalse(cycle(game, 0).hasPowerup());
        assertEquals("empty", game.getTile(7, 5).getType(), "inside the blast, x 4..8 and y 2..6");
        assertEquals("empty", game.getTile(7, 6).getType());
        assertEquals("trail", game.getTile(7, 7).getType(), "outside the blast");
        assertEquals(1, game.getTrails().size(), "the cut-off rest of the trail");
        // The last two entries are the blast area's top-left corner, (4,2).
        assertArrayEquals(new int[] { 160, 0, 4, 2 }, game.getEffects().get(0));

        // Player 1 enters the landmine at (8,8): it blasts there, x 8..12 and y 6..10.
        game = game(31, "plentypower", 5, 8, 11, 10);
        // Player 1 reaches (8,8) on turn 3 as player 2 climbs from (11,10) to (11,7). The tile
        // (11,8) is trail after the blast, so that trail was laid after the blast resolved, while
        // (11,10) and (11,9) were cleared.
        for (int t = 0; t < 3; t++)
            turn(game, SAME, PlayerAction.MOVE_UP);
        assertFalse(cycle(game, 0).hasPowerup());
        assertEquals("empty", game.getTile(11, 10).getType());
        assertEquals("empty", game.getTile(11, 9).getType());
        assertEquals("trail", game.getTile(11, 8).getType(), "laid after the blast");
        assertArrayEquals(new int[] { 160, 0, 8, 6 }, game.getEffects().get(0));
        // The 50 bonus points go to player 1, who set the landmine off.
        assertArrayEquals(new int[] { 50, 0 }, game.getBonusPoints());
    }

    @Test
    void invincibilityCutsThroughATrailForTenTurns() throws Exception {
        // Player 1 picks up invincibility at (12,12) on turn 3. Activated on turn 4, it carries
        // player 1 on turn 5 onto player 2's trail at (14,12), which player 2 passed on turn 2.
        TronGame game = game(31, "plentypower", 9, 12, 14, 14);
        for (int t = 0; t < 3; t++)
            turn(game, SAME, PlayerAction.MOVE_UP);
        turn(game, PlayerAction.ACTIVATE_POWERUP, PlayerAction.MOVE_UP);
        turn(game, SAME, PlayerAction.MOVE_UP);
        assertFalse(cycle(game, 0).isDead(), "crossed player 2's trail at (14,12)");
        assertEquals(new Point(14, 12), cycle(game, 0).getPosition());
        assertEquals(1, game.getTrails().size(), "the trail's cut-off end");
        // Seven more turns, through turn 12: invincibility still holds then and is gone after turn
        // 13.
        for (int t = 6; t <= 12; t++)
            turn(game, SAME, PlayerAction.MOVE_UP);
        assertTrue(cycle(game, 0).isInvincible());
        turn(game, SAME, PlayerAction.MOVE_UP);
        assertFalse(cycle(game, 0).isInvincible());
    }

    @Test
    void bonusPointsAddTwoHundred() throws Exception {
        TronGame game = game("board_layout=cornerx");
        // Both cycles go straight for four turns, and the bonus points they cross on cornerx add
        // 200 to each.
        for (int t = 0; t < 4; t++)
            turn(game, SAME, SAME);
        assertArrayEquals(new int[] { 200, 200 }, game.getBonusPoints());
        assertArrayEquals(new int[] { 40, 1, 5, 6 }, game.getEffects().get(0));
    }

    @Test
    void mapsAreBuiltInsideTheirBorder() throws Exception {
        TronGame game = game();
        // printBoard writes one line per row and two characters per cell, the cell's symbol
        // followed by a space.
        String[] rows = TestSupport.printed(game::printBoard).split("\n");
        // The walls fill rows 0 and 20 and columns 0 and 20, leaving 19 open cells across row 10.
        assertEquals(21, rows.length);
        assertEquals("# ".repeat(21), rows[0]);
        assertEquals("# " + ". ".repeat(19) + "# ", rows[10]);

        game = game("board_layout=cornerx");
        rows = TestSupport.printed(game::printBoard).split("\n");
        // On cornerx, row 8 has a wall at x 8 with a P cell on either side, and row 2 has a wall
        // at x 2.
        assertEquals("# . . . . . . P # P . . . . . . # ", rows[8]);
        assertEquals("# . # . . . . . . . . . . . . . # ", rows[2]);
    }
}
