package com.adventnet.management.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.nms.config.ConfigPanel;
import com.adventnet.nms.startclient.ClientPanelsTest;
import com.adventnet.nms.store.relational.BackendDBTest;
import com.adventnet.studio.services.config.StandAloneApplet;
import com.adventnet.studio.services.config.StandAloneConfigClientUtils;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * The configuration server started alone, from its main, in a root of its own: it keeps running
 * and takes connections. With the database of the NMS server it keeps the tasks, which the task
 * screens list, and runs again the devices of a run that it stopped in.
 */
public class ConfigServerMainTest {

    @Test
    public void mainKeepsServing() throws Exception {
        File root = ClientPanelsTest.root();
        int port = ClientPanelsTest.port();
        Process p = ClientPanelsTest.start(root, "com.adventnet.management.config.ConfigServer", "PORT", String.valueOf(port));
        try {
            File out = new File(root, "out.txt");
            for (int i = 0; i < 60 && !new String(Files.readAllBytes(out.toPath())).contains("started on port"); i++) Thread.sleep(500);
            Thread.sleep(1000);
            assertTrue(new String(Files.readAllBytes(out.toPath())), p.isAlive());
            new Socket("127.0.0.1", port).close();
        } finally {
            p.destroyForcibly().waitFor();
        }
    }

    /** The task list of the configuration task screen with a configuration server, and the XML of a selected task. */
    @Test
    public void taskScreenListsTheTasksOfTheServer() throws Exception {
        ConfigRelationalAPI store = store();
        store.createTask("admin", new ConfigTask("<ConfigTask taskName=\"setName\" protocol=\"rec\"><Attribute identifier=\"a\" value=\"1\"/></ConfigTask>"), true);
        store.createTask("admin", new ConfigTask("<ConfigTask taskName=\"setLocation\" protocol=\"rec\"><Attribute identifier=\"b\" value=\"2\"/></ConfigTask>"), true);
        String port = String.valueOf(ClientPanelsTest.port());
        ConfigServer.main(new String[] { "PORT", port });
        Utils.client = ConfigClient.getInstance("com.adventnet.management.config.DefaultConfigClientImpl", "127.0.0.1", port, "admin");
        ConfigPanel panel = new ConfigPanel(Utils.class.getName(), null);
        panel.init(new StandAloneApplet());
        JSplitPane split = (JSplitPane) panel.getComponent(0);
        JList tasks = (JList) ((JScrollPane) split.getLeftComponent()).getViewport().getView();
        assertEquals(2, tasks.getModel().getSize());
        tasks.setSelectedValue("setLocation", false);
        String xml = ((JTextArea) ((JScrollPane) split.getRightComponent()).getViewport().getView()).getText();
        assertTrue(xml, xml.contains("taskName=\"setLocation\""));
    }

    /** A combined task stopped with a device of each subtask left: each subtask runs again on its own device only. */
    @Test
    public void resumedCombinedTaskRunsEachSubtaskOnItsDevices() throws Exception {
        ConfigRelationalAPI store = store();
        store.createTask("admin", new ConfigTask("<ConfigTask taskName=\"setName\" protocol=\"rec\"><Attribute identifier=\"a\" value=\"1\"/></ConfigTask>"), true);
        store.createTask("admin", new ConfigTask("<ConfigTask taskName=\"setLocation\" protocol=\"rec\"><Attribute identifier=\"b\" value=\"2\"/></ConfigTask>"), true);
        store.createTask("admin", new ConfigTask("<ConfigTask taskName=\"both\"><SubTask taskName=\"setName\"/><SubTask taskName=\"setLocation\"/></ConfigTask>"), true);
        Vector maps = new Vector();
        maps.addElement(new DeviceTaskMap(1, "admin", "both", new Device("10.0.0.1", "161"), "setName"));
        maps.addElement(new DeviceTaskMap(2, "admin", "both", new Device("10.0.0.2", "161"), "setLocation"));
        Hashtable pending = new Hashtable();
        pending.put("admin@both", maps);
        store.saveState(pending);
        ConfigServer.main(new String[] { "PORT", String.valueOf(ClientPanelsTest.port()) });
        for (int i = 0; i < 50 && Recorder.calls.size() < 2; i++) Thread.sleep(200);
        Thread.sleep(1000);
        assertEquals("[a 10.0.0.1, b 10.0.0.2]", Recorder.calls.toString());
    }

    /** The task store on a fresh database, with the provider "rec" that records what it sets. */
    private static ConfigRelationalAPI store() throws Exception {
        CommonConfigToRelational.setRelationalAPI(BackendDBTest.db());
        ConfigUtil.getConfigProvider().setValue("rec", "CONFIGPROVIDER", Recorder.class.getName());
        ConfigRelationalAPI store = new ConfigRelationalAPI();
        store.init();
        return store;
    }

    public static class Utils extends StandAloneConfigClientUtils {
        static ConfigClient client;

        public ConfigClient getConfigClientInstance() {
            return client;
        }
    }

    public static class Recorder extends ConfigProvider {
        static Vector calls = new Vector();

        public AttributeResult[] configureDevice(String taskName, Attribute[] attributes, Device device) {
            calls.addElement(attributes[0].getIdentifier() + " " + device.getDeviceName());
            return new AttributeResult[] { new AttributeResult(attributes[0].getIdentifier(), 0, "set") };
        }

        public AttributeEvent generateEvent(String subTaskName, String taskName, Device device, Attribute attribute, AttributeResult result, boolean recovery) {
            return new AttributeEvent(subTaskName, taskName, device.getDeviceName(), attribute.getIdentifier(), null, null, result.getStatus(), result.getMessage(), recovery);
        }

        public Attribute[] getCurrentConfiguration(Device device) {
            return new Attribute[0];
        }
    }
}
