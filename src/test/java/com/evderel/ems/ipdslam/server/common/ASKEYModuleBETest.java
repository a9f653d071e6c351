package com.evderel.ems.ipdslam.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.MapLocation;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AutoSchedule;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.RemoteAPIInterface;
import com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import org.junit.Test;

public class ASKEYModuleBETest {

    public static CommonModuleAPI fake(Class api, InvocationHandler h) {
        return (CommonModuleAPI) Proxy.newProxyInstance(api.getClassLoader(), new Class[] {api}, h);
    }

    @Test
    public void startPublishesTheApisClearsOldSessionsAndAddsTheRootMap() throws Exception {
        final Vector calls = new Vector();
        final UserClientObject old = new UserClientObject();
        old.setClientSessionID("s1");
        NmsUtil.setAPI("TopoAPI", fake(TopoAPI.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                calls.add(m.getName());
                if (m.getName().equals("addObject")) {
                    calls.add(a[0]);
                }
                return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        }));
        NmsUtil.setAPI("UserStorageAPI", fake(UserStorageAPI.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                Vector v = new Vector();
                if (m.getName().equals("getObjects") && a[0].equals("UserClientObject")) {
                    v.add(old);
                }
                calls.add(m.getName() + " " + a[1]);
                return m.getReturnType() == Vector.class ? v : null;
            }
        }));
        ASKEYModuleBE module = new ASKEYModuleBE();
        module.callMain(new String[0]);
        try {
            assertTrue(module.isInitialized());
            assertSame(module.autoBackup, NmsUtil.getAPI("DslamAutoBackup"));
            assertSame(module.pollAPI, NmsUtil.getAPI("DslamPollAPI"));
            assertTrue(calls.contains("deleteObject s1"));
            MapLocation root = (MapLocation) calls.get(calls.indexOf("addObject") + 1);
            assertEquals("rootlocation", root.getName());
            assertEquals("Location Map", root.getDisplayName());
        } finally {
            module.autoBackup.close();
            ((DslamPollAPIImpl) module.pollAPI).close();
        }
    }

    /** The account admin/secret in conf/serverparameters.conf and the backup scheduled at this hour; the list gets the arguments of the backups. */
    static Vector backupCalls() throws Exception {
        String rootDir = PureUtils.rootDir;
        File root = Files.createTempDirectory("askey").toFile();
        new File(root, "conf").mkdir();
        FileWriter w = new FileWriter(new File(root, "conf/serverparameters.conf"));
        w.write("DSLAM_FTP_USERNAME admin\nDSLAM_FTP_PASSWORD secret\n");
        w.close();
        PureUtils.rootDir = root.getPath();
        NmsUtil.readServerParams();
        PureUtils.rootDir = rootDir;
        final AutoSchedule schedule = new AutoSchedule();
        schedule.setHours(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        NmsUtil.setAPI("UserStorageAPI", fake(UserStorageAPI.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return m.getName().equals("getObject") && a[0].toString().endsWith("AUTO_BACKUP_CONFIGURATION") ? schedule : null;
            }
        }));
        final Vector calls = new Vector();
        NmsUtil.setAPI("RemoteAPIInterface", (CommonModuleAPI) Proxy.newProxyInstance(ASKEYModuleBETest.class.getClassLoader(),
                new Class[] {RemoteAPIInterface.class, CommonModuleAPI.class}, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                calls.addAll(Arrays.asList(a));
                return Boolean.TRUE;
            }
        }));
        return calls;
    }

    /** The scheduled backup logs in to the device's FTP with the account of conf/serverparameters.conf. */
    @Test
    public void scheduledBackupLogsInWithTheConfiguredAccount() throws Exception {
        Vector calls = backupCalls();
        IPDSLAMDevice dslam = new IPDSLAMDevice();
        dslam.setIpAddress("10.0.0.5");
        new DslamAutoBackup().AutoBackup(dslam);
        assertEquals(Arrays.asList(new Object[] {"10.0.0.5", "10.0.0.5", "admin", "secret", "AUTO"}), calls);
    }
}
