package com.adventnet.nms.commonbe;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The BE's general remote API: files under the root directory, readiness, heartbeat, the
 * server context and the registration of standby servers.
 */
public interface GenericBEAPI extends Remote
{
    public FileData getFileData(String fileName) throws RemoteException, IOException;

    public FileData[] getFileData(String dirName, int depth) throws RemoteException, IOException;

    public FileData[] getFileData(String[] fileNames) throws RemoteException, IOException;

    public void writeFileDataToDir(FileData fileData, String slotName) throws RemoteException;

    public long checkHeartBeat() throws RemoteException;

    public boolean isReadyForConnection() throws RemoteException, IOException;

    public BEServerContext getBEServerContext() throws RemoteException;

    public String registerForStandByServer(Properties prop) throws RemoteException;

    public void unregisterForStandByServer(String standbyId) throws RemoteException;
}
