package com.adventnet.nms.alertdb;

/**
 * The alert client sessions of the back end server: ALERTID is the session id their messages
 * are sent under.
 */
public abstract class AlertSessionBE
{
    public static final String ALERTID = "ALERT_CLIENT";

    public abstract void mainSessionSend(String id, String uid, byte[] msg, boolean b, String listenerId);
}
