package com.adventnet.management.client.xml;

/**
 * The error of a result: its code string, its index and the error object of the device.
 */
public class ErrorResult
{
	public String errorString = null;
	/**
	 * The position of the error in the result; 0 until it is set.
	 */
	public byte errorStat = 0;
	public Object errorObject = null;
}
