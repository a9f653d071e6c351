/*
 * Reads backup schedule entries from BackUp.conf under the root directory and stores each as one
 * index across four parallel vectors: hour, week day, month day and class name. It then loops
 * forever, waking each minute to count down to the nearest scheduled backup. When the countdown
 * runs out, the classes due at that interval are loaded by name and run through BackUpInterface.
 * NMS schedulers are suspended and clients notified before they run, and everything is resumed
 * afterwards. runAllBackUps runs every configured program on demand under the same static lock, so
 * the two paths never run backups at the same time.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.backup.BackUpInterface;
import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.SchedulingInterval;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jdbc.BackupException;

public class WebNMSBackUp implements RunProcessInterface {

	/**
	 * Static, so a call to initialize on any instance makes isInitialized report true for all
	 * instances.
	 */
	private static boolean isInitialized = false;
	/**
	 * Index i of hours, monthDays, weekDays and backUpPrograms describes one program. getData
	 * appends to all four together, so they always stay the same length.
	 */
	private Vector  hours         = new Vector();
	private Vector  monthDays     = new Vector();
	private Vector  weekDays      = new Vector();
	private Vector  backUpPrograms= new Vector();
	/**
	 * Turns a (monthDay, weekDay, hour) triple into a delay, which run counts down in
	 * milliseconds.
	 */
	private SchedulingInterval schedulingInterval = new SchedulingInterval();
	
    /**
     * initialize must come first, because run returns at once when no programs were read.
     */
    public void callMain(String[] arg){
        initialize();
        run();
    }
    public static void main(String[] args) {
        new WebNMSBackUp().callMain(args);
    }
    
	public boolean isInitialized() {
		return isInitialized;
	}
	
	public void initialize() {
		isInitialized = true;
		
		String configFileName = PureUtils.rootDir+"/conf/BackUp.conf";
		XMLDataReader reader = new XMLDataReader(configFileName, false);
		
		Vector childNodes = reader.getRootChildNodes();
		Enumeration children = childNodes.elements();
		while(children.hasMoreElements()) {
			XMLNode node = ((XMLNode) children.nextElement());
			// element nodes only; table and file lists are not schedule entries
			if(node.getNodeType() == 1){
				if (!node.getNodeName().equals("TABLES_TO_BACKUP")
						&& !node.getNodeName().equals("FILES_TO_BACKUP"))
					getData(node.getAttributeList());
			}
		}
		
		NmsLogMgr.MISCUSER.log(NmsUtil.GetString("WebNMSBackUp module Initialized"),1);
	}
	
	/**
	 * Skips attribute sets without className. DAILY=true wins over WEEKLY=true, and both ignore
	 * HOUR and the day attributes. For example, HOUR="2" with DAY_OF_THE_MONTH="15" stores hour
	 * "2", month day "15" and week day "-1".
	 */
	private void getData(Hashtable h) {
		// Attributes: className, DAILY, WEEKLY, DAY_OF_THE_WEEK, DAY_OF_THE_MONTH, HOUR
		if (h == null)
			return;
		
		String className = (String) h.get("className");
		if (className == null)
			return;

		String hour = (String) h.get("HOUR");

		String daily = (String) h.get("DAILY");

		String weekly = (String) h.get("WEEKLY");

		String dayOfWeek = (String) h.get("DAY_OF_THE_WEEK");

		String dayOfMonth = (String) h.get("DAY_OF_THE_MONTH");

		// Daily entries use hour "24" with "*" for both day fields.
		if ((daily != null)  && daily.equalsIgnoreCase("true")) {
			hours.addElement("24");
			weekDays.addElement("*");
			monthDays.addElement("*");
			backUpPrograms.addElement(className);
			return;
		}
		else if ((weekly != null) && weekly.equalsIgnoreCase("true")) {
			hours.addElement("24");
			weekDays.addElement("SUN");
			monthDays.addElement("-1");
			backUpPrograms.addElement(className);
			return;
		}
		// Without HOUR or either flag, nothing is appended, which keeps the four vectors aligned.
		if (hour == null)
			return;

		hours.addElement(hour);
		backUpPrograms.addElement(className);
		// DAY_OF_THE_MONTH takes precedence when both day attributes are present. With neither,
		// both day fields become "*".
		if (dayOfMonth != null) { 
			monthDays.addElement(dayOfMonth);
			weekDays.addElement("-1");
		}
		else if (dayOfWeek != null) {
			weekDays.addElement(dayOfWeek);
			monthDays.addElement("-1");
		}
		else {
			weekDays.addElement("*");
			monthDays.addElement("*");
		}
	}

	/**
	 * Holds the class names due at the nearest interval. getTheInterval refills it and runBackUps
	 * reads it.
	 */
	Vector backUps = new Vector();
	
	/**
	 * Counts down by the real time each one-minute sleep took. For example, an interval of
	 * 3,600,000 ms goes below zero after about 60 wakes. At that point the due programs run and
	 * the next interval is computed.
	 */
	private void run() {
		
		long sleepFor = getTheInterval();
		long startInterval;
		int lastsleptFor;

		// -1 means no programs were configured, so the loop never starts.
		if ( sleepFor == -1 ) {
			return;
		}

		while(true) {
			//------------------Sleep--------------
			startInterval = System.currentTimeMillis();

			try {
				Thread.sleep(60*1000); // 1 minute
			} catch (InterruptedException ex) {}

			lastsleptFor = (int) (System.currentTimeMillis() - startInterval);
			sleepFor = sleepFor - lastsleptFor;
			if ( sleepFor < 0 ) { //means backup has to accur.
				runBackUps();
				sleepFor = getTheInterval();
			}
			else if ( ( lastsleptFor > 0 ) && ( lastsleptFor < 90000 ) ) {
				// normal sleep, keep counting down
			}
			else { // unexpected sleep length, recompute the interval
				sleepFor = getTheInterval();
			}
		}
	}

	/**
	 * Seeds nearest from entry 0, then computes every entry's interval and groups class names in a
	 * Hashtable keyed by the interval as a string. Ties share a group. For intervals 5000, 2000
	 * and 2000, nearest is 2000 and backUps gets entries 1 and 2.
	 */
	private long getTheInterval() {//returns the nearest interval and fills backUps with its programs

		if (backUpPrograms.isEmpty())
			return -1;
		
		long nearest = 0, interval = 0;
		try {
			nearest = schedulingInterval.getInterval((String)monthDays.elementAt(0),(String)weekDays.elementAt(0),(String)hours.elementAt(0));
		} catch (Exception e) {
			SystemUtil.cout.println(NmsUtil.GetString("Invalid entries in Backup.conf file. Dafaulting to Daily backup"));
			System.err.println(NmsUtil.GetString("Invalid entries in Backup.conf file. Dafaulting to Daily backup"));
			e.printStackTrace();
                        // The fallback is written back into the vectors, so later calls use daily
                        // values for this entry instead of failing again.
                        monthDays.setElementAt("-1", 0);
                        weekDays.setElementAt("*", 0);
                        hours.setElementAt("24", 0);
                        nearest = schedulingInterval.getInterval((String)monthDays.elementAt(0),(String)weekDays.elementAt(0),(String)hours.elementAt(0));
		}
		Vector children;
		Hashtable ht = new Hashtable();
		for (int i = 0; i < backUpPrograms.size(); i++) {
			try {
				interval = schedulingInterval.getInterval((String)monthDays.elementAt(i),(String)weekDays.elementAt(i),(String)hours.elementAt(i));
			} catch (Exception e) {
				SystemUtil.cout.println(NmsUtil.GetString("Invalid entries in Backup.conf file. Dafaulting to Daily backup"));
                                System.err.println(NmsUtil.GetString("Invalid entries in Backup.conf file. Dafaulting to Daily backup"));
				e.printStackTrace();
                                // Same per-entry fallback as for entry 0, applied to entry i.
                                monthDays.setElementAt("-1", i);
				weekDays.setElementAt("*", i);
                                hours.setElementAt("24", i);
		                interval = schedulingInterval.getInterval((String)monthDays.elementAt(i),(String)weekDays.elementAt(i),(String)hours.elementAt(i));
			}

			children = (Vector)ht.get(String.valueOf(interval));

			if ( children == null )
				children = new Vector();

			children.addElement(backUpPrograms.elementAt(i));
			ht.put(String.valueOf(interval),children);
			if (interval < nearest)
				nearest = interval;     	
		}

		children = (Vector)ht.get(String.valueOf(nearest));
		// Cleared before refilling so programs from the previous interval are not run again.
		backUps.removeAllElements();
		for (int i = 0; i < children.size(); i++) {
			backUps.addElement(children.elementAt(i));
		}

		return nearest;
	}

	public void shutDown() {
	}

	/**
	 * Static lock shared by runBackUps and runAllBackUps across all instances.
	 */
	private static Integer syncInt = new Integer(100);

	/**
	 * If suspending fails, both flags are cleared and nothing runs. Otherwise each class is
	 * created by its no-argument constructor and run in order. The first exception stops the
	 * remaining programs, but the schedulers are still resumed.
	 */
	private void runBackUps() {
		
		synchronized(syncInt)
		{
			try {
				suspendNMS();
			} catch (Throwable th) {
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Problem in suspending the schedulers of NMS : "),th);
				PureServerUtils.backUpInProcess_Session = false;
				PureServerUtils.backUpInProcess = false;
				return;
			}
			try {
				for (int i = 0; i < backUps.size(); i++) {
					Object obj = Class.forName ((String) backUps.elementAt(i)).newInstance ();
					((BackUpInterface) obj).runBackUp(new Date());
					NmsLogMgr.MISCUSER.log(NmsUtil.GetString("BackUp of WebNMS is finished. All the schedulers would be resumed."),
							1);
				}
			} catch (Exception ee) {
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while running backup programs: ")+ee, ee);
			} catch (Throwable th) {
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error while running backup programs.")+th, th);
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Error while running backup programs. Trying to resume the suspended schedulers."),
						1);
			}

			resumeSchedulers();
		}
	}
	
	/**
	 * Runs every configured program, not just those due. It throws when none are configured. Every
	 * failure is logged and rethrown as BackupException, and suspended schedulers are resumed
	 * before the rethrow.
	 */
	public void runAllBackUps() throws BackupException {
		
		if (backUpPrograms.size() == 0)
			throw new BackupException(NmsUtil.GetString("No Backup program configured in <WebNMS-HOME>/conf/BackUp.conf file."));

		synchronized(syncInt)
		{
			try {
				suspendNMS();
			} catch (Throwable th) {
				String message1, message2;
				message1 = NmsUtil.GetString("Problem in suspending the schedulers of NMS : ");
				message2 = NmsUtil.GetString("Failed to take backup of WebNMS ");
				NmsLogMgr.MISCERR.fail(message1,th);
				NmsLogMgr.MISCERR.log(message2,1);
				PureServerUtils.backUpInProcess_Session = false;
				PureServerUtils.backUpInProcess = false;
				throw new BackupException(message1 + message2,th);
			}
			try {
				for (int i = 0; i < backUpPrograms.size(); i++) {
					Object obj = Class.forName ((String) backUpPrograms.elementAt(i)).newInstance ();
					((BackUpInterface) obj).runBackUp(new Date());
				}
			} catch (Exception ee) {
				String message = NmsUtil.GetString("Exception while running backup programs: ");
				NmsLogMgr.MISCERR.fail(message, ee);
				resumeSchedulers();
				throw new BackupException(message, ee);
			} catch (Throwable th) {
				String message = NmsUtil.GetString("Error while running backup programs.");
				NmsLogMgr.MISCERR.fail(message, th);
				NmsLogMgr.MISCUSER.log(message,
						1);
				resumeSchedulers();
				throw new BackupException(message, th);
			}
			// resumeNMS is called directly rather than through resumeSchedulers so that a resume
			// failure reaches the caller as BackupException.
			try {
				resumeNMS();
			} catch (Throwable th) {
				String message = NmsUtil.GetString("Problem in resuming the schedulers of NMS : ");
				NmsLogMgr.MISCERR.fail(message,th);
				PureServerUtils.backUpInProcess_Session = false;
				PureServerUtils.backUpInProcess = false;
				throw new BackupException(message, th);
			}
		}
	}

	/** Resumes the suspended schedulers; if that fails, it is logged and both backup flags are cleared. */
	private void resumeSchedulers() {
		try {
			resumeNMS();
		} catch (Throwable th) {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Problem in resuming the schedulers of NMS : "),th);
			PureServerUtils.backUpInProcess_Session = false;
			PureServerUtils.backUpInProcess = false;
		}
	}

  	/**
  	 * Steps run in this order: set the session flag, tell clients, suspend schedulers, wait 15
  	 * seconds, then set backUpInProcess. A false result from suspendAll is only logged, so the
  	 * backup still proceeds.
  	 */
  	private void suspendNMS() {
		//suspend all the jobs
		
		NmsLogMgr.MISCUSER.log(NmsUtil.GetString("BackUp of Web NMS is started. All the schedulers would be suspended during"+
					" this operation."),1);
		PureServerUtils.backUpInProcess_Session = true; 
		sendBackupMessageToAllClients("BACKUP_IN_PROGRESS_TRUE",256,NmsUtil.GetString("server.framework.backupprogress"));	
		if (!Scheduler.suspendAll()) { 
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("problem suspending Schedulers"),null);
		}
		try {
			Thread.sleep(15*1000); // sleep for 15 secs
		} catch (InterruptedException ex) {}
		PureServerUtils.backUpInProcess = true; 
	}

	/**
	 * Returns true when the schedulers were resumed or were not suspended. It returns false only
	 * when resumeNMS throws.
	 */
	public static boolean checkAndResumeNMS(){
		if ( Scheduler.isSuspended() ) { 
			try {
				resumeNMS();
				return true;
			} catch (Throwable th) {
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Problem in resuming the schedulers of NMS : "),th);
			}
			return false;
		} 
		else {
			NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Schedulers of NMS are not in suspended state"),
					1);
		}
		return true;
	}

	/**
	 * Both flags are cleared before clients are told and the schedulers resume.
	 */
	private static void resumeNMS() {
		PureServerUtils.backUpInProcess_Session = false; 
		PureServerUtils.backUpInProcess = false; 
		sendBackupMessageToAllClients("BACKUP_IN_PROGRESS_FALSE",257, NmsUtil.GetString("server.framework.backupcompleted"));

		Scheduler.resumeAll();
		NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Succesfully resumed all the schedulers."),1);
	}

  	/**
  	 * The payload is an int code, the UTF message and the UTF target "ALLCLIENTS", sent under
  	 * alertType with "0". Errors are logged, not thrown, so suspend and resume go on.
  	 */
  	private static void sendBackupMessageToAllClients(String alertType, int code, String messageString) {
	
		ByteArrayOutputStream bos = null;
		DataOutputStream d = null;
		try {
			bos = new ByteArrayOutputStream();
			d = new DataOutputStream (bos);
			d.writeInt (code);
			d.writeUTF (messageString);
			d.writeUTF ("ALLCLIENTS");
			d.flush ();
			UpdateMaintainer.send (alertType ,"0", bos.toByteArray () );
		}catch(Exception e){
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error sending Backup progress message to all clients") +e.getMessage(),e);
		}
		finally {
			try {
				// Both streams are closed in memory only. An IOException here is ignored because
				// the message has already been sent or the failure logged.
				if ( bos != null) bos.close();
				if ( d != null ) d.close();
			} catch (IOException io){}
		}
	}

}
