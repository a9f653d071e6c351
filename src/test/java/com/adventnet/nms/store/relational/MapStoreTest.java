package com.adventnet.nms.store.relational;

import static org.junit.Assert.*;

import com.adventnet.nms.mapdb.MapContainer;
import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.mapdb.MapLink;
import com.adventnet.nms.mapdb.MapSymbol;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.Test;

public class MapStoreTest
{
    /** A map store on the server's database. */
    static CommonMapToRelational store() throws Exception
    {
        BackendDBTest.db();
        File root = new File(System.getProperty("java.io.tmpdir"), "maptest" + System.nanoTime());
        new File(root, "conf").mkdirs();
        FileWriter w = new FileWriter(new File(root, "conf/database_params.conf"));
        w.write("url " + BackendDBTest.URL + " AppModules ALL\ndrivername org.mariadb.jdbc.Driver AppModules ALL\n"
                + "username root AppModules ALL\npassword AppModules ALL\nDatabaseName MYSQL\n");
        w.close();
        String old = PureUtils.rootDir;
        PureUtils.rootDir = root.getPath() + File.separator;
        try
        {
            PureServerUtils.getDatabaseParams();
        }
        finally
        {
            PureUtils.rootDir = old;
        }
        return new CommonMapToRelational();
    }

    /** The map store takes the server's database and keeps maps, symbols and their user properties. */
    @Test
    public void mapsAndSymbolsAreStored() throws Exception
    {
        CommonMapToRelational store = store();
        MapDB map = new MapDB();
        Properties p = new Properties();
        p.put("name", "lab.netmap");
        p.put("label", "Lab");
        map.setProperties(p);
        store.addObject(map);
        MapSymbol sym = new MapSymbol();
        sym.setName("r1");
        sym.setMapName("lab.netmap");
        sym.setLabel("router one");
        sym.setParameter("rack", "7");
        store.addObject(sym);

        assertEquals("Lab", ((MapDB) store.getObject("lab.netmap")).getProperties().getProperty("label"));
        MapSymbol back = (MapSymbol) store.getObject("r1\tlab.netmap");
        assertEquals("router one", back.getProperty("label"));
        assertEquals("7", back.getProperty("rack"));
        // criteria values are quoted for MariaDB: a trailing backslash matches nothing instead of breaking the SQL
        Properties c = new Properties();
        c.put("label", "router one\\");
        assertTrue(store.getObjects("MapSymbol", c).isEmpty());
        c.put("label", "router*");
        assertEquals(1, store.getObjects("MapSymbol", c).size());
        store.deleteMap("lab.netmap");
        assertNull(store.getObject("r1\tlab.netmap"));
    }

    /** A map store opened after another one reads the symbols, containers and links that the first stored. */
    @Test
    public void aSecondStoreReadsSymbolsContainersAndLinks() throws Exception
    {
        MapSymbol sym = new MapSymbol();
        sym.setName("s2");
        sym.setMapName("second.netmap");
        store().addObject(sym);
        assertEquals("s2", ((MapSymbol) store().getObject("s2\tsecond.netmap")).getName());
        MapContainer box = new MapContainer();
        box.setName("c2");
        box.setMapName("second.netmap");
        store().addObject(box);
        assertEquals("c2", ((MapContainer) store().getObject("c2\tsecond.netmap")).getName());
        MapLink link = new MapLink();
        link.setName("l2");
        link.setMapName("second.netmap");
        store().addObject(link);
        assertNotNull(store().getObject("l2\tsecond.netmap"));
    }

    /** A reader of managed map objects made after another one builds its get statement too. */
    @Test
    public void aSecondManagedMapObjectReaderBuildsItsGet() throws Exception
    {
        store();
        new RelationalManagedMapObject().init(BackendDBTest.db());
        RelationalManagedMapObject reader = new RelationalManagedMapObject();
        reader.init(BackendDBTest.db());
        assertEquals(1, reader.getStatementsForGet(new String[] { "r1", "NULL" }).size());
    }
}
