package com.adventnet.nms.eventui;

import com.adventnet.nms.mapui.NmsListView;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.NmsClientUtil;

import java.util.Vector;

/**
 * The events panel: the events of the view, with the client (EASClient) that fetches them.
 */
public class EventBrowser extends NmsListView
{
	/**
	 * These are static, so the last window of each kind opened from any panel is the one the
	 * server's answer fills.
	 */
	public static EventFilterConfig evtFilterConfig = null;
	public static EventParserConfig evtParserConfig = null;
	public static SpecialEventFilterConfig sevtFilterConfig = null;
	public static TrapParserConfig trapConfig = null;

	public EASClient client = null;
	/** the file the events are saved to */
	public String eventFile = "events.txt";
	/** the events shown */
	public Vector eventsVector = new Vector();
	public FormView fv = null;
	/** the row selected in the table, -1 for none */
	public int selectedRow = -1;

	/** the details window of the selected event */
	private ListEventProp eventProp = null;

	public EventBrowser()
	{
		// Each entry names a column and the event field it shows. The time field is converted in
		// getValue.
		changeColumnsOfTable("All", "Severity=severity=80;Source=source=150;Date=time=150;Message=text=300");
	}

	protected void createClient()
	{
		client = new EASClient(this);
		cclient = client;
	}

	public void customizeThePanel()
	{
		super.customizeThePanel();
		table.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener()
		{
			public void valueChanged(javax.swing.event.ListSelectionEvent e)
			{
				// This is -1 when nothing is selected.
				selectedRow = table.getSelectedRow();
			}
		});
	}

	/**
	 * The commands of the panel's menu file: the details of the selected event, and the filter,
	 * parser and trap parser windows, which the server's answer fills and shows (see EASClient).
	 * The event filters are the common ones unless the COMMON_NOTIFICATION parameter is "false".
	 */
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		String command = e.getActionCommand();
		if("Event Details".equals(command))
		{
			// The details window is created once and reused.
			if(eventProp == null)
			{
				eventProp = new ListEventProp(this);
			}
			eventProp.showDetails();
		}
		else if("Event Filters".equals(command) && !"false".equals(applet.getParameter("COMMON_NOTIFICATION")))
		{
			// Only the exact value "false" switches this off; a missing parameter keeps the common
			// filters.
			sevtFilterConfig = new SpecialEventFilterConfig(this);
		}
		else if("Event Filters".equals(command))
		{
			evtFilterConfig = new EventFilterConfig();
			// The wait status is shown before the request. The answer's handling shows the window.
			openWD();
			client.getFilters();
		}
		else if("Event Parsers".equals(command))
		{
			evtParserConfig = new EventParserConfig();
			// The client is set before the request so the window can save through it.
			evtParserConfig.client = client;
			openWD();
			client.getParsers();
		}
		else if("Trap Parsers".equals(command))
		{
			trapConfig = new TrapParserConfig();
			trapConfig.client = client;
			openWD();
			client.getTI();
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	public void addObjects(Vector v)
	{
		super.addObjects(v);
		// eventsVector refers to the same Vector as rows, not a copy.
		eventsVector = rows;
	}

	public void openWD()
	{
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Please wait..."));
	}

	public void closeWD()
	{
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done."));
	}

	/**
	 * The time of an event row, which DEvent keeps as its date.
	 */
	protected Object getValue(Object row, int column)
	{
		// Only DEvent rows are converted; other rows use the default value.
		if(row instanceof DEvent && "time".equals(fieldsVector.elementAt(column)))
		{
			// date holds milliseconds, the form Date(long) takes.
			return new java.util.Date(((DEvent)row).date);
		}
		return super.getValue(row, column);
	}

	public Vector getEventVector()
	{
		return eventsVector;
	}
}
