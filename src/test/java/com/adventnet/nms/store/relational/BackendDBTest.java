package com.adventnet.nms.store.relational;

import static org.junit.Assert.*;

import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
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

    public static synchronized RelationalAPI db() throws Exception
    {
        if (api != null) return api;
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
        c.createStatement().executeUpdate("drop database if exists backendtest");
        c.close();
        api = new RelationalAPI(URL, "root", "", "org.mariadb.jdbc.Driver", false);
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
        assertEquals(64, tables);
        assertEquals(java.util.Arrays.asList(new String[] { "name", "ownerName" }), RelationalUtil.getPrimaryKeysOfTable("ManagedObject"));
    }

    /** A save after a restore capped by the limit keeps the rows past the limit and drops the removed one. */
    @Test
    public void hashtableRowsPastTheRestoreLimitOutliveASave() throws Exception
    {
        DBHashtable config = new DBHashtable("EVENTCONFIG", db().getConnection());
        for (int i = 0; i < 3; i++) config.put("key" + i, "v" + i);
        config.saveState();
        DBHashtable.setMaxValue(2);
        config.restore();
        Object gone = config.keys().nextElement();
        config.remove(gone);
        config.saveState();
        DBHashtable.setMaxValue(1000);
        config.restore();
        assertEquals(2, config.size());
        assertFalse(config.containsKey(gone));
    }

    /** A save after a restore capped by the limit keeps the strings past the limit and drops the removed one. */
    @Test
    public void vectorRowsPastTheRestoreLimitOutliveASave() throws Exception
    {
        DBVector maps = new DBVector("CUSTOMMAPS", db().getConnection());
        for (int i = 0; i < 3; i++) maps.addElement("map" + i);
        maps.saveState();
        DBVector.setMaxValue(2);
        maps.restore();
        Object gone = maps.remove(0);
        maps.saveState();
        DBVector.setMaxValue(1000);
        maps.restore();
        assertEquals(2, maps.size());
        assertFalse(maps.contains(gone));
    }
}
