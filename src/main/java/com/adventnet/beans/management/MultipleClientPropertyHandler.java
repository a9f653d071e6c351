package com.adventnet.beans.management;

import com.adventnet.management.ExceptionListener;
import com.adventnet.management.ManagementServices;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.client.ClientProperty;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * This class is a handler for MultipleClient applet
 * For every MultipleClient there will be a different MultipleClientPropertyHandler
 * Methods to all the Client Properties will be delegated here.
 */


public class MultipleClientPropertyHandler implements ProtocolListener,ExceptionListener 
{
    
    private boolean connected = false;
    private SessionHandlingHelper sessionHelper = new SessionHandlingHelper();
    private ManagementServices ms;
    private Applet applet;
    private Vector propVec;
    private Hashtable indexReqHt;
    private HashMap propToInstNameMap = new HashMap();
    private String prefix;

    private ProtocolListener screenObject = null;

    private boolean debug = false;
    private String name = "MultipleClientPropertyHandler";

    public MultipleClientPropertyHandler()
    {
        if(debug)showDebugMessage("MultipleClientPropertyHandler Empty Constructor called");
        propVec = new Vector();
        indexReqHt = new Hashtable();
    }

    public MultipleClientPropertyHandler(Applet applet)
    {
        if(debug)showDebugMessage("MultipleClientPropertyHandler Applet Constructor called");
        this.applet = applet;
        propVec = new Vector();
        indexReqHt = new Hashtable();
    }

    /**
     * Adds the property to the vector maintained internally
     * @param prop         : The <CODE> Property </CODE> which is to be added
     * @param indexRequest : specifies whether <CODE> variable </CODE> or <CODE> fixed </CODE>. 
     * @param instanceName  : The instance name of the client.
     */



    public void add(Property prop,String indexRequest,String instanceName)
    {
        // Each add needs an index request and an instance name. setIndex later calls equals on the
        // stored index request, so a property added with a null indexRequest makes setIndex throw
        // a NullPointerException.
        if(debug) showDebugMessage("adding "+instanceName+"["+getURLString(prop)+"]");

        // Adding the same Property twice puts it in propVec twice but keeps one map entry, so it
        // is registered twice. remove then drops only the first vector entry while clearing both
        // map entries.
        propVec.addElement(prop);
        indexReqHt.put(prop,indexRequest);
        propToInstNameMap.put(prop,instanceName);        
    }

    /**
     * removes the client properties specified. 
     * @param prop   : The <CODE> Property </CODE> which is to be removed
     */

    public void remove(Property prop)
    {
        if(debug) showDebugMessage("removing "+getInstanceName(prop)+"["+getURLString(prop)+"]");

        propVec.removeElement(prop);
        indexReqHt.remove(prop);
        propToInstNameMap.remove(prop);        
    }

    /**
     * Returns the URL string correponding to a Property
     * @param prop   : The <CODE> Property </CODE> whose URL is needed
     * @return <CODE> String </CODE> : The URL of a ClientProperty, otherwise an empty string
     */

    public String getURLString(Property prop)
    {
        // Returns "" for null and for any Property that is not a ClientProperty, so log and error
        // text never shows "null" for the URL.
        if(prop != null && prop instanceof ClientProperty)
        {
            return ((ClientProperty) prop).getURL();
        }
        else
            return "";        
    }


    public void registerClients()
    {
        if(debug) showDebugMessage("Registering clients to ManagementServer");

        int size = propVec.size();
        // An empty handler returns before reaching ms. This message prints even when debug is off.
        if(size == 0)
        {
            showDebugMessage("No Clients to register to  ManagementServer");
            return;
        }


        // Snapshots the vector into an array so all clients go to ms in one registerClient call.
        Property[] props = new Property[size];
        for(int i = 0, n = size ; i < n; i++)
            props[i] = (Property) propVec.elementAt(i);            
        
        registerProperty(props);
    }

 
    /**
     * Needs ms and screenObject to be set first. If registration fails, the one failure is
     * reported to the component once for every property in the batch, with error code 0.
     */
    private void registerProperty(Property[] prop)
    {
        try
        {
            ms.registerClient(prop);
            if(debug)
            {
                int n =  prop.length;
                for(int i = 0; i < n ; i++)
                    showDebugMessage("registered "+getPropAsString(prop[i]));
            }
        }
        catch(Exception e)
        {
            // Any exception from ms ends up here, including a NullPointerException when
            // setManagementServiceInstance was never called.
            int n =  prop.length;
            for(int i = 0; i < n ; i++)            
            screenObject.processError(prop[i],0,"Unable to register the client to Management Client. Reason : "+e.getMessage());
        }        
    }


    /**
     * Single-property form used by refresh(Property). A failure is reported with error code 0 and
     * is not rethrown.
     */
    private void registerProperty(Property prop)
    {
        try
        {
            ms.registerClient(prop);
            if(debug)
            {
                showDebugMessage("registered "+getPropAsString(prop));
            }
        }
        catch(Exception e)
        {
            screenObject.processError(prop,0,"Unable to register the client to Management Client. Reason : "+e.getMessage());
        }        
    }    


    public void unregisterClients()
    {
        if(debug) showDebugMessage("Unregistering clients to ManagementServer");
        
        // Same empty-handler early return as in registerClients, and this message also prints
        // regardless of debug.
        int size = propVec.size();
        if(size == 0)
        {
            showDebugMessage("No clients to Unregister from ManagementServer.");
            return;
        }


        Property[] props = new Property[size];
        for(int i = 0, n = size ; i < n; i++)
            props[i] = (Property) propVec.elementAt(i);            
        
         unregisterProperty(props);
    }


 
    /**
     * Mirrors registerProperty(Property[]): one batch call, and on failure one error per property.
     */
    private void unregisterProperty(Property[] prop)
    {
        try
        {
            ms.unregisterClient(prop);
            if(debug)
             {
                 int n =  prop.length;
                 for(int i = 0; i < n ; i++)
                     showDebugMessage("unregistered "+getPropAsString(prop[i]));
             }
        }
        catch(Exception e)
        {
            int n =  prop.length;
            for(int i = 0; i < n ; i++)            
                screenObject.processError(prop[i],0,"Unable to unregister the client to Management Server.Reason : "+e.getMessage());
        }
        
    }


    private void unregisterProperty(Property prop)
    {
        try
        {
            ms.unregisterClient(prop);
            if(debug)
             {
                 showDebugMessage("unregistered "+getPropAsString(prop));
             }
        }
        catch(Exception e)
        {
            screenObject.processError(prop,0,"Unable to unregister the client to Management Server.Reason : "+e.getMessage());
        }
        
    }
    

    /**
     * Unlike registerClients, this does not return early on an empty vector, so
     * ms.reRegisterClient receives a zero-length array.
     */
    public void reRegister()
    {
        Property[] props = new Property[propVec.size()];
        int size = propVec.size();
        for(int i = 0; i < size ; i++)
             props[i] = (Property) propVec.elementAt(i);
             
        try
        {
            ms.reRegisterClient(props);
            if(debug)
                {
                    int n =  props.length;
                    for(int i = 0; i < n ; i++)
                        showDebugMessage("re_registered "+getPropAsString(props[i]));
                }
        }
        catch(Exception e)
        {
            int n =  props.length;
            for(int i = 0; i < n ; i++)            
                screenObject.processError(props[i],0,"Unable to re_register the client to Management Server.Reason : "+e.getMessage());
        }
    }



    public void start()
    {
        if(debug) showDebugMessage(" start called");
        registerClients();
    }



    public void stop()
    {
        if(debug) showDebugMessage(" stop called");
        unregisterClients();
    }



    /**
     * Order matters here. Clients are unregistered before the session is dropped and
     * re-established, then registered again on the new session. If no session was ever
     * established, the refresh only unregisters and re-registers.
     */
    public void refresh()
    {
        unregisterClients();
        if(connected)
        {
            // connected must be cleared first, because establishSession returns at once while it
            // is true.
            connected = false;
            establishSession();        
        }
        registerClients();
    }


    
    /**
     * This method invokes the <CODE> refresh </CODE> method.
     */


    public void refreshPoll(Property prop)
    {
        refresh(prop);
    }
    
    /**
     * This method invokes the <CODE> refresh </CODE> method.
     */

    public void refreshPoll()
    {
        refresh();
    }


    /**
     * This method invokes the <CODE> refresh </CODE> method.
     */


    public void refreshPoll(Property[] props)
    {
        refresh(props);
    }


    /**
     * Unregisters and Registers the specified property. This is used to register
     * the property with change in prop
     * @param prop  : The Property to be refreshed.
     */

    public void refresh(Property prop)
    {
        // The property is unregistered, then after a 0.5 s pause registered again so changed
        // settings take effect. The pause blocks the calling thread, and an interrupt only cuts it
        // short.
        unregisterProperty(prop);
        
        try
        {
            Thread.sleep(500);
        }
        catch(Exception e)
        {
        }
        
        registerProperty(prop);
        
    }


    public void refresh(Property[] props)
    {
        // Every property is unregistered before any is registered again, with one shared 0.5 s
        // pause. A null array throws a NullPointerException.
        for(int i = 0; i < props.length; i++)
        {
            unregisterProperty(props[i]);
        }
        
        try
        {
            Thread.sleep(500);
        }
        catch(Exception e)
        {
        }
        for(int i = 0; i < props.length; i++)
            registerProperty(props[i]);
    }


/**
 * Sets the target host for all the clients
 * @param targetHost   : The value to be set
 */


    public void setTargetHost(String targetHost)
    {
        if(debug)
            showDebugMessage("setting target Host : "+targetHost);

        int size = propVec.size();
        for(int i = 0; i < size; i++)
        {
            Property prop = (Property) propVec.elementAt(i);
            // Applies to every held Property, not only ClientProperty ones. The change reaches the
            // server only after a refresh or re-registration.
            prop.setUserProperty("TargetHost",targetHost);
        }        
    }


    /**
     * Sets the target port for all the clients
     * @param targetPort  : The value to be set
     */


    public void setTargetPort(String targetPort)
    {
        if(debug)
            showDebugMessage("setting target Port : "+targetPort);

        int size = propVec.size();
        for(int i = 0; i < size; i++)
        {
            Property prop = (Property) propVec.elementAt(i);
            prop.setUserProperty("TargetPort",targetPort);
        }        
    }


/*
 * Establishes the session with the ManagementServer.
 */


    public void establishSession()
    {
        // Makes repeated calls idempotent. Only refresh clears the flag, so a later call does
        // nothing until then.
        if(connected)
            return;
       
        sessionHelper.establishSession(propVec, ms, applet);
        connected = true;
    }


/**
 *  Sets the Index
 */

    public void setIndex(String indexValue)
    {
        if(debug)
            showDebugMessage("setting Index : "+indexValue);
 
        // A null or blank index is ignored rather than applied. Surrounding whitespace is trimmed
        // before use.
        if(indexValue == null || indexValue.trim().equals(""))
            {
                if(debug)showDebugMessage("ERROR - not setting Index.");
                return;
            }
        else
            indexValue = indexValue.trim();
        
         //Set it for all Clients with value of indexrequest var in the hashtable
        
        for(int i=0; i < propVec.size() ;i++)
            {
                Property prop = (Property)propVec.elementAt(i);
                // Properties that are not ClientProperty are skipped here, while setProperty casts
                // every entry and would throw on them.
                if(prop instanceof  ClientProperty)
                    setIndex((ClientProperty)prop,indexValue);
            }            
    }


/**
 *  sets the polling interval
 * @param  interval : The value of the interval in milli seconds.
 */


    public void setPollInterval(String interval)
    {
        if(debug)
            showDebugMessage("setting polling interval : "+interval);
        // throws NumberFormatException if the interval is not a number
        Long.parseLong(interval);

        int size = propVec.size();
        for(int i = 0; i < size; i++)
        {
            Property prop = (Property) propVec.elementAt(i);
            prop.setUserProperty("PollInterval",interval);
        }        
    }



    /**
    * sets the instance of managementServices to be used for
    * registering ClientProperty with ManagementServices
    * @param o Instance of <code>ManagementServices</code> to be used
    * for registering Property
    */


    public void setManagementServiceInstance(ManagementServices o)
    {
        if(debug)
            showDebugMessage("setManagementServiceInstance called with :"+o);
	
        // Later registration calls use this instance and do not check it for null.
        ms = o;
    }

    /**
     *  sets the current instance of the bean or any class which inherits
     *  the ProtocolListener interface  with the MultipleClientPropertyHandler
     */


    public void setComponent(ProtocolListener obj)
    {
        if(debug)
            showDebugMessage("setComponent called");
        
        screenObject = obj;

        // Reference comparison with the literal, so the suffix is added only on the first call
        // while name still holds the initial string. Later calls keep the first component's class
        // name.
        if(name == "MultipleClientPropertyHandler")
            name += ("["+screenObject.getClass().getName()+"]");
        
	// Only properties already added get this handler as their listener. Properties added after
	// this call are not rebound.
	int size = propVec.size();
        for(int i = 0; i < size; i++)
        {
            Property prop = (Property) propVec.elementAt(i);
            prop.setComponent(this);
        }
    }


    /**
     * Carries one result so it can be handed to the component on the Swing event thread.
     */
    class ThreadQue implements Runnable {
	    Property prop;
	    Object result;

	    ThreadQue(Property prop, Object result) {
		this.prop = prop;
		this.result = result;
	    }

	    public void run() {
		screenObject.setProtocolResult(prop, result);
	    }
    }


    /**
 * Call back method for protocol
     */


    public void setProtocolResult(Property prop,Object result)
    {
	// Protocol callbacks can arrive on any thread. Results are queued onto the Swing event thread
	// so the component can update its UI. Errors and exceptions, in contrast, are passed on
	// synchronously on the caller's thread.
	SwingUtilities.invokeLater(new ThreadQue(prop, result));
    }


    /**
     * processes an Exception object.   In this case, this means
     * that the object result could not be obtained since an exception occurred.
     * @param prop   : The <CODE> Property </CODE> for which the exception occurred
     * @param e      : An exception objeact describing what happened.
     */

    public void processException(Property prop,Exception e)
    {
          
        // A component that also handles exceptions gets the full Exception. Otherwise only its
        // message is passed on, with error code 0.
        if(screenObject instanceof ExceptionListener)
        {
            ((ExceptionListener) screenObject).processException(prop,e);            
        }
        else
            screenObject.processError(prop,0,e.getMessage());
    }



    /**
     * processes an error object by passing it on to the component.
     * @param prop   : The Property for which the error occurred
     * @param errorCode   : The error code
     * @param errorString   : A String specifying what happened.
     */

    public void processError(Property prop,int errorCode ,String errorString)
    {
        screenObject.processError(prop,errorCode,errorString);
    }


    /**
     * processes an error object by passing it on to the component.
     * @param prop   : The Property for which the error occurred
     * @param error   : An Object for the error occured.
     */


    public void processError(Property prop,Object error)
    {
        screenObject.processError(prop,error);
    }


    /**
     * sets the property for all the clients
     * @param key   : The name of the property
     * @param value : The Value of the Property
     */

    public void setProperty(String key, String value)
    {
        if(debug)
            showDebugMessage("setting property : "+key+" = "+value);
        int size = propVec.size();
        for(int i = 0; i < size; i++)
            {
                // Every held property is cast to ClientProperty, so a plain Property in the vector
                // throws a ClassCastException here.
                ClientProperty clientProp = (ClientProperty)propVec.elementAt(i);                
                // The "Index" key is routed through setIndex, so it applies only to clients whose
                // index request is "variable" and ignores blank values.
                if(key.equals("Index"))
                    setIndex(clientProp,value);
                else
                {
                    Property prop = (Property)clientProp;
                    prop.setUserProperty(key,value);
                }
            }
    }

    /**
     * Sets the prefix. This value is prepended to the URL given in <code> setURL </code>
     */
    
    
    public void setPrefix(String prefix)
    {
       
        this.prefix = prefix;
    }


    
    /**
     * Sets the URL for the client
     * @param prop : The reference of the property whose value is to be set
     * @param value  : The Value of the URL
     */

    public void setURL(ClientProperty prop, String value)
    {
        if(debug)
            showDebugMessage("setting URL for: "+getInstanceName(prop)+" = "+value);
        //Append this to the prefix value
        prop.setURL(prefix == null ? value : prefix+value);
}





/*
 * Helper methods follow
 */


    private void showDebugMessage(String text)
    {
        System.err.println(name +" : "+text);
    }
    

    private String getPropAsString(Property prop)
    {
        String text = getInstanceName(prop);
        if(text == null)
            text = "";

        return text+"["+getURLString(prop)+"]";        
    }


    public  String getInstanceName(Property prop)
    {
        return (String)propToInstNameMap.get(prop);        
    }


    public void setDebug(boolean status)
    {
        debug = status;
    }


    private void setIndex(ClientProperty prop,String indexValue)
    {
        // Blank values are rejected here too, because this is also reached directly from
        // setProperty without the trimming done in the public setIndex.
        if(debug) showDebugMessage("setting Index for : "+getInstanceName(prop)+" with Index value "+indexValue);
        if (indexValue == null || indexValue.trim().equals(""))
        {
            if(debug)
                showDebugMessage("ERROR in setting Index for : "+getInstanceName(prop)+" since index value is "+indexValue);

            return;
        }
        else
            indexValue = indexValue.trim();
        
        // The property must have been added through add; otherwise this lookup is null and the
        // equals call below throws.
        String indexReq = (String)indexReqHt.get(prop);
        //Set it for clients with "variable" index

        if(indexReq.equals("variable"))
        {
            Property userProp = (Property)prop;
            userProp.setUserProperty("Index",indexValue);
        }        
    }


    /**
     * Formats an error for display. With no property it gets a generic "Error : " prefix;
     * otherwise the instance name and URL are appended on an indented line.
     */
    public String getErrorString(Property prop,String errorString)
    {
        if(prop == null)
            return "Error : "+errorString;
        else
            return errorString+"\n\tProperty : "+getInstanceName(prop)+" ["+getURLString(prop)+"]";
    }
}
