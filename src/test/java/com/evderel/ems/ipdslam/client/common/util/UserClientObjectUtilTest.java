package com.evderel.ems.ipdslam.client.common.util;

import static org.junit.Assert.assertEquals;

import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUtil;
import com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import org.junit.Test;

public class UserClientObjectUtilTest {

    @Test
    public void clientSessionIsRecordedAndRemovedInTheServerStorage() throws Exception {
        final Vector calls = new Vector();
        Remote storage = (Remote) Proxy.newProxyInstance(UserStorageAPI.class.getClassLoader(),
                new Class[] {UserStorageAPI.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        calls.add(m.getName());
                        calls.add(a[0]);
                        calls.add(a[1]);
                        return null;
                    }
                });
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        Registry registry = LocateRegistry.createRegistry(port);
        registry.bind("UserStorageAPI", UnicastRemoteObject.exportObject(storage, 0));
        NmsUtil.setRmiLookUpPort(port);
        NmsClientUtil.sessionId = "s7";
        NmsClientUtil.userName = "guest";
        try {
            UserClientObjectUtil.addUserClientObject();
            UserClientObjectUtil.deleteUserClientObject();
        } finally {
            UnicastRemoteObject.unexportObject(storage, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
        assertEquals("addObject", calls.get(0));
        assertEquals("s7", ((UserClientObject) calls.get(1)).getClientSessionID());
        assertEquals("guest", ((UserClientObject) calls.get(1)).getClientUserName());
        assertEquals("s7", calls.get(2));
        assertEquals("deleteObject", calls.get(3));
        assertEquals("s7", calls.get(5));
    }
}
