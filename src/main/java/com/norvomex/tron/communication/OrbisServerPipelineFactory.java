/*
 * Supplies the Netty pipeline that each accepted connection gets. Inbound bytes pass the frame
 * decoder, which splits the stream at varint32 length prefixes. The protobuf decoder then parses
 * each frame as a ClientWrapperMessage and hands it to the upstream handler. Outbound messages are
 * serialized by the protobuf encoder and then given their length prefix. Every handler built here
 * shares the one communicator passed in.
 */
package com.norvomex.tron.communication;

import com.norvomex.tron.protocol.TronProtocol;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.protobuf.ProtobufDecoder;
import org.jboss.netty.handler.codec.protobuf.ProtobufEncoder;
import org.jboss.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import org.jboss.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

/**
 * Builds each client connection's pipeline: varint32 length-prefixed protobuf messages,
 * ClientWrapperMessage in and TronMessage out, handed to an OrbisServerUpstreamHandler.
 */
public class OrbisServerPipelineFactory implements ChannelPipelineFactory {
    private final OrbisServerGameCommunicator gameCommunicator;

    /**
     * The number of players is enforced by the communicator, not here.
     */
    public OrbisServerPipelineFactory(int numAI, OrbisServerGameCommunicator gameCommunicator) {
        this.gameCommunicator = gameCommunicator;
    }

    @Override
    public ChannelPipeline getPipeline() {
        // Each call builds fresh handlers because the frame decoder buffers incomplete frames, so
        // each instance belongs to one connection.
        ChannelPipeline pipeline = Channels.pipeline();
        pipeline.addLast("frameDecoder", new ProtobufVarint32FrameDecoder());
        pipeline.addLast("protobufDecoder",
                new ProtobufDecoder(TronProtocol.ClientWrapperMessage.getDefaultInstance()));
        // Placed before the protobuf encoder because downstream events travel from the pipeline's
        // end to its start, so a message is encoded first and then prefixed.
        pipeline.addLast("frameEncoder", new ProtobufVarint32LengthFieldPrepender());
        pipeline.addLast("protobufEncoder", new ProtobufEncoder());
        pipeline.addLast("handler", new OrbisServerUpstreamHandler(gameCommunicator));
        return pipeline;
    }
}
