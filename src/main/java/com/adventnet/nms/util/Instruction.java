package com.adventnet.nms.util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A map update instruction: its type and, by name, its parameters. new Instruction(type, key)
 * carries the key under the name "key".
 */
public class Instruction implements Serializable
{
    private int type;
    private Hashtable parameters = new Hashtable();

    public Instruction(int type, String key)
    {
        this.type = type;
        // A null key is left out, so getParameter("key") then gives null.
        if (key != null)
            parameters.put("key", key);
    }

    public int getType()
    {
        return type;
    }

    public Object getParameter(String name)
    {
        return parameters.get(name);
    }

    public void setParameter(String name, Object value)
    {
        // Hashtable rejects a null name or value with NullPointerException.
        parameters.put(name, value);
    }
}
