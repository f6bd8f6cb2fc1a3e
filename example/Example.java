/*
 * Walks through the library in one main method: a typed callback fired through the global event
 * notifier, two command handlers offered commands through the global chainer, two cron queries, an
 * in-memory compilation whose OnClassLoad method is then called, and two messages told to an
 * actor. Greeting and Command return their base class name from getType, so every anonymous
 * subclass reports the same type string as the class that main passes to fire and handle. main
 * returns once the actor has run both messages or five seconds have passed.
 */
import com.ne.commons.DateUtil;
import com.ne.commons.scripting.CompilationResult;
import com.ne.commons.scripting.JavaSourceCompiler;
import com.ne.commons.scripting.classlistener.OnClassLoadUnloadListener;
import com.ne.commons.utils.Actor;
import com.ne.commons.utils.ActorRef;
import com.ne.commons.utils.Chainer;
import com.ne.commons.utils.EventNotifier;
import com.ne.commons.utils.Handler;
import com.ne.commons.utils.TypedCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A short tour of the library; the README says how to run it.
 */
public class Example {

    public abstract static class Greeting implements TypedCallback<String, Void> {
        @Override
        public String getType() {
            return Greeting.class.getName();
        }
    }

    public abstract static class Command implements Handler<String> {
        @Override
        public String getType() {
            return Command.class.getName();
        }

        @Override
        public int getPriority() {
            return 0;
        }
    }

    /**
     * Builds a handler that prints every command it sees and returns true only when that command
     * equals takes; command("older", "quit") seeing "help" prints the line and returns false.
     */
    private static Command command(String name, String takes) {
        return new Command() {
            @Override
            public Boolean onEvent(String c) {
                System.out.println("  " + name + " handler sees " + c);
                return c.equals(takes);
            }
        };
    }

    public static void main(String[] args) throws Exception {
        EventNotifier.GLOBAL.attach(new Greeting() {
            @Override
            public Void onEvent(String name) {
                System.out.println("event: hello " + name);
                return null;
            }
        });
        System.out.println("callbacks fired: " + EventNotifier.GLOBAL.fire(Greeting.class, "world"));

        // older is attached before newer, and each accepts only one of the two commands sent
        // below, so for each handle call exactly one of the handlers returns true.
        Chainer.GLOBAL.attach(command("older", "quit"));
        Chainer.GLOBAL.attach(command("newer", "help"));
        System.out.println("help handled: " + Chainer.GLOBAL.handle(Command.class, "help"));
        System.out.println("quit handled: " + Chainer.GLOBAL.handle(Command.class, "quit"));

        System.out.println("next full hour: " + DateUtil.cronAfter("0 0 * * * ?"));
        System.out.println("inside 08:00-20:00 now: " + DateUtil.cronBetween("0 0 8 * * ?", "0 0 20 * * ?"));

        // The script's one method is static, takes no arguments and is marked OnClassLoad, which
        // is what postLoad looks for before calling it; a failed compilation throws
        // IllegalStateException here.
        final CompilationResult result = new JavaSourceCompiler().compile("Hello", "public class Hello {"
                + " @com.ne.commons.scripting.metadata.OnClassLoad static void loaded() {"
                + " System.out.println(\"script: Hello loaded\"); } }");
        new OnClassLoadUnloadListener().postLoad(result.getCompiledClasses());

        // The latch counts down once per message; the result of await is ignored, so main ends
        // after five seconds even if a message never ran.
        final CountDownLatch done = new CountDownLatch(2);
        final ActorRef<Actor> actor = ActorRef.of(new Actor());
        for (String message : new String[]{"first", "second"}) {
            actor.tell(() -> {
                System.out.println("actor: " + message + " message on " + Thread.currentThread().getName());
                done.countDown();
            });
        }
        done.await(5, TimeUnit.SECONDS);
    }
}
