package com.ne.commons.utils;

/**
 * Exit codes used when the server quits.
 */
public final class ExitCode
{
    /**
     * Error code returned when server doesn't terminate normally.
     */
    public static final int CODE_ERROR = 1;
    /**
     * Error code returned when server terminates normally.
     */
    public static final int CODE_NORMAL = 0;
    /**
     * Error code returned when server restarts normally.
     */
    public static final int CODE_RESTART = 2;

    /**
     * Constants-only holder for exit statuses: 0 normal, 1 error, 2 restart.
     */
    private ExitCode()
    {
        // Block instantiation.
    }
}
