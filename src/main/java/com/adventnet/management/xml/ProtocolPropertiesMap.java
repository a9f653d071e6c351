package com.adventnet.management.xml;

import java.util.Properties;

/**
 * One attributeDescriptors element of a request or result: the attributes, the protocol, the
 * client's request id and the operation asked for.
 */
public class ProtocolPropertiesMap
{
	/**
	 * Every field starts null, so readers must check each one before use.
	 */
	public Properties msProps = null;
	public String msProtocol = null;
	public String mcReqID = null;
	public String msSesReq = null;
	public String msRegReq = null;
	public String msEventReq = null;
	public String msActionReq = null;
	public String msAdminReq = null;
	public Object msObject = null;
}
