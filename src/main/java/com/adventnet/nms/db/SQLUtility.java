package com.adventnet.nms.db;

import com.adventnet.nms.store.relational.RelationalUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs the queries of a front-end module on its connection and gives back their results as
 * Vectors of strings. init names the module, the class of its objects and its user property
 * table.
 */
public class SQLUtility
{
    protected Connection con;
    protected String moduleName;
    protected String className;
    protected String userPropTable;

    public SQLUtility(Connection con)
    {
        this.con = con;
    }

    public void init(String moduleName, String className, String userPropTable)
    {
        this.moduleName = moduleName;
        this.className = className;
        this.userPropTable = userPropTable;
    }

    /** The column of the property. */
    public String getAlias(String name)
    {
        return RelationalUtil.getAlias(name);
    }

    /** Runs the query; the Statement holds its ResultSet and is closed by the caller. */
    public Statement query(String sql) throws SQLException
    {
        // getResultSet is null for SQL that is not a query, so both executeQuery methods take
        // queries only.
        Statement st = con.createStatement();
        st.execute(sql);
        return st;
    }

    /**
     * The values of the result of the query: with firstColumn the values of its first column,
     * with firstRow those of its first row, with both the one value; else one Vector a column,
     * each holding the values of the rows. Null values come as null.
     */
    public Vector executeQuery(String sql, boolean firstColumn, boolean firstRow) throws SQLException
    {
        Vector result = new Vector();
        Statement st = query(sql);
        try
        {
            ResultSet rs = st.getResultSet();
            // Example with rows (a,b) and (c,d): no flag gives [[a,c],[b,d]], firstColumn [a,c],
            // firstRow [a,b], and both [a].
            int n = firstColumn ? 1 : rs.getMetaData().getColumnCount();
            if (!firstColumn && !firstRow)
            {
                for (int i = 0; i < n; i++) result.addElement(new Vector());
            }
            while (rs.next())
            {
                for (int i = 1; i <= n; i++)
                {
                    if (firstColumn || firstRow) result.addElement(rs.getString(i));
                    else ((Vector) result.elementAt(i - 1)).addElement(rs.getString(i));
                }
                // With firstRow, rows after the first are not read.
                if (firstRow) break;
            }
            rs.close();
        }
        finally
        {
            // Closing the Statement also closes its ResultSet when an exception skipped rs.close
            // (JDBC rule).
            st.close();
        }
        return result;
    }

    /**
     * Runs each of the queries the delimiter separates; the rows of all come as Properties of
     * their property names (the anti-aliases of the columns) and non-null values.
     */
    public Vector executeQuery(String sql, String delimiter) throws SQLException
    {
        Vector rows = new Vector();
        // Each character of delimiter separates, also inside quoted text. For example, ";" splits
        // "select a; select b" into two queries.
        StringTokenizer tok = new StringTokenizer(sql, delimiter);
        while (tok.hasMoreTokens())
        {
            String one = tok.nextToken().trim();
            // A blank piece, such as the space after a trailing delimiter, runs no query.
            if (one.length() == 0) continue;
            Statement st = query(one);
            try
            {
                ResultSet rs = st.getResultSet();
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next())
                {
                    Properties row = new Properties();
                    for (int i = 1; i <= md.getColumnCount(); i++)
                    {
                        String value = rs.getString(i);
                        // Null values are left out. The column name is mapped back to the property
                        // name.
                        if (value != null) row.setProperty(RelationalUtil.getAntiAlias(md.getColumnName(i)), value);
                    }
                    rows.addElement(row);
                }
                rs.close();
            }
            finally
            {
                st.close();
            }
        }
        return rows;
    }
}
