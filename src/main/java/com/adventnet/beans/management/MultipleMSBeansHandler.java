/*
 * Keeps an ordered list of MSBeansInterface beans, each with an instance name, and passes every
 * bulk call on to each bean in the order the beans were added. Names are kept twice: in a Vector
 * that runs parallel to the beans, and in a HashMap keyed by bean that debug messages use for
 * lookups. setProperty and setUpAdvancedParameters catch a failure in one bean and go on to the
 * next. start, stop, refresh and setManagementServiceInstance catch nothing, so one throwing bean
 * ends that pass. Beans added after setManagementServiceInstance do not get the services instance.
 */
package com.adventnet.beans.management;

import com.adventnet.management.ManagementServices;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class is a handler for MultipleMs applet
 * For every MultipleMs there will be a different MultipleMSBeansHandler
 * Methods to all the MSBeans  will be delegated here.
 */


public class MultipleMSBeansHandler {
    /**
     * Beans in the order add received them; every loop below walks this order, and the same bean
     * may appear twice.
     */
    private Vector msBeanVec;
    private Vector indexReqVec;
    /**
     * Runs parallel to msBeanVec: entry i names bean i, because add appends to both in the same
     * call.
     */
    private Vector msBeanInstNameVec;
    private ManagementServices ms = null;
    private Applet applet = null;  //only in case of MS applet
    private boolean debug = false;
    private String name = "MultipleMSBeansHandler";
    /**
     * Keyed by bean, so adding the same bean twice keeps only the later name here, while both
     * names stay in msBeanVec's parallel vector.
     */
    private HashMap propToInstNameMap = new HashMap();

    
    public MultipleMSBeansHandler() {
        // debug is always false while a constructor runs, since setDebug cannot have been called
        // yet, so this message never prints.
        if(debug)showDebugMessage("MultipleMSBeansHandler Empty Constructor called");
 msBeanVec =  new Vector();
        indexReqVec = new Vector();
        msBeanInstNameVec = new Vector();
    }
    
    public MultipleMSBeansHandler(Applet applet) {
        if(debug)showDebugMessage("MultipleMSBeansHandler Applet Constructor called");
        msBeanVec =  new Vector();
        indexReqVec = new Vector();
        msBeanInstNameVec = new Vector();
        this.applet = applet;
    }
    
    /**
     * Sets the property on all the MS beans
     */
    
    public void setProperty(String property,String value) {
        if(debug)showDebugMessage("setting property : "+property+" = "+value);
        int size = msBeanVec.size();
        for(int i=0;i<size;i++) {
            MSBeansInterface msb = (MSBeansInterface)msBeanVec.elementAt(i);
            try{                
                msb.setProperty(property,value);
            } catch(Exception e) {
                // This is printed even when debug is off; the loop then goes on to the remaining
                // beans.
                showDebugMessage("Exception while setting Property : "+property+" = "+value);
            }
        }
    }
    
    /**
     * Sets up the advanced parameters of all the MS beans
     */
    
    public void setUpAdvancedParameters() {
        if(debug)showDebugMessage("Setting Advanced parameters of the MS beans");
        int size = msBeanVec.size();
        for(int i=0;i<size;i++) {
            MSBeansInterface msb = (MSBeansInterface)msBeanVec.elementAt(i);
            try {
                msb.setUpAdvancedParameters();
            } catch(Exception e) {
                showDebugMessage("Exception while setting Advanced properties");
            }
        }

    }
        
    /**
     * Adds the msbean to the vector maintained internally
     * @param msbean         : The <CODE> Msbean </CODE> which is to be added
     * @param instanceName   : The instance name of the msbean
     */

    
    public void add(MSBeansInterface msbean,String instanceName)
    {
        if(debug) showDebugMessage(instanceName+" added "+" to handler MSBeansInterface");
        msBeanVec.addElement(msbean);
        msBeanInstNameVec.addElement(instanceName);
        propToInstNameMap.put(msbean,instanceName);        
    }
    
    public void start() {
        int size = msBeanVec.size();
        for(int i=0;i<size;i++) {
            MSBeansInterface msb = (MSBeansInterface)msBeanVec.elementAt(i);
            // An exception from start here is not caught, so the beans after a failing one are
            // never started.
            msb.start();
              if(debug) showDebugMessage("start called");
            
            }
    }
    
    public void stop() {
        int size = msBeanVec.size();
        for(int i=0;i<size;i++) {
            MSBeansInterface msb = (MSBeansInterface)msBeanVec.elementAt(i);
            msb.stop();
              if(debug) showDebugMessage("stop called ");
            
            }
    }
    
    public void refresh() {
        int size = msBeanVec.size();
        for(int i=0;i<size;i++) {
            MSBeansInterface msb = (MSBeansInterface)msBeanVec.elementAt(i);
            msb.refresh();
              if(debug) showDebugMessage("Refresh called for :"+getInstanceName(msb));
            
            }
    }
    
    public void setManagementServiceInstance(ManagementServices o) {
        // Only beans already added get this instance; the field is not passed to beans that add
        // receives later.
        ms = o;
        int size = msBeanVec.size();
        for(int i=0;i<size;i++) {
            MSBeansInterface msb = (MSBeansInterface)msBeanVec.elementAt(i);
            msb.setManagementServiceInstance(ms);
              if(debug)
                showDebugMessage("ManagementServices instance set for :"+getInstanceName(msb));
            
            }
    }
    
    
    public  String getInstanceName(MSBeansInterface msb)
    {
        // Returns null for a bean that was never added.
        return (String)propToInstNameMap.get(msb);        
    }
    
    
    public void setDebug(boolean status)
    {
        debug = status;
    }
    
    
    private void showDebugMessage(String text)
    {
        System.err.println(name +" : "+text);
    }
    
}
