/*
 * Queues incoming module requests and passes them, one per run, to the session connection's
 * receive method on a named scheduler. Each addRequest enqueues the data and schedules this
 * runnable 10 ms ahead. A run that finds another run still processing reschedules itself. After
 * shutDown, new requests are dropped and queued ones discarded.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.util.Queue;

public class BEModuleDispatcher implements Runnable
{
  private Queue pendingRequests = new Queue();
  private SocketSessionConnectionBE sessionBE=null;
  private String moduleID=null;
  private boolean scheduled=false;
  private Object syncObj = new Object();
  private boolean processing=false;
  private boolean shutDownCalled=false;
  private Scheduler sch = null;

  public BEModuleDispatcher(String moduleID, SocketSessionConnectionBE sessionBE)
  {
    sch = Scheduler.getScheduler("BEModuleDispatcher");
    this.sessionBE=sessionBE;
    this.moduleID=moduleID;
  }

  public void addRequest(String uniqueID,byte[] data)
  {
    if(shutDownCalled) return;
	pendingRequests.enQ(new ModuleData(uniqueID, data));
	sch.scheduleTask(this, System.currentTimeMillis()+10L);
  }

  public void run()
  {
    synchronized(syncObj)
    {
      // A busy dispatcher retries after 10 ms instead of blocking a scheduler thread, so receive
      // calls do not overlap.
      if(processing) 
	  {
		sch.scheduleTask(this, System.currentTimeMillis()+10L);
		return;
	  }
	  else processing=true;
    }
	ModuleData modData = (ModuleData)pendingRequests.deQFirstElement();
    try
	{
	  if(modData != null)
      	sessionBE.receive(modData.uniqueID, modData.data);
	}
	finally
	{
		// Cleared in finally so an exception from receive does not leave every later run
		// rescheduling itself.
		processing=false;
	}
  }

  public void shutDown()
  {
    shutDownCalled=true;
    pendingRequests.removeAllElements();
  }

  private class ModuleData
  {
    String uniqueID=null;
    byte[] data=null;
    public ModuleData(String uniqueID,byte[] data)
    {
      this.uniqueID=uniqueID;
      this.data=data;
    }
  }
}
