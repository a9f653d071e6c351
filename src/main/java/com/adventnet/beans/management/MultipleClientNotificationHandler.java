/*
 * Keeps a list of Property objects, each tagged with a request kind and an instance name, and
 * registers them with a ManagementServices instance for notification. Results for each property
 * come back through setEventResult, which hands them to the screen object on the Swing event
 * thread. Errors go to processException. setProperty pushes user properties, including host
 * values, to every property. setManagementServiceInstance and setComponent must be called before
 * start, because registration uses ms and result delivery uses screenObject.
 */
package com.adventnet.beans.management;

import com.adventnet.management.ExceptionListener;
import com.adventnet.management.MSEventListener;
import com.adventnet.management.ManagementServices;
import com.adventnet.management.Property;
import com.adventnet.management.client.ClientProperty;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * This class represents the default <CODE>ClientNotificationHandler</CODE> for handling 
 * notification of all <B>MS</B> non-char/string  Beans like SnmpJCheckBox, SnmpJToggleButton etc., 
 * on their corresponding AWT/Swing component.
 * <P>
 * This class is the default non-char/string-value handler for all the <B>MS</B> AWT/Swings beans. This         class is not recommended for char/string property based MS <B>beans</B> like 
 * SnmpJTextField, SnmpJTextArea, SnmpJPasswordField etc. 
 */

public class MultipleClientNotificationHandler implements MSEventListener,ExceptionListener{
    
    /**
     * Receives every result and, if it is an ExceptionListener, every exception; set only through
     * setComponent.
     */
    private MSEventListener screenObject = null;
    private   ManagementServices ms;
    private   Vector propVec;
    /**
     * Keyed by the same Property objects as propVec and hostReqHt; add and remove update all three
     * together.
     */
    private HashMap propToInstNameMap = new HashMap();
    /**
     * Maps each property to its request kind; the value "variable" decides which host keys
     * setRemoteHost writes.
     */
    private Hashtable hostReqHt;
    
    private String name = "MultipleClientNotificationHandler";
    private Applet applet;
    private String prefix;
    private boolean debug = false;
    /**
     * Lets establishSession call the session helper only once until refresh clears it.
     */
    private boolean connected = false;
    private SessionHandlingHelper sessionHelper = new SessionHandlingHelper();
    
    public MultipleClientNotificationHandler(){
	if(debug){
	    showDebugMessage("MultipleClientNotificationHandler Empty Constructor called");
	}
	propVec = new Vector();
	hostReqHt = new Hashtable();
    }
    
    public MultipleClientNotificationHandler(Applet applet){
	if(debug){
	    showDebugMessage("MultipleClientNotificationHandler Applet Constructor called");
	}
	this.applet = applet;
	propVec = new Vector();
	hostReqHt = new Hashtable();
    }
    
    public void  add(Property value,String req,String instanceName){
	if(debug){
	    showDebugMessage("adding "+instanceName+"["+getURLString(value)+"]");
	}
	// The Vector takes duplicates, so a property added twice is registered twice, while each map
	// keeps one entry for it.
	propVec.addElement(value);
	hostReqHt.put(value,req);
	propToInstNameMap.put(value,instanceName);
    }
    
    public void remove(Property value){
	if(debug){
	    showDebugMessage("removing "+getInstanceName(value)+"["+getURLString(value)+"]");
	}
	propVec.removeElement(value);
	hostReqHt.remove(value);
	propToInstNameMap.remove(value);
    }
    
    private void setRemoteHost(ClientProperty value,String host,String property){
	if(debug){
	    showDebugMessage("setting remote host for : "+getInstanceName((Property)value)+" with host value "+host);
	}
	// A null or blank host is ignored; only debug mode logs it.
	if((host == null) || (host.trim().equals(""))){
	    if(debug){
		showDebugMessage("ERROR in setting remote host for : "+getInstanceName((Property)value)+" since host value is "+host);
	    }
	}else{
	    host = host.trim();
	    // For the "variable" kind, TargetHost is copied to RemoteHost as well. For any other kind
	    // only TargetHost is applied. For example, setProperty("RemoteHost", " h1 ") on a
	    // non-variable property trims the value to "h1" and then sets nothing.
	    String req = (String)hostReqHt.get(value);
	    if(req.equals("variable")){
		if(property.equals("TargetHost")){
		    ((Property)value).setUserProperty("TargetHost",host);
		    ((Property)value).setUserProperty("RemoteHost",host);
		}else if(property.equals("RemoteHost")){
		    ((Property)value).setUserProperty("RemoteHost",host);
		}else if(property.equals("ManagedObjectName")){
		    ((Property)value).setUserProperty("ManagedObjectName",host);
		}
	    }else{
		if(property.equals("TargetHost")){
		    ((Property)value).setUserProperty("TargetHost",host);
		}
	    }
	}
    }
    
    public String getURLString(Property value){
	if(value != null){
	    if(value instanceof ClientProperty){
		return ((ClientProperty)value).getURL();
	    }
	}
	// Returned for null and for properties that are not ClientProperty, so debug messages never
	// print null here.
	return "";
    }
    
    //------------------- processing functional functions -------------------------------//
    
    public void registerClients(){
	if(debug){
	    showDebugMessage("Registering clients to ManagementServer");
	}
	int size = propVec.size();
	for(int i=0;i<size;i++){
	    registerProperty((Property)propVec.elementAt(i));
	}
    }
    private void registerProperty(Property prop){
         // Exceptions are swallowed per property, so one failed registration does not stop the
         // loop in registerClients.
         try{
             ms.registerForNotification(prop);
             if(debug){
                 showDebugMessage("registered "+getPropAsString(prop));
             }
	}catch(Exception e){
	}
    }
    
    public void unregisterClients(){
	if(debug){
	    showDebugMessage("Unregistering clients to ManagementServer");
	}
	Enumeration e = propVec.elements();
	while(e.hasMoreElements()){
	    unregisterProperty((Property)e.nextElement());
	}
    }
    private void unregisterProperty(Property prop){
	try{
	    ms.unregisterForNotification(prop);
	    if(debug){
		showDebugMessage("unregistered "+getPropAsString(prop));
	    }
	}catch(Exception e){
	}
    }
    
    //-------------------- Controller interface functions --------------------------//
    
    public void start(){
	if(debug){
	    showDebugMessage(" start called");
	}
        registerClients();
    }
    public void stop(){
	if(debug){
	    showDebugMessage(" stop called");
	}
	unregisterClients();
    }
    /**
     * Unregisters everything, rebuilds the session only if one was open, waits 500 ms, then
     * registers every property again.
     */
    public void refresh(){
        unregisterClients();
        if( connected ){
            connected = false;
            establishSession();
        }
        try{Thread.sleep(500);}catch(Exception exx){}
        registerClients();
    }
    
    //------------------- EventProcessor and EventHandling related functions -------------------//
    
    public void setManagementServiceInstance(ManagementServices ms1){
	if(debug){
	    showDebugMessage("setManagementServerInstance called with :"+ms1);
	}
	ms=ms1;
    }
    
    public void setComponent(MSEventListener screenObject1){
	//Thsi interface is mandatory since you'll need the screen object to set
	//the response on
	if(debug){
	    showDebugMessage("setComponent called");
	}
	screenObject = screenObject1;
	if(name=="ClientPropertyHandler"){
	    name+="["+screenObject.getClass().getName()+"]";
	}
	int i=0;int size = propVec.size();
	// Makes this handler the component of each property, so its results pass through
	// setEventResult and not straight to the screen object.
	for(i=0;i<size;i++){
	    ((Property)propVec.elementAt(i)).setComponent(this);
	}
    }
    
    /**
     * Carries one property/result pair to the event thread. It reads screenObject only when run,
     * not when created.
     */
    class ThreadQue implements Runnable{
	
	Property prop;
	Object result;
	
	ThreadQue(Property prop, Object result) {
	    this.prop = prop;
	    this.result = result;
	}
	
	public void run() {
	    screenObject.setEventResult(prop,result);
	}
    }
    
    public  void setEventResult(Property src,Object obj){
	// invokeLater queues delivery in arrival order onto the Swing event thread, where the screen
	// object can update its component.
	SwingUtilities.invokeLater(new ThreadQue(src,obj));
    }
    
    /**
     * Passes the exception on to the screen object if it is an ExceptionListener,
     * otherwise prints it
     */
    
    public void processException(Property prop,Exception e){
	if(screenObject instanceof ExceptionListener){
	    ((ExceptionListener)screenObject).processException(prop,e);
	}else{
	    System.out.println("ClientNotificationHandler :: "+getInstanceName(prop) + " :: "+e);
	    e.printStackTrace();
	}
    }
    
    public void setProperty(String key,String value){
	if(debug){
	    showDebugMessage("setting property : "+key+" = "+value);
	}
	int size = propVec.size();
	int i=0;
	for(i=0;i<size;i++){
	    // Each stored property is cast to ClientProperty, so anything passed to add must be one
	    // when this runs.
	    ClientProperty prop = (ClientProperty)propVec.elementAt(i);
	    // The three host-related keys go through setRemoteHost's request-kind rules; all other
	    // keys are set as-is on every property.
	    if(key.equals("TargetHost")||(key.equals("RemoteHost"))||(key.equals("ManagedObjectName"))){
		setRemoteHost(prop,value,key);
	    }else{
		((Property)prop).setUserProperty(key,value);
	    }
	}
    }
    
    
    public void setPrefix(String prefix1){
	this.prefix = prefix1;
    }
    public void setURL(ClientProperty value,String url){
	// With prefix "a/" and url "b" the property gets "a/b"; with no prefix it gets the url
	// unchanged.
	value.setURL(prefix == null ? url : prefix+url);
    }
    private void showDebugMessage(String message){
	System.err.println(name+" : "+message);
    }
    private String getPropAsString(Property value){
	String temp = getInstanceName(value);
	if(temp == null){
	    temp = "";
	}
	temp+="["+getURLString(value)+"]";
	return temp;
    }
    public String getInstanceName(Property value){
	return (String)propToInstNameMap.get(value);
    }
    public void setDebug(boolean value){
	this.debug=value;
    }
    public void establishSession(){
	if(connected){
	    return;
	}
	// Runs over the whole property list with the current ms and applet; connected is set only
	// after the helper returns without throwing.
	sessionHelper.establishSession(propVec,ms,applet);
	connected = true;
    }
}
