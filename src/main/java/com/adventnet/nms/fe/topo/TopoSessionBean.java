package com.adventnet.nms.fe.topo;

import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.common.CustomSessionBean;

import java.sql.Connection;
import java.util.Properties;

/**
 * Session bean of the "Network Database" module: the lists of managed objects.
 */
public class TopoSessionBean extends CustomSessionBean
{
	public TopoSessionBean()
	{
		latest = true;
	}

	public void setConnection(Connection con)
	{
		// Every call replaces the view utility and registers the new one for tableName with the
		// database utility of this connection.
		cvu = new TopoCustomViewUtility(con);
		dbUtility = DBXmlUtility.getInstance(con);
		dbUtility.registerObjectForTable(tableName, cvu);
	}

	protected String getModuleName()
	{
		return "Network Database";
	}

	protected Properties getDefaultPanelProps()
	{
		Properties props = new Properties();
		props.setProperty("TARGET", "center");
		props.setProperty("PANEL-KEY", "NetworkDatabase");
		props.setProperty("Client", "Java");
		props.setProperty("ICON-FILE", "images/networkdatabase.png");
		props.setProperty("MENU-FILE-NAME", "topomenu.xml");
		props.setProperty("TABLE-POPUP-MENU", "Node");
		props.setProperty("TREE-POPUP-MENU", "Custom Views,frameoptions.xml");
		// Default page length of the panel: 25 rows.
		props.setProperty("VIEW-LENGTH", "25");
		return props;
	}
}
