package com.adventnet.nms.util;

/**
 * The client's CommonUtilCarrier: translations, messages and dialogs of NmsClientUtil.
 */
public class NmsCommonUtilClientImpl extends CommonUtilCarrier
{
    /**
     * Each method only forwards to the static NmsClientUtil method of the same name.
     */
    public String GetString(String key)
    {
        return NmsClientUtil.GetString(key);
    }

    public void err(String message)
    {
        NmsClientUtil.err(message);
    }

    public boolean getDEBUG()
    {
        return NmsClientUtil.getDEBUG();
    }

    public void showError(String message)
    {
        NmsClientUtil.showError(message);
    }

    public void showInfo(String message)
    {
        NmsClientUtil.showInfo(message);
    }
}
