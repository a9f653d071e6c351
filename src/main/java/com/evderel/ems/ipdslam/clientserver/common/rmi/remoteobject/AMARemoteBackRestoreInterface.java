package com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote configuration backup and restore of AMA devices over TFTP (bound as
 * "AMARemoteBackRestoreInterface"). The six operations are the ones AMARemoteBackRestoreImpl_Skel
 * dispatches.
 */
public interface AMARemoteBackRestoreInterface extends Remote {

    /**
     * RemoteException is a subclass of Exception, so callers of backup, restore and
     * deleteBackupFile must catch Exception. getFiles, ping and snmpping declare only
     * RemoteException.
     */
    public boolean backup(String ipAddress, String fileName, String fileLocation, String created, String deviceModel)
            throws Exception, RemoteException;

    public boolean deleteBackupFile(String ipAddress, String fileName) throws Exception, RemoteException;

    public String[] getFiles(String ipAddress) throws RemoteException;

    public String ping(String host, int time) throws RemoteException;

    public boolean restore(String ipAddress, String fileName, String fileLocation, String deviceModel)
            throws Exception, RemoteException;

    public boolean snmpping(String ipAddress) throws RemoteException;
}
