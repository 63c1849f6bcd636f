package com.norvomex.tron.api;

import com.norvomex.tron.game.Play;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Class that allows us to log a variety of events
 * 
 * Makes the primary game more readable
 * 
 */
public class GameLogger {
	/**
	 * The two child loggers set no level or handlers of their own, so they inherit ALL from game
	 * and their records reach game's handlers.
	 */
	private static final Logger gamelog = Logger.getLogger("game");
	private static final Logger responselog = Logger.getLogger("game.response");
	private static final Logger maplog = Logger.getLogger("game.map");
	
	static String[] teamNames;
	
	/**
	 * Both stay false until setupLoggers runs, which drops response and map logs.
	 */
	private static boolean response;
	private static boolean map;
	private static String logDir = "logs";
	/**
	 * Setup the loggers. This method must be called before any logs are added.
	 */
	public static void setupLoggers(boolean response, boolean map, String player0, String player1,
			boolean append){
		teamNames = new String[2];
		teamNames[0] = player0;
		teamNames[1] = player1;
		
		GameLogger.response = response;
		GameLogger.map = map;		
		
		try {
			// Create a handler for the console
			ConsoleHandler ch = new ConsoleHandler();
			// Every call adds another console and file handler, so calling this twice writes each
			// record twice. The console handler's default INFO level keeps fine() records out of
			// the console.
			gamelog.addHandler(ch);
			
			// Create the logger formatter
			GameLogFormatter formatter = new GameLogFormatter();
			
			// Create log folder
			File logDirectory = new File(logDir);
			if (!logDirectory.exists())
				logDirectory.mkdirs();
			
			// Create a file handler
			FileHandler fh = new FileHandler(logDir + "/" + teamNames[0] + "." + teamNames[1] + ".log", append);
			// The file is logs/<player0>.<player1>.log; append decides whether an earlier log for
			// the same pair is kept.
			gamelog.addHandler(fh);
			
			// Apply formatter to the file logger
			fh.setFormatter(formatter);
			
			//Set the log level
			gamelog.setLevel(Level.ALL);
		} catch (IOException ex) {
			// Setup failures are logged and swallowed; the console handler may already be attached
			// at that point.
			Logger.getLogger(Play.class.getName()).log(Level.SEVERE, null, ex);
		} catch (SecurityException ex) {
			Logger.getLogger(Play.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public static void addError(String message, Exception e) {
		// Format exceptions as strings
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		
		// SEVERE passes the console handler's default INFO level, so errors appear on the console
		// as well as in the file.
		gamelog.log(Level.SEVERE, "{0}\n{1}", new Object[]{message, sw.toString()});
	}
	
	public static void addGameLog(String message) {
		gamelog.fine(message);
	}
	
	public static void addResponseLog(String message) {
		if (GameLogger.response)
			responselog.fine(message);
	}

	public static void addMapLog(String message){
		if (GameLogger.map)
			maplog.fine(message);
	}
	
	public static class GameLogFormatter extends Formatter{
		/**
		 * SimpleDateFormat is not thread-safe; each formatter keeps its own instance.
		 */
		private final DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
		
		@Override
		public String format(LogRecord record) {
			StringBuilder builder = new StringBuilder(1000);
			builder.append(df.format(new Date(record.getMillis()))).append(" - ");
			// Drops the first three characters of the calling method's name, so addGameLog shows
			// as "GameLog". A null name or one shorter than three characters throws.
			builder.append(record.getSourceMethodName().substring(3)).append("] - ");
			builder.append("[").append(record.getLevel()).append("] - ");
			builder.append(formatMessage(record));
			builder.append("\r\n");
			return builder.toString();
		}
		
	}
}
