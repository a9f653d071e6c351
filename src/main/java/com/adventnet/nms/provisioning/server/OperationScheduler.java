/*
 * Schedules provisioning operations described by an XML template, either by handing them to a
 * trigger class named in the template or by computing a start time and queueing a worker on a
 * shared scheduler. scheduleProvisioning is the entry point: it reads the template's attributes,
 * turns when, until and period into milliseconds through schedule, getEndTimeInLong and
 * getLongFromString, and records the repeat settings on the Operation. checkForForm, helped by
 * getIndexOfLastForm, rejects templates with a Form element after the point where the operation
 * resumes. Trigger-driven templates, and timed ones starting more than a minute ahead, are saved
 * under the operation id and the Operation's template reference is cleared.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.provisioning.TriggerException;
import com.adventnet.nms.provisioning.xml.Stage;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 	This class deals with schedule the Provisioning Operation based on the given time.
 * 	The template of a scheduled Operation is saved in the scheduled templates directory
 * under the name of the operation id. 
 */
class OperationScheduler  { 


	/**
	 * Receives each ProvisioningWorker at its computed start time, with the template's priority
	 * attribute as the task priority.
	 */
	private Scheduler provisioningScheduler;

	/**
	 * Supplies scheduledTemplatesDir, which is joined to the operation id and ".xml" by plain
	 * concatenation, with no separator added.
	 */
	private ProvisioningModule module;
	/**
	 * Copied once at construction, so later changes to ProvisioningModule.debug do not affect this
	 * instance.
	 */
	private boolean debug;
	
	public OperationScheduler(ProvisioningModule module, Scheduler provisioningScheduler) {
		this.module = module;
		this.debug = ProvisioningModule.debug;
		this.provisioningScheduler = provisioningScheduler;
	}

	/*
	 * Schedules a Provisioning Operation, either through the trigger handler given
	 * in the template or at the time given by its when attribute.
	 */ 
	String scheduleProvisioning(Operation ops, StageProcessor processor, String opid) 
		throws InvalidTemplateException  {

		Template template = ops.template; 
		// A non-empty triggerHandler selects the trigger path; otherwise the when, period and
		// until attributes drive a timed schedule.
		String triggerHandler = template.getAttribute("triggerHandler").trim();
		long scheduledTime = 0; 
		if(triggerHandler != null && (triggerHandler.length() != 0)) { 
			try {
			
				// The class is loaded and instantiated by name, so it needs a no-argument
				// constructor and must implement ProvisioningTrigger; the catches below map each
				// failure to InvalidTemplateException.
				ProvisioningTrigger trigger = (ProvisioningTrigger) Class.forName(triggerHandler).newInstance();
				ops.setProvisioningTrigger(trigger);
				// Runs before register, so a template with a Form after the resume point is
				// rejected before the trigger is registered.
				this.checkForForm(template); 
				trigger.setOperation(ops);
				trigger.setStageProcessor(processor);
				trigger.register();

				// The template stays reachable through the local variable for saving; the trigger
				// path returns null instead of a time string.
				ops.template = null; 
				
				// Saving template in the scheduled templates directory
				try {

					// mkdir creates only the last directory level; parent directories must already
					// exist for the save to succeed.
					File dir = new File(module.scheduledTemplatesDir);
					if(!dir.exists()) {
						dir.mkdir();
					}

					SAP.saveTemplate(module.scheduledTemplatesDir+opid+".xml", template.toString());
				} catch(IOException ex) {
					if(debug) {
						ex.printStackTrace();
					}
					// Reached after register has run, so the trigger stays registered even though
					// the caller receives an exception.
					throw new InvalidTemplateException(ex.getMessage());
				}
				
				return null;

			} catch(ClassNotFoundException ce) {
				if(debug) {
					ce.printStackTrace();
				}
				// Class-not-found, instantiation, access and cast failures all produce this same
				// localized message, carrying the cause's text.
				throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Error while instantiating the Trigger class : {0}"), new Object[] {ce.getMessage()}));
			} catch (InstantiationException ie) {
				if(debug) {
					ie.printStackTrace();
				}
				throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Error while instantiating the Trigger class : {0}"), new Object[] {ie.getMessage()}));
			} catch (IllegalAccessException ae) {
				if(debug) {
					ae.printStackTrace();
				}
				throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Error while instantiating the Trigger class : {0}"), new Object[] {ae.getMessage()}));
			} catch(ClassCastException ce) {
				if(debug) {
					ce.printStackTrace();
				}
				throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Error while instantiating the Trigger class : {0}"), new Object[] {ce.getMessage()}));
			} catch(TriggerException ex) {
				if(debug) {
					ex.printStackTrace();
				}
				// A TriggerException from register passes its own message through unchanged.
				throw new InvalidTemplateException(ex.getMessage());
			}
		} else {
			// Throws InvalidTemplateException when the text cannot be read or names a time not
			// after the current time.
			scheduledTime = schedule(template.getAttribute("when").trim());
			
			long scheduleId = -1;
			try{
			// The attribute is optional; a missing or non-numeric value leaves -1, which skips the
			// scheduled-info record near the end.
			scheduleId = Long.parseLong(template.getAttribute("scheduleId").trim());
			}catch(Exception e){};

			// Unlike scheduleId, a missing or non-integer priority is not caught here, so the
			// NumberFormatException reaches the caller.
			int sapPriority = Integer.parseInt(template.getAttribute("priority").trim());
			// An empty period makes this a one-shot schedule and skips the repeat setup entirely.
			String period = template.getAttribute("period").trim();  
			
			// calculating the time to repeat periodically 

			if(period.length() != 0)   // checking whether the template contains repetitive period
			{
				long endTime=0;
				
				if( template.hasAttribute("until") ) { 
					// checking whether the template contain the end time 
					endTime = this.getEndTimeInLong(template.getAttribute("until").trim(), scheduledTime);
					if( endTime < scheduledTime) {
						SAP.err(NmsUtil.GetString("Date/Time specified for until attribute should be greater than Date/Time specified for when attribute of the template")); 
						throw new InvalidTemplateException(NmsUtil.GetString("Date/Time specified for until attribute should be greater than Date/Time specified for when attribute of the template")); 
					}

					// Storing the endtime in template as the given endtime is 
					// in some other time format
					String endstr = SAP.getStringFromLong(endTime); 
					// The normalized millisecond string replaces the user's text, and count is
					// forced to -1 so the end time, not a run count, limits repetition.
					template.setAttribute("until" , endstr);
					// as we should consider end time the count should always be -1
					template.setAttribute("count" , "-1"); 


					ops.originalEndTime = endstr;
					ops.endTime = endTime;

				}
				
				// The raw string is kept as originalCount; the parsed value minus runs already
				// done becomes ops.count, so count 5 with 2 executions leaves 3.
				String count = template.getAttribute("count").trim();
				int icount = 0; 
				try { 
					icount = Integer.parseInt(template.getAttribute("count"));
				} catch(Exception e) { 
					SAP.err(NmsUtil.GetString("count attribute of Template should only contain -1 or a positive number")); 
					throw new InvalidTemplateException(NmsUtil.GetString("count attribute of Template should only contain -1 or a positive number")); 
				}
				// Only -1 (unbounded, or bounded by until) and positive counts are accepted; 0 and
				// values below -1 are rejected.
				if( icount < -1 || icount == 0) {
					SAP.err(NmsUtil.GetString("count attribute of Template should only contain -1 or a positive number")); 
					throw new InvalidTemplateException(NmsUtil.GetString("count attribute of Template should only contain -1 or a positive number")); 
				}
					
				
				ops.originalCount = count;
				ops.count = icount - ops.noOfTimesExecuted; 
	/******* Parsing the period format string ******/			

				long millisTime = 0;
				String day="", timeperiod = "";
				int len = period.length();
				// The period is a number followed by a unit suffix, checked as day (3 characters),
				// then hour or week (4), then minute or second (6); each length guard precedes its
				// substring call.
				if(len < 3) {
					SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}" ), new Object[] {period})); 
					throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}" ), new Object[] {period}));
				}
				if((day = period.substring(len-3)).equalsIgnoreCase("day")) {
					timeperiod = period.substring(0, len-3); 
					// For example "3day" gives timeperiod "3" and 3 * 86,400,000 = 259,200,000 ms;
					// the product is long because getLongFromString returns long.
					millisTime = this.getLongFromString(timeperiod) * 60*60*24*1000;
				} else {
					if(len<4) {
						SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}" ), new Object[] {period})); 
						throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}" ), new Object[] {period})); 
					}
					day = period.substring(len-4);
					if(day.equalsIgnoreCase("hour")) {
						timeperiod = period.substring(0, len-4);
						// For "2hour" the last three characters "our" miss "day", the last four
						// match "hour", and 2 * 3,600,000 = 7,200,000 ms results.
						millisTime = this.getLongFromString(timeperiod) * 60 * 60 * 1000;
					} else {
						if(day.equalsIgnoreCase("week")) {
							timeperiod = period.substring(0, len-4);
							millisTime = this.getLongFromString(timeperiod) * 60 * 60 * 24 * 7 * 1000; 
						} else {
							if(len<6) {
								SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}" ), new Object[] {period})); 
								throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}" ), new Object[] {period})); 
							}
							day = period.substring(len-6); 
							if(day.equalsIgnoreCase("minute")) {
								timeperiod = period.substring(0, len-6);
								millisTime = this.getLongFromString(timeperiod) * 60 * 1000;
							} else {
								if(day.equalsIgnoreCase("second")) {
									timeperiod = period.substring(0, len-6);
									millisTime = this.getLongFromString(timeperiod) * 1000;
								} else {
									SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}" ), new Object[] {period})); 
									throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}" ), new Object[] {period}));
								}
							}
						}
					}
				}
				// The repeat interval in milliseconds is stored on the Operation, which carries it
				// for later runs.
				ops.periodInMillis = millisTime; 
			}
			SAP.out(MessageFormat.format(NmsUtil.GetString("Provisioning operation with id {0} is scheduled at: {1}"), new Object[] {opid, new Date(scheduledTime).toString() } ));

			// Read from ops.template before the save block below may set it to null.
			String stageLabel = ops.template.getAttribute("stageId"); 
			String formid = ops.template.getAttribute("formId"); 

			// Converting the scheduled time to human readable form
			setScheduledTime(template, scheduledTime); 


			// Only starts more than 60,000 ms away are saved to disk and dropped from memory;
			// nearer starts keep the template on the Operation.
			if(scheduledTime-System.currentTimeMillis() > 60000) {
				try {

					File dir = new File(module.scheduledTemplatesDir);
					if(!dir.exists()) {
						dir.mkdir();
					}

					SAP.saveTemplate(module.scheduledTemplatesDir+opid+".xml", template.toString());
					ops.setTemplateName(template.getName());
					ops.template = null;
				} catch(Exception ex) {
					if(debug) {
						ex.printStackTrace();
					}
					String message = MessageFormat.format(NmsUtil.GetString("Could not able to save the Template named {0} into the provisioningtemplates/scheduledtemplates directory: {1}"), new Object[] {template.getName(), ex.getMessage()});
					SAP.out(message);
					throw new InvalidTemplateException(message);
				}
			}

			//checking the user used form in the later stages which can't be executed
			// until this template scheduled gets executed. 
			this.checkForForm(template);

			// For one-shot schedules p and c stay null and e stays -1; for periodic ones e is
			// filled only when until produced a positive end time.
			if(scheduleId != -1){
				String p = null;
				String c = null;
				long e = -1;
				if ( (period.length() != 0))
				{
					p = period;
					if (ops.endTime > 0)
					e = ops.endTime;
					c = ops.originalCount;
				}
				ProvisioningAPIImpl.addScheduledInfo(scheduleId, template.getName(), scheduledTime,p,e,c,template.getAttribute("enabled").trim(),opid,ops.noOfTimesExecuted);
			}			
			
			// creating the worker class
			ProvisioningWorker worker = new ProvisioningWorker(processor, ops, stageLabel, formid);
			// The worker reference is kept on the Operation so the scheduled task can be reached
			// through it afterwards.
			provisioningScheduler.scheduleTask(worker, scheduledTime, sapPriority); 
			ops.worker = worker;
			worker = null;

			template = null; 
			triggerHandler = null; 
		}
		// The start time in epoch milliseconds, as a decimal string.
		return String.valueOf(scheduledTime); 
	}
	
	/**
	 * Accepts any signed long after trimming, so a negative period such as "-2day" parses; the -1
	 * default is never returned because failure throws.
	 */
	private long getLongFromString(String time) throws InvalidTemplateException { 
		long retval = -1; 
		try {
			retval = Long.parseLong(time.trim()); 
		} catch(NumberFormatException ex) {
			SAP.err(ex, NmsUtil.GetString("Invalid time format to schedule Provisioning")); 
			throw new InvalidTemplateException(NmsUtil.GetString("Invalid time format to schedule Provisioning")); 
		}
		return retval; 
	}
	
	
	/*
	 * This method will set the scheduledTime attribute to Template 
	 * for easy understanding of the template. 
	 */ 
	private void setScheduledTime(Template template, long scheduledTime) {

		// Uses the same pattern as the full-date form that schedule and getEndTimeInLong accept,
		// so the stored value is one those methods can parse.
		Date date = new Date(scheduledTime); 
		template.setAttribute("scheduledTime" , 
					new SimpleDateFormat( "MMMM dd,yyyy hh:mm:ss a" ).format(date) );

	}

	
	/*
	 * This method is used to parse the when attribute and to 
	 * return the schedule time
	 */
	long schedule ( String when ) 
		throws InvalidTemplateException {
		// The length check guards substring(0,3) below.
		int strlen = when.length(); 
		if(strlen < 3) {
			SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"), new Object[] {when} )); 
			throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}" ), new Object[] {when}));
		}

		Date currdate = new Date(System.currentTimeMillis()); 
		Date date = null; 
		
		String strcheck = when.substring(0,3);
		// The NOW prefix is matched case-insensitively; a bare NOW returns the current time
		// without the future-time check below.
		if( strcheck.equalsIgnoreCase("NOW") ) {
			long nowTime = currdate.getTime(); 
			
			if( strcheck.equalsIgnoreCase(when)   ) {
				return System.currentTimeMillis();
			}

			int index = 0; 

			// A relative string shorter than 8 characters, or one with no known unit suffix, leaves
			// date null. It then fails the numeric fallback below and is reported as an invalid
			// format.
			if(strlen < 8) {
				// cannot strictly schedule with now + day/hour/minute/week/second
			} else {

				String strhandler = null;
				
				// Checking the fourth digit from the end
				int fourCharIndex = strlen - 4; 
				// Checking the Sixth digit from the end
				int sixCharIndex = strlen - 6; 
				// Checking the Third digit from the end
				int threeCharIndex = strlen - 3; 

				if((strhandler = when.substring(threeCharIndex)).equalsIgnoreCase("day")) {
					// The cast to long comes before the multiplication, so large increments do not
					// overflow int arithmetic; relative results return directly and skip the
					// future-time check.
					return nowTime + (long) this.findIncrement(when, strhandler) * 24 * 60 * 60 * 1000; 
				} else if((strhandler = when.substring(fourCharIndex)).equalsIgnoreCase("week")) {
					return nowTime + (long) this.findIncrement(when, strhandler) * 24 * 60 * 60 * 1000 * 7; 
				} else if((strhandler = when.substring(fourCharIndex)).equalsIgnoreCase("hour")) {
					// For "NOW+2hour" (9 characters) the last three "our" miss "day", "hour"
					// matches, findIncrement returns 2, and the result is now + 7,200,000 ms.
					return nowTime + (long) this.findIncrement(when, strhandler) * 60 * 60 * 1000; 
				} else if((strhandler = when.substring(sixCharIndex)).equalsIgnoreCase("minute")) {
					return nowTime + (long) this.findIncrement(when, strhandler) * 60 * 1000; 
				} else if((strhandler = when.substring(sixCharIndex)).equalsIgnoreCase("second")) {
					return nowTime + (long) this.findIncrement(when, strhandler) * 1000;  
				}
			}
		} else {
			// Strings over 11 characters are read as a full date, with seconds first and then
			// without; shorter ones are taken as a time of day on the current date.
			if(strlen > 11) {
				SimpleDateFormat formatter = new SimpleDateFormat( "MMMM dd,yyyy hh:mm:ss a" ); 
				ParsePosition pos = new ParsePosition(0);
				date = formatter.parse(when, pos );
				if( date == null ) { 
					formatter = new SimpleDateFormat( "MMMM dd,yyyy hh:mm a" ); 
					pos = new ParsePosition(0);
					date = formatter.parse(when, pos );
				}
			} else {
				Calendar calendar = Calendar.getInstance(); 
				calendar.setTime(currdate); 

				String year = Integer.toString(calendar.get(Calendar.YEAR)); 
				String month = Integer.toString(calendar.get(Calendar.MONTH) + 1); 
				String day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)); 
				SimpleDateFormat formatter = new SimpleDateFormat( "MM dd,yyyy hh:mm:ss a" ); 
				ParsePosition pos = new ParsePosition(0);
				// For "10:30 PM" the text becomes month, day and year of today plus the time; the
				// pattern with seconds fails and the minute-only pattern parses it.
				date = formatter.parse(month+" "+day+","+year+" "+when, pos );
				if(date == null) {
					formatter = new SimpleDateFormat( "MM dd,yyyy hh:mm a" ); 
					pos = new ParsePosition(0);
					date = formatter.parse(month+" "+day+","+year+" "+when, pos );
				}
			}
			
		}

		if(date == null) {
			try {
				// A string no date pattern accepted is tried as epoch milliseconds; a NOW-prefixed
				// string that matched no unit also ends here and fails.
				long times =  Long.parseLong(when); 
				date = new Date(times); 
			} catch(NumberFormatException ex) {
				date = null; 
			}
		}

		if(date != null) { 
			// The parsed time must be strictly after currdate, which was taken at the start of the
			// method.
			if( currdate.before(date) ) { 
				return date.getTime(); 
			}
			SAP.err(NmsUtil.GetString("Invalid time format to schedule Provisioning:The Time mentioned had already passed away"));
			throw new InvalidTemplateException(NmsUtil.GetString("Invalid time format to schedule Provisioning:The Time mentioned had already passed away"));
		} else {
			SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"), new Object[] {when}));
			throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}" ), new Object[] {when})); 
		}
	}

	/**
	 * Mirrors schedule, but the keyword is WHEN and relative offsets are added to scheduledTime
	 * instead of the current time.
	 */
	long getEndTimeInLong(String when, long scheduledTime) 
		throws InvalidTemplateException {
		int strlen = when.length(); 
		if(strlen < 4) {
			SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"), new Object[] {when} )); 
			throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}" ), new Object[] {when}));
		}

		Date currdate = new Date(System.currentTimeMillis()); 
		Date date = null; 
		String strcheck = when.substring(0,4);
		if( strcheck.equalsIgnoreCase("WHEN") ) {
			
			// A bare WHEN returns scheduledTime itself, which passes the caller's check that the
			// end is not before the start.
			if( strcheck.equalsIgnoreCase(when)   ) {
				return scheduledTime; 
			}
			int index = 0; 
			
			// WHEN forms of 5 to 9 characters fall through to the numeric fallback and fail, so
			// "WHEN+1day" is rejected while "WHEN+10day" is accepted.
			if(strlen <= 9) {
				// cannot strictly schedule with when + day/hour/minute/week/second
			} else {

				String strhandler = null;
				
				// Checking the fourth digit from the end
				int fourCharIndex = strlen - 4; 
				// Checking the Sixth digit from the end
				int sixCharIndex = strlen - 6; 
				// Checking the Third digit from the end
				int threeCharIndex = strlen - 3; 

				if((strhandler = when.substring(threeCharIndex)).equalsIgnoreCase("day")) {
					return scheduledTime + (long) this.findIncrement(when, strhandler) * 24 * 60 * 60 * 1000; 
				} else if((strhandler = when.substring(fourCharIndex)).equalsIgnoreCase("week")) {
					return scheduledTime + (long) this.findIncrement(when, strhandler) * 24 * 60 * 60 * 1000 * 7; 
				} else if((strhandler = when.substring(fourCharIndex)).equalsIgnoreCase("hour")) {
					return scheduledTime + (long) this.findIncrement(when, strhandler) * 60 * 60 * 1000; 
				} else if((strhandler = when.substring(sixCharIndex)).equalsIgnoreCase("minute")) {
					return scheduledTime + (long) this.findIncrement(when, strhandler) * 60 * 1000; 
				} else if((strhandler = when.substring(sixCharIndex)).equalsIgnoreCase("second")) {
					return scheduledTime + (long) this.findIncrement(when, strhandler) * 1000;  
				}
			}
		} else {
			
			if(strlen > 11) {
				SimpleDateFormat formatter = new SimpleDateFormat( "MMMM dd,yyyy hh:mm:ss a" ); 
				ParsePosition pos = new ParsePosition(0);
				date = formatter.parse(when, pos );

				if( date == null ) { 
					formatter = new SimpleDateFormat( "MMMM dd,yyyy hh:mm a" ); 
					pos = new ParsePosition(0);
					date = formatter.parse(when, pos );
				}
			} else {
				
				Calendar calendar = Calendar.getInstance(); 
				calendar.setTime(currdate); 

				String year = Integer.toString(calendar.get(Calendar.YEAR)); 
				String month = Integer.toString(calendar.get(Calendar.MONTH) + 1); 
				String day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)); 
				SimpleDateFormat formatter = new SimpleDateFormat( "MM dd,yyyy hh:mm:ss a" ); 
				ParsePosition pos = new ParsePosition(0);
				date = formatter.parse(month+" "+day+","+year+" "+when, pos );
				if(date == null) {
					formatter = new SimpleDateFormat( "MM dd,yyyy hh:mm a" ); 
					pos = new ParsePosition(0);
					date = formatter.parse(month+" "+day+","+year+" "+when, pos );
				}
			}
			
		}

		if(date == null) {
			try {
				long times =  Long.parseLong(when); 
				date = new Date(times); 
			} catch(NumberFormatException ex) {
				date = null; 
			}
		}

		if(date != null) { 
			// Absolute end times are compared with the current time here; the comparison with the
			// start time is done by the caller.
			if( currdate.before(date) ) { 
				return date.getTime(); 
			}
			SAP.err(NmsUtil.GetString("Invalid time format to schedule Provisioning:The Time mentioned had already passed away"));
			throw new InvalidTemplateException(NmsUtil.GetString("Invalid time format to schedule Provisioning:The Time mentioned had already passed away"));
		} else {
			SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"), new Object[] {when}));
			throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"), new Object[] {when}));
		}
		
	}
	
	/*
	 * This method will find the value to increment the present day 
	 * using the given String
	 */ 
	int findIncrement(String when, String strhandler) 
		throws InvalidTemplateException {
		// Takes the text between the first plus sign and the first occurrence of the unit and
		// parses it as an int.
		String time = "";
		int dayComparer = 0; 
		String str = "+";
		try {
			int index = when.indexOf(str); 
			// For "NOW+15minute" the plus sign is at 3 and "minute" at 6, giving "15"; without a
			// plus sign the text starts at 0, so "NOW15day" yields "NOW15" and fails.
			time = when.substring(index + 1, when.indexOf(strhandler)); 
			dayComparer = Integer.parseInt(time.trim());
		} catch(NumberFormatException ex) {
			SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"), new Object[] {time}));
			throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"), new Object[] {time}));
		}
		return dayComparer;
	}


	//Checking the existance of the form after the provisioning operation is scheduled
	private void checkForForm(Template template) throws InvalidTemplateException { 

		// stageId names the stage where execution resumes, and formId the form inside it after
		// which no further Form may follow.
		String stageLabel = template.getAttribute("stageId"); 
		String formIdStr = template.getAttribute("formId");

		Vector allstages = template.getStages();
		int allstageslen = allstages.size();
		
		int i;
		for(i=0; i<allstageslen; i++) {
			Stage stage = (Stage) allstages.elementAt(i);
			
			// Stages are compared by their label attribute; if none matches, i ends at the stage
			// count and the later-stage check below does nothing.
			if(stageLabel.equals(stage.getAttribute("label"))) { 
				NodeList nodelist = stage.getElement().getChildNodes(); 
				int nodelen = nodelist.getLength();

				int lastFormNodeIndex = this.getIndexOfLastForm(stage, stageLabel, formIdStr, nodelist, nodelen);
				
				// -2 arises only when formId is empty and the stage has no task element, so no
				// Form check runs inside this stage.
				if(lastFormNodeIndex == -2) { 
					// No form is used in the stageLabel stage
					// continue to check in next stage 
					break;
				}
				
				// With an empty formId the start index is the first task, so Forms before the
				// first task are allowed and any later Form is rejected.
				for(int j=lastFormNodeIndex+1; j < nodelen; j++) {
					Node crrNode = nodelist.item(j); 
					if( crrNode.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					String nodeName = crrNode.getNodeName(); 
					if( nodeName.equals("Form") ) { 
						throw new InvalidTemplateException(NmsUtil.GetString("Form element is not allowed after provisioning operation is scheduled")); 
					}
				}

				break; 
			}
		}

		// The break leaves i on the matched stage, so this loop covers only the stages after it.
		for(i=i+1; i<allstageslen; i++) {
			Stage stage = (Stage) allstages.elementAt(i); 
			// getElementsByTagName searches all descendants, so a Form nested at any depth in a
			// later stage is rejected.
			NodeList forms = stage.getElement().getElementsByTagName("Form");
			if(forms.getLength() != 0) {
				throw new InvalidTemplateException(NmsUtil.GetString("Form element is not allowed after provisioning operation is scheduled")); 
			}
		}

	}

	/*
	 * Returns the index of the node in the stage after which no form
	 * may appear, or -2 if there is no such node
	 */ 
	private int getIndexOfLastForm(Stage stage, String stageLabel, String formidStr, NodeList nodelist, int len) 
		throws InvalidTemplateException {

		String strhandler = null;
		// With an empty formId the answer is the index just before the first task-type child;
		// otherwise it is the index of the named Form.
		if(formidStr.trim().length() == 0) { 
			for(int j=0; j<len; j++) {
				Node crrNode = nodelist.item(j); 
				if( crrNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				String nodeName = crrNode.getNodeName();

				if(nodeName.equals("ConfigTask") || nodeName.equals("InventoryUpdate") || nodeName.equals("Script") || nodeName.equals("GoTo") ) {
					// no form is used in the stage before its first task
					return j-1; 
				}
			}		
		} else {
			// filtering the formid
			strhandler = formidStr.substring(formidStr.lastIndexOf(",")+1); 
			strhandler = strhandler.trim();
			for(int j=0; j<len; j++) {
					Node crrNode = nodelist.item(j); 
					if( crrNode.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					
					String nodeName = crrNode.getNodeName(); 

					if( nodeName.equals("Form") ) { 
						String formid = ((Element)crrNode).getAttribute("id").trim(); 
						if(formid.equals(strhandler)) {
							return j; 
						}
					}
			}

			// A formId that names no Form child of the stage is treated as an invalid template.
			throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("No form is identified with the id {0} inside the stage {1}"), new Object[] {strhandler, stageLabel} )); 
		}
		return -2;
	}

}
