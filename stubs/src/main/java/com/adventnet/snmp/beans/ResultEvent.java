// Stand-in for the SNMP API's bean result event: the answer to one asynchronous request.
package com.adventnet.snmp.beans;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.EventObject;

public class ResultEvent extends EventObject
{
    private int requestID;
    private SnmpPDU response;
    private String errorString;

    ResultEvent(Object source, int requestID, SnmpPDU response, String errorString)
    {
        super(source);
        this.requestID = requestID;
        this.response = response;
        this.errorString = errorString;
    }

    public int getRequestID()
    {
        return requestID;
    }

    /** The response SnmpPDU, null on timeout. */
    public Object getResponse()
    {
        return response;
    }

    /** True when an answer with error status 0 came. */
    public boolean isSuccess()
    {
        return response != null && response.getErrstat() == 0;
    }

    public String getErrorString()
    {
        return errorString;
    }
}
