package com.adventnet.nms.fe.event;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewUser;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;

/**
 * Keeps the event view of a session up to date with the event updates.
 */
public class EventUpdateHandlerImpl extends UpdateHandlerImpl
{
	/**
	 * EAServerFE uses this handler for sessions without multiple views.
	 */
	public EventUpdateHandlerImpl(CustomViewUser cvUser, CustomSessionBean session, String userName, String moduleId, boolean latest)
	{
		super(cvUser, session, userName, moduleId, latest);
	}

	/**
	 * Closes the handler for the CustomEventUpdateHandlerImpl of the session.
	 */
	protected void close()
	{
		super.close();
	}
}
