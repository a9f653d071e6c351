package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The configuration server: configuration clients connect over TCP (the port is published in
 * html/CSPORT.html under CONFIG_ROOT_DIR) and, once authenticated, save, list, read, delete and run
 * tasks. A task runs on its devices through the ConfigProvider of its protocol; the results go
 * to the client as a ConfigResult. Tasks are kept in the database of the NMS server when one is
 * set with CommonConfigToRelational; the devices of runs that the server stopped in are saved by
 * saveState and run again at the next start.
 * Arguments: PORT port, AUDIT_LEVEL level (0 none, 1 tasks and devices, 2 also attributes),
 * DEBUG true|false.
 */
public class ConfigServer implements Runnable
{
	public static boolean isStandAlone = true;
	public static int auditLevel = 1;

	private static ConfigServer instance = null;
	private static int rmiPort = 1099;
	private static NmsRequestHandler nmsRequestHandler = null;

	private NmsConfigAPIFactoryImpl configAPIFactory = null;
	private ServerSocket serverSocket = null;
	private ConfigPersistenceAPI store = null;
	private ConfigAuditAPI audit = new SerializeAuditAPI();
	private Hashtable taskListeners = new Hashtable();
	private Hashtable taskStatus = new Hashtable();
	private Hashtable pending = new Hashtable();
	private Vector sessions = new Vector();
	private boolean closed = false;
	private int executionID = 0;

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
		try
		{
			audit.init();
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
		accept.setDaemon(true);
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
				for(int i = 0; i < devices.length; i++)
				{
					devices[i] = ((DeviceTaskMap)maps.elementAt(i)).getDevice();
				}
				startTask(user, task, devices);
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
	 * Runs the task on the devices (its own when null) in a thread of its own.
	 */
	void startTask(final String user, final ConfigTask task, final Device[] devices)
	{
		Thread runner = new Thread("ConfigTask-" + task.getTaskName())
		{
			public void run()
			{
				runTask(user, task, devices);
			}
		};
		runner.start();
	}

	private void runTask(String user, ConfigTask task, Device[] devices)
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
		try
		{
			if(task.isCombinedTask())
			{
				String[] subTasks = task.getSubTaskNames();
				for(int i = 0; i < subTasks.length; i++)
				{
					ConfigTask sub = getTask(user, subTasks[i]);
					runs.addElement(new Object[]{sub, subTasks[i], devices == null ? sub.getDevices() : devices});
				}
			}
			else
			{
				runs.addElement(new Object[]{task, null, devices == null ? task.getDevices() : devices});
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
					deviceList.append(deviceList.length() == 0 ? "" : ",").append(list[i].getDeviceName());
				}
			}
			pending.put(key, maps);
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
		addAudit(true, id, user, taskName, null, deviceList.toString(), start, (String)taskStatus.get(key));
		Vector listeners = getTaskListeners(user, taskName);
		for(int i = 0; i < listeners.size(); i++)
		{
			((ConfigTaskListener)listeners.elementAt(i)).taskStatus(new ConfigTaskOverEvent(taskName, false));
		}
	}

	private String configureDevice(ConfigProvider provider, String user, String taskName, String subTaskName, Device device, Attribute[] attributes, int sequence, int id)
	{
		long start = System.currentTimeMillis();
		String status = "Succeeded";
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
				data.setProperty("id", String.valueOf(id));
				data.setProperty("identifier", String.valueOf(result.getIdentifier()));
				data.setProperty("timeOfFinish", String.valueOf(System.currentTimeMillis()));
				data.setProperty("retries", String.valueOf(device.getRetries()));
				data.setProperty("status", String.valueOf(result.getStatus()));
				data.setProperty("output", device.getDeviceName() + " : " + result.getMessage());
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
		addAudit(false, id, user, taskName, subTaskName, device.getDeviceName(), start, status);
		return status;
	}

	private void addAudit(boolean taskAudit, int id, String user, String taskName, String subTaskName, String deviceName, long start, String status)
	{
		if(auditLevel < 1)
		{
			return;
		}
		Properties data = new Properties();
		data.setProperty("executionID", String.valueOf(id));
		data.setProperty("userName", user);
		data.setProperty("taskName", taskName);
		if(subTaskName != null)
		{
			data.setProperty("subTaskName", subTaskName);
		}
		if(deviceName != null)
		{
			data.setProperty(taskAudit ? "deviceList" : "deviceName", deviceName);
		}
		data.setProperty(taskAudit ? "executedTime" : "timeOfStart", String.valueOf(start));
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

	private ConfigPersistenceAPI getStore() throws ConfigException
	{
		if(store == null)
		{
			throw new ConfigException(I18NUtil.getString("The configuration server has no task store"));
		}
		return store;
	}

	private ConfigTask getTask(String user, String taskName) throws Exception
	{
		return getStore().getTask(user, taskName);
	}

	/**
	 * The connection of one configuration client.
	 */
	class Session implements Runnable, GenericConfigSession
	{
		private TcpSessionTransportImpl transport = null;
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
				switch(pdu.id)
				{
				case 14:
					user = in.readUTF();
					out.writeUTF("OK");
					break;
				case 13:
					ConfigTask task = new ConfigTask(readString(in));
					authorize(user, task, null, "Create Task");
					getStore().saveTask(user, task.getTaskName(), task.toString());
					out.writeUTF(I18NUtil.getString("Task saved : ") + task.getTaskName());
					break;
				case 1:
				case 31:
					execute(pdu, readString(in));
					return;
				case 4:
					out.writeObject(getStore().getTasks(user));
					break;
				case 18:
					out.writeObject(getStore().getTasks(user, in.readUTF()));
					break;
				case 19:
					out.writeObject(getStore().getTaskList(user));
					break;
				case 5:
					String name = in.readUTF();
					byte[] xml = getStore().getTaskInfo(user, name).getBytes();
					out.writeUTF(name);
					out.writeInt(xml.length);
					out.write(xml);
					break;
				case 17:
					getStore().deleteTask(user, in.readUTF());
					out.writeUTF(I18NUtil.getString("Task deleted"));
					break;
				case 16:
					String status = (String)taskStatus.get(user + "@" + in.readUTF());
					out.writeUTF(status == null ? "" : status);
					break;
				case 34:
					SessionMaintainer.getInstance().terminateSession(user);
					out.writeUTF("OK");
					break;
				default:
					throw new ConfigException(I18NUtil.getString("Request not supported by this server : ") + pdu.id);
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

		private String readString(ObjectInputStream in) throws Exception
		{
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			return new String(data);
		}

		/**
		 * Runs a stored task by its name, a stored task on the devices of the given XML (newTask
		 * "false"), or the task of the XML itself; the result goes to the client when it ends.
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
					task = getTask(user, task.getTaskName());
				}
			}
			else
			{
				task = getTask(user, taskOrName.trim());
			}
			authorize(user, task, devices != null ? devices : task.getDevices(), "Execute Task");
			int count = devices != null ? devices.length : task.getDevices().length;
			ResultNotifier notifier = new ResultNotifier(this, pdu.uniqueID, count);
			notifier.setUserName(user);
			notifier.setWorkID(pdu.id);
			registerTaskListener(user, task.getTaskName(), notifier);
			startTask(user, task, devices);
		}
	}
}
