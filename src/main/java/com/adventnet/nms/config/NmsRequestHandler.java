package com.adventnet.nms.config;

import com.adventnet.management.config.ConfigException;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthenticationAPI;

import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * What the NMS server answers for its configuration server (ConfigServer.setNmsRequestHandler):
 * its users are the NMS users, whose passwords its authentication (NmsAuthenticationAPI)
 * checks, and the requests for devices and networks (ids above 1000) are answered from its
 * topology.
 */
public class NmsRequestHandler
{
    /**
     * Throws unless the password is the user's.
     */
    public void authenticate(String user, String password) throws Exception
    {
        AuthenticationAPI auth = (AuthenticationAPI) NmsUtil.getAPI("NmsAuthenticationAPI");
        // A missing authentication API fails like a wrong password. The password is checked
        // through a key built from the user's challenge, not sent as is.
        if (auth == null || !auth.verifyCredentials(user, AuthUtil.getChallengeKey(user, password, auth.getChallenge(user))))
            throw new ConfigException(NmsUtil.GetString("Authentication failed for the user ") + user);
    }

    /**
     * The answer to request 1001 (the properties of a device, only the named ones when a list
     * is given), 1002 (the networks), 1003 (the nodes), 1004 (the networks of each device), 1005
     * (the SNMP nodes of a network), 1006 (the SNMP settings of each device) or 1007 (the
     * objects with the given properties).
     */
    public Object handle(int id, ObjectInputStream in) throws Exception
    {
        TopoAPI topo = NmsConfigurationServer.topoapi;
        Hashtable answer = new Hashtable();
        Vector names = new Vector();
        Properties props = new Properties();
        switch (id)
        {
        case 1001:
            String name = in.readUTF();
            // The format is read only to reach the key list in stream order.
            in.readUTF(); // the format: the answer is the Hashtable that ConfigResultEvent.getDeviceInfo reads
            Vector keys = (Vector) in.readObject();
            props = topo.getPropertiesOfObject(name);
            if (props == null)
                throw new ConfigException(NmsUtil.GetString("No such device ") + name);
            for (Enumeration e = props.keys(); e.hasMoreElements();)
            {
                Object key = e.nextElement();
                // A null key list returns all properties of the device.
                if (keys == null || keys.contains(key))
                    answer.put(key, props.get(key));
            }
            return answer;
        case 1002:
            return topo.getNetworks();
        case 1003:
            props.setProperty("isNode", "true");
            // Returns all objects whose isNode property is "true".
            return topo.getObjectNamesWithProps(props);
        case 1004:
        case 1006:
            Vector devices = (Vector) in.readObject();
            // 1004 and 1006 share this loop. Names without a node are skipped, and the answer is
            // keyed by node name.
            for (int i = 0; i < devices.size(); i++)
            {
                Node node = topo.getNode((String) devices.elementAt(i));
                if (node == null)
                    continue;
                props = node.getProperties();
                Properties snmp = new Properties();
                String[] settings = {"community", "writeCommunity", "snmpport", "version"};
                for (int j = 0; j < settings.length; j++)
                {
                    // Only the settings the node has are copied.
                    if (props.get(settings[j]) != null)
                        snmp.put(settings[j], props.get(settings[j]));
                }
                // The cast to Object gives the conditional a common type.
                answer.put(node.getName(), id == 1004 ? (Object) node.getParentNets() : snmp);
            }
            return answer;
        case 1005:
            Vector nodes = topo.getNodesOfNetwork(in.readUTF());
            for (int i = 0; i < nodes.size(); i++)
            {
                Node node = topo.getNode((String) nodes.elementAt(i));
                // Names without a node, and non-SNMP nodes, are left out.
                if (node != null && node.getIsSNMP())
                    names.addElement(node.getName());
            }
            return names;
        case 1007:
            return topo.getObjectNamesWithProps((Properties) in.readObject());
        }
        // Reached for any id the switch does not return for.
        throw new ConfigException(NmsUtil.GetString("Request not supported by this server : ") + id);
    }
}
