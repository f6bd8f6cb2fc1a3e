/*
 * Checks that a DisconnectionTask scheduled through ThreadPoolManager with a 300 ms delay leaves a
 * connected socket open at first and closes it after the delay. A loopback server channel on a
 * free port supplies a real connected client for the AConnection.
 */
package com.ne.commons.network.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ne.commons.network.AConnection;
import com.ne.commons.network.DisconnectionTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ThreadPoolManagerTest {

    @Test
    void scheduledDisconnectionClosesTheConnectionAfterItsDelay() throws Exception {
        try (ServerSocketChannel server = ServerSocketChannel.open()
                .bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
             SocketChannel client = SocketChannel.open(server.getLocalAddress())) {
            final long start = System.nanoTime();
            ThreadPoolManager.getInstance().scheduleDisconnection(new DisconnectionTask(new AConnection(client, null)), 300);
            assertTrue(client.isOpen());

            // waitForDisconnectionTasks blocks until the scheduled disconnection has run, so the
            // checks below see the channel already closed.
            ThreadPoolManager.getInstance().waitForDisconnectionTasks();

            assertFalse(client.isOpen());
            // Time is measured from before the task was scheduled, so the elapsed time must be at
            // least the 300 ms delay.
            assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(300));
        }
    }
}
