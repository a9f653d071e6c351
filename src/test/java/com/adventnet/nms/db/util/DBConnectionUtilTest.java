package com.adventnet.nms.db.util;

import static org.junit.Assert.*;

import com.adventnet.nms.store.relational.BackendDBTest;
import com.adventnet.nms.util.NmsInterfacesReader;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Test;

public class DBConnectionUtilTest
{
    /** The repair class the test names as "repairConnectionImpl": it keeps what it is handed. */
    public static class Repair implements RepairConnection
    {
        /**
         * Static, since the util makes its own instance from the class name and the test can read
         * only what is kept here.
         */
        static Connection con;
        static SQLException ex;

        public void repairConnection(Connection con, SQLException ex)
        {
            Repair.con = con;
            Repair.ex = ex;
        }

        public void repairConnection()
        {
        }
    }

    /** The front-end modules registered get connections of the server's database; a broken one goes to the repair class. */
    @Test
    public void registeredModulesGetConnections() throws Exception
    {
        BackendDBTest.db();
        DBConnectionUtil util = DBConnectionUtil.getInstance();
        util.registerForConnection("MapDB");
        Connection con = util.getConnection("MapDB");
        assertNotNull(con);
        assertFalse(con.isClosed());
        // A name never registered gives null, not an exception.
        assertNull(util.getConnection("NotRegistered"));
        // The repair class is named before refreshConnection, which hands it the broken
        // connection.
        NmsInterfacesReader.getInstance().getInterfacesList().setProperty("repairConnectionImpl", Repair.class.getName());
        SQLException broken = new SQLException("broken");
        util.refreshConnection(con, broken);
        // assertSame: the very connection and exception must reach the repair class.
        assertSame(con, Repair.con);
        assertSame(broken, Repair.ex);
    }
}
