package com.adventnet.management.util;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs Runnable tasks at their scheduled time on a set of WorkerThreads. The scheduler thread
 * keeps the pending tasks ordered by time (then priority) and moves each due task to ready_tasks,
 * where the workers take them. Schedulers are registered by name.
 */
public class Scheduler extends Thread
{
	public static boolean STOP_ALL = false;
	public static int TOTAL_THREADS = 0;

	private static Hashtable schedulers = new Hashtable();
	private static Vector schedulerList = new Vector();
	private static boolean suspended = false;
	private static Hashtable threadsConf = null;
	private static String confFile = null;
	private static int DEFAULT_MAX_THREADS = 4;
	private static int count = 0;

	public boolean STOP_THIS = false;
	public int NUM_THREADS_STOPPED = 0;
	public Vector ready_tasks = new Vector();

	private Vector tasks = new Vector();
	private Vector workers = new Vector();
	private int maxThreads = DEFAULT_MAX_THREADS;
	private int activeThreads = 0;
	private int index = 0;
	private boolean started = false;

	protected Scheduler(String name, int threads)
	{
		super(name);
		// Zero or negative keeps the default of 4 threads.
		if(threads > 0)
		{
			maxThreads = threads;
		}
		// Index counts schedulers in creation order, from 1.
		index = ++count;
		// Daemon, so a scheduler does not keep the JVM alive.
		setDaemon(true);
	}

	public static Scheduler createScheduler(String name)
	{
		return createScheduler(name, getNoOfThreadsSpecified(name));
	}

	public static Scheduler createScheduler(Applet applet, String name)
	{
		// A missing or non-numeric MAX_THREADS parameter leaves -1, which means the default.
		int threads = -1;
		try
		{
			threads = Integer.parseInt(applet.getParameter("MAX_THREADS"));
		}
		catch(Exception ex)
		{
		}
		return createScheduler(name, threads);
	}

	/**
	 * Returns the scheduler registered under name, or registers a new one with that many threads
	 * (the default number when threads is not positive).
	 */
	public static synchronized Scheduler createScheduler(String name, int threads)
	{
		// An existing scheduler of that name is returned as is; threads is then ignored.
		Scheduler sch = getScheduler(name);
		if(sch == null)
		{
			sch = new Scheduler(name, threads);
			register(sch);
		}
		return sch;
	}

	protected static synchronized void register(Scheduler sch)
	{
		schedulers.put(sch.getName(), sch);
		schedulerList.addElement(sch);
	}

	public static synchronized Scheduler getScheduler(String name)
	{
		return (Scheduler)schedulers.get(name);
	}

	public static Vector getSchedulerList()
	{
		// A copy, so callers can iterate without holding the class lock.
		return (Vector)schedulerList.clone();
	}

	/**
	 * Names the file of "name threads" lines that createScheduler(String) reads.
	 */
	public static synchronized void setConfFile(String file)
	{
		confFile = file;
		// Clears the cache so the new file is read on the next lookup.
		threadsConf = null;
	}

	/**
	 * The number of threads the conf file gives for name, or -1.
	 */
	public static synchronized int getNoOfThreadsSpecified(String name)
	{
		// The file is read once and cached. Only lines of exactly two tokens not starting with "#"
		// count, e.g. "poller 6"; a later line for the same name wins and a non-numeric count is
		// skipped. An unreadable file leaves an empty cache, so every name gets -1 until
		// setConfFile is called again.
		if(threadsConf == null)
		{
			threadsConf = new Hashtable();
			if(confFile != null)
			{
				try
				{
					BufferedReader in = new BufferedReader(new FileReader(confFile));
					String line = null;
					while((line = in.readLine()) != null)
					{
						StringTokenizer st = new StringTokenizer(line);
						if(st.countTokens() == 2 && !line.trim().startsWith("#"))
						{
							String key = st.nextToken();
							try
							{
								threadsConf.put(key, Integer.valueOf(st.nextToken()));
							}
							catch(NumberFormatException nfe)
							{
							}
						}
					}
					in.close();
				}
				catch(Exception e)
				{
					System.err.println("Scheduler : cannot read " + confFile + " : " + e);
				}
			}
		}
		Integer threads = (Integer)threadsConf.get(name);
		return threads == null ? -1 : threads.intValue();
	}

	public static int getDefaultMaxThreads()
	{
		return DEFAULT_MAX_THREADS;
	}

	public synchronized void setMaxThreads(int threads)
	{
		// Raising the number starts more workers; lowering it stops none.
		maxThreads = threads;
		if(started)
		{
			startWorkers();
		}
	}

	public synchronized void start()
	{
		// A second start would make Thread.start throw IllegalThreadStateException.
		if(started)
		{
			return;
		}
		started = true;
		startWorkers();
		super.start();
	}

	private void startWorkers()
	{
		while(workers.size() < maxThreads)
		{
			// Workers are named name-0, name-1 and so on.
			WorkerThread worker = new WorkerThread(this, getName() + "-" + workers.size());
			worker.setDaemon(true);
			workers.addElement(worker);
			TOTAL_THREADS++;
			worker.start();
		}
	}

	public void scheduleTask(Runnable task, DateTime time)
	{
		scheduleTask(task, time.getTime(), 0);
	}

	public void scheduleTask(Runnable task, java.util.Date time)
	{
		scheduleTask(task, time.getTime(), 0);
	}

	public void scheduleTask(Runnable task, long time)
	{
		scheduleTask(task, time, 0);
	}

	/**
	 * Tasks due at the same time run in order of priority, the lowest number first.
	 */
	public synchronized void scheduleTask(Runnable task, long time, int priority)
	{
		Task entry = new Task(task, time, priority);
		int i = 0;
		// A new entry goes after every entry it is not strictly before, so equal time and priority
		// keep the order added. Example: with (100, 0) and (100, 1) queued, a new (100, 0) lands
		// between them.
		while(i < tasks.size() && !entry.before((Task)tasks.elementAt(i)))
		{
			i++;
		}
		tasks.insertElementAt(entry, i);
		// Wakes the scheduler thread so a task earlier than the one it waits for is not held up.
		notifyAll();
	}

	public synchronized void removeTask(Runnable task)
	{
		for(int i = tasks.size() - 1; i >= 0; i--)
		{
			// Matched by identity; a task already taken by a worker still runs.
			if(((Task)tasks.elementAt(i)).task == task)
			{
				tasks.removeElementAt(i);
			}
		}
		ready_tasks.removeElement(task);
	}

	/**
	 * Called by the workers: the next due task, or null when there is none or the schedulers are
	 * suspended.
	 */
	public Runnable getNextTask()
	{
		final Runnable task;
		synchronized(this)
		{
			if(suspended || ready_tasks.size() == 0)
			{
				return null;
			}
			task = (Runnable)ready_tasks.remove(0);
			// Counted under the lock before the task runs; the wrapper must be run or
			// activeThreads stays raised.
			activeThreads++;
		}
		return new Runnable()
		{
			public void run()
			{
				try
				{
					task.run();
				}
				finally
				{
					synchronized(Scheduler.this)
					{
						// In finally, so a throwing task still frees its count; notifyAll wakes
						// suspendAll waiting on this scheduler.
						activeThreads--;
						Scheduler.this.notifyAll();
					}
				}
			}
		};
	}

	public void run()
	{
		while(!STOP_ALL && !STOP_THIS)
		{
			boolean due = false;
			synchronized(this)
			{
				long now = System.currentTimeMillis();
				// Every due task moves at once; while suspended nothing moves.
				while(!suspended && tasks.size() > 0 && ((Task)tasks.elementAt(0)).time <= now)
				{
					ready_tasks.addElement(((Task)tasks.remove(0)).task);
					due = true;
				}
				if(!due)
				{
					long wait = 1000;
					if(!suspended && tasks.size() > 0)
					{
						// The wait is capped at one second so the stop flags and suspension are
						// seen at least that often, and kept at least 1 because wait(0) waits
						// without limit. Example: head due in 250 ms waits 250; due in 5000 ms
						// waits 1000.
						wait = Math.max(1, Math.min(wait, ((Task)tasks.elementAt(0)).time - now));
					}
					try
					{
						wait(wait);
					}
					catch(InterruptedException ie)
					{
					}
				}
			}
			if(due)
			{
				wakeWorkers();
			}
		}
		wakeWorkers();
	}

	private void wakeWorkers()
	{
		for(int i = 0; i < workers.size(); i++)
		{
			((WorkerThread)workers.elementAt(i)).wakeUp();
		}
	}

	/**
	 * Drops every pending task. Returns true when no task of this scheduler is running any more.
	 */
	public synchronized boolean cleanUp()
	{
		// Running tasks are not interrupted.
		tasks.removeAllElements();
		ready_tasks.removeAllElements();
		return activeThreads == 0;
	}

	/**
	 * Stops the threads of the named scheduler and forgets it.
	 */
	public static synchronized void deregisterThisScheduler(String name)
	{
		// Removed from the registry first, so createScheduler with the same name makes a new
		// scheduler. Tasks still in tasks are never moved once STOP_THIS is set.
		Scheduler sch = (Scheduler)schedulers.remove(name);
		if(sch != null)
		{
			schedulerList.removeElement(sch);
			synchronized(sch)
			{
				sch.STOP_THIS = true;
				sch.ready_tasks.removeAllElements();
				sch.notifyAll();
			}
		}
	}

	/**
	 * Stops the threads of all schedulers once their running tasks return.
	 */
	public static boolean stopAll()
	{
		// STOP_ALL is never reset here, so a scheduler started afterwards leaves its loop at once.
		// Always returns true.
		STOP_ALL = true;
		Vector list = getSchedulerList();
		for(int i = 0; i < list.size(); i++)
		{
			Scheduler sch = (Scheduler)list.elementAt(i);
			synchronized(sch)
			{
				sch.notifyAll();
			}
		}
		return true;
	}

	/**
	 * Holds back all tasks not yet started and waits up to a minute for the running ones to
	 * return; false if some are still running then.
	 */
	public static boolean suspendAll()
	{
		suspended = true;
		Vector list = getSchedulerList();
		// One minute in all across the schedulers, not per scheduler.
		long end = System.currentTimeMillis() + 60000;
		for(int i = 0; i < list.size(); i++)
		{
			Scheduler sch = (Scheduler)list.elementAt(i);
			synchronized(sch)
			{
				// Walking backwards and inserting at 0 puts ready tasks back at the head with time
				// 0 in their queue order, so they run first on resume. Example: ready [A, B]
				// becomes tasks [A, B, ...].
				for(int j = sch.ready_tasks.size() - 1; j >= 0; j--)
				{
					sch.tasks.insertElementAt(new Task((Runnable)sch.ready_tasks.remove(j), 0, 0), 0);
				}
				while(sch.activeThreads > 0 && System.currentTimeMillis() < end)
				{
					try
					{
						// wait releases the lock so finishing tasks can lower activeThreads.
						sch.wait(100);
					}
					catch(InterruptedException ie)
					{
					}
				}
				if(sch.activeThreads > 0)
				{
					// Later schedulers are not waited for, but they stay suspended.
					return false;
				}
			}
		}
		return true;
	}

	public static boolean resumeAll()
	{
		suspended = false;
		Vector list = getSchedulerList();
		for(int i = 0; i < list.size(); i++)
		{
			Scheduler sch = (Scheduler)list.elementAt(i);
			synchronized(sch)
			{
				// Wakes each scheduler thread to recheck now that suspended is false.
				sch.notifyAll();
			}
		}
		return true;
	}

	public static boolean isSuspended()
	{
		return suspended;
	}

	public int getIndex()
	{
		return index;
	}

	public String getDescriptor()
	{
		return getName();
	}

	public synchronized int getNumTasks()
	{
		return tasks.size() + ready_tasks.size();
	}

	public int getNumThreads()
	{
		return workers.size();
	}

	public synchronized int getActiveThreads()
	{
		return activeThreads;
	}

	public synchronized int getIdleThreads()
	{
		return workers.size() - activeThreads;
	}

	static class Task
	{
		Runnable task;
		long time;
		int priority;

		Task(Runnable task, long time, int priority)
		{
			this.task = task;
			this.time = time;
			this.priority = priority;
		}

		boolean before(Task other)
		{
			// Strict, so equal entries are not before each other.
			return time < other.time || (time == other.time && priority < other.priority);
		}
	}
}
