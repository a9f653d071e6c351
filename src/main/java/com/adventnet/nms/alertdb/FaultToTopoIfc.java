package com.adventnet.nms.alertdb;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsException;
import com.adventnet.nms.util.XMLNode;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * What the alert module asks of the topology (status of the objects of alerts, object search) and
 * the bulk operations on the alerts of objects.
 */
public interface FaultToTopoIfc
{
    public void init(FaultMgr fmgr);

    public void updateStatus(String objectName, int severity);

    public void updateStatus(String moName , Properties props);

    public Vector getObjectNamesWithProps(Properties prop);

    public TopoAPI getTopoAPI();

    public boolean deleteObject(XMLNode PropsList) throws RemoteException, NmsException;

    public boolean addObjects(Vector vec) throws RemoteException, NmsException;
}
