package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Searches a user properties table (key columns, PROPNAME, PROPVAL): an object matches when it
 * has each criterion that is no key column as a user property with that value ("*" wild cards
 * allowed), and the key columns named in the criteria have their values.
 */
public class CommonUserTableProperties implements UserTableProperties
{
    String tableName;
    RelationalAPI relapi;

    public CommonUserTableProperties(String tableName)
    {
        this.tableName = tableName;
    }

    public void setRelAPI(RelationalAPI relapi)
    {
        this.relapi = relapi;
    }

    public Vector getObjectNamesWithProps(Properties criteria) throws NmsStorageException, UserTransactionException
    {
        Vector cols = RelationalUtil.getColumnNamesOfTable(tableName);
        // The last two columns are taken as PROPNAME and PROPVAL, and all the columns before them
        // as key columns, in table order. For example, NAME, OWNERNAME, PROPNAME, PROPVAL gives
        // keyCount 2.
        int keyCount = cols.size() - 2;
        Vector keyColumns = new Vector();
        for (int i = 0; i < keyCount; i++) keyColumns.addElement(RelationalUtil.getAntiAlias((String) cols.elementAt(i)));
        StringBuffer keyWhere = new StringBuffer();
        Vector keyValues = new Vector();
        Vector props = new Vector();
        for (Enumeration e = criteria.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            String value = criteria.getProperty(name).replace('*', '%');
            if (keyColumns.contains(name))
            {
                // Key criteria always use LIKE, so a value without "*" still matches only itself,
                // apart from "%" and "_".
                keyWhere.append(" AND ").append(RelationalUtil.getAlias(name)).append(" LIKE ?");
                keyValues.addElement(value);
            }
            else
            {
                props.addElement(new String[] { name, value });
            }
        }
        StringBuffer select = new StringBuffer("select ");
        for (int i = 0; i < keyCount; i++) select.append(i == 0 ? "" : ", ").append((String) cols.elementAt(i));
        select.append(" from ").append(tableName).append(" where ");
        Vector result = null;
        try
        {
            // With only key criteria, one query with "1=1" selects by the key columns alone.
            if (props.size() == 0) props.addElement(null);
            // There is one query per user property, and the results are intersected, so a key must
            // have every property asked for.
            for (int p = 0; p < props.size(); p++)
            {
                String[] prop = (String[]) props.elementAt(p);
                String sql = select + (prop == null ? "1=1" : "PROPNAME = ? AND PROPVAL LIKE ?") + keyWhere;
                PreparedStatement ps = relapi.getPreparedStatement(sql);
                int n = 1;
                if (prop != null)
                {
                    ps.setString(n++, prop[0]);
                    ps.setString(n++, prop[1]);
                }
                for (int i = 0; i < keyValues.size(); i++) ps.setString(n++, (String) keyValues.elementAt(i));
                Vector keys = TableProperties.readKeys(relapi.executeQuery(ps), keyCount);
                ps.close();
                result = (result == null) ? keys : RelationalUtil.getIntersectionOfTwoVectors(result, keys);
            }
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot search " + tableName + " : " + e.getMessage(), e);
        }
        return result;
    }
}
