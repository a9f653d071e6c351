/*
 * Serves one socket session that answers serialized SNMP requests. The constructor registers the
 * instance for responses under ID and adds it to the shared static sessionList; close removes it
 * again. receive deserializes the incoming bytes with a class allow-list. When the object is an
 * SnmpBean with command 0, it performs an SNMP GET for the bean's host, community and OID, then
 * sends the serialized result back under the same UID. Any other object or command, and any
 * failure, produces no reply.
 */
package com.evderel.ems.ipdslam.server.common.test;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.evderel.ems.ipdslam.clientserver.common.util.SnmpBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Vector;

public class AskeySessionBE implements SocketSessionConnectionBE {
    /**
     * Shared by every session instance. Entries are added in the constructor and removed in close;
     * Vector synchronizes each individual call.
     */
    public static Vector sessionList = new Vector();
    public static String ID = "D-Link session";
    public MainSocketSessionBE be = null;

    public AskeySessionBE(MainSocketSessionBE sessionBE) {
        this.be = sessionBE;
        this.be.registerForResponses(this, ID);
        sessionList.add(this);
    }

    /**
     * Strips array brackets first. A single remaining character is a primitive type code, so "[I"
     * becomes "I" and is accepted. An "Lname;" form is unwrapped to the plain class name. SnmpBean
     * and each of its superclasses are accepted. Beyond those, only classes directly inside
     * java.lang pass: java.lang.String is accepted, while java.lang.reflect.Proxy is rejected
     * because another dot follows the prefix.
     */
    private static boolean isAcceptedClass(String name) {
        String element = name;
        while (element.startsWith("[")) {
            element = element.substring(1);
        }
        if (element.length() == 1) {
            return true;
        }
        if (element.startsWith("L") && element.endsWith(";")) {
            element = element.substring(1, element.length() - 1);
        }
        for (Class c = SnmpBean.class; c != null; c = c.getSuperclass()) {
            if (c.getName().equals(element)) {
                return true;
            }
        }
        return element.startsWith("java.lang.") && element.indexOf('.', "java.lang.".length()) < 0;
    }

    /**
     * Returns the live shared vector itself, so callers see later additions and removals.
     */
    public static Vector getSesisonList() {
        return sessionList;
    }

    public void close() {
        System.out.println("be session close");
        sessionList.remove(this);
    }

    public void receive(String UID, byte[] bytes) {
        ByteArrayOutputStream byteoutputstream = null;
        Object objreturn = null;

        try {
            System.err.println("UID:" + UID + " ;Acme Session BE Module Receive");
            ByteArrayInputStream byteinputstream = new ByteArrayInputStream(bytes);
            // Overriding resolveClass checks every class named in the stream before it is loaded.
            // A rejected class raises InvalidClassException, which ends up in the catch below, so
            // no reply is sent.
            ObjectInputStream dis = new ObjectInputStream(byteinputstream) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isAcceptedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in session data");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object obj = dis.readObject();
            if (obj instanceof SnmpBean) {
                System.err.println("receive snmptarget object");
                SnmpBean bean = (SnmpBean)obj;
                SnmpTarget target = new SnmpTarget();
                target.setTargetHost(bean.getTargetHost());
                target.setCommunity(bean.getCommunity());
                System.err.println("host:" + bean.getTargetHost());
                System.err.println("community:" + bean.getCommunity());
                if (bean.getCommand() == 0) {  // command 0: SNMP GET
                    objreturn = target.snmpGet(new SnmpOID(bean.getObjectID()));
                    System.err.println("OID:" + bean.getObjectID());
                    byteoutputstream = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(byteoutputstream);
                    System.err.println("Snmp Get Result:" + objreturn);
                    // The GET result is serialized even when it is null, so the client always
                    // receives an object for a completed GET.
                    oos.writeObject(objreturn);
                }

                // byteoutputstream is only created on the command 0 path, so no reply is sent for
                // other command values.
                if (byteoutputstream != null) {
                    this.be.send(ID, UID, byteoutputstream.toByteArray());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
