/*
 * Runs a two-player Tron server: it reads settings into the static fields of Constants, starts a
 * network server for two clients, plays a game through a small state machine, scores it and writes
 * the result to XML. main repeats this cycle with a fresh communicator, game and server on each
 * pass, and exits after one pass when only1Game is set. Otherwise it waits for the return key and
 * starts over. Settings must be applied before the game and server are used, because board size,
 * port, colours and start positions are read from Constants later. The static fields game, state,
 * playerNames, matchResults and gameDrawer carry one pass's data between the methods.
 */
package com.norvomex.tron.game;

import com.norvomex.engine.base.GameDrawer;
import com.norvomex.engine.configuration.ConfigurationSettings;
import com.norvomex.engine.configuration.IndividualConfiguration;
import com.norvomex.tron.api.GameLogger;
import com.norvomex.tron.api.TronGame;
import com.norvomex.tron.communication.OrbisServer;
import com.norvomex.tron.communication.OrbisServerGameCommunicator;
import com.norvomex.tron.configuration.Constants;
import com.norvomex.tron.report.MatchResult;
import com.norvomex.tron.report.ReportWriter;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Play {

	/**
	 * The game for the current pass, replaced on each loop of main and read by playGames, playGame
	 * and calculateScore.
	 */
	private static TronGame game;
	/**
	 * Current step of the turn loop in playGame; it keeps whatever value the previous game left.
	 */
	private static GameState state;
	/**
	 * Names shown on the board, stored in score records and used in grade file names; they stay
	 * "a" and "b" until main copies names from the communicator.
	 */
	private static String[] playerNames = { "a", "b" };
	/**
	 * Results of the current pass; null until playGames first runs, which writeScoresToFile treats
	 * as nothing to write.
	 */
	private static List<MatchResult> matchResults;
	/**
	 * Relative to the working directory; getGraderDir creates it and resolves it to an absolute
	 * path.
	 */
	final static String gradeDir = "grades";

	/**
	 * Stays null when the GUI is off; code in this file checks Constants.guiON before touching its
	 * window.
	 */
	private static GameDrawer gameDrawer = null;

	/**
	 * Shutdown hook thread that closes the server.
	 */
	final static Thread exitThread = new Thread() {
		// Registered in main so the server is closed if the JVM shuts down mid-pass, for example
		// on CTRL+C.
		public void run() {
			OrbisServer.closeServer();
		}
	};

	/**
	 * State of the game.
	 */
	public static enum GameState {
		/**
		 * playGame cycles GET_RESPONSE, PROCESS_RESPONSE, DISPLAY_BOARD and back to GET_RESPONSE
		 * once per turn.
		 */
		GET_RESPONSE, PROCESS_RESPONSE, GAME_OVER, DISPLAY_BOARD;
	}

	/**
	 * Outcomes which the game can end in.
	 */
	public static enum GameOutcome {
		/**
		 * ONGOING keeps the turn loop going; any other value ends the game and triggers scoring.
		 */
		ONGOING, PLAYER_1_WIN, PLAYER_2_WIN, PLAYER_DRAW, GAME_CRASH
	}

	/**
	 * Main method that sets up and plays all games.
	 * 
	 * @throws Exception
	 *             if an error occurs.
	 */
	public static void main(String[] args) throws Exception {
		while (true) {

			// Runtime.addShutdownHook throws IllegalArgumentException for a hook that is already
			// registered, so the hook is removed first; removing an unregistered hook just returns
			// false.
			Runtime.getRuntime().removeShutdownHook(exitThread);
			System.gc();
			Runtime.getRuntime().addShutdownHook(exitThread);

			OrbisServerGameCommunicator gameCommunicator = new OrbisServerGameCommunicator(2,
					true, 2000);
			game = new TronGame();

			// Must run before the server is built, since the port, P1AI and the human name are
			// read from Constants just below.
			setUpConfigurations(game, gameCommunicator, args);
			game.setServerGameCommunicator(gameCommunicator);
			if (!Constants.P1_IS_AI) {
				gameCommunicator.addHuman();
				gameCommunicator.setPlayerName("HUMAN", Constants.P1_HUMAN_NAME);
			}

			OrbisServer orbisServer = new OrbisServer(Constants.PORT, gameCommunicator, 2);
			orbisServer.run();

			// Copies the names the communicator holds after the server has run, for display,
			// scoring and grade file names.
			setPlayerName(0, gameCommunicator.getName(0));
			setPlayerName(1, gameCommunicator.getName(1));

			GameLogger.setupLoggers(true, true, gameCommunicator.getName(0),
					gameCommunicator.getName(1), Constants.grading);

			// One game per pass; playGames recreates matchResults, so the file written next holds
			// only this pass's result.
			playGames(gameCommunicator, 1);
			writeScoresToFile();

			// The server is closed explicitly and the hook is then removed, so a later System.exit
			// does not close it again.
			OrbisServer.closeServer();
			Runtime.getRuntime().removeShutdownHook(exitThread);

			// Otherwise the loop restarts, re-reading tron.properties and the command line.
			if (Constants.ONLY_1_GAME)
				System.exit(0);
		}
	}

	/**
	 * Set the name of the player to be displayed on the window.
	 * 
	 * @param index
	 * @param name
	 */
	public static void setPlayerName(int index, String name) {
		// index must be 0 or 1, the length of playerNames.
		playerNames[index] = name;
	}

	/**
	 * Play num games of Tron.
	 * 
	 * @param gameCommunicator
	 * @param num
	 *            the total number of games to play
	 * @throws Exception
	 */
	private static void playGames(OrbisServerGameCommunicator gameCommunicator, int num)
			throws Exception {
		matchResults = new ArrayList<MatchResult>();
		int count = 0;
		do {
			// Each game resets turns, places the players and lays the fixtures for
			// Constants.mapType before its turn loop starts.
			game.resetTurns();
			game.setPlayers();
			game.addFixtures(Constants.mapType);

			GameLogger.addGameLog("A new game is starting");

			playGame(gameCommunicator);
		} while (++count < num);

		// In single-game mode the window is closed here and main exits right after writing scores,
		// so no end-game request is sent and no key is awaited.
		if (Constants.ONLY_1_GAME) {
			if (Constants.guiON) {
				gameDrawer.getWindow().setVisible(false);
				gameDrawer.getWindow().dispose();
			}
			return;
		}

		// NOT ONLY_1_GAME MODE:
		gameCommunicator.sendEndGameRequest();

		// Blocks the pass until a line is read from standard input; the window is then closed and
		// main writes scores and restarts the server.
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Press the return key to restart the server. "
				+ "Close the game window or press CTRL+C to terminate the server.");

		try {
			br.readLine();
		} catch (IOException ioe) {
			System.out.println("Error trying to read input");
			System.exit(1);
		}

		if (Constants.guiON) {
			gameDrawer.getWindow().setVisible(false);
			gameDrawer.getWindow().dispose();
		}
		
	}

	/**
	 * Set the state of the game.
	 * 
	 * @param newState
	 */
	public static void setState(GameState newState) {
		state = newState;
	}

	/**
	 * Play a singular game of Tron. Displays the screens if guiON is set.
	 * 
	 * @param gameCommunicator
	 * @throws Exception
	 */
	private static void playGame(OrbisServerGameCommunicator gameCommunicator) throws Exception {

		if (Constants.guiON) {
			// The window is 100 pixels taller than the board area computed in setUpConfigurations;
			// with 21 rows that is 531 + 100 = 631.
			gameDrawer = new GameDrawer(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT + 100,
					Constants.TITLE);
			gameDrawer.getScreenFactory().showScreen(new PlayScreen(gameDrawer.getScreenFactory(), game));
			gameDrawer.getWindow().setVisible(true);
		}

		gameCommunicator.sendStartGameMessage(game);
		// Reset here because the previous game returned while state was still PROCESS_RESPONSE or
		// another value.
		setState(GameState.GET_RESPONSE);

		while (!Play.state.equals(GameState.GAME_OVER)) {
			try {
				switch (Play.state) {
				case GET_RESPONSE: // Initial state

					gameCommunicator.sendGetMoveRequest(game);
					setState(GameState.PROCESS_RESPONSE);
					break;

				case PROCESS_RESPONSE:
					// Blocks until the clients answer; the drawer is passed on and is null when
					// the GUI is off.
					GameOutcome result = game.blockForClientResponses(gameDrawer);

					// Any outcome other than ONGOING (win, draw or crash) ends the game, but
					// calculateScore decides the winner from distances, not from this outcome.
					if (!result.equals(GameOutcome.ONGOING)) {
						calculateScore(gameDrawer);
						return;
					} else
						setState(GameState.DISPLAY_BOARD);

					break;

				case DISPLAY_BOARD:
					if (Constants.guiON) {
						// Redraws the current screen so the board shows the move just processed.
						gameDrawer.getScreenFactory().getCurrentScreen().onUpdate();
						gameDrawer.getWindow().setVisible(true);
					}

					setState(GameState.GET_RESPONSE);
					break;

				case GAME_OVER:
					calculateScore(gameDrawer);
					return;
				}

			}
			catch (Exception ex) {
				ex.printStackTrace();

				// A score is still recorded from the distances reached so far, and the game ends.
				calculateScore(gameDrawer);
				return;
			}

		}
	}

	/**
	 * Calculates the scores of both players
	 */
	private static void calculateScore(GameDrawer gameDrawer) {

		// Both arrays are indexed by player: 0 for player 1, 1 for player 2.
		int bonus_points[] = game.getBonusPoints();
		int distance_travelled[] = game.getDistanceSurvived();
		int p1Score = 0;
		int p2Score = 0;
		String result = "";

		// The winner is whoever travelled further. For example, distances 40 and 35 with bonuses 5
		// and 0 give P1_WIN, with 1045 for player 1 and 35 for player 2. Equal distances give each
		// player 300 plus their distance plus their bonus.
		if (distance_travelled[0] == distance_travelled[1]) {
			result = "TIE";
			p1Score += 300 + distance_travelled[0] + bonus_points[0];
			p2Score += 300 + distance_travelled[1] + bonus_points[1];
		}

		else if (distance_travelled[0] > distance_travelled[1]) {
			result = "P1_WIN";
			p1Score += 1000 + distance_travelled[0] + bonus_points[0];
			p2Score += 0 + distance_travelled[1] + bonus_points[1];
		}

		else if (distance_travelled[1] > distance_travelled[0]) {
			result = "P2_WIN";
			p1Score += 0 + distance_travelled[0] + bonus_points[0];
			p2Score += 1000 + distance_travelled[1] + bonus_points[1];
		}

		else {
			// It should not come to this
			System.out.println("Player 1: " + distance_travelled[0] + "\n" + "Player 2: "
					+ distance_travelled[1]);
			System.out.println("Failed to determine winner");
			return;
		}

		int final_scores[] = { p1Score, p2Score };
		// The cast holds because playGame shows a PlayScreen before the first turn.
		if (Constants.guiON) {
			((PlayScreen) gameDrawer.getScreenFactory().getCurrentScreen()).gameOver(final_scores,
					result, playerNames[0], playerNames[1]);
		}

		// Recorded whether or not the GUI is on; writeScoresToFile later writes these records.
		matchResults.add(new MatchResult(result, Constants.mapType, playerNames[0], p1Score,
				playerNames[1], p2Score));
	}

	/**
	 * Reflects the value set by setUpConfigurations, and is false before that has run.
	 */
	public static boolean isGrading() {
		return Constants.grading;
	}

	/**
	 * Sets up configurations.
	 * 
	 * @param game
	 * @param gameCommunicator
	 * @param lineArgs
	 * @throws Exception
	 */
	private static void setUpConfigurations(TronGame game,
			OrbisServerGameCommunicator gameCommunicator, String[] lineArgs) throws Exception {
		// Defaults are registered first. tron.properties in the working directory can then
		// override them, then the command line can, and finally every entry is copied into
		// Constants.
		ConfigurationSettings configSetting = new ConfigurationSettings();
		IndividualConfiguration colorConfig = new IndividualConfiguration("color_scheme", "String",
				"dark");
		IndividualConfiguration boardConfig = new IndividualConfiguration("board_layout", "String",
				"standard");
		IndividualConfiguration player1AiConfig = new IndividualConfiguration("P1AI", "Boolean",
				true);
		IndividualConfiguration player1NameConfig = new IndividualConfiguration("P1name", "String",
				"human_player");
		IndividualConfiguration guiON = new IndividualConfiguration("guiON", "Boolean", true);
		IndividualConfiguration grading = new IndividualConfiguration("grading", "Boolean", true);
		IndividualConfiguration scorefilename = new IndividualConfiguration("scorefilename",
				"String", "matchresult.xml");
		IndividualConfiguration port = new IndividualConfiguration("port", "Integer", 19999);
		IndividualConfiguration playon = new IndividualConfiguration("playon", "Boolean", true);
		IndividualConfiguration only1Game = new IndividualConfiguration("only1Game", "Boolean",
				false);
		IndividualConfiguration strictTimeout = new IndividualConfiguration("strict_timeout",
				"Boolean", true);

		configSetting.add(colorConfig);
		configSetting.add(boardConfig);
		configSetting.add(player1AiConfig);
		configSetting.add(player1NameConfig);
		configSetting.add(guiON);
		configSetting.add(grading);
		configSetting.add(scorefilename);
		configSetting.add(port);
		configSetting.add(playon);
		configSetting.add(only1Game);
		configSetting.add(strictTimeout);

		try {
			Path path = Paths.get("tron.properties");
			if (Files.exists(path)) {
				// A failure here is printed and rethrown, which ends main before any server
				// starts.
				configSetting.updateDefaults("tron.properties");
			}
		} catch (Exception e) {
			System.out.println("Failed to update Default Configuration Values");
			throw e;
		}

		// Only six keys can be set from the command line; grading, P1name, scorefilename,
		// only1Game and strict_timeout come from the defaults or tron.properties.
		readCommandLine(lineArgs, configSetting);
		//
		// Sets up full setting object using defaults from the code and tron.properties
		// file and the command line values saved in configSetting
		//

		Map.Entry<String, IndividualConfiguration> pairs;
		IndividualConfiguration setting;

		// Unmatched keys are skipped. Each cast needs the stored value to have the type it was
		// registered with, Boolean, String or Integer, or a ClassCastException leaves main.
		for (Iterator<Map.Entry<String, IndividualConfiguration>> configIterator = configSetting
				.getConfigIterator(); configIterator.hasNext();) {
			pairs = configIterator.next();
			setting = pairs.getValue();

			if (pairs.getKey() == "P1AI") {
				Constants.P1_IS_AI = (boolean) setting.getValue();
			}

			else if (pairs.getKey() == "guiON") {
				Constants.guiON = (boolean) setting.getValue();
			}

			else if (pairs.getKey() == "grading") {
				Constants.grading = (boolean) setting.getValue();
			}

			else if (pairs.getKey() == "scorefilename") {
				Constants.scoreFileName = (String) setting.getValue();
			}

			else if (pairs.getKey() == "port") {
				Constants.PORT = (int) setting.getValue();
			}

			else if (pairs.getKey() == "P1name") {
				Constants.P1_HUMAN_NAME = (String) setting.getValue();
			}

			else if (pairs.getKey() == "playon") {
				Constants.PLAY_ON = (boolean) setting.getValue();
			}

			else if (pairs.getKey() == "only1Game") {
				Constants.ONLY_1_GAME = (boolean) setting.getValue();
			}

			else if (pairs.getKey() == "strict_timeout") {
				Constants.STRICT_TIMEOUT = (boolean) setting.getValue();
			}

			else if (pairs.getKey() == "color_scheme") {
				// Any value other than "light" gets the dark palette, since the final branch
				// repeats the dark colours.
				if (setting.getValue().equals("dark")) {
					Constants.FONT_COLOR = new Color(0xFDF6E3);
					Constants.BACKGROUND_COLOR = new Color(0x0C141F);
					Constants.P1_BODY_COLOR = new Color(0xFFA708);
					Constants.P1_BODY_NO_POWERUP = new Color(0xFFA708);
					Constants.P1_BODY_POWERUP_ACTIVATED = new Color(0xE4134F);
					Constants.P1_HEAD_COLOR = new Color(0x14CC8B);
					Constants.P2_BODY_COLOR = new Color(0x6FC3DF);
					Constants.P2_BODY_NO_POWERUP = new Color(0x6FC3DF);
					Constants.P2_BODY_POWERUP_ACTIVATED = new Color(0x881BCC);
					Constants.P2_HEAD_COLOR = new Color(0xFF1DC0);
					Constants.POWERUP_COLOR = new Color(0x2B73FD2);
					Constants.WALL_COLOR = new Color(0x657B83);

				} else if (setting.getValue().equals("light")) {
					Constants.FONT_COLOR = new Color(0x073642);
					Constants.BACKGROUND_COLOR = new Color(0xFDF6E3);
					Constants.P1_BODY_COLOR = new Color(0x2AA198);
					Constants.P1_BODY_NO_POWERUP = new Color(0x2AA198);
					Constants.P1_BODY_POWERUP_ACTIVATED = new Color(0xE4134F);
					Constants.P1_HEAD_COLOR = new Color(0xFF9443);
					Constants.P2_BODY_COLOR = new Color(0xDC332F);
					Constants.P2_BODY_NO_POWERUP = new Color(0xDC332F);
					Constants.P2_BODY_POWERUP_ACTIVATED = new Color(0x881BCC);
					Constants.P2_HEAD_COLOR = new Color(0x25AD23);
					Constants.POWERUP_COLOR = new Color(0xD33682);
					Constants.WALL_COLOR = new Color(0x657B83);

				} else {
					// default dark mode
					Constants.FONT_COLOR = new Color(0xFDF6E3);
					Constants.BACKGROUND_COLOR = new Color(0x0C141F);
					Constants.P1_BODY_COLOR = new Color(0xFFA708);
					Constants.P1_BODY_NO_POWERUP = new Color(0xFFA708);
					Constants.P1_BODY_POWERUP_ACTIVATED = new Color(0xE4134F);
					Constants.P1_HEAD_COLOR = new Color(0x14CC8B);

					Constants.P2_BODY_COLOR = new Color(0x6FC3DF);
					Constants.P2_BODY_NO_POWERUP = new Color(0x6FC3DF);
					Constants.P2_BODY_POWERUP_ACTIVATED = new Color(0x881BCC);
					Constants.P2_HEAD_COLOR = new Color(0xFF1DC0);

					Constants.POWERUP_COLOR = new Color(0x2B73FD2);
					Constants.WALL_COLOR = new Color(0x657B83);
				}
			}

			// Every layout gives a square board. For example, the default "standard" matches no
			// name and falls to 21 by 21 with the borderonly map, while "empty31" gives 31 by 31
			// with the same map.
			if (pairs.getKey() == "board_layout") {
				if (setting.getValue().equals("uoft")) {
					Constants.ROWS = 25;
					Constants.COLUMNS = 25;
					Constants.mapType = "uoft";
				}

				else if (setting.getValue().equals("x")) {
					Constants.ROWS = 23;
					Constants.COLUMNS = 23;
					Constants.mapType = "x";
				}

				else if (setting.getValue().equals("rand")) {
					Constants.ROWS = 23;
					Constants.COLUMNS = 23;
					Constants.mapType = "rand";
				}

				else if (setting.getValue().equals("cornerx")) {
					Constants.ROWS = 17;
					Constants.COLUMNS = 17;
					Constants.mapType = "cornerx";
				}
				else if ( setting.getValue().equals("empty17") ) {
					Constants.ROWS = 17;
					Constants.COLUMNS = 17;
					Constants.mapType = "borderonly";		
				}
				else if ( setting.getValue().equals("empty21") ) {
					Constants.ROWS = 21;
					Constants.COLUMNS = 21;
					Constants.mapType = "borderonly";		
				}
				else if ( setting.getValue().equals("empty31") ) {
					Constants.ROWS = 31;
					Constants.COLUMNS = 31;
					Constants.mapType = "borderonly";		
				}
				else if ( setting.getValue().equals("empty35") ) {
					Constants.ROWS = 35;
					Constants.COLUMNS = 35;
					Constants.mapType = "borderonly";		
				}

				else {
					// default standard map
					Constants.ROWS = 21;
					Constants.COLUMNS = 21;
					Constants.mapType = "borderonly";
				}

			}

		}

		// Runs after the loop so the game receives the size of the chosen layout.
		game.setDimensions(Constants.ROWS, Constants.COLUMNS);

		// With 21 rows and columns at 24 pixels per cell, the height is 21*24+27 = 531 and the
		// width is 21*24+5 = 509.
		Constants.SCREEN_HEIGHT = Constants.ROWS * Constants.CELL_SIZE + 27;
		Constants.SCREEN_WIDTH = Constants.COLUMNS * Constants.CELL_SIZE + 5;
		// Players start on the middle row, three cells in from each side; with 21 columns, player
		// 1 starts at x 3 and player 2 at x 17, both at y 10. y comes from COLUMNS, which matches
		// ROWS on every layout.
		Constants.P2_X_START = Constants.COLUMNS - 4;
		Constants.P2_Y_START = Constants.COLUMNS / 2;
		Constants.P1_X_START = 3;
		Constants.P1_Y_START = Constants.COLUMNS / 2;

	}

	/**
	 * Add a configuration through the command line.
	 * 
	 * @param lineArgs
	 * @param configSetting
	 */
	private static void readCommandLine(String[] lineArgs, ConfigurationSettings configSetting) {
		try {

			// Each argument has the form key=value, for example port=20000.
			for (String line : lineArgs) {
				// An argument without "=" makes get(1) throw; the catch prints the message, and
				// the remaining arguments are skipped because the try wraps the whole loop.
				List<String> list = Arrays.asList(line.split("="));

				String variable = list.get(0);
				String value = list.get(1);

				if (variable.equals("color_scheme")) {
					configSetting.getConfig("color_scheme").updateValue(value);
				}

				else if (variable.equals("board_layout")) {
					configSetting.getConfig("board_layout").updateValue(value);

				}

				else if (variable.equals("P1AI")) {
					// Boolean.valueOf gives true only for "true" in any case, so any other text
					// sets false.
					configSetting.getConfig("P1AI").updateValue(Boolean.valueOf(value));

				}

				else if (variable.equals("guiON")) {
					configSetting.getConfig("guiON").updateValue(Boolean.valueOf(value));

				}

				else if (variable.equals("port")) {
					// A non-numeric port throws NumberFormatException, handled like an argument
					// without "=".
					configSetting.getConfig("port").updateValue(Integer.valueOf(value));

				}

				else if (variable.equals("playon")) {
					configSetting.getConfig("playon").updateValue(Boolean.valueOf(value));

				}

			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Writes scores to an xml.
	 */
	private static void writeScoresToFile() {
		ReportWriter writer = new ReportWriter();

		if (matchResults == null) {
			return;
		}

		for (MatchResult matchResult : matchResults) {
			writer.addMatchResult(matchResult);
		}

		try {
			String fileSeparator = System.getProperty("file.separator");
			String fileName = null;

			// In grading mode the file goes into the grades directory, named after both players
			// and a counter; players a and b give a.b_1.xml, or a.b_2.xml once that file exists.
			if (Constants.grading) {
				int counter = 1;
				File f;
				String graderDir = getGraderDir();
				Path baseDir = Paths.get(graderDir).toAbsolutePath().normalize();
				do {
					fileName = graderDir + fileSeparator + playerNames[0] + "."
							+ playerNames[1] + "_" + counter + ".xml";

					f = new File(fileName);
					// counter moves past the first free number, but fileName and f keep the free
					// one.
					counter++;
				} while (f.exists());
				Path target = f.toPath().toAbsolutePath().normalize();
				// A name that resolves outside the grades directory, or to the directory itself,
				// raises an IOException; the catch logs it and no file is written.
				if (!target.startsWith(baseDir) || target.equals(baseDir)) {
					throw new IOException("Score file path is outside the grades directory: "
							+ fileName);
				}
				GameLogger.addGameLog(fileName);
			} else {
				fileName = Constants.scoreFileName;

				// Outside grading, a name ending in .xml is a file whose parent directories are
				// created. Anything else is treated as a directory with matchResults.xml inside
				// it, so "out" becomes out/matchResults.xml.
				if (fileName.endsWith(".xml")) {
					int dirIndex = fileName.lastIndexOf(fileSeparator);
					// parent path can be null, in which case score file directory does not need to
					// be created
					// example: boo.xml => no parent path
					// example: parent/boo.xml => yes parent path parent exists
					if (dirIndex > 0) {
						new File(Constants.scoreFileName.substring(0, dirIndex)).mkdirs();
					}
				} else {
					// scoreFileName is a directory so create it
					new File(Constants.scoreFileName).mkdirs();
					fileName = Constants.scoreFileName + fileSeparator + "matchResults.xml";
				}
			}
			// Failures in writing or creating directories are logged through GameLogger rather
			// than thrown, so main still closes the server.
			writer.writeToFile(fileName, Constants.grading);
		} catch (Exception e) {
			GameLogger.addError(e.getMessage(), e);
		}
	}

	/**
	 * Gets the directory to which the scores will be written
	 * 
	 * @return
	 */
	public static String getGraderDir() {

		// Returns an empty string when not grading; writeScoresToFile calls it only in grading
		// mode.
		if (!Constants.grading)
			return "";

		File dir = new File(gradeDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

}
