package com.ne.commons.network;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * This interface should be implemented if custom connection class should be used.
 */
public interface ConnectionFactory
{
    /**
     * Create and returns new connection object, based on {@link SocketChannel} and {@link com.ne.commons.network.Dispatcher}<br>
     * Implementation of this method should create socket connection, based on provided parameters.
     *
     * @param socketChannel {@link SocketChannel} to be used by {@link AConnection}
     * @param dispatcher {@link com.ne.commons.network.Dispatcher} to be used by {@link AConnection}
     *
     * @return new AConnection object, based on {@link SocketChannel} and {@link com.ne.commons.network.Dispatcher}
     */
    public AConnection create(SocketChannel socketChannel, Dispatcher dispatcher) throws IOException;

}
