/*
 * Keeps a table of CORBA object references and invokes operations on them by reflection, using XML
 * elements carried in a CorbaProperty. establishSession starts one of four ORB implementations,
 * chosen by class name. It then resolves the naming service, narrows the named reference through
 * the interface's generated Helper class, and stores it under the session key and optional label.
 * syncSend reads and changes that table (GET, SET, REMOVE), or walks the XML elements and calls
 * one method per element, so later elements can use earlier results through the $OBJ$ prefix.
 * terminateSession drops the entries again. The ORB fields are set only by establishSession, so it
 * must run before any call that turns strings into references. A COMM_FAILURE or TRANSIENT error
 * is reported to the registered connection listener.
 */
package com.adventnet.management.corba;

import com.adventnet.management.MSCallbackListener;
import com.adventnet.management.MSConnectionListener;
import com.adventnet.management.MSNotifyListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolProvider;
import com.adventnet.management.util.MSLogger;

import java.applet.Applet;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextOperations;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/*
 * Protocol provider that resolves CORBA object references through a naming
 * service and invokes operations on them synchronously, as described by XML
 * elements passed in the CorbaProperty.
 */
public class CorbaProtocolProvider implements ProtocolProvider {

    /**
     * Besides session ids and labels, keys also include "sessionId:ORBService" for the naming
     * context and labels that persistPolicy stores. Values can be a narrowed interface stub, a
     * NamingContext, a plain placeholder Object or any value a method returned. Every key is a
     * String, which the casts in the enumeration loops rely on.
     */
    private Hashtable idToObjectReference = null;     //maps sessionId or label -> CORBA object reference for interfaceName 
    /**
     * Also receives labels stored through persistPolicy. terminateSession uses this map to find
     * all labels of a session. getSessionIdForObject skips any key found here, so it reports a
     * session key and not a label.
     */
    private Hashtable label2Id=null;                   //maps label->sessionId

    /**
     * orbFor falls back to this field when the class name matches none of the four known ORB
     * classes.
     */
    ORB orb = null;                 //used for converting string references to CORBA objects in the SET operation
    /**
     * One field per supported ORB implementation. establishSession overwrites the matching field
     * each time it starts a session for that class with a naming service. Later sessions and
     * syncSend calls reuse whichever ORB was set last.
     */
    ORB javaorb = null;
    ORB openorb = null;
    ORB orbixorb = null;
    ORB vborb = null;
    
    /**
     * Only one listener is held. processConnectionDown calls it directly, so a listener must be
     * added before a communication failure can be reported.
     */
    private MSConnectionListener msConnectionListener = null;



    /**
     * The applet argument is not used. Both constructors only create the two empty tables.
     */
    public CorbaProtocolProvider(Applet applet) throws Exception {
        idToObjectReference = new Hashtable();
        label2Id = new Hashtable();
    }
    
    public CorbaProtocolProvider() throws Exception {
        idToObjectReference = new Hashtable();
        label2Id = new Hashtable();
    }
    
   // Establishes the session by resolving the naming service and binding the named interface reference
    public synchronized String establishSession(Property property){
        boolean defaultOrb=true;
        // The property must be a CorbaProperty, or the cast throws ClassCastException.
        CorbaProperty corbaProperty = (CorbaProperty)property;

        Object objectReference = null;
        // These are defaults used when the property leaves the value null: the host becomes
        // "unknown" and the Sun ORB class is chosen. The port has no default and can go into the
        // ORB arguments as null.
        String ORBInitialHost = "unknown";
        String ORBInitialPort = null;
        String ORBClassName = "com.sun.corba.se.internal.iiop.ORB";
        String ORBService = null;
        String nameReference = null;
        String interfaceName = null;

        String label=null;
        String labeledId=null;
        Object interfaceReference=null;
        if(corbaProperty.getLabel()!=null)
            label = corbaProperty.getLabel();

        if (corbaProperty.getNameReference() != null)
            nameReference = corbaProperty.getNameReference();

      
        if (corbaProperty.getInterfaceName() != null)
            interfaceName = corbaProperty.getInterfaceName();

        if (corbaProperty.getORBInitialHost() != null)
            ORBInitialHost = corbaProperty.getORBInitialHost();

        if (corbaProperty.getORBInitialPort() != null)
            ORBInitialPort = corbaProperty.getORBInitialPort();

        if (corbaProperty.getORBClassName() != null)
            ORBClassName = corbaProperty.getORBClassName();
        
        // The key comes from getSessionKey. It is both the value returned to the caller and the
        // main key in idToObjectReference.
        String sessionId  = getCorbaSessionId(property);

        // The naming-service path runs only for a non-blank ORBService. Otherwise the else branch
        // below registers a placeholder instead.
        if (corbaProperty.getORBService() != null  && !(corbaProperty.getORBService().trim().equals(""))) {
            ORBService = corbaProperty.getORBService();
            try {
                // Each branch builds the four ORB.init arguments with the host and port flags that
                // implementation expects, and names the ORB class in the properties. A class name
                // outside these four starts no ORB, and the reference below then stays null.
                if (ORBClassName.equals("com.sun.corba.se.internal.iiop.ORB")) {
                    String[] argv = new String[4];
                    argv[0] = "-ORBInitialHost";
                    argv[1] = ORBInitialHost;
                    argv[2] = "-ORBInitialPort";
                    argv[3] = ORBInitialPort;
                    Properties prop = new Properties();
                    prop.put("org.omg.CORBA.ORBClass", "com.sun.corba.se.internal.iiop.ORB");
                    javaorb = ORB.init(argv, prop);
                } else if (ORBClassName.equals("org.openorb.CORBA.ORB")) {
                    String[] argv = new String[4];
                    argv[0] = "-ORBInitialHost";
                    argv[1] = ORBInitialHost;
                    argv[2] = "-ORBInitialPort";
                    argv[3] = ORBInitialPort;
                    Properties prop = new Properties();
                    prop.put("org.omg.CORBA.ORBSingletonClass", "org.openorb.CORBA.ORBSingleton");
                    prop.put("org.omg.CORBA.ORBClass", "org.openorb.CORBA.ORB");
                    openorb = ORB.init(argv, prop);
                } else if (ORBClassName.equals("com.iona.corba.art.artimpl.ORBImpl")) {
                    String[] argv = new String[4];
                    argv[0] = "-ORBdomain_name";
                    argv[1] = ORBInitialHost;
                    argv[2] = "-ORBInitialPort";
                    argv[3] = ORBInitialPort;
                    Properties prop = new Properties();
                    prop.put("org.omg.CORBA.ORBClass", "com.iona.corba.art.artimpl.ORBImpl");
                    orbixorb = ORB.init(argv, prop);
                } else if (ORBClassName.equals("com.inprise.vbroker.orb.ORB")) {
                    String[] argv = new String[4];
                    argv[0] = "-ORBagentAddr";
                    argv[1] = ORBInitialHost;
                    argv[2] = "-ORBagentPort";
                    argv[3] = ORBInitialPort;
                    Properties prop = new Properties();
                    prop.put("SVCnameroot", "NameService");
                    prop.put("org.omg.CORBA.ORBClass", "com.inprise.vbroker.orb.ORB");
                    vborb = ORB.init(argv, prop);
                }

            } catch (Exception eee) {
                // Any failure while starting the ORB ends the session attempt with null, before
                // anything is stored.
                MSLogger.MSERR.fail("Exception while initializing the ORB ", eee);
                return null;
            }
            org.omg.CORBA.Object reference = null;

            try {
                // The lookup uses the ORB created just above for the same class name. An unknown
                // class name leaves the reference null.
                if (ORBClassName.equals("com.sun.corba.se.internal.iiop.ORB"))
                    reference = javaorb.resolve_initial_references(ORBService);
                else if (ORBClassName.equals("org.openorb.CORBA.ORB"))
                    reference = openorb.resolve_initial_references(ORBService);
                else if (ORBClassName.equals("com.iona.corba.art.artimpl.ORBImpl"))
                    reference = orbixorb.resolve_initial_references(ORBService);
                else if (ORBClassName.equals("com.inprise.vbroker.orb.ORB"))
                    reference = vborb.resolve_initial_references(ORBService);

            } catch (org.omg.CORBA.ORBPackage.InvalidName e) {
                MSLogger.MSERR.fail("No initial reference found for " + ORBService + " : ", e);
                return null;
            } catch (Exception exc) {
                MSLogger.MSERR.fail("Unable to get the naming service " + ORBService, exc);
                return null;
            }

            NamingContextOperations nc = null;
            try {
                // Narrowing turns the generic reference into a NamingContext so that resolve can
                // be called on it.
                nc = NamingContextHelper.narrow(reference);
            } catch (Exception exc) {
                MSLogger.MSERR.fail("Unable to narrow naming context " + ORBService, exc);
                return null;
            }

            // An interface is bound only when both the name and the interface name are non-blank.
            // Otherwise only the naming context is stored, after this block.
            if ((nameReference != null) && !(nameReference.trim().equals("")) && (interfaceName != null) && !(interfaceName.trim().equals(""))) {

                // The name is a single component with an empty kind, so it is resolved directly
                // under the root context. For example "Agent" becomes the component (id "Agent",
                // kind "").
                NameComponent nc1 = new NameComponent(nameReference , "");
                NameComponent[] ncName = { nc1 };
                
                //Narrow the resolved reference to the interface through its helper class
                Object interfaceObject=null;
                Class helperClass = null;
                Class objectClass = null;
                Method helperMethod = null;
                
                // Get the helperClass
                String helperName = interfaceName + "Helper";
                try {
                    

                    // For example interfaceName "pkg.Agent" loads "pkg.AgentHelper", whose static
                    // narrow(org.omg.CORBA.Object) is looked up next.
                    helperClass = Class.forName(helperName);

                    // Get the following 2 Classes - required to get the narrow() method
                    objectClass = Class.forName("org.omg.CORBA.Object");

                    // Now get the method : public static <interfaceName> narrow (org.omg.CORBA.Object)
                    helperMethod = helperClass.getMethod("narrow",objectClass);
                    
                }catch(ClassNotFoundException ce){
                    MSLogger.MSERR.fail(nameReference + " :Helper class not found: ", ce);
                    return null;
                } catch (NoSuchMethodException e){
                   MSLogger.MSERR.fail(nameReference + ":Unable to get the narrow method in the helper class: ", e);
                   return null;
                }
                try{
                   // narrow is static, so the receiver given to invoke is ignored. resolve may
                   // throw the naming exceptions caught below. InvocationTargetException means
                   // narrow itself threw.
                   interfaceReference = helperMethod.invoke (helperClass,nc.resolve(ncName));  
                                    
                }catch(CannotProceed cpe) {
                	MSLogger.MSERR.fail(nameReference + " : " , cpe);
                	return null;
                } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e) {
                	MSLogger.MSERR.fail(nameReference + " :No initial reference found :" , e);
                	return null;
                } catch (NotFound e) {
                	MSLogger.MSERR.fail(nameReference + " : Reference not found in the Name Service ", e);
                	return null;
                } catch (IllegalAccessException e) {
                   MSLogger.MSERR.fail(nameReference + " : " +e, e);
                   return null;
                } catch (InvocationTargetException e){
                   MSLogger.MSERR.fail(nameReference + " : No helper class found ", e);
                   return null;
                }
                
                 
                
                //Store the interface reference under the sessionId and the label
                if((sessionId != null) && (interfaceReference != null)) {
                	// The same reference is stored under both the session key and the label.
                	// label2Id records the label's session so that terminateSession can remove the
                	// label entry along with the session.
                	idToObjectReference.put(sessionId,interfaceReference);    
                	if(label != null) {
                		idToObjectReference.put(label,interfaceReference);
                		label2Id.put(label,sessionId);
                       
                	}  
                } 
                                                            
            } // bind operation stmt

            if ((sessionId != null) && (nc != null)) {
                // For example session "s1" with service "NameService" gives the key
                // "s1:NameService". syncSend's $OBJ$ lookup also tries sessionId + ":" + name, so
                // "$OBJ$NameService" reaches this context.
                String idString=sessionId+":"+ORBService;
                idToObjectReference.put(idString,nc);
                if(label!=null){

                    // The label is mapped to the session even when no interface was bound.
                    label2Id.put(label,sessionId);
                }
      
            }      
            
        } else { //No naming service: register a placeholder, the interface reference is passed directly as a string
        	// The placeholder marks the session as known, so syncSend's check for a stored session
        	// passes. The caller is then expected to pass the invoke object itself.
        	Object defReference = new Object();
        	
        	// Hashtable rejects null keys, so a null session key throws NullPointerException here.
        	idToObjectReference.put(sessionId, defReference);
        
        	if(label != null){
        		idToObjectReference.put(label, defReference);
        		label2Id.put(label,sessionId);
        	}
        	
        	
        }

        // The session key is returned even when only the naming context was stored. Every failure
        // above returns null instead.
        return sessionId;
    }
   
   

    /**
     * Callers must pass a CorbaProperty. The id is whatever getSessionKey returns.
     */
    private static String getCorbaSessionId(Property property) {
        CorbaProperty corbaProperty = (CorbaProperty) property;
        return corbaProperty.getSessionKey();
    }

    /**
     * This method terminates the session by removing the references stored for the sessionId.
     * If no sessionId is given, the invokeObject reference is obtained and the stored objects
     * equivalent to the invokeObject are removed.
     * @param property
     */
    
    
    public void terminateSession(Property property){
        CorbaProperty corbaProperty = (CorbaProperty) property;
        // The lookup uses getSessionId, whereas establishSession stores entries under
        // getSessionKey.
        String sessionId=corbaProperty.getSessionId();
        String label = corbaProperty.getLabel();
        String orbClass = corbaProperty.getORBClassName();
        // Without a session id, entries are matched by CORBA object equivalence to the invoke
        // object instead of by key.
        if((sessionId == null) || (sessionId.trim().equals(""))){
           Object invokeObj = null;
           invokeObj = corbaProperty.getInvokeObject();
           
           org.omg.CORBA.Object invokeObject = null;
                     
           // Only a string invoke object is converted into a reference. Any other type leaves
           // invokeObject null for the comparison below.
           if(invokeObj instanceof String){
        	   try{
        		   // A null class name selects the Sun ORB, the same mapping orbFor uses.
        		   if((orbClass == null) || orbClass.equals("com.sun.corba.se.internal.iiop.ORB")){
        			   invokeObject = javaorb.string_to_object((String)invokeObj);
        		   } else if(orbClass.equals("org.openorb.CORBA.ORB")){
        			   invokeObject = openorb.string_to_object((String)invokeObj);
        		   } else if(orbClass.equals("com.iona.corba.art.artimpl.ORBImpl")){
        			   invokeObject = orbixorb.string_to_object((String)invokeObj);
        		   } else if(orbClass.equals("com.inprise.vbroker.orb.ORB")){
        			   invokeObject = vborb.string_to_object((String)invokeObj);
        		   }
        	   } catch(Exception  e){
        		   // A failed conversion, for example when the matching ORB field was never set,
        		   // is only logged. The scan still runs.
        		   MSLogger.MSERR.fail(" ORB may not have been initialized ",e);
        	   }
            
           }
        	           	   
           // Removing entries inside this loop depends on Hashtable's key Enumeration, which is
           // not fail-fast. Every equivalent CORBA entry is removed, whether it is a session key
           // or a label.
           Enumeration sessKeys =  idToObjectReference.keys();
           String sessKey;
           
           while(sessKeys.hasMoreElements()) { 
        	   sessKey = (String) sessKeys.nextElement();
        	   Object   objectObj = idToObjectReference.get(sessKey);

        	   // Placeholder Objects are not CORBA objects, so sessions opened without a naming
        	   // service are never removed on this path.
        	   if(objectObj instanceof org.omg.CORBA.Object){
        		   if(((org.omg.CORBA.Object)objectObj)._is_equivalent(invokeObject)){

        			   // Both branches remove the entry. A key that is a label also loses its
        			   // label2Id mapping.
        			   if(!label2Id.containsKey(sessKey)){
        				   idToObjectReference.remove(sessKey);
        			   } else {
        				   idToObjectReference.remove(sessKey);
        				   label2Id.remove(sessKey);
        			   }
        		   }
        	   }
               
           }
        
        } else{
              
        	// The bare session key is removed first. Label entries are handled below.
        	idToObjectReference.remove(sessionId);
        	
        	// Label cleanup runs only while the given label is still in the table. It then removes
        	// every label mapped to this session. For example, with labels "a" and "b" both mapped
        	// to "s1", terminating "s1" with label "a" removes both.
        	if((label!=null) && idToObjectReference.containsKey(label)){
        		Enumeration labeledIds = label2Id.keys();
        		String keyLab;
        		while(labeledIds.hasMoreElements()){
        			keyLab=(String)labeledIds.nextElement();
                 
        			// The comparison ignores case, so a label mapped to "S1" also counts for
        			// session "s1".
        			if(((String)label2Id.get(keyLab)).equalsIgnoreCase(sessionId)){
        			 
        			 
        				idToObjectReference.remove(keyLab);
        				label2Id.remove(keyLab);
        			}
              
           
        		}
           
           
        	}
       
       }
        
        
    }




    /**
     * This syncSend method handles the GET, SET and REMOVE operations on the stored references, or
     * calls the functions described by the xmlDoc elements on the interface object.
     * Results are returned when the attribute returnToUser is true and stored when persistPolicy is true.
     */
    public ManagementServerResultEvent syncSend(Property property) throws Exception {
        Package pack = null;
        Class cls = null;
        Object interfaceObject = null;
        Object interfaceReference=null;
        Object rObject = null;
        Class[] params = null;
        Object[] arguments = null;
        int invCount=0;
        Element[] XMLDoc = null;
        XMLToObject xmlToObj = null;
        Object retObject = null;
        Class holderClass = null;
        Object value = null;
        Hashtable returnValues = null;


        // One event is built per call. Each branch below sets its result and error text and
        // returns it.
        ManagementServerResultEvent managementServerResultEvent = new ManagementServerResultEvent();
        // Maps labels to the values returned to the caller: results whose element has returnToUser
        // and, at the end, every holder key.
        Hashtable result = new Hashtable();
        // A per-call scratch table from labels to non-null results of earlier elements. A later
        // element can name one as its target through "$OBJ$label".
        Hashtable holderValueHash = new Hashtable();    //to map a key to a value/ interfaceReference
        // Shared by every XMLToObject built in this call, so holder keys build up across all
        // elements before prepareResult copies them.
        Vector holderKeysVector = new Vector();
        
        
        CorbaProperty corbaProperty = (CorbaProperty)property;
        int operationType = corbaProperty.getOperationType();
        // The key and value are read from the property's OBJECT_KEY and OBJECT_VALUE fields, not
        // from getters.
        String key = corbaProperty.OBJECT_KEY;
        Object objectValue = corbaProperty.OBJECT_VALUE;
        Object invokeObject = corbaProperty.getInvokeObject();
        String sessionId = corbaProperty.getSessionId();
        XMLDoc = corbaProperty.getXMLDoc();    //for the SYNC model
        String ORB = corbaProperty.getORBClassName();
        String interfaceName=corbaProperty.getInterfaceName();
        
        // GET returns the stored reference as a stringified object reference, keyed by the given
        // key, or by the session id when no key is set.
        if(operationType == CorbaProperty.OP_GET){
            
            if(key == null)
                key = sessionId;
            
            if (key != null) {
                if (idToObjectReference.containsKey(key)) {
                    String interfaceReferenceStr = null;
                   
                    try{
                    	// The stored value is cast to a CORBA object. A failed cast or an unset
                    	// ORB field ends up in the catch below with the same error text.
                    	if((ORB == null) || ORB.equals("com.sun.corba.se.internal.iiop.ORB")){
                    		interfaceReferenceStr = javaorb.object_to_string((org.omg.CORBA.Object) idToObjectReference.get(key));
                    	} else if(ORB.equals("org.openorb.CORBA.ORB")){
                    		interfaceReferenceStr = openorb.object_to_string((org.omg.CORBA.Object) idToObjectReference.get(key));
                    	} else if(ORB.equals("com.iona.corba.art.artimpl.ORBImpl")){
                    		interfaceReferenceStr = orbixorb.object_to_string((org.omg.CORBA.Object) idToObjectReference.get(key));
                    	} else if(ORB.equals("com.inprise.vbroker.orb.ORB")){
                    		interfaceReferenceStr = vborb.object_to_string((org.omg.CORBA.Object) idToObjectReference.get(key));
                    	}
                    } catch(Exception e){
                    	MSLogger.MSERR.fail(" ORB may not have been initialized ",e);
                    	managementServerResultEvent.setErrString("ORB may not have been initialized");
                    	managementServerResultEvent.setResult(null);
                    	return managementServerResultEvent;
                    }
               
                    Hashtable resultHash = new Hashtable();
                   
                    // When the class name matches none of the four ORBs, the string stays null and
                    // an empty table is returned.
                    if (interfaceReferenceStr != null)
                        resultHash.put(key, interfaceReferenceStr);

                    managementServerResultEvent.setResult(resultHash);
                    return managementServerResultEvent;

                } // contains key
                else { 
                    managementServerResultEvent.setResult(null);
                    managementServerResultEvent.setErrString("Invalid key");
                    return managementServerResultEvent;
                }
            } // key != null
            else { 
                managementServerResultEvent.setResult(null);
                managementServerResultEvent.setErrString("Key Not Found");
                return managementServerResultEvent;
            }
        } // GET
        
        
        // SET turns a string value into an object reference through the ORB chosen by orbFor,
        // whose field must already be set by establishSession. Other values are stored as given.
        // label2Id is not touched.
        if (operationType == CorbaProperty.OP_SET) {
         
         
            if ((key != null) && (objectValue != null)) {
                if (objectValue instanceof String)
                    objectValue = orbFor(ORB).string_to_object((String)objectValue);
                idToObjectReference.put(key, objectValue);
             
                managementServerResultEvent.setResult(objectValue);
                return managementServerResultEvent;
            } else {
                managementServerResultEvent.setResult(null);
                managementServerResultEvent.setErrString("Invalid Parameters for the operation SET ");
                return managementServerResultEvent;
            }
        } // SET
        
        // REMOVE returns the removed value. With a null key it is skipped and processing falls
        // through to the XML handling.
        if ((operationType == CorbaProperty.OP_REMOVE) && (key != null)) {
         
            if (idToObjectReference.containsKey(key)) {
                managementServerResultEvent.setResult(idToObjectReference.remove(key));
                return managementServerResultEvent;
            } else {
                managementServerResultEvent.setResult(null);
                managementServerResultEvent.setErrString("Invalid key");
                return managementServerResultEvent;
            }
        } // REMOVE



        // Each XML element is one step that resolves a target, calls one method and/or reads one
        // field, then stores the result. A null or empty array falls through to the "No attribute"
        // error.
        if (XMLDoc != null) {

            //HANDLING XMLDoc FOR object_Retrieval_Operations
            if(XMLDoc.length != 0){

                Element e=null;
  
                for(int j=0; j<XMLDoc.length ; j++){
                    e = XMLDoc[j];
                    Node nd = null;
                
                    // Nodes that are not elements are skipped without error.
                    if(e.getNodeType() == Node.ELEMENT_NODE){

                        // getAttrValue turns missing or blank attributes into null, so the null
                        // checks below cover both cases.
                        String operation = getAttrValue(e,"operation");
                        String holderIdStr = getAttrValue(e,"invokeObj");
                        String uniqueLabel = getAttrValue(e,"label"); //key under which the result is stored
                        String fieldName = getAttrValue(e,"field");    //to retrieve the value field in the holder class
                        
                        // Elements without a label all write their result under "value", so each
                        // one replaces the previous element's value.
                        if(uniqueLabel == null)
                            uniqueLabel = "value";

                        // A target is needed: an invoke object, an invokeObj attribute or a stored
                        // session. Failing this aborts the whole call, and results of earlier
                        // elements are not returned.
                        if((invokeObject == null) && (holderIdStr == null) && (((sessionId == null) || !(idToObjectReference.containsKey(sessionId))))){
                            managementServerResultEvent.setErrString("Cannot get the corba interface object reference ");
                            managementServerResultEvent.setResult(null);
                            managementServerResultEvent.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
                            return managementServerResultEvent;
                        }

                        // Each element must name a method, a field or both.
                        if((operation == null) && (fieldName == null))
                        {
                            managementServerResultEvent.setErrString("No operation specified");
                            managementServerResultEvent.setResult(null);
                            managementServerResultEvent.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
                            return managementServerResultEvent;
                        }

                        
                        if(holderIdStr == null){

                            
                            // A string is first turned into a reference and then narrowed through
                            // interfaceName + "Helper", the same way establishSession does it, so
                            // interfaceName must be set.
                            if(invokeObject instanceof String){ //if string is passed then narrow it to the interfaceObject
                            	//try to create the interfaceObjectRef from the stringRef
                                org.omg.CORBA.Object interfaceObjectRef=null;
                                try{
                                	if((ORB == null) || ORB.equals("com.sun.corba.se.internal.iiop.ORB")){
                                		interfaceObjectRef=javaorb.string_to_object((String)invokeObject);
                                	} else if(ORB.equals("org.openorb.CORBA.ORB")){
                                		interfaceObjectRef=openorb.string_to_object((String)invokeObject);
                                	} else if(ORB.equals("com.iona.corba.art.artimpl.ORBImpl")){
                                		interfaceObjectRef = orbixorb.string_to_object((String)invokeObject);
                                	} else if(ORB.equals("com.inprise.vbroker.orb.ORB")){
                                		interfaceObjectRef = vborb.string_to_object((String)invokeObject);
                                	}
                                } catch(Exception ioe2){
                                	MSLogger.MSERR.fail(" ORB may not have been initialized ",ioe2);
                                	managementServerResultEvent.setErrString("ORB may not have been initialized");
                                	managementServerResultEvent.setResult(null);
                                	return managementServerResultEvent;
                                }
                                
                                // Get the helperClass
                                String helperName = interfaceName + "Helper";
                                Class helperClass = null, objectClass = null;
                                Method helperMethod = null;
                                try {
                                    

                                    helperClass = Class.forName(helperName);

                                    // Get the following 2 Classes - required to get the narrow() method
                                    objectClass = Class.forName("org.omg.CORBA.Object");

                                    // Now get the method : public static <interfaceName> narrow (org.omg.CORBA.Object)
                                    helperMethod = helperClass.getMethod("narrow",objectClass);
                                
                                }catch(ClassNotFoundException cnfe){
                                   MSLogger.MSERR.fail(helperName + " :Helper class not found: ", cnfe);
                                   // These helper failures return null to the caller, not an error
                                   // event.
                                   return null;
                                } catch (NoSuchMethodException nsme){
                                   MSLogger.MSERR.fail(helperName + ":Unable to get the narrow method in the helper class: ", nsme);
                                   return null;
                                }
                                try{
                                   interfaceReference = helperMethod.invoke (helperClass,interfaceObjectRef);  
                                    
                                } catch (IllegalAccessException e4) {
                                   MSLogger.MSERR.fail(helperName + " : " +e4, e4);
                                   return null;
                                } catch (InvocationTargetException e5){
                                   MSLogger.MSERR.fail(helperName + " : No helper class found ", e5);
                                   return null;
                                }

                            }//interfaceObject is a string
                            else if(invokeObject != null) interfaceReference = invokeObject;  //interface object is passed
                            else interfaceReference = idToObjectReference.get(sessionId);  //reference stored for the session

                            // Methods are looked up on the runtime class of the target, for
                            // example a stub class. For a placeholder session entry this is
                            // Object.
                            cls = interfaceReference.getClass();

                        }//if holderIdStr is null
                        else {
                            //To handle a particular holderId or getMethod from a java class
                            //To handle usr defined classes eg. xyzHolder, the var Object should start with $OBJ$ eg. $OBJ$key1
                            

                            String t1="$OBJ$";
                            // "$OBJ$name" names an earlier result or a stored reference. For
                            // example, for session "s1", "$OBJ$key1" checks holderValueHash for
                            // "key1", then the table for "key1", then the table for "s1:key1".
                            if(holderIdStr.startsWith(t1)){
                                // Only the first occurrence is replaced. Since the string starts
                                // with the prefix, this strips exactly that prefix.
                                holderIdStr=findAndReplace(holderIdStr, t1,"");

                                boolean holderIdOk = holderValueHash.containsKey(holderIdStr);
                                boolean sessionIdOk = idToObjectReference.containsKey(holderIdStr);
                                if(!sessionIdOk){
                                    String newKey = sessionId+":"+holderIdStr;
                                    sessionIdOk=idToObjectReference.containsKey(newKey);
                                    if(sessionIdOk)
                                        holderIdStr = newKey;
                                }
                              
                                //take holderObject from the hash, else take it from the idToObjectReference
                                if(!holderIdOk && !sessionIdOk){
                                    managementServerResultEvent.setErrString("Invalid invokeObj for the operation "+operation);
                                    managementServerResultEvent.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
                                    managementServerResultEvent.setResult(null);
                                    return managementServerResultEvent;
                                }

                                
                                // When a name exists in both places, the result of an earlier
                                // element wins over the stored reference.
                                if(holderIdOk)  //its value    
                                    interfaceReference = holderValueHash.get(holderIdStr);
                                else  //its  index
                                    interfaceReference = idToObjectReference.get(holderIdStr);

                                // The value can't be null, since Hashtable holds no null values,
                                // so getClass is reached on a real object.
                                cls = interfaceReference.getClass();    //works for both for value and objectReferences

                            }//holder var Object start with $OBJ$
                            else{
                                try{
                                    // Any other invokeObj text is a class name. The target is
                                    // null, so only static methods and static fields can be
                                    // reached.
                                    cls = Class.forName(holderIdStr);
                                    interfaceReference = null;
                                } catch (Exception cnfe){
                                    MSLogger.MSERR.fail(" Invalid class for the invokeObj tag ", cnfe);
                                    managementServerResultEvent.setErrString(cnfe.toString());
                                    managementServerResultEvent.setResult(null);
                                    managementServerResultEvent.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
                                    return managementServerResultEvent;
                                }
                            }//other holderId is passed

                        }//(to handle holderId or getMethod from a java class)  
                        
                        // Get the parameters and the parameter value to be passed to
                        // the methodName

                        xmlToObj = new XMLToObject(e,idToObjectReference,holderValueHash,holderKeysVector);
                        // getMethod below needs these classes to match the declared parameter
                        // types exactly. A mismatch becomes NoSuchMethodException, handled by the
                        // generic catch.
                        arguments = xmlToObj.getObjectArray();
                        params = xmlToObj.getClassArray();

                        Method meth = null;

                        try {
                           
                            if(operation != null){
                                // getMethod finds only public methods, including inherited ones.
                                meth = cls.getMethod(operation,params);
                                retObject = meth.invoke(interfaceReference,arguments);
                            }

                        } catch(java.lang.reflect.InvocationTargetException ee){
                            MSLogger.MSERR.fail(" Exception while invoking "+operation+" method : Agent may be down ", ee);
                            if(holderIdStr!=null)
                                holderIdStr = findAndReplace(holderIdStr,"$OBJ$","");
                            
                            String errMssg = ee.getTargetException().toString();

                            // Connection loss is detected by the text of the wrapped exception.
                            // Both CORBA system exceptions count as connection down, and the
                            // listener is notified before the error event is returned.
                            if((errMssg.indexOf("org.omg.CORBA.COMM_FAILURE") != -1) || (errMssg.indexOf("org.omg.CORBA.TRANSIENT") != -1)){
                            
                            	if((sessionId != null) && !sessionId.trim().equals("")) {
                            		
                            		processConnectionDown(sessionId);
                            	} else {
                            		// Without a session id, the session is found by comparing the
                            		// target with the stored references. When nothing matches, no
                            		// notification is sent.
                            		String sessKey = getSessionIdForObject(interfaceReference);
                            		if(sessKey != null)
                            			processConnectionDown(sessKey);
                            	
                            	}
                            }
                            
                            managementServerResultEvent.setErrString(ee.getTargetException().toString());
                            managementServerResultEvent.setResult(null);
                            managementServerResultEvent.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
                            return managementServerResultEvent;
                        } catch (Exception e3a) {
                            // Covers a missing method, access errors and, with a null target, a
                            // call to an instance method.
                            MSLogger.MSERR.fail(" Exception while invoking "+ operation + " method : ", e3a);
                        managementServerResultEvent.setErrString(e3a.toString());
                        managementServerResultEvent.setResult(null);
                        managementServerResultEvent.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
                            return managementServerResultEvent;
                        }


                        //HANDLE IF ANY FIELD VALUES HAVE TO BE RETRIEVED
                        if(fieldName != null){
                            // The field is read on the same target. If the lookup fails it is only
                            // logged, and retObject keeps whatever value it already held.
                            try {
                                retObject = (cls.getField(fieldName)).get(interfaceReference);
                            } catch (NoSuchFieldException nsse) {
                                MSLogger.MSERR.fail(" Exception while accessing value field of holder class: "  , nsse);
                            } catch (IllegalAccessException iase) {
                                MSLogger.MSERR.fail(" Exception while constructing the value of the holder class : ", iase);
                            }
                        }

                        //IF retObject is not null then add it to the hashtable under its label
                        if(retObject != null){
                            // Only non-null results are kept for later "$OBJ$label" references
                            // within this call.
                            holderValueHash.put(uniqueLabel,retObject);
                        }

                        //CHECK IF YOU HAVE TO STORE RETOBJECT AS THE CORBA INTERFACE OBJECT
                        String persistPolicy = getAttrValue(e,"persistPolicy");
                        // With persistPolicy true, the result outlives this call: it goes into the
                        // main table under its label and is tied to the session, so terminating
                        // that session removes it as well.
                        if((persistPolicy != null) && (persistPolicy.equalsIgnoreCase("true")) && (retObject != null)){
                            idToObjectReference.put(uniqueLabel,retObject);
                            if(sessionId != null)
                                label2Id.put(uniqueLabel,sessionId);
                           
                        }


                        //CHECK IF YOU HAVE TO RETURN THIS VALUE
                        String toUser = getAttrValue(e, "returnToUser");
                        // Results without returnToUser are usable only by later elements in this
                        // call.
                        if((toUser != null) && (toUser.equalsIgnoreCase("true")) && (retObject != null)){
                            result.put(uniqueLabel,retObject);
                            
                        }

                        
                        //Replace the holder objects with their values

                        Vector holderKeys=xmlToObj.getHolderKeys();

                        // After the call has filled them, holder objects are swapped for their
                        // value fields, so later elements and the result see plain values.
                        if(holderKeys.size()>0)
                            processHolder(holderKeys,idToObjectReference,holderValueHash);
                        
                    }//if

                }//for

                // The vector is always non-null here. Every holder key seen in any element goes
                // into the result, whether or not returnToUser was set.
                if(holderKeysVector != null &&holderKeysVector.size()>0){
                    prepareResult(holderKeysVector,holderValueHash,result);

                }

                // SUCCESS is set only after every element has been handled.
                managementServerResultEvent.setSuccessCode(ManagementServerResultEvent.SUCCESS);
                managementServerResultEvent.setResult(result);
                return managementServerResultEvent;

            }//XMLDoc length not 0  //HANDLING XMLDoc OVER
        
        }

        // Reached when XMLDoc is null or empty and the call was not a GET, SET or REMOVE with a
        // key. No success code is set.
        managementServerResultEvent.setErrString("No attribute specified for the config task");
        managementServerResultEvent.setResult(null);
        
        return managementServerResultEvent;
    }


    /**
     * Returns the first key whose stored CORBA object is equivalent to the given reference and is
     * not a label. Keys of the form "sessionId:service" are also candidates. Which match comes
     * first follows Hashtable order. A non-CORBA argument gives null.
     */
    private String getSessionIdForObject(Object interfaceReference){
    	
    	Object   objectObj = null;
    	
    	if(interfaceReference instanceof org.omg.CORBA.Object){
    		
    		org.omg.CORBA.Object sourceObj = (org.omg.CORBA.Object) interfaceReference;
    		
    		Enumeration sessKeys =  idToObjectReference.keys();
    		String sessKey;
    		while(sessKeys.hasMoreElements()) { 
    			sessKey = (String) sessKeys.nextElement();
    			objectObj = idToObjectReference.get(sessKey);
    			if(objectObj instanceof org.omg.CORBA.Object){
    				try{
    				// _is_equivalent compares references on the ORB side, so two stubs for the
    				// same remote object match even when they are different Java objects.
    				if((sourceObj._is_equivalent((org.omg.CORBA.Object)objectObj))&&(!label2Id.containsKey(sessKey))){
    					return sessKey;
    				}
    				} catch(ClassCastException exc ){
    				}
    			}
    		}	
    	}
    	return null;
    }
    
    
    
    
    /**
     * Maps a class name to the ORB field that establishSession sets for it. Null counts as the Sun
     * ORB.
     */
    private ORB orbFor(String orbClass){
        if((orbClass == null) || orbClass.equals("com.sun.corba.se.internal.iiop.ORB"))
            return javaorb;
        if(orbClass.equals("org.openorb.CORBA.ORB"))
            return openorb;
        if(orbClass.equals("com.iona.corba.art.artimpl.ORBImpl"))
            return orbixorb;
        if(orbClass.equals("com.inprise.vbroker.orb.ORB"))
            return vborb;
        return orb;
    }

    /**
     * Returns null both when the attribute is absent and when it is blank. For example label="  "
     * gives null, and syncSend then uses the label "value".
     */
    private String getAttrValue(Element e,String attr){
        NamedNodeMap nd = e.getAttributes();
        Node n;
        String value=null;
      
        n=nd.getNamedItem(attr);
        if(n != null)
            value=n.getNodeValue();
       
        if(value == null || value.trim().equals(""))
            return null;

        return value;
    }


    /**
     * Replaces only the first occurrence. For example ("$OBJ$a$OBJ$", "$OBJ$", "") gives "a$OBJ$".
     * Text without the pattern is returned unchanged.
     */
    private String findAndReplace(String orgStr, String replaceStr,String replaceWith){
        if(orgStr.indexOf(replaceStr) == -1) {
            return orgStr;
        }
        int len = replaceStr.length();
        int idx = orgStr.indexOf(replaceStr);
        String part1 = orgStr.substring(0,idx);
        String part2 = orgStr.substring(idx + len);


        String finalString = part1 + replaceWith + part2;

        return finalString;
    }
    
    
    /**
     * For each key, reads the public field "value" of the holder stored in holderValueHash and
     * stores that value in its place. The main table is updated only for keys it already has. A
     * missing or inaccessible field is logged and that holder is left as it is.
     */
    private void processHolder(Vector holderKeys, Hashtable idToObjectReference, Hashtable holderValueHash){
        Enumeration holderKeyEnum = holderKeys.elements();
        String holderKey = "";
        Object obj = null;
        Object value = null;

        while(holderKeyEnum.hasMoreElements()){
            holderKey=(String)holderKeyEnum.nextElement();
            try {
                // Uses holderValueHash to get the holder objects, to construct the actual value from the holder and
                // replace the holderId with this value.
                obj = holderValueHash.get(holderKey);
                value = (obj.getClass().getField("value")).get(obj);

                //To insert value to the holderValueHash
                holderValueHash.put(holderKey,value);
                //To insert value to the idToObjectReference if already present
                if(idToObjectReference.containsKey(holderKey))
                    idToObjectReference.put(holderKey,value);
            } catch (NoSuchFieldException nsse) {
                MSLogger.MSERR.fail(" Exception while accessing value field of holder class: ", nsse);
            } catch (IllegalAccessException iase) {
                MSLogger.MSERR.fail(" Exception while constructing the value of the holder class: ", iase);
            }
        }

    }//processHolder
    
    
    /**
     * Copies each holder key's current value from holderValueHash into the result, replacing any
     * earlier result under the same label.
     */
    private void prepareResult(Vector holderKeys, Hashtable holderValueHash, Hashtable result){
        Enumeration holderKeysEnum = holderKeys.elements();
        String holderKey = null;

        while(holderKeysEnum.hasMoreElements()){
            holderKey=(String)holderKeysEnum.nextElement();
            result.put(holderKey,holderValueHash.get(holderKey));
        }

        Object value=null;
    }  //prepareResult
    
    /**
     * Sends the session key to the connection listener as the "sessionId" property.
     * addMSConnectionListener must have been called first.
     */
    public void processConnectionDown(String sessionKey){
    	Properties conProps = new Properties();
        conProps.setProperty("sessionId",sessionKey);
        msConnectionListener.processConnectionDown(conProps);
        
     
    }
    
 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#sendAction(com.adventnet.management.Property)
 	 */
 	public void sendAction(Property p1) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#addMSConnectionListener(com.adventnet.management.MSConnectionListener)
 	 */
 	public void addMSConnectionListener(MSConnectionListener listener) {
 	    
 	    // Replaces any earlier listener. removeMSConnectionListener leaves this field unchanged.
 	    msConnectionListener = listener;
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#removeMSConnectionListener(com.adventnet.management.MSConnectionListener)
 	 */
 	public void removeMSConnectionListener(MSConnectionListener listener) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#addMSCallbackListener(com.adventnet.management.MSCallbackListener)
 	 */
 	public void addMSCallbackListener(MSCallbackListener listener) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#removeMSCallbackListener(com.adventnet.management.MSCallbackListener)
 	 */
 	public void removeMSCallbackListener(MSCallbackListener listener) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#addMSNotifyListener(com.adventnet.management.MSNotifyListener)
 	 */
 	public void addMSNotifyListener(MSNotifyListener listener) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#removeMSNotifyListener(com.adventnet.management.MSNotifyListener)
 	 */
 	public void removeMSNotifyListener(MSNotifyListener listener) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#getCommunicationMode()
 	 */
 	public int getCommunicationMode() {
 		// No communication mode is tracked. -1 is returned whatever setCommunicationMode was
 		// given.
 		return -1;
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#setCommunicationMode(int)
 	 */
 	public void setCommunicationMode(int mode) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#close()
 	 */
 	public void close() {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#setShareSessions(boolean)
 	 */
 	public void setShareSessions(boolean b) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#getShareSessions()
 	 */
 	public boolean getShareSessions() {
 		// Sessions are never reported as shared. setShareSessions stores nothing.
 		return false;
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#setDebug(boolean)
 	 */
 	public void setDebug(boolean b) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#registerForNotification(com.adventnet.management.Property)
 	 */
 	public void registerForNotification(Property p1) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#unregisterForNotification(com.adventnet.management.Property)
 	 */
 	public void unregisterForNotification(Property p1) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#genReqID()
 	 */
 	public int genReqID() {
 		// Request ids are not generated. Only syncSend carries out requests.
 		return -1;
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#send(com.adventnet.management.Property)
 	 */
 	public int send(Property p1) {
 		// The asynchronous send does nothing and reports -1. Callers must use syncSend instead.
 		return -1;
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#combineSend(com.adventnet.management.Property[])
 	 */
 	public void combineSend(Property[] p) {
 		
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#checkResponses()
 	 */
 	public int[] checkResponses() {
 		// No responses are tracked, so null is returned. receive below likewise has no result to
 		// return.
 		return null;
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#receive(int)
 	 */
 	public ManagementServerResultEvent receive(int reqID) {
 		return null;
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#getErrorString(byte)
 	 */
 	public String getErrorString(byte errorCode) {
 		// Error codes are not translated. Errors reach the caller only through the error string on
 		// the result event.
 		return null;
 	}

 	/* (non-Javadoc)
 	 * @see com.adventnet.management.ProtocolProvider#filterProperties(java.lang.Object, java.util.Vector)
 	 */
 	public Vector filterProperties(Object info, Vector propsList) {
 		// Properties are not filtered. null is returned whatever list is passed in.
 		return null;
 	}

}
