package com.adventnet.nms.fe.common;

import com.adventnet.nms.server.NmsTableModelEvent;

/**
 * A client of custom views (a socket session or an RMI listener), to which the
 * UpdateHandlerImpl of its view sends the changes of the view.
 */
public interface CustomViewUser
{
	/**
	 * sendUpdate carries one change; the bulk calls carry a whole ViewData for the given view.
	 */
	public void sendUpdate(NmsTableModelEvent event);

	public void sendBulkUpdate(String viewId, ViewData data);

	public void sendBulkDeleteNotification(String viewId, ViewData data);

	public void sendErrorString(String error);

	public void close();
}
