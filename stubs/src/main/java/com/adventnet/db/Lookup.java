// Stand-in for the SNMP tools' database access: a JDBC connection to the database of the
// SNMPv3 configuration tables.
package com.adventnet.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class Lookup
{
    private String driver;
    private String url;
    private String user;
    private String password;
    private Connection con;

    public Lookup(String driver, String url, String user, String password)
    {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /** The connection, opened on first use. */
    public synchronized Connection getConnection() throws SQLException
    {
        if (con == null || con.isClosed())
        {
            try
            {
                if (driver != null)
                    Class.forName(driver);
            }
            catch (ClassNotFoundException e)
            {
                throw new SQLException("JDBC driver not found: " + driver);
            }
            con = DriverManager.getConnection(url, user, password);
        }
        return con;
    }
}
