/*
 * Carries one managed object's update as a serializable value: its name, update type, current
 * status and manageable flag, plus changed property names and values as strings. The shorter
 * constructor leaves both modified fields null.
 */
package com.adventnet.management.managedobject;

public class ManagedObjectPDU implements java.io.Serializable
{

	public String moname = null;
	public String updateType = null;
	public int currentStatus = 0;
	public boolean managable = false;
	public String modifiedProperties = null;
	public String modifiedValues = null;

	public ManagedObjectPDU(String moname,String updateType,int status, boolean managable)
	{
		this.moname = moname;
		this.updateType = updateType;
		this.currentStatus = status;
		this.managable =  managable;
	}

	public ManagedObjectPDU(String moname,String updateType,int status, boolean managable, String modifiedProps, String modifiedVals)
	{
		this.moname = moname;
		this.updateType = updateType;
		this.currentStatus = status;
		this.managable =  managable;

		this.modifiedProperties = modifiedProps;
		this.modifiedValues = modifiedVals;
	}

}
