package com.adventnet.security.authorization;

/**
 * Thrown when an authorization check or an update of the authorization data fails.
 */
public class AuthorizationException extends Exception
{
    public AuthorizationException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is not lost.
     */
    public AuthorizationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
