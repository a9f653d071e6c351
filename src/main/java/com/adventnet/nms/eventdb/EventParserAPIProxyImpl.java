package com.adventnet.nms.eventdb;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The remote object the front end server binds as "EventParserAPI". The event parsers are set
 * through the event client sessions (EventSessionBE); no remote call reaches this object.
 */
public class EventParserAPIProxyImpl extends UnicastRemoteObject
{
    /**
     * The UnicastRemoteObject constructor exports this object, which is why constructing it can
     * throw RemoteException.
     */
    public EventParserAPIProxyImpl() throws RemoteException
    {
    }
}
