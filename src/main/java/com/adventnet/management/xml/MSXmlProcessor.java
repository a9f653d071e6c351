/*
 * Runs one loop thread that polls the transport server every 5 ms for received request bytes,
 * parses each message into a DOM document and passes every protocol descriptor in it to
 * MSRequestHandler, choosing the handler method by protocol and request kind. Setup runs in this
 * order: logging, the ManagementServer singleton and its util, the transport built from the
 * command-line arguments, the handler, then the session list. All of these except the handler live
 * in static fields that every instance shares. start and restart run the instance stored by
 * getInstance, so getInstance must be called first. stop sets the shared flag and joins the
 * thread, and the loop then closes every session, the transport and the server.
 */
package com.adventnet.management.xml;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerUtil;
import com.adventnet.management.Property;
import com.adventnet.management.client.ClientProperty;
import com.adventnet.management.log.Log;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.mstransport.MainSocketSession;
import com.adventnet.management.mstransport.MsTpServer;
import com.adventnet.management.mstransport.MsTransportUtils;
import com.adventnet.management.mstransport.SesssionRecvByteMap;
import com.adventnet.management.transport.TransportProvider;
import com.adventnet.management.util.MSLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/*
 * A single threaded application to process ManagementClient XML requests
 * through a single port.
 */

public class MSXmlProcessor implements Runnable {

	private static ManagementServer ms = null;

	private static MSXmlProcessor msXmlProc = null;

	private static ManagementServerUtil msUtil = null;

	private static MsTpServer msTransServer = null;
       
        private static String msTransportProtocol = null;
	 
        /**
         * parseArgs overwrites these from the RESPONSE_QUEUE and CLEAN_LIMIT arguments; this class
         * only stores them.
         */
        public static int responseQueue=100;
        public static int cleanLimit=10;
	private static String msTransportPort = null;

	/**
	 * The listen loop reads this shared flag; stop sets it and start clears it, and restart only
	 * acts while it is set.
	 */
	private static boolean stop = false;

	private Thread th = null;

	private MSRequestHandler msRequesthandler = null;

	private static Vector sessionList = null;

	private boolean DEBUG = false;

	/**
	 * These are the levels taken by setMSDebugLevel and the -debug argument. Each level from 1 to
	 * 2 adds to the one below it, while level 3 calls ms.setDebug instead of setDebugMS.
	 */
	public static final int DEBUG_MSXMLPROC = 0;

	public static final int DEBUG_MS = 1;

	public static final int DEBUG_MSXML_FILE_DUMP = 2;

	public static final int DEBUG_MS_PROVIDER = 3;

	/**
	 * -1 means no level was given. Any other parsed value is applied at the end of initialization,
	 * even one outside 0 to 3.
	 */
	private int debugLevel = -1;

	public MSXmlProcessor(String[] args) {

		initMSXmlProcessor(args);
		MSLogger.MSOUT.log("Management Server Framework Initialized Successfully", 1);
	}

         /**
          * initMSXmlProcessor reads this once, so setLogging only matters if it is called before
          * the instance is constructed.
          */
         private static boolean loggingEnabled=true;
        public static void setLogging(boolean enableLogging)
        {
          loggingEnabled=enableLogging;
        }

	/**
	 * setMSDebugLevel runs last because it needs ms and msRequesthandler. A LogMgr failure is only
	 * printed, and startup continues.
	 */
	public void initMSXmlProcessor(String[] args) {

                if(loggingEnabled)
                {
                try
                {
                  LogMgr.init("./","conf/mslogging_parameters.conf");
                }catch(Exception e)
                {
                 System.err.println(" Unable To Initialize Log Manager "+e);
                }
               }

		MSLogger.init();
		ms = ManagementServer.getInstance();
		msUtil = ms.getMSUtil();
		initMSTransport(args);
		msRequesthandler = new MSRequestHandler(ms, msUtil);
		sessionList = new Vector();
		if (debugLevel != -1) {
			setMSDebugLevel(debugLevel);
		}

	}

	/**
	 * parseArgs runs first, so the protocol is never null here. The startup message is logged only
	 * for TCP with an explicit port, but the MsTpServer is built for any protocol, even with a
	 * null port.
	 */
	public void initMSTransport(String[] args) {
    parseArgs(args);
		if (msTransportProtocol.equals("TCP")) {
			if (msTransportPort != null)
				MSLogger.MSOUT.log("MS Transport Initialized "
						+ " Protocol :" + msTransportProtocol + " Port :"
						+ msTransportPort, 4);
		}

		msTransServer = new MsTpServer(msTransportProtocol, msTransportPort,
				ms);
	}

	private static TransportProvider msTransProvider = null;

	/**
	 * Sets the transport provider.
	 * 
	 * @param msTransProvider the transport provider to use
	 */
	public static void setTransportProvider(TransportProvider msTransProvider) {
		MSXmlProcessor.msTransProvider = msTransProvider;

	}

	public static TransportProvider getTransportProvider() {
           return msTransProvider;

	}

	public static MSXmlProcessor getInstance(String[] args) {
		if (msXmlProc != null)
			return msXmlProc;
		msXmlProc = new MSXmlProcessor(args);
		return msXmlProc;
	}

	/**
	 * Each flag takes its value from the token that follows it; with no arguments the protocol is
	 * TCP and the port stays null. Example: {"-cs","TCP","-p","9000","-debug","x"} gives protocol
	 * TCP, port "9000" and debugLevel -1, because "x" fails to parse. A level such as 5 is logged
	 * as invalid but kept.
	 */
	private void parseArgs(String[] args) {

		if (args.length > 0) {

			for (int i = 0; i < args.length; i++) {

				if (args[i].equals("-cs")) {
					msTransportProtocol = args[i + 1];

				} else if (args[i].equals("-p")) {
					msTransportPort = args[i + 1];
				} else if (args[i].equals("-debug")) {
					try {
						debugLevel = Integer.parseInt(args[i + 1]);
						if (debugLevel < 0 || debugLevel > 3)
							MSLogger.MSERR.log("Invalid debugLevel:"
									+ args[i + 1], 1);
					} catch (Exception e) {
						MSLogger.MSERR.log("Invalid debugLevel:" + args[i + 1],
								1);
						debugLevel = -1;
					}
        }  else if (args[i].equals("RESPONSE_QUEUE")) {
     
            // Unlike -debug, a non-numeric value here is not caught, and the exception leaves
            // parseArgs.
            responseQueue = Integer.parseInt(args[i + 1]);

        }
        else if (args[i].equals("CLEAN_LIMIT")) {

            cleanLimit = Integer.parseInt(args[i + 1]);

        }

			}
		} else {
			msTransportProtocol = "TCP";
		}
		if (msTransportProtocol == null)
			msTransportProtocol = "TCP";
	}

	public void start() {
		stop = false;
		th = new Thread(msXmlProc, "MSXMLProcessorThread");
		th.start();
	}

	/**
	 * This does nothing unless stop has run. The transport is rebuilt from the new arguments and
	 * the server is restarted, because the cleanup at the end of listen stopped both.
	 */
	public void restart(String[] args) {
		if (stop) {
			stop = false;
			msXmlProc.initMSTransport(args);
			ms.restartMS();
			if (debugLevel != -1) {
				setMSDebugLevel(debugLevel);
			}

			th = new Thread(msXmlProc, "MSXMLProcessorThread");
			th.start();
		}
	}

	/**
	 * This blocks until the loop thread ends, including its session, transport and server cleanup.
	 * An interrupt while waiting is swallowed, and the method returns early.
	 */
	public void stop() {
		if (th != null) {
			stop = true;
			try {
				th.join();
			} catch (InterruptedException ie) {
			}
		}
	}

	public void run() {
		listen();
	}

	private void listen() {

		try {
			MSLogger.MSOUT.log("Management Server Framework Started Successfully", 1);
			// Each pass takes at most one received message, so requests are handled one at a time
			// on this thread.
			while (!stop) {
				InputStream XmlReq = null;
				try {
					Thread.sleep(5);
				} catch (Exception e) {
					MSLogger.MSERR.fail("Exception in MSXmlProcessor", e);
				}
				SesssionRecvByteMap recvBytes = null;
				// A null result means nothing was waiting. The session id, response type and
				// client host travel with the bytes so the handlers can address replies.
				if ((recvBytes = msTransServer.serverRecieve()) != null) {
					XmlReq = new ByteArrayInputStream(recvBytes.recvBytes);
					XmlParseUtil.dumpBytesinXMLFileForDEBUG(recvBytes.recvBytes, "msrx");
					msXmlProcessor(XmlReq, recvBytes.sessionIdStr,
							recvBytes.respType, recvBytes.clienthost);
				}
			}
			// Cleanup runs only when the loop ends through the flag; an exception escaping the
			// loop body skips it.
			msXmlProcCleanup();
		} catch (Exception e) {
			MSLogger.MSERR.fail("Exception in MSXmlProcessor ", e);
			e.printStackTrace();

		}
	}

	public static void main(String[] args) {

		MSXmlProcessor msxml = new MSXmlProcessor(args);
		msxml.listen();
	}

	public void msXmlProcessor(InputStream XmlReq, String sessionId, int respType) {
		   msXmlProcessor(XmlReq, sessionId, respType, null);
	}

	/**
	 * A new parser is built for each request. Configuration and parse failures are logged, and the
	 * request then gets no further handling here.
	 */
	public void msXmlProcessor(InputStream XmlReq, String sessionId, int respType,
			String clienthost) {
		try {
			DocumentBuilderFactory factory = null;
			DocumentBuilder builder = null;
			Document MCdoc = null;
			factory = DocumentBuilderFactory.newDefaultInstance();
			// Requests come from remote clients: do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = factory.newDocumentBuilder();
			MCdoc = builder.parse(XmlReq);
			Node nn = MCdoc.getDocumentElement();
			XmlProcessor(nn, sessionId, respType, clienthost);
		} catch (Exception e) {
			MSLogger.MSERR.fail("Exception in MSXmlProcessor XML parsing", e);
			e.printStackTrace();
		}

	}

	public void XmlProcessor(Node nn, String sessionId, int respType) {
          XmlProcessor(nn,sessionId,respType,null);
        }

	/**
	 * Each descriptor is handled in its own try, so one failing descriptor does not stop the rest.
	 * An ADMIN descriptor or an unmapped protocol returns, though, which skips any descriptors
	 * after it.
	 */
	public void XmlProcessor(Node nn, String sessionId, int respType,
			String clienthost) {
		ProtocolPropertiesMap[] protPropMap = XmlParseUtil
				.getAttributeDescriptors(nn);
		Property property = null;
		for (int i = 0; i < protPropMap.length; i++) {
			try {
				property = null;
				// The property returned by processClientProperty replaces the fresh ClientProperty
				// before the request-kind dispatch below.
				if (protPropMap[i].msProtocol.equals("CLIENT")) {
					if (DEBUG)
						MSLogger.MSOUT.log("CLIENT property received over XML", Log.DEBUG);
					property = new ClientProperty();
					property.setProperties(protPropMap[i].msProps);
					property = msRequesthandler.processClientProperty(
							protPropMap[i], property, sessionId, respType);
				} else if (protPropMap[i].msProtocol.equals("ADMIN")) {
					MSLogger.MSOUT.log("ADMIN Operation :"
							+ protPropMap[i].msAdminReq, 4);
					// Admin requests other than stop and restart are logged and otherwise ignored.
					if (protPropMap[i].msAdminReq.equals("stop"))
						MSRequestHandler.stopSessionOperations(sessionId);
					else if (protPropMap[i].msAdminReq.equals("restart"))
						MSRequestHandler.restartSessionOperations(sessionId);
					return;
				} else {
					// Other protocols are mapped to a Property through the provider entries. The
					// client host is attached only when that lookup succeeds.
					property = msUtil.getPropertyFromType(protPropMap[i].msProtocol);
          if(clienthost != null && property != null)
            property.setClientAddress(clienthost);
					if (property == null) {
						MSLogger.MSERR.log("Provider Entries For "
								+ protPropMap[i].msProtocol
								+ "  NOT Present in provider.xml . Unable to Process this request ", 1);
						return;
					}
					if (protPropMap[i].msProps != null)
						property.setProperties(protPropMap[i].msProps);
				}

				// Request kinds are checked in a fixed order: session, event, register, action,
				// then operation type 7 or 9 for table tasks, and otherwise a plain task. Only the
				// first match runs.
				if (property == null) {
					MSLogger.MSERR.log("NULL Property. Unable to Process this request ", 1);
				} else if (protPropMap[i].msSesReq != null) {
					msRequesthandler.msSessionOperation(protPropMap[i], property,
							sessionId, respType);
				} else if (protPropMap[i].msEventReq != null) {
					msRequesthandler.msEventRegister(protPropMap[i], property,
							sessionId, respType);
				} else if (protPropMap[i].msRegReq != null) {
					msRequesthandler.msRegisterOperation(protPropMap[i],
							property, sessionId, respType);
				}  else if (protPropMap[i].msActionReq != null) {
					msRequesthandler.msActionOperation(protPropMap[i],
							property, sessionId);
				} else if (property.getOperationType() == 7
						|| property.getOperationType() == 9) {
					msRequesthandler.excecuteMSTableTask(protPropMap[i],
							property, sessionId, respType);
				} else {
					msRequesthandler.excecuteMSTask(protPropMap[i], property,
							sessionId, respType);
				}
			} catch (Exception e) {
				MSLogger.MSERR.fail("Exception While Processing MC XML Request", e);
				e.printStackTrace();
			}
		}
	}

	public void msXmlProcCleanup() {
		MSLogger.MSERR.log("In ManagementServer  Cleanup ",1);
		msAllSessionCleanup();
		ms.stopMS();
	}

	/**
	 * These keep sessionList and the handler's per-session tables in step, and msSessionCleanup
	 * undoes both. Both need sessionList, which initMSXmlProcessor creates.
	 */
	public static void addSession(String sessionId) {
		sessionList.addElement(sessionId);
		MSRequestHandler.initSessionTables(sessionId);
	}

	public static void msSessionCleanup(String sessionId) {
		sessionList.remove(sessionId);
		MSRequestHandler.removeSessionTables(sessionId);
	}

	/**
	 * Ids with no matching MainSocketSession are skipped. Entries are not removed from sessionList
	 * here.
	 */
	public static void msAllSessionCleanup() {

		for (int i = 0; i < sessionList.size(); i++) {
			MainSocketSession msSession = MainSocketSession
					.getSessionFromId((String) sessionList.elementAt(i));
			if (msSession != null)
				msSession.cleanUp();
		}
		msTransServer.stop();
	}

	public void setDebug(boolean debug) {
		DEBUG = debug;
		ms.setDebug(debug);
		msRequesthandler.setDebug(debug);
		XmlParseUtil.setMsDebugMode(debug);
		MsUtils.setDebug(debug);
	}

	/**
	 * Every flag is cleared first, so a level replaces the previous setting rather than adding to
	 * it. An out-of-range level is logged and leaves all flags off. Example: level 2 turns on this
	 * class, MsUtils, the handler, ms.setDebugMS and XmlParseUtil's debug mode.
	 */
	public void setMSDebugLevel(int debugLevel) {
		if (debugLevel < 0 || debugLevel > 3)
			MSLogger.MSERR.log("Invalid setDebugLevel:" + debugLevel, 1);
		DEBUG = false;
		ms.setDebug(false);
		msRequesthandler.setDebug(false);
		XmlParseUtil.setMsDebugMode(false);
		MsUtils.setDebug(false);
		if (debugLevel == DEBUG_MSXMLPROC) {
			DEBUG = true;
			MsUtils.setDebug(true);
			msRequesthandler.setDebug(true);

		} else if (debugLevel == DEBUG_MS) {
			DEBUG = true;
			MsUtils.setDebug(true);
			msRequesthandler.setDebug(true);
			ms.setDebugMS(true);
		} else if (debugLevel == DEBUG_MSXML_FILE_DUMP) {
			DEBUG = true;
			MsUtils.setDebug(true);
			msRequesthandler.setDebug(true);
			ms.setDebugMS(true);
			XmlParseUtil.setMsDebugMode(true);
		} else if (debugLevel == DEBUG_MS_PROVIDER) {
			DEBUG = true;
			MsUtils.setDebug(true);
			msRequesthandler.setDebug(true);
			ms.setDebug(true);
			XmlParseUtil.setMsDebugMode(true);
		}

	}
  public static void setKeepAliveWindowSize(int windowsize)
  {
    MsTransportUtils.MS_KEEP_ALIVE_WINDOW_SIZE=windowsize;
  }

  public static int getKeepAliveWindowSize()
  {
     return MsTransportUtils.MS_KEEP_ALIVE_WINDOW_SIZE;
  }

}
