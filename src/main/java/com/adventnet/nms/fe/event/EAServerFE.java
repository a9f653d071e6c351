package com.adventnet.nms.fe.event;

import com.adventnet.nms.alertdb.AlertSessionBE;
import com.adventnet.nms.eventdb.EventConstants;
import com.adventnet.nms.fe.alert.AlertSessionForwarder;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.fe.common.ViewCriteria;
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
import java.util.Vector;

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

		/** the client's listener of the request being served, which the export answers */
		private String exportListenerId = null;

		public boolean receive(String uniqueID, byte[] data)
		{
			try
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				byte[] wrapped = new byte[in.readInt()];
				in.readFully(wrapped);
				Hashtable request = (Hashtable)AlertSessionBE.readWrapped(wrapped);
				exportListenerId = (String)request.get("listener_id");
				return super.receive(uniqueID, (byte[])request.get("data"), (String)request.get("listener_id"));
			}
			catch(Exception e)
			{
				log("Invalid event request " + e);
				return true;
			}
		}

		/**
		 * The export requests of the client's export window (ExportDataUI): EAS_EXPORT_SERVER_DATA writes the whole
		 * view of the user (view id, then the columns' property names and headers), EAS_EXPORT_CLIENT_DATA the rows
		 * the client shows, to the FE's file; the answer is EAS_EXPORT_SUCCESS with the file name, or EAS_EXPORT_ERROR with the error.
		 */
		protected boolean receiveTheData(String uniqueID, int dataType, DataInputStream inStr)
		{
			if(dataType != EventConstants.EAS_EXPORT_SERVER_DATA && dataType != EventConstants.EAS_EXPORT_CLIENT_DATA)
			{
				return false;
			}
			String fileName = null;
			try
			{
				byte[] first = new byte[inStr.readInt()];
				Vector rows = null;
				String viewId = null;
				if(dataType == EventConstants.EAS_EXPORT_SERVER_DATA)
				{
					viewId = inStr.readUTF();
					inStr.readUTF();
					inStr.readUTF();
					String user = userName;
					fileName = inStr.readUTF();
					inStr.readFully(first);
					ViewCriteria criteria = new ViewCriteria(user, viewId);
					criteria.setViewLength(getSession().getTotalCount(user, viewId));
					rows = getSession().getData(criteria).getData();
				}
				else
				{
					inStr.readUTF();
					fileName = inStr.readUTF();
					inStr.readFully(first);
					rows = (Vector)AlertSessionForwarder.readObject(first);
				}
				byte[] second = new byte[inStr.readInt()];
				inStr.readFully(second);
				Vector fields = (Vector)AlertSessionForwarder.readObject(dataType == EventConstants.EAS_EXPORT_SERVER_DATA ? first : second);
				Vector headers = (Vector)AlertSessionForwarder.readObject(second);
				if(dataType == EventConstants.EAS_EXPORT_CLIENT_DATA)
				{
					byte[] third = new byte[inStr.readInt()];
					inStr.readFully(third);
					headers = (Vector)AlertSessionForwarder.readObject(third);
				}
				String[] fieldNames = new String[fields.size()];
				fields.copyInto(fieldNames);
				String[] headerNames = new String[headers.size()];
				headers.copyInto(headerNames);
				boolean written = initializeDataExportImpl().generateReport(rows, fieldNames, headerNames, fileName);
				answer(uniqueID, written ? EventConstants.EAS_EXPORT_SUCCESS : EventConstants.EAS_EXPORT_ERROR, written ? fileName : "Could not write " + fileName);
			}
			catch(Exception e)
			{
				log("Event export failed " + e);
				answer(uniqueID, EventConstants.EAS_EXPORT_ERROR, "Could not export the events to " + fileName + " : " + e.getMessage());
			}
			return true;
		}

		private void answer(String uniqueID, int code, String text)
		{
			try
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeInt(code);
				out.writeUTF(text);
				out.flush();
				sendDataToClient("EVENT_CLIENT", uniqueID, bytes.toByteArray(), exportListenerId);
			}
			catch(IOException e)
			{
				log("Error sending to the client " + e);
			}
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
