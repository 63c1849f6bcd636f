/*
 * Models a grid of tiles stored by row, with every cell starting as an empty '.' tile. It also
 * records which tiles were placed since the last poll, so callers can process only the changes.
 */
package com.norvomex.engine.gameboard;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Each board is an array of ".", which represent empty cells.
 * Each player occupies certain tiles, which are then updated on the board
 */
public class Gameboard {
	
	int width;
	int height;
	Tile[][] board;
	
	ArrayList<Tile> updatedTiles = new ArrayList<Tile>();
	
	/**
	 * Arguments are height then width, while tile points are built as (column, row), so x is the
	 * column and y the row.
	 */
	public Gameboard(int gridHeight, int gridWidth){
		board = new Tile[gridHeight][gridWidth];
		height = gridHeight;
		width = gridWidth;
		
		// Fill each cell with an empty tile
		for(int row = 0; row < height; row++)
			for (int column = 0; column < width; column++)
				board[row][column] = new Tile(new Point(column, row), '.', "empty");
	}
	
	@Override
	public String toString(){
		String asStr = "";
		for(Tile[] tileRow : board){
			for(Tile tile : tileRow)
				asStr += tile.asAscii() + " ";
			asStr += "\n";
		}
		
		return asStr;
	}
	
	public void printBoard(){
		String boardAsStr = "";
		for(Tile[] tileRow : board){
			for(Tile tile : tileRow)
				boardAsStr += tile.asAscii() + " ";
			boardAsStr += "\n";
		}
		System.out.print(boardAsStr);
	}
	
	/**
	 * Takes column before row but indexes board[row][column]; indices outside the grid throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean isOccupied(int column, int row){
		return (!board[row][column].getType().equals("empty"));
	}
	
	public void update(Tile tile){
		board[tile.getY()][tile.getX()] = tile;
		updatedTiles.add(tile);
	}
	
	public Tile getTile(int column, int row){
		return board[row][column];
	}
	
	public Tile[][] getBoardTiles(){
		return board;
	}
	
	/**
	 * Returns a copy of the changes and clears the list, so a second call with no update in
	 * between yields an empty list.
	 */
	public ArrayList<Tile> getUpdatedTiles(){
		ArrayList<Tile> updated = (ArrayList<Tile>) updatedTiles.clone();
		updatedTiles.clear();
		return updated;
	}
}
