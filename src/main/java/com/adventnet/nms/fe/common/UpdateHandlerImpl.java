package com.adventnet.nms.fe.common;

import com.adventnet.nms.server.NmsTableModelEvent;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the page of a view that a CustomViewUser shows up to date with the changes of the
 * objects of its module. An update has a type ("add", "delete", "modify"/"update", or
 * "RefreshView") and the key and properties of the object. Objects that match the criteria of
 * the view change the page in place when they can (NmsTableModelEvent of type 1 for an add, -1
 * for a delete, 0 for a modify); otherwise the page is fetched again and sent whole.
 */
public class UpdateHandlerImpl implements UpdateHandler
{
	protected CustomViewUser cvUser;
	protected CustomSessionBean session;
	protected String userName;
	protected String moduleId;
	protected boolean latest;

	protected String viewIdToUpdate;
	protected ViewData viewDataForUpdate;
	protected boolean temporaryCustomView;
	protected boolean doesThisSessionHaveCustomViews = true;

	protected String orderByColumn;
	protected boolean isAscending;
	protected int currentlyViewedLen;
	protected boolean performSorting = true;

	/**
	 * Events queued by one update and sent when it ends; a bulk update drops them, since the whole
	 * page replaces them.
	 */
	private Vector eventCache = new Vector();
	/**
	 * Shared by all handlers and only raised under the class lock, so ids are unique in the JVM
	 * and start at 1.
	 */
	private static long updateIds = 0;

	public UpdateHandlerImpl(CustomViewUser cvUser, CustomSessionBean session, String userName, String moduleId, boolean latest)
	{
		this.cvUser = cvUser;
		this.session = session;
		this.userName = userName;
		this.moduleId = moduleId;
		this.latest = latest;
	}

	public String getModuleName()
	{
		return moduleId;
	}

	public synchronized void setViewIdToUpdate(String viewId)
	{
		this.viewIdToUpdate = viewId;
	}

	public synchronized String getViewIdToUpdate()
	{
		return viewIdToUpdate;
	}

	/**
	 * The page now shown; the updates that follow are measured against it.
	 */
	public synchronized void setViewDataForUpdate(ViewData viewData)
	{
		this.viewDataForUpdate = viewData;
		// 0 means the page has no id yet; a page fetched again by sendBulkUpdate keeps the id of
		// the one it replaces.
		if(viewData.getUniqueIdForUpdate() == 0)
		{
			viewData.setUniqueIdForUpdate(nextUpdateId());
		}
		setSortData(viewData);
	}

	public synchronized ViewData getViewDataForUpdate()
	{
		return viewDataForUpdate;
	}

	public void setDoesThisSessionHaveCustomViews(boolean have)
	{
		this.doesThisSessionHaveCustomViews = have;
	}

	public void setTemporaryCustomView(boolean temporary)
	{
		this.temporaryCustomView = temporary;
	}

	/**
	 * Called when the page has been sent again to the client: the pending events are dropped.
	 */
	public synchronized void notifyViewRefresh()
	{
		eventCache.removeAllElements();
	}

	protected void close()
	{
		eventCache.removeAllElements();
		viewDataForUpdate = null;
		cvUser = null;
	}

	//================================ the updates ================================

	public void update(String type, Vector keys)
	{
		// The key list sets the count, so the other lists must be at least as long. Each key goes
		// through the synchronized single update and is sent on its own.
		for(int i = 0; i < keys.size(); i++)
		{
			// Empty properties match every view, so these keys are never filtered out by criteria.
			update(type, (String)keys.elementAt(i), new Properties());
		}
	}

	public void update(String type, Vector keys, Vector propsList)
	{
		for(int i = 0; i < keys.size(); i++)
		{
			update(type, (String)keys.elementAt(i), (Properties)propsList.elementAt(i));
		}
	}

	public void update(Vector types, Vector keys)
	{
		for(int i = 0; i < keys.size(); i++)
		{
			update((String)types.elementAt(i), (String)keys.elementAt(i), new Properties());
		}
	}

	public void update(Vector types, Vector keys, Vector propsList)
	{
		for(int i = 0; i < keys.size(); i++)
		{
			update((String)types.elementAt(i), (String)keys.elementAt(i), (Properties)propsList.elementAt(i));
		}
	}

	public void update(Vector types, Vector keys, Vector propsList, Vector oldPropsList)
	{
		for(int i = 0; i < keys.size(); i++)
		{
			update((String)types.elementAt(i), (String)keys.elementAt(i), (Properties)propsList.elementAt(i), (Properties)oldPropsList.elementAt(i));
		}
	}

	public void update(String type, String key)
	{
		update(type, key, new Properties());
	}

	public void update(String type, String key, Properties props, Properties oldProps)
	{
		// The old properties play no part here.
		update(type, key, props);
	}

	public synchronized void update(String type, String key, Properties props)
	{
		ViewData origData = viewDataForUpdate;
		// Nothing is done before the page, the view id and the user are set, and nothing after
		// close() clears the user.
		if(origData == null || viewIdToUpdate == null || cvUser == null || !doesThisSessionHaveCustomViews)
		{
			return;
		}
		if(type.equals("RefreshView"))
		{
			sendBulkUpdate();
			return;
		}
		// Whether the object is a row of the page now shown.
		boolean shown = origData.getKeys().contains(key);
		if(type.equals("delete"))
		{
			getUpdateEventForDelete(key, props, origData);
		}
		else if(!matches(props, origData))
		{
			// an object that no longer matches the view leaves it
			if(shown)
			{
				getUpdateEventForDelete(key, props, origData);
			}
		}
		else if(type.equals("add"))
		{
			getUpdateEventForAdd(key, props, origData);
		}
		else if(!shown)
		{
			// a modified object off this page may or may not have been counted already
			sendBulkUpdate();
		}
		else
		{
			// A change of the sort column's value may move the row to another place or page, so
			// the page is fetched again. Without that column in the update, the row changes in
			// place.
			String sortValue = orderByColumn == null ? null : props.getProperty(orderByColumn);
			Object old = origData.getData().elementAt(origData.getKeys().indexOf(key));
			String oldValue = (old instanceof Properties && orderByColumn != null) ? ((Properties)old).getProperty(orderByColumn) : null;
			if(performSorting && sortValue != null && !sortValue.equals(oldValue))
			{
				sendBulkUpdate();
			}
			else
			{
				sendUpdateForUpdateWithoutSorting(key, props, origData);
			}
		}
		// After a bulk update the queue is empty and nothing more is sent.
		flushEvents();
	}

	/**
	 * True when the object has the properties that the view and the request ask for.
	 */
	protected boolean matches(Properties props, ViewData data)
	{
		// Updates that carry no properties are treated as matching.
		if(props == null || props.isEmpty())
		{
			return true;
		}
		Properties all = new Properties();
		if(data.getCriteriaProperties() != null)
		{
			all.putAll(data.getCriteriaProperties());
		}
		if(data.getAdditionalCriteria() != null)
		{
			all.putAll(data.getAdditionalCriteria());
		}
		// The request criteria are put last, so they win over a view criterion with the same name.
		return com.adventnet.nms.fe.utils.CustomViewUtility.matches(props, all, data.isPerformOR());
	}

	//============================ the default handling ============================

	/**
	 * Sets the end index of a fresh page: fromIndex + rows - 1 (0 for an empty page).
	 */
	protected void setStartAndEndIndex(ViewData origData)
	{
		int size = origData.getData().size();
		// Example: fromIndex 26 with 25 rows gives endIndex 50. A fromIndex of 0 or an empty page
		// gives 0.
		origData.setEndIndex(size == 0 || origData.getFromIndex() == 0 ? 0 : origData.getFromIndex() + size - 1);
	}

	/**
	 * Records the order and length of the page the updates are measured against.
	 */
	protected void setSortData(ViewData origData)
	{
		setStartAndEndIndex(origData);
		// Previous is on when the page does not start at row 1; next is on while rows remain after
		// endIndex.
		origData.setEnablePrevious(origData.getFromIndex() > 1);
		origData.setEnableNext(origData.getEndIndex() < origData.getTotalLength());
		this.orderByColumn = origData.getOrderBy();
		this.isAscending = origData.isAscendingOrder();
		this.currentlyViewedLen = origData.getData().size();
		// Without an order column no sorting is done, and every modify of a shown row is sent in
		// place.
		this.performSorting = orderByColumn != null;
	}

	protected void getUpdateEventForAdd(String key, Properties props, ViewData origData)
	{
		// The total grows first, so the test below sees the count with the new object.
		origData.setTotalLength(origData.getTotalLength() + 1);
		// Only an unordered view whose page holds the last rows and is not full takes the row in
		// place. Example: fromIndex 26, 10 rows, endIndex 35, total 35 becomes 36; since 35 >= 35,
		// the row goes at index 10 and endIndex becomes 36.
		if(orderByColumn == null && origData.getEndIndex() >= origData.getTotalLength() - 1
				&& origData.getData().size() < origData.getViewLength())
		{
			// last page with room, no order: the object takes the next row
			if(origData.getFromIndex() == 0)
			{
				// A fromIndex of 0 marks an empty page; the first row of the view is row 1.
				origData.setFromIndex(1);
			}
			origData.getKeys().addElement(key);
			origData.getData().addElement(props);
			origData.setEndIndex(origData.getFromIndex() + origData.getData().size() - 1);
			addToEventCache(1, origData.getData().size() - 1, key, props);
		}
		else
		{
			sendBulkUpdate();
		}
	}

	protected void getUpdateEventForDelete(String key, Properties props, ViewData origData)
	{
		int index = origData.getKeys().indexOf(key);
		if(index == -1)
		{
			// not on this page: the count changes and the page may move
			try
			{
				// The object may have been before the page, so the count is taken again rather
				// than lowered by one. On failure the error goes to the client and the page is
				// still adjusted.
				origData.setTotalLength(countRows(origData));
			}
			catch(Exception e)
			{
				cvUser.sendErrorString("Exception when getting Total count : " + e.getMessage());
			}
			checkAndChangeFromIndexAfterDelete(origData);
			return;
		}
		origData.getKeys().removeElementAt(index);
		origData.getData().removeElementAt(index);
		origData.setTotalLength(origData.getTotalLength() - 1);
		// Example: fromIndex 1, endIndex 25, total 100 becomes 99; since 25 < 99, row 26 must move
		// up, so the page is fetched again. On the last page (76 to 100 of 100) the row is removed
		// in place and endIndex becomes 99.
		if(origData.getEndIndex() < origData.getTotalLength() || origData.getData().size() == 0)
		{
			// a row from the next page must move up, or the page became empty
			if(origData.getData().size() == 0)
			{
				resetFromIndex();
			}
			sendBulkUpdate();
			return;
		}
		origData.setEndIndex(origData.getEndIndex() - 1);
		addToEventCache(-1, index, key, props);
	}

	protected void sendUpdateForUpdateWithoutSorting(String key, Properties props, ViewData origData)
	{
		customizeProps(key, props);
		getUpdateEventForUpdate(key, props, origData);
	}

	protected void getUpdateEventForUpdate(String key, Properties props, ViewData origData)
	{
		int index = origData.getKeys().indexOf(key);
		if(index > -1)
		{
			// The row is merged in place, so later sort checks compare against the new values. The
			// event carries only the properties sent.
			Object row = origData.getData().elementAt(index);
			if(row instanceof Properties)
			{
				((Properties)row).putAll(props);
			}
			addToEventCache(0, index, key, props);
		}
	}

	/**
	 * Moves the page back by one row when its end is past the new total.
	 */
	protected void checkAndChangeFromIndexAfterDelete(ViewData origData)
	{
		// Example: page 76 to 100 with a new total of 99 becomes 75 to 99. The page moves back by
		// one row only.
		if(origData.getEndIndex() > origData.getTotalLength() && origData.getFromIndex() > 1)
		{
			origData.setFromIndex(origData.getFromIndex() - 1);
			origData.setEndIndex(origData.getEndIndex() - 1);
		}
	}

	/**
	 * Hook for the properties sent with a modify; they are sent as they come.
	 */
	protected void customizeProps(String key, Properties props)
	{
	}

	/**
	 * Queues the change of one row of the page.
	 * @param type 1 for an add, -1 for a delete, 0 for a modify
	 * @param index the row of the page
	 */
	protected void addToEventCache(int type, int index, String key, Properties props)
	{
		ViewData vd = viewDataForUpdate;
		// index is the row on the page; its row in the view is fromIndex + index (fromIndex 26,
		// index 3 gives 29). The flags follow setSortData: next while endIndex < total, previous
		// while fromIndex > 1.
		NmsTableModelEvent event = new NmsTableModelEvent(viewIdToUpdate, index, index, vd.getTotalLength(), type);
		Vector rows = new Vector();
		rows.addElement(props);
		event.setParameters(new String[] {key}, rows, new int[] {index}, new int[] {vd.getFromIndex() + index},
				null, vd.getTotalLength(), vd.getFromIndex(), vd.getEndIndex(),
				vd.getEndIndex() < vd.getTotalLength(), vd.getFromIndex() > 1);
		event.setUpdateId(vd.getUniqueIdForUpdate());
		eventCache.addElement(event);
	}

	private void flushEvents()
	{
		// Sent in the order queued; sending stops once the handler is closed.
		while(eventCache.size() > 0 && cvUser != null)
		{
			cvUser.sendUpdate((NmsTableModelEvent)eventCache.remove(0));
		}
	}

	/**
	 * Makes the next fetch start at the first row.
	 */
	protected void resetFromIndex()
	{
		if(viewDataForUpdate != null)
		{
			viewDataForUpdate.setFromIndex(1);
		}
	}

	/**
	 * Fetches the page again, with the same criteria, order and length, and sends it whole.
	 */
	protected void sendBulkUpdate()
	{
		ViewData old = viewDataForUpdate;
		if(old == null || cvUser == null)
		{
			return;
		}
		eventCache.removeAllElements();
		try
		{
			// The page is replaced only after the fetch succeeds, so on an error the old page
			// stays and the error text goes to the client.
			ViewData vd = session.getData(getCriteria(old));
			vd.setUniqueIdForUpdate(old.getUniqueIdForUpdate());
			// The view criteria of the old page go to the new one, for matches() to use.
			vd.setCriteriaProperties(old.getCriteriaProperties());
			viewDataForUpdate = vd;
			setSortData(vd);
			// A copy is sent, with its own data and key vectors, so later in-place changes to the
			// kept page leave it alone. The row Properties are shared.
			cvUser.sendBulkUpdate(viewIdToUpdate, (ViewData)vd.clone());
		}
		catch(RemoteException e)
		{
			cvUser.sendErrorString(e.getMessage());
		}
		catch(CustomViewException e)
		{
			cvUser.sendErrorString(e.getMessage());
		}
	}

	private ViewCriteria getCriteria(ViewData vd)
	{
		// The same user, view, start, length, order and request criteria as the page.
		ViewCriteria vc = new ViewCriteria(userName, viewIdToUpdate);
		vc.setFromIndex(vd.getFromIndex());
		vc.setViewLength(vd.getViewLength());
		vc.setOrderbyColumn(vd.getOrderBy());
		vc.setAscendingOrder(vd.isAscendingOrder());
		vc.setCriteria(vd.getAdditionalCriteria());
		vc.setPerformOR(vd.isPerformOR());
		vc.setAppendCriteria(vd.isAppendCriteria());
		vc.setTemporaryCustomView(temporaryCustomView);
		vc.setAdjustFromIndex(true);
		vc.setAllProperties(true);
		return vc;
	}

	private int countRows(ViewData vd) throws RemoteException, CustomViewException
	{
		// A saved view without request criteria is counted by its id; otherwise the full criteria
		// are used.
		if(!temporaryCustomView && vd.getAdditionalCriteria() == null)
		{
			return session.getTotalCount(userName, viewIdToUpdate);
		}
		return session.getTotalCount(getCriteria(vd));
	}

	private static synchronized long nextUpdateId()
	{
		return ++updateIds;
	}
}
