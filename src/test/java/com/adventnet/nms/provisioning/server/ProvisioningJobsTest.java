package com.adventnet.nms.provisioning.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.beans.configuration.ConfigEvent;
import com.adventnet.beans.configuration.ConfigListener;
import com.adventnet.beans.configuration.ConfigSnmpDevice;
import com.adventnet.beans.configuration.Configurator;
import com.adventnet.beans.configuration.GroupInfoCache;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.client.ManagementClient;
import com.adventnet.management.config.ConfigClient;
import com.adventnet.management.config.ConfigClientAPI;
import com.adventnet.management.config.ConfigException;
import com.adventnet.management.config.ConfigResultEvent;
import com.adventnet.management.config.ConfigResultListener;
import com.adventnet.management.config.TaskAudit;
import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.DeviceResult;
import com.adventnet.management.database.DBProperty;
import com.adventnet.management.managedobject.ManagedObjectProperty;
import com.adventnet.management.transport.LogInterface;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.transport.TransportProvider;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.provisioning.ProvisionResultSessionBean;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.provisioning.InvalidScheduledInfoException;
import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.xml.OperationIdentifier;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.startclient.ClientPanelsTest;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The provisioning and configuration jobs of a BE started with the shipped conf (child JVM, free
 * ports, own database) against Debian's snmpd on a free port: a template filled with user input
 * and provisioned sets the device, its result is kept; a set the agent refuses fails the
 * operation; the configuration server saves, runs (Configurator bean), audits and gives back a
 * task; a ManagementClient request over the BE socket is served by the NMS management-server
 * module.
 */
public class ProvisioningJobsTest
{
    static final String DB = "provjobstest";
    static File root, snmpDir;
    static Process be, snmpd;
    static int bePort, regPort, configPort, snmpPort;

    static String read(File f) throws Exception
    {
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "";
    }

    @BeforeClass
    public static void start() throws Exception
    {
        snmpDir = Files.createTempDirectory("provsnmpd").toFile();
        FileWriter w = new FileWriter(new File(snmpDir, "snmpd.conf"));
        w.write("rocommunity public 127.0.0.1\nrwcommunity private 127.0.0.1\n");
        w.close();
        snmpPort = ClientPanelsTest.udpPort();
        ProcessBuilder pb = new ProcessBuilder("snmpd", "-f", "-Lf", new File(snmpDir, "log").getPath(), "-C", "-c",
                new File(snmpDir, "snmpd.conf").getPath(), "udp:127.0.0.1:" + snmpPort);
        pb.environment().put("SNMP_PERSISTENT_DIR", snmpDir.getPath());
        snmpd = pb.start();

        regPort = ClientPanelsTest.port();
        bePort = ClientPanelsTest.port();
        configPort = ClientPanelsTest.port();
        root = ClientPanelsTest.root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + regPort, "database_params.conf", "/NmsDB?", "/" + DB + "?",
                "NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + ClientPanelsTest.udpPort(), "NmsProcessesBE.conf", "PORT 6969", "PORT " + ClientPanelsTest.udpPort(),
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + configPort);
        ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        be = ClientPanelsTest.start(root, "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", root.getPath() + "/", "NMS_BE_PORT", "" + bePort);
        for (int i = 0; i < 180 && be.isAlive() && !read(new File(root, "out.txt")).contains("modules started successfully"); i++)
        {
            Thread.sleep(1000);
        }
        assertTrue(read(new File(root, "out.txt")), be.isAlive());
    }

    @AfterClass
    public static void stop() throws Exception
    {
        if (be != null) be.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        if (snmpd != null) snmpd.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        ClientPanelsTest.delete(root);
        ClientPanelsTest.delete(snmpDir);
    }

    static String snmpGet(String oid)
    {
        SnmpTarget t = new SnmpTarget();
        t.setTargetHost("127.0.0.1");
        t.setTargetPort(snmpPort);
        t.setObjectID(oid);
        return t.snmpGet();
    }

    static String provision(ProvisioningAPI api, String community, String sysName) throws Exception
    {
        assertTrue(api.getTemplateParameters("SetSysName").contains("\"sysName\""));
        String values = "<Params><Property name=\"host\" value=\"127.0.0.1\"/><Property name=\"port\" value=\"" + snmpPort
                + "\"/><Property name=\"community\" value=\"" + community + "\"/><Property name=\"sysName\" value=\"" + sysName
                + "\"/></Params>";
        return api.provision(api.getTemplate("SetSysName", values));
    }

    @Test
    public void templateFilledWithUserInputConfiguresTheDeviceAndKeepsItsResult() throws Exception
    {
        ProvisioningAPI api = (ProvisioningAPI)Naming.lookup("//127.0.0.1:" + regPort + "/ProvisioningAPI");
        assertTrue(java.util.Arrays.asList(api.getTemplateList()).contains("SetSysName"));
        TemplateResult result = new TemplateResult(provision(api, "private", "provisioned"));
        assertEquals(result.toString(), "SUCCEEDED", result.getAttribute("status"));
        assertEquals("provisioned", snmpGet(".1.3.6.1.2.1.1.5.0"));

        String op = result.getAttribute("operationIdentifier");
        String kept = api.getResult("<OperationIdentifier name=\"SetSysName\" operationIdentifier=\"" + op + "\"/>");
        assertTrue(kept, kept.contains("message=\"Success\""));
        assertEquals("SUCCEEDED", api.getProvisionResultStatus(Long.parseLong(op)));

        // the provision results view of the FE shows it
        Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "");
        ProvisionResultSessionBean view = new ProvisionResultSessionBean();
        view.setConnection(con);
        ViewCriteria vc = new ViewCriteria("root", "ProvisionResult");
        Properties criteria = new Properties();
        criteria.setProperty("prId", op);
        vc.setTemporaryCustomView(true);
        vc.setCriteria(criteria);
        vc.setAllProperties(true);
        vc.setViewLength(10);
        Properties row = (Properties)view.getData(vc).getData().elementAt(0);
        con.close();
        assertEquals("SetSysName SUCCEEDED", row.getProperty("templateName") + " " + row.getProperty("status"));
    }

    /** NEInput reads the topology through the ProvToTopoIfc named in conf/nmsInterfaces.conf; an unknown object fails the operation. */
    @Test
    public void templateTakesNetworkInputFromTheTopology() throws Exception
    {
        SnmpNode node = new SnmpNode("provnode", "255.0.0.0", null);
        node.setIpAddress("127.0.0.1");
        node.setSnmpport(snmpPort);
        node.setWriteCommunity("private");
        node.setType("Linux");
        ((TopoAPI)Naming.lookup("//127.0.0.1:" + regPort + "/TopoAPI")).addObject(node);
        ProvisioningAPI api = (ProvisioningAPI)Naming.lookup("//127.0.0.1:" + regPort + "/ProvisioningAPI");
        String[] ne = {"provnode", "no.such.node"};
        for (int i = 0; i < ne.length; i++)
        {
            String t = "<Template name=\"FromTopology\" owner=\"root\" priority=\"1\"><Stage label=\"configure\">"
                    + "<NEInput name=\"port\" ne=\"" + ne[i] + "\" property=\"snmpport\"/><NEInput name=\"type\" ne=\"" + ne[i] + "\" property=\"type\"/>"
                    + "<ConfigTask taskName=\"SetSysName\" protocol=\"snmp\"><Device host=\"127.0.0.1\" port=\"$port$\" writeCommunity=\"private\" version=\"v2c\" retries=\"0\" timeout=\"2\"/>"
                    + "<Attribute identifier=\".1.3.6.1.2.1.1.5.0\" type=\"STRING\" value=\"a $type$ node\"/></ConfigTask></Stage></Template>";
            TemplateResult result = new TemplateResult(api.provision(api.provision(t)));
            assertEquals(ne[i] + ": " + result, i == 0 ? "SUCCEEDED" : "FAILED", result.getAttribute("status"));
        }
        assertEquals("a Linux node", snmpGet(".1.3.6.1.2.1.1.5.0"));
    }

    @Test
    public void templateIsScheduledADayAhead() throws Exception
    {
        ProvisioningAPI api = (ProvisioningAPI)Naming.lookup("//127.0.0.1:" + regPort + "/ProvisioningAPI");
        long now = System.currentTimeMillis();
        OperationIdentifier id = new OperationIdentifier(api.provision("<Template name=\"Tomorrow\" owner=\"root\" priority=\"1\" when=\"now+1day\">"
                + "<Stage label=\"done\"/></Template>"));
        long at = Long.parseLong(id.getAttribute("scheduledTime")) - now - 24 * 3600 * 1000L;
        assertTrue(id.toString(), at >= 0 && at < 60000);
    }

    /** The schedule of an operation still in progress (stopped at its form) cannot be stopped: its deletion fails and the schedule and its saved template stay. */
    @Test
    public void scheduleOfAnOperationInProgressIsNotDeleted() throws Exception
    {
        ProvisioningAPI api = (ProvisioningAPI)Naming.lookup("//127.0.0.1:" + regPort + "/ProvisioningAPI");
        String atForm = api.provision("<Template name=\"AskThenLater\" owner=\"root\" priority=\"1\"><Stage label=\"input\"><Form id=\"device\"/></Stage><Stage label=\"done\"/></Template>");
        String op = new Template(atForm).getAttribute("operationId");
        api.provision(atForm.replaceFirst("<Template ", "<Template when=\"now+1day\" "));
        try
        {
            api.deleteScheduledInfo(Long.parseLong(op));
            fail("the schedule of an operation in progress was deleted");
        }
        catch (InvalidScheduledInfoException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("cannot be stopped"));
        }
        assertTrue(api.getAllScheduledInfo().containsKey(op));
        assertTrue(new File(root, "provisioningtemplates/scheduledtemplates/" + op + ".xml").exists());
    }

    /** A batch of ProvDBUtil inside the caller's transaction joins it: the transaction stays the caller's to commit or roll back. */
    @Test
    public void batchInsideTheCallersTransactionLeavesItOpen() throws Exception
    {
        RelationalAPI relapi = new RelationalAPI("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "", "org.mariadb.jdbc.Driver", true);
        relapi.getConnectionPool().createConnection(1, 2);
        NmsUtil.relapi = relapi;
        Field batch = NmsUtil.class.getDeclaredField("isBatchUpdateSupported");
        batch.setAccessible(true);
        batch.set(null, Boolean.TRUE);
        ProvDBUtil.initialize();
        Properties inputs = new Properties();
        inputs.setProperty("host", "127.0.0.1");
        inputs.setProperty("port", "161");
        TransactionAPI tx = relapi.getTransactionAPI();
        tx.begin();
        ProvDBUtil.storeUserInputs(4711, "Joined", inputs);
        assertTrue(tx.isInTransaction());
        tx.rollback();
        assertTrue(ProvDBUtil.getUserInputsForPRId(4711).isEmpty());
    }

    @Test
    public void provisioningResultIsRebuiltFromTheConfigurationAudit() throws Exception
    {
        ProvisioningAPI api = (ProvisioningAPI)Naming.lookup("//127.0.0.1:" + regPort + "/ProvisioningAPI");
        String result = provision(api, "private", "audited");
        String op = new TemplateResult(result).getAttribute("operationIdentifier");
        assertTrue(new File(root, "provisioningresults/" + op + ".xml").delete());
        String rebuilt = api.getResult("<OperationIdentifier name=\"SetSysName\" operationIdentifier=\"" + op + "\"/>");
        String id = result.replaceAll("(?s).*<ConfigResult id=\"(\\d+)\".*", "$1");
        assertTrue(result + rebuilt, !id.equals("0") && rebuilt.contains("<ConfigResult id=\"" + id + "\"") && rebuilt.contains("message=\"Success\""));
    }

    @Test
    public void setRefusedByTheDeviceFailsTheOperation() throws Exception
    {
        ProvisioningAPI api = (ProvisioningAPI)Naming.lookup("//127.0.0.1:" + regPort + "/ProvisioningAPI");
        TemplateResult result = new TemplateResult(provision(api, "public", "refused"));
        assertEquals(result.toString(), "FAILED", result.getAttribute("status"));
        assertTrue(result.toString(), result.toString().contains("No access"));
        assertEquals("FAILED", api.getProvisionResultStatus(Long.parseLong(result.getAttribute("operationIdentifier"))));
    }

    @Test
    public void configServerSavesRunsAuditsAndGivesBackATask() throws Exception
    {
        final Vector events = new Vector();
        Configurator bean = new Configurator();
        bean.setServerHostName("127.0.0.1");
        bean.setServerPortNum("" + configPort);
        bean.setUserName("root");
        bean.setPassword("public");
        ConfigClientAPI api = bean.getConfigClientAPI();
        ConfigClient client = api.getConfigClient();
        api = new ConfigClientAPI(client, client.registerResultListener(new ConfigResultListener() {
            public void setResult(ConfigResultEvent e) { add(events, e); }
        }));
        api.saveTask("<ConfigTask taskName=\"contact\" protocol=\"snmp\"><Attribute identifier=\".1.3.6.1.2.1.1.4.0\" "
                + "type=\"STRING\" value=\"ops@lab\"/></ConfigTask>");
        assertEquals(13, ((ConfigResultEvent)next(events)).getWorkID());
        api.saveDeviceList("<DeviceList deviceListName=\"agents\" protocol=\"snmp\"><Device host=\"127.0.0.1\" port=\"" + snmpPort
                + "\" writeCommunity=\"private\" version=\"v2c\"/></DeviceList>");
        answer(events, 23);
        api.saveDeviceListMap("contact", new String[] {"agents"});
        answer(events, 27);

        bean.setTaskName("contact");
        bean.setDevices(new ConfigSnmpDevice[] {new ConfigSnmpDevice("agent", "127.0.0.1", "private", "" + snmpPort, "v2c")});
        bean.addConfigListener(new ConfigListener() {
            public void configPerformed(ConfigEvent e) { add(events, e); }
        });
        bean.executeExistingTask();
        DeviceResult[] results = ((ConfigEvent)next(events)).getDeviceResults();
        assertEquals(0, results[0].getAttributeResults()[0].getStatus());
        assertEquals("ops@lab", snmpGet(".1.3.6.1.2.1.1.4.0"));

        api.requestTask("contact");
        assertTrue(((ConfigResultEvent)next(events)).getTask().contains(".1.3.6.1.2.1.1.4.0"));
        String audit = read(new File(root, "logs/configaudit.txt"));
        assertTrue(audit, audit.contains("TASKNAME: contact  DEVICENAME: 127.0.0.1") && audit.contains("STATUS: Succeeded"));
        api.requestDevicesWithStatus("contact");
        assertEquals("{127.0.0.1=Succeeded}", answer(events, 9).getDevicesWithStatus().toString());
        // the run is audited in the database too
        api.requestTaskAudit("contact");
        TaskAudit run = answer(events, 710).getTaskAudit();
        assertEquals("127.0.0.1", run.getDeviceList()[0]);
        api.requestAttributeAuditForID(run.getExecutionID());
        Properties attribute = (Properties)answer(events, 800).getAttributeAuditForID().elementAt(0);
        assertEquals("Success", attribute.getProperty("status"));
    }

    @Test
    public void userWithoutTheOperationMayNotSaveTasks() throws Exception
    {
        Vector events = new Vector();
        ClientPanelsTest.sql("insert into " + DB + ".UserPasswordTable values ('guest', '6775657374', 'NULL')");
        ConfigClientAPI api = api(events, "guest", "guest");
        api.saveTask("<ConfigTask taskName=\"guesttask\" protocol=\"snmp\"><Attribute identifier=\".1.3.6.1.2.1.1.4.0\" value=\"x\"/></ConfigTask>");
        ConfigResultEvent e = (ConfigResultEvent)next(events);
        assertTrue(e.getErrorString(), e.getErrorCode() != 0 && e.getErrorString().contains("not authorized"));
    }

    static ConfigClientAPI api(final Vector events, String user, String password) throws Exception
    {
        ConfigClient client = ConfigClient.getInstance("com.adventnet.management.config.DefaultConfigClientImpl",
                "127.0.0.1", "" + configPort, user, password);
        return new ConfigClientAPI(client, client.registerResultListener(new ConfigResultListener() {
            public void setResult(ConfigResultEvent e) { add(events, e); }
        }));
    }

    static ConfigResultEvent answer(Vector events, int workID) throws Exception
    {
        ConfigResultEvent e = (ConfigResultEvent)next(events);
        assertEquals(e.getErrorString(), workID, e.getWorkID());
        return e;
    }

    static final String CONTACT = "<ConfigTask taskName=\"%s\" protocol=\"snmp\"><Attribute identifier=\".1.3.6.1.2.1.1.4.0\" "
            + "type=\"STRING\" value=\"%s\"/></ConfigTask>";

    @Test
    public void configServerChecksTheNmsPassword() throws Exception
    {
        ClientPanelsTest.sql("insert into " + DB + ".UserPasswordTable values ('operator', '6f70657261746f72', 'NULL')");
        try
        {
            api(new Vector(), "operator", "wrong");
            fail("a wrong password was taken");
        }
        catch (ConfigException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("Authentication failed"));
        }
        api(new Vector(), "operator", "operator");
    }

    @Test
    public void deviceConfigurationIsReadFromTheDevice() throws Exception
    {
        Vector events = new Vector();
        ConfigClientAPI api = api(events, "root", "public");
        api.requestDeviceConfiguration("<ConfigTask protocol=\"snmp\"><Device host=\"127.0.0.1\" port=\"" + snmpPort
                + "\" community=\"public\" version=\"v2c\"/><Attribute identifier=\".1.3.6.1.2.1.1.1.0\" type=\"STRING\"/></ConfigTask>");
        String task = answer(events, 20).getDeviceConfiguration();
        assertTrue(task, task.contains("value=\"" + snmpGet(".1.3.6.1.2.1.1.1.0") + "\""));
    }

    @Test
    public void profilesAreKeptAtTheServer() throws Exception
    {
        Vector events = new Vector();
        ConfigClientAPI api = api(events, "root", "public");
        api.saveConfigurationProfile("kept", String.format(CONTACT, "", "profile"));
        answer(events, 3);
        api.requestConfigurationProfile("kept");
        assertTrue(answer(events, 2).getConfigurationProfile().contains("value=\"profile\""));
    }

    @Test
    public void storedGroupOfTwoTablesKeepsEachTablesColumns() throws Exception
    {
        Vector events = new Vector();
        ConfigClientAPI api = api(events, "root", "public");
        api.saveTask("<ConfigTask taskName=\"tables\" protocol=\"snmp\"><GroupAttribute>"
                + "<TableAttribute identifier=\"2.2\"><ColumnAttribute identifier=\"2.2.1.2\"/></TableAttribute>"
                + "<TableAttribute identifier=\"4.20\"><ColumnAttribute identifier=\"4.20.1.2\"/></TableAttribute>"
                + "</GroupAttribute></ConfigTask>");
        answer(events, 13);
        api.requestTask("tables");
        Attribute[] tables = new ConfigTask(answer(events, 5).getTask()).getConfigAttributes()[0].getAttributeList();
        assertEquals(1, tables[0].getAttributeList().length);
        assertEquals(1, tables[1].getAttributeList().length);
    }

    @Test
    public void dataSourcesAreKeptAndTheirRunsFound() throws Exception
    {
        Vector events = new Vector();
        ConfigClientAPI api = api(events, "root", "public");
        api.saveDataSource("<DataSource dataSourceName=\"lab\"/>");
        answer(events, 32);
        api.saveTask(String.format(CONTACT, "sourced", "sourced"));
        answer(events, 13);
        api.executeTask("sourced", "lab", new String[] {"127.0.0.1"}, null);
        answer(events, 31);
        api.requestAssociatedDataSources("sourced");
        assertEquals("lab", answer(events, 38).getAssociatedDataSources()[0]);
        api.deleteDataSource("lab");
        answer(events, 37);
        api.requestDataSource("lab");
        assertTrue(((ConfigResultEvent)next(events)).getErrorString().contains("not found"));
    }

    @Test
    public void deviceRequestsAreAnsweredFromTheTopology() throws Exception
    {
        Vector events = new Vector();
        ConfigClientAPI api = api(events, "root", "public");
        api.requestAllNetworks();
        assertTrue(answer(events, 1002).getAllNetworks() != null);
        api.requestDeviceInfo("no.such.device", "normal");
        assertTrue(((ConfigResultEvent)next(events)).getErrorString().contains("No such device"));
    }

    static void add(Vector events, Object e)
    {
        synchronized (events)
        {
            events.addElement(e);
            events.notifyAll();
        }
    }

    static Object next(Vector events) throws Exception
    {
        synchronized (events)
        {
            if (events.isEmpty()) events.wait(20000);
            return events.remove(0);
        }
    }

    @Test
    public void configuratorSetsAGroupOfSnmpAttributesOnTheDevice() throws Exception
    {
        final Vector events = new Vector();
        Configurator bean = new Configurator();
        bean.setServerHostName("127.0.0.1");
        bean.setServerPortNum("" + configPort);
        bean.setUserName("root");
        bean.setPassword("public");
        bean.setTaskName("systemgroup");
        bean.setDevices(new ConfigSnmpDevice[] {new ConfigSnmpDevice("127.0.0.1", "127.0.0.1", "private", "" + snmpPort, "v2c")});
        GroupInfoCache group = new GroupInfoCache("system", new String[] {"sysLocation", "sysName", "sysUpTime"},
                new String[] {".1.3.6.1.2.1.1.6.0", ".1.3.6.1.2.1.1.5.0", ".1.3.6.1.2.1.1.3.0"}, new byte[] {4, 4, 67},
                new String[] {"hall 2", "core-9", "5"}, false, null, null, null);
        group.setProtocolName("SNMP");
        bean.addGroup(group);
        bean.addConfigListener(new ConfigListener() {
            public void configPerformed(ConfigEvent e) { add(events, e); }
        });
        bean.doConfiguration();
        AttributeResult[] results = ((ConfigEvent)next(events)).getDeviceResults()[0].getAttributeResults()[0].getGroupResult();
        assertEquals(0, results[0].getStatus());
        assertEquals(0, results[1].getStatus());
        assertTrue(results[2].getMessage(), results[2].getStatus() != 0);
        assertEquals("hall 2", snmpGet(".1.3.6.1.2.1.1.6.0"));
        assertEquals("core-9", snmpGet(".1.3.6.1.2.1.1.5.0"));
    }

    @Test
    public void managedObjectPropertiesAreReadAndChangedThroughTheBeSession() throws Exception
    {
        TopoAPI topo = (TopoAPI)Naming.lookup("//127.0.0.1:" + regPort + "/TopoAPI");
        ManagedObject mo = new ManagedObject();
        mo.setName("mo-node");
        mo.setType("Node");
        topo.addObject(mo);
        ManagementClient client = ManagementClient.getInstance(new String[] {"TCP", BESocketTransport.class.getName(),
                "127.0.0.1", "" + bePort});
        ManagedObjectProperty read = new ManagedObjectProperty();
        read.setManagedObjectName("mo-node");
        read.addMethod("type");
        read.addMethod("displayName");
        ManagedObjectProperty write = new ManagedObjectProperty();
        write.setManagedObjectName("mo-node");
        write.addMethod("displayName");
        write.setOperationType(1);
        write.setWriteValues(new String[] {"rack node"});
        ManagementServerResultEvent e = client.syncSend(write);
        assertEquals(e.getErrString(), "rack node", ((Object[])e.getResult())[0]);
        e = client.syncSend(read);
        assertEquals(e.getErrString(), "Node", ((Object[])e.getResult())[0]);
        assertEquals("rack node", ((Object[])e.getResult())[1]);
        assertEquals("rack node", topo.getByName("mo-node").getDisplayName());
        read.setManagedObjectName("no-such-node");
        assertTrue(String.valueOf(client.syncSend(read).getErrString()).indexOf("no-such-node") != -1);
        client.stop();
    }

    @Test
    public void managementClientRequestIsServedByTheNmsModule() throws Exception
    {
        ManagementClient client = ManagementClient.getInstance(new String[] {"TCP", BESocketTransport.class.getName(),
                "127.0.0.1", "" + bePort});
        DBProperty p = new DBProperty();
        p.setDBDriver("org.mariadb.jdbc.Driver");
        p.setDBConnectionURL("jdbc:mariadb://127.0.0.1:3306/" + DB + "?user=root");
        p.setDBSelectionStmnt("select count(*) from ProvisionResult where 1 = 0");
        p.setDBColumn("1");
        ManagementServerResultEvent e = client.syncSend(p);
        assertEquals(e.getErrString(), "0", e.getStringResult());
        client.stop();
    }

    /**
     * A client's transport to the management-server module of the BE: messages of the id
     * MS_CLIENT over the BE socket, as the client session of the FE sends them.
     */
    public static class BESocketTransport implements TransportProvider
    {
        Socket socket;

        public void init(Object[] point) throws TransportException
        {
            try
            {
                socket = new Socket((String)point[0], Integer.parseInt((String)point[1]));
            }
            catch (Exception e)
            {
                throw new TransportException(e.toString());
            }
        }

        public SessionTransportProvider open(String[] info) throws TransportException
        {
            final DataOutputStream out;
            final DataInputStream in;
            try
            {
                out = new DataOutputStream(socket.getOutputStream());
                in = new DataInputStream(socket.getInputStream());
            }
            catch (Exception e)
            {
                throw new TransportException(e.toString());
            }
            SessionTransportProvider session = new SessionTransportProvider() {
                public int open(String[] args) { return 0; }

                public byte[] read() throws TransportException
                {
                    try
                    {
                        while (true)
                        {
                            byte[] b = new byte[in.readInt()];
                            in.readFully(b);
                            NmsPDU pdu = NmsPDU.deSerializeNmsPDU(b);
                            if (pdu.id.equals("MS_CLIENT")) return pdu.data;
                        }
                    }
                    catch (Exception e)
                    {
                        throw new TransportException(e.toString());
                    }
                }

                public int write(byte[] data, int length) throws TransportException
                {
                    send(out, "MS_CLIENT", 2, data, length);
                    return 0;
                }

                public int close()
                {
                    try { socket.close(); } catch (Exception e) { }
                    return 0;
                }
            };
            send(out, "READY", -1, null, 0);
            send(out, "MS_CLIENT", 100, null, 0);
            return session;
        }

        static synchronized void send(DataOutputStream out, String id, int code, byte[] data, int length) throws TransportException
        {
            try
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream msg = new DataOutputStream(bytes);
                if (code != -1) msg.writeInt(code);
                if (data != null)
                {
                    msg.writeInt(length);
                    msg.write(data, 0, length);
                }
                byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU(id, "c1", bytes.toByteArray()));
                out.writeInt(pdu.length);
                out.write(pdu);
                out.flush();
            }
            catch (Exception e)
            {
                throw new TransportException(e.toString());
            }
        }

        public void close() { }

        public void setLogInterface(LogInterface log) { }
    }
}
