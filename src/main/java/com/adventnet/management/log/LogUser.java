package com.adventnet.management.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A named logger: messages whose level is at most the user's level are written to its
 * LogBaseWriter, or to the console when it has none.
 */
public abstract class LogUser
{
	protected String m_name = null;
	protected int m_level = 3;
	protected boolean m_logging = true;
	protected LogBaseWriter m_writer = null;

	public LogUser(String name, int level, LogBaseWriter writer)
	{
		m_name = name;
		m_level = level;
		m_writer = writer;
	}

	public void log(String msg, int level)
	{
		// Lower numbers are more severe. A user at level 3 writes messages of level 1 to 3 and
		// drops level 4.
		if(!m_logging || level > m_level)
		{
			return;
		}
		// An unnamed user writes the bare message.
		String line = (m_name == null) ? msg : m_name + ": " + msg;
		if(m_writer != null)
		{
			m_writer.write(line);
		}
		else
		{
			// With no writer, lines go to whatever System.out is now, which is a log file once
			// setErrAndOut has redirected it.
			System.out.println(line);
		}
	}

	/**
	 * Logs a failure at level 1, with the stack trace of the throwable when there is one.
	 */
	public void fail(String msg, Throwable th)
	{
		if(th == null)
		{
			log(msg, 1);
		}
		else
		{
			log(msg + " " + stackTrace(th), 1);
		}
	}

	public void logException(Throwable th, int level)
	{
		log(stackTrace(th), level);
	}

	public void logStackTrace(int level)
	{
		logException(new Throwable("Stack trace"), level);
	}

	public void flush()
	{
		if(m_writer != null)
		{
			m_writer.flush();
		}
	}

	static String stackTrace(Throwable th)
	{
		StringWriter sw = new StringWriter();
		th.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
