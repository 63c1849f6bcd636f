/*
 * Renders a two-player light-cycle match onto a Graphics2D each frame. A black 100-pixel band at
 * the top holds text, and the board is drawn below it, offset 100 pixels down. onDraw reads
 * everything from the TronGame on each call: it walks each player's segment chain and each free
 * trail into paths, then overlays walls, powerups, cycles, fading collision effects and text.
 * gameOver stores the end-of-match lines that onDraw prints in the top band. Effect entries from
 * the game are counted down in place as they are drawn, so drawing also advances their fade.
 */
package com.norvomex.tron.game;

import com.norvomex.engine.base.Screen;
import com.norvomex.engine.base.ScreenFactory;
import com.norvomex.engine.gameboard.Tile;
import com.norvomex.tron.api.LightCycle;
import com.norvomex.tron.api.Powerup;
import com.norvomex.tron.api.TrailSegment;
import com.norvomex.tron.api.TronGame;
import com.norvomex.tron.api.Wall;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import static com.norvomex.tron.configuration.Constants.*;

/**
 * The Play Screen. Displays the game.
 *
 */
public class PlayScreen extends Screen {

    /**
     * The TronGame
     */
    TronGame tg;

    /**
     *   tells if the game is over
     */
    private boolean gameOver;

    /**
     *   the scores of the players
     */
    private int[] scores;

    /**
     *  String result of the game
     */
    private String[] stringResult;


    /**
     * Create a new Play Screen
     * @param screenFactory the screen factory
     * @param tg the game to display
     */
    public PlayScreen(ScreenFactory screenFactory, TronGame tg) {
        super(screenFactory);
        // Both arrays are sized for two players; stringResult holds nulls until gameOver fills it,
        // and onDraw reads it only once gameOver is true.
        scores = new int[2];
        stringResult = new String[2];
        this.tg = tg;
        gameOver = false;
    }

    /**
     * Loads fonts. Currently nothing is loaded.
     */
    public void loadFont() {

    }

    /**
     * Called when this screen is created.
     */
    @Override
    public void onCreate() {
    }

    /**
     * Draw loop. Draw everything here.
     * @param g2d the Graphics2D object to draw onto
     */
    @Override
    public void onDraw(Graphics2D g2d) {
        g2d.setColor(Color.black);
        g2d.fillRect(0, 0, SCREEN_WIDTH, 100);
        g2d.setColor(BACKGROUND_COLOR);
        // The board fill starts at y 100 but uses the full SCREEN_HEIGHT, so it reaches the bottom
        // edge whatever the band height.
        g2d.fillRect(0, 100, SCREEN_WIDTH, SCREEN_HEIGHT);


        //Draw P1
        LightCycle player0 = tg.getLightCycles().get(0);
        // Index 0 is player one and index 1 is player two; a game with fewer than two cycles makes
        // these calls throw.
        LightCycle player1 = tg.getLightCycles().get(1);

        TrailSegment p1Head = player0.getMostRecentTrailSegment();
        TrailSegment p2Head = player1.getMostRecentTrailSegment();

        GeneralPath p1Trail = new GeneralPath();

        // A cell maps to its pixel centre as cell*CELL_SIZE + CELL_SIZE/2 (integer division), plus
        // 100 on y for the top band; with a CELL_SIZE of 10, cell (3,2) gives (35,125).
        p1Trail.moveTo(player0.getX()*CELL_SIZE+CELL_SIZE/2,
                100+player0.getY()*CELL_SIZE+CELL_SIZE/2);

        while(p1Head != null ){
            // Only segments that still own their board tile are joined; a segment whose tile now
            // holds something else is skipped, and the line runs straight from the last kept point
            // to the next one.
            if (tg.getTile(p1Head.getX(),p1Head.getY()).equals(p1Head))
                p1Trail.lineTo(p1Head.getX()*CELL_SIZE+CELL_SIZE/2,100+p1Head.getY()*CELL_SIZE+CELL_SIZE/2);

            p1Head = p1Head.getNext();
        }
        if(player0.isInvincible()){
            g2d.setColor(makeGlow(P1_BODY_POWERUP_ACTIVATED));
        } else{
            g2d.setColor(makeGlow(P1_BODY_NO_POWERUP));
        }
        // The same path is stroked three times from widest to narrowest: a 12px translucent glow,
        // a 6px solid body and a 1px light core. Each narrower stroke lands on top of the wider
        // one, so reversing the order would hide the core.
        g2d.setStroke(new BasicStroke(12, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        g2d.draw(p1Trail);

        if(player0.isInvincible()){
            g2d.setColor(P1_BODY_POWERUP_ACTIVATED);
        } else{
            g2d.setColor(P1_BODY_NO_POWERUP);
        }
        g2d.setStroke(new BasicStroke(6, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        g2d.draw(p1Trail);

        g2d.setColor(new Color(0xFFF4DB));
        g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        g2d.draw(p1Trail);



        //Draw P2
        GeneralPath p2Trail = new GeneralPath();
        // Player two's trail is built the same way, starting at its cycle's cell centre and
        // keeping only segments that still own their tile.
        p2Trail.moveTo(player1.getX()*CELL_SIZE+CELL_SIZE/2,
                100+player1.getY()*CELL_SIZE+CELL_SIZE/2);

        while(p2Head != null){
            if (tg.getTile(p2Head.getX(),p2Head.getY()).equals(p2Head))
                p2Trail.lineTo(p2Head.getX()*CELL_SIZE+CELL_SIZE/2,100+p2Head.getY()*CELL_SIZE+CELL_SIZE/2);

            p2Head = p2Head.getNext();
        }

        if(player1.isInvincible()){
            g2d.setColor(makeGlow(P2_BODY_POWERUP_ACTIVATED));
        } else{
            g2d.setColor(makeGlow(P2_BODY_NO_POWERUP));
        }
        g2d.setStroke(new BasicStroke(12, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        g2d.draw(p2Trail);

        if(player1.isInvincible()){
            g2d.setColor(P2_BODY_POWERUP_ACTIVATED);
        } else{
            g2d.setColor(P2_BODY_NO_POWERUP);
        }
        g2d.setStroke(new BasicStroke(6, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        g2d.draw(p2Trail);

        g2d.setColor(new Color(0xCCEDFF));
        g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        g2d.draw(p2Trail);

        //Draw trailnodes that are not originating from a player
        for (int i =0; i<tg.getTrails().size(); i++){
            GeneralPath tnTrail = new GeneralPath();
            TrailSegment tNode = tg.getTrails().get(i);
            tnTrail.moveTo(tNode.getX()*CELL_SIZE+CELL_SIZE/2,
                    100+tNode.getY()*CELL_SIZE+CELL_SIZE/2);

            while(tNode != null){
                if (tg.getTile(tNode.getX(),tNode.getY()).equals(tNode))
                    tnTrail.lineTo(tNode.getX()*CELL_SIZE+CELL_SIZE/2,100+tNode.getY()*CELL_SIZE+CELL_SIZE/2);

                tNode = tNode.getNext();
            }

            g2d.setColor(makeGlow(GHOST_TRAIL_COLOR));
            g2d.setStroke(new BasicStroke(12, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
            g2d.draw(tnTrail);

            g2d.setColor(GHOST_TRAIL_COLOR);
            g2d.setStroke(new BasicStroke(6, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
            g2d.draw(tnTrail);

            g2d.setColor(new Color(0xCCEDFF));
            g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
            g2d.draw(tnTrail);
        }


        //Width and height of game board
        int width = tg.getDimensions().x;
        int height = tg.getDimensions().y;
        //Draw the tiles. Powerups and walls.
        //Doesn't draw trailsegments and lightcycles.
        for (int i=0; i<width;i++){
            for (int j=0; j<height; j++){
                Tile t = tg.getTile(i,j);
                if(t.getType().equals("wall"))
                    ((Wall) t).draw(g2d);
                else if (t.getType().equals("powerup"))
                    ((Powerup) t).draw(g2d);
            }
        }

        //Draws the light cycles
        player0.draw(g2d);
        player1.draw(g2d);


        //draw collision effects
        for(int i = 0; i < tg.getEffects().size(); i++) {
            // Each effect is an int array: [0] a countdown used as alpha, [1] the kind, [2] and
            // [3] the cell. It is drawn while [0] > 0 and decremented first, so a start of 255
            // draws at 254 down to 0 and then stops; kinds other than 0, 1 and 2 count down but
            // draw nothing.
            int[] explosion = tg.getEffects().get(i);
            if(explosion[0] > 0) {
                explosion[0]--;
                if(explosion[1] == 0) {
                    drawPlume(g2d, explosion[0], explosion[2], explosion[3], EXPLOSION_COLOR);
                } else if(explosion[1] == 1) {
                    drawPlume(g2d, explosion[0], explosion[2], explosion[3], BONUS_COLOR);
                }else if(explosion[1] == 2) {
                    drawPlume(g2d, explosion[0], explosion[2], explosion[3], DEATH_COLOR);
                }
            }
        }


        // The powerup label is shown only when player one is human, centred at x 50 in the top
        // band.
        if(!P1_IS_AI) {
            g2d.setFont(g2d.getFont().deriveFont(14f));
            g2d.setColor(P1_BODY_NO_POWERUP);
            if (player0.hasPowerup()) {
                printString(g2d, player0.getPowerUp().getPowerUpType().toString(), 50, 95);
            } else {
                printString(g2d, "NO POWERUP", 50, 95);
            }
        }

        // Result lines are centred at mid-screen, player one's at y 30 and player two's at y 70,
        // each in that player's colour.
        if(gameOver){
            g2d.setFont(g2d.getFont().deriveFont(28f));
            g2d.setColor(P1_BODY_NO_POWERUP);
            printString(g2d, stringResult[0], SCREEN_WIDTH/2, 30);

            g2d.setColor(P2_BODY_NO_POWERUP);
            printString(g2d, stringResult[1], SCREEN_WIDTH/2, 70);

        }
    }

    /**
     * Fills a rounded square five cells wide with its top-left corner at cell (x,y), so the plume
     * spreads right and down from the collision cell. alpha must be 0 to 255, or the Color
     * constructor throws IllegalArgumentException.
     */
    private void drawPlume(Graphics2D g2d, int alpha, int x, int y, Color explosionColor) {
        g2d.setColor(setTransparency(explosionColor, alpha));
        g2d.fillRoundRect(x * CELL_SIZE, 100 + y * CELL_SIZE, CELL_SIZE * 5, CELL_SIZE * 5, CELL_SIZE, CELL_SIZE);
    }

    /**
     * Keeps the red, green and blue values and replaces the alpha; any alpha on baseColor is
     * dropped.
     */
    private Color setTransparency(Color baseColor, int transparency) {
        int red = baseColor.getRed();
        int blue = baseColor.getBlue();
        int green = baseColor.getGreen();

        return new Color(red, green, blue, transparency);
    }

    /**
     * Uses a fixed alpha of 100 out of 255, about 39% opaque, for the wide glow stroke.
     */
    private Color makeGlow(Color baseColor) {
        int red = baseColor.getRed();
        int blue = baseColor.getBlue();
        int green = baseColor.getGreen();

        return new Color(red, green, blue, 100);
    }


    private void printString(Graphics2D g2d, String text, int x, int y) {
        // Half the measured text width is subtracted, so x is the horizontal centre of the text
        // and y is its baseline.
        int stringLen = (int) g2d.getFontMetrics().getStringBounds(text, g2d).getWidth();
        g2d.drawString(text, x - stringLen/2, y);
    }

    /**
     * Update loop. Update values here.
     */
    @Override
    public void onUpdate() {
    }

    /**
     * Marks the game as over and stores each player's name and final score for display.
     * @param finalScores the final scores of both players
     * @param result the result of the game
     */
    public void gameOver(int[] finalScores, String result, String p0Name, String p1Name) {
        // Builds one "name score" line per player; for example, a name of Red with a score of 12
        // gives "Red 12". finalScores needs at least two entries, and the array passed in is kept
        // by reference.
        String[] strRes = new String[2];

        strRes[0] = p0Name + " " + Integer.toString(finalScores[0]);
        strRes[1] = p1Name + " " + Integer.toString(finalScores[1]);
        gameOver = true;
        scores = finalScores;
        stringResult = strRes;
    }

}
