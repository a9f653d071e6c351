/*
 * Starts the MSXmlProcessor singleton without a window, setting debug level 1 before starting it.
 */
package com.adventnet.management.xml;

public class MsServerMainAppln
{
	private static String[] mainArgs = new String[3];
	
	private static MSXmlProcessor ms = null;

	public static void main(String [] args)
        {

		
		ms = MSXmlProcessor.getInstance(args);
		mainArgs = args;
		ms.setMSDebugLevel(1);
		ms.start();

        }
}
