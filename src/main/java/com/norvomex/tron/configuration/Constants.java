package com.norvomex.tron.configuration;

import java.awt.Color;

/**
 * The Constants class contains a mapping of a list of variables which is used
 * to control the configuration for a Tron Game.
 */
@SuppressWarnings("javadoc")
public class Constants {

	// General
	public static String TITLE = "norT";
	/**
	 * Board size in cells, assigned from board_layout during setup; every layout assigns equal
	 * rows and columns.
	 */
	public static int ROWS; 
	public static int COLUMNS;
	public static int CELL_SIZE = 24;
	/**
	 * Derived from the board size during setup, e.g. 21 columns give 21 * 24 + 5 = 509 pixels.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	// Colors
	public static Color FONT_COLOR;
	/**
	 * Colors are filled in from color_scheme during setup.
	 */
	public static Color BACKGROUND_COLOR;
	public static Color POWERUP_COLOR;
	public static Color WALL_COLOR;

	// P1
	public static String P1_HUMAN_NAME;
	public static Color P1_HEAD_COLOR;
	public static Color P1_BODY_COLOR;
	public static Color P1_BODY_NO_POWERUP;
	public static Color P1_BODY_POWERUP_ACTIVATED;
	public static int P1_X_START;
	public static int P1_Y_START;

	// Others
	public static Color GHOST_TRAIL_COLOR = new Color(0x8A6959);
	public static Color EXPLOSION_COLOR = new Color(0xff0000);
	public static Color BONUS_COLOR = new Color(0x4FFF51);
	public static final Color DEATH_COLOR = new Color(0xE82C0C);

	// P2
	public static Color P2_HEAD_COLOR;
	public static Color P2_BODY_COLOR;
	public static Color P2_BODY_NO_POWERUP;
	public static Color P2_BODY_POWERUP_ACTIVATED;
	public static int P2_X_START;
	public static int P2_Y_START;

	// Configurations
	public static boolean P1_IS_AI;
	public static boolean P2_IS_AI;
	public static boolean guiON;
	public static boolean grading;
	public static String scoreFileName;
	public static String mapType;
	public static int PORT;
	public static boolean PLAY_ON;
	public static boolean ONLY_1_GAME;
	public static boolean STRICT_TIMEOUT;

	// Array representation
	public static final char P1_HEAD_REP = 'A';
	public static final char P2_HEAD_REP = 'B';
	public static final char P1_TAIL_REP = '^';
	public static final char P2_TAIL_REP = '~';
	public static final char WALL_REP = '#';
	public static final char POWERUP_REP = 'P';
	
	/**
	 * Tells us if the game is being played or not.
	 */
    public static enum GameState {
        INITIALIZED, PLAYING, PAUSED, GAMEOVER
    }

}
