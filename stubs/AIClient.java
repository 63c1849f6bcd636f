/*
 * Stand-in for an AI client. The real AI clients are outside programs that each contestant
 * writes; this one plays their side so the server can be run, and it is the example of the
 * client library com.norvomex.tron.client.api.
 *
 * Start it as a single-file source program against the server's jar:
 *   java -cp target/tron-server.jar stubs/AIClient.java HOST PORT NAME
 *
 * It sends its name, then answers every MOVE_REQUEST with a move computed from the board it is
 * sent: straight on when that cell is free, else a free turn, firing a held power-up. It exits at
 * END_GAME (printing its board) or when the server closes the connection.
 */

import com.norvomex.tron.client.api.LightCycle;
import com.norvomex.tron.client.api.TileTypeEnum;
import com.norvomex.tron.client.api.TronGameBoard;
import com.norvomex.tron.protocol.TronProtocol;
import com.norvomex.tron.protocol.TronProtocol.Direction;
import com.norvomex.tron.protocol.TronProtocol.Moves;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class AIClient {

    public static void main(String[] args) throws Exception {
        try (Socket socket = new Socket(args[0], Integer.parseInt(args[1]))) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            TronProtocol.ClientWrapperMessage.newBuilder()
                    .setMessageType(TronProtocol.MessageType.NAME_RESPONSE)
                    .setName(args[2]).build().writeDelimitedTo(out);

            TronGameBoard board = null;
            TronProtocol.TronMessage msg;
            while ((msg = TronProtocol.TronMessage.parseDelimitedFrom(in)) != null) {
                switch (msg.getMessageType()) {
                case START_GAME:
                    board = new TronGameBoard(msg.getMapSize());
                    board.update(msg.getItemList(), msg.getMapSize());
                    break;
                case MOVE_REQUEST:
                    board.update(msg.getItemList(), msg.getMapSize());
                    TronProtocol.PlayerMessage me = msg.getPlayers(msg.getPlayerNum());
                    LightCycle cycle = new LightCycle(me.getPos().getX(), me.getPos().getY(),
                            me.getPlayerNumber(), me.getDir(), me.getActivePowerup());
                    if (me.getHasPowerup()) {
                        cycle.setPowerup(me.getPowerUpType());
                    }
                    TronProtocol.MoveResponse move = TronProtocol.MoveResponse.newBuilder()
                            .setResponseID(msg.getResponseID()).setPlayerNum(msg.getPlayerNum())
                            .setResponse(TronProtocol.Response.newBuilder().setMove(chooseMove(board, cycle)))
                            .build();
                    TronProtocol.ClientWrapperMessage.newBuilder()
                            .setMessageType(TronProtocol.MessageType.MOVE_RESPONSE)
                            .setMoveResponse(move).build().writeDelimitedTo(out);
                    break;
                case END_GAME:
                    board.printBoard();
                    return;
                default:
                    break;
                }
            }
        }
    }

    /**
     * The current direction first, then the two turns; a reversal is never tried.
     */
    private static Moves chooseMove(TronGameBoard board, LightCycle cycle) {
        Direction current = cycle.getDirection();
        for (Direction d : new Direction[] { current, Direction.UP, Direction.DOWN, Direction.LEFT, Direction.RIGHT }) {
            if (d == opposite(current) || !isFree(board, cycle.getPosition().x + dx(d), cycle.getPosition().y + dy(d))) {
                continue;
            }
            if (cycle.hasPowerup()) {
                return Moves.valueOf("ACTIVATE_POWERUP_MOVE_" + d);
            }
            return d == current ? Moves.SAME_DIRECTION : Moves.valueOf("MOVE_" + d);
        }
        return cycle.hasPowerup() ? Moves.ACTIVATE_POWERUP : Moves.SAME_DIRECTION;
    }

    /**
     * A power-up is worth entering; any other occupied cell, or one off the board, is not.
     */
    private static boolean isFree(TronGameBoard board, int x, int y) {
        if (x < 0 || y < 0 || x >= board.length() || y >= board.length()) {
            return false;
        }
        return !board.isOccupied(x, y) || board.tileType(x, y) == TileTypeEnum.POWERUP;
    }

    private static int dx(Direction d) {
        return d == Direction.LEFT ? -1 : d == Direction.RIGHT ? 1 : 0;
    }

    private static int dy(Direction d) {
        return d == Direction.UP ? -1 : d == Direction.DOWN ? 1 : 0;
    }

    private static Direction opposite(Direction d) {
        switch (d) {
        case UP:
            return Direction.DOWN;
        case DOWN:
            return Direction.UP;
        case LEFT:
            return Direction.RIGHT;
        default:
            return Direction.LEFT;
        }
    }
}
