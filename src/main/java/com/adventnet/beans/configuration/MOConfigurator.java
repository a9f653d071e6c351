/*
 * Sends the cached attribute values of every configuration group added through the inherited
 * addGroup methods to the Management Server as write requests against one named managed object.
 * The work runs on a background thread, one synchronous send per group in the order the groups
 * were added. Each attribute's outcome becomes a ConfigAttributeResult, and all of them go out
 * together in a single MoConfigEvent to the registered MoSetResultListeners. Call
 * setManagedObjectName and add groups before startConfiguration.
 */
package com.adventnet.beans.configuration;

import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.client.ClientProperty;

import java.applet.Applet;

import java.util.Properties;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/** Bean class to facilitate configuration of a Managed Object 
 * through the Management Server.
 */
public class MOConfigurator extends MSConfigurator {
    /**
     * The worker thread reads this field while it runs, not when startConfiguration is called, so
     * setting it again before the thread reaches a group changes what that group's request
     * carries.
     */
    String moName=null;
    /**
     * Holds the MoSetResultListener registrations that fireMoConfigEvent walks.
     */
    private EventListenerList  performListener = new EventListenerList();

    public MOConfigurator() {
        super();
    }

    public MOConfigurator(Applet app) {
        super(app);
    }
    
    /** Method to set name of the Managed Object on which perform operations
     * @param moName name of MO in string
     */
    public void setManagedObjectName(String moName) {
        this.moName=moName;
    }

    public String getManagedObjectName() {
        return moName;
    }

    /** Method to start the configuration process for the attributes in all the ConfigGroups
     * which is currently added to this bean using some of the addGroup(s) methods
     */
     public void startConfiguration() throws Exception {
        debug(" Inside startConfiguration");
        if(infoCacheVec==null || infoCacheVec.size()==0) {
            // Fails in the caller's thread before any thread is started, so an empty configurator
            // never fires an event.
            throw new NullPointerException("No Attribute is Selected to StartConfiguration");
        }
        // startConfiguration returns as soon as the thread starts, and listeners are called on
        // this worker thread, not on the caller's.
        Thread t=new Thread() {
                    public void run() {
                         // Creates the management client only while mc is null, so later calls
                         // reuse the first one.
                         setUpManagementClient();
                         // Gathers results from every group so that one event reports them all.
                         Vector eventVector=new Vector(1,1);
                         debug("infoCacheVec size="+infoCacheVec.size());
                         for(int i=0;i<infoCacheVec.size();i++) {
                             MSGroupInfoCache msbc=(MSGroupInfoCache)infoCacheVec.elementAt(i);

                             ClientProperty cp=new ClientProperty();
                             // The component is this configurator, not the anonymous Thread.
                             cp.setComponent(MOConfigurator.this);

                             String index = msbc.getTableIndex();
                             // The Index property is sent only for table groups.
                             if(msbc.isTableGroup()) {
                                 debug("Index="+index);
                                 cp.setUserProperty("Index",index);
                             }

                             // Results are labelled by attribute name and matched to values by
                             // position.
                             String[] keys=msbc.getIdentifierNames();
                             cp.setUserProperty("ManagedObjectName",moName);
                             debug("ManagedObjectName"+moName);
                             
                             String tempUrl=msbc.getGroupURL();                             
                             cp.setURL(tempUrl);
                             debug ( " url = " +cp.getURL() );
                             cp.setUserProperty("OperationType",String.valueOf(Property.OP_WRITE));
                             Vector vec=msbc.getValuesVector();

                             String values[]=new String[vec.size()];

                             for(int j=0;j<vec.size();j++) {
                                  // get leaves the value in the cached Properties, so a second
                                  // startConfiguration on the same caches sends it again.
                                  values[j]=((Properties)vec.elementAt(j)).getProperty("value");
                             }
                            
                             cp.setWriteValues(values);
                             
                             // Blocks this worker thread until a reply arrives; a null reply is
                             // reported below as a timeout.
                             ManagementServerResultEvent m_event=mc.syncSend(cp);

                             if ( m_event != null ) {
                                  String error=m_event.getErrString();
                                  debug (" Error = "+ error );
                                  debug (" Result = " + m_event.getStringResult() );
                                  debug (" ResultObject=" + m_event.getResult() );
                                  // Entry j of the reply is taken as the result for attribute
                                  // keys[j].
                                  Object[] resultObject=(Object[])m_event.getResult();
                                  for(int j=0;j<keys.length;j++) {
                                      // The error string applies to the whole group, so a group of
                                      // three attributes with error "x" adds three results, each
                                      // carrying "x".
                                      if ( error == null ) {
                                         eventVector.add(new  ConfigAttributeResult(keys[j],resultObject[j].toString()) );

                                      }
                                      else {
                                         eventVector.add(new  ConfigAttributeResult(keys[j],error ));

                                      }
                                  }
                             }
                             else {
                                 debug( " resultEvent is null");
                                 for(int j=0;j<keys.length;j++) {
                                          // Each attribute of a group with no reply is reported as
                                          // "TimedOut".
                                          eventVector.add(new ConfigAttributeResult(keys[j],"TimedOut" ));
                                 }
                             }
                         }
                         ConfigAttributeResult  result[]=new ConfigAttributeResult[eventVector.size()  ];
                         eventVector.copyInto(result);
                         // Fired once after all groups, even when some of them failed or timed
                         // out.
                         MoConfigEvent configEvent=new MoConfigEvent(moName,result);
                         fireMoConfigEvent(configEvent);
                     }
        };
        t.start();
    }

    public void addMoSetResultListener(MoSetResultListener l) {
        performListener.add(MoSetResultListener.class, l);
    }
    public void removeMoSetResultListener(MoSetResultListener l) {
        performListener.remove(MoSetResultListener.class, l);
    }

     protected void fireMoConfigEvent(MoConfigEvent myevent) {
        debug("firing config event " );
        Object[] listeners=performListener.getListenerList();
        if ( listeners != null) {
              // getListenerList returns class and listener pairs, so stepping by 2 and reading i+1
              // reaches each listener instance.
              for(int i=0;i<listeners.length;i+=2)  {
                   ((MoSetResultListener) listeners[i+1]).configurationResult(myevent);
              }
        }
    }
    /** Callback method from the ManagementServer Layer. <br>
     * Method called when exception occurs while performing 
     * operations. Here it only prints the exception message in debug mode.
     */
    public void processException(Property op, Exception exep) {
		// Only logs, and only when debug is on; the exception is not passed on and no result event
		// is fired from here.
		debug(" Exception Occured");
		debug(exep.getMessage());
    }
}
