/*
 * Turns an APPLICATION XML element into a filter that decides, for each topology change, whether
 * to pass it on and to whom. The constructors read the child tags into shared state: status
 * patterns, property tests on the managed object, an AND/OR criterion, a list of object properties
 * to copy, and extra fixed properties. update runs the status test, then the property test, and
 * then either builds a two-element Properties array for a TopoNotificationHandler or passes status
 * and object to a TopoObserver. A handler or observer given to a constructor is kept; otherwise
 * one is built from the USERCLASS tag and exported as a remote object. If delivery throws
 * RemoteException, the filter asks TopoAPI to unregister it.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class TopoNotificationFilter implements Serializable
{
    /**
     * Read from the APPLN_NAME tag; the registry keys filters by this name, so a second filter
     * with the same name is refused.
     */
    private String applnName = null;
    private String userClassName = null;
    private boolean firstTime = true;
    /**
     * Set from the CRITERIA tag; objectTesting compares it ignoring case, and any value other than
     * AND or OR makes objectTesting return false.
     */
    private String criteriaVal="AND";
    /**
     * Attributes of the NOTIFICATION tag; only the values are used, each one as a pattern matched
     * against the status.
     */
    private Hashtable notify = new Hashtable();
    private Hashtable args = new Hashtable();
    /**
     * Attributes of the MO_PROP_TEST tag, mapping an object property name to the pattern its value
     * must match.
     */
    private Hashtable moProp = new Hashtable();
    private Hashtable props = new Hashtable();
    /**
     * Prop[0] is rebuilt for each notification from the object's properties; Prop[1] gathers
     * attributes of unrecognised tags plus NotificationType and lasts for the filter's lifetime.
     */
    private Properties[] Prop = new Properties[2];
    /**
     * Properties of the object last seen by objectTesting; update reads them after that test, so
     * the two must run in that order.
     */
    private Properties objProp = new Properties();
    /**
     * Stays null until an MO_PROPS tag is read; its values name the object properties copied into
     * Prop[0].
     */
    private Properties moprop;
    public TopoNotificationHandler notifyHandler = null;
    private TopoObserver topoObs = null;

    /**
     * Errors are logged, not thrown, so a bad root leaves a filter with empty tests.
     */
    public TopoNotificationFilter(XMLNode root) {
        Prop[0] = new Properties();
        Prop[1] = new Properties();

        try {
            if (root.getNodeName() != null) {
                if (root.getNodeName().equals("APPLICATION")) {
                    getData(root.getChildNodes());
                } else {
                    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error while parsing the XML file.APPLICATION " +
                            "Tag not present "), 2);
                }
            } else {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error while parsing the XML file.APPLICATION " +
                        "Tag not present"), 2);
            }

        } catch (Exception e) {
            System.out.println(NmsUtil.GetString("Exception") + e);
        }

    }

    /**
     * The handler is set before parsing, so a USERCLASS tag does not create a second one.
     */
    public TopoNotificationFilter(XMLNode root, TopoNotificationHandler n) {
        this.notifyHandler = n;
        Prop[0] = new Properties();
        Prop[1] = new Properties();

        try {
            if (root.getNodeName() != null) {
                if (root.getNodeName().equals("APPLICATION")) {
                    getData(root.getChildNodes());
                } else {
                    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error while parsing the XML file.APPLICATION " +
                            "Tag not present "), 2);
                }
            } else {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error while parsing the XML file.APPLICATION " +
                        "Tag not present"), 2);
            }

        } catch (Exception e) {
            System.out.println(NmsUtil.GetString("Exception") + e);
        }

    }

    public TopoNotificationFilter(XMLNode root, TopoObserver obs) {
        // Set before parsing for the same reason: a USERCLASS tag then creates no handler of its
        // own.
        this.topoObs = obs;
        Prop[0] = new Properties();
        Prop[1] = new Properties();

        try {
            if (root.getNodeName() != null) {
                if (root.getNodeName().equals("APPLICATION")) {
                    getData(root.getChildNodes());
                } else {
                    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error while parsing the XML file.APPLICATION " +
                            "Tag not present "), 2);
                }
            } else {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error while parsing the XML file.APPLICATION " +
                        "Tag not present"), 2);
            }

        } catch (Exception e) {
            System.out.println(NmsUtil.GetString("Exception") + e);
        }

    }

    /**
     * Both USERCLASS and APPLN_NAME must appear among the children, or no child is parsed at all.
     */
    private void getData(Vector list) {
        if (!isUserClassTagPresent(list)) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error while parsing the XML file.UserClass " +
                    "Tag not present "), 2);
            return;
        }
        if (!isApplicationNameTagPresent(list)) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error while parsing the XML file.ApplicationName " +
                    "Tag not present "), 2);
            return;
        }

        Enumeration e = list.elements();

        while (e.hasMoreElements()) {
            XMLNode child = (XMLNode) e.nextElement();
            // The first child whose type is not 1 ends parsing; children read before it keep their
            // effect.
            if (child.getNodeType() != 1) {
                System.out.println(NmsUtil.GetString("Invalid XMLNode"));
                return;
            }

            checkChildNodes(child);
        }
    }

    /**
     * Dispatches on tag name. A repeated NOTIFICATION, MO_PROP_TEST or MO_PROPS tag replaces the
     * earlier table, while unrecognised tags add to Prop[1], a later key overwriting an earlier
     * one.
     */
    private void checkChildNodes(XMLNode child) {
        String str = null;

        if (child.getNodeName().equals("APPLN_NAME")) {
            setApplicationName(child);
        } else if (child.getNodeName().equals("NOTIFICATION")) {
            notify = child.getAttributeList();
        } else if (child.getNodeName().equals("MO_PROP_TEST")) {
            moProp = child.getAttributeList();
        } else if (child.getNodeName().equals("USERCLASS")) {
            if ((notifyHandler == null) && (topoObs == null)) {
                str = (String) child.getAttribute("userClassName");
                try {
                    if (str != null) {
                        this.userClassName = str;
                        // Needs a public no-argument constructor; an object that is neither
                        // handler nor observer is dropped, and the filter then delivers nothing.
                        Object o = Class.forName(userClassName).newInstance();
                        if (o instanceof TopoNotificationHandler) {
                            notifyHandler = (TopoNotificationHandler) o;
                            UnicastRemoteObject.exportObject(notifyHandler);
                        } else if (o instanceof TopoObserver) {
                            topoObs = (TopoObserver) o;
                            UnicastRemoteObject.exportObject(topoObs);
                        }

                    } else {
                        System.out.println(NmsUtil.GetString("Userclassname is not specified"));
                    }
                } catch (Exception ex) {
                    System.out.println(NmsUtil.GetString("Check Whether the userclass is present ") + ex);
                }
            }

        } else if (child.getNodeName().equals("MO_PROPS")) {
            // A fresh table, so entries from an earlier MO_PROPS tag do not survive.
            moprop = new Properties();
            props = child.getAttributeList();


            try {
                Enumeration e = props.keys();

                while (e.hasMoreElements()) {
                    String name = (String) e.nextElement();
                    moprop.setProperty(name, (String) props.get(name));
                }
            } catch (Exception ex) {
            }
        } else if (child.getNodeName().equals("CRITERIA")) {
            try {
                str = (String) child.getAttribute("criteriaVal");
                if (str != null) {
                    criteriaVal = str;
                }
            } catch (Exception ex) {
                System.err.println("Exception while getting criteria " + ex);
                ex.printStackTrace();
            }

        } else {
            // Any other tag feeds Prop[1]; for example <SEVERITY level="1"/> adds level=1.
            args = child.getAttributeList();
            Enumeration e = args.keys();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                Prop[1].setProperty(name, (String) args.get(name));
            }
        }
    }

    public void update(String status, ManagedObject mo) {
        try {
            if (firstTime) {
                System.out.println(NmsUtil.GetString("TopoNotificationFilter Notified"));
                firstTime = false;
            }
        } catch (Exception ex) {
        }

        // Both tests must pass. objectTesting also stores objProp, which the copying below depends
        // on.
        if (!typeTesting(status))
            return;

        if (!objectTesting(mo))
            return;

        // Replaced on every call, so properties of the previous object do not leak into this
        // notification.
        Prop[0] = new Properties();
        try {

            if (notifyHandler != null) {
                // Example: MO_PROPS x="type" and an object with type=Node put type=Node into
                // Prop[0]; names the object lacks are skipped.
                Enumeration enum1 = moprop.keys();
                while (enum1.hasMoreElements()) {
                    String moPropName = (String) enum1.nextElement();
                    String OSMOPropName = (String) moprop.get(moPropName);
                    if (objProp.containsKey(OSMOPropName)) {
                        String OSMOPropValue = (String) objProp.get(OSMOPropName);
                        Prop[0].setProperty(OSMOPropName, OSMOPropValue);
                    }
                }
                // Overwritten on each call, so the handler sees only the current status.
                Prop[1].setProperty("NotificationType",status); // Adding updated status properties to Prop.
                notifyHandler.handleNotification(Prop);
            } else if (topoObs != null) {
                // The observer gets two calls per change, one with the object and one with its
                // name.
                topoObs.update(status, mo);
                topoObs.update(status, mo.getName());
            }
        } catch (RemoteException rex) {
            try {
                // The remote handler failed, so the filter asks TopoAPI to remove it from the
                // registry.
                TopoAPI API = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                API.unregisterNotificationFilter(this);
                System.err.println("The notification filter is not running. So, unregistering it. "+rex+notifyHandler);
                rex.printStackTrace();
            } catch (Exception ex) {
                System.err.println("Problem while unregistering the notification filter"+ex+notifyHandler);
            }
        } catch (Exception ex) {
            System.err.println(NmsUtil.GetString("Check Whether the UserClass is present") + ex+notifyHandler);
            ex.printStackTrace();
        }
    }

    /**
     * Returns true on the first pattern that matches. With an empty NOTIFICATION table it returns
     * false, so a filter without that tag passes nothing on.
     */
    private boolean typeTesting(String status) {
        try {
            Enumeration enum1 = notify.keys();
            while (enum1.hasMoreElements()) {
                String name = (String) enum1.nextElement();
                String type = (String) notify.get(name);

                if (NmsUtil.checkString(status, type))
                    return true;
            }

        } catch (Exception ex) {
            System.out.println(NmsUtil.GetString("Exception caught") + ex);
        }
        return false;
    }

    /**
     * A missing applnName attribute leaves the earlier name in place, which is null at first.
     */
    public void setApplicationName(XMLNode root) {
        String str = null;

        str = (String) root.getAttribute("applnName");

        try {
            if (str != null) {
                this.applnName = str;
            } else {
                System.out.println(NmsUtil.GetString("Check whether ApplicationName is specified"));
            }
        } catch (Exception e) {
            System.out.println(NmsUtil.GetString("Exception ") + e);
        }
    }

    public String getApplicationName() {
        return applnName;
    }

    /**
     * Matches on name only, whatever the node type; the first match ends the scan.
     */
    public boolean isUserClassTagPresent(Vector list) {
        Enumeration e = list.elements();
        boolean ret = false;
        while (e.hasMoreElements()) {
            XMLNode child = (XMLNode) e.nextElement();
            if (child.getNodeName().equals("USERCLASS")) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public boolean isApplicationNameTagPresent(Vector list) {
        Enumeration e = list.elements();
        boolean ret = false;
        while (e.hasMoreElements()) {
            XMLNode child = (XMLNode) e.nextElement();
            if (child.getNodeName().equals("APPLN_NAME")) {
                ret = true;
                break;
            }
        }
        return ret;
    }
    /**
     * Under AND, every tested property must exist on the object and match; under OR, the first
     * match is enough. Example: tests {type=Node, status=5} against an object with type=Node and
     * no status fail under AND but pass under OR. With no tests, AND passes and OR fails.
     */
    private boolean objectTesting(ManagedObject mo) {
        objProp = mo.getProperties();

        try {
            Enumeration e = moProp.keys();
            while (e.hasMoreElements()) {
                String propName = (String) e.nextElement();

                if (objProp.containsKey(propName)) {
                    String propValue = (String) objProp.get(propName);
                    String morPropValue = (String) moProp.get(propName);
                    if (NmsUtil.checkString(propValue, morPropValue)) {
                        if (criteriaVal.equalsIgnoreCase("OR"))
                            return true;
                        else
                            continue;
                    }
                }
                // Reached when the property is missing or does not match.
                if (criteriaVal.equalsIgnoreCase("AND"))
                    return false;

            }

            if (criteriaVal.equalsIgnoreCase("AND"))
                return true;
            else
                return false;

        } catch (Exception ex) {
            System.err.println(NmsUtil.GetString("Exception while checking the TopoNotificationFilter ") + ex);
            return false;
        }
    }
}
