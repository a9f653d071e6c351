package com.adventnet.v3settings;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class V3SettingsTest
{
	static final String URL = "jdbc:mariadb://127.0.0.1:3306/toolstest?createDatabaseIfNotExist=true";

	/** Users are kept in the USM table; the security level decides which protocols and passwords are stored. */
	@Test
	public void usersInTheDatabase() throws Exception
	{
		Connection con = DriverManager.getConnection(URL, "root", "");
		Statement st = con.createStatement();
		st.executeUpdate("DROP TABLE IF EXISTS " + V3Settings.TABLE);
		V3Settings settings = new V3Settings();
		settings.initJdbcParams("org.mariadb.jdbc.Driver", URL, "root", "");
		settings.saveUser("admin", "", 2, "SHA", "authpass1", "DES", "privpass1");
		settings.saveUser("guest", "", 1, "MD5", "authpass2", "DES", "privpass2");
		settings.saveUser("guest", "", 0, "MD5", "authpass2", "DES", "privpass2");
		ResultSet rs = st.executeQuery("SELECT USERNAME, SECURITYLEVEL, AUTHPROTOCOL, PRIVPASSWORD FROM " + V3Settings.TABLE + " ORDER BY USERNAME");
		rs.next();
		assertEquals("admin 2 SHA privpass1", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3) + " " + rs.getString(4));
		rs.next();
		assertEquals("guest 0  ", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3) + " " + rs.getString(4));
		settings.deleteUser("admin", "");
		rs = st.executeQuery("SELECT COUNT(*) FROM " + V3Settings.TABLE);
		rs.next();
		assertEquals(1, rs.getInt(1));
		con.close();
	}
}
