/*
 * Netty upstream handler that maps each client connection to a player in the shared game
 * communicator. On connect it gives the channel a random UUID as its player ID, stores that ID as
 * the channel attachment and registers the player; on disconnect it removes that player. Incoming
 * ClientWrapperMessages are routed by type: a name reply goes to setPlayerName, and anything else
 * is treated as a move reply. The communicator sits in a static field, so every handler instance
 * uses the one passed to the most recent constructor.
 */
package com.norvomex.tron.communication;

import com.norvomex.tron.protocol.TronProtocol;

import java.util.UUID;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class OrbisServerUpstreamHandler extends SimpleChannelUpstreamHandler {

    private static OrbisServerGameCommunicator gameCommunicator;

    public OrbisServerUpstreamHandler(OrbisServerGameCommunicator gameCommunicator) {
        OrbisServerUpstreamHandler.gameCommunicator = gameCommunicator;
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)
            throws Exception {
        super.handleUpstream(ctx, e);

    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
        // If registration fails because of a duplicate ID or the player limit, the connection is
        // dropped and the channel is not added to the group.
        String playerId = UUID.randomUUID().toString();
        Channel channel = e.getChannel();
        channel.setAttachment(playerId);
        try {
            gameCommunicator.addPlayer(playerId, channel);
        } catch (Exception ex) {
            channel.disconnect();
            return;
        }
        OrbisServer.channels.add(channel);
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx,
                                    ChannelStateEvent e) throws Exception {
        Channel channel = e.getChannel();
        // A rejected connection also carries an ID, and removePlayer leaves state unchanged for
        // it.
        String id = (String) channel.getAttachment();
        if (id != null) {
            gameCommunicator.removePlayer(id);

        }
        OrbisServer.channels.remove(channel);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {

        TronProtocol.ClientWrapperMessage msg = (TronProtocol.ClientWrapperMessage) e.getMessage();
        if (msg.getMessageType() == TronProtocol.MessageType.NAME_RESPONSE) {
            System.out.println("NAME: " + msg.getName() + " " + e.getChannel().getAttachment().toString());
            gameCommunicator.setPlayerName(e.getChannel().getAttachment().toString(), msg.getName());
        } else {
            // Any type other than NAME_RESPONSE is read as a move response, whose responseID
            // echoes the request number the server sent.
            TronProtocol.MoveResponse moveResponse = msg.getMoveResponse();
            String playerID = e.getChannel().getAttachment().toString();
            int responseID = moveResponse.getResponseID();
            int playerNum = moveResponse.getPlayerNum();
            TronProtocol.Moves action = moveResponse.getResponse().getMove();
            gameCommunicator.setPlayerResponse(playerNum, playerID, responseID, action);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        // Closing the channel here also triggers channelDisconnected, which removes the player.
        e.getCause().printStackTrace();
        e.getChannel().close();
    }
}
