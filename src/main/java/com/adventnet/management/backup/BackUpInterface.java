package com.adventnet.management.backup;

import java.util.Date;

/**
 * A backup that the server's backup schedule runs.
 */
public interface BackUpInterface
{
	public void runBackUp(Date time);
}
