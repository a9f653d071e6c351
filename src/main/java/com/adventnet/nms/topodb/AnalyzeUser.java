package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.tools.prevalent.Wield;

import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is used for analyzing the user attributes 
 * like license details, device details and Node Class
 * details
 */
 
public class AnalyzeUser
{
	private boolean unLimitedMO = false, unLimitedDevice = false, isDeviceLicense = false;
	private int numMO = 0,numDevices = 0;
	private Class csroClass = null;
	private String csroClassName = null;
	private String derivativeClasses = null;
	private CommonTopoAPI comapi = null;
	private boolean isLicenseInitialised = false;

	public AnalyzeUser (CommonTopoAPI commapi)
	{
		this.comapi = commapi;
	}

	public boolean isDeviceBased()
	{
		return isDeviceLicense;
	}

	public boolean isUnlimitedMO()
	{
		return unLimitedMO;
	}

	public boolean isUnlimitedDevices()
	{
		return unLimitedDevice;
	}

	/**
	 * When the license is not device based, or allows unlimited devices, every object counts as a
	 * device.
	 */
	public boolean isDeviceClass(Object obj)
	{
		if (!isDeviceLicense || unLimitedDevice)
		{
			return true;
		}
		else
		{
			return csroClass.isInstance(obj);
		}
	}

	public int getMaxDeviceCount()
	{
		return numDevices;
	}

	public int getMaxMOCount()
	{
	    return numMO;
	}
	
	public String getCsroClassName()
	{
		return csroClassName;
	}
	
	public boolean isLicenseInitialised()
	{
		return isLicenseInitialised;
	}

/**
 * This method verifies if a particular license is
 * valid or not. This information can be retrieved 
 * using the Wield API. This module then finds the 
 * type of license, whether it is a ManagedObject
 * based license or Device based license and then
 * it determines the device class (if any) specified.
 * Using the Relational API the class names of the
 * topodb module are got. The derivative classes are also
 * taken into account here.
 * 
 */
	public boolean checkLicense() throws NmsStorageException, UserTransactionException
	{
		String version = null, validTill = null;
		Wield api = Wield.getInstance();
		if (api == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("License API not Initialized"),null);
			return false;
		}

		if (api.isModulePresent("Topo") == false)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("This licensed copy of ")+NmsUtil.GetString("AdventNet")+" "+NmsUtil.GetString("WebNMS")+NmsUtil.GetString(" does not support the Topo Module . Please contact ")+NmsUtil.GetString("AdventNet")+NmsUtil.GetString(" for further details."),null);
			return false;
		}
		
		Properties moduleProperties = api.getModuleProperties("Topo");
		if (moduleProperties == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("No Module Properties Specified for Topo Module "),null);
			return false;
		}

		// This is set before the counts are parsed, so it stays true even if a bad device count
		// later makes checkLicense return false.
		isLicenseInitialised = true;
		String numMOStr = moduleProperties.getProperty("NumberOfMO");
		// An MO count takes precedence. When NumberOfMO is present, NumberOfDevices and
		// DeviceClassName are never read.
		if (numMOStr != null)
		{
		    if (numMOStr.equalsIgnoreCase("unlimited"))
			{
		    	unLimitedMO = true;
		    }
			else
			{
		    	// No handler here: a non-numeric MO count throws NumberFormatException out of
		    	// checkLicense.
		    	numMO = Integer.parseInt(numMOStr);
		    }
			
			Object props[] = {numMOStr};
			NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("This ManagedObject based License allows {0} ManagedObjects to be managed"), props),2);
		}
        else
        {
        	String numDevicesStr = moduleProperties.getProperty("NumberOfDevices");
		   	if (numDevicesStr != null)
			{
		    	isDeviceLicense = true;
        	    if(numDevicesStr.equalsIgnoreCase("unlimited"))
				{
        			unLimitedDevice = true;
				}
				else
				{
					try
					{
						numDevices = Integer.parseInt(numDevicesStr);
					}
					catch(NumberFormatException nfe)
					{
						NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Number of Devices Limit in this License is Invalid"),null);
						return false;
					}
				}
		    }
	
		    // The device class is resolved whether or not NumberOfDevices was given.
		    csroClassName = moduleProperties.getProperty("DeviceClassName");
            boolean isValid = false;
		    if (csroClassName != null)
			{
		    	isValid = verifyClassValidity(csroClassName);
            }       
            if (!isValid)
            {
				// The license's own class name is captured before it is overwritten, so the log
				// shows what the license said. It may be null.
				Object props[] = {csroClassName};
				csroClassName = "com.adventnet.nms.topodb.Node";
				boolean nodeValid = verifyClassValidity(csroClassName);
				if(!nodeValid)
				{	
					csroClassName = "com.adventnet.nms.topodb.ManagedObject";
					NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("The Device Class Name {0} given in this License is invalid. Also, the default Node class is not found. Hence Device Class would be taken as ManagedObject."), props),2);
				}
            	else
				{	
					NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("The Device Class Name {0} given in this License is invalid. Hence, Device class is taken as com.adventnet.nms.topodb.Node"), props),2);
				}	
            }   
			try
			{
				Object props[] = {numDevicesStr,csroClassName};
				csroClass = Class.forName(csroClassName);
				NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("This Device Based License allows {0} number of devices of type {1} to be managed"), props),2);
			} 
			catch ( java.lang.ClassNotFoundException e)
			{
				try
				{		
					csroClass = Class.forName("com.adventnet.nms.topodb.ManagedObject");
					NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Device Class given in License not found. Hence Device class is taken as ManagedObject"),2);
				} 
				catch ( java.lang.ClassNotFoundException ce)
				{
					ce.printStackTrace();
				}
			} 		
			// Needs csroClass to be set. It uses csroClassName as finally resolved above.
			derivativeClasses = getAllDerivativeClasses();
		}
		return true;
	}

/**
 * This method verifies the Device Class entry given in the
 * license. This is achieved using the Reflection API of Java 
 * The Device Class entry can be the fully qualified name/just 
 * a class name or may include a package name. If it is a fully
 * qualified name, it can either be a class of the topodb module
 * or any class assignable from one of them. If only a class 
 * name is specified, it tries to get the fully qualified name 
 * from the relational class names of the topodb module.
 */
	private boolean verifyClassValidity (String deviceClassFromLicense)
	{
		Vector classNames = RelationalUtil.getClassnamesBelongingToModule("topodb");
				
		// A name without a dot is treated as a simple name and looked up among the topodb classes.
		if(deviceClassFromLicense.indexOf(".") == -1)
		{
			return checkIfClassInRelConf(deviceClassFromLicense,classNames); 
		}
		else
		{
			if(classNames.contains(deviceClassFromLicense))
			{
				return true;
			}   	

			try
			{
				// This reads the csroClassName field, not the parameter, so callers set the field
				// to the name under test first.
				Class csroClass = Class.forName(csroClassName);
				for (int i = 0; i < classNames.size(); i++)
				{
					String relClass = (String)classNames.elementAt(i);
					try
					{
						Class relationalClass = Class.forName(relClass);
						if(csroClass.isAssignableFrom(relationalClass))
						{
							return true;
						}
					}
					catch ( java.lang.ClassNotFoundException ce)
					{	
						ce.printStackTrace();
					} 
				}
				return false;	
			}
			catch ( java.lang.ClassNotFoundException e)
			{		
				Object props[] = {csroClassName};
				NmsLogMgr.TOPOERR.fail(MessageFormat.format(NmsUtil.GetString("The given Device Class {0} is not found."), props),null);
				return false;
			} 
		}	
	}

	private boolean checkIfClassInRelConf(String deviceClass, Vector classNames)
	{
		for (int i = 0; i < classNames.size(); i++)
		{
			String relClass =(String) classNames.elementAt(i);
			// The simple name is the text after the last dot. With no dot, lastIndexOf gives -1
			// and the whole string is kept.
			String className = relClass.substring(relClass.lastIndexOf(".")+1);
			if(className.equals(deviceClass))
			{
				// Side effect: a simple name from the license is replaced by the fully qualified
				// topodb class name.
				csroClassName = relClass;
				return true;
			}
		}
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("The Device Class name given may not be a fully qualified name and there is no classname entry in relational classes conf file."),null);
		return false;
	}
	  
/**
 * This method gets all the derivative classes of the device class
 * given in the license. A filter string of the quoted simple names
 * of these classes and of the device class itself is constructed
 * and later passed to the CommonTopoAPI to count the devices.
 */
	private String getAllDerivativeClasses()
	{
		Vector relationalClasses = RelationalUtil.getClassnamesBelongingToModule("topodb");
		StringBuffer classBuffer = new StringBuffer();;
		for (int i = 0; i < relationalClasses.size(); i++)
		{
			String relClass = (String)relationalClasses.elementAt(i);
			// The device class itself is skipped here because it is appended once, last, below.
			if(relClass.equals(csroClassName))
			{
				continue;
			}

			try
			{
				Class relationalClass = Class.forName(relClass);
				if(csroClass.isAssignableFrom(relationalClass))
				{
					classBuffer.append("'"+relClass.substring(relClass.lastIndexOf(".")+1)+"',");
				}
			} 
			catch ( java.lang.ClassNotFoundException ce)
			{
				ce.printStackTrace();
			} 
		}	
		// The result is a comma-separated list of quoted simple names with the device class last
		// and no trailing comma. For example, one subclass Router of Node gives 'Router','Node'.
		classBuffer.append("'"+csroClassName.substring(csroClassName.lastIndexOf(".")+1)+"'");
		return classBuffer.toString();
	}

/**
 * This method fetches the current device count through the
 * CommonTopoAPI. It returns -1 if no API is available.
 */
	public int refreshDeviceCounter()throws NmsStorageException,UserTransactionException
	{
		// -1 means no CommonTopoAPI was supplied. It is not a real count.
		int currentDevices = -1;
		if(comapi != null)
		{
		    try
		    {
		    	currentDevices = comapi.getDeviceMOCount(derivativeClasses);	
		    }
		    catch (NmsStorageException nme)
    		{
    			throw nme;
	    	}
    		catch (UserTransactionException ute)
    		{
    			throw ute;
    		}
        }	
		return currentDevices;
	}
}
