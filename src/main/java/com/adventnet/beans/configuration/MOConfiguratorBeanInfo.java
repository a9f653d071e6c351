package com.adventnet.beans.configuration;

import com.adventnet.beans.utils.SuperBeanInfo;

import java.beans.EventSetDescriptor;
import java.beans.PropertyDescriptor;

/** BeanInfo class for MOConfigurator bean. This class helps to expose 
 * correct set of properties and events for the Builder/IDE Tools.<br>
 */
public class MOConfiguratorBeanInfo extends SuperBeanInfo {
    static Class moConfiguratorClass;
    static Class moSetResultListenerClass;
    public MOConfiguratorBeanInfo() {
        // Resolving the bean class by name and caching it keeps the descriptor class from needing
        // a compile-time class literal.
        super((moConfiguratorClass == null ?(moConfiguratorClass= classForName("com.adventnet.beans.configuration.MOConfigurator")) :
			 moConfiguratorClass)
                             , "MOConfigurator.jpg");
    }

    /**
     * Exposes the managed object name, server host, server port and debug flag to builder tools
     * under these display names.
     */
    public PropertyDescriptor[] getPropDescriptors() {
        return new PropertyDescriptor[]{
                       property( "ManagedObjectName", "ManagedObjectName" )
                       ,property( "serverHostName", "ManagementServerHostName" )
                       ,property( "serverPortNum", "ManagementServerPortNum" )
                       ,property( "debug", "Debug" )
                   };
    }

    /**
     * The single "result" event set names the add and remove methods of MOConfigurator, so those
     * method names must stay in step.
     */
    public EventSetDescriptor[] getEventDescriptors() {
        return new EventSetDescriptor[]
                   {
                       event( "result",
			      (moSetResultListenerClass == null ?(moSetResultListenerClass= classForName("com.adventnet.beans.configuration.MoSetResultListener")) :
			       moSetResultListenerClass),
                              new String[]{"configurationResult"}
                              , "addMoSetResultListener" , "removeMoSetResultListener" )
                   };
    }


    static Class classForName(String name)
    {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    // A missing class is raised as an Error so the bean info fails at load rather than
	    // returning partial descriptors.
	    throw new NoClassDefFoundError (e.getMessage());
	}
    }
}
