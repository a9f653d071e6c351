package com.adventnet.nms.fe.alert;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewUser;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;

/**
 * Keeps the alert view of a session up to date with the alert updates.
 */
public class AlertUpdateHandlerImpl extends UpdateHandlerImpl
{
	public AlertUpdateHandlerImpl(CustomViewUser cvUser, CustomSessionBean session, String userName, String moduleId, boolean latest)
	{
		super(cvUser, session, userName, moduleId, latest);
	}

	/**
	 * Closes the handler for the CustomAlertUpdateHandlerImpl of the session.
	 */
	protected void close()
	{
		// Overridden so classes of this package can call close(). The protected method of
		// UpdateHandlerImpl is out of their reach through this type.
		super.close();
	}
}
