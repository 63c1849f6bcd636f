/*
 * The kinds of board cell that TronGameBoard.tileType reports.
 */
package com.norvomex.tron.client.api;

public enum TileTypeEnum {
    EMPTY,
    WALL,
    TRAIL,
    POWERUP,
    LIGHTCYCLE
}
