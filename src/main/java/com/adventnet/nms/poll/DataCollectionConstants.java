package com.adventnet.nms.poll;

/**
 * The settings of the SNMP data collection (PollMgr arguments): debugging messages, retries,
 * timeout (seconds) and the delay between packets (milliseconds).
 */
public class DataCollectionConstants
{
    /**
     * Static, so each setting applies to every poll of the server.
     */
    public static boolean DEBUGGING_MODE = false;
    public static int snmpRetries = 0;
    public static int SNMP_TIMEOUT = 5;
    public static int INTERPACKET_DELAY = 0;
}
