package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigResult;
import com.adventnet.management.config.xml.DeviceResult;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.log.Log;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.config.NmsConfigurationServer;
import com.adventnet.nms.provisioning.ExtensionNotFoundException;
import com.adventnet.nms.provisioning.IncompleteOperationException;
import com.adventnet.nms.provisioning.InvalidProvisionResultException;
import com.adventnet.nms.provisioning.InvalidScheduledInfoException;
import com.adventnet.nms.provisioning.NoSuchOperationException;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.ProvLogger;
import com.adventnet.nms.provisioning.ProvisionController;
import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.ProvisioningException;
import com.adventnet.nms.provisioning.ScheduledInfoListener;
import com.adventnet.nms.provisioning.TemplateInitializationException;
import com.adventnet.nms.provisioning.TemplateNotFoundException;
import com.adventnet.nms.provisioning.TriggerException;
import com.adventnet.nms.provisioning.ext.ProvisioningExtension;
import com.adventnet.nms.provisioning.xml.OperationIdentifier;
import com.adventnet.nms.provisioning.xml.OperationStatus;
import com.adventnet.nms.provisioning.xml.PopulateTemplateParams;
import com.adventnet.nms.provisioning.xml.StageResult;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateParams;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This class encapsulates the methods that provide a way to interact 
* with the ProvisioningModule. This class is a server side class, and can be 
* accessed by the client side classes using the RMI technology.
*/
public class ProvisioningAPIImpl extends UnicastRemoteObject implements ProvisioningAPI
{ 
    ProvisioningModule module=null;
    private static volatile long request=0;
    /**
     * Shared by every instance of this class; the next operation id handed out by provision() when
     * the template carries no operationId. The module constructor seeds it from the database
     * maximum plus one, so new ids continue after the ones already stored.
     */
    private static volatile long clientID;
    /**
     * Stamped on each template read by getTemplateString() as its "clientID" attribute and then
     * incremented. Volatile resources are keyed by this value, as "clientID@n".
     */
    Scheduler provisioningScheduler;
    private InventoryUpdater updater;
    
    private boolean debug = false;
    
    /*
     *Map to hold ScheduledInfoListeners
     */
    private static Vector scheduledInfoListeners = new Vector();
    
    /*
     *Map to hold ScheduledInfo.
     */
    static Hashtable scheduledInfoList = new Hashtable();
    
    /*
     * Map from scheduleId to operationId(or List of operationIds)
     */
    static Hashtable scheduleIdVsOperationId = new Hashtable();
    
    /**
     * Waits without a time limit, in 100 ms steps, until the configuration server is up. An
     * interrupt is swallowed and the wait goes on. The "provisioning" scheduler must exist, or
     * construction fails with a RemoteException.
     */
    public ProvisioningAPIImpl() throws RemoteException
    {
        super();
        
        while (NmsConfigurationServer.isInitialized == false)
        {
            try
            {
                Thread.sleep(100);
            }catch(InterruptedException ie)
            {
            }
        }
        
        this.provisioningScheduler = Scheduler.getScheduler("provisioning");
        if (this.provisioningScheduler == null)
           throw new RemoteException(NmsUtil.GetString("Could not get the Provisioning Scheduler"));
    }

    public ProvisioningAPIImpl(ProvisioningModule module) throws RemoteException
    {
        // this() runs the wait and the scheduler lookup before the module fields are set.
        this();
        this.module = module;
        this.debug = ProvisioningModule.debug;
        // Assigns the static counter, so building a second instance resets it to the database
        // maximum plus one.
        this.request =  ProvServerUtil.getMaxValueFromDB()+1;
        this.updater = module.updater;
     }

    public void setModule(ProvisioningModule module)
    {
        this.module = module;
        this.debug = ProvisioningModule.debug;
    }

    /**
     * This method returns a ProvisioningAPI implementation instance for the specified extension. 
     * The extension implementation classes should have hooks to access the ProvisioningAPI instance.
     * <pre>
     * //To get the extension Instance
     * ProvisioningExtension extension = provisioningAPI.getExtensionAPI("sample").getProvExtension();            
     *</pre>
     * During the start-up of <b>NmsProvisioning</b> module an extension instance 
     * gets created.
     * <pre>
     * <extension> 
     * <classname>sample</classname> 
     * <property name="user" value="root"/> 
     * <property name="password" value="root"/> 
     * </extension> 
     * </pre>
     * The SampleProvClass needs to implement com.adventnet.nms.provisioning.ext.ProvisioningExtension 
     * interface.
     * The above-mentioned hook is achieved through this interface.
     *
     * @param extensionName the name of the plug-in extension.
     * @return the appropriate ProvisioningAPI implementation for the appropriate extension
     * @throws RemoteException If any error
     * @throws ExtensionNotFoundException If the specified extension is not present
     */
    public ProvisioningAPI getExtensionAPI(String extensionName) throws RemoteException,ExtensionNotFoundException
    {
         ProvisioningAPI api = null;
         // An extension counts as present only if it is registered and its getProvisioningAPI()
         // returns non-null. Any other case ends in ExtensionNotFoundException.
         ProvisioningExtension extension = (ProvisioningExtension) module.extensionAPIs.get(extensionName);
         if(extension != null && (api = extension.getProvisioningAPI()) != null )
             return api;
         throw new ExtensionNotFoundException(
             MessageFormat.format(NmsUtil.GetString("Error getting extension API named {0}"),extensionName));    
    }
    
    public String[] getTemplateList()throws RemoteException
    {
        // "." stands for the template root directory itself, as resolved by getAbsTemplatePath().
        return getTemplateList(".");
    }
    
    
    /**
     * This method returns a list of String that contains the names of all the 
     * template files that are present in the <path> folder of 
     * <i><NMS_Home>/provisioningtemplates</i> directory.
     *<pre>    
     * //Obtain Template . It returns all the templates in the templates directory and in it's
     * //sub-directories
     * String[] templateNames = provisioningAPI.getTemplateList("."); 
     * //Obtain Templates from the templateSamples sub-directory in the templates directory
     * String[] templateNames = provisioningAPI.getTemplateList("templateSamples");
     *</pre> 
     * <i>{NMS_Home}/provisioningTemplates</i> is the root directory, and
     * any sub-directories should be under the root directory. <b>.</b> can be
     * used to specify the current directory.<br>
     * <br>
     * <b>Note :</b><br>
     * Even if the full path is specified then the method will return only the list of templates which
     * are present under the {NMS_Home}/provisioningTemplates directory + the path specified.<br>
     * <br>
     * The Template file name and Template name inside the file should be
     * same for a template file to be listed in the output of this method. If
     * there is any other name inside the template file then that will not be taken
     * as a Template.
     *
     * @param path the relative path of the sub folder within the 
     * <i>{NMS_Home}/provisioningTemplates</i> directory. 
     * @return a String array that contains the names of all the templates
     * present in the sub folder of <i>rootpath/sub folder</i>. Else if there are no templates present then
     * <code> NULL </code> is returned.
     * @throws IllegalArgumentException if invalid path is given
     * @throws RemoteException If any error
     */
    public String[] getTemplateList(String path) throws RemoteException
    {
        if(path==null)
        {
            SAP.err(NmsUtil.GetString("Path cannot be null"));
            throw new IllegalArgumentException(NmsUtil.GetString("Path cannot be null"));
        }
        // The path is only joined to the template root here. The containment check on the next
        // line decides whether it may be listed at all.
        String absolutePath = getAbsTemplatePath(path);
        // A path that resolves outside the template root is treated the same as an unreadable
        // directory: both give a null list and an IllegalArgumentException.
        String[] templateList = isWithinDir(module.templatesDir, absolutePath) ? SAP.getListofFiles(absolutePath,".xml") : null;
        if(templateList==null)
        {
            SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid Path : {0}"),path));
            throw new IllegalArgumentException(MessageFormat.format(NmsUtil.GetString("Invalid Path : {0}"),path));
        }

        ArrayList templates = new ArrayList();
        // An existing directory with no .xml files gives null here, not an empty array.
        if(templateList == null || templateList.length == 0)
           return null; 
        
        for(int i=0,length=templateList.length;i<length;i++)
        {
            String templateName = null;
            Template template = null;
            
            try
            {
               // Parse failures are logged and the file is skipped, so a single bad file does not
               // fail the whole listing.
               template = new Template(absolutePath+templateList[i],SAP.getFileAsString(absolutePath+"/"+templateList[i]));  
            }catch(Exception ex)
            {
                SAP.err(MessageFormat.format(NmsUtil.GetString
                                ("Problem in constructing template from {0} file: {1}"),
                                 templateList[i],
                                 ex.getMessage()));
                continue;
            }
            templateName           = templateList[i];
            // Cuts the name at the first ".xml". For example "noc.xml" gives "noc".
            String fileName        = templateName.substring(0,templateName.indexOf(".xml")); 
            
            // A file is listed only when the template name inside it equals the file name without
            // the extension.
            if(!template.getName().equals(fileName)) 
            {
                SAP.err(MessageFormat.format(NmsUtil.GetString
                                ("Problem in constructing template from {0} file:TemplateName {1} and fileName {2} must be same"),
                                 templateList[i], 
                                 template.getName(),
                                 fileName));
                continue;
            }
            
            templateName           = templateName.substring(0,templateName.indexOf(".xml")); 
            templates.add(templateName);
        }
        if(templates.size() == 0)
          return null;
        else     
          return (String[])templates.toArray(new String[templates.size()]);     
    }

    
    /*
     * To get the absolute path of the template xml file from the given path
     */
    private String getAbsTemplatePath(String keystr)
    {
        // Turns a user key into a directory path under module.templatesDir that always ends in
        // '/'. For example "sub\\dir" gives templatesDir + "sub/dir/". For "." the root is
        // returned unchanged, so templatesDir is expected to end with '/' already.
        String dirPath = "";
        String key = keystr.trim();
        if(key.equals("."))
        {
            //User is looking for all the templates
            dirPath = module.templatesDir;
        }
        else
        {
            //User is looking for templates under a particular category
            key = key.replace('\\','/');
            dirPath = module.templatesDir + key;
            // Appends '/' unless the path already ends with one.
            if(dirPath.length()!=dirPath.lastIndexOf('/')+1)
            {
                dirPath = dirPath + "/";
            }
        }
        return dirPath;
    }

    /*
     * Checks whether the given path resolves to a location inside the given base directory.
     */
    private static boolean isWithinDir(String baseDir, String path)
    {
        try
        {
            // An empty or null base is treated as the working directory.
            String base = new File(baseDir == null || baseDir.length() == 0 ? "." : baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling that shares a prefix from matching. With base
            // "/t/ab", "/t/abc" is rejected but "/t/ab/x" is accepted.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        }catch(IOException e)
        {
            return false;
        }
    }
    
    /**
     * This method returns the template string if only templateName is be provided and 
     * there is no TemplateParameter exists.
     * The Template name must be the name of the template file 
     * present under the provisioningTemplates sub-folder with extension .xml.
     *
     * @param templateName the name of the template file.
     * @throws RemoteException If any error
     * @throws TemplateNotFoundException If there exists no template with the supplied name.
     * @throws TemplateInitializationException If an error occurs while parsing
     * the template.
     * @return template as String
     */
    public String getTemplate(String templateName) throws RemoteException,
                                                          TemplateNotFoundException,
                                                          TemplateInitializationException
    {
        // Looks the template up in the root directory only.
        return getTemplateString(".",templateName);    
    }

    
    /*
     * To get the template string from the template file and do the initialization process.
     * This method will be invoked when there is no TemplateParameter values to be substituted.
     * If the template contains TemplateParameters, it is returned without initialization.
     */
    private String getTemplateString(String keyword,String templateName) throws RemoteException,
                                                                                TemplateNotFoundException,
                                                                                TemplateInitializationException
    {

        Template template = null;
        if(keyword==null)
        {
            SAP.err(NmsUtil.GetString("Path cannot be null"));
            throw new IllegalArgumentException(NmsUtil.GetString("Path cannot be null"));
        }
        if ( templateName == null )
        {
            throw new TemplateNotFoundException(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0}"),templateName));
        }     
        String data = null;
        // Flags in-use resources, so cleanUpResources() refuses to run until the finally block
        // removes the mark. storeId is shared, and the mark is the same "1" in every caller.
        long st =  System.currentTimeMillis();
        
        boolean isExceptionThrown = false;
               
        String dirPath = getAbsTemplatePath(keyword);

        try {
                // The containment check comes before any read, so a name like "../x" is reported
                // as "not found" rather than read from outside the root.
                ProvisioningModule.storeId.add("1");
                StringBuffer xmlFilePath = new StringBuffer(dirPath);
                xmlFilePath.append(templateName.trim());
                xmlFilePath.append(".xml");
                if(!isWithinDir(module.templatesDir, xmlFilePath.toString()))
                    throw new FileNotFoundException(xmlFilePath.toString());
                template = new Template(xmlFilePath.toString(), SAP.getFileAsString(xmlFilePath.toString()));
                // Each read gets a fresh clientID. The cleanup in finally uses it to find the
                // volatile resources created while the contexts were being initialized.
                synchronized(ProvisioningAPIImpl.class)
                {
                    template.setAttribute("clientID",clientID+"");
                    clientID++;
                }
                TemplateParams params =  new TemplateParams( getTemplateParameters(keyword,templateName));
               
                // With no TemplateParameters, the template is initialized and its stages are
                // processed now. With parameters, the raw XML goes back to the caller, who fills
                // in values and calls getTemplate(name, values).
                if(params.getSubTagsByName("Property").size() ==0 )
                {
                   module.templateInitializer.initializeContexts(template);
                   
                   // Process stages in the template.
                   Vector stages = template.getStages();
                   if(stages.size() != 0)
                   {
                       StageProcessor processor = new StageProcessor(module);
                       // When validateTemplate returns true, the placeholders are backed up before
                       // processStage rewrites them. The "backupPlaceHolders" attribute marks the
                       // template for later steps.
                       boolean likeFor = processor.validateTemplate(template,stages); 
                       if(likeFor)
                       {
                          template.setAttribute("backupPlaceHolders","true");
                          processor.backupPlaceholders(template);
                       }
                       data = processor.processStage(template);
                   }
                   else
                   {
                      // A template without stages must have no child elements at all. Otherwise it
                      // is rejected as invalid.
                      NodeList allTags = template.getElement().getElementsByTagName("*");
                      if(allTags.getLength() != 0)
                         throw new InvalidTemplateException(NmsUtil.GetString("Stage must be present inside the template"));
                      // Filters the provisioning capable tags from the base template
                      // and returns it as a 'template', with no user tags or with only those tags 
                      // the user defines. 
                      template = module.templateInitializer.filterTemplate(template);
                      data= template.toString();
                   }
             
               }
               else
               {
                   data = template.toString(); 
               }
               return data;         
        } catch(FileNotFoundException e)
        {
            // A missing file, or a path outside the root, becomes TemplateNotFoundException. Every
            // other failure becomes TemplateInitializationException with the original message.
            isExceptionThrown = true;
            if(ProvServerUtil.debug)
                e.printStackTrace();
            SAP.err(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"),templateName,dirPath));
            throw new  TemplateNotFoundException(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"),templateName,dirPath));
        }catch(Exception e)
        {
             isExceptionThrown = true;
             if(ProvServerUtil.debug)
                 e.printStackTrace();
             SAP.err(MessageFormat.format(NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),
                                          templateName,dirPath,e.getMessage()));
             throw new TemplateInitializationException(MessageFormat.format(NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),templateName,dirPath,e.getMessage()));
    }finally
    {
         // The in-use mark is dropped first. On failure the cleanup runs with a reason, so the
         // resources are freed immediately instead of after their keep-alive time.
         ProvisioningModule.storeId.remove("1");
         if(isExceptionThrown)
         {
             if(template != null)
                this.startCleanUpThread(template.getAttribute("clientID"), "exception");
         }   
         else    
             this.startCleanUpThread(template.getAttribute("clientID"),null);
    }
  }
    
    /**
     * Schedules one cleanup task per volatile resource of a client. Entries are looked up as
     * keyStart@1, keyStart@2 and so on, stopping at the first missing index, so the numbering must
     * have no gaps. Each value has the form "x@seconds". With "conn@30" and a null reason, the
     * task runs 30 * 1000 = 30000 ms from now. Any non-null reason forces a delay of 0.
     */
    private void startCleanUpThread(String keyStart, String reason)
    {
        // Prepare and start the resource clean up threads for the volatile resources.
        //It can be multiple volatile resources so we have to loop through.
        for(int j=1; j <= module.volatileContextHandlers.size(); j++)
        {
            String key =  keyStart + "@" + j;
            String obj = (String)module.volatileContextHandlers.get(key);
            if(obj == null)
                break;
            // Takes everything after the first '@' as the keep-alive time in seconds. A value that
            // is not numeric makes Long.parseLong throw.
            String keepAlive = obj.substring(obj.indexOf("@")+1);
            if(reason != null)
                keepAlive = "0";
            ResourceCleanUpThread resourceCleanUpThread = new ResourceCleanUpThread(key,obj);
            provisioningScheduler.scheduleTask(resourceCleanUpThread,System.currentTimeMillis()+(Long.parseLong(keepAlive))*1000);
        }
    }
   
    /**
    * This method returns a parsed XML string of the template with its parameter values substituted
    * by the values user passed. Internally it uses PopulateTemplateParams class to 
    * replace the token values of the template.
    * The returned xml string is similar to that which is returned by the method 
    * <code> getTemplate(String templateName) </code>.
    * Exception is thrown if there is any unsubstituted parameter in the template.
    * The Template name must be the name of the template file 
    * present under the provisioningTemplates sub-folder with extension .xml.
    *
    * @param templateName the name of the template.
    * @param values values of the template parameters
    * @return a string formatted as in <code> Template </code>.
    * @exception RemoteException if error
    */
    public String getTemplate(String templateName,String values) throws RemoteException,
                                                                        TemplateNotFoundException,
                                                                        TemplateInitializationException
    {
        // Looks the template up in the root directory, then substitutes the given values.
        return getTemplateString(".",templateName,values);    
    } 

    //In this method TemplateParams is going to be the non-empty one having values in it at first
    //So we are going to directly act upon this TemplateParams
    //If there are some unsubstituted values then Exception is going to be thrown.
    private String getTemplateString(String keyword,String templateName,String values) throws RemoteException,
                                                                         TemplateNotFoundException,
                                                                         TemplateInitializationException
    {
	    if(keyword==null)
       {
            SAP.err(NmsUtil.GetString("Path cannot be null"));
            throw new IllegalArgumentException(NmsUtil.GetString("Path cannot be null"));
       }
       if ( templateName == null )
       {
            throw new TemplateNotFoundException(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0}"),templateName));
       } 
       boolean isExceptionThrown = false;
       long st =  System.currentTimeMillis();
        
       String dirPath = getAbsTemplatePath(keyword);
        Template template = null;
       try {
            ProvisioningModule.storeId.add("1");
            StringBuffer xmlFilePath = new StringBuffer(dirPath);
            xmlFilePath.append(templateName.trim());
            xmlFilePath.append(".xml");
            if(!isWithinDir(module.templatesDir, xmlFilePath.toString()))
                throw new FileNotFoundException(xmlFilePath.toString());
            template = new Template(xmlFilePath.toString(), SAP.getFileAsString(xmlFilePath.toString()));
            synchronized(ProvisioningAPIImpl.class)
            {
                template.setAttribute("clientID",clientID+"");
                clientID++;
            }
            // The values XML is parsed into token properties and replaced inside the template. The
            // parameter scan that follows finds whatever is still unreplaced.
            template = PopulateTemplateParams.substituteParams(template,(new TemplateParams(values)).getTokenProperties());
                                                         
            Vector  unsubstituteParams = getParameterVector(template);

           if(unsubstituteParams.size()== 0 )//If all the token values replaced properly
           {
                    module.templateInitializer.initializeContexts(template);
                  // Process stages in the template.
                   Vector stages = template.getStages();
                   
                   if(stages.size() != 0)
                   {
                       StageProcessor processor = new StageProcessor(module);
                     
                       boolean likeFor = processor.validateTemplate(template,stages); 
                      
                       if(likeFor)
                       {
                           template.setAttribute("backupPlaceHolders","true");
                           processor.backupPlaceholders(template);
                       }
                       return processor.processStage(template);
                   }
                   else
                   {
                       NodeList allTags = template.getElement().getElementsByTagName("*");
                       if(allTags.getLength() != 0)
                       {
                           throw new InvalidTemplateException(NmsUtil.GetString("Stage must be present inside the template"));
                       }
                       // Filters the provisioning capable tags from the base template
                       // and returns it as a 'template', with no user tags or with only those tags 
                       // the user defines. 
                       template = module.templateInitializer.filterTemplate(template);
                       return template.toString();
                   }
               }
               else
               {
                   // This exception is caught by the general handler below and thrown again,
                   // wrapped in a new TemplateInitializationException whose message includes the
                   // template name and directory.
                   throw new TemplateInitializationException(NmsUtil.GetString("The supplied TemplateParameters are insufficient or invalid"));
               }
        }catch(FileNotFoundException e)
        {
            isExceptionThrown = true;
            if(ProvServerUtil.debug)
                e.printStackTrace();
            SAP.err(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"),templateName,dirPath));
            throw new TemplateNotFoundException(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"),templateName,dirPath));
        }catch(Exception e)
        {
            isExceptionThrown = true;
             if(ProvServerUtil.debug)
                 e.printStackTrace();
             SAP.err(MessageFormat.format(NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),
                                          templateName,dirPath,e.getMessage()));
             throw new TemplateInitializationException(MessageFormat.format(NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),templateName,dirPath,e.getMessage()));
        }finally
   {
        ProvisioningModule.storeId.remove("1");
        if(isExceptionThrown)
        {
             if(template != null)
                this.startCleanUpThread(template.getAttribute("clientID"), "exception");
        }   
         else 
             this.startCleanUpThread(template.getAttribute("clientID"),null);
    }
  } 


    //In this method TemplateParams can be either empty or non-empty one having values in it at first
    //We will find out which one is the case and we will do the corresponding action
    /**
    * This method returns a parsed XML string of the template with its parameter values substituted
    * by the values user passed. Internally it uses PopulateTemplateParams class to 
    * replace the token values of the template.
    * The returned xml string is similar to that which is returned by the method 
    * <code> getTemplate(String templateName) </code>.
    * If values are given, TemplateInitializationException is thrown if there is any unsubstituted parameter in the template.
    * The Template name must be the name of the template file 
    * present under the provisioningTemplates sub-folder with extension .xml.
    *
    * @param path the relative path of the sub folder within the 
    * <i>{NMS_Home}/provisioningTemplates</i> directory. 
    * @param templateName the name of the template.
    * @param values values of the template parameters
    * @return a string formatted as in <code> Template </code>.
    * @exception RemoteException if error
    */ 

    public String getTemplate(String path,String templateName,String values) throws RemoteException,
                                                                                    TemplateNotFoundException,
                                                                                    TemplateInitializationException
    {
        // A null values argument selects the no-parameter path. An empty string is passed on as
        // values and parsed as such.
        if ( values == null )//Means that it has been invoked with empty templateParams
        {
            return getTemplateString(path,templateName);    
        }
        else  //Means that it has been invoked with non-empty templateParams
        {
            return getTemplateString(path,templateName,values);    
        }
    } 
   
    /**
     * This method returns a TemplateParams object as String that contains the Param names with blank values
     * as a template XML that contains Params tags with tag name of Property and 
     * with name attribute to hold the parameter name and value attribute to hold the parameter value.
     * eg. in the above case
     * <pre>
     * <?xml version="1.0">
     *  <!DOCTYPE Params SYSTEM "provisioning.dtd">
     *   <Params>
     *     <Property name="RouterName" value="" />
     *     <Property name="IpAddress" value="" />
     *     <Property name="Location" value="" />
     *   </Params
     * </pre>
     *@param templateName the name of the template file
     *@return TemplateParams object as String
     *@exception RemoteException if error
     *@exception TemplateNotFoundException if there exists no template with the supplied name.
     */
    public String getTemplateParameters(String templateName) throws RemoteException,TemplateNotFoundException
    {
         return getTemplateParameters(".",templateName);
    }
    
    /**
     * This method returns a TemplateParams object as String that contains the param names with blank values
     * as a Templte XML that contains Params tags with tag name of Property and 
     * with name attribute to hold the parameter name and value attribute to hold the parameter value.
     * eg. in the above case
     * <pre>  
     * <?xml version="1.0">
     *  <!DOCTYPE Params SYSTEM "provisioning.dtd">
     *   <Params>
     *     <Property name="RouterName" value="" />
     *     <Property name="IpAddress" value="" />
     *     <Property name="Location" value="" />
     *   </Params
     * </pre>    
     *
     * This method works as follows..
     * Get the xml from the file based on the path and templateName given.
     * If the template cannot be read, TemplateNotFoundException is thrown.
     * Then go through all the attributes of all the tags in the template and look for the 
     * "$TemplateParam$" string.
     * For every such string encountered the parameter name following it (up to the next #,
     * or up to the end of the value) is collected once, and all collected names are set
     * as properties with blank values in a new TemplateParams instance.
     *
     *@param path the relative path of the sub folder within the 
     * <i>{NMS_Home}/provisioningTemplates</i> directory. 
     * The format must be inline with what is defined in <code> getTemplateList </code>
     * @param templateName  the name of template (like noc.xml ,need to give noc alone)
     * @return TemplateParams object as String
     * @exception RemoteException if error
     * @exception TemplateNotFoundException if there exists no template with the supplied name.
     */
    public String getTemplateParameters(String path,String templateName) throws RemoteException,TemplateNotFoundException
    {
        // Lists each distinct TemplateParameter name found in the template as a Property with an
        // empty value. The file must resolve inside the template root, or
        // TemplateNotFoundException is thrown before anything is read.
        if(path==null)
        {
            SAP.err(NmsUtil.GetString("Path cannot be null"));
            throw new IllegalArgumentException(NmsUtil.GetString("Path cannot be null"));
        }
        if ( templateName == null )
        {
            throw new TemplateNotFoundException(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0}"),templateName));
        } 
        long st =  System.currentTimeMillis();
        String dirPath = getAbsTemplatePath(path);
        StringBuffer xmlFilePath = new StringBuffer(dirPath);
        xmlFilePath.append(templateName.trim());
        xmlFilePath.append(".xml");
        if(!isWithinDir(module.templatesDir, xmlFilePath.toString()))
        {
            SAP.err(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"),templateName,dirPath));
            throw new TemplateNotFoundException(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"),templateName,dirPath));
        }
               
        Template template = null;  
        try{
            template = new Template(xmlFilePath.toString(),SAP.getFileAsString(xmlFilePath.toString()));  
        }catch(IOException e)
        {
            SAP.err(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"),templateName,dirPath));
            throw new TemplateNotFoundException(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"),templateName,dirPath));
        }catch(Exception e)
        {
             SAP.err(MessageFormat.format(NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),templateName,dirPath,e.getMessage()));
             throw new TemplateNotFoundException(MessageFormat.format(NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),templateName,dirPath,e.getMessage()));
        }
        if(template == null)
        {
            throw new TemplateNotFoundException(MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"),templateName,dirPath));
        }
        Vector params = getParameterVector(template);
        Properties properties = new Properties();
        int size = params.size();
        for(int i=0;i<size;i++)
        {
            // Properties holds no order, so the order of the output does not follow the order in
            // the template.
            properties.put((String)params.elementAt(i),"");
        }    
        TemplateParams temPar = null;
        try{
            temPar = new TemplateParams();
        } catch(InvalidTemplateException ite){ SAP.err(ite,NmsUtil.GetString("Getting TemplateParams object"));}
        temPar.setProperties(properties);
        
        return temPar.toString();
    } 

    /*
     * To get the template parameters contained in template.
     *@param tempData Template from which the parameters to be got.
    *@return Returns Vector containing all the parameters as element.  
    */
    private Vector getParameterVector(Template tempData)
    {
        Vector tempParams = new Vector();
        findTemplateParams(tempData.getElement(),tempParams);
        NodeList allNodes = tempData.getElement().getElementsByTagName("*");
        for(int i=0,size=allNodes.getLength();i<size;i++)
        {
            Node currNode = allNodes.item(i);
            if(currNode.hasAttributes()) 
                findTemplateParams(currNode,tempParams);
        }
        
        return tempParams;
    }
    
    /**
     * Collects parameter names from attribute values, which are trimmed first. A parameter is
     * "$TemplateParam$" followed by text ending at the next '#'. For example the value "a
     * $TemplateParam$ip#b" yields "ip#": the substring runs up to and including the '#', and only
     * the text before the last '$' is cut off. Several such tokens in one value are all collected.
     * When the value holds the token but no closing '#', a name is taken only if the value starts
     * with the token and has no further '$'. For example "$TemplateParam$R" yields "R".
     */
    private void findTemplateParams(Node node, Vector tempParams)
    {
       NamedNodeMap attrMap=node.getAttributes();
       String attrString1 = null;
       String tokenStr    = "$TemplateParam$";

       for(int i=0,size=attrMap.getLength();i<size;i++)
       {
            int nPos1 = 0;
            attrString1 = attrMap.item(i).getNodeValue().trim();
            nPos1 = attrString1.indexOf(tokenStr);
            
            //Means there exists some template parameter start and end
            if( nPos1 != -1 )
            {
                // the terminating # is searched from the start of the parameter
                int nPos2 = attrString1.indexOf("#", nPos1);
                if(nPos2 !=-1) 
                {
                     String tempParamName = null;
                     while(true) // multiple templateParams in the value of the attribute
                     {
                         // e.g. x y $TemplateParam$ptest1#t d g tth a t##r $TemplateParam$test2#xy
                         // is the attribute value
                         String tempStr = attrString1.substring(nPos1,nPos2+1);
                         tempParamName = tempStr.substring(tempStr.lastIndexOf("$")+1);
                           
                         // We got the parameter name adding to the tempParams vector
                         if(!tempParams.contains(tempParamName))//Preventing Duplication of tempParams
                            tempParams.addElement(tempParamName);      
                        
                        // The remainder after the consumed '#' is scanned again. The loop stops
                        // when no further token with a closing '#' remains, and a trailing
                        // unclosed token is ignored here.
                        attrString1 = attrString1.substring(nPos2+1);
                        nPos1 = attrString1.indexOf(tokenStr);
                        nPos2 = nPos1 == -1 ? -1 : attrString1.indexOf("#", nPos1);
                        if(nPos2 ==-1 )
                           break;
                    } 
               } // templateparams has a start and an end in the same value.
               else
               {
                   if(attrString1.startsWith(tokenStr))
                   {
                        // limit is 14, so the search for '$' begins just past the closing '$' of
                        // the token, at index 15.
                        int limit = tokenStr.length()-1;
                        //Here we have to check that is this $xx$  or $xx
                        //Just to prevent some invalid parameters like $Y$ and also unquoted values like $x y 
                        //or $x y $TemplateParam$q#r)
                        int nextPos =  attrString1.indexOf("$",limit+1);
                        if(nextPos == -1 ) //means a templateParam found like $R 
                        {
                             String tmpParam = attrString1.substring(tokenStr.length());
                             if(!tempParams.contains(tmpParam))//Preventing Duplication of tempParams
                                tempParams.addElement(tmpParam);
                        }   
                   }
               } 
           }
    }
  }
    
     /**
     * This method returns the current Status of a previously submitted operation.<br>
     * The String returned by this method contains an OperationStatus object
     * wrapped in the Status tag.
     * <pre>
     * //Returns the status of the provisioning type operation named scheduleId
     * String status = provisioningAPI.getStatus(scheduleId);
     * </pre>
     * The status contained by the OperationStatus object<br> will be one of the
     * following :
     * <br>
     * NOTSTARTED : Indicates that the operation has not yet started<br>
     * INPROGRESS : Indicates that the operation is currently in progress <br>
     * FINISHED	: Indicates that the operation has successfully completed<br>
     * ABORTED : Indicates that the operation was aborted, and no attempt was
     * made to undo any operations that were successfully executed.<br>
     *
     * For more details about the Status tag refer to corresponding DTD.
     *
     * @param operationId the string representing the identifier of the operation
     * obtained as the result of execution.
     * @return a String representation of the Object OperationStatus.
     * @exception NoSuchOperationException if this string is invalid.
     */
    public String getStatus(String operationId) throws RemoteException,NoSuchOperationException
    {
        String reqId = null;	
        BaseElement status = null;
        OperationIdentifier identifier = null;
        try
        {
            // The operation id is read from the "operationIdentifier" attribute of the
            // OperationIdentifier XML. Malformed XML is reported as a RemoteException.
            identifier = new OperationIdentifier(operationId);
            reqId = identifier.getAttribute("operationIdentifier");
        }catch(InvalidTemplateException e)
        {
            e.printStackTrace();
            throw new RemoteException(e.getMessage());
        }
        // An operation still held in memory reports its live status. Otherwise a new Status
        // element is built from the status stored in the database for that id.
        Operation operation = ProvServerUtil.getOperation(reqId);
        if(operation != null) 
           return operation.getOperationStatus().toString();
        else
        {
           try
            { 
                status = new OperationStatus();
            }catch(InvalidTemplateException e)
            {
                e.printStackTrace();
                return null;
            }
            status.setAttribute("operationId",reqId);
            status.setAttribute("status",ProvServerUtil.getStatus(reqId));
            return status.toString();
        }
    }

    /**
    *<p>This method returns the result of a previous provisioning action.</p>
    *<p>The argument to the method is a string which is the return 
    * value of the provision method.<br>
    * If the operation is still held in memory and has not yet started or is in progress,
    * an IncompleteOperationException is thrown. If it was rescheduled, its current result is
    * returned. Otherwise the result is read from the provisioningresults directory or,
    * failing that, built from the database.</p>
    *<p>The format of the argument is specified in the dtd.
    *<pre>
    * //Returns the result of the provisioning operation named identifierString
    * String result1 = provisioningAPI.getResult(identifierString);
    *</pre></p>
    * @param identifierString the string representation of an OperationIdentifier
    * object with name attribute as the name of the template, the operationIdentifier
    * attribute as the number specified by the client system to identify the operation.
    * @return a String representation of the TemplateResult, or <code>null</code> if the
    * result cannot be read or the operation identifier is not numeric.
    * @exception IncompleteOperationException if this method
    * is invoked to get result of an incomplete operation
    * @exception RemoteException if error
    */
    public String getResult(String identifierString) throws RemoteException,IncompleteOperationException 
    {
        // Lookup order: the in-memory operation, then the saved result file, then the database. An
        // in-memory operation that is NOTSTARTED or INPROGRESS ends the lookup with
        // IncompleteOperationException.
        long st =  System.currentTimeMillis();
        String operationId = null;
        OperationIdentifier identifier = null;
        String xml = null;

        try
        {
            identifier = new OperationIdentifier(identifierString);
            operationId = identifier.getAttribute("operationIdentifier");
        }catch(InvalidTemplateException e)
        {
            e.printStackTrace();
            throw new RemoteException(e.getMessage());
        }
        Operation operation = (Operation) module.operations.get(operationId);
        if(operation != null) 
        {
              String status = operation.getOperationStatus().getAttribute("status");
              if(status.equals("INPROGRESS"))
                 throw new IncompleteOperationException(MessageFormat.format(NmsUtil.GetString("The operation with the id {0} is not yet completed"),operationId));
              else if(status.equals("NOTSTARTED"))
                 throw new IncompleteOperationException(MessageFormat.format(NmsUtil.GetString("The operation with the id {0} is not yet started"),operationId));
              else if(status.equals("FINISHED_RESCHEDULED"))
              {
                 // stageId is cleared before the current result of a rescheduled operation is
                 // returned.
                 operation.stageId = null;
                 xml = operation.getResult().toString();
                 return xml;
              }
        }

        String resultDir = PureUtils.rootDir + "provisioningresults/",path=null;
        path = resultDir+operationId+".xml";
        
        File resultFile = new File(path);
        // The result file is read only if it exists and its canonical path stays inside the
        // provisioningresults directory, so an id containing ".." cannot reach other files.
        if(resultFile.exists() && isWithinDir(resultDir, path))
        {
             try
             {
                 xml  = SAP.getFileAsString(path);
                 return xml;
               }catch(IOException e)
               {
                    SAP.err(MessageFormat.format(NmsUtil.GetString("There exists no operation with id {0}"),operationId));
                    return null;
             }
        }

        long prId = -1;
        try
        {
            // A non-numeric id with no result file returns null. A numeric id falls through to the
            // database.
            prId = Long.parseLong(operationId);
        }catch(java.lang.NumberFormatException nfe)
        {
            return null;
        }
        
        return getResultFromDB(prId);
    }

    /**
     * This method provides the facility to schedule a provisioning template.
     * The result of the operation is available only as a String representation 
     * of the TemplateResult object. This is a synchronous operation. One has
     * to invoke the <code> getResult </code> method to know the 
     * current status of the provisioning operation.
     * The attribute 'when' specified along with the operation to be provisioned will schedule the
     * provisioning operation to be executed at the time specified. The attribute 'when' can be
     * both in millisecond and Date time format.
     * Eg: 1.when="1080813780000" (Month could be specified from 0 to 11)
     *        or
     *     2.when="080813:9:00:00". (For the month one should specify only from 01 to 12 only)  
     *   
     * The attribute "period" will make the operation to be executed periodically.
     * For example, Every day or every 15 minutes or every week etc..it can be specified in any of
     * the ways in the below mentioned as example.
     * Eg: period="2 day" or period="15 minutes"
     *   
     * @param schedulerXML a string representation of the Template containing a
     * stages tag and attributes : <br>
     * scheduleId: optional attribute to identify the operation  <br>
     * when: specifies the date when the singular operation should be scheduled
     * period: specifies the period of execution of the operation in terms of 
     * hours, minutes, seconds, weeks
     * @return a String representation of an OperationIdentifier
     *@exception OperationFailedException if there are any operations
     * which are not possible to retract, after which the operation
     * is stopped. Or in other cases, if the Provision method fails.
     * @exception InvalidTemplateException if the schedulerXML does not
     * conform to the DTD.
     * @exception RemoteException if error
     */
    public String provision(String schedulerXML) throws RemoteException, OperationFailedException,
                                                        InvalidTemplateException 
    {
        String data = null;       
        // A template that still holds a $TemplateParam$ token is rejected. Values must be filled
        // in through getTemplate(name, values) before provisioning.
        Template template = new Template(schedulerXML);
        String templateName = template.getName();
        
        Vector unsubstitutedParams = getParameterVector(template);
        if(unsubstitutedParams.size() != 0)
        {
            String errStr = NmsUtil.GetString("Template contains TemplateParameters i.e. $TemplateParam$.Please use getTemplate(String, String) method for substituting values for TemplateParameters");
            SAP.err(errStr);
            throw new InvalidTemplateException(errStr);
        }  

        String tag = ((BaseElement)template).getAttribute("owner");
        String userDefO = ((BaseElement)template).getAttribute("operationId");
        Operation operation = null;
        long intTypeOpId = 0;
        String opId = null;
        boolean newoperation = false;
        
        // An empty operationId creates a new operation, registered as NOTSTARTED under the next
        // counter value. A non-empty id must name an operation already in module.operations, whose
        // template is then replaced with this one.
        if(userDefO.trim().length() == 0) {
            //user has not given any operationId, so a new one is generated here.
            newoperation = true;
            synchronized(ProvisioningAPIImpl.class)
            {
                intTypeOpId = request++;
            }
            operation = new Operation(template);
            operation.setStatus("NOTSTARTED");
            opId = String.valueOf(intTypeOpId);
            operation.setRequestID(opId);
            ((BaseElement)template).setAttribute("operationId",opId);
            module.operations.put(opId,operation);
            try
            {
            // clientID is optional here; a missing or non-numeric value is ignored.
            operation.setClientID((Long.parseLong((((BaseElement)template).getAttribute("clientID")))));
            }catch(Exception ae)
            {
                if(debug)
                ae.printStackTrace();
            }
        }
        else {
            //user has given operationId. find it. the operation object already created.
            operation = (Operation) module.operations.get(userDefO);
            operation.template = template;
            opId = userDefO;
            try
            {
               // A non-numeric user id leaves intTypeOpId at 0, and that 0 is what the database
               // updates below receive.
               intTypeOpId = Long.parseLong(userDefO);
            }catch(NumberFormatException nfe)
            {
                nfe.printStackTrace();
            } 
        }
        
        // Defaults: "enabled" is set to true, and "scheduleId" is set to the operation id.
        if(!((BaseElement)template).hasAttribute("enabled"))
          ((BaseElement)template).setAttribute("enabled","true");
        
        if(!((BaseElement)template).hasAttribute("scheduleId"))
          ((BaseElement)template).setAttribute("scheduleId",opId);
        
        boolean isExceptionThrown = false;
   
        StageProcessor processor = new StageProcessor(module);
        // Validation runs before the in-use mark is set, so a failure here leaves no mark behind
        // and needs no cleanup.
        processor.validateTemplate(template,template.getStages());
        try {
              ProvisioningModule.storeId.add("1");
              String trigger = ((BaseElement)template).getAttribute("triggerHandler");
              // A triggerHandler takes priority over "when". For example the trigger
              // "a.b.MyTrigger" is recorded as the schedule time "Triggered Through MyTrigger". A
              // name with no dot is used whole.
              if(trigger.trim().length() != 0) 
              {
                 trigger = trigger.trim();
                 int pos = trigger.lastIndexOf('.')+1;
                 if(pos <= 0)
                   pos = 0;
                 String scheduleTimeString = "Triggered Through "+((trigger.substring(pos)));
                 OperationIdentifier sId = new OperationIdentifier();
                 sId.setAttribute("name",templateName);
                 sId.setAttribute("operationIdentifier",opId);
                 sId.setAttribute("scheduleTime",scheduleTimeString);
                 operation.setScheduledTime(scheduleTimeString);//to get scheduleTime just after provision is invoked
                 OperationScheduler scheduler = new OperationScheduler(module,provisioningScheduler);
                 scheduler.scheduleProvisioning(operation,processor,opId);
                 postSchedule(template);
                 if(newoperation)
                    ProvServerUtil.addNewTupleInDB(templateName,tag,intTypeOpId,scheduleTimeString,"",operation.getStatus());
                 this.startCleanUpThread(template.getAttribute("clientID"), null);
	             return sId.toString();
               }
               else if(((BaseElement)template).getAttribute("when").length()!=0) //If any of the above attributes exists then schedule it
               {
                    OperationIdentifier sId = new OperationIdentifier();
                    sId.setAttribute("name",templateName);
                    sId.setAttribute("operationIdentifier",opId);
                    OperationScheduler scheduler = new OperationScheduler(module,provisioningScheduler);
                    String scheduledTime = scheduler.scheduleProvisioning(operation,processor,opId);
                    postSchedule(template);
                    
                    sId.setAttribute("scheduledTime",scheduledTime);
                    operation.setScheduledTime(scheduledTime);//to get scheduleTime just after provision is invoked
                    String tmpScheduledTime = (new Date(Long.parseLong(scheduledTime))).toString();
                    if(newoperation)
                       ProvServerUtil.addNewTupleInDB(templateName,tag,intTypeOpId,tmpScheduledTime,"",operation.getStatus());
                    else
                       ProvServerUtil.modifyScheduleTime(tag,intTypeOpId,templateName,tmpScheduledTime);
                    this.startCleanUpThread(template.getAttribute("clientID"), null);
                    return sId.toString();
               }
	      }catch(OperationFailedException e)
            {
               // setErrorMessage removes the operation from memory and saves a FAILED result file.
               // The finally block then marks the row ABORTED, inserting it first for a new
               // operation.
               isExceptionThrown = true;
               setErrorMessage(opId,e);
               throw e;
            }catch(InvalidTemplateException ite)
            {
               isExceptionThrown = true;
               setErrorMessage(opId,ite);
               throw ite;
            }catch(Exception e)   
            {
               isExceptionThrown = true;
               setErrorMessage(opId,e);
	           throw new OperationFailedException(e.getMessage());
            }finally
	        {
               ProvisioningModule.storeId.remove("1");
               // The in-use mark is cleared on every path out of the scheduling branch. When that
               // branch returns nothing, execution falls through to run the template immediately.
               if(isExceptionThrown)
               { 
                   this.startCleanUpThread(template.getAttribute("clientID"), "cleanUpResources");
                   if(newoperation)
                      ProvServerUtil.addNewTupleInDB(templateName,tag,intTypeOpId,(new Date()).toString(),"","ABORTED");
                   else    
                      ProvServerUtil.modifyStatus(templateName,tag,intTypeOpId,"ABORTED");
               }
	      } 

        // Neither a trigger nor a 'when' time is given, so the template is executed now.
        try {
               // "period" is valid only together with "when". Without "when", the immediate-run
               // path rejects it.
               if(((BaseElement)template).getAttribute("period").trim().length() > 0)
                   throw new InvalidTemplateException(NmsUtil.GetString("period attribute cannot exist without when attribute"));
               // Resets the flag, so a failure in the immediate run is judged on its own.
               isExceptionThrown = false;
               ProvisioningModule.storeId.add("1");
               long q = System.currentTimeMillis();
               String st0 = String.valueOf(q);
               operation.setScheduledTime(st0);
               if(newoperation)
               {
                  // Only a new operation inserts its row and counts this run. An existing
                  // operation's row is switched to INPROGRESS just below.
                  ProvServerUtil.addNewTupleInDB(templateName,tag,intTypeOpId,(new Date(q)).toString(),"",operation.getStatus());
                  operation.noOfTimesExecuted++;
                  ((BaseElement)template).setAttribute("noOfTimesExecuted",String.valueOf(operation.noOfTimesExecuted));
               }    
               
               postSchedule(template);
               operation.setStatus("INPROGRESS");
               ProvServerUtil.modifyStatus(templateName,tag,intTypeOpId,"INPROGRESS");
               // Runs the stages synchronously and returns their output. An operation that ends
               // FINISHED is removed from memory; any other final status keeps it there for
               // getStatus and getResult.
               data = processor.processStage(template);
               if( operation.getStatus().equals("FINISHED") )
               {
                     Operation stageOperation = (Operation)module.operations.remove(opId);
                     stageOperation = null;
               }
	      }catch(OperationFailedException e)
            {
               isExceptionThrown = true;
               setErrorMessage(opId,e);
               throw e;
            }catch(InvalidTemplateException ite)
            {
               isExceptionThrown = true;
               setErrorMessage(opId,ite);
               throw ite;
            }catch(Exception e)   
            {
               isExceptionThrown = true;
               setErrorMessage(opId,e);
	           throw new OperationFailedException(e.getMessage());
            }finally
	        {
               ProvisioningModule.storeId.remove("1");
               if(isExceptionThrown)
               { 
                   this.startCleanUpThread(template.getAttribute("clientID"), "cleanUpResources");
                   ProvServerUtil.modifyStatus(templateName,tag,intTypeOpId,"ABORTED");
               }
               else
                   this.startCleanUpThread(template.getAttribute("clientID"), null);
	      } 
       if(debug)
           SAP.out(MessageFormat.format(
                NmsUtil.GetString("Returned string from the provision method: {0}"),data.toString()));
        
       return data.toString();
       
    }
    
    /**
     * Removes the operation from memory, marks its result FAILED with the exception message, and
     * saves it as provisioningresults/<id>.xml, which getResult reads later. A failed save becomes
     * an OperationFailedException.
     */
    private void setErrorMessage(String xx,Exception e) throws OperationFailedException
    {
        if(debug)e.printStackTrace();
        Operation operation = ProvServerUtil.removeOperation(xx);
        TemplateResult result = operation.getResult();
        result.setAttribute("status","FAILED");
        String tName = operation.getTemplateName();
        String tag = ((BaseElement)operation.getTemplate()).getAttribute("owner");
        long intTypeOpId = 0;
        try
        {
           intTypeOpId = Long.parseLong(xx);
        }catch(NumberFormatException nfe)
        {
            nfe.printStackTrace();
        }
        result.setAttribute("errorMessage",e.getMessage());
        String pathString = PureUtils.rootDir+"/provisioningresults/"+xx+".xml";
        try
        {
            SAP.saveTemplate(pathString,result.toString());
        }catch(IOException ie)
        {
            if(debug) ie.printStackTrace();
            String errStr = MessageFormat.format(NmsUtil.GetString("Unable to save the result into the provisioningresults directory: {0}"),ie.getMessage());
            throw new OperationFailedException(errStr);
        }
        result = null;
    }

        /**
         * Runnable that provisions an operation's template on the scheduler thread. Any failure
         * only sets the operation status to FAILED.
         */
        class ProvisioningRunner implements Runnable
        {
            Operation operation = null;
            
            public ProvisioningRunner(Operation operation)
            {
                this.operation = operation;
            }
            
            public void run()
            {
                try
                {
                    startProvisioning(this.operation);
                }catch(Exception x)
                {
                    if (SAP.getDebugAll())
                        SAP.err(x, NmsUtil.GetString("Provisioning failed"));

                    this.operation.setStatus("FAILED");
                }
            }
        }

    /*
     * Provisions the template held by the given operation.
     */
    private void startProvisioning(Operation operation) throws Exception
    {
        provision(operation.getTemplate().toString());
    }
        
    /**
     * This method can be used to clear all the resources which were used during 
     * the Template generation.
     *@throws RemoteException if error
     */
    public void cleanUpResources() throws RemoteException
    {
        // Refuses to run while any template read or provision call holds the in-use mark.
        // Otherwise it closes every pooled Connection, clears the persistent handlers and resets
        // the mark set.
        if( !ProvisioningModule.storeId.isEmpty() )
           throw new RemoteException("Resources used by some other application:Terminating Resource Cleanup");
        //Clean up the persistent resources
        Enumeration persistentContextElements = module.persistentContextHandlers.elements();
        while(persistentContextElements.hasMoreElements())
        {
            Object obj = persistentContextElements.nextElement();
            if(obj instanceof Connection )
            {
                try
                {
                    ((Connection)obj).close();
                }catch(SQLException sqle)
                {
                    String errorMsg  = null;
                    // Some drivers give no message, so toString() is logged instead.
                    if( sqle.getMessage() == null)
                        errorMsg = sqle.toString();
                    else 
                        errorMsg = sqle.getMessage();    
                    SAP.err(MessageFormat.format(NmsUtil.GetString("Exception occured while closing the database Connection: {0}"),errorMsg));
                }
            }    
        }
        module.persistentContextHandlers.clear();
        ProvisioningModule.storeId.clear();
    }
    
    /**
     * Removes and closes one volatile resource together with a second entry named by the stored
     * value. Values that are not Connections are only removed.
     */
    class ResourceCleanUpThread implements Runnable
    {
        String key = null;
        String clientId = null;
        public ResourceCleanUpThread(String key,String clientId)
        {
            this.key = key;
            this.clientId = clientId;
        }
                
        public void run()
        {
             Object obj = module.volatileContextHandlers.remove(key);
             closeConnection(obj);
             //remove the reference of this connection which is mapped from client id;
             obj = module.volatileContextHandlers.remove(clientId);
             closeConnection(obj);
        }
       
        private void closeConnection(Object obj)
        {
            if(obj instanceof Connection)
            {
                try
                {
                    ((Connection)obj).close();
                }catch(java.sql.SQLException sqle)
                {
                    if (debug)sqle.printStackTrace();
                    SAP.err(NmsUtil.GetString("Error while closing the database connection"));
                }
            }
        }
   }	
    
    /**
	 * This method registers a ScheduledInfoListener that is notified when a {@link ScheduledInfo} is
	 * added, updated, enabled, disabled or deleted.
	 *@param smil Object that implements ScheduledInfoListener of the client.
	 *@return true if it is registered successfully , otherwise false.
	 *@throws RemoteException if error
	 */
	public boolean registerScheduledInfoListener(ScheduledInfoListener smil) throws RemoteException
	{
          ProvLogger.PROVOUT.log("ScheduledInfoListener count before adding : " + scheduledInfoListeners.size(),Log.DEBUG);
          // Vector.add always returns true, so the same listener can be registered more than once
          // and is then notified once per registration.
          boolean add =  scheduledInfoListeners.add(smil);
          if(add)
          {	
              SAP.out(NmsUtil.GetString("ScheduledInfoListener has been registered"));
    	  }
          ProvLogger.PROVOUT.log("ScheduledInfoListener count after adding : " + scheduledInfoListeners.size(),Log.DEBUG);
          return add;
	}  	

    /**
	 * This method is used to deregister the ScheduledInfoListeners of a client.
	 * @param smil Object of ScheduledInfoListener of the client 
	 * @return true if it is unregistered successfully , otherwise false.
	 * @throws RemoteException if error
	 */
	public boolean deRegisterScheduledInfoListener(ScheduledInfoListener smil) throws RemoteException
	{
         ProvLogger.PROVOUT.log("ScheduledInfoListener count before deleting : " + scheduledInfoListeners.size(),Log.DEBUG);
         ProvLogger.PROVOUT.log("ScheduledInfoListener contained in  the list : " + scheduledInfoListeners.contains(smil),Log.DEBUG);
         // Removes only the first registration of the listener.
         boolean remove =  scheduledInfoListeners.remove(smil);
         if(remove)
         {
            SAP.out(NmsUtil.GetString("ScheduledInfoListener has been deregistered"));
         }
       ProvLogger.PROVOUT.log("ScheduledInfoListener count after deleting : " + scheduledInfoListeners.size(),Log.DEBUG);
       return remove;
    }
	
	/**
	 * This method is used to get the ScheduledInfo of all the operation which was previously scheduled.
	 * @return Returns all the operations that are currently scheduled to be executed.
	 * Same copy of Map is returned here.
	 * @throws RemoteException if error
	 */
	public Hashtable getAllScheduledInfo() throws RemoteException
	{
	    return scheduledInfoList;
	}
    
    /**  
     * This method is used to modify the scheduling properties of a scheduled operation.
     * The allowed properties that can be updated in the ScheduledInfo object are 'scheduledTime', 'period', 'until' and 'count'.
     * The valid properties that can be modified  in ScheduledInfo object are 
     * scheduledTime - specifies the time (in milliseconds) when the operation should be scheduled. 
     * Eg. scheduledTime="1081932813000"
     *    
     * period - specifies the period of execution.
     * Eg. period="2 day" 
     * 
     * until - specifies EndTime of recurrent scheduling (in milliseconds). 
     * 
     * count - specifies the Number of times the template is to be executed.
     * eg. count="34"
     * 
     * <Note : Once the 'count' and 'until' attribute are modified previous settings made on them 
     * will be removed and the corresponding one will be set as an attribute of the template.>
     * 
     * @param keyOfModifiedProperties the scheduleId of the operation whose scheduled information should be modified.
     * @param value the properties to be modified with their new values.
     * @throws InvalidScheduledInfoException If an ScheduledInfo does not exist for the supplied scheduleId.
     * @throws RemoteException If any error
     */  
    public void modifyScheduledInfo(long keyOfModifiedProperties,Properties value) throws RemoteException,InvalidScheduledInfoException
    {
    	  String scheduleId = String.valueOf(keyOfModifiedProperties);
    	  ScheduledInfo info = (ScheduledInfo)scheduledInfoList.get(scheduleId);
          if(info == null)
          {
               SAP.err(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
               throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
          }
          else
          {
                // The clone is taken before the change. Listeners get the old properties plus an
                // "updatedProps" entry that holds the accepted changes.
                ScheduledInfo cloneOfScheduledInfo = (ScheduledInfo)info.clone();
                Properties scheduledProp = info.getScheduledProperties();
                // Only validated keys survive: until, count, period and scheduledTime. The
                // scheduled templates are updated before the in-memory properties, so a failure
                // there leaves the ScheduledInfo unchanged.
                Properties modifiedProps = checkModifiedScheduledProps(scheduledProp,value);
                
                //update the template
                updateScheduledTemplate(scheduleId,modifiedProps);

                ProvLogger.PROVOUT.log("scheduledProp before modify : " + scheduledProp,Log.DEBUG);
                updateScheduledProps(scheduledProp,modifiedProps);
                info.setScheduledProperties(scheduledProp);
                
                //to make sure the info object has been updated
                Properties updatedProps = ((ScheduledInfo)scheduledInfoList.get(scheduleId)).getScheduledProperties();
                
                ProvLogger.PROVOUT.log("scheduledProp after modify : " + updatedProps,Log.DEBUG);                
                
                cloneOfScheduledInfo.getScheduledProperties().put("updatedProps",modifiedProps);

                notifyScheduledInfoListeners(2,cloneOfScheduledInfo);
          }
    }

    
    /**
     * This method is used to modify any one attribute of a particular scheduled operation specified by the scheduleId.
     * The allowed properties that can be updated in the ScheduledInfo object are 'scheduledTime', 'period', 'until' and 'count'.
     * For the value format of these properties check the description 
     * of the 'modifyScheduledInfo(long keyOfModifiedProperties,Properties value)' method. 
     * @param keyOfModifiedProperties the scheduleId of the operation whose scheduled information should be modified.
     * @param propertyName the name property to be modified.
     * @param value value of the modified property.
     * @throws InvalidScheduledInfoException If an ScheduledInfo does not exist for the supplied scheduleId.
     * @throws RemoteException if error
     */
    public void modifyScheduledInfo(long keyOfModifiedProperties,String propertyName,String value) throws RemoteException,InvalidScheduledInfoException
    {
        Properties tmpProp = new Properties();
        tmpProp.setProperty(propertyName,value);
        modifyScheduledInfo(keyOfModifiedProperties,tmpProp);
    }
     
    
    /**
     * This method is used to enable the run of a particular scheduled template specified by the scheduleId.
     * @param keyOfModifiedProperties The scheduleId of the Template which should be enabled.
     * isEnabled will be true now.
     * @throws InvalidScheduledInfoException If an ScheduledInfo does not exist for the supplied scheduleId.
     * @throws RemoteException If any error
     */
    public void enableScheduledInfo(long keyOfModifiedProperties) throws RemoteException,InvalidScheduledInfoException
    {
        String scheduleId = String.valueOf(keyOfModifiedProperties);
        ScheduledInfo info = (ScheduledInfo)scheduledInfoList.get(scheduleId);
        if(info == null)
        {
             SAP.err(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
             throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
             
        }else
        {
              Properties scheduledProp = info.getScheduledProperties();
              String isEnabled = scheduledProp.getProperty("enabled");
              // The "enabled" property is required; it is always set by addScheduledInfo.
              if(isEnabled.equals("true"))
              {
                  String templateName = info.getTemplateName();
                  SAP.err(MessageFormat.format(NmsUtil.GetString("Template {0} is already enabled for execution"),templateName));
                  return;
              }    
              
              else
              {
                  Properties tmpProps = new Properties();
                  tmpProps.setProperty("enabled","true");
                  
                  //update the template
                  updateScheduledTemplate(scheduleId,tmpProps);
                  
                  scheduledProp.setProperty("enabled","true");
                  info.setScheduledProperties(scheduledProp);
                  
                  //to make sure the info object has been updated
                  Properties updatedProps = ((ScheduledInfo)scheduledInfoList.get(scheduleId)).getScheduledProperties();
                  
                  ProvLogger.PROVOUT.log("isEnabled : " + updatedProps.getProperty("enabled"),Log.DEBUG);                
                              
                  notifyScheduledInfoListeners(3,(ScheduledInfo)info.clone());
              }
        }
    }

    /**
     * This method is used to disable the execution of a particular scheduled template specified by the scheduleId.
     * @param keyOfModifiedProperties THe scheduleId whose operation should be disabled from executing.
     * isEnabled will be false now.
     * @throws InvalidScheduledInfoException If an ScheduledInfo does not exist for the supplied scheduleId.
     * @throws RemoteException If any error
     */
    public void disableScheduledInfo(long keyOfModifiedProperties) throws RemoteException,InvalidScheduledInfoException
    {
        String scheduleId = String.valueOf(keyOfModifiedProperties);
        ScheduledInfo info = (ScheduledInfo)scheduledInfoList.get(scheduleId);
        if(info == null)
        {
             SAP.err(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
             throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
             
        }
        else
        {
              Properties scheduledProp = info.getScheduledProperties();
              String isEnabled = scheduledProp.getProperty("enabled");
              if(isEnabled.equals("false"))
              {
                  String templateName = info.getTemplateName();
                  SAP.err(MessageFormat.format(NmsUtil.GetString("Template {0} is already disabled from execution"),templateName));
                  return;
              }    
              else
              {
                 Properties tmpProps = new Properties();
                 tmpProps.setProperty("enabled","false");
                 //update the template
                 updateScheduledTemplate(scheduleId,tmpProps);
                 scheduledProp.setProperty("enabled","false");
                 info.setScheduledProperties(scheduledProp);
                 //to make sure the info object has been updated
                 Properties updatedProps = ((ScheduledInfo)scheduledInfoList.get(scheduleId)).getScheduledProperties();
                 
                 ProvLogger.PROVOUT.log("isEnabled : " + updatedProps.getProperty("enabled"),Log.DEBUG);                 
                 notifyScheduledInfoListeners(4,(ScheduledInfo)info.clone());
              } 
        }
    }

    
    /**
     * This method is used to delete the operation from the execution.
     * @param keyOfModifiedProperties THe scheduleId whose scheduledInfo has to be deleted. 
     * @throws InvalidScheduledInfoException If an ScheduledInfo does not exist for the supplied scheduleId, or one of its operations cannot be stopped.
     * @throws RemoteException If any error
     */
    public void deleteScheduledInfo(long keyOfModifiedProperties) throws RemoteException,InvalidScheduledInfoException
    {
    	  String scheduleId = String.valueOf(keyOfModifiedProperties);
    	  // The ScheduledInfo is removed first, so a second delete of the same id fails while this
    	  // one runs. It is put back when an operation cannot be stopped.
    	  ScheduledInfo result = (ScheduledInfo)scheduledInfoList.remove(scheduleId);
          if(result == null)
          {
              SAP.err(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
              throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));   
          }
          else
          {
              ArrayList operationIdList = (ArrayList)scheduleIdVsOperationId.get(scheduleId);
              ProvLogger.PROVOUT.log("operationId list before deleting : " + operationIdList,Log.DEBUG);                 
              for(int i=0,length = operationIdList.size();i<length;i++)
              {
                  String operationId = (String)operationIdList.get(i);
                  try
                  {
                      //stop every operation mapped to this scheduleId
                      this.stopScheduledTask(Long.parseLong(operationId));
                      // Forced deletion ignores the status check. It is keyed by the operation id.
                      this.deleteProvisionResult(Long.parseLong(operationId),true);
                      
                  }catch(ProvisioningException pe)
                  {
                      scheduledInfoList.put(scheduleId,result);
                      throw new InvalidScheduledInfoException(pe.getMessage());
                  }catch(Exception x)
                  {
                      if(debug) x.printStackTrace();
                  }
                  
              }
              ProvLogger.PROVOUT.log("scheduleIdVsOperationId List before deleting : " + scheduleIdVsOperationId,Log.DEBUG);
              scheduleIdVsOperationId.remove(scheduleId);
              ProvLogger.PROVOUT.log("scheduleIdVsOperationId List after deleting : " + scheduleIdVsOperationId,Log.DEBUG);
              notifyScheduledInfoListeners(5,result);
          }
    }
    
    
    /**
     * This method is used to Stop the execution of the operation that is identified by the id.
     * The scheduleId will not be removed from the scheduledInfoList List.That is it is assumed that 
     * inorder to stop it fully one has to use deleteScheduledInfo
     *
     * @param operationId identifier of provisioning type operation .
     * @throws NoSuchOperationException if invalid operationId
     * @throws ProvisioningException if the operation cannot be stopped
     */
    public void stopScheduledTask(long operationId) throws NoSuchOperationException,ProvisioningException
    {
        Operation operation = (Operation) module.operations.get(String.valueOf(operationId));
        if(operation == null) 
        {
            String errStr = MessageFormat.format(NmsUtil.GetString("There exists no activity with id {0}"),(new Long(operationId)));
            SAP.err(errStr);
            throw new NoSuchOperationException(errStr);
        }   
        // The saved scheduled template is deleted once the checks below pass. It is therefore kept
        // when the operation cannot be stopped.
        String scheduledFolder = ProvServerUtil.getScheduledTemplatesDir();
        File schedulePathFile = new File(scheduledFolder+operationId+".xml");
        
        if(operation.getProvisioningTrigger() == null)
        {
            if(operation.worker != null)
            {
                //only when the status is notstarted or periodic subsequent executions then 
                //only we should go for the operation stop
                if(!operation.getStatus().equals("NOTSTARTED")  && !operation.getStatus().equals("FINISHED_RESCHEDULED"))
                    throw new ProvisioningException(MessageFormat.format(NmsUtil.GetString("Activity with id {0} cannot be stopped"),(new Long(operationId))));
                if(schedulePathFile.exists())
                    schedulePathFile.delete();
                provisioningScheduler.removeTask(operation.worker);
                // Volatile entries operationId@1, @2, ... are removed until the first gap. The
                // value of each entry is also used as a key and removed.
                for(int j =1;true;j++)
                {
                   Object volat = module.volatileContextHandlers.get(operationId+"@"+j);
                   if(volat == null)
                       break;
                   volat =  module.volatileContextHandlers.remove(operationId+"@"+j);
                   module.volatileContextHandlers.remove(volat);
                } 
                module.operations.remove(operationId+"");
                try
                {
                    // A periodic operation that already ran keeps its database row, marked
                    // FINISHED. One that never ran has its row deleted.
                    if(operation.getStatus().equals("FINISHED_RESCHEDULED"))
                      ProvServerUtil.modifyStatus(operation.template.getName(),((BaseElement)operation.template).getAttribute("owner"),operationId,"FINISHED");
                    else
                      NmsUtil.relapi.execute("delete from OperationsTable where OPERATIONID="+operationId);
                }catch(OperationFailedException ofe)
                {
                    throw new ProvisioningException(ofe.getMessage());
                }catch(com.adventnet.nms.store.NmsStorageException nse)
                {
                    throw new ProvisioningException(nse.getMessage());
                }catch(com.adventnet.management.transaction.UserTransactionException ute) 
                {
                  throw new ProvisioningException(ute.getMessage());
                }
            }
            else
              throw new ProvisioningException(MessageFormat.format(NmsUtil.GetString("Activity with id {0} cannot be stopped"),(new Long(operationId))));
        }
        else
        { 
            // A triggered operation is detached from its trigger first. A failure there leaves it
            // in memory and in the database.
            try
            {
               operation.getProvisioningTrigger().deregister();
            }catch(TriggerException triggerException)
            {
                  throw new ProvisioningException(triggerException.getMessage());
            }  
            if(schedulePathFile.exists())
                schedulePathFile.delete();
            module.operations.remove(String.valueOf(operationId));
             // remove from database. The operation cannot be opened. but its entry should be removed.
            try 
            {
                   NmsUtil.relapi.execute("delete from OperationsTable where OPERATIONID="+operationId);
            }catch(NmsStorageException nse){ throw new ProvisioningException(nse.getMessage());}
            catch(com.adventnet.management.transaction.UserTransactionException ute) 
            {
                  throw new ProvisioningException(ute.getMessage());
            }
        }
    }
    
    /** 
     * This method is used to stop the operation which is currently running. If the operation is INPROGRESS
     * and is neither triggered nor scheduled, it will be removed and its status will be changed to ABORTED.
     * @param operationId the id of the operation which will be used to fetch the Operation object
     * @throws ProvisioningException.
     */
    public void stopRunningOperation(long operationId) throws ProvisioningException
    {
    	// Acts only on an INPROGRESS operation that has neither a trigger nor a scheduled worker.
    	// An unknown id is only logged, and every other case is silently ignored.
    	Operation operation = (Operation)module.operations.get(String.valueOf(operationId));
        
    	if(operation == null) 
        {
             SAP.err(MessageFormat.format(NmsUtil.GetString("Trying to stop an invalid activity of id {0}"),(new Long(operationId))));
        }
        else
        {
            String status = operation.getStatus();
            if(status.equals("INPROGRESS")) // Means it is currently inprogress
            {
                if(operation.getProvisioningTrigger() == null && operation.worker == null)
                {
                       // No trigger and no scheduled worker, so abort it and remove it from memory.
                       try 
                       {
                           module.operations.remove(String.valueOf(operationId));
                           ProvServerUtil.modifyStatus(operation.template.getName(),((BaseElement)operation.template).getAttribute("owner"),operationId,"ABORTED");
                           TemplateResult result = new TemplateResult();
                           result.setAttribute("status","FAILED");
                           result.setAttribute("errorMessage","Aborted by Client");
                           // The saved FAILED result lets getResult report "Aborted by Client" for
                           // this id.
                           String pathString = PureUtils.rootDir+"/provisioningresults/"+operationId+".xml";
                           SAP.saveTemplate(pathString,result.toString());
                           //Starts the clean up thread
                           //clean up resource thread of the corresponding operation will run and gets cleaned up
                           startCleanUpThread(((BaseElement)operation.template).getAttribute("clientID"), null);    
                        }catch(OperationFailedException ofe)
                        {
                            throw new ProvisioningException(ofe.getMessage() == null ? NmsUtil.GetString("Cannot modify status of activity in database"):ofe.getMessage()); 
                        }catch(InvalidTemplateException ite)
                        {
                            throw new ProvisioningException(ite.getMessage() == null ?NmsUtil.GetString("Cannot create new TemplateResult instance"):ite.getMessage());
                        }catch(IOException ie)
                        {
                            throw new ProvisioningException(ie.getMessage() == null ?NmsUtil.GetString("Cannot write TemplateResult in file"):ie.getMessage());
                        }    
                }
            }    
        }     
	}
    
    /**
     * This Method is used to remove the incoming properties from the original available properties.
     * Additional Check to make sure that count,until are allowed.
     */
    private Properties checkModifiedScheduledProps(Properties originalProps,Properties modifiedProps) throws InvalidScheduledInfoException
    {
         // until and count exclude each other. When both are given, only until is checked and
         // kept. until must not be earlier than now or than the current scheduledTime. count must
         // be -1, meaning unlimited, or greater than the number of runs so far.
         Properties filteredProps = new Properties();
         String count = null;
         String until = null;
         
         count = modifiedProps.getProperty("count");
         until = modifiedProps.getProperty("until");
         
         if( until != null )
         {
            try
             {
                 long temp = Long.parseLong(until);
                 if(temp < System.currentTimeMillis())
                 {
                      SAP.err(NmsUtil.GetString("until should be greater than current time"));
                      throw new InvalidScheduledInfoException(NmsUtil.GetString("until should be greater than current time"));
                 }                      
                 
                 long st = Long.parseLong(originalProps.getProperty("scheduledTime"));
                 if(temp < st)
                 {
                      SAP.err(NmsUtil.GetString("until should be greater than scheduledTime"));
                      throw new InvalidScheduledInfoException(NmsUtil.GetString("until should be greater than scheduledTime"));
                 }
                 filteredProps.setProperty("until",until);
             }catch(NumberFormatException nfe)
             {
                  SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid until specified: {0}"),until));
                  throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid until specified: {0}"),until));
             }  
         }else if(count != null) //if until is not present it needs to check whether count is being sent.
         {
             try
             {
                 long count1 = Long.parseLong(count);
                 
                 long noOfTimesExecuted = Long.parseLong(originalProps.getProperty("noOfTimesExecuted"));
                 
                 if(count1 !=-1 && count1 <= noOfTimesExecuted)
                 {
                      SAP.err(MessageFormat.format(NmsUtil.GetString("Provisioning template already executed more than the count specified: {0}"),count));
                      throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Provisioning template already executed more than the count specified: {0}"),count));   
                 }
                 filteredProps.setProperty("count",count);
             }catch(NumberFormatException nfe)
             {
                  SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid count specified: {0}"),count));
                  throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid count specified: {0}"),count));
             }
         }
         
         String period = modifiedProps.getProperty("period");
         if( period != null )
         {
            try
            {
                
                long periodInMillis = -1;
                int pos = -1;
                pos = period.indexOf("day");
                // period must be "<n> <unit>" with the unit at the very end, matched without
                // regard to case, in the order day, week, hour, minute, second. The character
                // before the unit is dropped as the separator. For example "2 day" gives pos 2 and
                // parses "2". Only the number's format is checked here; the string is stored
                // unchanged.
                if( pos != -1 && period.substring(pos).equalsIgnoreCase("day"))
                {
                    periodInMillis = Long.parseLong(period.substring(0,pos-1));   
                }
                else
                {
                       pos = period.indexOf("week");  
                       if( pos != -1 && period.substring(pos).equalsIgnoreCase("week"))
                       {
                            periodInMillis = Long.parseLong(period.substring(0,pos-1));
                       }
                       else
                       {
                            pos = period.indexOf("hour");  
                            if( pos != -1 && period.substring(pos).equalsIgnoreCase("hour"))
                            {
                                 periodInMillis = Long.parseLong(period.substring(0,pos-1));  
                            }
                            else
                            {
                                   // Plural units such as "15 minutes" do not end with the
                                   // singular word and are rejected.
                                   pos = period.indexOf("minute");// remaining are minute and second.
                                   if( pos != -1 && period.substring(pos).equalsIgnoreCase("minute"))
                                   {
                                       periodInMillis = Long.parseLong(period.substring(0,pos-1)); 
                                   }
                                   else
                                   {
                                       pos = period.indexOf("second");   
                                       if( pos != -1 && period.substring(pos).equalsIgnoreCase("second"))    
                                       {
                                           periodInMillis = Long.parseLong(period.substring(0,pos-1));   
                                       }else
                                       {
                                             SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),period));
                                             throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),period));           
                                       } 
                                  }   
                              }       
                          }
                     }
                     filteredProps.setProperty("period",period);    
                   }catch(NumberFormatException nfe)
                   {
                        SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),period));
                        throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),period));
                   }
              }    
              
              String  sch = modifiedProps.getProperty("scheduledTime");
              if( sch != null)
              {
                  try
                           {
                                long tmpSch = Long.parseLong(sch);
                                // scheduledTime is epoch milliseconds and must not lie in the
                                // past.
                                if(tmpSch < System.currentTimeMillis())
                                {
                                      SAP.err(NmsUtil.GetString("scheduledTime should be greater than current time"));
                                      throw new InvalidScheduledInfoException(NmsUtil.GetString("scheduledTime should be greater than current time"));
                                }            
                                filteredProps.setProperty("scheduledTime",sch);
                            }catch(NumberFormatException nfe)
                             {
                                  SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid scheduledTime specified: {0}"),sch));
                                  throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid scheduledTime specified: {0}"),sch));
                             }  
              }    
          
           return filteredProps;   
     }
    
     
    /**
     * This method is used To Update the original Properties with the modified Properties.
     */
     private void updateScheduledProps(Properties original,Properties modifiedProps)
     {
          // Keeps the exclusion on the stored properties too: a new count removes until, and a new
          // until sets count to -1.
          for(Enumeration enu = modifiedProps.keys();enu.hasMoreElements();)
          {
           	   String key = (String) enu.nextElement();
               
               if(key.equalsIgnoreCase("count")) //If Count is to be modified delete until.
               {
                    original.remove("until");
               }  
               else if(key.equalsIgnoreCase("until"))
               {
                    original.setProperty("count","-1");    
               }
               original.setProperty(key,modifiedProps.getProperty(key));
          }    
          
     }
     
     /**
      * Registers a ScheduledInfo under its scheduleId. endTime -1 means no "until", and a null
      * period or count leaves that property out. The operation id is mapped to the scheduleId, and
      * listeners get a clone with code 1.
      */
     static void addScheduledInfo(long scheduleId,String name,long scheduledTime,String period,long endTime,String count,String isEnabled,String operationId,int noOfTimesExecuted)
     {
               ScheduledInfo scheduledInfo = new ScheduledInfo(scheduleId,name);
               Properties scheduledProperties = new Properties();
               scheduledProperties.setProperty("templateName",name);
               scheduledProperties.setProperty("scheduledTime",String.valueOf(scheduledTime));
               if(period != null)
                  scheduledProperties.setProperty("period",period);
               if(endTime != -1)
                  scheduledProperties.setProperty("until",String.valueOf(endTime));
               if(count != null)
                  scheduledProperties.setProperty("count",count);
               scheduledProperties.setProperty("enabled",isEnabled);
               scheduledProperties.setProperty("noOfTimesExecuted",noOfTimesExecuted+"");
               scheduledInfo.setScheduledProperties(scheduledProperties);
               
               ProvLogger.PROVOUT.log("scheduled info list size before adding : " + scheduledInfoList.size(),Log.DEBUG);
               scheduledInfoList.put(String.valueOf(scheduleId),scheduledInfo);
               ProvLogger.PROVOUT.log("scheduled info list size after adding : " + scheduledInfoList.size(),Log.DEBUG);
               addIdMapping(String.valueOf(scheduleId),operationId);
               notifyScheduledInfoListeners(1,(ScheduledInfo)scheduledInfo.clone());
               scheduledInfo = null;
               scheduledProperties = null;
     }	
     
     /**
      * Creates the list for a scheduleId the first time it is seen. Adding the same operationId
      * again has no effect.
      */
     static void addIdMapping(String scheduleId,String operationId)
     {
        ArrayList operationIdList =  (ArrayList)scheduleIdVsOperationId.get(scheduleId);
        ProvLogger.PROVOUT.log("operationId list before adding : " + operationIdList,Log.DEBUG);
        if(operationIdList == null)
        {
           operationIdList = new ArrayList();
           scheduleIdVsOperationId.put(scheduleId,operationIdList);
        }
        if(!operationIdList.contains(operationId))
        {
           operationIdList.add(operationId);
        }
        operationIdList =  (ArrayList)scheduleIdVsOperationId.get(scheduleId);
        ProvLogger.PROVOUT.log("operationId list after adding : " + operationIdList,Log.DEBUG);
     }
     
     /**
      * Listeners are called one after another on the calling thread. A RemoteException from one
      * listener is logged and the rest are still notified.
      */
     static void notifyScheduledInfoListeners(int status,ScheduledInfo scheduledInfo)
     {
          ProvLogger.PROVOUT.log("scheduled info listeners size : " + scheduledInfoListeners.size(),Log.DEBUG);
          for(Enumeration enu= scheduledInfoListeners.elements();enu.hasMoreElements();)
         {
              ScheduledInfoListener smil = (ScheduledInfoListener)enu.nextElement();
              try
              {
                   smil.notify(status,scheduledInfo);
              }catch(RemoteException re)
              {
                   SAP.err(re,NmsUtil.GetString("Unable to notify the ScheduledInfo update to one of the registered ScheduledInfoListener"));
              }
         }
    }   
     
    /**
     * This Method is used to update the properties which are to be updated.
     * All elements of the Properties argument will be notified to the client.
     */ 
    private void updateScheduledTemplate(String scheduleId,Properties updatedProperties) throws InvalidScheduledInfoException
    {
         // Applies the changes to each operation mapped to this scheduleId. An operation whose
         // template is no longer in memory is read back from scheduledtemplates/<id>.xml, updated,
         // and saved there again.
         ArrayList operationIdList =  (ArrayList)scheduleIdVsOperationId.get(scheduleId);
         

         ProvLogger.PROVOUT.log("OperationId list : " + operationIdList,Log.DEBUG);
         for(int i=0,size=operationIdList.size(); i<size ;i++)
         {
             String operationId = (String)operationIdList.get(i);
             Operation operation = (Operation)module.operations.get(operationId);
             
             Template template = operation.template;
             long updatedTime = -1;

             boolean isFound = false;
             if(template == null)
             {
                  String templateFile = ProvServerUtil.getScheduledTemplatesDir();
                  templateFile += (operationId+".xml");
                  String data = null;
                  try
                  {
                      data  = SAP.getFileAsString(templateFile);
                      isFound = true;
                      template = new Template(data);
                  }catch(IOException ie)
                  {
                        SAP.err(NmsUtil.GetString("Unable to update the scheduled template"));
                        throw new InvalidScheduledInfoException(NmsUtil.GetString("Unable to update the scheduled template"));
                  }catch(InvalidTemplateException ite)
                  {
                        SAP.err(NmsUtil.GetString("Invalid template specified for updation"));
                        throw new InvalidScheduledInfoException(NmsUtil.GetString("Invalid template specified for updation"));
                  }
            }  
                     
             for(Enumeration enu = updatedProperties.keys();enu.hasMoreElements();)
             {
                 String key = (String) enu.nextElement();
                 if(key.equals("scheduledTime"))
                 {
                    String tmp = updatedProperties.getProperty("scheduledTime").trim();
                    try
                    {
                         updatedTime = Long.parseLong(tmp);
                         ((BaseElement)template).setAttribute("scheduledTime",SAP.getStringFromLong(updatedTime));
                    }catch(NumberFormatException nfe)
                    {
                         SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid scheduledTime specified: {0}"),tmp));
                         throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid scheduledTime specified: {0}"),tmp));
                    }   
                 }
                 else if(key.equals("period") )
                 {
                     String period = updatedProperties.getProperty("period");
                     int len = period.length();
                     try
                     {
                           if(period.endsWith("second"))
                           {
                                 // Converts the period to milliseconds by its suffix. For example
                                 // "15 minute" gives 15 * 60 * 1000 = 900000. The period attribute
                                 // is set even when the suffix is none of the listed units, and
                                 // periodInMillis then stays unchanged.
                                 operation.periodInMillis = Long.parseLong(period.substring(0,len-6).trim())*1000;       
                           }
                           else if(period.endsWith("minute"))
                           {
                                 operation.periodInMillis = Long.parseLong(period.substring(0,len-6).trim())*60*1000;   
                           }
                           else if(period.endsWith("hour"))
                           {
                                 operation.periodInMillis = Long.parseLong(period.substring(0,len-4).trim())*60*60*1000; 
                           }else if(period.endsWith("day"))
                           {
                                 operation.periodInMillis = Long.parseLong(period.substring(0,len-3).trim())*24*60*60*1000; 
                           }else if(period.endsWith("week"))
                           {
                                 operation.periodInMillis = Long.parseLong(period.substring(0,len-4).trim())*7*24*60*60*1000;
                           }
                           ((BaseElement)template).setAttribute("period",period);
                      }catch(NumberFormatException nfe)
                     {
                          SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),period));
                          throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),period));
                     }
                 }
                 else if(key.equals("count"))
                 {
                     ((BaseElement)template).getElement().removeAttribute("until");
                     operation.originalEndTime = null;
                     operation.endTime = 0;
                     
                     String count = updatedProperties.getProperty("count");
                     ((BaseElement)template).setAttribute("count",count);
                     operation.originalCount =  count;
                     // The remaining runs are count minus the runs already done. For example count
                     // 10 after 3 runs leaves 7.
                     operation.count = java.lang.Integer.parseInt(count)-operation.noOfTimesExecuted;
                 }
                 else if(key.equals("until"))
                 {
                     ((BaseElement)template).setAttribute("count","-1");
                     operation.originalCount = "-1";
                     // until and count exclude each other: setting until makes the count unlimited
                     // (-1).
                     operation.count = -1;
                     
                     long updatedEndTime = Long.parseLong(updatedProperties.getProperty("until"));
                     String tempStr = SAP.getStringFromLong(updatedEndTime);
                     ((BaseElement)template).setAttribute("until",tempStr);
                     operation.originalEndTime = tempStr;
                     operation.endTime = updatedEndTime;
                 }
                 else if(key.equals("enabled")) // Ignore any other types
                 {
                    ((BaseElement)template).setAttribute("enabled",updatedProperties.getProperty("enabled"));
                 }
             }
             
             // A template read from the scheduled templates directory is saved back there.
             if(isFound)
             {
                 try
                 {
                     File file = new File(module.scheduledTemplatesDir);
                     if(!file.exists()) {
                        // mkdir creates only the last directory level.
                        file.mkdir();
                     }
                     SAP.saveTemplate(module.scheduledTemplatesDir+operationId+".xml",template.toString());
                     operation.setTemplateName(template.getName());
                     // The template is dropped from memory again once saved, so the file remains
                     // the only copy.
                     operation.template = null;
                 }catch(Exception e)
                 {
                     if(debug) e.printStackTrace();
                     String errorMsg = MessageFormat.format(NmsUtil.GetString("Could not able to save the Template named {0} into the provisioningtemplates/scheduledtemplates directory: {1}"),template.getName(),e.getMessage());
                     SAP.out(errorMsg);
                     throw new InvalidScheduledInfoException(errorMsg);
                 }
             }        
                                 
             // A new scheduledTime moves the worker's scheduled task to that time. Failures while
             // storing the time in the database are swallowed.
             if(updatedTime != -1)
             { 
                  provisioningScheduler.removeTask(operation.worker);
                  provisioningScheduler.scheduleTask(operation.worker,updatedTime);
                  try
                  {
                	  com.adventnet.nms.provisioning.server.ProvDBUtil.updateScheduledTime(Long.parseLong(scheduleId),updatedTime);
                  }catch(Exception ex){ if(debug)ex.printStackTrace();}
             }	
          }
     }
     
    
    /**
     * This method returns the user inputs that are stored for the given 
     * ProvisionResult Id as a Properties Object. 
     *
     *@param prId the id for the ProvisionResult from which the UserInputs  will be retrieved.
     *@return Returns the user inputs as a Properties Object 
     *@throws InvalidProvisionResultException if the given provision result id is invalid
     *@throws NmsStorageException if there is any problem in fetching user inputs 
     *@throws RemoteException if error
     */
    public Properties getUserInputs(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException  
    {
        if( !ProvDBUtil.isValidPRId(prId) )
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        
        return ProvDBUtil.getUserInputsForPRId(prId);
    }
	
    /**
     * This method is used to add/set the user input to the given ProvisionResult.<br>
     * The Webclient/webnms uses this method to update/store values for an attribute.<br>
     * There are four available data types :
     * A normal text <br>
     * A dropdown list <br>
     * A boolean type <br>
     * A file browser<br>
     * These text inputs will be stored as String.
     *
     * <b>Note : </b><br> 
     * Data will be overwritten, if exists for the given attribute.<br>
     *
     *@param prId the id for the provisionResult for which the attribute value is to be added.
     *@param name the name of the attribute for which values need to be stored.
     *@param value a properties with the attribute values ( uiType, uiTypeValues and values).
     *@throws InvalidProvisionResultException if the given provision result id is invalid
     *@throws NmsStorageException if there is any problem in storing the user inputs
     *@throws RemoteException if error
     */
    public void setUserInputs(long prId, String name, Properties value) throws RemoteException, InvalidProvisionResultException, NmsStorageException  
    {
        if( !ProvDBUtil.isValidPRId(prId) )
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        
        long uiDataId = ProvDBUtil.getValueFromUIDataIdVsPRIdMapping("uiDataId","prId",prId);
        // An id of 0 or below means no UI data row exists yet for this result, so one is created
        // and linked before the inputs are stored.
        if( uiDataId <= 0)
        {
            uiDataId = UIDataIDGenerator.getNextID();
            ProvDBUtil.storeUIDataIdPRIdMapping(uiDataId, prId);
        }
        ProvDBUtil.storeUserInputs(uiDataId, name,value);
    }
    
    /**
     * This method returns the current status of a provision result.
     * If a template execution has been scheduled in the future then the Provision Result status 
     * will be "SCHEDULED". 
     * If a template execution has been submitted to the server then the Provision Result status 
     * will be "WAITING". 
     * If a template execution has started then the Provision Result status will be "INPROGRESS".
     * If a template execution is finished successfully then the status will be "SUCCEEDED".
     * If a template execution is failed due to some exception then the status will be "FAILED".
     * If a template execution is aborted due to some exception then the status will be "ABORTED".
     *
     *@param prId the result id for which the status is needed.
     *@return returns the status of the given provision result.
     *@throws InvalidProvisionResultException if the given provision result id is invalid
     *@throws NmsStorageException if there is any problem in getting the status
     *@throws RemoteException if error
     *@see #getProvisionResultDetails(long)
     *@see #updateStatus(long, String)
     *@see #updateDetails(long, String)
     *@see #updateStatusAndDetails(long, String, String)
     */
    public String getProvisionResultStatus(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException
    {
        String status = ProvDBUtil.getProvisionResultProperty("status",prId);
        if(status == null)
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        
        return status;
    }

    /**
     * This method returns the result of a provision result in the details column.
     *
     * @param prId the ProvisionResult for which the details have to be fetched
     * @return the details of the ProvisionResult
     * @throws InvalidProvisionResultException if the given provision result id is invalid
     * @throws RemoteException if error
     * @throws NmsStorageException if there is any problem in getting the details
     * 
     * @see #getProvisionResultStatus(long)
     * @see #updateStatus(long, String)
     * @see #updateDetails(long, String)
     * @see #updateStatusAndDetails(long, String, String)
     */
    public String getProvisionResultDetails(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException
    {
        String details = ProvDBUtil.getProvisionResultProperty("details",prId);
        if(details == null)
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        
        return details;
    }
    
    /**
     * This method is used to update the status of template execution.
     * This method should be called only if the provision result exists,otherwise an InvalidProvisionResultException is thrown.
     * Status of the operation will be updated in the provision result table and the status attribute
     * of the corresponding TemplateResult will be set to this value.
     *
     * @param prId the provision result id of a provisioning type operation.
     * @param status the new status of the provisioning type operation.
     * @throws InvalidProvisionResultException if the given provision result id is invalid
     * @throws RemoteException if error
     * @throws NmsStorageException if there is any problem in updating the status
     * 
     * @see #getProvisionResultStatus(long)
     * @see #getProvisionResultDetails(long)
     * @see #updateDetails(long, String)
     * @see #updateStatusAndDetails(long, String, String)
     */
    public void updateStatus(long prId, String status) throws RemoteException, InvalidProvisionResultException, NmsStorageException
    {
        if( !ProvDBUtil.isValidPRId(prId) )
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        
        ProvDBUtil.updateStatus(prId, status);
     }    	 

    /**
     * This method is used to update the provision result message of the template.
     * This method should be called only if the provision result exists,otherwise an InvalidProvisionResultException is thrown.
     * The provision result message will be updated in the provision result table and the corresponding TemplateResult object will be removed from memory.
     *
     * @param prId the provision result id of a provisioning type operation.
     * @param provisionResultMessage the provisionresultmessage of the provisioning type operation.
     * @throws InvalidProvisionResultException if the given provision result id is invalid
     * @throws RemoteException if error
     * @throws NmsStorageException if there is any problem in updating the status
     * 
     * @see #getProvisionResultDetails(long)
     * @see #getProvisionResultStatus(long)
     * @see #updateStatus(long, String)
     * @see #updateStatusAndDetails(long, String, String)
     */
    public void updateDetails(long prId, String provisionResultMessage) throws RemoteException, InvalidProvisionResultException, NmsStorageException
    {
        if( !ProvDBUtil.isValidPRId(prId) )
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        
        ProvDBUtil.updateDetails(prId, provisionResultMessage);
    }
    
    /**
     * This method is used to cancel a provision result which is in SCHEDULED or WAITING state.
     * The provision result status will be updated as CANCELLED.
     * If the result is in INPROGRESS or succeeded or failed or aborted state or in cancel
     * then this method would throw ProvisioningException.
     * If supplied prID is invalid then InvalidProvisionResultException will be thrown.
     *
     * @param prId the provision result id of a provisioning type operation.
     * @throws InvalidProvisionResultException if the given provision result id is invalid
     * @throws ProvisioningException if the provision result is not in SCHEDULED or WAITING state
     * @throws RemoteException
     * @throws NmsStorageException 
     */
    public void cancelExecution(long prId) throws RemoteException, ProvisioningException, InvalidProvisionResultException, NmsStorageException
    {
        String status = ProvDBUtil.getProvisionResultProperty("status", prId);
        if(status == null)
        {
            SAP.err(NmsUtil.GetString("The template execution cannot be cancelled :Invalid  ProvisionResult id : " + prId));
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        }
        
        // Only SCHEDULED or WAITING can be cancelled. Statuses are compared without regard to
        // case, and the final log always names SCHEDULED as the previous status.
        if (status.equalsIgnoreCase("SCHEDULED") || status.equalsIgnoreCase("WAITING")) {
        	updateStatusAndDetails(prId, "CANCELLED", "Execution Cancelled");
        }
        else if(status.equalsIgnoreCase("INPROGRESS"))
        {
        	SAP.err(NmsUtil.GetString("The template execution cannot be cancelled as it is currently in execution."));
        	throw new ProvisioningException("The template execution cannot be cancelled as it is currently in execution.");
        }
        else
        {
            SAP.err(NmsUtil.GetString("The template execution cannot be cancelled as it is already completed."));
            throw new ProvisioningException("The template execution cannot be cancelled as it is already completed.");
        }
        SAP.out(MessageFormat.format(NmsUtil.GetString("The status of the ProvisionResult with prId {0} is updated from {1} to {2}."), new Long(prId), "SCHEDULED", "CANCELLED"));
    }
    
    /**
     * This method is used to update both the status and provision result message of the template.
     * This method should be called only if the provision result exists,otherwise an InvalidProvisionResultException is thrown.
     * The status and details will be updated in the provision result table and the corresponding TemplateResult object will be removed from memory.
     *
     * @param prId the provision result id of a provisioning type operation.
     * @param status the new status of the provisioning type operation.
     * @param provisionResultMessage the provisionresultmessage of the provisioning type operation.
     * @throws InvalidProvisionResultException if the given provision result id is invalid
     * @throws RemoteException if error
     * @throws NmsStorageException if there is any problem in updating the status
     * 
     * @see #getProvisionResultStatus(long)
     * @see #getProvisionResultDetails(long)
     * @see #updateStatus(long, String)
     * @see #updateDetails(long, String)
     */
    public void updateStatusAndDetails(long prId, String status, String provisionResultMessage) throws RemoteException, InvalidProvisionResultException, NmsStorageException
    {
        if( !ProvDBUtil.isValidPRId(prId) )
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        
        ProvDBUtil.updateStatusAndDetails(prId, status, provisionResultMessage);
    }

    /**
     * This method is used to delete the audit details and the results of the 
     * ProvisionResult from the DB.
     * <br>
     * This method can be used to delete the execution result of one provisionResult at a time. 
     * ProvisionResult entry can be deleted only if its status is completed such as ABORTED, SUCEEDED and FAILED.
     *
     * <b>Note : </b><br>Use the ScheduledInfo object to stop the scheduled operations which are in SCHEDULED, WAITING and INPROGRESS state.
     *
     * @param prId the ProvisionResult id whose results are to be deleted.
     * @exception InvalidProvisionResultException if the given provision result id is invalid
     * @throws RemoteException if error
     * @exception NmsStorageException if there is any problem in deleting the
     * ProvisionResult
     * @throws ProvisioningException if the status of the Template Execution is INPROGRESS|WAITING or SCHEDULED
     */
    public void deleteProvisionResult(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException, ProvisioningException
    {
		this.deleteProvisionResult(prId, false);
	}
    
    /*
     * This method to be to used to delete only from the ScheduledInfo. not to be used
     * for normal public API.
     * Here any state of the template can be deleted irrespective of the status when force is true.
     */
    public void deleteProvisionResult(long prId,boolean force) throws RemoteException, InvalidProvisionResultException, NmsStorageException,ProvisioningException
    {
        String status = ProvDBUtil.getProvisionResultProperty("status", prId);
        if(status == null)
        {
            SAP.err(NmsUtil.GetString("The template execution cannot be deleted :Invalid  ProvisionResult id : " + prId));
            
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        }
        // Without force, a result that is scheduled, waiting or running cannot be deleted. With
        // force, any status is deleted.
        if  (!force) {
            if (status.equalsIgnoreCase("SCHEDULED")) {
            	SAP.err(NmsUtil.GetString("The provision result is in scheduled state and hence it should be controlled using ScheduledInfo."));
                throw new ProvisioningException("The provision result is in scheduled state and hence it should be controlled using ScheduledInfo.");
            }
            else if (status.equalsIgnoreCase("WAITING") || status.equalsIgnoreCase("INPROGRESS"))
            {
            	SAP.err(NmsUtil.GetString("The provision result cannot be deleted as it is currently in execution."));
                throw new ProvisioningException("The provision result cannot be deleted as it is currently in execution.");
            }
        }
        //delete user inputs
        ProvDBUtil.deleteUserInputs(prId);
        //delete ProvisionResult
        ProvDBUtil.deleteProvisionResult(prId);
        
        //delete audit details and results
        //get executionIds
        ArrayList executionIdList = new ArrayList();
        Vector stageIdConfigIdMapping = ProvDBUtil.getStageIdConfigIdMapping(prId);
        for(int i=0,length=stageIdConfigIdMapping.size();i<length;i++)
        {
             HashMap stageVsExecutionId = (HashMap)stageIdConfigIdMapping.elementAt(i);
             for(Iterator itr = stageVsExecutionId.values().iterator();itr.hasNext();)
             {
                 ArrayList executionIdPerStage = (ArrayList)itr.next();
                 executionIdList.addAll(executionIdPerStage);
             }
        }
        
        /*
         * get the audit ids corres. to executionIds
         * no need to check for the null and size of 
         * executionList. if the list is empty it will
         * not do any additions
         */        
        ArrayList auditIdList = new ArrayList();
        for(int i=0,length = executionIdList.size();i<length;i++)
        {
         	String executionId = (String)executionIdList.get(i);
         	// Execution ids are stored as Strings and must parse as int.
         	ArrayList tmpAuditIdList = ProvDBUtil.getIdsForConfigExecutionId(Integer.parseInt(executionId));
            auditIdList.addAll(tmpAuditIdList);
        }
        // delete the task audit of the executionIds
        ProvDBUtil.deleteTaskAudit(executionIdList);
        
        // delete the device audit of the executionIds
        ProvDBUtil.deleteDeviceAudit(executionIdList);
        
        // delete the attribute audit of the audit ids
        ProvDBUtil.deleteAttributeAudit(auditIdList);
        
        ProvDBUtil.deleteStageIdConfigIdMapping(prId);
        SAP.out(MessageFormat.format(NmsUtil.GetString("The ProvisionResult with prId {0} is successfully deleted."), new Long(prId)));
    }
    
    private void postSchedule(Template template)
    {
		// A controller is optional. Without one, scheduling goes ahead with no post-schedule hook.
		ProvisionController controller = 
	                 ProvUtil.getProvisionController();
	     if(controller != null)
	     {
			 controller.postSchedule(template);
	     }
	}

	/**
	 * Rebuilds a TemplateResult from the audit tables: one StageResult per stage, one ConfigResult
	 * per execution id, and one DeviceResult per device audit row. Any failure is logged and gives
	 * "".
	 */
	protected String getResultFromDB(long prId)
	{
	    try
	    {
                    Properties props = ProvDBUtil.getProvisionResult(prId);
                    String templateName = props.getProperty("templateName");
                    String scheduledTime = props.getProperty("scheduledTime");
                    String status = props.getProperty("status");
                    
                    TemplateResult templateResult = new TemplateResult();
                    templateResult.setAttribute("name",templateName);
                    templateResult.setAttribute("operationIdentifier",prId+"");
                    templateResult.setAttribute("scheduledTime",scheduledTime);
                    templateResult.setAttribute("status",status);
                    
		        Vector stageIdConfigIdMapping = ProvDBUtil.getStageIdConfigIdMapping(prId);
		        ProvLogger.PROVOUT.log("StageIdConfigId Mapping : " + stageIdConfigIdMapping,Log.DEBUG);
                /*put the stuff in TemplateResult
                 *iterate the Vector and get HashMap
                   iterate the Hashmap and get stage and ArrayList
                   get the device audit props
                   get the attribute results
	            */    
   	        BaseElement stageResult = null;
   	        BaseElement configTaskResult = null;
   	        BaseElement deviceResult = null;
    	 
                for(int j=0,length1=stageIdConfigIdMapping.size();j<length1;j++)
   	        {
      	           	HashMap stageVsExecutionId = (HashMap)stageIdConfigIdMapping.elementAt(j);
             	    	for(Iterator itr = stageVsExecutionId.keySet().iterator();itr.hasNext();)
             	    	{
             	    	    String stageLabel = (String)itr.next();
             	    	    ProvLogger.PROVOUT.log("Stage label : " + stageLabel,Log.DEBUG);
                            stageResult = new StageResult();
                            stageResult.setAttribute("label",stageLabel);
                            //set the status as success and if any failure happens then set it as failure
                            stageResult.setAttribute("status","SUCCEEDED");
                            
                            ArrayList executionIdList = (ArrayList)stageVsExecutionId.get(stageLabel);
                            ProvLogger.PROVOUT.log("config Id list : " + executionIdList,Log.DEBUG);
                            Vector deviceAuditProps = ProvDBUtil.getDeviceAuditProps(executionIdList);
                            ProvLogger.PROVOUT.log("device audit props : " + deviceAuditProps,Log.DEBUG);
                            for(int k=0,length3 = deviceAuditProps.size();k<length3;k++)
                            {
                                HashMap deviceAuditMap = (HashMap)deviceAuditProps.elementAt(k);
                                Iterator it = deviceAuditMap.keySet().iterator();
                                while( it.hasNext())
                                {
                                    ArrayList temp = new ArrayList();
                                    String executionId = (String)it.next();
                                    ProvLogger.PROVOUT.log("execution id : " + executionId,Log.DEBUG);
                                    ArrayList deviceAuditList = (ArrayList)deviceAuditMap.get(executionId);
                                    ProvLogger.PROVOUT.log("Device Audit list : " + deviceAuditList,Log.DEBUG);
                                    
                                    //If there is no elements in DeviceAudit list then there won't be any Taskname
                                    //It will be blank.
                                    String taskName = null;
                                    // taskName and rollBackEnabled keep the values from the last
                                    // device row. With no rows, the ConfigResult gets a null
                                    // taskName and "false".
                                    String rollBackEnabled = "false";
                                    for(int l=0,length2 = deviceAuditList.size();l<length2;l++)
                                    {
                                        Properties deviceInfo = (Properties)deviceAuditList.get(l);
                                        ProvLogger.PROVOUT.log("device info : " + deviceInfo,Log.DEBUG);
                                        
                                        taskName =  deviceInfo.getProperty( "taskName" );
                                        String subTaskName = deviceInfo.getProperty("subTaskName");
                                        rollBackEnabled = ProvDBUtil.getCTRollbackEnabled(taskName);    
                                        ArrayList attrResultList = new ArrayList();
                                        
                                        ArrayList attributeAuditList = null;
                                        String attributeAuditiId = deviceInfo.getProperty("id"); 
                                        int myId = -1;
                                        try
                                        {
                                             myId = java.lang.Integer.parseInt(attributeAuditiId) ;
                                        }catch(java.lang.NumberFormatException nfe)
                                        {
                                            // A device row whose id is not numeric is skipped
                                            // entirely, so it yields no DeviceResult.
                                            continue;
                                        }
                                        attributeAuditList = ProvDBUtil.getAttributeResult(myId);
                                        ProvLogger.PROVOUT.log("attribute audit list : " + attributeAuditList,Log.DEBUG);
                                        for(int m=0,length4 = attributeAuditList.size();m<length4;m++)
                                        {
                                            Properties attrProps = (Properties)attributeAuditList.get(m); 
                                            String identifier = attrProps.getProperty("identifier");
                                            String status1 = attrProps.getProperty("status");
                                            String message = attrProps.getProperty("message");
                                            
                                            int attrStatus =0;
                                            if( !status1.equalsIgnoreCase("success"))
                                            {
                                                attrStatus = -1;
                                                stageResult.setAttribute("status","FAILED");
                                            }
                                            AttributeResult attributeResult1 = new AttributeResult(identifier,attrStatus, message);
                                            attributeResult1.getElement().removeAttribute("attributeType");
                                            attrResultList.add(attributeResult1);
                                        }        
                                        ProvLogger.PROVOUT.log("attribute result list : " + attrResultList,Log.DEBUG);
                                        
                                        AttributeResult[] attributeResults = (AttributeResult[])attrResultList.toArray(new AttributeResult[attrResultList.size()]);
                                        
                                        String deviceName =  deviceInfo.getProperty( "deviceName" );            
                                        deviceResult = new DeviceResult(taskName,subTaskName,deviceName,attributeResults);
                                        deviceResult.getElement().removeAttribute("taskName");
                                        temp.add(deviceResult);
                                        
                                        if (deviceInfo.getProperty("status").equalsIgnoreCase("IGNORED"))
                                            deviceResult.setAttribute("configuration","Ignored");
                                        else
                                        	deviceResult.setAttribute("configuration","Attempted");

                                        if(rollBackEnabled.equalsIgnoreCase("TRUE")){
                                            //RollBack enabled
                                            String rollBackStatus = deviceInfo.getProperty("rollbackStatus");
                                            // For a rollback-enabled task, a missing
                                            // rollbackStatus means rollback was not attempted.
                                            if (rollBackStatus == null) {
                                            	deviceResult.setAttribute("rollback", "Ignored");
                                            }
                                            else {
                                            	deviceResult.setAttribute("rollback", "Attempted");
                                                deviceResult.setAttribute("rollbackStatus", rollBackStatus);
                                            }    
                                        }
                                    }
                                    ProvLogger.PROVOUT.log("device result list : " + temp,Log.DEBUG);
                                    DeviceResult[] deviceResults = (DeviceResult[])temp.toArray(new DeviceResult[temp.size()]);
                                    configTaskResult =  new ConfigResult(deviceResults);
                                    //Now all the attribute like taskName,rollbackEnabled,id should be set
                                    configTaskResult.setAttribute("taskName",taskName);
                                    configTaskResult.setAttribute("rollbackEnabled",rollBackEnabled);
                                    configTaskResult.setAttribute("id",executionId);
                                    ProvLogger.PROVOUT.log("config result : " + configTaskResult,Log.DEBUG);
                                    stageResult.addSubTag(configTaskResult);
                               }
                        }
                        ProvLogger.PROVOUT.log("Stage Result : " + stageResult,Log.DEBUG);
                        templateResult.addSubTag(stageResult); 
                    }
         	}
         	ProvLogger.PROVOUT.log("Template Result from DB : " + templateResult,Log.DEBUG);     
         	return templateResult.toString();
            }catch(Exception ex){
                System.err.println("Exception getResultFromDB(). " + ex);
                SAP.err(NmsUtil.GetString("Exception getResultFromDB().")+ex);
                ex.printStackTrace();
                return "";
            }   
        }

	}
