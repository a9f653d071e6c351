// Stand-in for the SNMP API's bean listener: receives the results of SnmpRequestServer requests.
package com.adventnet.snmp.beans;

public interface ResultListener
{
    /** Every answer (or timeout, when timeout events are on). */
    public void setResult(ResultEvent re);

    /** The value of a successful one-variable answer as text. */
    public void setStringResult(String result);

    /** The value of a successful one-variable numeric answer. */
    public void setNumericResult(long result);
}
