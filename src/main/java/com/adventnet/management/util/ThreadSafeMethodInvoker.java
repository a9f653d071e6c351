/*
 * Runs a reflective method call on the Swing event dispatch thread. Creating an instance is
 * enough, because the constructor queues itself.
 */
package com.adventnet.management.util;

import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

public class ThreadSafeMethodInvoker implements Runnable {

	private Method method;
	private	Object obj;
	private	Object[] args;

    public ThreadSafeMethodInvoker(Method method,Object obj,Object[] args) {
			// Fields are set before queueing, since run may start on the event thread right after
			// invokeLater.
			this.method=method;
			this.obj=obj;
			this.args=args;
			// This is where we make the invocation thread safe
        	SwingUtilities.invokeLater(this);
    }

	public void run()
	{
		try
		{
			// The result is discarded; failures are printed, not rethrown.
			this.method.invoke(this.obj,this.args);
		}
		catch(Exception e)
		{
			System.err.println("Problem in invoking method "+ this.method+":"+e);
		}
	}

}
