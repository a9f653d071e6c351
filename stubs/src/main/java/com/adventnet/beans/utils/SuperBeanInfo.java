// Stand-in for the UI beans' BeanInfo base: a bean's BeanInfo lists its properties and events
// through getPropDescriptors / getEventDescriptors (built with property() and event()) and has
// an icon image named after the bean.
package com.adventnet.beans.utils;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SuperBeanInfo extends SimpleBeanInfo
{
    private Class beanClass;
    private String iconName;

    public SuperBeanInfo(Class beanClass, String iconName)
    {
        this.beanClass = beanClass;
        this.iconName = iconName;
    }

    /** Null lets introspection find the properties. */
    public PropertyDescriptor[] getPropDescriptors()
    {
        return null;
    }

    /** Null lets introspection find the events. */
    public EventSetDescriptor[] getEventDescriptors()
    {
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return getPropDescriptors();
    }

    public EventSetDescriptor[] getEventSetDescriptors()
    {
        return getEventDescriptors();
    }

    /** The descriptor of the bean's property with a display name. */
    protected PropertyDescriptor property(String name, String displayName)
    {
        try
        {
            PropertyDescriptor pd = new PropertyDescriptor(name, beanClass);
            pd.setDisplayName(displayName);
            return pd;
        }
        catch (IntrospectionException e)
        {
            throw new Error("No property " + name + " in " + beanClass.getName() + ": " + e.getMessage());
        }
    }

    /** The descriptor of the bean's event set. */
    protected EventSetDescriptor event(String name, Class listener, String[] methods, String add, String remove)
    {
        try
        {
            return new EventSetDescriptor(beanClass, name, listener, methods, add, remove);
        }
        catch (IntrospectionException e)
        {
            throw new Error("No event " + name + " in " + beanClass.getName() + ": " + e.getMessage());
        }
    }

    /** The icon image next to the bean class (iconName), for every icon kind. */
    public Image getIcon(int kind)
    {
        return iconName == null ? null : loadImage(iconName);
    }
}
