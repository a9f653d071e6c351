package com.adventnet.nms.provisioning;

/**
 * Thrown when the result of an operation that has not yet finished is asked for.
 */
public class IncompleteOperationException extends Exception
{
    public IncompleteOperationException(String message)
    {
        // Only a message is kept; no partial result travels with it.
        super(message);
    }
}
