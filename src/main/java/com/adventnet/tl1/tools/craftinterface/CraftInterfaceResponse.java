package com.adventnet.tl1.tools.craftinterface;

import java.io.Serializable;

/**
 * What the session manager sends back to the craft interface client: the type (e.g.
 * CONNECTION_DOWN, TIMEOUT, SYNCSEND_RESPONSE, RESPONSE, RAW, ERROR), the session, the input that
 * was sent, the message received and the reason of a failure.
 */
public class CraftInterfaceResponse implements Serializable
{
	/**
	 * Fixed at construction and has no setter.
	 */
	private String type;
	private String sessionId;
	private String input;
	/**
	 * Null unless set. ERROR responses from TL1AppletClientImpl leave it null and carry the
	 * failure in reason instead.
	 */
	private String value;
	/**
	 * Holds "errcode : errstr" for the ERROR responses built in TL1AppletClientImpl.
	 */
	private String reason;

	public CraftInterfaceResponse(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public String getInput()
	{
		return input;
	}

	public void setInput(String input)
	{
		this.input = input;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getReason()
	{
		return reason;
	}

	public void setReason(String reason)
	{
		this.reason = reason;
	}
}
