package com.adventnet.nms.util;

/**
 * Lets code that runs in both the server and the client translate, log and report through
 * the side it runs on. The server's carrier is used until the client sets its own
 * (NmsCommonUtilClientImpl).
 */
public abstract class CommonUtilCarrier
{
    /**
     * The server carrier is the default, so server code needs no setup.
     */
    private static CommonUtilCarrier instance = new ServerCarrier();

    public static CommonUtilCarrier getInstance()
    {
        return instance;
    }

    public static void setInstance(CommonUtilCarrier carrier)
    {
        // This replaces the carrier for the whole JVM. Later getInstance calls return the new one.
        instance = carrier;
    }

    public abstract String GetString(String key);

    public abstract void err(String message);

    public abstract boolean getDEBUG();

    public abstract void showError(String message);

    public abstract void showInfo(String message);

    static class ServerCarrier extends CommonUtilCarrier
    {
        public String GetString(String key)
        {
            return NmsUtil.GetString(key);
        }

        public void err(String message)
        {
            System.err.println(message);
        }

        public boolean getDEBUG()
        {
            // "true" in any case turns DEBUG on. A missing parameter means off, since the literal
            // is on the left.
            return "true".equalsIgnoreCase(NmsUtil.getParameter("DEBUG"));
        }

        public void showError(String message)
        {
            NmsLogMgr.MISCERR.fail(message, null);
        }

        public void showInfo(String message)
        {
            NmsLogMgr.MISCUSER.log(message, 1);
        }
    }
}
