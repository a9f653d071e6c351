package com.adventnet.management.transaction;

import com.adventnet.management.util.Scheduler;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The connections of the server to its database. Transactional connections are lent to one thread
 * at a time by TransactionAPI.begin; non-transactional ones run in auto-commit mode, are shared for
 * plain statements and lent for the time a prepared statement is in use.
 */
public class ConnectionPool
{
	private static ConnectionPool pool = null;

	private String url = null;
	private String userName = null;
	private String password = null;
	private String conAuthInterfaceClassName = null;

	private Vector transConnections = new Vector();
	private Vector transFree = new Vector();
	private Vector nonTransConnections = new Vector();
	private Vector nonTransFree = new Vector();
	private int nextShared = 0;

	private Hashtable threadConnections = new Hashtable();
	private Vector queries = new Vector();
	private Hashtable psCache = new Hashtable();
	private Hashtable stmtCache = new Hashtable();

	private int psCacheSize = 200;
	private int stmtCacheSize = 5;
	private long maxTime = 10000;
	private Scheduler scheduler = null;
	private ConnectionBreakHandler breakHandler = null;

	private ConnectionPool()
	{
	}

	public static synchronized ConnectionPool getInstance()
	{
		if(pool == null)
		{
			pool = new ConnectionPool();
		}
		return pool;
	}

	/**
	 * Sets the database the connections go to and loads its JDBC driver.
	 */
	public void init(String url, String userName, String password, String driver) throws ClassNotFoundException
	{
		this.url = url;
		this.userName = userName;
		this.password = password;
		if(driver != null)
		{
			Class.forName(driver);
		}
	}

	/**
	 * Opens trans connections for transactions and nonTrans auto-commit connections.
	 */
	public synchronized void createConnection(int trans, int nonTrans) throws NmsStorageException
	{
		try
		{
			for(int i = 0; i < trans; i++)
			{
				Connection con = newConnection();
				transConnections.addElement(con);
				transFree.addElement(con);
			}
			for(int i = 0; i < nonTrans; i++)
			{
				Connection con = newConnection();
				nonTransConnections.addElement(con);
				nonTransFree.addElement(con);
			}
		}
		catch(SQLException e)
		{
			throw new NmsStorageException("Cannot connect to " + url + " : " + e.getMessage(), e);
		}
	}

	private Connection newConnection() throws SQLException
	{
		Connection con = DriverManager.getConnection(url, userName, password);
		con.setAutoCommit(true);
		return con;
	}

	public boolean isTransactionEnabled()
	{
		return transConnections.size() > 0;
	}

	/**
	 * The connection of the current thread's transaction, or else a shared auto-commit one.
	 */
	public Connection getConnection()
	{
		Connection con = (Connection)threadConnections.get(Thread.currentThread());
		if(con != null)
		{
			return con;
		}
		synchronized(this)
		{
			if(nonTransConnections.size() == 0)
			{
				return null;
			}
			nextShared = (nextShared + 1) % nonTransConnections.size();
			return (Connection)nonTransConnections.elementAt(nextShared);
		}
	}

	boolean isInTransaction(Thread t)
	{
		return threadConnections.get(t) != null;
	}

	/**
	 * Lends a transactional connection to the thread, waiting up to the maximum time for one.
	 */
	Connection beginTransaction(Thread t) throws SQLException
	{
		Connection con = (Connection)take(transFree);
		if(con == null)
		{
			throw new SQLException("No free transactional connection");
		}
		try
		{
			con.setAutoCommit(false);
		}
		catch(SQLException e)
		{
			con = replace(con, e, transConnections);
			try
			{
				con.setAutoCommit(false);
			}
			catch(SQLException e2)
			{
				give(transFree, con);
				throw e2;
			}
		}
		threadConnections.put(t, con);
		return con;
	}

	void endTransaction(Thread t)
	{
		Connection con = (Connection)threadConnections.remove(t);
		if(con != null && transConnections.contains(con))
		{
			try
			{
				con.setAutoCommit(true);
			}
			catch(SQLException e)
			{
				con = replace(con, e, transConnections);
			}
			give(transFree, con);
		}
	}

	private synchronized Object take(Vector free)
	{
		long end = System.currentTimeMillis() + maxTime;
		while(free.size() == 0)
		{
			long wait = end - System.currentTimeMillis();
			if(wait <= 0)
			{
				return null;
			}
			try
			{
				wait(wait);
			}
			catch(InterruptedException ie)
			{
				return null;
			}
		}
		return free.remove(0);
	}

	private synchronized void give(Vector free, Object con)
	{
		if(con != null)
		{
			free.addElement(con);
			notifyAll();
		}
	}

	/**
	 * Closes a connection found broken, tells the break handler and puts a new connection in its
	 * place; returns the new one, or the old one if no new one could be made.
	 */
	private synchronized Connection replace(Connection con, SQLException cause, Vector all)
	{
		if(breakHandler != null)
		{
			breakHandler.connectionBroken(con, cause);
		}
		try
		{
			con.close();
		}
		catch(SQLException e)
		{
		}
		psCache.remove(con);
		stmtCache.remove(con);
		try
		{
			Connection fresh = newConnection();
			int i = all.indexOf(con);
			if(i != -1)
			{
				all.setElementAt(fresh, i);
			}
			return fresh;
		}
		catch(SQLException e)
		{
			return con;
		}
	}

	private boolean isBroken(Connection con)
	{
		try
		{
			return con == null || !con.isValid(5);
		}
		catch(SQLException e)
		{
			return true;
		}
	}

	/**
	 * An id for the SQL text, the same for the same text, to be passed to fetchPreparedStatement.
	 */
	public synchronized int getPreparedStatementID(String sql)
	{
		int id = queries.indexOf(sql);
		if(id == -1)
		{
			queries.addElement(sql);
			id = queries.size() - 1;
		}
		return id;
	}

	/**
	 * The prepared statement of the id on the current thread's transaction connection, or on an
	 * auto-commit connection lent until returnPreparedStatement.
	 */
	public PreparedStatementWrapper fetchPreparedStatement(int id) throws TransactionException
	{
		String sql = null;
		synchronized(this)
		{
			if(id < 0 || id >= queries.size())
			{
				throw new TransactionException("Invalid prepared statement id " + id);
			}
			sql = (String)queries.elementAt(id);
		}
		Connection con = (Connection)threadConnections.get(Thread.currentThread());
		boolean transactional = (con != null);
		if(!transactional)
		{
			con = (Connection)take(nonTransFree);
			if(con == null)
			{
				throw new TransactionException("No free connection within " + maxTime + " ms");
			}
		}
		try
		{
			return new PreparedStatementWrapper(prepare(con, id, sql), con, transactional);
		}
		catch(SQLException e)
		{
			if(!transactional)
			{
				if(isBroken(con))
				{
					con = replace(con, e, nonTransConnections);
				}
				give(nonTransFree, con);
			}
			throw new TransactionException(e.getMessage(), e);
		}
	}

	private synchronized PreparedStatement prepare(Connection con, int id, String sql) throws SQLException
	{
		Hashtable cache = (Hashtable)psCache.get(con);
		if(cache == null)
		{
			cache = new Hashtable();
			psCache.put(con, cache);
		}
		Integer key = new Integer(id);
		PreparedStatement ps = (PreparedStatement)cache.get(key);
		if(ps == null)
		{
			if(cache.size() >= psCacheSize)
			{
				Object oldest = cache.keys().nextElement();
				((PreparedStatement)cache.remove(oldest)).close();
			}
			ps = con.prepareStatement(sql);
			cache.put(key, ps);
		}
		else
		{
			ps.clearParameters();
		}
		return ps;
	}

	public void returnPreparedStatement(PreparedStatementWrapper psw)
	{
		if(psw != null && !psw.transactional && nonTransConnections.contains(psw.getConnection()))
		{
			give(nonTransFree, psw.getConnection());
		}
	}

	/**
	 * Runs the query; a database error is raised as NmsStorageException.
	 */
	public ResultSet executeQuery(PreparedStatement ps) throws NmsStorageException, UserTransactionException, SQLException
	{
		try
		{
			return ps.executeQuery();
		}
		catch(SQLException e)
		{
			throw failure(ps.getConnection(), e);
		}
	}

	public int executeUpdate(PreparedStatement ps) throws NmsStorageException, UserTransactionException, SQLException
	{
		try
		{
			return ps.executeUpdate();
		}
		catch(SQLException e)
		{
			throw failure(ps.getConnection(), e);
		}
	}

	public ResultSet executeQueryStmt(String query) throws NmsStorageException, UserTransactionException
	{
		Connection con = getConnection();
		try
		{
			return createStatement(con).executeQuery(query);
		}
		catch(SQLException e)
		{
			throw failure(con, e);
		}
	}

	public int executeUpdateStmt(String query) throws NmsStorageException, UserTransactionException
	{
		Connection con = getConnection();
		try
		{
			return createStatement(con).executeUpdate(query);
		}
		catch(SQLException e)
		{
			throw failure(con, e);
		}
	}

	private NmsStorageException failure(Connection con, SQLException e)
	{
		checkBroken(con, e);
		return new NmsStorageException(e.getMessage(), e);
	}

	/**
	 * A new statement on con; each connection keeps its last stmtCacheSize statements open (so
	 * their result sets stay readable) and closes older ones.
	 */
	private Statement createStatement(Connection con) throws SQLException
	{
		if(con == null)
		{
			throw new SQLException("No database connection");
		}
		Statement st = con.createStatement();
		synchronized(this)
		{
			Vector open = (Vector)stmtCache.get(con);
			if(open == null)
			{
				open = new Vector();
				stmtCache.put(con, open);
			}
			open.addElement(st);
			while(open.size() > stmtCacheSize)
			{
				try
				{
					((Statement)open.remove(0)).close();
				}
				catch(SQLException e)
				{
				}
			}
		}
		return st;
	}

	private void checkBroken(Connection con, SQLException cause)
	{
		if(con != null && isBroken(con))
		{
			Vector all = transConnections.contains(con) ? transConnections : nonTransConnections;
			Connection fresh = replace(con, cause, all);
			synchronized(this)
			{
				int i = nonTransFree.indexOf(con);
				if(i != -1)
				{
					nonTransFree.setElementAt(fresh, i);
				}
				else if(fresh != con)
				{
					give(all == transConnections ? transFree : nonTransFree, fresh);
				}
			}
		}
	}

	/**
	 * Runs query on each idle auto-commit connection every maximum time (at least a minute), so the
	 * database does not drop them; broken ones are replaced.
	 */
	public void startConnectionMaintainer(final String query)
	{
		final long interval = Math.max(60000, maxTime);
		Runnable maintainer = new Runnable()
		{
			public void run()
			{
				Connection con = null;
				while((con = (Connection)take(nonTransFree)) != null)
				{
					try
					{
						Statement st = con.createStatement();
						st.executeQuery(query).close();
						st.close();
					}
					catch(SQLException e)
					{
						con = replace(con, e, nonTransConnections);
					}
					checked.addElement(con);
					if(checked.size() >= nonTransConnections.size())
					{
						break;
					}
				}
				while(checked.size() > 0)
				{
					give(nonTransFree, checked.remove(0));
				}
				if(scheduler != null)
				{
					scheduler.scheduleTask(this, System.currentTimeMillis() + interval);
				}
			}
			private Vector checked = new Vector();
		};
		if(scheduler != null)
		{
			scheduler.scheduleTask(maintainer, System.currentTimeMillis() + interval);
		}
		else
		{
			final Runnable task = maintainer;
			Thread t = new Thread("ConnectionMaintainer")
			{
				public void run()
				{
					while(true)
					{
						try
						{
							Thread.sleep(interval);
						}
						catch(InterruptedException ie)
						{
							return;
						}
						task.run();
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}
	}

	public void setConAuthInterfaceClassName(String className)
	{
		conAuthInterfaceClassName = className;
	}

	public void setPSCacheSize(int size)
	{
		psCacheSize = Math.max(1, size);
	}

	public void setStmtCacheSize(int size)
	{
		stmtCacheSize = Math.max(1, size);
	}

	public void setMaxTime(long time)
	{
		maxTime = time;
	}

	public void setScheduler(Scheduler scheduler)
	{
		this.scheduler = scheduler;
	}

	public void setConnectionBreakHandler(ConnectionBreakHandler handler)
	{
		breakHandler = handler;
	}
}
