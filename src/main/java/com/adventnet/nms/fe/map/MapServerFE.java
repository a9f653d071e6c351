package com.adventnet.nms.fe.map;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.PureServerUtilsFE;

/**
 * Gives each session of this FE a MapSessionForwarder for the maps of its client.
 */
public class MapServerFE implements SocketServerConnectionFE
{
	public MapServerFE()
	{
		// Registering here makes the FE call init for each of its sessions.
		PureServerUtilsFE.serverSocketFE.registerForResponses(this);
	}

	public void init(MainSocketSessionFE session)
	{
		// Not kept here: the forwarder registers itself with the session and with the map update
		// client.
		new MapSessionForwarder(session);
	}
}
