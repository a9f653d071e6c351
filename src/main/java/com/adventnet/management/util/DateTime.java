package com.adventnet.management.util;

/**
 * A point in time in milliseconds, by default now.
 */
public class DateTime
{
	private long time;

	public DateTime()
	{
		time = System.currentTimeMillis();
	}

	/**
	 * Milliseconds since the epoch, as System.currentTimeMillis gives; scheduleTask takes this
	 * value.
	 */
	public DateTime(long time)
	{
		this.time = time;
	}

	public long getTime()
	{
		return time;
	}
}
