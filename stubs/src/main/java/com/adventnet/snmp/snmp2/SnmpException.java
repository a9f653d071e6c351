// Stand-in for the SNMP API's exception: a request could not be sent or a message not decoded.
package com.adventnet.snmp.snmp2;

public class SnmpException extends Exception
{
    public SnmpException(String message)
    {
        super(message);
    }
}
