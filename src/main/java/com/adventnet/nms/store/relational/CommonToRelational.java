package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The relational store of the objects of one module of conf/relationalclasses.conf (topodb,
 * eventdb, alertdb): each class is mapped by its configured relational class, keyed by its
 * primary key. The class of a stored object is read from the class column of the main table
 * (short class name), or is the first class of the module when there is no class column.
 */
public class CommonToRelational implements PersistenceAPI
{
    public RelationalAPI relapi;
    private String mainTable;
    private String classColumn;
    private String userPropTableName;
    private Hashtable relobjects = new Hashtable();
    private Hashtable fullClassNames = new Hashtable();
    private Vector tables;
    private String defaultClass = null;

    /**
     * @param module the module of conf/relationalclasses.conf and conf/DatabaseSchema.conf
     * @param mainTable the table every object of the module has a row in
     * @param classColumn the column of mainTable holding the short class name, or null
     * @param userPropTableName the user properties table, or null
     */
    public CommonToRelational(String module, String mainTable, String classColumn, String userPropTableName) throws NmsStorageException
    {
        // The module's classes map by short class name, so the value of the class column must be a
        // short name such as "Node", not "com.x.Node".
        this.mainTable = mainTable;
        this.classColumn = classColumn;
        this.userPropTableName = userPropTableName;
        // The server's shared RelationalAPI is used when there is one; otherwise one is built on
        // the server's database settings, unpooled, so it opens its own connections.
        relapi = NmsUtil.relapi;
        if (relapi == null)
        {
            relapi = new RelationalAPI(PureServerUtils.url, PureServerUtils.userName, PureServerUtils.password, PureServerUtils.driverName, false);
        }
        // RelationalUtil is given relapi before the module's tables and classes are asked of it.
        RelationalUtil.init(relapi);
        tables = RelationalUtil.getTablesBelongingToModule(module);
        Vector classes = RelationalUtil.getClassnamesBelongingToModule(module);
        // Classes are taken in the configured order, and the first one that loads becomes
        // defaultClass. A class whose relational class is missing is only reported; any other
        // failure stops construction.
        for (int i = 0; i < classes.size(); i++)
        {
            String name = (String) classes.elementAt(i);
            String relName = RelationalUtil.getRelationalObjectNameForClass(name);
            try
            {
                RelationalObject relObj = (RelationalObject) Class.forName(relName).newInstance();
                relObj.init(relapi);
                relObj.setUserPropTableName(userPropTableName);
                // Both tables are keyed by the short name, so of two classes with the same short
                // name in different packages the later one replaces the earlier.
                String shortName = name.substring(name.lastIndexOf('.') + 1);
                relobjects.put(shortName, relObj);
                fullClassNames.put(shortName, name);
                if (defaultClass == null) defaultClass = shortName;
            }
            catch (ClassNotFoundException e)
            {
                System.err.println("CommonToRelational: " + name + " of conf/relationalclasses.conf is left out, a class is missing : " + e.getMessage());
            }
            catch (Exception e)
            {
                throw new NmsStorageException("Cannot create the relational class " + relName + " of " + name + " : " + e, e);
            }
        }
    }

    /**
     * Walks from the object's class up through its superclasses, so a subclass without a
     * relational class of its own is stored by that of its nearest mapped ancestor.
     */
    private RelationalObject relObjectOf(Object obj) throws NmsStorageException
    {
        for (Class c = obj.getClass(); c != null; c = c.getSuperclass())
        {
            String name = c.getName();
            RelationalObject relObj = (RelationalObject) relobjects.get(name.substring(name.lastIndexOf('.') + 1));
            if (relObj != null) return relObj;
        }
        throw new NmsStorageException("No relational class for " + obj.getClass().getName());
    }

    public void addObject(Object obj) throws NmsStorageException, UserTransactionException
    {
        relObjectOf(obj).addObject((DBInterface) obj);
    }

    public void updateObject(Object obj) throws NmsStorageException, UserTransactionException
    {
        relObjectOf(obj).updateObject((DBInterface) obj);
    }

    public void deleteObject(Object obj) throws NmsStorageException, UserTransactionException
    {
        relObjectOf(obj).deleteObject((DBInterface) obj);
    }

    /** The short class name of the stored object of the key, or null when there is none. */
    private String classOf(String[] keys) throws NmsStorageException, UserTransactionException
    {
        // With no class column, the first key column is selected only to show that the row exists;
        // the class is then defaultClass.
        String[] pks = RelationalUtil.getMetaData(mainTable).getPrimaryKeys();
        StringBuffer sql = new StringBuffer("select ").append(classColumn == null ? RelationalUtil.getAlias(pks[0]) : RelationalUtil.getAlias(classColumn));
        sql.append(" from ").append(mainTable).append(" where ");
        for (int i = 0; i < pks.length; i++) sql.append(i == 0 ? "" : " AND ").append(RelationalUtil.getAlias(pks[i])).append(" = ?");
        PreparedStatement ps = relapi.getPreparedStatement(sql.toString());
        try
        {
            // Key parts missing from keys are bound as the string "NULL", the value db2str stores
            // for unset keys. For example, key columns name and ownerName with only a name given
            // match ownerName = 'NULL'.
            for (int i = 0; i < pks.length; i++) ps.setString(i + 1, i < keys.length ? keys[i] : "NULL");
            ResultSet rs = relapi.executeQuery(ps);
            // No row gives null. An SQL NULL in the class column also gives null, so getObject
            // returns null for that row.
            String cls = rs.next() ? (classColumn == null ? defaultClass : rs.getString(1)) : null;
            rs.close();
            ps.close();
            return cls;
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot read " + keys[0] + " : " + e.getMessage(), e);
        }
    }

    public Object getObject(String key) throws NmsStorageException, UserTransactionException
    {
        String[] keys = RelationalUtil.getSearchKeys(key);
        if (keys == null) return null;
        String cls = classOf(keys);
        if (cls == null) return null;
        String full = (String) fullClassNames.get(cls);
        RelationalObject relObj = (RelationalObject) relobjects.get(cls);
        // A class name in the column that is not a class of this module is an error, not a missing
        // object.
        if (full == null || relObj == null) throw new NmsStorageException("No relational class for " + cls);
        try
        {
            // The object is a new instance of the full class name, so that class needs a public
            // no-argument constructor.
            return relObj.getObject((DBInterface) Class.forName(full).newInstance(), keys);
        }
        catch (NmsStorageException e)
        {
            throw e;
        }
        catch (UserTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new NmsStorageException("Cannot create " + full + " : " + e, e);
        }
    }

    /**
     * The keys of the objects whose properties match props: each property is looked for in the
     * tables of the module, then in the user properties; values may hold "*" wild cards, or give
     * a range "<between> low and high" (either bound may be empty).
     */
    public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException
    {
        // Each module table used by a criterion is joined to mainTable on every primary key
        // column. For example, {a=x} with a in table T gives "select M.k1, M.k2 from M, T where
        // 1=1 AND M.k1 = T.k1 AND M.k2 = T.k2 AND T.a = ?".
        String[] pks = RelationalUtil.getMetaData(mainTable).getPrimaryKeys();
        StringBuffer from = new StringBuffer(mainTable);
        // "1=1" lets every later condition start with " AND ".
        StringBuffer where = new StringBuffer(" where 1=1");
        Vector values = new Vector();
        Vector joined = new Vector();
        joined.addElement(mainTable);
        Properties userCriteria = new Properties();
        for (Enumeration e = props.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            String value = props.getProperty(name);
            String table = tableOf(name);
            if (table == null)
            {
                userCriteria.put(name, value);
                continue;
            }
            // Each table is joined once, however many of its columns are in the criteria; a
            // mainTable column adds no join.
            if (!joined.contains(table))
            {
                joined.addElement(table);
                from.append(", ").append(table);
                for (int i = 0; i < pks.length; i++)
                {
                    String pk = RelationalUtil.getAlias(pks[i]);
                    where.append(" AND ").append(mainTable).append('.').append(pk).append(" = ").append(table).append('.').append(pk);
                }
            }
            String column = table + "." + RelationalUtil.getAlias(name);
            if (value.startsWith("<between>"))
            {
                // "<between>" is 9 characters long. The added space and the limit -1 keep an empty
                // upper bound. For example, "<between>10 and" becomes "10 and " and splits into
                // ["10", ""], so only the lower bound applies. The "and" may be in any case.
                String[] range = (value.substring(9) + " ").split("(?i)\\s+and\\s+", -1);
                if (range[0].trim().length() > 0)
                {
                    where.append(" AND ").append(column).append(" >= ?");
                    values.addElement(range[0].trim());
                }
                if (range.length > 1 && range[1].trim().length() > 0)
                {
                    where.append(" AND ").append(column).append(" <= ?");
                    values.addElement(range[1].trim());
                }
                // A range with both bounds empty adds no condition.
                continue;
            }
            where.append(" AND ").append(column).append(value.indexOf('*') != -1 ? " LIKE ?" : " = ?");
            values.addElement(value.replace('*', '%'));
        }
        StringBuffer sql = new StringBuffer("select ");
        for (int i = 0; i < pks.length; i++) sql.append(i == 0 ? "" : ", ").append(mainTable).append('.').append(RelationalUtil.getAlias(pks[i]));
        PreparedStatement ps = relapi.getPreparedStatement(sql.append(" from ").append(from).append(where).toString());
        Vector keys;
        try
        {
            // The values are bound in the same order their placeholders were appended.
            for (int i = 0; i < values.size(); i++) ps.setString(i + 1, (String) values.elementAt(i));
            keys = TableProperties.readKeys(relapi.executeQuery(ps), pks.length);
            ps.close();
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot search " + mainTable + " : " + e.getMessage(), e);
        }
        // These properties are in no table of the module. Without a user properties table no
        // object can have them, so nothing matches.
        if (userCriteria.size() > 0)
        {
            if (userPropTableName == null) return new Vector();
            CommonUserTableProperties utab = new CommonUserTableProperties(userPropTableName);
            utab.setRelAPI(relapi);
            // An object must match both the table criteria and the user property criteria.
            keys = RelationalUtil.getIntersectionOfTwoVectors(keys, utab.getObjectNamesWithProps(userCriteria));
        }
        return keys;
    }

    /** The table of the module that has the column of the property, or null. */
    private String tableOf(String property)
    {
        // The tables are tried in module order, so a column name shared by several tables, such as
        // a key column, resolves to the first of them.
        for (int i = 0; i < tables.size(); i++)
        {
            MetaDataInfo md = RelationalUtil.getMetaData((String) tables.elementAt(i));
            if (md != null && md.containsColumn(property)) return md.getTableName();
        }
        return null;
    }

    /** The objects of the class (short name; all classes when null) that have the properties. */
    public Vector getObjects(String className, Properties props) throws NmsStorageException, UserTransactionException
    {
        // The props are cloned, so the caller's props do not receive the class criterion. Without
        // a class column, className is ignored and objects of every class are returned.
        Properties criteria = props == null ? new Properties() : (Properties) props.clone();
        if (className != null && classColumn != null) criteria.put(classColumn, className);
        Vector keys = getObjectNamesWithProps(criteria);
        Vector objects = new Vector();
        for (int i = 0; i < keys.size(); i++)
        {
            Object obj = getObject((String) keys.elementAt(i));
            // Keys whose object can no longer be read are left out.
            if (obj != null) objects.addElement(obj);
        }
        return objects;
    }
}
