package com.adventnet.nms.provisioning;

/**
 * Thrown when a provision result id does not exist.
 */
public class InvalidProvisionResultException extends Exception
{
    public InvalidProvisionResultException(String message)
    {
        // Only the message is kept; the id has no field of its own.
        super(message);
    }
}
