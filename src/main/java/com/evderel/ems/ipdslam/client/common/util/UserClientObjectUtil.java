package com.evderel.ems.ipdslam.client.common.util;

import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authentication.RMIAccessAPI;
import com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records the logged-in client (session ID, user, address, login time) in the server's user
 * storage when the client starts, and removes it when the client closes. The server's
 * "UserStorageAPI" is handed out, for the client's user and password, by the RMIAccessAPI in the
 * RMI registry (the client's RMI_REG_PORT) of the host the client was loaded from.
 */
public class UserClientObjectUtil {

    public static void addUserClientObject() {
        try {
            UserClientObject obj = new UserClientObject();
            obj.setClientSessionID(NmsClientUtil.sessionId);
            obj.setClientUserName(NmsClientUtil.getUserName());
            obj.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
            // Uses the client's local time zone.
            obj.setClientLoginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // Stored under the session ID, so deleteUserClientObject with the same ID removes it.
            getStorageAPI().addObject(obj, obj.getClientSessionID());
        } catch (Exception e) {
            // Failures are only logged, so client start-up or shutdown goes on.
            System.err.println("Cannot record the client session " + NmsClientUtil.sessionId + ": " + e);
        }
    }

    public static void deleteUserClientObject() {
        try {
            UserClientObject obj = new UserClientObject();
            // Only the session ID is set; it is the key the record was stored under.
            obj.setClientSessionID(NmsClientUtil.sessionId);
            getStorageAPI().deleteObject(obj, obj.getClientSessionID());
        } catch (Exception e) {
            System.err.println("Cannot remove the client session " + NmsClientUtil.sessionId + ": " + e);
        }
    }

    private static UserStorageAPI getStorageAPI() throws Exception {
        // When no applet is running, the registry on this machine is used.
        String host = "localhost";
        if (NmsClientUtil.applet != null) {
            host = NmsClientUtil.applet.getCodeBase().getHost();
        }
        // Looked up again on every call; nothing is cached.
        RMIAccessAPI access = (RMIAccessAPI) NmsUtil.lookupObjectInRegistry(host, "RMIAccessAPI");
        return (UserStorageAPI) access.getAPI(NmsClientUtil.getUserName(), NmsClientUtil.applet.getParameter("PASSWORD"), "UserStorageAPI");
    }
}
