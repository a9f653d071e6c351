// Stand-in for the SNMP API's MIB module: one module of a loaded MIB file, with its trap
// (TRAP-TYPE) and notification (NOTIFICATION-TYPE) definitions.
package com.adventnet.snmp.mibs;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class MibModule implements Serializable
{
    String name;
    Vector nodes = new Vector();
    Vector traps = new Vector();
    /** Type name -> MibSyntax for the types and textual conventions the module defines. */
    java.util.Hashtable types = new java.util.Hashtable();

    public String getName()
    {
        return name;
    }

    /** Enumeration of every MibNode the module defines, in MIB order. */
    public Enumeration getDefinedNodes()
    {
        return nodes.elements();
    }

    /** Enumeration of MibTrap. */
    public Enumeration getDefinedTraps()
    {
        return traps.elements();
    }

    /** Enumeration of the MibNodes of the module's NOTIFICATION-TYPEs. */
    public Enumeration getDefinedNotifications()
    {
        Vector v = new Vector();
        for (int i = 0; i < nodes.size(); i++)
            if (((MibNode)nodes.elementAt(i)).notification)
                v.addElement(nodes.elementAt(i));
        return v.elements();
    }

    public String toString()
    {
        return name;
    }
}
