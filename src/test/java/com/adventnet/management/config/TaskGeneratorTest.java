package com.adventnet.management.config;

import static org.junit.Assert.assertEquals;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;

import java.util.Properties;

import org.junit.Test;

public class TaskGeneratorTest {

    @Test
    public void generatedTaskReadsBackWithItsDevicesAndAttributeTree() throws Exception {
        TaskGenerator gen = new TaskGenerator();
        gen.setTaskName("t1");
        gen.setProtocol("snmp");
        gen.setDevices(new Device[] {new Device("127.0.0.1", "161")});
        Attribute scalar = new Attribute();
        scalar.setAttribute("identifier", ".1.3.6.1.2.1.1.5.0");
        scalar.setAttribute("value", "name");
        Attribute table = new Attribute();
        table.setAttributeType(2);
        table.setAttributeList(new Attribute[] {new Attribute()});
        Properties groupProps = new Properties();
        groupProps.setProperty("protocolName", "snmp");
        gen.addAttribute(scalar);
        gen.addGroupAttribute(new Attribute[] {table}, groupProps);

        ConfigTask task = new ConfigTask(gen.getTask());
        assertEquals("t1", task.getTaskName());
        assertEquals("127.0.0.1", task.getDevices()[0].getDeviceName());
        Attribute[] attrs = task.getConfigAttributes();
        assertEquals(2, attrs.length);
        assertEquals("name", attrs[0].getAttribute("value"));
        assertEquals(3, attrs[1].getAttributeType());
        assertEquals("snmp", attrs[1].getUserAttributes().getProperty("protocolName"));
        assertEquals(2, attrs[1].getAttributeList()[0].getAttributeType());
        assertEquals(1, attrs[1].getAttributeList()[0].getAttributeList().length);
    }
}
