/*
 * Writes configuration audit records as labelled text lines through up to three log users, one
 * each for task, device and attribute audits. init must run first: it picks the task and device
 * logs when ConfigServer.auditLevel is above 0 and the attribute log when it is above 1, falling
 * back to a DefaultLogUser when LogMgr returns none. Each add method turns a Properties record
 * into one line of LABEL: value fields, with millisecond times shown as Timestamp text, and skips
 * the record with an error log when its writer is unset. close clears the writers, after which the
 * add methods only log that error.
 */
package com.adventnet.management.config;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;

import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

/**
 * An implementation of the ConfigAuditAPI.
 * Audit data are written as labelled, time stamped text lines
 * through the task, device and attribute audit log users.
 *
 */

class SerializeAuditAPI implements  ConfigAuditAPI
{
    /**
     * These stay null until init sets them for the configured audit level, and become null again
     * after close.
     */
    private LogUser writerForTaskAudit,writerForDeviceAudit, writerForAttributeAudit;
    public SerializeAuditAPI(){
    }

    public void init()throws ConfigStoreException
    { 
        try{
            // With auditLevel 1 only the task and device logs exist, with 2 or more the attribute
            // log is added, and at 0 or below all three stay null.
            if(ConfigServer.auditLevel>0)
            {
                writerForTaskAudit      =   LogMgr.getLogUser("TASKAUDIT");
                if(writerForTaskAudit == null)
                    writerForTaskAudit = new DefaultLogUser(null, 3, null);
                writerForDeviceAudit    =   LogMgr.getLogUser("DEVICEAUDIT");
                if(writerForDeviceAudit == null)
                    writerForDeviceAudit = new DefaultLogUser(null, 3, null);
            }
            if(ConfigServer.auditLevel>1)
            {
                writerForAttributeAudit =   LogMgr.getLogUser("ATTRIBUTEAUDIT");
                if(writerForAttributeAudit == null)
                    writerForAttributeAudit = new DefaultLogUser(null, 3, null);
            }
        }catch(Exception e)
        {
            // Any failure is rethrown as a ConfigStoreException that keeps only the message.
            throw new ConfigStoreException(e.getMessage());
        }
    }

    public void            addTaskAudit(Properties data)throws ConfigStoreException
    {       
        // A missing writer is reported and the record is dropped without an exception.
        if(writerForTaskAudit ==null)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("FileWriter for logging Task Audit is null"), 1);
            return;
        }
        String toWrite =   getTaskAuditString(data);
        try{
            writerForTaskAudit.log(toWrite, 1);
        }catch(Exception e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
    }

    public void    addDeviceAudit(Properties data)throws ConfigStoreException
    { 
        if(writerForDeviceAudit ==null)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("FileWriter for logging Device Audit is null"), 1);
           return; 
        }
        try{
            writerForDeviceAudit.log(getAuditString(data), 1);
        }catch(Exception e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
    }

    /**
     * Builds the device line from whichever known keys are present, in a fixed order, each as
     * LABEL: value; absent keys are left out, so empty Properties give an empty string, and id=7
     * with status=Done gives "ID: 7  STATUS: Done ".
     */
    private String  getAuditString(Properties data)
    {
        String toWrite="";
        if(data.getProperty("id")!=null)
          toWrite=toWrite+"ID: "+data.getProperty("id")+"  ";
        
        if(data.getProperty("userName")!=null)
          toWrite=toWrite+"USERNAME: "+data.getProperty("userName")+"  ";
        
        if(data.getProperty("taskName")!=null)
          toWrite=toWrite+"TASKNAME: "+data.getProperty("taskName")+"  ";
        
        if(data.getProperty("subTaskName")!=null)
          toWrite=toWrite+"SUBTASKNAME: "+data.getProperty("subTaskName")+"  ";
        
        if(data.getProperty("deviceName")!=null)
          toWrite=toWrite+"DEVICENAME: "+data.getProperty("deviceName")+"  ";
        
        if(data.getProperty("timeOfStart")!=null)
          toWrite=toWrite+"TIMEOFSTART: "+convertIntoTimeStamp(data.getProperty("timeOfStart"))+"  ";
        
        if(data.getProperty("timeOfFinish")!=null)
          toWrite=toWrite+"TIMEOFFINISH: "+convertIntoTimeStamp(data.getProperty("timeOfFinish"))+"  ";
        
        if(data.getProperty("status")!=null)
          toWrite=toWrite+"STATUS: "+data.getProperty("status")+" ";
        
        if(data.getProperty("rollbackStatus")!=null)
          toWrite=toWrite+"ROLLBACKSTATUS: "+data.getProperty("rollbackStatus");
        
        if(data.getProperty("executionID")!=null)
          toWrite=toWrite+"EXECUTIONID: "+data.getProperty("executionID")+" ";
            
        if(data.getProperty("deviceList")!=null)
          toWrite=toWrite+"DEVICELIST: "+data.getProperty("deviceList")+" ";
        
          return toWrite;   
    }

    /**
     * Same pattern for task records, with executedTime shown as a Timestamp when it is numeric.
     */
    private String  getTaskAuditString(Properties data)
    {
        String toWrite="";
        if(data.getProperty("executionID")!=null)
          toWrite=toWrite+"EXECUTIONID: "+data.getProperty("executionID")+"  ";

        if(data.getProperty("userName")!=null)
          toWrite=toWrite+"USERNAME: "+data.getProperty("userName")+"  ";

        if(data.getProperty("taskName")!=null)
          toWrite=toWrite+"TASKNAME: "+data.getProperty("taskName")+"  ";

        if(data.getProperty("deviceList")!=null)
          toWrite=toWrite+"DEVICELIST: "+data.getProperty("deviceList")+"  ";

        if(data.getProperty("datasource")!=null)
          toWrite=toWrite+"DATASOURCE: "+data.getProperty("datasource")+" ";

        if(data.getProperty("executedTime")!=null)
          toWrite=toWrite+"EXECUTEDTIME: "+convertIntoTimeStamp(data.getProperty("executedTime"))+" ";
        return toWrite;
    }

    /**
     * Nothing is cleared by this implementation.
     */
    public void            clearAll()throws ConfigStoreException
    {
    }

    /**
     * Index 0 holds an event name and index 1 its Properties; only the four listed names are
     * written, each as the name, a colon and a newline followed by the device audit line, while
     * other names and null or empty vectors do nothing, and null is always returned.
     */
    public Object customCall(java.util.Vector vector) throws ConfigStoreException {

            if (vector != null && vector.size() >= 1) {
                String methodName = (String) vector.elementAt(0);
                if (methodName.equals("CONFIGURATION_FINISHED") || methodName.equals("CONFIGURATION_STARTED") || methodName.equals("CONFIGURATION_IGNORED") || methodName.equals("ROLLBACK_STATUS")) {
                    // As in the add methods, nothing is written when the device log is null.
                    if (writerForDeviceAudit != null)
                        writerForDeviceAudit.log(methodName + ":\n"+getAuditString((Properties)vector.elementAt(1)), 1);
                }
            }
        return null;
    }

    public void    addAttributeAudit(Properties data)throws ConfigStoreException
    { 
        if(writerForAttributeAudit ==null)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("FileWriter for logging Attribute Audit is null"), 1);
            return;
        }
        // Unlike the device line, every field is written even when its key is absent, so a missing
        // key shows as null; with no retries key the line holds "RETRIES: null".
        String toWrite="";

        toWrite=toWrite+"ID: "+data.getProperty("id")+"  ";
        toWrite=toWrite+"IDENTIFIER: "+data.getProperty("identifier")+"  ";
       toWrite=toWrite+"TIMEOFFINISH: "+convertIntoTimeStamp(data.getProperty("timeOfFinish"))+"  ";
        toWrite=toWrite+"RETRIES: "+data.getProperty("retries")+"  ";
        toWrite=toWrite+"STATUS : "+data.getProperty("status")+"  ";
        toWrite=toWrite+"OUTPUT : "+data.getProperty("output")+"  ";
        try{
            writerForAttributeAudit.log(toWrite, 1);
        }catch(Exception e)
        {
            throw new ConfigStoreException(e.getMessage());
        }
    }

    /**
     * Only drops the references, so the log users themselves are not closed here.
     */
    public void        close()
    {
        writerForTaskAudit =null;
        writerForDeviceAudit = null;
        writerForAttributeAudit =null;
    }

    /**
     * Reads the value as milliseconds since the epoch and formats it with Timestamp.toString;
     * non-numeric input, including null, comes back unchanged, so "abc" stays "abc".
     */
    private String convertIntoTimeStamp( String value)
    {
        try
        {
            return (new Timestamp(Long.parseLong(value))).toString();
        }
        catch(NumberFormatException nfe )
        {
          return value;
        }
    }

}
