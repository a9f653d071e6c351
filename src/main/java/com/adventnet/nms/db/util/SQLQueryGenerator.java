package com.adventnet.nms.db.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds and runs the selects of a module whose objects are stored in a main table, the other
 * tables of the module (rows of the same primary key) and a user property table (primary key
 * columns, PROPNAME, PROPVAL). Criteria give a property a list of patterns separated by ',':
 * '*' matches any text, a leading '!' excludes what the pattern matches, "<between> a and b"
 * gives a range. The properties of a Properties of criteria must all match (any of them with
 * performOR); of an array of criteria sets, one set must match. Values go into the SQL text as
 * quoted literals, because the callers embed the selects in other statements.
 */
public class SQLQueryGenerator
{
    protected Connection connection;
    protected String moduleName;
    protected String tableName;
    protected String userPropTable;
    protected RelationalInterface relIfc;
    private Hashtable columns = new Hashtable();
    private boolean backslashEscapes = false;

    public SQLQueryGenerator(Connection con, String moduleName, String tableName, String userPropTable)
    {
        this(con, moduleName, tableName, userPropTable, new RelationalInterfaceImpl());
    }

    public SQLQueryGenerator(Connection con, String moduleName, String tableName, String userPropTable, RelationalInterface rifc)
    {
        connection = con;
        this.moduleName = moduleName;
        this.tableName = tableName;
        this.userPropTable = userPropTable;
        relIfc = rifc;
        try
        {
            // MySQL and MariaDB treat a backslash in a string literal as an escape by default, so
            // literal doubles it there. If the metadata cannot be read, no doubling is done.
            String db = con.getMetaData().getDatabaseProductName().toLowerCase();
            backslashEscapes = db.indexOf("mysql") != -1 || db.indexOf("mariadb") != -1;
        }
        catch (Exception e)
        {
            backslashEscapes = false;
        }
    }

    public RelationalInterface getRelationalInterface()
    {
        return relIfc;
    }

    /** The tables of the module, the main table first, without the user property table. */
    public Vector getTablesBelongingToThisModule()
    {
        // The main table comes first, so tableOf finds a column there before looking in the other
        // tables.
        Vector tables = new Vector();
        tables.addElement(tableName);
        Vector all = relIfc.getTablesBelongingToModule(moduleName);
        for (int i = 0; all != null && i < all.size(); i++)
        {
            String t = (String) all.elementAt(i);
            if (!t.equalsIgnoreCase(tableName) && !t.equalsIgnoreCase(userPropTable)) tables.addElement(t);
        }
        return tables;
    }

    /** The properties of the primary key columns of the main table, in key order. */
    public String[] getPrimaryKeys()
    {
        // Holds key sequences 1 to 32. KEY_SEQ (column 5) is 1-based, so sequence 2 goes to
        // keys[1]; COLUMN_NAME (column 4) is turned into its property.
        String[] keys = new String[32];
        int n = 0;
        try
        {
            DatabaseMetaData md = connection.getMetaData();
            ResultSet rs = md.getPrimaryKeys(connection.getCatalog(), null, tableName);
            while (rs.next())
            {
                keys[rs.getShort(5) - 1] = relIfc.getAntiAlias(rs.getString(4));
                n++;
            }
            rs.close();
        }
        catch (SQLException e)
        {
            System.err.println("SQLQueryGenerator: cannot read the primary key of " + tableName + " : " + e);
        }
        // Takes the first n entries, so the sequences must run from 1 to n. On an error, the keys
        // read so far (possibly none) are returned.
        String[] pks = new String[n];
        System.arraycopy(keys, 0, pks, 0, n);
        return pks;
    }

    /** The properties that join the rows of the tables of the module. */
    public String[] getCommonKeys()
    {
        return getPrimaryKeys();
    }

    /** The lower case column names of the table; none when it does not exist. */
    private Vector columnsOf(String table)
    {
        Vector cols = (Vector) columns.get(table);
        if (cols != null) return cols;
        cols = new Vector();
        try
        {
            Statement st = connection.createStatement();
            // 1=0 returns no rows, only the metadata. A table that cannot be read caches an empty
            // list, so it is not queried again.
            ResultSet rs = st.executeQuery("select * from " + table + " where 1=0");
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) cols.addElement(md.getColumnName(i).toLowerCase());
            rs.close();
            st.close();
        }
        catch (Exception e)
        {
            cols = new Vector();
        }
        columns.put(table, cols);
        return cols;
    }

    /** The table of the module with the column of the property, or null for a user property. */
    private String tableOf(String prop)
    {
        Vector tables = getTablesBelongingToThisModule();
        // Lower-cased to match the cached column names.
        String column = relIfc.getAlias(prop).toLowerCase();
        for (int i = 0; i < tables.size(); i++)
        {
            if (columnsOf((String) tables.elementAt(i)).contains(column)) return (String) tables.elementAt(i);
        }
        // Without a readable user property table, an unknown property is taken to be a column of
        // the main table.
        return userPropTable == null || columnsOf(userPropTable).isEmpty() ? tableName : null;
    }

    private String literal(String value)
    {
        // Backslashes are doubled before quotes. "it's" becomes 'it''s', and on MySQL a\b becomes
        // 'a\\b'.
        if (backslashEscapes) value = value.replace("\\", "\\\\");
        return "'" + value.replace("'", "''") + "'";
    }

    private String match(String column, String pattern, boolean not)
    {
        if (pattern.startsWith("<between>"))
        {
            // Skips the 9 characters of "<between>". "<between> 10 and 20" gives col BETWEEN '10'
            // AND '20'. The added space lets a trailing "and" split, and a missing upper bound
            // becomes ''.
            String[] range = (pattern.substring(9) + " ").split("(?i)\\s+and\\s+", -1);
            return column + (not ? " NOT" : "") + " BETWEEN " + literal(range[0].trim()) + " AND "
                    + literal(range.length > 1 ? range[1].trim() : "");
        }
        // '*' becomes the SQL wildcard %, so "ab*" gives LIKE 'ab%'.
        if (pattern.indexOf('*') != -1) return column + (not ? " NOT LIKE " : " LIKE ") + literal(pattern.replace('*', '%'));
        return column + (not ? " <> " : " = ") + literal(pattern);
    }

    /** The condition of the patterns on the property; the tables it needs go into joins. */
    private String condition(String prop, String patterns, Vector joins)
    {
        String table = tableOf(prop);
        if (table != null && !joins.contains(table)) joins.addElement(table);
        String column = table == null ? userPropTable + ".PROPVAL" : table + "." + relIfc.getAlias(prop);
        StringBuffer pos = new StringBuffer();
        StringBuffer neg = new StringBuffer();
        // Empty tokens are skipped; positive patterns are ORed and exclusions ANDed. "a*,b,!c"
        // gives (col LIKE 'a%' OR col = 'b') AND col <> 'c'. No patterns give 1=1.
        StringTokenizer tok = new StringTokenizer(patterns, ",");
        while (tok.hasMoreTokens())
        {
            String p = tok.nextToken().trim();
            boolean not = p.startsWith("!");
            StringBuffer sb = not ? neg : pos;
            sb.append(sb.length() == 0 ? "" : not ? " AND " : " OR ").append(match(column, not ? p.substring(1) : p, not));
        }
        String cond = pos.length() == 0 ? neg.toString() : neg.length() == 0 ? "(" + pos + ")" : "(" + pos + ") AND " + neg;
        if (cond.length() == 0) cond = "1=1";
        if (table != null) return "(" + cond + ")";
        // A user property is matched through a subquery on its rows, tied to the object by each
        // key column and to the property by PROPNAME.
        StringBuffer sb = new StringBuffer("EXISTS (select * from ").append(userPropTable).append(" where ");
        String[] pks = getCommonKeys();
        for (int i = 0; i < pks.length; i++)
        {
            String pk = relIfc.getAlias(pks[i]);
            sb.append(userPropTable).append('.').append(pk).append(" = ").append(tableName).append('.').append(pk).append(" AND ");
        }
        return sb.append(userPropTable).append(".PROPNAME = ").append(literal(prop)).append(" AND ").append(cond).append(")").toString();
    }

    private String conjunction(Properties props, boolean performOR, Vector joins)
    {
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = props.keys(); e.hasMoreElements();)
        {
            String prop = (String) e.nextElement();
            sb.append(sb.length() == 0 ? "" : performOR ? " OR " : " AND ").append(condition(prop, props.getProperty(prop), joins));
        }
        // Empty criteria give 1=1 so the enclosing SQL stays valid.
        return sb.length() == 0 ? "1=1" : "(" + sb + ")";
    }

    private String where(Properties fv, Properties[] andOr, boolean performOR, Vector joins)
    {
        StringBuffer w = new StringBuffer();
        if (fv != null && !fv.isEmpty()) w.append(conjunction(fv, performOR, joins));
        // The sets are ORed among themselves and ANDed with fv; inside a set, all properties must
        // match.
        if (andOr != null && andOr.length > 0)
        {
            StringBuffer o = new StringBuffer();
            for (int i = 0; i < andOr.length; i++) o.append(i == 0 ? "" : " OR ").append(conjunction(andOr[i], false, joins));
            w.append(w.length() == 0 ? "(" : " AND (").append(o).append(")");
        }
        return w.length() == 0 ? "" : " where " + w;
    }

    private String from(Vector joins)
    {
        StringBuffer sb = new StringBuffer(tableName);
        String[] pks = null;
        for (int i = 0; i < joins.size(); i++)
        {
            String t = (String) joins.elementAt(i);
            if (t.equals(tableName)) continue;
            if (pks == null) pks = getCommonKeys();
            // LEFT JOIN keeps objects that have no row in the other table. Every table is joined
            // to the main one by the main table's key columns.
            sb.append(" LEFT JOIN ").append(t).append(" ON ");
            for (int j = 0; j < pks.length; j++)
            {
                String pk = relIfc.getAlias(pks[j]);
                sb.append(j == 0 ? "" : " AND ").append(tableName).append('.').append(pk).append(" = ").append(t).append('.').append(pk);
            }
        }
        return sb.toString();
    }

    private String column(String prop, Vector joins)
    {
        String table = tableOf(prop);
        // A user property cannot be fetched as a column, so it is read from the main table.
        if (table == null) table = tableName;
        if (!joins.contains(table)) joins.addElement(table);
        return table + "." + relIfc.getAlias(prop);
    }

    /**
     * The select of the columns of the properties of the objects that match fvPairs and one of
     * the sets of andOrProps, ordered by the property orderBy when not null.
     */
    public String getSqlString(String[] fetchColumns, Properties fvPairs, Properties[] andOrProps, String orderBy, boolean performOR)
    {
        Vector joins = new Vector();
        StringBuffer select = new StringBuffer("select ");
        for (int i = 0; i < fetchColumns.length; i++) select.append(i == 0 ? "" : ", ").append(column(fetchColumns[i], joins));
        // where and order by add their tables to joins, so from must be built after them.
        String where = where(fvPairs, andOrProps, performOR, joins);
        String order = orderBy == null ? "" : " order by " + column(orderBy, joins);
        return select.append(" from ").append(from(joins)).append(where).append(order).toString();
    }

    /** The select of the number of objects that match fvPairs and one of the sets of andOrProps. */
    public String getSqlStringForCount(Properties fvPairs, Properties[] andOrProps, boolean performOR)
    {
        Vector joins = new Vector();
        String where = where(fvPairs, andOrProps, performOR, joins);
        return "select count(*) from " + from(joins) + where;
    }

    public int executeAndGetCount(String sql) throws SQLException
    {
        Statement st = connection.createStatement();
        try
        {
            ResultSet rs = st.executeQuery(sql);
            // An empty result counts as 0.
            int count = rs.next() ? rs.getInt(1) : 0;
            rs.close();
            return count;
        }
        finally
        {
            st.close();
        }
    }

    private static boolean matches(String value, String patterns)
    {
        boolean positive = false;
        boolean hit = false;
        StringTokenizer tok = new StringTokenizer(patterns, ",");
        while (tok.hasMoreTokens())
        {
            String p = tok.nextToken().trim();
            boolean not = p.startsWith("!");
            if (not) p = p.substring(1);
            // The match is case-insensitive and covers the whole value. \Q and \E keep regex
            // characters literal while '*' matches any text, so "ab*" matches "ABC". A null value
            // matches nothing.
            boolean m = value != null && value.toLowerCase().matches(("\\Q" + p.toLowerCase() + "\\E").replace("*", "\\E.*\\Q"));
            // A matching exclusion rejects at once. Otherwise one positive hit is needed, and a
            // list made only of exclusions passes.
            if (not && m) return false;
            if (!not)
            {
                positive = true;
                hit = hit || m;
            }
        }
        return hit || !positive;
    }

    /**
     * Runs the select; each row whose properties match fvPairs (all of them with performAND,
     * else one) gives the values of the columns of the properties, joined by tabs (null and
     * "NULL" values left out).
     */
    public Vector executeQuery(String sql, String[] fetchColumns, Properties fvPairs, boolean performAND) throws SQLException
    {
        Vector keys = new Vector();
        Statement st = connection.createStatement();
        try
        {
            ResultSet rs = st.executeQuery(sql);
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next())
            {
                if (fvPairs != null && !fvPairs.isEmpty())
                {
                    int hits = 0;
                    for (Enumeration e = fvPairs.keys(); e.hasMoreElements();)
                    {
                        String prop = (String) e.nextElement();
                        String value = null;
                        for (int i = 1; i <= md.getColumnCount(); i++)
                        {
                            // A column is found by its property; if several match, the last one
                            // wins.
                            if (relIfc.getAntiAlias(md.getColumnName(i)).equalsIgnoreCase(prop)) value = rs.getString(i);
                        }
                        if (matches(value, fvPairs.getProperty(prop))) hits++;
                    }
                    // With performAND every property must match; otherwise at least one must.
                    if (performAND ? hits < fvPairs.size() : hits == 0) continue;
                }
                StringBuffer key = new StringBuffer();
                for (int i = 0; i < fetchColumns.length; i++)
                {
                    int index;
                    try
                    {
                        index = rs.findColumn(relIfc.getAlias(fetchColumns[i]));
                    }
                    catch (SQLException e)
                    {
                        // If the column cannot be found by name, its position in fetchColumns is
                        // used.
                        index = i + 1;
                    }
                    String value = rs.getString(index);
                    // Such values are left out rather than kept as empty fields: 10, NULL and x
                    // give "10\tx".
                    if (value == null || value.equals("NULL")) continue;
                    key.append(key.length() == 0 ? "" : "\t").append(value);
                }
                keys.addElement(key.toString());
            }
            rs.close();
        }
        finally
        {
            st.close();
        }
        return keys;
    }

    /** The keys (values of the columns joined by tabs) of the objects that match whereProps. */
    public Vector getData(String[] fetchColumns, Properties whereProps, boolean performAND) throws SQLException
    {
        // The criteria are applied in SQL, ORed when performAND is false, so no row filter is
        // passed.
        return executeQuery(getSqlString(fetchColumns, whereProps, null, null, !performAND), fetchColumns, null, performAND);
    }

    /**
     * Adds to result a Properties of all the properties (columns of the tables of the module
     * and user properties) of each object that matches criteria; returns result.
     */
    public Vector getDataWithAllProps(Properties criteria, Vector result) throws SQLException
    {
        Vector joins = new Vector();
        String where = where(criteria, null, false, joins);
        // Tables of the criteria come first in joins; the others follow so every column of the
        // module is selected.
        Vector tables = getTablesBelongingToThisModule();
        for (int i = 0; i < tables.size(); i++)
        {
            if (!joins.contains(tables.elementAt(i))) joins.addElement(tables.elementAt(i));
        }
        String[] pks = getCommonKeys();
        PreparedStatement ups = null;
        // User properties are read per row only when their table exists and can be read.
        if (userPropTable != null && !columnsOf(userPropTable).isEmpty())
        {
            StringBuffer sql = new StringBuffer("select PROPNAME, PROPVAL from ").append(userPropTable).append(" where ");
            for (int i = 0; i < pks.length; i++) sql.append(i == 0 ? "" : " AND ").append(relIfc.getAlias(pks[i])).append(" = ?");
            ups = connection.prepareStatement(sql.toString());
        }
        Statement st = connection.createStatement();
        try
        {
            ResultSet rs = st.executeQuery("select * from " + from(joins) + where);
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next())
            {
                Properties row = new Properties();
                for (int i = 1; i <= md.getColumnCount(); i++)
                {
                    String value = rs.getString(i);
                    // Null columns are left out. Where tables share a column name, the later value
                    // overwrites the earlier one.
                    if (value != null) row.setProperty(relIfc.getAntiAlias(md.getColumnName(i)), value);
                }
                if (ups != null)
                {
                    // Key values are read from the joined row by their column names.
                    for (int i = 0; i < pks.length; i++) ups.setString(i + 1, rs.getString(relIfc.getAlias(pks[i])));
                    ResultSet urs = ups.executeQuery();
                    while (urs.next()) row.setProperty(urs.getString(1), String.valueOf(urs.getString(2)));
                    urs.close();
                }
                // Rows are appended to the caller's Vector, which is not cleared.
                result.addElement(row);
            }
            rs.close();
        }
        finally
        {
            st.close();
            if (ups != null) ups.close();
        }
        return result;
    }
}
