/*
 * Plays three turns of a two-player match on the cornerx layout in the light colour scheme, shows
 * it on a PlayScreen inside a GameDrawer window, ends it with final scores, then paints the
 * window's content pane into an image and checks colours at chosen board cells and in the score
 * band. The band is 100 pixels high above the board: player 1's name and score fall in rows 0 to
 * 49, player 2's in rows 50 to 99.
 */
package com.norvomex.tron.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvomex.engine.base.GameDrawer;
import com.norvomex.tron.TestSupport;
import com.norvomex.tron.api.TronGame;
import com.norvomex.tron.communication.OrbisServerGameCommunicator;
import com.norvomex.tron.configuration.Constants;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The match as the window shows it: a PlayScreen drawn by the GameDrawer, set up as Play does.
 */
class WindowTest {

    private static int pixel(BufferedImage image, int x, int y) {
        // Drops the alpha byte, so an opaque 0xFF2AA198 compares equal to 0x2AA198.
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    /**
     * Rows y0 to y1 of the image hold at least one pixel of this colour.
     */
    private static boolean rowsHold(BufferedImage image, int y0, int y1, int rgb) {
        // y1 is exclusive, and the scan stops at the first matching pixel.
        for (int y = y0; y < y1; y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (pixel(image, x, y) == rgb)
                    return true;
        return false;
    }

    @Test
    void lightSchemeBoardTrailsAndFinalScoresAreDrawn() throws Exception {
        // Unset, as at a fresh start: only the light scheme itself may set them.
        Constants.P1_BODY_NO_POWERUP = null;
        Constants.P2_BODY_NO_POWERUP = null;
        TronGame game = TestSupport.configure(new OrbisServerGameCommunicator(2, true, 2000),
                "color_scheme=light", "board_layout=cornerx");
        game.setPlayers();
        game.addFixtures(Constants.mapType);
        for (int turn = 0; turn < 3; turn++)
            game.processNewMoves();

        GameDrawer drawer = new GameDrawer(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT + 100, Constants.TITLE);
        PlayScreen screen = new PlayScreen(drawer.getScreenFactory(), game);
        drawer.getScreenFactory().showScreen(screen);
        drawer.getWindow().setVisible(true);
        screen.gameOver(new int[] { 1004, 3 }, "P1_WIN", "alpha", "beta");
        BufferedImage image = new BufferedImage(drawer.getWindow().getContentPane().getWidth(),
                drawer.getWindow().getContentPane().getHeight(), BufferedImage.TYPE_INT_RGB);
        // Painting runs on the Swing event thread, and invokeAndWait blocks until it finishes, so
        // the image is complete before the window is disposed and the pixels are read.
        SwingUtilities.invokeAndWait(() -> drawer.getWindow().getContentPane().paint(image.getGraphics()));
        drawer.getWindow().dispose();

        int cell = Constants.CELL_SIZE;
        // Vertical centre of board row 8: the 100-pixel band, then eight whole cells, then half a
        // cell.
        int row8 = 100 + 8 * cell + cell / 2;
        assertEquals(0xFDF6E3, pixel(image, 5 * cell, 100 + 3 * cell + 5), "empty cell");
        assertEquals(0x657B83, pixel(image, 8 * cell + cell / 2, row8), "wall at (8,8)");
        assertEquals(0x2AA198, pixel(image, 4 * cell + cell / 2, row8 - 2), "player 1's trail");
        assertEquals(0xDC332F, pixel(image, 12 * cell + cell / 2, row8 - 2), "player 2's trail");
        assertTrue(rowsHold(image, 0, 50, 0x2AA198), "player 1's name and score");
        assertTrue(rowsHold(image, 50, 100, 0xDC332F), "player 2's name and score");
    }
}
