package com.adventnet.nms.pollui;

import com.adventnet.nms.mapui.NmsListView;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The "Stats Admin" panel: the polled data of the view, and the dialogs of the threshold
 * objects of the polling module.
 */
public class StatsAdminPanel extends NmsListView
{
	/**
	 * Request ids shared with the server. GET_THRESHOLD_OBJECTS is also the data type that
	 * receiveTheData matches on the answer.
	 */
	static final int GET_THRESHOLD_OBJECTS = 30;
	static final int MODIFY_THRESHOLD_OBJECT = 28;
	static final int ADD_THRESHOLD_OBJECT = 27;
	static final int DELETE_THRESHOLD_OBJECT = 29;

	public PollClient pollclient = null;
	/** the threshold dialog waiting for the threshold objects of the server */
	ThresholdConfiguration thresholdDialog = null;

	public StatsAdminPanel()
	{
		changeColumnsOfTable("All", "Name=name=150;Agent=agent=150;Oid=oid=150;Period=period=80");
	}

	protected void createClient()
	{
		pollclient = new PollClient(this);
		// pollclient keeps the PollClient type for the threshold requests; cclient holds the same
		// object.
		cclient = pollclient;
	}

	public void createMenuBar()
	{
		menuBar = new JMenuBar();
		JMenu menu = new JMenu(NmsClientUtil.GetString("Threshold"));
		String[] modes = {"Add Threshold", "Modify Threshold", "Remove Threshold"};
		for(int i = 0; i < modes.length; i++)
		{
			JMenuItem item = new JMenuItem(NmsClientUtil.GetString(modes[i]));
			// The untranslated mode is the action command, so openThresholdDialog and
			// actionPerformed match on English names whatever the locale.
			item.setActionCommand(modes[i]);
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					openThresholdDialog(e.getActionCommand());
				}
			});
			menu.add(item);
		}
		menuBar.add(menu);
	}

	/**
	 * The items of the panel's menu (pollmenu.xml): the threshold dialog of the mode.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// These are the same untranslated names that createMenuBar sets; any other command goes to
		// the list view.
		if("Add Threshold".equals(command) || "Modify Threshold".equals(command) || "Remove Threshold".equals(command))
		{
			openThresholdDialog(command);
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	/**
	 * Opens the threshold dialog of the mode, sized and centred; it shows itself once the
	 * threshold objects of the server are read.
	 */
	void openThresholdDialog(String mode)
	{
		// Replaces any earlier dialog, so only the latest one receives the threshold objects from
		// the server.
		thresholdDialog = new ThresholdConfiguration(StatsAdminPanel.this, mode);
		thresholdDialog.setSize(560, 480);
		NmsClientUtil.centerWindow(thresholdDialog);
		thresholdDialog.readAndFillValues();
	}

	/**
	 * The client of the "Stats Admin" panel ("POLL_CLIENT").
	 */
	public static class PollClient extends CustomClient
	{
		private StatsAdminPanel panel;

		public PollClient(StatsAdminPanel panel)
		{
			super(panel, "POLL_CLIENT");
			this.panel = panel;
		}

		public void sendReqForThresholdObjects()
		{
			sendOneString(GET_THRESHOLD_OBJECTS, "ThresholdObjects");
		}

		public void sendReqAddThresholdObject(Properties props) throws IOException
		{
			sendThresholdObject(ADD_THRESHOLD_OBJECT, props);
		}

		public void sendReqModifyThresholdObject(Properties props) throws IOException
		{
			sendThresholdObject(MODIFY_THRESHOLD_OBJECT, props);
		}

		public void sendReqDeleteThresholdObject(Properties props) throws IOException
		{
			sendThresholdObject(DELETE_THRESHOLD_OBJECT, props);
		}

		private void sendThresholdObject(int request, Properties props) throws IOException
		{
			// All three threshold requests send the same kind of payload, the serialized
			// properties; only the request id differs.
			sendBytes(request, com.adventnet.nms.util.CommonUtil.serializeProperties(props));
		}

		public void receiveTheData(int dataType, DataInputStream dis)
		{
			// Answers of other data types, or answers that arrive while no dialog is open, are
			// dropped.
			if(dataType == GET_THRESHOLD_OBJECTS && panel.thresholdDialog != null)
			{
				panel.thresholdDialog.setThresholdVector(readVector(dis));
				panel.thresholdDialog.fillThresholdDetails();
			}
		}

		public Vector getTheObjectsVector(DataInputStream dis)
		{
			return readVector(dis);
		}

		public Object getTheObject(NmsTableModelEvent evt)
		{
			return evt.getProperties();
		}

		private Vector readVector(DataInputStream dis)
		{
			try
			{
				// The data is an int byte count followed by that many bytes of a serialized
				// Vector.
				byte[] bytes = new byte[dis.readInt()];
				dis.readFully(bytes);
				return NmsClientUtil.deSerializeVector(bytes);
			}
			catch(IOException e)
			{
				NmsClientUtil.err(NmsClientUtil.GetString("Error reading the polled data:") + e);
				// A read failure yields an empty vector rather than null, so callers can iterate
				// without a check.
				return new Vector();
			}
		}
	}
}
