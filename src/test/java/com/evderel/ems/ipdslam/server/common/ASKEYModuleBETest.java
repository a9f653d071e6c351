package com.evderel.ems.ipdslam.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.MapLocation;
import com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Test;

public class ASKEYModuleBETest {

    /**
     * The cast succeeds only if api extends CommonModuleAPI; otherwise it throws
     * ClassCastException.
     */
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
                // Boolean methods must answer false, because a proxy cannot return null for a
                // primitive return type.
                return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        }));
        NmsUtil.setAPI("UserStorageAPI", fake(UserStorageAPI.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                Vector v = new Vector();
                // Only the UserClientObject query yields the old session s1, which the module is
                // expected to delete at start.
                if (m.getName().equals("getObjects") && a[0].equals("UserClientObject")) {
                    v.add(old);
                }
                // Each call is recorded as its name plus second argument, so the cleanup shows up
                // as "deleteObject s1".
                calls.add(m.getName() + " " + a[1]);
                // Methods returning a Vector get an empty one rather than null.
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
            // The object recorded right after "addObject" is the argument of that call.
            MapLocation root = (MapLocation) calls.get(calls.indexOf("addObject") + 1);
            assertEquals("rootlocation", root.getName());
            assertEquals("Location Map", root.getDisplayName());
        } finally {
            // Both services started by callMain are closed even when an assertion fails.
            module.autoBackup.close();
            ((DslamPollAPIImpl) module.pollAPI).close();
        }
    }
}
