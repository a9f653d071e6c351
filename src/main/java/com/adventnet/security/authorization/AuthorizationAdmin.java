package com.adventnet.security.authorization;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Administration of the stored users, groups and views.
 */
public interface AuthorizationAdmin extends Remote
{
    /**
     * The observer is told of changes that concern users.
     */
    public void registerForUserUpdates(AuthObserver observer) throws RemoteException;

    /**
     * The observer is told of every change.
     */
    public void registerForAllUpdates(AuthObserver observer) throws RemoteException;

    public Vector getAllGroups() throws RemoteException, AuthorizationException;

    /**
     * A null groupName is refused by AuthorizationAdminImpl with an AuthorizationException.
     */
    public Vector getUsers(String groupName) throws RemoteException, AuthorizationException;
}
