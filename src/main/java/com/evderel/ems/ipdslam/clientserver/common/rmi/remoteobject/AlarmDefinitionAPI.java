package com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject;

import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinition;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Alarm definitions read from each device, kept by device name, vendor type and alarm type
 * (bound as "AlarmDefinitionAPI").
 */
public interface AlarmDefinitionAPI extends Remote {

    public boolean isEmpty(String name) throws RemoteException;

    public void addAlarmDefinition(AlarmDefinition ad) throws RemoteException;

    public void deleteAlarmDefinition(AlarmDefinition ad) throws RemoteException;

    public void deleteAlarmDefinitionList(String name) throws RemoteException;

    public void modifyAlarmDefinition(AlarmDefinition ad) throws RemoteException;

    /**
     * The returned Map arrives as a serialized copy, so editing it does not change the server. Use
     * add, modify or delete instead.
     */
    public Map getAlarmDefinitionList(String name, int venderType) throws RemoteException;

    public Map getAlarmDefinitionList(String name) throws RemoteException;

    public Map getAlarmDefinitionList() throws RemoteException;

    public AlarmDefinition getAlarmDefinition(String name, int venderType, int alarmType) throws RemoteException;

    /**
     * Overloads are picked by argument type: int arguments call the int version without boxing,
     * and Integer arguments call this one. A null key can only be passed here.
     */
    public AlarmDefinition getAlarmDefinition(String name, Integer venderType, Integer alarmType) throws RemoteException;
}
