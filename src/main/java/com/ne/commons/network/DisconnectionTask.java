package com.ne.commons.network;

/**
 * Closes its connection when run; scheduled through a {@link DisconnectionThreadPool}.
 */
public class DisconnectionTask implements Runnable
{
	private final AConnection _connection;

	public DisconnectionTask(AConnection connection)
	{
		_connection = connection;
	}

	@Override
	public void run()
	{
		_connection.close();
	}
}
