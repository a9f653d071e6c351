package com.adventnet.nms.fault;

/**
 * Raised by the event and alert APIs when a fault operation fails.
 */
public class FaultException extends Exception
{
    public FaultException(String msg)
    {
        super(msg);
    }

    public FaultException(String msg, Throwable cause)
    {
        // Passes the cause on as the standard one, so getCause() returns it.
        super(msg, cause);
    }
}
