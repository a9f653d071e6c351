package com.adventnet.beans.configuration;

import com.adventnet.apiutils.Utility;
import com.adventnet.management.ExceptionListener;
import com.adventnet.management.ManagementServices;
import com.adventnet.management.ManagementServicesAPI;
import com.adventnet.management.Property;

import java.applet.Applet;
import java.util.Vector;

/** MSConfigurator is a Super class of Configurator beans. <br>
    Every configurator Bean extends this abstract base class
 */
public abstract class MSConfigurator implements ExceptionListener {
    protected Applet applet=null;
    protected  String serverHostName=null;
    protected  String serverPortNum=null;
    
    protected ManagementServices mc=null;
    protected Vector infoCacheVec=null;
    protected boolean debug=false;
    
    protected String debugInstanceName;

    /** Creates new Configurator bean */
    public MSConfigurator() {
        // Empty strings, not null, so setUpManagementClient applies its defaults for host and
        // port.
        serverHostName="";
        serverPortNum="";
        debugInstanceName="MSConfigurator";
    }

    public MSConfigurator(Applet app) {
        // Chains to the default constructor so the host, port and debug name defaults also hold in
        // applet mode.
        this();
        applet = app;
        debug("Applet =  "+applet);
    }

    public String getServerHostName() {
        return serverHostName;
    }

    public String getServerPortNum() {
        return serverPortNum;
    }

    /** Method to set the host name of the Management Server
     * @param hostName Server host name in string
     */
    public void setServerHostName(String hostName) {
        this.serverHostName=hostName;
    }

    /** Method to set the port number of the Management Server
     * @param portNum Server port number in string
     */
    public void setServerPortNum(String portNum) {
        this.serverPortNum=portNum;
    }

    /** Method to clear all the active group configuration with caches
     */
    public void resetAll() {
        debug("resetAll called");
        if(infoCacheVec!=null) {
           infoCacheVec.removeAllElements();
        }
    }

    /** Method to add the specified Configuration Group details to be set
     * @param groupName name of the Configuration group as specified by the
     * concerned module
     * @param info Module ConfigInfo Object
     * @param mo Module object on which config group performs operations
     * @throws Exception If the specified group is not valid
     */
    public void addGroup(String groupName, ConfigInfo info, Object[] mo ) throws Exception {
        if(infoCacheVec==null) {
            // The cache list is created lazily by every add method, so resetAll and
            // startConfiguration must allow a null vector.
            infoCacheVec=new Vector(3);
        }
        // Building the cache validates the group, so an invalid group throws here and nothing is
        // added.
        MSGroupInfoCache bic = new MSGroupInfoCache(groupName, info, mo );
        infoCacheVec.add(bic);
    }
    
    /** Method to add specified Configuration Groups details to be set
     * @param groupNames names of the Configuration groups as specified by the
     * concerned module
     * @param info Module ConfigInfos Object
     * @param mo Module object on which config group performs operations
     * @throws Exception If any of the specified group is not valid
     */
    public void addGroups(String [] groupNames, ConfigInfo info[], Object[] mo) throws Exception {
        if(infoCacheVec==null) {
            infoCacheVec=new Vector(3);
        }
        // info is indexed in step with groupNames, so it must be at least as long.
        for(int i=0;i<groupNames.length;i++)  {
            MSGroupInfoCache bic = new MSGroupInfoCache(groupNames[i], info[i], mo );
            infoCacheVec.add(bic);
        }
    }

    /** Method to add specified Configuration Groups details to be set
     * @param groupNames names of the Configuration groups as specified by the
     * concerned module
     * @param info Module ConfigInfo Object
     * @param mo Module object on which config group performs operations
     * @throws Exception If The specified group is not valid
     */
    public void addGroups(String [] groupNames, ConfigInfo info, Object[] mo) throws Exception {
        if( infoCacheVec==null ) {
            infoCacheVec=new Vector(3);
        }
        for( int i=0; i < groupNames.length; i++ ) {
            MSGroupInfoCache bic = new MSGroupInfoCache(groupNames[i], info, mo );
            infoCacheVec.add(bic);
        }
    }

    public void addGroup(MSGroupInfoCache bic) {
        if( infoCacheVec == null ) {
            infoCacheVec = new Vector(3);
        }
        infoCacheVec.add( bic );
    }
    public void addMSGroupInfoCaches(MSGroupInfoCache bicList[]){
        if( infoCacheVec == null ) {
            infoCacheVec = new Vector(3);
        }
        for(int i=0;i<bicList.length;i++) {
            infoCacheVec.addElement(bicList[i]);
        }
    }
    /** Method to clean up the ManagementClient setup and free system resources
     * associated with the ManagementClient
     */
    public void dispose() {
        // Throws NullPointerException if no configuration was ever started, since mc is only
        // created in setUpManagementClient.
        mc.stop();
    }

    protected void setUpManagementClient() {
        debug("Inside setUPConfigClient");
        // The client is created once and reused by later configurations; changing host or port
        // after that has no effect.
        if( mc==null ) {
            if( applet==null ) {
                    // Blank host and port fall back to "localhost" and "9001".
                    if(serverHostName == null || serverHostName.trim().length() == 0) {
                        serverHostName = "localhost";
                    }
                    if(serverPortNum==null || serverPortNum.trim().length() == 0) {
                        serverPortNum = "9001";
                    }
                   String [] tcpTransportParams = {"TCP","com.adventnet.management.mstransport.TcpClientTransportImpl",serverHostName,serverPortNum};
                   debug(serverHostName);
                   debug(serverPortNum);
                   // MS_MODE must be a present integer parameter; a missing one throws
                   // NullPointerException and a non-numeric one NumberFormatException.
                   debug("MS_MODE="+Utility.getParameter("MS_MODE").toString());
                   mc=ManagementServicesAPI.getInstance(tcpTransportParams,Integer.parseInt(Utility.getParameter("MS_MODE").toString()));
            }
            else {
                    // Inside an applet the connection comes from the applet and the host and port
                    // properties are ignored.
                    debug("Setting up ConfigClient in Applet Mode");
                    debug("MS_MODE="+applet.getParameter("MS_MODE").toString());
                    mc=ManagementServicesAPI.getInstance(applet,Integer.parseInt(applet.getParameter("MS_MODE").toString()));
            }
       }
    }

    /** Set to true to get the debug print statements  */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    protected void debug(Object obj) {
        if(debug) {
            // Each line is prefixed with the instance name so output from several configurators
            // can be told apart.
            System.out.println(debugInstanceName+" :: "+ obj);
        }
    }

    public String getDebugName() {
        return debugInstanceName;
    }

    public void setDebugName(String name) {
        this.debugInstanceName =name;
    }

    /** Method to start the configuration process for the attributes in all the ConfigGroups
     * which is currently added to this bean using some of the addGroup(s) methods
     */
    public abstract void startConfiguration() throws Exception;

    /** This method will be called if any unexpected exception occurs
     * while operations are performed.
     * @param op Property Object that is being operated currently leading to Exception*/
    public abstract void processException(Property op, Exception e);

}
