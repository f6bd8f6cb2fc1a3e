/*
 * Checks that a PacketProcessor started with two workers hands each of ten packets to its
 * executor, that each packet runs while its thread holds the connection's ConnectionMutex, that a
 * second start throws an Error, and that stop finishes within ten seconds.
 */
package com.mw.networking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.ne.commons.network.AConnection;
import com.ne.commons.network.packet.BaseClientPacket;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class PacketProcessorTest {

    @Test
    void workersRunEachPacketThroughTheExecutorUnderItsConnectionAndStop() {
        // The null channel and dispatcher are never touched, since close is never called.
        final AConnection connection = new AConnection(null, null);
        final AtomicInteger executed = new AtomicInteger();
        final List<String> ran = new CopyOnWriteArrayList<>();
        // The executor counts each task and runs it on the calling thread, so holdsLock reports on
        // the thread that handed the packet over.
        final PacketProcessor<AConnection> processor = new PacketProcessor<>(r -> {
            executed.incrementAndGet();
            r.run();
        });
        processor.start(2);
        assertThrows(Error.class, () -> processor.start(2));
        for (int i = 0; i < 10; i++) {
            // n fixes the current index for the anonymous packet, which cannot capture the loop
            // variable.
            final int n = i;
            processor.executePacket(new BaseClientPacket<AConnection>(connection) {
                @Override
                public void run() {
                    ran.add(n + ":" + Thread.holdsLock(getConnection().ConnectionMutex));
                }
            });
        }
        // executePacket returns once a worker took the packet; stop joins the workers.
        assertTimeoutPreemptively(Duration.ofSeconds(10), processor::stop);
        assertEquals(10, executed.get());
        assertEquals(10, ran.size());
        // Each entry looks like "3:true", so the part after the colon is the lock flag.
        ran.forEach(s -> assertEquals("true", s.split(":")[1]));
    }
}
