package com.adventnet.nms.store.relational;

import com.adventnet.management.log.Log;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.ConnectionFetcher;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * The JDBC access of the server: it sets the database of the ConnectionPool (url, user, password,
 * driver) and runs on its connections the statements its callers prepare. Work of a thread that
 * has begun a transaction (TransactionAPI) runs on that transaction's connection.
 */
public class RelationalAPI implements ConnectionFetcher
{
    public String url;
    public String userName;
    public String password;
    public String driverName;

    /**
     * Static, so disconnect closes the connections handed out by every RelationalAPI of the
     * server.
     */
    private static Vector connectionsToClose = new Vector();
    private ConnectionPool pool = ConnectionPool.getInstance();
    /**
     * Weak keys let wrappers the pool drops leave the map. The map is synchronized because
     * statements are fetched from many threads.
     */
    private Map ids = Collections.synchronizedMap(new WeakHashMap());

    /**
     * @param pooled true when the caller sizes the pool (getConnectionPool().createConnection);
     * false for a standalone tool, for which five auto-commit connections are opened here (a
     * statement holds its connection until it is given back, and a mapper prepares several).
     */
    public RelationalAPI(String url, String userName, String password, String driverName, boolean pooled)
    {
        // Without a url (a module with no database of its own) the server's database is used.
        this.url = url != null ? url : PureServerUtils.url;
        // Only url decides: when it is null, the user, password and driver given are ignored too.
        this.userName = url != null ? userName : PureServerUtils.userName;
        this.password = url != null ? password : PureServerUtils.password;
        this.driverName = url != null ? driverName : PureServerUtils.driverName;
        try
        {
            // When neither url is known, the pool is not initialised here.
            if (this.url != null) pool.init(this.url, this.userName, this.password, this.driverName);
            // Connections are opened only when the pool has none yet, so a second standalone
            // RelationalAPI reuses them.
            if (!pooled && pool.getConnection() == null)
            {
                pool.createConnection(0, 5);
            }
        }
        catch (Exception e)
        {
            // A failure is only printed; construction goes on, and getConnection later throws when
            // there is no connection.
            System.err.println("RelationalAPI: cannot use the database " + url + " : " + e);
        }
        // The front-end modules registered with DBConnectionUtil get their connections here.
        DBConnectionUtil.getInstance().setConnectionFetcher(this);
    }

    public ConnectionPool getConnectionPool()
    {
        return pool;
    }

    public TransactionAPI getTransactionAPI()
    {
        return TransactionAPI.getInstance();
    }

    public boolean isInTransaction()
    {
        return getTransactionAPI().isInTransaction();
    }

    /** The connection of the thread's transaction, or a shared auto-commit one. */
    public Connection getConnection() throws TransactionException
    {
        Connection con = pool.getConnection();
        if (con == null)
        {
            throw new TransactionException("No connection to the database " + url);
        }
        synchronized (connectionsToClose)
        {
            // Each distinct connection is recorded once, for disconnect.
            if (!connectionsToClose.contains(con)) connectionsToClose.addElement(con);
        }
        return con;
    }

    public DatabaseMetaData getMetaData() throws SQLException, UserTransactionException
    {
        return getConnection().getMetaData();
    }

    public int getPreparedStatementID(String query)
    {
        return pool.getPreparedStatementID(query);
    }

    /** The prepared statement of the id; give it back with returnPreparedStatement. */
    public PreparedStatementWrapper fetchPreparedStatement(int id) throws TransactionException
    {
        PreparedStatementWrapper psw = pool.fetchPreparedStatement(id);
        // The id is kept so that idOf can give it back for this wrapper.
        ids.put(psw, new Integer(id));
        return psw;
    }

    /** The id of the statement of the wrapper (as fetchPreparedStatement got it), or -1. */
    int idOf(PreparedStatementWrapper psw)
    {
        Integer id = (Integer) ids.get(psw);
        return id == null ? -1 : id.intValue();
    }

    public void returnPreparedStatement(PreparedStatementWrapper psw)
    {
        pool.returnPreparedStatement(psw);
    }

    /** A new (not cached) prepared statement of the query. */
    public PreparedStatement getPreparedStatement(String query) throws UserTransactionException, NmsStorageException
    {
        return getPreparedStatement(query, false);
    }

    public PreparedStatement getPreparedStatement(String query, boolean logIt) throws UserTransactionException, NmsStorageException
    {
        try
        {
            if (logIt) NmsLogMgr.MISCUSER.log("SQL: " + query, Log.DEBUG);
            return getConnection().prepareStatement(query);
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot prepare " + query + " : " + e.getMessage(), e);
        }
    }

    public ResultSet executeQuery(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        try
        {
            return pool.executeQuery(ps);
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Query failed : " + e.getMessage(), e);
        }
    }

    public int executeUpdate(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        try
        {
            return pool.executeUpdate(ps);
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Update failed : " + e.getMessage(), e);
        }
    }

    /** Runs an insert, update or delete statement. */
    public int executeTheStatement(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        return executeUpdate(ps);
    }

    public int executeTheStatement(String sql) throws NmsStorageException, UserTransactionException
    {
        return pool.executeUpdateStmt(sql);
    }

    public void execute(String sql) throws NmsStorageException, UserTransactionException
    {
        // The statement is closed at once, so any result of sql is dropped.
        Statement st = query(sql, false);
        try
        {
            st.close();
        }
        catch (SQLException e)
        {
        }
    }

    /** Runs sql on a new statement and returns the statement, its result set not yet read. */
    public Statement query(String sql, boolean logIt) throws NmsStorageException, UserTransactionException
    {
        try
        {
            if (logIt) NmsLogMgr.MISCUSER.log("SQL: " + sql, Log.DEBUG);
            Statement st = getConnection().createStatement();
            st.execute(sql);
            return st;
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot execute " + sql + " : " + e.getMessage(), e);
        }
    }

    public ResultSet query(String sql) throws NmsStorageException, UserTransactionException
    {
        return pool.executeQueryStmt(sql);
    }

    public ResultSet[] query(String sql1, String sql2) throws NmsStorageException, UserTransactionException
    {
        // sql1 runs before sql2.
        return new ResultSet[] { query(sql1), query(sql2) };
    }

    /** Sets the auto-commit mode of the current connection; returns the mode set. */
    public boolean setAutoCommit(boolean mode) throws SQLException
    {
        // This applies only to the connection the pool gives at this moment; inside a transaction,
        // that is the transaction's connection.
        getConnection().setAutoCommit(mode);
        return mode;
    }

    /** Closes the connections handed out by the RelationalAPIs of this server. */
    public static void disconnect()
    {
        synchronized (connectionsToClose)
        {
            for (int i = 0; i < connectionsToClose.size(); i++)
            {
                // Close failures are ignored so every connection gets closed, and the list is then
                // emptied.
                try
                {
                    ((Connection) connectionsToClose.elementAt(i)).close();
                }
                catch (SQLException e)
                {
                }
            }
            connectionsToClose.removeAllElements();
        }
    }
}
