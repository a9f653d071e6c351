package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.transaction.UserTransactionException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Where the configuration server keeps the tasks of the users and the devices of unfinished
 * runs.
 */
public interface ConfigPersistenceAPI
{
	public void init() throws ConfigException;

	/**
	 * Tasks are kept by user and task name; task is the XML text.
	 */
	public void saveTask(String user, String taskName, String task) throws ConfigStoreException, UserTransactionException;

	public String getTaskInfo(String user, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException;

	public ConfigTask getTask(String user, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException;

	public void deleteTask(String user, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException;

	public Vector getTasks(String user) throws TaskNotFoundException, ConfigStoreException;

	public Vector getTasks(String user, String deviceType) throws TaskNotFoundException, ConfigStoreException;

	public Hashtable getTaskList(String user) throws TaskNotFoundException, ConfigStoreException;

	/**
	 * store maps "user@task" to the Vector of DeviceTaskMaps not yet done, like ConfigServer's
	 * pending table.
	 */
	public void saveState(Hashtable store) throws ConfigStoreException;

	/**
	 * Returns what saveState wrote; ConfigServer runs each entry again when it starts.
	 */
	public Hashtable getPendingInfo() throws ConfigStoreException;
}
