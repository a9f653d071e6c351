// Stand-in for the SNMP API's synchronous bean: get, get-next, set and table walks on one agent,
// each call waiting for the answer. Failures give null and leave the error in getErrorCode /
// getErrorString.
package com.adventnet.snmp.beans;

import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.applet.Applet;
import java.util.Vector;

public class SnmpTarget extends SnmpServer
{
    private static final byte GET = -96;
    private static final byte GETNEXT = -95;
    private static final byte SET = -93;

    public SnmpTarget()
    {
    }

    /** In an applet the requests are sent from the applet's JVM the same way. */
    public SnmpTarget(Applet applet)
    {
    }

    /** protocol 1 is UDP, the one transport; options give the local address to send from. */
    public SnmpTarget(int protocol, UDPProtocolOptions options)
    {
        super(options);
    }

    /** True when oid lies in the subtree rooted at root (or is root). */
    public static boolean isInSubTree(SnmpOID root, SnmpOID oid)
    {
        int[] r = root == null ? null : root.toIntArray();
        int[] o = oid == null ? null : oid.toIntArray();
        if (r == null || o == null || o.length < r.length)
            return false;
        for (int i = 0; i < r.length; i++)
            if (r[i] != o[i])
                return false;
        return true;
    }

    /** The value of the first OID as text. */
    public String snmpGet()
    {
        SnmpVar v = snmpGetVariable();
        return v == null ? null : v.toString();
    }

    public SnmpVar snmpGet(SnmpOID oid)
    {
        SnmpVarBind[] vb = request(GET, new SnmpOID[] { oid }, null);
        return vb == null || vb.length == 0 ? null : vb[0].getVariable();
    }

    public SnmpVar snmpGetVariable()
    {
        return oids.length == 0 ? snmpGet((SnmpOID)null) : snmpGet(oids[0]);
    }

    /** The values of all OIDs as text. */
    public String[] snmpGetList()
    {
        SnmpVar[] v = snmpGetList(oids);
        if (v == null)
            return null;
        String[] s = new String[v.length];
        for (int i = 0; i < v.length; i++)
            s[i] = v[i].toString();
        return s;
    }

    public SnmpVar[] snmpGetList(SnmpOID[] list)
    {
        return values(request(GET, list, null));
    }

    public SnmpVarBind[] snmpGetVariableBindings()
    {
        return request(GET, oids, null);
    }

    public SnmpVarBind[] snmpGetNextVariableBindings()
    {
        return request(GETNEXT, oids, null);
    }

    /** Sets the first OID to value; returns the value the agent answered with. */
    public SnmpVar snmpSetVariable(SnmpVar value)
    {
        SnmpVarBind[] vb = request(SET, oids.length == 0 ? oids : new SnmpOID[] { oids[0] }, new SnmpVar[] { value });
        return vb == null || vb.length == 0 ? null : vb[0].getVariable();
    }

    /**
     * Walks the columns given by the OID list in step (get-next) while the first column stays
     * in its subtree. Returns [row][column]; an empty table gives an empty array, a failure null.
     */
    public SnmpVarBind[][] snmpGetAllVariableBindings()
    {
        SnmpOID[] roots = oids;
        SnmpOID[] cur = roots.clone();
        Vector rows = new Vector();
        while (true)
        {
            SnmpVarBind[] vb = request(GETNEXT, cur, null);
            if (vb == null)
            {
                // a v1 agent answers noSuchName past the end of its MIB: the walk is over
                if (errorCode != 2)
                    return null;
                error(0, 0, null);
                break;
            }
            if (vb.length != cur.length || !isInSubTree(roots[0], vb[0].getObjectID())
                || (vb[0].getVariable() instanceof SnmpNull && vb[0].getErrindex() == 130)
                || !after(vb[0].getObjectID(), cur[0]))
                break;
            rows.addElement(vb);
            for (int i = 0; i < cur.length; i++)
                cur[i] = vb[i].getObjectID();
        }
        SnmpVarBind[][] all = new SnmpVarBind[rows.size()][];
        rows.copyInto(all);
        oids = roots;
        return all;
    }

    /** getAll as values, [row][column]. */
    public SnmpVar[][] snmpGetAllVariables()
    {
        SnmpVarBind[][] vb = snmpGetAllVariableBindings();
        if (vb == null)
            return null;
        SnmpVar[][] v = new SnmpVar[vb.length][];
        for (int i = 0; i < vb.length; i++)
            v[i] = values(vb[i]);
        return v;
    }

    /** getAll as text, [row][column]. */
    public String[][] snmpGetAllList()
    {
        SnmpVar[][] v = snmpGetAllVariables();
        if (v == null)
            return null;
        String[][] s = new String[v.length][];
        for (int i = 0; i < v.length; i++)
        {
            s[i] = new String[v[i].length];
            for (int j = 0; j < v[i].length; j++)
                s[i][j] = v[i][j].toString();
        }
        return s;
    }

    private static boolean after(SnmpOID next, SnmpOID prev)
    {
        long[] a = next.toLongArray();
        long[] b = prev.toLongArray();
        for (int i = 0; i < a.length && i < b.length; i++)
            if (a[i] != b[i])
                return a[i] > b[i];
        return a.length > b.length;
    }

    private static SnmpVar[] values(SnmpVarBind[] vb)
    {
        if (vb == null)
            return null;
        SnmpVar[] v = new SnmpVar[vb.length];
        for (int i = 0; i < vb.length; i++)
            v[i] = vb[i].getVariable();
        return v;
    }
}
