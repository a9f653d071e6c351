package com.adventnet.management.transport;

/**
 * Where a transport provider reports: debug, error and normal output.
 */
public interface LogInterface
{
	/**
	 * Three separate channels so a provider can route each kind apart.
	 */
	public void dbg(String msg);

	public void err(String msg);

	public void out(String msg);
}
