package com.adventnet.nms.startclient.corba;

import com.adventnet.nms.util.NmsClientUtil;

import java.util.Properties;

/**
 * The connection of the client to the CORBA side of the server, for the objects that are
 * managed over CORBA. No CORBA connection is part of this client, so its requests are refused.
 */
public class CORBAClientSocketConn
{
	private static CORBAClientSocketConn instance = null;

	public static synchronized CORBAClientSocketConn getInstance()
	{
		if(instance == null)
		{
			instance = new CORBAClientSocketConn();
		}
		return instance;
	}

	/**
	 * @return the outcome; it contains "Successfully" only when the node was added
	 */
	public String addCORBANode(Properties nodeProps)
	{
		return NmsClientUtil.GetString("The CORBA node could not be added: the client has no CORBA connection") + " (" + nodeProps.getProperty("name") + ")";
	}
}
