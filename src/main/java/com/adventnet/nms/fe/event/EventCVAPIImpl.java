package com.adventnet.nms.fe.event;

import com.adventnet.nms.fe.common.CustomViewUser;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.ServerCVAPIImpl;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;

/**
 * The custom views of the events for RMI clients.
 */
public class EventCVAPIImpl extends ServerCVAPIImpl implements EventCustomViewAPI
{
	public EventCVAPIImpl() throws RemoteException
	{
		super();
		moduleId = "Events";
		updateId = "event";
	}

	protected void initModule()
	{
		try
		{
			// If the module is not initialized, the failure is logged and csb is left as it was.
			csb = EventFE.getEventSession();
		}
		catch(ModuleNotInitializedException e)
		{
			NmsLogMgr.EVENTERR.fail(e.getMessage(), e);
		}
	}

	protected UpdateHandlerImpl getHandler(String viewType, CustomViewUser user)
	{
		// RMI clients always get the multiple-view handler, with latest set to true.
		return new CustomEventUpdateHandlerImpl(user, csb, viewType, moduleId, true);
	}
}
