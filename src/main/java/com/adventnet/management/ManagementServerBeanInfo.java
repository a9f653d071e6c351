package com.adventnet.management;

import com.adventnet.management.util.MSLogger;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ManagementServerBeanInfo extends SimpleBeanInfo 
{
	static java.lang.Class managementServerClass;

	/**
	 * A missing class becomes NoClassDefFoundError, which IntrospectionException handlers do not
	 * catch.
	 */
	static java.lang.Class classForName(String name) 
	{
		try 
		{
			return java.lang.Class.forName(name);
		} 
		catch(java.lang.ClassNotFoundException excp ) 
		{
		  throw new NoClassDefFoundError(excp.getMessage());
		}
	}

	/**
	 * This method returns an image object that can be used to
	 * represent the bean in toolboxes, toolbars, etc.
	 *
	 */
    public Image getIcon(int iconKind) 
	{		
        return loadImage("managementserver.jpg");
	}

	/**
	 * This method returns an array of PropertyDescriptors
	 * that describe the editable properties supported by
	 * this component.
	 *
	 */
    public PropertyDescriptor[] getPropertyDescriptors() 
	{
        try 
		{
			PropertyDescriptor p1 = null;
			// Only numberOfThreads is exposed; an introspection failure logs and returns null.
			p1 = property("numberOfThreads", "set the number of threads to do the scheduling");
	    	return new PropertyDescriptor[] {p1};
		} 
		catch(IntrospectionException excp) 
		{
			MSLogger.MSERR.log(new StringBuffer("Introspection Error : ").append(excp.toString()).toString(), 1);
		}
        return null;
    }

	static PropertyDescriptor property(String name, String description) throws IntrospectionException 
	{
		// The class is resolved once and cached in the static field.
		PropertyDescriptor p1 =  new PropertyDescriptor (name, managementServerClass != null ? managementServerClass : (managementServerClass = classForName("com.adventnet.management.ManagementServer")));
        p1.setShortDescription(description);
		return p1;
	}
}
