// Part of the TL1 API stand-in: the autonomous message identification line,
// "<alarm code> ATAG VERB[ MOD1[ MOD2]]" with alarm codes "*C", "**", "* " and "A ".
package com.adventnet.tl1.message;

import java.io.Serializable;

public class TL1AutonomousId implements Serializable
{
    private String alarmCode;
    private String atag;
    private String outputCode;

    TL1AutonomousId(String line)
    {
        alarmCode = line.length() >= 2 ? line.substring(0, 2) : line;
        String[] f = line.length() > 2 ? line.substring(2).trim().split("\\s+", 2) : new String[0];
        atag = f.length > 0 ? f[0] : "";
        outputCode = f.length > 1 ? f[1].trim() : "";
    }

    public String getAlarmCode() { return alarmCode; }
    /** The verb and modifiers, e.g. "REPT ALM EQPT". */
    public String getOutputCode() { return outputCode; }

    public String toString()
    {
        return alarmCode + " " + atag + " " + outputCode;
    }
}
