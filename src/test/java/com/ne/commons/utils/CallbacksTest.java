/*
 * Exercises the callback containers. Chainer offers an event to its handlers newest first until
 * one returns true. PriorityCallbackListWrapper orders handlers by their own priority.
 * EventNotifier calls every callback and counts those that returned without throwing. Conditioner
 * and Implementator answer from the newest callback attached, and Implementator can also attach
 * and detach by id. One test races attach and detach by id across two threads, and the last checks
 * that AbstractCommand.run routes failures to onError.
 */
package com.ne.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Phaser;

import org.junit.jupiter.api.Test;

class CallbacksTest {

    /**
     * Every anonymous subclass returns Hit's class name as its type, so they all sit under the key
     * that handle(Hit.class, ...) looks up.
     */
    abstract static class Hit implements Handler<List<String>> {
        @Override
        public String getType() {
            return Hit.class.getName();
        }
    }

    /**
     * The handler logs its name and then returns takes, where true means it takes the event and
     * the chain stops.
     */
    private static Hit hit(String name, boolean takes, int priority) {
        return new Hit() {
            @Override
            public Boolean onEvent(List<String> log) {
                log.add(name);
                return takes;
            }

            @Override
            public int getPriority() {
                return priority;
            }
        };
    }

    @Test
    void chainerOffersTheEventNewestFirstUntilOneTakesIt() {
        final Chainer chainer = new Chainer();
        final Hit oldest = hit("oldest", true, 0);
        chainer.attach(oldest);
        chainer.attach(hit("middle", false, 0));
        chainer.attach(hit("newest", false, 0));
        final List<String> log = new ArrayList<>();
        // newest and middle return false, so the chain reaches oldest, which returns true; handle
        // therefore reports true.
        assertTrue(chainer.handle(Hit.class, log));
        assertEquals(List.of("newest", "middle", "oldest"), log);

        // With oldest removed, no handler takes the event, so both remaining handlers run and
        // handle returns false.
        chainer.detach(oldest);
        log.clear();
        assertFalse(chainer.handle(Hit.class, log));
        assertEquals(List.of("newest", "middle"), log);
    }

    @Test
    void priorityWrapperKeepsTheHandlersOwnPriorities() {
        final PriorityCallbackListWrapper wrapper = new PriorityCallbackListWrapper();
        wrapper.attach(hit("low", false, 1));
        wrapper.attach(hit("high", false, 5));
        wrapper.attach(hit("mid", false, 3));
        final List<String> log = new ArrayList<>();
        // Each Hit returns false, so the negated predicate is true for all three and every handler
        // is visited, in priority order 5, 3, 1.
        wrapper._list.foreach(Hit.class.getName(), h -> !(Boolean) h.onEvent(log));
        assertEquals(List.of("high", "mid", "low"), log);
    }

    /**
     * Ping callbacks return Void, so the notifier's count shows only whether each one threw.
     */
    abstract static class Ping implements TypedCallback<List<String>, Void> {
        @Override
        public String getType() {
            return Ping.class.getName();
        }
    }

    private static Ping ping(String name) {
        return new Ping() {
            @Override
            public Void onEvent(List<String> log) {
                log.add(name);
                if (name.equals("fail")) {
                    throw new IllegalStateException("a failing callback is logged");
                }
                return null;
            }
        };
    }

    @Test
    void eventNotifierCallsEveryCallbackAndCountsThoseThatDidNotFail() {
        final EventNotifier notifier = new EventNotifier();
        final Ping a = ping("a");
        // a is attached twice but appears once in the log, so attaching the same object again adds
        // no second entry. The count of 2 is a and b, with "fail" left out.
        notifier.attach(a);
        notifier.attach(a);
        notifier.attach(ping("fail"));
        notifier.attach(ping("b"));
        final List<String> log = new ArrayList<>();
        assertEquals(2, notifier.fire(Ping.class, log));
        assertEquals(List.of("a", "fail", "b"), log);
        // A type with no callbacks attached gives a count of 0.
        assertEquals(0, notifier.fire("unknown", log));
    }

    abstract static class Allowed extends SimpleCond<String> {
        @Override
        public String getType() {
            return Allowed.class.getName();
        }
    }

    abstract static class Price implements Implementation<String, Integer> {
        @Override
        public String getType() {
            return Price.class.getName();
        }

        @Override
        public int getPriority() {
            return 0;
        }
    }

    @Test
    void conditionerAndImplementatorAnswerFromTheNewest() {
        final Conditioner conditioner = new Conditioner();
        // With no condition attached, check answers false.
        assertFalse(conditioner.check(Allowed.class, "x"));
        conditioner.attach(new Allowed() {
            @Override
            public Boolean onEvent(String s) {
                return s.equals("x");
            }
        });
        final Allowed never = new Allowed() {
            @Override
            public Boolean onEvent(String s) {
                return false;
            }
        };
        // The newest condition, never, answers false even though the older one would answer true;
        // detaching it lets the older one answer again.
        conditioner.attach(never);
        assertFalse(conditioner.check(Allowed.class, "x"));
        conditioner.detach(never);
        assertTrue(conditioner.check(Allowed.class, "x"));

        final Implementator implementator = new Implementator();
        implementator.attach(new Price() {
            @Override
            public Integer onEvent(String s) {
                return 1;
            }
        });
        // promo is newer and is attached under an id, so it answers 2; detaching it by id brings
        // back the earlier implementation's 1.
        implementator.attach("promo", new Price() {
            @Override
            public Integer onEvent(String s) {
                return 2;
            }
        });
        assertEquals(2, (int) implementator.result(Price.class, "x"));
        implementator.detach("promo");
        assertEquals(1, (int) implementator.result(Price.class, "x"));
    }

    @Test
    void implementatorDetachByIdWhileAnotherThreadAttaches() {
        final Implementator implementator = new Implementator();
        final Price price = new Price() {
            @Override
            public Integer onEvent(String s) {
                return 1;
            }
        };
        // In each round the main thread attaches four times and both threads meet at the first
        // barrier. The other thread then attaches four more while the main thread detaches "x".
        // After the second barrier all attaches are done, so the second detach must leave nothing
        // under "x".
        final Phaser phaser = new Phaser(2);
        final Thread attacher = new Thread(() -> {
            for (int i = 0; i < 5000; i++) {
                phaser.arriveAndAwaitAdvance();
                for (int j = 0; j < 4; j++) {
                    implementator.attach("x", price);
                }
                phaser.arriveAndAwaitAdvance();
            }
        });
        // The thread is a daemon, so an attacher stuck at the phaser after a timeout does not keep
        // the JVM running.
        attacher.setDaemon(true);
        attacher.start();
        // A queue broken by the race throws in either thread; a lost attacher stops the phaser.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            for (int i = 0; i < 5000; i++) {
                for (int j = 0; j < 4; j++) {
                    implementator.attach("x", price);
                }
                phaser.arriveAndAwaitAdvance();
                implementator.detach("x");
                phaser.arriveAndAwaitAdvance();
                implementator.detach("x");
                assertNull(implementator.result(Price.class, "x"));
            }
        });
    }

    @Test
    void commandRunReportsFailuresThroughOnError() {
        final List<String> errors = new ArrayList<>();
        // runImpl throws when given a parameter; run passes the exception to onError with the
        // initiator and returns false.
        final AbstractCommand<String> command = new AbstractCommand<>() {
            @Override
            protected void runImpl(String initiator, String alias, String... params) throws Exception {
                if (params.length > 0) {
                    throw new Exception(params[0]);
                }
            }

            @Override
            public void onError(String initiator, Exception e) {
                errors.add(initiator + ":" + e.getMessage());
            }
        };
        // With no parameters runImpl returns normally, so run returns true and onError is not
        // called.
        assertTrue(command.run("gm", "cmd"));
        assertFalse(command.run("gm", "cmd", "boom"));
        assertEquals(List.of("gm:boom"), errors);
    }
}
