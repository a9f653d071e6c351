/*
 * Holds the BE's socket server instances in public static fields and starts them. Each server is
 * run on a thread of its own.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.startnms.MainSocketServerBE;
import com.adventnet.nms.startnms.MainSocketSessionBE;

import java.rmi.RemoteException;

public class PureServerUtilsBE
{
	public static MainSocketServerBE serverSocketBE ;
	public static MainSocketServerBE genericServerSocketBE ;
    public static boolean rmiBind = true ;
	public static MainSocketSessionBE specialSessionBE = null ;

	/**
	 * Failures while constructing the server are logged rather than thrown.
	 */
	public static void initializeServerSocketBE(int port)
	{
		try{serverSocketBE = new MainSocketServerBE(port);}
		catch(RemoteException e){
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception initializing CommonSocket ")+e,null);
		}
		new Thread(serverSocketBE).start();
	}

	/**
	 * Starts the BE's second socket server, for generic clients; port 0 lets the system choose
	 * the port, which FEs ask for with GENERIC_SOCKET_PORT.
	 */
	public static void initializeGenericServerSocketBE(int port) throws RemoteException
	{
		genericServerSocketBE = new MainSocketServerBE(port, true);
		new Thread(genericServerSocketBE, "GenericServerSocketBE").start();
	}

	/**
	 * This variant only constructs the server from a protocol name and logs failures; it starts no
	 * thread.
	 */
	public static void initializeServerSocketBE(String protocol)
	{
		try{
			serverSocketBE = new MainSocketServerBE(protocol);
		}catch(Exception ex){
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("PureServerUtilsBE err: ")+ ex.getMessage() ,null);
		}
	}
}
