/*
 * Holds the description of a managed object operation tied to a request ID: object name, hierarchy
 * flag, index, level, read or write mode, positional write values, and in mwVec the same ordered
 * mix of attribute names and MethodWrapper entries. It has no conversion to or from a table;
 * callers fill it through the constructor and setters.
 */
package com.adventnet.management.managedobject;

import java.util.Vector;

public class ManagedObjectPropertyWrapper implements java.io.Serializable

{
	private String moName = "";

	public Vector mwVec = null;
	private String updateType = null;
	private int reqID;
	private String userPropertyName = null;
	public String indexVal = null;
	public String heirarchy = "false";
	public String level="-1";
	public String[] writeValues = null;
	/**
	 * Defaults to reads. Only OP_READ and OP_WRITE are defined here, though setOperationType
	 * accepts any int.
	 */
	public int operationType =OP_READ;
	public static final int OP_READ = 0;
	public static final int OP_WRITE= 1;
	
	public ManagedObjectPropertyWrapper(int req, String name,String heirarchy, String index, String level)
	{
		reqID = req;
		moName = name;
		this.heirarchy = heirarchy;
		this.indexVal = index;
		this.level = level;
	}

	public int getOperationType()
	{
		return operationType;
	}

	public void setOperationType(int type)
	{
		 operationType=type;
	}

	public String getCombinedPropKey()
	{
		return moName;
	}

	
	/**
	 * A null vector leaves mwVec unchanged. Otherwise mwVec becomes a shallow clone that shares
	 * the element objects.
	 */
	public void copy(Vector vector)
	{
		if (vector != null)
		{
			mwVec = (Vector) vector.clone();
		}
	}

	public String getManagedObjectName()
	{
		return moName;
	}

	public void setManagedObjectName(String moname)
	{
		moName =  moname;
	}

	public String getUserPropertyName()
	{
		return userPropertyName;
	}

	public void setUserPropertyName(String user)
	{
		userPropertyName = user;
	}

	public void addMethod(MethodWrapper mwInst)
	{
		if (mwVec == null)
		{
			mwVec = new Vector(5);
		}
		if (mwInst != null)
			mwVec.add(mwInst);
	}

	public void addMethod(String attribute)
	{
		if (mwVec == null)
		{
			mwVec = new Vector(5);
		}
		if (attribute != null)
			mwVec.add(attribute);
	}


	public void removeMethod(MethodWrapper mwInst)
	{
		if (mwVec != null && mwInst != null)
			mwVec.remove(mwInst);
	}

	public void removeMethod(String name)
	{
		if (mwVec != null && name != null)
			mwVec.remove(name);
	}


	public Vector getMethods()
	{
		return mwVec;
	}

	public String getUpdateType()
	{
		return updateType;
	}

	public void setUpdateType(String type)
	{
		updateType = type;
	}

	public void setRequestID(int id)
	{
		reqID = id;
	}

	public int getRequestID()
	{
		return reqID;
	}
	public String getIndex()
	{
		return indexVal;
	}

	public void setIndex(String index)
	{
		indexVal = index;
	}

	public String getHeirarchy()
	{
		return heirarchy;
	}

	public void setHeirarchy( String heirarchy )
	{
		this.heirarchy = heirarchy;
	}
	public String getLevel()
    {
        return level;
    }
 
    public void setLevel( String level )
    {
		this.level = level;
	}

	/**
	 * Returns null when no array exists or the index is past its end. A negative index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getWriteValue(int index)
	{
		if (writeValues != null && index < writeValues.length)
			return writeValues[index];
		return null;
	}

	/**
	 * Acts only while writeValues is null: it creates a 5-slot array with value in slot 0. Later
	 * calls, or any call after setWriteValues stored an array, leave writeValues untouched.
	 */
	public void setWriteValue(String value)
	{
		if (writeValues == null)
		{
			writeValues = new String[5];
			writeValues[0] = value;
		}
	}

	public String[] getWriteValues()
	{
		return writeValues;
	}

	/**
	 * Stores the given array itself, so later changes by the caller show through getWriteValues.
	 */
	public void setWriteValues(String[] values)
	{
		writeValues = values;
	}
	
}
