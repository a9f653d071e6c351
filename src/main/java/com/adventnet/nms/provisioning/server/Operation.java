package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.ConfigClient;
import com.adventnet.management.config.ConfigClientAPI;
import com.adventnet.management.config.ConfigException;
import com.adventnet.management.config.ConfigResultEvent;
import com.adventnet.management.config.ConfigResultListener;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigResult;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.DeviceResult;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.xml.OperationStatus;
import com.adventnet.nms.provisioning.xml.StageResult;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One provisioning operation: the template being provisioned, its request id and status,
 * its schedule (count, period, until) and the results of the stages run so far.
 */
class Operation
{
    Template template;
    ProvisioningWorker worker;
    TemplateResult templateresult;
    /** stage results by stage label */
    Hashtable stageResults = new Hashtable();
    /** label of the stage whose config tasks are being run, null between stages */
    String stageId;
    int count = -1;
    String originalCount;
    long endTime;
    String originalEndTime;
    long periodInMillis;
    int noOfTimesExecuted;

    private String requestID;
    private String status = "NOTSTARTED";
    private String templateName;
    private String scheduledTime;
    private long clientID = -1;
    private ProvisioningTrigger trigger;

    Operation(Template template)
    {
        this.template = template;
        // Copied at construction; setTemplateName can change it later without touching the
        // template.
        this.templateName = template.getName();
    }

    String getRequestID()
    {
        return requestID;
    }

    void setRequestID(String requestID)
    {
        this.requestID = requestID;
    }

    String getStatus()
    {
        return status;
    }

    void setStatus(String status)
    {
        this.status = status;
    }

    Template getTemplate()
    {
        return template;
    }

    String getTemplateName()
    {
        return templateName;
    }

    void setTemplateName(String templateName)
    {
        this.templateName = templateName;
    }

    void setScheduledTime(String scheduledTime)
    {
        this.scheduledTime = scheduledTime;
    }

    void setClientID(long clientID)
    {
        this.clientID = clientID;
    }

    ProvisioningTrigger getProvisioningTrigger()
    {
        return trigger;
    }

    void setProvisioningTrigger(ProvisioningTrigger trigger)
    {
        this.trigger = trigger;
    }

    /**
     * The result of the operation so far, created empty on first use.
     */
    TemplateResult getResult()
    {
        // Built only once, so requestID and scheduledTime have to be set before the first call for
        // them to appear in the result.
        if(templateresult == null)
        {
            try
            {
                templateresult = new TemplateResult();
                templateresult.setAttribute("name", templateName);
                // A null id or time becomes an empty attribute.
                templateresult.setAttribute("operationIdentifier", requestID == null ? "" : requestID);
                templateresult.setAttribute("scheduledTime", scheduledTime == null ? "" : scheduledTime);
            }
            catch(InvalidTemplateException e)
            {
                // On failure templateresult stays null and null is returned; the next call tries
                // again.
                SAP.err(e, e.getMessage());
            }
        }
        return templateresult;
    }

    void setResult(TemplateResult result)
    {
        this.templateresult = result;
    }

    /**
     * Keeps the result of the stage that has just been processed.
     */
    void setResult(TemplateResult result, String stageLabel)
    {
        this.templateresult = result;
        // stageId is cleared only when it names this stage, so a result for another stage does not
        // end the one that is running.
        if(stageLabel.equals(stageId))
        {
            stageId = null;
        }
    }

    /**
     * The status of the stage of the given label, or "" if it has no result.
     */
    String getStageStatus(String stageLabel)
    {
        BaseElement sr = (BaseElement)stageResults.get(stageLabel);
        // A stage that has not run yet reports "" rather than null.
        return sr == null ? "" : sr.getAttribute("status");
    }

    /**
     * The status of the operation: live status of an operation in memory.
     */
    BaseElement getOperationStatus()
    {
        BaseElement st = null;
        try
        {
            st = new OperationStatus();
        }
        catch(InvalidTemplateException e)
        {
            SAP.err(e, e.getMessage());
            // Without a status element there is nothing to report, so the caller gets null.
            return null;
        }
        st.setAttribute("operationId", requestID);
        st.setAttribute("status", status);
        // stageId is present only while a stage's config tasks are running.
        if(stageId != null)
        {
            st.setAttribute("stageId", stageId);
        }
        return st;
    }

    /**
     * The overall status of a TemplateResult: FAILED if one of its stages failed, else
     * SUCCEEDED.
     */
    String findStatus(String templateResultXml) throws InvalidTemplateException
    {
        // Parses the given XML instead of using templateresult, so any stored result can be
        // checked.
        TemplateResult result = new TemplateResult(templateResultXml);
        Vector stages = ((BaseElement)result).getSubTagsByName("StageResult");
        for(int i = 0; i < stages.size(); i++)
        {
            // The comparison is exact; any status other than FAILED counts as success.
            if("FAILED".equals(((BaseElement)stages.elementAt(i)).getAttribute("status")))
            {
                return "FAILED";
            }
        }
        return "SUCCEEDED";
    }

    /**
     * Runs the config tasks of a stage on the configuration server, as the owner of the
     * template: each task is saved, then run on its devices, and the ConfigResult that the
     * server answers is added to the StageResult of the stage. The stage fails as soon as an
     * attribute of a task fails on a device.
     */
    void executeConfigTasks(String stageLabel, Vector configTasks) throws OperationFailedException
    {
        // Set first, so getOperationStatus shows this stage while its tasks run.
        stageId = stageLabel;
        BaseElement sr = (BaseElement)stageResults.get(stageLabel);
        ConfigClient client = null;
        String listenerID = null;
        try
        {
            // A stage that is run again reuses its StageResult, so task results from both runs are
            // added to the same element.
            if(sr == null)
            {
                sr = new StageResult();
                sr.setAttribute("label", stageLabel);
                // The stage starts as SUCCEEDED, and only a failing task changes that.
                sr.setAttribute("status", "SUCCEEDED");
                ((BaseElement)getResult()).addSubTag(sr);
                stageResults.put(stageLabel, sr);
            }
            // Without a template the tasks run as root; an empty owner is also mapped to root
            // below.
            String owner = template == null ? "root" : template.getOwner();
            ConfigClientAPI api = null;
            Responses responses = new Responses();
            for(int i = 0; i < configTasks.size(); i++)
            {
                ConfigTask task = (ConfigTask)configTasks.elementAt(i);
                String taskName = task.getAttribute("taskName");
                // Starts empty, so a task that fails before the server answers still adds a
                // ConfigResult carrying its error.
                BaseElement cr = new ConfigResult(new DeviceResult[0]);
                try
                {
                    // One client and one listener serve every task of the stage. They are created
                    // on the first task, so a stage with no tasks never connects.
                    if(api == null)
                    {
                        client = ConfigClient.getInstance("com.adventnet.nms.config.NmsConfigClient",
                                null, null, owner.length() == 0 ? "root" : owner, null);
                        // The listener is registered before any request is sent, so no answer can
                        // arrive unseen.
                        listenerID = client.registerResultListener(responses);
                        api = new ConfigClientAPI(client, listenerID);
                    }
                    // Saving a task waits only for the client timeout.
                    long wait = client.getTimeout();
                    responses.get(api.saveTask(task.toString()), wait);
                    Device[] devices = task.getDevices();
                    for(int d = 0; d < devices.length; d++)
                    {
                        // Each device adds retries + 1 tries of its timeout times 1000 for each
                        // config attribute, counting at least one. For example, 2 retries, a
                        // timeout of 5 and 4 attributes add 3 * 5 * 4 * 1000 = 60000 ms. The 1000L
                        // keeps the product in long arithmetic.
                        wait += 1000L * (devices[d].getRetries() + 1) * devices[d].getTimeout() * Math.max(1, task.getConfigAttributes().length);
                    }
                    // The response data is Java-serialized: an int length, then that many bytes of
                    // ConfigResult XML.
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(responses.get(api.executeTask(taskName, null, devices, null), wait).getResponseData()));
                    byte[] xml = new byte[in.readInt()];
                    in.readFully(xml);
                    // new String(bytes) decodes with the platform default charset.
                    cr = new ConfigResult(new String(xml));
                    // Marked SUCCEEDED before the devices are checked. A failure found next is
                    // thrown, so the catch marks both the task and the stage FAILED.
                    cr.setAttribute("status", "SUCCEEDED");
                    String failure = getFailure(((ConfigResult)cr).getConfigResult());
                    if(failure != null)
                    {
                        throw new ConfigException(failure);
                    }
                }
                catch(Exception e)
                {
                    // Some exceptions have no message; toString then gives at least the class
                    // name.
                    String msg = MessageFormat.format(NmsUtil.GetString("Config task {0} failed: {1}"), taskName,
                            e.getMessage() != null ? e.getMessage() : e.toString());
                    SAP.err(msg);
                    cr.setAttribute("status", "FAILED");
                    cr.setAttribute("errorMessage", msg);
                    sr.setAttribute("status", "FAILED");
                    sr.setAttribute("errorMessage", msg);
                }
                cr.setAttribute("taskName", taskName);
                sr.addSubTag(cr);
                // The first failed task ends the stage; later tasks are not run.
                if("FAILED".equals(sr.getAttribute("status")))
                {
                    break;
                }
            }
        }
        catch(InvalidTemplateException e)
        {
            // Only template errors reach the caller. Errors of single tasks are recorded in the
            // results instead.
            throw new OperationFailedException(e.getMessage());
        }
        finally
        {
            // The listener is deregistered even when a task throws. client is always set whenever
            // listenerID is.
            if(listenerID != null)
            {
                client.deregisterResultListener(listenerID);
            }
        }
    }

    /**
     * The failure of the first device that was not configured or whose attribute failed, or
     * null.
     */
    private static String getFailure(DeviceResult[] results)
    {
        for(int d = 0; results != null && d < results.length; d++)
        {
            // A device that the server ignored counts as failed before any of its attributes are
            // looked at.
            if("Ignored".equals(results[d].getAttribute("configuration")))
            {
                return results[d].getDeviceName() + ": " + NmsUtil.GetString("not configured");
            }
            AttributeResult[] attrs = results[d].getAttributeResults();
            for(int a = 0; a < attrs.length; a++)
            {
                // Any attribute status other than 0 is a failure.
                if(attrs[a].getStatus() != 0)
                {
                    return results[d].getDeviceName() + " " + attrs[a].getIdentifier() + ": " + attrs[a].getMessage();
                }
            }
        }
        return null;
    }

    /**
     * The responses of the configuration server to the requests of an operation, by request
     * id.
     */
    static class Responses implements ConfigResultListener
    {
        private Hashtable events = new Hashtable();

        public synchronized void setResult(ConfigResultEvent event)
        {
            // Answers that arrive before get is called stay here until they are taken.
            events.put(event.getRequestID(), event);
            notifyAll();
        }

        /**
         * Waits at most wait milliseconds for the response to the request; an error response
         * or none at all throws.
         */
        synchronized ConfigResultEvent get(String reqID, long wait) throws Exception
        {
            long end = System.currentTimeMillis() + wait;
            // Loops to cover early wake-ups and answers to other requests.
            while(events.get(reqID) == null && System.currentTimeMillis() < end)
            {
                // At least 1 ms, because wait(0) would wait with no limit.
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            // Removed, so the table does not keep answers that have already been taken.
            ConfigResultEvent event = (ConfigResultEvent)events.remove(reqID);
            if(event == null)
            {
                throw new ConfigException(NmsUtil.GetString("No response from the configuration server"));
            }
            // A non-zero error code turns an answer into a failure that carries the server's error
            // string.
            if(event.getErrorCode() != 0)
            {
                throw new ConfigException(event.getErrorString());
            }
            return event;
        }
    }
}
