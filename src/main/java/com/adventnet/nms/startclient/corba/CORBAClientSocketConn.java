package com.adventnet.nms.startclient.corba;

import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Properties;

/**
 * The connection of the client to the CORBA side of the server (PDU id CORBA_CLIENT on the main
 * connection, served by the BE's CORBAMgr), for the objects that are managed over CORBA.
 */
public class CORBAClientSocketConn
{
	static final String ID = "CORBA_CLIENT";

	private static CORBAClientSocketConn instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized CORBAClientSocketConn getInstance()
	{
		if(instance == null)
		{
			instance = new CORBAClientSocketConn();
		}
		return instance;
	}

	/**
	 * Sends the properties of the CORBA tab (some values are Vectors, so the properties go
	 * serialized as an object) and waits for the answer.
	 * @return the outcome; it contains "Successfully" only when the node was added
	 */
	public String addCORBANode(Properties nodeProps)
	{
		try
		{
			byte[] answer = PureClientUtils.commonSocket.syncSend(ID, CommonUtil.serializeObject(nodeProps));
			if(answer == null)
			{
				return NmsClientUtil.GetString("No answer from the server for the CORBA node");
			}
			// The answer is one writeUTF string: two length bytes, then modified UTF-8. An answer
			// that is too short throws, and the error text is returned instead.
			return new DataInputStream(new ByteArrayInputStream(answer)).readUTF();
		}
		catch(Exception e)
		{
			// Every failure becomes a message without "Successfully", so callers treat the node as
			// not added.
			return NmsClientUtil.GetString("Error adding the CORBA node : ") + e.getMessage();
		}
	}
}
