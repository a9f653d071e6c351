package com.adventnet.management.transaction;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * Transactions of the calling thread over a transactional connection of the ConnectionPool:
 * begin lends the thread a connection with auto-commit off, commit and rollback end the work on
 * it and give it back. Nested transactions are not supported.
 */
public class TransactionAPI implements UserTransaction
{
	/**
	 * Handlers are told before the database commit or rollback.
	 */
	public static final int NOTIFY_BEFORE = 1;
	/**
	 * Handlers are told once the transaction has completed (the default).
	 */
	public static final int NOTIFY_TC = 2;

	private static TransactionAPI transactionAPI = null;

	private ConnectionPool pool = ConnectionPool.getInstance();
	private int timeout = 20000;
	private int notificationType = NOTIFY_TC;
	/**
	 * Per-thread state keyed by Thread; end clears both entries, so a thread that begins again
	 * starts clean.
	 */
	private Hashtable deadlines = new Hashtable();
	private Hashtable rollbackOnly = new Hashtable();
	private Hashtable handlers = new Hashtable();

	private TransactionAPI()
	{
	}

	public static synchronized TransactionAPI getInstance()
	{
		if(transactionAPI == null)
		{
			transactionAPI = new TransactionAPI();
		}
		return transactionAPI;
	}

	public ConnectionPool getConnectionPool()
	{
		return pool;
	}

	public void begin() throws NotSupportedException, SystemException
	{
		begin(timeout);
	}

	/**
	 * Begins a transaction that commit rolls back once timeout milliseconds have passed; a negative
	 * timeout never expires.
	 */
	public void begin(int timeout) throws NotSupportedException, SystemException
	{
		Thread t = Thread.currentThread();
		if(!pool.isTransactionEnabled())
		{
			throw new NotSupportedException("No transactional connections");
		}
		// One transaction per thread, tracked by the pool.
		if(pool.isInTransaction(t))
		{
			throw new NotSupportedException("Nested transactions are not supported");
		}
		try
		{
			pool.beginTransaction(t);
		}
		catch(SQLException e)
		{
			throw systemException(e);
		}
		// A negative timeout stores no deadline. Example: timeout 20000 begun at time T rolls back
		// on a commit made after T + 20000. The deadline is checked only in commit.
		if(timeout >= 0)
		{
			deadlines.put(t, new Long(System.currentTimeMillis() + timeout));
		}
	}

	public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SecurityException, IllegalStateException, SystemException
	{
		Thread t = Thread.currentThread();
		Connection con = current(t);
		Long deadline = (Long)deadlines.get(t);
		boolean expired = deadline != null && System.currentTimeMillis() > deadline.longValue();
		if(expired || rollbackOnly.containsKey(t))
		{
			// rollback tells the handlers and gives the connection back before the
			// RollbackException is thrown.
			rollback();
			throw new RollbackException(expired ? "Transaction timed out" : "Transaction marked for rollback");
		}
		// Handlers are removed before the database commit, so each is told once whatever the
		// outcome.
		Vector list = takeHandlers(t);
		if(notificationType == NOTIFY_BEFORE)
		{
			notify(list, t, true);
		}
		try
		{
			con.commit();
		}
		catch(SQLException e)
		{
			// A failing rollback is ignored so the caller sees the commit error.
			try
			{
				con.rollback();
			}
			catch(SQLException re)
			{
			}
			end(t);
			// Rollback is reported under either notification type; under NOTIFY_BEFORE the
			// handlers have then been told of a commit first.
			notify(list, t, false);
			RollbackException rbe = new RollbackException(e.getMessage());
			rbe.initCause(e);
			throw rbe;
		}
		end(t);
		if(notificationType != NOTIFY_BEFORE)
		{
			notify(list, t, true);
		}
	}

	public void rollback() throws IllegalStateException, SecurityException, SystemException
	{
		Thread t = Thread.currentThread();
		Connection con = current(t);
		Vector list = takeHandlers(t);
		if(notificationType == NOTIFY_BEFORE)
		{
			notify(list, t, false);
		}
		try
		{
			con.rollback();
		}
		catch(SQLException e)
		{
			throw systemException(e);
		}
		finally
		{
			// Runs even when the database rollback fails, so the thread always leaves the
			// transaction and its handlers are told.
			end(t);
			if(notificationType != NOTIFY_BEFORE)
			{
				notify(list, t, false);
			}
		}
	}

	/**
	 * Rolls back, reporting the reason on the error stream.
	 */
	public void rollback(String reason) throws UserTransactionException
	{
		// Printed before the rollback is tried, even when the thread has no transaction and
		// rollback throws IllegalStateException.
		System.err.println("Transaction rolled back : " + reason);
		try
		{
			rollback();
		}
		catch(SystemException e)
		{
			throw new UserTransactionException(e.getMessage(), e);
		}
	}

	public void setRollbackOnly() throws IllegalStateException, SystemException
	{
		Thread t = Thread.currentThread();
		// Called only for its IllegalStateException when the thread has no transaction.
		current(t);
		rollbackOnly.put(t, Boolean.TRUE);
	}

	public int getStatus() throws SystemException
	{
		Thread t = Thread.currentThread();
		if(!pool.isInTransaction(t))
		{
			return Status.STATUS_NO_TRANSACTION;
		}
		return rollbackOnly.containsKey(t) ? Status.STATUS_MARKED_ROLLBACK : Status.STATUS_ACTIVE;
	}

	public boolean isInTransaction()
	{
		return pool.isInTransaction(Thread.currentThread());
	}

	/**
	 * The timeout, in milliseconds, of transactions begun without one.
	 */
	public void setTransactionTimeout(int millis)
	{
		timeout = millis;
	}

	/**
	 * NOTIFY_BEFORE or NOTIFY_TC: when the handlers of a transaction are told of its end.
	 */
	public void setNotificationType(int type)
	{
		if(type != NOTIFY_BEFORE && type != NOTIFY_TC)
		{
			throw new IllegalArgumentException("Invalid notification type " + type);
		}
		notificationType = type;
	}

	/**
	 * The handler is told once when the current transaction of the thread commits or rolls back.
	 */
	public void addTransactionHandler(TransactionHandler handler, Thread t)
	{
		// Handlers may be added for a thread with no transaction; they wait for its next commit or
		// rollback. A handler already listed (by equals) is not added twice.
		synchronized(handlers)
		{
			Vector list = (Vector)handlers.get(t);
			if(list == null)
			{
				list = new Vector();
				handlers.put(t, list);
			}
			if(!list.contains(handler))
			{
				list.addElement(handler);
			}
		}
	}

	private Connection current(Thread t)
	{
		if(!pool.isInTransaction(t))
		{
			throw new IllegalStateException("No transaction for this thread");
		}
		return pool.getConnection();
	}

	private void end(Thread t)
	{
		// Deadline and rollback mark are cleared before the connection goes back to the pool.
		deadlines.remove(t);
		rollbackOnly.remove(t);
		pool.endTransaction(t);
	}

	private Vector takeHandlers(Thread t)
	{
		synchronized(handlers)
		{
			Vector list = (Vector)handlers.remove(t);
			// An empty list when none were added, so notify needs no null check.
			return list == null ? new Vector() : list;
		}
	}

	private void notify(Vector list, Thread t, boolean committed)
	{
		// Handlers run in the order added; an exception from one skips the rest and reaches the
		// caller of commit or rollback.
		for(int i = 0; i < list.size(); i++)
		{
			TransactionHandler handler = (TransactionHandler)list.elementAt(i);
			if(committed)
			{
				handler.notifyCommit(t);
			}
			else
			{
				handler.notifyRollback(t);
			}
		}
	}

	private static SystemException systemException(SQLException e)
	{
		SystemException se = new SystemException(e.getMessage());
		se.initCause(e);
		return se;
	}
}
