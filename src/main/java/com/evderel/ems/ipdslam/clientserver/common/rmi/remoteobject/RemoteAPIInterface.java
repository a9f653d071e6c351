package com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Remote device utilities (bound as "RemoteAPIInterface"): configuration backup and restore over
 * FTP, firmware upgrade, flash write and reboot over SNMP, ping, and map background images.
 */
public interface RemoteAPIInterface extends Remote {

    public byte[] getAMASeltFile(String s) throws RemoteException, Exception;

    /**
     * A File is only a path. Each one names a file on the server, and reading it on the client
     * opens the client's file system.
     */
    public File[] getBgImageFiles() throws RemoteException;

    /**
     * The whole image travels in one call and is held in memory on both sides, and the firmware in
     * firmwareUpgrade does the same.
     */
    public void saveBgImageFile(String fileName, byte[] bytes) throws RemoteException;

    public String[] getFiles(String host) throws RemoteException;

    public void createDIR(String host) throws RemoteException;

    public boolean firmwareUpgrade(Properties p, byte[] file) throws RemoteException, Exception;

    public void deleteBackupFile(String host, String fn) throws RemoteException, Exception;

    public boolean writeFlash(String host) throws RemoteException, Exception;

    public boolean backup(String host, String suffix, String userName, String passwd, String directString)
            throws RemoteException, Exception;

    public boolean reboot(String host) throws RemoteException, Exception;

    public boolean restore(String host, String fn, String userName, String passwd) throws RemoteException, Exception;

    public String ping(Properties p, int maxWaitSeconds) throws RemoteException;

    public boolean snmpping(String node) throws RemoteException;

    /**
     * Declaring Exception covers RemoteException, so this is a valid remote method. obj must be
     * serializable or remote at runtime, because the Object type lets anything compile.
     */
    public boolean backupToDB(String nodeName, String fileName, String modNames, long backupTime, Object obj)
            throws Exception;

    public boolean backupToFile(String nodeName, String fileName, String modNames, long backupTime, Object obj)
            throws Exception;

    public Object parseParameters(String strParmater) throws Exception;

    public boolean shdslFirmwareUpgrade(Properties p, byte[] file) throws Exception, RemoteException;
}
