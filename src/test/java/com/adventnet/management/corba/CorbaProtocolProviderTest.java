package com.adventnet.management.corba;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.nms.startclient.ClientPanelsTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.w3c.dom.Element;

/**
 * The CORBA provider on its default ORB against the served ORB's name server, started on a free
 * port of this machine, with a naming context bound in it as the servant.
 */
public class CorbaProtocolProviderTest {

    @Test
    public void sessionsResolveTheNamedServantThroughTheNameService() throws Exception {
        File dir = Files.createTempDirectory("corbans").toFile();
        int port = ClientPanelsTest.port();
        Process ns = ClientPanelsTest.start(dir, "-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true",
                "com.sun.corba.ee.impl.naming.cosnaming.TransientNameServer", "-ORBInitialPort", String.valueOf(port));
        try {
            File out = new File(dir, "out.txt");
            // Waits up to 15 s for the name server to print Ready. before any lookup.
            for (int i = 0; i < 60 && !new String(Files.readAllBytes(out.toPath())).contains("Ready."); i++) Thread.sleep(250);
            Properties props = new Properties();
            props.put("org.omg.CORBA.ORBInitialHost", "127.0.0.1");
            props.put("org.omg.CORBA.ORBInitialPort", String.valueOf(port));
            props.put("org.omg.CORBA.ORBClass", "com.sun.corba.se.internal.iiop.ORB");
            ORB orb = ORB.init(new String[0], props);
            NamingContext root = NamingContextHelper.narrow(orb.resolve_initial_references("NameService"));
            // The context bound as devices is the servant the provider must find by name.
            NamingContext devices = root.bind_new_context(new NameComponent[] {new NameComponent("devices", "")});

            CorbaProtocolProvider provider = new CorbaProtocolProvider();
            CorbaProperty p = property(port, "devices");
            String id = provider.establishSession(p);
            assertNotNull(id);
            p.setSessionId(id);
            p.setOperationType(CorbaProperty.OP_GET);
            ManagementServerResultEvent e = provider.syncSend(p);
            // The result maps the session ID to the stringified reference. Turning it back into an
            // object and using _is_equivalent shows it names the bound context.
            String ior = (String) ((Hashtable) e.getResult()).get(id);
            assertTrue(String.valueOf(e.getResult()), orb.string_to_object(ior)._is_equivalent(devices));

            // an operation of the XML on the reference stored for the session
            CorbaProperty call = property(port, "devices");
            call.setSessionId(id);
            // The op element names an operation to call on the stored reference, and returnToUser
            // puts its result under value in the answer.
            Element op = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("op");
            op.setAttribute("operation", "new_context");
            op.setAttribute("returnToUser", "true");
            call.setXMLDoc(new Element[] {op});
            assertTrue(((Hashtable) provider.syncSend(call).getResult()).get("value") instanceof NamingContext);

            // A name not bound in the name service gives no session, so establishSession returns
            // null.
            assertNull(provider.establishSession(property(port, "none")));
            orb.destroy();
        } finally {
            ns.destroyForcibly().waitFor();
        }
    }

    /**
     * Every call goes to the local name server on the given port, with NamingContext as the
     * interface of the bound object.
     */
    static CorbaProperty property(int port, String name) {
        CorbaProperty p = new CorbaProperty();
        p.setORBInitialHost("127.0.0.1");
        p.setORBInitialPort(String.valueOf(port));
        p.setORBService("NameService");
        p.setNameReference(name);
        p.setInterfaceName("org.omg.CosNaming.NamingContext");
        return p;
    }
}
