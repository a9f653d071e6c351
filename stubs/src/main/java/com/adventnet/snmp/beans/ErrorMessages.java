// Stand-in for the SNMP API's error texts: the SNMP error status codes (0-18), the v2 exception
// codes (128-130) and this stand-in's own failures (timeout 21, send failure 22, bad OID 23).
package com.adventnet.snmp.beans;

public class ErrorMessages
{
    private static final String[] STATUS = {
        "No error", "Response too big", "There is no such variable name in this MIB", "Bad value",
        "This is a read only variable", "General error", "No access", "Wrong type", "Wrong length",
        "Wrong encoding", "Wrong value", "No creation", "Inconsistent value", "Resource unavailable",
        "Commit failed", "Undo failed", "Authorization error", "Not writable", "Inconsistent name" };

    private ErrorMessages()
    {
    }

    public static String getErrorString(int code)
    {
        if (code >= 0 && code < STATUS.length)
            return STATUS[code];
        switch (code)
        {
            case 128: return "No such object";
            case 129: return "No such instance";
            case 130: return "End of MIB view";
            case 21: return "Request timed out";
            case 22: return "Request could not be sent";
            case 23: return "Invalid OID";
            default: return "Unknown error " + code;
        }
    }
}
