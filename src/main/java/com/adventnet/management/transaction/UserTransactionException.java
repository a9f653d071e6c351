package com.adventnet.management.transaction;

/**
 * Raised to users of the relational APIs when the work of a transaction fails.
 */
public class UserTransactionException extends Exception
{
	public UserTransactionException(String msg)
	{
		super(msg);
	}

	/**
	 * rollback(String) uses this to wrap a SystemException, keeping it as the cause.
	 */
	public UserTransactionException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
