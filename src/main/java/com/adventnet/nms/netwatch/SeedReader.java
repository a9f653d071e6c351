package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The discovery settings of the seed file (conf/seed.file), an XML document whose root holds:
 * <ul>
 * <li>PARAMETERS: the discovery parameters (DISCOVER, ENABLE_SNMP_DISCOVERY,
 * ENABLE_ICMP_DISCOVERY, ENABLE_SNMPV3_DISCOVERY, DISCOVER_LOCALNET, DISCOVERY_INTERVAL and
 * STATUS_POLLING_INTERVAL and REDISCOVERY_INTERVAL in seconds, SNMP_RETRIES, SNMP_TIMEOUT,
 * PING_RETRIES, PING_TIMEOUT, HOURS, WEEK_DAYS, MONTH_DAYS, REDISCOVER_ALREADY_DISCOVERED,
 * PING_SWEEP, ICMP_TIMEOUT, ICMP_RETRIES, ICMP_SWEEP_PACKETS, ICMP_SWEEP_SLEEP_INTERVAL,
 * ICMP_DEBUG_LEVEL, SNMP_PORTS (comma separated), SNMPV3_CONTEXTNAME);</li>
 * <li>INITIAL_PARAMETERS: the values of the first discovery of a network (DISCOVERY_INTERVAL,
 * REDISCOVERY_INTERVAL, SNMP_RETRIES, SNMP_TIMEOUT, PING_RETRIES, PING_TIMEOUT, ICMP_TIMEOUT,
 * ICMP_RETRIES);</li>
 * <li>COMMUNITY (READ, WRITE) and SNMPV3_USER (USER_NAME) elements;</li>
 * <li>NETWORK elements (ADDRESS, NETMASK, DISCOVER, DHCP and the SNMP settings of the network:
 * COMMUNITY, SNMP_PORT and USER_NAME comma separated, SNMP_VERSION, CONTEXT_NAME) with NODE
 * children (ADDRESS, NETMASK, DISCOVER and the SNMP settings of the node): a network or node
 * with DISCOVER="false" is kept out of discovery, the others are discovered, the nodes first;</li>
 * <li>FILTER elements (PROPERTY, INCLUDE, EXCLUDE: values separated by spaces);</li>
 * <li>USER_DISCOVERY elements (DISCOVERY_CLASSNAME, OBJECT_TYPE and the arguments of the
 * class);</li>
 * <li>IPV6_NODE elements (ADDRESS, COMMUNITY, SNMP_PORT, SNMP_VERSION).</li>
 * </ul>
 * Times are in seconds. A missing or unreadable file leaves the defaults.
 */
public class SeedReader implements Serializable
{
    /**
     * The keys of the defaults table overlaid with the PARAMETERS attributes; it is filled only
     * near the end of the constructor.
     */
    public Properties params = new Properties();
    public boolean discover = true;
    public boolean snmp_discovery = true;
    public boolean icmp_discovery = true;
    public int disc_int = 10;
    public int poll_int = 300;
    public int re_disc_int = 86400;
    public int snmp_retries = 0;
    public int snmp_timeout = 5;
    public int ping_retries = 0;
    public int ping_timeout = 1;
    public String hours = "10";
    public String weekDays = "*";
    public String monthDays = "-1";
    public boolean rediscoverAlreadyDiscovered = false;
    public boolean pingSweep = false;
    public int icmp_timeout = 2;
    public int icmp_retries = 2;
    public int icmp_sweep_packets = 10;
    public int icmp_sweep_sleep_interval = 2;
    public int icmp_debug_level = 1;

    /**
     * True when an INITIAL_PARAMETERS element exists; without one, each _start value equals its
     * main value.
     */
    public boolean initial_parameters_present = false;
    public int disc_int_start, re_disc_int_start, snmp_retries_start, snmp_timeout_start, ping_retries_start, ping_timeout_start,
            icmp_timeout_start, icmp_retries_start;

    /**
     * Gets "public" when the file has no COMMUNITY element with a READ attribute.
     */
    public Vector readComm = new Vector();
    public Vector writeComm = new Vector();
    /** SNMP ports (Integer) to try on all nodes; SNMPv3 user names to try on all nodes. */
    public Vector snmpPorts = new Vector();
    public Vector snmpUserNames = new Vector();

    /**
     * Parallel vectors: the mask at index i in inNetMasks belongs to the network at index i in
     * inNets, and the same holds for the out vectors.
     */
    public Vector inNets = new Vector();
    public Vector inNetMasks = new Vector();
    public Vector outNets = new Vector();
    public Vector outNetMasks = new Vector();
    public Vector outNodes = new Vector();
    public Vector outNodeMasks = new Vector();
    /**
     * Addresses of the included NODE elements, each listed once even when it appears under several
     * networks.
     */
    public Vector seedNodes = new Vector();
    public Vector dhcpNets = new Vector();
    /** The attributes of the NETWORK elements by network address. */
    public Hashtable netSettings = new Hashtable();
    /** By network address, the tables of the settings of its NODE elements by node address. */
    public Hashtable netCommuns = new Hashtable();
    public Hashtable snmpport = new Hashtable();
    public Hashtable snmpVersion = new Hashtable();
    public Hashtable snmpUserName = new Hashtable();
    public Hashtable snmpContextName = new Hashtable();

    public Hashtable inFilter = new Hashtable();
    public Hashtable outFilter = new Hashtable();
    /** Properties of DISCOVERY_CLASSNAME and OBJECT_TYPE to the Vector of the arguments. */
    public Hashtable userDiscInfo = new Hashtable();
    public Vector ipv6Nodes = new Vector();
    /** IPv6 address to a Hashtable of its community, port and version. */
    public Hashtable ipv6Params = new Hashtable();

    public SeedReader(String file)
    {
        Vector elements = new Vector();
        if (new File(file).exists())
        {
            try
            {
                Vector children = new XMLDataReader(file).getRootNode().getChildNodes();
                for (int i = 0; children != null && i < children.size(); i++)
                {
                    // Only children of node type 1 are kept, and the rest of the constructor reads
                    // only those.
                    if (((XMLNode) children.elementAt(i)).getNodeType() == 1) elements.addElement(children.elementAt(i));
                }
            }
            catch (Exception e)
            {
                // The nodes collected before a failure are kept, and the fields not set by them
                // keep their defaults.
                NmsLogMgr.DISCOVERYUSER.fail("Cannot read the seed file " + file, e);
            }
        }
        Hashtable parameters = new Hashtable();
        for (int i = 0; i < elements.size(); i++)
        {
            XMLNode node = (XMLNode) elements.elementAt(i);
            Hashtable a = node.getAttributeList();
            String name = node.getNodeName();
            // Only the last PARAMETERS element counts, because each one replaces the table and
            // nothing is merged.
            if (name.equals("PARAMETERS")) parameters = a;
            else if (name.equals("INITIAL_PARAMETERS")) initial_parameters_present = true;
            else if (name.equals("COMMUNITY"))
            {
                if (a.get("READ") != null) readComm.addElement(a.get("READ"));
                if (a.get("WRITE") != null) writeComm.addElement(a.get("WRITE"));
            }
            else if (name.equals("SNMPV3_USER") && a.get("USER_NAME") != null) snmpUserNames.addElement(a.get("USER_NAME"));
            else if (name.equals("NETWORK")) readNetwork(node);
            else if (name.equals("FILTER") && a.get("PROPERTY") != null)
            {
                // A later FILTER for the same PROPERTY replaces the earlier INCLUDE or EXCLUDE
                // value.
                if (a.get("INCLUDE") != null) inFilter.put(a.get("PROPERTY"), a.get("INCLUDE"));
                if (a.get("EXCLUDE") != null) outFilter.put(a.get("PROPERTY"), a.get("EXCLUDE"));
            }
            else if (name.equals("USER_DISCOVERY") && a.get("DISCOVERY_CLASSNAME") != null)
            {
                // Properties compare by content, so a later USER_DISCOVERY element with the same
                // class name and object type replaces the earlier one.
                Properties key = new Properties();
                key.put("DISCOVERY_CLASSNAME", a.get("DISCOVERY_CLASSNAME"));
                if (a.get("OBJECT_TYPE") != null) key.put("OBJECT_TYPE", a.get("OBJECT_TYPE"));
                Properties args = new Properties();
                // The arguments hold every attribute, including DISCOVERY_CLASSNAME and
                // OBJECT_TYPE.
                args.putAll(a);
                Vector v = new Vector();
                v.addElement(args);
                userDiscInfo.put(key, v);
            }
            else if (name.equals("IPV6_NODE") && a.get("ADDRESS") != null)
            {
                // A repeated address is listed again in ipv6Nodes, but ipv6Params keeps only the
                // settings of the last element.
                ipv6Nodes.addElement(a.get("ADDRESS"));
                Hashtable p = new Hashtable();
                if (a.get("COMMUNITY") != null) p.put("community", a.get("COMMUNITY"));
                if (a.get("SNMP_PORT") != null) p.put("port", a.get("SNMP_PORT"));
                if (a.get("SNMP_VERSION") != null) p.put("version", a.get("SNMP_VERSION"));
                ipv6Params.put(a.get("ADDRESS"), p);
            }
        }
        if (readComm.isEmpty()) readComm.addElement("public");
        // Only these keys get defaults. The interval and ICMP keys have none, so their fields keep
        // their initial values when PARAMETERS omits them.
        String[][] defaults = { { "DISCOVER", "true" }, { "ENABLE_SNMP_DISCOVERY", "true" }, { "ENABLE_ICMP_DISCOVERY", "true" },
                { "ENABLE_SNMPV3_DISCOVERY", "false" }, { "DISCOVER_LOCALNET", "true" }, { "SNMP_RETRIES", "0" }, { "SNMP_TIMEOUT", "5" },
                { "PING_RETRIES", "0" }, { "PING_TIMEOUT", "1" }, { "SNMPV3_CONTEXTNAME", "" } };
        for (int i = 0; i < defaults.length; i++) params.put(defaults[i][0], defaults[i][1]);
        params.putAll(parameters);
        // Any value except "true", in any case, reads as false; "yes" and "1" are false too.
        // PING_SWEEP and REDISCOVER_ALREADY_DISCOVERED are false when absent.
        discover = bool("DISCOVER");
        snmp_discovery = bool("ENABLE_SNMP_DISCOVERY");
        icmp_discovery = bool("ENABLE_ICMP_DISCOVERY");
        // A missing or non-numeric value keeps the field's current value, so
        // DISCOVERY_INTERVAL="ten" leaves 10.
        disc_int = num(params, "DISCOVERY_INTERVAL", disc_int);
        poll_int = num(params, "STATUS_POLLING_INTERVAL", poll_int);
        re_disc_int = num(params, "REDISCOVERY_INTERVAL", re_disc_int);
        snmp_retries = num(params, "SNMP_RETRIES", snmp_retries);
        snmp_timeout = num(params, "SNMP_TIMEOUT", snmp_timeout);
        ping_retries = num(params, "PING_RETRIES", ping_retries);
        ping_timeout = num(params, "PING_TIMEOUT", ping_timeout);
        hours = params.getProperty("HOURS", hours);
        weekDays = params.getProperty("WEEK_DAYS", weekDays);
        monthDays = params.getProperty("MONTH_DAYS", monthDays);
        rediscoverAlreadyDiscovered = bool("REDISCOVER_ALREADY_DISCOVERED");
        pingSweep = bool("PING_SWEEP");
        icmp_timeout = num(params, "ICMP_TIMEOUT", icmp_timeout);
        icmp_retries = num(params, "ICMP_RETRIES", icmp_retries);
        icmp_sweep_packets = num(params, "ICMP_SWEEP_PACKETS", icmp_sweep_packets);
        icmp_sweep_sleep_interval = num(params, "ICMP_SWEEP_SLEEP_INTERVAL", icmp_sweep_sleep_interval);
        icmp_debug_level = num(params, "ICMP_DEBUG_LEVEL", icmp_debug_level);
        Vector ports = list(params.getProperty("SNMP_PORTS"));
        // Each port must be a decimal integer: unlike num, Integer.valueOf throws
        // NumberFormatException out of the constructor. "161, 1161" gives 161 and 1161.
        for (int i = 0; i < ports.size(); i++) snmpPorts.addElement(Integer.valueOf((String) ports.elementAt(i)));
        Hashtable start = new Hashtable();
        // When several INITIAL_PARAMETERS elements exist, the last one counts.
        for (int i = 0; i < elements.size(); i++)
        {
            if (((XMLNode) elements.elementAt(i)).getNodeName().equals("INITIAL_PARAMETERS")) start = ((XMLNode) elements.elementAt(i)).getAttributeList();
        }
        // These fall back to the main values, so they must be read after the main values have been
        // set above.
        disc_int_start = num(start, "DISCOVERY_INTERVAL", disc_int);
        re_disc_int_start = num(start, "REDISCOVERY_INTERVAL", re_disc_int);
        snmp_retries_start = num(start, "SNMP_RETRIES", snmp_retries);
        snmp_timeout_start = num(start, "SNMP_TIMEOUT", snmp_timeout);
        ping_retries_start = num(start, "PING_RETRIES", ping_retries);
        ping_timeout_start = num(start, "PING_TIMEOUT", ping_timeout);
        icmp_timeout_start = num(start, "ICMP_TIMEOUT", icmp_timeout);
        icmp_retries_start = num(start, "ICMP_RETRIES", icmp_retries);
    }

    /**
     * Records the network under its address masked with NETMASK, or with the default mask of the
     * address. A repeated network replaces the earlier settings but is added to the vectors again.
     */
    private void readNetwork(XMLNode node)
    {
        Hashtable a = node.getAttributeList();
        String address = (String) a.get("ADDRESS");
        if (address == null) return;
        String mask = a.get("NETMASK") == null ? WatchUtil.getDefaultNetMask(address) : (String) a.get("NETMASK");
        String net = WatchUtil.getNetAddr(address, mask);
        Properties settings = new Properties();
        settings.putAll(a);
        netSettings.put(net, settings);
        // A missing DISCOVER attribute, or any value other than "false", includes the network.
        boolean on = !"false".equalsIgnoreCase((String) a.get("DISCOVER"));
        (on ? inNets : outNets).addElement(net);
        (on ? inNetMasks : outNetMasks).addElement(mask);
        if ("true".equalsIgnoreCase((String) a.get("DHCP"))) dhcpNets.addElement(net);
        Vector nodes = node.getChildNodes();
        for (int i = 0; nodes != null && i < nodes.size(); i++)
        {
            XMLNode n = (XMLNode) nodes.elementAt(i);
            Hashtable na = n.getAttributeList();
            String ip = (String) na.get("ADDRESS");
            // Skips children that are not NODE elements or that have no ADDRESS.
            if (n.getNodeType() != 1 || !n.getNodeName().equals("NODE") || ip == null) continue;
            // An excluded node gets a single-host mask when it has none, and its SNMP settings are
            // not recorded.
            if ("false".equalsIgnoreCase((String) na.get("DISCOVER")))
            {
                outNodes.addElement(ip);
                outNodeMasks.addElement(na.get("NETMASK") == null ? "255.255.255.255" : na.get("NETMASK"));
                continue;
            }
            // A node listed under two networks is one seed, but its settings are recorded under
            // each network.
            if (!seedNodes.contains(ip)) seedNodes.addElement(ip);
            put(netCommuns, net, ip, na.get("COMMUNITY"));
            put(snmpport, net, ip, na.get("SNMP_PORT"));
            put(snmpVersion, net, ip, na.get("SNMP_VERSION"));
            put(snmpUserName, net, ip, na.get("USER_NAME"));
            put(snmpContextName, net, ip, na.get("CONTEXT_NAME"));
        }
    }

    /**
     * A null value adds nothing, so the inner table of a network exists only once one of its nodes
     * sets that attribute.
     */
    private static void put(Hashtable byNet, String net, String ip, Object value)
    {
        if (value == null) return;
        Hashtable t = (Hashtable) byNet.get(net);
        if (t == null) byNet.put(net, t = new Hashtable());
        t.put(ip, value);
    }

    private boolean bool(String key)
    {
        return "true".equalsIgnoreCase(params.getProperty(key));
    }

    /**
     * A missing key, a value that is not a String, or text that is not an integer all give def.
     * Surrounding spaces are allowed, so " 30 " gives 30.
     */
    private static int num(Hashtable attrs, String key, int def)
    {
        try
        {
            return Integer.parseInt(((String) attrs.get(key)).trim());
        }
        catch (Exception e)
        {
            return def;
        }
    }

    /** The values of a comma separated list; none for null. */
    static Vector list(String values)
    {
        Vector v = new Vector();
        for (StringTokenizer st = new StringTokenizer(values == null ? "" : values, ","); st.hasMoreTokens();)
        {
            String s = st.nextToken().trim();
            if (s.length() > 0) v.addElement(s);
        }
        return v;
    }

    /** The attribute of the NETWORK element of the network address, or null. */
    String getNetSetting(String net, String key)
    {
        Properties p = (Properties) netSettings.get(net);
        return p == null ? null : p.getProperty(key);
    }
}
