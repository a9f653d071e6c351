package com.adventnet.security.authentication;

/**
 * Thrown when a user's credentials cannot be checked or are refused.
 */
public class AuthenticationException extends Exception
{
    public AuthenticationException(String message)
    {
        super(message);
    }

    /**
     * Keeps the SQL or decoding error as cause, so callers can see what went wrong underneath.
     */
    public AuthenticationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
