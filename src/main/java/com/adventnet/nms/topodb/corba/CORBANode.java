package com.adventnet.nms.topodb.corba;

import com.adventnet.nms.topodb.ManagedObject;

/**
 * A managed object reached over CORBA: the ORB, the naming service that publishes it, and the
 * IORs its status and data polls use.
 */
public class CORBANode extends ManagedObject
{
    /**
     * This runs once, when the class is loaded and before any CORBANode exists. It gives
     * ManagedObject the attribute names the setters below use.
     */
    static
    {
        define(CORBANode.class, "orbClassName nameServiceHost nameServicePort nameRef interfaceName dictionary "
                + "statusPollCommand statusPollIOR dataPollIOR");
    }

    public void setOrbClassName(String v)
    {
        set("orbClassName", v);
    }

    public void setNameServiceHost(String v)
    {
        set("nameServiceHost", v);
    }

    /**
     * The port is kept as an int. CORBAMgr parses it from the form's text.
     */
    public void setNameServicePort(int v)
    {
        set("nameServicePort", v);
    }

    public void setNameRef(String v)
    {
        set("nameRef", v);
    }

    public void setInterfaceName(String v)
    {
        set("interfaceName", v);
    }

    public void setDictionary(String v)
    {
        set("dictionary", v);
    }

    public void setStatusPollCommand(String v)
    {
        set("statusPollCommand", v);
    }

    public void setStatusPollIOR(String v)
    {
        set("statusPollIOR", v);
    }

    public void setDataPollIOR(String v)
    {
        set("dataPollIOR", v);
    }
}
