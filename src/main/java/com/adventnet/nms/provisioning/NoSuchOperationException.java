package com.adventnet.nms.provisioning;

/**
 * Thrown when no provisioning operation exists with the given id.
 */
public class NoSuchOperationException extends Exception
{
    public NoSuchOperationException(String message)
    {
        // There is no operation id field; callers get only the message.
        super(message);
    }
}
