package com.adventnet.nms.admin;

/**
 * A refused or failed shutdown; the error code tells why.
 */
public class ShutDownException extends Exception
{
    /**
     * Returned by getErrorCode so a caller can tell a refusal apart from other failures.
     */
    public static final int AUTHENTICATION_FAILURE = 1;
    public static final int AUTHORIZATION_FAILURE = 2;
    public static final int WARNING_MESSAGE = 3;

    private int errorCode;

    /**
     * The cause may be null when nothing was thrown, as for a failed credential check.
     */
    public ShutDownException(String message, Throwable cause, int errorCode)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
