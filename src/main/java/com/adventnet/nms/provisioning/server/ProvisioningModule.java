/*
 * Runs the server side of a provisioning system. The constructor reads startup options, and
 * start() then builds the scheduler and the API objects (by reflection, with fallbacks), loads
 * filters and extensions, and binds the APIs in the RMI registry. start() also queues a one-off
 * task that rebuilds operations from template files that stop() saved earlier. Templates and
 * operations live in shared hashtables keyed by template name and request ID. start() must run
 * first because it sets the directory fields that template loading, saving and rescheduling rely
 * on.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.provisioning.NoSuchOperationException;
import com.adventnet.nms.provisioning.ProvControlAPI;
import com.adventnet.nms.provisioning.ProvToTopoIfc;
import com.adventnet.nms.provisioning.ProvisionController;
import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.ProvisioningException;
import com.adventnet.nms.provisioning.ext.ProvisioningExtension;
import com.adventnet.nms.provisioning.inventorydb.InventoryAPI;
import com.adventnet.nms.provisioning.inventorydb.InventoryAPIImpl;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Main Module for the Provisioning System
 */
public class ProvisioningModule implements ProvControlAPI {
    ProvisioningAPI primaryAPI;
    InventoryAPI inventoryAPI;
    ProvControlAPI control;
    /**
     * Template name to parsed Template. loadTemplates, loadTemplate and addTemplate fill it under
     * each template's own name; reloadTemplates swaps in a fresh table.
     */
    Hashtable templates=new Hashtable(5);
    /**
     * Request ID to Operation. The rescheduling task fills it, the same table is handed to
     * ProvServerUtil, and stop() walks it to decide what to persist or abort.
     */
    Hashtable operations = new Hashtable(5);
    Hashtable persistentContextHandlers=new Hashtable();
    /**
     * stop() closes every value here that is a JDBC Connection and then empties the table; other
     * values are just dropped.
     */
    Hashtable volatileContextHandlers=new Hashtable();
    TemplateInitializer templateInitializer;
    PreProvisioner preProvisioner;
    PostProvisioner postProvisioner;
    InventoryUpdater updater;
    /**
     * Configured extension name to a started ProvisioningExtension. It is created lazily by
     * loadExtensions and walked by stop() to stop each extension.
     */
    Hashtable extensionAPIs;
    /**
     * Null until start() runs, so template loading, saving and scheduling all depend on start()
     * having been called.
     */
    String templatesDir;
    String scheduledTemplatesDir;
    String filtersFile;
    static Properties provInterfaceList;
    static ProvToTopoIfc provToTopoIfc;
    /**
     * Static, so the value set by any constructor applies to every instance; it gates the extra
     * stack traces printed on errors.
     */
    static boolean debug=false;

    /**
     * Can be overridden by the PROVISIONING_API_IMPL_CLASSNAME argument; start() falls back to
     * ProvisioningAPIImpl if this class cannot be instantiated.
     */
    private String provisioningApiImplClassName = "com.adventnet.nms.provisioning.server.ProvisioningAPIImpl";// No I18N
    /**
     * Stays null unless PROVISION_CONTROLLER_IMPL_CLASSNAME is given; with null, start() installs
     * no controller and the controller-dependent steps in stop() and the rescheduling task are
     * skipped.
     */
    private String provisionControllerImplClassName = null;

    /**
     * Creates a new Provisioning Module
    */
    public ProvisioningModule(String[] args) {
        // Arguments are read as case-insensitive key/value pairs, and each matched key consumes
        // the next element. For example, {"debug","TRUE"} sets debug to true, and any value other
        // than "true" (ignoring case) gives false. An unrecognised element advances by one only,
        // so the element after it is then tested as a key.
        if(args != null){
            for(int i=0; i<args.length; i++){
                if(args[i].equalsIgnoreCase("DEBUG")){
                    i++;
                    debug = (Boolean.valueOf(args[i])).booleanValue();
                }else if(args[i].equalsIgnoreCase("PROVISIONING_API_IMPL_CLASSNAME")){
                    i++;
                    provisioningApiImplClassName = args[i];
                }else if(args[i].equalsIgnoreCase("PROVISION_CONTROLLER_IMPL_CLASSNAME")){
                    i++;
                    provisionControllerImplClassName = args[i];
                }
            }
        }
        SAP.out(MessageFormat.format(NmsUtil.GetString(" ProvisioningAPI implementation CLASSNAME is : {0}"), provisioningApiImplClassName));
    }

    /**
     * Replaces the table rather than clearing it, so templates whose files were removed from disk
     * disappear from memory.
     */
    public void reloadTemplates() throws RemoteException {
        templates=new Hashtable(5);
        loadTemplates();
    }

    /**
     * Parses the XML (an InvalidTemplateException escapes before anything is stored) and registers
     * the template in memory before saving it. A failed save is only logged, so the template stays
     * usable until the next reload even when it was never written.
     */
    public void addTemplate(String template) throws RemoteException, InvalidTemplateException{
        Template t=new Template(template);
        templates.put(t.getName(), t);
        SAP.out(MessageFormat.format(NmsUtil.GetString("Loaded template: {0}"), t.getName()));
        try{
            File dir=new File(templatesDir);
            if(!dir.exists()){
                dir.mkdir();
            }
            // The file name comes from the template's own name. The check below resolves both
            // paths canonically and requires the file to lie under the directory. The separator is
            // appended so that a sibling directory sharing the prefix, such as
            // provisioningtemplates2, is not accepted. A name like ../conf/x resolves outside, and
            // the IOException is caught and logged below.
            File tfile=new File(dir, t.getName()+".xml");
            String dirPath=dir.getCanonicalPath();
            if(!dirPath.endsWith(File.separator)){
                dirPath=dirPath+File.separator;
            }
            if(!tfile.getCanonicalPath().startsWith(dirPath)){
                throw new IOException(MessageFormat.format(NmsUtil.GetString("Template file is outside the templates directory: {0}"), t.getName()));
            }
            SAP.saveTemplate(tfile.toString(), template);
        }catch(Exception e){
            SAP.err(e, MessageFormat.format(NmsUtil.GetString("Problem saving template: {0}"), t.getName()));
        }
    }
    /**
     * Start the provisioning system.
     * @throws RemoteException
     */
    public void start() throws RemoteException{
        // The scheduler runs the rescheduling task queued further down, plus the workers that task
        // creates.
        Scheduler provisioningScheduler=Scheduler.createScheduler("provisioning");
        if(provisioningScheduler !=null){
            provisioningScheduler.start();
        }else{
            SAP.err(NmsUtil.GetString("Failed to create Provisioning Scheduler"));
        }
        updater = new InventoryUpdater(this);
        try {
            // The implementation must declare a constructor whose single parameter type is exactly
            // this object's runtime class, because getDeclaredConstructor matches the exact type.
            // Any failure (missing class, constructor or cast) is printed and replaced by the
            // default ProvisioningAPIImpl.
            Class implClass = Class.forName(provisioningApiImplClassName);
            Constructor implConsObj = implClass.getDeclaredConstructor(this.getClass());
            primaryAPI = (ProvisioningAPI)implConsObj.newInstance(this);
            SAP.out(MessageFormat.format(NmsUtil.GetString(" Successfully instantiate ProvisioningAPI implementation : {0}"), primaryAPI.getClass().getName()));
        } catch (Exception e) {
            SAP.out(MessageFormat.format(NmsUtil.GetString(" Unable to instantiate ProvisioningAPI implementation classname : {0}. Instantiate default ProvisioningAPIImpl class."), provisioningApiImplClassName));
            e.printStackTrace();
            primaryAPI = new ProvisioningAPIImpl(this);
        }
		// Set ProvisionController implementation to the ProvUtil 
        if(provisionControllerImplClassName != null){ 
            try { 
                // The controller class needs a no-argument constructor. If loading fails, the
                // error is logged and no controller is set in ProvUtil.
                ProvisionController controller = (ProvisionController)Class.forName(provisionControllerImplClassName).newInstance(); 
                if(controller != null){ 
                    ProvUtil.setProvisionController(controller); 
                } 
            } catch (Exception e) { 
                SAP.out(MessageFormat.format(NmsUtil.GetString(" Unable to instantiate ProvisionController implementation classname : {0}. Hence, ProvisionController will not set."), provisionControllerImplClassName));
                e.printStackTrace(); 
            } 
        } 
        inventoryAPI = new InventoryAPIImpl();
        // All paths hang off PureUtils.rootDir. The scheduled directory string contains a doubled
        // slash, which file paths tolerate. initFilters reads the filters file through its own
        // literal path rather than through filtersFile.
        templatesDir=PureUtils.rootDir +"provisioningtemplates/";
        scheduledTemplatesDir = templatesDir+"/scheduledtemplates/";
        filtersFile = PureUtils.rootDir + "conf/ProvisioningFilters.xml";
        // Filters and extensions are set up before the APIs are bound. Each extension receives
        // this module through setModule before its start().
        initFilters();
        loadExtensions();
        RMIUtil.bindObjectInRegistry(primaryAPI, "ProvisioningAPI", true);
        RMIUtil.bindObjectInRegistry(inventoryAPI, "InventoryAPI", true);
        provInterfaceList = NmsUtil.loadInterfacesList();
        RelationalAPI relapi=NmsUtil.relapi;
        String provToTopo = null;
        // The implementation class name comes from the interfaces list under the key
        // ProvToTopoIfc. When it is missing, Class.forName(null) below throws, the exception is
        // logged, and provToTopoIfc stays null.
        provToTopo = provInterfaceList.getProperty("ProvToTopoIfc");
        if(provToTopo == null){
            SAP.err(NmsUtil.GetString("Could not get handle of  ProvToTopoIfc implementation"));
        }
        try{
            provToTopoIfc = (ProvToTopoIfc)Class.forName(provToTopo).newInstance();
        }catch(Exception e){
            String errmsg = e.getMessage() != null ? e.getMessage(): e.toString();
            SAP.err(MessageFormat.format(NmsUtil.GetString("Could not get ProvToTopoIfc implementation: {0}"), errmsg));
        }
        // Hands ProvServerUtil the debug flag, the scheduled-templates directory and the shared
        // operations table.
        ProvServerUtil pserver = new ProvServerUtil(debug,scheduledTemplatesDir,operations);
        // Queues the rescheduling task to run at the current time, so saved templates are picked
        // up as soon as the scheduler runs it.
        provisioningScheduler.scheduleTask(new HandleSchedulingTemplateThread(this,provisioningScheduler),System.currentTimeMillis());
        java.sql.PreparedStatement ps = null;
        java.sql.ResultSet rs = null;
        try{
            // If OperationsTable has no rows, no operation can refer to a saved result, so
            // everything under provisioningresults is deleted. Passing true keeps the directory
            // itself.
            ps = relapi.getPreparedStatement("select * from OperationsTable");
            rs = relapi.executeQuery(ps);
            if((rs != null) && (!rs.next())){
                deleteFiles(new File(PureUtils.rootDir+ "provisioningresults"),true);
            }
        }catch(Exception e){
            String errmsg = e.getMessage() != null ? e.getMessage(): e.toString();
            SAP.err(MessageFormat.format(NmsUtil.GetString("Could not delete the provisioningresults: {0}"), errmsg));
        }finally{
            // Both are closed in finally so they are released even when the query fails; errors
            // while closing are ignored.
            try{
                if(rs != null)
                    rs.close();
                if(ps != null)
                    ps.close();
            }catch(java.sql.SQLException e){}
        }
    }

   /**
     * Stop the provisioning system. Cleans up all resources.
     * @throws RemoteException
     */
    public void stop() throws RemoteException{
        // Persists or aborts each operation, and each one has its own try so a failure does not
        // stop the others. NOTSTARTED or FINISHED_RESCHEDULED with a template is saved as
        // scheduledtemplates/<requestID>.xml for the next start. INPROGRESS with a template is
        // marked ABORTED. INPROGRESS without a template has its result saved to
        // provisioningresults/<requestID>.xml, which the rescheduling task reloads. Operations
        // built by that task have their template cleared, so they take the third branch. Other
        // statuses are left alone.
        Enumeration operations_elements = operations.elements();
        while(operations_elements.hasMoreElements()){
            try{
                Operation op = (Operation)operations_elements.nextElement();
                String status = op.getStatus();
                Template t = op.template;
                // Triggers are deregistered before any status handling, whatever the status is.
                if(op.getProvisioningTrigger() != null){
                    op.getProvisioningTrigger().deregister();
                }
                if((status.equals("NOTSTARTED") || status.equals("FINISHED_RESCHEDULED")) && (t != null)){
                    try{
                        File dir=new File(scheduledTemplatesDir);
                        if(!dir.exists()){
                            dir.mkdir();
                        }
                        String requestID = op.getRequestID();
                        SAP.saveTemplate(scheduledTemplatesDir + requestID+".xml", t.toString());
                    }catch(Exception e){
                        if(debug){
                            e.printStackTrace();
                        }
                        SAP.err(MessageFormat.format(NmsUtil.GetString("Could not able to save the Template named {0} into the provisioningtemplates/scheduledtemplates directory: {1}"), t.getName(), e.getMessage()));
                    }
                }else if((status.equals("INPROGRESS")) && (t != null)){
                    SAP.out(MessageFormat.format(NmsUtil.GetString("Provisioning Operation with the id {0} cannot reschedule after restarting the Server,Hence abort the Provisioning Operation"), op.getRequestID()));
                    // The request ID must parse as a long; if it does not, the exception is logged
                    // by the per-operation catch.
                    ProvServerUtil.modifyStatus(t.getName(), ((BaseElement)t).getAttribute("owner"), Long.parseLong(op.getRequestID()), "ABORTED");
                }else if(status.equals("INPROGRESS")){
                    TemplateResult result = op.getResult();
                    SAP.saveTemplate(PureUtils.rootDir + "provisioningresults" + File.separator + op.getRequestID() + ".xml", result.toString());
                }
            }catch(Exception e){
                SAP.err(e.getMessage() != null ? e.getMessage() : e.toString());
                if(debug){
                    e.printStackTrace();
                }
            }
        }
        if(ProvUtil.getProvisionController()!=null) {
            ProvUtil.getProvisionController().shutDown();
        } 
       	// The static storeId vector is shared by all instances and is emptied on every stop.
       	storeId.clear();
        primaryAPI.cleanUpResources();
        // Although the variable name says persistent, this walks volatileContextHandlers.
        Enumeration persistentContextHandlersElements = volatileContextHandlers.elements();
        while(persistentContextHandlersElements.hasMoreElements()){
            Object comingObject = persistentContextHandlersElements.nextElement();
            if(comingObject instanceof Connection){
                try{
                    ((Connection)comingObject).close();
                }catch(SQLException e){
                    String errmsg = e.getMessage() != null ? e.getMessage() : e.toString();
                    SAP.err(MessageFormat.format(NmsUtil.GetString("Exception occured while closing the database Connection: {0}"), errmsg));
                }
            }
        }
        volatileContextHandlers.clear();
        // The try wraps the whole loop, so an exception from one extension's stop() ends the loop
        // and later extensions are not stopped.
        try{
            if(extensionAPIs != null){
                Enumeration enum1 = extensionAPIs.elements();
                while(enum1.hasMoreElements()){
                    ProvisioningExtension pe = (ProvisioningExtension)enum1.nextElement();
                    pe.stop();
                }
            }
        }catch(Exception e){
            SAP.err(e.getMessage() != null ? e.getMessage() : e.toString());
        }
        try {
          // Passing true unexports even while calls are pending. Any failure here, including the
          // registry unbinds, is rethrown as a RemoteException that carries only the message.
          UnicastRemoteObject.unexportObject(primaryAPI, true);
          UnicastRemoteObject.unexportObject(inventoryAPI, true);
          NmsUtil.unbindObjectFromRegistry("ProvisioningAPI");
          NmsUtil.unbindObjectFromRegistry("InventoryAPI");
        } catch(Exception e) {
            String errmsg = e.getMessage() != null ? e.getMessage() : e.toString();
            throw new RemoteException(errmsg);
        }
    }

    /**
     * Each .xml file is parsed on its own, and failures are logged and skipped. A template is
     * stored under its internal name, not its file name: a mismatch only warns, so a.xml holding
     * template b is registered as b. The compared file name is the text before the first dot, so
     * router.v2.xml compares as router.
     */
    void loadTemplates(){
        String[] templates4Load=SAP.getListofFiles(templatesDir, ".xml");
        if(templates4Load==null ||templates4Load.length==0){
            return;
        }
        int len=templates4Load.length;
        for(int i=0; i<len; i++){
            try{
                String tstr=SAP.getFileAsString(templatesDir+"/"+templates4Load[i]);
                Template t=new Template(tstr);
                String name = t.getName();
                String fname =(templates4Load[i]).substring(0,(templates4Load[i]).indexOf("."));
                if(!(fname.equals(name))){
                    SAP.err(MessageFormat.format(NmsUtil.GetString("WARNING: TemplateName {0} and File name {1} must be similar"), name, fname));
                }
                templates.put(name, t);
                SAP.out(MessageFormat.format(NmsUtil.GetString("Loaded template: {0}"), name));
            }catch (Exception e){
                SAP.err(e.getMessage());
            }
        }
    }

    /**
     * A null or blank name is ignored. The file <name>.xml is read, and the result is stored under
     * the parsed template name. On an invalid template, the entry under the requested name is
     * removed so no stale copy stays, and the exception is rethrown. Other errors are only logged
     * and leave any existing entry untouched.
     */
    void loadTemplate(String templateName) throws InvalidTemplateException{
        try{
            if(templateName==null || templateName.trim().length()==0){
                return;
            }
            String tstr=SAP.getFileAsString(templatesDir+"/"+templateName+".xml");
            Template t=new Template(tstr);
            templates.put(t.getName(), t);
            SAP.out(MessageFormat.format(NmsUtil.GetString("Loaded template: {0}"), templateName));
        }catch (InvalidTemplateException ie){
            if(templateName !=null){
                templates.remove(templateName);
            }
            throw ie;
        }catch (Exception e){
            SAP.err(e.getMessage());
        }
    }

    /**
     * If the file cannot be read or parsed, filtersElement stays null and null is still passed to
     * all three constructors. Each constructor has its own try, so one failure leaves only that
     * field null.
     */
    void initFilters(){
        Element filtersElement=null;
        String tstr=null;
        try{
            tstr=SAP.getFileAsString(PureUtils.rootDir +"conf/ProvisioningFilters.xml");
            filtersElement=SAP.loadXML(tstr, "ProvisioningFilters");


        }catch(Exception e){
            SAP.err(e, MessageFormat.format(NmsUtil.GetString("Could not initialize provisioning filters :{0}"), e.getMessage()));
        }
        try{
            templateInitializer=new TemplateInitializer(this, filtersElement);
        }
        catch(Exception e){
            SAP.err(e, MessageFormat.format(NmsUtil.GetString("Could not initialize TemplateFilters :{0}"), e.getMessage()));
        }
        try{
            preProvisioner=new PreProvisioner(this, filtersElement);
        }
        catch(Exception e){
            SAP.err(e, MessageFormat.format(NmsUtil.GetString("Could not initialize PreProvisioningFilters :{0}"), e.getMessage()));
        }
        try{
            postProvisioner=new PostProvisioner(this, filtersElement);
        }
        catch(Exception e){
            SAP.err(e, MessageFormat.format(NmsUtil.GetString("Could not initialize PostProvisioningFilters :{0}"), e.getMessage()));
        }
    }

    /**
     * If reading the file fails, tstr stays null and is still handed to ExtensionConfig; a
     * ProvisioningException from it ends loading. Each class is built with its no-argument
     * constructor and must implement ProvisioningExtension. setModule runs before start(), and the
     * extension is registered only after start() succeeds. A repeated name overwrites the earlier
     * entry, so stop() no longer reaches the earlier extension. The table is created only once, so
     * repeated calls add to it.
     */
    void loadExtensions(){
        String tstr=null;
        try{
            tstr=SAP.getFileAsString(PureUtils.rootDir +"conf/ProvisioningExtensions.xml");
        }
        catch(Exception e){
            SAP.err(e, MessageFormat.format(NmsUtil.GetString("Could not initialize extensions :{0}"), e.getMessage()));
        }
        ExtensionConfig config=null;
        try{
            config=new ExtensionConfig(tstr);
        }
        catch(ProvisioningException e){
            SAP.err(e, MessageFormat.format(NmsUtil.GetString("Error in initializing extensions :{0}"), e.getMessage()));
            return;
        }
        int len=config.getNumber();
        String name=null;
        ProvisioningExtension pe;
        if(extensionAPIs==null){
            extensionAPIs=new Hashtable(len);
        }
        for(int i=0; i<len; i++){
            try{
                name=config.getClass(i);
                Class extClass=Class.forName(name);
                Object extensionAPI=extClass.newInstance();
                if(!(extensionAPI instanceof ProvisioningExtension)){
                    SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid extension class: {0}"), name));
                }
                else{
                    pe=(ProvisioningExtension)extensionAPI;
                    pe.setModule(this);
                    pe.start();
                     extensionAPIs.put(config.getName(i), pe);
                }
            }
            catch(Exception e){
                // config.getClass(int) is ExtensionConfig's own lookup of the configured class
                // name, not Object.getClass.
                SAP.err(e, MessageFormat.format(NmsUtil.GetString("Error loading extension: {0}"), config.getClass(i)));
            }
        }
    }

    /**
     * One-shot task queued by start() that turns each file saved in scheduledtemplates back into a
     * registered Operation. It reads the outer module's directory and operations table.
     */
    class HandleSchedulingTemplateThread implements Runnable {

        ProvisioningModule module = null;
        Scheduler provisioningScheduler = null;

        HandleSchedulingTemplateThread(ProvisioningModule module,Scheduler scheduler){
            this.module = module;
            provisioningScheduler = scheduler;
        }
        /**
         * For each saved file: a file with no operationId is deleted. A file whose stored status
         * is ABORTED or FINISHED, or that has no stored record, is deleted. A file with a trigger
         * handler gets its trigger registered. Otherwise the scheduled time is restored, rolled
         * forward for periodic runs, and a worker is scheduled. Any failure for one file deletes
         * that file and marks its operation ABORTED, and the loop goes on to the next file.
         */
        public void run(){
            try{
                String[] names=SAP.getListofFiles(scheduledTemplatesDir,
                ".xml");
                if(names==null ||names.length==0){
                    return ;
                }
                // Distinct schedule IDs whose operations were dropped; their results are deleted
                // after the loop, and only when a controller is installed.
                ArrayList removedScheduleIds = new ArrayList();
                int len=names.length;
                for(int i=0; i<len; i++){
                    String currentFile = null;
                    String name = null; 
                    Template t=null;
                    String reqID = null;
                    // -1 means no schedule ID; a missing or non-numeric scheduleId attribute
                    // leaves it at -1.
                    long scheduleID=-1;
                    try{
                        StageProcessor processor = new StageProcessor(module);
                        currentFile = scheduledTemplatesDir+names[i];
                        String tstr=SAP.getFileAsString(currentFile);
                        t=new Template(tstr);
                        name = t.getName();
                        Operation newoperation = new Operation(t);
                        //check for operationId
                        reqID = ((BaseElement)t).getAttribute("operationId");
                        if((reqID != null) && (!reqID.equals(""))){
                            newoperation.setRequestID(reqID);
                            try{
                                scheduleID = Long.parseLong(((BaseElement)t).getAttribute("scheduleId").trim());
                            }catch(Exception e){}
                            // A priority that is not an integer falls back to 1 and is passed to
                            // the scheduler with the worker.
                            String priorityStr = ((BaseElement)t).getAttribute("priority").trim();
                            int pri = 1;
                            try{
                                pri = Integer.parseInt(priorityStr);
                            }catch(NumberFormatException ne){ }
                            try{
                                String status = ProvServerUtil.getStatus(reqID);
                                if(status.equals("ABORTED") || status.equals("FINISHED")){
                                    new File(currentFile).delete();
                                    continue;
                                }
                                newoperation.setStatus(status);
                            }catch(NoSuchOperationException noe){
                                new File(currentFile).delete();
                                continue;
                            }
                            // A triggered operation is not scheduled by time. It is registered
                            // under its request ID with its template cleared, and pt.register()
                            // decides when it runs through the shared StageProcessor.
                            if(((BaseElement)t).hasAttribute("triggerHandler")){
                                Class triggerClass = Class.forName(((BaseElement)t).getAttribute("triggerHandler").trim());
                                ProvisioningTrigger pt = (ProvisioningTrigger)triggerClass.newInstance();
                                newoperation.setProvisioningTrigger(pt);
                                pt.setOperation(newoperation);
                                pt.setStageProcessor(processor);
                                newoperation.template = null;
                                operations.put(reqID, newoperation);
                                pt.register();
                                continue;
                            }
                            long scheduledTime = 0L;
                            String scheduledTimeStr = ((BaseElement)t).getAttribute("scheduledTime");
                            if((scheduledTimeStr != null) && (!scheduledTimeStr.equals(""))){
                                // The pattern is the full month name, day, comma, four-digit year,
                                // then 12-hour time with an AM/PM marker. If parsing fails, it
                                // returns null and getTime() throws. The catch below then deletes
                                // the file and marks the operation ABORTED.
                                SimpleDateFormat df = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");
                                ParsePosition pp = new ParsePosition(0);
                                Date date = df.parse(scheduledTimeStr,pp);
                                scheduledTime = date.getTime();
                                newoperation.setScheduledTime(String.valueOf(scheduledTime));
                                // A one-shot operation whose time has passed is aborted, and its
                                // schedule ID is queued for result deletion. The presence of
                                // period, count or until lets it continue, so the catch-up step
                                // can move the time forward.
                                if((System.currentTimeMillis() > scheduledTime) && (!((BaseElement)t).hasAttribute("period")) && (!((BaseElement)t).hasAttribute("count")) && (!((BaseElement)t).hasAttribute("until"))){
                                    SAP.out(MessageFormat.format(NmsUtil.GetString("The scheduledTime for the template {0} with the operationId {1} is already passed away,Hence Ignoring the Provisioning Operation"), name, reqID));
                                    new File(currentFile).delete();
                                    ProvServerUtil.modifyStatus(name, ((BaseElement)t).getAttribute("owner"), Long.parseLong(reqID), "ABORTED");
                                    if(scheduleID != -1L){
                                        Long tmpScheduleID = new Long(scheduleID);
                                        if(!removedScheduleIds.contains(tmpScheduleID)){
                                            removedScheduleIds.add(tmpScheduleID);
                                        }
                                    }
                                    continue;
                                }
                            }else{
                                // Without a scheduledTime, the operation cannot be placed on the
                                // scheduler, so it is aborted.
                                new File(currentFile).delete();
                                ProvServerUtil.modifyStatus(name, ((BaseElement)t).getAttribute("owner"), Long.parseLong(reqID), "ABORTED");
                                continue;
                            }
                            //to handle the scheduling period
                            if(((BaseElement)t).hasAttribute("period") && (((BaseElement)t).hasAttribute("count") || ((BaseElement)t).hasAttribute("until"))){
                                scheduledTime = handlePeriodicScheduling(t,scheduledTime,name,reqID,newoperation);
                            }
                            // for retrying the Template execution if there is available
                            String resultFile = PureUtils.rootDir+ "provisioningresults"+ File.separator + reqID + ".xml";

                            File rfile = new File(resultFile);
                            if(rfile.exists()){
                                tstr = SAP.getFileAsString(resultFile);
                                newoperation.setResult(new TemplateResult(tstr));
                            }

                            newoperation.template = null;
                            operations.put(reqID, newoperation);
                            // The schedule entry is rebuilt with the period, the until time (only
                            // when positive) and the operation's originalCount. The scheduledTime
                            // is then updated through the ProvisioningAPI, because catch-up may
                            // have moved it.
                            if(scheduleID != -1L){
                                String period = null;
                                String um = null;
                                long endtime = -1L;
                                if(((BaseElement)t).hasAttribute("period") && (((BaseElement)t).getAttribute("period").trim().length() != 0)){
                                    period = ((BaseElement)t).getAttribute("period").trim();
                                    if(newoperation.endTime > 0L){
                                        endtime = newoperation.endTime;
                                    }
                                    um = newoperation.originalCount;
                                }
                                ProvisioningAPIImpl.addScheduledInfo(scheduleID,name,scheduledTime,period,endtime,um,((BaseElement)t).getAttribute("enabled").trim(),reqID,newoperation.noOfTimesExecuted);
                                ProvisioningAPI provapi = (ProvisioningAPI)NmsUtil.getAPI("ProvisioningAPI");
                                provapi.modifyScheduledInfo(scheduleID, "scheduledTime", scheduledTime + "");
                            }
                            // The worker carries the template's stageId and formId attributes. It
                            // is scheduled at the possibly advanced time with the parsed priority
                            // and stored on the operation afterwards.
                            ProvisioningWorker worker=new ProvisioningWorker(processor,
                            newoperation,
                            ((BaseElement)t).getAttribute("stageId"),
                            ((BaseElement)t).getAttribute("formId"));
                              provisioningScheduler.scheduleTask(worker, scheduledTime, pri);
                            newoperation.worker = worker;
                        }
                        else{
                            new File(currentFile).delete();
                        }
                    }catch(Exception e){
                        // Cleanup errors are ignored so that the error is still logged and the
                        // next file is still processed. The operation is marked ABORTED only if
                        // the template was parsed and an operationId was found.
                        try{
                           if(scheduleID != -1L){
                                Long tmpScheduleID = new Long(scheduleID);
                                if(!removedScheduleIds.contains(tmpScheduleID)){
                                    removedScheduleIds.add(tmpScheduleID);
                                }
                            }
                            new File(currentFile).delete();
                            if((t != null) && (reqID != null)){
                                ProvServerUtil.modifyStatus(name, ((BaseElement)t).getAttribute("owner"), Long.parseLong(reqID), "ABORTED");
                            }
                        }catch(Exception ee){}
                        SAP.err(MessageFormat.format(NmsUtil.GetString("Exception occured while scheduling the Template {0} with the operationId {1}"), name, reqID));
                        if(debug){
                            e.printStackTrace();
                        }
                    }
                }
                // Each queued schedule ID has its provisioning result deleted through the
                // ProvisioningAPI, but only when a controller exists; otherwise the IDs are just
                // discarded.
                if(ProvUtil.getProvisionController()!=null) {
                    while(!removedScheduleIds.isEmpty()){
                        long temp = ((Long)(removedScheduleIds.remove(0))).longValue();
                        ProvisioningAPI provapi = (ProvisioningAPI)NmsUtil.getAPI("ProvisioningAPI");
                        provapi.deleteProvisionResult(temp,true);
                    }
                } else {
                    removedScheduleIds.clear();
                }
            }catch(Exception e){
                SAP.err(MessageFormat.format(NmsUtil.GetString("Exception occured while scheduling the Template {0}"), e.getMessage()));
                if(debug){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Rolls a periodic start time forward past now and sets the operation's period, count, end
         * time and execution count. The first pass checks the original time, and each later pass
         * adds one period. Example: period 1 hour and now at T+2.5h: T, T+1h and T+2h are logged
         * as skipped, and T+3h is returned. Skipped occurrences are only logged; they do not
         * reduce count.
         */
        private long handlePeriodicScheduling(Template t, long scheduledTime,String name,String reqID,Operation operation) throws Exception{
            String periodStr = ((BaseElement)t).getAttribute("period");
            long pertime = getPeriodInLong(periodStr);
            operation.periodInMillis = pertime;
            // A count attribute that is not numeric throws NumberFormatException, which propagates
            // so the caller aborts the operation.
            int count = ((BaseElement)t).hasAttribute("count") ? Integer.parseInt(((BaseElement)t).getAttribute("count")) : -1;
            int nooftimesexecuted = 0;
            try{
                // A missing or non-numeric noOfTimesExecuted (null or empty) throws
                // NumberFormatException here, which leaves it at 0.
                nooftimesexecuted = Integer.parseInt(((BaseElement)t).getAttribute("noOfTimesExecuted"));
            }catch(NumberFormatException ne){}
            count = count - nooftimesexecuted;
            boolean firsttime = true;
            boolean flag = true;
            int occurs = nooftimesexecuted;
            while(flag){
                occurs ++;
                if(!firsttime){
                    scheduledTime = scheduledTime + pertime;
                }
                firsttime = false;
                if(System.currentTimeMillis() > scheduledTime){
                    // A non-positive period could never move the time past now, so the loop stops
                    // with an exception instead.
                    if(pertime <= 0L){
                        throw new Exception(NmsUtil.GetString("The ScheduledTime for the Template is passed away"));
                    }
                    SAP.out(MessageFormat.format(NmsUtil.GetString("The scheduledTime for the template {0} with the operationId {1} is already passed away,Hence Ignoring the {2} Periodic Provisioning Operation"), name, reqID, new Integer(occurs)));
                }else{
                    break;
                }
            }
            // Remaining count is count minus executions. Example: count 5 with 5 already executed
            // gives 0, and the operation is refused. A missing count starts at -1, so any negative
            // result is normalised to -1, meaning no count limit.
            if(count == 0){
                throw new Exception(NmsUtil.GetString("The ScheduledTime for the Template is passed away"));
            }else if(count < 0){
                count = -1;
            }
            // Uses the same date pattern as scheduledTime; an unparsable value yields null and
            // getTime() throws. An until earlier than the next run is refused. Otherwise count is
            // set to -1, so the end time bounds the run instead.
            if(((BaseElement)t).hasAttribute("until")){
                String until = ((BaseElement)t).getAttribute("until");
                SimpleDateFormat df = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");
                ParsePosition pp = new ParsePosition(0);
                Date date = df.parse(until,pp);
                long time = date.getTime();
                if(time < scheduledTime){
                    throw new Exception(NmsUtil.GetString("The ScheduledTime for the Template is greater than the until time. Hence the template will not be scheduled."));
                }
                count = -1;
                operation.originalEndTime = until;
                operation.endTime = time;
            }
            operation.count = count;
            operation.noOfTimesExecuted = nooftimesexecuted;
            return scheduledTime;
        }

        /**
         * Reads the unit from the end of the string and the number from the rest, trimmed. The
         * suffixes tried are day (3 characters), hour or week (4), and minute or second (6).
         * Example: "2 hour" gives 2*60*60*1000 = 7200000 ms. Plural forms such as "2 days" match
         * nothing and return 0. A string shorter than 6 characters that matches no shorter suffix
         * makes substring throw.
         */
        private long getPeriodInLong(String periodstr) throws Exception{
            int len = periodstr.length();
            String str = periodstr.substring(len - 3);
            long pertime = 0L;
            if(str.equalsIgnoreCase("day")){
                pertime = Long.parseLong(periodstr.substring(0,len - 3).trim());
                pertime = pertime * 24L * 60L * 60L * 1000L;
                return pertime;
            }
            str = periodstr.substring(len - 4);
            if(str.equalsIgnoreCase("hour")){
                pertime = Long.parseLong(periodstr.substring(0,len - 4).trim());
                pertime = pertime * 60L * 60L * 1000L;
                return pertime;
            }
            if(str.equalsIgnoreCase("week")){
                pertime = Long.parseLong(periodstr.substring(0,len - 4).trim());
                pertime = pertime * 7L * 24L * 60L * 60L * 1000L;
                return pertime;
            }
            str = periodstr.substring(len - 6);
            if(str.equalsIgnoreCase("minute")){
                pertime = Long.parseLong(periodstr.substring(0,len - 6).trim());
                pertime = pertime * 60L * 1000L;
                return pertime;
            }
            if(str.equalsIgnoreCase("second")){
                pertime = Long.parseLong(periodstr.substring(0,len - 6).trim());
                pertime = pertime * 1000L;
                return pertime;
            }
            return pertime;
        }
    }

    /**
     * Recursively deletes directory contents. With deleteDir true, the top directory is emptied
     * but kept. Subdirectories are emptied with false so each removes itself, and the following
     * temp.delete() on that already removed directory just returns false. A path that is not a
     * directory is deleted directly, and a missing path makes delete() return false without an
     * exception.
     */
    private void deleteFiles(File file,boolean deleteDir){
        if(file.isDirectory()){
            File directoryfiles[] = file.listFiles();
            for(int i=0;i<directoryfiles.length;i++){
                File temp = directoryfiles[i];
                if(temp.isDirectory()){
                    deleteFiles(temp,false);
                }
                temp.delete();
            }
            if(!deleteDir){
                file.delete();
            }
        }else{
            file.delete();
        }
    }
    /**
     * Static and shared by every instance; stop() empties it.
     */
    static Vector storeId = new Vector();
}
