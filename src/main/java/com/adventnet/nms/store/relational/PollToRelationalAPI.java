/*
 * Opens the relational store for the poll database and exposes it through thin delegating methods.
 * Each constructor picks the URL, driver, user and password from PureServerUtils' tables by
 * finding a key that contains "PollDB". It then builds a RelationalAPI and registers it with
 * RelationalUtil.init. Only the constructor called with true also fills the connection pool,
 * publishes the instance to NmsUtil.relapi, records the database name and loads the PolledData
 * metadata. Every other method forwards to relapi, so an instance built with false has a null
 * relapi and cannot be used.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

public class PollToRelationalAPI{

    /**
     * Public and set only by the constructors; all delegating methods dereference it.
     */
    public RelationalAPI relapi;
	/**
	 * Set only by the constructor taking true; otherwise getDatabaseName returns null.
	 */
	private String database = null; 

    public PollToRelationalAPI() throws NmsStorageException 
    {
        try 
        {
			String url = null;
			String driver = null;
			String password = null;
			String userName = null;
			Enumeration e = PureServerUtils.urlTable.keys();
			while(e.hasMoreElements())
			{
				String name = (String)e.nextElement();
				// A case-sensitive substring test, so any key containing "PollDB" matches, and the
				// first one found in the Hashtable's enumeration order is used.
				if(name.indexOf("PollDB",0) > -1)
				{
					url = (String) PureServerUtils.urlTable.get(name);
					break;
				}
			}
			e = PureServerUtils.driverNameTable.keys();
			while(e.hasMoreElements())
			{
				String name = (String)e.nextElement();
				if(name.indexOf("PollDB",0) > -1)
				{
					driver = (String) PureServerUtils.driverNameTable.get(name);
					break;
				}
			}
			e = PureServerUtils.userNameTable.keys();
			while(e.hasMoreElements())
			{
					String name = (String)e.nextElement();
					if(name.indexOf("PollDB",0) > -1)
					{
							userName = (String) PureServerUtils.userNameTable.get(name);
							break;
					}
			}
			e = PureServerUtils.passwordTable.keys();
			while(e.hasMoreElements())
			{
					String name = (String)e.nextElement();
					// This loop has no break, so when several keys match, the last one in
					// enumeration order supplies the password.
					if(name.indexOf("PollDB",0) > -1)
					{
							password = (String) PureServerUtils.passwordTable.get(name);
					}
			}
			// A missing URL or driver is only logged, and the null is passed on to RelationalAPI
			// unchanged.
			if(url==null)
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CommonPollToRelational . url not specified for PollDB. Default " +
					" value will be assumed "),1 );
			if(driver==null)
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CommonPollToRelational . driverName not specified for PollDB. Default " +
					" value will be assumed "),1 );
			relapi = new RelationalAPI(url,userName,password,driver,true);
			RelationalUtil.init(relapi);
		}catch(Exception e){
				// Any failure, including one from RelationalUtil.init, is wrapped so callers see
				// only NmsStorageException with the original as cause.
				throw new NmsStorageException(NmsUtil.GetString("Exception instantiating PollTORelationalAP")+ e.getMessage(), e);
		}
	}

	public PollToRelationalAPI(boolean isForPoller) throws NmsStorageException
	{
		// With false nothing is initialised at all, not even relapi.
		if(isForPoller){
			try {
				String url = null;
				String driver = null;
				String password = null;
				String userName = null;
				Enumeration e = PureServerUtils.urlTable.keys();
				while(e.hasMoreElements())
				{
					String name = (String)e.nextElement();
					if(name.indexOf("PollDB",0) > -1)
					{
						url = (String) PureServerUtils.urlTable.get(name);
						break;
					}
				}
				e = PureServerUtils.driverNameTable.keys();
				while(e.hasMoreElements())
				{
					String name = (String)e.nextElement();
					if(name.indexOf("PollDB",0) > -1)
					{
						driver = (String) PureServerUtils.driverNameTable.get(name);
						break;
					}
				}
				e = PureServerUtils.userNameTable.keys();
				while(e.hasMoreElements())
				{
					String name = (String)e.nextElement();
					if(name.indexOf("PollDB",0) > -1)
					{
						userName = (String) PureServerUtils.userNameTable.get(name);
						break;
					}
				}
		        e = PureServerUtils.passwordTable.keys();
				while(e.hasMoreElements())
				{
						String name = (String)e.nextElement();
						if(name.indexOf("PollDB",0) > -1)
						{
								password = (String) PureServerUtils.passwordTable.get(name);
						}
				}	
				if(url==null)
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("url not specified for PollDB. Default " +
						"value will be assumed "),1 );
				if(driver==null)
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("driverName not specified for PollDB. Default " +
						"value will be assumed"),1 );
				database = PureServerUtils.getDatabaseName();
				relapi = new RelationalAPI(url,userName,password,driver,true);
				RelationalUtil.init(relapi);
		
				// The connection pool is filled only after RelationalAPI exists, using the
				// transactional and non-transactional counts configured in PureServerUtils.
				ConnectionPool connectionPool = relapi.getTransactionAPI().getConnectionPool();
				int transConnCount = PureServerUtils.transactionalConnections;
				int noTransConnCount = PureServerUtils.nonTransactionalConnections;
				connectionPool.createConnection(transConnCount, noTransConnCount);
		
				// Publishing the instance to NmsUtil.relapi makes it visible to code that reads it
				// from there.
				NmsUtil.relapi = relapi;
		
				// Metadata for PolledData is loaded after the pool is ready, because reading it
				// goes through RelationalUtil, which was initialised just above.
				String[] tableNames = { "PolledData" };
				RelationalUtil.initMetaInfo(tableNames);

			}catch(Exception e){ 
				throw new NmsStorageException(NmsUtil.GetString("Exception in instantiating PollToRelationalAPI for Poller ")+ e.getMessage(), e);
			}
		}
	}

    public int getPreparedStatementID(String query){
		return relapi.getPreparedStatementID(query);
	}

	/**
	 * A TransactionException from the lookup is rethrown as UserTransactionException, keeping the
	 * message and cause.
	 */
	public PreparedStatementWrapper fetchPreparedStatement(int id) throws UserTransactionException {
		try{
			return relapi.fetchPreparedStatement(id);
		}catch(TransactionException e){
			throw new UserTransactionException(e.getMessage(), e);
		}
	}

	public int executeUpdate(PreparedStatement stmt) throws NmsStorageException, UserTransactionException {
			return relapi.executeUpdate(stmt);
	}

	public ResultSet executeQuery(PreparedStatement stmt) throws NmsStorageException, UserTransactionException {
			return relapi.executeQuery(stmt);
	}

	public void returnPreparedStatement(PreparedStatementWrapper stmt) throws NmsStorageException {
			relapi.returnPreparedStatement(stmt);
	}

	public PreparedStatement getPreparedStatement(String query,boolean logIt) throws UserTransactionException, NmsStorageException {
		return relapi.getPreparedStatement(query,logIt);
	}

	public Statement query(String query,boolean logIt) throws NmsStorageException,UserTransactionException {
		return relapi.query(query,logIt);
	}

	public DatabaseMetaData getMetaData() throws SQLException,UserTransactionException {
		return relapi.getMetaData();
	}

	public void execute(String query) throws NmsStorageException,UserTransactionException {
		relapi.execute(query);
	}

	/**
	 * This goes straight to the connection pool rather than through RelationalAPI's own update
	 * methods.
	 */
	public int executeUpdateStmt(String query) throws NmsStorageException,UserTransactionException {
		return relapi.getConnectionPool().executeUpdateStmt(query);
	}

	public String getDatabaseName()
	{
		return database;
	}

	/**
	 * Like executeUpdateStmt, this runs on the connection pool directly.
	 */
	public ResultSet executeQueryStmt(String query) throws NmsStorageException,UserTransactionException {
        return relapi.getConnectionPool().executeQueryStmt(query);
    }

}
