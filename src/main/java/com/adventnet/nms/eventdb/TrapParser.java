package com.adventnet.nms.eventdb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Makes an event of the traps it matches. A v1 parser (type 0) matches the enterprise, generic
 * type (GT) and, for GT 6, specific type (ST); a v2 parser (type 1) matches the trap OID. Keys
 * starting with "%" or "@" are more criteria: the expanded key must match the value. The event
 * properties (text from textDefn, severity, category, source, entity, node, domain, network,
 * groupName, helpURL) are expanded with "$*" for all variable values and "$n" for the n-th; "$Agent"
 * stands for the agent; keys starting with "$" set user properties.
 */
public class TrapParser implements Serializable
{
    /**
     * These are copied to the event one property at a time. Severity is converted separately, and
     * textDefn goes through setText.
     */
    private static final String[] EVENT_PROPS = { "severity", "category", "source", "entity", "node", "domain", "network", "groupName", "helpURL" };

    private Properties props = new Properties();

    public Properties getProperties()
    {
        // The method returns a copy, so callers cannot change this parser through it.
        return (Properties) props.clone();
    }

    public void setProperties(Properties p)
    {
        // The properties are copied so later changes to p do not reach this parser.
        props = (Properties) p.clone();
    }

    public String getTrapParserName()
    {
        return props.getProperty("name");
    }

    public void setTrapParserName(String name)
    {
        props.put("name", name);
    }

    public String getEnterprise()
    {
        return props.getProperty("enterprise");
    }

    public void setEnterprise(String enterprise)
    {
        props.put("enterprise", enterprise);
    }

    public void setGT(int gt)
    {
        props.put("GT", String.valueOf(gt));
    }

    public void setST(int st)
    {
        props.put("ST", String.valueOf(st));
    }

    public void setTrapOID(String oid)
    {
        props.put("trapOID", oid);
    }

    public void setType(int type)
    {
        props.put("type", String.valueOf(type));
    }

    public void setMessage(String message)
    {
        props.put("textDefn", message);
    }

    /** The OID in dotted form with a leading dot. */
    public static String getOIDString(SnmpOID oid)
    {
        // For example, "1.3.6" becomes ".1.3.6", ".1.3.6" stays as it is, and null gives null.
        return oid == null ? null : dotted(oid.toString());
    }

    public static String getOIDString(SnmpVar var)
    {
        return var == null ? null : dotted(var.toString());
    }

    private static String dotted(String s)
    {
        return s.startsWith(".") ? s : "." + s;
    }

    private int intProp(String key, int def)
    {
        try
        {
            // A missing or non-numeric value gives def. For example, " 6 " gives 6.
            return Integer.parseInt(props.getProperty(key).trim());
        }
        catch (Exception e)
        {
            return def;
        }
    }

    public boolean matchTrap(SnmpPDU pdu)
    {
        // Any type other than 1, including a missing one, is treated as a v1 parser.
        if (intProp("type", 0) == 1)
        {
            // The trap OID is the second binding, after sysUpTime, so a v2 trap needs at least two
            // bindings.
            if (pdu.getVersion() == SnmpAPI.SNMP_VERSION_1 || pdu.getVariableBindings().size() < 2) return false;
            String oid = props.getProperty("trapOID");
            if (oid == null || !dotted(oid).equals(getOIDString(pdu.getVariable(1)))) return false;
        }
        else
        {
            if (pdu.getVersion() != SnmpAPI.SNMP_VERSION_1) return false;
            String ent = getEnterprise();
            // A missing enterprise or "*" matches any enterprise.
            if (ent != null && !ent.equals("*") && !dotted(ent).equals(getOIDString(pdu.getEnterprise()))) return false;
            int gt = intProp("GT", -1);
            // A missing or -1 GT matches any generic type.
            if (gt != -1 && gt != pdu.getTrapType()) return false;
            // ST is checked only for GT 6, and a missing ST matches any.
            if (gt == 6 && intProp("ST", -1) != -1 && intProp("ST", -1) != pdu.getSpecificType()) return false;
        }
        for (Enumeration e = props.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            if (key.startsWith("%") || key.startsWith("@"))
            {
                // "%" and "@" keys expand the same way. For example, "@3" becomes the value of
                // binding 3, and "%*" becomes all the values.
                String value = Parsers.parseTrapDefn("%" + key.substring(1), pdu, "%");
                // Every criterion must hold; the first mismatch rejects the trap.
                if (!com.adventnet.nms.util.NmsUtil.checkString(value, props.getProperty(key))) return false;
            }
        }
        return true;
    }

    private static String expand(String defn, SnmpPDU pdu)
    {
        if (defn == null) return null;
        // The agent address is preferred, with the sending host as the fallback.
        String agent = pdu.getAgentAddr() != null ? pdu.getAgentAddr() : pdu.getRemoteHost();
        // With no agent known, "$Agent" and "$Source" stay as literal text.
        if (agent != null) defn = defn.replace("$Agent", agent).replace("$Source", agent);
        return Parsers.parseTrapDefn(defn, pdu, "$");
    }

    public Event parseTrap(Event event, SnmpPDU pdu)
    {
        // The text is null when textDefn is unset.
        event.setText(expand(props.getProperty("textDefn"), pdu));
        for (int i = 0; i < EVENT_PROPS.length; i++)
        {
            String value = expand(props.getProperty(EVENT_PROPS[i]), pdu);
            // An unset property leaves the event's value unchanged.
            if (value == null) continue;
            if (EVENT_PROPS[i].equals("severity"))
            {
                try
                {
                    event.setSeverity(Integer.parseInt(value.trim()));
                }
                catch (NumberFormatException ex)
                {
                    // A non-numeric severity is looked up by name.
                    event.setSeverity(SeverityInfo.getInstance().getValue(value));
                }
                continue;
            }
            Properties p = new Properties();
            p.put(EVENT_PROPS[i], value);
            event.setProperties(p);
        }
        // Source is filled first so that entity and node can default to it.
        if (event.getSource() == null) event.setSource(expand("$Agent", pdu));
        if (event.getEntity() == null) event.setEntity(event.getSource());
        if (event.getNode() == null) event.setNode(event.getSource());
        for (Enumeration e = props.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            // For example, a key "$ifIndex" sets the user property "ifIndex" to its expanded
            // value.
            if (key.startsWith("$")) event.setUserProperty(key.substring(1), expand(props.getProperty(key), pdu));
        }
        return event;
    }
}
