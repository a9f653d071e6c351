package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigResult;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.log.Log;
import com.adventnet.nms.provisioning.ProvLogger;
import com.adventnet.nms.provisioning.ProvisionController;
import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.xml.OperationIdentifier;
import com.adventnet.nms.provisioning.xml.StageResult;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
This class provides the implementation for <code>ProvisionController</code>.
@see com.adventnet.nms.provisioning.ProvisionController
*/

public class ProvisionControllerImpl implements ProvisionController
{
	/**
	This constant specifies the status set on a ProvisionResult of a disabled template that will still be rescheduled. This status specifies that this ProvisionResult has to be deleted when it is rescheduled.
	*/
	private static String TO_BE_DELETED 							= "TOBEDELETED";
		
	/**
	The date format used to parse the schedule times of a template, in the form "MMMM dd,yyyy hh:mm:ss a".
	@see java.text.SimpleDateFormat
	*/
	private static SimpleDateFormat dateFormat 						= new SimpleDateFormat ("MMMM dd,yyyy hh:mm:ss a");
	
	/**
	 * Device names currently locked across all running ProvisionResults; a name appears once per
	 * ProvisionResult that locked it, so removeAll in unLock clears every occurrence.
	 */
	private static Vector LOCKED_DEVICES_VEC 						= new Vector();
	/**
	 * Maps a ProvisionResult id, as a decimal string, to the list of device names it locked, so
	 * unLock can release exactly that set.
	 */
	private static Hashtable LOCKED_DEVICES_HASH   					= new Hashtable();
	/**
	 * When false, canProceed skips the device lock check entirely and unLock finds nothing to
	 * release.
	 */
	public static boolean LOCK_ENABLED								= false;
	
	/**
	This method creates a ProvisionResult into the database. This ProvisionResult contains the details of the Template and the Status will be set to <code>SCHEDULED</code>.
	@param template the <code>Template</code> object contains the details of the TemplateResult which has to be scheduled.
	@see com.adventnet.nms.provisioning.xml.Template
	*/
	public void postSchedule(Template template)
	{
		// The operation id must be a numeric string; a non-numeric value throws
		// NumberFormatException before anything is persisted.
		long prId = Long.parseLong((template.getOperationId()).trim());
		String templateName = (template.getName()).trim();
		String stime = (template.getScheduledTime()).trim();
		long scheduledTime = System.currentTimeMillis();
		// An empty scheduled time means run now, so the current time is kept instead of parsing.
		if(!stime.equals(""))
		{
			// parse with a ParsePosition returns null rather than throwing when the text does not
			// match the format, which makes the getTime call throw NullPointerException.
			ParsePosition position = new ParsePosition(0); 
			synchronized(dateFormat)
			{
				scheduledTime = dateFormat.parse(stime, position).getTime();
			}
		}
		ProvLogger.PROVOUT.log("scheduledTime in postSchedule method : "+scheduledTime,Log.DEBUG);
		String owner = (template.getOwner()).trim();	
		
		// The row is created with status SCHEDULED; canProceed later waits for this row, so this
		// must run before execution starts.
		ProvDBUtil.persistProvisionResult(prId, "SIMPLE", templateName, scheduledTime, 0, 0, owner, "SCHEDULED", "Scheduled for Execution", 0);
	}
	
	/**
	This method checks for the ProvisionResult whether it can be executed or not, based on some preconditions. The preconditions are specified below:
	<LI>The status of the ProvisionResult for this TemplateResult shouldnot be <code>CANCELLED</code>.
	<LI>If the Template is disabled, then the provisioning of this TemplateResult will not proceed.	
	<LI>If device locking is enabled, none of the devices of the Template may be locked by another ProvisionResult.
	@param template the <code>Template</code> object contains the details of the TemplateResult which has to be executed.
	@see com.adventnet.nms.provisioning.xml.Template
	@return return the integer value based on the preconditions.
	0 - DO NOT PROCEED
	1 - CAN PROCEED
	2 - WAITING TO PROCEED
	*/	
	public int canProceed(Template template) 
	{
		String status				= null;
		long prId					= Long.parseLong((template.getOperationId()).trim());
		status 						= getStatus(prId);
		
		// Wait for the ProvisionResult to show up in the DB
		for(int i=0;i<20 && status == null;i++,status = getStatus(prId))
		{
			try
			{
				Thread.sleep(100);
			}
			catch(InterruptedException ignore)
			{
			}
		}
		// A missing row after the wait is treated like a cancelled one and execution does not
		// proceed.
		if (status == null || status.equalsIgnoreCase("CANCELLED"))
		{
			return 0;
		}
		
		// Any value other than "true" (case ignored), including a missing attribute, counts as
		// disabled.
		boolean is_enabled= new Boolean(((BaseElement) template).getAttribute("enabled")).booleanValue();	
		if(!is_enabled)
		{
			// A disabled template that will run again keeps its row, marked for deletion, so
			// reSchedule removes it and still schedules the next run.
			if(hasReschedule(template))
			{
				updateStatus(prId, TO_BE_DELETED);
			}
			else
			{
				try
				{					
					ProvisioningAPI api			= (ProvisioningAPI) NmsUtil.getAPI("ProvisioningAPI");
					api.deleteProvisionResult(prId, true);
					ProvLogger.PROVOUT.log("prId deleted in canProceed method",Log.DEBUG);
				}
				catch(Exception e)
				{
					ProvLogger.PROVERR.fail("Exception while deleting the ProvisionResult id : "+prId+". The possible reason could be that the ProvisionResult would have been deleted from the DB.",e);
					e.printStackTrace();
				}
			}		
			// Disabled templates never reach the lock or status updates below.
			return 0;
		}
		else if(LOCK_ENABLED)
		{
			synchronized(LOCKED_DEVICES_VEC)
			{
			Vector ctasks = template.getConfigTasks();
			int size = ctasks.size();
			ArrayList deviceIds = new ArrayList();
			for(int i=0;i<size;i++)
			{
				ConfigTask ctask = (ConfigTask) ctasks.elementAt(i);
				Device[] devices = ctask.getDevices();
				for(int j=0;j<devices.length;j++)
				{
					String deviceId = devices[j].getDeviceName();
					// All devices are checked before any is locked, so a template waits without
					// holding a partial set of locks.
					if(isDeviceLocked(deviceId))
					{
						updateStatusAndDetails(prId,"WAITING","Waiting for the Device lock.");
						return 2;
					}
					deviceIds.add(deviceId);	
				}
			}
			// Locks are keyed by the id as a string; unLock must be called with the same string
			// form.
			lock(prId+"",deviceIds);
			}
		}
		// The start time recorded here is what updateDuration later subtracts from the current
		// time.
		updateStartTime(prId, System.currentTimeMillis());
		String stageName = ((BaseElement) template).getAttribute("stageId");
		updateStatusAndDetails(prId, "INPROGRESS", "Stage "+stageName+" Started");
	
		return 1;
	}
	
	/**
	This method checks for and updates the ProvisionResult for the next stage to be executed. This method returns <code>true</code> if the execution goes on or has completed, or <code>false</code> otherwise.
	<LI>If the ProvisionResult has no status, then this method returns <code>false</code>.
	<LI>If the <code>currentStge</code> is same as the <code>nextStage</code>, then the execution will be aborted and this method will return <code>false</code>.
	<LI>If the <code>nextStage</code> is not <code>null</code>, then this method will complete the current stage and will return <code>true</code>.
	<LI>If all the stages are completed, then it will update the Status of the ProvisionResult with the TemplateResultStatus and will return <code>true</code>. 
	@param template the <code>Template</code> object contains the details of the TemplateResult which has to be executed.
	@param tempRes the <code>TemplateResult</code> object contains the details of the <stageresult> tag of the TemplateResult.
	@param currentStge the StageId with which the current stage has been executed.
	@param nextStage the StageId with which the next stage has to be executed.
	@return return <code>true</code> if the next stage can be executed or all stages are done, or <code>false</code> otherwise.
	@see com.adventnet.nms.provisioning.xml.Template
	@see com.adventnet.nms.provisioning.xml.TemplateResult
	@see com.adventnet.nms.provisioning.xml.StageResult
	*/
	public boolean canProceedNextStage(Template template, TemplateResult tempRes, String currentStge, String nextStage)
	{
		StageResult stageRes		= null;
		long prId					= Long.parseLong(template.getOperationId());
		String status				= getStatus(prId);
		if(status == null)
		{
			//No status in the DB, so the execution is stopped.
			//For unlock
			unLock(prId+"");
			return false;
		}
		
		// A stage pointing to itself would loop forever, so the run is aborted, its locks released
		// and its duration recorded.
		if(currentStge.equalsIgnoreCase(nextStage))
		{
			//Next stage is the same as the current one, so the execution is aborted.
			//For unlock
			unLock(prId+"");
			updateStatusAndDetails(prId, "ABORTED", "Execution Aborted");
			updateDuration(prId);
			return false;
		}
		stageRes	= tempRes.getStageResult(currentStge);
		// getStageResult is assumed to find the current stage; a null result makes this line
		// throw.
		String stageStatus = stageRes.getStatus();
	
		persistStageIdConfigIdMapping(prId, currentStge, stageRes);
		String templateName = template.getName();
		int totalStages = template.getStages().size();
		ProvUtil.calculateAndUpdateProgressPercentage(prId, totalStages);
		
		// A non-null next stage means more work remains, so locks are kept and the final status is
		// not written yet.
		if(nextStage != null)
		{
			updateDetails(prId, "Stage "+nextStage+" Started");
			return true;
		}
		String status1	 = tempRes.getStatus();
		if(status1.equalsIgnoreCase("FAILED"))
		{
			updateStatusAndDetails(prId, status1, "Execution Failed");
		}
		else
		{
			updateStatusAndDetails(prId, status1, "Execution Completed");
		}
		updateDuration(prId);
		// Locks are released only after the final status is written, so a waiting template cannot
		// start before this run is recorded as finished.
		unLock(prId+"");
		return true;
	}
	
	/**
	This method is used to re-schedule a Template after its execution. 
	<LI>If the status of a ProvisionResult is <code>TOBEDELETED</code>, then it will be deleted.
	<LI>Other ProvisionResults are NOT deleted.
	<LI>If the <code>when</code> time is within 200ms from now, the template is scheduled to run now; if the <code>until</code> time is also within 200ms from now, it will NOT be scheduled again.
	@param template the <code>Template</code> object contains the details of the TemplateResult which has to be executed.
	@param tempRes the <code>TemplateResult</code> object contains the details of the <stageresult> tag of the TemplateResult.
	@see com.adventnet.nms.provisioning.xml.Template
	@see com.adventnet.nms.provisioning.xml.TemplateResult
	*/
	public void reSchedule(Template template, TemplateResult tempRes)
	{
		ProvisioningAPI api	= (ProvisioningAPI) NmsUtil.getAPI("ProvisioningAPI");
		long prId			= Long.parseLong(template.getOperationId());
		try
		{
			String status = getStatus(prId);
			if(status == null)
			{
				//No status in the DB, so the execution is stopped.
				//For unlock
				unLock(prId+"");
				return;
			}
			// Rows marked by canProceed for a disabled template are deleted here, at the point
			// where the next run is scheduled.
			if(status.equalsIgnoreCase(TO_BE_DELETED))
			{				
				api.deleteProvisionResult(prId, true);
				ProvLogger.PROVOUT.log("prId deleted in reschedule method",Log.DEBUG);
			}
		}
		catch(Exception e)
		{
			ProvLogger.PROVERR.fail("Exception while getting the status or deleting the ProvisionResult id : "+prId+". The possible reason could be that the ProvisionResult would have been deleted from the DB.",e);
			e.printStackTrace();
		}    
		Element ele = ((BaseElement) template).getElement();
		// Removing these attributes makes provision treat the template as a new operation with its
		// own id and schedule.
		ele.removeAttribute("operationId");
		ele.removeAttribute("scheduledTime");
		ele.removeAttribute("scheduleId");
		try
		{
			synchronized(dateFormat)
			{
			// The 200 ms margin treats a start time that is due or just past as immediate rather
			// than in the past.
			if(dateFormat.parse(template.getWhen()).getTime() <=  (System.currentTimeMillis()+200) )
			{
				template.setWhen("now");
				// When the until time has also passed, the template is not scheduled again.
				if(((BaseElement) template).getElement().hasAttribute("until") && dateFormat.parse((template.getUntil())).getTime() < (System.currentTimeMillis()+200))
				{
					return;
				}
			}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			String status = api.provision(template.toString());
			ProvLogger.PROVOUT.log("ProvisionResult in Rescheduling method is \t"+status,Log.DEBUG);
			OperationIdentifier oi = new OperationIdentifier(status);
			long operationId = Long.parseLong(((BaseElement)oi).getAttribute("operationIdentifier"));
			// Copies the UI data link from the old ProvisionResult to the new one; -1 means the
			// old one had none.
			long initialPRId = ProvDBUtil.getValueFromUIDataIdVsPRIdMapping("uiDataId", "prId", prId);
			if(initialPRId != -1)
			{
				ProvDBUtil.storeUIDataIdPRIdMapping(initialPRId, operationId);
			}
		}
		catch(NumberFormatException ne)
		{
			ProvLogger.PROVERR.fail("Exception occured while converting the operationIdentifier into int value.",ne);
			ne.printStackTrace();
		}
		catch(Exception e)
		{
			ProvLogger.PROVERR.fail("Exception occured while calling the provision method while rescheduling the template.",e);
			e.printStackTrace();
		}
	}
	
	/**
	This method will abort the ProvisionResult whose status is INPROGRESS. This method will be called by the server when the server is shutting down.
	*/	
	public void shutDown()
	{
		ArrayList al = ProvDBUtil.getPRIdList("status", "INPROGRESS");
		for(int i=0;i<al.size();i++)
		{
			// Only the status rows change here; the in-memory device locks are not released.
			updateStatusAndDetails(Long.parseLong((String)al.get(i)), "ABORTED", "Aborted due to server shutdown");
		}
	}
	
	private void persistStageIdConfigIdMapping(long prId, String stageId, StageResult stageRes)
	{
		if( stageRes != null){
			Vector configResults = null;
			try
			{
				configResults = ((BaseElement)(  stageRes )).getSubTagsByName("ConfigResult");
			}
			catch(InvalidTemplateException in)
			{
				ProvLogger.PROVERR.fail("Exception while getting the ConfigTasks from the ProvisionResult to persist the StageId-ConfigId mapping.",in);
				return;
			}
			int size = configResults.size();
			// An entry whose id is not numeric stays 0 in this array, since the loop skips it
			// without shrinking the array.
			int[] configIds = new int[size];
			for(int i=0;i<size;i++)
			{
				ConfigResult cResult = (ConfigResult)configResults.elementAt(i);
				try
				{
					configIds[i] = Integer.parseInt((((BaseElement)cResult).getAttribute("id")));
				}
				catch(NumberFormatException ne)
				{
					continue;
				}
				
			}
			ProvDBUtil.populateStageIdConfigIdMapping(prId, stageId, configIds);
		}
	}
	
	private void updateDuration(long prId)
	{
		long startTime = -1;
		try
		{
			startTime = Long.parseLong(ProvDBUtil.getProvisionResultProperty("startTime", prId));
		}
		catch(NumberFormatException ne)
		{
			// A missing or non-numeric start time leaves the duration unset.
			return;
		}
		catch(NmsStorageException ne)
		{
			return;
		}
		if(startTime <= 0)
		{
			return;
		}
		try
		{
			// The elapsed time is cast to int, so a run longer than about 24.8 days overflows the
			// stored value.
			ProvDBUtil.updateDuration(prId, (int)(System.currentTimeMillis()-startTime));
		}
		catch(NmsStorageException ne)
		{
		}
		return;
	}
		
	private void updateStatusAndDetails(long prId, String status, String details)
	{
		try
		{
			ProvDBUtil.updateStatusAndDetails(prId, status, details);
		}
		catch(NmsStorageException ne)
		{
			ProvLogger.PROVERR.fail("Exception while updating the status and details of the ProvisionResult id : "+prId+". The possible reason could be that the ProvisionResult would have been deleted from the DB.",ne);
			ne.printStackTrace();
		}
		return;
	}
	
	private void updateStartTime(long prId, long value)
	{
		try
		{
			ProvDBUtil.updateStartTime(prId, value);
		}
		catch(NmsStorageException ne)
		{
			ProvLogger.PROVERR.fail("Exception while updating the start time of the ProvisionResult id : "+prId+". The possible reason could be that the ProvisionResult would have been deleted from the DB.",ne);
			ne.printStackTrace();
		}
		return;
	}
	
	private void updateDetails(long prId, String details)
	{
		try
		{
			ProvDBUtil.updateDetails(prId, details);
		}
		catch(NmsStorageException ne)
		{
			ProvLogger.PROVERR.fail("Exception while updating the details of the ProvisionResult id : "+prId+". The possible reason could be that the ProvisionResult would have been deleted from the DB.",ne);
			ne.printStackTrace();
		}
		return;
	}
	
	private void updateStatus(long prId, String status)
	{
		try
		{
			ProvDBUtil.updateStatus(prId, status);
		}
		catch(NmsStorageException ne)
		{
			ProvLogger.PROVERR.fail("Exception while updating the details of the ProvisionResult id : "+prId+". The possible reason could be that the ProvisionResult would have been deleted from the DB.",ne);
			ne.printStackTrace();
		}
		return;
	}
	
	private String getStatus(long prId)
	{
		String status = null;
		try
		{
			status = ProvDBUtil.getProvisionResultProperty("status", prId);
		}
		catch(NmsStorageException ne)
		{
			ProvLogger.PROVERR.fail("Exception while getting the status of the ProvisionResult id : "+prId+". The possible reason could be that the ProvisionResult would have been deleted from the DB.",ne);
			ne.printStackTrace();
		}
		// Returns null when the read fails, which callers treat the same as a missing row.
		return status;
	}
	
	/**
	 * Returns true only if another run is still due: the next run, scheduledTime plus
	 * periodInMillis, is no later than until, or the run count is still below count. Example:
	 * count 3 after 2 runs gives true; after 3 runs gives false.
	 */
	private boolean hasReschedule(Template template)
	{
		boolean has_until = ((BaseElement) template).getElement().hasAttribute("until");
		boolean has_count = ((BaseElement) template).getElement().hasAttribute("count");
		ProvLogger.PROVOUT.log("Template has 'until' Attribute :: " + has_until,Log.DEBUG);
		ProvLogger.PROVOUT.log("Template has 'count' Attribute :: " + has_count,Log.DEBUG);
		// When both until and count are present, only until is checked.
		if(has_until)
		{
			String untilTime = ((BaseElement) template).getElement().getAttribute("until");
			String scheduledTime = ((BaseElement) template).getElement().getAttribute("scheduledTime");
			try
			{
				long untilTimeInMillis;
				synchronized(dateFormat)
				{
					untilTimeInMillis = dateFormat.parse(untilTime).getTime();
				}
				long periodInMillis = Long.parseLong(((BaseElement) template).getAttribute("periodInMillis"));
				long nextScheduledTimeInMillis;
				synchronized(dateFormat)
				{
					nextScheduledTimeInMillis = dateFormat.parse(scheduledTime).getTime() + periodInMillis;
				}
				ProvLogger.PROVOUT.log("Until In Millis :: " + untilTimeInMillis + "\t Next ScheduledTime in Millis :: " + nextScheduledTimeInMillis,Log.DEBUG);
				if(untilTimeInMillis >= nextScheduledTimeInMillis)
				{
					return true;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(has_count)
		{
			String count = ((BaseElement) template).getElement().getAttribute("count");
			String noOfTimesExecuted = ((BaseElement) template).getElement().getAttribute("noOfTimesExecuted");
			try
			{
				int countValue = Integer.parseInt(count);
				int timesRepeated = Integer.parseInt(noOfTimesExecuted);
				ProvLogger.PROVOUT.log("Number of times, this template has been executed :: " + timesRepeated + "\t Count Value :: " + countValue,Log.DEBUG);
			
				if(countValue == -1 || countValue > timesRepeated)	//a count of -1 means no limit on the number of executions.
				{
					return true;
				}
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		// Any parse failure counts as no more runs, so the row of a disabled template is deleted
		// rather than kept.
		return false;
	}
	
	private static boolean isDeviceLocked(String deviceId)
	{
		if( LOCKED_DEVICES_VEC.contains(deviceId) )
		{
			return true;
		}
		return false;
	}
	
	private static void lock(String prId, ArrayList deviceIds)
	{
		LOCKED_DEVICES_HASH.put(prId,deviceIds);
		LOCKED_DEVICES_VEC.addAll(deviceIds);
	}
	
	private static void unLock(String prId)
	{
		ArrayList deviceIds = (ArrayList)LOCKED_DEVICES_HASH.remove(prId);
		if( deviceIds != null )
		{
			LOCKED_DEVICES_VEC.removeAll(deviceIds);
		}
	}	
}
