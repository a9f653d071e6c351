package com.adventnet.beans.configuration;

import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the ConfigAttributeProvider of a protocol in a ConfigClassProvider.xml file:
 * &lt;Provider protocol="snmp" className="..."/&gt; elements.
 */
public class ConfigClassProviderUtils
{
	public static ConfigAttributeProvider getAttributeProvider(String protocol, URL providerFile, boolean debug, String debugName) throws Exception
	{
		// A null URL fails with its own message instead of a NullPointerException from openStream.
		if(providerFile == null)
		{
			throw new Exception("ConfigClassProvider.xml not found");
		}
		Element root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(providerFile.openStream()).getDocumentElement();
		NodeList providers = root.getElementsByTagName("Provider");
		// The first Provider element whose protocol matches, ignoring case, wins; later entries
		// for the same protocol are never read.
		for(int i = 0; i < providers.getLength(); i++)
		{
			Element provider = (Element)providers.item(i);
			if(provider.getAttribute("protocol").equalsIgnoreCase(protocol))
			{
				if(debug)
				{
					System.out.println(debugName + " :: attribute provider of " + protocol + " : " + provider.getAttribute("className"));
				}
				// The named class needs a public no-argument constructor and must implement
				// ConfigAttributeProvider, or newInstance or the cast throws.
				return (ConfigAttributeProvider)Class.forName(provider.getAttribute("className")).newInstance();
			}
		}
		throw new Exception("No attribute provider for the protocol " + protocol + " in " + providerFile);
	}
}
