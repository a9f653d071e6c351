package com.adventnet.management;

import com.adventnet.management.util.MSLogger;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Knows the protocols of conf/provider.xml: each provider element gives the TYPE of the protocol
 * and its PROVIDER_CLASS (a ProtocolProvider), PROPERTY_CLASS (a Property) and, for
 * notifications, EVENT_CLASS and EVENT_FILTER (an MSEventFilter). Providers are created on first
 * use and joined to the request, event and session handlers of the management server.
 */
public class ManagementServerUtil
{
	private ManagementServer msServer = null;
	private Applet applet = null;
	private ProviderParser parser = null;
	private Properties providerTable = null;
	private Hashtable providers = new Hashtable();
	private Hashtable eventFilters = new Hashtable();
	private boolean debug = false;
	private int requestId = 0;

	public ManagementServerUtil(ManagementServer msServer, Applet applet)
	{
		this.msServer = msServer;
		this.applet = applet;
		parser = new ProviderParser(applet);
		providerTable = parser.getProviderTable();
		// A missing table becomes an empty one, so every lookup of a type gives null instead of
		// failing.
		if(providerTable == null)
		{
			providerTable = new Properties();
		}
	}

	private String getParam(String type, String name)
	{
		if(type == null)
		{
			return null;
		}
		// Each type maps to the Properties of its provider element.
		Properties entry = (Properties)providerTable.get(type);
		return entry == null ? null : (String)entry.get(name);
	}

	/**
	 * The provider of the protocol type, created and joined to the server on first use; null
	 * for a type provider.xml does not know or whose class cannot be made.
	 */
	public synchronized ProtocolProvider getProtocolProvider(String type)
	{
		// Synchronized, so two threads cannot create two providers for one type; each type has at
		// most one cached provider.
		ProtocolProvider provider = (ProtocolProvider)providers.get(type == null ? "" : type);
		if(provider != null)
		{
			return provider;
		}
		String className = getParam(type, "PROVIDER_CLASS");
		if(className == null)
		{
			return null;
		}
		try
		{
			provider = (ProtocolProvider)newInstance(className);
		}
		catch(Throwable e)
		{
			MSLogger.MSERR.fail("ManagementServerUtil : cannot create provider " + className, e);
			return null;
		}
		try
		{
			// A failure to add the listeners is only logged; the provider is still cached and
			// returned.
			provider.addMSCallbackListener(msServer.getMSRequestResponseServer());
			provider.addMSNotifyListener(msServer.getMSEventServer());
			provider.addMSConnectionListener(msServer.getMSSessionHandler());
		}
		catch(Exception e)
		{
			MSLogger.MSERR.fail("ManagementServerUtil : cannot add listeners to provider " + className, e);
		}
		// Takes the current flag, so a provider made after setDebug matches the others.
		provider.setDebug(debug);
		providers.put(type, provider);
		return provider;
	}

	private Object newInstance(String className) throws Exception
	{
		Class c = Class.forName(className);
		if(applet != null)
		{
			try
			{
				// A constructor taking the applet is preferred; without one, the no-argument
				// constructor is used.
				return c.getConstructor(new Class[]{Applet.class}).newInstance(new Object[]{applet});
			}
			catch(NoSuchMethodException e)
			{
			}
		}
		return c.newInstance();
	}

	/**
	 * The provider of the protocol whose PROPERTY_CLASS is the given class name.
	 */
	public ProtocolProvider getProtocolProviderFromPropertyName(String propertyClassName)
	{
		return getProtocolProvider(getTypeFromPropertyName(propertyClassName));
	}

	private String getTypeFromPropertyName(String propertyClassName)
	{
		// When two types share a property class, the first one found wins; Properties gives its
		// keys in no set order.
		for(Enumeration e = providerTable.keys(); e.hasMoreElements();)
		{
			String type = (String)e.nextElement();
			if(propertyClassName.equals(getParam(type, "PROPERTY_CLASS")))
			{
				return type;
			}
		}
		return null;
	}

	/**
	 * A new property of the protocol type, holding the defaults of the provider's
	 * DefaultPropertyFile; null for an unknown type.
	 */
	public Property getPropertyFromType(String type)
	{
		String className = getParam(type, "PROPERTY_CLASS");
		if(className == null)
		{
			return null;
		}
		try
		{
			Property property = (Property)Class.forName(className).newInstance();
			Properties defaults = parser.loadGroupProperties(type, "default");
			if(defaults != null && defaults.size() > 0)
			{
				// A copy, so changes to the property do not reach the parser's defaults. Empty
				// defaults leave the subclass's own values.
				property.setProperties((Hashtable)defaults.clone());
			}
			return property;
		}
		catch(Exception e)
		{
			MSLogger.MSERR.fail("ManagementServerUtil : cannot create property " + className, e);
			return null;
		}
	}

	public String getEventClassNameFromType(String type)
	{
		return getParam(type, "EVENT_CLASS");
	}

	/**
	 * The event filter of the protocol type, or null when it has none.
	 */
	public synchronized MSEventFilter getEventFilter(String type)
	{
		MSEventFilter filter = (MSEventFilter)eventFilters.get(type == null ? "" : type);
		String className = getParam(type, "EVENT_FILTER");
		// A failed creation is not cached, so it is tried again on each call.
		if(filter == null && className != null)
		{
			try
			{
				filter = (MSEventFilter)newInstance(className);
				eventFilters.put(type, filter);
			}
			catch(Exception e)
			{
				MSLogger.MSERR.fail("ManagementServerUtil : cannot create event filter " + className, e);
			}
		}
		return filter;
	}

	public synchronized int getMSRequestId()
	{
		// Ids run from 1 to Integer.MAX_VALUE, then start again at 1; they are never 0 or
		// negative.
		if(requestId == Integer.MAX_VALUE)
		{
			requestId = 0;
		}
		return ++requestId;
	}

	/**
	 * Hands the exception to the property's component when it is an ExceptionListener, else logs it.
	 */
	public void setExceptionResult(Property property, Exception e)
	{
		if(property != null && property.getComponent() instanceof ExceptionListener)
		{
			((ExceptionListener)property.getComponent()).processException(property, e);
		}
		else
		{
			MSLogger.MSERR.fail("ManagementServer : exception for " + property, e);
		}
	}

	public synchronized void close()
	{
		for(Enumeration e = providers.elements(); e.hasMoreElements();)
		{
			ProtocolProvider provider = (ProtocolProvider)e.nextElement();
			try
			{
				// A close that fails is logged, and the rest are still closed.
				provider.close();
			}
			catch(Exception ex)
			{
				MSLogger.MSERR.fail("ManagementServerUtil : exception while closing provider", ex);
			}
		}
		// Later calls to getProtocolProvider create new providers.
		providers.clear();
	}

	public synchronized void setDebug(boolean debug)
	{
		this.debug = debug;
		for(Enumeration e = providers.elements(); e.hasMoreElements();)
		{
			((ProtocolProvider)e.nextElement()).setDebug(debug);
		}
	}

	/**
	 * A copy of the properties for logging, with the values of keys naming passwords or
	 * communities hidden.
	 */
	public static Hashtable getFilteredHashtable(Hashtable properties)
	{
		Hashtable filtered = new Hashtable();
		if(properties == null)
		{
			return filtered;
		}
		for(Enumeration e = properties.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			String name = key.toString().toLowerCase();
			// The match is a case-insensitive substring, so keys such as "SnmpCommunity" or
			// "userPassword" are hidden.
			boolean secret = name.indexOf("password") != -1 || name.indexOf("community") != -1;
			filtered.put(key, secret ? "*****" : properties.get(key));
		}
		return filtered;
	}
}
