package com.adventnet.management.log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A PrintStream that writes each line to the files of the SYS_OUT or SYS_ERR element of the
 * logging parameters.
 */
public class NmsPrintStream extends PrintStream
{
	/**
	 * Written at the top of the first file, and HEADER_CONTINUE at the top of each later one.
	 */
	public static String HEADER_START = "";
	public static String HEADER_CONTINUE = "";

	public NmsPrintStream(LogBaseWriter writer)
	{
		// Autoflush is on, but lines reach the writer only at each newline.
		super(new LineOutputStream(writer), true);
	}

	/**
	 * Sends System.out and System.err to the files the logging parameters name for SYS_OUT and
	 * SYS_ERR; a stream without such an element stays as it is.
	 */
	public static void setErrAndOut(String rootDir) throws IOException
	{
		LogBaseWriter out = headed(LogMgr.getStdWriter("SYS_OUT"));
		LogBaseWriter err = headed(LogMgr.getStdWriter("SYS_ERR"));
		if(out != null)
		{
			System.setOut(new NmsPrintStream(out));
		}
		if(err != null)
		{
			System.setErr(new NmsPrintStream(err));
		}
	}

	private static LogBaseWriter headed(final LogBaseWriter writer)
	{
		if(writer == null)
		{
			return null;
		}
		// A copy with the same file and limits. Its header is overridden so that the stream
		// headers replace LogMgr's header text.
		return new LogBaseWriter(writer)
		{
			protected String header(boolean rotated)
			{
				return rotated ? HEADER_CONTINUE : HEADER_START;
			}
		};
	}

	static class LineOutputStream extends OutputStream
	{
		private LogBaseWriter writer;
		private ByteArrayOutputStream line = new ByteArrayOutputStream();

		LineOutputStream(LogBaseWriter writer)
		{
			this.writer = writer;
		}

		public synchronized void write(int b)
		{
			// Bytes are buffered until "\n", so a final line without a newline is never written.
			if(b == '\n')
			{
				// Decoding the whole line at once keeps multi-byte characters split across write
				// calls intact.
				writer.write(line.toString());
				line.reset();
			}
			else if(b != '\r')
			{
				line.write(b);
			}
		}
	}
}
