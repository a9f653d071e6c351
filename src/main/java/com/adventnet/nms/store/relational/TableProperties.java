package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Searches the rows of one table by property values. A value may hold the wild card "*".
 * Criteria that are no column of the table are not used. The key of a row is its first primary
 * key column followed by the others that are not "NULL", separated by tabs.
 */
public class TableProperties
{
    String userTableName;
    String tableName;

    /**
     * @param userTableName the user properties table of the objects of the table, or null
     */
    public TableProperties(String userTableName, String tableName)
    {
        this.userTableName = userTableName;
        this.tableName = tableName;
    }

    private Vector columns()
    {
        Vector cols = RelationalUtil.getColumnNamesOfTable(tableName);
        Vector names = new Vector();
        // Column names are turned back into property names so they can be compared with the
        // criteria names.
        for (int i = 0; i < cols.size(); i++) names.addElement(RelationalUtil.getAntiAlias((String) cols.elementAt(i)));
        return names;
    }

    /** The value as an SQL string: quotes doubled, and on MySQL / MariaDB backslashes too. */
    private static String literal(String value)
    {
        // MySQL treats a backslash in a string literal as an escape by default, so it is doubled
        // to stay literal. For example, it's\x gives 'it''s\\x'.
        if ("MYSQL".equalsIgnoreCase(PureServerUtils.getDatabaseName())) value = value.replace("\\", "\\\\");
        return "'" + value.replace("'", "''") + "'";
    }

    private static boolean isPattern(String value)
    {
        return value.indexOf('*') != -1;
    }

    /** Keys of the rows whose columns match the criteria. */
    public Vector getObjectNamesWithProps(Properties criteria, RelationalAPI relapi) throws NmsStorageException, UserTransactionException
    {
        Vector cols = columns();
        String[] pks = RelationalUtil.getMetaData(tableName).getPrimaryKeys();
        StringBuffer sql = new StringBuffer("select ");
        // The primary key columns come first and in key order, because readKeys builds keys from
        // the first pks.length columns.
        for (int i = 0; i < pks.length; i++) sql.append(i == 0 ? "" : ", ").append(RelationalUtil.getAlias(pks[i]));
        sql.append(" from ").append(tableName);
        Vector values = new Vector();
        for (Enumeration e = criteria.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            // Criteria on other columns are dropped. If none remain there is no where clause, and
            // every row matches.
            if (!cols.contains(name)) continue;
            String value = criteria.getProperty(name);
            // A value becomes a LIKE only when it holds "*". Then "%" and "_" already in it also
            // act as wildcards. With "=" they match literally.
            sql.append(values.size() == 0 ? " where " : " AND ").append(RelationalUtil.getAlias(name)).append(isPattern(value) ? " LIKE ?" : " = ?");
            values.addElement(value.replace('*', '%'));
        }
        PreparedStatement ps = relapi.getPreparedStatement(sql.toString());
        try
        {
            for (int i = 0; i < values.size(); i++) ps.setString(i + 1, (String) values.elementAt(i));
            ResultSet rs = relapi.executeQuery(ps);
            Vector keys = readKeys(rs, pks.length);
            ps.close();
            return keys;
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot search " + tableName + " : " + e.getMessage(), e);
        }
    }

    /** The keys of the rows of rs, made of its first n columns. */
    static Vector readKeys(ResultSet rs, int n) throws SQLException
    {
        Vector keys = new Vector();
        while (rs.next())
        {
            // A null first column gives the text "null".
            StringBuffer key = new StringBuffer(String.valueOf(rs.getString(1)));
            for (int i = 2; i <= n; i++)
            {
                String value = rs.getString(i);
                // Owners of "NULL" are left out, so a row ("host", "NULL") gives the key "host",
                // the reverse of getSearchKeys.
                if (value != null && !value.equals("NULL")) key.append('\t').append(value);
            }
            // Rows giving the same key are listed once.
            if (!keys.contains(key.toString())) keys.addElement(key.toString());
        }
        rs.close();
        return keys;
    }

    /** A select of the rows of the table that match the criteria, or null without criteria. */
    public String getSQLStringForAllProperties(Properties criteria)
    {
        if (criteria == null) return null;
        Vector cols = columns();
        StringBuffer sql = new StringBuffer("select * from ").append(tableName);
        int n = 0;
        for (Enumeration e = criteria.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            if (!cols.contains(name)) continue;
            String value = criteria.getProperty(name);
            sql.append(n++ == 0 ? " where " : " AND ").append(RelationalUtil.getAlias(name));
            // Unlike getObjectNamesWithProps, the values are written into the SQL as literals.
            sql.append(isPattern(value) ? " LIKE " + literal(value.replace('*', '%')) : " = " + literal(value));
        }
        return sql.toString();
    }
}
