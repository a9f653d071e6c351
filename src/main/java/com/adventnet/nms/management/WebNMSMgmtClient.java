/*
 * Client side of a management channel that uses the common socket under MGMT_ID. Every message
 * starts with an int opcode. The constructor, on an application client running Java 5 or later,
 * registers for responses and sends ADD_JVM_PD. When the MONITOR_CLIENT_MEMORY_USAGE parameter is
 * true, it also sets up ClientMemoryMonitor by reflection. Only the GET_JMX_ENABLED_VM_LIST
 * response is handled: a serialized Hashtable, limited to a fixed set of classes, becomes a list
 * of VM identifiers that opens TaskManager. getInstance holds one shared instance.
 */
package com.adventnet.nms.management;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;

public class WebNMSMgmtClient extends AbstractBaseNmsPanel implements SocketConnection
{
    /**
     * The ID under which this panel registers and sends on the common socket.
     */
    static String MGMT_ID = "MGMT_ID";
    /**
     * Opcodes written as the first int of each outgoing message and read first from each response.
     */
    private static final int GET_JMX_ENABLED_VM_LIST = 20000;
    private static final int ADD_JVM_PD             = 20002;
    private static final int GET_VM_DETAILS         = 20003;
    private static final int NOTIFY_ADMINISTRATOR   = 20004;

    static WebNMSMgmtClient mgmtClient = null;

    /**
     * Parsed from the MEMORY_USAGE_THRESHOLD parameter and passed to ClientMemoryMonitor, which
     * keeps its own copy.
     */
    static double CLIENT_MEMORY_USAGE_THRESHOLD = 0;

    /**
     * Exact names accepted during response deserialization; a subclass or any other class, such as
     * a HashMap, is rejected. "[Ljava.lang.Object;" is the JVM name of Object[].
     */
    private static final String[] RESPONSE_CLASSES = {
        "java.util.Hashtable",
        "java.util.Vector",
        "java.util.Properties",
        "java.lang.String",
        "java.lang.Number",
        "java.lang.Integer",
        "java.lang.Long",
        "java.lang.Short",
        "java.lang.Byte",
        "java.lang.Double",
        "java.lang.Float",
        "java.lang.Boolean",
        "java.lang.Character",
        "[Ljava.lang.Object;"
    };

    public WebNMSMgmtClient()
    {
        String version = System.getProperty("java.version");
        // java.lang.management, which ClientMemoryMonitor uses, was added in Java 5, so 1.2 to 1.4
        // are skipped.
        if (!(version.startsWith("1.3")||version.startsWith("1.4") ||version.startsWith("1.2")) && (NmsClientUtil.getClientType()== "APPLICATIONCLIENT"))
        {
            // Registers before the first send so that responses under MGMT_ID are routed to
            // receive.
            PureClientUtils.commonSocket.registerForResponses(this,MGMT_ID);
            send(ADD_JVM_PD);
            boolean enabled = (new Boolean(NmsClientUtil.applet.getParameter("MONITOR_CLIENT_MEMORY_USAGE"))).booleanValue();
            if(enabled)
            {
                    CLIENT_MEMORY_USAGE_THRESHOLD = (new Double(NmsClientUtil.applet.getParameter("MEMORY_USAGE_THRESHOLD"))).doubleValue();
                    String runGC = NmsClientUtil.applet.getParameter("RUN_GARBAGE_COLLECTOR");
                    boolean runGarbageCollector = false;
                    // An absent or empty RUN_GARBAGE_COLLECTOR means no GC on a threshold
                    // crossing.
                    if(runGC != null && ! runGC.equals(""))
                    {
                        runGarbageCollector = (new Boolean(NmsClientUtil.applet.getParameter("RUN_GARBAGE_COLLECTOR"))).booleanValue();
                    }

                    try {
                            // Loaded by reflection, so ClientMemoryMonitor is touched only on this
                            // path.
                            Class monitorClass = Class.forName("com.adventnet.nms.management.ClientMemoryMonitor");
                            Object monitorObject = monitorClass.getConstructor(null).newInstance(null);
                            // The Double class matches setPercentageUsageThreshold(Double) and is
                            // cached in a static field; a fraction outside (0, 1] makes the invoke
                            // throw, and it is caught below.
                            Method setPercent = monitorClass.getMethod("setPercentageUsageThreshold",doubleClass ==null?doubleClass = loadClass("java.lang.Double"):doubleClass);
                            setPercent.invoke(monitorObject, new Object[]{ new Double(CLIENT_MEMORY_USAGE_THRESHOLD)});
                            // The threshold is set before the listener is registered.
                            Method registerMName = monitorClass.getMethod("registerForMemoryNotification",booleanClass==null?booleanClass=loadClass("java.lang.Boolean"):booleanClass);
                            registerMName.invoke(monitorObject, new Object[]{new Boolean(runGarbageCollector)});
                       } catch (Exception e) {
                       e.printStackTrace();
                   }
            }
        }


    }


    public void close()
    {
    }

    /**
     * Response layout: int opcode, int length, then that many bytes of a serialized object; other
     * opcodes are ignored.
     */
    public void receive(byte[] b)
    {
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(b));

        try
        {
            int offSet = dataInputStream.readInt();
            if(offSet == GET_JMX_ENABLED_VM_LIST)
            {
                int hsize = dataInputStream.readInt();
                byte rpData[] = new byte [hsize];
                dataInputStream.read(rpData,0,hsize);

                Vector vmList = fillJMXEnabledVMs((Hashtable)readObject(rpData));
                Class taskManagerClass = Class.forName("com.adventnet.nms.management.TaskManager");
                // The TaskManager constructor is looked up with a Vector parameter and setVisible
                // with a Boolean parameter.
                Object taskManagerObject = taskManagerClass.getConstructor(new Class[]{vectorClass==null?vectorClass = loadClass("java.util.Vector"):vectorClass}).newInstance(new Object []{vmList});
                Method setVisibleMethod=taskManagerClass.getMethod("setVisible",new Class[] {booleanClass==null?booleanClass=loadClass("java.lang.Boolean"):booleanClass});
                setVisibleMethod.invoke(taskManagerObject,new Object []{new Boolean(true)});
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily, so the first call runs the constructor with its registration and send.
     */
    public static WebNMSMgmtClient getInstance()
    {
        if(mgmtClient == null)
            mgmtClient = new WebNMSMgmtClient();
        return mgmtClient;
    }

    /**
     * Expects "FE" and "CLIENT" to be Vectors of Properties, and "BE" to be a String that is added
     * as is when it is non-empty. Standalone FE entries with a JMX port give host__FE__port, for
     * example "srv1__FE__9999". Application clients give the reverse-resolved host name with
     * __CLIENT__ and the port.
     */
    public Vector fillJMXEnabledVMs(Hashtable fetchedData)
    {
        Vector vmList = new Vector();
        Vector feDetails = (Vector)fetchedData.get("FE");
        Vector clientDetails = (Vector)fetchedData.get("CLIENT");

        String ipAddr = "";
        String portNo = "";
        String beData = (String)fetchedData.get("BE");
        if(beData != null && !beData.equals(""))
        {
            vmList.add(fetchedData.get("BE"));
        }

        for(int i = 0; i < feDetails.size(); i++)
        {
            Properties p = (Properties)feDetails.elementAt(i);
            if(p.get("FE_SERVER_TYPE").equals("STANDALONE"))
            {
                portNo = (String)p.get("FE_JVM_JMX_PORT");
                if(portNo != null && !portNo.equals(""))
                    vmList.add(p.get("HOSTNAME")+"__FE__"+portNo);
            }
        }

        for(int i = 0; i < clientDetails.size(); i++)
        {
            Properties p = (Properties)clientDetails.elementAt(i);
            if(p.get("CLIENT_TYPE").equals("APPLICATIONCLIENT"))
            {
                ipAddr = (String)p.get("IPAddress");
                portNo = (String)p.get("CLIENT_JVM_JMX_PORT");
                if(portNo != null && !portNo.equals(""))
                {
                    try
                    {
                        // An address that cannot be resolved prints a trace and skips only that
                        // client.
                        InetAddress inetAddr = InetAddress.getByName(ipAddr);
                        String hostName = inetAddr.getHostName();
                        vmList.add(hostName+"__CLIENT__"+portNo);
                    }
                    catch(UnknownHostException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return vmList;
    }

    /**
     * Sends a 4-byte big-endian opcode with no payload.
     */
    public void send(int option)
    {
        try
        {
            ByteArrayOutputStream bss = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(bss);
            ds.writeInt(option);
            ds.flush();
            PureClientUtils.commonSocket.send(MGMT_ID, bss.toByteArray());
        }
        catch (IOException e)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("Communication error with Server : ") + e);
        }
    }

    /**
     * The answer arrives later through receive.
     */
    public void getVMList()
    {
        send(GET_JMX_ENABLED_VM_LIST);
    }

    /**
     * The payload is the opcode followed by an 8-byte long of megabytes.
     */
    public void sendMemoryNotificationToAdministrator(long memoryConsumed)
    {
        try
        {
            ByteArrayOutputStream bss = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(bss);
            ds.writeInt(NOTIFY_ADMINISTRATOR);
            ds.writeLong(memoryConsumed);
            ds.flush();
            PureClientUtils.commonSocket.send(MGMT_ID, bss.toByteArray());
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public void fetchVMDetails(String hostName, int jmxPort)
    {
            sendRequestToFE(hostName,jmxPort);
    }

    /**
     * The payload is the opcode, the host name as modified UTF-8 with a 2-byte length, then the
     * port as an int.
     */
    public void sendRequestToFE(String hostName, int jmxPort)
    {
            try
            {
                ByteArrayOutputStream bss = new ByteArrayOutputStream();
                DataOutputStream ds = new DataOutputStream(bss);
                ds.writeInt(GET_VM_DETAILS);
                ds.writeUTF(hostName);
                ds.writeInt(jmxPort);
                ds.flush();

                PureClientUtils.commonSocket.send(MGMT_ID, bss.toByteArray());
            }
            catch(IOException e)
            {
                NmsClientUtil.err(NmsClientUtil.GetString("Communication error with Server : ") + e);
            }
    }

    public void init(JApplet applet)
    {
        // Not Used
    }

    public void init(Properties properties)
    {
        //Not Used
    }

    public String key()
    {
        return "MGMT_KEY";
    }

    public void setProperties(Properties p)
    {
        // Not Used
    }

    public void start()
    {
        //Not Used
    }

    public void stop()
    {
        // Not Used
    }

    public void destroy()
    {
        // Not Used
    }

    public void actionPerformed(ActionEvent e)
    {
        //Not Used
    };

    /**
     * Each class descriptor in the stream, nested element classes included, must pass
     * isResponseClass. Any failure prints a trace and returns null.
     */
    private Object readObject(byte data[])
    {
        Object object = null;
        try
        {
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data))
            {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    if (!isResponseClass(desc.getName()))
                    {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in response");
                    }
                    return super.resolveClass(desc);
                }
            };
            object = objectInputStream.readObject();
            objectInputStream.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return object;
    }

    private static boolean isResponseClass(String name)
    {
        for (int i = 0; i < RESPONSE_CLASSES.length; i++)
        {
            if (RESPONSE_CLASSES[i].equals(name))
            {
                return true;
            }
        }
        return false;
    }
    static Class doubleClass;
    static Class booleanClass;
    static Class vectorClass;
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError; used to fill the three cached Class
     * fields on first use.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
