package com.adventnet.nms.store.relational;

import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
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
 * What the relational store knows of its schema: the column aliases of conf/DatabaseAliases.conf
 * (property name, column name), the mappers of conf/relationalclasses.conf (class, module,
 * relational class, table), the tables of each module of conf/DatabaseSchema.conf, and the
 * column layout of the tables as the database reports it.
 */
public class RelationalUtil
{
    private static RelationalAPI relapi = null;
    private static Properties aliases = null;
    private static Hashtable antiAliases = null;
    private static Vector classEntries = null;
    private static Hashtable moduleTables = null;
    private static Hashtable createStatements = null;
    private static Hashtable metaData = new Hashtable();

    private RelationalUtil()
    {
    }

    /**
     * Binds the store to relapi and creates the tables of conf/DatabaseSchema.conf that the
     * database does not have yet.
     */
    public static synchronized void init(RelationalAPI api)
    {
        relapi = api;
        loadConf();
        Connection con = null;
        try
        {
            con = api.getConnection();
        }
        catch (Exception e)
        {
            System.err.println("RelationalUtil: no connection to create the schema : " + e);
            // The conf files are still loaded, but no table is created.
            return;
        }
        Vector existing = new Vector();
        try
        {
            // Names are lowercased so the check below ignores the case in which the database
            // reports them.
            ResultSet rs = con.getMetaData().getTables(con.getCatalog(), null, "%", null);
            while (rs.next()) existing.addElement(rs.getString(3).toLowerCase());
            rs.close();
        }
        catch (SQLException e)
        {
            // If the listing fails, existing stays empty, so every create is tried and the
            // failures are logged below.
            System.err.println("RelationalUtil: cannot list the tables : " + e);
        }
        for (Enumeration e = createStatements.keys(); e.hasMoreElements();)
        {
            String table = (String) e.nextElement();
            if (existing.contains(table.toLowerCase())) continue;
            try
            {
                Statement st = con.createStatement();
                st.executeUpdate((String) createStatements.get(table));
                st.close();
            }
            catch (Exception ex)
            {
                System.err.println("RelationalUtil: cannot create table " + table + " : " + ex);
            }
        }
    }

    private static File confFile(String name)
    {
        // rootDir is prefixed as is, so it has to end with a separator.
        return new File(PureUtils.rootDir + "conf" + File.separator + name);
    }

    private static Vector readLines(String name)
    {
        Vector lines = new Vector();
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(confFile(name)));
            String line;
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                // A missing or unreadable file gives no lines, so its tables stay empty.
                if (line.length() > 0 && !line.startsWith("#")) lines.addElement(line);
            }
            in.close();
        }
        catch (IOException e)
        {
            System.err.println("RelationalUtil: cannot read conf/" + name + " : " + e);
        }
        return lines;
    }

    private static synchronized void loadConf()
    {
        aliases = new Properties();
        antiAliases = new Hashtable();
        Vector lines = readLines("DatabaseAliases.conf");
        for (int i = 0; i < lines.size(); i++)
        {
            StringTokenizer st = new StringTokenizer((String) lines.elementAt(i));
            // Lines with fewer than two tokens are skipped and extra tokens are ignored. A later
            // line for the same name or column wins.
            if (st.countTokens() < 2) continue;
            String name = st.nextToken();
            String column = st.nextToken();
            aliases.put(name, column);
            antiAliases.put(column.toLowerCase(), name);
        }
        classEntries = new Vector();
        lines = readLines("relationalclasses.conf");
        for (int i = 0; i < lines.size(); i++)
        {
            StringTokenizer st = new StringTokenizer((String) lines.elementAt(i));
            if (st.countTokens() < 4) continue;
            // Fields are class, module, relational class and table. For a class listed twice,
            // classEntry returns the first entry.
            classEntries.addElement(new String[] { st.nextToken(), st.nextToken(), st.nextToken(), st.nextToken() });
        }
        moduleTables = new Hashtable();
        createStatements = new Hashtable();
        lines = readLines("DatabaseSchema.conf");
        // Tables defined before any Module line belong to the module "".
        String module = "";
        StringBuffer create = null;
        for (int i = 0; i < lines.size(); i++)
        {
            String line = (String) lines.elementAt(i);
            if (line.startsWith("Module "))
            {
                // Module names are lowercased to match the lookup in getTablesBelongingToModule.
                module = line.substring("Module ".length()).trim().toLowerCase();
            }
            else if (line.equals("BeginCreateSchema"))
            {
                create = new StringBuffer();
            }
            else if (line.equals("EndCreateSchema") && create != null)
            {
                // Quotes become spaces, and "(" also separates tokens, so the third token is the
                // table. For example, create table "Node"(name ...) gives Node.
                String sql = create.toString().replace('"', ' ').trim();
                StringTokenizer st = new StringTokenizer(sql, " \t(");
                st.nextToken();
                st.nextToken();
                String table = st.nextToken();
                createStatements.put(table, sql);
                Vector tables = (Vector) moduleTables.get(module);
                if (tables == null) moduleTables.put(module, tables = new Vector());
                tables.addElement(table);
                create = null;
            }
            else if (create != null)
            {
                // Statement lines are joined with single spaces. An EndCreateSchema without
                // BeginCreateSchema is ignored, and a second BeginCreateSchema drops the
                // unfinished statement.
                create.append(line).append(' ');
            }
        }
    }

    private static void ensureConf()
    {
        // aliases doubles as the loaded marker, so lookups work even when init was never called.
        if (aliases == null) loadConf();
    }

    /** The column name of a property (the property name itself when it has no alias). */
    public static String getAlias(String name)
    {
        ensureConf();
        if (name == null) return null;
        String alias = aliases.getProperty(name);
        return alias == null ? name : alias;
    }

    /** The property name of a column (the column name itself when it is no alias). */
    public static String getAntiAlias(String column)
    {
        ensureConf();
        if (column == null) return null;
        String name = (String) antiAliases.get(column.toLowerCase());
        return name == null ? column : name;
    }

    /** The key with runs of tabs made single tabs and no tab at either end. */
    public static String convertKeyTabs(String key)
    {
        if (key == null) return null;
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(key, "\t");
        while (st.hasMoreTokens())
        {
            // For example, "\ta\t\tb\t" gives "a\tb". An empty key or one of only tabs gives "".
            if (sb.length() > 0) sb.append('\t');
            sb.append(st.nextToken());
        }
        return sb.toString();
    }

    /**
     * The tab separated fields of an object key, the values of its primary key columns; a key of
     * one field gets the owner "NULL" of unowned objects. Null for a null or empty key.
     */
    public static String[] getSearchKeys(String key)
    {
        if (key == null) return null;
        StringTokenizer st = new StringTokenizer(key, "\t");
        int n = st.countTokens();
        if (n == 0) return null;
        // For example, "host" gives {"host", "NULL"}, while "net\towner" gives {"net", "owner"}.
        String[] keys = new String[n == 1 ? 2 : n];
        for (int i = 0; i < n; i++) keys[i] = st.nextToken();
        if (n == 1) keys[1] = "NULL";
        return keys;
    }

    private static String[] classEntry(String className)
    {
        ensureConf();
        for (int i = 0; i < classEntries.size(); i++)
        {
            String[] entry = (String[]) classEntries.elementAt(i);
            if (entry[0].equals(className)) return entry;
        }
        return null;
    }

    /** The full name of the relational class of the class, or null when none is configured. */
    public static String getRelationalObjectNameForClass(String className)
    {
        String[] entry = classEntry(className);
        if (entry == null) return null;
        // A name without a dot is taken to be in this package. For example, RelationalSnmpNode
        // gives com.adventnet.nms.store.relational.RelationalSnmpNode.
        return entry[2].indexOf('.') == -1 ? "com.adventnet.nms.store.relational." + entry[2] : entry[2];
    }

    public static String getTableNameForClass(String className)
    {
        String[] entry = classEntry(className);
        return entry == null ? null : entry[3];
    }

    public static Vector getClassnamesBelongingToModule(String module)
    {
        ensureConf();
        Vector names = new Vector();
        for (int i = 0; i < classEntries.size(); i++)
        {
            String[] entry = (String[]) classEntries.elementAt(i);
            // Module names are compared ignoring case.
            if (entry[1].equalsIgnoreCase(module)) names.addElement(entry[0]);
        }
        return names;
    }

    public static Vector getTablesBelongingToModule(String module)
    {
        ensureConf();
        Vector tables = (Vector) moduleTables.get(module.toLowerCase());
        // A copy is returned, so callers can change it without changing the configuration.
        return tables == null ? new Vector() : (Vector) tables.clone();
    }

    /** The property names of the columns of all tables of the module. */
    public static Vector getAllColumnsOfModule(String module)
    {
        Vector columns = new Vector();
        Vector tables = getTablesBelongingToModule(module);
        for (int i = 0; i < tables.size(); i++)
        {
            Vector cols = getColumnNamesOfTable((String) tables.elementAt(i));
            for (int j = 0; j < cols.size(); j++)
            {
                String name = getAntiAlias((String) cols.elementAt(j));
                // A column found in several tables is listed once, at its first place.
                if (!columns.contains(name)) columns.addElement(name);
            }
        }
        return columns;
    }

    /** The column names of the table, in the order of its columns. */
    public static Vector getColumnNamesOfTable(String table)
    {
        Vector columns = new Vector();
        try
        {
            Statement st = relapi.getConnection().createStatement();
            // The condition is never true, so no rows come back, only the column layout. On any
            // failure the list is empty.
            ResultSet rs = st.executeQuery("select * from " + table + " where 1=0");
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) columns.addElement(md.getColumnName(i));
            rs.close();
            st.close();
        }
        catch (Exception e)
        {
            System.err.println("RelationalUtil: cannot read the columns of " + table + " : " + e);
        }
        return columns;
    }

    /** The primary key columns of the table, in key order. */
    public static Vector getPrimaryKeysOfTable(String table)
    {
        Vector keys = new Vector();
        try
        {
            Connection con = relapi.getConnection();
            DatabaseMetaData md = con.getMetaData();
            ResultSet rs = md.getPrimaryKeys(con.getCatalog(), null, table);
            Hashtable bySeq = new Hashtable();
            while (rs.next()) bySeq.put(new Integer(rs.getInt(5)), rs.getString(4));
            rs.close();
            // Sequence numbers are read from 1 up to the count. A gap in them would add null and
            // drop the last column.
            for (int i = 1; i <= bySeq.size(); i++) keys.addElement(bySeq.get(new Integer(i)));
        }
        catch (Exception e)
        {
            System.err.println("RelationalUtil: cannot read the primary keys of " + table + " : " + e);
        }
        return keys;
    }

    /** Reads the layout of the tables from the database. */
    public static void initMetaInfo(String[] tables)
    {
        try
        {
            // Layouts already held for these tables are replaced. On failure the map is unchanged.
            metaData.putAll(MetaDataInfo.getMetaDataInfo(tables, relapi.getConnection()));
        }
        catch (Exception e)
        {
            System.err.println("RelationalUtil: cannot read the layout of the tables : " + e);
        }
    }

    /** The layout of the table, read from the database on first use (again while it has no columns). */
    public static MetaDataInfo getMetaData(String table)
    {
        MetaDataInfo info = (MetaDataInfo) metaData.get(table);
        // An entry without columns is read again on every call, so a table created later still
        // gets its layout.
        if (info == null || info.getColumnNames() == null || info.getColumnNames().length == 0)
        {
            initMetaInfo(new String[] { table });
            info = (MetaDataInfo) metaData.get(table);
        }
        return info;
    }

    /** The elements of v1 that v2 also has. */
    public static Vector getIntersectionOfTwoVectors(Vector v1, Vector v2)
    {
        Vector result = new Vector();
        if (v1 == null || v2 == null) return result;
        for (int i = 0; i < v1.size(); i++)
        {
            // The order and duplicates of v1 are kept.
            if (v2.contains(v1.elementAt(i))) result.addElement(v1.elementAt(i));
        }
        return result;
    }
}
