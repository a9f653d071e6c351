package com.adventnet.management.log;

/**
 * A log handler that replaces the built-in log users, such as Log4jHandler.
 */
public interface CustomLogHandler
{
	public void init();

	public void createCustomLogUser();

	public void setOutErr();

	/**
	 * The result type is left to the handler, so callers must cast it.
	 */
	public Object getCustomLogger(String name);
}
