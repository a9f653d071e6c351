package com.adventnet.nms.store;

import static org.junit.Assert.*;

import com.adventnet.nms.store.relational.BackendDBTest;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AutoSchedule;

import java.sql.ResultSet;
import java.util.Vector;

import org.junit.Test;

public class UserStorageAPIImplTest
{
    /** Every positional insert of the userstoragedb mappers fits the columns of its table. */
    @Test
    public void eachMapperStoresIntoItsTable() throws Exception
    {
        RelationalAPI relapi = BackendDBTest.db();
        UserStorageAPIImpl storage = new UserStorageAPIImpl();
        storage.init(relapi);
        Vector classes = RelationalUtil.getClassnamesBelongingToModule("userstoragedb");
        // The module has 28 mapper classes, so adding or removing one in the schema must change
        // this count.
        assertEquals(28, classes.size());
        for (int i = 0; i < classes.size(); i++)
        {
            String name = (String) classes.elementAt(i);
            // The null key stores each mapper with its default field values.
            storage.addObject(Class.forName(name).newInstance(), null);
            // One row per table means no two mapper classes of the module share a table.
            ResultSet rs = relapi.query("select count(*) from " + RelationalUtil.getTableNameForClass(name));
            rs.next();
            assertEquals(name, 1, rs.getInt(1));
            rs.close();
        }
    }

    @Test
    public void objectComesBackByItsKey() throws Exception
    {
        UserStorageAPIImpl storage = new UserStorageAPIImpl();
        storage.init(BackendDBTest.db());
        AutoSchedule s = new AutoSchedule();
        s.setNEName("ne7");
        s.setModule("cfg");
        s.setWeekDay(3);
        s.setHours(22);
        storage.addObject(s, s.getKey());
        // The key is the NE name and the module joined by a tab, which is what getKey gave at
        // insert.
        AutoSchedule back = (AutoSchedule) storage.getObject("ne7\tcfg", "AutoSchedule");
        assertEquals(3, back.getWeekDay());
        assertEquals(22, back.getHours());
        s.setHours(5);
        storage.updateObject(s, s.getKey());
        assertEquals(5, ((AutoSchedule) storage.getObject("ne7\tcfg", "AutoSchedule")).getHours());
        // The row is deleted so the AutoSchedule table is empty again, and the other test's count
        // of 1 holds whichever test runs first.
        storage.deleteObject(s, s.getKey());
        assertNull(storage.getObject("ne7\tcfg", "AutoSchedule"));
    }
}
