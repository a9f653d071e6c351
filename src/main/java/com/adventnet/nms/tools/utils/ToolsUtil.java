package com.adventnet.nms.tools.utils;

import com.adventnet.apiutils.BuilderResourceBundle;

/**
 * Holds the resource bundle that a tool's main loads, for the screens of that tool, and builds
 * menu and button texts that show their mnemonic.
 */
public class ToolsUtil
{
	/**
	 * Null until a tool's main calls setBundle. There is one bundle for the whole JVM, so a later
	 * setBundle replaces it for every screen.
	 */
	private static BuilderResourceBundle resBundle = null;

	private ToolsUtil()
	{
	}

	public static void setBundle(BuilderResourceBundle bundle)
	{
		resBundle = bundle;
	}

	public static BuilderResourceBundle getBundle()
	{
		return resBundle;
	}

	/**
	 * Returns the text unchanged when it holds the mnemonic letter (in any case); otherwise the
	 * letter is appended in brackets, e.g. "Datei" with 'F' gives "Datei(F)".
	 */
	public static String getMenuName(String name, char mnemonic)
	{
		if(name == null)
		{
			return null;
		}
		char c = Character.toUpperCase(mnemonic);
		// Both sides are upper-cased, so mnemonic 'f' is found in "File" and the text is kept.
		if(name.toUpperCase().indexOf(c) != -1)
		{
			return name;
		}
		return name + "(" + c + ")";
	}
}
