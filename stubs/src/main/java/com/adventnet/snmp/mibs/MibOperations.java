// Stand-in for the SNMP API's MIB toolkit: loads MIB files and maps OIDs to MIB nodes and names
// (and back), decodes table instances and finds v1 trap definitions. Names of the standard tree
// (iso ... mib-2, enterprises, snmpV2) are known without loading a MIB.
package com.adventnet.snmp.mibs;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MibOperations
{
    private static final String[] ROOTS = {
        "ccitt", "0", "iso", "1", "joint-iso-ccitt", "2", "org", "1.3", "dod", "1.3.6", "internet", "1.3.6.1",
        "directory", "1.3.6.1.1", "mgmt", "1.3.6.1.2", "mib-2", "1.3.6.1.2.1", "system", "1.3.6.1.2.1.1",
        "interfaces", "1.3.6.1.2.1.2", "ip", "1.3.6.1.2.1.4", "transmission", "1.3.6.1.2.1.10",
        "snmp", "1.3.6.1.2.1.11", "experimental", "1.3.6.1.3", "private", "1.3.6.1.4",
        "enterprises", "1.3.6.1.4.1", "security", "1.3.6.1.5", "snmpV2", "1.3.6.1.6",
        "snmpDomains", "1.3.6.1.6.1", "snmpProxys", "1.3.6.1.6.2", "snmpModules", "1.3.6.1.6.3",
        "zeroDotZero", "0.0" };
    private static final String[] TYPES = {
        "DisplayString", "OCTET STRING", "PhysAddress", "OCTET STRING", "MacAddress", "OCTET STRING",
        "SnmpAdminString", "OCTET STRING", "OwnerString", "OCTET STRING", "DateAndTime", "OCTET STRING",
        "TruthValue", "INTEGER", "RowStatus", "INTEGER", "StorageType", "INTEGER", "InterfaceIndex", "INTEGER",
        "InterfaceIndexOrZero", "INTEGER", "TimeStamp", "TimeTicks", "AutonomousType", "OBJECT IDENTIFIER" };

    private Vector modules = new Vector();
    private Hashtable byName = new Hashtable();
    private Hashtable byOid = new Hashtable();
    private Hashtable types = new Hashtable();
    private Vector traps = new Vector();
    private boolean loadFromCompiled;

    public MibOperations()
    {
        for (int i = 0; i < ROOTS.length; i += 2)
        {
            MibNode n = new MibNode();
            n.label = ROOTS[i];
            n.moduleName = "";
            n.oid = (int[])new SnmpOID("." + ROOTS[i + 1]).toValue();
            n.ops = this;
            byName.put(n.label, n);
            byOid.put(ROOTS[i + 1], n);
        }
        for (int i = 0; i < TYPES.length; i += 2)
        {
            MibSyntax s = new MibSyntax();
            s.name = TYPES[i + 1];
            s.ops = this;
            types.put(TYPES[i], s);
        }
    }

    /**
     * When true, a parsed MIB file is kept next to it as FILE.ser and later loads of the file use
     * that (while it is newer than the MIB file) instead of parsing again.
     */
    public void setLoadFromCompiledMibs(boolean flag)
    {
        loadFromCompiled = flag;
    }

    /** Loads every module of the MIB file and returns the first. */
    public MibModule loadMibModule(String fileName) throws MibException, IOException
    {
        File f = new File(fileName);
        File ser = new File(fileName + ".ser");
        Vector mods = null;
        if (loadFromCompiled && ser.exists() && ser.lastModified() >= f.lastModified())
        {
            try
            {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(ser));
                mods = (Vector)in.readObject();
                in.close();
            }
            catch (Exception e)
            {
                mods = null;
            }
        }
        if (mods == null)
        {
            InputStream in = new FileInputStream(f);
            mods = MibParser.parse(read(in));
            if (loadFromCompiled)
            {
                try
                {
                    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(ser));
                    out.writeObject(mods);
                    out.close();
                }
                catch (IOException e)
                {
                    System.err.println("Cannot write " + ser + ": " + e);
                }
            }
        }
        return add(mods);
    }

    /** Loads a MIB given by URL (e.g. from an applet's document base). */
    public MibModule loadMibModule(Applet applet, URL url) throws MibException, IOException
    {
        return add(MibParser.parse(read(url.openStream())));
    }

    private static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0)
            out.write(b, 0, n);
        in.close();
        return new String(out.toByteArray(), "ISO-8859-1");
    }

    private synchronized MibModule add(Vector mods)
    {
        for (int i = 0; i < mods.size(); i++)
        {
            MibModule m = (MibModule)mods.elementAt(i);
            for (int j = modules.size() - 1; j >= 0; j--)
                if (((MibModule)modules.elementAt(j)).name.equals(m.name))
                    modules.removeElementAt(j);
            modules.addElement(m);
            for (Enumeration e = m.types.keys(); e.hasMoreElements(); )
            {
                Object key = e.nextElement();
                ((MibSyntax)m.types.get(key)).ops = this;
                types.put(key, m.types.get(key));
            }
            for (int j = 0; j < m.nodes.size(); j++)
            {
                MibNode n = (MibNode)m.nodes.elementAt(j);
                n.ops = this;
                if (n.syntax != null)
                    n.syntax.ops = this;
                byName.put(n.label, n);
            }
            for (int j = 0; j < m.traps.size(); j++)
            {
                ((MibTrap)m.traps.elementAt(j)).ops = this;
                traps.addElement(m.traps.elementAt(j));
            }
        }
        // resolve OIDs whose parent name is now known, until nothing changes
        boolean changed = true;
        while (changed)
        {
            changed = false;
            for (Enumeration e = byName.elements(); e.hasMoreElements(); )
            {
                MibNode n = (MibNode)e.nextElement();
                if (n.oid != null)
                    continue;
                MibNode p = n.parentName == null ? null : (MibNode)byName.get(n.parentName);
                if (n.parentName != null && (p == null || p.oid == null))
                    continue;
                int base = p == null ? 0 : p.oid.length;
                int[] oid = new int[base + n.subIds.length];
                if (p != null)
                    System.arraycopy(p.oid, 0, oid, 0, base);
                for (int k = 0; k < n.subIds.length; k++)
                    oid[base + k] = (int)n.subIds[k];
                n.oid = oid;
                byOid.put(dotted(oid).substring(1), n);
                changed = true;
            }
        }
        return (MibModule)mods.elementAt(0);
    }

    /** Enumeration of every loaded MibModule. */
    public Enumeration getMibModules()
    {
        return ((Vector)modules.clone()).elements();
    }

    MibNode getNode(String label)
    {
        return label == null ? null : (MibNode)byName.get(label);
    }

    MibNode getNode(int[] oid)
    {
        return (MibNode)byOid.get(dotted(oid).substring(1));
    }

    MibSyntax getType(String name)
    {
        return (MibSyntax)types.get(name);
    }

    /**
     * The node of oid: the node with exactly that OID, or the object (a scalar or column with a
     * SYNTAX) whose instance oid is. Null when the loaded MIBs do not define it.
     */
    public MibNode getMibNode(SnmpOID oid)
    {
        int[] v = oid == null ? null : oid.toIntArray();
        if (v == null)
            return null;
        MibNode n = getNode(v);
        for (int len = v.length - 1; n == null && len > 0; len--)
        {
            int[] p = new int[len];
            System.arraycopy(v, 0, p, 0, len);
            n = getNode(p);
            if (n != null && n.syntax == null)
                return null;
        }
        return n;
    }

    /** The instance part of oid after its object's OID, e.g. "0" or "2.10.0.0.1"; "" for the object itself. */
    public String getInstanceString(SnmpOID oid)
    {
        MibNode n = getMibNode(oid);
        if (n == null)
            return null;
        String s = oid.toString();
        String o = dotted(n.oid);
        return s.length() > o.length() ? s.substring(o.length() + 1) : "";
    }

    /** The OID of a name such as "sysDescr" or "ifDescr.2" (a numeric string is taken as it is). */
    public SnmpOID getSnmpOID(String name)
    {
        if (name == null || name.equals(""))
            return null;
        if (name.startsWith(".") || Character.isDigit(name.charAt(0)))
            return new SnmpOID(name);
        int dot = name.indexOf('.');
        MibNode n = getNode(dot == -1 ? name : name.substring(0, dot));
        if (n == null || n.oid == null)
            return null;
        return new SnmpOID(dotted(n.oid) + (dot == -1 ? "" : name.substring(dot)));
    }

    /** The v1 trap definition for enterprise / generic / specific type, null if none is loaded. */
    public MibTrap getMibTrap(SnmpOID enterprise, int generic, int specific)
    {
        for (int i = 0; i < traps.size(); i++)
        {
            MibTrap t = (MibTrap)traps.elementAt(i);
            SnmpOID ent = t.getEnterprise();
            if (generic != 6 && "snmp".equals(t.enterpriseName) && t.value == generic)
                return t;
            if (generic == 6 && ent != null && ent.equals(enterprise) && t.value == specific)
                return t;
        }
        return null;
    }

    /** The value as text, using the enumeration label of oid's object where it has one. */
    public String toString(SnmpVar var, SnmpOID oid)
    {
        MibNode n = getMibNode(oid);
        if (n != null && n.syntax != null && var instanceof SnmpInt)
        {
            String label = n.syntax.enumLabel(((Integer)var.toValue()).longValue());
            if (label != null)
                return label;
        }
        return String.valueOf(var);
    }

    /** "name.instance:value", e.g. "sysDescr.0:Linux"; the numeric OID when the MIB is not loaded. */
    public String toString(SnmpVarBind vb)
    {
        MibNode n = getMibNode(vb.getObjectID());
        String name = vb.getObjectID().toString();
        if (n != null)
        {
            String inst = getInstanceString(vb.getObjectID());
            name = n.label + (inst.equals("") ? "" : "." + inst);
        }
        return name + ":" + toString(vb.getVariable(), vb.getObjectID());
    }

    static String dotted(int[] oid)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < oid.length; i++)
            sb.append('.').append(oid[i] & 0xffffffffL);
        return sb.toString();
    }

    static String dotted(long[] ids, int from, int len)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = from; i < from + len; i++)
            sb.append('.').append(ids[i]);
        return sb.toString();
    }
}
