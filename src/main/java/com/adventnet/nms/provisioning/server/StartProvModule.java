/*
 * Starts provisioning as its own process. callMain starts the "pendingprovision" scheduler,
 * initializes the database utilities, starts ProvisioningModule and creates ProvisioningServerBE.
 * initialized is set only if every step succeeds, and shutDown stops the module.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.provisioning.ProvControlAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

public class StartProvModule implements RunProcessInterface
{
	ProvControlAPI module = null;
	boolean initialized = false; 

	public void callMain(String [] args)
	{
		try
		{
			Scheduler sched  = Scheduler.createScheduler("pendingprovision");
			sched.start();
			ProvDBUtil.initialize();
			module = new ProvisioningModule(args);
			module.start();
			new ProvisioningServerBE();
			initialized = true;
			SAP.out(NmsUtil.GetString("Provisioning Module started as a separate Web NMS process"));
		}
		catch (Exception ex)
		{
			SAP.err(NmsUtil.GetString("Error starting provisioning module"));
			ex.printStackTrace();
		}
	}

	public  synchronized boolean isInitialized() 
	{
		return initialized;
	}

	public void shutDown()
	{
		try
		{
			// If callMain failed before creating the module, module is null, and the resulting
			// exception is caught and logged here.
			module.stop();
		}
		catch(Exception ex)
		{
			SAP.err(NmsUtil.GetString("Error stopping provisioning module"));
			ex.printStackTrace();
		}
	}
}
