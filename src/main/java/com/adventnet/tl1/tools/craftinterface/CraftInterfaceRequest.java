package com.adventnet.tl1.tools.craftinterface;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 * A request of the TL1 craft interface client to the session manager: its type (OPEN,
 * SESSION_CLOSE, API_CLOSE, SEND, CHANGE_SETTINGS, RETRIEVE_SETTINGS, RETRIEVE_SETTINGS_ALL,
 * SESSION_ID_LIST) and the session settings it carries; the manager fills in the results (the
 * session id, the settings, the sent message, the session id list) and returns it.
 */
public class CraftInterfaceRequest implements Serializable
{
	/**
	 * Fixed at construction and has no setter. Every field of this class must stay Serializable,
	 * because whole requests travel through the remote TL1AppletSessionManager.
	 */
	private String type;
	private String sessionId;
	private String sessionMode;
	/**
	 * Stored as given and not copied, so later changes to the caller's array show through in this
	 * request.
	 */
	private String[] changedParameters;
	private String transportMode;
	private String transportProvider;
	/**
	 * Stored as given and not copied, like the other object-valued settings.
	 */
	private Properties connectionParameters;
	private String connectionHandler;
	private String messageFormatter;
	private String messageParser;
	private String messageRationalizer;
	/**
	 * Without a setter call this stays 0, and the same holds for retries and keepAliveInterval;
	 * the request supplies no other default.
	 */
	private int timeout;
	private int retries;
	private String retryCodes;
	/**
	 * Null unless set; the same holds for the info log file.
	 */
	private LogFile rawLogFile;
	private LogFile infoLogFile;
	/**
	 * False unless set, as are accruePartial and dropInputInCallback.
	 */
	private boolean keepAlive;
	private String keepAliveMessage;
	private int keepAliveInterval;
	private String inputPrefix;
	private String inputSuffix;
	private boolean accruePartial;
	private boolean dropInputInCallback;
	private String tl1Message;
	/**
	 * A raw Vector, null until set; this class does not fix the element type.
	 */
	private Vector sessionIdList;

	/**
	 * Only the type is set here. Every other field keeps its Java default (null, 0 or false) until
	 * a setter is called.
	 */
	public CraftInterfaceRequest(String type)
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

	public String getSessionMode()
	{
		return sessionMode;
	}

	public void setSessionMode(String sessionMode)
	{
		this.sessionMode = sessionMode;
	}

	public String[] getChangedParameters()
	{
		return changedParameters;
	}

	public void setChangedParameters(String[] changedParameters)
	{
		this.changedParameters = changedParameters;
	}

	public String getTransportMode()
	{
		return transportMode;
	}

	public void setTransportMode(String transportMode)
	{
		this.transportMode = transportMode;
	}

	public String getTransportProvider()
	{
		return transportProvider;
	}

	public void setTransportProvider(String transportProvider)
	{
		this.transportProvider = transportProvider;
	}

	public Properties getConnectionParameters()
	{
		return connectionParameters;
	}

	public void setConnectionParameters(Properties connectionParameters)
	{
		this.connectionParameters = connectionParameters;
	}

	public String getConnectionHandler()
	{
		return connectionHandler;
	}

	public void setConnectionHandler(String connectionHandler)
	{
		this.connectionHandler = connectionHandler;
	}

	public String getMessageFormatter()
	{
		return messageFormatter;
	}

	public void setMessageFormatter(String messageFormatter)
	{
		this.messageFormatter = messageFormatter;
	}

	public String getMessageParser()
	{
		return messageParser;
	}

	public void setMessageParser(String messageParser)
	{
		this.messageParser = messageParser;
	}

	public String getMessageRationalizer()
	{
		return messageRationalizer;
	}

	public void setMessageRationalizer(String messageRationalizer)
	{
		this.messageRationalizer = messageRationalizer;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public int getRetries()
	{
		return retries;
	}

	public void setRetries(int retries)
	{
		this.retries = retries;
	}

	public String getRetryCodes()
	{
		return retryCodes;
	}

	public void setRetryCodes(String retryCodes)
	{
		this.retryCodes = retryCodes;
	}

	public LogFile getRawLogFile()
	{
		return rawLogFile;
	}

	public void setRawLogFile(LogFile rawLogFile)
	{
		this.rawLogFile = rawLogFile;
	}

	public LogFile getInfoLogFile()
	{
		return infoLogFile;
	}

	public void setInfoLogFile(LogFile infoLogFile)
	{
		this.infoLogFile = infoLogFile;
	}

	public boolean getKeepAlive()
	{
		return keepAlive;
	}

	public void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
	}

	public String getKeepAliveMessage()
	{
		return keepAliveMessage;
	}

	public void setKeepAliveMessage(String keepAliveMessage)
	{
		this.keepAliveMessage = keepAliveMessage;
	}

	public int getKeepAliveInterval()
	{
		return keepAliveInterval;
	}

	public void setKeepAliveInterval(int keepAliveInterval)
	{
		this.keepAliveInterval = keepAliveInterval;
	}

	public String getInputPrefix()
	{
		return inputPrefix;
	}

	public void setInputPrefix(String inputPrefix)
	{
		this.inputPrefix = inputPrefix;
	}

	public String getInputSuffix()
	{
		return inputSuffix;
	}

	public void setInputSuffix(String inputSuffix)
	{
		this.inputSuffix = inputSuffix;
	}

	public boolean getAccruePartial()
	{
		return accruePartial;
	}

	public void setAccruePartial(boolean accruePartial)
	{
		this.accruePartial = accruePartial;
	}

	public boolean getDropInputInCallback()
	{
		return dropInputInCallback;
	}

	public void setDropInputInCallback(boolean dropInputInCallback)
	{
		this.dropInputInCallback = dropInputInCallback;
	}

	public String getTL1Message()
	{
		return tl1Message;
	}

	public void setTL1Message(String tl1Message)
	{
		this.tl1Message = tl1Message;
	}

	public Vector getSessionIdList()
	{
		return sessionIdList;
	}

	public void setSessionIdList(Vector sessionIdList)
	{
		this.sessionIdList = sessionIdList;
	}
}
