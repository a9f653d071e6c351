package com.adventnet.management.log;

import java.io.PrintStream;

/**
 * Keeps the console streams, so that messages meant for the operator still reach the console once
 * System.out and System.err are sent to the log files.
 */
public class SystemUtil
{
	/**
	 * Taken when the class loads; init takes them again.
	 */
	public static PrintStream cout = System.out;
	public static PrintStream cerr = System.err;

	/**
	 * Takes the current System.out and System.err as the console streams; call it before they
	 * are redirected.
	 */
	public static void init()
	{
		// Skipped when a stream is already redirected, so a call after setErrAndOut keeps the
		// console streams.
		if(!(System.out instanceof NmsPrintStream))
		{
			cout = System.out;
		}
		if(!(System.err instanceof NmsPrintStream))
		{
			cerr = System.err;
		}
	}
}
