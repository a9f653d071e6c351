package com.adventnet.nms.management;

import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.MailConfigParser;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to monitor Web NMS Frontend servers and clients connected to it.
 * Thread count and memory usage of each FE JVM are polled.
 * A mail notification is sent when a client reports its JVM memory usage.
 */
public class WebNMSMgmtBESession implements SocketSessionConnectionBE {
    private PollAPI pollAPI = null;
    private int jvmAgentPort = 1600;
    private String feHostName = null;
    private String feJVMMgmtPData = null;
    private String threadOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.3.1.0"; //thread count
    private String heapMemoryUsed = ".1.3.6.1.4.1.42.2.145.3.163.1.1.2.11.0"; //heap memory used
    private String nonHeapMemoryUsed = ".1.3.6.1.4.1.42.2.145.3.163.1.1.2.21.0"; //non-heap memory used
    transient MainSocketSessionBE mss;
    static final String MGMT_REQ_ID = "MGMT_ID";
    private Vector feList = null;
    private static final int GET_WEBNMS_JVM_LIST = 20000;
    private static final int CLIENT_JVM_MEMORY_NOTIFICATION = 20004;
    private Hashtable clientMemNotifDetails = new Hashtable();
    public Hashtable feVsJVMAgentDetails = new Hashtable();
    private Hashtable smtpServerDetails = new Hashtable();
    private String tblSchema = ""; //statsdatatable schema

    /**
     * Each FE session registers itself under MGMT_ID, so every response it schedules goes back
     * through the same id. Mailer settings and the table schema are loaded before any polled data
     * is added, because both add methods pass tblSchema to addCreateSchema.
     */
    public WebNMSMgmtBESession(MainSocketSessionBE mss) {
        this.mss = mss;
        mss.registerForResponses(this, MGMT_REQ_ID);
        parseMailerConf();
        generateTableSchema();
        if(WebNMSMgmtBEProcess.MONITOR_FE_JVM) {
            feList = UpdateMaintainer.getFEList();
            getPollAPIInstance();
            getHostName();
            for(int i=0;i<feList.size();i++) {
            	Hashtable details = (Hashtable)feList.elementAt(i);
                String hostName = (String) details.get("HOSTNAME");
                try {
                	hostName = InetAddress.getByName(hostName).getHostName();
                } catch(Exception e) { e.printStackTrace(); }
                String feServerType = (String) details.get("FE_SERVER_TYPE");
                // Only a STANDALONE FE whose resolved name matches this session's host gets JVM
                // polled data. If the name lookup fails, the unresolved HOSTNAME from the FE list
                // is compared instead.
                if(hostName.equals(feHostName) && feServerType.equals("STANDALONE")) { // NO I18N
                    String jvmPort = (String)details.get("FE_JVM_SNMP_PORT"); // NO I18N
                    if( (jvmPort != null) && (!jvmPort.equals(""))) { // NO I18N
                    	// The port is keyed by this session so that close() can rebuild the thread
                    	// polled data name. If no FE entry matched, the lookup gives null and the
                    	// name holds the text "null".
                    	feVsJVMAgentDetails.put(mss, jvmPort);
                        // A port that is not numeric throws NumberFormatException here and aborts
                        // the constructor.
                        jvmAgentPort = new Integer(jvmPort).intValue();
                        if(pollAPI != null) {
                            addFEThreadMonitoringPolledData(feHostName, jvmAgentPort);
                            addFEMemoryMonitoringPolledData(feHostName, jvmAgentPort);
                        }
                    }
                }	
            }
        }
    }

    /**
     * Method to create a polled data for monitoring the Number of threads running in each 
     * FE server remotely.
     */
    public void addFEThreadMonitoringPolledData(String hostName, int port) {
    	// The key is name, agent, OID and owner joined by tabs, the form alreadyContains and
    	// getPolledData look up. With port 1600 and host h it is "FE_1600_MonitorThread", then a
    	// tab, h, a tab, the thread OID, a tab and "JVMPD". close() must build the same string.
    	feJVMMgmtPData = "FE"+"_"+port+"_"+"MonitorThread"+"\t"+hostName+"\t"+threadOID+"\t"+"JVMPD"; // NO I18N
        try {
            // Polled data that already exists, for example after an earlier session was closed, is
            // reactivated rather than added again.
            if(Collector.pollmgr.alreadyContains(feJVMMgmtPData)) {
                PolledData pData = Collector.pollmgr.getPolledData(feJVMMgmtPData);
                pData.setActive(true);
                pollAPI.modifyPoll(pData);
                pData = null;
            } else {
                PolledData pdata = new PolledData();
                pdata.setName("FE"+"_"+port+"_"+"MonitorThread"); // NO I18N
                pdata.setOid(threadOID);
                pdata.setDnsName(hostName);
                pdata.setSave(true);
                pdata.setAgent(hostName);
                pdata.setPeriod(60);
                pdata.setPort(port);
                pdata.setOwnerName("JVMPD"); // NO I18N
                // The "%" table name is registered with the schema before createTable, so the
                // stats table exists before addPoll stores data in it.
                Collector.pollmgr.addCreateSchema("NMS_STATUS_MONITOR%",tblSchema);
                Collector.pollmgr.createTable("NMS_STATUS_MONITOR%");
                pdata.setStatsDataTableName("NMS_STATUS_MONITOR%");
                pdata.setSnmpVersion("v2"); // NO I18N
                try {
                    pollAPI.addPoll(pdata);
                } catch(Exception e) {
                    System.err.println(" Exception in getting Poll API handle "+e);
                    e.printStackTrace();
                }
            }
        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Method to create a polled data to monitor the memory usage of FE JVMs.
     */
    public void addFEMemoryMonitoringPolledData(String hostName, int port) {
    	// The OID part joins the heap and non-heap OIDs with "+", and setOid below is given the
    	// same joined string, so the lookup key and the stored OID stay equal.
    	feJVMMgmtPData = "FE"+"_"+port+"_"+"MonitorMemory"+"\t"+hostName+"\t"+heapMemoryUsed+"+"+nonHeapMemoryUsed+"\t"+"JVMPD"; // NO I18N
        try {
            if(Collector.pollmgr.alreadyContains(feJVMMgmtPData)) {
                PolledData pData = Collector.pollmgr.getPolledData(feJVMMgmtPData);
                pData.setActive(true);
                pollAPI.modifyPoll(pData);
                pData = null;
            } else {
                PolledData pdata = new PolledData();
                pdata.setName("FE"+"_"+port+"_"+"MonitorMemory"); // NO I18N
                String oid = heapMemoryUsed+"+"+nonHeapMemoryUsed;
                pdata.setOid(oid);
                pdata.setDnsName(hostName);
                pdata.setSave(true);
                pdata.setAgent(hostName);
                pdata.setPeriod(60);
                pdata.setPort(port);
                pdata.setSnmpVersion("v2"); // NO I18N
                pdata.setOwnerName("JVMPD"); // NO I18N
                // Absolute values are saved for this poll, whereas the thread poll keeps the
                // default save mode.
                pdata.setSaveAbsolutes(true);
                Collector.pollmgr.addCreateSchema("NMS_STATUS_MONITOR%",tblSchema);
                Collector.pollmgr.createTable("NMS_STATUS_MONITOR%");
                pdata.setStatsDataTableName("NMS_STATUS_MONITOR%");
                try {
                    pollAPI.addPoll(pdata);
                } catch(Exception e) {
                    System.err.println(" Exception in getting Poll API handle "+e);
                    e.printStackTrace();
                }
            }
        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * This method receives the requests sent by FE, identified by a leading request type.
     * Answers the JVM list request and sends a mail for client memory notifications.
     */
    public synchronized void receive(String clientSessionId, byte[] message) {
        DataInputStream dis = null;
        int reqType = -1;
        byte[] response = null;
        try {
            dis = new DataInputStream(new ByteArrayInputStream(message));
            reqType = dis.readInt();
            if(reqType == GET_WEBNMS_JVM_LIST) {
                Hashtable webNMSComponentList = new Hashtable();
                //web nms backend list
                String protocolVal = System.getProperty("com.sun.management.jmxremote.port"); // NO I18N
                if((protocolVal != null) && (!protocolVal.equals(""))) { // NO I18N
                    // BE is listed only when a JMX remote port system property is set. The entry
                    // reads host, then "__BE__", then the port.
                    String beServerName = InetAddress.getLocalHost().getHostName()+"__BE__"+protocolVal; // NO I18N
                    webNMSComponentList.put("BE", beServerName); // NO I18N
                }
                //web nms frontend list
                Vector feServers = UpdateMaintainer.getFEList();
                webNMSComponentList.put("FE", feServers); // NO I18N
                //web nms client list
                Vector clients = UpdateMaintainer.getAllClientList();
                webNMSComponentList.put("CLIENT", clients); // NO I18N
                response = sendResponse(reqType, webNMSComponentList);
                webNMSComponentList = null;
                feServers = null;
                clients = null;
            } else if(reqType == CLIENT_JVM_MEMORY_NOTIFICATION) {
            	// A memory notification carries a long value after the type. It is put into the
            	// configured subject through MessageFormat as {0}, and no response is sent for it.
            	long usedNMSJVMMemory = dis.readLong();
            	try {
                    SmtpMailer nmsNotification = null;
                    Object[] messageArgument = {new Long(usedNMSJVMMemory).toString()};
                    String subject = NmsUtil.GetString((String)clientMemNotifDetails.get("SUBJECT")); // NO I18N
                    subject = MessageFormat.format(subject,messageArgument);
                    nmsNotification = new SmtpMailer((String)smtpServerDetails.get("SMTP_SERVER"), (String)clientMemNotifDetails.get("FROM_ADDRESS"), new String[] {(String)clientMemNotifDetails.get("TO_ADDRESS") }, subject ,(String)smtpServerDetails.get("USER_NAME") ,(String)smtpServerDetails.get("PASSWORD")); // NO I18N
                    nmsNotification.sendMessage((String)clientMemNotifDetails.get("BODY")); // NO I18N
                    nmsNotification.close();
                    nmsNotification = null;
                }catch(Exception e) {
                    // A failed mail is logged with the notification settings and does not reach
                    // the outer handler.
                    NmsLogMgr.MISCUSER.log(" Debug :: ClientMemory Notification Details "+clientMemNotifDetails, 1); // NO I18N
                    e.printStackTrace();
                }
            }
        } catch (Exception e) { e.printStackTrace(); } 
        finally {
            if (dis != null) {try { dis.close();}catch (Exception e){}} 
        }
        // The response is scheduled only after the input stream is closed, and outside the try
        // block, so a send always follows a successful build.
        if(response != null) {
            mss.scheduleSend(MGMT_REQ_ID, clientSessionId, response);
            response = null;
        }
    }

    /**
     * This method is used to build the response data sent to FrontEnd Server.
     * The request type is written first so the receiver can identify the stream data.
     */
    private byte[] sendResponse(int requestType, Object requestData) {
        DataOutputStream dos = null;
        byte[] responseBytes = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            //writing integer value to differentiate the stream data from the receiver
            dos.writeInt(requestType);
            byte[] responseData = CommonUtil.serializeObject(requestData);
            int responseDataLen = responseData.length;
            //writing integer value to state how much of bytes to be read at the receiver
            dos.writeInt(responseDataLen);
            dos.write(responseData, 0, responseDataLen);
            dos.flush();
            responseData = null;
        } catch (Exception e) { e.printStackTrace(); } 
        responseBytes = baos.toByteArray();
        baos = null;
        dos = null;
        return responseBytes;
    }

    /**
     * Sets the 2 polled data created to monitor the fe server JVM as inactive
     * when the session is closed.
     */
    public void close() {
        if(WebNMSMgmtBEProcess.MONITOR_FE_JVM) {
            if(pollAPI != null) {
                try {
                	
                    // The thread name uses the port stored for this session, and the memory name
                    // uses jvmAgentPort. Both must match the keys built by the add methods, or
                    // nothing is deactivated.
                    String threadPdataName = "FE"+"_"+feVsJVMAgentDetails.get(mss)+"_"+"MonitorThread"+"\t"+feHostName+"\t"+threadOID+"\t"+"JVMPD"; // NO I18N
                    PolledData pData = Collector.pollmgr.getPolledData(threadPdataName);
                    if(pData != null) {
                        pData.setActive(false);
                        pollAPI.modifyPoll(pData);
                        pData = null;
                    }
                    threadPdataName = null;
                    String memPolledDataName = "FE"+"_"+jvmAgentPort+"_"+"MonitorMemory"+"\t"+feHostName+"\t"+heapMemoryUsed+"+"+nonHeapMemoryUsed+"\t"+"JVMPD"; // NO I18N
                    pData = Collector.pollmgr.getPolledData(memPolledDataName);
                    if(pData != null) {
                        pData.setActive(false);
                        pollAPI.modifyPoll(pData);
                        pData = null;
                    }
                    memPolledDataName = null;
                } catch(Exception e) {
                    System.err.println(" Exception while disabling the Polled Data for "+feJVMMgmtPData); // NO I18N
                    e.printStackTrace();
                }
            }
        }
        // The session reference is cleared last, because the name built above looks it up.
        mss = null;
    }

    private void getPollAPIInstance() {
        int loopCounter = 1;
        // Up to 25 one-second attempts are made. The loop stops early once the modules report they
        // have started, even if the handle is still null.
        while((pollAPI == null) && (loopCounter <= 25)) {
            try {
                pollAPI = (PollAPI)NmsUtil.getAPI("PollAPI"); // NO I18N
                Thread.sleep(1000);//sleep for a seconds, while NMS starts
            } catch(Exception e) {
                System.err.println(" Exception in getting Poll API handle "+e); // NO I18N
                e.printStackTrace();
            }
            if (NmsUtil.webNMSModulesStarted) { break; }
            loopCounter++;
        }
        if(pollAPI == null) {
            NmsLogMgr.MISCERR.log(" Problem in getting PollAPI handle. No JVM Monitoring Polled data will be added. ", 1); // NO I18N
        }
    }

    private void generateTableSchema() {
        String databaseName = "mysql"; // NO I18N
        // The default is MySQL. A failed lookup leaves that default in place, and any name that is
        // not recognised falls to the generic Numeric(19,0) schema.
        try { databaseName = PureServerUtils.getDatabaseName();} catch(Exception e) { e.printStackTrace(); }
        if (databaseName.equalsIgnoreCase("mysql")) { // NO I18N
            tblSchema = "create table <> (POLLID BIGINT,INSTANCE varchar(100),TTIME BIGINT,VAL BIGINT)"; // NO I18N
        } else if (databaseName.equalsIgnoreCase("oracle")) { // NO I18N
            tblSchema = "create table <> (POLLID NUMBER(19),INSTANCE varchar(100),TTIME NUMBER(19),VAL NUMBER(13))"; // NO I18N
		} else if (databaseName.equalsIgnoreCase("firebird")) { // NO I18N
            tblSchema = "create table <> (POLLID Numeric(12,0),INSTANCE varchar(100),TTIME Numeric(12,0),VAL Numeric(12,0))"; // NO I18N
        } else {
            tblSchema = "create table <> (POLLID Numeric(19,0),INSTANCE varchar(100),TTIME Numeric(19,0),VAL Numeric(19,0))"; // NO I18N
        }
    }

    private void parseMailerConf() {
        String confFile = PureUtils.rootDir+"conf"+File.separator+"mailer.conf"; // NO I18N
        MailConfigParser mailParser = MailConfigParser.getInstance(confFile);
        smtpServerDetails = mailParser.getMailServerDetails();
        clientMemNotifDetails = mailParser.getAllChildNodes("CLIENT_MEMORY_NOTIFICATION"); // NO I18N
    }

    /**
     * Gets the hostname only when it is required.
     */
     private void getHostName() {
        if(feHostName == null) {
            try {
                feHostName = mss.getHostName();
                // A name such as "localhost" is replaced by the real local host name so that it
                // matches the resolved HOSTNAME values from the FE list.
                if(feHostName.startsWith("localhost")) { feHostName = InetAddress.getLocalHost().getHostName();}
            } catch(Exception e) {
                System.err.println(" Exception while getting the HostName "+e); // NO I18N
                e.printStackTrace();
            }
        }
     }
}
