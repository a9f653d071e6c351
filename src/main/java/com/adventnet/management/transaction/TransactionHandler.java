package com.adventnet.management.transaction;

/**
 * Told when the transaction of the thread it was added for ends.
 */
public interface TransactionHandler
{
	/**
	 * Under NOTIFY_BEFORE, notifyCommit may be followed by notifyRollback when the database commit
	 * fails.
	 */
	public void notifyCommit(Thread t);

	public void notifyRollback(Thread t);
}
