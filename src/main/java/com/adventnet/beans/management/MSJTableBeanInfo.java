package com.adventnet.beans.management;

import com.adventnet.beans.utils.SuperBeanInfo;

import java.beans.EventSetDescriptor;
import java.beans.PropertyDescriptor;

/**
 * A Benas BeanInfo for the MSJTable component.
 *
 */
public class MSJTableBeanInfo extends SuperBeanInfo {


    /**
     * Filled on first construction and reused afterwards.
     */
    static Class msjTableClass;

    public MSJTableBeanInfo() {
        super(msjTableClass==null?(msjTableClass = classForName("com.adventnet.beans.management.MSJTable")):msjTableClass,"MSJTable.jpg");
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

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }catch(ClassNotFoundException ex) {
            // The checked exception is rethrown as an Error, so it can leave the constructor
            // without a throws clause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }            
}
