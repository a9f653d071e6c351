/*
 * Relays topology change events to remote managed-object observers. update turns each event into a
 * PDU and passes it, with its update type, to every registered observer; any observer whose call
 * throws is removed. The observer list is a public Vector filled by addObserver, and print writes
 * messages only when debug is on.
 */
package com.adventnet.management.managedobject;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoActionListener;
import com.adventnet.nms.topodb.TopoNotificationEvent;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class ManagedObjectTopoObserverImpl implements TopoActionListener
{
    public ManagedObjectApiHandlerIfc moapi =null;
    public Vector	moo = new Vector();
    public boolean debug = false;

    public void update(TopoNotificationEvent tpe) throws RemoteException
    {
	try
	{
	    ManagedObjectPDU mop_pdu = getMoPdu(tpe);
	    print("Update Received for ManagedObject"+mop_pdu.moname);
	    if(moo!=null)
	    {
		// Loops over an array copy, so removeObserver calls made inside the loop leave the
		// iteration intact.
		Object[] objs = moo.toArray();
		for(int i=0;i<objs.length;i++)
		{
		    try
		    {
			print ("MOObserver CalledBack"+(objs[i]));
			((MOObserver)objs[i]).update(mop_pdu.updateType, mop_pdu);
		    }
		    catch(Throwable ex)
		    {
			/* The observer could not be reached; drop it */
			System.err.println("Exception While Dispatching Event "+ex+" Observer Removed "+(objs[i]));
			removeObserver((MOObserver)objs[i]);
		    }
		}
	    }
	    else
	    {
		System.err.println ("moo is null");
	    }
	}catch(Throwable ex1)
	{
	    // Also catches a null PDU from getMoPdu, which makes the moname access above throw before
	    // any observer is called.
	    print("Exception While Dispatching Event"+ex1);
	}

    }

    /**
     * Takes status, name and managed flag from the new object, falling back to the old one; if
     * both are missing it returns null.
     */
    private ManagedObjectPDU getMoPdu(TopoNotificationEvent  tpe){
    	print("ManagedObjectTopoObserverImpl : Preparing the new MO PDU");
    	String updateType=tpe.getUpdateType();
    	
    	ManagedObject mo= tpe.getNewManagedObject();
    	ManagedObjectPDU mop_pdu = null;
    	int status;
    	String moName;
    	boolean managed;
    	if(mo!=null)
    	{
    	  status=mo.getStatus();
    	  moName=mo.getName();
    	  managed=mo.getManaged();
    	}    	
    	else
    	{
    	ManagedObject old_mo = tpe.getOldManagedObject();
    	if ( old_mo == null )
    	{
    		System.err.println("ManagedObjectTopoObserverImpl : Managed Objects not received from TopoNotificationEvent");
    	    return mop_pdu ;
    	}
    	status = old_mo.getStatus();
    	moName = old_mo.getName();
    	managed = old_mo.getManaged();
    	}
  
    	// Only a Property Update with a new object carries the modified keys and their current
    	// values; every other case builds the shorter PDU.
    	if(updateType.equals("Property Update") && mo!=null){
    		String modKeys= tpe.getModifiedPropertyKeys().toString();
    		String values= getValues(modKeys,mo);
    		mop_pdu = new ManagedObjectPDU(moName,updateType,status,managed,modKeys,values);
    		return mop_pdu;
    		
    	}
    	mop_pdu = new ManagedObjectPDU(moName,updateType,status,managed);
    	return  mop_pdu ;
    	
    }
    /**
     * modKeys is the collection's text form. For example, "[status, name]" loses its brackets,
     * splits on commas and is trimmed to status and name, giving "value1,value2". A key with no
     * property adds the text null.
     */
    private String getValues(String modKeys,ManagedObject mo){   	
    	print("ManagedObjectTopoObserverImpl : Getting the modified values of the Managed Object");
    	if(modKeys.startsWith("["))
    		modKeys=modKeys.substring(1);
    	if(modKeys.endsWith("]"))
    		modKeys=modKeys.substring(0,modKeys.length()-1);
    	Properties modProps=mo.getProperties();
    	StringTokenizer st= new StringTokenizer(modKeys,",");
    	String values="";
    	while(st.hasMoreTokens()){
    		String tmp=st.nextToken();
    		tmp=tmp.trim();
    		String value= modProps.getProperty(tmp);

    		if(values.equals(""))
    			values=values+value;
    		else
    			values=values+","+value;
    	}
    	return values;
    }
    public void addObserver(MOObserver obs) {
        print("MOObserver Added"+obs);
        moo.addElement(obs);
    }
    public boolean removeObserver(MOObserver obs) {
        print("MOObserver Deleted"+obs);
        return moo.removeElement(obs);
    }
   
    public void setDebug(boolean d)
    {
	this.debug = d;
    }

    public void print(String msg)
    {
	if(debug)
	    System.out.println(msg);
    }

    
   
}
