package com.adventnet.nms.poll;

/**
 * Raised by the poll module when a polling configuration cannot be applied.
 */
public class NmsPollException extends Exception
{
    public NmsPollException(String msg)
    {
        super(msg);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public NmsPollException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
