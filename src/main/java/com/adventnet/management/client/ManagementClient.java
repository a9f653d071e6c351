package com.adventnet.management.client;

import com.adventnet.management.DeviceConnectionListener;
import com.adventnet.management.Event;
import com.adventnet.management.ExceptionListener;
import com.adventnet.management.MSEventListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.ManagementServices;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.client.xml.ErrorResult;
import com.adventnet.management.client.xml.MCTableResult;
import com.adventnet.management.mstransport.MainSocketClient;
import com.adventnet.management.mstransport.TcpClientTransportImpl;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.management.transport.TransportProvider;
import com.adventnet.management.xml.XmlParseUtil;

import java.applet.Applet;
import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The management server reached over the network: each operation is sent as an XML request to
 * the MsTpServer of a management server, and the results that come back are handed to the
 * components of the properties, as ManagementServer does in process.
 * The connection arguments are: protocol, transport class (a TransportProvider; "TCP" over
 * TcpSessionTransportImpl when it is TcpClientTransportImpl or cannot be loaded), host and port.
 */
public class ManagementClient implements ManagementServices
{
	/**
	 * One client is shared by the process; both getInstance forms return it and connect it again
	 * only when its connection is down.
	 */
	private static ManagementClient instance = null;

	private MainSocketClient connection = null;
	private Applet applet = null;
	private String[] args = null;
	private int requestId = 0;
	/**
	 * Maps each request id still awaiting replies to its property; receive drops any reply whose
	 * id is not in it.
	 */
	private Hashtable requests = new Hashtable();
	/**
	 * Ids of poll registrations; syncResult never takes replies to these, or to notification ids,
	 * as syncSend results.
	 */
	private Hashtable registered = new Hashtable();
	private Hashtable notifications = new Hashtable();
	/**
	 * Filled by syncResult and waited on by request; it is also the monitor both of them lock.
	 */
	private Hashtable syncResults = new Hashtable();

	private ManagementClient()
	{
	}

	/**
	 * The args count only when a new connection is made; a client that is still connected keeps
	 * its old arguments.
	 */
	public static synchronized ManagementClient getInstance(String[] args)
	{
		if(instance == null)
		{
			instance = new ManagementClient();
		}
		if(!instance.isRunning())
		{
			instance.connect(args);
		}
		return instance;
	}

	public static synchronized ManagementClient getInstance(Applet applet)
	{
		if(instance == null)
		{
			instance = new ManagementClient();
		}
		// The applet is replaced on every call, but a live connection made without it is kept.
		instance.applet = applet;
		if(!instance.isRunning())
		{
			instance.connect(null);
		}
		return instance;
	}

	private void connect(String[] args)
	{
		this.args = args;
		try
		{
			SessionTransportProvider session = null;
			if(applet != null)
			{
				TransportProvider transport = new TcpClientTransportImpl();
				transport.init(new Object[]{applet, null, "MSPort.html"});
				session = transport.open(new String[0]);
			}
			else
			{
				// The host defaults to localhost and the port to 9001. A port that is not a number
				// throws, which leaves the client unconnected.
				String host = (args != null && args.length > 2 && args[2].length() > 0) ? args[2] : "localhost";
				int port = (args != null && args.length > 3 && args[3].length() > 0) ? Integer.parseInt(args[3]) : 9001;
				Object transport = null;
				// A null or short args, or a class that cannot be loaded, leaves transport null,
				// and the plain TCP socket below is used.
				try
				{
					transport = Class.forName(args[1]).newInstance();
				}
				catch(Exception e)
				{
				}
				// TcpClientTransportImpl is left out here; it is used only with an applet.
				if(transport instanceof TransportProvider && !(transport instanceof TcpClientTransportImpl))
				{
					((TransportProvider)transport).init(new Object[]{host, String.valueOf(port)});
					session = ((TransportProvider)transport).open(args);
				}
				else
				{
					session = new TcpSessionTransportImpl(new Socket(host, port));
				}
			}
			connection = new MainSocketClient(this, applet, session);
		}
		catch(Exception e)
		{
			System.err.println("ManagementClient : cannot connect to the management server : " + e);
			connection = null;
		}
	}

	public boolean isRunning()
	{
		return connection != null && connection.isConnected();
	}

	/**
	 * Connects again, with the given arguments, and sends the registrations of polls and
	 * notifications anew.
	 */
	public void reconnect(String[] args)
	{
		stop();
		connect(args);
		// Copies are walked because registerClient and registerForNotification add to the cleared
		// tables under new ids.
		Hashtable polls = (Hashtable)registered.clone();
		Hashtable events = (Hashtable)notifications.clone();
		registered.clear();
		notifications.clear();
		for(Enumeration e = polls.elements(); e.hasMoreElements();)
		{
			try
			{
				registerClient((Property)e.nextElement());
			}
			catch(Exception ex)
			{
				System.err.println("ManagementClient : cannot register again : " + ex);
			}
		}
		for(Enumeration e = events.elements(); e.hasMoreElements();)
		{
			registerForNotification((Property)e.nextElement());
		}
	}

	public void stop()
	{
		if(connection != null)
		{
			connection.close();
			connection = null;
		}
	}

	private synchronized String nextRequestId()
	{
		return String.valueOf(++requestId);
	}

	/**
	 * Matches by identity, not equals, so only the same Property object is found; the scan is
	 * linear in the table size.
	 */
	private static String keyOf(Hashtable table, Property property)
	{
		for(Enumeration e = table.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			if(table.get(key) == property)
			{
				return (String)key;
			}
		}
		return null;
	}

	/**
	 * Sends the property with the given operation element ("registerMap", "eventMap", ...).
	 */
	private void sendRequest(String id, Property property, String map, String operation, int respType) throws Exception
	{
		// When not connected this throws before anything is recorded in requests.
		if(!isRunning())
		{
			throw new Exception("Not connected to the management server");
		}
		Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("MSRequest");
		doc.appendChild(root);
		Element desc = doc.createElement("attributeDescriptors");
		root.appendChild(desc);
		Element attribute = doc.createElement("attribute");
		Hashtable props = property.getProperties();
		for(Enumeration e = props.keys(); e.hasMoreElements();)
		{
			String key = e.nextElement().toString();
			Object value = props.get(key);
			try
			{
				if(value instanceof String)
				{
					attribute.setAttribute(key, (String)value);
				}
				else if(value instanceof String[])
				{
					// A string array travels as one encoded attribute whose name gets the suffix
					// array_array.
					attribute.setAttribute(key + "array_array", XmlParseUtil.encodeStringArray((String[])value));
				}
			}
			catch(Exception ex)
			{
				// keys that are no XML names cannot be sent
			}
		}
		desc.appendChild(attribute);
		desc.appendChild(valueNode(doc, "protocolMap", property.getPropertyType()));
		desc.appendChild(valueNode(doc, "mcReqIDMap", id));
		if(map != null)
		{
			desc.appendChild(valueNode(doc, map, operation));
		}
		// Recorded before sending, so a reply that arrives at once still finds its property.
		requests.put(id, property);
		connection.sendRequest(XmlParseUtil.msXmlTransform(doc).getBytes("ISO-8859-1"), respType);
	}

	private static Element find(Element root, String name)
	{
		return (Element)root.getElementsByTagName(name).item(0);
	}

	private static Element valueNode(Document doc, String name, String value)
	{
		Element ele = doc.createElement(name);
		ele.setAttribute("value", value == null ? "" : value);
		return ele;
	}

	public void registerClient(Property property) throws Exception
	{
		String id = nextRequestId();
		// Recorded before the send, so a failed registration stays in the table and reconnect
		// sends it again.
		registered.put(id, property);
		sendRequest(id, property, "registerMap", "register", 1);
	}

	public void registerClient(Property[] properties) throws Exception
	{
		for(int i = 0; properties != null && i < properties.length; i++)
		{
			registerClient(properties[i]);
		}
	}

	public void unregisterClient(Property[] properties)
	{
		for(int i = 0; properties != null && i < properties.length; i++)
		{
			unregisterClient(properties[i]);
		}
	}

	public void reRegisterClient(Property[] properties) throws Exception
	{
		for(int i = 0; properties != null && i < properties.length; i++)
		{
			reRegisterClient(properties[i]);
		}
	}

	public void unregisterClient(Property property)
	{
		String id = keyOf(registered, property);
		if(id == null)
		{
			return;
		}
		registered.remove(id);
		requests.remove(id);
		try
		{
			sendRequest(id, property, "registerMap", "unregister", 1);
		}
		catch(Exception e)
		{
			System.err.println("ManagementClient : cannot unregister : " + e);
		}
		// sendRequest records the id again; removing it afterwards makes receive drop any reply to
		// the unregister.
		requests.remove(id);
	}

	public void reRegisterClient(Property property) throws Exception
	{
		unregisterClient(property);
		registerClient(property);
	}

	/**
	 * Sends the request and waits for its result, at most the property's timeout times its tries
	 * plus ten seconds.
	 */
	public ManagementServerResultEvent syncSend(Property property)
	{
		return request(property, null, null);
	}

	/**
	 * Opens the device session of the property on the server; its session id, or null.
	 */
	public String establishSession(Property property)
	{
		Object id = request(property, "sessionMap", "establish").getResult();
		// The server sends the text "null" when no session was opened.
		return (id == null || "null".equals(id)) ? null : id.toString();
	}

	private ManagementServerResultEvent request(Property property, String map, String operation)
	{
		String id = nextRequestId();
		ManagementServerResultEvent event = null;
		try
		{
			// The monitor is held from the send on, so a reply cannot be stored before the wait
			// starts; wait releases it for syncResult.
			synchronized(syncResults)
			{
				sendRequest(id, property, map, operation, 0);
				// The wait is timeout seconds per try plus ten seconds: timeout 5 and retries 2
				// give 1000*5*3+10000 = 25000 ms.
				long end = System.currentTimeMillis() + 1000L * property.getTimeout() * (property.getRetries() + 1) + 10000;
				while(!syncResults.containsKey(id) && isRunning() && System.currentTimeMillis() < end)
				{
					// Math.max keeps the argument above 0, since wait(0) would wait without limit.
					syncResults.wait(Math.max(1, end - System.currentTimeMillis()));
				}
				event = (ManagementServerResultEvent)syncResults.remove(id);
			}
		}
		catch(Exception e)
		{
			event = new ManagementServerResultEvent(Integer.parseInt(id), null);
			event.setErrString(e.toString());
			event.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
		}
		// Any reply to this id that arrives later is then dropped by receive.
		requests.remove(id);
		if(event == null)
		{
			event = new ManagementServerResultEvent(Integer.parseInt(id), null);
			event.setErrString("No response from the management server");
			event.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
		}
		return event;
	}

	/**
	 * Sends the property as an action of its provider (no result comes back); the managed-object
	 * provider, for one, connects to the NMS host of the user property RECONNECT_NMSHOST.
	 */
	public void sendAction(Property property) throws Exception
	{
		String id = nextRequestId();
		sendRequest(id, property, "actionMap", "action", 1);
		// No result is expected, so the id is not kept.
		requests.remove(id);
	}

	public String registerForNotification(Property property)
	{
		String id = nextRequestId();
		notifications.put(id, property);
		try
		{
			sendRequest(id, property, "eventMap", "register", 1);
			return id;
		}
		catch(Exception e)
		{
			// Nothing stays registered when the request could not be sent.
			notifications.remove(id);
			System.err.println("ManagementClient : cannot register for notification : " + e);
			return null;
		}
	}

	public void unregisterForNotification(Property property)
	{
		String id = keyOf(notifications, property);
		if(id == null)
		{
			return;
		}
		notifications.remove(id);
		try
		{
			sendRequest(id, property, "eventMap", "unregister", 1);
		}
		catch(Exception e)
		{
			System.err.println("ManagementClient : cannot unregister notification : " + e);
		}
		requests.remove(id);
	}

	/**
	 * A result from the server: for a waiting syncSend it becomes its result event, otherwise it
	 * goes to the component of the request's property.
	 */
	public void receive(byte[] xml, int respType)
	{
		Element root = null;
		try
		{
			Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
			root = doc.getDocumentElement();
		}
		catch(Exception e)
		{
			System.err.println("ManagementClient : invalid result : " + e);
			return;
		}
		String id = XmlParseUtil.getMCAttribute(root, "mcReqIDMap");
		// String.valueOf turns a missing id into "null", which matches no request.
		Property property = (Property)requests.get(String.valueOf(id));
		if(property == null)
		{
			return;
		}
		Object component = property.getComponent();
		String descriptor = root.getNodeName();
		Element desc = find(root, "attribute");
		Properties attributes = desc == null ? new Properties() : XmlParseUtil.loadAttributes(desc);
		if(descriptor.equals("ExceptionDescriptor"))
		{
			Exception e = new Exception(attributes.getProperty("ExceptionClass") + ": " + attributes.getProperty("ExceptionMessage"));
			if(!syncResult(id, null, e.getMessage()) && component instanceof ExceptionListener)
			{
				((ExceptionListener)component).processException(property, e);
			}
			return;
		}
		if(descriptor.equals("EventDescriptor"))
		{
			receiveEvent(root, property, attributes);
			return;
		}
		ErrorResult error = XmlParseUtil.getErrorAttributes(root);
		if(error != null)
		{
			if(!syncResult(id, null, error.errorString) && component instanceof ProtocolListener)
			{
				if(error.errorObject != null)
				{
					((ProtocolListener)component).processError(property, error.errorObject);
				}
				else
				{
					((ProtocolListener)component).processError(property, error.errorStat, error.errorString);
				}
			}
			return;
		}
		Object result = getResult(root);
		// table columns and rows (response type 1) go to the component, also for a syncSend
		if((respType == 1 || !syncResult(id, result, null)) && component instanceof ProtocolListener)
		{
			((ProtocolListener)component).setProtocolResult(property, result);
		}
	}

	private boolean syncResult(String id, Object result, String error)
	{
		synchronized(syncResults)
		{
			// Replies to registrations, and ids removed from requests meanwhile (the waiter gave
			// up), are not stored; the caller then hands them to the component.
			if(registered.containsKey(id) || notifications.containsKey(id) || !requests.containsKey(id))
			{
				return false;
			}
			ManagementServerResultEvent event = new ManagementServerResultEvent(Integer.parseInt(id), result);
			if(error != null)
			{
				event.setErrString(error);
				event.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
			}
			syncResults.put(id, event);
			syncResults.notifyAll();
			return true;
		}
	}

	private void receiveEvent(Element root, Property property, Properties attributes)
	{
		Object component = property.getComponent();
		String sessionEvent = XmlParseUtil.getMCAttribute(root, "sessionEventMap");
		// Any sessionEventMap element marks a session event; only "down" is passed on, and the
		// others are dropped.
		if("down".equals(sessionEvent) || root.getElementsByTagName("sessionEventMap").getLength() > 0)
		{
			if("down".equals(sessionEvent) && component instanceof DeviceConnectionListener)
			{
				((DeviceConnectionListener)component).processConnectionDown(property);
			}
			return;
		}
		if(!(component instanceof MSEventListener))
		{
			return;
		}
		try
		{
			// The protocolMap value names the Event class to build, which needs a public
			// no-argument constructor.
			Event event = (Event)Class.forName(XmlParseUtil.getMCAttribute(root, "protocolMap")).newInstance();
			event.setProperties(attributes);
			event.setObject(getResult(root));
			((MSEventListener)component).setEventResult(property, event);
		}
		catch(Exception e)
		{
			System.err.println("ManagementClient : cannot make the event : " + e);
		}
	}

	/**
	 * The result values as the server's listeners had them: a String, an Object[] of values, an
	 * MCTableResult, a Vector of rows, a Hashtable or an XML node.
	 */
	private static Object getResult(Element root)
	{
		// The kinds are checked in this order, and the first one found decides the shape of the
		// result.
		if(find(root, "XmlResult") != null)
		{
			return XmlParseUtil.getNodeAttributes(root);
		}
		if(find(root, "java.util.Hashtable") != null)
		{
			return XmlParseUtil.getHashtableAttributes(root);
		}
		Element table = find(root, "ResultTable");
		if(table != null)
		{
			MCTableResult result = new MCTableResult();
			Object[] array = XmlParseUtil.getTableResultArray(table);
			Object rows = (array == null) ? null : ((Properties)array[0]).get("TableEntry");
			// A table without TableEntry rows gives an empty row array.
			result.rowArray = (rows == null) ? new Object[0][0] : (Object[][])rows;
			result.firstRowCntVal = Integer.parseInt(table.getAttribute("firstRow"));
			result.lastRowCntVal = Integer.parseInt(table.getAttribute("lastRow"));
			result.isEndOfTable = Integer.parseInt(table.getAttribute("isEndOfTable"));
			return result;
		}
		Element value = find(root, "ResultValue");
		if(value != null && XmlParseUtil.getTextStringProperties(value) != null)
		{
			return XmlParseUtil.getStringAttributes(root);
		}
		return XmlParseUtil.getResultDescriptors(root);
	}
}
