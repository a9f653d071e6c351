package com.adventnet.nms.util;

/**
 * An operation did not finish in its time (e.g. a lock was not got).
 */
public class TimeoutException extends Exception
{
    /**
     * Checked, so callers of an operation that can time out must catch or declare it.
     */
    public TimeoutException(String message)
    {
        super(message);
    }
}
