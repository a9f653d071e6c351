/*
 * Exposes the LOG_USER, SYS_OUT and SYS_ERR nodes of the logging configuration as agent data and
 * writes edits back through LoggingRuntimeAdministrator.modifyNode. The constructor runs
 * loadLogDatas once; it caches each LOG_USER node in tempHashTable under a log index taken from
 * the agent's shared logindex counter, and fills logTable and logUserTable with entries built from
 * the attributes. SYS_OUT and SYS_ERR values are copied into plain fields, which modifyLastNode
 * later writes back into the cached nodes. setNodeData and setLogData look up the cached LOG_USER
 * node by log index, so they only work for indexes that loadLogDatas or setNodeData registered.
 */
package com.adventnet.nms.jmxagent;

import com.adventnet.nms.util.LoggingRuntimeAdministrator;
import com.adventnet.nms.util.XMLNode;

import java.util.Hashtable;
import java.util.Vector;


/**
 * This class is used for getting and setting Log file  related properties
 * values
 */
public class LogUserConfImpl
{

    /**
     * Owner agent; supplies the logindex counter and the agentErr reporter used on every caught
     * exception.
     */
    private AdventNet_WebNMS_MIB_JMX agentName=null;
    LoggingRuntimeAdministrator logadmin=new LoggingRuntimeAdministrator();
    /**
     * Keys are Object[] arrays, which hash and compare by identity, so a get with a newly built
     * array holding the same values does not find an entry.
     */
    Hashtable logTable=new Hashtable();
    Hashtable logUserTable=new Hashtable();
    /**
     * Cached SYS_OUT and SYS_ERR nodes; modifyLastNode writes the fields below into them, so it
     * needs loadLogDatas to have found the node first.
     */
    XMLNode stdoutNode;
    XMLNode stderrNode;
    /**
     * Maps an Integer log index to its current LOG_USER node; setNodeData replaces the value and
     * setLogData edits its KEY children.
     */
    Hashtable tempHashTable=new Hashtable();
    Hashtable tempStorageOut=new Hashtable();
    Hashtable tempStorageErr=new Hashtable();
    String nameOfFile;
    String nameOfFilerr;
    String dirName;
    String dirNamerr;
    Integer numOfFiles;
    Integer numOfFileserr;
    Integer numOfLines;
    Integer numOfLineserr;
    /**
     * Flag fields use 1 for "true" and 2 for "false", matching the encoding used for LogEntry and
     * LogUserEntry.
     */
    Integer toLog;
    Integer toLogerr;
    Integer toTimeStamp;
    Integer toTimeStamperr;

    /** Creates a new instance of LogUserConfImpl */
    LogUserConfImpl (AdventNet_WebNMS_MIB_JMX name)
    {
	agentName=name;
	loadLogDatas();

    }
    
    //for loading the datas from the logging configuration (Table1 and table2)
    void loadLogDatas ()
    {
    
	Vector root,child;
        XMLNode tempnode,suser;
		 
		 
	// Reads a root from a separate administrator instance; writes go through the logadmin field.
	root=(new LoggingRuntimeAdministrator()).getLoggingRootNode().getChildNodes();
	
	for(int i=0;i<root.size();i++)
	{
	    tempnode=(XMLNode)root.elementAt(i);
	    
	    // Only type-1 nodes are examined; other node types among the children are skipped.
	    if(tempnode.getNodeType() == 1)
	    { 	
		if(tempnode.getNodeName().equals("LOG_USER") )
		{
		    Hashtable attrs=tempnode.getAttributeList();
		    
		    try {
			// Defining the LogUserTable variables
			LogEntry entry=new LogEntry();
			LogEntry logent = new LogEntry();
			// Pre-increments the agent's shared counter, so indexes keep rising across all
			// instances that share the agent; a failure later in this try leaves the counter
			// advanced and the node cached.
			logent.setLogIndex(new Integer(++agentName.logindex));
			tempHashTable.put(new Integer(agentName.logindex),tempnode);
			logent.setLogFileName((String)attrs.get("FileName"));
			logent.setLogDirName((String)attrs.get("LogsDirectory"));
		        String str1 = (String)attrs.get("MaxLinesCached");
			// A missing MaxLinesCached attribute becomes -1; MaxLines, FileCount and UseTimeStamp
			// have no such default, and their absence throws into the catch below.
			if (str1 == null)  
			    logent.setLinesCached(new Integer(-1));
			else 
			    logent.setLinesCached(new Integer((String)attrs.get("MaxLinesCached")));
			logent.setMaxLines(new Integer((String)(attrs.get("MaxLines"))));
			logent.setMaxFiles(new Integer((String)(attrs.get("FileCount"))));
			// Any value other than "true" maps to 2, for example "TRUE" or "yes".
			if((attrs.get("UseTimeStamp")).toString().equals("true"))
			    logent.setTimeStamp(new Integer(1));
			else
			    logent.setTimeStamp(new Integer(2));
			
			Object[] index1 = {new Integer(agentName.logindex)};
			logTable.put(index1,logent);
			
			// Defining the LogUserTable1 variables
			child=tempnode.getChildNodes();
			for(int j=0;j<child.size();j++)
			{
			    suser=(XMLNode)child.elementAt(j);
			    if(suser.getNodeType() == 1)
			    {
				if(suser.getNodeName().equals("KEY"))
				{
				    Hashtable attrs1=suser.getAttributeList();
				    LogUserEntry logentry1 = new LogUserEntry();
				    logentry1.setLogIndex(new Integer(agentName.logindex));
				    // The user index is the position among all child nodes plus one, not a count
				    // of KEY nodes, so children [text, KEY, text, KEY] give indexes 2 and 4.
				    logentry1.setLogUserIndex(new Integer(j+1));
				    logentry1.setLogUserName((String)attrs1.get("Name"));
				    logentry1.setDisplayName((String)attrs1.get("DisplayName"));
				    logentry1.setLogLevel(new Integer(attrs1.get("LogLevel").toString()));
				    if(attrs1.get("Logging").toString().equals("true"))
					logentry1.setEnableLog(new Integer(1));
				    else
					logentry1.setEnableLog(new Integer(2));
				    
				    Object[] index3 = {new Integer(agentName.logindex),new Integer(j+1)};
				    logUserTable.put(index3,logentry1);
				}
				
			    }
			}
		    }
		    catch(Exception e)
		    {
			agentName.agentErr.fail("Exception ",e);
		    }

		}
		else if(tempnode.getNodeName().equals("SYS_OUT") )
		{
		    Hashtable attrs1=tempnode.getAttributeList();
		    stdoutNode = tempnode;
		    nameOfFile = (String)attrs1.get("FileName");
		    dirName = (String)attrs1.get("LogsDirectory");
		    if (attrs1.get("Logging").toString().equals("true")) 
			toLog = new Integer(1);
		    else 
			toLog = new Integer(2);
		    if(attrs1.get("UseTimeStamp").toString().equals("true"))
			toTimeStamp = new Integer(1);
		    else 
			toTimeStamp = new Integer(2);		    
		    numOfLines = new Integer((String)(attrs1.get("MaxLines")));
		    numOfFiles = new Integer((String)(attrs1.get("FileCount")));
		}
		else if(tempnode.getNodeName().equals("SYS_ERR") )
		{   
		    Hashtable attrs=tempnode.getAttributeList();
		    nameOfFilerr = (String)attrs.get("FileName");
		    stderrNode = tempnode;
		    dirNamerr= (String)attrs.get("LogsDirectory");
		    if (attrs.get("Logging").toString().equals("true")) 
			toLogerr = new Integer(1);
		    else 
			toLogerr = new Integer(2);			
		    if(attrs.get("UseTimeStamp").toString().equals("true"))
			toTimeStamperr= new Integer(1);
		    else 
			toTimeStamperr= new Integer(2);			    	
		    numOfLineserr= new Integer((String)(attrs.get("MaxLines")));
		    numOfFileserr= new Integer((String)(attrs.get("FileCount")));
		}
	    }
	}
	
	
    }
    
    // flag 1 writes back the SYS_OUT node, any other value the SYS_ERR node
    void modifyLastNode(int flag) {	    
	// The type-1 wrapper holds the single changed node as the argument to modifyNode.
	XMLNode callNode = new XMLNode();
	callNode.setNodeType(1);
	
	try{
	    if (flag == 1) {
		XMLNode modNode = stdoutNode;
		modNode.setAttribute("FileName",nameOfFile);
		modNode.setAttribute("LogsDirectory",dirName);
		// 1 writes "true"; any other value, including 2, writes "false".
		if (toLog.intValue() == 1) 
		    modNode.setAttribute("Logging","true");
		else 
		    modNode.setAttribute("Logging","false");
		if(toTimeStamp.intValue() == 1)
		    modNode.setAttribute("UseTimeStamp","true");
		else
		    modNode.setAttribute("UseTimeStamp","false");
		modNode.setAttribute("MaxLines",numOfLines.toString());
		modNode.setAttribute("FileCount",numOfFiles.toString());
		callNode.addChildNode(modNode);
		logadmin.modifyNode(callNode);
	    }
	    else {
		// Any flag other than 1, such as 0 or 2, updates SYS_ERR.
		XMLNode modNode = stderrNode;
		modNode.setAttribute("FileName",nameOfFilerr);
		modNode.setAttribute("LogsDirectory",dirNamerr);
		if (toLogerr.intValue() == 1) 
		    modNode.setAttribute("Logging","true");
		else 
		    modNode.setAttribute("Logging","false");
		if(toTimeStamperr.intValue() == 1)
		    modNode.setAttribute("UseTimeStamp","true");
		else
		    modNode.setAttribute("UseTimeStamp","false");
		modNode.setAttribute("MaxLines",numOfLineserr.toString());
		modNode.setAttribute("FileCount",numOfFileserr.toString());
		callNode.addChildNode(modNode);
		logadmin.modifyNode(callNode);
	    } 
	}
	catch(Exception e){
	    agentName.agentErr.fail("Exception ",e);    
	}
    }
    
    // for setting the Node member values of defined tableindex values.......
    //the new LOG_USER node is stored in tempHashTable under the entry's log index
    void setNodeData(LogEntry logenty)
    {
	
	XMLNode nodes=new XMLNode();
	nodes.setNodeType(1);
	
	try
	{
	    //for modify/set data in the LOG cache file
	    XMLNode lognode = new XMLNode();
	    lognode.setNodeName("LOG_USER");
	    lognode.setNodeType(1);
	    lognode.setAttribute("FileName",logenty.getLogFileName());
	    // Each numeric getter must return non-null, or toString throws and the catch reports the
	    // failure without calling modifyNode.
	    lognode.setAttribute("MaxLines",(logenty.getMaxLines()).toString());
	    lognode.setAttribute("MaxLinesCached",(logenty.getLinesCached()).toString());
	    lognode.setAttribute("FileCount",(logenty.getMaxFiles()).toString());
	    lognode.setAttribute("LogsDirectory",logenty.getLogDirName());
	    lognode.setAttribute("FileCount",(logenty.getMaxFiles()).toString());
	    // Comparing through Integer(1).equals means a null timestamp writes "false" instead of
	    // throwing.
	    if(new Integer(1).equals(logenty.getTimeStamp()))
		lognode.setAttribute("UseTimeStamp","true");
	    else
		lognode.setAttribute("UseTimeStamp","false");
	    // The new node takes the KEY children (log users) of the cached node it replaces, so the
	    // file keeps them and later setLogData calls edit them.
	    Vector keys=((XMLNode)tempHashTable.get(logenty.getLogIndex())).getChildNodes();
	    for(int i=0;i<keys.size();i++)
		lognode.addChildNode((XMLNode)keys.elementAt(i));
	    // The cache entry is replaced before modifyNode runs, so it points at the new node even if
	    // the write fails.
	    tempHashTable.put(logenty.getLogIndex(),lognode);
	    nodes.addChildNode(lognode);
	    logadmin.modifyNode(nodes);
	}
	catch(Exception e)
	{
	    agentName.agentErr.fail("Exception ",e);
	}
	
	
    }
    
    //updates the KEY node matching the log user name, or adds a new one
    void setLogData(LogUserEntry logUserEntry,int flag)
    {
	XMLNode nodes=new XMLNode();
	nodes.setNodeType(1);
	
	try
	{    //for modify/set data in the LOG cache file
	    XMLNode rootnodes  =  (XMLNode) tempHashTable.get(logUserEntry.getLogIndex());     
	    Vector child = rootnodes.getChildNodes();
	    boolean flag1=false;
	    int k=0;
	    // Linear scan by Name over the cached node's children; the first type-1 child with a
	    // matching Name is updated and the rest are not checked.
	    while(k<child.size())
	    {
		XMLNode logKey = (XMLNode) child.elementAt(k);
		
		if(logKey.getNodeType() == 1)
		{
		    // A null user name throws here; a KEY with no Name attribute never matches a non-null
		    // name.
		    if(((logUserEntry.getLogUserName()).equals(logKey.getAttribute("Name")))) 
		    {
			flag1 = true;
			
			logKey.setAttribute("DisplayName",logUserEntry.getDisplayName());
			String logstr = "false";
			// Only 1 enables logging; 2 or any other value stores "false".
			if (logUserEntry.getEnableLog().intValue() == 1) 
			    logstr = "true";
			logKey.setAttribute("Logging",logstr);
			
			logKey.setAttribute("LogLevel",(logUserEntry.getLogLevel()).toString());
			break;
		    }
		}		
		k++;
	    }
	    // With no matching Name, a new KEY is appended to the cached node, so the next call with
	    // that name updates it instead of adding another.
	    if(flag1 == false) 
	    {
		XMLNode logKey = new XMLNode();
		logKey.setNodeType(1);
		logKey.setNodeName("KEY");			
		logKey.setAttribute("Name",logUserEntry.getLogUserName());
		logKey.setAttribute("DisplayName",logUserEntry.getDisplayName());
		String logstr = "false";
		if (logUserEntry.getEnableLog().intValue() == 1) 
		    logstr = "true";
		logKey.setAttribute("Logging",logstr);
		logKey.setAttribute("LogLevel",(logUserEntry.getLogLevel()).toString());			
		rootnodes.addChildNode(logKey);			
	    }
	    // The whole cached LOG_USER node, with all its KEY children, is sent as the change.
	    nodes.addChildNode(rootnodes);			
	    logadmin.modifyNode(nodes);	
	}
	catch(Exception e)
	{
	    agentName.agentErr.fail("Exception ",e);
	}
	
	
	
    }
    
}
