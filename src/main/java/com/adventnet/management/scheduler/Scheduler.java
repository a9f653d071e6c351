package com.adventnet.management.scheduler;

/**
 * The named schedulers of the NMS servers; the work is done by the management server's
 * scheduler, and thread counts come from the file given to setConfFile.
 */
public class Scheduler extends com.adventnet.management.util.Scheduler
{
	protected Scheduler(String name, int threads)
	{
		super(name, threads);
	}

	public static Scheduler createScheduler(String name)
	{
		return createScheduler(name, getNoOfThreadsSpecified(name));
	}

	public static Scheduler createScheduler(String name, int threads)
	{
		// Locks the base class, so two threads creating one name get the same scheduler; the
		// thread count counts only when it is created.
		synchronized(com.adventnet.management.util.Scheduler.class)
		{
			Scheduler sch = getScheduler(name);
			if(sch == null)
			{
				sch = new Scheduler(name, threads);
				register(sch);
			}
			return sch;
		}
	}

	public static Scheduler getScheduler(String name)
	{
		Object sch = com.adventnet.management.util.Scheduler.getScheduler(name);
		// Null also when the name belongs to a scheduler that is not of this class.
		return (sch instanceof Scheduler) ? (Scheduler)sch : null;
	}
}
