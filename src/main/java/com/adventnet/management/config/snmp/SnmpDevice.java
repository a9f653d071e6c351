package com.adventnet.management.config.snmp;

import com.adventnet.management.config.xml.Device;

/**
 * This class provides attribute values for device protocol(community,version)
 * used while configuring a device for a task.
 */
public class SnmpDevice extends Device {

	/**
	 * Defaults to localhost on port 161 with community "public" and version v1.
	 */
	public SnmpDevice() {
		this("localhost", "161");
	}

	/**
	 * Constructor method for this class. Uses the element of the given device.
	 */
	public SnmpDevice(Device device) {
		// Wraps the same element as the given device, with no copy, so setters here change that
		// device too.
		this.element = device.getElement();
	}

	public SnmpDevice(String deviceName, String port) {
		super(deviceName, port);
		// Every name-and-port constructor starts from community "public" and version v1; the
		// longer constructors then overwrite them.
		setAttribute("community", "public");
		setAttribute("version", "v1");
	}

	public SnmpDevice(String deviceName, String port, String community) {
		this(deviceName, port);
		setAttribute("community", community);
	}

	public SnmpDevice(String deviceName, String port, String community,
			String version) {
		this(deviceName, port, community);
		setAttribute("version", version);
	}

	public SnmpDevice(String deviceName, String port, String community,
			String version, int retries, int timeout) {
		this(deviceName, port, community, version);
		// Retries and timeout are kept as strings in the element; negative or zero values are
		// stored as given.
		setAttribute("retries", String.valueOf(retries));
		setAttribute("timeout", String.valueOf(timeout));
	}

	/**
	 * Get version of SNMP. eg: v1 , v2c
	 * 
	 * @return the version of SNMP used for configuring the network device
	 */

	public String getVersion() {
		return getAttribute("version");
	}

	/**
	 * Set version of SNMP
	 * 
	 * @param version
	 *            version of SNMP
	 */
	public void setVersion(String version) {
		setAttribute("version", version);
	}

	/**
	 * Set community name. eg: public
	 * 
	 * @param community
	 *            community name for SNMP
	 */
	public void setCommunity(String community) {
		setAttribute("community", community);
	}

	/**
	 * Get community name.
	 * 
	 * @returns the community name used in SNMP
	 */
	public String getCommunity() {
		return getAttribute("community");
	}

	/**
	 * Set userName.
	 * 
	 * @param userName
	 *            user name for the snmpv3
	 **/
	public void setUserName(String userName) {
		setAttribute("userName", userName);
	}

	/**
	 * Get userName
	 * 
	 * @returns the userName used in SNMP
	 */
	public String getUserName() {
		return getAttribute("userName");
	}

	/**
	 * Set contextName.
	 * 
	 * @param contextName
	 *            context name for the snmpv3
	 **/
	public void setContextName(String contextName) {
		setAttribute("contextName", contextName);
	}

	/**
	 * Get contextName.
	 * 
	 * @returns the contextName used
	 */
	public String getContextName() {
		return getAttribute("contextName");
	}

	/**
	 * Set contextID used.
	 * 
	 * @param contextID
	 *            context Id for the snmpv3
	 **/
	public void setContextID(String contextID) {
		setAttribute("contextID", contextID);
	}

	/**
	 * Get contextID used.
	 * 
	 * @returns the contextID used
	 */
	public String getContextID() {
		return getAttribute("contextID");
	}
	
	/**
	 * Set MaxRepetitions value.
	 * 
	 * @param maxRepetitions
	 *            maxRepetitions value
	 **/
	public void setMaxRepetitions(String maxRepetitions) {
		setAttribute("maxRepetitions", maxRepetitions);
	}

	/**
	 * Get MaxRepetitions value
	 * 
	 * @returns the maxRepetitions value
	 */
	public String getMaxRepetitions() {
		return getAttribute("maxRepetitions");
	}

	/**
	 * Set NonRepeaters value.
	 * 
	 * @param nonRepeaters
	 *            nonRepeaters value
	 **/
	public void setNonRepeaters(String nonRepeaters) {
		setAttribute("nonRepeaters", nonRepeaters);
	}

	/**
	 * Get NonRepeaters value
	 * 
	 * @returns the nonRepeaters value
	 */
	public String getNonRepeaters() {
		return getAttribute("nonRepeaters");
	}

	/**
	 * Set AuthProtocol used.
	 * 
	 * @param authProtocol
	 *            authentication Protocol used for the snmpv3
	 **/
	public void setAuthProtocol(String authProtocol) {
		setAttribute("authProtocol", authProtocol);
	}

	/**
	 * Get authProtocol used
	 * 
	 * @returns the authProtocol used
	 */
	public String getAuthProtocol() {
		return getAttribute("authProtocol");
	}

	/**
	 * Set AuthPassword used.
	 * 
	 * @param authPassword
	 *            authentication password
	 **/
	public void setAuthPassword(String authPassword) {
		setAttribute("authPassword", authPassword);
	}

	/**
	 * Get authPassword used
	 * 
	 * @returns the authPassword used
	 */
	public String getAuthPassword() {
		return getAttribute("authPassword");
	}

	/**
	 * Set PrivPassword used.
	 * 
	 * @param privPassword 
	 * priv password
	 **/
	public void setPrivPassword(String privPassword) {
		// Stored as a plain attribute in the element, like every other value here.
		setAttribute("privPassword", privPassword);
	}

	/**
	 * Get privPassword used
	 * 
	 * @returns the privPassword used
	 */
	public String getPrivPassword() {
		return getAttribute("privPassword");
	}

	/**
	 * Set readCommunity name. 
	 * 
	 * @param readCommunity
	 *           read community name for SNMP
	 */
	public void setReadCommunity(String readCommunity) {
		// When present, readCommunity is used instead of community for reading the current
		// configuration.
		setAttribute("readCommunity", readCommunity);
	}

	/**
	 * Get readCommunity name.
	 * 
	 * @returns the read community name used in SNMP
	 */
	public String getReadCommunity() {
		return getAttribute("readCommunity");
	}

}// end SnmpDevice
