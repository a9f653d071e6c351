package com.adventnet.management.managedobject;

import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs in the NMS server: reads and writes the attributes and calls the methods that a
 * ManagedObjectPropertyWrapper names on the managed object of the topology database, and passes
 * the topology changes to the registered observers.
 */
public class ManagedObjectApiHandler extends UnicastRemoteObject implements ManagedObjectApiHandlerIfc
{
	private ManagedObjectTopoObserverImpl topoObserver = null;
	private boolean debug = false;

	public ManagedObjectApiHandler() throws RemoteException
	{
		super();
	}

	/**
	 * Registers for the changes of the topology on first call.
	 */
	public synchronized void init(String host) throws Exception
	{
		// Repeated calls keep the first observer, so the topology has a single registration; the
		// host is not used.
		if(topoObserver == null)
		{
			topoObserver = new ManagedObjectTopoObserverImpl();
			topoObserver.moapi = this;
			// Carries over a debug flag set before init.
			topoObserver.setDebug(debug);
			getTopoAPI().register(topoObserver);
		}
	}

	private TopoAPI getTopoAPI()
	{
		return (TopoAPI)NmsUtil.getAPI("TopoAPI");
	}

	/**
	 * The values of the attributes and methods of the wrapper, in their order, as an Object[];
	 * for a write, each attribute is set from the write value at its position and the object is
	 * saved.
	 */
	public ManagementServerResultEvent getMOResult(ManagedObjectPropertyWrapper wrapper) throws RemoteException
	{
		ManagementServerResultEvent event = new ManagementServerResultEvent();
		// Set before the try, so a failure result also carries the request id.
		event.setRequestID(wrapper.getRequestID());
		try
		{
			ManagedObject mo = getTopoAPI().getByName(wrapper.getManagedObjectName());
			if(mo == null)
			{
				throw new Exception("No managed object " + wrapper.getManagedObjectName());
			}
			Vector methods = wrapper.getMethods();
			int count = methods == null ? 0 : methods.size();
			// One slot per entry of getMethods, in order, so callers read values by position.
			Object[] result = new Object[count];
			boolean write = wrapper.getOperationType() == Property.OP_WRITE;
			Properties changed = new Properties();
			for(int i = 0; i < count; i++)
			{
				Object entry = methods.elementAt(i);
				// Method entries are always invoked, even in a write; all other entries are
				// property names.
				if(entry instanceof MethodWrapper)
				{
					result[i] = ((MethodWrapper)entry).invoke(mo);
				}
				else if(write)
				{
					// Write values are taken by the entry's position in the whole list, with
					// method entries counted.
					String value = wrapper.getWriteValue(i);
					// A null write value leaves the property unchanged, but null is still returned
					// at that position.
					if(value != null)
					{
						changed.put(entry, value);
					}
					result[i] = value;
				}
				else
				{
					result[i] = mo.getProperties().get(entry);
				}
			}
			// Properties are set in one call and saved once, only after every entry succeeded. An
			// earlier failure saves nothing, though methods already invoked have run.
			if(changed.size() > 0)
			{
				// Called by reflection, so an error inside setProperties arrives wrapped in
				// InvocationTargetException.
				mo.getClass().getMethod("setProperties", new Class[]{Properties.class}).invoke(mo, new Object[]{changed});
				getTopoAPI().updateObject(mo);
			}
			event.setResult(result);
			event.setSuccessCode(ManagementServerResultEvent.SUCCESS);
		}
		catch(Exception e)
		{
			// Unwraps reflection errors so the error string names the underlying failure.
			Throwable cause = (e instanceof java.lang.reflect.InvocationTargetException) ? e.getCause() : e;
			event.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
			event.setErrString(String.valueOf(cause));
			if(debug)
			{
				cause.printStackTrace();
			}
		}
		return event;
	}

	public boolean register(MOObserver observer) throws RemoteException
	{
		// Registering before init gives false instead of throwing.
		if(topoObserver == null)
		{
			return false;
		}
		topoObserver.addObserver(observer);
		return true;
	}

	public boolean unregister(MOObserver observer) throws RemoteException
	{
		return topoObserver != null && topoObserver.removeObserver(observer);
	}

	public void setDebug(boolean debug) throws RemoteException
	{
		this.debug = debug;
		if(topoObserver != null)
		{
			topoObserver.setDebug(debug);
		}
	}
}
