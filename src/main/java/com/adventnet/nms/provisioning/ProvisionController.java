package com.adventnet.nms.provisioning;

import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateResult;

/**
 * Controls the execution of provisioning operations: it is told when an operation is
 * scheduled, decides whether an operation and each of its stages may go on, and
 * reschedules periodic operations.
 */
public interface ProvisionController
{
	/**
	 * Called once a template has been scheduled or is about to run.
	 */
	public void postSchedule(Template template);

	/**
	 * @return 0 to cancel the operation, 2 to make it wait, any other value to let it run
	 */
	public int canProceed(Template template);

	/**
	 * Called when a stage is over; nextStage is null after the last stage.
	 * @return false to cancel the rest of the operation
	 */
	public boolean canProceedNextStage(Template template, TemplateResult result, String currentStage, String nextStage);

	/**
	 * Schedules the next run of a periodic template.
	 */
	public void reSchedule(Template template, TemplateResult result);

	/**
	 * Takes no template, since it concerns the controller as a whole rather than one operation.
	 */
	public void shutDown();
}
