package com.adventnet.nms.util;

/**
 * A server error with a severity (the log level it is to be reported at).
 */
public class NmsException extends Exception
{
    /**
     * The log level to report at; stored as given, with no range check.
     */
    private int severity;

    public NmsException(String message, int severity)
    {
        super(message);
        this.severity = severity;
    }

    public int getSeverity()
    {
        return severity;
    }
}
