/*
 * Watches the back-end JVM's heap and, when usage crosses a set fraction of the pool maximum,
 * mails an alert, optionally forces a GC, prints thread dumps and raises the threshold.
 * setPercentageUsageThreshold stores the fraction in WebNMSMgmtBEProcess.MEMORY_USAGE_THRESHOLD
 * and sets the byte limit on one heap pool. registerForMemoryNotification adds a listener on the
 * platform MemoryMXBean, which reports crossings of that limit. Both calls are needed: the
 * listener hears nothing until a threshold is set. Mail settings come once, at class load, from
 * conf/mailer.conf under the install root.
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

public class  BEMemoryMonitor{
	/**
	 * Holds the alert mail fields SUBJECT, FROM_ADDRESS, TO_ADDRESS and BODY from the
	 * BE_MEMORY_NOTIFICATION section; the static block below replaces this empty table.
	 */
	private static Hashtable beMemNotifDetails           = new Hashtable();
	private static Hashtable mailServerDetails           = new Hashtable();
    /**
     * Set before the static block runs, because static initialisers run in textual order; it is
     * null when no heap pool supports usage thresholds, and then setPercentageUsageThreshold only
     * records the fraction.
     */
    static final MemoryPoolMXBean beHeapMemoryInstance = getBEHeapMemoryInstance() ;

	static
	{
		MailConfigParser mcp = MailConfigParser.getInstance(PureUtils.rootDir + "conf" + File.separator + "mailer.conf");
		mailServerDetails = mcp.getMailServerDetails();
		beMemNotifDetails = mcp.getAllChildNodes("BE_MEMORY_NOTIFICATION");
	}
	
	/**
	 * Returns the first heap pool, in the order the platform lists them, that supports a usage
	 * threshold, since only such a pool accepts setUsageThreshold.
	 */
	private static MemoryPoolMXBean getBEHeapMemoryInstance(){
		final List<MemoryPoolMXBean> memoryPoolMXBeans = ManagementFactory.getMemoryPoolMXBeans();
		final Iterator<MemoryPoolMXBean> iterator = memoryPoolMXBeans.iterator();
		while(iterator.hasNext()){
			final MemoryPoolMXBean memoryPoolMXBean = iterator.next();
			if(memoryPoolMXBean.getType() == MemoryType.HEAP && memoryPoolMXBean.isUsageThresholdSupported()){
				return memoryPoolMXBean;
			}
		}
		return null;
	}
	
	public void registerForMemoryNotification(Boolean runGC)
	{
		final boolean runGConBE =runGC;
		// The listener has no filter, so every memory notification reaches it; each call adds one
		// more listener, and every added listener acts on each crossing.
		MemoryMXBean memoryMBean = ManagementFactory.getMemoryMXBean();
		((NotificationEmitter)memoryMBean).addNotificationListener(new NotificationListener()
		{
			public void handleNotification(Notification notification, Object handback)
			{
				if(notification.getType().equals(MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED))
				{
					NmsLogMgr.MISCUSER.log(NmsUtil.GetString("WARNING : Web NMS BE Memory consumption exceeded the threshold limit............. "),1);
					try
					{
						// Rebuilds the byte limit from the stored fraction for the subject: a 1024
						// MB maximum at 0.8 gives 858,993,459 bytes, which the integer division
						// below turns into 819 MB for the first MessageFormat argument.
						long thresholdValue = (long)(WebNMSMgmtBEProcess.MEMORY_USAGE_THRESHOLD*beHeapMemoryInstance.getUsage().getMax());
						String subject = NmsUtil.GetString((String) beMemNotifDetails.get("SUBJECT"));
						String[] substr = {new Long(thresholdValue/(1024*1024)).toString()};
						subject = MessageFormat.format(subject,substr);
						SmtpMailer smtpMailer =  new SmtpMailer((String) mailServerDetails.get("SMTP_SERVER"), (String) beMemNotifDetails.get("FROM_ADDRESS"),new String[]{(String) beMemNotifDetails.get("TO_ADDRESS")},subject,(String) mailServerDetails.get("USER_NAME"),(String) mailServerDetails.get("PASSWORD"));			
						smtpMailer.sendMessage( (String) beMemNotifDetails.get("BODY") );
						smtpMailer.close();
					}
					catch(Exception e)
					{
						// A failed mail is only printed, so the GC, the thread dump and the
						// threshold raise below still run.
						e.printStackTrace();
					}
					if (runGConBE)
					{
						NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Garbage Collection is in progress. This may take some time to complete. Please Wait.........."),1);
						MemoryMXBean memorybean = ManagementFactory.getMemoryMXBean();
						memorybean.gc();
						NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Garbage Collection at BE server JVM is completed."),1);
					}
					GenerateThreadDump.dumpThreadInfo(ManagementFactory.getThreadMXBean());
					// Raises the threshold by 0.1 so that the next alert needs more usage; 0.8
					// becomes 0.9, and a value above 0.9 is left as it is, which keeps the
					// argument inside the range the setter accepts.
					if(WebNMSMgmtBEProcess.MEMORY_USAGE_THRESHOLD <= 0.9)
						setPercentageUsageThreshold(WebNMSMgmtBEProcess.MEMORY_USAGE_THRESHOLD+0.1);
				}
			}
			}, null, null);
	}
	
	public static void setPercentageUsageThreshold(Double percentage)
	{
		double value = percentage.doubleValue();
		// Zero is refused because a pool usage threshold of zero turns off threshold checking.
		if(value <= 0.0 || value > 1.0)
		{
			throw new IllegalArgumentException("Percentage not in range");
		}
		WebNMSMgmtBEProcess.MEMORY_USAGE_THRESHOLD = value;
		if (beHeapMemoryInstance != null) {
			long maxMemoryPoolUsageSize = beHeapMemoryInstance.getUsage().getMax();
			long maxMemoryThreshold = (long) (maxMemoryPoolUsageSize * value);
			long currentMemoryUsage = beHeapMemoryInstance.getUsage().getUsed();
			// If usage already meets the requested level, the limit goes 5 points above current
			// usage: with a 1000 MB maximum and 850 MB used, min(0.85 + 0.05, 1.0) = 0.9, or 900
			// MB, and 0.9 replaces the stored fraction.
			if (currentMemoryUsage >= maxMemoryThreshold) {
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Web NMS BackEnd server Memory Usage exceeded the threshold limit of " +maxMemoryThreshold),1);
				// new threshold sits just above the current usage, never beyond the pool maximum
				double newThreshold = Math.min((double) currentMemoryUsage / maxMemoryPoolUsageSize + 0.05, 1.0);
				final long newMemoryThreshold = (long) (maxMemoryPoolUsageSize * newThreshold);
				beHeapMemoryInstance.setUsageThreshold(newMemoryThreshold);
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Increasing the Web NMS BackEnd server Memory Usage Threshold to ")+ newThreshold,1);
				WebNMSMgmtBEProcess.MEMORY_USAGE_THRESHOLD = newThreshold;
			} else {
				beHeapMemoryInstance.setUsageThreshold(maxMemoryThreshold);
			}
		}
	}
}
