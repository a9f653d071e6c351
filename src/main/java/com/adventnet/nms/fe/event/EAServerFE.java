package com.adventnet.nms.fe.event;

import com.adventnet.nms.fe.alert.AlertSessionForwarder;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Serves the event and alert views of the clients of each session of this FE.
 */
public class EAServerFE implements SocketServerConnectionFE
{
	public EAServerFE()
	{
		PureServerUtilsFE.serverSocketFE.registerForResponses(this);
	}

	public void init(MainSocketSessionFE session)
	{
		new EventSessionForwarder(session);
		new AlertSessionForwarder(session);
	}

	/**
	 * The event views ("EVENT_CLIENT") of one session. The client's requests come, as its
	 * answers go, wrapped: int length, then a serialized Hashtable of "data" (the request) and
	 * "listener_id" (the client's view, "viewid" for updates). The requests that are not of the
	 * views go on to the BE's event module.
	 */
	static class EventSessionForwarder extends CustomSessionForwarder
	{
		EventSessionForwarder(MainSocketSessionFE session)
		{
			super(session, "EVENT_CLIENT");
			moduleId = "Events";
			updateModuleId = "event";
			primaryKey = "id";
		}

		protected CustomSessionBean getSession()
		{
			try
			{
				return EventFE.getEventSession();
			}
			catch(ModuleNotInitializedException e)
			{
				log(e.getMessage());
				return null;
			}
		}

		protected UpdateHandlerImpl getUpdateHandler()
		{
			if(isMultipleView)
			{
				return new CustomEventUpdateHandlerImpl(this, session, userName, moduleId, latest);
			}
			return new EventUpdateHandlerImpl(this, session, userName, moduleId, latest);
		}

		public boolean receive(String uniqueID, byte[] data)
		{
			try
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				byte[] wrapped = new byte[in.readInt()];
				in.readFully(wrapped);
				Hashtable request = (Hashtable)CommonUtil.deSerializeObject(wrapped);
				return super.receive(uniqueID, (byte[])request.get("data"), (String)request.get("listener_id"));
			}
			catch(Exception e)
			{
				log("Invalid event request " + e);
				return true;
			}
		}

		protected boolean receiveTheData(String uniqueID, int dataType, DataInputStream inStr)
		{
			return false;
		}

		protected synchronized void sendDataToClient(String type, String uniqueId, byte[] data)
		{
			sendDataToClient(type, uniqueId, data, null, null);
		}

		protected synchronized void sendDataToClient(String type, String uniqueId, byte[] data, String listenerId)
		{
			sendDataToClient(type, uniqueId, data, listenerId, null);
		}

		protected synchronized void sendDataToClient(String type, String uniqueId, byte[] data, String listenerId, String viewId)
		{
			Hashtable answer = new Hashtable();
			if(listenerId != null)
			{
				answer.put("listener_id", listenerId);
			}
			if(viewId != null)
			{
				answer.put("viewid", viewId);
			}
			answer.put("data", data);
			try
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				byte[] wrapped = CommonUtil.serializeObject(answer);
				out.writeInt(wrapped.length);
				out.write(wrapped);
				out.flush();
				super.sendDataToClient(type, uniqueId, bytes.toByteArray());
			}
			catch(IOException e)
			{
				log("Error sending to the client " + e);
			}
		}

		protected void log(String msg)
		{
			NmsLogMgr.EVENTUSER.log(msg, 3);
		}
	}
}
