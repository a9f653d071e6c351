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
		 * Only dir is tested; the entry name str is never read. arg must not be null, because trim
		 * is called on it.
		 */
		public boolean accept(File dir,String str)
		{
			if(!arg.trim().equals(""))
			{
				// A suffix match on the directory's name passes; so does any directory when
				// recurse is set.
				return (dir.getName().endsWith(arg) || ((recurse==true) && (dir.isDirectory()==true)));	

			}
			else if((recurse==true) && (dir.isDirectory()==true))
			{
				return true;	
			}
			else 
				return false;
		}
}
