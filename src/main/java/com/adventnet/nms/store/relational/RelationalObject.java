package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.ConnectionBreakHandler;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Maps objects of one class to rows of the database. A subclass gives the prepared statements
 * that get, add, update and delete an object; addObject, updateObject, deleteObject and getObject
 * run them. Without a subclass the object is mapped column by column onto the table configured
 * for its class in conf/relationalclasses.conf (keyed by its primary key columns).
 * Properties that no column holds are kept in the user properties table, if one is set: its
 * columns are the primary key columns of the table (a table shared with other tables may have more
 * key columns, with defaults) followed by PROPNAME and PROPVAL.
 */
public class RelationalObject
{
    protected RelationalAPI relapi = null;
    protected MetaDataInfo metaData = null;
    protected String userPropTableName = null;
    /**
     * Static, so one handler serves every mapper.
     */
    protected static ConnectionBreakHandler breakHandler = null;

    /** Told of connections found broken while objects are stored. */
    public static void setConnectionBreakHandler(ConnectionBreakHandler handler)
    {
        breakHandler = handler;
    }

    public void init(RelationalAPI api)
    {
        relapi = api;
    }

    public void setUserPropTableName(String name)
    {
        userPropTableName = name;
    }

    /** Called before each operation on obj; sets the table of obj's class when none is set yet. */
    protected void prepareFor(DBInterface obj)
    {
        // The table is set only once per mapper: the first object stored decides it for all later
        // ones. It is the table of the nearest class in obj's hierarchy that has one configured.
        if (metaData != null || obj == null) return;
        for (Class c = obj.getClass(); c != null && metaData == null; c = c.getSuperclass())
        {
            String table = RelationalUtil.getTableNameForClass(c.getName());
            if (table != null) metaData = RelationalUtil.getMetaData(table);
        }
    }

    /** "NULL" for null, the value of unset string columns. */
    public String db2str(String s)
    {
        // readRow drops "NULL" values, so a property whose text is "NULL" reads back as unset.
        return s == null ? "NULL" : s;
    }

    public boolean isColumnPresent(String column)
    {
        return metaData != null && metaData.containsColumn(column);
    }

    public boolean fillProperties(DBInterface dbi, Properties props)
    {
        // False when there is nothing to set; getObject then returns null.
        if (props == null || props.isEmpty()) return false;
        dbi.setProperties(props);
        return true;
    }

    public Vector getStatementsForGet(String[] keys)
    {
        return getStatementsForGet(metaData, keys);
    }

    /** A select of the row of md's table whose primary key columns have the values keys. */
    protected Vector getStatementsForGet(MetaDataInfo md, String[] keys)
    {
        return keyStatement("select * from ", md, keys);
    }

    /**
     * Builds "... where ( k1 = ? AND k2 = ? )" and binds keys by position, binding "NULL" for
     * missing parts. The wrapper comes from the pool's cache by the query text. It is given back
     * here on failure; otherwise the statement runner gives it back.
     */
    private Vector keyStatement(String verb, MetaDataInfo md, String[] keys)
    {
        Vector v = new Vector();
        String[] pks = md.getPrimaryKeys();
        StringBuffer sql = new StringBuffer(verb).append(md.getTableName()).append(" where ( ");
        for (int i = 0; i < pks.length; i++)
        {
            sql.append(i == 0 ? "" : " AND ").append(RelationalUtil.getAlias(pks[i])).append(" = ?");
        }
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(relapi.getPreparedStatementID(sql.append(" )").toString()));
        try
        {
            for (int i = 0; i < pks.length; i++) psw.getPreparedStatement().setString(i + 1, i < keys.length ? keys[i] : "NULL");
            v.addElement(psw);
        }
        catch (SQLException e)
        {
            relapi.returnPreparedStatement(psw);
            System.err.println("Cannot set the keys of " + md.getTableName() + " : " + e);
            // The SQLException is rethrown unchecked because the statement getters declare no
            // checked exception.
            throw new RuntimeException("Cannot set the keys of " + md.getTableName() + " : " + e.getMessage(), e);
        }
        return v;
    }

    /** Statements whose results fillCustomProperties adds to a got object; none by default. */
    public Vector getCustomStatements(DBInterface dbi, String[] keys)
    {
        return new Vector();
    }

    /** Sets the columns of the next row of rs as properties of dbi. */
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, String extra)
    {
        try
        {
            // Only the first row is read; any further rows are ignored.
            if (rs.next()) dbi.setProperties(readRow(rs, new Properties()));
        }
        catch (SQLException e)
        {
            System.err.println("Cannot read the custom properties of " + dbi.getKey() + " : " + e);
        }
    }

    /**
     * Both overloads ignore their last argument and do what the String overload does, unless a
     * subclass overrides them.
     */
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, PreparedStatement ps)
    {
        fillCustomProperties(dbi, rs, (String) null);
    }

    protected void fillCustomProperties(DBInterface dbi, ResultSet rs, int psID)
    {
        fillCustomProperties(dbi, rs, (String) null);
    }

    public Vector getStatementsForAdd(DBInterface dbi)
    {
        return getStatementsForAdd(metaData, dbi);
    }

    public Vector getStatementsForUpdate(DBInterface dbi)
    {
        return getStatementsForUpdate(metaData, dbi);
    }

    public Vector getStatementsForDelete(DBInterface dbi)
    {
        return getStatementsForDelete(metaData, dbi);
    }

    /** An insert of the properties of dbi into md's table. */
    protected Vector getStatementsForAdd(MetaDataInfo md, DBInterface dbi)
    {
        return statementFor(md, dbi, true);
    }

    protected Vector getStatementsForUpdate(MetaDataInfo md, DBInterface dbi)
    {
        return statementFor(md, dbi, false);
    }

    /** A delete of the row of md's table that has the primary key of dbi. */
    protected Vector getStatementsForDelete(MetaDataInfo md, DBInterface dbi)
    {
        String[] pks = md.getPrimaryKeys();
        Properties props = dbi.getProperties();
        String[] keys = new String[pks.length];
        // Key values come from dbi's properties; unset keys become "NULL".
        for (int i = 0; i < pks.length; i++) keys[i] = db2str(props.getProperty(pks[i]));
        return keyStatement("delete from ", md, keys);
    }

    private Vector statementFor(MetaDataInfo md, DBInterface dbi, boolean insert)
    {
        Vector v = new Vector();
        // The cached statement is found by its SQL text, so objects of the same table share one
        // statement id.
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(relapi.getPreparedStatementID(insert ? getInsertString(md) : getUpdateString(md)));
        try
        {
            if (insert) setValuesForInsert(md, psw.getPreparedStatement(), dbi.getProperties());
            else setValuesForUpdate(md, psw.getPreparedStatement(), dbi.getProperties());
            v.addElement(psw);
        }
        catch (SQLException e)
        {
            relapi.returnPreparedStatement(psw);
            System.err.println("Cannot set the values of " + dbi.getKey() + " for " + md.getTableName() + " : " + e);
            throw new RuntimeException("Cannot set the values of " + dbi.getKey() + " for " + md.getTableName() + " : " + e.getMessage(), e);
        }
        return v;
    }

    String getInsertString()
    {
        return getInsertString(metaData);
    }

    String getUpdateString()
    {
        return getUpdateString(metaData);
    }

    /** An insert of all the columns of the table, in their order. */
    protected String getInsertString(MetaDataInfo md)
    {
        // There is no column list, so values are bound in the order of getColumnNames, which must
        // be the table's column order. Three columns give "insert into T values (?,?,?)".
        StringBuffer sb = new StringBuffer("insert into ").append(md.getTableName()).append(" values (");
        int n = md.getColumnNames().length;
        for (int i = 0; i < n; i++) sb.append(i == 0 ? "?" : ",?");
        return sb.append(")").toString();
    }

    /** An update of the non-key columns, then the key columns in the where clause. */
    protected String getUpdateString(MetaDataInfo md)
    {
        // Placeholders come in this order: the non-key columns, then the key columns.
        // setValuesForUpdate binds in the same order.
        StringBuffer sb = new StringBuffer("update ").append(md.getTableName()).append(" set ");
        String[] cols = md.getNonPrimaryKeys();
        for (int i = 0; i < cols.length; i++) sb.append(i == 0 ? "" : ", ").append(RelationalUtil.getAlias(cols[i])).append(" = ?");
        String[] pks = md.getPrimaryKeys();
        sb.append(" where ( ");
        for (int i = 0; i < pks.length; i++) sb.append(i == 0 ? "" : " AND ").append(RelationalUtil.getAlias(pks[i])).append(" = ?");
        return sb.append(" )").toString();
    }

    protected void setValuesForInsert(PreparedStatement ps, Properties props) throws SQLException
    {
        setValuesForInsert(metaData, ps, props);
    }

    protected void setValuesForUpdate(PreparedStatement ps, Properties props) throws SQLException
    {
        setValuesForUpdate(metaData, ps, props);
    }

    protected void setValuesForInsert(MetaDataInfo md, PreparedStatement ps, Properties props) throws SQLException
    {
        String[] cols = md.getColumnNames();
        Integer[] types = md.getDataTypes();
        for (int i = 0; i < cols.length; i++) setValue(ps, i + 1, types[i].intValue(), props.getProperty(cols[i]));
    }

    protected void setValuesForUpdate(MetaDataInfo md, PreparedStatement ps, Properties props) throws SQLException
    {
        String[] cols = md.getNonPrimaryKeys();
        Integer[] types = md.getDataTypesForNonPK();
        int n = 1;
        for (int i = 0; i < cols.length; i++) setValue(ps, n++, types[i].intValue(), props.getProperty(cols[i]));
        cols = md.getPrimaryKeys();
        types = md.getDataTypesForPK();
        // n continues after the non-key columns: with three non-key and two key columns, the keys
        // are bound at 4 and 5.
        for (int i = 0; i < cols.length; i++) setValue(ps, n++, types[i].intValue(), props.getProperty(cols[i]));
    }

    /** Binds a property value to a column of the given java.sql.Types type. */
    protected void setValue(PreparedStatement ps, int index, int type, String value) throws SQLException
    {
        // For numeric columns, null, blank or "NULL" in any case is stored as SQL NULL.
        boolean none = value == null || value.trim().length() == 0 || value.equalsIgnoreCase("NULL");
        switch (type)
        {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.BIGINT:
                if (none) ps.setNull(index, type);
                else if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) ps.setLong(index, value.equalsIgnoreCase("true") ? 1 : 0);
                else ps.setLong(index, Long.parseLong(value.trim()));
                break;
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                if (none) ps.setNull(index, type);
                else ps.setDouble(index, Double.parseDouble(value.trim()));
                break;
            default:
                // Other types are bound as text: null becomes "NULL", and blank values are kept as
                // they are.
                ps.setString(index, db2str(value));
        }
    }

    /** Adds the columns of the current row of rs (SQL NULL and "NULL" left out) to props. */
    protected static Properties readRow(ResultSet rs, Properties props) throws SQLException
    {
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++)
        {
            String value = rs.getString(i);
            // Column labels are mapped back to property names. SQL NULL and the text "NULL" both
            // leave the property out.
            if (value != null && !value.equalsIgnoreCase("NULL")) props.put(RelationalUtil.getAntiAlias(md.getColumnLabel(i)), value);
        }
        return props;
    }

    /**
     * Runs the statements and gives them back to the pool; the break handler is told when a
     * statement fails on a connection that is no longer valid.
     */
    protected void execute(Vector stmts) throws NmsStorageException, UserTransactionException
    {
        // Holds the statement that failed, so its connection can be checked.
        PreparedStatementWrapper psw = null;
        try
        {
            for (int i = 0; i < stmts.size(); i++)
            {
                psw = (PreparedStatementWrapper) stmts.elementAt(i);
                relapi.executeUpdate(psw.getPreparedStatement());
            }
        }
        catch (NmsStorageException e)
        {
            try
            {
                // The check waits up to five seconds and applies only to SQL failures. Errors of
                // the check itself are ignored, and the original exception is rethrown in every
                // case.
                if (breakHandler != null && e.getCause() instanceof SQLException && !psw.getConnection().isValid(5))
                {
                    breakHandler.connectionBroken(psw.getConnection(), (SQLException) e.getCause());
                }
            }
            catch (SQLException se)
            {
            }
            throw e;
        }
        finally
        {
            // Every statement is given back to the pool, whether or not it ran.
            for (int i = 0; i < stmts.size(); i++) relapi.returnPreparedStatement((PreparedStatementWrapper) stmts.elementAt(i));
        }
    }

    public void addObject(DBInterface dbi) throws NmsStorageException, UserTransactionException
    {
        // prepareFor must run first, since the statement getters use metaData.
        prepareFor(dbi);
        execute(getStatementsForAdd(dbi));
        // User properties are written only after the row has been stored; a failed add throws
        // before writing them.
        writeUserProperties(dbi, true);
    }

    public void updateObject(DBInterface dbi) throws NmsStorageException, UserTransactionException
    {
        prepareFor(dbi);
        execute(getStatementsForUpdate(dbi));
        // On update, the old user properties are deleted and then written again.
        writeUserProperties(dbi, false);
    }

    public void deleteObject(DBInterface dbi) throws NmsStorageException, UserTransactionException
    {
        prepareFor(dbi);
        execute(getStatementsForDelete(dbi));
        deleteUserProperties(dbi.getProperties());
    }

    /**
     * Reads the object of the keys into dbi, or returns null when its row is not there.
     */
    public DBInterface getObject(DBInterface dbi, String[] keys) throws NmsStorageException, UserTransactionException
    {
        prepareFor(dbi);
        Vector stmts = getStatementsForGet(keys);
        Properties props = null;
        try
        {
            for (int i = 0; i < stmts.size(); i++)
            {
                ResultSet rs = relapi.executeQuery(((PreparedStatementWrapper) stmts.elementAt(i)).getPreparedStatement());
                // The first statement reads the main row: without it the object does not exist.
                // Later statements that find no row add nothing, and their columns replace
                // same-named earlier ones.
                if (rs.next())
                {
                    props = readRow(rs, props == null ? new Properties() : props);
                }
                else if (i == 0)
                {
                    rs.close();
                    return null;
                }
                rs.close();
            }
            if (props == null) return null;
            // User properties are added last and replace any column value of the same name.
            readUserProperties(keys, props);
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot read " + keys[0] + " : " + e.getMessage(), e);
        }
        finally
        {
            for (int i = 0; i < stmts.size(); i++) relapi.returnPreparedStatement((PreparedStatementWrapper) stmts.elementAt(i));
        }
        // A row whose columns are all NULL gives empty props, and so null.
        if (!fillProperties(dbi, props)) return null;
        Vector custom = getCustomStatements(dbi, keys);
        try
        {
            for (int i = 0; i < custom.size(); i++)
            {
                PreparedStatementWrapper psw = (PreparedStatementWrapper) custom.elementAt(i);
                ResultSet rs = relapi.executeQuery(psw.getPreparedStatement());
                // relapi.idOf tells an override which statement gave rs; it is -1 for a wrapper
                // not fetched through fetchPreparedStatement.
                fillCustomProperties(dbi, rs, relapi.idOf(psw));
                rs.close();
            }
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot read " + keys[0] + " : " + e.getMessage(), e);
        }
        finally
        {
            for (int i = 0; i < custom.size(); i++) relapi.returnPreparedStatement((PreparedStatementWrapper) custom.elementAt(i));
        }
        return dbi;
    }

    private String userKeyWhere()
    {
        String[] pks = metaData.getPrimaryKeys();
        StringBuffer sb = new StringBuffer(" where ( ");
        for (int i = 0; i < pks.length; i++) sb.append(i == 0 ? "" : " AND ").append(RelationalUtil.getAlias(pks[i])).append(" = ?");
        return sb.append(" )").toString();
    }

    private void readUserProperties(String[] keys, Properties props) throws NmsStorageException, UserTransactionException, SQLException
    {
        if (userPropTableName == null || metaData == null) return;
        PreparedStatement ps = relapi.getPreparedStatement("select PROPNAME, PROPVAL from " + userPropTableName + userKeyWhere());
        try
        {
            for (int i = 0; i < metaData.getPrimaryKeys().length; i++) ps.setString(i + 1, i < keys.length ? keys[i] : "NULL");
            ResultSet rs = relapi.executeQuery(ps);
            while (rs.next()) props.put(rs.getString(1), rs.getString(2) == null ? "" : rs.getString(2));
            rs.close();
        }
        finally
        {
            ps.close();
        }
    }

    private void deleteUserProperties(Properties props) throws NmsStorageException, UserTransactionException
    {
        if (userPropTableName == null || metaData == null) return;
        String[] pks = metaData.getPrimaryKeys();
        PreparedStatement ps = relapi.getPreparedStatement("delete from " + userPropTableName + userKeyWhere());
        try
        {
            for (int i = 0; i < pks.length; i++) ps.setString(i + 1, db2str(props.getProperty(pks[i])));
            relapi.executeUpdate(ps);
            ps.close();
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot delete the user properties : " + e.getMessage(), e);
        }
    }

    /** Writes the properties that no column holds to the user properties table. */
    private void writeUserProperties(DBInterface dbi, boolean added) throws NmsStorageException, UserTransactionException
    {
        if (userPropTableName == null || metaData == null) return;
        Properties props = dbi.getProperties();
        // Deleting first removes properties the object no longer has, and avoids duplicating rows
        // that are written again.
        if (!added) deleteUserProperties(props);
        String[] pks = metaData.getPrimaryKeys();
        StringBuffer sql = new StringBuffer("insert into ").append(userPropTableName).append(" (");
        for (int i = 0; i < pks.length; i++) sql.append(RelationalUtil.getAlias(pks[i])).append(", ");
        sql.append("PROPNAME, PROPVAL) values (");
        for (int i = 0; i < pks.length + 2; i++) sql.append(i == 0 ? "?" : ",?");
        PreparedStatement ps = relapi.getPreparedStatement(sql.append(")").toString());
        try
        {
            for (Enumeration e = props.keys(); e.hasMoreElements();)
            {
                String name = (String) e.nextElement();
                // Only properties that are not columns of this mapper's table are written, one row
                // per property.
                if (isColumnPresent(name)) continue;
                for (int i = 0; i < pks.length; i++) ps.setString(i + 1, db2str(props.getProperty(pks[i])));
                ps.setString(pks.length + 1, name);
                ps.setString(pks.length + 2, props.getProperty(name));
                relapi.executeUpdate(ps);
            }
            ps.close();
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot store the user properties of " + dbi.getKey() + " : " + e.getMessage(), e);
        }
    }
}
