/*
 * Client-side mirror of the game map, built on an engine Gameboard. The constructor fills every
 * cell with an empty '.' tile, update applies map entries received through the protocol, and the
 * queries read cell types back as TileTypeEnum values. Tile type strings are the shared state, and
 * update derives the display character from them.
 */
package com.norvomex.tron.client.api;

import com.norvomex.engine.gameboard.Gameboard;
import com.norvomex.engine.gameboard.Tile;
import com.norvomex.tron.protocol.TronProtocol;

import java.awt.Point;
import java.util.List;

public class TronGameBoard {
    private Gameboard board;

    public TronGameBoard(TronProtocol.Position mapSize){
        //initialize the gameboard to a certain size
        board = new Gameboard(mapSize.getX(),mapSize.getY());
        // set tiles all to empty
        for (int i = 0;  i < mapSize.getX(); i++){
            for (int j = 0; j < mapSize.getY(); j++ ){
                board.update(new Tile(new Point(i,j),'.', "empty"));

            }
        }
    }

    public void update(List<TronProtocol.MapEntry>items, TronProtocol.Position size){
        for (TronProtocol.MapEntry item : items){
            TronProtocol.Position pos = item.getPos();
            Tile boardTile = board.getTile(pos.getX(),pos.getY());
            String stringTile = item.getMapItem();
            // Entries whose type matches the current one, ignoring case, are skipped. Otherwise
            // the type is stored as received and the display character follows it, so 'trail'
            // becomes '~'. A type outside the five known names changes the type but keeps the
            // previous character.
            if (!boardTile.getType().equalsIgnoreCase(stringTile)){
                boardTile.setType(stringTile);
                if (boardTile.getType().equalsIgnoreCase("wall")) {
                    boardTile.setRep('#');
                } else if (boardTile.getType().equalsIgnoreCase("lightCycle")){
                    boardTile.setRep('L');
                } else if (boardTile.getType().equalsIgnoreCase("empty")){
                    boardTile.setRep('.');
                } else if (boardTile.getType().equalsIgnoreCase("trail")) {
                    boardTile.setRep('~');
                } else if (boardTile.getType().equalsIgnoreCase("powerup")) {
                    boardTile.setRep('P');
                }
            }
        }
    }

    public void printBoard(){
        board.printBoard();
    }

    public boolean isOccupied(int x, int y){
        return board.isOccupied(x,y);
    }

    /**
     * Compares the stored type case-sensitively, and reports anything not matched, including
     * unknown types, as EMPTY.
     */
    public TileTypeEnum tileType(int x, int y){
        if (board.getTile(x,y).getType().equals("wall")){
            return TileTypeEnum.WALL;
        } else if (board.getTile(x,y).getType().equals("trail")){
            return TileTypeEnum.TRAIL;
        } else if (board.getTile(x,y).getType().equals("powerup")) {
            return TileTypeEnum.POWERUP;
        } else if (board.getTile(x,y).getType().equals("lightCycle")){
            return TileTypeEnum.LIGHTCYCLE;
        } else {
            return TileTypeEnum.EMPTY;
        }
    }

    public int length(){
        return board.getBoardTiles().length;
    }


}
