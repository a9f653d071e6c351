// Stand-in for the builder tool's shared parameter set: a table of bean parameters that tells its
// listeners when new parameters are set.
package com.adventnet.apiutils;

import java.util.Properties;
import java.util.Vector;

public class ParameterObject
{
    private Properties params = new Properties();
    private Vector listeners = new Vector();

    public Object getParameter(String name)
    {
        return name == null ? null : params.get(name);
    }

    /** Adds (or replaces) the given parameters and notifies every listener. */
    public void setParameters(Properties props)
    {
        if (props != null)
            params.putAll(props);
        Vector v = (Vector)listeners.clone();
        for (int i = 0; i < v.size(); i++)
            ((ParameterChangeListener)v.elementAt(i)).parameterChanged(this);
    }

    public void addParameterChangeListener(ParameterChangeListener l)
    {
        if (l != null && !listeners.contains(l))
            listeners.addElement(l);
    }

    public void removeParameterChangeListener(ParameterChangeListener l)
    {
        listeners.removeElement(l);
    }
}
