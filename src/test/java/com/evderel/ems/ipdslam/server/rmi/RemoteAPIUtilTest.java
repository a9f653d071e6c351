package com.evderel.ems.ipdslam.server.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.util.NmsUtil;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.NEBackup;
import com.evderel.ems.ipdslam.server.common.ASKEYModuleBETest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class RemoteAPIUtilTest {

    @Test
    public void backupStoredInTheDatabaseIsReadBack() throws Exception {
        // The fake below fills this with the first two arguments of each call made on the storage
        // API, so index 0 and 1 come from the first call.
        final Vector stored = new Vector();
        NmsUtil.setAPI("UserStorageAPI", ASKEYModuleBETest.fake(UserStorageAPI.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                stored.add(a[0]);
                stored.add(a[1]);
                return null;
            }
        }));
        RemoteAPIUtil api = new RemoteAPIUtil();
        Hashtable vlans = new Hashtable();
        vlans.put("vlan100", "ports 1-8");
        assertTrue(api.backupToDB("10.0.0.5", "vlan.cfg", "VLAN", 1000L, vlans));
        // The key is the address, file name, type and time joined by tabs.
        assertEquals("10.0.0.5\tvlan.cfg\tVLAN\t1000", stored.get(1));
        // parseParameters must turn the stored parameter text back into a table equal to the one
        // saved.
        assertEquals(vlans, api.parseParameters(((NEBackup) stored.get(0)).getParameters()));
        api.close();
    }
}
