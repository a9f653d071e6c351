package com.adventnet.nms.poll.corba;

import com.adventnet.nms.common.corba.Property_CT;

/**
 * The operations a PolledData offers its CORBA clients: its properties as name/value pairs.
 */
public interface _PolledData_CIOperations
{
    public Property_CT[] getProperties_CT();

    /**
     * Takes the same name/value pair array that getProperties_CT returns.
     */
    public void setProperties_CT(Property_CT[] props);
}
