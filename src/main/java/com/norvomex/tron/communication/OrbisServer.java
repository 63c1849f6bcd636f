/*
 * Starts a Netty 3 TCP server on blocking old-I/O sockets, where each client connection runs
 * through the pipeline built by OrbisServerPipelineFactory around the shared game communicator.
 * run binds the port, adds the server channel to the static group, then polls every 10 ms until
 * the communicator reports that every expected player has sent a name, so the caller only regains
 * control once naming is complete. closeServer closes every channel in the group, and the listener
 * added in run then frees the bootstrap's thread pools.
 */
package com.norvomex.tron.communication;

import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.oio.OioServerSocketChannelFactory;

/**
 * OrbisServer is a server that listens to the port number given and holds the GameCommunicator.
 *
 */

public class OrbisServer {
    private final int port;
    private final ServerBootstrap bootstrap;
    private final OrbisServerGameCommunicator gameCommunicator;
    /**
     * Static so the upstream handler can add and remove client channels; it also holds the
     * listening channel, so closing the group closes the server socket too.
     */
    static final ChannelGroup channels = new DefaultChannelGroup();

    public OrbisServer(int port, OrbisServerGameCommunicator gameCommunicator, int numAI) {
        this.port = port;
        bootstrap = new ServerBootstrap(new OioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors
                .newCachedThreadPool()));

        // Set up the event pipeline factory.
        bootstrap.setPipelineFactory(new OrbisServerPipelineFactory(numAI, gameCommunicator));
        // Channel buffers are heap buffers in big-endian byte order.
        bootstrap.setOption("bufferFactory", new HeapChannelBufferFactory(ByteOrder.BIG_ENDIAN));
        this.gameCommunicator = gameCommunicator;
    }

    public void run() {
        Channel channel = bootstrap.bind(new InetSocketAddress(port));
        channels.add(channel);
        System.out.println("SERVER READY");
        System.out.println("Accepting connections on port " + port);

        // Blocks the calling thread; an interrupt is only printed and the wait continues.
        while (!gameCommunicator.allPlayersReady()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                System.out.println(ex.getMessage());
            }
        }

        // Release resources once the server socket is closed.
        channel.getCloseFuture().addListener(new ChannelFutureListener() {

            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                // Runs after the server channel has closed, for example through closeServer, and
                // shuts down both cached thread pools.
                bootstrap.releaseExternalResources();
            }
        });
    }

    public static void closeServer() {
        channels.close();
    }
}
