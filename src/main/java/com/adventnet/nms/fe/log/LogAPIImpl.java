package com.adventnet.nms.fe.log;

import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;

/**
 * Writes the messages of the session beans to the MISCUSER and MISCERR logs, with the name of
 * their module.
 */
public class LogAPIImpl implements LogAPI
{
	private static LogAPI api;

	/**
	 * One instance per JVM, made on the first call; synchronized so two concurrent first calls
	 * cannot make two.
	 */
	public static synchronized LogAPI getAPI()
	{
		if(api == null)
		{
			api = new LogAPIImpl();
		}
		return api;
	}

	public void out(String module, String message) throws RemoteException
	{
		NmsLogMgr.MISCUSER.log(module + " : " + message, 2);
	}

	public void err(String module, String message, Throwable t) throws RemoteException
	{
		// The message is written as "module : message", with t handed to the error log as it is.
		NmsLogMgr.MISCERR.fail(module + " : " + message, t);
	}
}
