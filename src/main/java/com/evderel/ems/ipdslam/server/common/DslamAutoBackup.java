/*
 * Runs a background thread that wakes on each hour boundary and lists the topology devices of four
 * types. For each device it checks two stored AutoSchedule records, keyed by the device address, a
 * tab, and "AUTO_WRITEFLASH" or "AUTO_BACKUP_CONFIGURATION". When a schedule's weekday and hour
 * match the current time and a day or a week has passed since its stored run time, it saves the
 * new time and asks the remote API to write flash or to back up. The expected call order is
 * setDebug, then autoBackupInit, which builds and starts the thread, then close, which sets the
 * stop flag the loop reads and interrupts the sleep.
 */
package com.evderel.ems.ipdslam.server.common;

import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AutoSchedule;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.RemoteAPIInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

public class DslamAutoBackup extends UnicastRemoteObject implements Serializable, Runnable, CommonModuleAPI {

    Thread thisThread = null;

    TopoAPI tApi = null;
    UserStorageAPI storageAPI = null;

    boolean debug = false;
    /**
     * Each value is used in turn as the "type" criterion when listing IPDSLAMDevice objects.
     */
    private static String[] polledType = {"DAS-4192", "DAS-4672", "DAS-4192Mismatch", "DAS-4672Mismatch"};
    private boolean isThreadStop = false;
    /**
     * One hour in milliseconds (3,600,000). It sets both the sleep length and the boundary the
     * sleep aligns to.
     */
    private int pollInterval = 60 * 60 * 1000;

    public DslamAutoBackup() throws RemoteException {
        super();
    }

    @Override
    public void run() {
        try {
            while (!isThreadStop) {
                // The sleep comes first, so the first check runs at the next full interval after start.
                Thread.sleep(pollInterval - (System.currentTimeMillis() % pollInterval));

                // Catches a close that arrives after the sleep has already returned, so no pass
                // starts once stopped.
                if (isThreadStop)
                    return;
                // An exception in a pass is logged and the loop goes on to the next hour. An
                // interrupt during the sleep ends the thread instead.
                try {
                Properties criteria = new Properties();

                for (int i = 0; i < polledType.length; i++) {
                    // The same Properties object is reused; setting "type" again replaces the
                    // previous device type.
                    criteria.setProperty("type", polledType[i]);
                    if (tApi == null)
                        tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                    
                    NmsLogMgr.POLLUSER.log("Globex AutoBackup: backup "+polledType[i]+"device", 2);
                        
                    if (tApi != null) {
                        Vector dslamDev = tApi.getObjects("IPDSLAMDevice", criteria);
                        NmsLogMgr.POLLUSER.log("Globex AutoBackup: backup "+(dslamDev == null ? 0 : dslamDev.size())+
                            " Device...", 2);
                        
                        if (dslamDev != null) {
                            for (int j = 0; j < dslamDev.size(); j++) {
                                IPDSLAMDevice dev = (IPDSLAMDevice) dslamDev.get(j);
                                NmsLogMgr.POLLUSER.log("Globex AutoBackup: auto backup "+dev.getIpAddress(), 2);
                                AutoBackup(dev);
                            }
                        }
                    } else {
                        NmsLogMgr.POLLUSER.log("Globex AutoBackup: TopoAPI is " + "null", 2);
                    }
                }

                } catch (Exception e) {
                    NmsLogMgr.POLLERR.logException(e, 2);
                }
            }
        } catch (InterruptedException ie) {
            // interrupted by close(), the thread just ends
        } catch (Exception e) {
            NmsLogMgr.POLLERR.logException(e, 2);
        }
    }

    /**
     * nowTime is in epoch seconds, weekDay runs from 0 for Sunday to 6 for Saturday, and hour runs
     * from 0 to 23. Each of the two schedules is checked independently against these values.
     */
    public void AutoBackup(IPDSLAMDevice ipdslamdevice) {

        try {
            if (storageAPI == null)
                storageAPI = (UserStorageAPI) NmsUtil.getAPI("UserStorageAPI");

            Calendar cal = Calendar.getInstance();
            long nowTime = ((cal.getTime()).getTime()) / 1000;
            long week = 7 * 24 * 60 * 60;
            int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
            int hour = cal.get(Calendar.HOUR_OF_DAY);

            //auto write flash
            StringBuffer sbAutoWriteFlash = new StringBuffer();
            sbAutoWriteFlash.append(ipdslamdevice.getIpAddress()).append("\t").append(
                    "AUTO_WRITEFLASH");
            Object objAutoWriteFlash = storageAPI.getObject(sbAutoWriteFlash.toString(),
                    "AutoSchedule");

            if (objAutoWriteFlash != null) {
                AutoSchedule autoScheduleFlash = (AutoSchedule) objAutoWriteFlash;
                // week day 0 means every day
                if (autoScheduleFlash.getWeekDay() == 0) {
                    if ((hour == autoScheduleFlash.getHours())) {
                        if ((nowTime - autoScheduleFlash.getLatestBackupTime()) >= (24 * 60 * 60)) {
                            // The run time is saved before the device call, so a failing
                            // writeFlash still counts as done until the next day or week.
                            autoScheduleFlash.setLatestBackupTime(nowTime);
                            storageAPI.updateObject(autoScheduleFlash, sbAutoWriteFlash.toString());

                            ((RemoteAPIInterface) NmsUtil.getAPI("RemoteAPIInterface"))
                                    .writeFlash(ipdslamdevice.getIpAddress());
                        }
                    }
                } else {
                    // In the weekly case both weekday and hour must match, and at least 604,800
                    // seconds must have passed since the stored run time.
                    if ((weekDay == autoScheduleFlash.getWeekDay()) && (hour == autoScheduleFlash.getHours())) {
                        if ((nowTime - autoScheduleFlash.getLatestBackupTime()) >= (week)) {
                            autoScheduleFlash.setLatestBackupTime(nowTime);
                            storageAPI.updateObject(autoScheduleFlash, sbAutoWriteFlash.toString());

                            ((RemoteAPIInterface) NmsUtil.getAPI("RemoteAPIInterface"))
                                    .writeFlash(ipdslamdevice.getIpAddress());
                        }
                    }
                }
            }

            StringBuffer sbAutoBackup = new StringBuffer();
            sbAutoBackup.append(ipdslamdevice.getIpAddress()).append("\t").append(
                    "AUTO_BACKUP_CONFIGURATION");
            Object objAutoBackup = storageAPI.getObject(sbAutoBackup.toString(),
                    "AutoSchedule");

            if (objAutoBackup != null) {
                AutoSchedule autoSchedule = (AutoSchedule) objAutoBackup;

                // week day 0 means every day
                if (autoSchedule.getWeekDay() == 0) {
                    if (hour == autoSchedule.getHours()) {
                        if ((nowTime - autoSchedule.getLatestBackupTime()) >= (24 * 60 * 60)) {
                            autoSchedule.setLatestBackupTime(nowTime);
                            storageAPI.updateObject(autoSchedule, sbAutoBackup.toString());

                            RemoteAPIInterface backuper = (RemoteAPIInterface) NmsUtil.getAPI("RemoteAPIInterface");
                            
                            NmsLogMgr.POLLUSER.log("Globex AutoBackup: start auto backup "+ipdslamdevice.getIpAddress(),
                                2);
                            
                            // The device address is passed as both of the first two arguments. The
                            // FTP user name and password come from the server parameters
                            // DSLAM_FTP_USERNAME and DSLAM_FTP_PASSWORD, with mode "AUTO".
                            backuper.backup(ipdslamdevice.getIpAddress(), ipdslamdevice.getIpAddress(), NmsUtil.getParameter("DSLAM_FTP_USERNAME"),
                                    NmsUtil.getParameter("DSLAM_FTP_PASSWORD"), "AUTO");
                        }
                    }
                } else {
                    if (weekDay == autoSchedule.getWeekDay() && hour == autoSchedule.getHours()) {
                        if ((nowTime - autoSchedule.getLatestBackupTime()) >= (week)) {
                            autoSchedule.setLatestBackupTime(nowTime);
                            storageAPI.updateObject(autoSchedule, sbAutoBackup.toString());

                            RemoteAPIInterface backuper = (RemoteAPIInterface) NmsUtil.getAPI("RemoteAPIInterface");
                            NmsLogMgr.POLLUSER.log("Globex AutoBackup: start auto backup "+ipdslamdevice.getIpAddress(),
                                2);
                            
                            backuper.backup(ipdslamdevice.getIpAddress(), ipdslamdevice.getIpAddress(), NmsUtil.getParameter("DSLAM_FTP_USERNAME"),
                                    NmsUtil.getParameter("DSLAM_FTP_PASSWORD"), "AUTO");
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    /**
     * Does nothing in debug mode, which leaves thisThread null.
     */
    public void autoBackupInit() {
        if (!debug) {

            try {

                thisThread = new Thread(this, "DSLAM_AUTO_BACKUP");

                if (tApi == null) {
                    tApi = ((TopoAPI) NmsUtil.getAPI("TopoAPI"));
                }
                if (storageAPI == null) {
                    storageAPI = (UserStorageAPI) NmsUtil.getAPI("UserStorageAPI");
                }
                start();

            } catch (Exception ee) {
                NmsLogMgr.POLLUSER.log("Globex AutoBackup: Dslam AutoBackup API initial Fail!",
                        2);
                NmsLogMgr.POLLERR.logException(ee, 2);
            }
        }
    }

    /**
     * Works once per thread created by autoBackupInit. After close, thisThread is null; on a
     * thread already started, Thread.start throws.
     */
    public void start() {
        isThreadStop = false;
        thisThread.start();
    }

    /**
     * Clears thisThread and tApi but not storageAPI, so a restart needs autoBackupInit to build a
     * new thread.
     */
    public void close() {
        isThreadStop = true;
        if (thisThread != null) {
            thisThread.interrupt();
        }
        thisThread = null;
        tApi = null;
    }
}
