/*
 * Groups management Property objects, SNMP, TL1 or other kinds, and applies connection settings
 * such as host, port, community, timeout, retries and poll interval across the whole group. The
 * handler sits between the properties and one screen object. Each property is pointed at this
 * handler, and results are handed on to the screen on the Swing event thread. Errors and
 * exceptions are forwarded to the same screen object. Three collections hold the group: propVec
 * keeps the order, indexReqHt holds each index requirement and propToInstNameMap holds each
 * instance name; add and remove keep all three in step. setManagementServiceInstance and
 * setComponent must be called before start, stop, refresh or re-registration, because those call
 * the management services and report failures to the screen object.
 */
package com.adventnet.beans.management;

import com.adventnet.management.ExceptionListener;
import com.adventnet.management.ManagementServices;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.snmp.SnmpProperty;
import com.adventnet.management.tl1.TL1Property;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Implements both listener interfaces so properties can report results, errors and exceptions
 * here, and this class forwards them to the screen object.
 */
public class MultipleProtocolPropertyHandler implements ProtocolListener,ExceptionListener {
	/**
	 * Keys recognised by setProperty; each is also matched against a mixed-case alias there, and
	 * INDEX already equals its alias.
	 */
	private static final String HOST = "HOST";
	private static final String PORT = "PORT";
	private static final String INDEX = "Index";
	private static final String COMMUNITY = "COMMUNITY";
	private static final String WRITECOMMUNITY = "WRITECOMMUNITY";
	private static final String POLLINTERVAL = "POLLINTERVAL";
	private static final String RETRIES = "RETRIES";
	private static final String TIMEOUT = "TIMEOUT";

		/**
		 * Gates every showDebugMessage call; it is off until setDebug(true).
		 */
		private boolean debug = false;
		/**
		 * Prefix for debug lines. setComponent appends the screen class name only when this is
		 * "PropertyHandler", which the default value is not.
		 */
		private String name = "ProtocolPropertyHandler";

		private Vector propVec;
		private ManagementServices ms = null;
		/**
		 * Maps each property to the index requirement given to add; setIndex changes only
		 * properties whose entry is "variable".
		 */
		private Hashtable indexReqHt;
		private Applet applet = null;
		/**
		 * Reused by getAllProperties, so every caller receives the same array instance.
		 */
		private Property[] registeredPropertiesArray = null;
		/**
		 * Receives results and errors; it is null until setComponent, and every failure path
		 * reports through it.
		 */
		private ProtocolListener screenObject = null;
		private HashMap propToInstNameMap = new HashMap();

		/**
		 * Lets establishSession run once; refresh clears it to force a new session.
		 */
		private boolean connected = false;

		private SessionHandlingHelper sessionHelper = new SessionHandlingHelper();

		public MultipleProtocolPropertyHandler(){
			if(debug) showDebugMessage("MultipleProtocolPropertyHandler Empty Constructor called");
			propVec = new Vector();
			indexReqHt = new Hashtable();
		}

		public MultipleProtocolPropertyHandler(Applet applet){
			this();
			if(debug) showDebugMessage("MultipleProtocolPropertyHandler Applet Constructor called");
			this.applet = applet;
		}

		/**
		 * Adding the same property twice puts it in propVec twice, while the two maps keep only
		 * the latest index requirement and instance name.
		 */
		public void add(Property property,String indexReq,String instanceName){
			if(debug) showDebugMessage("adding "+instanceName+"["+getOIDString(property)+"]");
			propVec.addElement(property);
			indexReqHt.put(property,indexReq);
			propToInstNameMap.put(property,instanceName);
			// results for this property are delivered through setProtocolResult(Property, Object)
			property.setMethodDetail("setProtocolResult",1,new String[]{"com.adventnet.management.Property",Object.class.getName()},new Object[]{property,null} );
		}

		/**
		 * Vector.removeElement drops only the first occurrence. The property is not unregistered
		 * from the management services here.
		 */
		public void remove(Property property){
			if(debug) showDebugMessage("removing "+getInstanceName(property)+"["+getOIDString(property)+"]");
			propVec.removeElement(property);
			indexReqHt.remove(property);
			propToInstNameMap.remove(property);
		}

		public void start(){
			if(debug) showDebugMessage(" start called");
			registerClients();
		}

		public void stop(){
			if(debug) showDebugMessage(" stop called");
			unregisterClients();
		}

		/**
		 * Does nothing after the first successful call until refresh resets connected.
		 */
		public void establishSession(){
			if(connected) return;
			sessionHelper.establishSession(propVec,ms,applet);
			connected = true;
		}

		public void registerClients(){
			if(debug) showDebugMessage("Registering clients to ManagementServer");
			// Copies propVec into an array because the management services register the whole
			// group in one call.
			Property[] propertys = new Property[propVec.size()];
			for (int i=0,size=propVec.size();i<size;i++){
				propertys[i] = (Property)propVec.elementAt(i);
			}
			registerProperty(propertys);
		}

		private void registerProperty(Property[] propertys){
			try{
				ms.registerClient(propertys);
				if(debug)
					for(int i=0,length=propertys.length;i<length;i++)
						showDebugMessage("registered "+getPropAsString(propertys[i]));
			}catch(Exception e){
				// A failed batch registration is reported once per property, each with error code
				// 0 and the same message.
				for (int i=0,length=propertys.length;i<length;i++){
					screenObject.processError(propertys[i],0,"Unable to register the client to Management Client. Reason : "+e.getMessage());
				}
			}
		}

		public void unregisterClients(){
			if(debug) showDebugMessage("Unregistering clients to ManagementServer");
			Property[] propertys = new Property[propVec.size()];
			for (int i=0,size=propVec.size();i<size;i++){
				propertys[i] = (Property)propVec.elementAt(i);
			}
			unregisterProperty(propertys);
		}

		private void unregisterProperty(Property[] propertys){
			try{
				ms.unregisterClient(propertys);
				if(debug)
					for(int i=0,length=propertys.length;i<length;i++)
						showDebugMessage("unregistered "+getPropAsString(propertys[i]));
			}catch(Exception e){
				for (int i=0,length=propertys.length;i<length;i++){
					screenObject.processError(propertys[i],0,"Unable to unregister the client to Management Server.Reason : "+e.getMessage());
				}
			}
		}

		/**
		 * Unregisters, pauses half a second, applies the new settings, then registers again, so
		 * the new registration uses the changed host, port and so on. If a value fails to parse,
		 * the exception propagates and registration is not redone.
		 */
		public void reRegister(Hashtable properties) throws Exception{
			unregisterClients();
			try{
				Thread.sleep(500);
			}catch(Exception e){}
			setProperty(properties);
			registerClients();
		}

		/**
		 * Uses one reRegisterClient call for the whole group instead of unregistering and
		 * registering.
		 */
		public void reRegister(){
			Property[] propertys = new Property[propVec.size()];
			for (int i=0,size=propVec.size();i<size;i++){
				propertys[i] = (Property)propVec.elementAt(i);
			}
			try{
				ms.reRegisterClient(propertys);
				if(debug)
					for(int i=0,length=propertys.length;i<length;i++)
						showDebugMessage("re_registered "+getPropAsString(propertys[i]));
			}catch(Exception e){
				for (int i=0,length=propertys.length;i<length;i++){
					screenObject.processError(propertys[i],0,"Unable to re_register the client to Management Server.Reason : "+e.getMessage());
				}
			}
		}

		/**
		 * Session re-establishment happens only if a session was made before; otherwise it is just
		 * an unregister and register.
		 */
		public void refresh(){
			unregisterClients();
			if(connected){
				connected = false;
				establishSession();
			}
			registerClients();
		}

		public Property[] getAllProperties(){
			// The array is reallocated whenever the number of properties has changed since the
			// last call, so it always matches the current properties exactly.
			if(registeredPropertiesArray == null || registeredPropertiesArray.length != propVec.size())
				registeredPropertiesArray = new Property[propVec.size()];
			// Vector.copyInto fills the array in propVec order.
			propVec.copyInto(registeredPropertiesArray);
			return registeredPropertiesArray;
		}

		/**
		 * Walks keys and values together, casting each to String; a non-String entry throws
		 * ClassCastException.
		 */
		private void setProperty(Hashtable propHt) throws Exception{
			Enumeration values = propHt.elements();
			Enumeration keys = propHt.keys();
			while(values.hasMoreElements()){
				setProperty((String)keys.nextElement(),(String)values.nextElement());
			}
		}

		/**
		 * Example: "TargetHost" or "HOST" goes to setTargetHost. An unrecognised key such as "Foo"
		 * is set as a user property on every property.
		 */
		public void setProperty(String key, String value){
			if(debug) showDebugMessage("setting property : "+key+" = "+value);
			if(key.equals(HOST) || key.equals("TargetHost")){
				setTargetHost(value);
			}else if(key.equals(PORT) || key.equals("TargetPort")){
				setTargetPort(value);
			}else if(key.equals(INDEX) || key.equals("Index")){
				setIndex(value);
			}else if(key.equals(COMMUNITY) || key.equals("Community")){
				setCommunity(value);
			}else if(key.equals(WRITECOMMUNITY) || key.equals("WriteCommunity")){
				setWriteCommunity(value);
			}else if(key.equals(RETRIES) || key.equals("Retries")){
				setRetries(value);
			}else if(key.equals(TIMEOUT) || key.equals("Timeout")){
				setTimeout(value);
			}else if(key.equals(POLLINTERVAL) || key.equals("PollInterval")){
				setPollInterval(value);
			}else{
				setAsUserProperty(key,value);
			}
		}

		private void setAsUserProperty(String key,String value){
			for(int i=0,size=propVec.size();i<size;i++){
				((Property)propVec.elementAt(i)).setUserProperty(key,value);
			}
		}

		/**
		 * SNMP properties take the host directly. TL1 properties also get it stored as the user
		 * property "TargetHost". Other property kinds are left unchanged.
		 */
		public void setTargetHost(String targetHost){
			if(debug) showDebugMessage("setting target Host : "+targetHost);
			for(int i=0,size=propVec.size();i<size;i++){
				Property prop = (Property)propVec.elementAt(i);
				if(prop instanceof SnmpProperty){
					((SnmpProperty)prop).setTargetHost(targetHost);
				}else if(prop instanceof TL1Property){
					((TL1Property)prop).setTargetHost(targetHost);
					prop.setUserProperty("TargetHost",targetHost);
				}
			}
		}

		public void setTargetPort(String targetPort){
			if(debug) showDebugMessage("setting target Port : "+targetPort);
			for(int i=0,size=propVec.size();i<size;i++){
				Property prop = (Property)propVec.elementAt(i);
				if(prop instanceof SnmpProperty){
					((SnmpProperty)prop).setTargetPort(targetPort);
				}else if(prop instanceof TL1Property){
					((TL1Property)prop).setTargetPort(targetPort);
					prop.setUserProperty("TargetPort",targetPort);
				}
			}
		}

		/**
		 * Null or blank values are ignored. Otherwise the value is trimmed before use, so "  5 "
		 * becomes "5" for every property.
		 */
		public void setIndex(String index){
			if(debug) showDebugMessage("setting Index : "+index);
			if(index == null || index.trim().equals("")){
				if(debug) showDebugMessage("ERROR - not setting Index.");
				return;
			}
			index = index.trim();
			for(int i=0;i<propVec.size();i++){
				setIndex((Property)propVec.elementAt(i),index);
			}
		}

		/**
		 * Only properties added with index requirement "variable" take the index. SNMP properties
		 * take it through setIndex, and TL1 properties store it as the user property "Index".
		 */
		public void setIndex(Property prop,String argIndex){
			if(argIndex == null || argIndex.trim().equals("")) return;
			argIndex = argIndex.trim();
			String indexReq = (String)indexReqHt.get(prop);
			if(indexReq.equals("variable")) {
				if(prop instanceof SnmpProperty){
					((SnmpProperty)prop).setIndex(argIndex);
				}else if(prop instanceof TL1Property){
					((TL1Property)prop).setUserProperty(INDEX,argIndex);
				}
			}
		}

		public void refresh(Property prop){
			refreshPoll(prop);
		}

		/**
		 * Unregisters and re-registers at once with no pause; a failure in either step is reported
		 * once with error code 0.
		 */
		public void refreshPoll(Property prop){
			try{
				ms.unregisterClient(prop);
				ms.registerClient(prop);
			}catch(Exception e){
				screenObject.processError(prop,0,"Error while refresh polling.Reason : "+e.getMessage());
				if(debug) e.printStackTrace();
			}
		}

		public void refresh(Property[] propArray){
			refreshPoll(propArray);
		}

		/**
		 * Unregisters every property, waits 500 ms, then registers them all. Each property's
		 * failure is reported on its own and does not stop the loop.
		 */
		public void refreshPoll(Property[] propArray){
			for (int i=0;i<propArray.length;i++){
				unregisterProperty(propArray[i]);
			}

			try{
				Thread.sleep(500);
			}catch(Exception e){}

			for (int i=0;i<propArray.length;i++){
				registerProperty(propArray[i]);
			}
		}

		/**
		 * Points only the properties present now at this handler; properties added later are not
		 * wired until setComponent is called again.
		 */
		public void setComponent(ProtocolListener screenObject){
			this.screenObject = screenObject;
			if(name == "PropertyHandler")
				name += "["+this.screenObject.getClass().getName()+"]";
			if(debug) showDebugMessage("setComponent called");
			for(int i=0,size=propVec.size();i<size;i++){
				((Property)propVec.elementAt(i)).setComponent(this);
			}
		}

		/**
		 * Results come in on the protocol side and are queued with invokeLater. The screen is
		 * therefore updated on the Swing event thread, in arrival order.
		 */
		public void setProtocolResult(Property prop,java.lang.Object result){
			SwingUtilities.invokeLater(new ThreadQue(prop,result));
		}

		/**
		 * Holds one property and its result until the event thread runs it.
		 */
		class ThreadQue implements java.lang.Runnable{
			Property prop;
			java.lang.Object result;
			ThreadQue(Property prop,java.lang.Object result){
				this.prop = prop;
				this.result = result;
			}
			public void run(){
				screenObject.setProtocolResult(prop,result);
			}
		}

		/**
		 * Prefers the screen's own exception handling. Otherwise the exception becomes an error
		 * with code 0 and the exception message.
		 */
		public void processException(Property prop,Exception ex){
			if(screenObject instanceof ExceptionListener)
				((ExceptionListener)screenObject).processException(prop,ex);
			else screenObject.processError(prop,0,ex.getMessage());
		}
		public void processError(Property prop,int errorCode,String errorString){
			screenObject.processError(prop,errorCode,errorString);
		}

		public void processError(Property prop,java.lang.Object errorObject){
			screenObject.processError(prop,errorObject);
		}

		public void setManagementServiceInstance(ManagementServices ms){
			if(debug) showDebugMessage("setManagementServeiceInstance called with :"+ms);
			this.ms = ms;
		}

		public void setCommunity(String community){
			if(debug) showDebugMessage("setting community : "+community);
			for(int i=0,size=propVec.size();i<size;i++){
				Property prop = (Property)propVec.elementAt(i);
				if(prop instanceof SnmpProperty){
					((SnmpProperty)prop).setCommunity(community);
				}
			}
		}

		public void setWriteCommunity(String writeCommunity){
			if(debug) showDebugMessage("setting writecommunity : "+writeCommunity);
			for(int i=0,size=propVec.size();i<size;i++){
				Property prop = (Property)propVec.elementAt(i);
				if(prop instanceof SnmpProperty){
					((SnmpProperty)prop).setWriteCommunity(writeCommunity);
				}
			}
		}

		/**
		 * Trims and parses the value before touching any property, so a non-numeric value throws
		 * and nothing is changed.
		 */
		public void setTimeout(String timeout){
			if(debug) showDebugMessage("setting timeouts :"+timeout);
			int timeoutInt = Integer.parseInt(timeout.trim());
			for(int i=0,size=propVec.size();i<size;i++){
				((Property)propVec.elementAt(i)).setTimeout(timeoutInt);
			}
		}

		public void setRetries(String retries){
			if(debug) showDebugMessage("setting retries :"+retries);
			int retriesInt = Integer.parseInt(retries.trim());
			for(int i=0,size=propVec.size();i<size;i++){
				((Property)propVec.elementAt(i)).setRetries(retriesInt);
			}
		}

		public void setPollInterval(String pollInterval){
			if(debug) showDebugMessage("setting polling interval : "+pollInterval);
			// Parsed without trimming, so surrounding spaces make parseLong throw before any
			// property is changed.
			long poll = Long.parseLong(pollInterval);
			for(int i=0,size=propVec.size();i<size;i++){
				((Property)propVec.elementAt(i)).setPollInterval(poll);
			}
		}

		public String getInstanceName(Property prop){
			return (String)propToInstNameMap.get(prop);
		}

		/**
		 * For SNMP properties, appends the instance name and OIDs to the message. For any other
		 * property or null, returns the message prefixed with "Error : ".
		 */
		public String getErrorString(Property prop,String message){
			if (prop != null && prop instanceof SnmpProperty){
				return message + "\n\tProperty : "+getInstanceName(prop)+" ["+getOIDString(prop)+"]";
			}
			return "Error : "+message;
		}

		/**
		 * Joins the object IDs with commas, so a list ["a","b"] gives "a,b". Non-SNMP or null
		 * properties give "".
		 */
		private String getOIDString(Property prop){
			if (prop != null && prop instanceof SnmpProperty){
				String[] objectIDList = ((SnmpProperty)prop).getObjectIDList();
				String oid = "";
				for (int i=0;i<objectIDList.length;i++){
					if(i > 0) oid += ",";
					oid += objectIDList[i];
				}
				return oid;
			}
			return "";
		}

		/**
		 * Single-property form used by refreshPoll; in debug mode it also prints the stack trace
		 * on failure.
		 */
		private void unregisterProperty(Property prop){
			try{
				ms.unregisterClient(prop);
				if(debug) showDebugMessage("unregistered "+getPropAsString(prop));
			}catch(Exception e){
				screenObject.processError(prop,0,"Unable to unregister the client to Management Server.Reason : "+e.getMessage());
				if(debug) e.printStackTrace();
			}
		}

		/**
		 * Counterpart of the single unregister above: the same per-property error reporting and
		 * debug stack trace.
		 */
		private void registerProperty(Property prop){
			try{
				ms.registerClient(prop);
				if(debug) showDebugMessage("registered "+getPropAsString(prop));
			}catch(Exception e){
				screenObject.processError(prop,0,"Unable to register the client to Management Server. Reason : "+e.getMessage());
				if(debug) e.printStackTrace();
			}
		}

		public void setDebug(boolean debug){
			this.debug = debug;
		}

		private void showDebugMessage(String message){
			System.err.println(name+" : "+message);
		}

		public String getName(){
			return name;
		}

		public void setName(String name){
			this.name = name;
		}

		/**
		 * Gives "name[oids]", or "[oids]" when no instance name is recorded.
		 */
		private String getPropAsString(Property prop){
			String instName = getInstanceName(prop);
			return (instName!=null?instName:"")+"["+getOIDString(prop)+"]";
		}
}
