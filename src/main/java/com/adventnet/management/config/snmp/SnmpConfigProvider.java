/*
 * Applies and reads SNMP configuration for devices. configureDevice walks the attributes in order
 * and sends each run of consecutive scalar attributes (type 1) as one SetConfigValue.setValues
 * call. It sets each table (type 2) on its own and handles each group (type 3) by recursion, so
 * the result array lines up with the input array. getCurrentConfiguration either hands off to an
 * upload class named in the configuration, or sends one synchronous SNMP read for a flattened OID
 * list and writes the answers back into cloned attributes in that same order. Session IDs created
 * by createSession are stored on the inherited configTask, so later calls reuse them.
 */
package com.adventnet.management.config.snmp;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.config.AttributeEvent;
import com.adventnet.management.config.ConfigException;
import com.adventnet.management.config.ConfigLogger;
import com.adventnet.management.config.ConfigProvider;
import com.adventnet.management.config.ConfigUtil;
import com.adventnet.management.config.ConfigurationUpload;
import com.adventnet.management.config.I18NUtil;
import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.config.xml.ProtocolMap;
import com.adventnet.management.snmp.SnmpProperty;
import com.adventnet.snmp.beans.SnmpServer;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibOperations;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class provides a concrete implementation for <code>ConfigProvider</code> for SNMP.
 * This class implements all abstract methods of <code>ConfigProvider</code>
 * This class overrides following methods that are defined in <code>ConfigProvider</code>
 * <li> <code> configureDevice() </code>
 * <li> <code> generateEvent() </code>
 * <li> <code> getCurrentConfiguration() </code>
 */
public class SnmpConfigProvider extends ConfigProvider {
	/**
	 * MibOperations object for the provider
	 */
	static MibOperations mibOps = null;
	/**
	 * Read from the ProtocolMap once, on the first configureDevice call, and reused after that;
	 * getCurrentConfiguration reads the ProtocolMap again instead of using this cached value.
	 */
	String mibsToBeLoaded = null;
	private boolean firstTime = true;

	static {
		// The SnmpTarget is built only to obtain a MibOperations instance shared by every
		// provider; its resources are released at once.
		SnmpTarget st = new SnmpTarget();
		mibOps = st.getMibOperations();
		((SnmpServer) st).releaseResources();
	} 

	/**
	 * This method does the configuration operation (SET operation for SNMP) on
	 * the Network device.
	 * */
	public AttributeResult[] configureDevice(String deviceName, 
	Attribute[] attributes, Device device) {
		// A new SetConfigValue is made for each call, including each recursive call for a group.
		SetConfigValue scv = new SetConfigValue();
		// A session is created only when a packet delay is configured and no session exists yet;
		// createSession checks these conditions again itself.
		if(configTask.hasAttribute("interPacketDelay") && !(configTask.hasAttribute("sessionID"))){
		      createSession();
	    }

		if (firstTime) {
			firstTime = false;
			mibsToBeLoaded = getMibsToBeLoaded();
		}
		scv.setConfigTask(configTask);
		scv.setMibsToBeLoaded(mibsToBeLoaded);
		scv.setPartialSet(getPartialSet());

		// j is declared outside the loop because after the loop it equals size, and the final
		// setList uses it as the end of the last scalar run.
		int j = 0;
		int size = attributes.length;
		AttributeResult[] ar1 = new AttributeResult[size];
		// small holds the current run of consecutive scalar attributes, and toBeFilled is the
		// result index where that run starts. For example, with types [1,1,2,1], indices 0 and 1
		// are flushed when j=2 (toBeFilled 0). The table then fills slot 2 and sets toBeFilled to
		// 3. After the loop, j is 4 and slot 3 is filled.
		Vector small = new Vector();
		int toBeFilled = 0;
		boolean addInList = false;

		for (j = 0; j < size; j++) {
			int type = attributes[j].getAttributeType();
			if (type == 1) {
				small.addElement(attributes[j]);
				addInList = true;
			}
			else if (type == 2) {
				if (addInList) {
					setList(ar1, scv, small, j, toBeFilled, device);
					addInList = false;
				}

				// set as a table
				String cmessage = scv.setTable(attributes[j], device);
				// A null reply from setTable is reported as a timeout; the status stays -1 unless
				// the message is exactly "Success".
				if (cmessage == null) {
					cmessage = "Request timed out";
				}
				int res = -1;
				if (cmessage.equals("Success")) {
					res = 0;
				}

				if (ConfigLogger.DEBUG) {
					ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Device: ")
							+ device.getDeviceName()
							+ I18NUtil.getString(" Table Attribute: ")
							+ attributes[j].getIdentifier()
							+ I18NUtil.getString(" Message: ") + cmessage,
							1);
				}
				ar1[j] = new AttributeResult(attributes[j].getIdentifier(),
						res, cmessage, 2);
				// Moves the start of the next scalar run past this table's slot.
				toBeFilled = j + 1;
			}// End of table attribute
			else if (type == 3) {

				if (addInList) {
					setList(ar1, scv, small, j, toBeFilled, device);
					addInList = false;
				}

				if (ConfigLogger.DEBUG) {
					ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Device: ")
							+ device.getDeviceName()
							+ I18NUtil
									.getString(" Configuring Group Attribute Started"),
							1);
				}
				AttributeResult[] gResult = null;
				Attribute[] attr = attributes[j].getAttributeList();
				if (attr == null || attr.length == 0) {
					if (ConfigLogger.DEBUG) {
						ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Device: ")
								+ device.getDeviceName()
								+ I18NUtil
										.getString(" No Attributes defined in this group"),
								1);
					}
				}
				else {
					// Recursion uses the same device and builds its own result array for the
					// group's children; an empty group leaves gResult null.
					gResult = configureDevice(deviceName, attr, device);					
				}
				ar1[j] = new AttributeResult(gResult);
				toBeFilled = j + 1;
				if (ConfigLogger.DEBUG) {
					ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Device: ")
							+ device.getDeviceName()
							+ I18NUtil
									.getString(" Configuring Group Attribute Finished"),
							1);
				}
			}
		}
		// Flushes a scalar run that reaches the end of the array, using j == size as its end.
		if (addInList) {
			setList(ar1, scv, small, j, toBeFilled, device);
		}

		return ar1;
	}

	/**
	 * Copies the pending run into an array, sends it as one setValues request, and records the
	 * per-attribute results. small is then cleared so the next run starts empty.
	 */
	private void setList(AttributeResult[] ar, SetConfigValue scv,
			Vector small, int j, int toBeFilled, Device device) {
		int sm = small.size();

		if (sm > 0) { 
			Attribute[] attrs = new Attribute[sm];
			for (int i = 0; i < sm; i++) {
				attrs[i] = (Attribute) (small.elementAt(i));
			}

			// invoke method setValues for these attributes
			Hashtable success_det = (Hashtable) scv.setValues(attrs, device,
					false, null);
			setResult(ar, j, toBeFilled, success_det, small, device.getDeviceName());
			small.removeAllElements();
		}
	}

	/**
	 * success_det maps each failed attribute's Integer position within the run to its error
	 * message, and that attribute's result goes to ar1[toBeFilled + position]. An empty table
	 * means every attribute in the run succeeded. A null table marks the whole run "Request timed
	 * out". For example, a run starting at 3 with three attributes and {1:"err"} gives slot 4
	 * status -1, and slots 3 and 5 are filled with Success.
	 */
	private void setResult(AttributeResult[] ar1, int j, int toBeFilled,
			Hashtable success_det, Vector small, String deviceName) {
		if (success_det != null) {
			if (!success_det.isEmpty()) {
				Enumeration fail_indices = success_det.keys();
				while (fail_indices.hasMoreElements()) {
					Integer obj = (Integer) (fail_indices.nextElement());
					String result = (String) (success_det.get(obj));
					int ij = obj.intValue();
					int id = ij + toBeFilled;

					String identifier = ((Attribute) small.elementAt(ij))
							.getIdentifier();

					if (ConfigLogger.DEBUG) {
						ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Device: ")
								+ deviceName
								+ I18NUtil.getString(" Attribute: ")
								+ identifier
								+ I18NUtil.getString(" Message: ")
								+ result, 1);
					}
					ar1[id] = new AttributeResult(identifier,
							-1, result);
				}
				fillResultString(ar1, j, toBeFilled, "Success", small, deviceName);
			}
			else {
				fillResultString(ar1, j, toBeFilled, "Success", small, deviceName);
			}
		}
		else {
			fillResultString(ar1, j, toBeFilled, "Request timed out", small, deviceName);
		}
	}

	/**
	 * i walks result slots toBeFilled to j-1 while k walks the matching position in small. k
	 * advances even for slots already set, so the two stay aligned. Only empty slots are written,
	 * which keeps failures recorded earlier.
	 */
	private void fillResultString(AttributeResult[] ar1, int j, int toBeFilled,
			String str, Vector small, String deviceName) {
		int k = 0;
		for (int i = toBeFilled; i < j; i++) {
			int res = -1;
			if (str != null && str.equals("Success")) {
				res = 0;
			}

			if (ar1[i] == null) {
				String identifier = ((Attribute) small.elementAt(k))
						.getIdentifier();

				if (ConfigLogger.DEBUG) {
					ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Device: ")
							+ deviceName + I18NUtil.getString(" Attribute: ")
							+ identifier
							+ I18NUtil.getString(" Message: ") + str,
							1);
				}
				ar1[i] = new AttributeResult(identifier, res, str);
			}
			k++;
		}// end for

	}

	/**
	 * To generate AttributeEvent for sending configuration result to agent
	 * */
	public AttributeEvent generateEvent(String arg0, String arg1, Device deviceObj,
			Attribute attr, AttributeResult aResult, boolean senderType) {
		// For a group, one child event is built per child attribute, paired by index with the
		// group result array. This relies on configureDevice producing group results in the same
		// order and length as the children.
		AttributeEvent aevent = getEvent(arg0, arg1, deviceObj, attr, aResult,
				senderType);

		int attrType = attr.getAttributeType();
		if (attrType == 3) {
			Attribute[] attributeList = attr.getAttributeList();
			AttributeResult attrResults[] = aResult.getGroupResult();
			if (attributeList != null && attributeList.length != 0) {
				int len = attributeList.length;
				SnmpAttributeEvent[] saEvent = new SnmpAttributeEvent[len];
				for (int i = 0; i < len; i++) {
					saEvent[i] = getEvent(arg0, arg1, deviceObj,
							attributeList[i], attrResults[i], senderType);
				}

				aevent.setGroupEvents(saEvent);
			}
		}
		aevent.setAttributeType(attrType);
		return aevent;
	}

	/**
	 * The label and value come from the attribute; the status and message come from its result.
	 */
	private SnmpAttributeEvent getEvent(String arg0, String arg1, Device deviceObj,
			Attribute attr, AttributeResult aResult, boolean senderType) {		
		String id = attr.getIdentifier();
		String name = attr.getAttribute("label");
		String value = attr.getAttribute("value");

		SnmpAttributeEvent at = new SnmpAttributeEvent(arg0, arg1,
				deviceObj.getDeviceName(), id, name, value, aResult.getStatus(),
				aResult.getMessage(), senderType);
		return at;
	}

	/**
	 * This method gets the current configuration of the Network device.
	 * */
	public Attribute[] getCurrentConfiguration(Device device)
			throws ConfigException {
		// If an "UPLOAD" class is configured for "snmp", it is created through its no-argument
		// constructor and does the whole upload. Any failure, including one thrown by
		// uploadConfiguration, becomes a ConfigException carrying its message.
		String className = ConfigUtil.getConfigProvider()
				.getValue("snmp", "UPLOAD");
		ConfigurationUpload cu = null;
		try {
			if (className != null) {
				cu = (ConfigurationUpload) (Class.forName(className).newInstance());
				return cu.uploadConfiguration(configTask);
			}
		}
		catch (Exception ie) {
			throw new ConfigException(ie.getMessage());
		}
		// Without an upload class, each configured attribute's element is deep-cloned, so the
		// values written back land in the copies rather than in the task's own elements.
		Attribute[] a1 = configTask.getConfigAttributes();
		if (a1 == null || a1.length == 0) {
			throw new ConfigException(
					I18NUtil.getString("No Attributes defined for Uploading Configuration"));
		}
		int a1size = a1.length;
		Attribute[] a2 = new Attribute[a1size];
		try {
			for (int i = 0; i < a1size; i++) {
				a2[i] = new Attribute((Element) a1[i].getElement()
						.cloneNode(true));
			}
		}
		catch (Exception e) {
			if (ConfigLogger.DEBUG) {
				e.printStackTrace();
			}
			throw new ConfigException(e.toString());
		}
		SnmpProperty sp = new SnmpProperty();
		sp.setAttemptComplete("true");
		if (configTask.hasAttribute("interPacketDelay")
				&& !(configTask.hasAttribute("sessionID"))) {
			this.createSession();
		}
		if (configTask.hasAttribute("sessionID")) {
			sp.setSessionId(configTask.getAttribute("sessionID"));
			sp.setInterPacketDelay(configTask
					.getAttribute("interPacketDelay"));
		}

		Vector oidVector = new Vector();
		sp.setTargetHost(device.getDeviceName());
		sp.setTargetPort(device.getPort());
		sp.setRetries(device.getRetries() - 1);
		if (getMibsToBeLoaded() != null) {
			sp.setMibsToBeLoaded(getMibsToBeLoaded());
		}
		// The timeout is set only when it is positive; otherwise SnmpProperty keeps its own
		// setting.
		if (device.getTimeout() > 0) {
			sp.setTimeout(device.getTimeout());
		}

		String version = device.getAttribute("version");
		// A missing or blank version falls back to v1, and the local variable is set as well so
		// the version comparisons below never see null.
		if (version == null || (version.trim().length() == 0)) {
			version = "v1";
			sp.setVersion("v1");
		}
		else {
			sp.setVersion(version);
		}
		// readCommunity takes precedence over community when both are present.
		if (device.hasAttribute("readCommunity")) {
			sp.setCommunity(device.getAttribute("readCommunity"));
		}
		else if (device.hasAttribute("community")) {
			sp.setCommunity(device.getAttribute("community"));
		}
		// Bulk parameters apply to v2c and v3; the v3 branch sets them again before adding the
		// security parameters.
		if (version.equals("v2c")
				|| version.equals("v3")) {
			if (device.hasAttribute("maxRepetitions")) {
				sp.setMaxRepetitions(device
						.getAttribute("maxRepetitions"));
			}
			if (device.hasAttribute("nonRepeaters")) {
				sp.setNonRepeaters(device
						.getAttribute("nonRepeaters"));
			}
		}
		if (version.equals("v3")) {
			if (device.hasAttribute("maxRepetitions")) {
				sp.setMaxRepetitions(device
						.getAttribute("maxRepetitions"));
			}
			if (device.hasAttribute("nonRepeaters")) {
				sp.setNonRepeaters(device
						.getAttribute("nonRepeaters"));
			}
			if (device.hasAttribute("userName")) {
				sp.setUserName(device.getAttribute("userName"));
			}
			if (device.hasAttribute("contextName")) {
				sp.setContextName(device
						.getAttribute("contextName"));
			}
			if (device.hasAttribute("contextID")) {
				sp.setContextID(device.
						getAttribute("contextID"));
			}
			if (device.hasAttribute("authProtocol")) {
				sp.setAuthProtocol(device
						.getAttribute("authProtocol"));
			}
			if (device.hasAttribute("authPassword")) {
				sp.setAuthPassword(device
						.getAttribute("authPassword"));
			}
			if (device.hasAttribute("privPassword")) {
				sp.setPrivPassword(device
						.getAttribute("privPassword"));
			}
		}

		// Upload is a read, so partial set is turned off and the operation type is OP_READ.
		sp.setPartialSet(false);
		sp.setOperationType(Property.OP_READ);
		// Flattens the attributes into OIDs: non-group attributes go in directly, groups
		// contribute their children, and empty groups are skipped. setResult must later walk the
		// attributes in this same order to match the returned values.
		for (int i = 0; i < a1size; i++) {
			int attrType = a2[i].getAttributeType();
			if (attrType != 3) {
				addOidList(a2[i], oidVector);
			}
			else {
				Attribute[] attributeList = a2[i].getAttributeList();
				if (attributeList == null || attributeList.length == 0) {
					continue;
				}

				for (int j = 0; j < attributeList.length; j++) {
					addOidList(attributeList[j], oidVector);
				}
			}
		}
		// This is reached when every attribute was an empty group or a type that addOidList
		// ignores.
		if(oidVector.size() == 0){
		  throw new ConfigException(I18NUtil.getString("No Attributes defined  for Uploading Configuration"));
		}
		String[] oalist = new String[oidVector.size()];
		for (int i = 0; i < oidVector.size(); i++) {
			oalist[i] = (String) (oidVector.elementAt(i));
		}
		sp.setObjectIDList(oalist);
		sp.setResultType(SnmpProperty.RESULT_USERTYPE);

		// Blocks until the management server answers. The result is read as an Object[] with
		// entries in OID order.
		ManagementServerResultEvent se = ManagementServer.getInstance()
				.syncSend(sp);

		if (se == null) {
			throw new ConfigException(I18NUtil
					.getString("Configuration Upload failed for ")
					+ device.getDeviceName()
					+ I18NUtil.getString(" ( ManagementServer Result Event is null )"));
		}

		if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Task: ")
					+ configTask.getTaskName() + " Device: "
					+ device.getDeviceName()
					+ I18NUtil.getString(" Success Code: ")
					+ se.getSuccessCode(), 1);
		}

		if (se.getSuccessCode() == ManagementServerResultEvent.NOSUCCESS) {
			throw new ConfigException(I18NUtil
					.getString("Configuration Upload failed for ")
					+ device.getDeviceName()
					+ " ( "
					+ se.getErrString() + " )");
		}
		Object[] obj = (Object[]) se.getResult();
		if (obj == null) {
			throw new ConfigException(I18NUtil
					.getString("Configuration Upload failed for ")
					+ device.getDeviceName()
					+ I18NUtil.getString(" ( Result is null )"));
		}
		return setResult(a2, obj, 0);
	}

	/**
	 * A scalar contributes its identifier, and a table contributes each column identifier followed
	 * by the table index; other types add nothing. For example, index "1" and column "ifDescr"
	 * give "ifDescr.1", an index of ".1" is used as it is, and a null or blank index leaves the
	 * column bare.
	 */
	private void addOidList(Attribute a, Vector oidVector) {
		if (a.getAttributeType() == 1) {
			oidVector.addElement(a.getIdentifier());
		}
		else if (a.getAttributeType() == 2) {
			Attribute[] attributeList = a.getAttributeList();
			String indices = a.getAttribute("index");
			if (indices == null) {
				indices = "";
			}
			// prefix a non-empty index with a dot
			if (!((indices.trim()).equals("")) && !(indices.startsWith("."))) {
				indices = "." + indices;
			}
			for (int j = 0; j < attributeList.length; j++) {
				oidVector.addElement(attributeList[j].getIdentifier() + indices);
			}
		}
	}

	/**
	 * Consumes obj from position k in the order addOidList produced, storing each entry's string
	 * form as "value"; a null entry stays null. k is local, so a recursive call for a group does
	 * not advance it. The caller therefore adds one per child plus (columns - 1) per table child.
	 * For example, a group with a scalar and a 3-column table advances k by 2 + 2 = 4.
	 */
	private Attribute[] setResult(Attribute[] a2, Object[] obj, int k) {
		for (int i = 0; i < a2.length; i++) {
			int attrType = a2[i].getAttributeType();
			if (attrType == 1) {
				a2[i].setAttribute("value", obj[k] == null ? null
						: obj[k].toString());
				k++;
			}
			else if (attrType == 2) {
				Attribute[] attributeList = a2[i].getAttributeList();
				for (int j = 0; j < attributeList.length; j++) {
					attributeList[j].setAttribute("value",
							obj[k] == null ? null : obj[k].toString());
					k++;
				}
			}
			else if (attrType == 3) {
				Attribute[] attributeList = a2[i].getAttributeList();
				if (attributeList == null || attributeList.length == 0) {
					continue;
				}
				setResult(attributeList, obj, k);
				for (int j = 0; j < attributeList.length; j++) {
					int type = attributeList[j].getAttributeType();
					if (type == 2) {
						Attribute[] gattributeList = attributeList[j]
								.getAttributeList();
						k = k + (gattributeList.length - 1);
					}
				}
				k += (attributeList.length);
			}
		}// end for

		return a2;
	}

	private String getMibsToBeLoaded() {
		return getProtocolMapAttributeValue("mibsToBeLoaded");
	}

	/**
	 * Partial set defaults to true and is false only when the ProtocolMap value is exactly
	 * "false".
	 */
	private boolean getPartialSet() {
		boolean ret = true;
		String partialSet = getProtocolMapAttributeValue("partialSet");
		if (partialSet != null && partialSet.equals("false")) {
			ret = false;
		}
		return ret;// true is default value
	}// end getPartialSet

	/**
	 * Only the first ProtocolMap sub-tag is consulted. The result is null when the tag or
	 * attribute is absent, or when the template is invalid, in which case the error is printed.
	 */
	private String getProtocolMapAttributeValue(String attrName) {
		String ret = null;
		try {
			Vector nlist = configTask.getSubTagsByName("ProtocolMap");
			if (nlist != null && nlist.size() > 0) {
				ProtocolMap pm = (ProtocolMap) nlist.elementAt(0);
				if (pm.hasAttribute(attrName)) {
					ret = pm.getAttribute(attrName);
				}
			}
		}
		catch (InvalidTemplateException ite) {
			System.err.println(ite.toString());
		}
		return ret;
	}

	/**
	 * Synchronized so that concurrent callers cannot both establish a session. It returns without
	 * change when no delay is set, the delay is "0", or a session already exists. The new session
	 * ID is stored as "sessionID" on configTask, where later calls find it and
	 * getCurrentConfiguration copies it into its SnmpProperty.
	 */
	private synchronized void createSession() {
		String delay = "0";
		try {
			if((!configTask.hasAttribute("interPacketDelay")) ){
			  return;
			}
			delay = configTask.getAttribute("interPacketDelay");
			if(delay.equals("0")){
			  return;
			}
			if(configTask.hasAttribute("sessionID")){
			  return;
			}
				if (ConfigLogger.DEBUG) {
					ConfigLogger.CONFIGOUT.log(
							I18NUtil.getString("Task: ") + configTask.getTaskName()+
							I18NUtil.getString(" Creating a new SNMP Session for delaying the packets(InterPacketDelay) ") + delay,
							1);
				}
	    ManagementServer ms = ManagementServer.getInstance();
		SnmpProperty property = new SnmpProperty();
		property.setInterPacketDelay(delay);
		String sessionId = ms.establishSession(property);
		if(ConfigLogger.DEBUG) {
				    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Task: ") + configTask.getTaskName() + I18NUtil.getString(" SessionID: ") + sessionId,1);
		}
		configTask.setAttribute("sessionID", sessionId);
     }catch(Exception e){
          ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in  establishing a new SNMP Session with InterPacketDelay ") +delay, 1);
	     if (ConfigLogger.DEBUG) {
		        ConfigLogger.CONFIGERR.logException(e,1);
	     }
	  }	  
    }

}
