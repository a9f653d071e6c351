package com.adventnet.nms.db;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The column names the database uses for the property names of the stored objects (the aliases
 * of conf/DatabaseAliases.conf), for the front-end modules that build SQL.
 */
public interface JdbcAPI extends Remote
{
    /** The column of the property. */
    public String getAlias(String name) throws RemoteException;

    /** The property of the column. */
    public String getAntiAlias(String column) throws RemoteException;
}
