package com.adventnet.management.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * English-to-native message table read from a properties stream; a key it lacks stands for
 * itself. The last bundle read is the one getInstance returns.
 */
public class AdventNetResourceBundle
{
	private static AdventNetResourceBundle instance = null;
	private Properties table = new Properties();

	public AdventNetResourceBundle(InputStream in) throws IOException
	{
		if(in != null)
		{
			table.load(in);
		}
		// Each new bundle replaces the shared instance, even one built from a null stream.
		instance = this;
	}

	public static synchronized AdventNetResourceBundle getInstance()
	{
		if(instance == null)
		{
			try
			{
				// With no stream, every lookup returns its key unchanged.
				instance = new AdventNetResourceBundle(null);
			}
			catch(IOException e)
			{
			}
		}
		return instance;
	}

	public String getString(String key)
	{
		if(key == null)
		{
			return null;
		}
		// A missing key returns the key itself, so an untranslated "Cancel" is shown as "Cancel".
		return table.getProperty(key, key);
	}
}
