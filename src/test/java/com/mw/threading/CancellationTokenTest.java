/*
 * Checks that the first cancel runs the actions added before it exactly once, in the order added,
 * that a repeated cancel runs nothing again, and that an action added after cancellation is never
 * run, not even by a later cancel.
 */
package com.mw.threading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CancellationTokenTest {

    @Test
    void firstCancelRunsTheActionsOnceInOrderAndLaterOnesAreDropped() throws InterruptedException {
        final CancellationToken token = new CancellationToken();
        final List<Integer> ran = new ArrayList<>();
        token.addAction(() -> ran.add(1));
        token.addAction(() -> ran.add(2));
        assertFalse(token.isCancelled());

        token.cancel();
        token.cancel();
        token.addAction(() -> ran.add(3));
        token.cancel();

        assertTrue(token.isCancelled());
        assertEquals(List.of(1, 2), ran);
    }
}
