/*
 * Drives a provisioning Template through its Stages. Each call either resumes at the stored
 * stageId or, with no stageId, runs the first stage in filter-only mode. It walks the stage's
 * child elements in order, handing grouped InventoryInput, NEInput, ConfigTask, InventoryUpdate
 * and Script elements to the module's initializer, config executor, updater and script handler. A
 * Form pauses the run by returning the template with the pending formIds, and the next call
 * resumes just past the last of those forms. At each stage end the preprovisioner and
 * postprovisioner run, the result is stored on the Operation found under the operationId, and the
 * DB stage record moves on; GoTo elements and Script results can jump to another stage. Periodic
 * templates have count and until re-checked against the Operation, and the final or cancelled
 * result is written under the provisioningresults directory.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.config.xml.InventoryInput;
import com.adventnet.management.config.xml.NEInput;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.ProvLogger;
import com.adventnet.nms.provisioning.TemplateInitializationException;
import com.adventnet.nms.provisioning.xml.InventoryUpdate;
import com.adventnet.nms.provisioning.xml.PlaceHolder;
import com.adventnet.nms.provisioning.xml.Script;
import com.adventnet.nms.provisioning.xml.Stage;
import com.adventnet.nms.provisioning.xml.StageResult;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no per-run state in its fields: progress lives in the Template attributes (stageId,
 * formId, count, until) and in the Operation looked up by operationId in module.operations.
 */
class StageProcessor {

    private ProvisioningModule module;
    private TemplateInitializer initializer;
    private PreProvisioner preProvisioner;
    private PostProvisioner postProvisioner;
    private boolean debug;

    private InventoryUpdater updater;

    /**
     * Captures the module's initializer, provisioners and updater, and the static debug flag, once
     * at construction; these references are then used for every template this instance processes.
     */
    StageProcessor(ProvisioningModule pm){
        module = pm;
        initializer = module.templateInitializer;
        preProvisioner = module.preProvisioner;
        postProvisioner = module.postProvisioner;
        updater = module.updater;

        debug = ProvisioningModule.debug;
    }

    /**
     * Returns one of three XML strings: a template to fill in (Form or filter-only run), a WAITING
     * or CANCELLED result from the provision controller, or the operation's TemplateResult. A
     * TemplateInitializationException is rewrapped as OperationFailedException.
     */
    String processStage(Template t) throws InvalidTemplateException,OperationFailedException{

        if(debug)
            SAP.out(MessageFormat.format(NmsUtil.GetString("Entered Stage Processor.The stageId present in the Template is {0}"),
                    t.getAttribute("stageId")));

        String templateName = t.getName();
        String operationId = t.getAttribute("operationId");

        Vector stages = t.getStages();
        Object stage = null;
        NodeList nodeStage;
        int startNode = 0;
        int endNode = 0;
        boolean onlyFilter = false;
        TemplateResult tresult = null;

        // A stageId marks a run that continues at that stage. Without it, only the first stage's
        // input-gathering elements run before the filtered template is returned.
        if(t.hasAttribute("stageId")){
            if(debug)
                SAP.out(MessageFormat.format(NmsUtil.GetString("Provisioning operation is started for the template {0}"),templateName));

            String stageId =t.getAttribute("stageId").trim();
            // operationId must be a decimal long; otherwise an unchecked NumberFormatException
            // propagates to the caller.
            long id = Long.parseLong(operationId);
            // Records the stage about to run for this owner and operation in the DB before any of
            // its elements execute.
            ProvServerUtil.modifyStage(templateName,t.getAttribute("owner"),id,stageId);

            stage = t.getStage(stageId);
            if(stage == null)
                throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("No stage found with the stageId {0} specified in the Template"),stageId));
            // formId holds the comma-separated ids of the forms returned by the previous call.
            // Blank means no form is pending in this stage.
            String formIds = t.getAttribute("formId");
            nodeStage = ((Stage)stage).getElement().getChildNodes();
            endNode = nodeStage.getLength();
            // The +1 turns the returned index into the next element to run. Example: with formIds
            // blank and the first ConfigTask at child index 3, the method returns 2, giving
            // startNode 3. With no action element it returns -2, giving -1, which the check below
            // handles.
            startNode = getIndexOfLastForm(((Stage)stage),stageId, formIds, nodeStage,endNode)+1;

            //Update the startNode to process the Elements followed the last Form
            Operation operation =(Operation)module.operations.get(operationId);

            if(startNode == -1) //No processing element found in the stage, skip to its end.
                startNode= endNode;

            // Only a non-blank period marks a periodic template. While originalCount is still null
            // the template's count is just recorded; on later calls an edited count adjusts the
            // remaining count.
            if(t.getElement().hasAttribute("period") && t.getElement().getAttribute("period").trim().length() != 0){
            	if(operation.originalCount==null){
            		operation.originalCount = t.getAttribute("count");
            		
            	}else{
            		checkForCountChange(operation ,t, operationId);
                    }
                // Runs on every periodic call, so a new or changed until is parsed and applied
                // here. A past or unparseable time throws InvalidTemplateException.
                checkForUntilChange(operation,t);
            }

            // With a provision controller installed, it can hold or stop the run before any
            // element executes. Any value other than 2 or 0 lets the run continue.
            if(ProvUtil.getProvisionController() != null){
                // The controller reads the operation's period through this template attribute.
                t.setAttribute("periodInMillis",operation.periodInMillis+"");
                int canProceed = ProvUtil.getProvisionController().canProceed(t);
                // A WAITING or cancel reply is built as a fresh TemplateResult with the template's
                // name, operation id, scheduled time and one empty StageResult, not the
                // operation's accumulated result.
                tresult = new TemplateResult();

                ((BaseElement)tresult).setAttribute("name",t.getName());
                ((BaseElement)tresult).setAttribute("operationIdentifier",t.getOperationId());
                ((BaseElement)tresult).setAttribute("scheduledTime",t.getScheduledTime());
                ((BaseElement)tresult).addSubTag(new StageResult());

                // 2: wait, 0: stop
                if(canProceed == 2){
                    ((BaseElement)tresult).setAttribute("status","WAITING");
                    return tresult.toString();
                }
                else if(canProceed == 0){
                    // Cancelling marks the Operation and the DB record CANCELLED, frees
                    // provisioner resources and writes this result file before it is returned.
                    doCancelAction(t,tresult);
                    return tresult.toString();
                }
            }

        }else{
            // With no stageId, the first stage is used and its label is stored as stageId so a
            // later call resumes there. onlyFilter makes evaluateStages return the filtered
            // template at the first element other than InventoryInput or NEInput.
            stage = ((Stage)stages.elementAt(0));
            t.setAttribute("stageId",((Stage)stage).getLabel());
            nodeStage = ((Stage)stage).getElement().getChildNodes();
            endNode = nodeStage.getLength();
            startNode = 0;
            onlyFilter = true;
        }

        try{
            return evaluateStages((Stage)stage,t,nodeStage,endNode,startNode,stages,onlyFilter);
        }catch(TemplateInitializationException tie){
            throw new OperationFailedException(tie.getMessage());
        }
    }

    /**
     * Runs stages from startStage, beginning at child index startNode. It stops when a Form
     * pauses, a filter-only run returns, the controller cancels, or no next stage remains. Each
     * pass of the while loop handles one stage; preProvDone and configTaskAttempted are per-stage
     * flags, reset whenever another stage is entered. Consecutive sibling elements with the same
     * name, with any non-element nodes between them ignored, are handed over as one batch.
     */
    private String evaluateStages(Stage startStage,Template t,NodeList nodeStage,int endNode,int startNode,Vector stages,boolean onlyFilter)
    throws OperationFailedException,InvalidTemplateException,TemplateInitializationException
    {


        String operationId = t.getAttribute("operationId");
        Operation operation = (Operation)module.operations.get(operationId);
        String templateName = t.getName();

        String stageLabel = startStage.getLabel();
        // oldLabel keeps the label of the stage just finished, so the controller is told which
        // stage was left and which comes next.
        String oldLabel = stageLabel;

        if(debug)
            SAP.out(MessageFormat.format(NmsUtil.GetString("Started Processing Stage {0}"),stageLabel));


        TemplateResult tresult=null;

        try{
            boolean preProvDone = false;
            boolean configTaskAttempted = false;

            while(true){

                for(int i=startNode;i<endNode;i++){

                    Node n = nodeStage.item(i);
                    if(n.getNodeType() == Node.ELEMENT_NODE){
                        String nodeName = n.getNodeName();

                        if(debug)
                            SAP.out(MessageFormat.format(NmsUtil.GetString("Processing the Node {0} of the stage {1}"),nodeName,stageLabel));

                        if(nodeName.equals("InventoryInput")){
                            InventoryInput ii = new InventoryInput((Element)n);
                            Vector invInputs = new Vector(1);
                            invInputs.addElement(ii);

                            // Batches the following InventoryInput siblings. The inner loop leaves
                            // i on the node before the first different element, so the outer i++
                            // lands on it. Example: children [InventoryInput, text,
                            // InventoryInput, ConfigTask] at 0..3 collect two inputs and leave i
                            // at 2, so the ConfigTask at 3 runs next.
                            for(;i+1 != endNode;i++){
                                Node next;
                                if((next = nodeStage.item(i+1)).getNodeType() != Node.ELEMENT_NODE)
                                    continue;
                                if(next.getNodeName().equals("InventoryInput"))
                                    invInputs.add(new InventoryInput((Element)next));
                                else
                                    break;
                            }
                            initializer.getInventoryData(invInputs,t);

                            if(debug)
                                SAP.out(MessageFormat.format(NmsUtil.GetString("After collecting inventory input: {0}"),t.toString()));

                        }else if(nodeName.equals("NEInput")){
                            NEInput neInput = new NEInput((Element)n);
                            Vector neInputs = new Vector(1);
                            neInputs.addElement(neInput);

                            for(;i+1 != endNode;i++){
                                Node next;
                                if((next = nodeStage.item(i+1)).getNodeType() != Node.ELEMENT_NODE)
                                    continue;
                                if(next.getNodeName().equals("NEInput"))
                                    neInputs.add(new NEInput((Element)next));
                                else
                                    break;
                            }
                            initializer.getNEData(neInputs,t);

                            if(debug)
                                SAP.out(MessageFormat.format(NmsUtil.GetString("After collecting input from Network: {0}"),t.toString()));

                        }else if(nodeName.equals("Form")){
                            if(onlyFilter == true){
                                 t = initializer.filterTemplate(t);
                            }
                            // All consecutive Form ids are joined with commas. Example: forms f1
                            // and f2 give formId "f1,f2", and the next call resumes after f2, the
                            // last one, through getIndexOfLastForm.
                            StringBuffer sb = new StringBuffer(((Element)n).getAttribute("id"));
                            for(;i+1 != endNode;i++){
                                Node next;
                                if((next = nodeStage.item(i+1)).getNodeType() != Node.ELEMENT_NODE)
                                    continue;
                                if(next.getNodeName().equals("Form"))
                                    sb.append(",").append(((Element)next).getAttribute("id"));
                                else
                                    break;
                            }

                            t.setAttribute("formId",sb.toString());
                            // Returning here pauses the operation; the elements after these forms
                            // run only on a later processStage call for this template.
                            return t.toString();

                        }else if(nodeName.equals("ConfigTask")){
                            // A filter-only run stops at the first action element without
                            // executing it.
                            if(onlyFilter == true){
                                 t = initializer.filterTemplate(t);
                                 return t.toString();
                            }
                            // Before executing ConfigTask coming inside some Stage in the template, call the preprovisioner
                            configTaskAttempted = true;
                            // preProvision runs at most once per stage, before the stage's first
                            // ConfigTask or InventoryUpdate. The flag is reset on a jump and when
                            // moving to the next stage.
                            if(preProvDone == false){
                                t = preProvisioner.preProvision(t);
                                preProvDone = true;
                            }

                            Vector configTasks = new Vector();
                            configTasks.add(new ConfigTask((Element)n));

                            for(;i+1 != endNode;i++){
                                Node next;
                                if((next = nodeStage.item(i+1)).getNodeType() != Node.ELEMENT_NODE)
                                    continue;
                                if(next.getNodeName().equals("ConfigTask"))
                                    configTasks.add(new ConfigTask((Element)next));
                                else
                                    break;
                            }

                            // Delegate to the configTask executor
                            operation.executeConfigTasks(stageLabel,configTasks);

                            if(debug)
                                SAP.out(MessageFormat.format(NmsUtil.GetString("After applying configuration on the network: {0}"),t.toString()));

                        }else if(nodeName.equals("InventoryUpdate")){
                            if(configTaskAttempted == false){
                                // Without a preceding ConfigTask, InventoryUpdate
                                // with when=onFailure is not allowed.
                                checkForWhen((Element)n);
                            }
                            if(onlyFilter == true){
                                 t = initializer.filterTemplate(t);
                                 return t.toString();
                            }
                            //Before doing InventUpdate comming inside some Stage in the template,call the preprovisioner
                            if(preProvDone == false){
                                t = preProvisioner.preProvision(t);
                                preProvDone = true;
                            }

                            Vector updates = new Vector();
                            updates.add(new InventoryUpdate((Element)n));

                            for(;i+1 != endNode;i++){
                                Node next;
                                if((next = nodeStage.item(i+1)).getNodeType() != Node.ELEMENT_NODE)
                                    continue;
                                if(next.getNodeName().equals("InventoryUpdate"))
                                    updates.add(new InventoryUpdate((Element)next));
                                else
                                    break;
                            }
                            if(configTaskAttempted){
                                // if configTask is done before the Inventory Update,
                                // InventoryUpdate should be done depending on the result.
                                String status = operation.getStageStatus(stageLabel);
                                // The stage status picks the update set. SUCCEEDED passes
                                // "success" and FAILED passes "failed"; any other status applies
                                // no update at all.
                                if(status.equals("SUCCEEDED"))
                                    updater.doInventoryUpdates(operation,updates,"success");
                                else if(status.equals("FAILED"))
                                    updater.doInventoryUpdates(operation,updates,"failed");

                            }else{  // no Previous Configtask already done.
                                updater.doInventoryUpdates(operation,updates,"success");
                            }
                            if(debug)
                                SAP.out(MessageFormat.format(NmsUtil.GetString("After updating Inventory: {0}"),t.toString()));

                        }else if(nodeName.equals("Script")){
                            if(onlyFilter == true){
                                 t = initializer.filterTemplate(t);
                                 return t.toString();
                            }

                        	// The script may return a GoTo element to jump stages. A null or
                        	// non-Element return lets the loop continue with the next sibling, and
                        	// any other element tag fails the operation.
                        	Object scriptResult = new ScriptHandler(module).processScript(new Script((Element)n),t);
                            if(scriptResult != null && scriptResult instanceof Element){
                                Element result = (Element)scriptResult;
                                String scriptTagName = result.getNodeName();
                                if(scriptTagName.equals("GoTo")){
                                    String label = result.getAttribute("label");
                                    BaseElement st = t.getStage(label);
                                    if(st ==null)
                                        throw new OperationFailedException(MessageFormat.format(NmsUtil.GetString("No stage found with the label {0}"),label));

                                    // Create an empty StageResult if none exists and no configTask was attempted, else mark it executed.
                                    if(configTaskAttempted == false && operation.stageResults.get(stageLabel) == null)
                                        tresult = createEmptySR(operation,tresult,stageLabel,true);
                                    else
                                        ((StageResult)operation.stageResults.get(stageLabel)).setAttribute("_executed","true");

                                    // Only the node list and its bounds change, so the same while
                                    // pass goes on. End-of-stage work later runs for the target
                                    // stage, and the next stage chosen after it is the one listed
                                    // after the target.
                                    nodeStage = ((Stage)st).getElement().getChildNodes();
                                    endNode = nodeStage.getLength();
                                    i = -1; // restart at the first node of the target stage
                                    stageLabel = label;

                                    t.setAttribute("stageId",stageLabel);
                                    long id = Long.parseLong(t.getAttribute("operationId"));
                                    ProvServerUtil.modifyStage(templateName,t.getAttribute("owner"),id,stageLabel);

                                    // The target stage starts with fresh per-stage flags: it runs
                                    // preProvision again, and its InventoryUpdates are checked as
                                    // if no ConfigTask had run.
                                    configTaskAttempted = false;
                                    preProvDone = false;

                                }else{
                                    if(debug)
                                        SAP.err(MessageFormat.format(NmsUtil.GetString("Problem while executing the script:Unexcepted tag {0}"),scriptTagName));
                                    throw new OperationFailedException(MessageFormat.format(NmsUtil.GetString("Problem while executing the script:Unexcepted tag {0}"),scriptTagName));
                                }
                            }else if(debug){
                                SAP.out(MessageFormat.format(NmsUtil.GetString("After executing the script: {0}"),t.toString()));
                            }

                        }else if(nodeName.equals("GoTo")){
                            if(onlyFilter == true){
                                t = initializer.filterTemplate(t);
                                return t.toString();
                            }

                            // Behaves like a GoTo returned by a Script. The current stage is
                            // recorded as executed without postprovisioning, and processing moves
                            // to the labelled stage; a missing label fails the operation.
                            String label = ((Element)n).getAttribute("label");
                            BaseElement st = t.getStage(label);
                            if(st ==null)
                                throw new OperationFailedException(MessageFormat.format(NmsUtil.GetString("No stage found with the label {0}"),label));

                            // Create an empty StageResult if none exists and no configTask was attempted, else mark it executed.
                            if(configTaskAttempted == false && operation.stageResults.get(stageLabel) == null)
                                tresult = createEmptySR(operation,tresult,stageLabel,true);
                            else
                                ((StageResult)operation.stageResults.get(stageLabel)).setAttribute("_executed","true");

                            nodeStage = ((Stage)st).getElement().getChildNodes();
                            endNode = nodeStage.getLength();
                            i = -1; // restart at the first node of the target stage
                            stageLabel = label;

                            t.setAttribute("stageId",stageLabel);
                            long id = Long.parseLong(t.getAttribute("operationId"));
                            ProvServerUtil.modifyStage(templateName,t.getAttribute("owner"),id,stageLabel);

                            configTaskAttempted = false;
                            preProvDone = false;
                        }
                    }
                }
                // reached the end of the current Stage
                if(onlyFilter == true){
                    // Reached in filter-only mode when the stage holds no element other than
                    // InventoryInput and NEInput.
                    t = initializer.filterTemplate(t);
                    return t.toString();
                }

                // Run the preprovisioner if no element of the stage did
                if(preProvDone == false){
                    t = preProvisioner.preProvision(t);
                    preProvDone = true;
                }

                // Postprovioner is called to process the result.
                if(configTaskAttempted == false && operation.stageResults.get(stageLabel) == null)
                    tresult = createEmptySR(operation,tresult,stageLabel,false);
                else
                    tresult = operation.getResult();
                // A stage with no ConfigTask and no recorded result first gets a SUCCEEDED
                // StageResult not marked _executed. postProvision may replace the result, and the
                // returned one is stored under this stage's label.
                tresult =postProvisioner.postProvision(tresult,t);
                operation.setResult(tresult,stageLabel);

                oldLabel = stageLabel;
                // The next stage follows the template's stage order from the current label, not
                // from the stage this call started in.
                Stage nextStage = getNextStage(stageLabel,t,t.getStages());
                if(nextStage != null){
                    stageLabel = nextStage.getLabel();
                    t.setAttribute("stageId",stageLabel);
                    long id = Long.parseLong(t.getAttribute("operationId"));
                    ProvServerUtil.modifyStage(templateName,t.getAttribute("owner"),id,stageLabel);
                    nodeStage = nextStage.getElement().getChildNodes();
                    endNode = nodeStage.getLength();
                    // Later stages always start from their first child; startNode only skips nodes
                    // in the first stage processed.
                    startNode = 0;
                }else{
                    // A null label tells the controller below that no stage follows.
                    stageLabel = null;
                }

                if(onlyFilter == false){
                    if(ProvUtil.getProvisionController() != null){
                         // On a refusal, count and until are still updated before cancelling, and
                         // any OperationFailedException from that update is dropped.
                         if( ProvUtil.getProvisionController().canProceedNextStage(t,tresult,oldLabel,stageLabel) == false){

                        	 try{
                           validateCountUntil(t,templateName,operation,operationId);
                        	 }catch(OperationFailedException ofe){
                        		 
                        	 }
                                 doCancelAction(t,tresult);
                                 return tresult.toString();
                        }
                    }
                }
                // After the last stage, counters are updated, and the operation's full result is
                // saved as <operationId>.xml under rootDir/provisioningresults and returned.
                if(nextStage == null){
                    //If there is perodic occurence of the template,count and until should be updated
                    //before writting to a file.
                    validateCountUntil(t,templateName,operation,operationId);
                    tresult = operation.getResult();
                    try{
                        String resultsDir = PureUtils.rootDir+"/provisioningresults";
                        // The directory is created on demand; File.mkdir makes only the last path
                        // level, not missing parents.
                        if(!((new File(resultsDir)).isDirectory()))
                            (new File(resultsDir)).mkdir();
                        SAP.saveTemplate(PureUtils.rootDir+"/provisioningresults/"+operationId+".xml",tresult.toString());
                    }catch(IOException ioe){
                        if(debug)
                            ioe.printStackTrace();
                        String msg = MessageFormat.format(NmsUtil.GetString("Unable to save the template into the scheduledtemplates directory: {0}"),ioe.getMessage());
                        throw new OperationFailedException(msg);
                    }
                    return tresult.toString();
                }
                // Clearing the flags makes the next stage in the while loop run preProvision and
                // its InventoryUpdate checks afresh.
                configTaskAttempted = false;
                preProvDone = false;
            }

        }catch(OperationFailedException ofe){
            // On any failure the controller is told the run stopped inside the current stage, with
            // the same label as old and new, and the exception is rethrown unchanged. tresult may
            // still be null at this point.
            if(ProvUtil.getProvisionController() != null)
                ProvUtil.getProvisionController().canProceedNextStage(t,tresult,stageLabel,stageLabel);
             throw ofe;
        }
        catch(InvalidTemplateException ite){
            if(ProvUtil.getProvisionController() != null)
                ProvUtil.getProvisionController().canProceedNextStage(t,tresult,stageLabel,stageLabel);
             throw ite;
        }
        catch(TemplateInitializationException tie){
            if(ProvUtil.getProvisionController() != null)
                ProvUtil.getProvisionController().canProceedNextStage(t,tresult,stageLabel,stageLabel);
             throw tie;
        }
    }

    // Updates count and until of a periodic Template, or marks a non periodic one as finished
    private void validateCountUntil(Template t,String templateName,Operation operation,String operationId)
    throws OperationFailedException{

    	// For a periodic template, a bad count or until does not fail the run. The error is
    	// logged, count is set to -1, and until is set to the current time, in both the Operation
    	// and the template.
    	if(t.getElement().hasAttribute("period") && t.getElement().getAttribute("period").trim().length() != 0){
            try{
                checkForCountChange(operation ,t, operationId);
                checkForUntilChange(operation,t);
            }catch(InvalidTemplateException ite){
            	ProvLogger.PROVERR.logException(ite, 3);
                operation.originalCount = "-1";
                operation.count = -1;
                long curTime=System.currentTimeMillis();
                String endTime=SAP.getStringFromLong(curTime);
                t.setAttribute("until",endTime);
                t.setAttribute("count","-1");
                operation.originalEndTime = endTime;
                operation.endTime = curTime;
            }
        }else{
            // if it is not a periodic template.And it has finised its execution.
            operation.setStatus("FINISHED");
            // A one-shot template is finished: its DB status becomes FINISHED, its stored stage is
            // cleared to an empty string, and both provisioners free the resources held for this
            // operation id.
            ProvServerUtil.modifyStatus(templateName,t.getAttribute("owner"),Long.parseLong(t.getAttribute("operationId")),"FINISHED");
            ProvServerUtil.modifyStage(templateName,t.getAttribute("owner"),Long.parseLong(t.getAttribute("operationId")),"");
            preProvisioner.cleanupResources(operationId);
            postProvisioner.cleanupResources(operationId);
        }
    }

    // Getting the next Stage for the Stage with the Label stageLabel
    private Stage getNextStage(String stageLabel,Template t,Vector stages) throws InvalidTemplateException{

        if(debug)
            SAP.out(MessageFormat.format(NmsUtil.GetString("StageProcessor: Getting the stage next to the stage with label {0}"),stageLabel));

        // Linear search with a 1-based i, so i == size means the match is the last stage. Example:
        // labels A,B,C with stageLabel B match at i=2 and return element 2, which is C; stageLabel
        // C returns null; an unknown label throws.
        int size = stages.size();
        for(int i=1;i<=size;i++){
            if(stageLabel.equals(((Stage)stages.elementAt(i-1)).getLabel())){
                if(i == size){
                    return null;
                }else{
                    return (Stage)stages.elementAt(i);
                }
            }
        }
        throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("No Stage present in the Template with label {0}"),stageLabel));
    }

    // Getting the index of Last Form in the Stage with label  stageId
    private int getIndexOfLastForm(Stage stage,String stageId,String formIds,NodeList nodeStage,int length)
    throws InvalidTemplateException{
        // With no pending form, returns the index just before the first ConfigTask,
        // InventoryUpdate, Script or GoTo. Elements before that index are skipped by the caller;
        // -2 means the stage has none of them.
        if(formIds.trim().length() == 0){
            for(int i=0;i<length;i++){
                Node n = nodeStage.item(i);
                if(n.getNodeType() == Node.ELEMENT_NODE){
                    String nodeName = n.getNodeName();
                    if(nodeName.equals("ConfigTask") || nodeName.equals("InventoryUpdate") || nodeName.equals("Script") || nodeName.equals("GoTo"))
                        return i-1;
                }
            }
            return -2;
        }else{
            // Only the last id counts: formIds "f1, f2" yields "f2". With no comma, lastIndexOf
            // gives -1 and the whole trimmed string is used.
            String formId = formIds.substring(formIds.lastIndexOf(",")+1).trim();
            for(int i=0;i<length;i++){
                Node n=nodeStage.item(i);
                // Returns the first Form whose trimmed id matches, and the caller resumes right
                // after it. A missing id throws InvalidTemplateException naming the stage.
                if(n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("Form") ){
                    String id = ((Element)n).getAttribute("id");
                    if(id.trim().equals(formId))
                        return i;
                }
            }
            throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("No form is identified with the id {0} inside the stage {1}"),formId,stageId));
        }
    }

    /**
     * Checks that every stage label is non-blank and unique, then reports whether a GoTo element
     * appears at any depth below the template root.
     */
    boolean validateTemplate(Template templateInput,Vector stages)
            throws InvalidTemplateException {
        long start = System.currentTimeMillis();
        if(debug)
            SAP.out(MessageFormat.format(NmsUtil.GetString("Inside Stage Processor.Started validating the template {0}"),templateInput.getName()));

        //Verifying wether the Label use different for the different stages in the template
        int size = stages.size();
        // HashSet.add returns false on a repeated label, which is how duplicates are found. Labels
        // are compared exactly, so "A" and "A " are different.
        HashSet labelSet=new HashSet(size);
        for (int i = 0; i < size; i++){
        	Stage stage=(Stage)stages.elementAt(i);
            String stageLabel = stage.getLabel();
            if(stageLabel == null || stageLabel.trim().equals(""))
                throw new InvalidTemplateException(NmsUtil.GetString("Attribute value for label is empty"));

            if(!labelSet.add(stageLabel))
                throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("The Stage label {0} is already present in the Template"),stageLabel));
        }

        Element template = templateInput.getElement();
        //Find out wether there is any GoTo element in the Template.
        if(template.getElementsByTagName("GoTo").getLength() != 0)
            return true;
        return false;
    }

    /**
     * Wraps a copy of every Script element, and the attributes containing
     * "$" of every other element, into a PlaceHolder child of that element.
     */
    void backupPlaceholders(Template t) throws InvalidTemplateException
    {
        // root starts at the template element and then walks nodes, the live document-order list
        // of its descendants. index is root's position in that list (-1 for the template element),
        // and length is kept in step as elements are added.
        Element root=t.getElement();
        NodeList nodes=root.getElementsByTagName("*");
        int length=nodes.getLength();
        int index=-1;
        try{
        while(true)
        {
          // For a Script, a deep copy of the Script goes inside a new PlaceHolder appended as its
          // last child. Its whole subtree, including the new nodes, is then skipped.
          if(root.getTagName().equals("Script"))
          {
            NodeList scriptNodes=root.getElementsByTagName("*");
            int scriptNodesNumber=scriptNodes.getLength();
            BaseElement placeholder=new PlaceHolder();
            // The copy is imported into the PlaceHolder's own document and the PlaceHolder is then
            // imported into the template's document, since DOM nodes cannot be appended across
            // documents.
            Node orig=placeholder.getElement().getOwnerDocument().importNode(root,true);
            placeholder.getElement().appendChild(orig);
            Node imp=root.getOwnerDocument().importNode(placeholder.getElement(),true);
            root.appendChild(imp);
            NodeList scriptModifiedNodes=root.getElementsByTagName("*");
            int scriptModifiedNodesNumber=scriptModifiedNodes.getLength();
            // increment is the number of elements added. Example: a Script at index 4 with 2
            // descendant elements gains a PlaceHolder, a Script copy and 2 copied children, 6
            // descendants in all, so index becomes 4+6+1=11, the element after its subtree, and
            // length grows by 4.
            int increment=scriptModifiedNodesNumber-scriptNodesNumber;
            index+=scriptModifiedNodesNumber+1;
            length+=(increment);
            root=(Element)nodes.item(index);
          }
          else if(root.getTagName().equals("PlaceHolder"))
          {
            // PlaceHolder elements are stepped over, so those added earlier in this walk are not
            // wrapped again.
            index++;
            root=(Element)nodes.item(index);
          }
          else
          {
            BaseElement placeholder=null;
            NamedNodeMap nodemap=root.getAttributes();
            int numAttributes=nodemap.getLength();
            for(int i=0;i<numAttributes;i++)
            {
              Node node=nodemap.item(i);
              // Only attributes whose value contains $ are copied into the PlaceHolder; an element
              // with no such attribute gets no PlaceHolder.
              int temp=node.getNodeValue().indexOf("$");
              if(temp!=-1)
              {
                if(placeholder==null)
                  placeholder=new PlaceHolder();
                placeholder.setAttribute(node.getNodeName(),node.getNodeValue());
              }
            }
            if(placeholder!=null)
            {
              // Imported with deep set to false, which in DOM still copies the element's
              // attributes.
              Node imp=root.getOwnerDocument().importNode(placeholder.getElement(),false);
              root.appendChild(imp);
              // The new PlaceHolder is one more element in the live list, placed after root's
              // descendants, so length grows by 1 and the walk later reaches and skips it.
              length+=1;
            }
            index++;
            root=(Element)nodes.item(index);
          }
          // The walk ends once index passes the last element, counting those added.
          if(index>=length)
            break;
        }
        }
        catch(Exception e)
        {
          e.printStackTrace();
          // Any DOM or runtime error is printed and then rethrown as InvalidTemplateException with
          // the same message.
          throw new InvalidTemplateException(e.getMessage());
        }
    }

    // Rejects InventoryUpdate children with when=onFailure, as no config task has been executed yet
    private void checkForWhen(Element inventoryUpdate) throws InvalidTemplateException{
        Element ele = inventoryUpdate;
        NodeList children = ele.getChildNodes();
        int length = children.getLength();
        for(int i=0;i<length;i++){
            Node n = children.item(i);
            // Only element children are checked. Text, comments and other non-element children are
            // skipped.
            if(n.getNodeType()!=Node.ELEMENT_NODE)
                continue;
            String when = ((Element)n).getAttribute("when");
            // Only the exact value onFailure is rejected; any other when value, or none, passes.
            if(when.equals("onFailure")){
                throw new InvalidTemplateException(NmsUtil.GetString("Inventory updation can not be done for failed criteria before executing the config tasks"));
            }
        }
    }

    private TemplateResult createEmptySR(Operation operation,TemplateResult tresult,String stageLabel,boolean executed)
    {
    	
        // The tresult argument is replaced by the operation's result, and the new StageResult is
        // added to it. The same StageResult is put in stageResults, so later lookups by this label
        // find it.
        tresult = operation.getResult();

        BaseElement sr = null;
        try{
            sr = new StageResult();
        }catch(Exception e){
            e.printStackTrace();
        }
        sr.setAttribute("label",stageLabel);
        // An empty stage counts as SUCCEEDED. executed is true for a stage left by a GoTo and
        // false from the end-of-stage call.
        sr.setAttribute("status","SUCCEEDED");
        if(executed)
            sr.setAttribute("_executed","true");
        ((BaseElement)tresult).addSubTag(sr);
        operation.stageResults.put(stageLabel,sr);
        return tresult;
    }

    private void checkForCountChange(Operation operation,Template t, String operationId)
    throws InvalidTemplateException{
        //Find out whether the value of the count attribute has changed.

        operation.template = t;
        // Also stores t on the operation. Without a count attribute nothing else changes.
        if(t.getElement().hasAttribute("count")){
            String origCount = operation.originalCount;
            String newCount = t.getAttribute("count").trim();

            // Before using this new value for count, verify whether it is -1 or a positive number
            int value = 0;
            try{
                // count must parse as an int of -1 or more; blank, 2.5 or -3 throw
                // InvalidTemplateException.
                value = Integer.parseInt(newCount);
            }catch(Exception e){
                throw new InvalidTemplateException("count attribute of Template should only contain -1 or a positive number");
            }
            if(value < -1)
                throw new InvalidTemplateException("count attribute of Template should only contain -1 or a positive number");

            // An unchanged count leaves the remaining count as it is. The comparison is textual,
            // so "05" against an original "5" counts as a change.
            if(newCount.equals(origCount))
                return;

            if(newCount.equals(String.valueOf(-1))){
                // now user has set count to -1.
                operation.count = -1;
            }else
            if(origCount.equals(String.valueOf(-1))){ // origCount is -1
                // Moving from -1 to a number sets the remaining count to the new count minus runs
                // already done, floored at 0. Example: new count 10 after 4 runs gives 6; new
                // count 3 after 4 runs gives 0.
                operation.count = Integer.parseInt(newCount) - operation.noOfTimesExecuted;
                if(operation.count < 0)
                    operation.count = 0;
            }else{
                // origCount is the previous value and newCount is the new value
                int countRemaining = operation.count-(Integer.parseInt(origCount) - Integer.parseInt(newCount));
                 // Otherwise the remaining count shifts by the change. Example: original 10 with 5
                 // remaining and new count 7 gives 5-(10-7)=2; new count 3 gives -2, stored as 0;
                 // new count 12 gives 7.
                 if(countRemaining < 0)
                    operation.count = 0;
                 else
                    operation.count = countRemaining;
            }
            // Recording the new value makes the next call compare against it, so the same edit is
            // applied only once.
            operation.originalCount = newCount;
        }
    }

    private void checkForUntilChange(Operation operation,Template t)
    throws InvalidTemplateException{
        /*
        Find out whether the value of the until attribute has changed.
        */

        operation.template = t;
        // An until attribute overrides count: count is forced to -1 in both the Operation and the
        // template, even when until is unchanged.
        if(t.getElement().hasAttribute("until")){
            operation.originalCount = "-1";
            operation.count = -1;
            t.setAttribute("count",String.valueOf(-1));
            String origUntil = operation.originalEndTime;
            String newUntil = t.getElement().getAttribute("until").trim();
            // originalEndTime holds the normalized string written below, so a template already
            // carrying that value skips parsing and the past-time check.
            if(newUntil.equals(origUntil))
                return; // both are same. So nothing to change
            else{
                // Let us try to parse this Time.
                int index = newUntil.length();
                Date checkTime = new Date(System.currentTimeMillis());
                Date parsedDate = null;

                // A value longer than 11 characters is taken as a full date, tried first with
                // seconds and then without.
                if(index > 11){  //eg:October 25,2003 05:30:00 PM
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");
                    parsedDate = dateFormat.parse(newUntil,new ParsePosition(0));
                    if(parsedDate == null){
                        dateFormat = new SimpleDateFormat("MMMM dd,yyyy hh:mm a");
                        parsedDate = dateFormat.parse(newUntil,new ParsePosition(0));
                    }
                }
                else{
                    // A short value is a time of day. Today's month, day and year from the current
                    // clock are put in front of it, so 10:25 AM means today at 10:25; seconds are
                    // tried first, then the pattern without them.
                    Calendar currentCal = Calendar.getInstance(); //eg: 10:25:00 AM
                    currentCal.setTime(checkTime);
                    String year = Integer.toString(currentCal.get(Calendar.YEAR));
                    String month = Integer.toString(currentCal.get(Calendar.MONTH)+1);
                    String date = Integer.toString(currentCal.get(Calendar.DAY_OF_MONTH));
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM dd,yyyy hh:mm:ss a");
                    ParsePosition position =  new ParsePosition(0);
                    parsedDate = dateFormat.parse(month+" "+date+","+year+" "+newUntil,position);
                    if(parsedDate == null){
                        dateFormat = new SimpleDateFormat("MM dd,yyyy hh:mm a");
                        position = new ParsePosition(0);
                        parsedDate = dateFormat.parse(month+" "+date+","+year+" "+newUntil,position);
                    }
                }
                // If neither pattern matched, a plain number is taken as milliseconds since the
                // epoch.
                if(parsedDate == null){
                    try{
                        long l  =Long.parseLong(newUntil);
                        parsedDate = new Date(l);
                    }catch(NumberFormatException onfe){
                        // not a numeric time value either
                    }
                }

                if(parsedDate == null){
                    SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),newUntil));
                    throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),newUntil));
                }

                // A time equal to or before now is rejected, including a time of day that has
                // already passed today.
                if(checkTime.before(parsedDate) == false){
                    SAP.err(NmsUtil.GetString("Invalid time format to schedule Provisioning"));
                    throw new InvalidTemplateException(NmsUtil.GetString("Invalid time format to schedule Provisioning:The Time mentioned had already passed away"));
                }

                long endTime = parsedDate.getTime();
                //reset the attribute in Template and values in the Operation
                String endTimeString = SAP.getStringFromLong(endTime);
                t.setAttribute("until",endTimeString);
                operation.originalEndTime = endTimeString;
                operation.endTime = endTime;
            }
        }
    }

    /**
     * Handles both the controller's stop before a run and its refusal after a stage, finding the
     * Operation by the template's operationId.
     */
    private void doCancelAction(Template t,TemplateResult tresult){
        String operationId = t.getAttribute("operationId");
        Operation operation =(Operation)module.operations.get(operationId);
        String templateName =t.getName();
        operation.setStatus("CANCELLED");
        // Update the status of this Template in the DB.
        try{
        	// DB update failures are only reported, so cancelling still goes on to cleanup and
        	// writing the result file.
        	ProvServerUtil.modifyStatus(templateName,t.getAttribute("owner"),Long.parseLong(t.getAttribute("operationId")),
                                        "CANCELLED");

            ProvServerUtil.modifyStage(templateName,t.getAttribute("owner"),Long.parseLong(t.getAttribute("operationId")),"");

        }catch(Exception e){
            System.err.println("Exception while updating the status of the Cancelled template execution in DB."+e);
            if(debug)
                e.printStackTrace();
        }

        // Clean up the resources used in pre and post provisioners
        preProvisioner.cleanupResources(operationId);
        postProvisioner.cleanupResources(operationId);

        // A result already FAILED or ABORTED keeps that status; any other status becomes
        // CANCELLED.
        String status = ((BaseElement)tresult).getAttribute("status");
        if( !(status.equals("FAILED")) && !(status.equals("ABORTED")) )
                    ((BaseElement)tresult).setAttribute("status","CANCELLED");

        try{
            String resultsDir = PureUtils.rootDir+"/provisioningresults";
            if(!((new File(resultsDir)).isDirectory()))
                (new File(resultsDir)).mkdir();
            // Writes to the same <operationId>.xml path as a normal finish; a write failure is
            // dropped, printed only in debug mode.
            SAP.saveTemplate(PureUtils.rootDir+"/provisioningresults/"+operationId+".xml",tresult.toString());
        }catch(IOException ioe){
            if(debug)
                ioe.printStackTrace();
        }
    }
}
