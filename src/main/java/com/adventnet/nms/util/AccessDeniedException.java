package com.adventnet.nms.util;

/**
 * The user, or the process, is not allowed the operation.
 */
public class AccessDeniedException extends Exception
{
    /**
     * Without a message, getMessage returns null.
     */
    public AccessDeniedException()
    {
    }

    public AccessDeniedException(String message)
    {
        super(message);
    }
}
