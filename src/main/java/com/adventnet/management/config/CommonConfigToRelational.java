package com.adventnet.management.config;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The database of the configuration server: the statements and transactions of the relational
 * API of the NMS server.
 */
public class CommonConfigToRelational
{
	/**
	 * Static and set before getInstance, which fails while it is null.
	 */
	private static RelationalAPI relapi = null;
	private static CommonConfigToRelational instance = null;

	private CommonConfigToRelational()
	{
	}

	public static void setRelationalAPI(RelationalAPI api)
	{
		relapi = api;
	}

	public static boolean hasRelationalAPI()
	{
		return relapi != null;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; it throws rather than
	 * hand out an instance without a database.
	 */
	public static synchronized CommonConfigToRelational getInstance() throws ConfigException
	{
		if(relapi == null)
		{
			throw new ConfigException(I18NUtil.getString("No database is set for the configuration server"));
		}
		if(instance == null)
		{
			instance = new CommonConfigToRelational();
		}
		return instance;
	}

	/**
	 * The id is passed to fetchPreparedStatement; each fetched wrapper goes back through
	 * returnPreparedStatement.
	 */
	public int getPreparedStatementID(String sql)
	{
		return relapi.getPreparedStatementID(sql);
	}

	public PreparedStatementWrapper fetchPreparedStatement(int id) throws UserTransactionException
	{
		try
		{
			return relapi.fetchPreparedStatement(id);
		}
		catch(TransactionException e)
		{
			// Wrapped so callers catch one exception type; the cause is kept.
			throw new UserTransactionException(e.getMessage(), e);
		}
	}

	public void returnPreparedStatement(PreparedStatementWrapper psw)
	{
		relapi.returnPreparedStatement(psw);
	}

	public int executeUpdate(PreparedStatement ps) throws NmsStorageException, UserTransactionException
	{
		return relapi.executeUpdate(ps);
	}

	public ResultSet executeQuery(PreparedStatement ps) throws NmsStorageException, UserTransactionException
	{
		return relapi.executeQuery(ps);
	}

	/**
	 * A new statement for the SQL, which the caller closes; logIt prints the SQL.
	 */
	public PreparedStatement getPreparedStatement(String sql, boolean logIt) throws NmsStorageException, UserTransactionException
	{
		return relapi.getPreparedStatement(sql, logIt);
	}

	/**
	 * Runs an SQL update and returns its statement for the caller to close.
	 */
	public Statement query(String sql) throws NmsStorageException, UserTransactionException
	{
		return relapi.query(sql, false);
	}

	/**
	 * Begins a transaction of the current thread; inside one already the work joins it.
	 */
	public void beginTransaction() throws UserTransactionException
	{
		try
		{
			// Checked first so that a nested call joins the open transaction instead of beginning
			// another.
			if(!relapi.getTransactionAPI().isInTransaction())
			{
				relapi.getTransactionAPI().begin();
			}
		}
		catch(javax.transaction.NotSupportedException e)
		{
		}
		catch(Exception e)
		{
			throw new UserTransactionException(e.getMessage(), e);
		}
	}

	public void commitTransaction() throws UserTransactionException
	{
		try
		{
			// Without an open transaction, commit and rollback do nothing, so callers need not
			// check first.
			if(relapi.getTransactionAPI().isInTransaction())
			{
				relapi.getTransactionAPI().commit();
			}
		}
		catch(Exception e)
		{
			throw new UserTransactionException(e.getMessage(), e);
		}
	}

	public void rollbackTransaction(String reason) throws UserTransactionException
	{
		try
		{
			if(relapi.getTransactionAPI().isInTransaction())
			{
				relapi.getTransactionAPI().rollback(reason);
			}
		}
		catch(Exception e)
		{
			throw new UserTransactionException(e.getMessage(), e);
		}
	}
}
