package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.eventui.SpecialEventFilterConfig;
import com.adventnet.nms.mapui.NmsListView;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.NmsClientUtil;

import java.util.Vector;

/**
 * The alarms panel: the alerts of the view, with the client (ALSClient) that fetches them.
 */
public class AlertApplet extends NmsListView
{
	public static AlertFilterAdmin alertFilterAdmin = null;
	public static SpecialEventFilterConfig sAlertFilterConfig = null;

	/** the file the alerts are saved to */
	public String alertFile = "alerts.txt";
	/** the alerts shown */
	public Vector alertVector = new Vector();
	public FormView fv = null;
	/** whether the alerts are grouped by entity */
	public boolean groupAlerts = false;

	public AlertApplet()
	{
		changeColumnsOfTable("All", "Severity=severity=80;Entity=entity=150;Source=source=120;Date=modTime=150;Message=message=250");
	}

	protected void createClient()
	{
		cclient = new ALSClient(this);
	}

	public void addObjects(Vector v)
	{
		super.addObjects(v);
		alertVector = rows;
	}

	/**
	 * Shows that a request to the server is going on.
	 */
	public void openWD()
	{
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Please wait..."));
	}

	public void closeWD()
	{
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done."));
	}

	/**
	 * Removes a deleted alert from the alerts shown.
	 */
	public void deleteAlert(Object alert)
	{
		rows.removeElement(alert);
		alertVector = rows;
		tableModel.fireTableDataChanged();
	}

	/**
	 * The client that talks to the alert module of the server.
	 */
	public ALSClient getClient()
	{
		return (ALSClient)cclient;
	}

	/**
	 * The modification time of an alarm row (a DAlert) as a date.
	 */
	protected Object getValue(Object row, int column)
	{
		if(row instanceof DAlert && "modTime".equals(fieldsVector.elementAt(column)))
		{
			return new java.util.Date(((DAlert)row).modTime);
		}
		return super.getValue(row, column);
	}

	public Vector getAlertVector()
	{
		return alertVector;
	}
}
