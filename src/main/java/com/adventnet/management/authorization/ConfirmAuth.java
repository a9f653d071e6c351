package com.adventnet.management.authorization;

/**
 * Decides whether a user may perform an operation.
 */
public interface ConfirmAuth
{
	public boolean isUserAuthorised(String userName, String operation);
}
