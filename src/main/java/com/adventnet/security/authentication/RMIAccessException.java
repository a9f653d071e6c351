package com.adventnet.security.authentication;

/**
 * Thrown by RMIAccessAPI when a user may not be given the requested remote API.
 */
public class RMIAccessException extends Exception
{
    /**
     * Carries only a message; no cause is kept.
     */
    public RMIAccessException(String message)
    {
        super(message);
    }
}
