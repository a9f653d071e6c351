package com.adventnet.management.transaction;

/**
 * Raised when the connection pool cannot give a statement or connection; a kind of
 * UserTransactionException.
 */
public class TransactionException extends RuntimeException
{
	/**
	 * Unchecked, so callers need not declare it.
	 */
	public TransactionException(String msg)
	{
		super(msg);
	}

	public TransactionException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
