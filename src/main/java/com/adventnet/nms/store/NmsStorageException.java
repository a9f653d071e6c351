package com.adventnet.nms.store;

/**
 * Raised by the storage layer (relational or serialized) when an object cannot be read or written.
 */
public class NmsStorageException extends Exception
{
    public NmsStorageException(String msg)
    {
        super(msg);
    }

    /**
     * The cause is kept for getException.
     */
    public NmsStorageException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    /** The exception that caused this one, or null. */
    public Exception getException()
    {
        Throwable t = getCause();
        // A cause that is an Error or another non-Exception Throwable gives null.
        return (t instanceof Exception) ? (Exception) t : null;
    }
}
