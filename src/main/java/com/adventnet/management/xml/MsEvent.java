/*
 * Turns an event delivered to this listener into an EVENT_RESULT MsResultArgs and passes it to
 * MsUtils.sendMSResult, addressed by the session, request id and response type fixed at
 * construction. The event's properties become the single attribute set, and the protocol is first
 * mapped to an event class name. The payload's type picks the encoding: a Vector or MCTableResult
 * is sent as a table, a String or Object[] as typed values, and anything else as one NULL
 * placeholder value. Exceptions go out through MsUtils.msSendException with the same addressing.
 */
package com.adventnet.management.xml;

import com.adventnet.management.Event;
import com.adventnet.management.ExceptionListener;
import com.adventnet.management.MSEventListener;
import com.adventnet.management.ManagementServer;
import com.adventnet.management.Property;
import com.adventnet.management.client.xml.MCTableResult;
import com.adventnet.management.util.MSLogger;

import java.util.Properties;
import java.util.Vector;

public class MsEvent implements MSEventListener, ExceptionListener {

	private String sessionId = null;

	private String mcReqID = null;

	public String protocol = null;

	public int respType = 1;

	public MsEvent(String sessionId, String protocol, String mcReqID, int respType) {
		this.sessionId = sessionId;
		this.protocol = protocol;
		this.mcReqID = mcReqID;
		this.respType = respType;
	}

	public void setEventResult(Property p, Object event1) {
		Event event = (Event) event1;
		Properties att = event.getProperties();
		Properties[] attributes = new Properties[1];
		attributes[0] = att;

		String[] protocolType = new String[1];
		protocolType[0] = ManagementServer.getInstance().getMSUtil()
				.getEventClassNameFromType(protocol);
		// Nothing is sent for this event when the protocol has no mapped event class.
		if (protocolType[0] == null) {
			MSLogger.MSERR.log(" Invalid Event for Protocol " + protocol, 1);
			return;
		}

		MsResultArgs msResultArgs = new MsResultArgs();

		Object obj = event.getObject();

		Values[] values = null;

		// Numbers become Int values and other objects become String values from toString; example:
		// {3, "up"} gives ("ValueInt","Int","3") and ("Value","String","up"). A null element stays
		// null. If the first element is null, the check below replaces the whole list with the
		// NULL placeholder.
		if (obj instanceof Object[]) {
			Object Reslt[] = (Object[]) obj;
			String Value = new String();
			values = new Values[Reslt.length];
			if (Reslt.length == 0)
				msResultArgs.length = 0;

			for (int i = 0; i < Reslt.length; i++) {
				values[i] = new Values();
				if (Reslt[i] != null) {
					if (Reslt[i] instanceof Number) {
						Value = Reslt[i].toString();
						values[i].name = "ValueInt";
						values[i].type = "Int";
						values[i].value = Value;
					} else {
						Value = Reslt[i].toString();
						values[i].name = "Value";
						values[i].type = "String";
						values[i].value = Value;
					}
				} else {
					values[i] = null;
				}

			}
		} else if (obj instanceof String) {
			String Value = obj.toString();
			values = new Values[1];
			values[0] = new Values();
			values[0].name = "StringValue";
			values[0].type = "String";
			values[0].value = Value;
		} else if (obj instanceof Vector) {
			Vector resultVector = (Vector) obj;

			// Every row must be an Object[], and the first row fixes the column count, so two rows
			// of three give rowCntVal 2 and colCntVal 3. An empty Vector is still sent, with
			// length 0 and no table.
			if (resultVector.size() != 0) {
				int rowCnt = resultVector.size();
				int colCnt = ((Object[]) resultVector.elementAt(0)).length;
				msResultArgs.length = rowCnt;
				Object[][] resultArray = new Object[rowCnt][colCnt];
				for (int j = 0; j < rowCnt; j++) {
					resultArray[j] = (Object[]) resultVector.elementAt(j);
				}
				msResultArgs.colCntVal = colCnt;
				msResultArgs.rowCntVal = rowCnt;
				msResultArgs.table = resultArray;
			} else
				msResultArgs.length = 0;
			msResultArgs.resultType = MsResultArgs.EVENT_RESULT;
			msResultArgs.eventSubType = 4;
			msResultArgs.prop = attributes;
			msResultArgs.protocol = protocolType;
			msResultArgs.sessionId = sessionId;
			msResultArgs.mcReqID = mcReqID;
			msResultArgs.respType = respType;
			msResultArgs.resultDescriptor = "EventDescriptor";
			try {
				MsUtils.sendMSResult(msResultArgs);
			} catch (Exception e) {
				MSLogger.MSERR.fail(" Exception In Sending MSTableResult  =", e);
			}
			return;

		} else if (obj instanceof byte[]) {

		} else if (obj instanceof com.adventnet.management.client.xml.MCTableResult) {
			MCTableResult tableResult = (MCTableResult) obj;

			int rowCnt = tableResult.rowArray.length;
			int colCnt;

			// An empty page is sent only when it marks the end of the table, with zero columns;
			// otherwise the event is dropped without a reply. This branch always sets the response
			// type to 1.
			if (rowCnt > 0)
				colCnt = tableResult.rowArray[0].length;
			else if (tableResult.isEndOfTable == 1) {
				colCnt = 0;
			} else {
				return;
			}

			msResultArgs.resultType = MsResultArgs.EVENT_RESULT;
			msResultArgs.eventSubType = 1;
			msResultArgs.prop = attributes;
			msResultArgs.protocol = protocolType;
			msResultArgs.sessionId = sessionId;
			msResultArgs.mcReqID = mcReqID;
			msResultArgs.respType = 1;
			msResultArgs.resultDescriptor = "EventDescriptor";
			msResultArgs.colCntVal = colCnt;
			msResultArgs.rowCntVal = rowCnt;
			msResultArgs.firstRowCntVal = tableResult.firstRowCntVal;
			msResultArgs.lastRowCntVal = tableResult.lastRowCntVal;
			msResultArgs.table = tableResult.rowArray;
			msResultArgs.isEndOfTable = tableResult.isEndOfTable;
			try {
				MsUtils.sendMSResult(msResultArgs);
			} catch (Exception e) {
				MSLogger.MSERR.fail(" Exception In Sending MCTableResult  =", e);
			}
			return;
		} else { // Other type of result

		}
		// byte[] and unrecognized payloads arrive here with values still null, so they are sent as
		// the NULL placeholder.
		msResultArgs.values = new Values[1][1];

		if (values == null || values.length == 0 || values[0] == null) {
			values = new Values[1];
			values[0] = new Values();
			values[0].name = "Value";
			values[0].type = "NULL";
			values[0].value = "NULL";

		}

		msResultArgs.values[0] = values;
		msResultArgs.resultType = MsResultArgs.EVENT_RESULT;
		msResultArgs.prop = attributes;
		msResultArgs.protocol = protocolType;
		msResultArgs.sessionId = sessionId;
		msResultArgs.mcReqID = mcReqID;
		msResultArgs.respType = respType;
		msResultArgs.resultDescriptor = "EventDescriptor";
		try {
			MsUtils.sendMSResult(msResultArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void processException(Property p, Exception e) {
		MsUtils.msSendException(e, sessionId, protocol, mcReqID, respType, p);

	}

}//end of class MsEvent
