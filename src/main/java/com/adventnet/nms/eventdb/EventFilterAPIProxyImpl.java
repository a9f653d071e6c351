package com.adventnet.nms.eventdb;

import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.server.FilterObject;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The EventFilterAPI the front end server publishes: each call goes to the EventFilterAPI of the
 * back end server.
 */
public class EventFilterAPIProxyImpl extends UnicastRemoteObject implements EventFilterAPI
{
    /**
     * Construction exports the object for RMI, hence the RemoteException.
     */
    public EventFilterAPIProxyImpl() throws RemoteException
    {
    }

    /**
     * The back end API is looked up on every call rather than kept.
     */
    private EventFilterAPI be() throws RemoteException
    {
        try
        {
            return (EventFilterAPI) PureServerUtilsFE.lookupBEAPI("EventFilterAPI");
        }
        catch (Exception e)
        {
            // Any lookup failure becomes a RemoteException, which every method already declares.
            throw new RemoteException("The EventFilterAPI of the back end server is not reachable", e);
        }
    }

    public boolean setFilters(FilterObject[] filters) throws RemoteException, NmsStorageException, FaultException
    {
        // Exceptions thrown by the back end server pass through unchanged.
        return be().setFilters(filters);
    }

    public boolean setFilterActions(String filtername, FilterAction[] actions, boolean replace) throws RemoteException, NmsStorageException, FaultException
    {
        return be().setFilterActions(filtername, actions, replace);
    }

    public FilterObject[] getCompleteList() throws RemoteException
    {
        return be().getCompleteList();
    }

    public FilterObject[] getFilters(String[] filterNames) throws RemoteException, FaultException
    {
        return be().getFilters(filterNames);
    }

    public boolean deleteFilters(String[] filterNames) throws RemoteException, NmsStorageException, FaultException
    {
        return be().deleteFilters(filterNames);
    }

    public boolean deleteFilterActions(String filtername, String[] actionNames) throws RemoteException, NmsStorageException, FaultException
    {
        return be().deleteFilterActions(filtername, actionNames);
    }

    public boolean saveFiltersToFile(FilterObject[] filters, String fileName) throws RemoteException, NmsStorageException, FaultException
    {
        return be().saveFiltersToFile(filters, fileName);
    }

    public FilterObject[] getFiltersFromFile(String fileName) throws RemoteException, FaultException
    {
        return be().getFiltersFromFile(fileName);
    }

    public void enableFilters(String[] filternames, boolean enable) throws RemoteException, NmsStorageException, FaultException
    {
        be().enableFilters(filternames, enable);
    }
}
