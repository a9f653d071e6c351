package com.adventnet.management.managedobject;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A method of a managed object to call, with the class, name and value (as text) of each
 * argument.
 */
public class MethodWrapper implements java.io.Serializable
{
	private String moName = null;
	private String methodName = null;
	public ArrayList paramClassList = null;
	public ArrayList paramNamesList = null;
	public ArrayList valueList = null;

	public MethodWrapper(String methodName)
	{
		this.methodName = methodName;
	}

	public MethodWrapper(String moName, String methodName)
	{
		this.moName = moName;
		this.methodName = methodName;
	}

	public String getMethodName()
	{
		return methodName;
	}

	public ArrayList getParamNames()
	{
		return paramNamesList;
	}

	/**
	 * Adds an argument; the type is a class name or a primitive type name.
	 */
	public void addStringArguments(String name, String type, String value) throws Exception
	{
		// Checks the type name first, so an unknown class fails here, when the argument is added,
		// rather than at invoke.
		classOf(type);
		// The three lists are created together and grow together, so index i of each describes one
		// argument.
		if(paramClassList == null)
		{
			paramClassList = new ArrayList();
			paramNamesList = new ArrayList();
			valueList = new ArrayList();
		}
		paramClassList.add(type);
		paramNamesList.add(name);
		valueList.add(value);
	}

	public void setStringValueAtIndex(int index, String value)
	{
		// Throws when no argument was ever added, since valueList is then still null.
		valueList.set(index, value);
	}

	/**
	 * Calls the method on the object with the arguments converted to their types.
	 */
	public Object invoke(Object target) throws Exception
	{
		int count = paramClassList == null ? 0 : paramClassList.size();
		Class[] types = new Class[count];
		Object[] args = new Object[count];
		for(int i = 0; i < count; i++)
		{
			// Types are stored as names and resolved again on every call.
			types[i] = classOf((String)paramClassList.get(i));
			args[i] = valueOf(types[i], (String)valueList.get(i));
		}
		// Only public methods match, and the argument classes must equal the declared parameter
		// types exactly: an int parameter needs "int", not "java.lang.Integer".
		Method method = target.getClass().getMethod(methodName, types);
		return method.invoke(target, args);
	}

	private static Class classOf(String type) throws ClassNotFoundException
	{
		// Only these five primitive names are known; "short", "char" or "byte" go to Class.forName
		// and fail.
		if(type.equals("int"))
		{
			return Integer.TYPE;
		}
		if(type.equals("long"))
		{
			return Long.TYPE;
		}
		if(type.equals("boolean"))
		{
			return Boolean.TYPE;
		}
		if(type.equals("double"))
		{
			return Double.TYPE;
		}
		if(type.equals("float"))
		{
			return Float.TYPE;
		}
		return Class.forName(type);
	}

	private static Object valueOf(Class type, String value)
	{
		// A null value passes through even for a primitive type, and Method.invoke then rejects
		// it.
		if(value == null || type == String.class || type == Object.class)
		{
			return value;
		}
		if(type == Integer.TYPE || type == Integer.class)
		{
			return Integer.valueOf(value.trim());
		}
		if(type == Long.TYPE || type == Long.class)
		{
			return Long.valueOf(value.trim());
		}
		if(type == Boolean.TYPE || type == Boolean.class)
		{
			// Boolean.valueOf gives false for any text except "true" in any letter case, so a typo
			// never fails.
			return Boolean.valueOf(value.trim());
		}
		if(type == Double.TYPE || type == Double.class)
		{
			return Double.valueOf(value.trim());
		}
		if(type == Float.TYPE || type == Float.class)
		{
			return Float.valueOf(value.trim());
		}
		// No other class, such as Date, can be built from text.
		throw new IllegalArgumentException("Arguments of type " + type.getName() + " cannot be given as text");
	}

	public String toString()
	{
		// Shows the argument names, not their values, for example setName[name, owner].
		return methodName + (paramNamesList == null ? "()" : paramNamesList.toString());
	}
}
