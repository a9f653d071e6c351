package com.adventnet.security.crypto;

/**
 * Simple cryptographic functions: a text is encrypted with enCrypt and turned back with deCrypt
 * of the same instance.
 */
public interface CryptoGraphAPI
{
    public String enCrypt(String plainText) throws CryptoGraphException;

    /**
     * Only text from enCrypt of this same instance is expected to come back unchanged.
     */
    public String deCrypt(String cipherText) throws CryptoGraphException;
}
