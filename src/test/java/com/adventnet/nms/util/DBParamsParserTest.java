package com.adventnet.nms.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class DBParamsParserTest {

    @Test
    public void urlsAndConnectionsPerModule() throws Exception {
        File f = File.createTempFile("database_params", ".conf");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("# MySQL\nDatabaseName MYSQL\n"
                + "url jdbc:mysql://127.0.0.1/NmsDB AppModules NmsMainDB\n"
                + "url jdbc:mysql://127.0.0.1/PollDB AppModules PollDB,StatsDB\n"
                + "drivername org.mariadb.jdbc.Driver AppModules ALL\n"
                + "username root AppModules ALL\npassword AppModules ALL\n"
                + "TransactionConnections 2\nNonTransactionConnections 6\n");
        w.close();
        DBParamsParser p = DBParamsParser.getInstance(f);
        assertEquals("MYSQL", p.getDatabaseName());
        assertEquals("jdbc:mysql://127.0.0.1/NmsDB", p.getURL());
        assertEquals("jdbc:mysql://127.0.0.1/PollDB", p.getURLTable().get("StatsDB"));
        assertEquals("", p.getPassword());
        assertEquals(2, p.getNumberOfTransactionalConnections());
        assertEquals(6, p.getNumberOfNonTransactionalConnections());
    }
}
