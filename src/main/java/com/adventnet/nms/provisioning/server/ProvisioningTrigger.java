package com.adventnet.nms.provisioning.server;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.provisioning.TriggerException;

/**
 * Starts a provisioning operation on an event of its own instead of at a time. The template
 * names the subclass in its triggerHandler attribute; register() starts listening for the
 * event and calls trigger() each time it happens, deregister() stops it.
 */
public abstract class ProvisioningTrigger
{
    protected Operation operation;
    private StageProcessor processor;
    private String stageId;
    private String formId;

    public void setOperation(Operation operation)
    {
        this.operation = operation;
        // Without a template, stageId and formId stay null for the worker.
        if(operation.template != null)
        {
            stageId = operation.template.getAttribute("stageId");
            formId = operation.template.getAttribute("formId");
        }
    }

    void setStageProcessor(StageProcessor processor)
    {
        this.processor = processor;
    }

    public abstract void register() throws TriggerException;

    public abstract void deregister() throws TriggerException;

    /**
     * Runs the operation now on the provisioning scheduler.
     */
    protected void trigger()
    {
        ProvisioningWorker worker = new ProvisioningWorker(processor, operation, stageId, formId);
        // The worker is stored on the operation before it is scheduled, so the operation refers to
        // the run in progress.
        operation.worker = worker;
        // Scheduled at the current time, so it runs as soon as the "provisioning" scheduler takes
        // it.
        Scheduler.getScheduler("provisioning").scheduleTask(worker, System.currentTimeMillis());
    }
}
