package com.adventnet.security.crypto;

/**
 * Thrown when a text cannot be encrypted or decrypted.
 */
public class CryptoGraphException extends Exception
{
    public CryptoGraphException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public CryptoGraphException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
