package com.adventnet.management;

/**
 * A service that ManagementServerService starts from conf/services.xml: it gets the words of the
 * ARGS line, then is started.
 */
public interface TransPortServer
{
	public void parse(String[] args);

	public void start();
}
