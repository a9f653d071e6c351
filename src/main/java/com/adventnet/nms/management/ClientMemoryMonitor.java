/*
 * Watches the first heap memory pool that supports usage thresholds, using the platform
 * MemoryMXBean's threshold notifications. setPercentageUsageThreshold sets the fraction in shared
 * static state, and registerForMemoryNotification adds the listener. Each time usage crosses the
 * threshold, the listener prints a warning, optionally runs GC, dumps thread info, and reports the
 * threshold size in MB through WebNMSMgmtClient. While the fraction is at most 0.9, it also raises
 * the threshold by 0.1.
 */
package com.adventnet.nms.management;

import com.adventnet.nms.util.NmsClientUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;

public class ClientMemoryMonitor
{
    /**
     * Holds the fraction of the pool's maximum; setPercentageUsageThreshold keeps it within (0, 1]
     * and it is 0 until first set.
     */
    static double CLIENT_MEMORY_USAGE_THRESHOLD = 0;
    /**
     * Resolved once when the class loads; when it is null the setter only records the fraction.
     */
    static final MemoryPoolMXBean tenuredGenPool_CLIENT = findTenuredGenPool();

    /**
     * Each call adds another listener to the MemoryMXBean.
     */
    public void registerForMemoryNotification(final Boolean runGarbageCollector)
    {
        final boolean runGConClient = runGarbageCollector.booleanValue();
        NotificationEmitter emitter = (NotificationEmitter) ManagementFactory.getMemoryMXBean();
        NotificationListener listener = new NotificationListener()
                {
                    public void handleNotification(Notification n, Object hb)
                    {
                        if(n.getType().equals(MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED))
                        {
                            System.out.println(NmsClientUtil.GetString("WARNING : Web NMS client memory consumption exceeded the limit of ") + CLIENT_MEMORY_USAGE_THRESHOLD);
                            if (runGConClient)
                            {
                                System.out.println(NmsClientUtil.GetString("Garbage Collection in Web NMS client JVM is in progress"));
                                ManagementFactory.getMemoryMXBean().gc();
                            }
                            GenerateThreadDump.dumpThreadInfo(ManagementFactory.getThreadMXBean());
                            // Reports the threshold, not the measured usage: 0.8 of a
                            // 1073741824-byte maximum is 858993459 bytes, which integer division
                            // turns into 819 MB.
                            long bytes = (long)(CLIENT_MEMORY_USAGE_THRESHOLD * tenuredGenPool_CLIENT.getUsage().getMax());
                            WebNMSMgmtClient.getInstance().sendMemoryNotificationToAdministrator(bytes / (1024 * 1024));
                            if(CLIENT_MEMORY_USAGE_THRESHOLD <= 0.9)
                            {
                                setPercentageUsageThreshold(CLIENT_MEMORY_USAGE_THRESHOLD+0.1);
                            }
                        }
                    }
                };
        emitter.addNotificationListener(listener, null, null);
    }

    /**
     * Example: 0.75 of a 400000000-byte maximum sets the pool threshold to 300000000 bytes.
     */
    public static void setPercentageUsageThreshold(Double percent)
    {
       double  percentage= percent.doubleValue();
       if (percentage <= 0.0 || percentage > 1.0) {
           throw new IllegalArgumentException("Percentage not in range");
       }
       CLIENT_MEMORY_USAGE_THRESHOLD=percentage;
       if(tenuredGenPool_CLIENT !=null)
       {
               long maxMemory = tenuredGenPool_CLIENT.getUsage().getMax();
               long warningThreshold = (long) (maxMemory * percentage);
               tenuredGenPool_CLIENT.setUsageThreshold(warningThreshold);
       }
    }


 /**
  * Returns the first matching pool in the order the platform lists them, or null when none
  * matches.
  */
 private static MemoryPoolMXBean findTenuredGenPool() {
       for (MemoryPoolMXBean pool :
                ManagementFactory.getMemoryPoolMXBeans()) {
           // I don't know whether this approach is better, or whether
           // we should rather check for the pool name "Tenured Gen"?

           if ((pool.getType() == MemoryType.HEAP) &&
               pool.isUsageThresholdSupported()) {
               return pool;
           }
       }
       return null;
   }



}
