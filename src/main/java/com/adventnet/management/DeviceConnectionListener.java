package com.adventnet.management;

/**
 * Told when the device session of the property it is the component of goes down.
 */
public interface DeviceConnectionListener
{
	/**
	 * The argument is the property itself, unlike MSConnectionListener, which gets the session
	 * properties.
	 */
	public void processConnectionDown(Property property);
}
