package com.adventnet.management.config;

/**
 * Encodes the password a configuration client sends to the server.
 */
public interface AuthenticationModel
{
	/**
	 * Returns the bytes that are sent in place of the password of the given user.
	 */
	public byte[] encode(String userName, String password) throws Exception;
}
