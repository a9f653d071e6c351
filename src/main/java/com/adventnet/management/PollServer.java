package com.adventnet.management;

/**
 * Polls the registered properties at their poll interval.
 */
public interface PollServer
{
	/**
	 * The property is polled at its poll interval; an interval of 0 polls it once.
	 */
	public void registerClient(Property property) throws Exception;

	public void unregisterClient(Property property);

	public void stopPollServer();

	public void restartPollServer();

	public void setMSUtil();

	public void setDebug(boolean debug);

	public void setNumberOfThreads(int noOfThreads);

	public int getNumberOfThreads();
}
