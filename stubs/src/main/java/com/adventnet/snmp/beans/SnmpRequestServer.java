// Stand-in for the SNMP API's asynchronous bean: sends get / get-next requests without waiting;
// each answer (and, when asked for, each timeout) goes to the ResultListeners.
package com.adventnet.snmp.beans;

import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.util.Vector;

public class SnmpRequestServer extends SnmpServer
{
    private Vector listeners = new Vector();
    private boolean sendTimeoutEvents;
    private int clientID;

    public SnmpRequestServer()
    {
        clientID = session.addSnmpClientWithID(new SnmpClient() {
            public boolean authenticate(SnmpPDU pdu, String community)
            {
                return true;
            }

            public boolean callback(SnmpSession s, SnmpPDU pdu, int reqid)
            {
                result(pdu, reqid);
                return true;
            }

            public void debugPrint(String str)
            {
                System.err.println(str);
            }
        });
    }

    public void addResultListener(ResultListener l)
    {
        if (l != null && !listeners.contains(l))
            listeners.addElement(l);
    }

    public void removeResultListener(ResultListener l)
    {
        listeners.removeElement(l);
    }

    /** When true, a request that times out is reported to the listeners (with no response). */
    public void setSendTimeoutEvents(boolean flag)
    {
        sendTimeoutEvents = flag;
    }

    /** Sends a get for the OID list; returns the request id, or -1 with the error set. */
    public int sendGetRequestList()
    {
        return send((byte)-96);
    }

    /** Sends a get-next for the OID list; returns the request id, or -1 with the error set. */
    public int sendGetNextRequestList()
    {
        return send((byte)-95);
    }

    private int send(byte command)
    {
        if (!checkOids(oids))
            return -1;
        pause();
        SnmpPDU pdu = newPdu(command, oids, null);
        pdu.setClientID(clientID);
        try
        {
            return session.send(pdu);
        }
        catch (SnmpException e)
        {
            error(SEND_FAILED, 0, e.getMessage());
            return -1;
        }
    }

    private void result(SnmpPDU pdu, int reqid)
    {
        if (pdu == null)
        {
            error(TIMEOUT, 0, ErrorMessages.getErrorString(TIMEOUT) + " (" + getTargetHost() + ":" + getTargetPort() + ")");
            if (!sendTimeoutEvents)
                return;
        }
        else if (pdu.getErrstat() != 0)
            error(pdu.getErrstat(), pdu.getErrindex(), ErrorMessages.getErrorString(pdu.getErrstat()));
        else
            error(0, 0, null);
        ResultEvent re = new ResultEvent(this, reqid, pdu, errorString);
        Vector v = (Vector)listeners.clone();
        for (int i = 0; i < v.size(); i++)
        {
            ResultListener l = (ResultListener)v.elementAt(i);
            l.setResult(re);
            if (re.isSuccess() && pdu.getVariableBindings().size() == 1)
            {
                SnmpVar var = pdu.getVariable(0);
                l.setStringResult(var.toString());
                if (var.toValue() instanceof Number)
                    l.setNumericResult(((Number)var.toValue()).longValue());
            }
        }
    }
}
