// Part of the TL1 API stand-in: the response identification line, "M  CTAG COMPLD" (completion
// code COMPLD, DENY, PRTL, DELAY or RTRV).
package com.adventnet.tl1.message;

import java.io.Serializable;

public class TL1ResponseId implements Serializable
{
    private String ctag;
    private String completionCode;

    TL1ResponseId(String line)
    {
        String[] f = line.trim().split("\\s+");
        ctag = f.length > 1 ? f[1] : "";
        completionCode = f.length > 2 ? f[2] : "";
    }

    public String getCtag() { return ctag; }
    public String getCompletionCode() { return completionCode; }

    public String toString()
    {
        return "M  " + ctag + " " + completionCode;
    }
}
