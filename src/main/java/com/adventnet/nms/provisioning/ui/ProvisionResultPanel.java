package com.adventnet.nms.provisioning.ui;

import com.adventnet.nms.mapui.NmsListView;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.util.NmsClientUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The "Provisioning Results" panel: the list view of the FE's ProvisionResult view, which
 * ProvisionResultFE serves to the panel's client ("PROVISION_RESULT_CLIENT").
 */
public class ProvisionResultPanel extends NmsListView
{
	public ProvisionResultPanel()
	{
		changeColumnsOfTable("All", "Id=prId=50;Template=templateName=150;User=userName=80;Status=status=80;Details=details=300");
	}

	protected void createClient()
	{
		cclient = new CustomClient(this, "PROVISION_RESULT_CLIENT")
		{
			public void receiveTheData(int dataType, DataInputStream dis)
			{
			}

			public Vector getTheObjectsVector(DataInputStream dis)
			{
				try
				{
					// The payload is an int byte count followed by that many bytes of a serialized
					// Vector.
					byte[] bytes = new byte[dis.readInt()];
					dis.readFully(bytes);
					return NmsClientUtil.deSerializeVector(bytes);
				}
				catch(IOException e)
				{
					NmsClientUtil.err(NmsClientUtil.GetString("Error reading the provisioning results:") + e);
					// A read failure is logged and shows as an empty list rather than an error.
					return new Vector();
				}
			}

			public Object getTheObject(NmsTableModelEvent evt)
			{
				// The row object is the event's properties as they come.
				return evt.getProperties();
			}
		};
	}
}
