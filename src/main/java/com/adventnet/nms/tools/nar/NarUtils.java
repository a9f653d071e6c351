package com.adventnet.nms.tools.nar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers of the NAR installers; rootDir is the installation the NARs go into (the working
 * directory).
 */
class NarUtils
{
	/**
	 * The working directory when the class is loaded; as a non-final static field it can be
	 * reassigned.
	 */
	static String rootDir = System.getProperty("user.dir");

	private NarUtils()
	{
	}

	/**
	 * True when f is an existing file that can be read and written; otherwise the reason is
	 * printed.
	 */
	static boolean isEveryThingOk(File f)
	{
		// isFile is false for a directory as well as for a missing path.
		if(!f.isFile())
		{
			System.out.println("File " + f + " does not exist");
			return false;
		}
		if(!f.canRead() || !f.canWrite())
		{
			System.out.println("File " + f + " is not readable and writable");
			return false;
		}
		return true;
	}

	/**
	 * Text of the comment that marks panel entries added by a NAR install.
	 */
	static String getCommentsForPanels()
	{
		return " Panel added by the NAR installer ";
	}

	static void copyFile(File src, File dest) throws IOException
	{
		// Creates the destination's missing directories. A bare file name has no parent, so there
		// is nothing to create.
		if(dest.getParentFile() != null)
		{
			dest.getParentFile().mkdirs();
		}
		FileInputStream in = new FileInputStream(src);
		try
		{
			FileOutputStream out = new FileOutputStream(dest);
			try
			{
				byte[] buf = new byte[8192];
				for(int n; (n = in.read(buf)) > 0;)
				{
					out.write(buf, 0, n);
				}
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}
}
