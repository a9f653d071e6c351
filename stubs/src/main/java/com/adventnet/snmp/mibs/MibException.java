// Stand-in for the SNMP API's MIB exception: a MIB file that cannot be parsed.
package com.adventnet.snmp.mibs;

public class MibException extends Exception
{
    public MibException(String message)
    {
        super(message);
    }
}
