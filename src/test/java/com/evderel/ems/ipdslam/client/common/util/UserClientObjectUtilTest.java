package com.evderel.ems.ipdslam.client.common.util;

import static org.junit.Assert.assertEquals;

import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authentication.RMIAccessAPI;
import com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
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
        final Remote[] storage = new Remote[1];
        // One handler serves both RMI proxies and records three entries per call: the method name
        // and the first two arguments. Only getAPI for "UserStorageAPI" returns the storage proxy.
        InvocationHandler server = new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                calls.add(m.getName());
                calls.add(a[0]);
                calls.add(a[1]);
                return m.getName().equals("getAPI") && a[2].equals("UserStorageAPI") ? storage[0] : null;
            }
        };
        storage[0] = (Remote) Proxy.newProxyInstance(UserStorageAPI.class.getClassLoader(), new Class[] {UserStorageAPI.class}, server);
        Remote access = (Remote) Proxy.newProxyInstance(RMIAccessAPI.class.getClassLoader(), new Class[] {RMIAccessAPI.class}, server);
        // A free port is found by binding and then closing a socket, and that port is handed to
        // the registry.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        Registry registry = LocateRegistry.createRegistry(port);
        // Exported so that getAPI can return it to the client over RMI.
        UnicastRemoteObject.exportObject(storage[0], 0);
        registry.bind("RMIAccessAPI", UnicastRemoteObject.exportObject(access, 0));
        NmsUtil.setRmiLookUpPort(port);
        NmsMainApplet applet = new NmsMainApplet();
        applet.setParameter("PASSWORD", "pw");
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return getCodeBase(); }
            public URL getCodeBase() {
                try { return new URL("http://127.0.0.1/"); } catch (Exception e) { return null; }
            }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int w, int h) { }
        });
        // The static client state supplies the session ID and user name that must end up in the
        // stored object.
        NmsClientUtil.applet = applet;
        NmsClientUtil.sessionId = "s7";
        NmsClientUtil.userName = "guest";
        try {
            UserClientObjectUtil.addUserClientObject();
            UserClientObjectUtil.deleteUserClientObject();
        } finally {
            // Forced unexport frees the RMI objects and the registry port even if a call is still
            // in flight.
            UnicastRemoteObject.unexportObject(storage[0], true);
            UnicastRemoteObject.unexportObject(access, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
        // With three entries per call, addObject sits at index 3 with its object at 4 and session
        // at 5. A second getAPI fills 6 to 8, so deleteObject sits at 9 with the session at 11.
        assertEquals("[getAPI, guest, pw, addObject]", calls.subList(0, 4).toString());
        assertEquals("s7", ((UserClientObject) calls.get(4)).getClientSessionID());
        assertEquals("guest", ((UserClientObject) calls.get(4)).getClientUserName());
        assertEquals("s7", calls.get(5));
        assertEquals("deleteObject", calls.get(9));
        assertEquals("s7", calls.get(11));
    }
}
