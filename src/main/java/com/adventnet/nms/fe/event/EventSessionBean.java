package com.adventnet.nms.fe.event;

import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.common.CustomSessionBean;

import java.sql.Connection;
import java.util.Properties;

/**
 * Session bean of the "Events" module.
 */
public class EventSessionBean extends CustomSessionBean
{
	public EventSessionBean()
	{
		// Set in the constructor, before any connection is given.
		latest = true;
	}

	public void setConnection(Connection con)
	{
		// The utility must exist before it is registered below for the module table.
		cvu = new EventCustomViewUtility(con);
		dbUtility = DBXmlUtility.getInstance(con);
		dbUtility.registerObjectForTable(tableName, cvu);
	}

	protected String getModuleName()
	{
		return "Events";
	}

	protected Properties getDefaultPanelProps()
	{
		Properties props = new Properties();
		props.setProperty("TARGET", "center");
		props.setProperty("PANEL-KEY", "NetworkEvents");
		props.setProperty("Client", "Java");
		props.setProperty("ICON-FILE", "images/event.png");
		props.setProperty("MENU-FILE-NAME", "eventmenu.xml");
		props.setProperty("TABLE-POPUP-MENU", "Event");
		props.setProperty("TREE-POPUP-MENU", "Custom Views,frameoptions.xml");
		// 25 rows per page; the values are strings, as the panel properties are read.
		props.setProperty("VIEW-LENGTH", "25");
		return props;
	}
}
