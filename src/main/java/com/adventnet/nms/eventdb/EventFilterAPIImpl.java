/*
 * Exposes the event manager's shared filter list over RMI, so remote clients can add, read, enable
 * and delete event filters and edit their actions. Each method that changes that list then writes
 * the whole list to conf/event.filters, writes the notifier set to conf/notifications.conf, and
 * passes the list to the event manager's database population, so the file and the database match
 * memory after each change. Filters travel as FilterObject values; the two private converters
 * translate between FilterObject and EventFilter. When FilterList.commonAction is set, a filter
 * keeps only action names, which are resolved through the shared NotifierList.notifiers map;
 * otherwise it keeps FilterAction objects itself.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.server.FilterObject;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

public class EventFilterAPIImpl extends UnicastRemoteObject implements
		EventFilterAPI {

	/**
	 * Polls once a second until the EventMgr singleton exists, ignoring any exception thrown
	 * during the sleep. Only then does it register itself with NmsUtil and bind in the RMI
	 * registry, both under "EventFilterAPI", so clients cannot reach it before filters can be
	 * served.
	 */
	public EventFilterAPIImpl() throws RemoteException {

		super();
		// wait until the event manager has been initialized
		while((EventMgr.emgr==null))
		{
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception ex)
			{

			}
		}
		if(EventMgr.emgr==null)
		{
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("In EventFilterAPIImpl : EventMgr not ")+
			NmsUtil.GetString("initialized. Cannot proceed."),null);
			return;
		}
		NmsUtil.setAPI("EventFilterAPI",this);
		RMIUtil.bindObjectInRegistry(this, "EventFilterAPI",true);
	}

	/**
	 * Returns true only when every entry has both criteria and actions. An entry missing either is
	 * skipped rather than rejected: for three filters where the second has no actions, the first
	 * and third are processed and the result is false. An empty array returns false before
	 * anything is saved.
	 */
	public boolean setFilters(FilterObject[] filters) throws RemoteException,
			NmsStorageException, FaultException 
	{
		EventFilter currentFilter;
		boolean eventSet=true;
		String filterName = null;
		int size = filters.length;
		if(size == 0) return false;
		try
		{
			for(int j=0;j<size;j++)
			{
				currentFilter = new EventFilter();
				if(filters[j].criteria == null)	
				{
					eventSet=false;
					continue;
				}
				if(filters[j].actions == null) 
				{
					eventSet=false;
					continue;
				}
				// Without a name, the EventFilter keeps whatever default name its constructor
				// gives it.
				if(filters[j].filtername != null)
				{
					filterName = filters[j].filtername;
					currentFilter.name = filterName;
				}
				currentFilter.setProperties(filters[j].criteria);
				// Holding the shared Vector's lock keeps setup and action registration from
				// interleaving with other methods that synchronize on the same list. filterList is
				// set before setValues and init run.
				synchronized(EventMgr.emgr.filters)
				{
					currentFilter.filterList = EventMgr.emgr.filters;
					currentFilter.setValues();
					currentFilter.actions = filters[j].getActionsVector();
					Vector actionNames = new Vector();

					for(int m=0;m<currentFilter.actions.size();m++)
					{
	
						FilterAction tempAction = (FilterAction)currentFilter.actions.elementAt(m);
						String name = tempAction.name;
						actionNames.addElement(name);
						// Actions are registered globally by name, so a later action with the same
						// name replaces the earlier map entry for every filter that refers to that
						// name.
						NotifierList.notifiers.put(name,tempAction);
					}
					currentFilter.actionNames = actionNames;

					currentFilter.init();
				}
			}
			// Saving happens once, after the loop and outside the lock, and always writes the
			// entire shared list.
			saveFiltersToFile(EventMgr.emgr.filters,PureUtils.rootDir+"conf/event.filters");
			saveFiltersToDB(EventMgr.emgr.filters);
		}
		catch(NoSuchElementException nseException)
		{
			throw new NmsStorageException(nseException.getMessage(),nseException);
		}
		catch(ArrayStoreException opException)
		{
			throw new NmsStorageException(opException.getMessage(),opException);
		}
		catch(NmsStorageException nmExcep)
		{
			throw nmExcep;			
		}
		catch(IOException ioException)
		{
			throw new NmsStorageException(ioException.getMessage(),ioException);          
		}
		catch(Exception ex)
		{
			throw new FaultException(ex.getMessage(),ex);
		}
		return eventSet;
	}

	/**
	 * Adds the given actions to the named filter, or first clears both its action objects and its
	 * action names when replace is true. Returns false only when no filter has that name;
	 * otherwise it saves and returns true.
	 */
	public boolean setFilterActions(String filtername, FilterAction[] actions,
			boolean replace) throws RemoteException, NmsStorageException,
			FaultException 
	{
		try
		{
			EventFilter current = getEventFilter(filtername);
			if(current == null) return false;
			synchronized(EventMgr.emgr.filters)
			{
				if(replace == true)
				{
					current.actions.removeAllElements();
					current.actionNames.removeAllElements();
				}
				for(int i=0;i<actions.length;i++)
				{
					// In common-action mode the action object goes only into the notifier map, and
					// the filter records the name once; repeated names are not appended again.
					// Otherwise the action is given the filter's own action vector as its
					// actionList before setValues runs.
					if(FilterList.commonAction)
					{
						FilterAction currentAction = actions[i];
						String name = currentAction.name;
						NotifierList.notifiers.put(name,currentAction);
						boolean add = true;
						for(int m=0;m<current.actionNames.size();m++)
						{
							if(name.equals(current.actionNames.elementAt(m))) {
								add = false;
								break;
							}
						}
						if(add == true) current.actionNames.add(name);
					}
					else
					{
						actions[i].actionList = current.actions;
						actions[i].setValues();
					}
					// UserFilter actions are initialized in either mode.
					if(actions[i] instanceof UserFilter)
					{
						UserFilter u = (UserFilter)actions[i];
						u.init();
					}

				}
			}

			saveFiltersToFile(EventMgr.emgr.filters,PureUtils.rootDir+"conf/event.filters");
			saveFiltersToDB(EventMgr.emgr.filters);
		}
		catch(NoSuchElementException nseException)
		{
			throw new NmsStorageException(nseException.getMessage(),nseException);
		}
		catch(ArrayStoreException opException)
		{
			throw new NmsStorageException(opException.getMessage(),opException);
		}
		catch(IOException ioException)
		{
			throw new NmsStorageException(ioException.getMessage(),ioException);          
		}
		catch(NmsStorageException nmExcep)
		{
			throw nmExcep;			
		}
		catch(Exception ex)
		{
			throw new FaultException(ex.getMessage(),ex);
		}
		return true;
	}

	/**
	 * Converts every filter in the shared list and returns null, not an empty array, when there
	 * are none. A filter without actions converts to null, so the returned array can hold null
	 * slots.
	 */
	public FilterObject[] getCompleteList() throws RemoteException {
		Vector filters = EventMgr.emgr.filters;
		if(filters == null || filters.size() == 0) 
		{
			return null;
		}
		int size = filters.size();
		FilterObject[] filterObjects = new FilterObject[size];
		synchronized(filters)
		{
			for(int i=0;i<size;i++)
			{
				EventFilter tempFilter = (EventFilter)filters.elementAt(i);
				filterObjects[i] = getFilterObject(tempFilter);
			}
			return filterObjects;
		}
	}

	/**
	 * Resolves each name in request order and skips unknown ones. Requesting {"a","x","b"} with x
	 * unknown gives a two-element array for a and b. A repeated name yields a repeated entry, and
	 * null is returned when nothing matches.
	 */
	public FilterObject[] getFilters(String[] filterNames)
			throws RemoteException, FaultException 
	{
		try
		{
			if(filterNames == null || filterNames.length == 0) return null;
			Vector filters = EventMgr.emgr.filters;
			if(filters == null || filters.size() == 0) return null;
			synchronized(filters)
			{
				int size = filterNames.length;
				Vector temp = new Vector();
				for(int i=0;i<size;i++)
				{
					EventFilter fl = getEventFilter(filterNames[i]);
					if(fl != null)
					{
					temp.addElement(fl);
					}
				}
				size = temp.size();
				if(size == 0) return null;
				FilterObject[] filterObjects = new FilterObject[size];
				for(int i=0;i<size;i++)
				{
					EventFilter tempFilter = (EventFilter)temp.elementAt(i);
					filterObjects[i] = getFilterObject(tempFilter);
				}
				return filterObjects;
			}
		}
		catch (IOException iexcep)
		{
			throw new RemoteException();
		}
	
	}

	/**
	 * Removes each named filter from the shared list. The result is false if any name was not
	 * found, but the remaining names are still removed and the list is saved.
	 */
	public boolean deleteFilters(String[] filterNames) throws RemoteException,
		NmsStorageException, FaultException 
	{
		if(filterNames == null || filterNames.length == 0) return false;
		boolean b = true;
		String filterName;
		try
		{
			for(int i=0;i<filterNames.length;i++)
			{
				filterName = filterNames[i];
				EventFilter fl = getEventFilter(filterName);
				if(fl == null)
				{
					b = false;
					continue;
				}
				EventMgr.emgr.filters.removeElement(fl);
			}
			saveFiltersToFile(EventMgr.emgr.filters,PureUtils.rootDir+"conf/event.filters");
			saveFiltersToDB(EventMgr.emgr.filters);
		}
		catch(NoSuchElementException nseException)
		{
			throw new NmsStorageException(nseException.getMessage(),nseException);
		}
		catch(ArrayStoreException opException)
		{
			throw new NmsStorageException(opException.getMessage(),opException);
		}
		catch(IOException ioException)
		{
			throw new NmsStorageException(ioException.getMessage(),ioException);          
		}
		catch(Exception ex)
		{
			throw new FaultException(ex.getMessage(),ex);
		}
		return b;
	}

	/**
	 * Removes at most one action per requested name: names from actionNames in common-action mode,
	 * FilterAction objects matched by name otherwise. Notifier map entries are left in place.
	 * Returns whether the size changed: a filter with three actions and a request {"b","z"} where
	 * only b exists goes from 3 to 2 and returns true.
	 */
	public boolean deleteFilterActions(String filtername, String[] actionNames)
			throws RemoteException, NmsStorageException, FaultException {
		try
		{
			EventFilter current = getEventFilter(filtername);
			if(current == null) return false;
			Vector actions = null;
			int currentSize = 0;
			int flag = 1;
			if(FilterList.commonAction)
			{
				actions = current.actionNames;
				// An empty action list or an empty request returns false before anything is saved.
				if(actions == null || actions.size() == 0) return false;
				if(actionNames == null || actionNames.length == 0) return false;
				currentSize = actions.size();
				for(int i=0;i<actionNames.length;i++)
				{
					int size = actions.size();
					// Stops early once every action has been removed.
					if(size == 0) break;
					String value = actionNames[i];
					for(int m=0;m<size;m++)
					{
						String tempName = (String)actions.elementAt(m);
						if(tempName.equals(value))
						{
							actions.removeElementAt(m);
							break;
						}
					}
				}
			}
			else
			{
				actions = current.actions;
				if(actions == null || actions.size() == 0) return false;
				if(actionNames == null || actionNames.length == 0) return false;
				currentSize = actions.size();
				for(int i=0;i<actionNames.length;i++)
				{
					int size = actions.size();
					if(size == 0) break;
					String value = actionNames[i];
					for(int m=0;m<size;m++)
					{
						FilterAction tempAction = (FilterAction)actions.elementAt(m);
						if(tempAction.name.equals(value))
						{
							actions.removeElementAt(m);
							break;
						}
					}
				}
			}

			saveFiltersToFile(EventMgr.emgr.filters,PureUtils.rootDir+"conf/event.filters");
			saveFiltersToDB(EventMgr.emgr.filters);

			return !(currentSize == actions.size());			
		}
		catch(NoSuchElementException nseException)
		{
			throw new NmsStorageException(nseException.getMessage(),nseException);
		}
		catch(ArrayStoreException opException)
		{
			throw new NmsStorageException(opException.getMessage(),opException);
		}
		catch(NmsStorageException nmExcep)
		{
			throw nmExcep;			
		}
		catch(IOException ioException)
		{
			throw new NmsStorageException(ioException.getMessage(),ioException);          
		}
		catch(Exception ex)
		{
			throw new FaultException(ex.getMessage(),ex);
		}
	}

	/**
	 * Writes the given filters to an arbitrary file, without touching the shared list or the
	 * database. Filters that fail conversion (no actions) are skipped, and the result is true only
	 * if all of them were written: four filters with one lacking actions saves three and returns
	 * false. Conversion also registers every action in the global notifier map.
	 */
	public boolean saveFiltersToFile(FilterObject[] filters, String fileName)
			throws RemoteException, NmsStorageException, FaultException {
	
		if(filters == null || filters.length == 0 || fileName == null || (fileName.trim().equals("")))
		{
			return false;
		}
		try
		{
			FilterList fl = new FilterList();
			Vector filterVector = new Vector();
			for(int i=0;i<filters.length;i++)
			{
				EventFilter tempFilter = getEventFilter(filters[i]);
				if(tempFilter == null)
				{
					continue;
				}
				filterVector.addElement(tempFilter);
			}
			fl.filters = filterVector;
			fl.saveFilters(fileName,"root");
			if(filterVector.size() == filters.length)
			{
				return true;
			}
		}
		catch(NoSuchElementException nseException)
		{
			throw new NmsStorageException(nseException.getMessage(),nseException);
		}
		catch(ArrayStoreException opException)
		{
			throw new NmsStorageException(opException.getMessage(),opException);
		}
		catch(IOException ioException)
		{
			throw new NmsStorageException(ioException.getMessage(),ioException);          
		}
		catch(Exception ex)
		{
			throw new FaultException(ex.getMessage(),ex);
		}
		return false;
	
	}

	/**
	 * Loads into a separate FilterList, not the shared one, and converts each entry. Filters
	 * without actions come back as null slots, and any failure is rethrown as FaultException.
	 */
	public FilterObject[] getFiltersFromFile(String fileName)
		throws RemoteException, FaultException 
	{
		FilterList fl = null;
		Vector filters = null;
		if(fileName == null || fileName.trim().equals(""))
			return null;
		try
		{
			fl = new FilterList();
			fl.loadFilters(fileName);
			filters = fl.filters;
			if(filters == null || filters.size() == 0)
				return null;
			int size = filters.size();
			FilterObject[] filterObjects = new FilterObject[size];
			for(int i=0;i<size;i++)
			{
				EventFilter tempFilter = (EventFilter)filters.elementAt(i);
				filterObjects[i] = getFilterObject(tempFilter);
			}
			return filterObjects;
		}
		catch(Exception ex)
		{
			throw new FaultException(ex.getMessage(),ex);
		}
	}

	/**
	 * Sets the enabled flag on the first filter that matches each name. Null names and unknown
	 * names are ignored, and the list is saved even if nothing matched.
	 */
	public void enableFilters(String[] filternames, boolean enable)
			throws RemoteException, NmsStorageException, FaultException 
	{
		try
		{
			Vector filters = EventMgr.emgr.filters;
			String fName;
			for(int i=0;i<filternames.length;i++)
			{
				fName = filternames[i];
				if(fName == null) continue;
				for(int j=0;j<filters.size();j++)
				{
					EventFilter current = (EventFilter)filters.elementAt(j);
					if (fName.equals(current.getFilterName()))
					{
						current.setEnabled(enable);
						break;
					}
				}
			}
			saveFiltersToFile(filters,PureUtils.rootDir+"conf/event.filters");
			saveFiltersToDB(filters);
			
		}
		catch(NoSuchElementException nseException)
		{
			throw new NmsStorageException(nseException.getMessage(),nseException);
		}
		catch(ArrayStoreException opException)
		{
			throw new NmsStorageException(opException.getMessage(),opException);
		}
		catch(NmsStorageException nsException)
		{
			throw nsException;
		}
		catch(IOException ioException)
		{
			throw new NmsStorageException(ioException.getMessage(),ioException);          
		}
		catch(Exception ex)
		{
			throw new FaultException(ex.getMessage(),ex);
		}
	}

	/**
	 * Linear search by exact name over the shared list; the first match wins. A null or blank name
	 * returns null at once.
	 */
	private EventFilter getEventFilter(String name) throws RemoteException
	{
		if(name == null || name.trim().equals("")) return null;
		EventFilter current;
		Vector filters = EventMgr.emgr.filters;
		int size = filters.size();
		for(int i=0;i<size;i++)
		{
			current = (EventFilter)filters.elementAt(i);
			if(current.name.equals(name))
			{
				return current;
			}
		}
		return null;
	}

	/**
	 * Returns null for a filter with no actions, which is why the callers' arrays can contain
	 * nulls. In common-action mode, a name that is missing from the notifier map leaves a null
	 * slot in the actions array.
	 */
	private FilterObject getFilterObject(EventFilter filter)
		throws RemoteException 
	{
		if(filter == null)
			return null;
		FilterObject fo = new FilterObject();
		fo.criteria = filter.getProperties();
		fo.filtername = filter.name;
		if(FilterList.commonAction)
		{
			if(filter.actionNames == null || filter.actionNames.size() == 0)
				return null;
			int size = filter.actionNames.size();
			fo.actions = new FilterAction[size];
			for(int i=0;i<size;i++)
			{
				String name = (String)filter.actionNames.elementAt(i);
				Object obj = NotifierList.notifiers.get(name);
				if (obj != null)
					fo.actions[i] = (FilterAction)obj;
			}
		}
		else
		{
			if(filter.actions == null || filter.actions.size() == 0)
				return null;
			int size = filter.actions.size();
			fo.actions = new FilterAction[size];
			for(int i=0;i<size;i++)
			{
				fo.actions[i] = (FilterAction)filter.actions.elementAt(i);
			}
		}
		return fo;
	}
	
	/**
	 * Builds a standalone EventFilter that is not added to the shared list. Missing criteria are
	 * replaced with empty Properties on the passed FilterObject itself. No actions gives null, and
	 * each action is registered in the notifier map by name.
	 */
	private EventFilter getEventFilter(FilterObject fl)
	{
		if(fl==null) return null;
		EventFilter ef = new EventFilter();
		if(fl.criteria == null)
		{
			fl.criteria = new Properties();
		}
		ef.setProperties(fl.criteria);
		ef.name = fl.filtername;
		if(fl.actions == null || fl.actions.length == 0)
		{
			return null;
		}
		ef.actions = fl.getActionsVector();
		Vector actionNames = new Vector();

		for(int i=0;i<ef.actions.size();i++)
		{
			FilterAction tempAction = (FilterAction)ef.actions.elementAt(i);
			String name = tempAction.name;
			NotifierList.notifiers.put(name,tempAction);
			actionNames.addElement(name);
		}
		ef.actionNames = actionNames;

		return ef;
	}

	/**
	 * Saves through a fresh FilterList wrapping the given Vector, then saves the whole notifier
	 * set to conf/notifications.conf, both under "root". I/O failures surface as a
	 * RemoteException, and a null list or null file name does nothing.
	 */
	private void saveFiltersToFile(Vector filters,String fileName)
            throws IllegalArgumentException,NoSuchElementException, RemoteException 
	{
		if(filters != null && fileName != null)
		{
			try
			{
				FilterList fl = new FilterList();
				fl.filters = filters;
				fl.saveFilters(fileName,"root");
				NotifierList nl = new NotifierList();
				nl.saveNotifiers(PureUtils.rootDir+"conf/notifications.conf","root");
			}
			catch(NoSuchElementException nseException)
			{
				throw nseException;	
			}
			catch(IllegalArgumentException ae)
			{
				throw ae;
			}
			catch(IOException ioException)
			{
				throw new RemoteException();
			}
		}
	}

	/**
	 * Delegates to the event manager and rethrows its storage exception unchanged, so callers see
	 * the original NmsStorageException.
	 */
	private void saveFiltersToDB(Vector filters)
        throws RemoteException,NmsStorageException 
    {
		try
		{	
			EventMgr.emgr.populateEventFilterDB(filters);
		}
		catch(NmsStorageException nse)
		{
			throw nse;
		}
	}

}
