/*
 * Holds the outcome of one match: a result string, a board string and both players' scores keyed
 * by name. Each score is printed to standard output as it is stored.
 */
package com.norvomex.tron.report;

import java.util.HashMap;
import java.util.Map;

public class MatchResult {

  private Map<String, Integer> playerScore;
  private String result;
  private String board;

  public MatchResult(
          String result,
          String board,
          String player1Name,
          int player1Score,
          String player2Name,
          int player2Score) {

    this.board = board;
    this.result = result;

    // Scores are keyed by player name, so if both names are equal only one entry remains, holding
    // player2Score.
    playerScore = new HashMap<String, Integer>(2);
    playerScore.put(player1Name, player1Score);
    System.out.println(player1Name + ": " + player1Score);
    playerScore.put(player2Name, player2Score);
    System.out.println(player2Name + ": " + player2Score);
  }

  /**
   * Returns the internal map itself, so changes made by the caller alter this result.
   */
  public Map<String, Integer> getPlayerScores() {
    return playerScore;
  }

  public String getResult() {
    return result;
  }

  public String getBoard() {
    return board;
  }
}
