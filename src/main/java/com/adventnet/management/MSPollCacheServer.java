package com.adventnet.management;

import com.adventnet.management.log.Log;
import com.adventnet.management.util.DateTime;
import com.adventnet.management.util.MSLogger;
import com.adventnet.management.util.Scheduler;
import com.adventnet.management.xml.ClientXmlParser;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Poll server that groups registered properties by their combined key, so that properties sharing
 * a key are polled together through one scheduled task per group.
 */
public class MSPollCacheServer implements PollServer
{
	private Hashtable combinedKeyPropertyTable  = null;
	private	Vector propertyList  = null;
	private MSRequestResponseServer msRequestResponseServer=null;
	private Hashtable propTaskList = null;
	private static Hashtable scheduleStore = null;
	private Scheduler sch = null;
	private ManagementServer msServer = null;
	private Applet applet = null;
	private ManagementServerUtil msUtil = null;

	public void setMSUtil()
	{
		msUtil = msServer.getMSUtil();
	}

	/**
	 * MSPollCacheServer constructor
	 * @param msServer ManagementServer reference
	 * @param msRequestResponseServer MSRequestResponseServer reference
	 * @param applet Applet reference(can be null in stand-alone mode and used in applet mode)
	 */
	public MSPollCacheServer(ManagementServer msServer, MSRequestResponseServer msRequestResponseServer, Applet applet) {
		initPollServer(msServer, msRequestResponseServer,applet);
	}

	private void initPollServer(ManagementServer msServer, MSRequestResponseServer msRequestResponseServer, Applet applet){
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
	/**
	 * Used for registering a client
	 * @param prop Client Property used for creating the related protocol provider
	 * @exception Exception If the property cannot be processed
	 */
	public synchronized void registerClient(Property prop) throws Exception
	{
		if(prop.getPropertyType().equals("CLIENT"))
		{
			Property tmp = ClientXmlParser.getPropertyFromClientProperty(prop,true);
			ClientXmlParser.setPropertyForClientProperty(tmp,prop);
			prop = tmp;
		}
		// The result is discarded; msUtil stays null until setMSUtil() is called, and the poll
		// task's failure path uses it.
		msServer.getMSUtil();
		msRequestResponseServer.updateRequestProperty(prop);
		// Properties whose combined key is null are logged and never registered.
		String combinedPropKey = prop.getCombinedPropKey();
		if (combinedPropKey == null){
			MSLogger.MSERR.log(" Combine Key cannot be generated .Property cannot be registered .",1);
			return;
		}
		int reg=0;
		if(checkCombineProperty(combinedPropKey ,  prop))
		{
			MSLogger.MSERR.log("PollCacheServer Property Already registered .",1);
			return;
		}
		// A null result means the key already had a group, so the property joined that group's
		// existing task and no new task is scheduled.
		Vector combPropList = createCombinedProperty(combinedPropKey , prop);
		if (combPropList == null) return ;

		// When the management server is stopped, the group is still recorded in propertyList but
		// gets no task until restartPollServer() runs.
		if(!msServer.ifMsStopped())
		{
			MSLogger.MSOUT.log("ManagementServer Poll : In registerClient Registering New Property",Log.DEBUG);
			RunImpl r = new RunImpl(combPropList);
			// A DateTime with no argument schedules the first poll immediately.
			sch.scheduleTask(r,new DateTime());
			propTaskList.put(combPropList,r);
		}
	}
	/**
	 * Used for unregistering a client
	 * @param prop Client Property used for indicating which protocol provider should be used.
	 */
	public synchronized void unregisterClient(Property prop)
	{
		if(prop != null && prop.getPropertyType().equals("CLIENT"))
		 {
			prop = ClientXmlParser.removePropertyInstanceFromClientProperty(prop);
			ClientXmlParser.removeClientPropertyForProperty(prop);
		}
		// A null prop gets past the check above and throws NullPointerException here.
		String combinedPropKey = prop.getCombinedPropKey();
		if(combinedPropKey == null)
		{
			MSLogger.MSERR.log(" Combine Key cannot be generated .Property cannot be unregistered .",1) ;
			return;
		}
		int reg=0;
		if(!checkCombineProperty(combinedPropKey ,  prop))
		{
			// This branch is reached when the property is not registered, whatever the message
			// says.
			MSLogger.MSERR.log(" PollCacheServer Property already registered .",1);
			return;
		}
		removeCombineProperty(combinedPropKey , prop);
	}
	/**
	 * Used to stop all poll requests.
	 */
	public void stopPollServer()
	{
		// The close loop runs only while cleanUp() keeps returning false, so if cleanUp succeeds
		// on the first call no provider is closed.
		while(!sch.cleanUp())
		{
			//waiting for the clean to happen
			try
			{
				Thread.sleep(1);
			}
			catch(Exception ex){}
			for(int i=0; i<propertyList.size(); i++)
			{
				Vector currentPropertysList = (Vector) propertyList.elementAt(i);
				for(int g=0; g < currentPropertysList.size(); g++)
				{
					CombinedProperty  currCombineProperty = (CombinedProperty )currentPropertysList.elementAt(g);
					// A null provider makes close() throw NullPointerException, which the catch
					// below logs.
					ProtocolProvider protocolProvider=msServer.getMSUtil().getProtocolProviderFromPropertyName(currCombineProperty.getPropertyType());
					try 
					{
						protocolProvider.close();
					}
					catch(Exception e) 
					{
						MSLogger.MSERR.fail("PollCacheServer Exception while closing resources",e);
					}
				}
			}
		}
	}

	/**
	 * Used to restart stopped poll requests.
	 * @see #stopPollServer()
	 */
	public void restartPollServer()
	{
		// This schedules a fresh task per group without removing older ones, so calling it while
		// tasks are still active doubles the polling.
		for(int i=0; i<propertyList.size(); i++)
		{
			RunImpl r = new RunImpl((Vector) propertyList.elementAt(i));
			sch.scheduleTask(r,new DateTime());
		}
	}

	private  Vector  createCombinedProperty (String combinedPropKey, Property prop) {

		// Each CombinedProperty in a group is offered the property in turn; if none accepts it, a
		// new CombinedProperty is appended.
		if(  (combinedKeyPropertyTable.get(combinedPropKey)) != null)
		{
			Vector tmpCombinedPropList =(Vector)(combinedKeyPropertyTable.get(combinedPropKey));
			CombinedProperty currPropForCombine =null;
			int i=0;
			while (( i < tmpCombinedPropList.size()) && !((CombinedProperty) tmpCombinedPropList.elementAt(i)).addProperty(prop )) {
				i++;
			}
			if( i == tmpCombinedPropList.size() )
				tmpCombinedPropList.addElement( new CombinedProperty(prop)  );

			return null;
		}
		else
		{
			Vector tmpCombinedPropList =new Vector();
			// The constructor takes prop and addProperty is then called with the same prop; the
			// outcome is only logged.
			CombinedProperty currPropForCombine=new CombinedProperty(prop);
			if(currPropForCombine.addProperty(prop))
			{
				MSLogger.MSOUT.log("ManagementServer Poll : addProperty Succeeds",Log.DEBUG);
			}
			else
			{
				MSLogger.MSOUT.log("ManagementServer Poll : addProperty Failed",Log.DEBUG);
			}
			tmpCombinedPropList.addElement(currPropForCombine);
			combinedKeyPropertyTable.put(combinedPropKey, tmpCombinedPropList);
			propertyList.addElement(tmpCombinedPropList);
			return tmpCombinedPropList;
		}
	}
	/**
	 * Returns true when prop is itself an element of the group for this key, or when any
	 * CombinedProperty in that group reports it present.
	 */
	private boolean checkCombineProperty(String combinedPropKey, Property prop) {

		boolean reg =false;
		if( ((Vector)combinedKeyPropertyTable.get(combinedPropKey)) != null)
		{
			Vector tmpCombinedPropList =(Vector)(combinedKeyPropertyTable.get(combinedPropKey));
			Object currPropForCombine =null;
			for( int i=0;i<tmpCombinedPropList.size();i++)
			{
				currPropForCombine = tmpCombinedPropList.elementAt(i);
				if(currPropForCombine == prop)
				{
					reg = true;
					break;
				}
				else if(currPropForCombine instanceof CombinedProperty)
				{
					reg = ((CombinedProperty)currPropForCombine).checkPropertyPresent(prop);
					if (reg)
					{
						break;
					}
				}
			}
			return reg;
		}
		else
			return reg;
	}
	private void removeCombineProperty(String combinedPropKey, Property prop) {

		boolean reg =false;
		if( ((Vector)combinedKeyPropertyTable.get(combinedPropKey)) != null)
		{
			Vector tmpCombinedPropList =(Vector)(combinedKeyPropertyTable.get(combinedPropKey));
			CombinedProperty currPropForCombine =null;
			// Only the first CombinedProperty that holds prop has it removed, and that entry is
			// dropped once it becomes empty.
			for( int i=0;i<tmpCombinedPropList.size();i++)
			{
				currPropForCombine = (CombinedProperty)tmpCombinedPropList.elementAt(i);
				reg =currPropForCombine.removePropertyPresent(prop);
				if( reg)
				{
					MSLogger.MSOUT.log("Removing property in  combine Property",Log.DEBUG);
					if(currPropForCombine.checkPropertysEmpty())
					{
						tmpCombinedPropList.remove(currPropForCombine);
						MSLogger.MSOUT.log(" Combine Property is EMPTY, Clearing",Log.DEBUG);
					}
					break;
				}
			}
			// The whole group goes only once its last CombinedProperty is gone, and with it the
			// key, the scheduled task and the propertyList entry.
			if(tmpCombinedPropList.isEmpty())
			{
				MSLogger.MSOUT.log(" PollCacheServer tmpCombinedPropList is EMPTY, Clearing",Log.DEBUG);
				combinedKeyPropertyTable.remove(combinedPropKey);
				if(propTaskList.containsKey(tmpCombinedPropList))
					sch.removeTask((Runnable)propTaskList.get(tmpCombinedPropList));

				if(propertyList.contains(tmpCombinedPropList))
					propertyList.remove(tmpCombinedPropList);

				propTaskList.remove(tmpCombinedPropList);
			}
		}
	}

	/**
	 * One task polls every CombinedProperty in a group and reschedules itself once, after the
	 * shortest nonzero poll time among them.
	 */
	class RunImpl implements Runnable {
		private Vector combPropList = null;
		public RunImpl(Vector combPropList) {
           this.combPropList = combPropList;
        }
        public void run(   ) {

		Property  currentPropertysList[] = null;
		long nextPollTime = 0;
		for( int i=0;i< combPropList.size();i++)
     	{
			CombinedProperty currCombineProperty =   (CombinedProperty) combPropList.elementAt(i);
			currCombineProperty.incrTimeCount();
			currentPropertysList = currCombineProperty.getCurrentPropertysList( ) ;
			try
			{
				if(currentPropertysList != null)
					msServer.combineSend(currentPropertysList);
			}
			catch(Exception e)
			{
				if(currentPropertysList != null)
				{
					for(int g=0;g<currentPropertysList.length;g++)
					{
						// msUtil is null unless setMSUtil() was called earlier.
						msUtil.setExceptionResult(currentPropertysList[g],e);
					}
				}
				MSLogger.MSERR.fail("PollCacheServer Exception in Thread :" , e);
			}
			// A zero poll time means one-shot: nothing is rescheduled for that entry.
			if(currCombineProperty.getPollTimeValue() != 0)
			{
				if(!msServer.ifMsStopped())
				{
					// The task is rescheduled once per run, after the shortest nonzero poll time.
					if(nextPollTime == 0 || currCombineProperty.getPollTimeValue() < nextPollTime)
						nextPollTime = currCombineProperty.getPollTimeValue();
				}
				else
				{
					// Once the server is stopped the loop ends here, and the remaining entries in
					// the group are not polled this round.
					return ;
				}
			}
	     }
		if(nextPollTime != 0)
			sch.scheduleTask(this,new DateTime(System.currentTimeMillis()+nextPollTime));

      }
	}
	public void setNumberOfThreads(int noOfThreads)
	{
			sch.setMaxThreads(noOfThreads);
	}
	public int getNumberOfThreads()
	{
		// This returns the scheduler default, not the value last passed to setNumberOfThreads.
		return Scheduler.getDefaultMaxThreads();
	}
	private static int mcSchedID =0;
	/**
	 * The counter is static and unsynchronized, and runs 1..65535 before wrapping to 0; for
	 * example, after 65535 the next id is "0".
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
		// Debug output is not used by this poll server
	}
}
