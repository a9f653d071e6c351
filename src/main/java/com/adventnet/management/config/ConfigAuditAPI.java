package com.adventnet.management.config;

import java.util.Properties;
import java.util.Vector;

/**
 * Where the configuration server records the runs of tasks: per task, per device and per
 * attribute.
 */
public interface ConfigAuditAPI
{
	/**
	 * Called once before the add methods; when it fails, the server logs the error and goes on.
	 */
	public void init() throws ConfigStoreException;

	public void addTaskAudit(Properties data) throws ConfigStoreException;

	public void addDeviceAudit(Properties data) throws ConfigStoreException;

	public void addAttributeAudit(Properties data) throws ConfigStoreException;

	public void clearAll() throws ConfigStoreException;

	/**
	 * For stores that need more calls; the meaning of args is up to the implementation.
	 */
	public Object customCall(Vector args) throws ConfigStoreException;

	public void close();
}
