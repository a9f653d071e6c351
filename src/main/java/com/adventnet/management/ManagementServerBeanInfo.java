package com.adventnet.management;

import com.adventnet.management.util.MSLogger;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ManagementServerBeanInfo extends SimpleBeanInfo 
{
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
			MSLogger.MSERR.log("Introspection Error : " + excp.toString(), 1);
		}
        return null;
    }

	static PropertyDescriptor property(String name, String description) throws IntrospectionException 
	{
		PropertyDescriptor p1 =  new PropertyDescriptor (name, ManagementServer.class);
        p1.setShortDescription(description);
		return p1;
	}
}
