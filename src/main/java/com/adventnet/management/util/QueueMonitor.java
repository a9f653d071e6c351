/*
 * Tracks a count, a start/end time window, a print interval in seconds and a flush threshold for a
 * caller that reports queue throughput. The caller sets the times, increments the count, and
 * queries whether to print, the rate and whether to flush.
 */
package com.adventnet.management.util;

public class QueueMonitor
{
	public int counter=0;
	public int printRate=0;
	private long startTime=0;
	private long endTime=0;
	public boolean isPrintable=false;
	public int flushSize=0;

	public void setStartTime(long time)
	{
		startTime=time;
	}
	public long getStartTime()
	{
		return startTime;
	}
	public void setEndTime(long time)
	{
		endTime=time;
	}
	public long getEndTime()
	{
		return endTime;
	}
	public void setQueueSize()
	{
		counter=counter+1;
	}
	public int getQueueSize()
	{
		return counter;
	}
	public void setFlushSize(int flush)
	{
		flushSize=flush;
	}
	public int getFlushSize()
	{
		return flushSize;
	}
	public void setPrintRate(int rate)
	{
		printRate=rate;
	}
	public int getPrintRate()
	{
		return printRate;
	}
	public long getTimeDiff()
	{
		try
		{
			return (endTime-startTime);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return 0;
		}
	}
	public boolean isPrintable()
	{
		try
		{
			// printRate is in seconds, so a rate of 5 needs at least 5000 ms between start and
			// end.
			if(this.getTimeDiff()>=printRate*1000) // printRate is in seconds get it into millisecs
				isPrintable=true;
			else
				isPrintable=false;
			return isPrintable;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	public float calculateRate()
	{
		try
		{
			// Uses integer division before the float cast, so 5 items over 2000 ms gives 2.0, not
			// 2.5. A zero time difference throws and yields 0.
			return (((float)((counter*1000)/(this.getTimeDiff()))));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return 0f;
		}
	}
	/**
	 * Leaves printRate and flushSize unchanged.
	 */
	public void cleanUpEveryThing()
	{
		counter=0;
		startTime=0L;
		endTime=0L;
		isPrintable=false;
	}
	public boolean canBeFlushed(int cnter)
	{
		boolean flush=false;
		try
		{
			// With the default flushSize of 0, any non-negative count triggers a flush.
			if(cnter>=flushSize)
				flush=true;
			return flush;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
