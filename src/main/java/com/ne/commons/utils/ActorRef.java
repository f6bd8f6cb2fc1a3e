package com.ne.commons.utils;

/**
 * Public interface of actor class
 *
 * @param <T> Typed actor class
 */
public class ActorRef<T extends Actor> {
    /**
     * Holders can only tell or invoke; the actor's other members stay out of reach.
     */
    private final T _actor;

    private ActorRef(T actor) {
        _actor = actor;
    }

    public void tell(Runnable message) {
        _actor.tell(message);
    }

    public void invoke(Runnable message) {
        _actor.invoke(message);
    }

    public static <T extends Actor> ActorRef<T> of(T actor) {
        return new ActorRef<>(actor);
    }
}
