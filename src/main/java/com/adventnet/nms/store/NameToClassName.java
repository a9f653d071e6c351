package com.adventnet.nms.store;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Maps the key of each stored object to the short name of its class, so that the object can be
 * created again when it is read back. The pairs are kept in the ObjectTypes table (key, type).
 */
public class NameToClassName extends DBHashtable
{
    public NameToClassName(String name, Connection con)
    {
        super(name, con);
    }

    /** Loads the pairs of the table (ObjectTypes when tableName is null). */
    public void fillObjectTypesFromDatabase(String tableName, RelationalAPI relapi) throws NmsStorageException, UserTransactionException
    {
        // Columns are read by position: the first is the key, the second the short class name.
        ResultSet rs = relapi.query("select * from " + (tableName == null ? "ObjectTypes" : tableName));
        try
        {
            while (rs.next())
            {
                // A key met in two rows keeps the type of the later row.
                put(rs.getString(1), rs.getString(2));
            }
            rs.close();
        }
        catch (java.sql.SQLException e)
        {
            throw new NmsStorageException("Cannot read the object types of " + name + " : " + e.getMessage(), e);
        }
    }

    /** Stores the pair through ps, an insert of (key, type). */
    public void storeKey(String key, String type, PreparedStatement ps, RelationalAPI relapi) throws Exception
    {
        // ps must take the key as parameter 1 and the type as parameter 2.
        ps.setString(1, key);
        ps.setString(2, type);
        relapi.executeUpdate(ps);
    }

    /** Removes the pair through ps, a delete by key. */
    public void deleteKey(String key, PreparedStatement ps, RelationalAPI relapi) throws Exception
    {
        // ps must take the key as its only parameter.
        ps.setString(1, key);
        relapi.executeUpdate(ps);
    }
}
