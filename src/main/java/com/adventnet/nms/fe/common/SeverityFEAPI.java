package com.adventnet.nms.fe.common;

import java.awt.Color;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The severities (names, values, colors and their order) as the FE serves them to its
 * sessions.
 */
public interface SeverityFEAPI extends Remote
{
	/**
	 * Every call names the session it is made for; being remote, any call can fail with
	 * RemoteException.
	 */
	public Vector getNames( String sessionId) throws RemoteException;

	public Vector getNames(String sessionId,int direction) throws RemoteException;

	public Color getColor(String sessionId,String name) throws RemoteException;

	public Color getColor(String sessionId, int severity) throws RemoteException;

	public int getValue(String sessionId,String name) throws RemoteException;

	public String getName(String sessionId,int direction) throws RemoteException;

	public int getClear(String sessionId) throws RemoteException;

	public int getInfo(String sessionId) throws RemoteException;

	public int getUnknown(String sessionId) throws RemoteException;

	public int getSeverityCount(String sessionId) throws RemoteException;

	public int getSeverityCount(String sessionId, int shortRange) throws RemoteException;

	/**
	 * Compares two severity values by the order the FE keeps for the session.
	 */
	public int compare(String sessionId, int lhs, int rhs) throws RemoteException;

	public int getDirectionOfHighestSeverity(String sessionId) throws RemoteException;

	public boolean isNoCriticality(String sessionId,int direction) throws RemoteException;

	public boolean contains(String sessionId,int direction) throws RemoteException;

	public int getSpecialPurposeSeverity(String sessionId) throws RemoteException;

	public boolean isClear(String sessionId,int s) throws RemoteException;

	public boolean isInfo(String sessionId,int s) throws RemoteException;

	public boolean isUnknown(String sessionId,int s) throws RemoteException;
}
