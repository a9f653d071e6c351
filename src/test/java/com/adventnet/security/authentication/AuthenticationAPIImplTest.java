package com.adventnet.security.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.nms.security.authentication.NmsAuthenticationAPI;
import com.adventnet.nms.security.authentication.RMIAccessAPIImpl;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authorization.Coding;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Test;

/** Logins against the stored users of a scratch MariaDB database. */
public class AuthenticationAPIImplTest {

    static final String URL = "jdbc:mariadb://127.0.0.1:3306/sectest";
    Connection con;
    NmsAuthenticationAPI api;

    @Before
    public void setUp() throws Exception {
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
        c.createStatement().execute("CREATE DATABASE IF NOT EXISTS sectest");
        c.close();
        con = DriverManager.getConnection(URL, "root", "");
        Statement st = con.createStatement();
        st.execute("DROP TABLE IF EXISTS UserPasswordTable");
        st.execute("DROP TABLE IF EXISTS UserConfTable");
        st.execute("CREATE TABLE UserPasswordTable (USERNAME VARCHAR(100), PASSWORD VARCHAR(100), OWNERNAME VARCHAR(100))");
        st.execute("CREATE TABLE UserConfTable (USERNAME VARCHAR(100), OWNERNAME VARCHAR(100), STATUS VARCHAR(50), PASSWORDEXPIRYTIME BIGINT, USEREXPIRYTIME BIGINT, PASSWORDAGE INT, USERAGE INT)");
        st.execute("INSERT INTO UserPasswordTable VALUES ('root', '" + Coding.convertToNewBase("public") + "', 'NULL')");
        st.execute("INSERT INTO UserConfTable VALUES ('root', 'NULL', 'enabled', 0, 0, 0, 0)");
        api = new NmsAuthenticationAPI("2");
        api.init(new RelationalAPI(URL, "root", "", "org.mariadb.jdbc.Driver", false));
    }

    private String key(String user, String password) throws Exception {
        return AuthUtil.getChallengeKey(user, password, api.getChallenge(user));
    }

    /** The remote-access path the FE and tools take: challenge, key in a ticket, API by name. */
    @Test
    public void rightPasswordGetsTheApiWrongOneIsRefused() throws Exception {
        NmsUtil.setAPI("NmsAuthenticationAPI", api);
        RMIAccessAPIImpl access = new RMIAccessAPIImpl();
        AuthTicket ticket = new AuthTicket();
        ticket.setKey(AuthUtil.getChallengeKey("root", "public", access.getChallenge("root")));
        assertSame(api, access.getAPI("root", ticket, "NmsAuthenticationAPI"));
        ticket.setKey(AuthUtil.getChallengeKey("root", "wrong", access.getChallenge("root")));
        try {
            access.getAPI("root", ticket, "NmsAuthenticationAPI");
            fail("wrong password accepted");
        } catch (RMIAccessException e) {
        }
    }

    @Test
    public void unknownUserIsReportedAsNoSuchUser() throws Exception {
        try {
            api.verifyCredentials("nobody", key("nobody", "public"));
            fail();
        } catch (AuthenticationException e) {
            assertEquals(NmsUtil.GetString("No such user"), e.getMessage());
        }
    }

    /** The manager's maximum_allowed_login_failed_count: reached, the user is locked and disabled. */
    @Test
    public void userIsLockedAfterTheAllowedFailures() throws Exception {
        assertFalse(api.verifyCredentials("root", key("root", "x")));
        assertTrue(api.verifyCredentials("root", key("root", "public")));
        assertFalse(api.verifyCredentials("root", key("root", "x")));
        assertFalse(api.verifyCredentials("root", key("root", "y")));
        assertFalse(api.verifyCredentials("root", key("root", "public")));
        ResultSet rs = con.createStatement().executeQuery("SELECT STATUS FROM UserConfTable WHERE USERNAME='root'");
        rs.next();
        assertEquals("disabled", rs.getString(1));
    }
}
