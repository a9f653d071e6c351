package com.adventnet.nms.fe.alert;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewUser;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.startnms.SessionUpdateClient;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * For a session that shows several alert views at once: one AlertUpdateHandlerImpl per view
 * id, each registered under "alert" on the CVC_UPDATE update client. The calls act on the
 * handler of the current viewIdToUpdate.
 */
public class CustomAlertUpdateHandlerImpl extends UpdateHandlerImpl
{
	/**
	 * View id to its handler.
	 */
	private Hashtable viewIdVsHandler = new Hashtable();

	public CustomAlertUpdateHandlerImpl(CustomViewUser cvUser, CustomSessionBean session, String userName, String moduleId, boolean latest)
	{
		super(cvUser, session, userName, moduleId, latest);
	}

	private SessionUpdateClient getUpdateClient()
	{
		return (SessionUpdateClient)PureServerUtilsFE.clientSocketFE.getUpdateClient("CVC_UPDATE");
	}

	private AlertUpdateHandlerImpl current()
	{
		// With no view id chosen there is no handler.
		return viewIdToUpdate == null ? null : (AlertUpdateHandlerImpl)viewIdVsHandler.get(viewIdToUpdate);
	}

	public synchronized void setViewDataForUpdate(ViewData viewData)
	{
		AlertUpdateHandlerImpl handler = current();
		if(handler == null)
		{
			// viewIdToUpdate must be set here, because a Hashtable takes no null key.
			handler = new AlertUpdateHandlerImpl(cvUser, session, userName, moduleId, latest);
			handler.setViewIdToUpdate(viewIdToUpdate);
			handler.setDoesThisSessionHaveCustomViews(true);
			// Registered before it is stored. removeHandler deregisters it before closing it.
			getUpdateClient().registerHandler("alert", handler);
			viewIdVsHandler.put(viewIdToUpdate, handler);
		}
		handler.setViewDataForUpdate(viewData);
	}

	public synchronized ViewData getViewDataForUpdate()
	{
		AlertUpdateHandlerImpl handler = current();
		return handler == null ? null : handler.getViewDataForUpdate();
	}

	public synchronized void notifyViewRefresh()
	{
		AlertUpdateHandlerImpl handler = current();
		if(handler != null)
		{
			handler.notifyViewRefresh();
		}
	}

	public void setDoesThisSessionHaveCustomViews(boolean enable)
	{
		AlertUpdateHandlerImpl handler = current();
		if(handler != null)
		{
			handler.setDoesThisSessionHaveCustomViews(enable);
		}
	}

	Hashtable getHandlerHash()
	{
		// The live table, not a copy.
		return viewIdVsHandler;
	}

	/**
	 * Stops the updates of one view.
	 */
	synchronized void removeHandler(String viewId)
	{
		// A null or unknown id does nothing.
		AlertUpdateHandlerImpl handler = viewId == null ? null : (AlertUpdateHandlerImpl)viewIdVsHandler.remove(viewId);
		if(handler != null)
		{
			getUpdateClient().deRegisterHandler("alert", handler);
			handler.close();
		}
	}

	protected synchronized void close()
	{
		// Every per-view handler is deregistered and closed before this handler itself closes.
		for(Enumeration e = viewIdVsHandler.keys(); e.hasMoreElements();)
		{
			removeHandler((String)e.nextElement());
		}
		super.close();
	}
}
