/*
 * Receives serialized update messages and calls the matching update method on every UpdateHandler
 * registered for the message's module. Handlers live in cvcTable, keyed by module name, and are
 * added by registerHandler and removed by deRegisterHandler. Incoming bytes pass from send to
 * invoke, which decodes a method ID and a parameter array, and then to invokeData, which picks the
 * update overload by that ID. The module REFRESH_QUEUE instead sends a RefreshView update to every
 * handler of every module.
 */
package com.adventnet.nms.startnms;

import com.adventnet.nms.fe.common.UpdateHandler;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
* This is the class which receives the updates for an Session and if the message 
* is of interest then invokes the methods on the appropriate client objects 
* who have registered.
*/
public class SessionUpdateClient implements UpdateClient, LocalUpdateClient
{
    /**
     * Maps each module name to a Vector of UpdateHandler objects; deRegisterHandler drops a key
     * once its Vector is empty.
     */
    Hashtable cvcTable = new Hashtable(5);
    /**
     * Method IDs are read ahead of the parameter array; each one selects one UpdateHandler.update
     * overload and the casts applied to parms, so sender and receiver must use the same numbers.
     */
    static final int STRING_VECTOR=1;
    static final int STRING_VECTOR_VECTOR=2;
    static final int VECTOR_VECTOR=3;
    static final int VECTOR_VECTOR_VECTOR=4;
    static final int STRING_STRING = 5; 
    static final int STRING_STRING_PROPERTIES= 6;
    static final int STRING_STRING_PROPERTIES_PROPERTIES = 7;
    static final int VECTOR_VECTOR_VECTOR_VECTOR = 8;
    public static final String updateID = "CVC_UPDATE";

    MainSocketClientFE mscfe;

    public SessionUpdateClient(MainSocketClientFE mscfe)
    {
        this.mscfe = mscfe;
        // Registers this object with the front-end socket client under CVC_UPDATE; until
        // registerHandler adds handlers, invoke drops every message because cvcTable is empty.
        this.mscfe.registerForUpdates(updateID, this);
    }

    /**
     * Makes the first non-null registration on this instance send client information to the back
     * end once; later registrations skip it.
     */
    private boolean firstTime = true;

    // Register update class for the module identifier
    // 
    // Clients and views are grouped according to module names.
    public void registerHandler(String module, UpdateHandler handler) {
	// A null module returns before logging and before the one-time back-end notice, so it never
	// clears firstTime.
	if (module == null) {
	    return;
	}
            
	System.out.println("Registering user "+handler.getClass().getName()+
		" for module "+module);
                
        if (firstTime) {
            mscfe.sendClientInformationToBE(true);
            firstTime = false;
        } 
                
	Vector views = (Vector) cvcTable.get(module);
	if (views == null) {
            views = new Vector();
	}
	// contains uses equals, so the same handler registered twice for one module is kept once; the
	// put is needed when the Vector was just created.
	if (views.contains(handler)==false) {
            views.addElement(handler);
        }
	cvcTable.put(module, views);
    }

    // DeRegister update class for the module identifier
    // 
    // Clients and views are grouped according to module names.
    public void deRegisterHandler(String module,UpdateHandler updateClient) {
        Vector subs = (Vector) cvcTable.get(module);
	if (subs == null) {
            return;
        }
	subs.removeElement(updateClient);

	// Removing the last handler deletes the module key, so later messages for that module stop at
	// the early return in invoke.
	if (subs.isEmpty()) {
            cvcTable.remove(module);
        }
    }

    // Dispatches an update received for a module to the locally
    // registered handlers.
    public void send(String module, String tag, byte[] data) 
    {	
        // REFRESH_QUEUE first refreshes every handler; invoke then decodes data only if handlers
        // are registered under the name REFRESH_QUEUE itself.
        if (module.equals("REFRESH_QUEUE"))
        {
                invokeData(module,0,null);                        
        }                    
        invoke(module, data);
    }

    private void invoke(String module, byte[] data)
    {
        if ((Vector) cvcTable.get(module)==null) {
            return;
        }

        int methodID=0;
        Object[] parms=null;

        // The payload is an int method ID followed by a serialized Object[]; if decoding fails
        // before the ID is read, methodID stays 0 and invokeData reports it as not valid.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);
            //
            //  Read the method ID 
            //
            methodID = ois.readInt();
            //
            //  Read the parameters
            //
            parms = (Object[])ois.readObject();
            ois.close();
            bais.reset();
            bais.close();
        }
        catch (Exception e) {
            System.err.println(" Exception occured in SessionUpdateClient "+e);
        }
        invokeData(module,methodID,parms);
    }
        
    public void invokeData(String module,int methodID,Object[] parms)
    {       
        if (module.equals("REFRESH_QUEUE"))
        {
            // A handler registered under two modules sits in both Vectors, so it receives
            // RefreshView twice.
            Object[] vec = cvcTable.values().toArray();
            for(int j=0; j<vec.length; j++)
            {
                for(Enumeration vecOfView = ((Vector)vec[j]).elements(); vecOfView.hasMoreElements();)
                {    
                        // Send the refresh table command for all the views registered with the table
                    ((UpdateHandler)vecOfView.nextElement()).update("RefreshView", new String(), new Properties());                            
                }    
            }                
            return;
        }
        else
        {
            // Find out all views registered for the module
            Vector viewsToRepaint = (Vector)cvcTable.get(module);
            if(viewsToRepaint == null)
            {
                return;
            }

            Enumeration e = viewsToRepaint.elements();
            // Now determine the update method to be invoked and the parameters
            // at run time 
            // 
            if (methodID == STRING_VECTOR)
            {
                while(e.hasMoreElements())  
                {
                    ((UpdateHandler)e.nextElement()).update((String)parms[0], (Vector)parms[1]);
                }
            }
            else if (methodID == STRING_VECTOR_VECTOR)
            {
                while(e.hasMoreElements())  
                {
                   ((UpdateHandler)e.nextElement()).update((String)parms[0],
                                                           (Vector)parms[1],
							   (Vector)parms[2]);
                }
            }
            else if (methodID == VECTOR_VECTOR)
            {
                while(e.hasMoreElements())  
                {
                    ((UpdateHandler)e.nextElement()).update((Vector)parms[0],
                                                            (Vector)parms[1]);
                }
            }
            else if (methodID == VECTOR_VECTOR_VECTOR)
            {
                while(e.hasMoreElements())  
                {
                    ((UpdateHandler)e.nextElement()).update((Vector)parms[0],
                                                            (Vector)parms[1],
							    (Vector)parms[2]);
                }
            }
            else if (methodID == VECTOR_VECTOR_VECTOR_VECTOR)
            {
                while(e.hasMoreElements())  
                {
                    ((UpdateHandler)e.nextElement()).update((Vector)parms[0],
                                                            (Vector)parms[1],
							    (Vector)parms[2],
							    (Vector)parms[3]);
                }
            }
            else if (methodID == STRING_STRING)
            {
                while(e.hasMoreElements())
                {
                    ((UpdateHandler)e.nextElement()).update((String)parms[0],
                                                            (String)parms[1]);
                }
            }
            else if (methodID == STRING_STRING_PROPERTIES )
            {
                while(e.hasMoreElements())  
                {
                    ((UpdateHandler)e.nextElement()).update((String)parms[0],
                                                            (String)parms[1],
							    (Properties)parms[2]);
                }
            }
            else if (methodID == STRING_STRING_PROPERTIES_PROPERTIES )
            {
                while(e.hasMoreElements())  
                {
                    ((UpdateHandler)e.nextElement()).update((String)parms[0],
                                                            (String)parms[1],
							    (Properties)parms[2],
                                                            (Properties)parms[3]);
                }
            }
            else
            {
                // Unknown IDs, including a 0 left by a failed decode, reach no handler and are
                // only logged.
                System.err.println(" Method ID is not valid : "+methodID );
            }
        }
    }

    public void callWipeOut()
    {
        // Emptying each Vector before clearing the table means code still holding one of them sees
        // it empty too; setting v to null only clears the local variable.
        for(Enumeration e = cvcTable.keys();e.hasMoreElements(); )
	{
	    Vector v = (Vector)cvcTable.get(e.nextElement());
            v.removeAllElements();
            v = null;
	}
        cvcTable.clear();
        
    }
}
