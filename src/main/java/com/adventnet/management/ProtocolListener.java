package com.adventnet.management;

/**
 * Receives the results of the requests and polls of the properties it is the component of.
 */
public interface ProtocolListener
{
	public void setProtocolResult(Property property, Object result);

	public void processError(Property property, int errorIndex, String errorString);

	/**
	 * ManagementClient uses this form when the error carries an object, and the other form
	 * otherwise.
	 */
	public void processError(Property property, Object error);
}
