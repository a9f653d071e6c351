package com.adventnet.management;

import java.util.Vector;

/**
 * Properties of one class polled by one task: the first property's poll interval is the period of
 * the group, and a property whose interval is k periods is polled every k-th run.
 */
public class CombinedProperty
{
	private Vector properties = new Vector();
	private String propertyType = null;
	private long pollTime = 0;
	private long timeCount = 0;

	public CombinedProperty(Property property)
	{
		propertyType = property.getClass().getName();
		// The first property fixes the class and period of the group for good, even if it is
		// removed later.
		pollTime = property.getPollInterval();
		properties.addElement(property);
	}

	/**
	 * Takes the property when it is of the same class and its interval is a multiple of the
	 * group's period; false when it is refused or already held.
	 */
	public synchronized boolean addProperty(Property property)
	{
		// Vector.contains compares with equals, so an equal property counts as already held.
		if(properties.contains(property) || !property.getClass().getName().equals(propertyType))
		{
			return false;
		}
		long interval = property.getPollInterval();
		// With a zero period only zero-interval properties join; otherwise the interval must be a
		// positive multiple, e.g. period 10 takes 20 or 30 but not 15.
		if(pollTime == 0 ? interval != 0 : (interval <= 0 || interval % pollTime != 0))
		{
			return false;
		}
		properties.addElement(property);
		return true;
	}

	public synchronized boolean checkPropertyPresent(Property property)
	{
		return properties.contains(property);
	}

	public synchronized boolean removePropertyPresent(Property property)
	{
		return properties.removeElement(property);
	}

	public synchronized boolean checkPropertysEmpty()
	{
		return properties.isEmpty();
	}

	public synchronized void incrTimeCount()
	{
		timeCount++;
	}

	/**
	 * The properties due in the current run, or null when none is.
	 */
	public synchronized Property[] getCurrentPropertysList()
	{
		Vector due = new Vector();
		for(int i = 0; i < properties.size(); i++)
		{
			Property property = (Property)properties.elementAt(i);
			// factor is runs per poll: interval 30 over period 10 gives 3, so that property is due
			// when timeCount is 1, 4, 7 and so on.
			long factor = (pollTime == 0) ? 1 : property.getPollInterval() / pollTime;
			// incrTimeCount must run before the first call: at timeCount 0, (0 - 1) % 3 is -1, so
			// only factor-1 properties would be due.
			if((timeCount - 1) % factor == 0)
			{
				due.addElement(property);
			}
		}
		// null rather than an empty array when nothing is due.
		if(due.isEmpty())
		{
			return null;
		}
		Property[] list = new Property[due.size()];
		due.copyInto(list);
		return list;
	}

	public long getPollTimeValue()
	{
		return pollTime;
	}

	/**
	 * The class name of the properties, by which their protocol provider is found.
	 */
	public String getPropertyType()
	{
		return propertyType;
	}
}
