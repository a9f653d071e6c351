/*
 * Serves remote calls from an applet-side client to open, configure, inspect, use and close TL1
 * sessions. request dispatches on the request's type string to private handlers, which read from
 * and write into the same CraftInterfaceRequest that is then returned to the caller. All open
 * sessions live in sessionProp, keyed by the id that TL1Session.open returns: open adds entries,
 * closeSession and processConnectionDown remove them, and closeApi clears the map and sets it to
 * null. open hands the current forwarder to each new session's client, so setForwarder should come
 * first for that session's output to reach a receiver. syncSend is a separate entry point that
 * returns a CraftInterfaceResponse instead of the request.
 */
package com.adventnet.tl1.tools.craftinterface;

import com.adventnet.tl1.ConnectionHandler;
import com.adventnet.tl1.ConnectionListener;
import com.adventnet.tl1.MessageFormatter;
import com.adventnet.tl1.MessageRationalizer;
import com.adventnet.tl1.TL1API;
import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.logging.FileLogger;
import com.adventnet.tl1.logging.LogFileHandler;
import com.adventnet.tl1.logging.Logger;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.parser.TL1Parser;
import com.adventnet.tl1.transport.TL1TransportProvider;
import com.adventnet.tl1.utils.OrderedProperties;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Exported for RMI by the UnicastRemoteObject constructor. It is also registered as every opened
 * session's ConnectionListener, so a dropped link removes the session and notifies the forwarder.
 */
public class TL1AppletSessionManagerImpl extends UnicastRemoteObject
		implements ConnectionListener, TL1AppletSessionManager {
	/**
	 * Shared TL1API on which every session opened here is built; only closeApi closes it.
	 */
	private TL1API api = null;
	/**
	 * Open sessions keyed by the id string from TL1Session.open. closeApi clears this map and sets
	 * it to null, and processConnectionDown checks for that state.
	 */
	private OrderedProperties sessionProp = null;
	/**
	 * Receives asynchronous output: it is passed to each new TL1AppletClientImpl in open and is
	 * used for CONNECTION_DOWN responses. setForwarder ignores null, so once this is set it is
	 * never cleared.
	 */
	private TL1AppletClientReceiver forwarder = null;

	/**
	 * Constructor.
	 * 
	 * @exception RemoteException
	 *                RemoteException
	 */
	public TL1AppletSessionManagerImpl() throws RemoteException {
		// The implicit UnicastRemoteObject super call exports this object, which is why the
		// constructor declares RemoteException.
		api = new TL1API();
		sessionProp = new OrderedProperties();
	}

	/**
	 * Method to change settings.
	 * 
	 * @param request
	 *            CraftInterfaceRequest
	 * @exception Exception
	 *                Exception
	 */
	private void changeSettings(CraftInterfaceRequest request) throws Exception {
		// Only the setting names listed in the request are applied. Each name selects one branch
		// below, and its new value comes from the matching request getter.
		String changedParameters[] = request.getChangedParameters();
		String sessionId = request.getSessionId();

		// A missing list, a missing id or an id that is not in the map returns quietly instead of
		// failing.
		if (changedParameters == null || sessionId == null
				|| !sessionProp.containsKey(sessionId)) {
			return;
		}
		TL1Session session = (TL1Session) sessionProp.get(sessionId);
		// The mode gates several branches. Parser, timeout, retries, keep-alive, prefix and suffix
		// change only in NORMAL mode; in any other mode those names match no branch and are
		// ignored.
		String sessionMode = session.getMode();
		// Collects one Property/Reason block for each failed setting, so one failure does not stop
		// the remaining ones; everything collected is thrown together after the loop.
		StringBuffer tempBuff = new StringBuffer();
		for (int i = 0; i < changedParameters.length; i++) {
			String changedParameter = changedParameters[i];

			if (changedParameter.equalsIgnoreCase("MESSAGE_FORMATTER")) {
				// To set TL1Session MessageFormatter
				try {
					// A non-empty class name replaces the formatter with a new instance made by
					// its no-arg constructor, while a null or empty name only removes the current
					// one. Class.forName runs before the removal, so an unknown class name leaves
					// the current formatter in place.
					String mfClass = request.getMessageFormatter();
					if (mfClass != null && mfClass.length() != 0) {
						Class mfClassObj = Class.forName(mfClass);
						session.removeMessageFormatter();
						session.setMessageFormatter((MessageFormatter) mfClassObj
								.newInstance());
					} else {
						session.removeMessageFormatter();
					}
				} catch (Exception excp) {
					tempBuff.append("\n\nProperty : MessageFormatter"
							+ "\nReason : " + excp);
				}
			} else if (changedParameter.equalsIgnoreCase("CONNECTION_HANDLER")) {
				// To set TL1Session ConnectionHandler
				try {
					String chClass = request.getConnectionHandler();
					if (chClass != null && chClass.length() != 0) {
						Class chClassObj = Class.forName(chClass);
						session.removeConnectionHandler();
						session
								.setConnectionHandler((ConnectionHandler) chClassObj
										.newInstance());
					} else {
						session.removeConnectionHandler();
					}
				} catch (Exception excp) {
					tempBuff.append("\n\nProperty : ConnectionHandler"
							+ "\nReason : " + excp);
				}
			} else if (changedParameter.equalsIgnoreCase("MESSAGE_RATIONALIZER")) {
				// To set TL1Session MessageRationalizer
				try {
					// Same load, remove, install order as the formatter and handler branches, here
					// for the rationalizer.
					String mrClass = request.getMessageRationalizer();
					if (mrClass != null && mrClass.length() != 0) {
						Class mrClassObj = Class.forName(mrClass);
						session.removeMessageRationalizer();
						session
								.setMessageRationalizer((MessageRationalizer) mrClassObj
										.newInstance());
					} else {
						session.removeMessageRationalizer();
					}
				} catch (Exception excp) {
					tempBuff.append("\n\nProperty : MessageRationalizer"
							+ "\nReason : " + excp);
				}
			} else if (changedParameter.equalsIgnoreCase("MESSAGE_PARSER")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				// To set Parser
				try {
					// Unlike the other pluggable parts, an empty parser name leaves the current
					// parser unchanged instead of clearing it.
					String messageParserStr = request.getMessageParser();
					if (messageParserStr != null
							&& messageParserStr.length() != 0) {
						Class parserClass = Class.forName(messageParserStr);
						session.setParser((TL1Parser) parserClass.newInstance());
					}
				} catch (Exception excp) {
					tempBuff.append("\n\nProperty : TL1Parser" + "\nReason : "
							+ excp);
				}
			} else if (changedParameter.equalsIgnoreCase("TIMEOUT")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				// To set Timeout
				session.setTimeout(request.getTimeout());
			} else if (changedParameter.equalsIgnoreCase("RETRIES")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				// To set Retries
				session.setRetries(request.getRetries());
			} else if (changedParameter.equalsIgnoreCase("RAWLOG")) {
				// To set Rawlog LogFileHandler
				LogFile rafileObj = request.getRawLogFile();
				// A null LogFile means no raw-log change. If enabled, the handler is updated or
				// created; if disabled, the RawLog logger is closed and detached.
				if (rafileObj != null) {
					if (rafileObj.isEnabled()) {
						updateRawLog(session, rafileObj);
					} else {
						// The logger is closed for this session before removeLogger runs.
						// removeLogger runs even when no logger was attached.
						Logger logger = session.getLogger("RawLog");
						if (logger != null) {
							logger.close(session);
						}
						session.removeLogger("RawLog");
					}
				}
			} else if (changedParameter.equalsIgnoreCase("INFOLOG")) {
				// To set Infolog LogFileHandler
				LogFile ilfileObj = request.getInfoLogFile();
				// Same enable and disable handling as RAWLOG, applied to the InfoLog logger.
				if (ilfileObj != null) {
					if (ilfileObj.isEnabled()) {
						updateInfoLog(session, ilfileObj);
					} else {
						Logger logger = session.getLogger("InfoLog");
						if (logger != null) {
							logger.close(session);
						}
						session.removeLogger("InfoLog");
					}
				}
			} else if (changedParameter.equalsIgnoreCase("KEEPALIVE")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				// To set KeepAliveMessage and KeepAliveInterval
				TL1Message keepAliveMsg = null;
				// A blank message leaves the current keep-alive message and interval as they are;
				// only the start or stop step below is applied.
				String actKeepAliveMsg = request.getKeepAliveMessage();
				if (actKeepAliveMsg != null
						&& !actKeepAliveMsg.trim().equals("")) {
					try {
						// The session's parser turns the text into a TL1Message. Either a parse
						// exception or a null result records an error, and continue then skips the
						// start or stop step for this entry.
						keepAliveMsg = session.getParser().createTL1Message(
								actKeepAliveMsg);
					} catch (Exception excp) {
						tempBuff.append("\n\nProperty : KeepAliveMessage"
								+ "\nReason : " + excp);
						continue;
					}
					if (keepAliveMsg == null) {
						tempBuff.append("\n\nProperty : KeepAliveMessage"
								+ "\nReason : Invalid Message.");
						continue;
					} else {
						session.setKeepAlive(keepAliveMsg, request
								.getKeepAliveInterval());
					}
				}
				// This also runs when the message is blank, so keep-alive can be turned on or off
				// with only the flag.
				if (request.getKeepAlive()) {
					session.startKeepAlive();
				} else {
					session.stopKeepAlive();
				}
			} else if (changedParameter.equalsIgnoreCase("INPUT_PREFIX")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				// An empty or null prefix is passed as null, which clears any prefix that was set.
				String act_inpPrefix = request.getInputPrefix();

				if (act_inpPrefix != null && act_inpPrefix.length() != 0) {
					session.setAppendFront(act_inpPrefix);
				} else {
					session.setAppendFront(null);
				}
			} else if (changedParameter.equalsIgnoreCase("INPUT_SUFFIX")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				String act_inpSuffix = request.getInputSuffix();

				if (act_inpSuffix != null && act_inpSuffix.length() != 0) {
					session.setAppendEnd(act_inpSuffix);
				} else {
					session.setAppendEnd(null);
				}
			} else if (changedParameter.equalsIgnoreCase("RETRY_CODES")) {
				// Comma-separated codes are split by getStringArray, so " A, ,B " gives {A, B}; an
				// empty or null value clears the codes. Unlike most settings, this one applies in
				// every mode.
				String act_retryCodes = request.getRetryCodes();
				if (act_retryCodes != null && act_retryCodes.length() != 0) {
					session.setInputRetryCodes(getStringArray(request
							.getRetryCodes()));
				} else {
					session.setInputRetryCodes(null);
				}
			} else if (changedParameter.equalsIgnoreCase("ACCRUE_PARTIAL")) {
				// Like RETRY_CODES, ACCRUE_PARTIAL and DROP_INPUT_IN_CALLBACK are applied whatever
				// the session mode.
				session.setAccruePartial(request.getAccruePartial());
			} else if (changedParameter
					.equalsIgnoreCase("DROP_INPUT_IN_CALLBACK")) {
				session.dropInputMsgInCallback(request
						.getDropInputInCallback());
			}
		}
		// Throwing only after the loop means every requested setting has been attempted before the
		// caller sees the collected failures.
		if (tempBuff.toString().length() > 0) {
			throw new Exception(tempBuff.toString());
		}
	}

	/**
	 * Method to close the API.
	 * 
	 * @param request
	 *            CraftInterfaceRequest
	 * @exception Exception
	 *                Exception
	 */
	private void closeApi(CraftInterfaceRequest request) throws Exception {
		// Forgets every session id; this method never reads the request argument.
		sessionProp.clear();
		// A null map marks the manager as closed. processConnectionDown checks for it, so later
		// connection-down callbacks return quietly.
		sessionProp = null;
		api.close();
	}

	/**
	 * Method to close a session.
	 * 
	 * @param request
	 *            CraftInterfaceRequest
	 * @exception Exception
	 *                Exception
	 */
	private void closeSession(CraftInterfaceRequest request) throws Exception {
		// A null or unknown id returns without an error.
		String sessionId = request.getSessionId();
		if (sessionId == null || !sessionProp.containsKey(sessionId)) {
			return;
		}
		// The entry is removed before the session is closed. If close triggers a connection-down
		// callback, processConnectionDown finds no entry and sends no CONNECTION_DOWN response.
		TL1Session session = (TL1Session) sessionProp.remove(sessionId);
		session.close();
		session.cleanup();
	}

	/**
	 * Builds a LogFile snapshot of the InfoLog logger's first handler to return to the client. It
	 * returns null when no InfoLog logger is attached or when that logger has no handlers.
	 */
	private LogFile createInfoLogFile(TL1Session session) {
		LogFile logFileObject = null;
		// The cast expects a FileLogger, which is the type that open and updateInfoLog install
		// under this name.
		FileLogger logger = (FileLogger) session.getLogger("InfoLog");
		if (logger == null) {
			return logFileObject;
		}
		Vector handlers = logger.getHandlers();
		if (handlers.size() == 0) {
			return logFileObject;
		}
		// Only the first handler is reported, even if updateInfoLog has added more handlers under
		// other file names.
		LogFileHandler logFileHandler = (LogFileHandler)handlers.elementAt(0);
		// The handler's current file name becomes the LogFile name and, when it is non-null, the
		// absolute name as well.
		String actualFileName = logFileHandler.getCurrentLogFile();
		logFileObject = new LogFile(actualFileName);
		// Timestamp is reported as true whatever the handler itself is set to.
		logFileObject.setTimeStamp(true);
		logFileObject.setFormat(logFileHandler.getFormat()); 
		logFileObject.setRolloverCount(logFileHandler.getRollOverCount());
		logFileObject.setRolloverSize(logFileHandler.getRollOverSize());
		logFileObject.setRolloverTime(logFileHandler.getRollOverTime());
		logFileObject.setRolloverInterval(logFileHandler.getRollOverInterval());
		logFileObject.setAppend(logFileHandler.isAppend());
		if (actualFileName != null){
			logFileObject.setAbsoluteName(actualFileName);
		}
		return logFileObject;
	}

	/**
	 * Mirror of createInfoLogFile for the RawLog logger, with the same null returns and the same
	 * first-handler rule.
	 */
	private LogFile createRawLogFile(TL1Session session) {
		LogFile logFileObject = null;
		FileLogger logger = (FileLogger) session.getLogger("RawLog");
		if (logger == null) {
			return logFileObject;
		}
		Vector handlers = logger.getHandlers();
		if (handlers.size() == 0) {
			return logFileObject;
		}
		LogFileHandler logFileHandler = (LogFileHandler)handlers.elementAt(0);
		String actualFileName = logFileHandler.getCurrentLogFile();
		logFileObject = new LogFile(actualFileName);
		logFileObject.setTimeStamp(true);
		logFileObject.setFormat(logFileHandler.getFormat()); 
		logFileObject.setRolloverCount(logFileHandler.getRollOverCount());
		logFileObject.setRolloverSize(logFileHandler.getRollOverSize());
		logFileObject.setRolloverTime(logFileHandler.getRollOverTime());
		logFileObject.setRolloverInterval(logFileHandler.getRollOverInterval());
		logFileObject.setAppend(logFileHandler.isAppend());
		if (actualFileName != null){
			logFileObject.setAbsoluteName(actualFileName);
		}
		return logFileObject;
	}

	/**
	 * Method to get the SessionIdList.
	 * 
	 * @param request
	 *            CraftInterfaceRequest
	 * @exception Exception
	 *                Exception
	 */
	private void getSessionIdList(CraftInterfaceRequest request)
			throws Exception {
		// Copies the current ids into a new Vector. Order follows the map's key enumeration, and
		// an empty map gives an empty list.
		Vector sessionList = new Vector();
		Enumeration keys = sessionProp.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			sessionList.addElement(key);
		}
		request.setSessionIdList(sessionList);
	}

	/**
	 * Method to get the StringArray for a given String with ',' delimiter.
	 * 
	 * @param value
	 *            String
	 * @return String[]
	 */
	private String[] getStringArray(String value) {
		// Null in gives null out. Otherwise each token is trimmed and blank tokens are dropped, so
		// "X,,Y " gives {X, Y} and " , " gives a zero-length array.
		if (value == null) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(value, ",");
		Vector vect = new Vector();
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (!token.equals("")) {
				vect.addElement(token);
			}
		}
		String str[] = new String[vect.size()];
		// toArray fills the presized array, so the result is a String[] and not an Object[].
		return (String[]) vect.toArray(str);
	}

	/**
	 * Method to get the String for the given StringArray with ',' as delimiter.
	 * 
	 * @param strArray
	 *            String[]
	 * @return String
	 */
	private String getStringFromArray(String strArray[]) {
		// Inverse of getStringArray, joining without spaces: {A, B, C} becomes "A,B,C". A null or
		// zero-length array gives null.
		if (strArray == null) {
			return null;
		}
		int size = strArray.length;
		if (size == 0) {
			return null;
		}
		String value = strArray[0];
		for (int i = 1; i < size; i++) {
			value = value + "," + strArray[i];
		}
		return value;
	}

	/**
	 * Method to open a session.
	 * 
	 * @param request
	 *            CraftInterfaceRequest
	 * @return String
	 * @exception Exception
	 *                Exception
	 */
	private String open(CraftInterfaceRequest request) throws Exception {

		// Builds a session, configures it from the request and connects it. Only after that is it
		// stored, given its keep-alive, client and listener.
		TL1Session session = null;
		// CRAFT mode uses the two-argument constructor and skips the parser, rationalizer,
		// timeout, retries, prefix and suffix. Any other mode string gets the plain constructor
		// and that configuration, but keep-alive below is set up only for NORMAL.
		if (request.getSessionMode().equalsIgnoreCase("CRAFT")) {
			session = new TL1Session(api, true);
		} else {
			session = new TL1Session(api);
			String messageParserStr = request.getMessageParser();
			if (messageParserStr != null && messageParserStr.length() > 0) {
				// Each pluggable part is loaded by class name and built with its no-arg
				// constructor. A bad name throws out of open before anything is stored in the map.
				Class parserClass = Class.forName(messageParserStr);
				session.setParser((TL1Parser) parserClass.newInstance());
			}
			String messageRationalizerStr = request.getMessageRationalizer();
			if (messageRationalizerStr != null
					&& messageRationalizerStr.length() > 0) {
				Class messageRationalizerClass = Class
						.forName(messageRationalizerStr);
				session
						.setMessageRationalizer((MessageRationalizer) messageRationalizerClass
								.newInstance());
			}
			session.setTimeout(request.getTimeout());
			session.setRetries(request.getRetries());

			String inpPrefix = request.getInputPrefix();
			if (inpPrefix != null && inpPrefix.length() > 0) {
				session.setAppendFront(inpPrefix);
			}
			String inpSuffix = request.getInputSuffix();
			if (inpSuffix != null && inpSuffix.length() > 0) {
				session.setAppendEnd(inpSuffix);
			}
		}

		// Retry codes, accrue-partial and drop-input are applied in both branches.
		if (request.getRetryCodes() != null) {
			session.setInputRetryCodes(getStringArray(request.getRetryCodes()));
		}
		session.setAccruePartial(request.getAccruePartial());
		session.dropInputMsgInCallback(request.getDropInputInCallback());

		String connHandlerStr = request.getConnectionHandler();
		if (connHandlerStr != null && connHandlerStr.length() > 0) {
			Class connHandlerClass = Class.forName(connHandlerStr);
			session.setConnectionHandler((ConnectionHandler) connHandlerClass
					.newInstance());
		}

		String messageFormatterStr = request.getMessageFormatter();
		if (messageFormatterStr != null && messageFormatterStr.length() > 0) {
			Class messageFormatterClass = Class.forName(messageFormatterStr);
			session
					.setMessageFormatter((MessageFormatter) messageFormatterClass
							.newInstance());
		}

		// An enabled raw log gets a new FileLogger holding one LogFileHandler with the "rlog"
		// extension, copied field by field from the request. A disabled or absent raw log attaches
		// nothing.
		if (request.getRawLogFile() != null) {
			LogFile rawLogFile = request.getRawLogFile();
			if (rawLogFile.isEnabled()) {
				LogFileHandler logFileHandler = new LogFileHandler(rawLogFile
						.getName(), "rlog");
				logFileHandler.setType("RAW_LOG");
				logFileHandler.setPattern(rawLogFile.getPattern());
				logFileHandler.setFormat(rawLogFile.getFormat());
				logFileHandler.setRollOverCount(rawLogFile.getRolloverCount());
				logFileHandler.setRollOverSize(rawLogFile.getRolloverSize());
				logFileHandler.setRollOverTime(rawLogFile.getRolloverTime());
				logFileHandler.setRollOverInterval(rawLogFile
						.getRolloverInterval());
				logFileHandler.setTimeStamp(rawLogFile.isTimeStamp());
				logFileHandler.setAppend(rawLogFile.isAppend());
				FileLogger fileLogger = new FileLogger();
				fileLogger.addHandler(logFileHandler);
				session.addLogger("RawLog", fileLogger);
			}
		}
		// Same construction for the info log, using the "ilog" extension and the INFO_LOG type.
		if (request.getInfoLogFile() != null) {
			LogFile infoLogFile = request.getInfoLogFile();
			if (infoLogFile.isEnabled()) {
				LogFileHandler logFileHandler = new LogFileHandler(infoLogFile
						.getName(), "ilog");
				logFileHandler.setType("INFO_LOG");
				logFileHandler.setPattern(infoLogFile.getPattern());
				logFileHandler.setFormat(infoLogFile.getFormat());
				logFileHandler
						.setRollOverCount(infoLogFile.getRolloverCount());
				logFileHandler.setRollOverSize(infoLogFile.getRolloverSize());
				logFileHandler.setRollOverTime(infoLogFile.getRolloverTime());
				logFileHandler.setRollOverInterval(infoLogFile
						.getRolloverInterval());
				logFileHandler.setTimeStamp(infoLogFile.isTimeStamp());
				logFileHandler.setAppend(infoLogFile.isAppend());
				FileLogger fLogger = new FileLogger();
				fLogger.addHandler(logFileHandler);
				session.addLogger("InfoLog", fLogger);
			}
		}

		// TCP, SERIAL and TELNET map to built-in transport classes, and USER_DEFINED loads the
		// class named by getTransportProvider. Any other value sets no provider here.
		Class transportClass = null;
		String transport = request.getTransportMode();
		if (transport.equalsIgnoreCase("TCP")) {
			transportClass = Class
					.forName("com.adventnet.tl1.transport.tcp.TcpTransportImpl");
			session.setTransportProvider((TL1TransportProvider) transportClass
					.newInstance());
		} else if (transport.equalsIgnoreCase("SERIAL")) {
			transportClass = Class
					.forName("com.adventnet.tl1.transport.serial.SerialTransportImpl");
			session.setTransportProvider((TL1TransportProvider) transportClass
					.newInstance());
		} else if (transport.equalsIgnoreCase("TELNET")) {
			transportClass = Class
					.forName("com.adventnet.tl1.transport.telnet.TelnetTransportImpl");
			session.setTransportProvider((TL1TransportProvider) transportClass
					.newInstance());
		} else if (transport.equalsIgnoreCase("USER_DEFINED")) {
			transportClass = Class.forName(request.getTransportProvider());
			session.setTransportProvider((TL1TransportProvider) transportClass
					.newInstance());
		}

		// The id from open is written back into the request, which request returns to the caller,
		// and is also used as the map key. If open throws, nothing is stored.
		String sessionId = session.open(request.getConnectionParameters());
		request.setSessionId(sessionId);
		sessionProp.put(sessionId, session);

		// To set KeepAliveMessage and KeepAliveInterval
		if (request.getSessionMode().equalsIgnoreCase("NORMAL")) {
			// Keep-alive is set up only after the connection is open. It needs a non-null message
			// and a positive interval, and it starts only if the flag is set. Unlike
			// changeSettings, a null parse result skips this silently.
			if (request.getKeepAliveMessage() != null
					&& request.getKeepAliveInterval() > 0) {
				TL1Message keepAliveMsg = session.getParser()
						.createTL1Message(request.getKeepAliveMessage());
				if (keepAliveMsg != null) {
					session.setKeepAlive(keepAliveMsg, request
							.getKeepAliveInterval());
					if (request.getKeepAlive()) {
						session.startKeepAlive();
					}
				}
			}
		}
		// The listener is set after the put, so any connection-down callback it delivers finds
		// this session's entry.
		session.addTL1Client(new TL1AppletClientImpl(forwarder));
		session.setConnectionListener(this);
		return sessionId;
	}

	/**
	 * Method ConnectionDown to give response to TL1AppletClientReceiver. This
	 * is a call back receiving method from TL1Session When connection down
	 * occurs.
	 * 
	 * @param session
	 *            TL1Session
	 */
	public void processConnectionDown(TL1Session session) {
		// Returns without a response for a session with no id, after closeApi, or for a session
		// already removed, such as one closed through closeSession.
		String sessionId = session.getSessionId();
		if (sessionId == null) {
			return;
		}
		if (sessionProp == null || !sessionProp.containsKey(sessionId)) {
			return;
		}
		// The entry is removed before notifying, so the id is gone from later SESSION_ID_LIST
		// results even if forwarding fails.
		sessionProp.remove(sessionId);

		CraftInterfaceResponse response = new CraftInterfaceResponse(
				"CONNECTION_DOWN");
		response.setSessionId(sessionId);
		response.setReason("Connection Down");
		// A failed call to the forwarder is printed and swallowed, because this runs as a session
		// callback with no caller to hand the exception to.
		try {
			forwarder.response(response);
		} catch (Exception excep) {
			System.out
					.println("Exception while giving response to TL1AppletClientReceiver in processConnectionDown:"
							+ excep.toString());
		}
	}

	/**
	 * Method to do the request operation.
	 * 
	 * @param request
	 *            CraftInterfaceRequest
	 * @return CraftInterfaceRequest
	 * @exception Exception
	 *                Exception
	 */
	public CraftInterfaceRequest request(CraftInterfaceRequest request)
			throws Exception {
		// The type is matched case-insensitively, and an unrecognised type changes nothing. The
		// handlers write their results into this same object, so the return value carries ids,
		// settings or the echoed message.
		String type = request.getType();
		if (type.equalsIgnoreCase("OPEN")) {
			// Case 1: To open a connection
			open(request);
		} else if (type.equalsIgnoreCase("SESSION_CLOSE")) {
			// Case 2: To close a connection
			closeSession(request);
		} else if (type.equalsIgnoreCase("API_CLOSE")) {
			// Case 3: To close the API
			closeApi(request);
		}

		else if (type.equalsIgnoreCase("SEND")) {
			// Case 4: To parse and send the input
			send(request);
		} else if (type.equalsIgnoreCase("CHANGE_SETTINGS")) {
			// Case 5: To change the settings
			changeSettings(request);
		} else if (type.equalsIgnoreCase("RETRIEVE_SETTINGS")) {
			// Case 6: To get the settings
			retrieveSettings(request);
		} else if (type.equalsIgnoreCase("RETRIEVE_SETTINGS_ALL")) {
			// Case 7: To get the settings
			retrieveSettingsAll(request);
		} else if (type.equalsIgnoreCase("SESSION_ID_LIST")) {
			// Case 8 : To get the SessionIdList
			getSessionIdList(request);
		}
		// Over RMI the caller receives a serialized copy of this object, including whatever the
		// handler changed.
		return request;
	}

	/**
	 * Method to retrieve the settings.
	 * 
	 * @param request
	 *            CraftInterfaceRequest
	 */
	private void retrieveSettings(CraftInterfaceRequest request) {
		// Fills only the requested fields. Several need NORMAL mode, and some are skipped when
		// that part is absent, so the request keeps the value it arrived with.
		String changedParameters[] = request.getChangedParameters();
		String sessionId = request.getSessionId();
		if (changedParameters == null || sessionId == null) {
			return;
		}
		TL1Session session = (TL1Session) sessionProp.get(sessionId);
		String sessionMode = session.getMode();

		for (int i = 0; i < changedParameters.length; i++) {
			String changedParameter = changedParameters[i];
			if (changedParameter.equalsIgnoreCase("SESSION_MODE")) {
				request.setSessionMode(session.getMode());
			} else if (changedParameter.equalsIgnoreCase("TRANSPORT_PROVIDER")
					|| changedParameter.equalsIgnoreCase("TRANSPORT_MODE")) {
				// The mode is derived from the provider's class name. The three built-in classes
				// map back to TCP, TELNET and SERIAL, and any other class reports USER_DEFINED.
				// Either name fills both fields.
				String back = session.getTransportProvider().getClass()
						.getName();
				request.setTransportProvider(back);
				if (back.equals("com.adventnet.tl1.transport.tcp.TcpTransportImpl")) {
					request.setTransportMode("TCP");
				} else if (back
						.equals("com.adventnet.tl1.transport.telnet.TelnetTransportImpl")) {
					request.setTransportMode("TELNET");
				} else if (back
						.equals("com.adventnet.tl1.transport.serial.SerialTransportImpl")) {
					request.setTransportMode("SERIAL");
				} else {
					request.setTransportMode("USER_DEFINED");
				}
			} else if (changedParameter.equalsIgnoreCase("CONNECTION_PARAMETERS")) {
				request.setConnectionParameters(session
						.getConnectionProperties());
			} else if (changedParameter.equalsIgnoreCase("CONNECTION_HANDLER")
					&& session.getConnectionHandler() != null) {
				// Skipped when no handler is set, leaving the request's incoming value in place.
				request.setConnectionHandler(session.getConnectionHandler()
						.getClass().getName());
			} else if (changedParameter.equalsIgnoreCase("MESSAGE_FORMATTER")
					&& session.getMessageFormatter() != null) {
				request.setMessageFormatter(session.getMessageFormatter()
						.getClass().getName());
			} else if (changedParameter.equalsIgnoreCase("MESSAGE_PARSER")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				request.setMessageParser(session.getParser().getClass()
						.getName());
			} else if (changedParameter.equalsIgnoreCase("MESSAGE_RATIONALIZER")
					&& sessionMode.equalsIgnoreCase("NORMAL")
					&& session.getMessageRationalizer() != null) {
				request.setMessageRationalizer(session.getMessageRationalizer()
						.getClass().getName());
			} else if (changedParameter.equalsIgnoreCase("TIMEOUT")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				request.setTimeout(session.getTimeout());
			} else if (changedParameter.equalsIgnoreCase("RETRIES")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				request.setRetries(session.getRetries());
			} else if (changedParameter.equalsIgnoreCase("RETRY_CODES")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				// The codes are joined back with commas, so {A, B} gives "A,B"; when there are
				// none the field is set to null.
				request.setRetryCodes(getStringFromArray(session
						.getInputRetryCodes()));
			} else if (changedParameter.equalsIgnoreCase("INFOLOG")) {
				// If the logger exists but has no handlers, createInfoLogFile returns null and the
				// field stays as it was.
				if (session.getLogger("InfoLog") != null) {
					LogFile ilfileObj = createInfoLogFile(session);
					if (ilfileObj != null)
						request.setInfoLogFile(ilfileObj);
				}
			} else if (changedParameter.equalsIgnoreCase("RAWLOG")) {
				if (session.getLogger("RawLog") != null) {
					LogFile rafileObj = createRawLogFile(session);
					if (rafileObj != null)
						request.setRawLogFile(rafileObj);
				}
			} else if (changedParameter.equalsIgnoreCase("KEEPALIVE")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				// Keep-alive fields are filled only while isKeepAlive is true; otherwise the
				// request's values stay as they were sent.
				if (session.isKeepAlive()) {
					request.setKeepAlive(session.isKeepAlive());
					TL1Message keepAliveMsg = session.getKeepAliveMessage();
					if (keepAliveMsg != null) {
						request.setKeepAliveMessage(keepAliveMsg.toString());
					}
					request.setKeepAliveInterval(session.getKeepAliveInterval());
				}
			} else if (changedParameter.equalsIgnoreCase("INPUT_PREFIX")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				request.setInputPrefix(session.getAppendFront());
			} else if (changedParameter.equalsIgnoreCase("INPUT_SUFFIX")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				request.setInputSuffix(session.getAppendEnd());
			} else if (changedParameter.equalsIgnoreCase("ACCRUE_PARTIAL")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				// Unlike changeSettings, reading ACCRUE_PARTIAL, DROP_INPUT_IN_CALLBACK and
				// RETRY_CODES here requires NORMAL mode.
				request.setAccruePartial(session.isAccruePartial());
			} else if (changedParameter
					.equalsIgnoreCase("DROP_INPUT_IN_CALLBACK")
					&& sessionMode.equalsIgnoreCase("NORMAL")) {
				request.setDropInputInCallback(session
						.isDroppedInputMsgInCallback());
			}
		}
	}

	/**
	 * Method to get all the settings in a Session.
	 * 
	 * @param request
	 *            CraftInterfaceRequest
	 */
	private void retrieveSettingsAll(CraftInterfaceRequest request) {
		// Reports everything at once. The log helpers are called without a prior logger check
		// because they return null themselves, and keep-alive fields are copied whether or not
		// keep-alive is running.
		String sessionId = request.getSessionId();
		if (sessionId == null) {
			return;
		}
		TL1Session session = (TL1Session) sessionProp.get(sessionId);
		String sessionMode = session.getMode();

		// Set the SessionMode
		request.setSessionMode(sessionMode);

		// Set the Transport Provider
		String back = session.getTransportProvider().getClass().getName();
		request.setTransportProvider(back);
		if (back.equals("com.adventnet.tl1.transport.tcp.TcpTransportImpl")) {
			request.setTransportMode("TCP");
		} else if (back.equals("com.adventnet.tl1.transport.telnet.TelnetTransportImpl")) {
			request.setTransportMode("TELNET");
		} else if (back.equals("com.adventnet.tl1.transport.serial.SerialTransportImpl")) {
			request.setTransportMode("SERIAL");
		} else {
			request.setTransportMode("USER_DEFINED");
		}

		// Set ConnectionParameters
		request.setConnectionParameters(session.getConnectionProperties());

		// Set ConnectionHandler
		if (session.getConnectionHandler() != null) {
			request.setConnectionHandler(session.getConnectionHandler()
					.getClass().getName());
		}

		// Set LogFileHandler
		LogFile ilFileObj = createInfoLogFile(session);
		if (ilFileObj != null)
			request.setInfoLogFile(ilFileObj);

		LogFile raFileObj = createRawLogFile(session);
		if (raFileObj != null)
			request.setRawLogFile(raFileObj);

		// Formatter, parser, rationalizer, timing, keep-alive, prefix, suffix, retry codes and the
		// two flags are reported only for NORMAL sessions. Other sessions return transport,
		// connection, handler and log data only.
		if (sessionMode.equalsIgnoreCase("NORMAL")) {
			// Set MessageFormatter
			if (session.getMessageFormatter() != null) {
				request.setMessageFormatter(session.getMessageFormatter()
						.getClass().getName());
			}

			// Set Parser
			request.setMessageParser(session.getParser().getClass().getName());

			// Set MessageRationalizer
			if (session.getMessageRationalizer() != null) {
				request.setMessageRationalizer(session.getMessageRationalizer()
						.getClass().getName());
			}

			// Set Timeout
			request.setTimeout(session.getTimeout());

			// Set Retries
			request.setRetries(session.getRetries());

			// Set KeepAliveMessage and KeepAliveInterval
			request.setKeepAlive(session.isKeepAlive());
			TL1Message keepAliveMsg = session.getKeepAliveMessage();
			if (keepAliveMsg != null) {
				request.setKeepAliveMessage(keepAliveMsg.toString());
			}
			request.setKeepAliveInterval(session.getKeepAliveInterval());

			// Set InputPrefix
			request.setInputPrefix(session.getAppendFront());

			// Set InputSuffix
			request.setInputSuffix(session.getAppendEnd());

			// Set RetryCodes
			request.setRetryCodes(getStringFromArray(session
					.getInputRetryCodes()));

			// Set AccruePartial
			// Set DropInputInCallback
			request.setAccruePartial(session.isAccruePartial());
			request
					.setDropInputInCallback(session
							.isDroppedInputMsgInCallback());
		}
	}

	/**
	 * Method to send TL1Message to the system.
	 * 
	 * @param request
	 *            CraftInterfaceRequest
	 * @exception Exception
	 *                Exception
	 */
	private void send(CraftInterfaceRequest request) throws Exception {
		// A null id, an unknown id or a null message returns silently. CRAFT sessions send the raw
		// bytes without parsing; other modes parse the text, require an input message and send it
		// asynchronously.
		String sessionId = request.getSessionId();
		String msg = request.getTL1Message();

		if (sessionId == null || !sessionProp.containsKey(sessionId)
				|| msg == null) {
			return;
		}

		TL1Session session = (TL1Session) sessionProp.get(sessionId);
		// This is an exact, case-sensitive match. msg.getBytes encodes the text with the platform
		// default charset.
		if (session.getMode().equals("CRAFT")) {
			session.send(msg.getBytes(), false);
		} else {
			TL1Message inMessage = session.getParser().createTL1Message(msg);
			// type 1 denotes an input message
			if (inMessage == null || inMessage.getType() != 1) {
				// The rejected message, or null, is appended to the exception text.
				throw new Exception("Invalid Input Message : \n" + inMessage);
			} else {
				String sendId = session.send((TL1InputMessage) inMessage);
				// When the session holds a record for the send id, its text replaces the client's
				// own text in the request.
				if (session.getRequest(sendId) != null) {
					request
							.setTL1Message(session.getRequest(sendId)
									.toString());
				}
			}
		}
	}

	/**
	 * Method setForwarder to connect to the TL1AppletClientReceiver, for
	 * giving response.
	 * 
	 * @param forwarder
	 *            TL1AppletClientReceiver
	 * @exception RemoteException
	 *                RemoteException
	 */
	public void setForwarder(TL1AppletClientReceiver forwarder)
			throws RemoteException {
		// A null argument leaves the current forwarder in place.
		if (forwarder != null) {
			this.forwarder = forwarder;
		}
	}

	/**
	 * Method to do a synchronize Send.
	 * 
	 * @param request
	 *            CraftInterfaceRequest
	 * @return CraftInterfaceResponse
	 * @exception Exception
	 *                Exception
	 */
	public CraftInterfaceResponse syncSend(CraftInterfaceRequest request)
			throws Exception {
		// Blocks on session.syncSend and packs the outcome into a response, returning null for an
		// unknown session or a null message. There is no CRAFT branch here: every message goes
		// through the parser and must be an input message.
		String sessionId = request.getSessionId();
		String msg = request.getTL1Message();

		if (sessionId == null || !sessionProp.containsKey(sessionId)
				|| msg == null) {
			return null;
		}

		TL1Session session = (TL1Session) sessionProp.get(sessionId);

		TL1InputMessage input = null;
		TL1Message inMessage = session.getParser().createTL1Message(msg);
		// type 1 denotes an input message
		if (inMessage == null || inMessage.getType() != 1) {
			throw new Exception("Invalid Input Message : \n" + inMessage);
		} else {
			input = (TL1InputMessage) inMessage;
			TL1Message resMsg = session.syncSend(input);
			// A null reply is reported as a TIMEOUT response with the input text, not thrown as an
			// exception.
			if (resMsg == null) {
				CraftInterfaceResponse returnValue = new CraftInterfaceResponse(
						"TIMEOUT");
				returnValue.setInput(input.toString());
				returnValue.setSessionId(session.getSessionId());
				return returnValue;
			}
			CraftInterfaceResponse returnValue = new CraftInterfaceResponse(
					"SYNCSEND_RESPONSE");
			returnValue.setInput(input.toString());
			returnValue.setValue(resMsg.toString());
			returnValue.setSessionId(session.getSessionId());
			return returnValue;
		}
	}

	/**
	 * Method to update the InfoLog File handler.
	 * 
	 * @param session
	 *            TL1Session
	 * @param coLogFile
	 *            LogFile
	 */
	private void updateInfoLog(TL1Session session, LogFile coLogFile) {
		// Reuses the InfoLog handler registered under the request's file name if one exists.
		// Otherwise it creates a handler, and a logger if needed, and attaches it. A new file name
		// therefore adds a second handler instead of replacing the first.
		String name = coLogFile.getFileName();
		String extension = coLogFile.getExtension();

		String pattern = coLogFile.getPattern();
		String format = coLogFile.getFormat();
		int rollOverCount = coLogFile.getRolloverCount();
		long rollOverSize = coLogFile.getRolloverSize();
		String rollOverTime = coLogFile.getRolloverTime();
		long rollOverInterval = coLogFile.getRolloverInterval();
		boolean append = coLogFile.isAppend();

		FileLogger infoLogger = (FileLogger) session
				.getLogger("InfoLog");
		// A freshly made logger is attached to the session only in the branch below, together with
		// its new handler.
		if (infoLogger == null) {
			infoLogger = new FileLogger();
		}

		LogFileHandler infoLogFileHandler = infoLogger.getHandler(name);
		if (infoLogFileHandler == null) {
			// Handler not found.Create a new one.
			infoLogFileHandler = new LogFileHandler(name, extension);
			infoLogger.addHandler(infoLogFileHandler);
			session.addLogger("InfoLog", infoLogger);
		}
		// Info logs always get timestamps, and the request's timestamp flag is not read. Pattern,
		// format, rollover and append all come from the request.
		infoLogFileHandler.setTimeStamp(true);
		infoLogFileHandler.setPattern(pattern);
		infoLogFileHandler.setFormat(format);
		infoLogFileHandler.setRollOverCount(rollOverCount);
		infoLogFileHandler.setRollOverSize(rollOverSize);
		infoLogFileHandler.setRollOverTime(rollOverTime);
		infoLogFileHandler.setRollOverInterval(rollOverInterval);
		infoLogFileHandler.setAppend(append);
	}

	/**
	 * Method to update the RawLog File handler.
	 * 
	 * @param session
	 *            TL1Session
	 * @param rhLogFile
	 *            LogFile
	 */
	private void updateRawLog(TL1Session session, LogFile rhLogFile) {
		// Same lookup-or-create steps as updateInfoLog, applied to the RawLog logger.
		String name = rhLogFile.getFileName();
		String extension = rhLogFile.getExtension();

		String pattern = rhLogFile.getPattern();
		String format = rhLogFile.getFormat();
		int rollOverCount = rhLogFile.getRolloverCount();
		long rollOverSize = rhLogFile.getRolloverSize();
		String rollOverTime = rhLogFile.getRolloverTime();
		long rollOverInterval = rhLogFile.getRolloverInterval();
		boolean append = rhLogFile.isAppend();

		FileLogger rawLogger = (FileLogger) session
				.getLogger("RawLog");
		if (rawLogger == null) {
			rawLogger = new FileLogger();
		}

		LogFileHandler rawLogFileHandler = rawLogger.getHandler(name);
		if (rawLogFileHandler == null) {
			// Handler not found.Create a new one.
			rawLogFileHandler = new LogFileHandler(name, extension);
			rawLogger.addHandler(rawLogFileHandler);
			session.addLogger("RawLog", rawLogger);
		}

		// Raw handlers are set to type RAW_LOG, as in open, with timestamps turned off whatever
		// the request's timestamp flag says.
		rawLogFileHandler.setType("RAW_LOG");
		rawLogFileHandler.setTimeStamp(false);
		rawLogFileHandler.setPattern(pattern);
		rawLogFileHandler.setFormat(format);
		rawLogFileHandler.setRollOverCount(rollOverCount);
		rawLogFileHandler.setRollOverSize(rollOverSize);
		rawLogFileHandler.setRollOverTime(rollOverTime);
		rawLogFileHandler.setRollOverInterval(rollOverInterval);
		rawLogFileHandler.setAppend(append);
	}
}
