package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Maps the plain objects of the user storage (conf/relationalclasses.conf module userstoragedb)
 * to their table: a subclass gives the statements of each operation and builds an object from the
 * column values of a row (keyed by property name); this class runs them.
 */
public abstract class CommonRelationalObject
{
    protected RelationalAPI relapi = null;

    public void init(RelationalAPI api)
    {
        relapi = api;
    }

    /** "NULL" for null, the value of unset string columns. */
    public String db2str(String s)
    {
        return s == null ? "NULL" : s;
    }

    public abstract Object fillPropertiesForObject(Properties columnValues);

    /** Statements selecting the object of the key (its key fields separated by tabs). */
    public abstract Vector getStatementsForGet(String key);

    public abstract Vector getStatementsForAdd(Object obj);

    public abstract Vector getStatementsForUpdate(Object obj);

    public abstract Vector getStatementsForDelete(Object obj);

    private void execute(Vector stmts) throws NmsStorageException, UserTransactionException
    {
        try
        {
            for (int i = 0; i < stmts.size(); i++)
            {
                // The statements run in the order the subclass gives; the first failure stops the
                // rest.
                relapi.executeUpdate(((PreparedStatementWrapper) stmts.elementAt(i)).getPreparedStatement());
            }
        }
        finally
        {
            // In finally, so every statement goes back to relapi even when an update fails.
            for (int i = 0; i < stmts.size(); i++) relapi.returnPreparedStatement((PreparedStatementWrapper) stmts.elementAt(i));
        }
    }

    public void addObject(Object obj) throws NmsStorageException, UserTransactionException
    {
        execute(getStatementsForAdd(obj));
    }

    public void updateObject(Object obj) throws NmsStorageException, UserTransactionException
    {
        execute(getStatementsForUpdate(obj));
    }

    public void deleteObject(Object obj) throws NmsStorageException, UserTransactionException
    {
        execute(getStatementsForDelete(obj));
    }

    /** The object of the key, or null. */
    public Object getObject(String key) throws NmsStorageException, UserTransactionException
    {
        Vector stmts = getStatementsForGet(key);
        try
        {
            Properties row = null;
            for (int i = 0; i < stmts.size(); i++)
            {
                ResultSet rs = relapi.executeQuery(((PreparedStatementWrapper) stmts.elementAt(i)).getPreparedStatement());
                // Only the first row of each statement is read; later statements add their columns
                // to the same row Properties.
                if (rs.next()) row = RelationalObject.readRow(rs, row == null ? new Properties() : row);
                rs.close();
            }
            // null when no statement found a row.
            return row == null ? null : fillPropertiesForObject(row);
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot read " + key + " : " + e.getMessage(), e);
        }
        finally
        {
            for (int i = 0; i < stmts.size(); i++) relapi.returnPreparedStatement((PreparedStatementWrapper) stmts.elementAt(i));
        }
    }

    /** The objects of the table whose columns have the values of criteria (all of them when null). */
    public Vector getObjects(String table, Properties criteria) throws NmsStorageException, UserTransactionException
    {
        StringBuffer sql = new StringBuffer("select * from ").append(table);
        Vector values = new Vector();
        if (criteria != null)
        {
            for (Enumeration e = criteria.keys(); e.hasMoreElements();)
            {
                String name = (String) e.nextElement();
                // Criteria names are property names, turned into column names by getAlias. Values
                // are bound as parameters: two criteria give " where X = ? AND Y = ?".
                sql.append(values.size() == 0 ? " where " : " AND ").append(RelationalUtil.getAlias(name)).append(" = ?");
                // Values are added in the same order as the names, so parameter i + 1 matches the
                // i-th condition.
                values.addElement(criteria.getProperty(name));
            }
        }
        PreparedStatement ps = relapi.getPreparedStatement(sql.toString());
        Vector result = new Vector();
        try
        {
            for (int i = 0; i < values.size(); i++) ps.setString(i + 1, (String) values.elementAt(i));
            ResultSet rs = relapi.executeQuery(ps);
            while (rs.next()) result.addElement(fillPropertiesForObject(RelationalObject.readRow(rs, new Properties())));
            rs.close();
            ps.close();
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot read the objects of " + table + " : " + e.getMessage(), e);
        }
        return result;
    }
}
