package com.norvomex.tron.report;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the results of the matches added to it as one XML file:
 * a matchResults element holding a match element (result, board) per match, with a player
 * element (name, score) per player.
 */
public class ReportWriter {

  private final List<MatchResult> matchResults = new ArrayList<MatchResult>();

  public void addMatchResult(MatchResult matchResult) {
    matchResults.add(matchResult);
  }

  /**
   * Creates or replaces fileName; its folder must exist. The content does not depend on grading.
   */
  public void writeToFile(String fileName, boolean grading) throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = doc.createElement("matchResults");
    doc.appendChild(root);

    for (MatchResult matchResult : matchResults) {
      Element match = doc.createElement("match");
      match.setAttribute("result", matchResult.getResult());
      match.setAttribute("board", matchResult.getBoard());
      for (Map.Entry<String, Integer> playerScore : matchResult.getPlayerScores().entrySet()) {
        Element player = doc.createElement("player");
        player.setAttribute("name", playerScore.getKey());
        player.setAttribute("score", playerScore.getValue().toString());
        match.appendChild(player);
      }
      root.appendChild(match);
    }

    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.transform(new DOMSource(doc), new StreamResult(new File(fileName)));
  }
}
