/*
 * Checks the Actor mailbox. Four threads each send 500 messages to one Recorder through an
 * ActorRef, after a first message that throws. The test verifies that no two messages ran at once,
 * that each sender's messages ran in the order sent, and that all 2000 arrived. It then checks
 * that invoke runs a message on the calling thread, where actor() gives the same Recorder.
 */
package com.ne.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ActorTest {

    static class Recorder extends Actor {
        /**
         * seen is a plain ArrayList written only from inside messages, so its contents are correct
         * only if messages never overlap.
         */
        final List<Integer> seen = new ArrayList<>();
    }

    @Test
    void toldMessagesRunOneAtATimeInOrderAndInvokeRunsOnTheCaller() throws InterruptedException {
        final Recorder actor = new Recorder();
        final ActorRef<Recorder> ref = ActorRef.of(actor);
        final int senders = 4;
        final int each = 500;
        // The latch counts 4 × 500 = 2000 messages and reaches zero after the last one has run.
        final CountDownLatch done = new CountDownLatch(senders * each);
        final AtomicInteger running = new AtomicInteger();
        final AtomicBoolean overlapped = new AtomicBoolean();

        // This message throws before any counted message is sent, and all 2000 counted messages
        // still run afterwards.
        ref.tell(() -> {
            throw new IllegalStateException("a failing message is logged");
        });
        final Thread[] threads = new Thread[senders];
        for (int t = 0; t < senders; t++) {
            final int sender = t;
            threads[t] = new Thread(() -> {
                for (int i = 0; i < each; i++) {
                    // n encodes both sender and sequence number: sender 2 at i = 7 gives 1007, and
                    // 1007 / 500 gives sender 2 back.
                    final int n = sender * each + i;
                    ref.tell(new Actor.Message<Recorder>() {
                        @Override
                        public void run() {
                            // A running count above 1 means another message is inside run at the
                            // same moment; compareAndSet from false makes sure the first overlap
                            // stays recorded.
                            overlapped.compareAndSet(false, running.incrementAndGet() > 1);
                            actor().seen.add(n);
                            running.decrementAndGet();
                            done.countDown();
                        }
                    });
                }
            });
            threads[t].start();
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(overlapped.get());
        final int[] last = {-1, -1, -1, -1};
        // last holds the newest n seen from each sender, and each later n from that sender must be
        // larger, so each sender's order survives the interleaving.
        for (int n : actor.seen) {
            assertTrue(n > last[n / each], "out of order: " + n);
            last[n / each] = n;
        }
        assertEquals(senders * each, actor.seen.size());

        final Thread[] ranOn = new Thread[1];
        final Recorder[] seenActor = new Recorder[1];
        // invoke returns after the message has run, so ranOn and seenActor are already filled in
        // when the assertions read them.
        ref.invoke(new Actor.Message<Recorder>() {
            @Override
            public void run() {
                ranOn[0] = Thread.currentThread();
                seenActor[0] = actor();
            }
        });
        assertSame(Thread.currentThread(), ranOn[0]);
        assertSame(actor, seenActor[0]);
    }
}
