/*
 * Runs one stage of a provisioning request and re-queues the same instance while the stage reports
 * WAITING. Each run reads the worker's shared operation and stage processor again. Only a
 * non-waiting status reaches postExec, and failures go to the worker's error message instead.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;

import java.io.IOException;

/**
 * <code>WaitingTask</code> processes the stage of a request and reschedules
 * itself while the resulting status is waiting.
 * 
 */
public class WaitingTask implements Runnable
{

	/** The <code>ProvisioningWorker</code> that processes the request. */
	ProvisioningWorker worker = null;

	public WaitingTask(ProvisioningWorker worker)
	{
		this.worker = worker;
	}

	public void run()
	{
		String requestId = worker.operation.getRequestID();
		Template templateXML = worker.operation.template;
		String provisionedTemplate;
		
		if(templateXML == null)
		{
			provisionedTemplate = ProvServerUtil.getScheduledTemplatesDir() + requestId + ".xml";
		}

		try
		{
			String resultTemplate = worker.stageprocessor
					.processStage(templateXML);

			TemplateResult result = new TemplateResult(resultTemplate);

			String status = result.getAttribute("status");

			// The status check ignores case. Returning from this branch skips postExec until a
			// later run sees another status.
			if (status.equalsIgnoreCase("WAITING"))
			{

				Scheduler scheduler = Scheduler.getScheduler("pendingprovision");

				// The task is scheduled again about 100 ms from now.
				scheduler.scheduleTask(this, System.currentTimeMillis() + 100);

				return;
			}
			else if (status.equalsIgnoreCase("CANCELLED"))
			{
			}

			// Any status other than WAITING, CANCELLED included, reaches this call.
			worker.postExec(templateXML, worker.operation);
		}
		catch (OperationFailedException e)
		{
			// An exception ends the cycle: the task is not rescheduled and postExec is not called.
			worker.setErrorMessage(e);
		}
		catch (InvalidTemplateException e)
		{
			worker.setErrorMessage(e);
		}
		catch (IOException e)
		{
			worker.setErrorMessage(e);
		}
	}
}
