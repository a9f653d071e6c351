package com.adventnet.beans.management;

import com.adventnet.beans.utils.SuperBeanInfo;

import java.beans.EventSetDescriptor;
import java.beans.PropertyDescriptor;

/**
 * A Benas BeanInfo for the MSJTable component.
 *
 */
public class MSJTableBeanInfo extends SuperBeanInfo {


    public MSJTableBeanInfo() {
        super(MSJTable.class,"MSJTable.jpg");
    }            

    /**
      * No properties are exposed as BeanProperties
      *
      * @return  null
      */
    public PropertyDescriptor[] getPropDescriptors() {
            return null;
    }

    /** 
    * No events are exposed as EventProperties
    * 
    * @return  null
     */
    
    public EventSetDescriptor[] getEventDescriptors(){
        return null;
    }
}
