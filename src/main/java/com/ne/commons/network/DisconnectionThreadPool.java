package com.ne.commons.network;

/**
 * This interface represents disconnection pool thread methods
 */
public interface DisconnectionThreadPool
{
    /**
     * Schedules a disconnection task
     * @param connection disconnection task
     * @param delay
     */
    public void scheduleDisconnection(DisconnectionTask connection, long delay);
    /**
     * Waits for the scheduled disconnection tasks.
     */
    public void waitForDisconnectionTasks();
}
