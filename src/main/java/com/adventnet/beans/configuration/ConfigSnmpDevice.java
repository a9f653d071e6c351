/*
 * Holds the SNMP settings for one device: community, version and the v3 user, context and security
 * fields. Its constructors copy their arguments into the inherited extraProperties, and getDevice
 * turns the fields into a SnmpDevice. getDevice treats any inherited host, port, retry or timeout
 * string, and the community, that starts with "getParameter" as unset and uses a default in its
 * place. The setters change only the fields, not extraProperties.
 */
package com.adventnet.beans.configuration;

import com.adventnet.management.config.snmp.SnmpDevice;
import com.adventnet.management.config.xml.Device;

import java.util.Properties;

public class ConfigSnmpDevice extends ConfigDevice
{
	public static final String SNMPV1="v1";
	public static final String SNMPV2C="v2c";
	public static final String SNMPV3="v3";
	/**
	 * Defaults used when a constructor does not pass a community or version.
	 */
	private String community="public";
	private String version = "v1";
	private String username = null;
	private String contextname = null;
	private String contextid = null;
	/**
	 * getDevice compares this against "NoAuthNoPriv" and "AuthPriv". When it is null, no
	 * authentication settings are passed on at all.
	 */
	private String securitylevel;
	private String authprotocol = null;
	private String authpasswd = null;
	private String privpasswd = null;
	private String privprotocol = null;
	
	public ConfigSnmpDevice()
	{
		super();
	}

	public ConfigSnmpDevice(String name,String hostIP)
	{
		super(name,hostIP);
	}
	
	public ConfigSnmpDevice(String name,String hostIP,String community)
	{
		super(name,hostIP);
		this.community = community;
		// extraProperties is inherited. It is created here only if the superclass constructor left
		// it null, so the community key is recorded either way.
		if(extraProperties == null)
		{
			extraProperties = new Properties();	
		}
		// Properties.setProperty throws NullPointerException for a null value, so a null community
		// fails here. The full v3 constructor below checks each value first.
		extraProperties.setProperty("community", community);
	}

	public ConfigSnmpDevice(String name,String hostIP,String community,String port)
	{
		super(name,hostIP,port);
		this.community = community;
		if(extraProperties == null)
		{
			extraProperties = new Properties();	
		}
		extraProperties.setProperty("community", community);
	}

	public ConfigSnmpDevice(String name,String hostIP,String community,String port, String version)
	{
		super(name,hostIP,port);
		this.community = community;
		this.version = version;
		if(extraProperties == null)
		{
			extraProperties = new Properties();	
		}
		extraProperties.setProperty("community", community);
		extraProperties.setProperty("version", version);
	}

	public ConfigSnmpDevice(String name,String hostIP,String community,String port, String version, String timeout)
	{
		// The timeout string goes to the superclass along with the port.
		super(name,hostIP,port, timeout);
		this.version = version;
		this.community = community;
		if(extraProperties == null)
		{
			extraProperties = new Properties();	
		}
		extraProperties.setProperty("community", community);
		extraProperties.setProperty("version", version);
	}

	public ConfigSnmpDevice(String name,String hostIP,String community,String port, String version,String timeout, String username, String contextname, String contextid, String securitylevel, String authprotocol, String authpasswd, String privprotocol, String privpasswd)
	{
		super(name,hostIP,port, timeout);
		this.username = username;
		this.contextname = contextname;
		this.community = community;
		this.version = version;
		this.contextid = contextid;
		this.authprotocol = authprotocol;
		this.authpasswd = authpasswd;
		this.privpasswd = privpasswd;
		this.privprotocol = privprotocol;
		this.securitylevel = securitylevel;
		if(extraProperties == null)
		{
			extraProperties = new Properties();	
		}
		// Each key is stored only when its value is non-null, because Properties rejects null
		// values. The keys are camel-case names such as "userName" and "securityLevel".
		if(username != null) extraProperties.setProperty("userName", username);
		if(contextname != null) extraProperties.setProperty("contextName", contextname);
		if(community != null) extraProperties.setProperty("community", community);
		if(version != null) extraProperties.setProperty("version", version);
		if(contextid != null) extraProperties.setProperty("contextID", contextid);
		if(authprotocol != null) extraProperties.setProperty("authProtocol", authprotocol);
		if(authpasswd != null) extraProperties.setProperty("authPassword", authpasswd);
		if(privpasswd != null) extraProperties.setProperty("privPassword", privpasswd);
		if(privprotocol != null) extraProperties.setProperty("privProtocol",privprotocol);
		if(securitylevel != null) extraProperties.setProperty("securityLevel",securitylevel);
	}

	public String getCommunity()
	{
		return community;
	}

	public void setCommunity(String community)
	{
		this.community = community;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public void setUserName(String currentUserName)
	{
		this.username = currentUserName;
	}
	
	public String getUserName()
	{
		return this.username;
	}
	
	public void setContextName(String currentContextName)
	{
		this.contextname = currentContextName;
	}
	
	public String getContextName()
	{
		return this.contextname;
	}
	
	public void setContextID(String currentContextID)
	{
		this.contextid = currentContextID;
	}
	
	public String getContextID()
	{
		return this.contextid;
	}
	
	public void setAuthProtocol(String authprotocol)
	{
		this.authprotocol = authprotocol;
	}
	
	public String getAuthProtocol()
	{
		return this.authprotocol;
	}
	
	public void setPrivProtocol(String privprotocol)
	{
		this.privprotocol = privprotocol;
	}
	
	public String getPrivProtocol()
	{
		return this.privprotocol;
	}
	
	public void setAuthPassword(String authPasswd)
	{
		this.authpasswd = authPasswd;
	}
	
	public String getAuthPassword()
	{
		return this.authpasswd;
	}
	
	public void setPrivPassword(String privPasswd)
	{
		this.privpasswd = privPasswd;
	}
	
	public String getPrivPassword()
	{
		return this.privpasswd;
	}
	
	public String getSecurityLevel()
	{
		return this.securitylevel;
	}
	
	public String setSecurityLevel(String securitylevel)
	{
		return this.securitylevel = securitylevel;
	}

	/**
	 * Builds the SnmpDevice that Configurator.generateXML collects for every device in a task.
	 * Inherited strings are resolved first, then v3 settings are added only when they are
	 * non-blank or the security level calls for them.
	 */
	public Device getDevice()
	{
		// Defaults of 3 retries and 5000 for the timeout stay in force when the inherited strings
		// are "getParameter" placeholders. A non-numeric value such as "abc" makes
		// Integer.parseInt throw NumberFormatException.
		int retrysize = 3;
		int timeoutsize = 5000;
		Device dev = null;
		String versionStrNew = version;	
		if(!retries.startsWith("getParameter"))
		{
			retrysize = Integer.parseInt(retries);
		}
		if(!timeOut.startsWith("getParameter"))
		{
			timeoutsize = Integer.parseInt(timeOut);
		}
		
		// Example: host "getParameter(HOST)" becomes "localhost", the port becomes "161" and the
		// community becomes "public". The version is passed through unchanged. dev is created as a
		// SnmpDevice, so the casts below hold.
		dev = new SnmpDevice(host.startsWith("getParameter")?"localhost":host,port.startsWith("getParameter")?"161":port,community.startsWith("getParameter")?"public":community,versionStrNew,retrysize,timeoutsize);
		// Values that are empty or only whitespace, such as "  ", are skipped, so the SnmpDevice
		// keeps its own setting.
		if(username != null && username.trim().length()!=0)
		{	
		  ((SnmpDevice)dev).setUserName(this.username);
		}
		if(contextname != null && contextname.trim().length()!=0)
		{	
			((SnmpDevice)dev).setContextName(contextname);
		}	
		if(contextid != null && contextid.trim().length()!=0)
		{	
			((SnmpDevice)dev).setContextID(contextid);
		}
		// Example: "AuthNoPriv" sets the auth protocol and auth password but no privacy password.
		// Only the exact string "AuthPriv" also adds the privacy password.
		if(securitylevel != null && !securitylevel.equals("NoAuthNoPriv"))
		{
			if(authprotocol != null)
			{
				((SnmpDevice)dev).setAuthProtocol(authprotocol);
			}
			if(authpasswd != null && authpasswd.trim().length()!=0)
			{
				((SnmpDevice)dev).setAuthPassword(authpasswd);
			}
			if(securitylevel.equals("AuthPriv") && privpasswd != null && privpasswd.trim().length()!=0 )
			{
				((SnmpDevice)dev).setPrivPassword(privpasswd);
			}
		}
		return dev;
	}

}
