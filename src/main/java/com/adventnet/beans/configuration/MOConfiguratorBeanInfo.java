/*
 * Describes MOConfigurator to bean builder tools: the properties it exposes, the image used for it
 * and its single result event set.
 */
package com.adventnet.beans.configuration;

import com.adventnet.beans.utils.SuperBeanInfo;

import java.beans.EventSetDescriptor;
import java.beans.PropertyDescriptor;

/** BeanInfo class for MOConfigurator bean. This class helps to expose 
 * correct set of properties and events for the Builder/IDE Tools.<br>
 */
public class MOConfiguratorBeanInfo extends SuperBeanInfo {
    public MOConfiguratorBeanInfo() {
        super(MOConfigurator.class, "MOConfigurator.jpg");
    }

    public PropertyDescriptor[] getPropDescriptors() {
        // Exposes four properties: the managed object name from MOConfigurator, and the server
        // host, server port and debug flag inherited from MSConfigurator.
        return new PropertyDescriptor[]{
                       property( "ManagedObjectName", "ManagedObjectName" )
                       ,property( "serverHostName", "ManagementServerHostName" )
                       ,property( "serverPortNum", "ManagementServerPortNum" )
                       ,property( "debug", "Debug" )
                   };
    }

    public EventSetDescriptor[] getEventDescriptors() {
        // The event set is backed by add/removeMoSetResultListener and configurationResult, the
        // method fireMoConfigEvent calls on each listener.
        return new EventSetDescriptor[]
                   {
                       event( "result",
			      MoSetResultListener.class,
                              new String[]{"configurationResult"}
                              , "addMoSetResultListener" , "removeMoSetResultListener" )
                   };
    }
}
