package com.adventnet.nms.fe.provisioning;

import com.adventnet.nms.provisioning.inventorydb.InventoryAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * FE proxy of the InventoryAPI of the BE.
 */
public class InventoryAPIProxyImpl extends UnicastRemoteObject implements InventoryAPI
{
    /**
     * Stays null when the BE lookup failed; the failure is only printed.
     */
    protected InventoryAPI invapi;

    public InventoryAPIProxyImpl() throws RemoteException
    {
        super();
        try
        {
            // Looked up once, when the proxy is constructed.
            invapi = (InventoryAPI)PureServerUtilsFE.lookupBEAPI("InventoryAPI");
        }
        catch(Exception e)
        {
            System.err.println(NmsUtil.GetString("Problem in getting InventoryAPI in InventoryAPIProxyImpl in different JVM"));
        }
    }
}
