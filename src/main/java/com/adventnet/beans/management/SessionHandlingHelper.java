package com.adventnet.beans.management;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServices;
import com.adventnet.management.Property;

import java.applet.Applet;
import java.util.Vector;

/**
 * Opens the device sessions of the properties of a bean and gives each property its session id.
 */
public class SessionHandlingHelper
{
	/**
	 * Without ms the management server of the applet (or of this process) is used.
	 */
	public void establishSession(Vector properties, ManagementServices ms, Applet applet)
	{
		// ms is replaced only locally, so the caller's reference is unchanged.
		if(ms == null)
		{
			ms = applet == null ? ManagementServer.getInstance() : ManagementServer.getInstance(applet);
		}
		// properties must hold only Property objects; anything else fails the cast.
		for(int i = 0; i < properties.size(); i++)
		{
			Property property = (Property)properties.elementAt(i);
			String sessionId = ms.establishSession(property);
			// A null session id leaves the property's earlier session id in place rather than
			// clearing it.
			if(sessionId != null)
			{
				property.setSessionId(sessionId);
			}
		}
	}
}
