package com.adventnet.nms.fe.event;

import com.adventnet.nms.fe.alert.AlertSessionForwarder;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.io.DataInputStream;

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
	 * The event views ("EVENT_CLIENT") of one session.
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

		protected boolean receiveTheData(String uniqueID, int dataType, DataInputStream inStr)
		{
			log("Unknown event request " + dataType);
			return false;
		}

		protected void log(String msg)
		{
			NmsLogMgr.EVENTUSER.log(msg, 3);
		}
	}
}
