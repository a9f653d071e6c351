/*
 * Sends an exception notification for one session and request as an EVENT_RESULT with descriptor
 * "ExceptionDescriptor". The given properties are its only attribute set. Unlike MsEvent, the
 * stored protocol name is sent as is, with no lookup.
 */
package com.adventnet.management.xml;

import com.adventnet.management.Property;

import java.util.Properties;

public class MsException {

	private String sessionId = null;

	private String mcReqID = null;

	public String protocol = null;

	public int respType = 1;

	public MsException(String sessionId, String protocol, String mcReqID, int respType) {
		this.sessionId = sessionId;
		this.protocol = protocol;
		this.mcReqID = mcReqID;
		this.respType = respType;
	}

	public void sendExceptionResult(Property p, Properties excepProps) {
		Properties attr = new Properties();

		attr = excepProps;

		Properties[] attributes = new Properties[1];
		attributes[0] = attr;
		String[] protocolType = new String[1];
		protocolType[0] = protocol;

		MsResultArgs msResultArgs = new MsResultArgs();

		msResultArgs.resultType = MsResultArgs.EVENT_RESULT;
		msResultArgs.prop = attributes;
		msResultArgs.protocol = protocolType;
		msResultArgs.sessionId = sessionId;
		msResultArgs.mcReqID = mcReqID;
		msResultArgs.respType = respType;
		msResultArgs.resultDescriptor = "ExceptionDescriptor";

		// Any exception from sendMSResult is not caught here and reaches the caller.
		MsUtils.sendMSResult(msResultArgs);
	}

}//end of class MsException
