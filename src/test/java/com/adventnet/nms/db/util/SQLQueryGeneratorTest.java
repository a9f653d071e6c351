package com.adventnet.nms.db.util;

import static org.junit.Assert.*;

import com.adventnet.nms.db.SQLUtility;
import com.adventnet.nms.store.relational.BackendDBTest;
import com.adventnet.nms.store.relational.CommonToRelational;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.SnmpNode;

import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class SQLQueryGeneratorTest
{
    static Connection con;

    @BeforeClass
    public static void objects() throws Exception
    {
        con = BackendDBTest.db().getConnection();
        CommonToRelational store = new CommonToRelational("topodb", "ManagedObject", "classname", "TOPOUSERPROPS");
        store.addObject(node("10.8.0.1", "router", "edge", "north"));
        store.addObject(node("10.8.0.2", "switch", "core sw", "south"));
        IpAddress ifc = new IpAddress("10.8.0.3", "255.255.255.0", null);
        Properties p = new Properties();
        p.put("site", "north");
        ifc.setProperties(p);
        store.addObject(ifc);
    }

    static SnmpNode node(String name, String type, String descr, String site)
    {
        SnmpNode n = new SnmpNode(name, "255.255.255.0", null);
        n.setType(type);
        n.setSysDescr(descr);
        Properties p = new Properties();
        p.put("site", site);
        n.setProperties(p);
        return n;
    }

    /** The criteria of the view and one of the scope sets must hold, over columns of several tables and user properties. */
    @Test
    public void selectsWhatTheCriteriaAllow() throws Exception
    {
        SQLQueryGenerator gen = new SQLQueryGenerator(con, "TopoDB", "ManagedObject", "TOPOUSERPROPS");
        Properties fv = new Properties();
        fv.put("name", "*10.8.*");
        fv.put("type", "!IpAddress");
        Properties north = new Properties();
        north.put("site", "north");
        Properties core = new Properties();
        core.put("sysDescr", "core*,backbone");
        Properties[] scope = { north, core };
        Vector names = gen.executeQuery(gen.getSqlString(new String[] { "name" }, fv, scope, "name", false), new String[] { "name" }, null, true);
        assertEquals(java.util.Arrays.asList(new String[] { "10.8.0.1", "10.8.0.2" }), names);
        assertEquals(2, gen.executeAndGetCount(gen.getSqlStringForCount(fv, scope, false)));
        fv.put("type", "router");
        assertEquals(1, gen.getData(new String[] { "name" }, fv, true).size());
        assertEquals(3, gen.getData(new String[] { "name" }, fv, false).size());

        Vector rows = gen.getDataWithAllProps(north, new Vector());
        assertEquals(2, rows.size());
        Properties row = (Properties) rows.elementAt(0);
        assertEquals("north", row.getProperty("site"));
    }

    @Test
    public void resultsComeByColumnOrByRow() throws Exception
    {
        SQLUtility sql = new SQLUtility(con);
        String q = "select name, type from ManagedObject where name like '10.8.0._' and type <> 'IpAddress' order by name";
        Vector byColumn = sql.executeQuery(q, false, false);
        assertEquals(2, byColumn.size());
        assertEquals("switch", ((Vector) byColumn.elementAt(1)).elementAt(1));
        assertEquals(java.util.Arrays.asList(new String[] { "10.8.0.1", "router" }), sql.executeQuery(q, false, true));
        assertEquals(java.util.Arrays.asList(new String[] { "10.8.0.1", "10.8.0.2" }), sql.executeQuery(q, true, false));
    }
}
