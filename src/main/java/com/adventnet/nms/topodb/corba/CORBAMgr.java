package com.adventnet.nms.topodb.corba;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.RunProcessInterface;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The BE's module for the objects managed over CORBA: the CORBA session ("CORBA_CLIENT") of each
 * FE session, through which the clients' add-node form adds CORBANodes to the topology.
 */
public class CORBAMgr implements RunProcessInterface, SocketServerConnectionBE
{
    private boolean isInitialized = false;

    public CORBAMgr()
    {
        // This registration is what makes init run for each FE session. Without it, no CORBA
        // session is ever made.
        PureServerUtilsBE.serverSocketBE.registerForResponses(this);
    }

    public void callMain(String[] args)
    {
        isInitialized = true;
    }

    public boolean isInitialized()
    {
        return isInitialized;
    }

    public void shutDown()
    {
    }

    /** The CORBA session ("CORBA_CLIENT") of each new FE session. */
    public void init(MainSocketSessionBE session)
    {
        new CORBASessionBE(this, session);
    }

    /**
     * Adds the CORBANode of the add-node form's CORBA tab (ORBHost, ORBPort, ORBClass, nameRef,
     * interface, TYPE, uClass, dictionary, STATUSPOLL_COMMAND and DATAPOLL_OBJECT, each a Vector
     * of one Hashtable with nameRef, interface and, for the status poll, operation). The node is
     * named by its name reference; the polls' objects are kept as corbaname references through
     * the naming service of the node. Answers with a message for the user.
     */
    String addCORBANode(Properties props) throws Exception
    {
        String name = props.getProperty("nameRef");
        // A blank or all-space name is refused before the topology is asked. The trimmed name
        // serves as both the node's name and its name reference.
        if (name == null || name.trim().length() == 0)
            return NmsUtil.GetString("No name reference given");
        name = name.trim();
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        // Duplicates are refused by name before anything is built, so an existing node is never
        // overwritten.
        if (api.isManagedObjectPresent(name))
            return NmsUtil.GetString("Node already exists : ") + name;
        String host = props.getProperty("ORBHost");
        String port = props.getProperty("ORBPort");
        CORBANode node = new CORBANode();
        node.setName(name);
        node.setNameRef(name);
        node.setNameServiceHost(host);
        // A missing or non-numeric port throws NumberFormatException. CORBASessionBE.receive turns
        // that into an error message for the user, and nothing is added.
        node.setNameServicePort(Integer.parseInt(port));
        node.setOrbClassName(props.getProperty("ORBClass"));
        node.setInterfaceName(props.getProperty("interface"));
        node.setDictionary(props.getProperty("dictionary"));
        // Without TYPE or uClass, or when they are empty, the node keeps ManagedObject's defaults.
        if (props.getProperty("TYPE") != null && props.getProperty("TYPE").length() > 0)
            node.setType(props.getProperty("TYPE"));
        if (props.getProperty("uClass") != null && props.getProperty("uClass").length() > 0)
            node.setTester(props.getProperty("uClass"));
        // Only the first Hashtable of each Vector is used. A missing or empty Vector leaves that
        // poll unset.
        Hashtable status = first(props.get("STATUSPOLL_COMMAND"));
        if (status != null)
        {
            node.setStatusPollCommand((String) status.get("operation"));
            node.setStatusPollIOR(reference(host, port, (String) status.get("nameRef")));
        }
        Hashtable data = first(props.get("DATAPOLL_OBJECT"));
        if (data != null)
            node.setDataPollIOR(reference(host, port, (String) data.get("nameRef")));
        // The node is added only after every field is set, so no half-filled node reaches the
        // topology.
        api.addObject(node);
        return NmsUtil.GetString("CORBA node added Successfully : ") + name;
    }

    /**
     * Gives null unless v is a Vector with at least one element. A first element that is not a
     * Hashtable throws ClassCastException.
     */
    private static Hashtable first(Object v)
    {
        return (v instanceof Vector && ((Vector) v).size() > 0) ? (Hashtable) ((Vector) v).elementAt(0) : null;
    }

    /** The corbaname reference of a name in the naming service at host:port; null for no name. */
    private static String reference(String host, String port, String nameRef)
    {
        if (nameRef == null || nameRef.length() == 0)
            return null;
        // For example, host "nshost", port "2809" and nameRef "Poller" give
        // "corbaname::nshost:2809#Poller".
        return "corbaname::" + host + ":" + port + "#" + nameRef;
    }
}
