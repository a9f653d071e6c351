package com.adventnet.nms.topodb;

import com.adventnet.nms.startnms.NmsCorbaMain;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StringSeqHelper;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

/**
 * The topology database for CORBA clients: the operations getNetworks (a string sequence),
 * getNumObjects (a long) and getProperties (a string, the object name; answers a string
 * sequence of property names and values in turn, empty for an unknown object).
 */
public class TopoAPI_CIImpl extends Servant implements InvokeHandler
{
    /**
     * The only repository id this servant reports, so clients narrow its reference to the
     * TopoAPI_CI interface alone.
     */
    private static final String[] IDS = { "IDL:com/adventnet/nms/topodb/corba/TopoAPI_CI:1.0" };

    private TopoDB topodb;
    private org.omg.CORBA.Object ref = null;

    public TopoAPI_CIImpl(TopoDB topodb)
    {
        this.topodb = topodb;
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return IDS;
    }

    /** The reference of this servant, activated on the root POA of the ORB of the naming service. */
    public synchronized org.omg.CORBA.Object getTieRef() throws Exception
    {
        // The reference is made once and kept, so the POA activation below runs only on the first
        // call.
        if (ref == null)
        {
            // The ORB is taken from the naming context object, so this servant lives in the same
            // ORB that serves that context.
            ORB orb = ((ObjectImpl) NmsCorbaMain.getInstance().getNmsContext())._orb();
            POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
            // Requests are only dispatched once the POA manager is active.
            poa.the_POAManager().activate();
            ref = poa.servant_to_reference(this);
        }
        return ref;
    }

    public OutputStream _invoke(String method, InputStream in, ResponseHandler handler)
    {
        OutputStream out = handler.createReply();
        if (method.equals("getNetworks"))
        {
            Vector v = topodb.getNetworks();
            StringSeqHelper.write(out, (String[]) v.toArray(new String[v.size()]));
        }
        else if (method.equals("getNumObjects")) out.write_long(topodb.getNumObjects());
        else if (method.equals("getProperties"))
        {
            Vector v = new Vector();
            try
            {
                ManagedObject mo = topodb.getByName(in.read_string());
                Properties p = mo == null ? new Properties() : mo.getProperties();
                // Names and values alternate, so the sequence length is always even: 3 properties
                // give 6 strings.
                for (Enumeration e = p.keys(); e.hasMoreElements();)
                {
                    Object k = e.nextElement();
                    v.addElement(String.valueOf(k));
                    v.addElement(String.valueOf(p.get(k)));
                }
            }
            catch (Exception e)
            {
                // Any failure answers an empty sequence, the same reply as for an unknown object.
                v.removeAllElements();
            }
            StringSeqHelper.write(out, (String[]) v.toArray(new String[v.size()]));
        }
        else throw new BAD_OPERATION(method);
        return out;
    }
}
