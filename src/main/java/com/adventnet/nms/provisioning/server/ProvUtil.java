package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.ProvisionController;
import com.adventnet.nms.store.NmsStorageException;

/*
 * Provisioning utils to be used 
 * across the modules of Provisioning.
 */


public class ProvUtil{

    /**
     * This method takes the operation id of the provisioning operation and 
     * updates its progress value.
     *
     * The logic used for the progress calculation is :
     * 
     * Depending upon the no of total NEs for doing this provisioning operation
     * and how much it is done upto the calling time, the operation progress
     * will be updated with an appropriate value.
     */
    public static void calculateAndUpdateProgressPercentage(long operationId , int noOfNEs)
    {
        int prevProgress = -1;
        double currentProgress;
        try
        {
            String strPrevProgress
            = ProvDBUtil.getProvisionResultProperty("progress", operationId);
            // A stored progress that is missing or not a whole number makes parseInt fail, and the
            // method then returns without updating.
            currentProgress = Integer.parseInt(strPrevProgress);
            // Each finished NE adds an equal share, so with 3 NEs the steps are 33.3, 66.7 and
            // 100, stored as 34, 67 and 100 after rounding up. With noOfNEs at 0 the share is
            // Infinity, which intValue turns into Integer.MAX_VALUE.
            int doneNEs = (int) currentProgress * noOfNEs / 100;
            currentProgress = (doneNEs + 1) * 100.0 / noOfNEs;
        }
        catch(NumberFormatException nfe)
        {
            // progress not set
            return;
        }
        catch(NmsStorageException nse)
        {
            // A storage failure while reading leaves the progress unchanged and is not reported.
            return;
        }
        try
        {
            ProvDBUtil.updateProgress(operationId, getHighestInt(currentProgress));
        }
        catch(NmsStorageException nse)
        {
            nse.printStackTrace();
        }
    }

    /**
     * This will take a double parameter and return
     * the smallest int which is not smaller than it.
     */
    public static int getHighestInt(double d)
    {
        // Math.ceil rounds up, so 33.3 becomes 34 and 100.0 stays 100.
        Double doubleValue = new Double(Math.ceil(d));
        return doubleValue.intValue();
    }

    public static boolean isNull(String s)
    {
        // A string of only whitespace counts as null here.
        if(s == null || s.trim().length() == 0)
            return true;
        return false;
    }

    public static boolean isValidCount(int count)
    {
        // -1 is accepted along with positive counts, and 0 and all other negatives are rejected.
        return count == -1 || count > 0 ? true : false;
    }

    private static ProvisionController pc = null;

    public static ProvisionController getProvisionController()
    {
        return pc;
    }

    public static void setProvisionController(ProvisionController p)
    {
        pc = p;
    }
}
