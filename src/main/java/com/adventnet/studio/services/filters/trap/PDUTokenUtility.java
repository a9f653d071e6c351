package com.adventnet.studio.services.filters.trap;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The utility gets some common data from PDUS.
 *
 */
public class PDUTokenUtility
{

	/**
	 * SnmpPDU
	 */
	private SnmpPDU snmpPDU = null;

	/**
	 * TopoAPI instance
	 */
	private TopoAPI topoAPI = null;

	/**
	 * MibOperations instance
	 */
	private MibOperations mibOperations = null;

	/**
	 * Setter method to set SNMP PDU
	 * @param snmpPDUArg
	 */
	public void setSnmpPDU(SnmpPDU snmpPDUArg)
	{
		snmpPDU = snmpPDUArg;
	}

	/**
	 * Get Source IP address from PDU
	 * @return Agent IP address
	 */
	public String getSourceIPAddress()
	{
		return getAgentIPAddress();
	}

	/**
	 * Get Agent IP address from PDU
	 * @return Agent IP address
	 */
	public String getAgentIPAddress()
	{
		int version = snmpPDU.getVersion();
		// Version 0 takes the agent address carried inside the PDU. Versions 1, 2 and 3 take the
		// remote host of the UDP options instead. Any other version leaves the address null, so
		// the method returns null.
		String ipAddress = null;
		if (version == 0)	
		{
			ipAddress = snmpPDU.getAgentAddr();
		}
		else if ((version == 2) || (version == 1) || (version == 3))
		{
			// The cast assumes PDUs of versions 1 to 3 carry UDP options. Any other transport
			// would throw ClassCastException here.
			UDPProtocolOptions option = (UDPProtocolOptions)snmpPDU.getProtocolOptions();
			ipAddress = option.getRemoteHost();
		}
		if (ipAddress == null || ipAddress.trim().equals(""))
		{
			return null;
		}
		try
		{
			if (ipAddress.trim().equalsIgnoreCase("127.0.0.1"))
			{
				//Local host
				ipAddress = InetAddress.getLocalHost().getHostAddress();
			}
		}
		catch (UnknownHostException uhe)
		{
			System.err.println("Trap recieved from unknown host:  " + uhe.getMessage());
		}
		return ipAddress;	
	}

	/**
	 * Get Managed Object name from PDU
	 * @return Agent name
	 */
	public String getAgentName()
	{
		String ipAddress = getAgentIPAddress();
		if (ipAddress == null || ipAddress.trim().equals(""))
		{
			return null;
		}

		String managedObjectName = null;
		try
		{
			// A lookup failure is printed but not rethrown. Either way, a missing or blank node
			// name falls back to the IP address.
			managedObjectName = getTopoAPI().getNodeNameByIP(ipAddress);
		}
		catch (RemoteException re)
		{
			System.err.println("Exception thrown from PDUTokenUtility while trying to retrieve the ManagedObject name: " + re.getMessage());
		}
		catch (NmsStorageException nse)
		{
			System.err.println("Exception thrown from PDUTokenUtility while trying to retrieve the ManagedObject name: " + nse.getMessage());
		}
		catch (UserTransactionException ute)
		{
			System.err.println("Exception thrown from PDUTokenUtility while trying to retrieve the ManagedObject name: " + ute.getMessage());
		}

		// Callers therefore get the node name when one is known and the IP string otherwise. They
		// never get null once an address exists.
		if (managedObjectName == null || managedObjectName.trim().equals(""))
		{
			return ipAddress;
		}
		return managedObjectName;
	}

	/**
	 * Get Source name from PDU
	 * @return Agent name
	 */
	public String getSourceName()
	{
		return getAgentName();
	}
	
	/**
	 * Get the IFMO data of an agent
	 * @return IFAgent name
	 */
	public String getIFAgentName()
	{
		String ipAddress = getAgentIPAddress();
		if (ipAddress == null || ipAddress.trim().equals(""))
		{
			return null;
		}

		String interfaceObjectKey = null;
		try
		{
			// As with the node name, a failure or a blank key falls back to the raw IP address.
			interfaceObjectKey = getTopoAPI().getInterfaceObjectKey(ipAddress);
		}
		catch (RemoteException re)
		{
			System.err.println("Exception thrown from getIFAgentName(): " + re.getMessage());
		}
		catch (NmsStorageException nse)
		{
			System.err.println("Exception thrown from getIFAgentName(): " + nse.getMessage());
		}
		catch (UserTransactionException ute)
		{
			System.err.println("Exception thrown from getIFAgentName(): " + ute.getMessage());
		}

		if (interfaceObjectKey == null || interfaceObjectKey.trim().equals(""))
		{
			return ipAddress;
		}
		return interfaceObjectKey;
	}

	/**
	 * Get the IF MO data of an agent
	 * @return Ifsource name
	 */
	public String getIFSourceName()
	{
		return getIFAgentName();
	}

	/**
	 * Get Value from Agent Managed Object for a key
	 * @param propertyName Property name
	 * @return the value of property from the MO
	 */
	public String getValueFromAgentMO(String propertyName)
	{
		if (propertyName == null || propertyName.trim().equals(""))
		{
			return null;
		}
		// The lookup goes by the name from getAgentName. When no node is known, that is the IP
		// address, so getByName is asked for the IP.
		String managedObjectName = getAgentName();
		if (managedObjectName == null || managedObjectName.trim().equals(""))
		{
			return null;
		}
		try
		{
			ManagedObject managedObject = getTopoAPI().getByName(managedObjectName);
			if (managedObject == null)
			{
				return null;
			}
			Properties properties = managedObject.getProperties();
			// Returns null when the object lacks the property. Any storage or remote error also
			// ends in null below.
			return properties.getProperty(propertyName);
		}
		catch (RemoteException re)
		{
			System.err.println("Exception while trying to retrieve the ManagedObject : " + re.getMessage());
		}
		catch (NmsStorageException nse)
		{
			System.err.println("Exception while trying to retrieve the ManagedObject : " + nse.getMessage());
		}
		catch (UserTransactionException ute)
		{
			System.err.println("Exception while trying to retrieve the ManagedObject : " + ute.getMessage());
		}

		return null;
	}

	/**
	 * Returns the value of a property from a mo
	 * @param propertyName property to be searched
	 * @return the value of property from the MO
	 */
	public String getValueFromIFAgentMO(String propertyName)
	{
		if (propertyName == null || propertyName.trim().equals(""))
		{
			return null;
		}

		String ipAddress = getAgentIPAddress();
		if (ipAddress == null || ipAddress.trim().equals(""))
		{
			return null;
		}

		try
		{
			// Interface lookup goes straight by IP address, not through the node name as
			// getValueFromAgentMO does.
			IpAddress ipAddressObject = getTopoAPI().getInterface(ipAddress);
			if (ipAddressObject == null)
			{
				return null;
			}
			Properties properties = ipAddressObject.getProperties();
			return properties.getProperty(propertyName);
		}
		catch (RemoteException re)
		{
			System.err.println("Exception thrown from PDUTokenUtility while trying to retrieve the ManagedObject name: " + re.getMessage());
		}
		catch (NmsStorageException nse)
		{
			System.err.println("Exception thrown from PDUTokenUtility while trying to retrieve the ManagedObject name: " + nse.getMessage());
		}
		catch (UserTransactionException ute)
		{
			System.err.println("Exception thrown from PDUTokenUtility while trying to retrieve the ManagedObject name: " + ute.getMessage());
		}

		return null;
	}

	/**
	 * Returns the value of a property from a mo
	 * @param propertyName property to be searched
	 * @return the value of property from the MO
	 */
	public String getValueFromIFSourceMO(String propertyName)
	{
		return getValueFromIFAgentMO(propertyName);
	}

	/**
	 * Retrieve the MO and return the value of the property
	 * @param propertyName Name of the property
	 * @return Value of the property
	 */
	public String getValueFromSourceMO(String propertyName)
	{
		return getValueFromAgentMO(propertyName);
	}

	/**
	 * Get TopoApi
	 * @return TopoAPI
	 */
	private TopoAPI getTopoAPI()
	{
		// TopoAPI is fetched lazily on first use and kept for this instance.
		if (topoAPI == null)
		{
			topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
		}
		return topoAPI;
	}

	/**
	 * Returns the OID-Variable bindings in OID:Variable format.
	 *
	 * @return the OID-Variable bindings
	 */
	public String getOIDValuePairs()
	{
		StringBuffer oidLabels_VariableValues = null;
		Vector variableBindings = snmpPDU.getVariableBindings();
		if (variableBindings != null)
		{
			// Holds the index of the last binding, so no separator follows the final entry. For 3
			// bindings, size is 2 and the separators come after indexes 0 and 1.
			int size = variableBindings.size() - 1;
			int i = 0;
			oidLabels_VariableValues = new StringBuffer();

			Enumeration enumeration = variableBindings.elements();
			while (enumeration.hasMoreElements())
			{
				SnmpVarBind snmpVarBind = (SnmpVarBind)enumeration.nextElement();
				SnmpOID snmpOIDObj = snmpVarBind.getObjectID();
				SnmpVar snmpVar = snmpVarBind.getVariable();
				// The MIB label is used when the node is loaded; otherwise the dotted OID string
				// is used.
				MibNode mibNode = getMibOperations().getMibNode(snmpOIDObj);
				String snmpOID = null;
				if (mibNode != null)
				{
					snmpOID = mibNode.getLabel();
				}
				else
				{
					snmpOID = snmpOIDObj.toString();
				}
				// A pair with a null value is skipped, but its separator is still appended. So the
				// result can hold empty slots such as "a : 1, , c : 3".
				if (snmpOID != null && snmpVar != null)
				{
					oidLabels_VariableValues.append(snmpOID);
					oidLabels_VariableValues.append(" : ");
					oidLabels_VariableValues.append(snmpVar.toString());
				}
				// An empty binding list yields an empty string, not null. Null is returned only
				// when the PDU has no binding vector.
				if (i != size)
				{
					oidLabels_VariableValues.append(", ");
				}
				i++;
			}
			return oidLabels_VariableValues.toString();
		}
		return null;
	}

	/**
	 * Get OID labels
	 * @return OId labels
	 */
	public String getOIDLabels()
	{
		StringBuffer oidLabels = null;
		Vector variableBindings = snmpPDU.getVariableBindings();
		if (variableBindings != null)
		{
			// Same separator rule as getOIDValuePairs: a comma after every entry but the last,
			// even one whose label is null.
			int size = variableBindings.size() - 1;
			int i = 0;
			oidLabels = new StringBuffer();

			Enumeration enumeration = variableBindings.elements();
			while (enumeration.hasMoreElements())
			{
				SnmpVarBind snmpVarBind = (SnmpVarBind)enumeration.nextElement();
				SnmpOID snmpOIDObj = snmpVarBind.getObjectID();
				MibNode mibNode = getMibOperations().getMibNode(snmpOIDObj);
				String snmpOID = null;
				if (mibNode != null)
				{
					snmpOID = mibNode.getLabel();
				}
				else
				{
					snmpOID = snmpOIDObj.toString();
				}
				if (snmpOID != null)
				{
					oidLabels.append(snmpOID);
				}
				if (i != size)
				{
					oidLabels.append(", ");
				}
				i++;
			}
			return oidLabels.toString();
		}
		return null;
	}

	/**
	 * Get OID labels for the index
	 * @param index Index 
	 * @return OID labels
	 */
	public String getOIDLabel(int index)
	{
		StringBuffer oidLabels = null;
		Vector variableBindings = snmpPDU.getVariableBindings();
		if (variableBindings != null)
		{
			int size = variableBindings.size();
			oidLabels = new StringBuffer();

			// A negative index is not guarded and would make elementAt throw.
			if (index < size)
			{
				SnmpVarBind snmpVarBind = (SnmpVarBind)variableBindings.elementAt(index);
				SnmpOID snmpOIDObj = snmpVarBind.getObjectID();
				MibNode  mibNode   = getMibOperations().getMibNode(snmpOIDObj);
				String snmpOID = null;
				if (mibNode != null)
				{
					snmpOID = mibNode.getLabel();
				}
				else
				{
					snmpOID = snmpOIDObj.toString();
				}
				if (snmpOID != null)
				{
					return snmpOID;
				}
			}
		}
		return null;
	}

	/**
	 * Get Variable values
	 * @return Variable values
	 */
	public String getVariableValues()
	{
		StringBuffer variableValues = null;
		Vector variableBindings = snmpPDU.getVariableBindings();
		if (variableBindings != null)
		{
			// Values are joined in binding order. Null values leave an empty slot between commas.
			int size = variableBindings.size() - 1;
			int i = 0;
			variableValues = new StringBuffer();

			Enumeration enumeration = variableBindings.elements();
			while (enumeration.hasMoreElements())
			{
				SnmpVarBind snmpVarBind = (SnmpVarBind)enumeration.nextElement();
				SnmpVar snmpVar = snmpVarBind.getVariable();

				if (snmpVar != null)
				{
					variableValues.append(snmpVar.toString());
				}
				if (i != size)
				{
					variableValues.append(", ");
				}
				i++;
			}
			return variableValues.toString();
		}
		return null;
	}

	/**
	 * Get variable value for the index
	 * @param index Index 
	 * @return Variable value
	 */
	public String getVariableValue(int index)
	{
		Vector variableBindings = snmpPDU.getVariableBindings();
		if (variableBindings != null)
		{
			int size = variableBindings.size();
			// An index at or past the end gives null, as does a binding with no value. A negative
			// index throws from elementAt.
			if (index < size)
			{
				SnmpVarBind snmpVarBind = (SnmpVarBind)variableBindings.elementAt(index);
				SnmpVar snmpVar = snmpVarBind.getVariable();
				if (snmpVar != null)
				{
					return snmpVar.toString();
				}
			}
		}
		return null;
	}

	/**
	 * Get TRAP OID
	 * @return TRAP OID
	 */
	public SnmpOID getTrapOID()
	{
		int version = snmpPDU.getVersion();
		// Only versions 1 to 3 carry the trap OID as a varbind. Version 0 always gets null here.
		if ((version == 2) || (version == 1) || (version == 3))
		{
			Vector variableBindings = snmpPDU.getVariableBindings();
			// At least two bindings are needed, since the trap OID sits at index 1.
			if ((variableBindings == null) || (variableBindings.size() <= 1))
			{
				return null;
			}
			SnmpVarBind snmpVarBind = (SnmpVarBind)variableBindings.elementAt(1);
			SnmpOID snmpOID = snmpVarBind.getObjectID();

			//the trap OID must be the second varbind in the PDU
			//trap OID must be the value of the .1.3.6.1.6.3.1.1.4.1.0 OID
			if (snmpOID.toString().equals(".1.3.6.1.6.3.1.1.4.1.0"))	//No I18N
			{
				SnmpVar snmpVar = snmpVarBind.getVariable(); 
				// Returns null unless the second binding has the expected OID and its value really
				// is an SnmpOID.
				if (snmpVar instanceof SnmpOID)
				{
					return (SnmpOID)snmpVar;
				}
			}
		}
		return null;
	}

	/**
	 * Get MIB Operations instance
	 */
	private MibOperations getMibOperations()
	{
		// MibOperations is built once per instance from a fresh SnmpTarget and reused. Labels
		// therefore depend on which MIBs that instance has loaded.
		if (mibOperations == null)
		{
			SnmpTarget snmpTarget = new SnmpTarget();
			mibOperations = snmpTarget.getMibOperations();
		}
		return mibOperations;
	}
}
