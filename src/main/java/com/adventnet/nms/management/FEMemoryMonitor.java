/*
 * Watches the front-end JVM's heap the same way: once usage passes a fraction of one heap pool's
 * maximum, it mails an alert, can run a GC, prints three thread dumps and raises the threshold.
 * setPercentageUsageThreshold writes the fraction to WebNMSMgmtFEProcess.FE_MEMORY_USAGE_THRESHOLD
 * and puts the matching byte limit on the pool. The listener added by
 * registerForMemoryNotification reads that shared fraction back when the limit is crossed and
 * calls the setter again to move the limit up. SMTP server details and the FE_MEMORY_NOTIFICATION
 * mail fields are loaded once from conf/mailer.conf when the class loads.
 */
package com.adventnet.nms.management;

import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.util.MailConfigParser;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;

public class FEMemoryMonitor{

     /**
      * Resolved before the static block; when it is null, thresholds are only recorded, never
      * applied, so the listener never fires.
      */
     static final MemoryPoolMXBean memoryInstance_FE = getHeapMemoryInstance() ;  
     static double FE_MEMORY_USAGE_THRESHOLD      = 0.0;	
     private static Hashtable feMemNotifDetails           = new Hashtable();
     private static Hashtable smtpServerDetails           = new Hashtable();
		
	
	static
	{
		MailConfigParser mcp = MailConfigParser.getInstance(PureUtils.rootDir + "conf" + File.separator + "mailer.conf");
		smtpServerDetails = mcp.getMailServerDetails();
		// Replaces the empty tables declared above; the listener looks up SUBJECT, FROM_ADDRESS,
		// TO_ADDRESS and BODY here, and SMTP_SERVER, USER_NAME and PASSWORD in the server table.
		feMemNotifDetails = mcp.getAllChildNodes("FE_MEMORY_NOTIFICATION");
	}

	public void registerForMemoryNotification(Boolean runGC)
	{
		final boolean runGConFE = runGC;
		final MemoryMXBean memoryMBean = ManagementFactory.getMemoryMXBean();
        ((NotificationEmitter) memoryMBean).addNotificationListener(new NotificationListener(){
                        public void handleNotification(Notification notification, Object handback)
                        {
                            if(notification.getType().equals(MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED))
                            {
                                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("WARNING : Web NMS FE Memory consumption exceeded the threshold limit............. "),1);
                                try
                                {
                                    // The subject's first placeholder gets the limit in whole
                                    // megabytes: 0.75 of a 2048 MB pool is 1,610,612,736 bytes,
                                    // which the integer division by 1,048,576 turns into 1536.
                                    long thresholdValue = (long)(WebNMSMgmtFEProcess.FE_MEMORY_USAGE_THRESHOLD*memoryInstance_FE.getUsage().getMax());
                                    String subject = NmsUtil.GetString((String) feMemNotifDetails.get("SUBJECT"));
                                    String[] substr = {new Long(thresholdValue/(1024*1024)).toString()};
                                    subject = MessageFormat.format(subject,substr);
                                    SmtpMailer smtpMailer =  new SmtpMailer((String) smtpServerDetails.get("SMTP_SERVER"), (String) feMemNotifDetails.get("FROM_ADDRESS"),new String[]{(String) feMemNotifDetails.get("TO_ADDRESS")},subject,(String) smtpServerDetails.get("USER_NAME"),(String) smtpServerDetails.get("PASSWORD"));			
                                    smtpMailer.sendMessage( (String) feMemNotifDetails.get("BODY") );
                                    smtpMailer.close();
                                }
                                catch(Exception e)
                                {
                                    // A mail failure is printed and not rethrown, so the later
                                    // recovery steps still run on every crossing.
                                    e.printStackTrace();
                                }
                                if (runGConFE) {
                                    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Garbage Collection is in progress. This may take some time to complete. Please Wait.........."),1);
                                    MemoryMXBean memorybean = ManagementFactory.getMemoryMXBean();
                                    memorybean.gc();
                                    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Garbage Collection at FE server JVM is completed."),1);
                                }
                                // This blocks the delivering thread for about 15 seconds, because
                                // the dump routine sleeps five seconds after each of its three
                                // dumps.
                                GenerateThreadDump.dumpThreadInfo(ManagementFactory.getThreadMXBean());
                                // The 0.9 guard keeps the raised fraction at or below 1.0: 0.7
                                // goes to 0.8, and at 0.95 nothing changes, so a pool that stays
                                // high keeps its current limit.
                                if(WebNMSMgmtFEProcess.FE_MEMORY_USAGE_THRESHOLD <= 0.9)
                                setPercentageUsageThreshold(WebNMSMgmtFEProcess.FE_MEMORY_USAGE_THRESHOLD + 0.1);
                            }
								

                        }
        }, null, null);


	}
	
	 
	/** This method is used to set the percentage of the max memory value as a threshold
	 * @param percentage The double value of the percentage to be set as threshold
	 * @throws IllegalArgumentException for percentage values <= 0 and percentage > 1
	 */
	public static void setPercentageUsageThreshold(Double percentage) {
			
	    double value = percentage.doubleValue();
	    // A value of zero is refused because a zero usage threshold disables checking on the pool,
	    // and a value above 1.0 would ask for more than the maximum.
	    if (value <= 0.0 || value > 1.0) {
	            throw new IllegalArgumentException("Percentage not in range");
	    }
	    
	    WebNMSMgmtFEProcess.FE_MEMORY_USAGE_THRESHOLD= value;
	    
	    if (memoryInstance_FE != null) {
	             long maxMemoryPoolUsageSize = memoryInstance_FE.getUsage()
	                            .getMax();
	             long maxMemoryThreshold = (long) (maxMemoryPoolUsageSize * value);
	             long currentMemoryUsage = memoryInstance_FE.getUsage().getUsed();
	            // If usage is already at the limit, setting it would fire at once, so the limit
	            // goes 5 points above current usage: 900 of 1000 MB used gives min(0.90 + 0.05,
	            // 1.0) = 0.95, or 950 MB.
	            if (currentMemoryUsage >= maxMemoryThreshold) {
	                NmsLogMgr.MISCUSER.log(NmsUtil.GetString(
	                                            "Web NMS FrontEnd server Memory Usage exceeded the threshold limit of " + maxMemoryThreshold),1);
	                            // new threshold sits just above the current usage, never beyond the pool maximum
	                            double newThreshold = Math.min((double) currentMemoryUsage
	                                            / maxMemoryPoolUsageSize + 0.05, 1.0);
	                            final long newMemoryThreshold = (long) (maxMemoryPoolUsageSize * newThreshold);
	                            memoryInstance_FE.setUsageThreshold(newMemoryThreshold);
	                            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Increasing the Web NMS FrontEnd server Memory Usage Threshold to ")
	                                            + newThreshold,1);
	                            // The stored fraction is overwritten with the adjusted value, so
	                            // the next alert subject and the listener's next raise both start
	                            // from 0.95, not from the requested value.
	                            WebNMSMgmtFEProcess.FE_MEMORY_USAGE_THRESHOLD = newThreshold;
	            } else {
	            	// This path keeps the caller's fraction; for example, 0.8 of a 1000 MB pool
	            	// sets an 800 MB limit.
	            	memoryInstance_FE.setUsageThreshold(maxMemoryThreshold);
	            }

	    }
	}
	private static MemoryPoolMXBean getHeapMemoryInstance(){
        final List<MemoryPoolMXBean> memoryPoolMXBeans = ManagementFactory.getMemoryPoolMXBeans();
        final Iterator<MemoryPoolMXBean> iterator = memoryPoolMXBeans.iterator();
        while(iterator.hasNext()){
                final MemoryPoolMXBean memoryPoolMXBean = iterator.next();
                // Only pools that support usage thresholds qualify, because setUsageThreshold is
                // called on the result.
                if(memoryPoolMXBean.getType() == MemoryType.HEAP && memoryPoolMXBean.isUsageThresholdSupported()){
                        return memoryPoolMXBean;
                }
        }
        return null;
	}
			
	
}
