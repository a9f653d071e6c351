// Stand-in for the studio's object properties: the properties a wizard set for one class /
// instance, each an Object[] {name, value, order, type}.
package com.adventnet.studio.filters;

import java.util.Vector;

public class ObjectProperties
{
    private String className;
    private String instanceName;
    private Vector properties = new Vector();

    public String getClassName() { return className; }
    public void setClassName(String name) { className = name; }
    public String getInstanceName() { return instanceName; }
    public void setInstanceName(String name) { instanceName = name; }
    public Vector getProperties() { return properties; }
    public void setProperties(Vector v) { properties = v == null ? new Vector() : v; }
}
