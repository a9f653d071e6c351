/*
 * Connects a management client to a remote managed-object API handler over RMI and turns its reads
 * and writes into result events. The constructor exports an observer for remote callbacks and,
 * only when the server transport class is the NMS server, builds and binds an in-process handler.
 * Otherwise the handler stays null until sendAction supplies a host. send and syncSend wrap a
 * property, make one blocking call to the handler and deliver the result: send through the single
 * callback listener, syncSend as its return value. Notifications reach clients through the
 * exported observer, and filterProperties picks which registered properties match each
 * notification.
 */
package com.adventnet.management.managedobject;

import com.adventnet.management.MSCallbackListener;
import com.adventnet.management.MSConnectionListener;
import com.adventnet.management.MSNotifyListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolProvider;
import com.adventnet.management.xml.MSXmlProcessor;
import com.adventnet.nms.util.NmsUtil;

import java.applet.Applet;
import java.io.Serializable;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.TooManyListenersException;
import java.util.Vector;

/**
 * Both send paths make one blocking remote call per request, so getCommunicationMode and
 * setCommunicationMode only store sendType and change no behaviour.
 */
public class ManagedObjectProtocolProvider implements ProtocolProvider,Serializable
{
    transient Applet applet;
    private int sendType = 1;
    /**
     * Exported in the constructor so the remote handler can call back into this process;
     * registerForNotification and unregisterForNotification pass this same instance.
     */
    public transient MOObserver obs = null;
    private transient MSCallbackListener callBackLis = null;
    public transient MSNotifyListener notifyLis = null;
    private transient MSConnectionListener connLis = null;
    private boolean debug = false;
    public static boolean standAloneMS = true;
    private int reqID = -1;
    /**
     * Static, so every provider instance in the JVM draws request IDs from one counter.
     */
    static int prevId = 0;
    /**
     * Only read and emptied by receive here.
     */
    private Hashtable resultEvtTable = null;
    /**
     * Set by registerForNotification from the property that asked for notifications.
     */
    public int notifReqId ;

    /**
     * Null until the constructor's in-process start or reinitializeNMSHost sets it; while null,
     * send and syncSend answer with a failure event instead of calling out.
     */
    ManagedObjectApiHandlerIfc handler;

    public ManagedObjectProtocolProvider() throws Exception
    {
        debug ("Invoking ManagedObjectProtocolProvider");
	// The in-process handler is started only for the NMS server transport; any other transport, or
	// none, leaves handler null.
	if(MSXmlProcessor.getTransportProvider() != null)
	{
        if((MSXmlProcessor.getTransportProvider().getClass().getName()).equals("com.adventnet.nms.ms.NMSMServer") )
	    {
	      debug ("Invoking ManagedObjectApiHandler within NMS ");
	      startApiHandler();
	    }
	}
        obs =  new MOObserverImpl();
        resultEvtTable = new Hashtable();

        ((MOObserverImpl)obs).prop = this ;
        debug ("ICL Observer Initialised");

	// Port 0 lets RMI choose any free port for the observer's remote stub.
	UnicastRemoteObject.exportObject(obs, 0);
    }

    /**
     * Builds no observer, result table or handler, so an instance made this way cannot serve
     * requests.
     */
    public ManagedObjectProtocolProvider(Applet a) throws Exception
    {
        System.err.println("Managed Object Protocol Provider cannot be instantiated in "+
                                     "Applet  mode");
    }

    private void init(String nmshost) throws Exception
    {
        handler = (ManagedObjectApiHandlerIfc)Naming.lookup("rmi://"+nmshost+"/APIHandler");
        if(handler != null )
        {
            debug ("Got API Handler from host "+nmshost);
            String localhost = InetAddress.getLocalHost().getHostName();
            handler.init(localhost);
            handler.setDebug(debug);
        }
        else
        {
            debug (" Unable to get Handler from host "+nmshost);
        }

    }

    public void reinitializeNMSHost(String newNMSHost)throws Exception
    {
        // Looks up the handler bound as APIHandler in the RMI registry on the given host, tells it
        // this machine's host name, then copies the current debug flag to it.
        handler = (ManagedObjectApiHandlerIfc)Naming.lookup("rmi://"+newNMSHost+"/APIHandler");
        if(handler != null )
        {
            debug ("Got API Handler from host "+newNMSHost);
            String localhost = InetAddress.getLocalHost().getHostName();
            handler.init(localhost);
            handler.setDebug(debug);
        }
        else
        {
            debug (" Unable to get Handler from host "+newNMSHost);
        }

    }



    /**
     * Removing the entry means each stored result can be taken at most once; an unknown ID returns
     * null.
     */
    public ManagementServerResultEvent receive(int reqId)
    {
        return(ManagementServerResultEvent)resultEvtTable.remove(new Integer(reqId));
    }

    /**
     * Needs addMSCallbackListener to have been called first, because every outcome, success or
     * failure, is passed to callBackLis before the request ID is returned.
     */
    public int send(Property prop) throws Exception
    {
        ManagedObjectProperty mop = (ManagedObjectProperty) prop;
        ManagedObjectPropertyWrapper mpw = new ManagedObjectPropertyWrapper(mop.getRequestID(),
                                         mop.getManagedObjectName(),
                                         mop.heirarchy,
                                         mop.indexVal,
                                         mop.level);
        // Copies the property's mwVec into the wrapper so the handler receives it with the
        // hierarchy, index and level.
        mpw.copy(mop.mwVec);

        // Write values go into the wrapper only for OP_WRITE; any other operation is sent with the
        // wrapper's default operation type.
        if(mop.getOperationType() == Property.OP_WRITE)
        {
            debug ("Protocol Provider send for OP_WRITE");

            mpw.setOperationType(Property.OP_WRITE);
            mpw.setWriteValues(mop.getWriteValues());
        }

        if(handler == null)
        {
            ManagementServerResultEvent mres = new ManagementServerResultEvent();
            mres.setRequestID(prop.getRequestID());
            mres.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
            mres.setErrString("ManageObject Handler Unavailable "  );
	    debug ("ManageObject Handler Unavailable: Please connect to the WebNMS server using SendAction to ManagedObjectProtocolProvider");

            callBackLis.callback(mres);
	    return prop.getRequestID();
        }

        ManagementServerResultEvent mres1 = null;

        try
        {
            // Remote failures are turned into a NOSUCCESS event carrying the exception text, so
            // the listener still gets exactly one callback for the request.
            mres1  = handler.getMOResult(mpw);
        }
        catch( Exception ex )
        {
            System.err.println("MOPP Exception While Send "+ex) ;
            mres1 = new ManagementServerResultEvent();
	    mres1.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
	    mres1.setErrString(" Exception While Send"+ex);
        }
        // The request ID is overwritten with the caller's, so whatever ID the handler returned,
        // the event matches the ID that send returns.
        mres1.setRequestID(prop.getRequestID());

	if( mres1.getResult() != null )
	    debug ("Calling MS callback Listener ");
	else
	    debug ("Calling MS callback Listener null Result ");

        callBackLis.callback(mres1);
        return prop.getRequestID();
    }

    /**
     * Same wrapping and remote call as send, but the event goes back to the caller and the
     * callback listener is never used.
     */
    public ManagementServerResultEvent syncSend(Property prop) throws Exception
    {
        ManagedObjectProperty mop = (ManagedObjectProperty) prop;
        ManagedObjectPropertyWrapper mpw = new ManagedObjectPropertyWrapper(mop.getRequestID(),
                                         mop.getManagedObjectName(),
                                         mop.heirarchy,
                                         mop.indexVal,
                                         mop.level);

        mpw.copy(mop.mwVec);
        debug("Protocol Provider syncSend ");
        if(mop.getOperationType() == Property.OP_WRITE)
        {
            debug("Protocol Provider send ");
            mpw.setOperationType(Property.OP_WRITE);
            mpw.setWriteValues(mop.getWriteValues());
        }

        if(handler == null)
        {

            ManagementServerResultEvent mres = new ManagementServerResultEvent();
            mres.setRequestID(prop.getRequestID());
            mres.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
            mres.setErrString("ManageObject Handler Unavailable "  );
	    debug("ManageObject Handler Unavailable: Please connect to the WebNMS server using SendAction to ManagedObjectProtocolProvider");
            return mres;
        }
	    ManagementServerResultEvent mres1 = null;
        try
	    {
            mres1  =                 handler.getMOResult(mpw);
        }
    	catch(Exception ae)
	    {
            mres1 = new ManagementServerResultEvent();
	        System.err.println("MOPP Exception While syncSend "+ae) ;
        	mres1.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
            mres1.setErrString("Exception While Send "+ae);
        }
        mres1.setRequestID(prop.getRequestID());
        if( mres1.getResult() != null )
        	debug ("Calling MS callback Listener ");
        else
            debug ("Calling MS callback Listener null Result ");

        return mres1;
    }

    public int getCommunicationMode()
    {
        return sendType;
    }

    public void setCommunicationMode(int mode) throws Exception
    {
        this.sendType = mode;
    }


    /**
     * send and syncSend finish each request before returning, so no request IDs are reported as
     * pending.
     */
    public int[] checkResponses()
    {
        return(new int[0]);
    }


    /**
     * Only one callback listener is held: adding the same listener again does nothing, and adding
     * a different one throws TooManyListenersException until the first is removed.
     */
    public void addMSCallbackListener(MSCallbackListener lis) throws Exception
    {

        if((callBackLis != null) && (callBackLis != lis))
        {
            throw new TooManyListenersException(" A MSCallbackListener (" + callBackLis + ") is already present");
        }

        callBackLis = lis;
    }

    /**
     * Clears the slot only when given the listener currently held; any other object leaves it
     * unchanged.
     */
    public void removeMSCallbackListener(MSCallbackListener lis)
    {
         if(callBackLis == lis)
         {
             callBackLis = null;
         }
    }

    public void addMSNotifyListener(MSNotifyListener lis) throws Exception
    {
        debug("addMSNotifyListener");
        if((notifyLis != null) && (notifyLis != lis))
        {
            throw new TooManyListenersException("MSNotifyListener (" + notifyLis + ") already present");
        }
        notifyLis = lis;
    }

    public void removeMSNotifyListener(MSNotifyListener lis)
    {
        debug("!!removeMSNotifyListener");
        if(notifyLis == lis)
        {
            notifyLis = null;
        }

    }

    public void addMSConnectionListener(MSConnectionListener lis) throws Exception
    {
        if((connLis != null) && (connLis != lis))
        {
            throw new TooManyListenersException("MSConnectionListener (" + connLis + ") already present");
        }
        connLis = lis;
    }

    public void removeMSConnectionListener(MSConnectionListener lis)
    {
        if(connLis == lis)
            connLis = null;
    }

    /**
     * Masks off the sign bit, then folds values above 0x3FFFFFFF back down; for example prevId
     * 0x40000004 becomes 0x40000005, which is over the limit, so 0x40000005 - 0x3FFFFFFF = 6 is
     * returned.
     */
    public int genReqID()
    {
        reqID = ++prevId;
        reqID = reqID & 0x7FFFFFFF;
        if(reqID > 0x3FFFFFFF)
            reqID = reqID - 0x3FFFFFFF;
        return reqID;
    }

    /**
     * The flag is sent to the remote handler too; a failure there is printed and the local flag
     * stays changed.
     */
    public void setDebug(boolean dbg)
    {
        debug = dbg;
        if( handler != null )
        {
            try {
            handler.setDebug(dbg);
            }
            catch(Exception ex)
            {
            System.out.println("Exception in Handler setDebug "+ex);
            }
        }

    }

    public String getErrorString(byte errCode)
    {
        return"ERR";
    }

    /**
     * Unbinds the APIHandler name without a host, so the name is resolved in the local registry;
     * failures are printed, not thrown.
     */
    public void close() throws Exception
    {
        debug ("provider close called ");

	try {
	Naming.unbind("APIHandler");
	System.out.println("ManagedObjectProvider : Handler Unbinded ");
	}
	catch(Exception ex)
	{
	System.err.println("ManagedObjectProvider : Unbinding Failed "+ex);
	}

	}

    /**
     * Registers the exported observer with the handler; if handler is null or the remote call
     * fails, the exception is caught and only a message is printed.
     */
    public void registerForNotification(Property prop)
    {
    	try
    	{
    	    notifReqId = prop.getRequestID() ;
    	    boolean status = false;
    	    status  = (handler.register(obs) );
    	    if(status)
    	    {
    	        debug ("Register to handler ok ");
    	    }
    	    else
    	       System.err.println ("Register to handler Not Ok");

    	}
    	catch(Exception ex)
    	{
    	    System.err.println("Remote Exception While registeringForNotification in MOProvider");
    	}
    }

    public void unregisterForNotification(Property prop)
    {
    	try
    	{
    	    handler.unregister( obs);
    	}
    	catch(Exception ex)
    	{
    	    System.err.println("Remote Exception While unregisteringForNotification in MOProvider");
    	}
    }

    public String establishSession ( Property prop)
    {
        return null;
    }

    public void terminateSession( Property prop )
    {

    }

    public Object getProtocolPDU( Property prop )
    {
        return null;
    }

    public boolean  getShareSessions()
    {
    	return true;
    }
    public void  setShareSessions(boolean share)throws Exception
    {

    }

    public void combineSend(Property props[]) throws Exception
    {
    }

    /**
     * Only a RECONNECT_NMSHOST user property has an effect: it repoints the provider at that
     * host's handler. A failed lookup is printed and leaves the previous handler in place.
     */
    public void sendAction(Property prop) {
      String tmpNmsHost = prop.getUserProperty("RECONNECT_NMSHOST");
      debug("Send Action host is :" + tmpNmsHost);
      if(tmpNmsHost != null)
      {
         try 
         {
              reinitializeNMSHost(tmpNmsHost);
         }
         catch( Exception ex )
         {
           System.err.println("Registration Fail "+":"+tmpNmsHost);
         }
      }
   }

    /**
     * A property is kept when its update type is null, empty, AllUpdates or equal to the PDU's,
     * and its MO name is null, empty or equal to the PDU's. For example, a property with type
     * AllUpdates and name R1 matches a PDU for R1 of any type, but not one for R2. A null props
     * gives an empty vector.
     */
    public Vector filterProperties(Object notifyPDU,Vector props)
    {
        ManagedObjectPDU mopPDU = (ManagedObjectPDU)notifyPDU;
        Vector modfiedProps = new Vector();
        if(props!=null)
        {
            for(int i=0;i<props.size();i++)
            {
                ManagedObjectProperty prop = (ManagedObjectProperty)props.elementAt(i);
                debug("Mop UpdateType is"+prop.getUpdateType());
                debug("Mop UpdateType is"+prop.getManagedObjectName()+" "+mopPDU.moname);
                if(prop.getUpdateType() == null || prop.getUpdateType().equals("") || (prop.getUpdateType().equals("AllUpdates")) || (prop.getUpdateType().equals(mopPDU.updateType)))
                {
                    if((prop.getManagedObjectName() == null) || (prop.getManagedObjectName().equals("")) || (prop.getManagedObjectName().equals(mopPDU.moname)))
                    {
                        debug("filterProperties "+notifyPDU+props);
                        modfiedProps.add(prop);
                    }
                }

            }
            return modfiedProps;
        }
        else
                return modfiedProps;
    }


	public void debug (String msg)
	{
		if(debug)
			System.out.println ("ManagedObject Protocol Provider: "+msg);
	}


    private void startApiHandler()
    {
        try
        {
            // The handler is created and bound on a separate thread; the constructor waits for
            // it, so the first request finds the handler.
            Thread runThread = new Thread()
            {
                public void run()
                {
                    try {
                    Object closeLock = null;
                    // The local variable shadows the field, so the field is set explicitly on the
                    // next line before init and binding.
                    ManagedObjectApiHandlerIfc handler = new ManagedObjectApiHandler();
                    ManagedObjectProtocolProvider.this.handler = handler ;
                    handler.init("localhost");
                    // rebind replaces any APIHandler already bound in the server's registry.
                    Naming.rebind("//localhost:"+NmsUtil.getRegistryPort()+"/APIHandler",handler);
                    debug ("Registrartion Over & ok");

                    }
                    catch(Exception ex)
                    {
                        System.err.println("Registrartion Fail");
                    }

                }
            };
            runThread.start();
            // If init or rebind throws inside the thread, the field has already been set; the
            // error is only printed and the constructor continues.
            runThread.join();
        }
        catch(Exception ex)
        {
            System.err.println(" Exception in MS ManagedObject Provider "+ex);
        }

    }


}
