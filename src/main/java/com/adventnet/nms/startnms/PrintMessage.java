/*
 * Polls the registered run-process modules until a pass finds every one initialized, printing a
 * padded "[ Started ]" line the first time each module is seen ready, and stopping a busy-cursor
 * thread before the first such line. Once all are ready, it resolves the web server port from a
 * system property or the web server config file and verifies the web server connection. That check
 * first waits for the web container port, read from a property or from Tomcat's server.xml, to
 * come into use; if the check throws, the server is shut down. Finally it reads server parameters
 * and registers a JVM shutdown hook unless ADD_SHUTDOWN_HOOK is "false".
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.admin.ShutDownHook;
import com.adventnet.nms.util.BusyCursor;
import com.adventnet.nms.util.CheckWebServerConnection;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.SocketUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.util.PortChecker;

import java.io.File;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * This class prints message/banner in the following format
 * <PRE>
 * <PRE>
 * Process : DBServer                               [ Started ]
 * Process : HttpProxyServer                        [ Started ]    
 * Process : StartUpProcess                         [ Started ]    
 * Process : SocketServer                           [ Started ]    
 * Process : SnmpProxyServer                        [ Started ]    
 * Process : SnmpTrapListener                       [ Started ]    
 * Process : GeneralEventListener                   [ Started ]    
 * </PRE>
 * </PRE>
 * 
 */
public class PrintMessage extends Thread
{
    /**
     * Platform line separator, used to emit blank lines around console messages.
     */
    private static String                NL = System.getProperty("line.separator");  
    /**
     * Static, so stopBusyCursor can reach the cursor without an instance; each construction
     * replaces it with a new one.
     */
    private static BusyCursor bc = null;
    
    /**
     * Creates a PrintMessage thread which prints the banner, and starts it
     * along with the busy cursor.
     */
    public  PrintMessage( ) 
    {
        // The busy cursor is started before this thread, so it animates while run() waits for
        // modules to initialize.
        super ( "PrintMessageThread" );
        bc = new BusyCursor();
        bc.start();
        start();
    }
    
	/**
	 * Static list shared by all instances; because run() rescans every module on each pass, this
	 * keeps each module name from being printed more than once.
	 */
	static Vector startedModulesList = new Vector();
	
	private void printStartedModules(String proName) 
	{
		// Stops the cursor before any banner line so its output does not interleave with the list;
		// after the first call this returns at once.
		stopBusyCursor();
		if ( !startedModulesList.contains (proName) ) 
		{
			startedModulesList.addElement (proName);
			SystemUtil.cout.println( getPrintMessage( proName ) );
		}
	}

	/**
	 * Makes stopBusyCursor do its work once: it is cleared only after the cursor has been stopped
	 * and the blank lines printed.
	 */
	private static boolean firstTime = true;
	
	public static void stopBusyCursor()
	{
		if (!firstTime)
		{
			return;
		}
		// Clears the static flag the cursor thread reads, then join waits for that thread to end
		// before the blank lines are printed.
		BusyCursor.proceed = false;
		
		try
		{
			if(bc != null)
			{
				bc.join();
			}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}

		SystemUtil.cout.println(NL + NL);

		firstTime = false;
	}
	
    /**
     * Keeps only the text after the last dot; lastIndexOf gives -1 when there is none, so
     * substring(0) keeps the whole name. The line is padded with spaces to 50 characters before
     * the status, e.g. a 10-character "Process : " plus "DBServer" is 18 characters and gets 32
     * spaces; a line already 50 or longer gets no padding.
     */
    private String getPrintMessage( String proName) 
    {
	   StringBuffer ret = new StringBuffer();
	   int length;
	   int lastIndex = proName.lastIndexOf(".");
	   String concatStr= NmsUtil.GetString("Process : ") ;
	   ret.append(concatStr + proName.substring(lastIndex+1));
	   length = ret.length();
	   for(int i = length ;i < 50 ; i++) 
	   {
		ret.append(" ");
	   }

	   String ch1 = new String(" ");
	   ch1 = ch1+NmsUtil.GetString("[ Started ]")+" ";
	   ret.append(ch1);
	   return ret.toString();
    }

    public void run()
    {
		boolean           isRegistered;
        
		String proName;

		while(true)
		{
			try
			{
				// Reset on each pass; a single uninitialized module clears it and forces another
				// pass.
				isRegistered = true;

				for( Enumeration keys = NmsUtil.runProcessModules.keys(); keys.hasMoreElements(); )
				{
					proName = (String) keys.nextElement();

					if(!((RunProcessInterface )NmsUtil.runProcessModules.get(proName)).isInitialized())
					{
						// Sleeps 500 ms per pending module, so a pass with three pending modules
						// waits 1.5 s; continue keeps scanning so modules that are ready still
						// print in this pass.
						Thread.sleep(500);
                        isRegistered = false;
						continue;
					}
					else
					{
						printStartedModules( proName );
					}
				}
	   
				// Reached only on a pass where every module was initialized; an empty module table
				// passes at once with no sleep.
				if(isRegistered == true)
				{
					NmsUtil.webNMSModulesInitialized = true;

					String nmsHomeStr = System.getProperty("webserver.rootdir");
					boolean overrideWebServerConfigFile = false;
					File confFile = null;
					String portStr = "";
					
					/**
					* Check if the protocol is HTTP or HTTPS. If the protocol is HTTP, get the port from conf/httpd.conf under the web server root.
					* If it is HTTPS, get the port from ssl/ssl.conf under the web server root.
					* The configuration file is only consulted when the ssl.port / webserver.port property is not configured.
					*/
					if(NmsUtil.getProtocolName().equalsIgnoreCase("https"))
					{
						// With HTTPS the ssl.port property wins; only a missing or blank value
						// sends the lookup to ssl/ssl.conf.
						portStr = System.getProperty("ssl.port");
						if(portStr == null || portStr.trim().equals(""))
						{
							overrideWebServerConfigFile = true;
							confFile = new File(nmsHomeStr + File.separator + "ssl" + File.separator + "ssl.conf");
						}
					}
					else
					{
						portStr = System.getProperty("webserver.port");
						if(portStr == null || portStr.trim().equals(""))
						{
							overrideWebServerConfigFile = true;
							confFile = new File(nmsHomeStr + File.separator + "conf" + File.separator + "httpd.conf");
						}
					}
					
					// confFile is set whenever the override flag is set. The Listen directive is
					// tried before Port; if the file does not exist, portStr stays as the missing
					// or blank property value.
					if(overrideWebServerConfigFile && confFile.exists())
					{
						portStr = PureServerUtils.getValue(confFile, "Listen");
						if (portStr == null)
						{
							portStr = PureServerUtils.getValue(confFile, "Port");
						}
					}
					
					SystemUtil.cout.println("");
                    // A false result, either when no web modules are registered or after a failed
                    // check that began shutdown, skips the success message and STARTTIME.
                    if(checkWebSvrConnection( portStr ))
					{
                        String startedMsg = GS("Web NMS Server modules started successfully");
                        String startupMessageKey = "server.startup.message";
                        
                        String[] messageParams = {startedMsg, CommonUtil.NmsFormatter.format(new Date())};
                        // The localized pattern for server.startup.message gets the started text
                        // as {0} and the formatted current date as {1}.
                        MessageFormat messageFormat = new MessageFormat(GS(startupMessageKey));
                        String message = messageFormat.format(messageParams);
                        SystemUtil.cout.println(message);

						InternalUtil.setInternalProperty ("STARTTIME", String.valueOf(System.currentTimeMillis()));
						
						SystemUtil.cout.println("");

						// portStr is null when the property was absent and the config file had
						// neither Listen nor Port.
						if( portStr == null )
						{
							SystemUtil.cout.println(GS("Please connect your client to the web server. ") + NL);
						}
						else
						{
							SystemUtil.cout.println(GS("Please connect your client to the web server on port: ") + GS(portStr.toString()) + NL);
						}
						NmsLogMgr.MISCUSER.log(NmsUtil.GetString("All the modules have been successfully initialized"),3);  
					}

					// Leaves the polling loop whatever the connection check returned, so the
					// shutdown-hook setup below still runs.
					break;
                }
                else
                    continue;
            }
            catch ( Exception e )
            {
                // An exception ends the current pass with no sleep and the loop retries
                // immediately.
                e.printStackTrace();
            }
        }

        try 
		{
			// Server parameters are read before getParameter so ADD_SHUTDOWN_HOOK reflects the
			// file.
			NmsUtil.readServerParams();
			String addShutdownhook = NmsUtil.getParameter ("ADD_SHUTDOWN_HOOK");
			if (addShutdownhook != null && addShutdownhook.trim().equalsIgnoreCase ("false"))
			{
				// Only "false", ignoring case and surrounding whitespace, disables the hook; any
				// other value or a read failure keeps it on.
				hook = false;
			}
		} 
		catch (Exception e) 
		{
			System.out.println ("Error while reading serverparams.conf : " + e.getMessage());
		}

		if (hook) 
		{
			try 
			{
				Runtime.getRuntime().addShutdownHook(new ShutDownHook ()); 
			} 
			catch (Exception e) 
			{
				// Runtime.addShutdownHook throws IllegalStateException if the JVM is already
				// shutting down, and that case is reported here.
				System.err.println(GS("Adding shutDownHook to the server failed. Can not trap control-c"+e.getMessage()));
			}
		}
    }

  	/**
  	 * Defaults to registering the hook; cleared only by the ADD_SHUTDOWN_HOOK setting.
  	 */
  	private boolean hook = true;
	/**
	* This method checks whether the web server is started. If not started, it displays error message and shutdowns the Web NMS server.
	* @param port Port number on which web server is started.
	* @return true, if the check is successful. Else, return false.
	*/
    private boolean checkWebSvrConnection (String port) 
	{
		// Detects the web server and web container modules by substring matches on the registered
		// module names.
		boolean foundApache = false;
		boolean foundTomcat = false;
		
        String proName = null;
		
        for( Enumeration keys = NmsUtil.runProcessModules.keys(); keys.hasMoreElements(); )
		{
            proName = (String) keys.nextElement ();

			if(proName.indexOf ("RunApacheExeModule") >= 0)
			{
				foundApache = true;
			}
			else if(proName.indexOf ("RunJSPModule") >= 0)
			{
				foundTomcat = true;
			}
		}		
		
		// With neither module present, this prints the warning and the startup message itself and
		// returns false, so the caller does not print the message a second time.
		if (!foundApache && !foundTomcat)
		{
			System.err.println(GS("WARNING: WebServer and WebContainer services are not started with Web NMS. Might face problems when connecting client"));
			
			String portStr = GS("Web NMS Server modules started successfully");
			String startupMessageKey = "server.startup.message";
			String[] messageParams = {portStr, CommonUtil.NmsFormatter.format(new Date())};
			MessageFormat messageFormat = new MessageFormat(GS(startupMessageKey));
			String message = messageFormat.format(messageParams);
			SystemUtil.cout.println(message);
			
			return false;
		}
		
		CheckWebServerConnection webSvrConn = new CheckWebServerConnection();
		try
		{
			SystemUtil.cout.print(GS("Verifying connection with web server ..."));

			// Blocks until the container port is in use or the timeout elapses, before the web
			// server connection is tried.
			checkWebContainerPort();
			
			String host = SocketUtil.getServerHost ();

			// Falls back to the local host's IP address and, if that lookup fails, to the literal
			// "localhost".
			if(host == null)
			{
				try
				{
					host = InetAddress.getLocalHost().getHostAddress();
				}
				catch(Exception e)
				{
					System.err.println (" Exception while getting the localhost IP Address" + e.getMessage());
					host = "localhost";
				}
			}

			// Any exception thrown here counts as a failed check and leads to the shutdown branch.
			webSvrConn.checkWebServerConnection (host, port);
			SystemUtil.cout.println (GS(" verified ") + NL);				
			return true;
		}
		catch (Exception e)
		{
			try{
				SystemUtil.cout.println (NL);
				// An optional extra diagnostic stored under ApacheErrorMessage is shown on both
				// streams before the shutdown notice.
				String webMsg = InternalUtil.getInternalValue("ApacheErrorMessage");
				if(webMsg!=null)
				{
					SystemUtil.cout.println (GS(webMsg) + NL);				
					System.err.println (GS(webMsg) + NL);				
				}
				
				SystemUtil.cout.println(GS("Failed to establish connection with web server. Gracefully shutting down Web NMS"));
				System.err.println(GS("Failed to establish connection with web server. Gracefully shutting down Web NMS") + NL);				
				ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
			}catch(Exception e0) 
			{
				System.err.println(NmsUtil.GetString("Exception while doing graceful shutdown:"+e0.getMessage()));
				// If the graceful shutdown itself throws, the process exits with status 0.
				System.exit(0);
			}
		} 
    	// Reached only after a shutdown attempt that returned normally.
    	return false;
    }
    
    private String GS(String stringName)
    {
        return NmsUtil.GetString(stringName);
    }
    
    /**
     * Resolves the web container port and waits until it is in use or the
     * timeout elapses.
     */
    private void checkWebContainerPort()
    {
        // -1 means no port was found; the wait below is skipped, though -1 is still stored as
        // WEBCONTAINER_PORT.
        int port = -1;
        boolean overrideWebServerConfigFile=true;
        String portStr = System.getProperty("webcontainer.port");
        
        if(portStr == null || portStr.trim().equals(""))
        {
            String webServerConfigFile = null;
            String tomcatHome = System.getProperty("catalina.home");
            
            // When catalina.home is unset, tomcat.home is used and the override flag becomes
            // false, which makes getWebContainerPort use the SAX handler instead of XMLDataReader.
            if(tomcatHome == null || tomcatHome.trim().equals(""))
            {
                tomcatHome = System.getProperty("tomcat.home");
                webServerConfigFile = tomcatHome + File.separator + "conf" + File.separator + "server.xml";
                overrideWebServerConfigFile = false ;
            }
            else
                webServerConfigFile = System.getProperty("catalina.home") + File.separator + "conf" + File.separator + "server.xml";
            
            port = getWebContainerPort(webServerConfigFile,overrideWebServerConfigFile);
        }
        else
        {
            try
            {
                port = Integer.parseInt(portStr);
            }
            catch(NumberFormatException nfe)
            {
                // A webcontainer.port value that does not parse falls back to 8009.
                port = 8009;
            }
        }
        InternalUtil.setInternalProperty("WEBCONTAINER_PORT", String.valueOf(port));
		
		if(port != -1)	
		{
			PortChecker checker = new PortChecker ();
			int count=0;
			int timeOut = getTimeOut();
			// Post-increment allows at most timeOut one-second sleeps, e.g. up to about 100 s with
			// the default. The method returns whether or not the port ever comes into use, and a
			// timeout of 0 or less means no wait.
			while(checker.isPortFree ("localhost", port) && count++ < timeOut)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(InterruptedException ie)
				{
					System.err.println("Exception while waiting for tomcat start.");
					ie.printStackTrace();
				}
			}
		}
    }    
    
    /**
     * Retrieves system parameter timeout-limit of TOMCAT connector. If the timeout parameter 
     * is not set up, the default value of 100 seconds is used.
     *
     * @return timeout in seconds to wait for the web container port.
     */	
		
	private int getTimeOut()
	{
		// A missing or empty TOMCAT_TIMEOUT_VALUE keeps 100; an unparsable one also keeps 100 and
		// prints a notice.
		String timeout = NmsUtil.getParameter ("TOMCAT_TIMEOUT_VALUE");
		int value = 100;

		try
		{
			if(timeout != null && !timeout.equals(""))
			{	
				value = Integer.parseInt (timeout);	
			}		
		}
		catch(Exception e)
		{
			System.err.println(GS("Invalid integer value for TOMCAT_TIMEOUT_VALUE : "+timeout+" exception thrown :"+e));
			System.err.println(GS("Hence setting default TOMCAT_TIMEOUT_VALUE to 100 secs "));
		}
		
		return value;
	}    
    
    /**
     * Retrieves the port from the webContainer's configuration file. If the webcontainer port is not found ,
     * then default value will be returned.
     *
     * @return port Port in which connector listens to incoming requests.
     */
    private int getWebContainerPort(String confFile,boolean overrideWebServerConfigFile)
    {
        // Stays -1 when no matching connector is found; on a read error it keeps whatever value
        // was set before the exception.
        int port = -1;
        String connectorName = null;
        
        if(overrideWebServerConfigFile)
        {
            try
            {
                XMLDataReader xmlreader = new XMLDataReader(
                confFile, false);
                XMLNode rootNode = xmlreader.getRootNode();
                // The root element's port attribute is stored as TOMCAT_SHUTDOWNPORT, or "-1" when
                // that attribute is absent.
                String shutdownPort = (String) rootNode.getAttribute("port");
                if(shutdownPort == null)
                {
                    shutdownPort = "-1";
                }
                InternalUtil.setInternalProperty("TOMCAT_SHUTDOWNPORT", shutdownPort);
                
                Vector serviceNodes = null;
                XMLNode node = null;
                XMLNode childNode = null;
                Enumeration childNodes = xmlreader.getRootChildNodes().elements();
                while (childNodes.hasMoreElements())
                {
                    childNode = (XMLNode) childNodes.nextElement();
                    if (childNode.getNodeType() == 4)
                    {
                        continue;
                    }
                    connectorName = childNode.getNodeName();
                    // Only Service elements directly under the root are searched, and only their
                    // direct Connector children are checked.
                    if (connectorName.equalsIgnoreCase("Service"))
                    {
                        serviceNodes = childNode.getChildNodes();
                        Enumeration connators = serviceNodes.elements();
                        while(connators.hasMoreElements())
                        {
                           node = (XMLNode) connators.nextElement();
                           if(node.getNodeType() == 4)
                           {
                               continue;
                           }
                           connectorName = node.getNodeName();
                           
                           if(connectorName.equalsIgnoreCase("Connector"))
                           {
                              // A connector with a className must name the AJP13 connector class;
                              // one without a className is accepted as is. Each match overwrites
                              // port, so the last match in document order wins, and a missing or
                              // non-numeric port attribute throws into the catch below.
                              String className = (String) node.getAttribute("className");
                              if(className != null)
                              {
                                if(className.equals("org.apache.ajp.tomcat4.Ajp13Connector"))
                                {
                                   String strPort =(String) node.getAttribute("port");
                                   port = Integer.parseInt(strPort);
                                }
                              }
                              else
                              {
                                String strPort =(String) node.getAttribute("port");
                                port = Integer.parseInt(strPort);
                              } 
                           }
                        }
                    }
                }
                
                return port;
            }
            catch(Exception ee)
            {
                System.err.println("Error while reading server.xml.");
                ee.printStackTrace();
            }
        }
        else
        {
              // Older layout: the SAX handler collects connector parameters on this instance and
              // returns the AJP port or -1.
              SaxParserForOldTomcat sax = new SaxParserForOldTomcat(this);
              port = sax.getOldTomcatWebContainerPort(confFile);
              return port;
        }
        
        return port;
    }        
    
    /**
     * Starts at -1 so the first Connector element lands in slot 0; each further Connector takes
     * the next slot.
     */
    private int connectorCount = -1;
	/**
	 * True between a Connector's start and end tags; only Parameter elements seen while it is true
	 * are recorded.
	 */
	private boolean flag = false;
	/**
	 * Holds up to ten connectors; an eleventh would index past the array, and the exception is
	 * caught in getOldTomcatWebContainerPort, which then returns -1.
	 */
	private Properties[] prop = new Properties[10];

	 /**
     * A SAX Parser class to iterate over the server.xml file present in 
	 * Old Tomcat.
     *
     */  
	static class SaxParserForOldTomcat extends HandlerBase
	{
		/**
		 * Outer instance whose connectorCount, flag and prop fields receive the parse results, so
		 * the handler keeps no state of its own.
		 */
		private final PrintMessage printMessage;

	   	SaxParserForOldTomcat (PrintMessage pm)
		{
			this.printMessage = pm;
		}

		/**
		 * Parses the file as non-validating and namespace-unaware, with external entities off when
		 * the parser supports those features, then returns the port of the first collected
		 * connector whose handler parameter names the AJP13 connection handler. The result is -1
		 * when no connector matches or when parsing or number conversion throws.
		 */
		public int getOldTomcatWebContainerPort(String filePath)
		{
            SAXParser sp = null;
			try
			{
                SAXParserFactory spf = SAXParserFactory.newInstance();
                spf.setNamespaceAware(false);
                spf.setValidating(false);
                try
                {
                    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch(Exception fe)
                {
                    // parser does not support these features; keep its defaults
                }
			    sp = spf.newSAXParser();
				sp.parse(new File(filePath), this);

				int length = printMessage.prop.length;

				for(int i = 0; i < length; ++i)
				{
					// slots beyond the connectors found in the file stay empty
					if(printMessage.prop[i] == null)
					{
						continue;
					}
					String className = (String)printMessage.prop[i].get("handler");
	                if(className != null)
	                {
					    if(className.equals("org.apache.tomcat.service.connector.Ajp13ConnectionHandler"))
					    {   
						    // Unlike the XMLDataReader path, the first matching connector in
						    // document order wins here.
						    return Integer.parseInt( (String) printMessage.prop[i].get ("port") );
					    }
	                }
	            }
				return -1;
			}
			catch(Exception e)
			{
				System.err.println("Error in parsing Old Tomcat server.xml.");				
				e.printStackTrace();
				return -1;
			}
		}

	 	/**
	 	 * Tag names are compared case-insensitively. A Connector opens a new Properties slot, and
	 	 * a Parameter inside it stores its name attribute as the key and its value attribute as
	 	 * the value; Parameters outside any Connector are ignored.
	 	 */
	 	public void startElement(String tagName, AttributeList attr)
		{
		    if(tagName.equalsIgnoreCase("Connector"))
			{
				printMessage.flag = true;
				printMessage.connectorCount++;
				printMessage.prop[printMessage.connectorCount] = new Properties();
			}
		
			if(!printMessage.flag)
			{
				return;
			}

		    if(attr != null)
		    {               			
			    if(tagName.equalsIgnoreCase("Parameter"))
				{
					// Properties rejects null keys and values, so a Parameter missing either
					// attribute throws, and the parse then yields -1.
					printMessage.prop[printMessage.connectorCount].put(attr.getValue("name"),attr.getValue("value"));
				}
				
		    }
		}

		/**
		 * Ends the current connector so Parameters that follow it are ignored until the next
		 * Connector.
		 */
		public void endElement(String tagName) throws SAXException
		{
		    if(tagName.equalsIgnoreCase("Connector"))
			{
				printMessage.flag = false;
			}
        }
    }                       
}
