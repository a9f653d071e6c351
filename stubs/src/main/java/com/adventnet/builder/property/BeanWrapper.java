// Part of the builder tool stand-in: a bean instance with the introspected details of its class.
package com.adventnet.builder.property;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Hashtable;

public class BeanWrapper
{
    private Object bean;
    private ClassDetails details = new ClassDetails();

    public BeanWrapper(Object bean) throws Exception
    {
        this.bean = bean;
        PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
        for (int i = 0; i < pds.length; i++)
            if (pds[i].getWriteMethod() != null && pds[i].getReadMethod() != null)
                details.props.put(pds[i].getName(), pds[i]);
    }

    public Object getBean()
    {
        return bean;
    }

    public ClassDetails getClassDetails()
    {
        return details;
    }

    /** The writable properties of a bean class. */
    public static class ClassDetails
    {
        private Hashtable props = new Hashtable();

        /** Property name -> PropertyDescriptor. */
        public Hashtable getPropertyDescHt()
        {
            return props;
        }
    }
}
