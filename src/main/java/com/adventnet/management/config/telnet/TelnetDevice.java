package com.adventnet.management.config.telnet;

import com.adventnet.management.config.xml.Device;

/**
 * This class specifies a Telnet Device where the Telnet agent can be contacted.
 *
 */
public class TelnetDevice extends Device
{
	/**
	 * Constructor. By default the port is assumed to be 23. 
	 * @param deviceName Name of the Device. Can be either an IP Address or a Name which can be resolved to an IP Address.
	 */
	public TelnetDevice( String deviceName )
	{
		// 23 is the standard Telnet port.
		super ( deviceName , "23" );
	}
	/**
	 * Constructor with deviceName assumed to be <i>localhost</i>
	 */
	public TelnetDevice( )
	{
		super ( "localhost" , "23" );
	}

	/**
	 * Create a new TelnetDevice from the Device specified.
	 * @param device Reference from which the TelnetDevice has to be created.
	 */
	public TelnetDevice ( Device device )
	{
		// Wraps the same element as the given device instead of copying it, so changes made
		// through either object are visible to both.
		this.element = device.getElement();
	}

	/**
	 * Constructor.
	 * @param deviceName Name of the Device. Can be either an IP Address or a Name which can be resolved to an IP Address.
	 * @param port Port where the Telnet agent runs on the Device.
	 */
	public TelnetDevice ( String deviceName, String port )
	{
		super ( deviceName , port );
	}

	/**
	 * Constructor.
	 * @param deviceName Name of the Device. Can be either an IP Address or a Name which can be resolved to an IP Address.
	 * @param port Port where the Telnet agent runs on the Device.
	 * @param retryTimes Number of retries to be attempted with the Device for a Telnet connection.
	 */
	public TelnetDevice ( String deviceName, String port ,int retryTimes)
	{
		this( deviceName , port );
		// Retries are stored as a string attribute on the element, like the other settings.
		this.setAttribute ("retries" , String.valueOf(retryTimes));;
	}
	/**
	 * Constructor.
	 * @param deviceName Name of the Device. Can be either an IP Address or a Name which can be resolved to an IP Address.
	 * @param port Port where the Telnet agent runs on the Device.
	 * @param retryTimes Number of retries to be attempted with the Device for a Telnet connection.
	 * @param timeout Timeout for every request
	 */
	public TelnetDevice ( String deviceName , String port , int retryTimes , int timeout)
	{
		this( deviceName , port , retryTimes );
		this.setAttribute ("timeout" , String.valueOf(timeout));
	}

	/**
	 * Constructor.
	 * @param deviceName Name of the Device. Can be either an IP Address or a Name which can be resolved to an IP Address.
	 * @param port Port where the Telnet agent runs on the Device.
	 * @param loginName LogIn Name to be used when a Telnet connection has to be set with the Device.
	 * @param password Password to be used when a Telnet connection has to be set with the Device.
	 * @param retries Number of retries to be attempted with the Device for a Telnet connection.
	 * @param timeout Timeout for every request
	 */
	public TelnetDevice ( String deviceName, String port ,String loginName, String password,int retries,int timeout )
	{
		// Delegates to the constructor that stores retries and timeout, then adds the credentials.
		// The password is stored as a plain attribute on the device element.
		this(deviceName,port,retries,timeout);
		this.setAttribute("loginName",loginName);
		this.setAttribute("password", password );
	}
	/**
	 * Method to get the LoginName of the Device.
	 * @return String Device LoginName.
	 */
	public String getLoginName()
	{
		// Returns null rather than the element's value when the attribute is absent, so callers
		// can tell an unset name from an empty one.
		if ( !this.hasAttribute ("loginName") )
			return (null);
		return (this.getAttribute ("loginName"));
	}
	/**
	 * This method allows you to configure the LoginName of the Device.
	 * @param loginName LoginName of the Device.
	 */
	public void setLoginName( String loginName )
	{
		this.setAttribute("loginName" , loginName);
	}
	/**
	 * Method to get the Password to be used when connecting to the Device.
	 * @return String of the password.
	 */
	public String getPassword()
	{
		if ( !this.hasAttribute ("password") )
			return null;
		return this.getAttribute ("password");
	}
	/**
	 * Configure the Password of the Device.
	 * @param pwd The password of the Device.
	 */
	public void setPassword (String pwd)
	{
		this.setAttribute ("password" , pwd);
	}
	/**
	 * Method which returns the login Prompt to be used.
	 * @return String the login prompt.
	 */
	public String getLoginPrompt()
	{
		if ( !this.hasAttribute("loginPrompt") )
			return (null);
		return (this.getAttribute("loginPrompt"));
	}
	/**
	 * Configure the Loginprompt of the Device.
	 * @param prompt The login prompt of the Device.
	 */
	public void setLoginPrompt (String prompt)
	{
		this.setAttribute("loginPrompt",prompt);
	}
	/**
	 * Method to get the password prompt of the Device.
	 * @return String The password Prompt of the Device.
	 */
	public String getPasswordPrompt()
	{
		if ( !this.hasAttribute("passwordPrompt") )
			return (null);
		return (this.getAttribute("passwordPrompt"));
	}
	/**
	 * Configure the password prompt of the Device.
	 * @param prompt The password prompt of the Device.
	 */
	public void setPasswordPrompt(String prompt)
	{
		this.setAttribute ("passwordPrompt" , prompt );
	}
	/**
	 * Method to get the Shell Prompt of the Device.
	 * @return String The Shell Prompt.
	 */
	public String getShellPrompt()
	{
		// When no shell prompt is set, the provider falls back to the attribute's own value only;
		// with neither, the prompt for that command is left unset.
		if ( !this.hasAttribute ("shellPrompt") )
			return null;
		return this.getAttribute("shellPrompt");
	}
	/**
	 * This method allows you to configure the Shell Prompt of the Device.
	 * @param prompt The shell prompt of the Device.
	 */
	public void setShellPrompt(String prompt)
	{
		this.setAttribute("shellPrompt" , prompt );                               
	}
}
