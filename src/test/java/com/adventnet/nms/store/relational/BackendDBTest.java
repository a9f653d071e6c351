package com.adventnet.nms.store.relational;

import static org.junit.Assert.*;

import com.adventnet.nms.util.NmsUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

import org.junit.Test;

/** The schema of conf/DatabaseSchema.conf on a fresh database; db() gives it to the other backend tests. */
public class BackendDBTest
{
    public static final String URL = "jdbc:mariadb://127.0.0.1:3306/backendtest?createDatabaseIfNotExist=true&nullDatabaseMeansCurrent=true";
    private static RelationalAPI api = null;

    /**
     * Cached and synchronized, so the database is dropped once per JVM and every backend test
     * shares it, rows included.
     */
    public static synchronized RelationalAPI db() throws Exception
    {
        if (api != null) return api;
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
        // The drop makes the schema start from an empty database; createDatabaseIfNotExist in URL
        // brings the database back on connect.
        c.createStatement().executeUpdate("drop database if exists backendtest");
        c.close();
        api = new RelationalAPI(URL, "root", "", "org.mariadb.jdbc.Driver", false);
        // Code that takes its database API from NmsUtil gets this same instance.
        NmsUtil.relapi = api;
        RelationalUtil.init(api);
        return api;
    }

    @Test
    public void everyTableOfTheSchemaIsMade() throws Exception
    {
        db();
        Vector cols = RelationalUtil.getColumnNamesOfTable("Event");
        assertTrue(cols.contains("TTIME"));
        // Aliases run both ways: column TTIME is the field time, and field group is column
        // ALERTGROUP.
        assertEquals("time", RelationalUtil.getAntiAlias("TTIME"));
        assertEquals("ALERTGROUP", RelationalUtil.getAlias("group"));
        String[] modules = { "topodb", "mapdb", "eventdb", "alertdb", "polldb", "treedb", "userstoragedb", "failover" };
        int tables = 0;
        for (int i = 0; i < modules.length; i++)
        {
            Vector t = RelationalUtil.getTablesBelongingToModule(modules[i]);
            for (int j = 0; j < t.size(); j++) assertFalse((String) t.elementAt(j), RelationalUtil.getColumnNamesOfTable((String) t.elementAt(j)).isEmpty());
            tables += t.size();
        }
        // All eight modules together hold 63 tables of the schema file.
        assertEquals(63, tables);
        assertEquals(java.util.Arrays.asList(new String[] { "name", "ownerName" }), RelationalUtil.getPrimaryKeysOfTable("ManagedObject"));
    }
}
