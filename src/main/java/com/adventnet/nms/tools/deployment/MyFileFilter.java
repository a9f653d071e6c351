package com.adventnet.nms.tools.deployment;

import java.io.File;
import java.io.FilenameFilter;

class MyFileFilter implements FilenameFilter
{
	boolean recurse = false;
	String arg = null;

	MyFileFilter(boolean recurse, String arg)
	{
		this.recurse = recurse;
		this.arg = arg;
	}
		/**
		 * With a suffix, the entry str inside dir is tested; with an empty arg and recurse set,
		 * every entry passes. arg must not be null, because trim is called on it.
		 */
		public boolean accept(File dir,String str)
		{
			File entry = new File(dir, str);
			if(!arg.trim().equals(""))
			{
				// A suffix match on the entry's name passes; so does any directory entry when
				// recurse is set.
				return (str.endsWith(arg) || ((recurse==true) && (entry.isDirectory()==true)));	

			}
			else if((recurse==true) && (dir.isDirectory()==true))
			{
				return true;	
			}
			else 
				return false;
		}
}
