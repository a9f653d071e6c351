package com.adventnet.nms.fe.common;

import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.alert.AlertCustomViewUtility;
import com.adventnet.nms.server.NmsTableModelEvent;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CustomSessionBeanTest
{
	private static Connection con;
	private static CustomSessionBean bean;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Connection root = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
		root.createStatement().execute("CREATE DATABASE IF NOT EXISTS fe_cv_test");
		root.close();
		con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/fe_cv_test", "root", "");
		Statement st = con.createStatement();
		st.execute("DROP TABLE IF EXISTS Alert");
		st.execute("CREATE TABLE Alert (entity VARCHAR(50), severity INT, source VARCHAR(50))");
		st.execute("DROP TABLE IF EXISTS PANELTREE");
		st.execute("CREATE TABLE PANELTREE (USERNAME VARCHAR(100), NODEID VARCHAR(100), PROPNAME VARCHAR(100), PROPVAL VARCHAR(2000), PRIMARY KEY (USERNAME, NODEID, PROPNAME))");
		for(int i = 1; i <= 12; i++)
		{
			st.execute("INSERT INTO Alert VALUES ('e" + i + "', " + (i % 3 + 1) + ", 'router" + (i % 2) + "')");
		}
		bean = new CustomSessionBean()
		{
			protected String getModuleName()
			{
				return "Alerts";
			}

			protected Properties getDefaultPanelProps()
			{
				return new Properties();
			}

			public void setConnection(Connection c)
			{
				cvu = new AlertCustomViewUtility(c);
				dbUtility = DBXmlUtility.getInstance(c);
				dbUtility.registerObjectForTable(tableName, cvu);
			}
		};
		bean.setConnection(con);
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		con.createStatement().execute("DROP DATABASE fe_cv_test");
		con.close();
	}

	/** A stored view shows only its rows, in the order and page asked for. */
	@Test
	public void viewIsFilteredSortedAndPaged() throws Exception
	{
		Properties criteria = new Properties();
		criteria.setProperty("source", "router1");
		bean.createCustomView("root", "odd", "Odd", null, null, null, criteria);
		ViewCriteria vc = new ViewCriteria("root", "odd");
		vc.setOrderbyColumn("severity");
		vc.setAscendingOrder(false);
		vc.setViewLength(2);
		vc.setFromIndex(3);
		vc.setAllProperties(true);
		ViewData vd = bean.getData(vc);
		assertEquals(6, vd.getTotalLength());
		assertEquals(3, vd.getFromIndex());
		assertEquals(4, vd.getEndIndex());
		Vector rows = vd.getData();
		assertEquals(2, rows.size());
		assertEquals("2", ((Properties)rows.elementAt(0)).getProperty("severity"));
		assertEquals(6, bean.getTotalCount("root", "odd"));
	}

	/** The views of the module stored before a restart are listed before each is looked up. */
	@Test
	public void storedViewsAreListed() throws Exception
	{
		Properties node = new Properties();
		node.setProperty("VIEW-CRITERIA", "severity=1;");
		DBXmlUtility.getInstance(con).addNode("stored", "CUSTOMVIEW", "guest", "Alerts", "Alerts", node, null);
		node.setProperty("MODULE-NAME", "Events");
		DBXmlUtility.getInstance(con).addNode("other", "CUSTOMVIEW", "guest", "Events", "Events", node, null);
		assertEquals("[stored]", bean.getAllViewIDsAndProps("guest").keySet().toString());
	}

	/** A request past the last page is moved back to the last page when asked to. */
	@Test
	public void fromIndexIsAdjustedToTheLastPage() throws Exception
	{
		ViewCriteria vc = new ViewCriteria("root", "Alerts");
		vc.setViewLength(5);
		vc.setFromIndex(40);
		vc.setAdjustFromIndex(true);
		ViewData vd = bean.getData(vc);
		assertEquals(8, vd.getFromIndex());
		assertEquals(5, vd.getData().size());
	}

	/** An OR of criteria, with a pattern and an exclusion. */
	@Test
	public void patternsAndExclusions() throws Exception
	{
		ViewCriteria vc = new ViewCriteria("root", "Alerts");
		vc.setTemporaryCustomView(true);
		Properties p = new Properties();
		p.setProperty("entity", "e1*,!e11");
		vc.setCriteria(p);
		assertEquals(3, bean.getTotalCount(vc));
	}

	/** A modify of an object of another page leaves the last page and the count as they are. */
	@Test
	public void modifyOffThePageKeepsTheLastPage() throws Exception
	{
		ViewCriteria vc = new ViewCriteria("root", "Alerts");
		vc.setViewLength(5);
		vc.setFromIndex(11);
		vc.setAllProperties(true);
		UpdateHandlerImpl handler = new UpdateHandlerImpl(new CustomViewUser()
		{
			public void sendUpdate(NmsTableModelEvent event) {}
			public void sendBulkUpdate(String viewId, ViewData data) {}
			public void sendBulkDeleteNotification(String viewId, ViewData data) {}
			public void sendErrorString(String error) {}
			public void close() {}
		}, bean, "root", "Alerts", false);
		handler.setViewIdToUpdate("Alerts");
		handler.setViewDataForUpdate(bean.getData(vc));
		Properties p = new Properties();
		p.setProperty("entity", "e1");
		p.setProperty("severity", "3");
		handler.update("modify", "e1", p);
		assertEquals(12, handler.getViewDataForUpdate().getTotalLength());
		assertEquals(2, handler.getViewDataForUpdate().getData().size());
	}
}
