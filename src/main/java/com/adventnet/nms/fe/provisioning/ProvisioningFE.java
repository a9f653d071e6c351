/*
 * Starts the provisioning front end: it parses startup arguments, publishes ProvisioningAPI and
 * InventoryAPI proxies through NmsUtil and the RMI registry when the front end runs in a separate
 * JVM, and, in JMS mode, starts a MessageHandler for the provisioning API. The publishing state is
 * held in static fields, so execute, the publish methods and shutDown share one set of proxies per
 * JVM. Arguments are parsed before publishing because the proxy class name can come from them.
 * shutDown unexports, unbinds and clears the proxies, so a later execute publishes fresh ones.
 */
package com.adventnet.nms.fe.provisioning;

import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.messaging.MessageHandler;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;

/**
 * Front end module that publishes the ProvisioningAPI and InventoryAPI proxies
 * and, in JMS mode, starts the provisioning message handler.
 */

public class ProvisioningFE implements RunProcessInterface {
    /**
     * Created only when execute gets past its argument checks; closed by shutDown only when mode
     * is true.
     */
    private static MessageHandler handler = null;
    /**
     * Static, so a JMS_MODE value from an earlier execute call still counts when a later call
     * omits the option.
     */
    private static boolean mode = false;
    private static ProvisioningAPI proapiproxy;
    /**
     * Replaced by the PROVISIONING_API_PROXY_IMPL_CLASSNAME argument and read by
     * publishProvisioningAPIProxy, so it must be set before that method runs.
     */
    private static String provApiProxyImplClassName = "com.adventnet.nms.fe.provisioning.ProvisioningAPIProxyImpl";
    private static InventoryAPIProxyImpl invAPIProxy;
    private boolean initialized;
    private ProvisionResultFE prFE = null;

    public ProvisioningFE () {
    }

    /**
     * Starts the result front end before this module's own setup. initialized is set after execute
     * returns, including when execute returns early on bad arguments.
     */
    public void callMain(String[] args) {
        prFE=new ProvisionResultFE();
        prFE.callMain(null);
        execute(args);
        ProvisioningServerFE psFE = new ProvisioningServerFE();
	this.initialized = true;
    }

    public boolean isInitialized(){
	return this.initialized;
    }

    public static void main(String args[] ) {
        ProvisioningFE pfe = new ProvisioningFE();
        execute(args);
	pfe.initialized = true;
    }

    /**
     * Example: {JMS_MODE, true} sets mode to true with no error, so the handler starts. {JMS_MODE,
     * yes} parses to false, which sets error, so only the proxies are published.
     */
    public static void execute(String args[]) {
        System.out.println(NmsUtil.GetString("Module ProvisioningFE Initialized"));
        boolean error = false;
        if (args == null || args.length < 2) {
            error = true;
        }
        // Options may come in any order, and each recognised option consumes the next element by
        // advancing i.
        for (int i=0; args != null && i < args.length; i++) {
            if (args[i].equalsIgnoreCase("JMS_MODE")) {
                try {
                    // If JMS_MODE is the last argument, args[++i] throws; the exception is caught
                    // here and marks an error. Any value other than true, in any letter case,
                    // gives false.
                    mode = new Boolean(args[++i]).booleanValue();
                } catch (Exception e) {
                    String msg = (e.getMessage() != null) ? e.getMessage() : e.toString();
                    System.err.println(MessageFormat.format(NmsUtil.GetString("Exception while parsing the arguments for JMS_MODE {0}"), new Object[] { msg }));
                    error = true;
                }
            } else if( args[i].equalsIgnoreCase("PROVISIONING_API_PROXY_IMPL_CLASSNAME")){
                ++i;
                provApiProxyImplClassName = args[i];
            }
        }
        if (mode == false) {
            error = true;
        }
        // The proxies are published even when error is set; the error only keeps the message
        // handler from starting.
        publishProvisioningAPIProxy();
        publishInventoryAPIProxy();
        if (error) {
            return;
        }
        try {
            ProvisioningAPI pro = null;
            // In a single JVM the handler uses the API already registered in NmsUtil rather than
            // the RMI proxy.
            if( NmsMainFE.singleJVM){
                pro = (ProvisioningAPI)NmsUtil.getAPI("ProvisioningAPI");
            }else{
                pro = proapiproxy;
            }
            handler = new MessageHandler(pro);
            handler.init();
        } catch (Exception e) {
            System.err.println(NmsUtil.GetString("Messaging Service doesnot start properly"));
        }
    }

    private static void publishProvisioningAPIProxy() {
        // Repeated execute calls reuse the existing proxy; shutDown clears it.
        if( proapiproxy != null){
            return;
        }
        try {
            if( !NmsMainFE.singleJVM){
                try{
                        // The named class needs a public no-argument constructor and must
                        // implement ProvisioningAPI; any failure falls back to the default
                        // implementation.
                        proapiproxy = (ProvisioningAPI)Class.forName(provApiProxyImplClassName).newInstance(); //No I18N
                }catch(Exception exp){
                        System.err.println(MessageFormat.format(NmsUtil.GetString(" Unable to instantiate Proxy ProvisioningAPI  classname : {0}. Setting default ProvisioningAPIProxyImpl."), new Object[]{provApiProxyImplClassName})); //NO I18N
                        exp.printStackTrace();
                        proapiproxy = new ProvisioningAPIProxyImpl();
                }
                // Registered locally first, so the proxy is reachable through NmsUtil even if the
                // RMI bind throws.
                NmsUtil.setAPI("ProvisioningAPI", proapiproxy);
                RMIUtil.bindObjectInRegistry(proapiproxy, "ProvisioningAPI", false);
            }
        } catch (Exception e) {
            String msg = (e.getMessage() != null) ? e.getMessage() : e.toString();
            System.err.println(MessageFormat.format(NmsUtil.GetString("In ProvisioningFE: RMI Bind Exception. ProvisioningAPI won't be accessible via RMI {0}"), new Object[] { msg }));
        }
    }

    private static void publishInventoryAPIProxy() {
        if( invAPIProxy != null){
            return;
        }
        try {
            if( !NmsMainFE.singleJVM){
                invAPIProxy = new InventoryAPIProxyImpl();
                NmsUtil.setAPI("InventoryAPI", invAPIProxy);
                 RMIUtil.bindObjectInRegistry(invAPIProxy, "InventoryAPI", false);
            }
        } catch (Exception e) {
            String msg = (e.getMessage() != null) ? e.getMessage() : e.toString();
            System.err.println(MessageFormat.format(NmsUtil.GetString("In ProvisioningFE: RMI Bind Exception. InventoryAPI won't be accessible via RMI {0}"), new Object[] { msg }));
        }
    }

    public void shutDown() {
        if (!NmsMainFE.singleJVM) {
            // Unexports and unbinds only when the registry reports the name as bound (status 1).
            // The reference is cleared in either case.
            if (RMIUtil.getRMIBindStatus("ProvisioningAPI") == 1) {
                try {
                    UnicastRemoteObject.unexportObject(proapiproxy, true);
                    NmsUtil.unbindObjectFromRegistry("ProvisioningAPI");
                } catch (Exception e) {
                    String msg = (e.getMessage() != null) ? e.getMessage() : e.toString();
                    System.err.println(MessageFormat.format(NmsUtil.GetString("Exception in unbinding ProvisioningAPI: {0}"), new Object[] { msg }));
                }
            }
            proapiproxy = null;
            if (RMIUtil.getRMIBindStatus("InventoryAPI") == 1) {
                try {
                    UnicastRemoteObject.unexportObject(invAPIProxy, true);
                    NmsUtil.unbindObjectFromRegistry("InventoryAPI");
                } catch (Exception e) {
                    String msg = (e.getMessage() != null) ? e.getMessage() : e.toString();
                    System.err.println(MessageFormat.format(NmsUtil.GetString("Exception in unbinding InventoryAPI: {0}"), new Object[] { msg }));
                }
            }
            invAPIProxy = null;
        }
        if (prFE != null) {
            prFE.shutDown();
        }
        if (mode == true && handler != null) {
            handler.close();
        }
    }
}
