package com.adventnet.nms.eventdb;

import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.server.FilterObject;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;

/**
 * The event filters of the server (set, read, delete, enable, save to file).
 */
public interface EventFilterAPI extends CommonAPI
{
    public boolean setFilters(FilterObject[] filters) throws RemoteException, NmsStorageException, FaultException;

    /**
     * actions are set on the filter named filtername.
     */
    public boolean setFilterActions(String filtername, FilterAction[] actions, boolean replace) throws RemoteException, NmsStorageException, FaultException;

    public FilterObject[] getCompleteList() throws RemoteException;

    /**
     * Filters are identified by name in getFilters, deleteFilters and enableFilters.
     */
    public FilterObject[] getFilters(String[] filterNames) throws RemoteException, FaultException;

    public boolean deleteFilters(String[] filterNames) throws RemoteException, NmsStorageException, FaultException;

    public boolean deleteFilterActions(String filtername, String[] actionNames) throws RemoteException, NmsStorageException, FaultException;

    /**
     * The file name is resolved by the back end server.
     */
    public boolean saveFiltersToFile(FilterObject[] filters, String fileName) throws RemoteException, NmsStorageException, FaultException;

    public FilterObject[] getFiltersFromFile(String fileName) throws RemoteException, FaultException;

    public void enableFilters(String[] filternames, boolean enable) throws RemoteException, NmsStorageException, FaultException;
}
