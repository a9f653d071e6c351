/*
 * Registers and switches off two JVM polls for a connected application client, using the back
 * end's PollAPI. The constructor first registers the object with the MainSocketSessionFE under ID.
 * It then obtains the PollAPI handle and builds the CREATE TABLE template that new polls store
 * their data with. receive dispatches on the leading int of each message. close looks up the same
 * client-details entry, keyed by local host name plus session id, to find the polls to deactivate.
 * receive is synchronized but close is not, and both read mss, which close sets to null at its
 * end.
 */
package com.adventnet.nms.management;

import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PollMgr;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.startnms.SocketSessionConnectionFE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

public class WebNMSMgmtFESession implements SocketSessionConnectionFE
{
    /**
     * Handle to the back end's poll service. It stays null if getPollAPIInstance never obtains it,
     * and then receive adds no polls and close only removes the client-details entry.
     */
    private PollAPI pollAPI = null;
    private PollMgr pollMgr = null;
    /**
     * The three OID strings go into the poll lookup keys, which receive and close build the same
     * way. The memory poll's OID is heapMemoryUsed and nonHeapMemoryUsed joined by '+', so any
     * change here must keep both methods in step.
     */
    private String threadOID=".1.3.6.1.4.1.42.2.145.3.163.1.1.3.1.0"; 
    private String heapMemoryUsed=".1.3.6.1.4.1.42.2.145.3.163.1.1.2.11.0";
    private String nonHeapMemoryUsed=".1.3.6.1.4.1.42.2.145.3.163.1.1.2.21.0";

    /**
     * Request code read as the first int of a message; of the three codes, receive handles only
     * ADD_JVM_PDATA.
     */
    private static final int ADD_JVM_PDATA=20002;
    private static final int GET_VM_DETAILS=20003;
    private static final int FE_MEMORY_NOTIFICATION=20005;

    /**
     * CREATE TABLE template chosen by generateTableSchema and passed unchanged to
     * PollAPI.addCreateSchema with the table name pattern.
     */
    private String tblSchema="";
    transient MainSocketSessionFE mss;
    /**
     * Key under which the constructor registers this session with mss for responses.
     */
    static final String ID = "MGMT_ID"; 


    private Vector clientList=null;
    
    public WebNMSMgmtFESession(MainSocketSessionFE mss)
    {
        this.mss = mss;
        this.mss.registerForResponses(this, ID);
        // getPollAPIInstance sleeps one second per attempt, so construction can block for about 25
        // seconds when lookups keep returning null and NmsMainFE.isStarted stays false.
        this.getPollAPIInstance();
        // Built here so tblSchema is ready before any ADD_JVM_PDATA message creates a poll that
        // needs it.
        generateTableSchema();
        
    }

    private void generateTableSchema()
    {
        
        // Fallback kept when getDatabaseName throws; that failure is only printed, not propagated.
        String dbName = "mysql";

        try
        {
            dbName = PureServerUtils.getDatabaseName();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // The comparison ignores case, so for example 'Oracle' selects the NUMBER(19) columns. Any
        // unrecognised name falls through to the generic Numeric(19,0) columns.
        if (dbName.equalsIgnoreCase("mysql"))
        {
            tblSchema = "create table <> (POLLID BIGINT,INSTANCE varchar(100),TTIME BIGINT,VAL BIGINT)";
        }
        else if(dbName.equalsIgnoreCase("oracle"))
        {
            tblSchema = "create table <> (POLLID NUMBER(19),INSTANCE varchar(100)," +
                    "TTIME NUMBER(19),VAL NUMBER(13))";
        }
        else if(dbName.equalsIgnoreCase("firebird"))
        {
            tblSchema = "create table <> (POLLID Numeric(12,0),INSTANCE varchar(100)," +
                    "TTIME Numeric(12,0),VAL Numeric(12,0))";
        }
        else
        {
            tblSchema = "create table <> (POLLID Numeric(19,0),INSTANCE varchar(100)," +
                    "TTIME Numeric(19,0),VAL Numeric(19,0))";
        }
        
    }
    
    /**
     * Returns false only for an unrecognised request code. A handled request, or any exception
     * while reading or processing, returns true. Nothing after the leading int is read from the
     * message.
     */
    public synchronized boolean receive(String sessionid, byte[] b)
    {
        Object obj = null;
        try 
        {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
            int req = dis.readInt();
            switch(req)
            {
                case ADD_JVM_PDATA:
                    // Does nothing unless client JVM monitoring is enabled and the PollAPI handle
                    // was obtained; the message still counts as handled.
                    if(WebNMSMgmtFEProcess.MONITOR_CLIENT_JVM && pollAPI != null)
                    {
                        // Client details are keyed by this FE host's name concatenated with the
                        // session id, the same key close uses and removes. A missing entry leaves
                        // ht null, and the resulting exception lands in the outer catch.
                        Hashtable ht=(Hashtable)(((NmsFEUtil.getClientJVMDetails()).get(InetAddress.getLocalHost().getHostName()+mss.getSessionId())));
                        String hostName = (String)ht.get("HOSTNAME");          
                        String clientVM = (String)ht.get("CLIENT_TYPE");  
                        String remoteJMXPort=(String)ht.get("CLIENT_JVM_SNMP_PORT");
                        // Only application clients with a non-empty port get polls. The port is
                        // parsed as an int, so a non-numeric value throws and is caught by the
                        // outer handler, which returns true.
                        if ((remoteJMXPort!=null && !remoteJMXPort.equals("")) && clientVM.equals("APPLICATIONCLIENT"))
                        {
                            int snmpPort=new Integer(remoteJMXPort);
                            int JMXport=snmpPort;
                            // Lookup key is name, agent host, OID and owner separated by tabs. For
                            // example, port 1610 on host h gives "CLIENT_1610_MonitorThread", tab,
                            // "h", tab, threadOID, tab, "JVMPD".
                            String pLine ="CLIENT_"+JMXport + "_MonitorThread" + '\t' + hostName + '\t' + threadOID+'\t'+"JVMPD";

                            PolledData threadPD=null;
                            try
                            {
                                threadPD=pollAPI.getPolledData(pLine);
                                // An existing poll, such as one deactivated by an earlier close,
                                // is reactivated rather than created again.
                                if(threadPD!=null)//polled data is available
                                {   
                                    threadPD.setActive(true);                           
                                    pollAPI.modifyPoll(threadPD);
                                }                           
                                else
                                {                   
                                    // New poll whose name, agent, OID and owner match the parts of
                                    // pLine; it polls every 60 over SNMP v2 and is saved.
                                    threadPD= new PolledData();
                                    threadPD.setName("CLIENT_"+JMXport + "_MonitorThread");
                                    threadPD.setOid(threadOID);
                                    threadPD.setDnsName(hostName);
                                    threadPD.setSave(true);
                                    threadPD.setAgent(hostName);
                                    threadPD.setPeriod(60);
                                    threadPD.setOwnerName("JVMPD");
                                    threadPD.setPort(JMXport);
                                    threadPD.setSnmpVersion("v2");

                                    // Schema registration and table creation run before addPoll
                                    // each time a new poll is built. The poll's stats table name
                                    // uses the same NMS_STATUS_MONITOR% pattern.
                                    pollAPI.addCreateSchema("NMS_STATUS_MONITOR%", tblSchema);
                                    pollAPI.createTable("NMS_STATUS_MONITOR%");
                                    threadPD.setStatsDataTableName("NMS_STATUS_MONITOR%");
                                    // A failing addPoll is only logged. Each of the two polls has
                                    // its own outer try, so a failure on the thread poll does not
                                    // stop the memory poll.
                                    try
                                    {
                                        pollAPI.addPoll(threadPD);
                                        
                                    }
                                    catch(Exception ex1)
                                    {
                                        System.err.println(" Exception in getting Poll API handle ");
                                        ex1.printStackTrace();
                                    }

                                }   
                            } 
                            catch(Exception e)
                            {
                                System.err.println(" Exception while checking the availability of Thread PolledData ClientVM");
                                e.printStackTrace();    
                            }

                            // Memory poll key puts the two memory OIDs joined by '+' in its OID
                            // field, matching the setOid call below.
                            pLine = "CLIENT_"+JMXport + "_MonitorMemory" + '\t' + hostName + '\t' + heapMemoryUsed+"+"+nonHeapMemoryUsed+'\t'+ "JVMPD";
                            PolledData memoryPD=null;
                            try
                            {
                                memoryPD=pollAPI.getPolledData(pLine);                            
                                if(memoryPD!=null)//polled data is available
                                {
                                    memoryPD.setActive(true);                           
                                    pollAPI.modifyPoll(memoryPD);
                                    
                                }
                                else
                                {                           
                                    memoryPD= new PolledData();
                                    memoryPD.setName("CLIENT_"+JMXport + "_MonitorMemory");
                                    memoryPD.setOid(heapMemoryUsed+"+"+nonHeapMemoryUsed);
                                    memoryPD.setDnsName(hostName);
                                    memoryPD.setSave(true);
                                    memoryPD.setAgent(hostName);
                                    memoryPD.setPeriod(60);
                                    memoryPD.setPort(JMXport);
                                    memoryPD.setSnmpVersion("v2");
                                    memoryPD.setOwnerName("JVMPD");
                                    // Only the memory poll sets saveAbsolutes.
                                    memoryPD.setSaveAbsolutes(true);

                                    pollAPI.addCreateSchema("NMS_STATUS_MONITOR%", tblSchema);
                                    pollAPI.createTable("NMS_STATUS_MONITOR%");
                                    memoryPD.setStatsDataTableName("NMS_STATUS_MONITOR%");
                                    try
                                    {
                                        pollAPI.addPoll(memoryPD);                                        
                                    }
                                    catch(Exception ex3)
                                    {
                                        System.err.println(" Exception in getting Poll API handle ");
                                        ex3.printStackTrace();
                                    }
                                }
                                
                            } 
                            catch(Exception e)
                            {
                                System.err.println(" Exception while checking the availability of Memory PolledData ClientVM");
                                e.printStackTrace();
                            }
                        }  

                    }
                    return true;
                    
                default:
                    return false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }   

    /**
     * Deactivates the client's polls instead of deleting them, so a later ADD_JVM_PDATA can
     * reactivate them. Only a client whose JVM details the FE holds can have polls.
     */
    public void close() {

        try
        {   
            // Without a stored client-details entry for this session, the poll work is skipped and
            // only the removal below runs.
            if(WebNMSMgmtFEProcess.MONITOR_CLIENT_JVM && this.pollAPI != null && NmsFEUtil.getClientJVMDetails().containsKey(InetAddress.getLocalHost().getHostName()+mss.getSessionId()))
            {
                PolledData threadPD=null;
                PolledData memoryPD=null;
                Hashtable ht=(Hashtable)(((NmsFEUtil.getClientJVMDetails()).get(InetAddress.getLocalHost().getHostName()+mss.getSessionId())));
                String hostName = (String)ht.get("HOSTNAME");          
                String clientVM = (String)ht.get("CLIENT_TYPE");  
                String remoteJMXPort=(String)ht.get("CLIENT_JVM_SNMP_PORT");
                // No client-type check is made here. A non-numeric port throws before the removal
                // below, so the entry stays and the exception is only printed.
                if (remoteJMXPort!=null && !remoteJMXPort.equals("") )
                {
                    int snmpPort=new Integer(remoteJMXPort);
                    int JMXport=snmpPort;
                                
                    String pLine ="CLIENT_"+JMXport + "_MonitorThread" + '\t' + hostName + '\t' + threadOID+'\t'+"JVMPD";

                    threadPD=pollAPI.getPolledData(pLine);
                    // The memory poll is deactivated only when the thread poll exists, since
                    // receive creates both together.
                    if(threadPD!=null)//polled data is available
                    {
                        threadPD.setActive(false);
                        pollAPI.modifyPoll(threadPD);
                        
                        pLine = "CLIENT_"+JMXport + "_MonitorMemory" + '\t' + hostName + '\t' + heapMemoryUsed+"+"+nonHeapMemoryUsed+'\t'+ "JVMPD";
                        memoryPD=pollAPI.getPolledData(pLine);
                        memoryPD.setActive(false);                           
                        pollAPI.modifyPoll(memoryPD);       
                    }
                }
            }
            // Runs whether or not polls were found, dropping this session's client-details entry.
            NmsFEUtil.removeClientJVMDetails(InetAddress.getLocalHost().getHostName()+mss.getSessionId()); 
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        // Cleared last because every lookup above needs mss.getSessionId().
        mss = null;
    }
    /**
     * Takes the BE's PollAPI (from the BE's registry, or from this JVM when the FE runs in the
     * BE's). Retries up to 25 times, sleeping 1 second after each attempt; it stops early once
     * NmsMainFE.isStarted is set, even if the handle is still null.
     */
    private void getPollAPIInstance()
    {
        int attempts = 1;
        while(pollAPI == null && attempts <=25)
        {
            try
            {
                // singleJVM selects the in-process registry; otherwise the handle is looked up
                // from the BE. The sleep follows even a successful lookup, so the first success
                // still costs one second.
                pollAPI =  (PollAPI)(NmsMainFE.singleJVM ? NmsUtil.getAPI("PollAPI") : PureServerUtilsFE.lookupBEAPI("PollAPI"));
                Thread.sleep(1000);
            }
            catch(Exception ex)
            {
                System.out.println(" Exception in getting Poll API handle "+ex);
                ex.printStackTrace();
            }
            if (NmsMainFE.isStarted)
            {
                break;
            }
                
            attempts++;
        }
        // A null handle here means receive never adds polls and close only removes the
        // client-details entry.
        if (pollAPI == null)
            System.err.println(" Problem in getting PollAPI handle from the " +
                    "WebNMSMgmtFESession. No JVM Monitoring Polled data will be added. ");
    }

}
