package com.adventnet.nms.tools.confchanges;

import java.io.File;

/**
 * Failure of a configuration upgrade step; the file that caused it can be recorded with
 * setErrorFile.
 */
public class ConfUpgradeException extends Exception
{
	/**
	 * errorFile is static, so the no-argument constructor names the file last set by any caller
	 * until it is set again.
	 */
	private static File errorFile = null;

	public ConfUpgradeException()
	{
		super(errorFile != null ? "Unable to upgrade " + errorFile : "Unable to upgrade the configuration");
	}

	/**
	 * Use this constructor when the message should not depend on errorFile.
	 */
	public ConfUpgradeException(String message)
	{
		super(message);
	}

	public static void setErrorFile(File file)
	{
		errorFile = file;
	}
}
