package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class XMLTreeConfChangesUtil extends AbstractConfChanges
{

    public XMLTreeConfChangesUtil(){}
    
    public boolean isNodeUpdated()
    {
        return true;
    }
	/**
	 * Description : updates the given node in the configurations
	 * @param confObj - the node need to be changed.
	 * @param upgradeConfDir - to be updated conf directory
	 * @param newSetupConfDir - the conf directory of new AdventNet Boss installation
	 * @param copyConfDir - the directory where the to be upgraded configuration files need to be copied.
	 */
	public boolean updateChanges( ConfNode confObj, File upgradeConfDir, File newSetupConfDir, File copyConfDir)
	{
		XMLConfChangesUtil xmlUtil = new XMLConfChangesUtil();
		Element childEle = confObj.getNode();
		String xpath = confObj.getAttribute("path");
		String fileName = childEle.getAttribute("name");
		// Only the text before the first '/' of the path attribute is kept as the top-level
		// directory, e.g. "conf/x.xml" gives "conf"; a path with no '/' makes indexOf return -1
		// and substring throws.
		String upDir =  xpath.substring(0,xpath.indexOf("/")).trim();
		String nowUpgradableConfDir = upgradeConfDir + File.separator + upDir ;
		File nowUpNow = new File( nowUpgradableConfDir );
		// listFiles returns null when the directory is missing or unreadable, and this is
		// reported as a failed update.
		File[] confDected = nowUpNow.listFiles();
		if ( confDected == null )
		{
			System.out.println( "Failed to list the directory :" + nowUpgradableConfDir);
			return false;
		}
		int count=0;
		List unConfUP = new ArrayList();
		boolean updateStatusFlag = true;
		// every sub directory that holds the file gets the change applied
		for ( int i=0;i < confDected.length ;i++)
		{
			String toUpdate = null;
			try
			{
				File currChrChk = confDected[i];
				String path = currChrChk.getAbsolutePath();
				String filePath =  path + File.separator + fileName ;
				File file = new File( filePath );
				if ( file.exists() )
				{
					toUpdate  = upDir + File.separator + confDected[i].getName();
					childEle.setAttribute("path",toUpdate);
					confObj.setNode(childEle);
					// The same ConfNode is reused for each match, so its node's "path" attribute
					// is rewritten to "upDir/<subdir>" before each delegated update and keeps the
					// last value afterwards.
					boolean isSuccess =  xmlUtil.updateChanges( confObj, upgradeConfDir, newSetupConfDir, copyConfDir );
					if (!isSuccess)
					{
						System.out.println( "Failed to update the following file :" + toUpdate);
						updateStatusFlag = false;
						
					}
				}
			}
			catch(Exception ex)
			{
				System.out.println( "Failed to update the following file :" + toUpdate);
				ex.printStackTrace();
				updateStatusFlag = false;
			}
			
		}
		return updateStatusFlag;
	}
	
	/**
	 * Description : reverts the changes if the upgrade configurations fails
	 * @param confObj - the node need to be changed.
	 * @param pre6xConfDir - to be updated conf directory
	 * @param current7xConfDir - the conf directory of new AdventNet Boss installation
	 * @param copyConfDir - the directory where the to be upgraded configuration files need to be copied.
	 */
	public void revertChanges(ConfNode confObj, File pre6xConfDir, File current7xConfDir, File copyConfDir)
	{
		String xpath = confObj.getAttribute( "path" );
		// The file name is read from the ConfNode here, while updateChanges reads it from the
		// node's element.
		String fileName = confObj.getAttribute( "name" );
		String upDir =  xpath.substring(0,xpath.indexOf("/")).trim();
		String kevinDir = copyConfDir.getPath() + File.separator + upDir;
		// The backup copy under copyConfDir decides which subdirectories are restored; a missing
		// backup directory gives null and there is nothing to restore.
		String[] currentNowLS = new File( kevinDir ).list();
		for ( int i=0;currentNowLS != null && i<currentNowLS.length;i++)
		{
			String from_dir = upDir + File.separator + currentNowLS[i] + File.separator + fileName;
			String fromLoc = copyConfDir.toString() + File.separator + from_dir;
			String toLoc = pre6xConfDir + File.separator + from_dir;
			String createDir = pre6xConfDir + File.separator + upDir + File.separator + currentNowLS[i];
			File f = new File( createDir );
			File ftemo = new File( fromLoc );
			if ( !f.exists() )
				f.mkdirs();
			if ( ftemo.exists() )
			{
				try
				{
					ConfUtils.copyFile( fromLoc , toLoc );
					// The backup is deleted only after the copy returns normally.
					ftemo.delete();
				}
				catch(Exception ex)
				{
					System.out.println( "Failed to copy the file from " + fromLoc + " to " + toLoc ) ;
					ex.printStackTrace();
				}
			}
			else
			{
			    System.out.println("Reversion failed. As the following file " + ftemo + " doesn't exists." );
			}
		}
	}
}
