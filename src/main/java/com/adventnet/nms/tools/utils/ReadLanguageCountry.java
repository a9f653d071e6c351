package com.adventnet.nms.tools.utils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/**
 * The language and country choices of the tools' customizer: each entry starts with its two-letter
 * ISO code, then the name, e.g. "en - English" and "US - United States".
 */
public class ReadLanguageCountry
{
	public Vector langVector = new Vector();
	public Vector countryVector = new Vector();

	public ReadLanguageCountry()
	{
		String[] langs = Locale.getISOLanguages();
		// The codes are sorted so that the entries come in code order.
		Arrays.sort(langs);
		for(int i = 0; i < langs.length; i++)
		{
			langVector.addElement(langs[i] + " - " + new Locale(langs[i]).getDisplayLanguage(Locale.ENGLISH));
		}
		String[] countries = Locale.getISOCountries();
		Arrays.sort(countries);
		for(int i = 0; i < countries.length; i++)
		{
			// An empty language with the country code gives the country's display name.
			countryVector.addElement(countries[i] + " - " + new Locale("", countries[i]).getDisplayCountry(Locale.ENGLISH));
		}
	}
}
