/*
 * Runs a command and turns any Exception from the subclass's runImpl into a false result instead
 * of a throw. On failure, run logs the exception and then calls onError, which subclasses may
 * override to react.
 */
package com.ne.commons.utils;

import com.ne.commons.annotations.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCommand<T> {
    private static final Logger _log = LoggerFactory.getLogger(AbstractCommand.class);

    /**
     * Returns true only when runImpl completes; throwables that are not Exceptions are not caught
     * and reach the caller.
     */
    public final boolean run(T initiator, String alias, String... params) {
        try {
            runImpl(initiator, alias, params);
            return true;
        } catch (Exception e) {
            _log.error("{}", e); // exception in command
            onError(initiator, e);
            return false;
        }
    }

    public void onError(T initiator, Exception e) {
        _log.error("", e); // default implementation log error stacktrace
    }

    protected abstract void runImpl(@NotNull T initiator, 
                                    @NotNull String alias, 
                                    @NotNull String... params) throws Exception;
}
