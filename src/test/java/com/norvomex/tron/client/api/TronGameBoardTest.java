/*
 * Checks that TronGameBoard.update applies protocol map entries to the tiles at their positions
 * and that an unknown item type leaves the tile empty. It also checks how tileType, isOccupied and
 * printBoard read the result.
 */
package com.norvomex.tron.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvomex.tron.TestSupport;
import com.norvomex.tron.protocol.TronProtocol;

import java.util.List;

import org.junit.jupiter.api.Test;

class TronGameBoardTest {

    private static TronProtocol.MapEntry entry(int x, int y, String item) {
        return TronProtocol.MapEntry.newBuilder().setPos(TronProtocol.Position.newBuilder().setX(x).setY(y))
                .setMapItem(item).build();
    }

    @Test
    void mapEntriesChangeTheTilesTheyName() {
        TronProtocol.Position size = TronProtocol.Position.newBuilder().setX(5).setY(5).build();
        TronGameBoard board = new TronGameBoard(size);
        // (3,0) shows up in column 3 of the first printed row and (1,2) in column 1 of row 2, so x
        // picks the column and y the row.
        board.update(List.of(entry(1, 2, "wall"), entry(3, 0, "lightCycle"), entry(4, 4, "mystery")), size);

        assertEquals(TileTypeEnum.WALL, board.tileType(1, 2));
        assertTrue(board.isOccupied(1, 2));
        assertFalse(board.isOccupied(2, 1));
        assertEquals(TileTypeEnum.LIGHTCYCLE, board.tileType(3, 0));
        assertEquals(TileTypeEnum.EMPTY, board.tileType(4, 4), "an unknown type");
        String[] rows = TestSupport.printed(board::printBoard).split("\n");
        assertEquals(". . . L . ", rows[0]);
        assertEquals(". # . . . ", rows[2]);

        // A later update with a single entry changes only that tile, so (1,2) is free again.
        board.update(List.of(entry(1, 2, "empty")), size);
        assertFalse(board.isOccupied(1, 2));
        // length matches the 5 x 5 size given to the constructor.
        assertEquals(5, board.length());
    }
}
