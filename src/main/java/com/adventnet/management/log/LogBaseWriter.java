package com.adventnet.management.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes log lines to one file of a rotating set: when the current file holds maxLines lines it
 * is renamed to name1.ext (older ones shift up to fileCount-1) and a new file is begun.
 */
public class LogBaseWriter
{
	private File file = null;
	private int maxLines = 10000;
	private int fileCount = 10;
	private boolean timeStamp = true;
	private int lines = 0;
	private PrintWriter out = null;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss:SSS");

	public LogBaseWriter(String dir, String fileName, int maxLines, int fileCount, boolean timeStamp)
	{
		this.file = new File(dir, fileName);
		this.maxLines = maxLines;
		this.fileCount = fileCount;
		this.timeStamp = timeStamp;
	}

	LogBaseWriter(LogBaseWriter other)
	{
		this(other.file.getParent(), other.file.getName(), other.maxLines, other.fileCount, other.timeStamp);
	}

	public synchronized void write(String msg)
	{
		try
		{
			// The file is opened on the first write. Once a file holds maxLines lines it is
			// rotated; a maxLines of 0 or less never rotates.
			if(out == null || (maxLines > 0 && lines >= maxLines))
			{
				// On the first write, open(false) appends to an existing file; after that,
				// open(true) rotates.
				open(out != null);
			}
			if(timeStamp)
			{
				// SimpleDateFormat is not thread-safe and this one is shared by all writers, so it
				// is locked.
				synchronized(dateFormat)
				{
					out.print(dateFormat.format(new Date()) + " ");
				}
			}
			out.println(msg);
			lines++;
			out.flush();
		}
		catch(IOException e)
		{
			// Only open throws here. The message is then lost and reported on System.err.
			System.err.println("Cannot write log file " + file + " : " + e);
		}
	}

	private void open(boolean rotate) throws IOException
	{
		if(out != null)
		{
			out.close();
		}
		File dir = file.getAbsoluteFile().getParentFile();
		if(dir != null)
		{
			dir.mkdirs();
		}
		if(rotate)
		{
			// With fileCount 3, name1.log moves to name2.log, then name.log moves to name1.log; an
			// existing name2.log is deleted first.
			for(int i = fileCount - 1; i > 0; i--)
			{
				File older = numbered(i - 1);
				if(older.exists())
				{
					File newer = numbered(i);
					newer.delete();
					older.renameTo(newer);
				}
			}
			lines = 0;
		}
		else if(file.exists())
		{
			// The count restarts when appending to an existing file, so that file can grow past
			// maxLines before it rotates.
			lines = 0;
		}
		// Appends on the first open. After a rotation it truncates, since the old file was renamed
		// away.
		out = new PrintWriter(new FileWriter(file, !rotate));
		String header = header(rotate);
		if(header != null && header.length() > 0)
		{
			out.println(header);
		}
	}

	/**
	 * The text written at the top of each file this writer begins.
	 */
	protected String header(boolean rotated)
	{
		return LogMgr.getHeaderInfo();
	}

	private File numbered(int index)
	{
		if(index == 0)
		{
			return file;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// app.log with index 2 becomes app2.log; a name without a dot gets the number appended at
		// the end.
		String numberedName = (dot == -1) ? name + index : name.substring(0, dot) + index + name.substring(dot);
		return new File(file.getParentFile(), numberedName);
	}

	public synchronized void flush()
	{
		if(out != null)
		{
			out.flush();
		}
	}
}
