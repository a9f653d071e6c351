package com.adventnet.nms.fe.common;

/**
 * Thrown when the session of an FE module is asked for before the module has started.
 */
public class ModuleNotInitializedException extends Exception
{
	/**
	 * Checked, so callers of getAlertSession must handle a module that has not started.
	 */
	public ModuleNotInitializedException(String message)
	{
		super(message);
	}
}
