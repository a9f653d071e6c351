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
		String nowUpgradableConfDir = (new StringBuffer().append( upgradeConfDir ).append(File.separator).append(upDir)).toString() ;
		File nowUpNow = new File( nowUpgradableConfDir );
		// listFiles returns null when the directory is missing or unreadable, and this is
		// reported as a failed update.
		File[] confDected = nowUpNow.listFiles();
		if ( confDected == null )
		{
			System.out.println( (new StringBuffer().append("Failed to list the directory :").append(nowUpgradableConfDir)).toString());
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
				String filePath =  (new StringBuffer().append( path ).append(File.separator).append( fileName )).toString() ;
				File file = new File( filePath );
				if ( file.exists() )
				{
					toUpdate  = (new StringBuffer().append( upDir ).append(File.separator).append(confDected[i].getName())).toString();
					childEle.setAttribute("path",toUpdate);
					confObj.setNode(childEle);
					// The same ConfNode is reused for each match, so its node's "path" attribute
					// is rewritten to "upDir/<subdir>" before each delegated update and keeps the
					// last value afterwards.
					boolean isSuccess =  xmlUtil.updateChanges( confObj, upgradeConfDir, newSetupConfDir, copyConfDir );
					if (!isSuccess)
					{
						System.out.println( (new StringBuffer().append("Failed to update the following file :").append(toUpdate)).toString());
						updateStatusFlag = false;
						
					}
				}
			}
			catch(Exception ex)
			{
				System.out.println( (new StringBuffer().append("Failed to update the following file :").append(toUpdate)).toString());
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
		String kevinDir = (new StringBuffer().append(copyConfDir.getPath()).append(File.separator).append(upDir)).toString();
		// The backup copy under copyConfDir decides which subdirectories are restored; a missing
		// backup directory gives null and there is nothing to restore.
		String[] currentNowLS = new File( kevinDir ).list();
		for ( int i=0;currentNowLS != null && i<currentNowLS.length;i++)
		{
			String from_dir = (new StringBuffer().append(upDir).append(File.separator).append( currentNowLS[i] ).append(File.separator).append(fileName) ).toString();
			String fromLoc = (new StringBuffer().append( copyConfDir.toString() ).append(File.separator).append( from_dir ) ).toString();
			String toLoc = (new StringBuffer().append( pre6xConfDir ).append( File.separator ).append( from_dir )).toString();
			String createDir = ( new StringBuffer().append( pre6xConfDir ).append( File.separator ).append( upDir ).append( File.separator ).append( currentNowLS[i] ) ).toString();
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
					System.out.println( (new StringBuffer().append("Failed to copy the file from ").append(fromLoc).append( " to ").append(toLoc).append("").toString()) ) ;
					ex.printStackTrace();
				}
			}
			else
			{
			    System.out.println((new StringBuffer().append("Reversion failed. As the following file ").append(ftemo).append( " doesn't exists.").toString()) );
			}
		}
	}
}
