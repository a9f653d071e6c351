/*
 * Takes a snapshot of a ConfigInfo's current values, stored per group and per identifier. Later it
 * removes from an edited set every identifier whose properties all match that snapshot, so only
 * changed entries are left. startCollectingData must run before removeNonEditedValues, which
 * otherwise does nothing. clearAll drops the snapshot.
 */
package com.adventnet.beans.configuration;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class EditedValueChecker
{
	private ConfigInfo configInfo = null;
	/**
	 * Maps each group name to a table of identifier to Properties.
	 */
	private Hashtable mainHash = null;

	public EditedValueChecker()
	{
	}

	public EditedValueChecker(ConfigInfo configInfo)
	{
		this.configInfo = configInfo;		
	}

	public void setConfigInfo(ConfigInfo configInfo)
	{
		this.configInfo = configInfo;		
	}

	public void startCollectingData() throws NullPointerException
	{
		
		// The map is created only once. Collecting again overwrites each group's table but keeps
		// groups that are no longer listed.
		if(mainHash == null)
		{
			mainHash = new Hashtable();
		}

		if(configInfo == null)
		{
			throw new NullPointerException("No ConfigInfo is set");	
		}


		String[] configGroups = this.configInfo.getConfigGroups();

		for(int i = 0; i < configGroups.length; i++)
		{
			// One index per group is used for all of its identifiers. ids and attrNameArr are
			// parallel arrays.
			String indexStr = configInfo.getIndexForConfigGroup(configGroups[i],null);
			
			Hashtable configGroupHash = new Hashtable();
			String[] ids = configInfo.getConfigIdentifiersFor(configGroups[i]);

			String[] attrNameArr = configInfo.getConfigIdentifierNamesFor(configGroups[i]);

			for(int k = 0; k < ids.length; k++)
			{
				Properties configProperty = configInfo.getConfigValueFor(configGroups[i], attrNameArr[k], ids[k], indexStr,null);
				// Identifiers with a null value are not stored, so they are never removed later.
				if(configProperty !=null)
				{
					configGroupHash.put(ids[k], configProperty);
				}
			}
			mainHash.put(configGroups[i], configGroupHash);
		}

	}

	public void startCollectingData(ConfigInfo configInfo) throws NullPointerException
	{
		this.configInfo = configInfo;
		startCollectingData();
	}
    
	public void removeNonEditedValues(String group, Hashtable configGroups)
	{
		if(mainHash == null)
		{
			return ;
		}	
		Hashtable originalGroups = (Hashtable)mainHash.get(group);
		if(originalGroups == null)
		{
			return ;
		}
		if(configGroups == null)
		{
			return ;		
		}
		
		Enumeration ids = configGroups.keys();

		while(ids.hasMoreElements())
		{
			String id = (String)ids.nextElement();

			Properties originalProp = (Properties)originalGroups.get(id);
			Properties editedProp = (Properties)configGroups.get(id);
			if(originalProp != null && editedProp != null)
			{
				boolean editableFlag = false;

				Enumeration keys = editedProp.keys();

				// Only keys in the edited set are compared. Example: original {value=5} and edited
				// {value=5} means the id is removed; edited {value=6}, or a key the original
				// lacks, keeps it.
				while(keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
          	
					Object origVal = originalProp.get(key);
					if(origVal == null)
					{
						editableFlag = true;
						break;
					}
					String newVal = origVal.toString();
					String oldVal = editedProp.get(key).toString();

					if(!(newVal.equals(oldVal)))
					{
						editableFlag = true;
						break;
					}
				}

				if(editableFlag == false)
				{
					configGroups.remove(id);	
				}
			}
		}
	}

	public void clearAll()
	{
		mainHash = null;
	}

}
