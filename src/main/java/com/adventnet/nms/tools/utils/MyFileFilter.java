package com.adventnet.nms.tools.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 * Filename filter that accepts files ending with the given suffix,
 * rejects excluded paths and accepts directories only when recursing.
 *
 */
 
class MyFileFilter implements FilenameFilter
{
	boolean recurse = false;
	String arg = null;
	File file = null;
	Vector excludeList = null;
	MyFileFilter(boolean bol,String s,Vector excProps)
	{
		// A null suffix becomes "", which every file name ends with, so all files are accepted.
		if(s == null)s = "";
		if(excProps == null)excProps = new Vector(1);
		recurse = bol;
		arg = s;
		excludeList = excProps;
	}	
	
	public boolean accept(File d,String name)
	{		
		String pathName = d.getAbsolutePath()+File.separator+name;
		System.out.println("Processing File : "+pathName);
		// Exclusion matches only the exact absolute path string.
		if(excludeList.contains(pathName))
		{												
			return false;		
		}
		
		if(new File(pathName).isFile())
		{
			return(name.endsWith(arg));
		}
		else 
		{
			// Directories are accepted only when recursing.
			return recurse;
		}		
	}
}
