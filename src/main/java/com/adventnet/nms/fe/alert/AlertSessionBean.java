package com.adventnet.nms.fe.alert;

import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.common.CustomSessionBean;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Properties;

/**
 * Session bean of the "Alerts" module.
 */
public class AlertSessionBean extends CustomSessionBean
{
	public AlertSessionBean()
	{
		latest = true;
	}

	public void setConnection(Connection con)
	{
		cvu = new AlertCustomViewUtility(con);
		dbUtility = DBXmlUtility.getInstance(con);
		// tableName is "Alerts", set from getModuleName by the CustomSessionBean constructor.
		dbUtility.registerObjectForTable(tableName, cvu);
	}

	protected String getModuleName()
	{
		// Called from the super constructor before this class's fields are set, so it must return
		// a constant.
		return "Alerts";
	}

	protected Properties getDefaultPanelProps()
	{
		// A new Properties on every call, so callers may change it.
		Properties props = new Properties();
		props.setProperty("TARGET", "center");
		props.setProperty("PANEL-KEY", "AlarmsView");
		props.setProperty("Client", "Java");
		props.setProperty("ICON-FILE", "images/alarm.png");
		props.setProperty("MENU-FILE-NAME", "alertmenu.xml");
		props.setProperty("TABLE-POPUP-MENU", "Alert");
		props.setProperty("TREE-POPUP-MENU", "Custom Views,frameoptions.xml");
		props.setProperty("VIEW-LENGTH", "25");
		return props;
	}

	/**
	 * How the alerts are grouped, as the BE alert module is set.
	 */
	public String getGroupViewMode(String userName) throws RemoteException
	{
		// The user name is not used; every user gets the BE's mode.
		return AlertFE.getAlertAPI().getGroupViewMode();
	}
}
