package com.adventnet.nms.util;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Keeps the SNMPv3 users of the seed file (SNMPV3_USER elements with USER_NAME,
 * AUTH_PROTOCOL, AUTH_PASSWORD, PRIV_PASSWORD) in the database table USERTABLE (USERNAME,
 * AUTHPROTOCOL, AUTHPASSWORD, PRIVPASSWORD): the passwords live in the table, not in the
 * file. The database is the one of conf/database_params.conf under the root directory.
 */
public class SnmpUserTableUtility
{
    static final String USER_NODE = "SNMPV3_USER";

    private static Connection connect() throws Exception
    {
        DBParamsParser p = DBParamsParser.getInstance(new File(PureUtils.rootDir, "conf" + File.separator + "database_params.conf"));
        // Loading the driver class by name registers it with DriverManager before the connection
        // is asked for.
        Class.forName(p.getDriverName());
        return DriverManager.getConnection(p.getURL(), p.getUserName(), p.getPassword());
    }

    /**
     * Fills the password attributes of the seed's users from the table.
     */
    public static void selectFromUserTable(SeedParser seed)
    {
        Vector users = seed.getXMLNode(USER_NODE);
        if (users.isEmpty())
            return;
        Connection con = null;
        try
        {
            con = connect();
            PreparedStatement ps = con.prepareStatement("select AUTHPASSWORD, PRIVPASSWORD from USERTABLE where USERNAME = ?");
            for (int i = 0; i < users.size(); i++)
            {
                XMLNode user = (XMLNode) users.elementAt(i);
                // A node without USER_NAME is looked up under the text "null".
                ps.setString(1, String.valueOf(user.getAttribute("USER_NAME")));
                ResultSet rs = ps.executeQuery();
                // A user with no row keeps the attributes it has; a null column removes that
                // attribute, since setAttribute treats null as removal.
                if (rs.next())
                {
                    user.setAttribute("AUTH_PASSWORD", rs.getString(1));
                    user.setAttribute("PRIV_PASSWORD", rs.getString(2));
                }
                rs.close();
            }
            ps.close();
        }
        catch (Exception e)
        {
            // Any failure is only printed; users handled before it keep the passwords read, the
            // rest stay as they were.
            System.err.println("Error reading the SNMPv3 users : " + e);
        }
        finally
        {
            close(con);
        }
    }

    /**
     * Removes the seed's users from the table.
     */
    public static void deleteFromUserTable(SeedParser seed)
    {
        Vector users = seed.getXMLNode(USER_NODE);
        if (users.isEmpty())
            return;
        Connection con = null;
        try
        {
            con = connect();
            PreparedStatement ps = con.prepareStatement("delete from USERTABLE where USERNAME = ?");
            for (int i = 0; i < users.size(); i++)
            {
                ps.setString(1, String.valueOf(((XMLNode) users.elementAt(i)).getAttribute("USER_NAME")));
                // A name with no row changes nothing.
                ps.executeUpdate();
            }
            ps.close();
        }
        catch (Exception e)
        {
            System.err.println("Error removing the SNMPv3 users : " + e);
        }
        finally
        {
            close(con);
        }
    }

    /**
     * Stores the users of the new seed in the table and takes their passwords out of the nodes.
     */
    public static void insertIntoUserTable(XMLNode root)
    {
        Vector users = new SeedParser(root).getXMLNode(USER_NODE);
        if (users.isEmpty())
            return;
        Connection con = null;
        try
        {
            con = connect();
            PreparedStatement ps = con.prepareStatement("insert into USERTABLE (USERNAME, AUTHPROTOCOL, AUTHPASSWORD, PRIVPASSWORD) values (?, ?, ?, ?)");
            for (int i = 0; i < users.size(); i++)
            {
                XMLNode user = (XMLNode) users.elementAt(i);
                ps.setString(1, String.valueOf(user.getAttribute("USER_NAME")));
                ps.setString(2, (String) user.getAttribute("AUTH_PROTOCOL"));
                ps.setString(3, (String) user.getAttribute("AUTH_PASSWORD"));
                ps.setString(4, (String) user.getAttribute("PRIV_PASSWORD"));
                // The passwords leave a node only after its row is stored; a failed insert ends
                // the loop, so that node and the ones after it keep their passwords.
                ps.executeUpdate();
                user.setAttribute("AUTH_PASSWORD", null);
                user.setAttribute("PRIV_PASSWORD", null);
            }
            ps.close();
        }
        catch (Exception e)
        {
            System.err.println("Error storing the SNMPv3 users : " + e);
        }
        finally
        {
            close(con);
        }
    }

    /**
     * Errors on closing are dropped, so the caller never sees them.
     */
    private static void close(Connection con)
    {
        try
        {
            if (con != null)
                con.close();
        }
        catch (Exception e)
        {
        }
    }
}
