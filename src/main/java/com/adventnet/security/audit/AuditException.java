package com.adventnet.security.audit;

/**
 * Thrown when an audit record cannot be written, read or cleared.
 */
public class AuditException extends Exception
{
    /**
     * Carries only a message; unlike AuthenticationException, it holds no cause.
     */
    public AuditException(String message)
    {
        super(message);
    }
}
