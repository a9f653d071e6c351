/*
 * Reports the state of one session back through MsUtils.sendMSResult, stamping each record with
 * the session id, request id and protocol given to the constructor. A connection-down callback
 * becomes a "down" event record, sendSessionResult sends a code as a simple string result, and
 * exceptions are passed to MsUtils.msSendException. Event records always use response type 1 and
 * session results always use 0. The respType field is used only when forwarding exceptions.
 */
package com.adventnet.management.xml;

import com.adventnet.management.DeviceConnectionListener;
import com.adventnet.management.ExceptionListener;
import com.adventnet.management.Property;
import com.adventnet.management.util.MSLogger;

import java.util.Properties;

/* Class for sending session results and connection status events
 *
 */

public class MsSession implements DeviceConnectionListener,ExceptionListener
{
	private String sessionId = null;
	private String mcReqID = null;

	public String protocol = null;
        public int    respType = 1;

	public MsSession(String sessionId, String prot, String id, int respType)
	{
		this.sessionId       = sessionId;
		this.protocol        = prot;
		this.mcReqID         = id;
                this.respType        = respType;
	}

	/**
	 * Builds an EVENT_RESULT record whose only payload is the event name in sessionEvent; it
	 * carries no Values array.
	 */
	public void assembleAndSendConnStatus(String sessionevent)
	{
		//dummy entry so that the properties are not empty
		Properties prop = new Properties();
		prop.put("dummykey","dummyvalue");

		Properties[] propertyArray = new Properties[1];
		propertyArray[0] = prop;

		String[] protocolNameArray = new String[1];
		protocolNameArray[0] = protocol;

		MsResultArgs mra = new MsResultArgs();

		mra.resultType 	= MsResultArgs.EVENT_RESULT;
		mra.prop 			= propertyArray;

		mra.protocol 		= protocolNameArray;
		mra.sessionId 		= sessionId;
	        mra.sessionEvent   = sessionevent;
		mra.mcReqID 			= mcReqID;
                mra.respType          = 1;
		mra.resultDescriptor  = "EventDescriptor";

		// A failure here is not caught, so it propagates to the caller, such as
		// processConnectionDown.
		MsUtils.sendMSResult(mra);
	}

	public void processConnectionDown(Property prop)  
 	{
                assembleAndSendConnStatus("down");
        }

	public void processException(Property property, java.lang.Exception exception)
	{
		MsUtils.msSendException(exception,sessionId,protocol,mcReqID, this.respType, property);
	}

        /**
         * Wraps the given code as a single StringValue/String entry, for example "ok" becomes
         * StringValue/String/"ok". It sends the entry as a simple result with response type 0 and
         * logs, rather than rethrows, any send failure.
         */
        public void sendSessionResult(String errorCode)
        {

		String tempString = errorCode;
                Values[] val = new Values[1];

                String valname = "StringValue";
                String valtype = "String";
                String valvalue = tempString ;

                val[0] = new Values();

                val[0].name = valname;
                val[0].type = valtype;
                val[0].value = valvalue;

                String[] protocolArray = new String[1];
                protocolArray[0] = protocol;

		MsResultArgs mra = new MsResultArgs();

                mra.resultType = MsResultArgs.SIMPLE_RESULT;
                mra.values     = new Values[1][1];
		mra.values[0]    = val;
		mra.protocol     = protocolArray;
		mra.sessionId    = sessionId;
		mra.mcReqID      = mcReqID;
                mra.respType     = 0;
		mra.resultDescriptor = "ResponseDescriptor";

                try{
			MsUtils.sendMSResult(mra);
		}
		catch(Exception e)
			{
				MSLogger.MSERR.fail(" Exception =",e);
			}
         }

}
