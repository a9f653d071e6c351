/*
 * Reads the attribute name/value pairs of each element child of the root node of
 * conf/nmsInterfaces.conf under PureUtils.rootDir into one Properties map, built on the first call
 * through the single shared instance and returned from the cache afterwards.
 */
package com.adventnet.nms.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
  ** Class for reading the nmsInterfaces.conf file from the WEBNMS_HOME/conf/ directory
  **/

public class NmsInterfacesReader {

	private NmsInterfacesReader() {}

    static private NmsInterfacesReader ifcReader = new NmsInterfacesReader();
	public static NmsInterfacesReader getInstance()
	{
		return ifcReader;
	}

	private Properties interfacesList;

	public Properties getInterfacesList()
	{
		if (this.interfacesList != null)
		{
			return this.interfacesList;
		}
		String fileName = PureUtils.rootDir + "/conf/nmsInterfaces.conf";
		try
		{
			// The map is assigned before parsing starts, so any exception leaves a partly filled
			// or empty map cached, and later calls return it without retrying the read.
			this.interfacesList = new Properties();
			XMLDataReader xWriter = new XMLDataReader(fileName,false);
			Vector rootNode = xWriter.getRootChildNodes();
			Enumeration en = rootNode.elements();

			while (en.hasMoreElements())
			{
				XMLNode childNode = (XMLNode)en.nextElement();
				int type = childNode.getNodeType();
				Hashtable attListData = null;
				// node type 1 is an element node
				if (type == 1)
				{
					attListData = childNode.getAttributeList();
					if (attListData != null)
					{
						Enumeration attListEnum = attListData.keys();
						while (attListEnum.hasMoreElements())
						{
							String key = (String)attListEnum.nextElement();
							// All elements merge into one map, so a key repeated in a later
							// element overwrites the earlier value.
							interfacesList.put(key,(String)attListData.get(key));
						}
					}
				}
			}
		} 
		catch (Exception ex)
		{
		}
		return this.interfacesList;
	}
}
