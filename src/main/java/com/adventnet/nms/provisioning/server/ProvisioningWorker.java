/*
 * Runs one provisioning operation as a scheduler task. It reloads the template from disk if it was
 * saved there, marks the operation INPROGRESS, passes the template to the StageProcessor, and then
 * acts on the result status: it waits, reschedules a periodic run, parks a trigger operation or
 * finishes. For local periodic runs the scheduler gets this same worker object back, so the fields
 * i, scheduledTime, stageId and formId carry over from one run to the next. On the final path,
 * postExec and setErrorMessage both clear operation and stageprocessor, remove the operation, and
 * remove this task from the "provisioning" scheduler.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.ProvisionController;
import com.adventnet.nms.provisioning.xml.StageResult;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

class ProvisioningWorker implements Runnable
{
    Operation operation;
    StageProcessor stageprocessor;
    /**
     * 1-based number of the run this worker is about to perform. The result reset in run is
     * skipped while it is 1, and it is incremented before each processStage call.
     */
    private int i = 1;
    private String scheduledTime;
    private String stageId;
    private String formId;
    private boolean debug;
    /**
     * Pattern used both to write "scheduledTime" in setScheduledTime and to parse it back in
     * postExec. The static instance is shared by every worker.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");

    /**
     * Reads stageId and formId from the template, so operation.template must be non-null here.
     */
    public ProvisioningWorker(StageProcessor sp,Operation op)
    {
        stageprocessor = sp;
        operation = op;
        Template template = operation.template; 
        stageId = ((BaseElement)template).getAttribute("stageId");
        formId = ((BaseElement)template).getAttribute("formId");
        this.debug = ProvServerUtil.debug; 
    }

    /**
     * Same as the first constructor, but with a starting run number. Passing a value other than 1
     * makes even the first run reset the result of a periodic or trigger operation.
     */
    public ProvisioningWorker(StageProcessor sp,Operation op, int i)
    {
        stageprocessor = sp;
        operation = op;
        Template template = operation.template; 
        stageId = ((BaseElement)template).getAttribute("stageId");
        formId = ((BaseElement)template).getAttribute("formId");
        this.debug = ProvServerUtil.debug;
        this.i = i;  
    }

    /**
     * Takes stageId and formId directly and never reads the template, so it works for an operation
     * whose template is null. run writes these values onto the template when it reloads it.
     */
    public ProvisioningWorker(StageProcessor sp,Operation op, String stageId,String formId)
    {
        stageprocessor = sp;
        operation = op;
        this.debug = ProvServerUtil.debug;
        this.stageId = stageId;
        this.formId = formId;
    }
    
    public void run()
    {
        String requestId = operation.getRequestID();
        Template template = operation.template;
        // A null template means postExec saved it as <scheduledTemplatesDir><requestId>.xml. It is
        // parsed back, reattached to the operation, and given this worker's stageId and formId.
        if (template == null) {
	    //read from the file system.
	    String filename = ProvServerUtil.getScheduledTemplatesDir() + requestId + ".xml";
	    try {
                String xml = SAP.getFileAsString(filename);
                template = new Template(xml);
                operation.template = template;
                ((BaseElement)template).setAttribute("stageId", stageId);
                ((BaseElement)template).setAttribute("formId", formId);
            } catch (IOException e1) {
            		// If the read or the parse fails, the operation is aborted through
            		// setErrorMessage and the saved file stays on disk.
            		setErrorMessage(e1);
                return;
            } catch (InvalidTemplateException e) {
                setErrorMessage(e);
                return;
            }
            // The saved file is deleted only after it has been parsed and attached.
            new File(filename).delete();
        }
        String templateName = template.getName();
        String scheduleId = ((BaseElement)template).getAttribute("scheduleId");
        // Consumes the pending schedule entry for this run. postExec adds a fresh entry when the
        // operation is rescheduled. Listeners are told with event code 5.
        ScheduledInfo sInfo = (ScheduledInfo)ProvisioningAPIImpl.scheduledInfoList.remove(scheduleId); 
        if(sInfo != null){
        	ProvisioningAPIImpl.scheduleIdVsOperationId.remove(scheduleId);
        	ProvisioningAPIImpl.notifyScheduledInfoListeners(5,sInfo);
        }
        String user = ((BaseElement)template).getAttribute("owner");
        // requestId must be numeric. A NumberFormatException here is not caught by this method.
        long oldMaxId = Long.parseLong(requestId);
        try
        {
            operation.setStatus("INPROGRESS");
            ProvServerUtil.modifyStatus(templateName,user,oldMaxId,"INPROGRESS");
            // A periodic operation (non-blank period) or trigger operation (non-blank
            // triggerHandler) gets a new TemplateResult and an empty stageResults on every run
            // after the first, so each run reports only its own stages. For example, on the second
            // run i is 2, and the debug lines print 1 and 2.
            if(((((BaseElement)template).getElement().hasAttribute("period") && ((BaseElement)template).getElement().getAttribute("period").trim().length() != 0) || (((BaseElement)template).getElement().hasAttribute("triggerHandler") && ((BaseElement)template).getElement().getAttribute("triggerHandler").trim().length() != 0) )&& i !=1)
            {
                TemplateResult templResult=new TemplateResult();
                ((BaseElement)templResult).setAttribute("name",template.getName());
                ((BaseElement)templResult).setAttribute("operationIdentifier",requestId);
                ((BaseElement)templResult).setAttribute("scheduledTime",scheduledTime);
                operation.setResult(templResult);
                operation.stageResults = new Hashtable();
                if (this.debug)
                {
                    SAP.out(new MessageFormat(com.adventnet.nms.util.NmsUtil.GetString("Resetting the result of the {0}periodic scheduling of the operation with id {1}")).format(new Object[] {new Integer(i-1),requestId}));
                    SAP.out(new MessageFormat(com.adventnet.nms.util.NmsUtil.GetString("Starting the {0} periodic scheduling of the operation with id {1}")).format(new Object[] {new Integer(i),requestId}));
                }
            }
            // Both counters are bumped before processing. noOfTimesExecuted is copied onto the
            // template so that it goes with it to processStage and into any saved copy.
            i++;
            operation.noOfTimesExecuted++;
            ((BaseElement)template).setAttribute("noOfTimesExecuted", String.valueOf(operation.noOfTimesExecuted));
            String resultString = stageprocessor.processStage(template);
            TemplateResult templResult = new TemplateResult(resultString);
            String status = ((BaseElement)templResult).getAttribute("status");
            // A WAITING result queues a WaitingTask on "pendingprovision" 100 ms later and returns
            // without postExec, so the status stays INPROGRESS.
            if (status.equalsIgnoreCase("WAITING"))
            {
                WaitingTask wTask = new WaitingTask(this);
                Scheduler s = Scheduler.getScheduler("pendingprovision");
                s.scheduleTask(wTask,System.currentTimeMillis()+100);
                return;
            }
            else if (status.equalsIgnoreCase("CANCELLED"))
            {
	    }
	    // CANCELLED and every status other than WAITING reach postExec.
	    postExec(template,operation);
        }
        catch(OperationFailedException e)
        {
            setErrorMessage(e);
        }
        catch(InvalidTemplateException e)
        {
            setErrorMessage(e);
        }
        catch(IOException e)
        {
            setErrorMessage(e);
        }
    }
    /**
     * Completes one run. It decrements the remaining count and stamps the computed status on the
     * result, then reschedules, parks or finalizes the operation.
     */
    void postExec(Template template, Operation operation) throws OperationFailedException,InvalidTemplateException,IOException
    {
        String requestId = operation.getRequestID();
        String templateName = template.getName();
        String user = ((BaseElement)template).getAttribute("owner");
        long oldMaxId = Long.parseLong(requestId);
        // Stays -1 when the attribute is missing or not a number. In that case no ScheduledInfo is
        // published on reschedule.
        long scheduleId=-1;
        try
        {
            scheduleId = Long.parseLong(((BaseElement)template).getAttribute("scheduleId").trim());
        }catch(Exception e){} //we are ignoring all the exception caught here
        // The priority attribute must parse as an int. It is used only when the worker is queued
        // locally.
        int priority = Integer.parseInt(((BaseElement)template).getAttribute("priority").trim());
        // A count of -1 means unlimited runs. Otherwise each periodic run uses up one, so a count
        // of 3 becomes 2 after this run.
        if((((BaseElement)template).hasAttribute("period") && ((BaseElement)template).getAttribute("period").trim().length() != 0) && operation.count != -1)
        {
            operation.count--;
        }
        TemplateResult templResult = operation.getResult();
        // The status comes from operation.findStatus over the serialized result, not from the
        // status processStage returned.
        String statusVal=operation.findStatus(templResult.toString());
        ((BaseElement)templResult).setAttribute("status",statusVal);

        if(((BaseElement)template).getElement().hasAttribute("period") && ((BaseElement)template).getElement().getAttribute("period").trim().length() != 0)
        {
            int count = operation.count;
            long period = operation.periodInMillis;
            //now reschedule it.
            if(count == -1 || count != 0)
            {
                // Next time defaults to now plus period. With a ProvisionController it becomes the
                // previous scheduledTime plus period, which keeps a fixed cadence even when a run
                // starts late. For example, 10:00:00 plus 60000 ms gives 10:01:00. If parsing
                // fails, the default is kept.
                long time = System.currentTimeMillis() + period;
                ProvisionController provControl = ProvUtil.getProvisionController();
                if(provControl != null)
                {
                    try {
			time = sdf.parse(((BaseElement)template).getAttribute("scheduledTime")).getTime() + period;
		    } catch (ParseException e) {
			e.printStackTrace();
		    }
                }
                // Without "until", endTime equals time and the check always passes. With it, a
                // next time later than operation.endTime skips rescheduling and leads to the final
                // path.
                long endTime = time;
                if(((BaseElement)template).getElement().hasAttribute("until") && ((BaseElement)template).getElement().getAttribute("until").trim().length() != 0)
                {
                    endTime = operation.endTime;
                }
                if(time <= endTime)
                {
                    setScheduledTime(template,time);
                    ((BaseElement)template).setAttribute("stageId", stageId);
                    ((BaseElement)template).setAttribute("formId", formId);
                    // With a controller, rescheduling is handed over through reSchedule and the
                    // status is FINISHED. Otherwise this worker is queued on the local scheduler.
                    if(provControl != null)
                    {
                        template.setWhen(template.getScheduledTime());
			((BaseElement)template).setAttribute("periodInMillis", operation.periodInMillis+"");
                        provControl.reSchedule(template, templResult);
                        operation.setStatus("FINISHED");
                        ProvServerUtil.modifyStatus(templateName,user,oldMaxId,"FINISHED");
                        scheduledTime = String.valueOf(time);
                        ProvServerUtil.modifyStage(templateName,user,oldMaxId," ");
	            }
                    else
                    {
                        //for periods longer than a minute the template is kept on disk until the next run.
                        if(period > (60 * 1000))
                        {
                            // The template is saved to disk and operation.template is set to null,
                            // so run must reload it. mkdir creates only the last directory level.
                            File f = new File(ProvServerUtil.getScheduledTemplatesDir());
                            if(!f.exists())
                            {
                                f.mkdir();
                            }
                            String tempfilename = ProvServerUtil.getScheduledTemplatesDir() + requestId + ".xml";
                            SAP.saveTemplate(tempfilename, template.toString());
                            operation.template = null;
                        }
                        Scheduler s = Scheduler.getScheduler("provisioning");
                        // Queues this same worker object, so i, scheduledTime, stageId and formId
                        // survive until the next run.
                        s.scheduleTask(this, time,priority);
                        operation.setStatus("FINISHED_RESCHEDULED");
                        ProvServerUtil.modifyStatus(templateName,user,oldMaxId,"FINISHED_RESCHEDULED");
                        scheduledTime = String.valueOf(time);
                        ProvServerUtil.modifyStage(templateName,user,oldMaxId," ");
                        SAP.out(MessageFormat.format(com.adventnet.nms.util.NmsUtil.GetString("Provisioning operation with id {0} is scheduled at: {1}"), new Object[] { requestId, new Date(time).toString() }));
			// Republishes a ScheduledInfo only for a numeric scheduleId, matching the removal at
			// the start of run. endTime is passed as -1 when the operation has none.
			if(scheduleId!=-1){
				String period2 = ((BaseElement)template).getElement().getAttribute("period").trim();
				String originalCount = operation.originalCount;
				long endTime2=-1;
				if(operation.endTime > 0)
					endTime2 = operation.endTime;

				ProvisioningAPIImpl.addScheduledInfo(scheduleId, templateName, time, period2, endTime2, originalCount, ((BaseElement)template).getAttribute("enabled").trim(), requestId, operation.noOfTimesExecuted);
			}
                    }
                    // Returns before the final path, so the operation stays registered for its
                    // next run.
                    return;
                }
            }
        }
	else if(operation.getProvisioningTrigger()!=null) {
	    // A trigger operation with autoDeregister "false" (case-insensitive) stays registered as
	    // FINISHED_RESCHEDULED. Its template is saved to disk and cleared from memory, for run to
	    // reload.
	    String autoDeregister = ((BaseElement)template).getAttribute("autoDeregister");
	    if(autoDeregister != null && autoDeregister.equalsIgnoreCase("false") ) {
		operation.setStatus("FINISHED_RESCHEDULED");
		ProvServerUtil.modifyStatus(templateName,user,oldMaxId,"FINISHED_RESCHEDULED");
		ProvServerUtil.modifyStage(templateName,user,oldMaxId," ");
		String tempfilename = ProvServerUtil.getScheduledTemplatesDir() + requestId + ".xml";
		SAP.saveTemplate(tempfilename, template.toString());
		operation.template = null;
		return;
	    }
	}
	// Final path for one-shot operations, periodic operations whose count is exhausted or whose
	// end time has passed, and trigger operations that deregister. The operation is detached from
	// the worker and trigger, and is removed along with this task.
	ProvServerUtil.modifyStatus(templateName,user,oldMaxId,"FINISHED");
        ProvServerUtil.modifyStage(templateName,user,oldMaxId," ");
        operation.worker = null;
        operation.setProvisioningTrigger(null);
	operation=null;
	    ProvServerUtil.removeOperation(requestId);
        stageprocessor = null;
        Scheduler s = Scheduler.getScheduler("provisioning");
        s.removeTask(this);
    }
    
    /**
     * Records a failure. The result gets status ABORTED and a message, the message is copied to
     * the current stage result, and the result is written to
     * <rootDir>/provisioningresults/<requestId>.xml. Then the same cleanup as the final path of
     * postExec runs.
     */
    void setErrorMessage(Exception exp)
    {
	if (this.debug)
	{
            exp.printStackTrace();
	}
        String message = MessageFormat.format(com.adventnet.nms.util.NmsUtil.GetString("Provisioning operation with id {0} is failed"), new Object[] { operation.getRequestID() });
        SAP.out(message);
        TemplateResult templResult = operation.getResult();
        ((BaseElement)templResult).setAttribute("errorMessage",message);
        ((BaseElement)templResult).setAttribute("status","ABORTED");
        // stageResults must hold an entry for operation.stageId at this point.
        if (operation.stageId!=null)
        {
            ((StageResult)operation.stageResults.get(operation.stageId)).setAttribute("errorMessage", message);
            operation.setResult(templResult);
        }

        String requestId = operation.getRequestID();
        String directory = PureUtils.rootDir + "/provisioningresults/";
        String filename = directory + requestId + ".xml";
        // A failed save is only logged, and the status update and cleanup still run.
        try
        {
            SAP.saveTemplate(filename, operation.templateresult.toString());
        }
        catch(IOException e)
        {
            if(this.debug)
                e.printStackTrace();
            SAP.err(MessageFormat.format(com.adventnet.nms.util.NmsUtil.GetString("Unable to save the result into the provisioningresults directory: {0}"), new Object[] { e.getMessage() }));
        }
        try
        {
            operation.setStatus("ABORTED");
            // The stored status changes only while the template is in memory. If it is null (saved
            // to disk or failed to reload), only the in-memory status becomes ABORTED.
            if (operation.template != null)
                ProvServerUtil.modifyStatus(operation.getTemplateName(),((BaseElement)operation.template).getAttribute("owner"),Long.parseLong(requestId),"ABORTED");
        }catch(OperationFailedException ofe)
        {
            SAP.out (MessageFormat.format (com.adventnet.nms.util.NmsUtil.GetString ("Failed to modify the status of operation with id {0}"), new Object[] { requestId }));
        } catch (NumberFormatException e1) {
	    e1.printStackTrace();
        }
        operation.worker = null;
	operation=null;
        ProvServerUtil.removeOperation(requestId);
        stageprocessor = null;
	Scheduler s = Scheduler.getScheduler("provisioning");
	s.removeTask(this);
    }
    
    /**
     * Formats with the shared sdf, so postExec can parse the value back to compute the next run.
     */
    private void setScheduledTime(Template template, long time) {
        Date date = new Date(time);
	((BaseElement)template).setAttribute("scheduledTime", sdf.format(date));	
    }
}
