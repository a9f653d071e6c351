package com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.TimeoutException;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Remote discovery of DSLAM devices and their ports (bound as "AMSDiscoveryAPI").
 */
public interface AMSDiscoveryAPI extends Remote {

    public boolean discover(String ipaddress, Properties props) throws RemoteException;

    public boolean rediscover(IPDSLAMDevice ipdslamDevice) throws RemoteException;

    /**
     * Only the three add methods declare access, storage, transaction and timeout exceptions.
     * discover and rediscover declare only RemoteException and return a boolean.
     */
    public void addAdslPort(IPDSLAMDevice ipdslamDevice) throws RemoteException, AccessDeniedException,
            NmsStorageException, UserTransactionException, TimeoutException;

    public void addEthernetPort(IPDSLAMDevice ipdslamDevice) throws RemoteException, AccessDeniedException,
            NmsStorageException, UserTransactionException, TimeoutException;

    public void addAMA1021SDEthernetPort(IPDSLAMDevice ipdslamDevice) throws RemoteException,
            AccessDeniedException, NmsStorageException, UserTransactionException, TimeoutException;
}
