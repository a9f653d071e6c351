package com.adventnet.management.config;

import com.adventnet.management.i18n.AdventNetResourceBundle;

/**
 * The messages of the configuration classes in the language of the loaded resource bundle.
 */
public class I18NUtil
{
	public static String getString(String key)
	{
		// Callers pass the English text itself as the key.
		return AdventNetResourceBundle.getInstance().getString(key);
	}
}
