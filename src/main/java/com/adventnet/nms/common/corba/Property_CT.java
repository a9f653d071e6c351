package com.adventnet.nms.common.corba;

import java.io.Serializable;

/**
 * One name-value property as CORBA clients exchange it.
 */
public final class Property_CT implements Serializable
{
    public String name;
    public String value;

    public Property_CT()
    {
    }

    public Property_CT(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
