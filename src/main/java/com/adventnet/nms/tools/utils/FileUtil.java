package com.adventnet.nms.tools.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the tools.
 */
public class FileUtil
{
	private FileUtil()
	{
	}

	/**
	 * Copies src over dest, creating the parent directories of dest.
	 * @return false (after printing the cause) when the copy failed
	 */
	public static boolean copyFile(File src, File dest)
	{
		FileInputStream in = null;
		FileOutputStream out = null;
		try
		{
			// A bare file name has no parent and is written in the working directory.
			if(dest.getParentFile() != null)
			{
				dest.getParentFile().mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			for(int n; (n = in.read(buf)) > 0;)
			{
				out.write(buf, 0, n);
			}
			return true;
		}
		catch(IOException ioe)
		{
			System.err.println("Unable to copy " + src + " to " + dest + " : " + ioe.getMessage());
			return false;
		}
		finally
		{
			try
			{
				if(in != null) in.close();
				if(out != null) out.close();
			}
			catch(IOException ioe)
			{
				System.err.println("Unable to close " + dest + " : " + ioe.getMessage());
			}
		}
	}
}
