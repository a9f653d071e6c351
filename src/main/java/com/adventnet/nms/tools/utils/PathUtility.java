package com.adventnet.nms.tools.utils;

import java.io.File;

/**
 * Path helpers of the tools.
 */
public class PathUtility
{
	private PathUtility()
	{
	}

	/**
	 * Returns path relative to base, led by the separator: base "/opt/app" and path
	 * "/opt/app/conf/a.xml" give "/conf/a.xml", and path equal to base gives "/". A path that does
	 * not start with base comes back whole, led by the separator. A null separator means
	 * File.separator.
	 */
	public static String getRelativePath(String base, String path, String separator)
	{
		if(separator == null)
		{
			separator = File.separator;
		}
		String b = base.trim();
		String p = path.trim();
		boolean win = System.getProperty("os.name").toLowerCase().startsWith("win");
		// On Windows the prefix test ignores case, since file names there do.
		if(win ? !p.toUpperCase().startsWith(b.toUpperCase()) : !p.startsWith(b))
		{
			return separator + p;
		}
		String rel = p.substring(b.length());
		// The base must end at a separator. With base "/opt/app" and separator "/", the path
		// "/opt/application/x" leaves "lication/x", so the whole path comes back as
		// "//opt/application/x".
		if(rel.length() > 0 && !rel.startsWith("/") && !rel.startsWith(File.separator) && !b.endsWith("/") && !b.endsWith(File.separator))
		{
			return separator + p;
		}
		// All leading separators are dropped, so "/opt/app//conf" gives "/conf".
		while(rel.startsWith("/") || rel.startsWith(File.separator))
		{
			rel = rel.substring(1);
		}
		return separator + rel;
	}
}
