/*
 * Starts an embedded Tomcat by reflectively calling the main method of whichever startup class is
 * on the classpath. It tries the Catalina bootstrap first and falls back to the older Tomcat
 * startup class when that one is absent, recording which one it used in newTomcat. callMain runs
 * the start on a separate named thread so the caller is not blocked, and shutDown later deletes
 * the container's work directory recursively. The nested SAX handler reads an older Tomcat
 * server.xml, collects each Connector's Parameter name/value pairs into the module's connectors
 * array, and picks out the AJP13 connector's port.
 */
package com.adventnet.nms.util;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 *  Starts the Tomcat web container through its bootstrap class and removes
 *  the Tomcat work directory on shutdown.
 **/

public  class RunJSPModule implements RunProcessInterface
{
    /**
     * Set by callMain as soon as the start thread is launched, not when Tomcat has finished
     * starting; it is static, so all instances share it.
     */
    static boolean initialized = false;
    /**
     * -1 until a start is attempted, then 1 for the Catalina bootstrap and 0 for the older startup
     * class; it is set before main is invoked, so it stays set even if that call fails.
     */
    public static int newTomcat = -1;

    // Connector state filled in by SaxParserForOldTomcat
    private Properties[] connectors = new Properties[0];
    /**
     * True between the start and end of a Connector element, so only Parameters nested in a
     * connector are recorded.
     */
    private boolean inConnector;
    /**
     * Index of the connector currently being filled; it starts at -1 so the first Connector lands
     * at index 0.
     */
    private int connectorIndex = -1;

    public void startJSPModule(String arg[])
    {
        Object o = null;
        try
        {
            // Tomcat loads its classes through the context class loader, so that loader is pointed
            // at this module's loader before the bootstrap class is resolved.
            Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

            Class tomcatBootStrapClass= Class.forName("org.apache.catalina.startup.Bootstrap");
            String[] paramStart = {"start"};
            Class[] clsStart = { paramStart.getClass()};
            Object[] objStart = {paramStart};
            newTomcat = 1;
            Method methodBootStrapStart = tomcatBootStrapClass.getMethod("main",clsStart );
            System.out.println("Starting Tomcat ");
            // main is static, hence the null target; the String[] is wrapped in an Object[] so
            // invoke passes it as a single argument rather than spreading it.
            methodBootStrapStart.invoke(null,objStart);

        }catch (ClassNotFoundException cnf) {
            // Only a missing Catalina bootstrap leads here; the older startup class is then run
            // with an empty argument array.
            try{
                String[] paramStart = new String[0];
                Class tomcatBootStrapClass= Class.forName("org.apache.tomcat.startup.Tomcat");
                Class[] clsStart = { paramStart.getClass()};
                Object[] objStart = {paramStart};
                newTomcat = 0;
                Method methodBootStrapStart = tomcatBootStrapClass.getMethod("main",clsStart );
                System.out.println("Starting Tomcat ");
                methodBootStrapStart.invoke(null,objStart);

            }catch(Exception e){
                System.err.println(" Exception while starting Tomcat.");
                e.printStackTrace();
            }
        }catch (Exception e){
            System.err.println(" Exception while starting Tomcat.");
            e.printStackTrace();
        }
    }
    public static void main( String args[] ){
        (new RunJSPModule()).startJSPModule( args );
    }
    public boolean isInitialized(){
        return initialized;
    }
    private String[] arg = null;

    public void callMain(String[] arg){
        // Kept in a field so the anonymous start thread can read it.
        this.arg = arg;
        NmsLogMgr.MISCUSER.log("Main called : RunJSPModule",1);
        new Thread( new Runnable(){
            public void run(){
                startJSPModule(RunJSPModule.this.arg);
            }},"RunJSPModule").start();
        // isInitialized returns true from here on, even if the start later fails on the other
        // thread.
        initialized = true;
        NmsLogMgr.MISCUSER.log("Module Initialized : RunJSPModule",1);
       }
    public void shutDown(){
      String webcontainerhome = System.getProperty("webcontainer.home");
      String workdir;
      // A blank or whitespace-only property counts as unset, so the path falls back to
      // apache/tomcat/work under the product root directory.
      if (webcontainerhome != null && !(webcontainerhome.trim()).equals(""))
      {
          workdir = webcontainerhome + File.separator + "work";
      }
      else
      {
           workdir = PureUtils.rootDir + File.separator + "apache" + File.separator + "tomcat" + File.separator + "work";
      }
      // A failed delete is silent; only success is logged.
      if(deleteDir(new File(workdir)))
         NmsLogMgr.MISCUSER.log("Removed work directory under Tomcat.", 1);
   }
   public String toString(){
      return "RunJSPModule";
   }
  /**
   * Deletes depth first, removing children before the directory itself. The first child that
   * cannot be deleted stops the walk and returns false, leaving the rest in place. A plain file is
   * deleted directly, and a path that does not exist gives false from File.delete.
   */
  private boolean deleteDir(File dir) {
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i=0; i<children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }

	    return dir.delete();
	}
  /**
   * Each Connector element starts a fresh Properties entry in the module's connectors array, and
   * the Parameter elements inside it add their name/value pairs.
   */
  static class SaxParserForOldTomcat extends HandlerBase{
        private final RunJSPModule module;

        SaxParserForOldTomcat(RunJSPModule module){
            this.module  = module;
        }

        /**
         * Parses the file into the module's connectors, then returns the port of the first
         * connector whose handler parameter names the AJP13 connection handler. It returns -1 when
         * no such connector exists or on any error, including a matching connector with a missing
         * or non-numeric port, which makes parseInt throw.
         */
        public int getOldTomcatWebContainerPort(String serverxml){
            try{
                Object macro = null;
                SAXParserFactory spf    = SAXParserFactory.newInstance();
                spf.setNamespaceAware(false);
                spf.setValidating(false);
                SAXParser parser  =  spf.newSAXParser();
                parser.parse( new File(serverxml), this );

                for ( int i = 0; i < module.connectors.length; i++ )
                {
                    String handler = (String) module.connectors[i].get( "handler" );
                    if ( handler != null && handler.equals("org.apache.tomcat.service.connector.Ajp13ConnectionHandler") ){
                        return( Integer.parseInt( (String) module.connectors[i].get( "port" )));
                    }
                }
                return -1;
            }catch(Exception e){
                System.out.println("Error in parsing Old Tomcat server.xml.");
                e.printStackTrace();
            }
            return -1;
        }

        public void startElement(String element, AttributeList attrList){
            if ( element.equalsIgnoreCase("Connector") )
            {
                module.inConnector = true;
                module.connectorIndex = module.connectorIndex + 1;
                // The array grows by exactly one slot when needed; for example, the third
                // Connector gets index 2 and a new array of length 3, with the first two entries
                // copied over.
                if ( module.connectorIndex >= module.connectors.length )
                {
                    Properties[] grown = new Properties[module.connectorIndex + 1];
                    System.arraycopy(module.connectors, 0, grown, 0, module.connectors.length);
                    module.connectors = grown;
                }
                module.connectors[module.connectorIndex] = new Properties();
            }
            // Elements outside any connector are ignored. The Connector element itself also gets
            // past this check, but its attributes are not stored because it is not a Parameter.
            if ( !module.inConnector )
                return;
            if( attrList != null ){
                if ( element.equalsIgnoreCase("Parameter") )
                    module.connectors[module.connectorIndex].put(attrList.getValue("name"),attrList.getValue("value"));
            }
        }
        public void endElement(String elementName) throws SAXException{
            if ( elementName.equalsIgnoreCase("Connector") ){
                module.inConnector = false;
            }

        }
    }
}
