package com.adventnet.management;

/**
 * Told of an exception raised while a request of the property it is the component of was handled.
 */
public interface ExceptionListener
{
	/**
	 * Gets both the property and the exception, so one listener can serve several requests.
	 */
	public void processException(Property property, Exception exception);
}
