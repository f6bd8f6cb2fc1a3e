package com.ne.commons.network.packet;

import com.ne.commons.network.AConnection;

/**
 * A packet received from a client, run as a task for its connection.
 */
public abstract class BaseClientPacket<T extends AConnection> implements Runnable
{
	private final T _connection;

	protected BaseClientPacket(T connection)
	{
		_connection = connection;
	}

	public T getConnection()
	{
		return _connection;
	}
}
