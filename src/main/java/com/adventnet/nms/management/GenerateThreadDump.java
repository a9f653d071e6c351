/*
 * Prints thread dumps from a ThreadMXBean as text: one routine writes three dumps to stderr five
 * seconds apart, and the other returns a single dump as a string. Both fetch every live thread
 * with full stack depth and format each entry through the same private helper.
 */
package com.adventnet.nms.management;

import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

public class GenerateThreadDump {
		
	/**
	 * This method is used the generate the ThreadInfo of all the threads
	 * currently in the JVM
	 * @param bean The ThreadMXBean which will be used to query the ThreadInfo instance
	 */
	public static void dumpThreadInfo(ThreadMXBean bean){
		// Three dumps taken five seconds apart show which threads stay stuck in the same frames
		// across the interval.
		for(int i=0;i<3;i++){
			System.err.println("\n\n Generating Thread Dump"+i+".... \n\n");
				
			ThreadInfo[] threadInfo = null;
			System.err
			.println(" ****************************************************************************************");
			System.err.println("Full Java thread dump");
			// Integer.MAX_VALUE asks for the whole stack; an ID whose thread has ended yields a
			// null entry, which the helper turns into a blank line.
			threadInfo = bean.getThreadInfo(bean.getAllThreadIds(),Integer.MAX_VALUE);			
			
			for (ThreadInfo info : threadInfo )
			{
				System.err.println(getThreadInfo(info));
			}
			System.err
					.println(" ******************************************************************************************");		
			
			// An interruption during the pause is swallowed, so the loop always goes on to the
			// next dump.
			try{
				
				Thread.sleep(5000);
			}
			catch (Exception e) {
				}
		}
	}
	/**
	 * Builds the same single dump as one pass of the loop above, but returns it instead of
	 * printing it, and neither sleeps nor repeats.
	 */
	public static String getThreadDump(ThreadMXBean bean){
		StringBuffer buffer = new StringBuffer();
		ThreadInfo[] threadInfo = null;
		buffer
		.append(" ****************************************************************************************\n");
		buffer.append("Full Java thread dump\n");
		threadInfo = bean.getThreadInfo(bean.getAllThreadIds(),Integer.MAX_VALUE);			
		
		for (ThreadInfo info : threadInfo )
		{
			buffer.append(getThreadInfo(info));
		}
		buffer
		.append(" ******************************************************************************************\n");		
		return buffer.toString();
	}
	
	
	private static String INDENT = "    ";
	private static String getThreadInfo(ThreadInfo info)
	{
		StringBuilder builder = new StringBuilder();
		// A null entry skips everything here, so the result is just the trailing newline.
		if (info != null)
		{
			builder.append("\"").append(info.getThreadName()).append("\"")
					.append(" Id=").append(info.getThreadId()).append(" in ")
					.append(info.getThreadState());
			if (info.getLockName() != null)
			{
				builder.append(" on lock=" + info.getLockName() + "\n");
			}
			if (info.isSuspended())
			{
				builder.append(" (suspended)\n");
			}
			if (info.isInNative())
			{
				builder.append(" (running in native)\n");
			}
			if (info.getLockOwnerName() != null)
			{
				builder.append(INDENT + " owned by " + info.getLockOwnerName()
						+ " Id=" + info.getLockOwnerId() + "\n");
			}
			for (StackTraceElement element : info.getStackTrace())
			{
				builder.append(INDENT + "at " + element.toString() + "\n");
			}
		}
		builder.append("\n");
		return builder.toString();
	}
}
