package com.ne.commons.network;

import java.io.IOException;
import java.nio.channels.SocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A client connection over a socket channel. Packets of one connection are handed on under its
 * ConnectionMutex.
 */
public class AConnection
{
	private static final Logger _log = LoggerFactory.getLogger(AConnection.class);

	public final Object ConnectionMutex = new Object();
	protected final SocketChannel _socketChannel;
	protected final Dispatcher _dispatcher;

	public AConnection(SocketChannel socketChannel, Dispatcher dispatcher)
	{
		_socketChannel = socketChannel;
		_dispatcher = dispatcher;
	}

	/**
	 * Closes the socket channel; a failure is logged.
	 */
	public void close()
	{
		try
		{
			_socketChannel.close();
		}
		catch(IOException e)
		{
			_log.error("Unable to close connection", e);
		}
	}
}
