package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.DeviceList;
import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.nms.config.NmsConfigAPIFactoryImpl;
import com.adventnet.nms.config.NmsRequestHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.Registry;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The configuration server: configuration clients connect over TCP (the port is published in
 * html/CSPORT.html under CONFIG_ROOT_DIR) and, once authenticated, save, list, read, delete and run
 * tasks. A task runs on its devices (and those of the device lists mapped to it) through the
 * ConfigProvider of its protocol; the results go to the client as a ConfigResult with the
 * execution id of the run. Tasks, device lists and the audit of the runs are kept in the database
 * of the NMS server when one is set with CommonConfigToRelational; the devices of runs that the
 * server stopped in are saved by saveState and run again at the next start. Configuration
 * profiles and data sources are files under CONFIG_ROOT_DIR (configprofiles/USER/NAME.xml,
 * configdatasources/USER/NAME.xml). In the NMS server its NmsRequestHandler checks the users'
 * passwords and answers the requests for devices and networks.
 * Arguments: PORT port, AUDIT_LEVEL level (0 none, 1 tasks and devices, 2 also attributes),
 * DEBUG true|false.
 */
public class ConfigServer implements Runnable
{
	public static boolean isStandAlone = true;
	public static int auditLevel = 1;

	private static ConfigServer instance = null;
	private static int rmiPort = Registry.REGISTRY_PORT;
	private static NmsRequestHandler nmsRequestHandler = null;

	private NmsConfigAPIFactoryImpl configAPIFactory = null;
	private ServerSocket serverSocket = null;
	private ConfigRelationalAPI store = null;
	private ConfigAuditAPI audit = new SerializeAuditAPI();
	private Hashtable taskListeners = new Hashtable();
	private Hashtable taskStatus = new Hashtable();
	private Hashtable deviceStatus = new Hashtable();
	private Hashtable pending = new Hashtable();
	private Vector sessions = new Vector();
	private boolean closed = false;
	private int executionID = 0;
	private int auditID = 0;

	public static void main(String[] args)
	{
		int port = 7050;
		for(int i = 0; args != null && i + 1 < args.length; i++)
		{
			if(args[i].equalsIgnoreCase("PORT"))
			{
				port = Integer.parseInt(args[++i]);
			}
			else if(args[i].equalsIgnoreCase("AUDIT_LEVEL"))
			{
				auditLevel = Integer.parseInt(args[++i]);
			}
			else if(args[i].equalsIgnoreCase("DEBUG"))
			{
				ConfigLogger.DEBUG = Boolean.valueOf(args[++i]).booleanValue();
			}
		}
		ConfigLogger.init();
		BaseElement.isServer = true;
		try
		{
			instance = new ConfigServer(port);
		}
		catch(Exception e)
		{
			ConfigLogger.CONFIGERR.fail(I18NUtil.getString("Configuration server could not be started on port ") + port, e);
		}
	}

	private ConfigServer(int port) throws Exception
	{
		serverSocket = new ServerSocket(port);
		writePortFile(serverSocket.getLocalPort());
		if(CommonConfigToRelational.hasRelationalAPI())
		{
			audit = new RelationalAuditAPI();
		}
		try
		{
			audit.init();
			if(audit instanceof RelationalAuditAPI)
			{
				RelationalAuditAPI ids = (RelationalAuditAPI)audit;
				executionID = Math.max(ids.max("EXECUTIONID", "TaskAudit"), ids.max("EXECUTIONID", "DeviceAudit"));
				auditID = ids.max("ID", "DeviceAudit");
			}
		}
		catch(ConfigStoreException e)
		{
			ConfigLogger.CONFIGERR.log(e.getMessage(), 1);
		}
		if(CommonConfigToRelational.hasRelationalAPI())
		{
			ConfigRelationalAPI relational = new ConfigRelationalAPI();
			relational.init();
			store = relational;
			Hashtable providers = relational.getConfigProviderTable();
			if(providers != null)
			{
				ConfigUtil.getConfigProvider().addProviders(providers);
			}
		}
		Thread accept = new Thread(this, "ConfigServer");
		accept.start();
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Configuration server started on port ") + serverSocket.getLocalPort(), 1);
		resumePending();
	}

	private static void writePortFile(int port)
	{
		File file = new File(System.getProperty("CONFIG_ROOT_DIR", "./"), "html" + File.separator + "CSPORT.html");
		try
		{
			file.getParentFile().mkdirs();
			FileWriter out = new FileWriter(file);
			out.write("<HTML><HEAD><TITLE>CSPORT.html</TITLE></HEAD>\nCSPort: " + port + "\n</HTML>\n");
			out.close();
		}
		catch(Exception e)
		{
			ConfigLogger.CONFIGERR.log(I18NUtil.getString("Cannot write ") + file + " : " + e, 1);
		}
	}

	public static ConfigServer getInstance()
	{
		return instance;
	}

	public static void setRMIPort(int port)
	{
		rmiPort = port;
	}

	public static void setNmsRequestHandler(NmsRequestHandler handler)
	{
		nmsRequestHandler = handler;
	}

	public void setConfigAPIFactory(NmsConfigAPIFactoryImpl factory)
	{
		configAPIFactory = factory;
	}

	public void run()
	{
		while(!closed)
		{
			try
			{
				Session session = new Session(new TcpSessionTransportImpl(serverSocket.accept()));
				sessions.addElement(session);
				Thread t = new Thread(session, "ConfigSession");
				t.setDaemon(true);
				t.start();
			}
			catch(Exception e)
			{
				if(!closed)
				{
					ConfigLogger.CONFIGERR.log(I18NUtil.getString("Cannot accept a configuration client : ") + e, 1);
				}
			}
		}
	}

	/**
	 * Stops taking requests; runs in progress go on.
	 */
	public void close()
	{
		closed = true;
		try
		{
			serverSocket.close();
		}
		catch(Exception e)
		{
		}
		for(int i = 0; i < sessions.size(); i++)
		{
			((Session)sessions.elementAt(i)).close();
		}
		audit.close();
	}

	/**
	 * Saves the devices that runs in progress have not done yet.
	 */
	public void saveState()
	{
		if(store == null)
		{
			return;
		}
		try
		{
			store.saveState(pending);
		}
		catch(ConfigStoreException e)
		{
			ConfigLogger.CONFIGERR.log(I18NUtil.getString("Cannot save the state of the configuration server : ") + e.getMessage(), 1);
		}
	}

	private void resumePending()
	{
		if(store == null)
		{
			return;
		}
		try
		{
			Hashtable info = store.getPendingInfo();
			for(Enumeration e = info == null ? null : info.keys(); e != null && e.hasMoreElements();)
			{
				String key = (String)e.nextElement();
				Vector maps = (Vector)info.get(key);
				String user = key.substring(0, key.indexOf('@'));
				ConfigTask task = store.getTask(user, key.substring(key.indexOf('@') + 1));
				Device[] devices = new Device[maps.size()];
				Hashtable subTaskDevices = task.isCombinedTask() ? new Hashtable() : null;
				for(int i = 0; i < devices.length; i++)
				{
					devices[i] = ((DeviceTaskMap)maps.elementAt(i)).getDevice();
					if(subTaskDevices != null)
					{
						String subTask = ((DeviceTaskMap)maps.elementAt(i)).getSubTaskName();
						if(subTaskDevices.get(subTask) == null)
						{
							subTaskDevices.put(subTask, new Vector());
						}
						((Vector)subTaskDevices.get(subTask)).addElement(devices[i]);
					}
				}
				startTask(user, task, devices, subTaskDevices);
			}
		}
		catch(Exception e)
		{
			ConfigLogger.CONFIGERR.log(I18NUtil.getString("Cannot run the pending tasks again : ") + e.getMessage(), 1);
		}
	}

	public void registerTaskListener(String user, String taskName, ConfigTaskListener listener)
	{
		synchronized(taskListeners)
		{
			Vector list = (Vector)taskListeners.get(user + "@" + taskName);
			if(list == null)
			{
				list = new Vector();
				taskListeners.put(user + "@" + taskName, list);
			}
			list.addElement(listener);
		}
	}

	public void deregisterTaskListener(String user, String taskName, ConfigTaskListener listener)
	{
		synchronized(taskListeners)
		{
			Vector list = (Vector)taskListeners.get(user + "@" + taskName);
			if(list != null)
			{
				list.removeElement(listener);
				if(list.isEmpty())
				{
					taskListeners.remove(user + "@" + taskName);
				}
			}
		}
	}

	private Vector getTaskListeners(String user, String taskName)
	{
		synchronized(taskListeners)
		{
			Vector list = (Vector)taskListeners.get(user + "@" + taskName);
			return list == null ? new Vector() : (Vector)list.clone();
		}
	}

	/**
	 * Runs the task on the devices (its own when null) in a thread of its own; the subtasks of a
	 * combined task resumed after a restart run only on their devices in subTaskDevices (subtask
	 * name to Vector of devices).
	 */
	void startTask(final String user, final ConfigTask task, final Device[] devices, final Hashtable subTaskDevices)
	{
		Thread runner = new Thread("ConfigTask-" + task.getTaskName())
		{
			public void run()
			{
				runTask(user, task, devices, subTaskDevices);
			}
		};
		runner.start();
	}

	private void runTask(String user, ConfigTask task, Device[] devices, Hashtable subTaskDevices)
	{
		String taskName = task.getTaskName();
		String key = user + "@" + taskName;
		int id;
		synchronized(this)
		{
			id = ++executionID;
		}
		taskStatus.put(key, "Running");
		long start = System.currentTimeMillis();
		Vector runs = new Vector();
		StringBuffer deviceList = new StringBuffer();
		Hashtable statuses = new Hashtable();
		try
		{
			if(task.isCombinedTask())
			{
				String[] subTasks = task.getSubTaskNames();
				for(int i = 0; i < subTasks.length; i++)
				{
					ConfigTask sub = getTask(user, subTasks[i]);
					Device[] subDevices = devices == null ? getDevices(user, sub) : devices;
					if(subTaskDevices != null)
					{
						Vector resumed = (Vector)subTaskDevices.get(subTasks[i]);
						subDevices = (Device[])(resumed == null ? new Vector() : resumed).toArray(new Device[0]);
					}
					runs.addElement(new Object[]{sub, subTasks[i], subDevices});
				}
			}
			else
			{
				runs.addElement(new Object[]{task, null, devices == null ? getDevices(user, task) : devices});
			}
			Vector maps = new Vector();
			int sequence = 0;
			for(int r = 0; r < runs.size(); r++)
			{
				Device[] list = (Device[])((Object[])runs.elementAt(r))[2];
				for(int i = 0; i < list.length; i++)
				{
					DeviceTaskMap map = new DeviceTaskMap(sequence++, user, taskName, list[i], (String)((Object[])runs.elementAt(r))[1]);
					map.setStatus("NotStarted");
					map.setExecutionID(id);
					maps.addElement(map);
					statuses.put(list[i].getDeviceName(), "NotStarted");
					deviceList.append(deviceList.length() == 0 ? "" : ",").append(list[i].getDeviceName());
				}
			}
			pending.put(key, maps);
			deviceStatus.put(key, statuses);
			sequence = 0;
			boolean failed = false;
			for(int r = 0; r < runs.size(); r++)
			{
				Object[] run = (Object[])runs.elementAt(r);
				ConfigTask runTask = (ConfigTask)run[0];
				Device[] list = (Device[])run[2];
				ConfigProvider provider = getProvider(runTask.getProtocol());
				provider.setConfigTask(runTask);
				provider.setUserName(user);
				Attribute[] attributes = runTask.getConfigAttributes();
				for(int i = 0; i < list.length; i++, sequence++)
				{
					String status = configureDevice(provider, user, taskName, (String)run[1], list[i], attributes, sequence, id);
					failed |= !status.equals("Succeeded");
					statuses.put(list[i].getDeviceName(), status);
					maps.removeElement(maps.firstElement());
				}
			}
			pending.remove(key);
			taskStatus.put(key, failed ? "Failed" : "Succeeded");
		}
		catch(Exception e)
		{
			pending.remove(key);
			taskStatus.put(key, "Failed : " + e.getMessage());
			ConfigLogger.CONFIGERR.fail(I18NUtil.getString("Task ") + taskName + I18NUtil.getString(" failed"), e);
		}
		Properties data = new Properties();
		data.setProperty("deviceList", deviceList.toString());
		data.setProperty("executedTime", String.valueOf(start));
		if(task.getAttribute("dataSource") != null)
		{
			data.setProperty("datasource", task.getAttribute("dataSource"));
		}
		addAudit(true, data, id, user, taskName, (String)taskStatus.get(key));
		Vector listeners = getTaskListeners(user, taskName);
		for(int i = 0; i < listeners.size(); i++)
		{
			((ConfigTaskListener)listeners.elementAt(i)).taskStatus(new ConfigTaskOverEvent(taskName, false, id));
		}
	}

	private String configureDevice(ConfigProvider provider, String user, String taskName, String subTaskName, Device device, Attribute[] attributes, int sequence, int id)
	{
		long start = System.currentTimeMillis();
		String status = "Succeeded";
		int auditId;
		synchronized(this)
		{
			auditId = ++auditID;
		}
		Vector listeners = getTaskListeners(user, taskName);
		AttributeResult[] results = provider.configureDevice(taskName, attributes, device);
		for(int j = 0; j < attributes.length; j++)
		{
			AttributeResult result = (results == null || j >= results.length || results[j] == null) ? new AttributeResult(attributes[j].getIdentifier(), -1, "No result") : results[j];
			if(result.getStatus() != 0)
			{
				status = "Failed";
			}
			AttributeEvent event = provider.generateEvent(subTaskName, taskName, device, attributes[j], result, false);
			event.index = sequence;
			for(int k = 0; k < listeners.size(); k++)
			{
				((ConfigTaskListener)listeners.elementAt(k)).attributeSetStatus(event);
			}
			if(auditLevel > 1)
			{
				Properties data = new Properties();
				data.setProperty("id", String.valueOf(auditId));
				data.setProperty("identifier", String.valueOf(result.getIdentifier()));
				data.setProperty("timeOfFinish", String.valueOf(System.currentTimeMillis()));
				data.setProperty("retries", String.valueOf(device.getRetries()));
				data.setProperty("status", result.getStatus() == 0 ? "Success" : "Failed");
				data.setProperty("output", String.valueOf(result.getMessage()));
				try
				{
					audit.addAttributeAudit(data);
				}
				catch(ConfigStoreException e)
				{
					ConfigLogger.CONFIGERR.log(e.getMessage(), 1);
				}
			}
		}
		for(int k = 0; k < listeners.size(); k++)
		{
			((ConfigTaskListener)listeners.elementAt(k)).deviceTaskStatus(new ConfigTaskEvent(taskName, subTaskName, device.getDeviceName(), sequence, status, null, null));
		}
		Properties data = new Properties();
		data.setProperty("id", String.valueOf(auditId));
		data.setProperty("deviceName", device.getDeviceName());
		data.setProperty("timeOfStart", String.valueOf(start));
		if(subTaskName != null)
		{
			data.setProperty("subTaskName", subTaskName);
		}
		addAudit(false, data, id, user, taskName, status);
		return status;
	}

	private void addAudit(boolean taskAudit, Properties data, int id, String user, String taskName, String status)
	{
		if(auditLevel < 1)
		{
			return;
		}
		data.setProperty("executionID", String.valueOf(id));
		data.setProperty("userName", user);
		data.setProperty("taskName", taskName);
		data.setProperty("timeOfFinish", String.valueOf(System.currentTimeMillis()));
		data.setProperty("status", String.valueOf(status));
		try
		{
			if(taskAudit)
			{
				audit.addTaskAudit(data);
			}
			else
			{
				audit.addDeviceAudit(data);
			}
		}
		catch(ConfigStoreException e)
		{
			ConfigLogger.CONFIGERR.log(e.getMessage(), 1);
		}
	}

	/**
	 * The devices of the task and of the device lists mapped to it.
	 */
	private Device[] getDevices(String user, ConfigTask task) throws Exception
	{
		Vector list = new Vector(java.util.Arrays.asList(task.getDevices()));
		String names = store == null ? null : store.getDeviceListForTask(user, task.getTaskName());
		for(java.util.StringTokenizer t = new java.util.StringTokenizer(names == null ? "" : names, ","); t.hasMoreTokens();)
		{
			String xml = store.getDeviceList(user, t.nextToken());
			if(xml != null)
			{
				list.addAll(java.util.Arrays.asList(new DeviceList(xml).getDevices()));
			}
		}
		Device[] devices = new Device[list.size()];
		list.copyInto(devices);
		return devices;
	}

	/**
	 * In the NMS server the user must be allowed the operation on the task ("Create Task") or
	 * on its devices ("Execute Task").
	 */
	private static void authorize(String user, ConfigTask task, Device[] devices, String operation) throws ConfigAuthorizationException
	{
		if(!isStandAlone)
		{
			new AuthorizationInterfaceImpl().isAuthorized(user, task, devices, operation);
		}
	}

	private static ConfigProvider getProvider(String protocol) throws Exception
	{
		String className = ConfigUtil.getConfigProvider().getValue(protocol, "CONFIGPROVIDER");
		if(className == null)
		{
			throw new ConfigException(I18NUtil.getString("No configuration provider for the protocol ") + protocol);
		}
		return (ConfigProvider)Class.forName(className).newInstance();
	}

	private ConfigRelationalAPI getStore() throws ConfigException
	{
		if(store == null)
		{
			throw new ConfigException(I18NUtil.getString("The configuration server has no task store"));
		}
		return store;
	}

	private RelationalAuditAPI getAudit() throws ConfigException
	{
		if(!(audit instanceof RelationalAuditAPI))
		{
			throw new ConfigException(I18NUtil.getString("The configuration server keeps no audit to query"));
		}
		return (RelationalAuditAPI)audit;
	}

	/**
	 * The task with the values that its first device has for its attributes.
	 */
	private static String getDeviceConfiguration(String user, ConfigTask task) throws Exception
	{
		Device[] devices = task.getDevices();
		if(devices.length == 0)
		{
			throw new ConfigException(I18NUtil.getString("No Device is Specified for Configuration"));
		}
		ConfigProvider provider = getProvider(task.getProtocol());
		provider.setConfigTask(task);
		provider.setUserName(user);
		Attribute[] values = provider.getCurrentConfiguration(devices[0]);
		Attribute[] attributes = task.getConfigAttributes();
		for(int i = 0; i < attributes.length; i++)
		{
			task.removeSubTag(attributes[i]);
		}
		for(int i = 0; i < values.length; i++)
		{
			task.addSubTag(values[i]);
		}
		return task.toString();
	}

	private ConfigTask getTask(String user, String taskName) throws Exception
	{
		return getStore().getTask(user, taskName);
	}

	/**
	 * Handles, in a thread of its own, a request of a client in this server (NmsConfigClient),
	 * made as the user, who is not authenticated again; the answer goes to the replier.
	 */
	public void request(GenericConfigSession replier, String user, final ConfigPDU pdu)
	{
		final Session session = new Session(null);
		session.replier = replier;
		session.user = user;
		Thread t = new Thread("ConfigRequest")
		{
			public void run()
			{
				try
				{
					session.handle(pdu);
				}
				catch(Exception e)
				{
					ConfigLogger.CONFIGERR.log(I18NUtil.getString("Cannot answer a configuration client : ") + e, 1);
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * The connection of one configuration client.
	 */
	class Session implements Runnable, GenericConfigSession
	{
		private TcpSessionTransportImpl transport = null;
		private GenericConfigSession replier = null;
		private String user = null;

		Session(TcpSessionTransportImpl transport)
		{
			this.transport = transport;
		}

		public void run()
		{
			try
			{
				while(!closed)
				{
					handle(ConfigPDU.deSerializeConfigPDU(transport.read()));
				}
			}
			catch(Exception e)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Configuration client disconnected : ") + e.getMessage(), 1);
				}
			}
			close();
		}

		void close()
		{
			sessions.removeElement(this);
			try
			{
				transport.close();
			}
			catch(Exception e)
			{
			}
		}

		public synchronized void send(String uniqueID, int workID, byte[] data) throws Exception
		{
			if(replier != null)
			{
				replier.send(uniqueID, workID, data);
				return;
			}
			byte[] pdu = ConfigPDU.serializeConfigPDU(new ConfigPDU(uniqueID, workID, data));
			transport.write(pdu, pdu.length);
		}

		private void handle(ConfigPDU pdu) throws Exception
		{
			try
			{
				if(pdu.id != 14 && user == null)
				{
					throw new ConfigException(I18NUtil.getString("Not authenticated"));
				}
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(pdu.data == null ? new byte[0] : pdu.data));
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				String name = null;
				Hashtable statuses = null;
				Vector names = null;
				switch(pdu.id)
				{
				case 14:
					name = in.readUTF();
					if(nmsRequestHandler != null)
					{
						byte[] password = new byte[in.readInt()];
						in.readFully(password);
						nmsRequestHandler.authenticate(name, new String(password, "UTF-8"));
					}
					user = name;
					out.writeUTF("OK");
					break;
				case 13:
					ConfigTask task = new ConfigTask(readString(in));
					authorize(user, task, null, "Create Task");
					getStore().createTask(user, task, !"false".equals(task.getAttribute("overwrite")));
					out.writeUTF(I18NUtil.getString("Task saved : ") + task.getTaskName());
					break;
				case 1:
				case 31:
					execute(pdu, readString(in));
					return;
				case 2:
				case 33:
					name = in.readUTF();
					writeXML(out, name, new String(Files.readAllBytes(userFile(pdu.id == 2 ? "configprofiles" : "configdatasources", name, true).toPath())));
					break;
				case 3:
					name = in.readUTF();
					String profile = readString(in);
					new ConfigTask(profile);
					Files.write(userFile("configprofiles", name, false).toPath(), profile.getBytes());
					out.writeUTF(I18NUtil.getString("Profile saved : ") + name);
					break;
				case 32:
					String source = readString(in);
					name = new BaseElement(source, null).getAttribute("dataSourceName");
					Files.write(userFile("configdatasources", name, false).toPath(), source.getBytes());
					out.writeUTF(name);
					break;
				case 37:
					userFile("configdatasources", in.readUTF(), true).delete();
					out.writeUTF(I18NUtil.getString("Data source deleted"));
					break;
				case 38:
					names = new Vector();
					Vector runs = getAudit().select("TaskAudit", "USERNAME=? and TASKNAME=?", new String[]{user, in.readUTF()});
					for(int i = 0; i < runs.size(); i++)
					{
						name = ((Properties)runs.elementAt(i)).getProperty("datasource");
						if(name != null && !names.contains(name))
						{
							names.addElement(name);
						}
					}
					out.writeObject(names);
					break;
				case 4:
					out.writeObject(getStore().getTasks(user));
					break;
				case 18:
					out.writeObject(getStore().getTasks(user, in.readUTF()));
					break;
				case 19:
					out.writeObject(getStore().getTaskList(user));
					break;
				case 22:
					out.writeObject(getStore().getCombinedTasks(user));
					break;
				case 5:
					name = in.readUTF();
					writeXML(out, name, getStore().getTaskInfo(user, name));
					break;
				case 7:
				case 9:
					name = in.readUTF();
					Device[] devices = getDevices(user, getTask(user, name));
					statuses = new Hashtable();
					names = new Vector();
					for(int i = 0; i < devices.length; i++)
					{
						names.addElement(devices[i].getDeviceName());
						statuses.put(devices[i].getDeviceName(), "NotStarted");
					}
					if(deviceStatus.get(user + "@" + name) != null)
					{
						statuses.putAll((Hashtable)deviceStatus.get(user + "@" + name));
					}
					out.writeUTF(name);
					out.writeObject(pdu.id == 7 ? (Object)names : statuses);
					break;
				case 8:
					name = in.readUTF();
					names = new Vector();
					Vector tasks = getStore().getTasks(user);
					for(int i = 0; i < tasks.size(); i++)
					{
						Device[] list = getDevices(user, getTask(user, (String)tasks.elementAt(i)));
						for(int j = 0; j < list.length && !names.contains(tasks.elementAt(i)); j++)
						{
							if(name.equals(list[j].getDeviceName()))
							{
								names.addElement(tasks.elementAt(i));
							}
						}
					}
					out.writeUTF(name);
					out.writeObject(names);
					break;
				case 11:
				case 15:
					name = in.readUTF();
					statuses = (Hashtable)deviceStatus.get(user + "@" + name);
					if(pdu.id == 15)
					{
						String status = statuses == null ? null : (String)statuses.get(in.readUTF());
						out.writeUTF(status == null ? "" : status);
						break;
					}
					if(statuses == null)
					{
						throw new ConfigException(I18NUtil.getString("Task not executed : ") + name);
					}
					int done = 0;
					for(Enumeration e = statuses.elements(); e.hasMoreElements();)
					{
						done += "NotStarted".equals(e.nextElement()) ? 0 : 1;
					}
					out.writeUTF(name);
					out.writeInt(statuses.isEmpty() ? 100 : done * 100 / statuses.size());
					break;
				case 12:
					name = in.readUTF();
					names = new Vector();
					Vector maps = (Vector)pending.get(user + "@" + name);
					for(int i = 0; maps != null && i < maps.size(); i++)
					{
						names.addElement(((DeviceTaskMap)maps.elementAt(i)).getDeviceName());
					}
					out.writeUTF(name);
					out.writeObject(names);
					break;
				case 17:
					getStore().deleteTask(user, in.readUTF());
					out.writeUTF(I18NUtil.getString("Task deleted"));
					break;
				case 16:
					String status = (String)taskStatus.get(user + "@" + in.readUTF());
					out.writeUTF(status == null ? "" : status);
					break;
				case 20:
					ConfigTask upload = new ConfigTask(readString(in));
					writeXML(out, String.valueOf(upload.getTaskName()), getDeviceConfiguration(user, upload));
					break;
				case 21:
				case 30:
					ConfigLogger.DEBUG = pdu.id == 21 ? Boolean.valueOf(in.readUTF()).booleanValue() : in.readInt() > 0;
					out.writeUTF("DEBUG " + ConfigLogger.DEBUG);
					break;
				case 23:
					getStore().saveDeviceList(user, readString(in));
					out.writeUTF(I18NUtil.getString("Device list saved"));
					break;
				case 24:
					name = in.readUTF();
					String list = getStore().getDeviceList(user, name);
					if(list == null)
					{
						throw new ConfigException(I18NUtil.getString("No device list ") + name);
					}
					writeXML(out, name, list);
					break;
				case 25:
				case 26:
					names = pdu.id == 25 ? getStore().getDeviceListNames(user) : getStore().getDeviceListNames(user, in.readUTF());
					out.writeObject(names == null ? new Vector() : names);
					break;
				case 27:
					name = in.readUTF();
					String[] lists = new String[in.readInt()];
					for(int i = 0; i < lists.length; i++)
					{
						lists[i] = (String)in.readObject();
					}
					getStore().saveDeviceListMap(user, name, lists);
					out.writeUTF(I18NUtil.getString("Device lists saved for the task ") + name);
					break;
				case 28:
					getStore().deleteDeviceListMap(user, in.readUTF());
					out.writeUTF(I18NUtil.getString("Device lists removed from the task"));
					break;
				case 29:
					name = getStore().getDeviceListForTask(user, in.readUTF());
					out.writeObject(name == null ? "" : name);
					break;
				case 36:
					name = in.readUTF();
					if(!getStore().deleteDeviceList(user, name))
					{
						throw new ConfigException(I18NUtil.getString("No device list ") + name);
					}
					out.writeUTF(I18NUtil.getString("Device list deleted"));
					break;
				case 34:
					SessionMaintainer.getInstance().terminateSession(user);
					out.writeUTF("OK");
					break;
				case 35:
					SessionMaintainer.getInstance().maintainSession(user);
					out.writeUTF("OK");
					break;
				case 604:
				case 606:
				case 607:
				case 609:
				case 704:
				case 706:
				case 709:
				case 711:
				case 800:
					out.writeObject(getAudits(pdu.id, in));
					break;
				case 710:
					Vector last = getAudit().select("TaskAudit", "USERNAME=? and TASKNAME=? order by EXECUTIONID desc", new String[]{user, in.readUTF()});
					out.writeObject(last.isEmpty() ? null : new TaskAudit((Properties)last.firstElement()));
					break;
				case 801:
					String[] taskNames = (String[])in.readObject();
					String[] times = new String[taskNames.length];
					for(int i = 0; i < times.length; i++)
					{
						Vector audits = getAudit().select("TaskAudit", "USERNAME=? and TASKNAME=? order by EXECUTEDTIME desc", new String[]{user, taskNames[i]});
						times[i] = audits.isEmpty() ? null : ((Properties)audits.firstElement()).getProperty("executedTime");
					}
					out.writeObject(times);
					break;
				default:
					if(nmsRequestHandler == null || pdu.id <= 1000)
					{
						throw new ConfigException(I18NUtil.getString("Request not supported by this server : ") + pdu.id);
					}
					out.writeObject(nmsRequestHandler.handle(pdu.id, in));
				}
				out.flush();
				send(pdu.uniqueID, pdu.id, bytes.toByteArray());
			}
			catch(Exception e)
			{
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(e, 1);
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeInt(pdu.id);
				out.writeInt(-1);
				out.writeUTF(String.valueOf(e.getMessage()));
				out.flush();
				send(pdu.uniqueID, 251, bytes.toByteArray());
			}
		}

		/**
		 * The device audits (request ids 6xx and 711) or attribute audits (7xx, 800) of the user
		 * for a task (x04), a device (x06), all (607), a task and device (x09), an execution and
		 * device (711) or an execution (800).
		 */
		private Vector getAudits(int id, ObjectInputStream in) throws Exception
		{
			Vector values = new Vector();
			values.addElement(user);
			String condition = "USERNAME=?";
			if(id == 711 || id == 800)
			{
				condition += " and EXECUTIONID=?";
				values.addElement(id == 800 ? String.valueOf(in.readInt()) : in.readUTF());
			}
			if(id % 100 == 4 || id % 100 == 9)
			{
				condition += " and TASKNAME=?";
				values.addElement(in.readUTF());
			}
			if(id % 100 == 6 || id % 100 == 9 || id == 711)
			{
				condition += " and DEVICENAME=?";
				values.addElement(in.readUTF());
			}
			String[] params = new String[values.size()];
			values.copyInto(params);
			if(id < 700 || id == 711)
			{
				return getAudit().select("DeviceAudit", condition, params);
			}
			return getAudit().select("AttributeAudit", "ID in (select ID from DeviceAudit where " + condition + ")", params);
		}

		/**
		 * The file NAME.xml of the user in the folder under CONFIG_ROOT_DIR, which must be there
		 * when exists is true.
		 */
		private File userFile(String dir, String name, boolean exists) throws ConfigException
		{
			if(name == null)
			{
				throw new ConfigException(I18NUtil.getString("No name given"));
			}
			File file = new File(System.getProperty("CONFIG_ROOT_DIR", "./"), dir + File.separator + new File(user).getName() + File.separator + new File(name).getName() + ".xml");
			if(exists && !file.exists())
			{
				throw new ConfigException(name + I18NUtil.getString(" not found"));
			}
			file.getParentFile().mkdirs();
			return file;
		}

		private void writeXML(ObjectOutputStream out, String name, String xml) throws Exception
		{
			byte[] data = xml.getBytes();
			out.writeUTF(name);
			out.writeInt(data.length);
			out.write(data);
		}

		private String readString(ObjectInputStream in) throws Exception
		{
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			return new String(data);
		}

		/**
		 * Runs a stored task by its name, a stored task on the devices of the given XML (newTask
		 * "false", with the data source it names), or the task of the XML itself, which is kept
		 * when its persistence is "true"; the result goes to the client when it ends.
		 */
		private void execute(ConfigPDU pdu, String taskOrName) throws Exception
		{
			ConfigTask task = null;
			Device[] devices = null;
			if(taskOrName.trim().startsWith("<"))
			{
				task = new ConfigTask(taskOrName);
				if("false".equals(task.getAttribute("newTask")))
				{
					devices = task.getDevices();
					if(devices.length == 0)
					{
						devices = null;
					}
					String dataSource = task.getAttribute("dataSource");
					task = getTask(user, task.getTaskName());
					task.setAttribute("dataSource", dataSource);
				}
				else if("true".equals(task.getAttribute("persistence")))
				{
					authorize(user, task, null, "Create Task");
					getStore().createTask(user, task, !"false".equals(task.getAttribute("overwrite")));
				}
			}
			else
			{
				task = getTask(user, taskOrName.trim());
			}
			Device[] targets = devices != null ? devices : getDevices(user, task);
			authorize(user, task, targets, "Execute Task");
			String[] subTasks = devices == null && task.isCombinedTask() ? task.getSubTaskNames() : new String[0];
			for(int i = 0; i < subTasks.length; i++)
			{
				ConfigTask sub = getTask(user, subTasks[i]);
				authorize(user, sub, getDevices(user, sub), "Execute Task");
			}
			ResultNotifier notifier = new ResultNotifier(this, pdu.uniqueID, targets.length);
			notifier.setUserName(user);
			notifier.setWorkID(pdu.id);
			registerTaskListener(user, task.getTaskName(), notifier);
			startTask(user, task, devices, null);
		}
	}
}
