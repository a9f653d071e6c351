package com.adventnet.tl1.tools.craftinterface;

import com.adventnet.tl1.TL1Client;
import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.message.TL1Message;

/**
 * TL1 client of a session opened for the craft interface: every message, raw message and error
 * of the session is forwarded to the craft interface client.
 */
public class TL1AppletClientImpl implements TL1Client
{
	private TL1AppletClientReceiver forwarder = null;

	public TL1AppletClientImpl(TL1AppletClientReceiver forwarder)
	{
		this.forwarder = forwarder;
	}

	public void callback(TL1Session session, String sessionId, TL1Message message)
	{
		CraftInterfaceResponse response = new CraftInterfaceResponse("RESPONSE");
		response.setSessionId(sessionId);
		// String.valueOf turns a null message into "null" instead of throwing.
		response.setValue(String.valueOf(message));
		forward(response);
	}

	public void rawcallback(TL1Session session, String rawMsg)
	{
		CraftInterfaceResponse response = new CraftInterfaceResponse("RAW");
		response.setSessionId(session.getSessionId());
		response.setValue(rawMsg);
		forward(response);
	}

	public void error(TL1Session session, byte errcode, String ctag, Object errstr)
	{
		CraftInterfaceResponse response = new CraftInterfaceResponse("ERROR");
		response.setSessionId(session.getSessionId());
		response.setInput(ctag);
		// The byte prints as a decimal number; errcode 5 with errstr "x" gives "5 : x".
		response.setReason(errcode + " : " + errstr);
		forward(response);
	}

	/**
	 * Any failure is printed and dropped, so a lost or unreachable client never stops the
	 * session's callbacks. This includes a RemoteException, or a NullPointerException when the
	 * forwarder is null. The response is not retried.
	 */
	private void forward(CraftInterfaceResponse response)
	{
		try
		{
			forwarder.response(response);
		}
		catch(Exception e)
		{
			System.out.println("Exception while giving response to TL1AppletClientReceiver : " + e);
		}
	}
}
