package com.adventnet.nms.poll;

import com.adventnet.nms.common.corba.Property_CT;
import com.adventnet.nms.poll.corba._PolledData_CIOperations;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.DBExtendedInterface;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.util.NVProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The PolledData class represents the structure of one polled data.
 * Methods are provided to get/set/use this structure.
 */
public class PolledData implements Serializable,DBExtendedInterface, _PolledData_CIOperations{    
    
    static final long serialVersionUID = -7344657508596288599L;
    /**
     * The name of the polled data (e.g. InUtil).
     */
    private String name="Polled_data";
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     *  The internal Id for this polled data.
     */
    private long id=0;
    public long getId()
    {
        return id;
    }
    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * The last raw counter value fetched during the last poll.
     */
    private long lastCounterValue=0;
    public long getLastCounterValue()
    {
        return lastCounterValue;
    }
    void setLastCounterValue(long lastCounterValue)
    {
        this.lastCounterValue = lastCounterValue;
    }

    /**
     * The time at which the last counter value was fetched during the last poll.
     */
    private long lastTimeValue=0;
    public long getLastTimeValue()
    {
        return lastTimeValue;
    }
    void setLastTimeValue(long lastTimeValue)
    {
        this.lastTimeValue = lastTimeValue;
    }

    /**
     * The time at which the next poll is to be done. Care should be
     * taken when using this.
     */
    private long timeVal=300;
    public long getTimeVal()
    {
        return timeVal;
    }
    public void setTimeVal(long timeVal)
    {
        this.timeVal = timeVal;
    }

    /**
     *  The hostname or IP address of the agent in which the
     *  counter to be polled is present.
     */
    private String agent="";
    public String getAgent()
    {
        return agent;
    }
    public void setAgent(String agent)
    {
        // The DNS name is reset to the agent on every call, so a separate DNS name must be set
        // after the agent.
        this.agent = agent;dnsName=agent;
    }

    /**
     * The DNS name of the host, e.g. host1.example
     * could be different from the SNMP agent IP
     * in the case of non-SNMP objects. Stored in a separate
     * field so that the user can specify IP address for SNMP
     * agents.
     */
    private String dnsName="";
    public String getDnsName()
    {
        return dnsName;
    }
    public void setDnsName(String dnsName)
    {
        this.dnsName = dnsName;
    }


    /**
     *  The SNMP community used to poll the agent.
     */
    private String community="public";
    public String getCommunity()
    {
        return community;
    }
    public void setCommunity(String community)
    {
        this.community = community;
    }

    /**
     *  The interval at which this counter is supposed to be polled.
     *  The value should be specified in seconds.
     */
    private int period=300;
    public int getPeriod()
    {
        return period;
    }
    public void setPeriod(int period)
    {
        this.period = period;
    }



    /**
     *  The port in which the SNMP agent runs.
     */
    private int port=161;
    public int getPort()
    {
        return port;
    }
    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     *  The field to indicate whether this polled data is
     *  currently being polled. If it is false, the system
     *  doesnt poll this counter.
     */
    private boolean active=true;
    public boolean getActive()
    {
        return active;
    }
    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     *  The OID in the same.value.instance form of the counter to be polled.
     */
    private String oid="";
    public String getOid()
    {
        return oid;
    }

    // Poll changes for to poll Derived,computable objects like CPU,Memory,Interface
    private String ownerName=null;

    public String getOwnerName(){
        return ownerName;
    }
    public void setOwnerName(String ownerName)
    {
        this.ownerName = ownerName;
    }
    public void setOid(String oid)
    {
        this.oid = oid;
    }

    /**
     *  The field to indicate whether log the output directly to a file.
     */
    private boolean logDirectly=false;
    public boolean getLogDirectly()
    {
        return logDirectly;
    }
    public void setLogDirectly(boolean logDirectly)
    {
        this.logDirectly = logDirectly;
    }

    /**
     *  The field to indicate the logfile in which you want to log the output.
     *  Valid only if logDirectly is true.
     */
    private String logFile=null;
    public String getLogFile()
    {
        return logFile;
    }
    public void setLogFile(String logFile)
    {
        this.logFile = logFile;
    }

    /**
     *  The field to indicate whether the outputs have to be saved in the
     *  stats file.
     */
    private boolean save=true;
    public boolean getSave()
    {
        return save;
    }
    public void setSave(boolean save)
    {
        this.save = save;
    }

    /**
     *  The field to indicate whether the threshold has to be checked.
     */
    private boolean threshold=false;
    public boolean getThreshold()
    {
        return threshold;
    }
    public void setThreshold(boolean threshold)
    {
        this.threshold = threshold;
    }

    /**
     *  The counter of number of failure for this polled data

     */
    private int failureCount=0;
    public void setFailureCount(int failureCount)
    {
        this.failureCount = failureCount;
    }
    public int getFailureCount()
    {
        return failureCount;
    }

    /**
     *  The threshold count for clearing the polled data  

     */
    private int failureThreshold=1;
    public void setFailureThreshold(int failureThreshold)
    {
        this.failureThreshold = failureThreshold;
    }
    public int getFailureThreshold()
    {
        return failureThreshold;
    }


    /**
     *  The field to indicate whether the polled data is from
     *  Multiple polled data.
     */
    private boolean isMultiplePolledData=false;
    public boolean getIsMultiplePolledData()
    {
        return isMultiplePolledData;
    }
    public void setIsMultiplePolledData(boolean isMultiplePolledData)
    {
        this.isMultiplePolledData = isMultiplePolledData;
    }

    /**
     *  The field to indicate the previous severity value.
     */
    private int previousSeverity=SeverityInfo.getInstance().getClear();
    /**
     * Starts at the clear severity taken from SeverityInfo when the object is created.
     */
    public int getPreviousSeverity()
    {
        return previousSeverity;

    }
    public void setPreviousSeverity(int previousSeverity)
    {
        this.previousSeverity = previousSeverity;
    }

    /**
     *  The field to indicate the policy with which the threshold is checked if a multiple polled data.
     */
    private String  policyName="";
    public void setPolicyName(String policyName)
    {
        this.policyName = policyName;
    }
    public String getPolicyName()
    {
        return policyName;
    }

    /**
     *  The name of the poller to which the polleddata is assigned.
     */
    private String  pollerName="";
    public void setPollerName(String pollerName)
    {
        this.pollerName = pollerName;
    }
    public String getPollerName()
    {
        return pollerName;
    }


    /**
     *  The vector which contains all the threshold names
     */
    private Vector threshVector   = new Vector();
    /**
     * A null vector is ignored. Otherwise the given vector itself is kept, so later changes by the
     * caller show here.
     */
    public void setThresholdNames(Vector threshVec)
    {
        if(threshVec == null)
            return;
        this.threshVector = threshVec;
    }
    /**
     * Returns the live vector. Callers that change it change this polled data.
     */
    public Vector getThresholdNames()
    {
        return threshVector;
    }

    /**
     *  The instance(counter member suffix) to poll data from for tabular counters.
     */
    private String instance="";
    public String getInstance()
    {
        return instance;
    }
    public void setInstance(String instance)
    {
        this.instance = instance;
    }

    /**
     * The suffix to use for this polled data.
     * For numeric counters it is appended to oid.instance
     * to construct the OID for SNMP poll.
     * For tabular counters this is appended to the
     * oid.instance to construct the OID for SNMP poll.
     */
    private String suffix="";
    public String getSuffix()
    {
        return suffix;
    }
    public void setSuffix(String suffix)
    {
        this.suffix = suffix;
    }

    /**
     * The extension to use for SNMP polling.
     */
    private String extension="";
    public String getExtension()
    {
        return extension;
    }
    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    /**
     *  The name of the statistics data table to which the collected stats data should be put
     */
    private String statsDataTableName="STATSDATA%";
    public String getStatsDataTableName()
    {
        return statsDataTableName;
    }
    public void setStatsDataTableName(String tableName)
    {
        this.statsDataTableName = tableName;
    }

    /**
     * The field to specify whether the OID fetched is an array
     * or a single value.
     */
    private int numericType=-1;
    /**
     * Alias of getNumericType. Both read the same field.
     */
    public int getNumeric()
    {
        return getNumericType();
    }
    public void setNumeric(int value)
    {
        setNumericType(value);
    }

    /**
     * The field to specify whether the OID fetched is an array
     * or a single value.
     */
    public int getNumericType()
    {
        return numericType;
    }
    public void setNumericType(int value)
    {
        this.numericType = value;
    }

    /**
     *  The field to indicate whether the absolutes have to be saved in the
     *  stats file.
     */
    private boolean saveAbsolutes=false;
    public boolean getSaveAbsolutes()
    {
        return saveAbsolutes;
    }
    public void setSaveAbsolutes(boolean saveAbsolutes)
    {
        this.saveAbsolutes = saveAbsolutes;
    }

    /**
     *  The field to indicate whether the outputs have to be time averaged
     *  when the outputs are logged to the stats file.
     */
    private boolean timeAvg=false;
    public boolean getTimeAvg()
    {
        return timeAvg;
    }
    public void setTimeAvg(boolean timeAvg)
    {
        this.timeAvg = timeAvg;
    }

    /**
     * The WebNMS whose poll engine is responsible for this
     * polled data.
     */
    private String webNMS="";
    public String getWebNMS()
    {
        return webNMS;
    }
    public void setWebNMS(String webNMS)
    {
        this.webNMS = webNMS;
    }

    /**
     * The group name of the corresponding data.
     */
    private String groupName="default";
    /**
     * Alias of getGroupName. Both read the same field.
     */
    public String getGroup()
    {
        return getGroupName();
    }
    public void setGroup(String group)
    {
        setGroupName(group);
    }


    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    /**
     * The parent object (or node) of this polled data.
     */
    private String parentObj="";

    public String getParentObj()
    {
        return parentObj;
    }

    public void setParentObj(String parentObj)
    {
        this.parentObj = parentObj;
    }

    /**
     * The protocol to be used for collecting the data of this polled data. 
     */
    private String protocol= "SNMP";

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    public String getProtocol()
    {
        return protocol;
    }

    private int savePollCount=1;
    public int getSavePollCount()
    {
        return savePollCount;
    }
    public void setSavePollCount(int savePollCount)
    {
        this.savePollCount=savePollCount;
    }
    private int currentSaveCount=0;
    public int getCurrentSaveCount()
    {
        return currentSaveCount;
    }
    public void setCurrentSaveCount(int currentSaveCount)
    {
        this.currentSaveCount=currentSaveCount;
    }
    private boolean saveOnThreshold=false;
    public boolean getSaveOnThreshold()
    {
        return saveOnThreshold;
    }
    public void setSaveOnThreshold(boolean saveOnThreshold)
    {
        this.saveOnThreshold=saveOnThreshold;
    }
    private String snmpVersion = "v1";
    private String userName;
    private String contextName;
    private Object lockId;
    public String getSnmpVersion()
    {
        return snmpVersion;
    }
    public void setSnmpVersion(String snmpVersion)
    {
        this.snmpVersion = snmpVersion;
    }
    public String getUserName()
    {
        return userName;
    }
    public void setUserName(String userName)
    {
        this.userName = userName;
    }
    public String getContextName()
    {
        return contextName;
    }
    public void setContextName(String contextName)
    {
        this.contextName = contextName;
    }
    public Object getLockId()
    {
        return lockId;
    }
    public void setLockId(Object lockId)
    {
        this.lockId = lockId;
    }


    // This userProperties table contains the key-values pairs corresponding to 
    // the user defined variables. Methods setUserProperty, getUserProperty
    // and removeUserProperty will be used to maintain them
    private NVProperties userProperties = null;

    /**
     * Sets The user defined property in the polled data object.
     * Keys that match a declared field name are ignored.
     * @param key User defined property to be added
     * @param value Value of the property
     */
    public void setUserProperty (String key,String value) 
    {
        // A null key, or the text "null" in any case, is silently ignored.
        if(key == null || key.equalsIgnoreCase("null")) 
            return;
        // Keys equal to a field declared by the runtime class are dropped, so a user property
        // cannot shadow such a field in getProperties output.
        Field[] flds = this.getClass().getDeclaredFields();
        Vector flvect = new Vector();
        for (int i = 0; i < flds.length; i++) 
        { 
            flvect.addElement(flds[i].getName());
        }  
        if (flvect.contains(key))
            return;
        if (userProperties == null)
            userProperties = new NVProperties();

        // A null value, or the text "null", is stored as an empty string, so getUserProperty never
        // returns null for a key that was set.
        if(value == null || value.equalsIgnoreCase("null"))
            userProperties.put(key,"");
        else
            userProperties.put(key,value);

    } 


    /**
     * Gets the singular value of the user defined property.
     * @param key User defined property.
     * @return String A singular value of the property.
     */
    public String getUserProperty (String key) 
    { 
        if (userProperties == null)
            return null;
        return userProperties.getProperty(key);
    } 

    /**
     * Retrieves a Collection of all the user defined properties.
     * @return Properties containing all the user defined properties in the form of key-Value
     */
    public Properties getUserProperties() 
    { 
        // Returns null when no user property is set, and otherwise the live table, not a copy.
        return (Properties)userProperties;
    }

    /**
     * Removes the given user defined property from the object.
     * @param key User defined property to be removed
     * @return String value of the property removed
     */
    public String removeUserProperty (String key) 
    { 
        if (userProperties == null)
            return null;
        String ret = userProperties.getProperty(key);
        userProperties.remove(key);
        // The table is dropped once empty, so getUserProperties goes back to returning null.
        if (userProperties.size() == 0) {
            userProperties = null;
        }
        return ret;
    }



    /**
     * Shared by all instances and set only from this package.
     */
    protected static PollAPI pollapi=null;
    static void setPollApi(PollAPI poll){pollapi=poll;}

    protected static boolean isPoller=false; 
    static void setIsPoller(boolean isPoller){PolledData.isPoller=isPoller;}


    /**
     * String samples are accepted only when numericType is 2. The default of -1 makes both
     * overloads reject every value.
     */
    void checkAgainstThresholds(long time, String value)
    {
        // string values are expected only for numeric type 2
        if(numericType != 2) 
        {
            String str = CommonUtilCarrier.getInstance().GetString("Error in collected data.String expected, got Number:");
            CommonUtilCarrier.getInstance().err(str+"polleddata-"+getKey()+"value:"+value);
            return;
        }
        if(logDirectly)
            logData(logFile, value);
        if(threshold)
        {
            // A policy name takes precedence over the list of threshold names. previousSeverity is
            // only updated when one of them is present.
            if(policyName!=null && policyName.length() > 0)
                previousSeverity = ThresholdUtil.checkThreshold(value, policyName, this);
            else if(threshVector.size() > 0)
                previousSeverity = ThresholdUtil.checkThreshold(value, "", this);
        }
    }

    /**
     * Number samples are accepted only when numericType is 1.
     */
    void checkAgainstThresholds(long time, long value)
    {
        // number values are expected only for numeric type 1
        if (numericType!=1) { 
            String str = CommonUtilCarrier.getInstance().GetString("Error in collected data.Number expected,got String:");
            CommonUtilCarrier.getInstance().err(str+"polleddata-"+getKey()+"value:"+value);return; 
        }
        if(logDirectly)
            logData(logFile,String.valueOf(value));
        if(threshold)
        {
            if(policyName!=null && policyName.length() > 0)
                previousSeverity=ThresholdUtil.checkThreshold(value,policyName,this);
            else if(threshVector.size() > 0)
                previousSeverity = ThresholdUtil.checkThreshold(value, "", this);
        }
    }

    /**
     * Appends one CSV line per call. The header line is written only when the file does not exist
     * yet. Nothing is written when logFile is null or the existing file is read-only.
     */
    void logData(String logFile, String logVal) {
        if(logFile==null)
            return;
        StringBuffer logStr=new StringBuffer();
        File thefile = new File(logFile);
        if( thefile.exists() == false) {
            logStr.append("Name,Agent_Hostname,ObjectID,Date,Value\n");
        } else if( thefile.canWrite() == false) {
            System.err.println(CommonUtilCarrier.getInstance().GetString("Cannot open file for writing :")+logFile);
            return;
        }

        try { 
            logStr.append( name + ',' + agent + ',' + oid + ',' + new Date() + ',' + logVal + '\n' );
            RandomAccessFile raf = new RandomAccessFile(thefile, "rw");
            // Seeking to the end appends without truncating earlier lines. The bytes use the
            // platform default charset.
            raf.seek(raf.length());raf.write(logStr.toString().getBytes());
            raf.close();
        } catch (IOException ioe) {
            System.err.println(CommonUtilCarrier.getInstance().GetString("Error writing to:")+logFile+":"+ioe);
        }
    }


    public boolean logAllData(String logName) { return logAllData(logName, new Date());}
    /**
     * Each call truncates and rewrites the whole file. It returns false on any write error and
     * does not throw.
     */
    public boolean logAllData(String logName,String date) {
        try 
        {
            // The stream is closed in the finally block even when writing fails part way.
            OutputStream os = new FileOutputStream(logName);
            try {
                return logAllData(os, date);
            } finally {
                os.close();
            }
        }
        catch (IOException e)
        {
            System.err.println(CommonUtilCarrier.getInstance().GetString("Error writing to:")+logName+":"+e);
            return false;
        }
    }
    public boolean logAllData(String logName, Date date)
    {
        try
        {
            OutputStream os = new FileOutputStream(logName);
            try {
                return logAllData(os, date);
            } finally {
                os.close();
            }
        }
        catch (IOException e)
        {
            System.err.println(CommonUtilCarrier.getInstance().GetString("Error writing to:")+logName+":"+e);
            return false;
        }
    }

    /**
     * Writes a header and one line per sample. pollapi must have been set through setPollApi
     * before this is called.
     */
    private boolean logAllData(OutputStream os, Date date) throws IOException
    {
        CollectedData collectedData=null;
        try
        {
            collectedData = pollapi.getCollectedData(getKey(), date);
        }
        catch (Exception e)
        {
            System.err.println("Exception getting collected data "+e.getMessage());
            return false;
        }
        // Element 0 holds sample times in milliseconds and element 1 holds the values. The two
        // arrays are read as parallel, with the time array giving the count.
        Vector v = collectedData.getTheOrigVector();
        if (v == null)
        {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Apparently no data collected.")+"for polleddata "+getKey());
            return false;
        }
        long time[] = (long[])v.elementAt(0);
        long vals[] = (long[])v.elementAt(1);
        StringBuffer str = new StringBuffer();
        str.append(name + ',' + agent + ',' + oid + ',');
        String tmp = "Name,Agent_Hostname,ObjectID,Date,Value\n";
        os.write(tmp.getBytes());
        for (int i=0; i<time.length; i++)
        {
            Date d = new Date(time[i]);
            tmp = str.toString() + d + "," + vals[i] + "\n";
            os.write(tmp.getBytes());
        }
        return true;
    }
    private boolean logAllData(OutputStream os,String date) throws IOException
    {
        Vector v = null;
        try
        {
            v = pollapi.getCollectedData(getKey(),date);
        }
        catch (Exception e){
            System.err.println("Exception getting collected data "+e.getMessage());
            return false;
        }
        if (v == null)
        {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Apparently no data collected.")+"for polleddata "+getKey());
            return false;
        }
        long time[] = (long[])v.elementAt(0);
        long vals[] = (long[])v.elementAt(1);
        StringBuffer str = new StringBuffer();
        str.append(name + ',' + agent + ',' + oid + ',');
        String tmp = "Name,Agent_Hostname,ObjectID,Date,Value\n";
        os.write(tmp.getBytes());
        for (int i=0; i<time.length; i++)
        {
            Date d = new Date(time[i]);
            tmp = str.toString() + d + "," + vals[i] + "\n";
            os.write(tmp.getBytes());
        }
        return true;
    }

    /**
     * userProperties and the threshold names are copied, so changes to them do not reach the
     * original. All other references, including lockId, stay shared. Returns null if super.clone
     * refuses.
     */
    public Object clone()
    {
        try {
            PolledData pd = (PolledData)super.clone();
            if (userProperties != null) {
                pd.userProperties = (NVProperties)userProperties.clone();
            }
            if (threshVector != null) {
                pd.threshVector = (Vector)threshVector.clone();
            }

            return pd;
        } catch (CloneNotSupportedException e) {
            System.err.println(" Exception cloning polleddata "+getKey()+" "+e);
            return null;
        }
    }

    /**
     * Applies a property set on top of the current values. Only a copy of props is changed, so the
     * caller's object is untouched. Each known key is removed once read, and whatever keys are
     * left at the end become user properties. For most keys an empty string means "leave the
     * current value".
     */
    public void setProperties(Properties props)
    {
        if (props==null) return;
        PolledData pd = this;
        String strvalue=null;
        props = (Properties) props.clone();
        // The id is never taken from properties, so an id can only be changed through setId.
        props.remove("id");
        try {
            strvalue = props.getProperty("period");
            props.remove("period");
            if (strvalue!=null && !strvalue.equals(""))
                pd.setPeriod(Integer.parseInt(strvalue));
            strvalue = props.getProperty("policyName");
            props.remove("policyName");
            if (strvalue!=null && !strvalue.equals(""))
                policyName = strvalue;
            strvalue = props.getProperty("agent");
            props.remove("agent");
            // Setting agent also overwrites dnsName, and the dnsName key is read after this, so an
            // explicit dnsName in the same set wins over the agent value.
            if (strvalue!=null && !strvalue.equals("")){
                agent = strvalue;
                dnsName = strvalue;
            }
            strvalue = props.getProperty("dnsName");
            props.remove("dnsName");
            if (strvalue!=null && !strvalue.equals("")){
                dnsName = strvalue;
            }
            strvalue = props.getProperty("webNMS");
            props.remove("webNMS");
            if (strvalue!=null && !strvalue.equals("")){
                webNMS = strvalue;
            }
            strvalue = props.getProperty("pollerName");
            props.remove("pollerName");
            if (strvalue!=null && !strvalue.equals(""))
                pollerName = strvalue;
            strvalue = props.getProperty("numericType");
            props.remove("numericType");
            if (strvalue!=null && !strvalue.equals(""))
                numericType = Integer.parseInt(strvalue);
            strvalue = props.getProperty("port");
            props.remove("port");
            if (strvalue!=null && !strvalue.equals(""))
                port = Integer.parseInt(strvalue);
            strvalue = props.getProperty("lastCounterValue");
            props.remove("lastCounterValue");
            if (strvalue!=null && !strvalue.equals(""))
                lastCounterValue = Long.parseLong(strvalue);
            strvalue = props.getProperty("lastTimeValue");
            props.remove("lastTimeValue");
            if (strvalue!=null && !strvalue.equals(""))
                lastTimeValue = Long.parseLong(strvalue);
            strvalue = props.getProperty("timeVal");
            props.remove("timeVal");
            if (strvalue!=null && !strvalue.equals(""))
                timeVal = Long.parseLong(strvalue);
            strvalue = props.getProperty("previousSeverity");
            props.remove("previousSeverity");
            if (strvalue!=null && !strvalue.equals(""))
                previousSeverity = Integer.parseInt(strvalue);
            strvalue = props.getProperty("failureCount");
            props.remove("failureCount");
            if (strvalue!=null && !strvalue.equals(""))
                failureCount = Integer.parseInt(strvalue);

            strvalue = props.getProperty("failureThreshold");
            props.remove("failureThreshold");
            if (strvalue!=null && !strvalue.equals(""))
                failureThreshold = Integer.parseInt(strvalue);

            strvalue = props.getProperty("savePollCount");
            props.remove("savePollCount");
            if (strvalue!=null && !strvalue.equals(""))
                savePollCount = Integer.parseInt(strvalue);

            strvalue = props.getProperty("currentSaveCount");
            props.remove("currentSaveCount");
            if (strvalue!=null && !strvalue.equals(""))
                currentSaveCount = Integer.parseInt(strvalue);


            strvalue = props.getProperty("snmpVersion");
            props.remove("snmpVersion");
            if (strvalue!=null && !strvalue.equals(""))
                snmpVersion = strvalue;

            strvalue = props.getProperty("userName");
            props.remove("userName");
            if (strvalue!=null && !strvalue.equals(""))
                userName = strvalue;

            strvalue = props.getProperty("contextName");
            props.remove("contextName");
            if (strvalue!=null && !strvalue.equals(""))
                contextName = strvalue;
        }
        catch(NumberFormatException e){
            CommonUtilCarrier.getInstance().err(" NumberFormatException setting properties of polleddata "+e+" "+strvalue);
            return;
        }


        strvalue = props.getProperty("isMultiplePolledData");
        props.remove("isMultiplePolledData");
        if (strvalue!=null && !strvalue.equals(""))
            isMultiplePolledData = new Boolean(strvalue).booleanValue();
        strvalue = props.getProperty("saveAbsolutes");
        props.remove("saveAbsolutes");
        if (strvalue!=null && !strvalue.equals(""))
            saveAbsolutes = new Boolean(strvalue).booleanValue();
        strvalue = props.getProperty("timeAvg");
        props.remove("timeAvg");
        if (strvalue!=null && !strvalue.equals(""))
            timeAvg = new Boolean(strvalue).booleanValue();
        strvalue = props.getProperty("name");
        props.remove("name");
        if (strvalue!=null && !strvalue.equals(""))
            name = strvalue;
        strvalue = props.getProperty("community");
        props.remove("community");
        if (strvalue!=null && !strvalue.equals(""))
            community = strvalue;
        strvalue = props.getProperty("active");
        props.remove("active");
        if (strvalue!=null && !strvalue.equals(""))
            active = new Boolean(strvalue).booleanValue();
        strvalue = props.getProperty("oid");
        props.remove("oid");if (strvalue!=null && !strvalue.equals("")) oid = strvalue;

        strvalue = props.getProperty("groupName");
        props.remove("groupName");
        // Unlike most keys, an empty groupName is accepted and clears the group.
        if(strvalue != null)
            groupName = strvalue;

        strvalue = props.getProperty("save");
        props.remove("save");
        if (strvalue!=null && !strvalue.equals(""))
            save = new Boolean(strvalue).booleanValue();
        strvalue = props.getProperty("logDirectly");
        props.remove("logDirectly");
        if (strvalue!=null && !strvalue.equals(""))
            logDirectly = new Boolean(strvalue).booleanValue();
        strvalue = props.getProperty("logFile");
        props.remove("logFile");
        // An empty logFile is accepted, so the empty string written by getProperties for a null
        // file comes back as "" rather than null.
        if (strvalue!=null)
            logFile = strvalue;
        strvalue = props.getProperty("threshold");
        props.remove("threshold");
        if (strvalue!=null && !strvalue.equals(""))
            threshold = new Boolean(strvalue).booleanValue();
        strvalue = props.getProperty("statsDataTableName");
        props.remove("statsDataTableName");
        if (strvalue!=null && !strvalue.equals(""))
            statsDataTableName = strvalue;
        strvalue = props.getProperty("suffix");
        props.remove("suffix");
        if (strvalue!=null && !strvalue.equals(""))
            suffix = strvalue;
        strvalue = props.getProperty("ownerName");
        props.remove("ownerName");
        // The exact text "NULL" is the marker getProperties writes for a null owner, so it leaves
        // ownerName as is. It cannot be used to clear an owner that is already set.
        if(strvalue != null && !strvalue.equals("NULL"))
        {
            ownerName = strvalue;
        }
        strvalue = props.getProperty("thresholdList");
        props.remove("thresholdList");
        // A present thresholdList always replaces the current list, even when empty.
        // StringTokenizer skips empty tokens, so "a,,b" gives two names.
        if(strvalue !=null)
        {
            threshVector.removeAllElements();
            StringTokenizer tok = new StringTokenizer(strvalue,",");
            while(tok.hasMoreTokens())
                threshVector.addElement(tok.nextToken());

        }
        strvalue =props.getProperty("parentObj");
        if(strvalue != null && !strvalue.equals(""))
            parentObj = strvalue;
        props.remove("parentObj");
        strvalue =props.getProperty("protocol");
        if(strvalue != null && !strvalue.equals(""))
            protocol = strvalue;
        props.remove("protocol");
        strvalue = props.getProperty("saveOnThreshold");
        if (strvalue!=null && !strvalue.equals(""))
            saveOnThreshold = new Boolean(strvalue).booleanValue();
        props.remove("saveOnThreshold");
        //Now already used properties are removed
        Enumeration userprops=  props.propertyNames();
        while(userprops.hasMoreElements())
        {

            String propnam=(String)userprops.nextElement();
            String propval=props.getProperty(propnam);
            pd.setUserProperty(propnam,propval);
        }	
    }

    /**
     * Builds the property set that setProperties reads back. Null owner is written as "NULL" and a
     * null logFile as "". The id is written but ignored on the way back in.
     */
    public Properties getProperties() {
        PolledData pd = this;
        NVProperties props = new NVProperties();
        props.put("id",String.valueOf(pd.id));
        if(pd.name!=null)props.put("name",pd.name);
        if(pd.community!=null) props.put("community",pd.community);else props.put("community","null");
        if(pd.agent!=null) props.put("agent",pd.agent);else props.put("agent","null");
        if(pd.dnsName!=null) props.put("dnsName",pd.dnsName);
        if(pd.webNMS!=null) props.put("webNMS",pd.webNMS);
        if(pd.oid!=null) props.put("oid",pd.oid);else props.put("oid","null");

        // "NULL" in capitals is the marker setProperties checks for; changing its case breaks the
        // round trip for items with no owner.
        if(pd.ownerName !=null ) props.put("ownerName",pd.ownerName);else props.put("ownerName","NULL");

        props.put("period",String.valueOf(pd.period));
        props.put("policyName",pd.policyName);
        props.put("pollerName",pd.pollerName);
        props.put("lastCounterValue",String.valueOf(pd.lastCounterValue));
        props.put("lastTimeValue",String.valueOf(pd.lastTimeValue));
        props.put("timeVal",String.valueOf(pd.timeVal));
        props.put("port",String.valueOf(pd.port));
        props.put("active",String.valueOf(pd.active));
        props.put("save",String.valueOf(pd.save));
        props.put("isMultiplePolledData",String.valueOf(pd.isMultiplePolledData));
        props.put("saveAbsolutes",String.valueOf(pd.saveAbsolutes));
        props.put("timeAvg",String.valueOf(pd.timeAvg));
        props.put("logDirectly",String.valueOf(pd.logDirectly));
        if(pd.logFile !=null ) props.put("logFile",pd.logFile);else props.put("logFile","");
        props.put("threshold",String.valueOf(pd.threshold));
        props.put("statsDataTableName",pd.statsDataTableName);
        props.put("groupName",pd.groupName);
        props.put("previousSeverity",String.valueOf(pd.previousSeverity));
        props.put("numericType",String.valueOf(pd.numericType));
        props.put("failureCount",String.valueOf(pd.failureCount));
        props.put("failureThreshold",String.valueOf(pd.failureThreshold));
        props.put("savePollCount",String.valueOf(pd.savePollCount));
        props.put("currentSaveCount",String.valueOf(pd.currentSaveCount));
        props.put("suffix",pd.suffix);

        props.put("snmpVersion",pd.snmpVersion);
        if(pd.userName != null) props.put("userName",pd.userName);
        if(pd.contextName != null) props.put("contextName",pd.contextName);
        // Names are joined with commas, e.g. [t1, t2] gives "t1,t2". Names containing a comma
        // would split into separate names when read back.
        if(threshVector.size() > 0)
        {
            StringBuffer strb = new StringBuffer();
            for(int i =0; i < threshVector.size(); i++)
            {
                strb.append(threshVector.elementAt(i));
                strb.append(",");
            }
            String threshStr = strb.toString();
            if(threshStr.endsWith(","))
                threshStr = threshStr.substring(0,threshStr.length()-1);
            props.put("thresholdList",threshStr);
        }
        else
            props.put("thresholdList","");

        // User properties are added after the built-in keys. A user key with the same name as a
        // built-in key replaces that key's value here.
        if(pd.userProperties !=null)
        {
            Enumeration userpro = pd.userProperties.keys();
            while(userpro.hasMoreElements())
            {
                String propnam=(String)userpro.nextElement();
                String propval=pd.userProperties.getProperty(propnam);
                if(propval != null)
                    props.put(propnam,propval);
                else
                    props.put(propnam,"");
            }
        }
        if(parentObj!=null)
            props.put("parentObj",parentObj);
        else
            props.put("parentObj","");
        if(protocol!=null)
            props.put("protocol",protocol);
        else
            props.put("protocol","");
        props.put("saveOnThreshold",String.valueOf(saveOnThreshold));
        return props;
    }

    private String filename="poll0.data";
    public String getFilename() { return filename; }
    public void setFilename(String file) { filename = file; }

    // Get the primary key for this data item
    public String getKey() { 
        if (ownerName==null)
            return(name+"\t"+agent+"\t"+oid);
        else
            return (name + "\t" + agent + "\t" + oid + "\t" + ownerName);
    }

    /**
     * Column names in the same order and count as getKey, so the two must change together.
     */
    public String getKeyName() { 
        if (ownerName!=null)
            return ("name\tagent\toid\townerName");
        else
            return("name\tagent\toid");
    }
    public void setProperties_CT(Property_CT[] props) { this.setProperties(new NVProperties(props)); }
    /**
     * The cast holds because getProperties always builds an NVProperties.
     */
    public Property_CT[] getProperties_CT() { return ((NVProperties)this.getProperties()).getPropertyArray(); }


    // Lazily created tie holder for this polled data.
    private transient PollTieRefHolder tie_ref_holder = null;
    public PollTieRefHolder getTieRefHolder_PolledData() {
        if(tie_ref_holder==null) tie_ref_holder = new PollTieRefHolder(this);
        return tie_ref_holder;
    }

    /**
     * Steps the save counter once per poll. A fresh item (lastTimeValue 0) starts at
     * savePollCount-1. After that it counts up and wraps to 0 only when it equals savePollCount
     * exactly. With savePollCount 3 a fresh item goes 2, 0, 1, 2, 0.
     */
    public void updateCurrentSaveCount()
    {
        if(lastTimeValue==0)
        {
            currentSaveCount=savePollCount -1;
        }
        else
        {
            currentSaveCount++;
            if(currentSaveCount == savePollCount)
                currentSaveCount=0;
        }
    }
    boolean counterUpdateRequired=true;
    public void setCounterUpdateRequired(boolean val)
    {
	counterUpdateRequired=val;
    }
    public boolean getCounterUpdateRequired()
    {
        return counterUpdateRequired;
    }
}
