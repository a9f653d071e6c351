package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomePageLayoutUtil extends AbstractConfChanges{
	private static String source = "."+File.separator+"html"+File.separator+"defaultsToNewUsers"+File.separator+"HomePageLayout.xml";
	private static String path =  "."+File.separator+"users";
	private List copied = new ArrayList();

	/**
	* Always returns true.
	**/
	public boolean isNodeUpdated()
	{ 
		return true;
   	}

	/**
	* Copies ./html/defaultsToNewUsers/HomePageLayout.xml into every folder
	* in ./users/ that does not have one yet.
	* 
	* It will return true if successfully copied else returns false
	**/
        public boolean updateChanges(ConfNode node,File installDir, File tmpBackUpDir, File errorBackUpDir)
        {
        	// Both paths are relative, so the working directory must be the install home.
        	File dir = new File(path) ;
        	boolean flag = true;
        	// listFiles gives null when ./users is missing; the loop then throws, and the catch
        	// reports failure even though source was never used.
        	File[] list = dir.listFiles();
        	try
        	{
        		for(int i=0;i<list.length;i++)
			{
				if(list[i].isDirectory())
				{
					File f = new File( list[i].getPath()+File.separator+"HomePageLayout.xml" );
					// Existing per-user layouts are kept, so running this again copies only to
					// folders that still lack one.
					if(!f.exists())
					{
						copied.add(f.getPath());
					  	copyFileTo(f.getPath());
					}
				}
			}
        	}
		catch(Exception e)
		{
			System.err.println(source+" does not exist!");
		    	e.printStackTrace();
		    	flag=false;
		}
		return flag;	
        }
	public void copyFileTo(String destPath) throws FileNotFoundException,IOException	
	{
		ConfUtils.copyFile(source, destPath);
	}
		
    	public void revertChanges (ConfNode node, File installDir, File tmpBackUpDir, File errorBackUpDir)
    	{
        	File dir = new File(path);
            	File[] list = dir.listFiles();
            	try
        	{
        		// Only the HomePageLayout.xml files that updateChanges copied are deleted;
        		// ones that were there before updateChanges ran are kept.
        		for(int i=0;i<list.length;i++)
			{
				if(list[i].isDirectory())
				{	
					File f = new File(list[i].getPath()+File.separator+"HomePageLayout.xml");
					if(f.exists() && copied.contains(f.getPath()))
					{
		 	    			f.delete();
					}
				}
			}
        	}
		catch(Exception e)
		{
			System.err.println("error while reverting. cannot remove the file ..."+e);
	    		e.printStackTrace();
		}
    	}
       
	
}
