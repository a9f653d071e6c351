package com.adventnet.management;

/**
 * Reduces the raw response of a protocol request to what the property asked for.
 */
public abstract class Filter
{
	/**
	 * Returns the reduced result; response is the raw object the provider returned.
	 */
	public abstract Object getFilteredObject(Property property, Object response, String operation);
}
