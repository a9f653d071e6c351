// Stand-in for the SNMP API's session client: receives the responses of asynchronous requests.
package com.adventnet.snmp.snmp2;

public interface SnmpClient
{
    /** Returns false to drop a response whose community is not accepted. */
    public boolean authenticate(SnmpPDU pdu, String community);

    /**
     * Called with the response of request reqid, or a null pdu when it timed out. Returns true
     * when this client handled the request; otherwise the next client is asked.
     */
    public boolean callback(SnmpSession session, SnmpPDU pdu, int reqid);

    public void debugPrint(String str);
}
