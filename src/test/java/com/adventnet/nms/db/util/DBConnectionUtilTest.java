package com.adventnet.nms.db.util;

import static org.junit.Assert.*;

import com.adventnet.nms.store.relational.BackendDBTest;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Test;

public class DBConnectionUtilTest
{
    /** The front-end modules registered get connections of the server's database. */
    @Test
    public void registeredModulesGetConnections() throws Exception
    {
        BackendDBTest.db();
        DBConnectionUtil util = DBConnectionUtil.getInstance();
        util.registerForConnection("MapDB");
        Connection con = util.getConnection("MapDB");
        assertNotNull(con);
        assertFalse(con.isClosed());
        assertNull(util.getConnection("NotRegistered"));
        util.refreshConnection(con, new SQLException("broken"));
    }
}
