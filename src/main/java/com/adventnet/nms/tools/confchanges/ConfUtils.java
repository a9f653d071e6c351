package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the configuration upgrade.
 */
public class ConfUtils
{
	private ConfUtils()
	{
	}

	/**
	 * Copies the file src to dest, creating the parent directories of dest.
	 */
	public static void copyFile(String src, String dest) throws IOException
	{
		// An existing destination file is overwritten.
		File destFile = new File(dest);
		if(destFile.getParentFile() != null)
		{
			// The result of mkdirs is not checked. If the directory still does not exist, opening
			// the output fails.
			destFile.getParentFile().mkdirs();
		}
		// The input is opened first and closed in the outer finally, so it is closed even when the
		// destination cannot be opened.
		FileInputStream in = new FileInputStream(src);
		try
		{
			FileOutputStream out = new FileOutputStream(destFile);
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
