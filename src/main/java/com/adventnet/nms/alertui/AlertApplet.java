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
		// the pick-up name and the user of the client's requests
		cclient.username = NmsClientUtil.getUserName();
	}

	/**
	 * The alarms the FE pushes come as properties: they are shown as the panel's alarms (DAlert).
	 */
	public void doTheUpdate(com.adventnet.nms.server.NmsTableModelEvent evt)
	{
		Vector props = evt.getProperties();
		for(int i = 0; props != null && i < props.size(); i++)
		{
			if(props.elementAt(i) instanceof java.util.Properties)
			{
				props.setElementAt(new DAlert((java.util.Properties)props.elementAt(i)), i);
			}
		}
		super.doTheUpdate(evt);
		alertVector = rows;
	}

	/**
	 * The items of the panel's menu (alertmenu.xml): the alarm actions on the selected alarms (Assign
	 * picks them up under the name of the assign dialog, opened for the first), and
	 * the alert filters of the server, which its reply shows in alertFilterAdmin when
	 * COMMON_NOTIFICATION is "false".
	 */
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		String command = e.getActionCommand();
		if("Alert Filters".equals(command) && "false".equals(applet.getParameter("COMMON_NOTIFICATION")))
		{
			alertFilterAdmin = new AlertFilterAdmin(this);
			openWD();
			getClient().getFilters();
		}
		else if("Pick Up".equals(command) || "Unpick".equals(command) || "Clear".equals(command) || "Delete".equals(command) || "Assign".equals(command))
		{
			Vector keys = new Vector();
			int[] selected = table.getSelectedRows();
			for(int i = 0; i < selected.length; i++)
			{
				keys.addElement(((DAlert)rows.elementAt(selected[i])).entity);
			}
			if(!"Assign".equals(command))
			{
				getClient().newAlertAction(keys, command);
			}
			else if(selected.length > 0)
			{
				// picked up under the name the dialog gives (picked/assigned), none when it is closed
				AlertAssignDialog dialog = new AlertAssignDialog(NmsClientUtil.getParentFrame(), getClient().username, ((DAlert)rows.elementAt(selected[0])).who);
				dialog.setVisible(true);
				if(dialog.getAssignedUser().length() > 0)
				{
					getClient().setPickUpName(dialog.getAssignedUser());
					getClient().newAlertActionFromDialog(keys, "Pick Up");
					getClient().setPickUpName(null);
				}
			}
		}
		else
		{
			super.actionPerformed(e);
		}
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
