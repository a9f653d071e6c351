package com.adventnet.nms.provisioning;

/**
 * Thrown when a scheduled info id is unknown or a change to it is not allowed.
 */
public class InvalidScheduledInfoException extends Exception
{
    public InvalidScheduledInfoException(String message)
    {
        // One type covers both cases; only the message tells them apart.
        super(message);
    }
}
