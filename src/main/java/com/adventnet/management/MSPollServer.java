package com.adventnet.management;

import com.adventnet.management.util.DateTime;
import com.adventnet.management.util.MSLogger;
import com.adventnet.management.util.Scheduler;
import com.adventnet.management.xml.ClientXmlParser;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class acts a repository for properties which are to be polled for using the protocol providers.
 * Each registered property is sent periodically through the ManagementServer and, for adaptive polls,
 * the result is passed to the client by the MSRequestResponseServer.
 */
public class MSPollServer implements PollServer
{
	private Hashtable combinedKeyPropertyTable  = null;
	private	Vector propertyList  = null;
	private boolean DEBUG = false;
	private Hashtable propTaskList = null;
	private static Hashtable scheduleStore = null;
	private Scheduler sch = null;
	private ManagementServer msServer = null;
	private MSRequestResponseServer msRequestResponseServer=null;
	private Applet applet = null;
	private ManagementServerUtil msUtil = null;
	public static boolean shutDown = false;

	/**
	 * MSPollServer constructor
	 * @param msServer ManagementServer reference
	 * @param msRequestResponseServer MSRequestResponseServer reference
	 * @param applet Applet reference(can be null in stand-alone mode and used in applet mode)
	 */
	public MSPollServer(ManagementServer msServer, MSRequestResponseServer msRequestResponseServer,Applet applet) {
		initPollServer(msServer, msRequestResponseServer,applet);
	}

	public void setMSUtil()
	{
		msUtil = msServer.getMSUtil();
	}

	private void initPollServer(ManagementServer msServer,  MSRequestResponseServer msRequestResponseServer, Applet applet){
		combinedKeyPropertyTable = new Hashtable();
		propTaskList = new Hashtable();
		// The table is static, so every new instance replaces the one seen by all earlier
		// instances.
		scheduleStore = new Hashtable();
		this.msRequestResponseServer= msRequestResponseServer;
		propertyList = new Vector();
		this.applet = applet;
		this.msServer = msServer;

		// Use an applet-aware scheduler when running inside an applet
		if(this.applet == null)
			sch = Scheduler.createScheduler(getMSchedulerId());
		else
			sch = Scheduler.createScheduler(this.applet,getMSchedulerId());
		sch.start();
	}
	public synchronized void registerClient(Property prop) throws Exception
	{
		if(prop == null)
		{
			MSLogger.MSERR.log("PollServer : Null Property in registerClient",1);
			return;
		}
		if(prop.getPropertyType().equals("CLIENT"))
		{
			Property tmp = ClientXmlParser.getPropertyFromClientProperty(prop,true);
			ClientXmlParser.setPropertyForClientProperty(tmp,prop);
			prop = tmp;
		}
		if(DEBUG)
		{
			if(prop.getClientAddress() != null)
			{
				MSLogger.MSOUT.log("PollServer : Registered Client from host : "+prop.getClientAddress(),1);
			}
			Hashtable h ;
			h = ManagementServerUtil.getFilteredHashtable(prop.getProperties());
			MSLogger.MSOUT.log("PollServer : Registered Client with properties : "+ h,5);
		}
		msServer.getMSUtil();
        // Property equality decides duplicates; a repeat registration is thrown as an error
        // instead of being logged.
        if (propertyList.contains(prop))
            throw new Exception("Property already exists");
        propertyList.addElement(prop);
		// When the server is stopped, the property is kept in propertyList but gets no task until
		// restartPollServer() runs.
		if(!msServer.ifMsStopped())
		{
			RunImpl r = new RunImpl(prop);
			sch.scheduleTask(r,new DateTime());
			propTaskList.put(prop,r);
		}
    }
 	public synchronized void unregisterClient(Property prop)
	{
		if(prop == null)
		{
			MSLogger.MSERR.log("PollServer : Null Property in unregisterClient",1);
			return;
		}
		if(prop != null && prop.getPropertyType().equals("CLIENT"))
		 {
			prop = ClientXmlParser.removePropertyInstanceFromClientProperty(prop);
			ClientXmlParser.removeClientPropertyForProperty(prop);
		}
		// prop must be in propertyList; a property registered while the server was stopped may have
		// no task entry, and its rescheduled task exits once prop leaves propertyList.
		if(propertyList.contains(prop))
		{
			if(DEBUG)
			{
				if(prop.getClientAddress() != null)
				{
					MSLogger.MSOUT.log("PollServer : UnRegistered Client from host : "+prop.getClientAddress(),1);
				}
				Hashtable h ;
				h = ManagementServerUtil.getFilteredHashtable(prop.getProperties());
				MSLogger.MSOUT.log("PollServer : UnRegistered Client with properties : "+ h,5);
			}
			if(propTaskList.containsKey(prop))
				sch.removeTask((Runnable)propTaskList.get( prop));
			if(propertyList.contains(prop))
				propertyList.remove(prop);
			propTaskList.remove(prop);
			// Clears the in-progress flag so that a later registration of the same object is not
			// skipped by the operation-type 7/9 path.
			prop.removeUserProperty("requestInProgress");
		}
		else
			MSLogger.MSERR.log("PollServer : Property for unregisterClient - Not registered"+prop,1);

	}
	/**
	 * Used to stop all poll requests.
	 */
	public void stopPollServer()
	{
		while(!sch.cleanUp())
		{
			// waiting for the clean to happen
			try
			{
				Thread.sleep(1);
			}
			catch(Exception ex){}
			int s = propertyList.size();
			Property currProp = null;
			for(int i=0; i<s; i++)
            {
               currProp = (Property)propertyList.elementAt(i);
               if(currProp == null) // stop at the first null entry
                    break;
                String providerName = currProp.getClass().getName();
                ProtocolProvider protocolProvider=msServer.getMSUtil().getProtocolProviderFromPropertyName(providerName);
                try {
                 protocolProvider.close();
                }
               catch (Exception e) {
				MSLogger.MSERR.log("PollServer : Exception while closing resources"+e,1);
	       }
            }
		}
		// Only the static shutDown flag triggers the full stop; msUtil must have been set through
		// setMSUtil().
		if (shutDown == true)
		{
			sch.stopAll();
			msUtil.close();
		}
	}
	/**
	 * Used to restart stopped poll requests.
	 * @see #stopPollServer()
	 */
    public void restartPollServer()
	{
		// Resuming before rescheduling lets the new tasks run; the old tasks for the same
		// properties are not removed, so their poll may run twice.
		sch.resumeAll();
		for(int i=0; i<propertyList.size(); i++)
		{
			RunImpl r = new RunImpl((Property) propertyList.elementAt(i));
			sch.scheduleTask(r,new DateTime());
		}

	}
	class RunImpl implements Runnable {
		private Property property = null;
		public RunImpl(Property property) {
           this.property = property;
        }
        public void run(   ) {
			// A task whose property was unregistered after it was queued exits without polling or
			// rescheduling.
			if(! propertyList.contains(property))
			{
				return;
			}
			String providerName = property.getClass().getName()	;
			ManagementServerUtil msUtil = msServer.getMSUtil();
			Object client = property.getComponent();

			ProtocolProvider protocolProvider=msUtil.getProtocolProviderFromPropertyName(providerName);
			if(protocolProvider == null)
			{
				MSLogger.MSERR.log("PollServer : NULL Provider For Property ="+providerName, 1);
				return;
			}

			// Operation types 7 and 9 are sent synchronously, and only when no request is in
			// progress; type 7 results are not passed on to the client.
			if((property.getOperationType() == 7) || (property.getOperationType() == 9))
			{
				Object checkRequestInProgress = property.getUserProperty("requestInProgress");
				if (checkRequestInProgress == null)
				{
					ManagementServerResultEvent evt = null;
					try
					{
						evt = msServer.syncSend(property);
					}
					catch(Exception e)
					{
						msUtil.setExceptionResult(property,e);
						MSLogger.MSERR.fail("PollServer Exception in SyncSend", e);
					}
					// When syncSend throws, evt stays null, so a failure is logged twice, once
					// above and once here.
					if(evt == null)
					{
						MSLogger.MSERR.log("PollServer Response is null",1);
					}
					else
					{
						if(evt.getErrString() != null)
						{
							MSLogger.MSERR.log("Error Response in PollServer : "+evt.getErrString(),1);
							msRequestResponseServer.UpdateErrorStatus(property,evt);
						}
						else
						{
							Object ob = evt.getResult();
							if(property.getOperationType() != 7)
								msRequestResponseServer.invokeClientMethod(property, client,ob);
						}
					}
				}
			}
			else
			{
				try
				{
					msServer.send(property);
				}
				catch(Exception e)
				{
					msUtil.setExceptionResult(property,e);
					MSLogger.MSERR.fail("PollServer Exception in Send" , e);
				}
			}
			// A zero interval means the property is polled once; polling also stops for good when
			// the server is stopped.
			if(property.getPollInterval() != 0)
			{
				if(!msServer.ifMsStopped())
				{
					sch.scheduleTask(this,new DateTime(System.currentTimeMillis()+property.getPollInterval()));
				}
				else
					return ;
			}
	     }
	}
	/**
	 * This method used for changing the maximum number of threads available for the poll server.
	 *
	 * @param noOfThreads Maximum amount of threads available for polling tasks
	 */
	public void setNumberOfThreads(int noOfThreads)
	{
			sch.setMaxThreads(noOfThreads);
	}

	/**
	 * This method used for retrieving the default maximum number of threads of the scheduler.
	 *
	 * @return Default maximum amount of threads available for polling tasks
	 */
	public int getNumberOfThreads()
	{
		// This returns the scheduler default, not the value last passed to setNumberOfThreads.
		return Scheduler.getDefaultMaxThreads();
	}
	private static int mcSchedID =0;
	/**
	 * The counter is static and shared by instances of this class, and wraps from 65535 back to 0.
	 */
	public String getMSchedulerId()
		{
			if(mcSchedID >= 65535)
			{
				mcSchedID=0;
			}
			else
			{
				mcSchedID = mcSchedID + 1;
			}
			return Integer.toString(mcSchedID);
		}

	public void setDebug(boolean debug)
	{
		DEBUG = debug;
	}

}
