package com.adventnet.nms.eventdb;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Vector;

/**
 * Expands the trap variables of a definition string: with the prefix "%", "%*" stands for the
 * values of all the variable bindings of the PDU and "%n" for the value of the n-th one.
 * allVarBinds lists the variable bindings.
 */
public class Parsers
{
    public static String parseTrapDefn(String defn, SnmpPDU pdu, String prefix)
    {
        // The input comes back unchanged when defn is null, there is no PDU, or defn never uses
        // the prefix.
        if (defn == null || pdu == null || defn.indexOf(prefix) == -1) return defn;
        StringBuffer sb = new StringBuffer();
        int n = pdu.getVariableBindings().size();
        int i = 0;
        while (i < defn.length())
        {
            if (!defn.startsWith(prefix, i))
            {
                sb.append(defn.charAt(i++));
                continue;
            }
            int j = i + prefix.length();
            if (j < defn.length() && defn.charAt(j) == '*')
            {
                // Values are joined by single spaces. For example, bindings "a", "b", "c" give "a
                // b c". A null variable adds an empty string.
                for (int k = 0; k < n; k++) sb.append(k == 0 ? "" : " ").append(value(pdu.getVariable(k)));
                i = j + 1;
                continue;
            }
            int end = j;
            while (end < defn.length() && Character.isDigit(defn.charAt(end))) end++;
            // A prefix not followed by "*" or digits stays as literal text. For example, "%x" is
            // kept as "%x".
            if (end == j)
            {
                sb.append(prefix);
                i = j;
                continue;
            }
            int index = Integer.parseInt(defn.substring(j, end));
            // The index is 1-based and reads all the digits. "%12" means binding 12, not "%1"
            // followed by "2". An index of 0 or past the binding count gives an empty string.
            sb.append(index >= 1 && index <= n ? value(pdu.getVariable(index - 1)) : "");
            i = end;
        }
        return sb.toString();
    }

    /**
     * Appends the variable bindings of the list to sb, separated by commas; with withOids each
     * value is preceded by its OID and ": ", with trimValues the values are trimmed.
     */
    public static void allVarBinds(Vector varBinds, StringBuffer sb, boolean withOids, boolean trimValues)
    {
        for (int i = 0; i < varBinds.size(); i++)
        {
            SnmpVarBind vb = (SnmpVarBind) varBinds.elementAt(i);
            String value = value(vb.getVariable());
            // Entries are separated by ", ". For example: "oid1: a, oid2: b".
            sb.append(i == 0 ? "" : ", ");
            if (withOids) sb.append(vb.getObjectID()).append(": ");
            sb.append(trimValues ? value.trim() : value);
        }
    }

    /** True for a v2c or v3 PDU. */
    public static boolean isSnmpV2_V3(SnmpPDU pdu)
    {
        // Every version other than v1 counts, so v2c and v3 both return true.
        return pdu.getVersion() != SnmpAPI.SNMP_VERSION_1;
    }

    private static String value(SnmpVar var)
    {
        return var == null ? "" : var.toString();
    }
}
